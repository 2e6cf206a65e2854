/*
 * Runs one task of a distributed application from the local side. It connects to a server over
 * TCP, reads the task's channel rows and machine rows from a database, writes a host list to a
 * /tmp process-group file, then launches the application and waits on a listening port for the
 * application to connect back. Over that connection it sends one record per channel, then loops
 * reading framed messages and dispatches on a four-character code. While doing so it records
 * timing and reports "finish" and "complete" lines to the server. A stop file in /tmp whose first
 * byte is 'S' can end the exchange early. State passes between the steps only through fields, so
 * the call order in work() is required.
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

public class LACS{

  /**
   * Socket to the server, opened by Connect_Server. sin and sout wrap its streams and are created
   * by Read_Server_Info.
   */
  Socket s;
  DataInputStream sin;
  PrintStream sout;

  /**
   * Handle of the launched application process. The stop paths destroy it, and close_socket waits
   * for it to exit.
   */
  Process app_dvm;
  String app_id="1";
  String DB_IP,DB_port;

  /**
   * Taken from the last row of the TotalChannel query. If that query returns no rows it stays 0,
   * the channel arrays are empty and no channel records are sent.
   */
  int channel_no;//number of channels in the CIT table
  /**
   * Parsed from the constructor's id_str. It selects this task's ACT rows and appears in file
   * names, the header and message bodies.
   */
  int mytsk_id; 
  /**
   * MachineNum of the last ACT row whose TaskNo equals mytsk_id. It sizes host and path_file and
   * bounds the host lines written by set_procgroup.
   */
  int machines;

  /**
   * host[i] and path_file[i] come from the same matching ACT row, in table order. path_file[0] is
   * the program that gets launched, and it also picks the process-group file name.
   */
  String[] host;
  String[] path_file;
  
  /**
   * port_str and id_str are parsed at once, so a non-numeric value throws NumberFormatException
   * here. dvm_port is kept as a string and parsed only in set_socket_DVM. server_name and port are
   * static, so constructing a second instance in the same JVM replaces the first one's values.
   */
  public LACS(String server_name,String port_str,String user_ID,String app_ID,String id_str,String dvm_port,String db_ip,String db_port)
    { 
      this.server_name=server_name;
      this.port=Integer.parseInt(port_str);
      this.user_ID=user_ID;
      this.app_ID=app_ID;
      mytsk_id=Integer.parseInt(id_str);
      DVM_port=dvm_port;
      DB_IP=db_ip;
      DB_port=db_port;
     
      
      System.out.println("====Information from server for task "+mytsk_id+"====");
      System.out.println(" server : "+server_name+" port:"+port);
      System.out.println(" user_ID : "+user_ID);
      System.out.println(" app_ID : "+app_ID);
      System.out.println(" DVM_port : "+DVM_port);
      
      System.out.println(" DB_IP : "+db_ip);
      System.out.println(" DB_Port : "+db_port);
      
    
      System.out.println("================ for task "+mytsk_id+"===============");
    }
 
  /**
   * Returns -1 only when the stop file opens and its first byte is 'S'. A missing file is printed
   * and counts as no stop. An empty file reads -1, so it also returns 0. Example: user "u1", app
   * "7" gives /tmp/stop_u1_7_vdce.
   */
  public int check_stop()
    {
      FileInputStream fin_stop=null;
      String stop_file="/tmp/stop_"+user_ID+"_"+app_ID+"_vdce";
      
      try{
	fin_stop= new FileInputStream(stop_file);
      }
      catch(FileNotFoundException e)
	{
	  System.out.println(e);
	}
      
      if(fin_stop==null)
	return 0;
      
      try{
	int first_char=fin_stop.read();
	//the stop file starts with 'S' when a stop is requested
	if(first_char=='S')
	  {
	    System.out.println("*****STOP**** signals recieved by Local-CVM...");
	    return -1;
	  }
	  fin_stop.close();	  
      }
      catch(IOException e)
	{
	  System.out.println(e);
	}
      return 0;
      
    }



 /**
  * Same file and same test as check_stop, with a different message. The DVM loop calls it around
  * each step to decide whether to abort.
  */
 public int check_stop_DVM()
   {
     FileInputStream fin_stop=null;
     String stop_file="/tmp/stop_"+user_ID+"_"+app_ID+"_vdce";
     try{
       fin_stop= new FileInputStream(stop_file);
     }
     catch(FileNotFoundException e)
	{
	  System.out.println(e);
	}
      
      if(fin_stop==null)
	return 0;
      
      try{
	int first_char=fin_stop.read();
	//the stop file starts with 'S' when a stop is requested
	if(first_char=='S')
	  {
	    System.out.println("sending 'stop' signals to DVM...");
	    return -1;
	  }
	  fin_stop.close();	  
      }
      catch(IOException e)
	{
	  System.out.println(e);
	}
      return 0;
   }



  ///////////////////////main part of LACS//////////////////////////
 public int work()
    {
      // The result is not checked, so a log file that cannot be written does not halt the run.
      Startup_Check();


      // Only a failed server connection makes work() return -1. Every later failure is printed and
      // the run goes on.
      if(Connect_Server(port)==-1)
	return -1;
      
      
      // Both table reads must come before set_procgroup, which needs path_file[0]. At least one
      // ACT row must match mytsk_id, or that index has nothing in it.
      Read_CIT();//get CIT table
      Read_ACT();
      
      
      
      set_procgroup();//write proc_group file
      // Must run before Start_DVM_APP, because the loop writes to sout and reads from sin.
      Read_Server_Info();
      // The port has to be bound before the application is launched so it can connect back. If
      // binding fails, serv stays null and Start_DVM_APP returns -1 without launching anything.
      set_socket_DVM();//set socket to connect DVM
      
      
      
    
     // The result is ignored. work() still returns 0 after a stop or a launch failure.
     Start_DVM_APP();
     
      // Waits for the launched process to exit, so work() does not return while the process is
      // running.
      close_socket();
      
      return 0;
    }///end for work()

  /*=====================================
  *WRITES THE TRIGGER LOG; RETURNS 1 ON SUCCESS, -1 ON AN IO ERROR
  *========================================*/
  public int Startup_Check()
    {
      FileOutputStream fout_start=null;
      PrintStream ps=null;
      System.out.println("\n Startup_Check for task "+mytsk_id+" is called!");
      
      try
	{
	  
	  // The file is written to the working directory, e.g. triggerLCVM.log_3 for task 3.
	  // FileOutputStream truncates any earlier copy.
	  String fl="triggerLCVM.log_"+mytsk_id;
	    fout_start=new FileOutputStream(fl);
	    ps=new PrintStream(fout_start);
	    ps.println("Local CVM has been triggered!");
	    ps.println("Local invoked! \n");
	    ps.close();
	}
      catch(IOException e)
	{
	  // PrintStream does not throw on write errors, so in practice only a file that cannot be
	  // opened reaches this return.
	  return -1;  
	}
      
      return 1;
    }








  
  ///////////////////function to connect Server-CVM////////////////////
  public int Connect_Server(int i)
    {
      System.out.println("\n Connection_Server() is called.");
      
      
      try
	{ 
	  local_addr=InetAddress.getLocalHost();
	  
	  // The constructor connects immediately. An unknown host or a refused connection lands in the
	  // catch and makes the method return -1.
	  s=new Socket(server_name,i); 
	  
	  System.out.println("======= task "+mytsk_id+" connect to server : =========");
	  System.out.println(server_name+" "+i); 
	  System.out.println(s.getInetAddress()+","+s.getPort());
	  
       	  System.out.println("From:"+InetAddress.getLocalHost().toString());
	  
	  
	  System.out.println("====================================");
	  
	  
	}
      catch(IOException e)
	{
	  System.out.println("exception in logging to file");e.printStackTrace();
	  return -1;
	}
      
      return 1;
    }//end for Connect_server
  
  
  /**
   * These are static, so they are shared by all instances rather than held per task.
   */
  static String server_name=null;
  static int port;
   
  
  public void Read_Server_Info()
    {
      System.out.println("\n Read_Server_Info() is called . ");
      try{ 
	
	// If this throws, sin and sout stay null.
	sin=new DataInputStream(s.getInputStream());
	sout=new PrintStream(s.getOutputStream());
	 
       }catch(IOException e){


	System.out.println("IO Error");
	e.printStackTrace();

      }
      
    }//end for Read_Server_Info()
  

  /**
   * Parallel arrays indexed by channel. Entry i of each one holds one column of the i-th CIT row.
   */
  String[] tasknm;
  String[] datatyp;
  String[] s_IP;
  String[] d_IP;
  String[] s_pid;
  String[] d_pid;
  String[] s_port;
  String[] d_port;
  String[] s_tkid;
  String[] d_tkid;
  String[] s_sock;
  String[] d_sock;
  String[] s_data_rep;
  String[] d_data_rep;
  /**
   * Set by set_procgroup and passed to the application after the -p4pg argument.
   */
  String Result_Path;
  InetAddress local_addr;
  
  ///////////////////////READ CIT table////////////////////////
