import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The Threat_Detection module of the C3I demo. Its aircraft fly the scenario's tracks past its
 * radars; Simulation_TD sends the scenario, then each step's positions and radar readings, to the
 * first output port under the task runtime (argv-style arguments, as Display's main takes them).
 * Given a port as the only argument, it serves them to one socket client (SimulationThreat).
 */
public class ThreatDetection {

    public static int NUM_AC = 4;           // the tables hold this many aircraft
    public static int NUM_RADAR = 10;       // and radars
    public static int NUM_AIRBASE = 2;
    public static int SpeedTimer = 1000;    // milliseconds between two steps of the socket version
    public static double maxrange = 100000;
    public static double minelevation = -90;
    public static double [][] radar_loc = {
                    {-73.360,  45.300, 0},
                    {-73.770,  40.630, 0},
                    {-73.800,  42.740, 0},
                    {-75.480,  43.220, 0},
                    {-76.100,  43.110, 0},
                    {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    public static double [][] airbase_loc = {
                    {-74.570,  39.450, 0},
                    {-70.560,  41.740, 0}};
    // per aircraft five points of longitude, latitude, altitude and time
    public static double [][][] ac_loc = {
     {{-70.55, 41.15, 660,   0 },
      {-72.22, 41.09, 660,  515 },
      {-72.24, 41.09, 90,   520 },
      {-73.92, 40.75, 90,   720 },
      {-75.77, 44.05, 1000,1800 }},
     {{-78.  ,    43.80 , 10000,  10 },    // ac to shoot airbase
      {-73.94,  40.66, 10000, 1800 },
      {-72.0  ,   40.00  , 10000, 2400 },  // enter the second airbase
      {0, 0, 0, 0},
      {0, 0, 0, 0}},
     {{-71.02,    42.330, 5000,  5}  ,     // ac to be shot
      {-73.8  ,   42.66,  5000, 1200},
      {-78.86,    42.89,  5000, 2600},
      {0, 0, 0, 0},
      {0, 0, 0, 0}},
     {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}};
    public static int [] ac_leg = new int [NUM_AC];
    public static double [][] ac_cur_location = new double [NUM_AC][3];
    public static double [][][] ac_cur_rae = new double [NUM_RADAR][NUM_AC][3];   // per radar and aircraft
    public static int KillTargetflag;
    public static int first_output_port;
    public static PrintStream ff1;
    private static String[] targs = new String[20];

    // a track's legs end at the last of its points that carries a time
    static {
        for (int i = 0; i < NUM_AC; i++)
            for (int l = 1; l < ac_loc[i].length; l++)
                if (ac_loc[i][l][3] != 0)
                    ac_leg[i] = l;
    }

    // the scenario's aircraft, airbases and radars
    int no_ac = 3;
    int no_airbase = 2;
    int no_radar = 5;
    ACFrame [] ac = new ACFrame [NUM_AC];
    ACFrame ac0, ac1, ac2, ac3;
    RFrame [] r = new RFrame [NUM_RADAR];
    RFrame r0, r1, r2, r3, r4, r5, r6, r7, r8, r9;
    ChangeSimTime Time = new ChangeSimTime();
    Socket client;
    PrintStream out = System.out;

    ThreatDetection() {
        for (int i = 0; i < NUM_AC; i++) {
            double [][] p = ac_loc[i];
            ac[i] = new ACFrame(ac_leg[i], p[0][0], p[0][1], p[0][2], p[0][3], p[1][0], p[1][1], p[1][2], p[1][3],
                                p[2][0], p[2][1], p[2][2], p[2][3], p[3][0], p[3][1], p[3][2], p[3][3],
                                p[4][0], p[4][1], p[4][2], p[4][3]);
        }
        ac0 = ac[0]; ac1 = ac[1]; ac2 = ac[2]; ac3 = ac[3];
        for (int i = 0; i < NUM_RADAR; i++)
            r[i] = new RFrame(i, radar_loc[i][0], radar_loc[i][1], radar_loc[i][2]);
        r0 = r[0]; r1 = r[1]; r2 = r[2]; r3 = r[3]; r4 = r[4];
        r5 = r[5]; r6 = r[6]; r7 = r[7]; r8 = r[8]; r9 = r[9];
    }

    // keeps the range, azimuth and elevation the radar's last GetRAE computed
    public void set_ac_cur_rae(int radar, int aircraft) {
        ac_cur_rae[radar][aircraft][0] = RFrame.Range;
        ac_cur_rae[radar][aircraft][1] = RFrame.Azimuth;
        ac_cur_rae[radar][aircraft][2] = RFrame.Elevation;
    }

    public static void main(String args[]) {
        try {
            ff1 = new PrintStream(new FileOutputStream("/tmp/ThreatDetection"));
        } catch (IOException e) {
            System.exit(1);
        }
        ff1.println("ThreatDetection started");
        ThreatDetection td = new ThreatDetection();
        if (args.length == 1) {
            try {
                ServerSocket listen = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"));
                td.client = listen.accept();
                listen.close();
            } catch (IOException e) {
                System.out.println("Exception while waiting for the client: " + e);
                System.exit(1);
            }
            new SimulationThreat(td);
            return;
        }
        if (JavaDVM.vdcemain(args, targs) == 0) {
            System.out.println("Java DVM has not been successed due to error");
            return;
        }
        first_output_port = 1;
        ff1.println("ThreatDetection Starts " + JavaDVM.vdcegetmyname() + " task " + JavaDVM.vdcegetmyid());
        new Simulation_TD(td);
    }
}
