/*
 * Runs as a task that joins a distributed runtime through JavaDVM, reads text frames from two
 * numbered input ports, and forwards them line by line over a TCP socket to a server. main fixes
 * the call order. It opens a log in /tmp, then runs the constructor to start the runtime and fetch
 * the task id, then reopens the log under a name with that id. It then connects, relays frames
 * until an input returns null, closes the socket and calls vdceend(0). All state is held in static
 * fields, including the log stream ff1 that every method writes to.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

class Display {

 
/**
 * The server address comes from the civ.server system property and falls back to the literal
 * default; the port is fixed.
 */
private static String server_IP=System.getProperty("civ.server", "203.0.113.11");
private static Socket sd=null;
private static int port=16005;
private static PrintStream out_data=null;

private static int targc;
private static String[] targs = new String[20];
private static String mytaskname;
private static int mytaskid;
private static int first_input_port;
private static int second_input_port;
private static int first_output_port;
private static PrintStream ff1 = null;
private static String out_file=null;
 
 /**
  * args must hold at least ten entries. If vdcemain returns 0 the task ends with status 1.
  */
 public Display(String[] args) {
	 
		ff1.println("vdcemain called : "+ args[0] + " " +args[1] +" "+args[2]+" "
			+args[3] +" "+args[4]+" "+args[5] + " " +args[6] +" "
			+args[7]+" "+args[8]+" "+args[9]);
			                                                                       
                // vdcemain receives the command-line args together with the twenty-slot targs
                // array.
                int ret=JavaDVM.vdcemain(args,targs);
               	ff1.println("After vdecmain");
		ff1.flush();
                if (ret!=0) {
		    ff1.println("Java DVM init has been done.");
		} else {
                    System.out.println("Java DVM has not been successed due to error");
                    System.exit(1);
                }		
		    //get input and output port
		    first_input_port=1;
		   second_input_port=2;
		    ff1.println("inport1= "+first_input_port+" inport2= "+second_input_port);
		    
		   mytaskname=JavaDVM.vdcegetmyname();
		   ff1.println("done get mytaskname");
		   mytaskid=JavaDVM.vdcegetmyid();
		   ff1.println("done get mytaskid");
		   ff1.println("Display Starts "+mytaskname);
		    
		 
    }	
 	
    public static void set_socket_Connection(){
	
	boolean status = false;
        int count = 0;

	// retry until the server accepts the connection
	while(!status){
	// Attempts follow one another with no pause between them.
	try {
	    sd = new Socket(server_IP,port);
	    status=true;
	}catch (IOException e){
	    status=false;
	    count ++;
	}
	 
	}	 
	ff1.println("connected to the server!!");
	
    	try {
	    out_data=new PrintStream(sd.getOutputStream());
	    
	}catch(IOException e) {
	    ff1.println("Exception while getting socket Stream: "+e);
	    System.exit(1);
	}
		  
   
    }
    
    public static void close_socket_Connection(){
	// The print stream is closed before the socket it wraps; only the socket close is guarded.
	out_data.close();
	try {
	    sd.close();
	   
	}catch(Exception e){
	    ff1.println(e);
	}
	ff1.println("close the socket");
	ff1.flush();
    }
    public static void report_end(){
	  ff1.println("report before end");
            ff1.flush();
           JavaDVM.vdceend(0);
	    ff1.println("report end");
            ff1.flush();
    }
    
    public static void recv_send(){
	long starttime;
	long endtime;
	    String	buf1="";	
	    String	buf2="";	
			
			// main loop: receive data from both input ports and send it to the server
			boolean stop=false;
		int count=1;
		
		// The first message from input port 1 is forwarded unchanged, before frame counting starts
		// at 1.
		String buf=JavaDVM.vdcerecv(first_input_port);
		out_data.println(buf);
		out_data.flush();
		count=0;
		stop=true;
		current_date ne=new current_date();
		int throw_num=10;
		long time0=ne.milliseconds();
	    while(stop) {
			buf=null;
			count++;
			ff1.println("==============================");
			ff1.println("Frame : "+count);
			buf1=null;
			buf2=null;
			ff1.println("-----------------------------");
			ff1.println("1: "+ ne.hours()+" : "+ne.minutes()+" : "+ ne.seconds() +"      " +ne.milliseconds());
			buf1=JavaDVM.vdcerecv(first_input_port);	//recv from first input port				
			ff1.println("2: "+ ne.hours()+" : "+ne.minutes()+" : "+ ne.seconds() +"      " +ne.milliseconds());

			buf2=JavaDVM.vdcerecv(second_input_port);	//recv from second input port				
			ff1.println("3: "+ ne.hours()+" : "+ne.minutes()+" : "+ ne.seconds() +"      " +ne.milliseconds());
			
			// A frame is sent as the count followed by both buffers, so frame 3 with a and b
			// becomes 3 a b.
			if((buf1!=null)&&(buf2!=null)) {
			    buf=String.valueOf(count)+" "+buf1+" "+buf2;  
			}else{
			    ff1.print("JavaDVM.vdcerecv() has no data");
			    if(buf1==null)
			    	ff1.print("  on buf1");
			    if(buf2==null)
			    	ff1.print("  on buf2");
			    ff1.println("");
			    // Ending the loop here still lets this pass print buf, which is null at this
			    // point.
			    stop =false;
			}
                   	
			out_data.println(buf);
			out_data.flush();
			starttime=ne.milliseconds();
			if(throw_num==10)
			    throw_num=0;
			throw_num++;
			
			ff1.println("4: "+ ne.hours()+" : "+ne.minutes()+" : "+ ne.seconds() +"      " +ne.milliseconds());
			
	    } 
		ff1.println("end of data");
		endtime=ne.milliseconds();
		// Reports the milliseconds between the reading taken before the loop and the one taken
		// after it.
		JavaDVM.vdcereportexecutiontime(2,endtime-time0);
   
   }   	    
		
	    
	
    	  	
	public static void main(String args[]){
	
       out_file="/tmp/Display";
	    try {
		FileOutputStream ff=new FileOutputStream(out_file);
		ff1=new PrintStream(ff);
		ff1.println("Display start!");
	}catch (IOException e){
	    System.exit(1);
	}
 	        ff1.println("Display started");
		// The constructor writes to ff1, so the first log must be open before it runs, and it sets
		// mytaskid, which names the second log.
		new Display(args);
		ff1.close();	

		out_file="/tmp/Display_"+mytaskid;
		try {
		    FileOutputStream ff=new FileOutputStream(out_file);
		    ff1=new PrintStream(ff);
		    ff1.println("Display start!");
		}catch (IOException e){
		    System.exit(1);
		}

		set_socket_Connection();	
	  
		recv_send();
		
		close_socket_Connection();
		
		 ff1.println("new report before end");
		 ff1.flush();
		JavaDVM.vdceend(0);
		ff1.println("new report end");
		 ff1.flush();	
		ff1.close();
     	
	}//main
     
}//class
