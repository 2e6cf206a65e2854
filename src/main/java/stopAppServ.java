/*
 * Reads the machines from the application's ACT_ table and looks up each machine's web port in
 * Resource_Port. It then calls stop_servlet there with flag STOP, reading each reply to its end
 * before making the next request. Any failure is only logged, and the answer is "stopped" even
 * then.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Stops a running application: sets its stop flag to STOP on each machine its tasks run on
 * (the ACT table's MachineIP, that machine's web server port from Resource_Port, stop_servlet
 * there), then answers "stopped". Each local CVM's check_stop_thread then ends its task.
 */
public class stopAppServ extends GenericServlet {

    public void service(ServletRequest request, ServletResponse response)
        throws ServletException, IOException {

        System.out.println("enter the servlet stopAppServ");
        response.setContentType("text/html");
        PrintWriter out = new PrintWriter(response.getOutputStream());

        String userID = request.getParameter("userID");
        String applID = request.getParameter("applID");
        String url = "jdbc:msql://" + request.getParameter("DB_IP") + ":" + request.getParameter("DB_port") + "/";
        String DBA = request.getParameter("DB_ADMIN");
        // Checks the repository named by DB_IP and DB_port against the installation's hosts before
        // any connection is made.
        Hosts.check(this, request.getParameter("DB_IP"), request.getParameter("DB_port"));
        try {
            // the table name cannot be bound as a parameter, so only plain identifier characters are accepted
            if (!(userID + "_" + applID).matches("\\w+"))
                throw new Exception("invalid userID or applID");
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            Connection tables = DriverManager.getConnection(url + "VDCE_TABLES", DBA, "");
            Connection vdce = DriverManager.getConnection(url + "VDCE", DBA, "");
            // DISTINCT sends one request per machine, however many of the application's tasks run
            // there.
            ResultSet machines = tables.createStatement().executeQuery(
                "SELECT DISTINCT MachineIP FROM ACT_" + userID + "_" + applID);
            PreparedStatement port = vdce.prepareStatement("SELECT PortNo FROM Resource_Port WHERE IP=?");
            while (machines.next()) {
                String ip = machines.getString(1);
                port.setString(1, ip);
                ResultSet rs = port.executeQuery();
                // Every Resource_Port row for the machine's IP gets its own request.
                while (rs.next()) {
                    String stop = "http://" + ip + ":" + rs.getString(1) + "/servlet/stop_servlet?user_ID="
                        + userID + "&app_ID=" + applID + "&flag=STOP";
                    System.out.println("stopAppServ: " + stop);
                    DataInputStream dis = new DataInputStream(new URL(stop).openStream());
                    while (dis.readLine() != null) ;
                    dis.close();
                }
                rs.close();
            }
            machines.close();
            tables.close();
            vdce.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // Written after any caught failure too.
        out.println("stopped");
        out.flush();
        out.close();
    }

    public String getServletInfo() {
        return " servlet stopAppServ for stopping an application";
    }
}
