/*
 * Servlet that relays a stop request. It reads the user, application, database and ACS host
 * parameters, builds a GET URL to /servlet/stopAppServ on the given ACS host and port carrying the
 * same values, opens it and reads the reply line by line. Reading ends at the first "stopped" or
 * "<P>stoped" line, or at end of stream. Nothing is written to the response body, only its content
 * type is set, and each failure is logged to standard output before returning.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

//java file for STOPproxy servlet
public class STOPproxy extends GenericServlet{

	public void service(ServletRequest request, ServletResponse response)
		throws ServletException, IOException {

	DataInputStream dis = null;
	URL url = null;

    	System.out.println("enter the stop proxy in AES side");
    	response.setContentType("text/html");

	String userID = request.getParameter("userID");
	String applID = request.getParameter("applID");
	String sIP    = request.getParameter("DB_IP");
	String sPort  = request.getParameter("DB_port");
	String DBA    = request.getParameter("DB_ADMIN");
	String serName = request.getParameter("ACSServHost");
	String portNo = request.getParameter("ACSPortNo");
    
	System.out.println("userID="+userID);
 	System.out.println("applID="+applID);
 	System.out.println("DB_IP="+sIP);
 	System.out.println("DB_port="+sPort);
 	System.out.println("ACSServHost="+serName);
 	System.out.println("ACSPortNo="+portNo);
    
	Hosts.check(this, serName, portNo);
    	// The parameters are forwarded under the same names they arrived with, DB_ADMIN included
    	// even though it is not logged above.
    	String cvmTOacs = "http://"+serName+":"+portNo+"/servlet/stopAppServ"
                        +"?userID="+userID
                        +"&applID="+applID
                        +"&DB_IP="+sIP
                        +"&DB_port="+sPort
                        +"&DB_ADMIN="+DBA
                        +"&ACSServHost="+serName
                        +"&ACSPortNo="+portNo;
    
	// forward the stop request to the stop servlet
        try { 
	    System.out.println("invokeACSSTOP :"+cvmTOacs); 
            url = new URL(cvmTOacs); 
        } catch(MalformedURLException e) { 
	    System.out.println("Error when creating CVM URL: " + e); 
	    return;
        } 
	// If the connection cannot be opened, nothing is read and the servlet returns.
	try {	
            dis = new DataInputStream(url.openConnection().getInputStream());
	}
	catch( IOException e ){
	    System.out.println("ERROR in: open stop servlet stream: "+e);
	    return;
	}
	String message = null;
    	try {    
		// The reply is only logged and is never passed back to the caller.
		while ( (message = dis.readLine()) != null ){
		    System.out.println("msg from stop servlet: "+message);
		    if( message.equals("stopped") || message.equals("<P>stoped") )
			break;
		}
	}
	catch ( IOException e ){
	    System.out.println("ERROR: Read data from cvm3 servlet:"+e);
	    System.out.println("message from stop servlet: "+message);
	}
    }
}
