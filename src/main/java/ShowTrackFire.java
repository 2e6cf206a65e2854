/*
 * Steps a simulation clock from a given start tick on its own thread. Each tick it reads the
 * positions of four tracks (ac0 to ac3) into smain.ac_cur_location, drives the interceptor flags
 * in FireControl's static fields at scheduled ticks, and moves two interceptors. It then writes 11
 * lines of state to the client socket. The loop ends only when all four tracks are inactive, and
 * then the stream and the socket are closed. State is shared with smain's fields and FireControl's
 * statics, so writes here are visible to other code that reads them.
 */
import java.awt.Graphics;
import java.io.IOException;
import java.io.PrintStream;

public class ShowTrackFire extends Thread
{
  /**
   * Current tick: it starts at time, goes up by one each loop, and is pushed to smain.Time after
   * each step.
   */
  int count;
  int time;
  Graphics Line;
  FireControl smain;
  Thread runner;

  /**
   * Wraps smain.client's output stream; all per-tick state lines go through it.
   */
  PrintStream out;	        // sends text data

  /**
   * If getting the stream fails, the error is printed and out stays null, while run assumes out is
   * set.
   */
  ShowTrackFire(FireControl smainin, int timein) // runs when object created
  {
    smain = smainin;
    time = timein;
    try
    {
      out = new PrintStream(smain.client.getOutputStream());
    }
    catch(IOException e)
    {System.err.println("Exception while getting socket Stream: "+e);}
  }
	
