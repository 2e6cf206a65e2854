/**
 * Starts a ShowTrackFire thread on the given FireControl with a start time that works out to 0.
 */
public class SimulationFire
{
    
    ShowTrackFire showtrack;
    FireControl smain;
    
    SimulationFire( FireControl source)
    {
	smain = source;
	
	showtrack = new ShowTrackFire(smain,(13*60*60+00*60+00) - (13*60*60+00*60+00));
	showtrack.start();
    }
    
}