public void Read_CIT()
  {
    DBacc_SOLARIS dbaccess=null;
    
    // Each query opens its own DBacc_SOLARIS on the VDCE_TABLES database at DB_IP:DB_port and
    // calls end() once the rows are read.
    dbaccess=new DBacc_SOLARIS("jdbc:msql://"+DB_IP+":"+DB_port+"/VDCE_TABLES");
    
    // The table name is per user and app, e.g. CIT_u1_7 for user "u1", app "7".
    ResultSet nm_rs =dbaccess.query("SELECT TotalChannel FROM CIT_"+user_ID+"_"+app_ID);
    try{
      // Each row overwrites channel_no, so when there are several rows the last one wins.
      while(nm_rs.next()){
	channel_no=Integer.parseInt(nm_rs.getString(1));
      }}catch(SQLException e){
      dbaccess.end();
      System.out.println("execption in sql query for Channel# ");
      e.printStackTrace();
    }
    
    dbaccess.end();
    
    
    
    System.out.print("channel_no : ");
    System.out.println(channel_no);
    
    
    // All fourteen arrays take their length from channel_no. The second query must return no more
    // rows than that, or i runs past the end.
    tasknm=new String[channel_no];
    datatyp=new String[channel_no];
    s_IP=new String[channel_no];
    d_IP=new String[channel_no];
    s_pid=new String[channel_no];
    d_pid=new String[channel_no];
    s_port=new String[channel_no];
    d_port=new String[channel_no];
    s_tkid=new String[channel_no];
    d_tkid=new String[channel_no];
    s_sock=new String[channel_no];
    d_sock=new String[channel_no];
    s_data_rep=new String[channel_no];
    d_data_rep=new String[channel_no];
   
    
    DBacc_SOLARIS dbaccess1=null;    
    dbaccess1=new DBacc_SOLARIS("jdbc:msql://"+DB_IP+":"+DB_port+"/VDCE_TABLES");
    
    // source_data_rep and dest_data_rep are columns 13 and 14 here. send_CIT sends s_data_rep
    // right after s_sock and d_data_rep last, so the wire order differs from the column order.
    ResultSet cit_rs =dbaccess1.query("SELECT variable_name,variable_type,source_IP,source_PortNo,source_LPort,source_TaskNo,source_socket,dest_IP,dest_PortNo,dest_LPort,dest_TaskNo,dest_socket, source_data_rep, dest_data_rep FROM CIT_"+user_ID+"_"+app_ID);
    try{
      int i=0;
      
      // When fewer rows arrive than channel_no, the trailing entries stay null. send_CIT calls
      // length() on every entry, so the row count should equal channel_no.
      while(cit_rs.next()){
	tasknm[i]=cit_rs.getString(1);
	datatyp[i]=cit_rs.getString(2);
	s_IP[i]=cit_rs.getString(3);
	s_pid[i]=cit_rs.getString(4);
	s_port[i]=cit_rs.getString(5);
	s_tkid[i]=cit_rs.getString(6);
	s_sock[i]=cit_rs.getString(7);
	d_IP[i]=cit_rs.getString(8);
	d_pid[i]=cit_rs.getString(9);
	d_port[i]=cit_rs.getString(10);
	d_tkid[i]=cit_rs.getString(11);
	d_sock[i]=cit_rs.getString(12);
	s_data_rep[i]=cit_rs.getString(13);
	d_data_rep[i]=cit_rs.getString(14);
	i++;
      }
    }catch(SQLException e){
      dbaccess1.end();
      System.out.println("execption in sql query for CIT ");
      e.printStackTrace();
    }
    
    dbaccess1.end();
  }


  ////////////////////READ ACT table////////////////////////
 public void Read_ACT()
   {
     DBacc_SOLARIS dbaccess=null;
    
     dbaccess=new DBacc_SOLARIS("jdbc:msql://"+DB_IP+":"+DB_port+"/VDCE_TABLES");
     
     // All ACT rows for the user and app are read, and filtering by TaskNo happens in Java. A
     // non-numeric TaskNo throws NumberFormatException, which the SQLException handler does not
     // catch.
     ResultSet nm_rs =dbaccess.query("SELECT TaskNo,MachineNum FROM ACT_"+user_ID+"_"+app_ID);
     
     System.out.print("mytsk_id : ");
     System.out.println(mytsk_id);
     
     try{
       while(nm_rs.next()){
	 if(Integer.parseInt(nm_rs.getString(1))==mytsk_id)
	   {
	     // Like channel_no, this keeps the value from the last matching row.
	     machines=Integer.parseInt(nm_rs.getString(2));
	   }
       }}catch(SQLException e){
       dbaccess.end();
       System.out.println("execption in sql query for machine# ");
       e.printStackTrace();
     }
    
     dbaccess.end();


     System.out.print("machines : ");
     System.out.println(machines);
    

    
     // The number of rows matching mytsk_id must not exceed machines, since i indexes these
     // arrays.
     host=new String[machines];
     path_file=new String[machines];
     DBacc_SOLARIS dbaccess1=null;
    
     dbaccess1=new DBacc_SOLARIS("jdbc:msql://"+DB_IP+":"+DB_port+"/VDCE_TABLES");
     
    
     // A second pass over the same table collects the host name and file name of each matching
     // row, in the order the rows arrive.
     ResultSet nm_rs1 =dbaccess1.query("SELECT TaskNo,MachineHostname,FileName FROM ACT_"+user_ID+"_"+app_ID);
        try{
	  int i=0;
	  while(nm_rs1.next()){
            if(Integer.parseInt(nm_rs1.getString(1))==mytsk_id)
	      {
		host[i]=nm_rs1.getString(2);
		path_file[i]=nm_rs1.getString(3);
		
		i++;
	      }
	  }
        }
	
       catch(SQLException e){
	 
	 dbaccess1.end();
	 System.out.println("execption in sql query for machine# ");
	 e.printStackTrace();
       }
    
	dbaccess1.end();
   }


  
  
  ///////////////////write host node names into the /tmp/PG_ proc group file/////////////
  
  public void set_procgroup()
    {
      // The name is /tmp/PG_ plus an optional INV_, MULT_ or LU_ tag, then user_app_task. At most
      // one tag can match, since the three endings exclude each other. Example: path_file[0]
      // "/x/runLU", user u1, app 7, task 3 gives /tmp/PG_LU_u1_7_3. With no matching ending it
      // gives /tmp/PG_u1_7_3.
      Result_Path="/tmp/PG_";
      
      System.out.println("path_file 0 is "+path_file[0]);
      
      if(path_file[0].endsWith("INV"))
	Result_Path= Result_Path.concat("INV_");
 
      if(path_file[0].endsWith("MULT"))
	Result_Path= Result_Path.concat("MULT_");
 
      if(path_file[0].endsWith("LU"))
	Result_Path= Result_Path.concat("LU_");
 
      Result_Path= Result_Path.concat(user_ID+"_"+app_ID+"_");
 
      Result_Path=Result_Path.concat(Integer.toString(mytsk_id));        

      System.out.println("result path for task#"+mytsk_id+" :"+Result_Path);



      FileOutputStream fout_proc=null;
      PrintStream ps=null;
      try
	{
	  String fl=Result_Path;
	  fout_proc=new FileOutputStream(fl);
	  ps=new PrintStream(fout_proc);
	  
	  // The first line is "local 0". Then comes one line per machine with the host, a tab, 1, a
	  // tab and the file path.
	  ps.println("local 0");
	  
	  // The loop runs to machines, not to the number of rows matched, so any unfilled entry is
	  // printed as "null".
	  for(int i=0;i<machines;i++)
	    ps.println(host[i]+"\t 1 \t"+path_file[i]);
	  ps.close();
	}
      catch(IOException e)
	{
	  System.out.println("IO Error");
	  e.printStackTrace();
      	  
	}

    }//end for set_procgroup()  
  
  
  
  
  /**
   * read_in and write_out wrap the accepted application connection. They are created in send_CIT,
   * so send_CIT must run before any other exchange with the DVM.
   */
  DataInputStream read_in;////////message from DVM
  PrintStream write_out;////////message to DVM
  
  /////set socket to listen to DVM daemon process/////////////
  public void set_socket_DVM()
    {
      try
	{
	  // DVM_port is parsed here. A non-numeric value throws NumberFormatException, which the
	  // IOException handler does not catch.
	  serv =new ServerSocket(Integer.parseInt(DVM_port));
	  System.out.println("\n local cvm to DVM server for task# "+mytsk_id+" socket set up!");



	}
      catch(IOException e)
	{
	  System.out.println("\n A fault has been detected from Task(ADS) id "+mytsk_id);
	  System.out.println("Exception when create server socket from local_cvm to DVM."+e);

	}
      
    }///end for set_socket_DVM()
  
  
  /**
   * serv listens on DVM_port, and channel is the one connection it accepts.
   */
  ServerSocket serv;
  Socket channel;



  
  
  /**
   * Built once by set_header. Every message written to write_out begins with it, followed by an
   * 8-digit length.
   */
  String header_to_DVM;

  ///////////////header sent to DVM///////////////
  public void set_header()
    {
      char[] dvm_ip=null;
      
      System.out.println("======Header for task# "+mytsk_id+" : ======");
      
      // The parts come to 4+4+10+4+4 = 26 characters, plus 3 for the task and 21 for the address
      // field: 50 in all. That is why DVM_header_check skips lines of 50 characters or fewer.
      // Adding the 8-digit length gives the 58 used in every length calculation.
      header_to_DVM="VDCE";
      System.out.println(header_to_DVM);
      header_to_DVM=header_to_DVM.concat("4000");
      System.out.println(header_to_DVM);
      
      header_to_DVM=header_to_DVM.concat("0000000000");
      System.out.println(header_to_DVM);
      header_to_DVM=header_to_DVM.concat("0001");
      System.out.println(header_to_DVM);
      header_to_DVM=header_to_DVM.concat("0001");
      System.out.println(header_to_DVM);
      //task id padded with zeros to three digits
      for(int i=1;i<=3-Integer.toString(mytsk_id).length();i++)
	header_to_DVM=header_to_DVM.concat("0");
      
      // Example: task 7 becomes "007". A task id of four or more digits gets no padding and makes
      // the header longer than 50, which the fixed 58 does not allow for.
      header_to_DVM=header_to_DVM.concat(Integer.toString(mytsk_id));
      
      System.out.println(header_to_DVM);

      
      try
	{
	  dvm_ip=InetAddress.getLocalHost().toString().toCharArray();
	}
      catch(UnknownHostException e)
	{
	  System.out.println( "Error when get the local address in local CVM: "+e);
	}
    
      // The fixed prefix is 13 characters. With DVM_port "6001" the field is 17 characters, and
      // four '*' bring it to 21. A field already 21 or longer is left unpadded.
      String address_port="203.0.113.76.".concat(DVM_port);
      header_to_DVM=header_to_DVM.concat(address_port);
      //pad the address field with '*' to 21 characters
      for(int j=address_port.length();j<21;j++)
	header_to_DVM=header_to_DVM.concat("*");
      System.out.println(header_to_DVM);
      
      
      System.out.println("=====Header for task "+mytsk_id+" end ======");
      
    }///end for set_header()
  
  
  
  
  
  
  String user_ID;
  String app_ID;
  String DVM_port;
  String DVM_pid;
  
  
  
 ////////////////functions to Lcvm_dvm_communication/////////////
 //message coming from DVM
 public int DVM_header_check()
   {
     int m=0;
     String s=null;
     
     System.out.println("waiting for DVM signals...");
     try
       {	
	 do{
	   s=read_in.readLine();
	 }while(s!=null&&s.length()<=50);
	 
	 System.out.println(" signal from DVM from task "+mytsk_id+" is received: "+s);
       }
     catch(IOException e)
       {
	 System.out.println("Error when receive information from DVM: "+e);
       }
     if(s==null)
       return m;
     
     // s is longer than 50 characters here, so both substring ranges are valid.
     System.out.println("command code : "+s.substring(s.length()-4,s.length()));
     if(s.substring(0,4).equals("VDCE")&&s.substring(4,8).equals("5000"))
       {
	 if(s.substring(s.length()-4,s.length()).equals("0002"))
	   m=1;
	 else
	   {
	     if(s.substring(s.length()-4,s.length()).equals("0012"))
	       m=2;
	     else
	       {
		 if(s.substring(s.length()-4,s.length()).equals("0201"))
 	           m=3;
		 else
		   {
		     if(s.substring(s.length()-4,s.length()).equals("0009"))
		       m=9;
		   }
	       }
	   } 
       }
     
     System.out.println("message from DVM : "+m);
     
    
     return m;
     
   }
  
  
  
  /////////////////////Start_DVM_APP()////////////////////
 public int Start_DVM_APP()
   { 
     // The header is built first because send_CIT and every later send use it.
     set_header();
     if(serv==null)//no port for the DVM to report on
       return -1;
     
     System.out.println("\n Start_DVM_APP() is to be called.");
     Integer chn=new Integer(channel_no);
     
     
     Integer tsk_id=new Integer(mytsk_id);
     
     try{
       //begin application
       String[] app_cmd={path_file[0],"-r",chn.toString(),DVM_port,user_ID,app_ID,tsk_id.toString(),"master","-p4pg",Result_Path};
       //its output is not read, so it goes nowhere rather than fill a pipe and stop the task
       app_dvm=new ProcessBuilder(app_cmd).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();   
       System.out.println("\n Start_DVM_APP() is called.");   
       System.out.println("***************************");        
       System.out.println("application path : "+path_file[0]+" -r "+chn.toString()+" "+DVM_port+" "+user_ID+" "+app_ID+" "+tsk_id.toString()+"  master -p4pg  "+ Result_Path );

       
       
       System.out.println("***************************");         
     }
     catch(IOException e)
       {
	 System.out.println(e);
	 return -1;
       }
   
     
     try
       {
	 // Blocks with no timeout until something connects to DVM_port.
	 channel=serv.accept();
	 System.out.println("\n local cvm listenning to information from the port "+DVM_port+" ...");
       }
     catch(IOException e)
       {
	 e.printStackTrace();
	 System.out.println("fail when listenning to DVM.");
       }
     
     System.out.println("New Connection from DVM for task "+mytsk_id+": "+channel.getInetAddress());
     // Lcvm_dvm_communication gives -1 only on the stop paths. A normal end gives 0, and this
     // method then returns 1.
     if(Lcvm_dvm_communication()==-1)
       return -1;
     return 1;
   }/////end for Start_DVM_APP()
  
 ///////////////communication between Local-CVM and DVM///////////////
 public int Lcvm_dvm_communication()
   {
     int com_tmp=1;
     Thread ck_DVM=null;
     
     System.out.println("\n start to send CIT table...");
     send_CIT();
    
     
     while(com_tmp==1)
       {  
	 switch(DVM_header_check())
	   {
	   // Reads the ACK lines, sends "finish" to the server, then blocks for one reply line. After
	   // a stop check it sends the activation.
	   case 1://receive pid from DVM
	     {
	       System.out.println("\n start to receive ACK from DVM ...");
	       recv_ACK();
	       
	       {
		 try
		   {
		     System.out.println("start to send 'finish' signal to server-CVM for task "+mytsk_id);
		       
		     // This new PrintStream over the server socket replaces the one made in
		     // Read_Server_Info. send_SCVM_cmplt then writes through it.
		     sout=new PrintStream(s.getOutputStream());
		     sout.println("finish");
		     System.out.println("End of send 'finish' from task "+mytsk_id);
		   }
		 
		 catch(IOException e)
		   {
		     System.out.println(e);
		   }
		 sout.flush();
		 try
		   {  
		     String rtch = sin.readLine();
		     
		     System.out.println("Ready signal from S-CVM : "+rtch);  
		     
		     // A reply that does not start with "ready" only changes what is printed. Activation
		     // still goes ahead.
		     if (rtch!=null&&rtch.startsWith("ready"))
		       {
			 System.out.println("Ready to activate applications..");
		       }
		   }catch(IOException e)
		     {
		       System.out.println("Ready signal from S-CVM error!");
		     }
		 
		 System.out.println("\n start to send ACTIVATION ...");
		 // This check runs after the server has already been sent "finish", so on a stop the
		 // server gets "finish" first and then "complete".
		 if(check_stop_DVM()==-1)
		   {
		     System.out.println("before activate DVM,sigal:stop");
		     send_SCVM_cmplt();
		     if(app_dvm!=null)
		       app_dvm.destroy();
		     return -1;
		   }
		 send_ACTIVATION();
	       }
	       break;
	     }
	   // Checks for a stop both before and after reading the send-recv data. Only then is
	   // check_stop_thread created with this instance.
	   case 2:
	     {
	       System.out.println("\n start to receive DVM send_recv information ...");
	       if(check_stop_DVM()==-1)
		 {
		   System.out.println("before DVM send-recv,sigal:stop");
		   send_SCVM_cmplt();
		  if(app_dvm!=null)
		    app_dvm.destroy();
		   return -1;
		 }
	       recv_dvm_comm();
	       if(check_stop_DVM()==-1)
		 {
		   System.out.println("after DVM send-recv,signal:stop");
		   send_SCVM_cmplt();
		   if(app_dvm!=null)
		     app_dvm.destroy();
		   return -1;
		 }
	       ck_DVM=new check_stop_thread(this);
	       break;
	     }
	   case 3:
	     {
	       // recv_time sets time_unit and exc_time, and update_time is given them next. If
	       // recv_time failed before assigning them, they are null or still hold earlier values.
	       recv_time();//receive time from DVM
	       if(check_stop_DVM()==-1)
		 {
		   System.out.println("before get time data, signal:stop");
		   send_SCVM_cmplt();
		   if(app_dvm!=null)
		     app_dvm.destroy();
		  return -1;
		 }
	       update_time update=new update_time(time_unit,exc_time,user_ID,app_ID,mytsk_id,DB_IP,DB_port);
	       update.work();
	   
	       // The thread from case 2 is stopped once timing has been recorded, and again in case 9
	       // if it is still alive.
	       if(ck_DVM!=null&&ck_DVM.isAlive())
		 ck_DVM.stop();
	       break;
	     }
	   case 9:
	     {
	       // Reads the completion lines, replies with code 0009 over write_out, sends "complete"
	       // to the server, and ends the loop.
	       System.out.println("\n start to receive 'complete' from task "+mytsk_id+"...");
	       recv_cmplt();
	       send_cmplt();

	       send_SCVM_cmplt();
	       com_tmp=0;//set com_tmp then break the loop
	       if(ck_DVM!=null&&ck_DVM.isAlive())
		 ck_DVM.stop();
	       break;
	     }
	   // Also reached when DVM_header_check returns 0 because the stream ended, so a closed
	   // connection ends the loop and returns 0.
	   default:
	     {
	       System.out.println("\n not VDCE signals from DVM!");
	       com_tmp=0;
	       break;
	     }
	   }//end for switch
	 
       }//end for while
     
     
     
     return 0;
   }
  
  /**
   * The extra line read by recv_dvm_comm after its counted lines.
   */
  String DVM_proc_id;
  
  /////////////////////send CIT///////////////////////
 public void send_CIT()
   {
     
     String msg_data=null;
     int data_len=0;
     int len_1=0;
     int len_2=0;

     try
       {
	 
	 // Created once, before the loop. With channel_no 0 they still exist for the later sends, but
	 // no records go out.
	 read_in=new DataInputStream(channel.getInputStream());
	 write_out=new PrintStream(channel.getOutputStream());
	 System.out.println("Local_cvm"+mytsk_id+" starts to send informaiton to DVM");
	 for(int i=0;i<channel_no;i++)
	   {
	     //compute msg data length
	     int fixed_len=58;
	     
	     // 58 for the header and length field, plus 5 for "0001\n". The +2 covers the newlines
	     // after user and app, and the +13 after the loop covers the newlines after 13 of the 14
	     // table fields; the last field has none.
	     fixed_len+=5;
	     
	     data_len=fixed_len+(user_ID.length()+app_ID.length()+2);
	     data_len+=tasknm[i].length();
	     data_len+=datatyp[i].length();
	     data_len+=s_IP[i].length();
	     data_len+=s_pid[i].length();
	     data_len+=s_port[i].length();
	     data_len+=s_tkid[i].length();
	     data_len+=s_sock[i].length();
	     data_len+=d_IP[i].length();
	     data_len+=d_pid[i].length();
	     data_len+=d_port[i].length();
	     data_len+=d_tkid[i].length();
	     data_len+=d_sock[i].length();
	     data_len+=s_data_rep[i].length();
	     data_len+=d_data_rep[i].length();
	     // Example: user "u1", app "7", and table fields totalling 100 characters: 63+5 = 68, +100
	     // = 168, +13 = 181.
	     len_1=data_len+13;
	     
	     len_2=Integer.toString(len_1).length();
	     
	     System.out.println("data length of CIT information for task "+mytsk_id+" : " );
	     System.out.println(len_1);
	     
	     msg_data=null;
	     //length field is zero-padded to 8 digits
	     data_len=8-len_2;
	     // data_len is reused as the count of zeros. For 181, 8-3 = 5 zeros (one here, four in the
	     // loop) give "00000181".
	     if(data_len!=0)
	       {
		 msg_data=header_to_DVM.concat("0");
		 for(int k=1;k<data_len;k++)
		   msg_data=msg_data.concat("0");
		 
		 msg_data=msg_data.concat(Integer.toString(len_1));
	       }
	     else
	       msg_data=header_to_DVM.concat(Integer.toString(len_1));
	     
	       System.out.println("header of CIT data:");	
	       System.out.println(msg_data);
	       
	       // print adds no line break, so the length field is the only thing separating
	       // consecutive messages.
	       write_out.print(msg_data);  
	      
	       msg_data="0001\n";
	       msg_data=msg_data.concat(user_ID+"\n");
	       msg_data=msg_data.concat(app_ID+"\n");
	       msg_data=msg_data.concat(tasknm[i]+"\n");
	       msg_data=msg_data.concat(datatyp[i]+"\n");
	       msg_data=msg_data.concat(s_IP[i]+"\n");
	       msg_data=msg_data.concat(s_pid[i]+"\n");
	       msg_data=msg_data.concat(s_port[i]+"\n");
	       msg_data=msg_data.concat(s_tkid[i]+"\n");
	       msg_data=msg_data.concat(s_sock[i]+"\n");
	       msg_data=msg_data.concat(s_data_rep[i]+"\n");
	       msg_data=msg_data.concat(d_IP[i]+"\n");
	       msg_data=msg_data.concat(d_pid[i]+"\n");
	       msg_data=msg_data.concat(d_port[i]+"\n");
	       msg_data=msg_data.concat(d_tkid[i]+"\n");
	       msg_data=msg_data.concat(d_sock[i]+"\n");
	       msg_data=msg_data.concat(d_data_rep[i]);
	       
		    
	       write_out.print(msg_data);  
	      
	       System.out.println("CIT table sent to DVM:");
	       System.out.print("0001 ");
	       System.out.print(user_ID+" ");
	       System.out.print(app_ID+" ");
	       System.out.print(tasknm[i]+" ");
	       System.out.print(datatyp[i]+" ");
	       System.out.print(s_IP[i]+" ");
	       System.out.print(s_pid[i]+" ");
	       System.out.print(s_port[i]+" ");
	       System.out.print(s_tkid[i]+" ");
	       System.out.print(s_sock[i]+" ");
	       System.out.print(s_data_rep[i]+" ");
	       System.out.print(d_IP[i]+" ");
	       System.out.print(d_pid[i]+" ");
	       System.out.print(d_port[i]+" ");
	       System.out.print(d_tkid[i]+" ");
	       System.out.println(d_sock[i]+" ");
	       System.out.print(d_data_rep[i]);
	       
	     	      write_out.flush();
	     
	   }
       }
     catch(Exception e)
       {
	 System.out.println(e);
	 
       }
     write_out.flush();
     
     
     return;
   }//end for send_CIT()
  
  String time_unit;
  String exc_time;
 
  ///////////receive ACK from DVM//////////////
 public void recv_ACK()
   {
     int num;
     String dt=null;
     try{
       int m=Integer.parseInt(read_in.readLine());
       System.out.println("Number of datus:"+m);
       for(num=1;num<=m;num++)
	 {
	   dt=read_in.readLine();
	   System.out.println(dt);
	 }
     }
     catch(IOException e){
	System.out.println("Error when receive information from DVM: "+e);
       }
     
     //the last line received is the DVM pid
     DVM_pid=dt;

     System.out.println("DVM pid: "+DVM_pid);
   }
  
  
 
