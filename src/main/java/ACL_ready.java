/*
 * Records that the ACT and CIT tables are ready by writing Ready to
 * /tmp/ACL_ready_<userID>_<applName>; for user u1 and app a the file is /tmp/ACL_ready_u1_a.
 * ACL_not_ready writes Not Ready to the same path, so the last writer wins.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/*
This class generate TEXT file to record that ACT and CIT tables are available
*/
public class ACL_ready
{
  public ACL_ready(String userID , String applName)
  {
   
    String DIRECTORY = "/tmp/";
    String FILE_PREDICATE = "ACL_ready_";
   
    String FILE_Name = DIRECTORY+FILE_PREDICATE+userID+"_"+applName;

    try {
            // Opening the stream replaces any earlier content of the file.
            FileOutputStream fos = new FileOutputStream(FILE_Name);
            PrintWriter pw = new PrintWriter( fos );
            pw.println("Ready");
            pw.close();
            }
    catch (IOException e)
            {
            System.out.println("IO Error");
            e.printStackTrace();
            }
    System.out.println("Exit from the set_RUN()");
  }
}
