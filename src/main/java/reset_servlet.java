/*
 * Writes the word RUN into a per-task flag file under /tmp whose name joins the user, application
 * and task ids from the request, for example /tmp/stop_u1_a2_t3_vdce. The path is checked to
 * resolve inside /tmp before the file is opened, and a path that resolves elsewhere gets a 400
 * response.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class reset_servlet extends HttpServlet 

{

	public void service(HttpServletRequest req, HttpServletResponse resp)
    	throws ServletException, IOException {

 		String app_ID = req.getParameter("app_ID");
 		String user_ID = req.getParameter("user_ID");
 		String task_id = req.getParameter("task_id");

        	// A missing parameter appears in the name as the text null.
        	String stop_app_filename = "stop" + "_"+ user_ID + "_" + app_ID + "_" + task_id +  "_vdce";
		stop_app_filename = "/tmp/"+stop_app_filename;
        	try {
			File stop_app_file = new File(stop_app_filename);
			if (!isInsideBase(new File("/tmp"), stop_app_file)) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			// FileOutputStream truncates an existing file, so an earlier flag is replaced by just
			// RUN.
			FileOutputStream out = new FileOutputStream(stop_app_file);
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

    	public String getServletInfo() 
    	{
        	return "reset stop_application flag file as 'run' ";
    	}

	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links on both sides. The
	 * trailing separator lets /tmp match /tmp/x but not /tmpx.
	 */
	private static boolean isInsideBase(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
}