  public void run()
  {
    // For each track, 1 means still tracking and 0 means ended; nothing sets a flag back to 1, so
    // an ended track is never queried again.
    int active0, active1, active2, active3;

    count = time;

    active1 = 1;
    active2 = 1;
    active3 = 1;
    active0 = 1;

    while (active1 != 0 || active2 != 0 || active3 != 0 
	   || active0 != 0)
	{
	  if (active1 == 1) {
	    // The coordinates are read from the static ACFrame.Lon and ACFrame.lat right after each
	    // getcood call, before the next track's call runs.
	    smain.ac1.getcood(count);
	    smain.ac_cur_location[1][0] = ACFrame.Lon;
	    smain.ac_cur_location[1][1] = ACFrame.lat;
	    smain.ac_cur_location[1][2] = count;
	    // A longitude of exactly -1000 ends the track: its position is zeroed, the tick in slot 2
	    // is kept, and the track is deactivated.
	    if(ACFrame.Lon == -1000){
	      smain.ac_cur_location[1][0] = 0.0;
	      smain.ac_cur_location[1][1] = 0.0;
	      active1 = 0;
	    }//if
	  }//if  
	  
	  if (active2 == 1) {
	    smain.ac2.getcood(count);
	    smain.ac_cur_location[2][0] = ACFrame.Lon;
	    smain.ac_cur_location[2][1] = ACFrame.lat;
	    smain.ac_cur_location[2][2] = count;
	    if(ACFrame.Lon == -1000){
	      smain.ac_cur_location[2][0] = 0.0;
	      smain.ac_cur_location[2][1] = 0.0;
	      active2 = 0;
	    }//if
	  }//if
	  
	  if (active3 == 1) {
	    smain.ac3.getcood(count);
	    smain.ac_cur_location[3][0] = ACFrame.Lon;
	    smain.ac_cur_location[3][1] = ACFrame.lat;
	    smain.ac_cur_location[3][2] = count;
	    if(ACFrame.Lon == -1000){
	      smain.ac_cur_location[3][0] = 0.0;
	      smain.ac_cur_location[3][1] = 0.0;
	      active3 = 0;
	    }//if
	  }//if

	  // Track 0 also ends once KillTargetflag is 1.
	  if (active0 == 1) {
	    smain.ac0.getcood(count);
	    smain.ac_cur_location[0][0] = ACFrame.Lon;
	    smain.ac_cur_location[0][1] = ACFrame.lat;
	    smain.ac_cur_location[0][2] = count;
	    // KillTargetflag is set at threatKill further down the loop, so track 0 stops on the next
	    // tick; with threatKill 50, tick 51 zeroes and ends it.
	    if(FireControl.KillTargetflag == 1){
	      smain.ac_cur_location[0][0] = 0.0;
	      smain.ac_cur_location[0][1] = 0.0;	
	      active0 = 0;
	    }//if
	    if(ACFrame.Lon == -1000){
	      smain.ac_cur_location[0][0] = 0.0;
	      smain.ac_cur_location[0][1] = 0.0;
	      active0 = 0;
	    }//if
	  }//if	  
	  
	  
	  // The scheduled events compare for equality, so each fires only on its exact tick; if the
	  // start tick is already past, for example time 100 with interceptorLaunch 80, that event
	  // never fires.
	  if (count == FireControl.interceptorAppear) 
	    FireControl.Interceptorflag = 1;
	  if(count == FireControl.interceptorLaunch){
	    FireControl.InterceptorLaunchedflag = 1;
	    FireControl.airbaseflag[0] = 1;
	    FireControl.airbaseflag[1] = 1;
	  }//if
	  // Launched is cleared before the blocks below run, so on this tick only the return-to-base
	  // block moves the interceptors.
	  if(count == FireControl.threatKill){
	    smain.Interceptor0.get_return_position();
	    smain.Interceptor1.get_return_position();
	    FireControl.InterceptorLaunchedflag = 0;
	    FireControl.KillTargetflag = 1; 
	  }//if
	  
	  // An interceptor's position is copied to FireControl.Interceptor_location only when its
	  // airbase flag is 1.
	  if(FireControl.InterceptorLaunchedflag == 1){
	    if(FireControl.airbaseflag[0] == 1){
	      smain.Interceptor0.TraceTarget();
	      FireControl.Interceptor_location[0][0] = smain.Interceptor0.current_position[0];
	      FireControl.Interceptor_location[0][1] = smain.Interceptor0.current_position[1];
	      FireControl.Interceptor_location[0][2] = smain.Interceptor0.current_position[2];}
	    if(FireControl.airbaseflag[1] == 1){
	      smain.Interceptor1.TraceTarget();
	      FireControl.Interceptor_location[1][0] = smain.Interceptor1.current_position[0]; 
	      FireControl.Interceptor_location[1][1] = smain.Interceptor1.current_position[1];
	      FireControl.Interceptor_location[1][2] = smain.Interceptor1.current_position[2];
	    }//if
	  }//if
 	  
	  if(FireControl.KillTargetflag == 1){
	    if(FireControl.airbaseflag[0] == 1){
	      smain.Interceptor0.ReturnToBase();
	      FireControl.Interceptor_location[0][0] = smain.Interceptor0.current_position[0];
	      FireControl.Interceptor_location[0][1] = smain.Interceptor0.current_position[1];
	      FireControl.Interceptor_location[0][2] = smain.Interceptor0.current_position[2];}
	    if(FireControl.airbaseflag[1] == 1){	
	      smain.Interceptor1.ReturnToBase();
	      FireControl.Interceptor_location[1][0] = smain.Interceptor1.current_position[0];
	      FireControl.Interceptor_location[1][1] = smain.Interceptor1.current_position[1];
	      FireControl.Interceptor_location[1][2] = smain.Interceptor1.current_position[2];}
	  }//if
       

	  System.out.println("Interceptorflag" + FireControl.Interceptorflag);
	  System.out.println("InterceptorLaunchedflag" + FireControl.InterceptorLaunchedflag);
	  System.out.println("KillTargetflag" + FireControl.KillTargetflag);
	  System.out.println("airbaseflag[0]" + FireControl.airbaseflag[0]);
	  System.out.println("airbaseflag[1]" + FireControl.airbaseflag[1]);

	  System.out.println("Interceptor_location0 (" + FireControl.Interceptor_location[0][0] + ", "
			     +FireControl.Interceptor_location[0][1] + ", " 
			     +FireControl.Interceptor_location[0][2] + ")" );
	  System.out.println("Interceptor_location1 (" + FireControl.Interceptor_location[1][0] + ", " 
			     +FireControl.Interceptor_location[1][1] + ", " 
			     +FireControl.Interceptor_location[1][2] + ")" );

	  // Wire format per tick: five flag lines, then x, y and z for interceptor 0 and then for
	  // interceptor 1, flushed together; the reader must take 11 lines per tick in this order.
	  out.println(FireControl.Interceptorflag);
	  out.println(FireControl.InterceptorLaunchedflag);
	  out.println(FireControl.KillTargetflag);
	  out.println(FireControl.airbaseflag[0]);
	  out.println(FireControl.airbaseflag[1]);

	  out.println(FireControl.Interceptor_location[0][0]);
	  out.println(FireControl.Interceptor_location[0][1]);
	  out.println(FireControl.Interceptor_location[0][2]);

	  out.println(FireControl.Interceptor_location[1][0]);
	  out.println(FireControl.Interceptor_location[1][1]);
	  out.println(FireControl.Interceptor_location[1][2]);
	  out.flush();

	  count ++;

	  smain.Time.SetSimTime(count);

	  try
	  {
	    // Waits SpeedTimer milliseconds per tick; an interrupt is swallowed and the loop keeps
	    // going.
	    sleep(FireControl.SpeedTimer);
	  }
	  catch (InterruptedException e){ }	
	}// loop

	        
	// Closing a server's socket
	System.out.println("Socket value before closing : "+smain.client);
	try
	{
          // Closing the socket's output stream also closes the socket, so the client.close() that
          // follows finds it already closed.
          out.close();
	  smain.client.close();
	  System.out.println("closed socket .");
	  System.out.println("Socket value after closing : "+smain.client);
	}
	catch (IOException e)
	{System.out.println("Thread encountered problem in closing socket.");}
  }

}
