// class to change simulation time 
public class ChangeSimTime_FC
{
    int Simtime = 0;
    public void SetSimTime(int s)
    {
      Simtime = s;      
    }
    public int GetSimTime()
    {
      return Simtime;      
    }
}
