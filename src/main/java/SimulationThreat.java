/**
 * Sets the ThreatDetection range limits to 100000 and -90, prints them, and then starts a
 * ShowTrackThreat thread at start time 0.
 */
public class SimulationThreat
{
    
    ShowTrackThreat showtrack;
    ThreatDetection smain;
    
    
    
    SimulationThreat( ThreatDetection source)
    {
	smain = source;
	smain.maxrange = 100000;
	smain.minelevation=-90;
	System.out.println("MR = "+smain.maxrange+"ME = "+smain.minelevation);
	showtrack = new ShowTrackThreat(smain,(13*60*60+00*60+00) - (13*60*60+00*60+00));
	showtrack.start();
    }

    
}