/////////////////send ACTIVATION////////////////////
 public void send_ACTIVATION()
   {
     int length_data=0;
     String msg_data=null;
     
     
     System.out.println("Local_CVM send activation to DVM");
     
     length_data+=(5+user_ID.length()+app_ID.length()+2);
     
     length_data+=Integer.toString(mytsk_id).length();
    
     
     
     // v is how many zeros to add. 69 has 2 digits, so v = 6, and one zero plus five more give
     // "00000069".
     int v=8-Integer.toString(length_data+58).length();
     if(v>0)
       {
	 msg_data=header_to_DVM.concat("0");
	 for(int k=1;k<v;k++)
	   msg_data=msg_data.concat("0");
	 
	 msg_data=msg_data.concat(Integer.toString(length_data+58));
       }
     else
       msg_data=header_to_DVM.concat(Integer.toString(length_data+58));
     
     
     
     try
       {
	 write_out.print(msg_data);
	 
	 String body="0003\n";
	 body=body.concat(user_ID+"\n");
	 body=body.concat(app_ID+"\n");
	 body=body.concat(Integer.toString(mytsk_id));
	 
	 write_out.print(body);
	 System.out.println(msg_data);
	 System.out.println("0003");
	 System.out.println(user_ID);
	 System.out.println(app_ID);
	 System.out.println(Integer.toString(mytsk_id));
	    
       }
     catch(Exception e)
       {
	 
	 System.out.println(e);
       }
     write_out.flush();
   }
  
 //////////////////receive send-recv information from DVM/////////////////////
 public void recv_dvm_comm()
   {
     int num;
     
     String dtg=null;
     try{
       int m=Integer.parseInt(read_in.readLine());
       System.out.println("Number of datus:"+m);
       for(num=1;num<=m;num++)
	 {
	   dtg=read_in.readLine();
 	   System.out.println(dtg);
	 }
       DVM_proc_id=read_in.readLine();
       
       
     }
     catch(IOException e){
       System.out.println("Error when receive information from DVM: "+e);
     }
   }
  
  
  
  /////////////////////receive time///////////////////
