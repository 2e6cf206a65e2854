/*
 * Writes RUN into the flag file /tmp/serv_stop_<userID>_<applID>, named by the request's userID
 * and applID parameters, after checking that the resolved path stays inside /tmp. A path that
 * resolves elsewhere is dropped silently: the method returns without writing the file or any
 * response body.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class reset_stop_Serv extends GenericServlet 

{

   /**
    * Static, so every request assigns the same field. The writer opened in service is never
    * written to, and the local stream named out in the try block hides this field.
    */
   static PrintWriter  out = null;

   public void service(ServletRequest req, ServletResponse resp)
	throws ServletException,IOException 
   {
	System.out.println("entering the servlet reset_stopAppServ....");
        resp.setContentType("text/html");
	out = new PrintWriter(resp.getOutputStream());

	String userID =req.getParameter("userID");
	String applID =req.getParameter("applID");
	String filename;
	
	System.out.println("userID="+userID);
	System.out.println("applID="+applID);

	// For example, userID u1 and applID a2 give /tmp/serv_stop_u1_a2.
	filename = "stop"+ "_"+userID+"_"+applID;
	filename = "serv_"+filename;
        filename = "/tmp/"+filename;
        
        try {
                File file = new File(filename);
                if (!isInsideBase(new File("/tmp"), file))
                        return;
                // An existing flag file is truncated, so it ends up holding only RUN.
                FileOutputStream out = new FileOutputStream(file);
                PrintStream p = new PrintStream( out );
                p.println("RUN");
                p.close();
        }
	catch (IOException ex1)
        {
                System.out.println("IO Error");
                ex1.printStackTrace();
        }

   }

    public String getServletInfo() {
        return " servlet for reset stopping application flag";
    }

    /**
     * Resolves .. segments and symbolic links on both paths, and the appended separator stops a
     * sibling such as /tmpx from counting as inside /tmp.
     */
    private static boolean isInsideBase(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

}
