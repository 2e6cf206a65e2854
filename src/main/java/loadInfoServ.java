/*
 * Answers a load query for one domain, cluster and machine type by walking three databases in turn
 * and writing one text line per matching machine. The DrepIP, DrepPort and DrepDBA parameters open
 * the first database, whose DomainT row for the domain names the repository to use next. That
 * repository's ClusterT row for the cluster gives the host, port, user and database name for the
 * final Resource query, filtered by OS and Arch. Each stage overwrites the shared repIP, repPort
 * and repDBA, so a stage that finds no row or fails leaves the previous stage's values for the
 * next one.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class loadInfoServ extends GenericServlet 
{

   public void service(ServletRequest req, ServletResponse resp)
	throws ServletException,IOException 
   {
	PrintWriter out = null;
	System.out.println("Enter loadInfoServ...");
        resp.setContentType("text/html");
	String field;

	  // get url parameters
	String domain	= req.getParameter("domain");
        System.out.println("domain got from AES: " + domain);
	String cluster	= req.getParameter("cluster");
	String OS	= req.getParameter("OS");
	String Arch	= req.getParameter("Arch");

	String drepIP   = req.getParameter("DrepIP");
	String drepPort = req.getParameter("DrepPort");
	String drepDBA  = req.getParameter("DrepDBA");
	// Called with the directory host and port from the request before any database connection is
	// opened.
	Hosts.check(this, drepIP, drepPort);

	String sql = "Select RepIP, RepPortNo, DBAName from DomainT ";
	sql = sql + "where Domain=?";
	Connection 	    conn      = null;
	PreparedStatement 	stmt      = null;
	// Seeded with the request's directory connection values, so the cluster lookup falls back to
	// the same server when no DomainT row matches or the first query throws.
	String    repIP     = drepIP;
	String    repPort   = drepPort;
	String    repDBA    = drepDBA;
	String    RepDbName = "";
   	try {
         	Class.forName("COM.imaginary.sql.msql.MsqlDriver");
                String DbName = "VDCE";
                // Creating connection with Msql server 
                conn  = DriverManager.getConnection(
                        "jdbc:msql://"+drepIP+":"+drepPort+"/"+DbName,drepDBA,"");

                stmt  = conn .prepareStatement(sql);
                stmt .setString(1, domain);
                ResultSet rs  = stmt .executeQuery();
                // If several rows match, the loop keeps only the last row's values.
                for(;rs.next();) 
                {
                        repIP = rs.getString(1);
			repPort = rs.getString(2);
			repDBA = rs.getString(3);
               }
               rs .close();
               stmt .close();
               conn .close();
        } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
        }
	
    	sql     = "select IP, PortNo, DBAName, DBName from ClusterT";
        sql = sql + " where Cluster=?";

        try {
                Class.forName("COM.imaginary.sql.msql.MsqlDriver");
                String DbName = "VDCE";
                // Creating connection with Msql server 
                conn  = DriverManager.getConnection(
                        "jdbc:msql://"+repIP+":"+repPort+"/"+DbName,repDBA,"");

                stmt  = conn .prepareStatement(sql);
                stmt .setString(1, cluster);
                ResultSet rs  = stmt .executeQuery();
                for(;rs.next();) 
                {
                        // RepDbName is set only here and names the database for the Resource
                        // query; the other three values switch from the domain repository to the
                        // cluster's database server.
                        repIP     = rs.getString(1);
                        repPort   = rs.getString(2);
                        repDBA    = rs.getString(3);
                        RepDbName = rs.getString(4);
               }
               rs .close();
               stmt .close();
               conn .close();
        } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
        }

	  sql = "Select alias, load_1, OS, total_process, memory_real, memory_free from Resource ";
	  sql = sql + "where OS=?"+" and Arch=?";
	  try {
		Class.forName("COM.imaginary.sql.msql.MsqlDriver");
		conn = DriverManager.getConnection("jdbc:msql://"+repIP+":"+repPort+"/"+RepDbName, repDBA,"");
		
		stmt  = conn .prepareStatement(sql);
		stmt .setString(1, OS);
		stmt .setString(2, Arch);
                ResultSet rs  = stmt .executeQuery();
		// The response writer is created only after the Resource query has run, so if an earlier
		// step of this block throws, the client receives an empty body.
		out = new PrintWriter(resp.getOutputStream());

                for(;rs.next();) {
		    field		= rs.getString(1);
                    // The second column is the load figure. A value longer than four characters is
                    // cut to its first three, so 0.4375 becomes 0.4, while a four-character value
                    // such as 1.25 passes unchanged.
                    field		= rs.getString(2);
		    if (field.length() > 4)
			field = field.substring(0,3);
		    // Each line holds six space-separated fields in the order alias, load, OS, process
		    // count, real memory and free memory. loadThread splits lines on single spaces, so a
		    // field containing a space would shift the later columns.
		    out.println(rs.getString(1) + " " + field
                		+ " " + rs.getString(3) 
				+ " " + rs.getString(4)
                		+ " " + rs.getString(5) 
				+ " " + rs.getString(6));
		}
	        rs .close();
                stmt .close();
                out  .flush();
                out  .close();
                conn .close();
	
	    } catch (Exception e) {
            	System.out.println(e.getMessage());
        	e.printStackTrace();
    	}
    	System.out.print("load..");
   }

    public String getServletInfo() 
    {
        return " servlet for getting Load measuring data from database";
    }

}
