/*
 * Prints the current time in milliseconds since the epoch when one instance is constructed.
 */
import java.util.Date;

public class Test_time {

    public Test_time() {
      Date d = new Date();
      long curtime = d.getTime();
      System.out.println("curtime = "+curtime);
    }

    public static void main(String args[] ) {
      Test_time tt = new Test_time();
    }

}