public void recv_time()
  {
    int num;
    System.out.println("Waiting for time information for task "+mytsk_id+"...");
    try{
      // The count is printed but not used. Exactly three lines are skipped, then the unit line and
      // the time line are read, so the sender must supply five lines after the count.
      int k=Integer.parseInt(read_in.readLine());
      System.out.println("number of data:"+k);
      for(num=1;num<=3;num++)
	{
	  String tp=read_in.readLine();
	  System.out.println(tp);
	}
      
      time_unit=new String(read_in.readLine());
      exc_time=new String(read_in.readLine());
      System.out.println("time:"+exc_time+" unit:"+time_unit);
      System.out.println("length of time_unit,exc_time:"+time_unit.length()+","+exc_time.length());
    }
    catch(IOException e){
      System.out.println("Error when receive time from DVM for task "+mytsk_id+": "+e);
    }
    
    // write exc_time into the time_tsk file
    FileOutputStream fout_sub_tsk=null;
    PrintStream ps=null;
    try
      {
	// The file goes to the working directory, e.g. time_tsk3 for task 3, and each call overwrites
	// it.
	String fl="time_tsk"+mytsk_id;
	fout_sub_tsk=new FileOutputStream(fl);
	ps=new PrintStream(fout_sub_tsk);
	ps.println("execution time: "+exc_time+"\n");
	ps.close();
      }
    catch(IOException e)
      {
	System.out.println("Error:"+e);
	
      }
    
  }
  
  
  ///////////////////////////////send time confirm to DVM///////////////
 public void send_confm()
   {
     
     int length_data=0;
     String msg_data=null;
     
     System.out.println("Local_CVM send time_confirmation to DVM for task # "+mytsk_id+"...");
     
     length_data+=(5+user_ID.length()+app_ID.length()+2);
     
     length_data+=Integer.toString(mytsk_id).length();
      
     
     int v=8-Integer.toString(length_data+58).length();
     if(v>0)
       {
	 msg_data=header_to_DVM.concat("0");
	 for(int k=1;k<v;k++)
	   msg_data=msg_data.concat("0");
	 
	 msg_data=msg_data.concat(Integer.toString(length_data+58));
       }
     else
       msg_data=header_to_DVM.concat(Integer.toString(length_data+58));
     
      
     try
       {
	 write_out.print(msg_data);
	 
	 msg_data="0301\n";
	 
	 msg_data=msg_data.concat(user_ID+"\n");
	 msg_data=msg_data.concat(app_ID+"\n");
	 msg_data=msg_data.concat(Integer.toString(mytsk_id));
	 
	 write_out.print(msg_data);
	    
       }
     catch(Exception e)
       {
	 
	 System.out.println(e);
       }
     write_out.flush();
   }
  
 //////////////////////receive complete data from DVM//////////////
 public void recv_cmplt()
   {
     int num;
     try{
       int k=Integer.parseInt(read_in.readLine());
       System.out.println("number of datus:"+k);
       for(num=1;num<=k;num++)
	 {
	   String str=read_in.readLine();
	   System.out.println(str);
	 } 
     }
     catch(IOException e){
       System.out.println("Error when receive information from DVM: "+e);
     }
   }
  
  //////////////////last send to DVM//////////////////
