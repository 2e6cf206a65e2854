/*
 * Starts an external ACL process and waits for it to connect back and report readiness. check()
 * opens a server socket on ACL_port, runs acl_add as a command, accepts one connection, reads the
 * report and closes both sockets, in that order. The socket is opened before the command runs so
 * that the new process's connection can be accepted. The result is 1 when the status starts with
 * 1111, and -1 when the socket can't be opened, the status differs or the stream ends.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

// Invoke ACL, create connection to ACL and wait for the return from ACL
public class ACL_INV
{
  String acl_add; // ACL address, that is ACL call
  String user_id;
  String app_id;
  /**
   * Replaced by the constructor's argument.
   */
  int ACL_port = 50000;
  String aesServHost;
  ServerSocket serv;
  Socket channel;

  public ACL_INV(String acl_add, String user_id, String app_id, int ACL_port, String aesServHost)
  {
    System.out.println("Ready to invoke ACL");
    this.acl_add = acl_add;
    this.user_id = user_id;
    this.app_id  = app_id;

    this.ACL_port = ACL_port;
    this.aesServHost = aesServHost;
  }


  public int check()
  {
    int sig = 1;
    setup_conn_ACL();
    // A port already in use leaves serv null, and check returns -1 without starting the process.
    if (serv == null)
      return -1;
    envoke_ACL();
    listen_ACL();
    sig = wait_ready();
    close_sock();
    return sig;
  }


  public void setup_conn_ACL()
  {
    try
    {
      serv = new ServerSocket(ACL_port);
      System.out.println("\n server cvm to ACL socket connection set up!");
    }
    catch (IOException e)
    {
      System.out.println("Exception when create server socket from server_cvm to ACL."+e);
    }
  }

  public void envoke_ACL()
  {
    System.out.println("ACL address : "+acl_add);
    try
     {
        // Starts the command and returns without waiting for it to finish.
        Runtime.getRuntime().exec(acl_add);
     }
    catch (IOException e)
    {
       System.out.println("Exception when calling acl-inv!");
       e.printStackTrace();
    }
  }

  public void listen_ACL()
  {
    System.out.println("Waiting for ACT and CIT table is ready ......");
    try
    {
      // Blocks until one connection arrives on the port.
      channel = serv.accept();
      System.out.println("\n server cvm listenning to information from the port "+ACL_port+" ...");
    }
    catch (IOException e)
    {
      e.printStackTrace();
      System.out.println("fail when listenning to ACL.");
    }

    System.out.println("New Connection from ACL : "+channel.getInetAddress());
  }


  public int wait_ready()
  {
    int sig = 1;
    try
    {
      String line = null;
      DataInputStream dis2 = new DataInputStream(channel.getInputStream());

      // keep reading until a signal line longer than 50 characters arrives; a connection that
      // ends first is an error
      do
      {
        line = dis2.readLine();
        if (line == null)
          throw new EOFException("ACL closed the connection");
      }
      while (line.length() <= 50);
      System.out.println("signal from ACL :"+line);
     
      // The status comes on the line right after the first line longer than 50 characters.
      String status= dis2.readLine();
      if (status == null)
        throw new EOFException("ACL closed the connection");

      // Only a status beginning with 1111 counts as ready; any other text is reported and gives
      // -1.
      if (status.startsWith("1111"))
      {
        sig = 1;
        System.out.println("\n 1111 is received");
      }
      else
      {
        sig = -1;
        System.out.println("Error report from ACL : "+status);
      }
    }
    catch (IOException e)
    {
      System.out.println("Error when receive information from ACL: "+e);
      sig = -1;
    }
    return sig;
  }




  public  void close_sock()
  {
    try
    {
      channel.close();
      serv.close();
    }
    catch (IOException e)
    {
      System.out.println(e);
    }
  }
}
