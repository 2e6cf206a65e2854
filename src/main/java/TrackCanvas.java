/*
 * Draws a tracking display on an 800 by 500 canvas: a map image with airbases, radars, aircraft
 * and interceptors, each placed by converting its longitude and latitude into pixels against the
 * map's corner coordinates. Mouse clicks step through a chain of map views; each click swaps the
 * image and its corners in coords and advances flag, which selects the click regions used on the
 * next click. paint reads positions and status flags from the show_result class and instance on
 * every repaint, so the picture follows whatever those arrays hold at that moment. The constructor
 * must run first, since it loads the images and sets the starting view.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

public class TrackCanvas extends Canvas {

  show_result smain;
  
  // Longitude/latitude of the map's upper-left [0] and lower-right [1] corners
  double[][] coords= new double[2][2];
  Image map;
  Image interceptor, radar, threat, ac, airbase;
  /**
   * Scratch pixel coordinates reused by paint: x2,y2 usually hold the fixed site (airbase or
   * radar) and x1,y1 the moving object drawn relative to it.
   */
  int x1,y1,x2,y2;
  /**
   * View state for mouseDown: 1 selects among seven regions, 2 allows zooming into the central
   * box, 3 picks one of four quadrants, and 0 or 4 match no case, so clicks then only repaint.
   */
  int flag;
  /**
   * Buffer for one aircraft's trail in pixels; paint fills at most six rows, five stored points
   * plus the current position.
   */
  int[][] his = new int[10][2];
  adl currApplet;

  boolean first = true;

  TrackCanvas(show_result in) {
	System.out.println("In TrackCanvas()...");
      	currApplet = in.currApplet;
	smain = in;
	// getImage returns at once and the image loads later; passing this as the observer to
	// drawImage lets the canvas repaint as data arrives.
	map = currApplet.getImage(currApplet.getCodeBase(), "./civFigures/CE.jpg");
	interceptor = currApplet.getImage(currApplet.getCodeBase(), "./civFigures/interceptor.gif");
	radar = currApplet.getImage(currApplet.getCodeBase(), "./civFigures/radar.gif");
	threat = currApplet.getImage(currApplet.getCodeBase(), "./civFigures/threat.gif");
	ac = currApplet.getImage(currApplet.getCodeBase(), "./civFigures/ac.gif");

	// Start on the same central-east corners that a flag-1 click on that region chooses, with flag
	// 2 so the next click can zoom in.
	set_coordinate(-96,48,-55,36);
        flag=2;

	first = true;

        }

  /**
   * The ints are widened to doubles so the projection in paint divides in floating point.
   */
  public void set_coordinate(int x1, int y1, int x2, int y2) {
     coords[0][0] = x1;
     coords[0][1] = y1;
     coords[1][0] = x2;
     coords[1][1] = y2;
     }




 public boolean mouseDown(Event evt, int x, int y)
    {
       
	switch(flag) {
		// Branches are tested in order and each checks only upper bounds, so earlier boxes take
		// priority; a click at (600,250) fails the first four tests and lands on the central-east
		// region, returning flag to 2.
		case 1: if ( (x<=210)&&(y<=85) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/Alaska.jpg");
                            set_coordinate(-170,70,-130,54);
                            flag = 0;
                            }

                        else if ( (x<=525)&&(y<=198) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/NW.jpg");
                            set_coordinate(-145,65,-96,46);
                            flag = 0;
                            }
                        else if ( (x<=800)&&(y<=198) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/NE.jpg");
                            set_coordinate(-96,65,-55,46);
                            flag = 0;
                            }
                        else if ( (x<=525)&&(y<=313) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/CW.jpg");
                            set_coordinate(-130,48,-96,36);
                            flag = 0;
                            }
                        else if ( (x<=800)&&(y<=313) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/CE.jpg");
                            set_coordinate(-96,48,-55,36);
                            flag = 2;
                            }
                        else if ( (x<=525)&&(y<=500) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/SW.jpg");
                            set_coordinate(-124,40,-96,24);
                            flag = 0;
                            }
                        else if ( (x<=800)&&(y<=500) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/SE.jpg");
                            flag = 0;
                            set_coordinate(-96,40,-55,24);
                            }

                        break;
                // Only a click inside the 300..600 by 100..400 box zooms; anything else leaves the
                // view and flag unchanged.
                case 2: if ( (x>=300)&&(x<=600) && (y>=100) && y<=400) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/N_east.jpg");
                            flag = 3;
                            set_coordinate(-80,46,-65,38);
                            }
                        break;
                case 3:if ( (x<=400)&&(y<=250) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/N_east1.jpg");
                            flag =4;
                            set_coordinate(-80, 46, -71,41);
                            }
                        else if ( (x<=800)&&(y<=250) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/N_east2.jpg");
                            flag =4;
                            set_coordinate(-74, 46, -65,41);
                            }
                        else if ( (x<=400)&&(y<=500) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/N_east3.jpg");
                            flag =4;
                            set_coordinate(-80, 42, -71,38);
                            }
                        else if ( (x<=800)&&(y<=500) ) {
                            map = currApplet.getImage(currApplet.getCodeBase(), "./civGIF/N_east4.jpg");
                            flag =4;
                            set_coordinate(-74,42,-65,38);
                            }
			break;
        	}

	// Repaint even when no region matched, so every click refreshes the display.
	repaint();
	return true;
    }




  /**
   * Sizes the canvas to 800 by 500 and draws the map at its natural size, whereas paint stretches
   * it.
   */
  public void paint1(Graphics g) {
       g = this.getGraphics();
       this.resize(800,500);
       g.drawImage(map,0,0,this);
       }




  public void paint(Graphics g) {
	g = getGraphics();
	// Stretching the map to exactly 800 by 500 keeps it aligned with the projection below, which
	// assumes those pixel dimensions.
	g.drawImage(map,0,0,800,500,this);

	for (int i=0; i<show_result.NUM_AIRBASE; i++) {
		// Linear projection: with the central-east view (-96..-55, 48..36) a point at longitude
		// -75.5, latitude 42 gives x = 800/41*20.5 = 400 and y = 500 - 500/12*6 = 250; y is
		// flipped because pixel rows grow downward.
		x2 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.airbase_loc[i][0]-coords[0][0]));
		y2 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.airbase_loc[i][1]-coords[1][1]));      
		g.setColor(Color.green); 	
		g.fillRect(x2,y2, 32, 24);

		if (smain.Interceptorflag == 1) {  
			x1 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.ac_cur_location[0][0]-coords[0][0]));
			y1 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.ac_cur_location[0][1]-coords[1][1]));
			// A zero in either coordinate of aircraft 0 suppresses its line to the airbase.
			if ((show_result.ac_cur_location[0][0] != 0) && (show_result.ac_cur_location[0][1] != 0))  	
                        	g.drawLine(x1,y1,x2,y2);  	
			// The interceptor track is drawn only for airbases whose airbaseflag is 1, and only
			// once a launch or a kill has been flagged.
			if ((show_result.InterceptorLaunchedflag==1 || show_result.KillTargetflag==1) && smain.airbaseflag[i]==1) { 
  			    x1 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(smain.Interceptor_location[i][0]-coords[0][0]));
			    y1 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(smain.Interceptor_location[i][1]-coords[1][1]));
  			    g.setColor(Color.green);
				// A location of exactly (0,0) counts as not set; the green chosen just before is
				// replaced by red when drawing.
				if (!((smain.Interceptor_location[i][0] == 0) && (smain.Interceptor_location[i][1] == 0)))
                    	 		{
					g.setColor(Color.red);  	
		    			g.drawLine(x1,y1,x2,y2);  	
                    	    	    	g.drawImage(interceptor,x1,y1,this);
		  			}
				}
		        }
	    	}

	for (int i=0; i<show_result.NUM_RADAR; i++) {
            x2 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.radar_loc[i][0]-coords[0][0]));
            y2 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.radar_loc[i][1]-coords[1][1]));
	    if (show_result.rflag[i] == 1) {
                g.setColor(Color.green);
                g.drawImage(radar,x2,y2,this);

                for (int j=0; j<show_result.NUM_AC; j++) {
                    if (!((show_result.ac_cur_location[j][0] == 0) && (show_result.ac_cur_location[j][1] == 0))) {
                        x1 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.ac_cur_location[j][0]-coords[0][0]));
                        y1 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.ac_cur_location[j][1]-coords[1][1]));
                        g.setColor(Color.blue);
                        
                        // A negative maxrange disables the range limit while the elevation test
                        // still applies; aircraft 0 gets the threat icon, all others the generic
                        // aircraft icon.
                        if ((show_result.ac_cur_rae[i][j][0] < show_result.maxrange || show_result.maxrange < 0) && (show_result.ac_cur_rae[i][j][2] >= show_result.minelevation) )
                    		{ 
	    				g.drawLine(x1,y1,x2,y2);
	    				g.setColor(Color.magenta);
                    			if (j == 0) 	
					    	g.drawImage(threat,x1,y1,this);
				    	else  				
                    	    			g.drawImage(ac,x1,y1,this);
	    				}

			// The trail sits inside the radar loop, so it is redrawn once for each active radar.
			if (show_result.History==1 && !((show_result.ac_cur_location[j][0] == 0) && (show_result.ac_cur_location[j][1] == 0))) { 
					int k;
	    				// Stored points are taken in order while the current location's third
	    				// value is at least the point's fourth value; the first failure stops the
	    				// scan, leaving k as the number taken.
	    				for (k=0; k<5; k++) 
	    					if (show_result.ac_cur_location[j][2] >= show_result.ac_loc[j][k][3]) {
            					x1 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.ac_loc[j][k][0]-coords[0][0]));
            					y1 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.ac_loc[j][k][1]-coords[1][1]));
	        				his[k][0] = x1; 
						his[k][1] = y1;    		
                				}
    					else break;
					x1 = (int)Math.round(800/(coords[1][0]-coords[0][0])*(show_result.ac_cur_location[j][0]-coords[0][0]));
    					y1 = 500-(int)Math.round(500/(coords[0][1]-coords[1][1])*(show_result.ac_cur_location[j][1]-coords[1][1]));
		 			// The current position closes the trail; with k = 3 the buffer holds three
		 			// stored points plus this one, and three segments are drawn.
		 			his[k][0] = x1;	
        				his[k][1] = y1;
    			 			for (int m=0; m<k; m++) {
	    				    		g.setColor(Color.darkGray);
        				    		g.drawLine(his[m][0],his[m][1],his[m+1][0],his[m+1][1]);
						}
                			}
    			   }
		    }
        	}
       	else { 
		// Radars whose rflag is not 1 appear as a small red dot instead of the icon, with no
		// aircraft lines.
		g.setColor(Color.red);
   	    	g.fillOval(x2,y2,6,6);
		
                }  
   	}	
        
    }
}
