/*
 * Answers an HTTP request by reading execution-time rows for one user and application from a
 * per-pair mSQL table and writing them as plain text lines. Request parameters name the user,
 * application, repository host, port and DBA account, and a flag that decides whether the "Total"
 * row is included. The first output line is a task count, and each later line is "name time_unit".
 * Nothing is written when either ID contains a non-word character.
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

/**
*servlet(GenericServlet) for getting the Execution Time measurement data from database
*/

public class TimeVisual extends GenericServlet {

    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        res.setContentType("text/html");
        PrintWriter out=new PrintWriter(res.getOutputStream());
        Connection con=null;
        ResultSet rs=null;
        String userID, appID, total_exec_flag, drep_ip, drep_port,drep_dba,query;
        int num_tasks;
        String pipe="";

        userID=req.getParameter("userID");
        appID=req.getParameter("applID");
        total_exec_flag=req.getParameter("totalExecFlag");
        drep_ip=req.getParameter("DrepIP");
        drep_port=req.getParameter("DrepPort");
        drep_dba=req.getParameter("DrepDBA");
        System.out.println("In TimeVisual servlets:"+userID+" "+appID+" "+total_exec_flag+" "+drep_ip+" "+drep_port+" "+drep_dba);
        // This runs on the raw host and port before the IDs are checked and before any connection
        // is opened.
        Hosts.check(this, drep_ip, drep_port);
        // the table name cannot be bound as a parameter, so only plain identifier characters are accepted
        if (!userID.trim().matches("\\w+")||!appID.trim().matches("\\w+"))
        {
            System.out.println("invalid userID or applID");
            return;
        }
        // The table name is built from both trimmed IDs, so user "u1" and application "a7" read
        // table time_u1_a7.
        query="Select ModuleName, TaskNo, ExeTime, Unit, TotalTask from time_"+userID.trim()+"_"+appID.trim();
        try{
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            String url = "jdbc:msql://" + drep_ip + ":" + drep_port + "/VDCE_TABLES";
            System.out.println("url : "+url);
            // The connection uses the DBA name from the request and an empty password.
            con=DriverManager.getConnection(url,drep_dba,"");
            Statement stmt=con.createStatement();
            System.out.println(query);
            rs=stmt.executeQuery(query);
            String exetime="";
            String taskNo="";
            String moduleName,unit;
            boolean first_one=true;
           while (rs.next())
           {
               moduleName=rs.getString(1);
               taskNo=null;
               exetime=null;
               // "Total" and "Setup" rows carry no task number, so "Setup" with time 12 gives
               // "Setup 12_", while module "Solver" task 3 with time 40 gives "Solver_3 40_".
               if (moduleName.equals("Total")||moduleName.equals("Setup"))
               {
                   exetime=rs.getString(3);
                   pipe=moduleName+" "+exetime+"_";
               }
               else
               {
                   taskNo=rs.getString(2);
                   exetime=rs.getString(3);
                   pipe=moduleName+"_"+taskNo+" "+exetime+"_";
               }
               unit=rs.getString(4);
               // A non-numeric TotalTask throws NumberFormatException, which the catch block below
               // handles, leaving the response unflushed.
               num_tasks=Integer.parseInt(rs.getString(5));
               // Only the first row sets the header line, which is TotalTask plus one, so a value
               // of 5 prints 6.
               if (first_one)
               {
                  first_one=false;
                  num_tasks+=1;
                  out.println(num_tasks);

               }
               // With "true", the "Total" row is skipped, and with "false", every row is printed.
               // Any other flag value prints no data lines, and a missing flag throws.
               if ((total_exec_flag.equals("true")&&(!moduleName.equals("Total")))||total_exec_flag.equals("false"))
               {
                   // The unit codes are 1 for us, 3 for sec. and 4 for hour, and any other code
                   // falls back to ms.
                   if (unit.equals("1"))
                       out.println(pipe+"us");
                   else if (unit.equals("3"))
                       out.println(pipe+"sec.");
                   else
                       if (unit.equals("4"))
                          out.println(pipe+"hour");
                       else
                           out.println(pipe+"ms");

               }
           }
           rs.close();
           stmt.close();
           out.flush();
           out.close();
           con.close();

        }
        catch(Exception e){
           System.out.println(e.getMessage());
           e.printStackTrace();
           // On failure, only the connection is closed here, and errors from that close are
           // ignored.
           try { if (con!=null) con.close(); } catch(Exception x) {}
         }
    }
    
    public String getServletInfo() {
      return " servlet for getting Execution Time data from database";
    }

}
