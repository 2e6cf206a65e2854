/**
 * Holds one whole-number simulation time, starting at 0, written by SetSimTime and read back by
 * GetSimTime.
 */
public class ChangeSimTime
{
    int Simtime;

    public ChangeSimTime()
    {
    	System.out.println("in ChangeSimTime()..");
    	Simtime = 0;
    }

    public void SetSimTime(int s)
    {
      Simtime = s;      
    }

    public int GetSimTime()
    {
      return Simtime;      
    }

}
