/*
 * Runs one application session on its own thread: it calls the ACSproxy servlet on the AES host
 * and follows the text lines it streams back. A finished line ends the session; a Failure line or
 * a line starting with fault updates the RunWin labels, closes the stream, waits five seconds and
 * opens the same command URL again, and any other line becomes the window's prompt. Afterwards it
 * reports the elapsed time and task count to execurl, re-enables the window and menu controls and
 * clears the run flag.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

//====================================================================================
//  Class RunApp: send requests to ACS and receive runtime messages from ACS.
//                Manage current application.
//
//====================================================================================
class RunApp extends Thread{
    private DataInputStream dis;
    private RunWin win;
    private URL  url;
    private String  execurl;
    private vdceapp appl;
    private int totalTaskNum;

    private String ACS_addr;
    private String ACS_arg;
    // for AES connection
    private String AESServHost;
    private String AESPortNo;
    /**
     * Only stores its arguments; the work happens in run once the thread is started.
     */
    public RunApp( vdceapp ap, int TaskNum, RunWin w, String ACS_addr_tmp, String ACS_arg_tmp, String execurl_tmp, String AESServHost_tmp, String AESPortNo_tmp)
    {
        appl=ap;
        totalTaskNum=TaskNum;
        ACS_addr=ACS_addr_tmp;
        ACS_arg=ACS_arg_tmp;
        execurl=execurl_tmp;
        win=w;
        AESServHost=AESServHost_tmp;
        AESPortNo=AESPortNo_tmp;
    }
    public void run(){
       String  line=null;
       System.out.println("in run() of RunApp Thread");
       System.out.println("RunApp : " + ACS_addr);
       System.out.println("RunApp : " + ACS_arg);

    // connect to ACSproxy to start the execution, the control session

       String cmdurl;
       // ACS_arg is joined straight after ACS_addr with no separator, and neither value is
       // URL-encoded here.
       cmdurl="http://"+AESServHost+":"+AESPortNo+"/servlet/ACSproxy?ACS_addr="+ACS_addr+ACS_arg;

       try{
            System.out.println("invokeCVM proxy:"+ACS_addr);     // call ACSproxy servlet for control:
            url=new URL(cmdurl);
       }catch(MalformedURLException e){
            System.out.println("Error when creating CVM URL: "+e);
       }
       try{
           // If opening fails dis stays null, so the read loop below is skipped and the thread
           // goes straight to the completion steps.
           dis = new DataInputStream(url.openConnection().getInputStream());
       }catch(IOException e){
           System.out.println("ERROR in: open ACSproxy servlet stream: "+e);
       }
       try{
		   while(dis!=null && (line=dis.readLine())!=null){    // none when ACSproxy can't be reached
		       System.out.println("msg from ACSproxy servlet: "+line);
               	       // Each status word is accepted bare or prefixed with <P>; any other
               	       // spelling falls through to the prompt branch.
               	       if (line.equals("finished")||line.equals("<P>finished"))  break;
                       if (line.equals("Failure")||line.equals("<P>Failure"))
	 	       {
	          	 win.prompt.setText("Process Failure has been DETECTED! ");
	          	 win.repaint();

          	 // The old connection is closed before reconnecting; the loop condition then reads
          	 // from the new stream stored in dis.
          	 dis.close();
          	 System.out.println("waiting 5 seconds");
             	 try {
	     		Thread.sleep(5000);
                    	      }
             	 catch (InterruptedException e) {}

	   	 System.out.println("invokeCVM proxy by Fault:"+ACS_addr);   // call ACSproxy servlet for control:
     	 	try{
         	    url=new URL(cmdurl);
         	    // The value from cur_t is only printed as the time the failure was caught.
         	    long failedTime = new cur_t().work();
		    System.out.println("=======================================");
     	   	    System.out.println("failure catched at Server AES= " + failedTime);
		    System.out.println("=======================================");

             	}catch(MalformedURLException e){
                   System.out.println("Error when creating CVM URL: "+e);
           	}
           	try{
               	  dis = new DataInputStream(url.openConnection().getInputStream());
           	}catch(IOException e){
               	  System.out.println("ERROR in: open ACSproxy servlet stream: "+e);
           	}
         }

            else if (line.startsWith("fault"))
            {
              // Expects the keyword followed by three whitespace-separated tokens, task name, task
              // id and host name; e.g. fault solver 3 node7 gives name solver, id 3, host node7.
              StringTokenizer st;
              st = new StringTokenizer(line);
              st.nextToken(); // skip the "fault" keyword
              String TaskName, TaskID, HostName;
              TaskName = st.nextToken();
              TaskID = st.nextToken();
              HostName = st.nextToken();

	      System.out.println("Fault Task Name : " + TaskName );
	      System.out.println("Fault Task ID   : " + TaskID   );
	      System.out.println("Fault hostname  : " + HostName );

              win.prompt.setText("Fault has been DETECTED");
	      win.extra_message1.setText("Type of Fault : PROCESS FAULT");
              win.extra_message2.setText("Task Name     : " + TaskName);
              win.extra_message3.setText("Task Number   : " + TaskID  );
              win.extra_message4.setText("Machine Name  : " + HostName);

	      win.repaint();

          	 dis.close();
          	 System.out.println("waiting 5 seconds");
             	 try {
	     		Thread.sleep(5000);
                    	      }
             	 catch (InterruptedException e) {}

	   	 System.out.println("invokeCVM proxy by Fault:"+ACS_addr);   // call ACSproxy servlet for control:
     	 	try{
         	    url=new URL(cmdurl);
         	    long failedTime = new cur_t().work();
		    System.out.println("=======================================");
     	   	    System.out.println("failure catched at Server AES= " + failedTime);
		    System.out.println("=======================================");

             	}catch(MalformedURLException e){
                   System.out.println("Error when creating CVM URL: "+e);
           	}
           	try{
               	  dis = new DataInputStream(url.openConnection().getInputStream());
           	}catch(IOException e){
               	  System.out.println("ERROR in: open ACSproxy servlet stream: "+e);
           	}
            }
              else
           {
            // A line matching no status word is shown as it is; the null checks let the session
            // run without a window to update.
            if( (win!=null) && (win.prompt!=null) )
            {
              win.prompt.setText(line);
              win.repaint();
	    }
      	   }

		}

        if (dis!=null) dis.close();
        }catch(IOException e){
            System.out.println("ERROR: Read data from ACSproxy servlet:"+e);
	System.out.println("message from ACSproxy: " + line);
        }
if (win!=null)
{
  if(win.prompt!=null)
  { win.prompt.setText(" Current Application Is Done! "); }
  else
  { System.out.println("Label is null"); }
}


        // Milliseconds since appl.startTime; a start of 1000 and an end of 61000 give 60000.
        long endTime=(new Date()).getTime();
        long totalTime=endTime-appl.startTime;

        // Adds the time and task count as two query parameters, each introduced by an ampersand.
        execurl=execurl+"&totalTime="+totalTime+"&totalTask="+totalTaskNum;
    System.out.println("execTimeServ url="+execurl);

        URL execurl_str=null;
        try{
            execurl_str=new URL(execurl);
        }catch(MalformedURLException e){}
        try{
            dis = new DataInputStream(execurl_str.openStream());
        }catch(IOException e){
            System.out.println("ERROR in: open execTimeServ servlet stream");
            // A null dis makes the read loop below skip straight to re-enabling the controls.
            dis = null;
        }
        try{
              while(dis!=null && (line=dis.readLine())!=null){
                  System.out.println("msg from execTimeServ servlet: "+line);
              }
            if (dis!=null) dis.close();
        }catch(IOException e){
            System.out.println("ERROR: Read data from execTimeServ servlet");
        }

    // Re-enables the window's close button and the save and run menu items, then clears appl.run.
    win.close.enable();
    win.repaint();
    appl.savemenu.enable();
    appl.run_appl.enable();
    appl.run=false;

    // The time-visual stop flags are set only when that window and its component exist.
    if(appl.eTimevisualWin!=null && appl.eTimevisualWin.timevisual!=null){
	    VisualTime.die=true;
	    appl.eTimevisualWin.timevisual.keeprun=false;
    }

    System.out.println("  the Application runs OK. \n");
    }

}
