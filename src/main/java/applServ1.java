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

public class applServ1 extends GenericServlet{
  public void service(ServletRequest request, ServletResponse response)
			      throws ServletException,IOException{
    PrintWriter out=null;
    String uid;
    String applName;
    String applID=null;

    System.out.println("enter the servlet applServ");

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

	
	// select query to get the ApplID in the database
	System.out.println("uid=" + uid.trim() + " applName=" + applName.trim() + "$$");
	String applIDSql = "Select ApplID from ApplInfo where UserID=?";
	String applIDSql1= "Select ApplID from ApplInfo where UserID=? and ApplName=?";
	String trimmedUid = uid.trim();
	String trimmedApplName = applName.trim();

	 Connection con=null;
	 PreparedStatement stat=null;
	 ResultSet rs=null;
	 // Counts the rows matching user and name; any positive count makes the response 0, whatever
	 // ID is stored.
	 int count=0;

	try {
		Class.forName("COM.imaginary.sql.msql.MsqlDriver");
		String url = "jdbc:msql://" + DrepIP + ":" + DrepPort + "/VDCE";
		con=DriverManager.getConnection(url,DrepDBA,"");
		
		// select query to see whether this application is already in the database or not	
		stat=con.prepareStatement(applIDSql1);
		stat.setString(1, trimmedUid);
		stat.setString(2, trimmedApplName);
		rs=stat.executeQuery();
		System.out.println("SqlStat=" + applIDSql1);
		while (rs.next()) {
			// The ID read here lands in uid, which nothing below reads; the later queries use
			// trimmedUid, set earlier.
			uid=rs.getString(1);
			count++;
		}
		rs.close();
		stat.close();
	} catch(Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();
	}
	System.out.println("count=" + count);
	if(count>0){
		out.println("0");
	}else{


	// if it is a new application then generate a new application id 
       	try {
		// This first pass only counts the user's rows so the array can be sized; the query then
		// runs again to fill it.
		stat=con.prepareStatement(applIDSql);
		stat.setString(1, trimmedUid);
		rs=stat.executeQuery();
		int counter=0;
		while (rs.next()) {
			counter++;
		}
		rs.close();
		stat.close();
		
		stat=con.prepareStatement(applIDSql);
		stat.setString(1, trimmedUid);
		rs=stat.executeQuery();
		
		int l[] = new int[counter];
		int k=0;
		while (rs.next()) {
			// A non-numeric ApplID throws here, the catch logs it, and the response stays empty.
			l[k]= Integer.parseInt(rs.getString(1));
			k++;
		}

		rs.close();
		stat.close();
		
		boolean sameApplID=false;
		int id=1;
		// A linear search for the lowest free ID. With IDs 2 and 3 taken, id 1 is free at once;
		// with 1, 2 and 3 taken, it reaches 4.
		while (true) {
			sameApplID=false;
			for(int i=0;i<counter;i++){
				if (id==l[i]){
					sameApplID=true;
					break;
				}
			}
			if (sameApplID==false){
				applID=Integer.toString(id);
				System.out.println("applID==" + applID);
				out.println(applID);
				con.close();
				break;
			}
			id++;

		
		}		

	} catch(Exception e) {    
		System.out.println(e.getMessage());
		e.printStackTrace();
	}


}
	// Runs on all paths; in the allocation path the connection was already closed inside the loop.
	try { if (con != null) con.close(); } catch(Exception e) {}
	System.out.println("Exit From applServ Servlet");
	out.flush();
	out.close();
    }



    public String getServletInfo(){
	return " servlet applServ for application management";
    }

    

}
