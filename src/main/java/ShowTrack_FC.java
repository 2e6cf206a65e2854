/*
 * Runs the fire-control simulation tick by tick. Each tick moves every still-active aircraft
 * through getcood, whose results arrive in the statics ACFrame_FC.Lon and lat. Interceptor events
 * fire on fixed ticks, and interceptors are moved toward the target or back to base. A status
 * string is then sent with JavaDVM.vdcesend and logged to smain.ff1. The loop runs while any
 * aircraft is active; afterwards the elapsed milliseconds are reported and vdceend is called.
 */
import java.awt.Graphics;

public class ShowTrack_FC extends Thread {

    int count, time;

    Graphics Line;
    FireControl smain;

	Thread runner;
    
    ShowTrack_FC( FireControl fc, int total_time) {
	smain = fc;  // pointer to the fc itself
	time = total_time;
    }
    
    public void run() 
    {

 	// One flag per aircraft, 1 while it still has a path; all start at 1.
 	int ac_flag[] = new int[smain.no_ac];
	int Interfinalflag=1, sendflag;
	current_date lcurrent_date;
	int indexloop=10;
	long start_time;

	count = time;
	for(int i=0; i<smain.no_ac; i++)
		ac_flag[i]=1;
	
	lcurrent_date = new current_date();
	start_time = lcurrent_date.milliseconds();

	while (Interfinalflag!=0)
	{
		// The flags are summed back in below, so the loop continues while at least one aircraft is
		// active; for example, three of four active gives 3.
		Interfinalflag=0;

		for(int i=0; i<smain.no_ac; i++)
		{
			if(ac_flag[i] == 1)
			{
				smain.ac[i].getcood(count);

				FireControl.ac_cur_location[i][0] = ACFrame_FC.Lon;
				FireControl.ac_cur_location[i][1] = ACFrame_FC.lat;
				FireControl.ac_cur_location[i][2] = count;

				if(i==0 && FireControl.KillTargetflag == 1)
				{
					//for putting the threat disappear
					FireControl.ac_cur_location[i][0] = 0.0;
					FireControl.ac_cur_location[i][1] = 0.0;
					ac_flag[i]=0;
				}

			        if(ACFrame_FC.Lon ==-1000.0)
				{
				    FireControl.ac_cur_location[i][0] =0.0;
				    FireControl.ac_cur_location[i][1] =0.0;
				    ac_flag[i]=0;
				}
			}
            		Interfinalflag+=ac_flag[i];
		}

                	// Each event is tested by exact equality with count, so it fires only on its
                	// own tick; a tick already passed before time never fires.
                	if(count == FireControl.interceptorAppear)
        	               FireControl.Interceptorflag =1;
                	if(count == FireControl.interceptorLaunch)
		        {
                        	FireControl.InterceptorLaunchedflag = 1;
		              	// Exactly airbases 0 and 1 are marked launched, and only marked airbases
		              	// move their interceptors.
		              	smain.airbaseflag[0]=1;
				smain.airbaseflag[1]=1;
			}
                	if(count == FireControl.threatKill)
			{
				// From the threatKill tick onward, the launched flag is off and the kill flag is
				// on. So interceptors run ReturnToBase each tick instead of TraceTarget.
				smain.Interceptor[0].get_return_position();
				smain.Interceptor[1].get_return_position();
				FireControl.InterceptorLaunchedflag = 0;
            			FireControl.KillTargetflag = 1;
			}


			if(FireControl.InterceptorLaunchedflag == 1)
			{
				for(int i=0; i<smain.no_airbase; i++)
				{
					if(smain.airbaseflag[i] == 1)
					{
						smain.Interceptor[i].TraceTarget();
						FireControl.Interceptor_location[i][0] = smain.Interceptor[i].current_position[0];
						FireControl.Interceptor_location[i][1] = smain.Interceptor[i].current_position[1];
						FireControl.Interceptor_location[i][2] = smain.Interceptor[i].current_position[2];
					}
				}
			}

                	if(FireControl.KillTargetflag == 1)
			{
				for(int i=0; i<smain.no_airbase; i++)
				{
					if(smain.airbaseflag[i] == 1)
					{
						smain.Interceptor[i].ReturnToBase();
						FireControl.Interceptor_location[i][0] = smain.Interceptor[i].current_position[0];
						FireControl.Interceptor_location[i][1] = smain.Interceptor[i].current_position[1];
						FireControl.Interceptor_location[i][2] = smain.Interceptor[i].current_position[2];
					}
				}
			}

		// The status line holds the three flags, no_airbase airbase flags and three coordinates
		// per airbase, each followed by a space. With two airbases that is 11 values.
		String outstring="";
			outstring = FireControl.Interceptorflag+" "+FireControl.InterceptorLaunchedflag+
		  		" "+FireControl.KillTargetflag+ " ";

		for(int i=0; i<smain.no_airbase; i++)
			outstring += smain.airbaseflag[i]+" ";

                for(int i=0; i<smain.no_airbase; ++i)
			for(int j=0; j<3; ++j)
			    outstring += FireControl.Interceptor_location[i][j]+" ";

		int length = outstring.length();
		char[] cstring = new char[length];
		outstring.getChars(0,length, cstring, 0);
		// A return of 0 from vdcesend is logged; the tick still goes ahead.
		sendflag=JavaDVM.vdcesend(smain.first_output_port, cstring, length);

                smain.ff1.println(outstring);

                if(sendflag==0)
                        smain.ff1.println("JavaDVM.vdcesend() cannot complete due to errors");

		smain.ff1.println(lcurrent_date.hours()+" : "+lcurrent_date.minutes()+" : "+lcurrent_date.seconds()+"      "+
									lcurrent_date.milliseconds());
		count++;
		smain.Time_FC.SetSimTime(count);	
		

		if(indexloop == 10)
			{
			indexloop=0;
			}

			indexloop++;

	} //while(Interfinalflag!=0)	

        // The elapsed time is measured from start_time, taken just before the first tick.
        JavaDVM.vdcereportexecutiontime(2, lcurrent_date.milliseconds()-start_time);
        JavaDVM.vdceend(0);
    }
}
