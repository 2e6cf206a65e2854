/*
 * Servlet that returns load data for one user's application. It builds the table name
 * ACT_<userID>_<applID>, connects over JDBC as DrepDBA to the VDCE_TABLES database at the DrepIP
 * and DrepPort given in the request, and writes one space-separated text line per row to the
 * response. Any exception, including a rejected table name, is caught and logged.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

//java file for SelectedInfoServ servlet
public class SelectedInfoServ extends GenericServlet{
    public void service(ServletRequest request, ServletResponse response)
       throws ServletException, IOException {
	PrintWriter out = null;

	System.out.println("Enter SelectedInfoServ...");
	response.setContentType("text/html");

	String userID = request.getParameter("userID");
	String applID = request.getParameter("applID");
	String drepIP    = request.getParameter("DrepIP");
	String drepPort  = request.getParameter("DrepPort");
	String drepDBA    = request.getParameter("DrepDBA");
	Hosts.check(this, drepIP, drepPort);
    
	System.out.println("userID : "+userID+"  applID : "+applID+"  DrepIP : "+drepIP+"  DrepPort : "+drepPort+"  DrepDBA : "+drepDBA);

	// For example, userID u1 and applID 7 give ACT_u1_7.
	String table_name = "ACT_"+userID+"_"+applID;
	String query = null;

	query = "Select alias, load_1, MachineOS, total_process, memory_real, memory_free, TaskNo from "+table_name;
	System.out.println("query : "+query);

	//try to access table_name in database
        Connection con = null;
	try{
	    // the table name is built from request parameters, so allow identifier characters only
	    if (!table_name.matches("\\w+"))
		throw new Exception("invalid table name : "+table_name);
	    Class.forName("COM.imaginary.sql.msql.MsqlDriver");
	    // The database host and port come straight from the request, and the connection below uses
	    // an empty password.
	    String url = "jdbc:msql://"+drepIP+":"+drepPort+"/VDCE_TABLES";
            con = DriverManager.getConnection(url, drepDBA, ""); 
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(query);

	    out = new PrintWriter(response.getOutputStream());

            while (rs.next()) {
                String load_1 = rs.getString(2);

		// Load values longer than four characters are cut to their first three, so "0.4567"
		// becomes "0.4"; values of four characters or fewer pass through unchanged.
		if (load_1.length() > 4) 
		    load_1 = load_1.substring(0,3);

		// The output order differs from the query: TaskNo comes first, then alias, load,
		// MachineOS, total_process, memory_real and memory_free.
		out.println(rs.getString(7) + " " + rs.getString(1) + " " + load_1 + " " + rs.getString(3)
                                                         + " " + rs.getString(4) + " " + rs.getString(5)
                                                         + " " + rs.getString(6));
            }

	    rs.close();
            stmt.close();
	    out.flush();
	    out.close();
            con.close(); 
        }
	catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

	System.out.println("Exit from SelectedInfoServ servlet...");
    }

    /**
     * Short description returned to the servlet container.
     */
    public String getServletInfo() {
        return(" servlet for getting Load measuring data from database");
    }

}
