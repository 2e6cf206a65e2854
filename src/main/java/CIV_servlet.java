import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class CIV_servlet extends GenericServlet
{
   public static  ServerSocket listen_socket =null;
   public static  Socket client;
   public static  int port = 16005;
   public static  DataInputStream in_stream = null;
   int buf_size = 100;
   static PrintWriter out = null;
   
   FileOutputStream f_out;
   PrintStream ff1;


   public static int NUM_AC=4;              // the largest posible number of ac
   public static int NUM_RADAR=10;          // the largest posible number of radar
   public static int NUM_AIRBASE=2;         // the largest posible number of airbase
   public static int SpeedTimer = 1000;     // Time interval between each 2 display
   public static double maxrange = 100000;    // the max engagement range of airbase
   public static double minelevation=-90;   // the minimimum engagement elevation
   public static double [][] radar_loc = {
                    {-73.360,  45.300, 0},
                    {-73.770,  40.630, 0},
                    {-73.800,  42.740, 0},
                    {-75.480,  43.220, 0},
                    {-76.100,  43.110, 0},};
   public static double [][] airbase_loc = {
                    {-74.570,  39.450, 0},
                    {-70.560,  41.740, 0}};

   public static double [][][] ac_loc = {
     {{-70.55, 41.15, 660,   0 },     // standard version
      {-72.22, 41.09, 660,  515 },    // standard version
      {-72.24, 41.09, 90,   520 },    // standard version
      {-73.92, 40.75, 90,   720 },    // standard version
      {-75.77, 44.05, 1000,1800 }},    // standard version
                // * following numbers enable ac to shoot airbase
     {{-78.  ,    43.80 , 10000,  10 },    // ac to shoot airbase
      {-73.94,  40.66, 10000, 1800 },  // ac to shoot airbase
      {-72.0  ,   40.00  , 10000, 2400 },  // enter the second airbase
      {-   0.0 ,   00.00 ,000000,0000 },
      {-   0.0 ,   00.00 ,000000,0000 },
       },
                // * following numbers enable ac to be shot
     {{-71.02,    42.330, 5000,  5}  ,     // ac to be shot
      {-73.8  ,   42.66,  5000, 1200},     // ac to be shot
      {-78.86,    42.89,  5000, 2600},     // ac to be shot
      {-   0.0 ,   00.00 ,000000,0000 },
      {-   0.0 ,   00.00 ,000000,0000 },
       }};
   public static int [] ac_leg = new int [NUM_AC];

//-------------------------------------------------
//  		Methods
//-------------------------------------------------
    public void service (ServletRequest req, ServletResponse res)
           throws ServletException, IOException
    {
       	System.out.println("In CIV_servlet..");
        // one request at a time has the port; one opened anew takes it from an earlier request
        // still waiting for Display
        if (listen_socket != null) listen_socket.close();
        synchronized (this) {
        out = new PrintWriter(res.getOutputStream());

try
{
        f_out = new FileOutputStream("/tmp/show.log");
        ff1 = new PrintStream(f_out);
}
catch (IOException e)
{
System.out.println ( e );
}

ff1.println("CIV servlet started");
ff1.close();


        System.out.println("CIV app read the initial datus from table...");
        set_socket_connection();
        if (client == null) { out.close(); return; }

        initial_data();

        System.out.println("After Initial Data");
        frame_data();

        close_socket_connection();
 	System.out.println("End of Data!!");
        }


    }  // end of service  


//----------------------------------------------------
//  getServletInfo() describes the servlet
//----------------------------------------------------     
public String getServletInfo ()
{
  return " servlet for getting computation data from Threat_target and Fire_controller modules ";
}

//----------------------------------------------------
//  initial_data() reads the first line from the server
//                 and forwards it to the applet
//----------------------------------------------------    
public void initial_data ()
{
 String msg = null;


  try 
  {
    msg = in_stream.readLine();
  }
  catch (IOException e)
  { System.out.println("Read signal from Server error!");  }

  System.out.println("kimd:// data to be sent to the applet");
  System.out.println(msg);

  out.println(msg);
  out.flush();
    

}  // end of initial data


public void frame_data ()
{
  boolean go = true;
  String msg = null;

  // start display   
  while (go)       // send frame data as long as they are coming from Sever  
  {

       try 
       {
         msg = in_stream.readLine();
       }
       catch (IOException e)
       { System.out.println("Read signal from Server error!"); msg = null; }
     System.out.println("Frame data");
      if( msg ==null )
      {
         go = false;   // stop the loop
         System.out.println(msg);
         msg = "END";
         System.out.println("new : "+msg);
      }

  out.println(msg);
  out.flush();
   
  }  // end of loop

}   //////////////// end of frame_data

public void set_socket_connection ()
{
    client = null;
   // create the server socket to waiting for connection request from Client.
try {
        listen_socket = new ServerSocket(port);
        if (listen_socket == null)
          listen_socket = new ServerSocket(port);
    }
catch (IOException e)
{
System.out.println ( e );
return;
}   
   // read commands from Client  

 System.out.println("\n Server:"+port+" listening...");

    try {
      client = listen_socket.accept();
    }
    catch (IOException e) {
      System.out.println("Exception while listening for connections");
      e.printStackTrace();
      return;
    }

    System.out.println("New connection from : "+client.getInetAddress());

    try {
      in_stream = new DataInputStream( client.getInputStream());
    }
    catch ( java.io.IOException e) {
	System.out.println("IO Error when connect to Socket1");
	e.printStackTrace();
     }
}



public void close_socket_connection ()
{
    // close the sockets
System.out.println("close the socket connection");
   try
    {
      in_stream.close();
      client.close();
      listen_socket.close();
      out.close();
    } 
    catch(Exception e)
    {
 	System.out.println(e);
    }

}


}   // end of CIV_servlet
