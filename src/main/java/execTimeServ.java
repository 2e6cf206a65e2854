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
  static PrintWriter out=null;

  public void service(ServletRequest request, ServletResponse response)
			      throws ServletException,IOException{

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
	int totExecTask=Integer.parseInt(request.getParameter("totalTask"));


	String delStat = new StringBuffer( "delete from time_").append(uid.trim()).append("_").append(applID.trim()).append(" where ModuleName='Total'").toString();
 	String insStat = new StringBuffer("insert into time_").append(uid.trim()).append("_").append(applID.trim()).append(" values(0, ").append(totExecTask).append(", 'Total', ?, '2')").toString();
  	
	int updtlinesRTN=0;
  	try {
		Class.forName("COM.imaginary.sql.msql.MsqlDriver");
		Connection con=DriverManager.getConnection( "jdbc:msql://"+DrepIP+":"+DrepPort+"/VDCE_TABLES",DrepDBA,"");
		Statement stat=con.createStatement();
	
		System.out.println(delStat);
		System.out.println(insStat);

		updtlinesRTN= stat.executeUpdate(delStat);
		PreparedStatement insert=con.prepareStatement(insStat);
		insert.setString(1, time);
		updtlinesRTN= insert.executeUpdate();
		insert.close();
	
	
		stat.close();
		con.close();

	}catch(Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();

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
