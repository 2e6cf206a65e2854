/*
 * Servlet that starts one task run. It reads the server, user, application, task and database
 * settings from request parameters and checks the database host and port with Hosts.check. It then
 * sends a short HTML page, builds a Local_Client3 from those values and runs its work() before
 * returning.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class Client_Servlet3 extends GenericServlet 
{
  /**
   * A field of the servlet object, so each request replaces the client stored by the request
   * before it.
   */
  Local_Client3 clientCVM;
public void service(ServletRequest req, ServletResponse res) 
         throws ServletException, IOException 
  {     

     String serverName = null;
     String port = null;
     String user_id = null;
     String app_id = null;
     String task_id = null;
     String dvm_port = null;
     String db_ip = null;
     String db_port = null;


     serverName   = req.getParameter("server_name");
     port         = req.getParameter("port");
     // retrieved however cvm currently does not requires this field to work
     req.getParameter("DB_driver");
     user_id      = req.getParameter("user_ID");
     app_id       = req.getParameter("app_ID");
     task_id      = req.getParameter("task_id");
     dvm_port     = req.getParameter("DVM_port");
     db_ip        = req.getParameter("DB_IP");
     db_port      = req.getParameter("DB_port");
     // Takes the database address exactly as given in DB_IP and DB_port.
     Hosts.check(this, db_ip, db_port);
     System.out.println("====Local Servlet for task "+task_id+" is invoked=====");   
     System.out.println("user_ID got in Client_Servlet : "+user_id+"    app_ID : "+app_id+" DVM_port: "+dvm_port+" DB_IP:"+db_ip+" DB_port:"+db_port);

     System.out.println("From "+(InetAddress.getLocalHost()).toString());
     System.out.println("==========================================");

       res.setContentType("text/html");
       PrintWriter out = new PrintWriter(res.getOutputStream());
       out.println("<HEAD><TITLE> clientCVM works </TITLE></HEAD><BODY>"); 
       out.println("</BODY>");
       // The flush sends the page before work() runs, because service does not return until work()
       // ends.
       out.flush();
     clientCVM = new Local_Client3( serverName, port, user_id, app_id, task_id, dvm_port, db_ip, db_port);
     System.out.println("go into work()..");
     // Runs on the request's own thread, so the request lasts as long as the task.
     clientCVM.work();
     System.out.println("\n Hello,client servlet for task "+task_id+
            " has been completed!");
     System.out.println("Bye!");
  
  } //end of service()
  
public String getServletInfo() {
 return "client servlet";
 }
} // end of class
