/*
 * Works in two steps. The HTTP answer carries only the local address and the port, and the
 * statements then arrive over a separate socket that the caller opens to that port. The answer is
 * flushed before accept() blocks, because otherwise the caller could not learn where to connect.
 * The server socket and both database connections live only for this request and are closed in the
 * finally block, which frees the port for the next save; while one save holds the port, another
 * request cannot bind it.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Saves an application: listens on the statement port (init parameter AFTsocketNo), answers
 * its address and port, then reads from the one client that connects the userID and one SQL
 * statement a line, and runs them in order: ApplInfo's in VDCE, the others in VDCE_TABLES,
 * where the user's AFT_ and Port_ tables are created first when absent.
 */
public class saveAppServ extends GenericServlet {

    public void service(ServletRequest request, ServletResponse response)
        throws ServletException, IOException {

        System.out.println("enter the servlet saveAppServ");
        response.setContentType("text/html");
        PrintWriter out = new PrintWriter(response.getOutputStream());

        String DrepIP = request.getParameter("DrepIP");
        String DrepPort = request.getParameter("DrepPort");
        String DrepDBA = request.getParameter("DrepDBA");
        Hosts.check(this, DrepIP, DrepPort);
        // A missing or non-numeric AFTsocketNo throws NumberFormatException before anything is
        // answered.
        int port = Integer.parseInt(getInitParameter("AFTsocketNo"));

        // Bound to the address the request arrived on, with a backlog of one.
        ServerSocket listen = new ServerSocket(port, 1, InetAddress.getByName(request.getLocalAddr()));
        listen.setSoTimeout(60000);     // a client that never connects frees the port after a minute
        out.println(request.getLocalAddr());
        out.println(port);
        out.flush();

        Connection vdce = null, tables = null;
        Socket soc = null;
        try {
            // Throws SocketTimeoutException after the minute, which the catch below logs before
            // the finally block closes everything.
            soc = listen.accept();
            DataInputStream in = new DataInputStream(soc.getInputStream());
            // The first line is the user ID, which becomes part of the AFT_ and Port_ table names.
            String userID = in.readLine();
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            String url = "jdbc:msql://" + DrepIP + ":" + DrepPort + "/";
            vdce = DriverManager.getConnection(url + "VDCE", DrepDBA, "");
            tables = DriverManager.getConnection(url + "VDCE_TABLES", DrepDBA, "");
            Statement create = tables.createStatement();
            create.executeUpdate("CREATE TABLE IF NOT EXISTS AFT_" + userID + " (ApplID VARCHAR(10), TaskID INT,"
                + " ModuleID VARCHAR(64), ModuleType VARCHAR(1), CompType VARCHAR(1), Platform VARCHAR(4),"
                + " ThreadType VARCHAR(4), Protocol VARCHAR(4), Qos VARCHAR(4), MachTypes VARCHAR(255),"
                + " MachNum VARCHAR(64), PositionX INT, PositionY INT, Domain VARCHAR(4), Cluster VARCHAR(4))");
            create.executeUpdate("CREATE TABLE IF NOT EXISTS Port_" + userID + " (ApplID VARCHAR(10), TaskID INT,"
                + " PortType VARCHAR(1), PortNo INT, Flag VARCHAR(1), OtherTask INT, OtherPort INT,"
                + " FileName VARCHAR(64), FilePath VARCHAR(255))");
            create.close();
            String sql;
            // Statements run one at a time in the order sent, until the client closes its side.
            while ((sql = in.readLine()) != null) {
                System.out.println("saveAppServ: " + sql);
                // Any statement whose text contains ApplInfo goes to VDCE; every other one goes to
                // VDCE_TABLES.
                Statement stat = (sql.indexOf("ApplInfo") >= 0 ? vdce : tables).createStatement();
                try {
                    // A failing statement is logged and skipped, and the ones after it still run.
                    stat.executeUpdate(sql);
                } catch (SQLException e) {
                    System.out.println("saveAppServ: " + e.getMessage());
                }
                stat.close();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (vdce != null) vdce.close();
                if (tables != null) tables.close();
            } catch (SQLException e) {}
            if (soc != null) soc.close();
            listen.close();
        }
        // The answer is closed only after all statements have been handled.
        out.close();
        System.out.println("Exit From saveAppServ Servlet");
    }

    public String getServletInfo() {
        return " servlet saveAppServ for saving an application";
    }
}
