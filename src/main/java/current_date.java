/*
 * Each method reads one field of the current local time from its own new Date, so successive calls
 * can fall on different instants.
 */
import java.util.Date;

public class current_date
{
  public long year()
  {
    Date date = new Date();
    // getYear counts years from 1900, and getDay below gives the weekday, with 0 for Sunday.
    long l=date.getYear();
    return(l);
  }

  public long date()
  {
    Date date = new Date();
    long l=date.getDate();
    return(l);
  }

  public long day()
  {
    Date date = new Date();
    long l=date.getDay();
    return(l);
  }

  public long hours()
  {
    Date date = new Date();
    long l=date.getHours();
    return(l);
  }

  public long minutes()
  {
    Date date = new Date();
    long l=date.getMinutes();
    return(l);
  }

  public long seconds()
  {
    Date date = new Date();
    long l=date.getSeconds();
    return(l);
  }

  public long milliseconds()
  {
    Date date = new Date();
    long l=date.getTime();
    return(l);
  }
}
