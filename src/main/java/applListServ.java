/*
 * Answers with the ApplName of each ApplInfo row for the given userID, ordered by ApplID, one name
 * per line.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

// Lists the names of a user's applications, one a line.
public class applListServ extends GenericServlet {

    public void service(ServletRequest request, ServletResponse response)
        throws ServletException, IOException {

        System.out.println("enter the servlet applListServ");
        response.setContentType("text/html");
        PrintWriter out = new PrintWriter(response.getOutputStream());

        String uid = request.getParameter("userID");
        String DrepIP = request.getParameter("DrepIP");
        String DrepPort = request.getParameter("DrepPort");
        String DrepDBA = request.getParameter("DrepDBA");
        // A repository not listed in the installation's hosts is refused with a ServletException
        // before any connection is made, so nothing is written.
        Hosts.check(this, DrepIP, DrepPort);
        try {
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            Connection con = DriverManager.getConnection("jdbc:msql://" + DrepIP + ":" + DrepPort + "/VDCE", DrepDBA, "");
            PreparedStatement stat = con.prepareStatement("Select ApplName from ApplInfo where UserID=? order by ApplID");
            // The user ID is trimmed and bound as a parameter. A missing userID throws here and,
            // like any failure below, is only logged, leaving the answer with whatever names were
            // written before it.
            stat.setString(1, uid.trim());
            ResultSet rs = stat.executeQuery();
            while (rs.next())
                out.println(rs.getString(1));
            rs.close();
            stat.close();
            con.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // Reached after any caught failure too, so the client still gets a finished, possibly
        // empty, response.
        out.flush();
        out.close();
    }

    public String getServletInfo() {
        return " servlet applListServ for application management";
    }
}
