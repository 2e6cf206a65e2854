/*
 * Wraps one JDBC connection to an mSQL database, opened as user demo with an empty password, and
 * one Statement reused for every query and update. A failed query or update calls end(), which
 * closes both, so later calls on the same object fail too. A failure in either constructor leaves
 * con and s null.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class DBacc_SOLARIS
{
  Connection con;
  Statement s;
  String user_id = "demo";
  String db_url;

  public DBacc_SOLARIS (String host_url )
  {
    try
    {
       // Loads the driver class by name so DriverManager can serve the jdbc:msql URL.
       Class.forName("COM.imaginary.sql.msql.MsqlDriver");
       db_url = host_url;
       con = DriverManager.getConnection (db_url, user_id, "");
       s = con.createStatement ();
    }
    catch (SQLException e)
    {
       System.out.println("sql exception");
       e.printStackTrace();
    }
    catch ( Exception e )
    {
      System.out.println("exception in start");
      e.printStackTrace();
    }
  }


  public DBacc_SOLARIS ()
  {
    try
    {
       Class.forName("COM.imaginary.sql.msql.MsqlDriver");
       // Fixed database URL used when no host URL is passed.
       db_url = "jdbc:msql://db.example:4333/VDCE_TABLES";
       user_id = "demo";
       con = DriverManager.getConnection (db_url, user_id, "");
       s = con.createStatement ();
    }
    catch (SQLException e)
    {
       System.out.println("sql exception");
       e.printStackTrace();
    }
    catch ( Exception e )
    {
      System.out.println("exception in start");
      e.printStackTrace();
    }
  }
// Performs the SQL query and return the results in a ResultSet
  public ResultSet query(String qry)
  {
   ResultSet rs = null;
    try
      {
         // Running the shared Statement again closes any ResultSet it returned before, so each
         // result must be read before the next call.
         rs = s.executeQuery(qry);
      }
    catch (SQLException e)
      {
       end();
       System.out.println("exception in sql query");
       e.printStackTrace ();
      }
 // Null when the query failed.
 return rs;
  }

// allows non-query SQL operations to go thru
  public void update(String qry)
  {
   try
    {
     s.executeUpdate(qry);
    }
   catch (SQLException e)
    {
     end();
     System.out.println("exception in sql update!");
     e.printStackTrace();
    }
  }

  public void end()
  {
    try
    {
      System.out.println("ending connection");
      s.close ();
      con.close();
    }
    catch (SQLException e)
    {
      System.out.println("close interrupted ");
      e.printStackTrace();
    }
  }
}
