/*
 * A window titled "CIV Map" with a TrackCanvas in the center and SHOW and CLOSE buttons along the
 * bottom. Class-wide static arrays, sized by the NUM_ constants, hold radar, airbase and aircraft
 * positions and flags. Every instance shares these arrays. The constructor only stores the server,
 * user and application settings and builds the layout. On the first SHOW press, action shows the
 * canvas, opens a stream from the CIV servlet into dis and then creates a SimulationShow with this
 * frame. The show_map flag makes later presses do nothing but print a message.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class show_result extends Frame {

/**
 * NUM_AC, NUM_RADAR and NUM_AIRBASE set the array sizes below, so ac_loc holds 4 × 10 × 4 doubles.
 */
public static int NUM_AC=4;
public static int NUM_RADAR=10;
public static int NUM_AIRBASE=2;
public static int  SpeedTimer=1000;

public static double [][] radar_loc=new double [NUM_RADAR][3];
public static double [][] airbase_loc=new double [NUM_AIRBASE][3];
public static double [][][] ac_loc= new double [NUM_AC][NUM_RADAR][4]; 

public static double [][] Interceptor_location=new double [NUM_AIRBASE][3];
public static double [][] ac_cur_location= new double [NUM_AC][3]; 

//point of aircrafts in relation to each radar
public static double [][][] ac_cur_rae= new double [NUM_RADAR][NUM_AC][3];

public static int [] ac_leg=new int [NUM_AC];;

private Button close;
private Button play;
private vdceapp father;

/**
 * The ten literal entries match NUM_RADAR = 10, and the two entries of airbaseflag match
 * NUM_AIRBASE = 2, so changing a count also means changing these literals.
 */
public static int[] rflag={1,1,1,1,1,1,1,1,1,1};
public static int airbaseflag[]={0,0};
public static int History;
public static int Interceptorflag; 
public static int InterceptorLaunchedflag;
public static int KillTargetflag;
public static double maxrange;
public static double minelevation;

private loadThread loadthread;
int count;

TrackCanvas canvas;
ChangeSimTime Time;
vdceapp AES_app;

//to connect to CIV servlet
adl currApplet;
String WebServer;
String ServPort;
String ACSServer;
String ACSPort;
String userID;
String applID;
String DrepIP;
String DrepPort;

URL CIVurl;
DataInputStream dis;
int CIVport = 10000;

/**
 * Makes sure the servlet connection and the SimulationShow are created at most once for this
 * frame.
 */
boolean show_map = false;
boolean civ_done = false;

public show_result(vdceapp AESapp, adl currapp, String wServer, String sPort,
	                    String acsServer, String acsPort, String uid, String applid,
			   String DREPip, String DREPport){
    System.out.println("in Display() module..");
    AES_app = AESapp;
    currApplet = currapp;
    WebServer = wServer;
    ServPort = sPort;
    ACSServer = acsServer;
    ACSPort = acsPort;
    userID = uid;
    applID = applid;
    DrepIP = DREPip;
    DrepPort = DREPport;

    Time=new ChangeSimTime();
    System.out.println("Display() is going to enter TrackCanvas()..");
    setTitle("CIV Map");
    Container controls = new Panel();
    controls.setLayout(new FlowLayout());
    controls.add(new Button("SHOW"));
    controls.add(new Button("CLOSE"));

    // Frame uses BorderLayout by default, so "South" and "Center" name its regions.
    add("South", controls);

    // The canvas receives this frame so it can reach the frame's fields.
    canvas=new TrackCanvas(this);

    add("Center",canvas);
}

/**
 * AWT 1.0 style event hook: returning true marks the event as handled, and returning false lets it
 * pass on.
 */
public boolean action (Event e, Object obj) 
{
   if(e.target instanceof Button) {
         // For a Button action, obj is the button's label, so these string comparisons select the
         // button.
         if("CLOSE".equals(obj)) {
	     System.out.println("CLOSE the civ");
  	     System.out.println("civ status : "+civ_done);
	     dispose();	
	     return true;
	 }
	 if("SHOW".equals(obj)) {
	     if(show_map == false) {
	        System.out.println("Show the civ map for the first time");
		show_map = true;
		canvas.show();
		// connect CIV servlet
		String CIVtemp;
		CIVtemp = "http://" + WebServer + ":" + ServPort + "/servlet/CIV_servlet";
  		try { 
		      System.out.println("invoke CIV_Servlet:" + CIVtemp);
		      CIVurl = new  URL(CIVtemp);  
		}
		catch(MalformedURLException mue) {
		      System.out.println("Error when creating CIV_servlet URL: " + mue);
		}

		// open data input stream for CIV
		URLConnection urlConn;
                try {
		      System.out.println("setup connection to CIV servlet..");
                      urlConn = CIVurl.openConnection();
                      // The stream is kept in a field so it stays reachable through this frame,
                      // which is passed to SimulationShow next.
                      dis = new DataInputStream(urlConn.getInputStream());
                } catch(IOException e1) {
                      System.out.println("ERROR in: open stream of servlet CIV");
                }

        	System.out.println("kimd://before SimulationShow");
                // Created only after the attempt to open dis, so the stream is already set when
                // this frame is handed over.
                SimulationShow Simulation_Show=new SimulationShow(this);
	     }
	     else {
                System.out.println("civ map is already displayed");
	     }
	     // SHOW counts as handled whether or not the map was already shown.
	     return true;
	 }
   }
    
   return false;
}
}
