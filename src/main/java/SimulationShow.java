/**
 * Sets the show_result range limits to 100000 and -90, prints them, and starts a ShowTrackShow
 * thread at time 0; end_sim then closes that thread's connection.
 */
public class SimulationShow
{
    
    ShowTrackShow showtrack;
    show_result smain;
    
    
    
    SimulationShow( show_result source)
    {
	smain = source;
	smain.maxrange = 100000;
	smain.minelevation=-90;
	System.out.println("MR = "+smain.maxrange+"ME = "+smain.minelevation);
	showtrack = new ShowTrackShow(smain,(13*60*60+00*60+00) - (13*60*60+00*60+00));
	showtrack.start();
    }


    public void end_sim()
    {
	System.out.println("Inside SimulationShow");
	showtrack.close_connection();
	
    }

    
}
