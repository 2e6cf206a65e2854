/*
 * Standalone check that loads a JDBC driver by class name, connects to a fixed database with fixed
 * credentials, and prints PortNo for each Resource_Port row whose IP matches one fixed value. Any
 * exception ends the run after its message and stack trace are printed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

class Select {

    public static void main(String argv[]) { 
	Select a = new Select();
        a.select();
    }

    public void select() {
	try {
            Class.forName("COM.imaginary.sql.msql.MsqlDriver");
            Connection con = DriverManager.getConnection("jdbc:msql://dbhost.example:4333/VDCE", "demo", ""); 
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT PortNo from Resource_Port where IP='203.0.113.2'");

            System.out.println("Got results:");
      
            while (rs.next()) {
                String PortNo = rs.getString(1);
                System.out.print(" PortNo = " +PortNo);
                System.out.print("\n");
		// This prints the ResultSet object itself, not the row's data.
		System.out.println("Whole Data : " +rs);
            }

            stmt.close();
            con.close();  

	} catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
	}
    }   
}
