/**
 * Starts a ShowTrack_FC thread on the given FireControl with a start time that works out to 0.
 */
public class Simulation_FC
{
    
    ShowTrack_FC showtrack_FC;
    FireControl smain;
    
    Simulation_FC( FireControl source)
    {
	smain = source;
	
	showtrack_FC = new ShowTrack_FC(smain,(13*60*60+00*60+00) - (13*60*60+00*60+00));
	showtrack_FC.start();
    }
    
}
