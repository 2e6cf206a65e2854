/*
 * Holds one task's execution time and unit. When work is called, it writes them into the per-user,
 * per-application table time_<user>_<app> of VDCE_TABLES through DBaccess. It then reads that
 * task's row back and prints it. The constructor only stores values, so nothing touches the
 * database until work runs.
 */
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class update_t { 
    String time_unit;
    String exc_time;
    int mytsk_id;
    String user_ID;
    String app_ID;
    String DB_IP;
    String DB_Port;
    String DB_ADMIN;


public update_t(String DBip, String DBport, String DBAdmin,
		String timeunit, 
		String exctime, 
		String userid, 
		String appid,
		int tsk_id)
{
    time_unit=timeunit;
    exc_time=exctime;
    mytsk_id=tsk_id;
    user_ID=userid;
    app_ID=appid;

    DB_IP = DBip;
    DB_Port = DBport;
    DB_ADMIN = DBAdmin;

    System.out.println("SC:update execution time information for task "+mytsk_id);
}

public void work()
{
    DBaccess  db = null;
    DBaccess  db_acc  = null;

    String db_name = "jdbc:msql://"+DB_IP+":"+DB_Port+"/VDCE_TABLES";

    // the table name cannot be bound as a parameter, so only plain identifier characters are accepted
    if (!user_ID.matches("\\w+")||!app_ID.matches("\\w+"))
    {
        // The method returns before any connection is opened, so no database work happens.
        System.out.println("invalid userID or applID");
        return;
    }
    db=new DBaccess(db_name);

    try
    {
	// User "u" and app "a" give the table time_u_a. The time, the unit and the task number are
	// bound as parameters.
	PreparedStatement ps=db.con.prepareStatement("UPDATE time_"+user_ID+"_"+app_ID
	      +" SET ExeTime=?,Unit=? WHERE TaskNo=?");
	ps.setString(1, exc_time);
	ps.setString(2, time_unit);
	ps.setInt(3, mytsk_id);
	ps.executeUpdate();
    }
    catch(SQLException e)
    {
	System.out.println("exception in sql update!");
	e.printStackTrace();
    }
   
    // The update connection is ended before a second connection is opened for the read-back.
    db.end();

    db_acc= new DBaccess(db_name);

    // mytsk_id is an int, so it is appended without quoting.
    ResultSet rs=db_acc.query("select * from "+"time_"+user_ID+"_"+app_ID+" WHERE TaskNo="+mytsk_id);

    try
    {
	// Prints columns 1 to 5 of each matching row, so the table must have at least five columns.
	while ( rs.next() ) {
	    System.out.println(rs.getString(1));
	    
	    System.out.println(rs.getString(2));
	    
	    System.out.println(rs.getString(3));
	    
	    System.out.println(rs.getString(4));
	    
	    System.out.println(rs.getString(5));
	}
    }
    
    catch(SQLException e) 
	{
	    db_acc.end();
	    System.out.println("exception in sql query");
	    e.printStackTrace();
	}
    
    db_acc.end();
}

}
