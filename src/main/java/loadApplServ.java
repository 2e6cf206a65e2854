/*
 * Sends back a stored application for a user: its ID and status from the VDCE database, then its
 * module, port, input-file and output-file rows from the VDCE_TABLES database. Each value goes out
 * on its own line. The sections after the first are introduced by the lines PORT, IFILE and OFILE,
 * so the reader must know each section's column count of 15, 9, 3 and 3. The userID must match a
 * word-character pattern because it becomes part of the AFT_ and Port_ table names. Each section
 * opens its own connection before its query and closes it afterwards.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class loadApplServ extends GenericServlet{
  public void service(ServletRequest request, ServletResponse response)
			      throws ServletException,IOException{
    PrintWriter out=null;
    String uid;
    String applName;
    String applID=null;
    String status=null;

    System.out.println("enter the servlet loadApplServ");

      // Get a output stream object from the response 
      response.setContentType("text/html");
      out=new PrintWriter(response.getOutputStream());

      
	// get uid and applName
	uid=request.getParameter("userID");
	applName=request.getParameter("applName");

	// Get the connection parameters for VDCE_repIP from html
	String DrepIP=request.getParameter("DrepIP");
	String DrepPort=request.getParameter("DrepPort");
	String DrepDBA=request.getParameter("DrepDBA");
	Hosts.check(this, DrepIP, DrepPort);
	// the table names cannot be bound as parameters, so only plain identifier characters are accepted
	if (!uid.trim().matches("\\w+"))
	{
	    System.out.println("invalid userID");
	    // Returns with an empty body, since nothing has been printed yet.
	    return;
	}

	
	// select query to get the ApplID and Status in the database
	String applInfo = "Select ApplID, Status from ApplInfo where UserID=? and ApplName=?";
	String trimmedUid = uid.trim();

	 Connection con=null;
	 Statement stat=null;
	 ResultSet rs=null;
	 int count=0;

	try {
		Class.forName("COM.imaginary.sql.msql.MsqlDriver");
		String url = "jdbc:msql://" + DrepIP + ":" + DrepPort + "/VDCE";
		con=DriverManager.getConnection(url,DrepDBA,"");
		
		PreparedStatement infoStat=con.prepareStatement(applInfo);
		infoStat.setString(1, trimmedUid);
		// applName is bound untrimmed, while the user ID is trimmed.
		infoStat.setString(2, applName);
		rs=infoStat.executeQuery();
		// With several matches the last row read supplies both values; with none, both stay null.
		while (rs.next()) {
			applID=rs.getString(1);
			status=rs.getString(2);
			count++;
		}
		rs.close();
		infoStat.close();
		con.close();
	} catch(Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();
	}
	
	// These two lines lead the response, and each prints as null when the lookup found nothing or
	// failed.
	out.println(applID);
	out.println(status);
	

	// sending aft, port, ifile and ofile
	System.out.println("close VDCE and be going to open VDCE_TABLES");   
       	try {
		String requrl = "jdbc:msql://" + DrepIP + ":" + DrepPort + "/VDCE_TABLES";
		con=DriverManager.getConnection(requrl,DrepDBA,"");
		
		// All four queries embed the ApplID from the lookup as a quoted literal; a null ID becomes
		// the text null.
		String aft = "Select * from AFT_" + uid.trim() + " where ApplID='" + applID + "' and ModuleType='c'";
		String ifile = "Select ModuleID, PositionX, PositionY from AFT_" + uid.trim() + " where ApplID='" + applID + "' and ModuleType='i'";
		String ofile = "Select ModuleID, PositionX, PositionY from AFT_" + uid.trim() + " where ApplID='" + applID + "' and ModuleType='o'";
		String port = "Select * from Port_" + uid.trim() + " where ApplID='" + applID + "'";

		stat=con.createStatement();
		// Takes the rows with ModuleType c, and each is written as 15 lines in column order.
		rs=stat.executeQuery(aft);
		// counter is only logged, after the module section.
		int counter=0;
		while (rs.next()) {
			out.println(rs.getString(1));//applID
			out.println(rs.getString(2));//taskID
			out.println(rs.getString(3));//moduleID
			out.println(rs.getString(4));//moduleType
			out.println(rs.getString(5));//machineID
			out.println(rs.getString(6));//machineAddress
			out.println(rs.getString(7));//PortNo
			out.println(rs.getString(8));//TaskName
			out.println(rs.getString(9));//TaskPath
			out.println(rs.getString(10));//InMCount
			out.println(rs.getString(11));//ScheDist
			out.println(rs.getString(12));//PositionX
			out.println(rs.getString(13));//PositionY
			out.println(rs.getString(14));//ComputeMachine
			out.println(rs.getString(15));//ScheduleIP
			counter++;
		}
		System.out.println("count=" + counter);
		rs.close();
		stat.close();
		// Marker lines let the client split the stream, because rows carry no count of their own.
		out.println("PORT");
		con.close();
		con=DriverManager.getConnection(requrl,DrepDBA,"");
		stat=con.createStatement();
		rs=stat.executeQuery(port);
		counter=0;
		while (rs.next()) {
			out.println(rs.getString(1));//applID
			out.println(rs.getString(2));//taskID
			out.println(rs.getString(3));//OutputCount
			out.println(rs.getString(4));//sourceTask
			out.println(rs.getString(5));//sourcePort
			out.println(rs.getString(6));//targetTask
			out.println(rs.getString(7));//targetPort
			out.println(rs.getString(8));//portSeqNo
			out.println(rs.getString(9));//message size
			counter++;
		}
		rs.close();
		stat.close();
		con.close();

		out.println("IFILE");
		con=DriverManager.getConnection(requrl,DrepDBA,"");
		stat=con.createStatement();
		// Input-file modules (type i) go out as ID and X, Y position, three lines per row.
		rs=stat.executeQuery(ifile);
		counter=0;
		while (rs.next()) {
			out.println(rs.getString(1));//moduleID
			out.println(rs.getString(2));//PositionX
			out.println(rs.getString(3));//PositionY
			counter++;
		}
		rs.close();
		stat.close();
		con.close();
		
		out.println("OFILE");
		con=DriverManager.getConnection(requrl,DrepDBA,"");
		stat=con.createStatement();
		rs=stat.executeQuery(ofile);
		counter=0;
		while (rs.next()) {
			out.println(rs.getString(1));//moduleID
			out.println(rs.getString(2));//PositionX
			out.println(rs.getString(3));//PositionY
			counter++;
		}
		rs.close();
		stat.close();


		con.close();
	} catch(Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();
	}

	System.out.println("Exit From Servlet loadApplServ");
	out.flush();
	out.close();
    }



    public String getServletInfo(){
	return " servlet loadApplServ for application management";
    }

    

}
