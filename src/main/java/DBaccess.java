/*
 * Wraps one JDBC connection to an mSQL database, opened as user demo with an empty password, and
 * one Statement that every query and update shares. When a constructor fails it prints the error
 * and does not rethrow it, so con and s keep whatever was assigned before the failure. When query
 * or update fails, they call end() to close both and then print the error.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class	DBaccess						//class for DB access
{
    Connection con;
    Statement s;
    String user_id="demo";
    String db_url;
    
    public DBaccess(String url)
    {
	System.out.println("IN DBaccess creation ");
	try{
	    // Loading the driver class lets DriverManager resolve the jdbc:msql URL in the next call.
	    Class.forName("COM.imaginary.sql.msql.MsqlDriver");
	    db_url=url;
	    con=DriverManager.getConnection(db_url,user_id,"");
	    s = con.createStatement();
	}
	catch (SQLException e){
	    System.out.println("sql exception");
	    e.printStackTrace();
	}
	catch (Exception e){
	    System.out.println("exception in start");	
	    e.printStackTrace(); 
       }	
    }
    public DBaccess()
    {
	try{
	    Class.forName("COM.imaginary.sql.msql.MsqlDriver");
	    db_url="jdbc:msql://db-host.example:4333/VDCE_TABLES";
	    user_id="demo";
	    con=DriverManager.getConnection(db_url,user_id,"");
	    s = con.createStatement();
	}
	catch (SQLException e){
	    System.out.println("sql exception");
	    e.printStackTrace();
	}
	catch (Exception e){
	    System.out.println("exception in start");	
	    e.printStackTrace(); 
	}	
    }
    public ResultSet query(String str){ 		//query
	// Stays null when executeQuery throws, so the caller gets null instead of a ResultSet.
	ResultSet rs=null;
	System.out.println("DBACCESS: in query");
	try{
	    rs=s.executeQuery(str);
	}
	catch(SQLException e){
	    System.out.println("exception in sql query");
	    end();
	    e.printStackTrace();
	}
	return rs;
    }
    public void update(String str){
	try{
	    s.executeUpdate(str);
	}
	catch(SQLException e){
	    end();
	    System.out.println("exception in sql update!");
	    e.printStackTrace();
	}
    }
    /**
     * Closes the statement before its connection; a failure on either is printed and not rethrown.
     */
    public void end(){							//end the Database
	try{
	    System.out.println("ending connection");
	    s.close();
	    con.close();
	}catch (SQLException e){
	    System.out.println("close interrupted ");
	    e.printStackTrace();}
    }		
}
