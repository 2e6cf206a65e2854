/*
 * Looks up the machine's web port, then makes two requests to that machine's servlets, all started
 * from one call to work(). work() fills client_url and calls start() itself, so run() always finds
 * the URL set. When the stop_servlet request or building either URL fails with an IOException, the
 * thread is never started. The DB_driver array is shared with the caller: this object writes only
 * slot task_num - 1, so task numbers count from 1 and each task has its own slot.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// Starts the local CVM of one task on its machine: finds the machine's web
// server port and database driver (Resource_Port), sets the application's stop
// flag there to RUN, then requests Client_Servlet3, whose answer lasts as long
// as the task and is read in a thread of its own.
public class URL_client extends Thread {
    String Server_IP;
    String[] DB_driver;
    String IP;
    int DVM_port;
    String mach_arch, mach_os;
    String server_name;
    int port;
    String user_ID, app_ID, task_id;
    int task_num;
    String DB_IP, DB_port, DB_ADMIN;
    URL client_url;

    public URL_client(String Server_IP, String[] DB_driver, String IP, int DVM_port,
                      String mach_arch, String mach_os, String server_name, int port,
                      String user_ID, String app_ID, String task_id, int task_num,
                      String DB_IP, String DB_port, String DB_ADMIN) {
        this.Server_IP = Server_IP;
        this.DB_driver = DB_driver;
        this.IP = IP;
        this.DVM_port = DVM_port;
        this.mach_arch = mach_arch;
        this.mach_os = mach_os;
        this.server_name = server_name;
        this.port = port;
        this.user_ID = user_ID;
        this.app_ID = app_ID;
        this.task_id = task_id;
        this.task_num = task_num;
        this.DB_IP = DB_IP;
        this.DB_port = DB_port;
        this.DB_ADMIN = DB_ADMIN;
    }

    public void work() {
        String web_port = null;
        // Queries Resource_Port by the task's IP. If several rows match, the last one read wins
        // for both the port and the driver; if none match, web_port stays null and the driver slot
        // keeps its old value.
        DBaccess db = new DBaccess("jdbc:msql://" + DB_IP + ":" + DB_port + "/VDCE");
        try {
            PreparedStatement ps = db.con.prepareStatement("SELECT PortNo, DB_driver FROM Resource_Port WHERE IP=?");
            ps.setString(1, IP);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                web_port = rs.getString(1);
                DB_driver[task_num - 1] = rs.getString(2);
            }
        } catch (SQLException e) {
            System.out.println("exception in sql query");
            e.printStackTrace();
        }
        // The connection is closed after the query whether or not it failed, since the
        // SQLException is caught above.
        db.end();
        System.out.println("URL_client: task " + task_id + " on " + IP + ":" + web_port + " (" + mach_os + "/" + mach_arch + ")");

        String base = "http://" + IP + ":" + web_port + "/servlet/";
        try {
            DataInputStream dis = new DataInputStream(new URL(base + "stop_servlet?user_ID=" + user_ID
                                                              + "&app_ID=" + app_ID + "&flag=RUN").openStream());
            while (dis.readLine() != null) ;
            dis.close();
            client_url = new URL(base + "Client_Servlet3?server_name=" + server_name + "&port=" + port
                                 + "&DB_driver=" + DB_driver[task_num - 1] + "&user_ID=" + user_ID
                                 + "&app_ID=" + app_ID + "&task_id=" + task_id + "&DVM_port=" + DVM_port
                                 + "&DB_IP=" + DB_IP + "&DB_port=" + DB_port);
        } catch (IOException e) {
            System.out.println("URL_client: cannot reach the local server of task " + task_id + ": " + e);
            return;
        }
        // Client_Servlet3 answers for as long as the task runs, so reading it here would block
        // work(). The thread reads it instead, and work() returns at once.
        start();
    }

    public void run() {
        try {
            DataInputStream dis = new DataInputStream(client_url.openStream());
            String line;
            // Each line is echoed with the task ID; the loop ends when the server closes the
            // answer or the read fails.
            while ((line = dis.readLine()) != null)
                System.out.println("Client_Servlet3 (task " + task_id + "): " + line);
            dis.close();
        } catch (IOException e) {
            System.out.println("URL_client: Client_Servlet3 of task " + task_id + ": " + e);
        }
    }
}
