/*
 * Returns the current time as epoch milliseconds, read from a new Date.
 */
import java.util.Date;

public class cur_t
{
  public long work()
  {
    Date date = new Date();
    long l=date.getTime();
    return(l);
  }
}
