/*
 * Reads whitespace-separated text lines from the stream that show_result holds in dis, and stores
 * the decoded values in show_result's static arrays and counters. The first line carries the
 * static layout: component counts, the range limits, aircraft legs, and airbase and radar
 * positions. After the count checks, each later line is one frame: current positions, radar
 * readings and interceptor state. After each frame the canvas is repainted and the displayed
 * simulation time moves on by one. Reading stops at a line starting with END or null, at end of
 * stream, on a read error or on invalid counts; every stop that gets this far closes the stream
 * and sets smain.civ_done.
 */
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

public class ShowTrackShow extends Thread {

    /**
     * count starts at time in run and goes up by one per decoded frame; it is the value shown
     * through SetSimTime.
     */
    int count, time;
    URL CIVurl;
    DataInputStream sin;
    String CIV_Servlet;
    Graphics Line;
    show_result smain;

	Thread runner;

    ShowTrackShow( show_result sh, int total_time) {
	smain = sh;
	time = total_time;
	// The stream is taken from show_result once, here, so smain.dis must already be open when this
	// object is built.
	sin = smain.dis;
	System.out.println("In ShowTrackShow()...");
    }

    public void run() {
   	String line;
	count = time;
	StringTokenizer st=null;


	// Retries until a line is read. An IOException is only printed and the read is tried again;
	// the end of the stream stops reading.
	while(st == null)
	{
	    try
	    {
		System.out.println("Reading Initial data ...");
		line = sin.readLine();
		if (line == null) {
		    stopReading("No data from Server!");
		    return;
		}
		st = new StringTokenizer(line);
	    }catch (IOException e)
		{	System.out.println("Read signal from Server error!");  }
	}




       	// reading static information  from socket		

System.out.println("Decompose The Initial Data...");
	// to get the total number of airbase, aircraft and radar
	

System.out.println ("Number of each component : Aircraft, Airbase, Radar");
    
	// Token order of the initial line: aircraft, airbase and radar counts, maxrange, minelevation,
	// then each aircraft's leg number and points, then three values per airbase and three per
	// radar. A missing token makes nextToken throw NoSuchElementException, which run does not
	// catch.
	show_result.NUM_AC = Integer.valueOf(st.nextToken()).intValue();
        show_result.NUM_AIRBASE = Integer.valueOf(st.nextToken()).intValue();
	show_result.NUM_RADAR = Integer.valueOf(st.nextToken()).intValue();

		show_result.maxrange = Double.valueOf(st.nextToken()).doubleValue();
		show_result.minelevation = Double.valueOf(st.nextToken()).doubleValue();

		System.out.println("max, min : "+show_result.maxrange+" "+ show_result.minelevation);

	System.out.println("Aircraft : " + show_result.NUM_AC);
	System.out.println("Airbase : " + show_result.NUM_AIRBASE);
	System.out.println("Radar : " + show_result.NUM_RADAR);

	// The counts are checked against every array they index before anything is filled, so the
	// loops below cannot run past an array end.
	if (show_result.NUM_AC < 0 || show_result.NUM_AC > show_result.ac_leg.length
	    || show_result.NUM_AC > show_result.ac_loc.length
	    || show_result.NUM_AC > show_result.ac_cur_location.length
	    || show_result.NUM_AIRBASE < 0 || show_result.NUM_AIRBASE > show_result.airbase_loc.length
	    || show_result.NUM_AIRBASE > show_result.airbaseflag.length
	    || show_result.NUM_AIRBASE > show_result.Interceptor_location.length
	    || show_result.NUM_RADAR < 0 || show_result.NUM_RADAR > show_result.radar_loc.length
	    || show_result.NUM_RADAR > show_result.ac_cur_rae.length) {
		stopReading("Invalid component counts from Server!");
		return;
	}
	// ac_cur_rae is indexed by radar first and aircraft second, so each radar row must hold at
	// least NUM_AC aircraft entries.
	for (int j = 0; j < show_result.NUM_RADAR; j++) {
		if (show_result.ac_cur_rae[j].length < show_result.NUM_AC) {
			stopReading("Invalid component counts from Server!");
			return;
		}
	}
	
                
	// A leg value n is followed by n+1 points of four doubles each; for example, leg 2 consumes 12
	// doubles. n must stay below ac_loc[i].length so that row n exists.
	for(int i=0;i<show_result.NUM_AC;i++){
		show_result.ac_leg[i] = Integer.valueOf(st.nextToken()).intValue();
		if (show_result.ac_leg[i] < 0 || show_result.ac_leg[i] >= show_result.ac_loc[i].length) {
			stopReading("Invalid leg number from Server!");
			return;
		}
		for(int j=0;j<show_result.ac_leg[i]+1;j++)
                    for(int k=0;k<4;k++)
                        show_result.ac_loc[i][j][k] = Double.valueOf(st.nextToken()).doubleValue();
	}
        
        
	
	for(int i=0;i<show_result.NUM_AIRBASE;i++)
               for(int j=0;j<3;j++)
                       show_result.airbase_loc[i][j] = Double.valueOf(st.nextToken()).doubleValue();
	for(int i=0;i<show_result.NUM_RADAR;i++)
               for(int j=0;j<3;j++)
                       show_result.radar_loc[i][j] = Double.valueOf(st.nextToken()).doubleValue();


		// Reads the first frame line. Unlike the initial read, this one is not retried.
		st = null;

		    try
		    {
			st = new StringTokenizer(sin.readLine());
		    }catch (IOException e)
			{	System.out.println("Read signal from Server error!");  }



	boolean cont = true;
	line = null;
        
        
      
	// Each frame line holds the frame number, NUM_AC leg numbers, three doubles per aircraft,
	// three per radar-aircraft pair (radar-major), three flags, the airbase flags, and three
	// doubles per airbase. With 4 aircraft, 10 radars and 2 airbases that is 1+4+12+120+3+2+6 =
	// 148 tokens.
	while (cont)	{

		System.out.println("Decompose The Frame Data...");
		int frame = Integer.valueOf(st.nextToken()).intValue();

		System.out.println("Reading frame "+frame);


                // current leg of each aircraft is skipped
		for(int i=0;i<show_result.NUM_AC;i++)
                    Integer.valueOf(st.nextToken()).intValue();

                for(int i=0; i<show_result.NUM_AC; i++)
                    for(int j=0; j<3; j++)
                        show_result.ac_cur_location[i][j] = Double.valueOf(st.nextToken()).doubleValue();


		for(int j=0; j<show_result.NUM_RADAR; j++)
                    for(int i=0; i<show_result.NUM_AC; i++)
                        for(int k=0; k<3; k++)
                            show_result.ac_cur_rae[j][i][k] = Double.valueOf(st.nextToken()).doubleValue();

                show_result.Interceptorflag = Integer.valueOf(st.nextToken()).intValue();
                show_result.InterceptorLaunchedflag = Integer.valueOf(st.nextToken()).intValue();
                show_result.KillTargetflag = Integer.valueOf(st.nextToken()).intValue();

		// Once the kill flag is 1, aircraft 0 is drawn at the origin in every later frame.
		if (show_result.KillTargetflag == 1)
			for(int i=0; i<3; i++)
				show_result.ac_cur_location[0][i] = 0.0;


			System.out.println(" Interceptor flag : "+show_result.Interceptorflag);
                
                
                        for(int i=0;i<show_result.NUM_AIRBASE; i++)
                              show_result.airbaseflag[i] = Integer.valueOf(st.nextToken()).intValue();
                        for(int i=0; i<show_result.NUM_AIRBASE; i++)
                            for(int j=0; j<3; j++)
                                show_result.Interceptor_location[i][j] = Double.valueOf(st.nextToken()).doubleValue();


 		System.out.println("start to paint...");


		//paint objects 
		smain.canvas.paint(Line);


		count++;


		//for displaying the time
		smain.Time.SetSimTime(count);	
		try
		{    
				line = sin.readLine();
				// Mapping end of stream to "END" lets the END check below end the loop, instead of
				// tokenizing a null line.
				if (line == null) line = "END";		// the stream has ended
                st = new StringTokenizer(line);
		 }catch (IOException e)
		 { 
		 	System.out.println("Read signal from Server error!");  
		 	line = "END";
  	         }
			// The line checked here is the next one read, so a line starting with END or null (or
			// the end of the stream, or a read error) is never decoded.
			if(line.startsWith("END"))
			{
			    System.out.println("End of Data - END!!!");
			    cont = false;
			    }
			if(line.startsWith("null"))
			{
			    System.out.println("End of Data - null!!!");
			cont = false;
			}


        } //while(cont)	

  	// This point is reached only through the normal end-of-data path; the early exits close
  	// through stopReading.
  	close_connection();




	smain.civ_done = true;
 }

    /**
     * Shared by every early exit, so those exits leave the same state as a normal end: stream
     * closed and civ_done set.
     */
    private void stopReading(String msg) {
	System.out.println(msg);
	close_connection();
	smain.civ_done = true;
    }

    /**
     * A failure to close is printed and not rethrown, so callers such as stopReading still go on
     * to set civ_done.
     */
    public void close_connection() {
	System.out.println("escape the while");

	try
	{
	sin.close();
	}
	catch (IOException io_e)
	{ System.out.println("IO Error when closing sin");
	  io_e.printStackTrace();
	}
  }

}
