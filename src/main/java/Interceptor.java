/**
 * Moves one point, held as longitude and latitude in degrees plus an altitude, toward the first
 * entry of FireControl.ac_cur_location or back to a fixed base point. TraceTarget calls
 * GetDistance, which converts degrees to radians for Transform; Transform leaves the straight-line
 * distance in the Distance field, which TraceTarget turns into the fraction of the gap to close.
 * Before a return trip get_return_position must be called, since ReturnToBase steps by a tenth of
 * the gap between base_position and that saved position.
 */
public class Interceptor
{
	public double[] base_position = new double[3];
	public double[] return_position = new double[3];
  public double[] current_position = new double[3];

  int i;
  int cnt=1;
	FireControl smain;

  /**
   * Written by Transform and read by TraceTarget straight after the call, so it always holds the
   * distance from the latest call.
   */
  double Distance;

	Interceptor(FireControl s,double x, double y, double z)
	{
    smain = s;
		base_position[0] = x;
		base_position[1] = y;
    base_position[2] =z;
    current_position[0] = x;
    current_position[1] = y;
    current_position[2] =z;
	}

  public void TraceTarget()
  {
    double speed = 23.598666666666666; // distance covered in one step
    GetDistance( FireControl.ac_cur_location[0][0],
                 FireControl.ac_cur_location[0][1],
                 FireControl.ac_cur_location[0][2],
                 current_position[0],
                 current_position[1],
                 current_position[2]);
    // Fraction of the remaining gap covered by one fixed step; e.g. Distance 235.98666 gives 0.1
    // and 47.197 gives 0.5. When the target is nearer than one step, including zero distance where
    // the division yields infinity, the rate becomes 0.1, so the point closes a tenth of the gap
    // each call.
    double rate = speed/Distance;
    if(rate > 1)
      rate = 0.1;
    System.out.println("rate = " +rate);

    current_position[0] = current_position[0]+(FireControl.ac_cur_location[0][0] - current_position[0])*rate;
    current_position[1] = current_position[1]+(FireControl.ac_cur_location[0][1] - current_position[1])*rate;
    current_position[2] = current_position[2]+(FireControl.ac_cur_location[0][2] - current_position[2])*rate;
  }

    //********************************************** 坐标变换

    private void GetDistance(double ax, double ay, double az,
			     double rx, double   ry, double rz)
{
      double radian = Math.PI/180;
      double log_a = ax*radian;
      double lat_a = ay*radian;
      double hit_a = az;

 	double log_r = rx*radian;
 	double lat_r = ry*radian;
 	double hit_r = rz ;

 	Transform(log_a, lat_a, hit_a,
 		  log_r, lat_r, hit_r);

	System.out.println("ax=" + ax + " ay=" + ay + " az=" + az +" rx=" + rx + " ry=" + ry + " rz=" + rz +" R=" + Distance );


}

    private void Transform(double log_a, double lat_a, double hit_a,
			   double log_r, double lat_r, double hit_r)
	{
 		 double   redius_e = 6378.135;
 		 double [][]  Transform_M = new double[3][3];
 		 double[] X = new double[3];
 		 double rx, ry, rz;
 		 double ax, ay, az;

 		 // Puts each point in earth-centred Cartesian coordinates on a sphere of radius 6378.135
 		 // plus altitude; the rows of Transform_M rotate the difference into east, north and up
 		 // axes at the second point. A rotation keeps length, so Distance is the straight-line
 		 // distance.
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

 		 Distance = Math.sqrt( rx*rx + ry*ry + rz*rz );

     }



  public void get_return_position() {
     return_position[0] = current_position[0];
     return_position[1] = current_position[1];
     return_position[2] = current_position[2];
  }
  public void ReturnToBase() {
    // Snaps to base when the longitude equals the base value exactly, or on the call where cnt is
    // 10. From cnt 1, calls one to nine each add a tenth of the saved gap and call ten snaps. The
    // snap sets cnt to 1 and the increment below makes it 2, so the next return snaps on its ninth
    // call.
    if ((current_position[0] == base_position[0])||(cnt==10)) {
      current_position[0] = base_position[0];
      current_position[1] = base_position[1];
      current_position[2] = base_position[2];
      cnt = 1;
    }
    else {
      current_position[0] = current_position[0]+(base_position[0]-return_position[0])*0.1;
      current_position[1] = current_position[1]+(base_position[1]-return_position[1])*0.1;
      current_position[2] = current_position[2]+(base_position[2]-return_position[2])*0.1;
    }
    cnt++;
  }
}
