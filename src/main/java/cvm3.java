import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class cvm3 extends GenericServlet {

	OutputStream out;
  	Server_Pll3 servercvm;
  	ACL_INV	acl_invoke;
	int port = 40000;
	int ACL_port = 50000;
	
	String outmessage;
	
	/**
	*  Servlet acknowledges user requests to run his application with the
	*  CVM launched. It gives the runtime output of the entire application. 
	*  
	*  @param request the servlet request with some parameters.
	*  @param response servlet response for user page.
	*/ 

   public void service(ServletRequest request, ServletResponse response)
         throws ServletException,IOException{

	/* VDCE related variables */	        
        
        String VDCE_user;
        String VDCE_ApplID;
        String VDCE_RepIP;
	String VDCE_RepPort;
	String VDCE_RepDBA;
	String AESServHost;
	String AESPortNo;
	long exec_mode_time;

	VDCE_user =  request.getParameter("userID");
        VDCE_ApplID = request.getParameter("applID");
        VDCE_RepIP = request.getParameter("DrepIP");
        VDCE_RepPort = request.getParameter("DrepPort");
        VDCE_RepDBA = request.getParameter("DrepDBA");
        AESServHost = request.getParameter("AESServHost");
        AESPortNo   = request.getParameter("AESPortNo");
	
	System.out.println("userID received from ADL : "+VDCE_user);
	System.out.println("appID received from ADL : "+VDCE_ApplID);
	System.out.println("DrepIP received from ADL : "+VDCE_RepIP);
	System.out.println("DrepPort received from ADL : "+VDCE_RepPort);
	System.out.println("DrepDBA received from ADL : "+VDCE_RepDBA);
	System.out.println("AESServHost received from ADL : "+AESServHost);
	System.out.println("AESPortNo received from ADL : "+AESPortNo);
	Hosts.check(this, VDCE_RepIP, VDCE_RepPort);
	// the application's tables are named after these, so only plain identifier characters are accepted
	if (!VDCE_user.matches("\\w+")||!VDCE_ApplID.matches("\\w+"))
		throw new ServletException("invalid userID or applID");

        // Signal that the application is not ready yet
	new ACL_not_ready(VDCE_user,VDCE_ApplID);
	cur_t c1= new cur_t();
        exec_mode_time=c1.work();
	
       
        response.setContentType("text/html");
        PrintWriter out = new PrintWriter(response.getOutputStream());

	String c = "Runtime Output of the VDCE";
	
        out.println("<HEAD><TITLE> "+c+"<</TITLE></HEAD><BODY>");


      /*****************************************************************
       * Extract the address of the local host for the Local-CVM
      ******************************************************************/

	String localCVMHostName = null;
	 
	try 
       	{
		
        	 String localCVMHostIP = InetAddress.getLocalHost().getHostAddress();
        	 int Length = localCVMHostIP.length();
        	 char[] charAry = localCVMHostIP.toCharArray();
        	 int firstDig = 0;
        	 for (int i = 0; i < Length; i++) 
        	 {
           		 if (Character.isDigit(charAry[i])) 
           		 {
                	firstDig = i;
                	break;
           		 }
        	}
        	localCVMHostName = localCVMHostIP.substring(firstDig, Length);

     	} catch (UnknownHostException e) 
            {
            }
       
	out.println("Resource scheduler has been started.");out.flush();

	/****************************************************************
	 *  Invoke the Application Control and Monitoring procedure.
	****************************************************************/
	
	// each request has ports of its own, handed out one request at a time
	int ACL_port;
	synchronized (this) { ACL_port = this.ACL_port++; }

	/*** Find the relative directory of the VDCE ****/

	DBaccess dba = null;
	dba = new DBaccess("jdbc:msql://"+VDCE_RepIP+":"+VDCE_RepPort+"/VDCE");

        String VDCEDir=null;

        String SqlStatement = "SELECT directory from DomainT where RepIP=? and  JSVIP =?";

        try
        {
        	PreparedStatement ps = dba.con.prepareStatement(SqlStatement);
        	ps.setString(1, VDCE_RepIP);
        	ps.setString(2, AESServHost);
        	ResultSet result= ps.executeQuery();
        	while(result.next())
        	{
           		VDCEDir = result.getString(1);
        	}
        }
        catch(SQLException e)
        {
           	System.out.println("exception in sql query");
           	e.printStackTrace();
        }
        dba.end();

	System.out.println(" ACL directory ="+VDCEDir);
	if (VDCEDir == null) {
		out.println("No resource scheduler for this repository and server.");
		out.println("<P>finished");
		out.close();
		return;
	}

	/********************************************************************
 	* Obtain the complete command line for the ACL Server 
 	********************************************************************/
	VDCEDir = VDCEDir.concat(" "+VDCE_user+" "+VDCE_ApplID+" "+ACL_port+" "+AESServHost+" "+localCVMHostName+" "+VDCE_RepIP+" 1");
	System.out.println("ACL addr. in cvm3**** : "+VDCEDir);

	/* invoke the ACL server */
	ACL_INV acl_invoke= new ACL_INV(VDCEDir, VDCE_user, VDCE_ApplID, ACL_port, AESServHost);

	/* Wait until ACT, CIT and other required tables are created */

	System.out.println("waiting ACL is ready....");
	int res=0;

        res = acl_invoke.check();
        if(res == 1) {
		System.out.println("ACT,CIT tables are ready!");
        }
        else {
		out.println("ARS report error");
		out.println("<P>finished");
                out.println("</BODY>");
		out.flush();
		out.close();
		destroy();
		return;
        }
	
        // Signal that the application is ready
	new ACL_ready(VDCE_user,VDCE_ApplID);

	out.println("Resources has been assigned to the application. ");
	out.flush();

	
      /*******************************************************************	
       * Invoke the CVM for this application 
      ********************************************************************/
	
	int port;
	synchronized (this) { port = this.port; this.port += 40; }
	Server_Pll3 servercvm = new Server_Pll3(this, localCVMHostName, port, VDCE_user, VDCE_ApplID, exec_mode_time, VDCE_RepIP, VDCE_RepPort, VDCE_RepDBA);
	
	// initiate cvm_work
      	System.out.println("SC:port of server cvm is "+port);
	System.out.println("SC:server cvm work is going to be called");
	servercvm.work();
	System.out.println("SC:server cvm work called");

        // read files from AES and signal ART starting time
	servercvm.read_ACT(); 

	out.println("The application execution environment is initialized.");
	out.flush();

       // assign URL and ACL port to different processors
       servercvm.URL_sock_conn();

	 out.println("The application is in the initialization.");
	 out.flush();

	//Wait for all the start signals for this application from the initial tasks
	int res1=0;
	res1=servercvm.wait_finish();
	
	if(res1!=-1){
		out.println("The initialization time is computed.");
		out.flush();

		//call get_set_up_time() to compute startup time
		servercvm.get_set_up_time();

		out.println("The application is running.");
		out.flush();

		//Wait for all the completion signals for this application from the terminal tasks
		int res2=0;
		res2=servercvm.wait_cmplt();
		//Need to know whether all tasks are completed or a stop signal is received.
		if(res2!=-1){
			out.println("finished");
			out.flush();
		}else{
			out.println(outmessage);
			out.flush();
		}
	}else{
		out.println("Failure");
		out.flush();
	}

	out.close();
   }
    
    public String getServletInfo() {
	return "CVM invoking servlet";
    }
}
