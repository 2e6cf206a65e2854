/*
 * Opens a listening socket for remote CVM processes and loads the task count and each task's
 * machine data from the database. For each task it then runs a URL_client and builds a Sock_Conn_L
 * that shares this object's listen socket. The wait methods busy-poll public counters until they
 * equal task_no, or until ProgressMsg reports a fault, and then close the socket. Calls must go in
 * this order: constructor, read_ACT (sets task_no and sizes the arrays), URL_sock_conn, then
 * wait_finish or wait_cmplt. work zeroes the counters.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Server_Pll3{
  /**
   * One ServerSocket shared by every Sock_Conn_L built in URL_sock_conn; NormalEnding,
   * FailureEnding and destroy close it.
   */
  ServerSocket listen_socket;    //for multiple sockets that will be accepted to listen
                            
  int port;			//port anywhere to receive send and receive connections
				//from CVM executable in remote machines
  boolean status=false;
  protected DataInputStream in;
  protected cvm3 CVM;

  /**
   * server_status and DVM_cmplt are compared with task_no in the wait loops; no method in this
   * class increments them, and work only zeroes them.
   */
  public int server_status;
  public int DVM_cmplt;
  public boolean finished=false;
  /**
   * Overwritten with a new random port for each task in URL_sock_conn, so afterwards it holds the
   * last task's value.
   */
  public int DVM_port;

  String server_name;
  /**
   * Loaded from ApplInfo.TaskNum; it bounds the per-task arrays and loops and is the target count
   * for both wait loops.
   */
  int task_no;
  /**
   * Parallel per-task arrays: index i is the i-th ACT row with Role '0'.
   */
  int[] task_id;
  String[] task_id_ch;
  String[] IP;
  String[] mach_arch;
  String[] mach_os;
  /**
   * Allocated in URL_sock_conn and passed whole to URL_client; each slot is read right after that
   * task's URL_client.work returns.
   */
  String[] DB_driver;

  String Server_IP;
  String user_ID;
  String app_ID;
  /**
   * Start timestamp that get_set_up_time subtracts from the current cur_t time.
   */
  long time0;
  String DB_IP;
  String DB_port;
  String DB_ADMIN;
  /**
   * Null means no report; check_ProgressMsg treats a value starting with "fault" as failure. No
   * method in this class assigns it.
   */
  String ProgressMsg;

  public Server_Pll3(cvm3 lcvm, String Server_IP, int port, String u_ID, String a_ID, long time0, String DB_IP, String DB_port, String DB_ADMIN){
   
    CVM = lcvm;
    this.Server_IP = Server_IP;

    this.user_ID = u_ID;
    this.app_ID = a_ID;

    this.time0 = time0;

    this.DB_IP = DB_IP;
    this.DB_port = DB_port;
    this.DB_ADMIN = DB_ADMIN;
    
    System.out.println("Server_IP : " + Server_IP);

    System.out.println("userID : "+u_ID);
    System.out.println("appID : "+a_ID);

    System.out.println("DB_IP : "+DB_IP);
    System.out.println("DB_port : "+DB_port);
    System.out.println("DB_ADMIN : "+DB_ADMIN);

    this.port=port;
    String machine;

    try{
      if(listen_socket!=null){
      } 
      
      else   
       listen_socket=new ServerSocket(port);        //listen_sock : Server socket information,
                                                    //port : Server port no 
    } catch (IOException e){fail(e,"Exception creating server socket");}
    try{
      machine=InetAddress.getLocalHost().getHostAddress();
      int str_len=machine.length();
      int ch_pos=0;
      char pos[]=machine.toCharArray();
      // the IP part starts at the first digit
      for(int i=0;i<str_len;i++){
	if(Character.isDigit(pos[i])){
	  ch_pos=i;
	  break;
	}
      }//for
      server_name = machine.substring(ch_pos,str_len);     //IP string
      
      System.out.println("**********************************************");
      System.out.println(" Server CVM.");
      System.out.println(" Port    : " + port);
      System.out.println(" Machine : " + machine);
      System.out.println(" IP : " + server_name);
      System.out.println("**********************************************");

    } catch (UnknownHostException e){return;}
  }//constructor

  /**
   * Prints the message with the exception to stderr and ends the process with exit status 1.
   */
  public static void fail(Exception e, String msg){
    System.err.println(msg + ": " + e);
    System.exit(1);
  }//fail

  /**
   * Reads the task count from the VDCE database, then reads per-task rows from the ACT table in
   * VDCE_TABLES.
   */
  public void read_ACT(){
		    ResultSet answer;
		    String table;
		    int count;


System.out.println("Server_PII3: In read_ACT");		    
		    //Number of Tasks 
		      DBaccess db=new DBaccess("jdbc:msql://"+DB_IP+":"+DB_port+"/"+"VDCE");

System.out.println("Server_PII3: In read_ACT:after DBaccess");
		      table="SELECT TaskNum from ApplInfo where UserID='"+user_ID+"' and ApplID='"+app_ID+"'";
		      answer=db.query(table);

System.out.println("Server_PII3: After SELECT TaskNum");		      


	      try{
		while(answer.next()){
		  // If several rows match, the last one wins; with none, task_no keeps its previous value.
		  // A non-numeric value throws an uncaught NumberFormatException.
		  task_no=Integer.parseInt(answer.getString(1));
	}//while
      }catch(SQLException e) {
	db.end();
	System.out.println("exception in sql query");
	e.printStackTrace();
      }
	db.end();

	System.out.println("Task_No : "+task_no);		

 	//IP addresses (from Server to local)
	   task_id=new int[task_no];
	   task_id_ch=new String[task_no];
	   IP=new String[task_no];
	   
	   mach_arch=new String[task_no];
	   mach_os=new String[task_no];

		 DBaccess db2=new DBaccess("jdbc:msql://"+DB_IP+":"+DB_port+"/"+"VDCE_TABLES");
                 table="SELECT TaskNo,MachineIP,MachineArch,MachineOS from ACT_"+user_ID+"_"+app_ID+" WHERE Role='0'";
		 answer=db2.query(table);

		try{
		  count=0;
		  while(answer.next()){
		    task_id_ch[count]=answer.getString(1);
		    // TaskNo is kept both as text, sent to URL_client, and as an int, used for Sock_Conn_L
		    // and logging.
		    task_id[count]=Integer.parseInt(task_id_ch[count]);
		    IP[count]=answer.getString(2);
	    
		    mach_arch[count]=answer.getString(3);
		    mach_os[count]=answer.getString(4);
		    
		    System.out.print("Task # "+task_id[count]);
		    System.out.print("\tIP : "+IP[count]);
		    System.out.print("\tmach_arch : "+mach_arch[count]);
		    System.out.print("\tmach_os : "+mach_os[count]);

		    count++;
		  }//while
		}catch(SQLException e) {
		  db2.end();
		  System.out.println("exception in sql query");
		  e.printStackTrace();
		}
		db2.end();

  }//read_ACT

  /**
   * Handles tasks one at a time: each URL_client.work finishes before that task's Sock_Conn_L is
   * built, and serv_task+1 passes a 1-based task index.
   */
  public void URL_sock_conn(){  //Sock client & server connection
    int serv_task=0;
    DB_driver=new String[task_no];

    while(serv_task<task_no){
      
      // Math.random() is in [0,1), so the port is in 20000 to 29999; for example 0.25 gives 22500
      // and 0.99999 truncates to 29999.
      DVM_port=(int)(Math.random()*10000+20000);
      System.out.println("****task_id = "+ task_id[serv_task] + "DVM_port =  "+ DVM_port);

 new URL_client(Server_IP,DB_driver,IP[serv_task],DVM_port,mach_arch[serv_task],mach_os[serv_task],server_name,port,user_ID,app_ID,task_id_ch[serv_task],serv_task+1,DB_IP,DB_port,DB_ADMIN).work();//URL_client: remote machine

      System.out.println("DB_driver: "+ DB_driver[serv_task]);
      //DB_driver should be known at line above
      new Sock_Conn_L(this,listen_socket,task_id[serv_task],task_no,DB_driver[serv_task],user_ID,app_ID);

      serv_task++;
    }//while

  }//URL_sock_conn  

  /**
   * Spins with Thread.yield and checks for a fault first on each pass, so a fault wins even if the
   * count matches in the same pass. It returns -1 after closing the socket, or 1 with the socket
   * still open.
   */
  public int wait_finish(){
    
    while(true){
      if ( check_ProgressMsg() == -1 ) {
	      FailureEnding();
	      return -1;
      }
      
      if(server_status == task_no){
	  System.out.print("SC:Status from Server : "+server_status);
	  System.out.println("SC: Task_No: "+task_no);

	  return 1;
      }
      
      else          //else wait
	Thread.yield();
    }//while
    
  }//wait_finish




  /**
   * Same polling as wait_finish, but success sets finished and closes the socket through
   * NormalEnding before returning 1.
   */
  public int wait_cmplt(){  //CVM_complt
    while(true){



      if ( check_ProgressMsg() == -1 ) {
        FailureEnding();
	return -1;
      }      


      if(DVM_cmplt==task_no){
	//Finished correctly
	finished=true;

	System.out.print("SC:DVM_complt from Server : "+DVM_cmplt);
	System.out.println(" Task_No: "+task_no);
	
      	System.out.println("SC:'finished' in Server : "+finished);

	NormalEnding();

	
	return 1;
      }
      
      else              //else wait from server
	Thread.yield();
    }//while
  
  
  }//wait_cmplt

  public void NormalEnding() {

        System.out.println("SC:Application Done!");
        System.out.println("SC:Server socket value before closing(from SERVER_PLL) :: "+ listen_socket);

	try{
          listen_socket.close();
	  System.out.println("SC:Closing the server socket (from SERVER_PLL).");
	  System.out.println("SC:Server socket value (from SERVER_PLL) :: "+ listen_socket);

	} catch(IOException e)
          {e.printStackTrace();
	   System.out.println("Error in closing server listen socket");
	   }
   }



  public void FailureEnding() {

        System.out.println("\nSC:Failure occured. Can't Continue the processing");
        System.out.println("SC:Server socket value before closing(from SERVER_PLL) :: "+ listen_socket);

	try{
          listen_socket.close();
	  System.out.println("SC:Closing the server socket (from SERVER_PLL).");
	  System.out.println("SC:Server socket value (from SERVER_PLL) ::"+ listen_socket);

	} catch(IOException e)
          {e.printStackTrace();
	   System.out.println("Error in closing server listen socket");
	   }
   }



  /**
   * Zeroes the completion counters; only a DVM_port of exactly 20000 is changed, to 10000.
   */
  public void work(){
    finished=false;
    server_status=0;
    DVM_cmplt=0;
    if(DVM_port==20000)
      DVM_port=10000;
  }//work

  /**
   * Any non-null message logs the current time; only a message starting with "fault" is copied to
   * CVM.outmessage and returns -1. While ProgressMsg stays non-null, every poll in the wait loops
   * logs again.
   */
  public int check_ProgressMsg() {
    
    if ( ProgressMsg != null ) {
      long PlFailedTime = new cur_t().work();
      System.out.println("failure catched at ServerACS= " + PlFailedTime);

System.out.println("SC: **** In check_ProgressMsg");
      if (ProgressMsg.startsWith("fault")) {
	CVM.outmessage = ProgressMsg;
	 return -1;
      }
    }
    
    return 1;
  }


  /**
   * Elapsed time is now minus time0, cast to int and sent as text; for example time0 1000 and now
   * 4500 give "3500". Values past the int range wrap in the cast.
   */
  public void get_set_up_time() {
      long setup_time1=new cur_t().work() - time0;

      System.out.println("setup time: ");
      System.out.println(setup_time1);

      String s_time = Integer.toString((int)setup_time1);
      new update_t(DB_IP, DB_port, DB_ADMIN, "2", s_time, user_ID, app_ID, -1).work();	  

  }

  /**
   * Closes the listen socket and ignores any IOException.
   */
  public void destroy(){
    //Close the listen socket
      try{
	listen_socket.close();
      } catch(IOException e){}
    

  }


}
