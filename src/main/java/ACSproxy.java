/*
 * Servlet that passes a request's parameters on to the address in ACS_addr and relays that
 * address's text reply to the caller line by line as it arrives. Relaying stops after the first
 * line that equals finished or Failure, with or without a leading <P>, or that starts with fault.
 * That closing line is still passed on. If the URL is malformed or its stream can't be opened, the
 * reply body stays empty.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ACSproxy extends GenericServlet
{

  public void service(ServletRequest req, ServletResponse res)
            throws ServletException, IOException
  {
    PrintWriter out2AES = null;
    DataInputStream dis = null;
    String line = null;
    URL acl_ser = null;

    System.out.println("Enter the servlet ACS proxy...");
    
    res.setContentType("text/html");
    // All reply lines go to the caller through this writer.
    out2AES = new PrintWriter(res.getOutputStream());

    String ACS_addr   = req.getParameter("ACS_addr");
    String userID   = req.getParameter("userID");
    String applID   = req.getParameter("applID");
    String aesServHost = req.getParameter("AESServHost");
    String aesPortNo      = req.getParameter("AESPortNo");
    String drepIP         = req.getParameter("DrepIP");
    String drepPort       = req.getParameter("DrepPort");
    String drepDBA        = req.getParameter("DrepDBA");
    // Values are joined as they are, without URL encoding, and a missing parameter becomes the
    // text null in the query.
    String invokeACS    = ACS_addr+"?userID="+userID+"&applID="+applID+"&DrepIP="+drepIP+"&DrepPort="+drepPort+"&DrepDBA="+drepDBA+"&AESServHost="+aesServHost+"&AESPortNo="+aesPortNo;

    try
    {
      System.out.println("invokeACS :"+invokeACS);
      acl_ser = new URL(invokeACS);
    }
    catch (MalformedURLException e)
    {
      System.out.println("Error when creating CVM URL: "+e);
      return;
    }
    // URL.getPort gives -1 when the address names no port, so the string -1 is passed in that
    // case.
    Hosts.check(this, acl_ser.getHost(), ""+acl_ser.getPort());
    try
    {
      dis = new DataInputStream(acl_ser.openConnection().getInputStream());
    }
    catch (IOException e)
    {
      System.out.println("ERROR in: open cvm3 servlet stream: "+e);
      return;
    }
    try
    {
      // An input line from the remote side is echoed to the log before it is relayed.
      while ((line = dis.readLine() )!=null)
      {
        System.out.println("msg from cvm servlet: "+line);
        if ((line.equals("finished")) || (line.equals("<P>finished")))
        {
          out2AES.println( line);
          out2AES.flush();
          break;
        }
        else
        {
          if ((line.equals("Failure")) || (line.equals("<P>Failure")))
          {

            out2AES.println( line);
            out2AES.flush();
            break;
          }
          else
          {
            if (line.startsWith("fault"))
            {
              out2AES.println( line);
              out2AES.flush();
              break;
            }
            else
            {
              // Each ordinary line is flushed at once, so the caller sees progress before the
              // remote side finishes.
              out2AES.println( line);
              out2AES.flush();
            }
          }
        }
      }
      // Reached after a stop line or when the remote stream ends.
      out2AES.close();
    }
    catch (IOException e)
    {
      System.out.println("ERROR: Read data from cvm3 servlet:"+e);
      System.out.println("message from CVM3: "+line);
    }

  }

}
