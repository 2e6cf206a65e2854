/*
 * Loads the channel rows (CIT) and one task's machine rows (ACT) for one user and application from
 * the database, keeps them in parallel arrays, and writes them as text lines to a PrintStream.
 * work calls Read_CIT, Read_ACT, Send_CIT, Send_ACT in that order; the send methods rely on the
 * read methods having sized and filled the arrays. Each send writes a count line, then a fixed
 * number of lines per record: 12 per channel and 2 per machine. The receiver must read them back
 * in exactly that order.
 */
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;

// Sends CIT,ACT tables to Local-CVM in remote machine

public class Send_inf_sock{

  /**
   * Every line this class sends goes through this stream; nothing here flushes or closes it.
   */
  PrintStream out;      //to send out string to client

  /**
   * Filters the ACT queries and appears in log lines; the CIT queries are not filtered by it.
   */
  int mytsk_id;         //this task assigned id
  /**
   * Taken from MachineNum of the last ACT row returned; it sizes host and path_file and is the
   * count Send_ACT writes.
   */
  int mach_no;          //read from database

		 /**
		  * Parallel arrays: index i holds the i-th row of the second ACT query.
		  */
		 String[] host;
    String[] path_file;


    /**
     * Taken from TotalChannel of the last row returned; stays 0 if the table has no rows.
     */
    int channel_no;     //read from database
    /**
     * One entry per CIT row, in query order; s_pid/d_pid hold the *_PortNo columns and
     * s_port/d_port the *_LPort columns.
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

    /**
     * user_ID and app_ID are appended to build table names such as CIT_<user>_<app>.
     */
    String user_ID;
    String app_ID;

  public Send_inf_sock(PrintStream out, int mytsk_id, String userID, String appID){
    user_ID = userID;
    app_ID = appID;
    this.out=out;
    this.mytsk_id=mytsk_id;
  }

  /**
   * Runs two queries: the first gives the channel count that sizes the arrays, and the second
   * fills them row by row.
   */
  public void Read_CIT(){
		    ResultSet answer;
		    String table;
		    int count;

             //channel_no
		      DBaccess db=new DBaccess("jdbc:msql://dbserver.example:4333/VDCE_TABLES");
		      table="SELECT TotalChannel FROM CIT_"+user_ID+"_"+app_ID;
		      answer=db.query(table);


	      try{
		while(answer.next()){
	  // parseInt throws NumberFormatException on a non-numeric value, and only SQLException is
	  // caught here, so it reaches the caller.
	  channel_no=Integer.parseInt(answer.getString(1));
	}//while
      }catch(SQLException e) {
	db.end();
	System.out.println("execption in sql query for Channel# ");
	e.printStackTrace();
      }
	db.end();

	System.out.print("channel_no : ");
	System.out.print(channel_no);

	        // variable name, source IP, source task#
                tasknm = new String[channel_no];
                datatyp = new String[channel_no];
                s_IP = new String[channel_no];
	        d_IP = new String[channel_no];
                s_pid = new String[channel_no];
	        d_pid = new String[channel_no];                
		s_port = new String[channel_no];
	        d_port = new String[channel_no];

                s_tkid = new String[channel_no];
	        d_tkid = new String[channel_no];

                s_sock = new String[channel_no];
	        d_sock = new String[channel_no];

		DBaccess db2=new DBaccess("jdbc:msql://dbserver.example:4333/VDCE_TABLES");
                // The getString indices 1 to 12 below follow this column order, so reordering the
                // columns changes which field each value lands in.
                table="SELECT variable_name,variable_type,source_IP,source_PortNo,source_LPort,source_TaskNo,source_socket,dest_IP,dest_PortNo,dest_LPort,dest_TaskNo,dest_socket FROM CIT_"+user_ID+"_"+app_ID;
		answer=db2.query(table);

		try{
		  count=0;
		  while(answer.next()){
		    tasknm[count]=answer.getString(1);
		    datatyp[count]=answer.getString(2);
		    s_IP[count]=answer.getString(3);
		    s_pid[count]=answer.getString(4);
		    s_port[count]=answer.getString(5);
		    s_tkid[count]=answer.getString(6);
		    s_sock[count]=answer.getString(7);
		    d_IP[count]=answer.getString(8);
		    d_pid[count]=answer.getString(9);
		    d_port[count]=answer.getString(10);
		    d_tkid[count]=answer.getString(11);
		    d_sock[count]=answer.getString(12);

		    System.out.println("CIT table in server side for task " + mytsk_id + ":");
		    System.out.println("channel#" + count + ": ");
		    System.out.print(tasknm[count]+" ");	
		    System.out.print(datatyp[count]+" ");
		    System.out.print(s_IP[count]+" ");
		    System.out.print(s_pid[count]+" ");
		    System.out.print(s_port[count]+" ");
		    System.out.print(s_tkid[count]+" ");
		    System.out.print(s_sock[count]+" ");
		    System.out.print(d_IP[count]+" ");
		    System.out.print(d_pid[count]+" ");
		    System.out.print(d_port[count]+" ");
		    System.out.print(d_tkid[count]+" ");
		    System.out.println(d_sock[count]);
		    count++;
		  }//while
		}catch(SQLException e) {
		  db2.end();
		  System.out.println("execption in sql query for CIT ");
		  e.printStackTrace();
		}
		db2.end();

  }

