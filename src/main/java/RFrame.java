/*
 * Computes range, azimuth and elevation of a target seen from a station given as longitude and
 * latitude in degrees plus altitude. The constructor fixes the station, GetRAE converts the target
 * to radians, and Transform writes the three results into static fields, so all instances share
 * the latest result.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

public class RFrame extends Frame
{
     Panel leftpanel;
     Panel rightpanel;

     Panel leftsubpanel;
     Panel rightsubpanel;
     TextField radarname;
     TextField start_x;
     TextField start_y;
     TextField start_z;
     TextField maxr;
     TextField mine;
     Button  startbutton;
     Button showbutton;
     TextArea showarea;
     Label path;

    String name;
    String xx;
    String yy;
    String zz;
     public static double  lon;    //经度
     public static double  lat;    //纬度
     public static double  hit;    //高度

      public static double Range;
      public static double Azimuth ;
      public static double Elevation;

    double lonRad;
    double latRad;
    double height;
    double radian = Math.PI/180;
    double ax;
    double ay;
    double az;

  /**
   * lon, lat and hit are static, so assigning them through this overwrites the values seen by
   * every instance; the radian copies below are per instance.
   */
  RFrame(int no,double x,double y, double z) {
	this.lon = x;
	this.lat = y;
	this.hit = z;

	  lonRad = lon*radian;
	  latRad = lat*radian;
	  height = hit;
  }

    public void GetRAE(double x, double y, double z)
    {
	ax = x*radian;
	ay = y*radian;
	az = z;
	Transform(ax, ay, az, lonRad, latRad, height );
    }
      private void Transform(double log_a, double lat_a, double hit_a,
			     double log_r, double lat_r, double hit_r)
    {
 	 double   redius_e = 6378.135;
 	 double [][]  Transform_M = new double[3][3];
 	 double[] X = new double[3];
 	 double rx, ry, rz;
 	 double ax, ay, az;

 	 rx = redius_e * Math.cos(lat_r) + hit_r * Math.cos(lat_r);
 	 rx = rx*Math.cos(log_r);
 	 ry = redius_e * Math.cos(lat_r) + hit_r * Math.cos(lat_r);
 	 ry = ry*Math.sin(log_r);
 	 rz = redius_e * Math.sin(lat_r) + hit_r * Math.sin(lat_r);

 	 ax = redius_e * Math.cos(lat_a) + hit_a * Math.cos(lat_a);
 	 ax = ax*Math.cos(log_a);
 	 ay = redius_e * Math.cos(lat_a) + hit_a * Math.cos(lat_a);
 	 ay = ay*Math.sin(log_a);
 	 az = redius_e * Math.sin(lat_a) + hit_a * Math.sin(lat_a);

 	 // Rows are the east, north and up unit vectors at the station, so the loop below turns the
 	 // earth-centred difference vector into local east, north and up components.
 	 Transform_M[0][0] = -1 * Math.sin(log_r);
 	 Transform_M[0][1] = Math.cos(log_r);
 	 Transform_M[0][2] = 0.0;
 	 Transform_M[1][0] = -1 * Math.sin(lat_r) * Math.cos(log_r);
	 Transform_M[1][1] = -1 * Math.sin(lat_r) * Math.sin(log_r);
	 Transform_M[1][2] = Math.cos(lat_r);
      	 Transform_M[2][0] = Math.cos(lat_r) * Math.cos(log_r);
	 Transform_M[2][1] = Math.cos(lat_r) * Math.sin(log_r);
	 Transform_M[2][2] = Math.sin(lat_r);

	 X[0] = ax - rx;
	 X[1] = ay - ry;
	 X[2] = az - rz;

	 rx = 0;
	 ry = 0;
	 rz = 0;

	 for(int i=0 ; i<3; i++)
	 {
	      rx += Transform_M[ 0][i] * X[i] ;
	      ry += Transform_M[ 1][i] * X[i] ;
	      rz += Transform_M[ 2][i] * X[i] ;
	 }

	 Range = Math.sqrt( rx*rx + ry*ry + rz*rz );

	 // Angle from north toward east in radians, between -pi and pi, because atan2 gets the east
	 // component first; a target due east gives pi/2.
	 Azimuth = Math.atan2( rx, ry );

	 // Angle above the local horizon; when Range is zero this is 0/0 and gives NaN.
	 Elevation = Math.asin(rz / Range);
    }
}