public void send_cmplt()
  {
    
    int length_data=0;
    String msg_data=null;
    
    
    
    System.out.println("Local_CVM send completion to DVM for task # "+mytsk_id+"...");
    
    length_data+=(5+user_ID.length()+app_ID.length()+2);
    
    length_data+=Integer.toString(mytsk_id).length();
    
    
    int v=8-Integer.toString(length_data+58).length();
    if(v>0)
      {
	msg_data=header_to_DVM.concat("0");
	for(int k=1;k<v;k++)
	  msg_data=msg_data.concat("0");
	
	msg_data=msg_data.concat(Integer.toString(length_data+58));
      }
    else
      msg_data=header_to_DVM.concat(Integer.toString(length_data+58));
    
    
    try
      {
	write_out.print(msg_data);
	
	msg_data="0009\n";
	msg_data=msg_data.concat(user_ID+"\n");
	msg_data=msg_data.concat(app_ID+"\n");
	msg_data=msg_data.concat(Integer.toString(mytsk_id));
	
	write_out.print(msg_data);
	
      }
    catch(Exception e)
      {
	
	System.out.println(e);
      }
    write_out.flush();
  }
  
  
  //////////////////send 'stop' signal to DVM//////////////////
public void send_stop()
  {
    
    int length_data=0;
    String msg_data=null;
    
    
    
    System.out.println("Local_CVM send 'stop' signal to DVM for task # "+mytsk_id+"...");
    
    length_data+=(5+user_ID.length()+app_ID.length()+2);
    
    length_data+=Integer.toString(mytsk_id).length();
    
    
    int v=8-Integer.toString(length_data+58).length();
    if(v>0)
      {
	msg_data=header_to_DVM.concat("0");
	for(int k=1;k<v;k++)
	  msg_data=msg_data.concat("0");
	
	msg_data=msg_data.concat(Integer.toString(length_data+58));
      }
    else
      msg_data=header_to_DVM.concat(Integer.toString(length_data+58));
    
    
    try
      {
	write_out.print(msg_data);
	
	msg_data="0005\n";   ///message code
	msg_data=msg_data.concat(user_ID+"\n");
	msg_data=msg_data.concat(app_ID+"\n");
	msg_data=msg_data.concat(Integer.toString(mytsk_id));
	
	write_out.print(msg_data);
	
      }
    catch(Exception e)
      {
	
	System.out.println(e);
      }
    write_out.flush();
  }
  
  //////////////receive 'stop' ACK from DVM//////////////
public void stop_ACK()
  {
    int num;
    
    try{
      int k=Integer.parseInt(read_in.readLine());
      System.out.println("number of datus:"+k);
      for(num=1;num<=k;num++)
	{
	  String str=read_in.readLine();
	  System.out.println(str);
	}
    }
    catch(IOException e){
      System.out.println("Error when receive 'stop' ACK from DVM: "+e);
    }
    
  }
  

  /**
   * Writes one "complete" line to the server. sout must already exist, either from
   * Read_Server_Info or from case 1 of the loop.
   */
  public void send_SCVM_cmplt()
   {
     sout.println("complete");
     sout.flush();
     
   }
  
  /////////close all sockets
  
  public void close_socket()
    {
      try
	{
	  if(channel!=null)
	    channel.close();
	  if(serv!=null)
	    serv.close();
	}
      catch(IOException e)
	{
	  System.out.println(e);
	}
 
      try
	{
	  sin.close();
	  sout.close();
	  s.close();}
      catch(IOException e) { }

      try
	{ 
	  // Blocks until the process exits. On the stop paths it has already been destroyed, so the
	  // wait ends once it terminates.
	  if(app_dvm!=null)
	    app_dvm.waitFor();
	} 
      catch(InterruptedException e)
	{ }
    }

}
