/*
 * Sends simulation data for ThreatDetection over its client socket as text, one value per println.
 * A greeting is sent on construction. run then sends, once, two airbase positions, every radar
 * position and the range limits. On each tick it moves aircraft ac1, ac2, ac3 and ac0 in that
 * order, and sends their status flags, locations and radar readings. The aircraft and radar
 * objects hand results through the statics ACFrame.Lon, lat and alt and through the static
 * ThreatDetection arrays. So each getcood call must come before the GetRAE and set_ac_cur_rae
 * calls that read those statics. The loop ends once all four aircraft are inactive, then the
 * stream and socket are closed.
 */
import java.awt.Graphics;
import java.io.IOException;
import java.io.PrintStream;

//class to send the data to Threat Detection

public class ShowTrackThreat extends Thread {

    /**
     * count is the simulation tick: it starts at time, is passed to getcood and is stored as the
     * third location value.
     */
    int count, time;
    PrintStream out;
    Graphics Line;
    ThreatDetection smain;

    Thread runner;
    
    ShowTrackThreat( ThreatDetection tc, int total_time) {
	smain = tc;
	time = total_time;
	// If getOutputStream succeeds, this value is replaced; if it fails, out keeps smain.out.
	out = smain.out;

	try{	
	    out = new PrintStream(smain.client.getOutputStream());
	    // The greeting is the first line the receiver gets, ahead of all data.
	    out.println("Hello!");
	    out.flush();
	} catch (IOException e) {
		System.err.println("Exception while getting socket Stream: "+e);
	}
    }
    
