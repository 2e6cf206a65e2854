/*
 * Runs as a thread that drives a threat-detection track replay. It first sends one scenario header
 * through JavaDVM.vdcesend to ThreatDetection.first_output_port. It then advances simulated time
 * one step at a time, and at each step it moves every active aircraft, computes its range, azimuth
 * and elevation from every radar, and sends a status message. Aircraft positions, radar results
 * and the sim clock are shared with ThreatDetection. When no aircraft is still active, it reports
 * the elapsed execution time and calls vdceend.
 */
import java.awt.Graphics;

public class ShowTrack_TD extends Thread
{
    /**
     * Current simulated time. It starts at the constructor's time and goes up by 1 after each
     * step.
     */
    int count;
    int time;
    Graphics Line; 
    ThreatDetection smain;
    Thread         runner;
    
    ShowTrack_TD( ThreatDetection smain, int time)
    {
	this.smain = smain;
	this.time  = time;
    }

    public void run()
    {
	// Per-aircraft activity flag: 1 means the aircraft is still being tracked and 0 means it is
	// off. Once an aircraft is set to 0 it is never set back.
	int on[] = new int [smain.no_ac];
	int num = 1;
	count = time;

	for(int i = 0; i < smain.no_ac; i++)
	    on[i] = 1;

        String entirestring;

	// scenario header: counts, range limits, flight legs, airbase and radar positions
	entirestring = ""+smain.no_ac + " "+smain.no_airbase+" "+smain.no_radar + " " + ThreatDetection.maxrange +" "+ ThreatDetection.minelevation+" ";
	for(int k = 0; k < smain.no_ac; k++)
	{
		entirestring += ""+ ThreatDetection.ac_leg[k] + " ";
		// The bound is <=, so each aircraft sends ac_leg[k]+1 points of 4 values each; ac_leg of 2
		// gives 12 numbers.
		for(int l = 0; l<= ThreatDetection.ac_leg[k] ; l++)
		{
			for(int m = 0; m < 4; m++)
			{
				entirestring += "" + ThreatDetection.ac_loc[k][l][m] + " ";
			}
		}
	}

	for(int k = 0; k < smain.no_airbase; k++)
    	{
		for(int l = 0; l < 3; l++){
		entirestring += "" + ThreatDetection.airbase_loc[k][l] + " ";
	}
    	}
	
	for(int k = 0; k < smain.no_radar; k++)
    	{
		for(int l = 0; l < 3; l++){
		entirestring += "" + ThreatDetection.radar_loc[k][l] + " ";
	}
    	}


	int entire_length = entirestring.length();
	char ch[] = new char[entire_length];
	entirestring.getChars(0,entire_length, ch,0);
	// A return of 0 counts as failure, but it is only printed and the run carries on.
	if ( JavaDVM.vdcesend (ThreatDetection.first_output_port,ch,entire_length) == 0) {
		System.out.println ("JavaDVM.vdcesend() cannot complete due to errors");
	}
  
	current_date d= new current_date();
	int temp_count = 10;
	long start_time = d.milliseconds();	

	// step the simulation until every aircraft is off
	while( num != 0 ){
		// num is rebuilt each step as the number of aircraft still on, so the loop stops once
		// every flag is 0.
		num = 0;
		for(int i = 0; i < smain.no_ac; i++)
		{
			if(on[i] == 1)
			{
			  smain.ac[i].getcood(count);
			  ThreatDetection.ac_cur_location[i][0] = ACFrame.Lon;
			  ThreatDetection.ac_cur_location[i][1] = ACFrame.lat;
			  ThreatDetection.ac_cur_location[i][2] = count;

			  // Only aircraft 0 reacts to KillTargetflag; its position is zeroed and it is dropped
			  // from later steps.
			  if(i == 0 && ThreatDetection.KillTargetflag  == 1)
			  {
				ThreatDetection.ac_cur_location[i][0] = 0;
				ThreatDetection.ac_cur_location[i][1] = 0;
				on[i] = 0;
			  }
			  
			  // A longitude of -1000.0 from getcood marks the end of a track.
			  if(ACFrame.Lon == -1000.0) {ThreatDetection.ac_cur_location[i][0]=0; ThreatDetection.ac_cur_location[i][1]=0; on[i]=0;}
			  
				for(int j = 0; j < smain.no_radar; j++) {
					smain.r[j].GetRAE( ACFrame.Lon, ACFrame.lat, ACFrame.alt );
					smain.set_ac_cur_rae(j,i);
				}

			  // This adds on[i] after this step's checks, so an aircraft turned off in this step
			  // is not counted.
			  num = num + on[i];

			}			

		}

  // Each step's message holds the flags, then lon, lat and time per aircraft, then radar-major RAE
  // triples; 2 aircraft and 1 radar give 2+6+6 = 14 values.
  String entirestring1 = "";
	for(int j = 0; j < smain.no_ac; j++)
	{ 
		entirestring1 += "" + on[j] + " ";
	} 
	for(int j = 0; j < smain.no_ac; j++)
    	{
		for(int i = 0; i < 3; i++)
		{
			entirestring1 += "" + ThreatDetection.ac_cur_location[j][i] + " ";
		}
    	} 
 	for(int i = 0; i < smain.no_radar; i++)
    	{
		for(int j = 0; j < smain.no_ac; j++)
		{
			for(int k = 0; k < 3; k++) 
			{
				entirestring1 += "" + ThreatDetection.ac_cur_rae[i][j][k] + " ";
			}
		} 
    	}
	int entire_length1 = entirestring1.length();
	char ch1[] = new char[entire_length1];
	entirestring1.getChars(0,entire_length1, ch1,0);
	if ( JavaDVM.vdcesend (ThreatDetection.first_output_port,ch1,entire_length1) == 0) {
		System.out.println ("JavaDVM.vdcesend() cannot complete due to errors");
	} 
		
		ThreatDetection.ff1.println(""+d.hours()+" : "+d.minutes()+" : "+d.seconds()+"      "+d.milliseconds());
		// The new time is pushed into smain.Time, so the next getcood call and the shared clock
		// use the same step.
		count = count + 1;
		smain.Time.SetSimTime(count);

		if(temp_count == 10) {
			temp_count = 0;
      		}
		temp_count ++;
	}

	// Elapsed wall-clock milliseconds are measured from just before the first step.
	JavaDVM.vdcereportexecutiontime(2,d.milliseconds()-start_time);
	JavaDVM.vdceend(0);
    }
}
