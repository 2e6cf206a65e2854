/*
 * A servlet that records the request's flag parameter in a per-user, per-application file under
 * /tmp. Each request overwrites that file with one line.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class stop_servlet extends HttpServlet{
 public void service(HttpServletRequest request, HttpServletResponse response)
	     throws ServletException, IOException{ 
  		
        String app_ID = request.getParameter("app_ID");
        String user_ID = request.getParameter("user_ID");
	String flag = request.getParameter("flag");
    	System.out.println ("parameters got from stop_servlet:"+"appid="+
				app_ID+" userid="+user_ID+" flag="+flag);

	// path separators in the ids must not leave the /tmp flag file name
	String fstr = "/tmp/stop_";
	// String.valueOf turns a missing parameter into "null". For example, user "u1" and app "a/b"
	// give /tmp/stop_u1_a_b_vdce.
	String fname = fstr.concat(String.valueOf(user_ID).replace('/', '_'));
	fname = fname.concat("_");
	fname = fname.concat(String.valueOf(app_ID).replace('/', '_'));
	fname = fname.concat("_vdce");
	
  	try {
      		// Opening the stream this way truncates any existing file, so only the latest flag is
      		// kept.
      		FileOutputStream fos = new FileOutputStream(fname);
      		PrintStream ps  = new PrintStream(fos);
      		// If flag is missing, the line written is "null".
      		ps.println(flag);
      		ps.close();
  	}
  	catch (IOException exp) {
         	System.out.println("IO Error");
   		exp.printStackTrace();
  	}
 }
 public String getServletInfo(){ 
      return("set stop_application flag file as 'STOP'/'RUN' ");
 }
}
