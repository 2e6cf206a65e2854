/**
 * Sets the ThreatDetection range limits to 100000 and -90, prints them, and then starts a
 * ShowTrack_TD thread at time 0, which sends these limits in its header.
 */
public class Simulation_TD
{
    
    ShowTrack_TD showtrack_TD;
    ThreatDetection smain;
    
    
    
    Simulation_TD( ThreatDetection source)
    {
	smain = source;
	smain.maxrange = 100000;
	smain.minelevation=-90;
	System.out.println("MR = "+smain.maxrange+"ME = "+smain.minelevation);
	showtrack_TD = new ShowTrack_TD(smain,(13*60*60+00*60+00) - (13*60*60+00*60+00));
	showtrack_TD.start();
    }

    
}
