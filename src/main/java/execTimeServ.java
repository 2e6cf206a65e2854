/*
 * Stores an application's total execution time in its per-application time table in the
 * VDCE_TABLES database, and answers with the number of rows the insert reported. After the
 * parameters are read and Hosts.check is called with the repository host and port, the old Total
 * row is deleted and a new one inserted within one transaction.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class execTimeServ extends GenericServlet{
  public void service(ServletRequest request, ServletResponse response)
			      throws ServletException,IOException{
      PrintWriter out=null;

      System.out.println("Enter the servlet execTimeServ...");

      // Get a output stream object from the response 
      response.setContentType("text/html");
      out=new PrintWriter(response.getOutputStream());


	// Get all the parameters from html
	String uid = request.getParameter("userID");
	String applID = request.getParameter("applID");
	String DrepIP = request.getParameter("DrepIP");
	String DrepPort = request.getParameter("DrepPort");
	String DrepDBA = request.getParameter("DrepDBA");

	String time=request.getParameter("totalTime");
	// This is parsed before any check, so a missing or non-numeric totalTask throws
	// NumberFormatException out of service.
	int totExecTask=Integer.parseInt(request.getParameter("totalTask"));
	Hosts.check(this, DrepIP, DrepPort);
	// the table name cannot be bound as a parameter, so only plain identifier characters are accepted
	if (!uid.trim().matches("\\w+")||!applID.trim().matches("\\w+"))
	{
	    System.out.println("invalid userID or applID");
	    // Returns without writing a line, so the client gets an empty body.
	    return;
	}

	// For user u1 and application 3 the table is time_u1_3; uid and applID are trimmed each time
	// they are used.
	String delStat = "delete from time_" + uid.trim() + "_" + applID.trim() + " where ModuleName='Total'";
 	String insStat = "insert into time_" + uid.trim() + "_" + applID.trim() + " values(0, " + totExecTask + ", 'Total', ?, '2')";
  	
	int updtlinesRTN=0;
	Connection con=null;
  	try {
		Class.forName("COM.imaginary.sql.msql.MsqlDriver");
		con=DriverManager.getConnection( "jdbc:msql://"+DrepIP+":"+DrepPort+"/VDCE_TABLES",DrepDBA,"");
		con.setAutoCommit(false);	// the old total goes only with the new one stored
		Statement stat=con.createStatement();
	
		System.out.println(delStat);
		System.out.println(insStat);

		updtlinesRTN= stat.executeUpdate(delStat);
		PreparedStatement insert=con.prepareStatement(insStat);
		insert.setString(1, time);
		// This overwrites the delete count, so the printed number is the insert's row count, or 0
		// after any exception.
		updtlinesRTN= insert.executeUpdate();
		insert.close();
		con.commit();
	
	
		stat.close();
		con.close();

	}catch(Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();
		updtlinesRTN=0;
		try { if (con!=null) con.close(); } catch(Exception x) {}
	} 

	out.println(updtlinesRTN);
	out.flush();
	out.close();

	System.out.println("exit from the servlet execTimeServ...");


  }
  
  



    public String getServletInfo(){
	return " servlet for putting total Execution Time data to database";
    }

    

}