    public void run() {

	boolean cont;
	
	count = time;
	
	// Each flag is 1 while that aircraft is still moving. Once it is 0, the aircraft is skipped
	// and its last stored location and readings are sent again on each later tick.
	int ac3flag=1, ac2flag=1, ac1flag=1, ac0flag=1;
	
	//send airbase location
	System.out.println("airbase location ("+ThreatDetection.airbase_loc[0][0]+", "+ThreatDetection.airbase_loc[0][1]+ ", "+ThreatDetection.airbase_loc[0][2]+")");
	System.out.println("airbase location ("+ThreatDetection.airbase_loc[1][0]+","+ThreatDetection.airbase_loc[1][1]+ ", "+ThreatDetection.airbase_loc[1][2]+")");
	System.out.println("Sending airbase location....");
	// Exactly airbases 0 and 1 are sent, six lines in all, whatever NUM_AIRBASE holds.
	out.println(Double.toString(ThreatDetection.airbase_loc[0][0]));
	out.println(Double.toString(ThreatDetection.airbase_loc[0][1]));
	out.println(Double.toString(ThreatDetection.airbase_loc[0][2]));
	out.println(Double.toString(ThreatDetection.airbase_loc[1][0]));
	out.println(Double.toString(ThreatDetection.airbase_loc[1][1]));
	out.println(Double.toString(ThreatDetection.airbase_loc[1][2]));out.flush();
	
	//send radar location
	for (int i=0; i<ThreatDetection.NUM_RADAR; i++)
	{
	    System.out.println("radar"+i+ " ("+ThreatDetection.radar_loc[i][0]+", "+ThreatDetection.radar_loc[i][1]+ ", "+ThreatDetection.radar_loc[i][2]+")");
	    System.out.println("sending Radar Location...");
	    out.println(Double.toString(ThreatDetection.radar_loc[i][0]));
	    out.println(Double.toString(ThreatDetection.radar_loc[i][1]));
	    out.println(Double.toString(ThreatDetection.radar_loc[i][2]));out.flush();	
	}  
	//send max and min range
	System.out.println("maxrange = "+ThreatDetection.maxrange+" minelevation"+ ThreatDetection.minelevation);
	System.out.println("Sending maximum and minimum range...");
	out.println(Double.toString(ThreatDetection.maxrange));
	out.println(Double.toString(ThreatDetection.minelevation)); out.flush();
	
	cont = true;
	while (cont) {
	    if(ac1flag==1){
		smain.ac1.getcood(count);
		// The third location value is the tick count, not an altitude.
		ThreatDetection.ac_cur_location[1][0] = ACFrame.Lon;
		ThreatDetection.ac_cur_location[1][1] = ACFrame.lat;
		ThreatDetection.ac_cur_location[1][2] = count;
		
		// A longitude of -1000.0 from getcood marks an aircraft that has finished. Its location is
		// zeroed except for the tick, and its flag is cleared. The radars below still process this
		// tick's values.
		if(ACFrame.Lon ==-1000.0){
		    ThreatDetection.ac_cur_location[1][0] = 0.0;
		    ThreatDetection.ac_cur_location[1][1] = 0.0;
		    ac1flag=0;
		}
		
		
		// Each GetRAE is followed by set_ac_cur_rae with the radar index first and the aircraft
		// index second, the same order as the ac_cur_rae sending loop below.
		smain.r0.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(0,1);
		smain.r1.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(1,1);
		smain.r2.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(2,1);
		smain.r3.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(3,1);
		smain.r4.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(4,1);
		smain.r5.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(5,1);
		smain.r6.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(6,1);
		smain.r7.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(7,1);
		smain.r8.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(8,1);
		smain.r9.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(9,1);
	    }
	    if(ac2flag==1){
		smain.ac2.getcood(count);
		ThreatDetection.ac_cur_location[2][0] = ACFrame.Lon;
		ThreatDetection.ac_cur_location[2][1] = ACFrame.lat;
		ThreatDetection.ac_cur_location[2][2] = count;
		
		if(ACFrame.Lon ==-1000.0){
		    ThreatDetection.ac_cur_location[2][0] = 0.0;
		    ThreatDetection.ac_cur_location[2][1] = 0.0;
		    ac2flag=0;
		}
		
		
		smain.r0.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(0,2);
		smain.r1.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(1,2);
		smain.r2.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(2,2);
		smain.r3.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(3,2);
		smain.r4.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(4,2);
		smain.r5.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(5,2);
		smain.r6.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(6,2);
		smain.r7.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(7,2);
		smain.r8.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(8,2);
		smain.r9.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(9,2);
	    }
	    if(ac3flag==1){
		smain.ac3.getcood(count);
		ThreatDetection.ac_cur_location[3][0] = ACFrame.Lon;
		ThreatDetection.ac_cur_location[3][1] = ACFrame.lat;
		ThreatDetection.ac_cur_location[3][2] = count;
		
		if(ACFrame.Lon ==-1000.0){
		    ThreatDetection.ac_cur_location[3][0] = 0.0;
		    ThreatDetection.ac_cur_location[3][1] = 0.0;
		    ac3flag=0;
		}
		
		
		smain.r0.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(0,3);
		smain.r1.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(1,3);
		smain.r2.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(2,3);
		smain.r3.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(3,3);
		smain.r4.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(4,3);
		smain.r5.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(5,3);
		smain.r6.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(6,3);
		smain.r7.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(7,3);
		smain.r8.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(8,3);
		smain.r9.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(9,3);
	    }
	    if(ac0flag==1){
		smain.ac0.getcood(count);
		ThreatDetection.ac_cur_location[0][0] = ACFrame.Lon;
		ThreatDetection.ac_cur_location[0][1] = ACFrame.lat;
		ThreatDetection.ac_cur_location[0][2] = count;
		
		// Aircraft 0 also stops when the kill flag is 1; its location is zeroed before the
		// end-of-path check.
		if (ThreatDetection.KillTargetflag == 1)
		{
			ThreatDetection.ac_cur_location[0][0] = 0.0;
			ThreatDetection.ac_cur_location[0][1] = 0.0;
			ac0flag = 0;
		}

		if(ACFrame.Lon ==-1000.0){
		    ThreatDetection.ac_cur_location[0][0] = 0.0;
		    ThreatDetection.ac_cur_location[0][1] = 0.0;
		    ac0flag=0;
		}
		smain.r0.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(0,0);
		smain.r1.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(1,0);
		smain.r2.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(2,0);
		smain.r3.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(3,0);
		smain.r4.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(4,0);
		smain.r5.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(5,0);
		smain.r6.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(6,0);
		smain.r7.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(7,0);
		smain.r8.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(8,0);
		smain.r9.GetRAE(ACFrame.Lon, ACFrame.lat, ACFrame.alt);
		smain.set_ac_cur_rae(9,0);
	    }

		System.out.println("acflags="+ac0flag+","+ac1flag +","+ac2flag+","+ac3flag);

		// Each tick sends 4 flags, NUM_AC×3 location values and NUM_RADAR×NUM_AC×3 readings. With
		// 4 aircraft and 10 radars that is 4+12+120 = 136 lines. The flags are the ones set this
		// tick, so an aircraft's last tick already reports 0.
		out.println(ac0flag);
		out.println(ac1flag);
		out.println(ac2flag);
		out.println(ac3flag); out.flush();
		
		System.out.println("ac_cur_location");
		for (int i=0; i<ThreatDetection.NUM_AC; i++)
		{
		    System.out.println("ac"+i+ " ("+ThreatDetection.ac_cur_location[i][0]+", "+ThreatDetection.ac_cur_location[i][1]+ ", "+ThreatDetection.ac_cur_location[i][2]+")");
		    out.println(ThreatDetection.ac_cur_location[i][0]);
		    out.println(ThreatDetection.ac_cur_location[i][1]);
		    out.println(ThreatDetection.ac_cur_location[i][2]);out.flush();
		}
		
		System.out.println("ac_cur_rae");
		for (int i=0; i<ThreatDetection.NUM_RADAR; i++)
		    for(int j=0; j<ThreatDetection.NUM_AC; j++)
		    {  
			System.out.println("radar"+i+ " ac"+j+" ("+ThreatDetection.ac_cur_rae[i][j][0]+", "+ThreatDetection.ac_cur_rae[i][j][1]+ ", "+ThreatDetection.ac_cur_rae[i][j][2]+")");	
			out.println(ThreatDetection.ac_cur_rae[i][j][0]);
			out.println(ThreatDetection.ac_cur_rae[i][j][1]);
			out.println(ThreatDetection.ac_cur_rae[i][j][2]); out.flush();
		    }
	    // The tick that clears the last flag is fully sent before the loop stops.
	    if(ac0flag==0 && ac1flag==0 && ac2flag==0 && ac3flag==0)
		cont=false;
	    count++;
	    smain.Time.SetSimTime(count);
	    try
	    {
		// SpeedTimer milliseconds between ticks paces the stream; an interrupt only cuts the pause
		// short.
		sleep(ThreatDetection.SpeedTimer);
	    }
	    catch(InterruptedException e){}
	}
	System.out.println("Socket value before closing : "+ smain.client);
	try{
	    out.close();
	    smain.client.close();
	    System.out.println("closed socket .");
	    System.out.println("Socket value after closing : "+ smain.client);
	} catch (IOException e){ System.out.println("Thread encountered problem in closing socket.");}
    }
    
}
