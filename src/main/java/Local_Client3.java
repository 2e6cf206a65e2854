/*
 * Runs one task's local side of a distributed application. It reads the task's channel rows (CIT)
 * and machine rows (ACT) from database tables named after the user and application IDs, writes a
 * process-group file under /tmp, launches the task's program, and relays control messages between
 * that program and a server. work() fixes the call order: connect to the server, load CIT then
 * ACT, write the group file, wrap the server streams, open the listening port, launch and talk to
 * the program, then close everything. Each message to the program is the header from set_header
 * plus an 8-digit zero-padded total length, followed by a newline-separated body that starts with
 * a 4-digit code. Incoming lines longer than 50 characters are decoded by DVM_header_check into
 * codes that drive the loop in Lcvm_dvm_communication, and a /tmp stop file is checked between
 * steps.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;

  /**
   * One instance serves one task id; all arrays and streams below are filled in the order work()
   * calls its steps, so a method used out of that order finds nulls.
   */
  public class Local_Client3
  {
     /**
      * Connection to the server, opened by Connect_Server; sin and sout are wrapped around it only
      * in Read_Server_Info.
      */
     Socket cvmSocket;
     DataInputStream sin;
     PrintStream sout;

     String 	app_id="1";
     String 	DB_IP;
     String 	DB_port;

     /**
      * Row count reported by the CIT table; it sizes every per-channel array below and bounds the
      * send loop in send_CIT.
      */
     int 	channel_no;
     int 	mytsk_id;
     /**
      * MachineNum from this task's ACT row; it sizes host and path_file and the number of lines in
      * the group file.
      */
     int 	machines;

     /**
      * Parallel arrays of this task's ACT rows in result order; index 0 supplies the launched
      * program's path and myhostname.
      */
     String[] 	host;
     String[] 	path_file;

     
     //constructor
     public Local_Client3(String servnm,String port_srv,String userID, String appID,String taskid,String DVM_port,String DB_IP,String DB_port)
        {
           //information from the server!!
           server_name = servnm;
    
           
           // parseInt throws NumberFormatException for a non-numeric port or task id, so
           // construction fails before anything is printed.
           port = Integer.parseInt(port_srv);
           user_ID =userID;
           App_ID = appID;
           mytsk_id = Integer.parseInt(taskid);
           this.DVM_port = DVM_port;
           this.DB_IP = DB_IP;
           this.DB_port = DB_port;
           
           System.out.println("====Information from server for task "+mytsk_id+"====");
           System.out.println(" server : " + server_name+" port:"+port);
           System.out.println(" user_ID : " + user_ID);
           System.out.println(" app_ID : " + App_ID);
           System.out.println(" DVM_port : " + this.DVM_port);
           System.out.println(" DB_IP : " + DB_IP);
           System.out.println(" DB_Port : " + DB_port);
           System.out.println("================ for task "+mytsk_id+"===============");
        }
    

     
     /**
      * Static, so a second instance constructed in the same JVM overwrites the server name and
      * port seen by every instance.
      */
     static String 	server_name = null;
     static int 	port;
     String 	DVM_port;
     
     /**
      * Parallel arrays indexed by CIT row k: s_ fields describe the source end of a channel and d_
      * fields the destination end.
      */
     String[] 	tasknm;          
     String[] 	datatyp;             
     String[] 	s_IP;                
     String[] 	d_IP;                
     String[] 	s_pid;          
     String[] 	d_pid;         
     String[] 	s_port;         
     String[] 	d_port;               
     String[] 	s_tkid;                  
     String[] 	d_tkid;                      
     String[] 	s_sock;              
     String[] 	d_sock;              
     
     String 	mytaskname;
     String 	myhostname;
     
     
     String[] 	s_data_rep;
     String[] 	d_data_rep;  

     /**
      * Path of the group file written by set_procgroup and passed to the program after -p4pg.
      */
     String 	Result_Path;
  
  
     //***************   For  DVM  *******************
  
     InetAddress    	local_addr;
 
     /**
      * Launched program; destroyed on a stop request and awaited in close_socket.
      */
     Process       	app_dvm;
     String 	DVM_proc_id;     
     /**
      * Listening socket on DVM_port; channel is the single connection accepted from the launched
      * program, and read_in/write_out wrap it.
      */
     ServerSocket       serv;    
     Socket         	channel;
     String         	header_to_DVM;
     DataInputStream    read_in; 
     PrintStream        write_out;   
   
     String 	user_ID;
     String 	App_ID;
     String 	DVM_pid;
 
     /**
      * Filled by recv_time and handed to update_time in case 3 of the message loop.
      */
     String 	time_unit;
     String 	exc_time;
    
     //check the stop file of the application, returns -1 if it asks to stop
     public int check_stop()
     {
       FileInputStream f=null;
       // The path has no task id, so every task of the same user and application reads the same
       // stop file.
       String filenm="/tmp/stop_"+user_ID+"_"+App_ID+"_vdce";
       
       try 
        {
   	   f=new FileInputStream(filenm);
        }
       catch(FileNotFoundException e)
          {
	     System.out.println(e);
   	  }
       // A missing file leaves f null and means no stop request, so 0 is returned.
       if(f==null)
          return 0;
   	  
       try
          {
    	     // Only the first byte is inspected: 'S' means stop; any other byte, or -1 from an
    	     // empty file, means keep going.
    	     if(f.read()=='S')  //stop
    	     {
   	        System.out.println("*****STOP**** signals recieved by Local-CVM...");
   		return -1;
               }
    	     f.close();
          }
       catch(IOException e)
           {
   	     System.out.println(e);
           }
      
      return 0;
     
     }
     
     public int check_stop_DVM()
     {
       FileInputStream f_dvm =null;
       // Same file and same test as check_stop; this variant is the one Lcvm_dvm_communication
       // polls around each step with the program.
       String filenm_dvm="/tmp/stop_"+user_ID+"_"+App_ID+"_vdce";
       
       try 
        {
   	   f_dvm =new FileInputStream(filenm_dvm);
        }
       catch(FileNotFoundException e)
          {
	     System.out.println(e);
   	  }
       if(f_dvm==null)
          return 0;
   	  
       try
          {
    	     if(f_dvm.read()=='S')  //stop
    	     {
   	        System.out.println("sending 'stop' signals to DVM...");
               
   		return -1;
               }
    	     f_dvm.close();
          }
       catch(IOException e)
           {
   	     System.out.println(e);
           }
      
      return 0;
     
     }// check stop DVM 



     //runs the whole local CVM sequence for this task
     public int work()
      {
        // Its return value is ignored, so a failed log write does not stop the run.
        Startup_Check();
      
        if (Connect_Server(port) == -1)
           return -1;
        // Read_CIT must come before send_CIT, and Read_ACT before set_procgroup, which reads
        // path_file[0] and host.
        Read_CIT();
        Read_ACT();
        set_procgroup();
         
        // Must run before anything calls send_SCVM_cmplt or send_SCVM_fault, since both write to
        // sout.
        Read_Server_Info();    
     
       // Opens the port before the program is launched, so the program can connect back on
       // DVM_port.
       set_socket_DVM();
       // Its result is ignored; work returns 0 whether the program finished, was stopped or
       // faulted.
       Start_DVM_APP();
       // Also blocks until the launched program exits, via waitFor.
       close_socket();     
        
      return 0;  
      }    



     //startup
     public int Startup_Check()
     {
       System.out.println("\n Startup_Check for task "+mytsk_id+" is called!");
       try
      {
         // Written in the working directory, one file per task, e.g. triggerLCVM.log_4 for task 4.
         FileOutputStream f = new FileOutputStream( "triggerLCVM.log_"+mytsk_id);
         PrintStream p = new PrintStream (f);
      
         p.println("Local CVM has been triggered!");
       
         p.println("Local invoked! \n");
         p.close();
      } 
    catch (IOException e)
    {
      return -1;
    }
    return  1;
    }
    

     //To connect to the server
     public int Connect_Server(int port)
    {
     System.out.println("\n Connection_Server() is called.");
    
    
     try {
      // Any IOException here, including UnknownHostException from the host lookup or a refused
      // connection, returns -1 and work stops before touching the database.
      local_addr=InetAddress.getLocalHost(); 
     
       // Uses the static server_name and the port argument, which work passes from the static
       // field.
       cvmSocket = new Socket (server_name, port);

       System.out.println("======= task "+mytsk_id+" connect to server : =========");
       System.out.println(server_name+" "+port);
       System.out.println(""+cvmSocket.getInetAddress()+","+cvmSocket.getPort());
       System.out.println("From:"+InetAddress.getLocalHost().toString());
       System.out.println("====================================");  
          
     }
    catch (IOException e)
    {     
      System.out.println("exception in logging to file");
      e.printStackTrace();
      return -1;
    }
    return 1; 
    }


  //To read information from the server
  public void Read_Server_Info()
  {
     System.out.println("\n Read_Server_Info() is called . ");
      
      try
     {  
	// sin is read once for the server's "ready" reply; sout carries "finish", "complete" and
	// "fault" lines.
	sin = new DataInputStream (cvmSocket.getInputStream());
	sout = new PrintStream(cvmSocket.getOutputStream());
    } 
    catch (IOException e)
    {      System.out.println("IO Error");
	e.printStackTrace();
    }
  }      

    //Read From CIT.table
   public void Read_CIT()
   { 
      ResultSet res = null;//DB
    
      //  read the number of channels
       DBacc_SOLARIS db = new DBacc_SOLARIS("jdbc:msql://" + DB_IP +":"+DB_port+ "/VDCE_TABLES");
      // TotalChannel from the last row wins; with no rows channel_no keeps its prior value (0 on a
      // fresh object) and every array is empty.
      res = db.query("SELECT TotalChannel FROM CIT_"+user_ID+"_"+App_ID);


      try {
             while (res.next()) {
           	channel_no =Integer.parseInt( res.getString(1));      
        }
      } 
      catch (SQLException e) {
       db.end();
       System.out.println("execption in sql query for Channel# ");
       e.printStackTrace(); 
      }
     
      db.end();
      System.out.print("channel_no : ");
      System.out.println(channel_no);
    
      // All fourteen arrays share length channel_no so that one index k addresses one channel row
      // in each.
      tasknm     = new String[channel_no];
      datatyp    = new String[channel_no];  
      s_IP       = new String[channel_no];
      d_IP       = new String[channel_no];
      s_pid      = new String[channel_no];
      d_pid      = new String[channel_no];
      s_port     = new String[channel_no];
      d_port     = new String[channel_no];
      s_tkid     = new String[channel_no];
      d_tkid     = new String[channel_no];
      s_sock     = new String[channel_no];
      d_sock     = new String[channel_no];

      s_data_rep = new String[channel_no];	  
      d_data_rep = new String[channel_no];	  

       DBacc_SOLARIS db2 = new DBacc_SOLARIS("jdbc:msql://" + DB_IP +":"+DB_port+ "/VDCE_TABLES");
      // Fourteen columns read by position below; send_CIT later writes them in a different order,
      // with s_data_rep placed right after s_sock.
      res = db2.query("SELECT variable_name,variable_type,source_IP,source_PortNo,source_LPort,source_TaskNo,source_socket,dest_IP,dest_PortNo,dest_LPort,dest_TaskNo,dest_socket, source_data_rep, dest_data_rep FROM CIT_"+user_ID+"_"+App_ID);
      
      
      try {
        // The second query must return no more rows than TotalChannel reported, or k runs past the
        // arrays; that exception is not caught here.
        int k = 0;
       
 	   while (res.next()) {//data from CIT table

           	tasknm[k]     = res.getString(1);
           	datatyp[k]    = res.getString(2);
           	s_IP[k]       = res.getString(3);
          
           	s_pid[k]      = res.getString(4);
           	s_port[k]     = res.getString(5);
           	s_tkid[k]     = res.getString(6);
	   		s_sock[k]     = res.getString(7);
           	d_IP[k]       = res.getString(8);
           	d_pid[k]      = res.getString(9);
	   		d_port[k]     = res.getString(10);
           	d_tkid[k]     = res.getString(11);
           	d_sock[k]     = res.getString(12);
          
	   		s_data_rep[k] = res.getString(13);
	   		d_data_rep[k] = res.getString(14);
	   
	   		k++;
        }
      } 
      catch (SQLException e) {
       db2.end();
       System.out.println("execption in sql query for CIT ");
       e.printStackTrace(); 
      }

       db2.end();
    } // Read CIT
    

  // Read From ACT.table
   public void Read_ACT()
   {
      ResultSet res = null;//DB
    
      //  read the number of machines
      DBacc_SOLARIS db = new DBacc_SOLARIS("jdbc:msql://" + DB_IP +":"+DB_port+ "/VDCE_TABLES");
      // Filtered to this task, so one row is expected.
      res = db.query("SELECT TaskNo,MachineNum,ModuleID FROM ACT_"+user_ID+"_"+App_ID+" where TaskNo = "+mytsk_id);
      System.out.print("mytsk_id : ");
      System.out.println(mytsk_id);




      try 
       {
        // Assumes a row exists for mytsk_id; MachineNum sets how many host/file pairs follow and
        // ModuleID becomes mytaskname, used in fault reports.
        res.next();
   		Integer.parseInt(res.getString(1));
   		machines  = Integer.parseInt(res.getString(2));
	  	mytaskname = res.getString(3);
      } 
      catch (SQLException e) {
       db.end();
       System.out.println("execption in sql query for machine# ");
       e.printStackTrace(); 
      }
      db.end();
      System.out.print("machines : ");
      System.out.println(machines);
      //  read the host names and file path
      host      = new String[machines];
      path_file = new String[machines];
      DBacc_SOLARIS db2 = new DBacc_SOLARIS("jdbc:msql://" + DB_IP +":"+DB_port+ "/VDCE_TABLES");
      // Fetches every task's rows and filters by TaskNo in the loop below; the matches fill host
      // and path_file in result order.
      res = db2.query("SELECT TaskNo,MachineHostname,FileName FROM ACT_"+user_ID+"_"+App_ID);
      try 
      {
        int k = 0;
       while ((res.next())) 
       {//rows of this task only
          // At most machines rows may match, since host and path_file were sized from MachineNum.
          if(Integer.parseInt(res.getString(1)) == mytsk_id )
          {	
        	  host[k]      = res.getString(2);
        	  path_file[k] = res.getString(3);
        	  k++;
            
          }
       }
       
      } 
    
      catch (SQLException e) {
       db2.end();
       System.out.println("execption in sql query for machine# ");
       e.printStackTrace(); 
      }
      
      // Needs at least one matching row; myhostname appears in fault messages to the server.
      myhostname = host[0];
      
      db2.end();
    
   }
  
 
     //set up the path for the tmp file which is used by p4pg procedure
     public void set_procgroup()
     {
      
       // Built up as /tmp/PG_, an optional category segment, then user_app_task.
       Result_Path = "/tmp/PG_";
       
       System.out.println("path_file 0 is "+path_file[0]);

       // The three endings cannot both match, so at most one segment is added; e.g. path_file[0]
       // "/x/LU", user "u1", app "3", task 2 gives /tmp/PG_LU_u1_3_2, and a path with none of the
       // endings gives /tmp/PG_u1_3_2.
       if (path_file[0].endsWith("INV"))
       {
          Result_Path = Result_Path.concat("INV_");
       }
       if (path_file[0].endsWith("MULT"))
       {
          Result_Path = Result_Path.concat("MULT_");
       }
       if (path_file[0].endsWith("LU"))
       {
          Result_Path = Result_Path.concat("LU_");
       }
       //finish setting application category for Result_path
 
       Result_Path = Result_Path.concat(user_ID+"_"+App_ID+"_");
       Result_Path = Result_Path.concat(Integer.toString(mytsk_id));
       System.out.println("result path for task#"+mytsk_id+" :"+Result_Path);
		
       try 
       {
        FileOutputStream f = new FileOutputStream(Result_Path);
        PrintStream p = new PrintStream (f);
        // First line "local 0", then one line per machine: the host, then a tab, space, "1", space
        // and tab, then the program path.
        p.println("local 0");
        for(int i=0;i<machines;i++)
        {
	      p.println(host[i]+"\t 1 \t"+path_file[i]);     
        }
       p.close();
       } 
      catch (IOException e)
      {
       System.out.println("IO Error");
       e.printStackTrace();
      }       
       
     
    }
    
    
    //set up the socket for receiving information from DVM
    public void set_socket_DVM()
    {
       try
       {
	  // On failure serv stays null, which Start_DVM_APP turns into a fault report instead of a
	  // launch.
	  serv = new ServerSocket(Integer.parseInt(DVM_port));
          System.out.println("\n local cvm to DVM server for task# "+mytsk_id+" socket set up!");
       }
       catch (IOException e)
       {
         System.out.println("\n A fault has been detected from Task(ADS) id "+mytsk_id);
    	 System.out.println("Exception when create server socket from local_cvm to DVM."+e);
       }
    }
   
    //set up the header that is used for messages to DVM
    public void set_header()
    {
       int iip;
       char[] address;
       header_to_DVM = null;
       String temp   = null;
 
       System.out.println("======Header for task# "+mytsk_id+" : ======");
       // Fixed fields total 26 characters before the task id is appended.
       header_to_DVM = "VDCE";
       System.out.println(header_to_DVM);
       header_to_DVM = header_to_DVM.concat("4000");
       System.out.println(header_to_DVM);
       header_to_DVM = header_to_DVM.concat("0000000000");
       System.out.println(header_to_DVM);
       header_to_DVM = header_to_DVM.concat("0001");
       System.out.println(header_to_DVM);
       header_to_DVM = header_to_DVM.concat("0001");
       System.out.println(header_to_DVM);


       //task id padded to 3 digits
       for(iip=1;iip<=3-Integer.toString(mytsk_id).length();iip++)
       {
         header_to_DVM = header_to_DVM.concat("0");
       }
       header_to_DVM = header_to_DVM.concat(Integer.toString(mytsk_id));
       System.out.println(header_to_DVM);

       try 
       {
         address=InetAddress.getLocalHost().toString().toCharArray();
       } 
       catch(UnknownHostException e) 
       {
          System.out.println("Error when get the local address in local CVM: "+e);
       }
        
       //fixed address and DVM port, padded with '*' to 21 chars

       temp = "203.0.113.76.".concat(DVM_port);
       // The fixed prefix is 13 characters, so DVM_port "5000" makes temp 17 long and the loop
       // adds four '*'; with an id of up to three digits the header is 29 + 21 = 50 characters,
       // and a temp already over 21 gets no padding.
       header_to_DVM = header_to_DVM.concat(temp);
       for(iip=temp.length();iip<21;iip++)
       {
          header_to_DVM = header_to_DVM.concat("*");
       } 
       System.out.println(header_to_DVM);
       System.out.println("=====Header for task "+mytsk_id+ " end ======");
    }

    
    
    //send CIT table for this task to its DVM
    public void send_CIT()
    {
	int i;
              
        try 
        {
           // Streams over the program's accepted connection; later recv_ and send_ methods reuse
           // them, so send_CIT must run first.
           read_in  = new DataInputStream(channel.getInputStream());
           write_out= new PrintStream(channel.getOutputStream());
           int j,totallength,len1,len2;
           String CIT_header = header_to_DVM;

           System.out.println("Local_cvm"+mytsk_id+" starts to send informaiton to DVM");
	   
	  
           //set up CIT's data and data length
           for(j=0; j<channel_no;j++)
	   { 
              // Each channel row is sent as its own message, starting again from the bare header.
              CIT_header = header_to_DVM;
              totallength = 0;
              totallength = user_ID.length()+App_ID.length()+2;
     
		// Counts the whole message: 48+10 = 58 covers the 50-character header plus 8 length
		// digits, 5 covers "0001\n", and the +2 and +13 count the newlines after user, app and the
		// first 13 of the 14 fields (the last has none).
		totallength = totallength +48+10+5+tasknm[j].length();
   	      totallength = totallength +datatyp[j].length();
              totallength = totallength +s_IP[j].length();
              totallength = totallength +s_pid[j].length();
              totallength = totallength +s_port[j].length();
              totallength = totallength +s_tkid[j].length();
              totallength = totallength +s_sock[j].length();
              totallength = totallength +d_IP[j].length();
              totallength = totallength +d_pid[j].length();
              totallength = totallength +d_port[j].length();
              totallength = totallength +d_tkid[j].length();
              totallength = totallength +d_sock[j].length();
              totallength = totallength +s_data_rep[j].length();
              totallength = totallength +d_data_rep[j].length();
	      totallength = totallength +13;

              // Zero-padding to 8 digits: a totallength of 215 has 3 digits, len1 becomes 5, and
              // the header gains "00000215".
              len1 = Integer.toString(totallength).length();
              System.out.println("data length of CIT information for task "+mytsk_id+" : ");
	      System.out.println(totallength);

              //pad the data length to 8 digits
              len1 = 8 - len1;
              String s;
              // A length of exactly 8 digits is appended unchanged.
              if(len1 != 0)
              {
                 s=CIT_header.concat("0");
                 CIT_header = s;
                  for(i=1; i<len1; i++)
             	  {
                         s = CIT_header.concat("0");
                         CIT_header = s;
           	  }
           	  s= CIT_header.concat(Integer.toString(totallength));
     	          CIT_header = s;
              }                              
              else 
              {
   	 	 s= CIT_header.concat(Integer.toString(totallength));
                 CIT_header = s;
              }            
	      System.out.println("header of CIT data:");
              System.out.println( CIT_header );
	      // Header and body are written as two prints; the flush at the end of each loop pass
	      // sends one complete channel message.
	      write_out.print(CIT_header);
              // Body: code "0001", user, app, then the channel fields, newline-separated.
              s="0001\n".concat(user_ID+"\n");
              CIT_header = s;
              s=CIT_header.concat(App_ID+"\n");
              CIT_header = s;
	       s=CIT_header.concat(tasknm[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(datatyp[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(s_IP[j]+"\n");  
              CIT_header = s;
              s=CIT_header.concat(s_pid[j]+"\n"); 
              CIT_header = s;
              s=CIT_header.concat(s_port[j]+"\n"); 
              CIT_header = s;
	       s=CIT_header.concat(s_tkid[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(s_sock[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(s_data_rep[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_IP[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_pid[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_port[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_tkid[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_sock[j]+"\n");
              CIT_header = s;
              s=CIT_header.concat(d_data_rep[j]);
              CIT_header = s;
              write_out.print(CIT_header);
		
	      System.out.println("CIT table sent to DVM:");
	      System.out.print("0001 ");
	      System.out.print(user_ID+" ");
	      System.out.print(App_ID+" ");
	      System.out.print(tasknm[j]+" ");
	      System.out.print(datatyp[j]+" ");
	      System.out.print(s_IP[j]+" ");
	      System.out.print(s_pid[j]+" ");
	      System.out.print(s_port[j]+" ");
	      System.out.print(s_tkid[j]+" ");
	      System.out.print(s_sock[j]+" ");
	      System.out.print(s_data_rep[j]+" ");
	      System.out.print(d_IP[j]+" ");
	      System.out.print(d_pid[j]+" ");
	      System.out.print(d_port[j]+" ");
	      System.out.print(d_tkid[j]+" ");
	      System.out.println(d_sock[j]+" ");
	      System.out.print(d_data_rep[j]);
		
	       // Flushing per row keeps messages in channel order on the wire.
	       write_out.flush();
           }
    	  
        }
        catch (Exception e) {System.out.println(e);}
    
     write_out.flush();
       
    }

    
    
    //receive ACK from DVM
    public void recv_ACK()
    {
      String currentLine = null;
            
      int num_data;
            
      try
      {
         // First line is a count of following lines; the last of them is kept as DVM_pid, so a
         // count of 0 leaves it null.
         num_data=Integer.parseInt(read_in.readLine());
         System.out.println("Number of datus:"+num_data);
               
         for(int i=1;i<=num_data;i++)
         {
           currentLine = read_in.readLine();
           System.out.println(currentLine);
         }

      }
      catch (IOException e) 
      {
         System.out.println("Error when receive information from DVM: "+e);
      }
      DVM_pid  = currentLine; 
      System.out.println("DVM pid: "+ DVM_pid);
    }

    

    //send ACTIVATION to DVM
    public void send_ACTIVATION()
    {
 	
	int i;
        //send activation to DVM
        System.out.println("Local_CVM send activation to DVM");
	int totallength,len1;
  
       String CIT_header = header_to_DVM;
       try 
       {
          totallength = 0;
          // 58 for header and length digits plus 5 for "0003\n" make 63; e.g. user "u1", app "3",
          // task 7: 2+1+2+63+1 = 69, sent as "00000069".
          totallength = user_ID.length()+App_ID.length()+2;
     
          totallength = totallength +63;
   	  totallength = totallength +Integer.toString(mytsk_id).length();

	  len1 = Integer.toString(totallength).length();

          len1 = 8 - len1;
          String s;
	  // Unlike send_CIT, only a positive pad count adds zeros.
	  if(len1 >0)
	  {
    	      s= CIT_header.concat("0");
	      CIT_header = s;
              for(i=1; i<len1; i++)
              {
                 s = CIT_header.concat("0");
                 CIT_header = s;
              }//forloop 
 	      s = CIT_header.concat(Integer.toString(totallength));
	      CIT_header =s;
	      						
  	  }
	  else
	  {
   	      s= CIT_header.concat(Integer.toString(totallength));
              CIT_header = s;
      	  }//if end
       
    	  write_out.print(CIT_header);
          // Kept only so the log below can show the padded header.
          String act_header = CIT_header;

          // Body: code "0003", user, app and the task id with no trailing newline.
          s="0003\n".concat(user_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(App_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(Integer.toString(mytsk_id));
          CIT_header = s;
          write_out.print(CIT_header);
         
          System.out.println(act_header);  
          System.out.println("0003");
          System.out.println(user_ID);  
          System.out.println(App_ID);  
          System.out.println(Integer.toString(mytsk_id));
 
      }	
      catch (Exception e) 
      {System.out.println(e);}

           write_out.flush();
    }    

    
    //receive the send/recv information and the process id from DVM
     public void recv_dvm_comm()
     {
        int num_data;
        String currentLine;
        try 
        { 
          currentLine = null;
          // Reads the count and that many lines, which are only logged, then one extra line beyond
          // the count stored as DVM_proc_id.
          num_data = Integer.parseInt(read_in.readLine());
          System.out.println("Number of datus:"+num_data);
          int i; 
          for(i=1;i<=num_data;i++)
          {
            currentLine = read_in.readLine();
            System.out.println(currentLine);
          }
          DVM_proc_id = read_in.readLine();
        }
        catch(IOException e) 
        {
	  System.out.println("Error when receive information from DVM: "+e);
        }
    }   
    
    
    //receive time
    public void recv_time()
    {
        String currentLine = null;
        int i,num_data;    
        System.out.println("Waiting for time information for task "+mytsk_id+"...");
   	try 
        {  
          // After the count line exactly three lines are skipped whatever the count says, then the
          // unit line and the time line are read.
          num_data=Integer.parseInt(read_in.readLine());
          System.out.println("number of data:"+num_data);         
          for(i=1;i<=3;i++)
          { 
    	     System.out.println(read_in.readLine());
          } 
          time_unit = read_in.readLine().toString();
          exc_time  = read_in.readLine().toString();
          
          System.out.println("time:"+exc_time+" unit:"+time_unit);
          System.out.println("length of time_unit,exc_time:"+time_unit.length()+","+exc_time.length());
        }
        
        catch(IOException e) 
        {
	  System.out.println("Error when receive time from DVM for task "+mytsk_id+": "+e);
        }
        
        try
              {
        	  // One file per task in the working directory, e.g. time_tsk7, holding the execution
        	  // time string.
        	  FileOutputStream f = new FileOutputStream( "time_tsk"+mytsk_id);
        	  PrintStream p = new PrintStream (f);
        	  p.println("execution time: "+exc_time+"\n");
        	  p.close();
              } 
        catch (IOException e)
              {
        	  System.out.println("Error:"+e);
               }
        
      }   
    
    
     //send confirmation
     public void send_confm()
     {
        int i;
                  
	//send time confirmation to DVM
        System.out.println("Local_CVM send time_confirmation to DVM for task # "+mytsk_id+"...");
	int j,totallength,len1,len2;
	String CIT_header = header_to_DVM;
        try 
        {
           totallength = 0;
           // Same total as send_ACTIVATION written another way: 58 for header and length digits, 5
           // for the code line "0301\n" and 2 for the newlines after user and app.
           totallength = 58+user_ID.length()+App_ID.length()+5+2;
   	   totallength = totallength +Integer.toString(mytsk_id).length();

    
	   len1 = Integer.toString(totallength).length();

           len1 = 8 - len1;
           //add 0 to complete header length
           String s;
           if(len1 >0)
           {
   	       s= CIT_header.concat("0");
               CIT_header = s;
               for(i=1; i<len1; i++)
               {
                  s = CIT_header.concat("0");
                  CIT_header = s;
               }//forloop 
 	       s = CIT_header.concat(Integer.toString(totallength));
               CIT_header =s;
           }
           else
           {
              s= CIT_header.concat(Integer.toString(totallength));
              CIT_header = s;
           }//if end
           //completed header length!

           write_out.print(CIT_header);
             
           // Body: code "0301", user, app and task id.
           s="0301\n".concat(user_ID+"\n");
           CIT_header = s;
           s=CIT_header.concat(App_ID+"\n");
           CIT_header = s;
           s=CIT_header.concat(Integer.toString(mytsk_id));
           CIT_header = s;
           write_out.print(CIT_header);
       }	
       catch (Exception e) 
       {System.out.println(e);}
       write_out.flush();
    }      
    
    
      //receive "completed" from DVM
      public void recv_cmplt()
      {
    	    String currentLine;
    	    int num_data;
        try 
        {
    	   currentLine = null;
    	   // Reads the count and that many lines; they are only logged.
    	   num_data    = Integer.parseInt(read_in.readLine());
    	   System.out.println("number of datus:"+num_data);
    		
    	   int ii; 
    	   for(ii=1;ii<=num_data;ii++)
    	   {
    	      currentLine = read_in.readLine();
    	      System.out.println(currentLine);
           } 
        }
        catch(IOException e) 
        {
      	   System.out.println("Error when receive information from DVM: "+e);
        }
    }   

    
    //send complete
    public void send_cmplt()
    {
        int i;      
        System.out.println("Local_CVM send completion to DVM for task # "+mytsk_id+"...");
	int j,totallength,len1,len2;
  
        String CIT_header = header_to_DVM;
        try 
        {
          totallength = 0;
          // Same length rule as send_confm; with user "u1", app "3", task 7 the field is again
          // "00000069".
          totallength = 58+user_ID.length()+App_ID.length()+5+2;
   	  totallength = totallength +Integer.toString(mytsk_id).length();
      
          len1 = Integer.toString(totallength).length();

         len1 = 8 - len1;
         //add 0 to complete header length
         String s;
         if(len1 >0)
         {
   	      s= CIT_header.concat("0");
              CIT_header = s;
              for(i=1; i<len1; i++)
              {
                 s = CIT_header.concat("0");
                 CIT_header = s;
              }//forloop 
 	       s = CIT_header.concat(Integer.toString(totallength));
               CIT_header =s;
         }
         else
         {
              s= CIT_header.concat(Integer.toString(totallength));
              CIT_header = s;
         }//if end
          //completed header length!

          write_out.print(CIT_header);
             
          // Body: code "0009", user, app and task id.
          s="0009\n".concat(user_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(App_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(Integer.toString(mytsk_id));
          CIT_header = s;
          write_out.print(CIT_header);
       }	
       catch (Exception e) 
       {System.out.println(e);}
       write_out.flush();
    }

    
    //send "stop" to its DVM
    public void send_stop()
    {
        int i;      
        System.out.println("Local_CVM send 'stop' signal to DVM for task # "+mytsk_id+"...");
	int j,totallength,len1,len2;
  
        String CIT_header = header_to_DVM;
        try 
        {
          totallength = 0;
          // Same length rule as send_confm and send_cmplt.
          totallength = 58+user_ID.length()+App_ID.length()+5+2;
   	  totallength = totallength +Integer.toString(mytsk_id).length();

          len1 = Integer.toString(totallength).length();

         len1 = 8 - len1;
         //add 0 to complete header length
         String s;
         if(len1 >0)
         {
   	      s= CIT_header.concat("0");
              CIT_header = s;
              for(i=1; i<len1; i++)
              {
                 s = CIT_header.concat("0");
                 CIT_header = s;
              }//forloop 
 	       s = CIT_header.concat(Integer.toString(totallength));
               CIT_header =s;
         }
         else
         {
              s= CIT_header.concat(Integer.toString(totallength));
              CIT_header = s;
         }//if end

          //completed header length!
          write_out.print(CIT_header);
             
          // Body: code "0005", user, app and task id.
          s="0005\n".concat(user_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(App_ID+"\n");
          CIT_header = s;
          s=CIT_header.concat(Integer.toString(mytsk_id));
          CIT_header = s;
          write_out.print(CIT_header);
       }	
       catch (Exception e) 
       {System.out.println(e);}
       write_out.flush();
    }

    
    //receive 'stop' ACK from DVM
    public void stop_ACK()
    {
       String currentLine;
       int num_data;
      
       try 
       { 
         currentLine = null;
         // Reads the count and that many lines of the stop reply, logging each.
         num_data    = Integer.parseInt(read_in.readLine());
         System.out.println("number of datus:"+num_data);
         int ii; 
              
         for(ii=1;ii<=num_data;ii++)
         {
            currentLine = read_in.readLine();
            System.out.println(currentLine);
          } 
      }
      catch(IOException e) 
      {
            System.out.println("Error when receive 'stop' ACK from DVM: "+e);
      }
     
       
   }  


    // header check for DVM signals
   public int DVM_header_check()
   {

        // 0 means no recognised signal and is also what a fault returns.
        int code=0;
        int flag=0;
        String dvm_signal = null;
        System.out.println("waiting for DVM signals...");
        try 
       {
           //skip lines until a header-sized signal arrives
           while (true)
           {
              try 
              {
                 // readLine returns null at end of stream; that null is caught at
                 // dvm_signal.length() below, which reports a fault to the server and ends the
                 // wait.
                 dvm_signal =read_in.readLine();
              }
              catch (NullPointerException e) 
              {
                 System.out.println("\n Task( "+mytsk_id+ ")'s fault has been detected at read_in.readLine()\n");
                 send_SCVM_fault();
                 flag=1;
                 break;
              }
              try 
              {
                 // Lines of 50 characters or fewer are discarded and the loop reads on.
                 if (dvm_signal.length() > 50)
                 {
                    System.out.println(" signal from DVM from task "+mytsk_id+" is received: "+dvm_signal); 
                    break;
                 }
              }
              catch (NullPointerException e) 
              {
                 System.out.println("\n Task( "+mytsk_id+ ")'s fault has been detected at dvm_signal.length()\n");
                 send_SCVM_fault();
                 flag=1;
                 break;
              }
           }

        }
	
        catch(IOException e) 
        {
            System.out.println("Error when receive information from DVM: "+e);
            send_SCVM_fault();
            flag=1;
         }
   	 // After a fault flag is 1 and code stays 0, which sends Lcvm_dvm_communication out of its
   	 // loop through the default branch.
   	 if (flag==0)

       {
          System.out.println("command code : "+dvm_signal.substring(dvm_signal.length()-4,dvm_signal.length()));
        
          // The line must start with "VDCE5000"; its last four characters then select the code:
          // "0002" gives 1, "0012" gives 2, "0201" gives 3, "0009" gives 9, anything else leaves
          // 0.
          if (dvm_signal.substring(0,4).equals("VDCE") &&           
              dvm_signal.substring(4,8).equals("5000"))
          {
             if (dvm_signal.substring(dvm_signal.length()-4,dvm_signal.length()).equals("0002"))
             {
               code = 1;
             }
             else if (dvm_signal.substring(dvm_signal.length()-4,dvm_signal.length()).equals("0012"))
             {
               code = 2;
             }
             else if (dvm_signal.substring(dvm_signal.length()-4,dvm_signal.length()).equals("0201"))
             {
               code = 3;
             }
             else if (dvm_signal.substring(dvm_signal.length()-4,dvm_signal.length()).equals("0009"))
             {
               code = 9;
             }
          }
          System.out.println("message from DVM : "+code);
       }
       return code;
    }

    
    //Start the DVM application on the machine
   public int Start_DVM_APP()
   {
        // header_to_DVM must exist before send_CIT and the other senders copy it.
        set_header();      
        
        System.out.println("\n Start_DVM_APP() is to be called.");

        if (serv == null)   // no port for the DVM to report on
        {
           // The fault goes to the server and the program is never launched.
           send_SCVM_fault();
           return -1;
        }
        try 
        {
           Integer channel = new Integer(channel_no);
           Integer temp = new Integer(mytsk_id);
           // its output is not read, so it goes nowhere rather than fill a pipe and stop the task
   	   app_dvm=new ProcessBuilder((path_file[0]+" -r "+channel.toString()+" "+DVM_port+" "+user_ID+" "+App_ID+" "+temp.toString()+"  "+"master -p4pg "+" "+Result_Path).split("\\s+")).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
           System.out.println("\n Start_DVM_APP() is called.");
           System.out.println("***************************");
           System.out.println("application path : "+path_file[0]+" -r "+channel.toString()+" "+DVM_port+" "+user_ID+" "+App_ID+" "+temp.toString()+"  "+"master -p4pg "+" "+Result_Path);
           System.out.println("***************************");
       }
       catch(IOException e)
       {
           System.out.println(e);
           send_SCVM_fault();
           return -1;
       }
	
	
       try 
       {
        // Blocks until the launched program connects to DVM_port; serv has no timeout set.
        channel = serv.accept();
        System.out.println("\n local cvm listenning to information from the port "+DVM_port+" ...");
       } 
       catch (IOException e) 
       {
        e.printStackTrace(); 
        System.out.println("fail when listenning to DVM.");
       }

       // Lcvm_dvm_communication returns -1 only on a stop request and 0 otherwise, which this
       // method reports as 1.
       System.out.println("New Connection from DVM for task "+mytsk_id+": "+channel.getInetAddress());
 
	   //call to DVM!
       if (Lcvm_dvm_communication() == -1 )
           return -1;
       else
           return 1;

     }// Start_DVM_APP!!!
   

    //For communication between Local-CVM and DVM
    public int Lcvm_dvm_communication()
    {
       int dvm_run_flag = 1;
       int k_ack=0;
       // Set in case 2 and stopped, if still alive, in cases 3 and 9.
       Thread tt = null;

       System.out.println("\n start to send CIT table...");
       // The CIT rows go out before the first wait for a signal from the program.
       send_CIT();
       while( dvm_run_flag == 1)
       {
         // Each pass handles one signal; the loop ends on completion (9), on an unrecognised line
         // or fault (0), or by return on a stop.
         switch(DVM_header_check())
         {
         case 1:// receive for ACK
                  System.out.println("\n start to receive ACK from DVM ...");
                  recv_ACK();
                  try 
                  {
                    System.out.println("start to send 'finish' signal to server-CVM for task "+mytsk_id);
                    // Replaces sout with a new PrintStream over the same server socket before
                    // sending "finish".
                    sout = new PrintStream(cvmSocket.getOutputStream());
                    sout.println("finish");
                    System.out.println("End of send 'finish' from task "+mytsk_id);

                  } catch (IOException e) {System.out.println(e);}
                  sout.flush();
      	           
                  // response of ready to start activate from the Server-CVM
                  try{
                       String ready;
                       ready=null;
     			      
                       // Blocks for one line from the server; the reply only changes the log, and
                       // activation proceeds whether or not it starts with "ready".
                       ready=sin.readLine();
                       System.out.println("Ready signal from S-CVM : "+ready);
                       if ((ready!=null) && (ready.startsWith("ready")))
                       {
                           System.out.println("Ready to activate applications..");
                       }


                      }
                  catch (IOException e)
                      {
                      System.out.println("Ready signal from S-CVM error!");
                      }

                  System.out.println("\n start to send ACTIVATION ...");
		               
                  // A stop here tells the server "complete", kills the program and returns -1
                  // without sending activation.
                  if (check_stop_DVM ()==-1)
                    { System.out.println("before activate DVM,sigal:stop");
                      send_SCVM_cmplt();
                      if (app_dvm!=null)
                      app_dvm.destroy();
                      return -1;
                    }

                  else 
                     send_ACTIVATION();

                  break;

         case 2:// receive for send_recv from DVM
         	        System.out.println("\n start to receive DVM send_recv information ...");
                
                  // Stop is checked both before and after reading the program's send/recv
                  // information, with the same complete-destroy-return sequence.
                  if (check_stop_DVM ()==-1)
                    { System.out.println("before DVM send-recv,sigal:stop");
                      send_SCVM_cmplt();
                      if (app_dvm!=null)
                      app_dvm.destroy();
                      return -1;
                    }

                else
                  recv_dvm_comm();

                 if (check_stop_DVM ()==-1)
                    { System.out.println("after DVM send-recv,signal:stop");
                      send_SCVM_cmplt();
                      if (app_dvm!=null)
                      app_dvm.destroy();
                      return -1;
                    }
                 // Constructed with this instance so it can reach the stop checks; cases 3 and 9
                 // stop it while it is alive.
                 tt = new check_stop_thread(this);
                 break;

         case 3:// receive for time from DVM
 	          // Time is read before the stop check, so the program's reply is consumed even when a
 	          // stop then follows.
 	          recv_time();
 	         
                  if (check_stop_DVM ()==-1)
                    { System.out.println("before get time data, signal:stop");
                      send_SCVM_cmplt();
                      if (app_dvm!=null)
                      app_dvm.destroy();
                      return -1;
                    }
                 else //check_stop ok. 
   	   { update_time UT = new update_time(time_unit,exc_time,user_ID,App_ID,mytsk_id,DB_IP,DB_port);
   	     // update_time receives the unit, time, IDs and the database address.
   	     UT.work();
   	   }
     
                  if (tt != null)
                    if (tt.isAlive())
                      tt.stop();
                  break;
         case 9:// receive for completed from DVM
                  System.out.println("\n start to receive 'complete' from task "+mytsk_id+"...");
                  // Completion: reads the program's lines, answers with code 0009, tells the
                  // server "complete" and ends the loop.
                  recv_cmplt(); 
                  send_cmplt();
                  send_SCVM_cmplt();
                  dvm_run_flag = 0;
                  if (tt != null)
                  if (tt.isAlive()) tt.stop();

                  break;
                
         default:
                  System.out.println("\n not VDCE signals from DVM!"); 
                  // Also reached after a fault in DVM_header_check, which has already reported to
                  // the server and closed the sockets.
                  dvm_run_flag=0;
                  break;
         }// switch on message code from DVM

       }// while

       // Both normal completion and the default exit return 0.
       return 0; 
     }//Lcvm_dvm_communication!!!

    

    // send the complete message to Server CVM
    public void send_SCVM_cmplt()
    {
        // Requires sout from Read_Server_Info.
        sout.println("complete");
        sout.flush();
    
    }
   
    
    //fault report
    public void send_SCVM_fault()
    {
       System.out.println("** Fault: Task("+mytaskname+") is stopped where "+myhostname+" (taskid= "+mytsk_id+")");
      
       // One line "fault <mytaskname> <id> <host>" built from values loaded by Read_ACT; sout must
       // already exist.
       sout.println("fault "+mytaskname+" "+mytsk_id+" "+myhostname);
       sout.flush();
     
       cur_t t = new cur_t();
       // The long from cur_t is only printed.
       long gettime=t.work();
       System.out.println("** Fault will be reported to SCVM at ["+gettime+"]");
       // Closes all sockets and waits for the program to exit, so a fault blocks until the
       // launched process ends.
       close_socket();
    }
    
    
    //close socket for the communication with server CVM and DVM
    public void close_socket()
    {
       try { 
    	     // Null checks cover faults raised before serv or channel were created.
    	     if (channel != null) channel.close();
             if (serv != null) serv.close();
           }
       catch (IOException e) {System.out.println(e);}
    
       try{
           // The server-side streams and socket close next, so no later "complete" or "fault" line
           // can be sent.
           sin.close();
           sout.close();
           cvmSocket.close();
          }
      catch (IOException e){} 
    
      try { 
           // Waiting comes last, after every socket is closed, so the caller returns only once the
           // program has exited.
           if (app_dvm != null) app_dvm.waitFor();
          }
      catch (InterruptedException e){}
    
    }

}// Local_cvm
