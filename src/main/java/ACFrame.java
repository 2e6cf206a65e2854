/*
 * Holds a five-point flight path of longitude, latitude, altitude and time rows, and turns a tick
 * number into a position by straight-line interpolation between the two points around that time.
 * getcood writes its result into the static Lon, lat and alt fields, so all instances share one
 * output and callers read those fields right after each call.
 */
import java.awt.Frame;

public class ACFrame extends Frame
{
  /**
   * Number of path segments searched. getcood reads row count, so count may be at most 4.
   */
  int    count;
  int delta_t = 1;               // set 1 second on time increment
  /**
   * Row i is point i as longitude, latitude, altitude, time. The segment search relies on times
   * rising from row to row.
   */
  double[][] array = new double[5][4];

  public static double Lon;
  public static double lat;
  public static double alt;
 

  ACFrame(int count, double ac_longit1, double ac_latit1, double ac_altit1, double ac_time1,
                     double ac_longit2, double ac_latit2, double ac_altit2, double ac_time2,
                     double ac_longit3, double ac_latit3, double ac_altit3, double ac_time3,
                     double ac_longit4, double ac_latit4, double ac_altit4, double ac_time4,
                     double ac_longit5, double ac_latit5, double ac_altit5, double ac_time5)
  {
    this.count = count;
    array[0][0] = ac_longit1;
    array[0][1] = ac_latit1;
    array[0][2] = ac_altit1;
    array[0][3] = ac_time1;

    array[1][0] = ac_longit2;
    array[1][1] = ac_latit2;
    array[1][2] = ac_altit2;
    array[1][3] = ac_time2;

    array[2][0] = ac_longit3;
    array[2][1] = ac_latit3;
    array[2][2] = ac_altit3;
    array[2][3] = ac_time3;

    array[3][0] = ac_longit4;
    array[3][1] = ac_latit4;
    array[3][2] = ac_altit4;
    array[3][3] = ac_time4;

    array[4][0] = ac_longit5;
    array[4][1] = ac_latit5;
    array[4][2] = ac_altit5;
    array[4][3] = ac_time5;
  }


  public void getcood(int count1)
  {
    // With delta_t of 1, tick 100 is time 100. The time is an int, so fractional point times are
    // only met between ticks.
    int current_time = count1 * delta_t;

    if (current_time < array[0][3])
      {
       alt = 0;
       lat = 0;
       Lon = 0;
      }
    else
      {
        // At tick 1 the time moves to the first point's time, truncated. With a first time of 0, 1
        // + (int)(-1) gives 0, so the first position is exactly the first point.
        if (count1 == 1)
          {
            current_time = count1 * delta_t + (int) (array[0][3]-1);
          }
 
        int cc = 0;
        while (cc < count)
        {
         // Stops at the first segment whose end time is at or past current_time. With points at
         // times 0 and 515 and a current_time of 100, cc stays 0.
         if (current_time <= array[cc+1][3])
          break;
         else
          cc = cc+1;
        }
        if (cc == count)
       // current_time is ahead of the time of the last location point
         {
           // Only Lon gets the -1000 past-the-end mark; lat and alt keep the previous call's
           // values.
           Lon = -1000;
         }
       // current_time falls between 2 location points
       else
         {
          // Change per second along the segment. For longitudes -70.55 then -72.22 over 515
          // seconds, a is about -0.00324, so time 100 gives Lon about -70.874.
          double a = (array[cc+1][0]-array[cc][0])/(array[cc+1][3]-array[cc][3]);
          double b = (array[cc+1][1]-array[cc][1])/(array[cc+1][3]-array[cc][3]);
          double c = (array[cc+1][2]-array[cc][2])/(array[cc+1][3]-array[cc][3]);

          double Lon0= array[cc][0];
          double lat0= array[cc][1];
          double alt0= array[cc][2];
          double t0 = array[cc][3];

          Lon = Lon0+a *(current_time-t0);
          lat = lat0+b *(current_time-t0);
          alt = alt0+c *(current_time-t0);
         }
      }  
  }
}