  /**
   * Uses the same two-query pattern as Read_CIT, restricted to rows whose TaskNo equals mytsk_id.
   */
  public void Read_ACT(){
    //machine#,host,file
		    ResultSet answer;
		    String table;
		    int count;
		    //machine_no
		      DBaccess db=new DBaccess("jdbc:msql://dbserver.example:4333/VDCE_TABLES");
		      table="SELECT MachineNum FROM ACT_"+user_ID+"_"+app_ID+" WHERE TaskNo="+mytsk_id;

		      answer=db.query(table);


	      try{
		while(answer.next()){
	mach_no=Integer.parseInt(answer.getString(1));
	}//while
      }catch(SQLException e) {
	db.end();
	System.out.println("execption in sql query for machine# ");
	e.printStackTrace();
      }
	db.end();

	System.out.print("mytsk_id : ");
	System.out.print(mytsk_id);
	System.out.print("mach_no : ");
	System.out.println(mach_no);

		 // The same sizing rule applies: more matching rows than mach_no makes the loop below
		 // overflow the arrays.
		 host=new String[mach_no];
                 path_file=new String[mach_no];

		 DBaccess db2=new DBaccess("jdbc:msql://dbserver.example:4333/VDCE_TABLES");
                 table="SELECT MachineHostname,FileName FROM ACT_"+user_ID+"_"+app_ID+" WHERE TaskNo="+mytsk_id;
		answer=db2.query(table);

		try{
		  count=0;
		  while(answer.next()){
		    host[count]=answer.getString(1);
		    path_file[count]=answer.getString(2);
		    count++;
		  }//while
		}catch(SQLException e) {
		  db2.end();
		  System.out.println("execption in sql query for machine# ");
		  e.printStackTrace();
		}
		db2.end();

  }

  /**
   * Writes channel_no, then 12 lines per channel in field order; with channel_no 0 it writes the
   * single line "0".
   */
  public void Send_CIT(){    //CIT
                              
    System.out.println("Start to send CIT table for task " + mytsk_id + "...");
    System.out.println("Total channel for task " + mytsk_id + "#:" + channel_no);
    out.println(channel_no);
    for(int i=0; i<channel_no; i++){
      out.println(tasknm[i]);
      out.println(datatyp[i]);
      out.println(s_IP[i]);
      out.println(s_pid[i]);
      out.println(s_port[i]);
      out.println(s_tkid[i]);
      out.println(s_sock[i]);
      out.println(d_IP[i]);
      out.println(d_pid[i]);
      out.println(d_port[i]);
      out.println(d_tkid[i]);
      out.println(d_sock[i]);
    }//for
  }//Send_CIT

  /**
   * Writes mach_no, then a host line and a file line for each machine.
   */
  public void Send_ACT(){
    out.println(mach_no);
    for(int i=0; i<mach_no; i++){
      out.println(host[i]);
      out.println(path_file[i]);
    }//for
  }//Send_ACT

  /**
   * The reads must come before the sends, because the sends index arrays that only the reads
   * allocate.
   */
  public void work(){
    Read_CIT();
    Read_ACT();
    System.out.println("Server start to send CIT,ACT to Local-CVM for task " + mytsk_id + "...");    
    Send_CIT();
    Send_ACT();
    System.out.println("Server finished sending CIT,ACT to Local-CVM for task " + mytsk_id + ".");    
  }//work
}
