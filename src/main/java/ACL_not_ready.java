import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/*
This class generate TEXT file to record when ACT and CIT tables are not available
*/
public class ACL_not_ready
{
  public ACL_not_ready(String userID , String applName)
  {
    
    String DIRECTORY = "/tmp/";
    String FILE_PREDICATE = "ACL_ready_";

    String FILE_Name = DIRECTORY+FILE_PREDICATE+userID+"_"+applName; 
    
    try {
            FileOutputStream fos = new FileOutputStream(FILE_Name);
            PrintStream ps = new PrintStream(fos);
            ps.println("Not Ready");
            ps.close(); 
    }
  catch (IOException e)
    {
      System.out.println("IO Error");
      e.printStackTrace();
    }
    System.out.println("Exit from the set_RUN()");

  }
}
