import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The Fire_Control module of the C3I demo. It follows ThreatDetection's scenario: interceptors
 * wait at the airbases, appear, launch after the threat (aircraft 0) and return once it is killed.
 * Simulation_FC sends each step's flags and interceptor positions to the first output port under
 * the task runtime; given a port as the only argument, it serves them to one socket client
 * (SimulationFire).
 */
public class FireControl {

    public static int SpeedTimer = 1000;
    // the steps at which interceptors appear, launch and kill the threat
    public static int interceptorAppear = 20;
    public static int interceptorLaunch = 30;
    public static int threatKill = 50;
    public static double [][] ac_cur_location = new double [ThreatDetection.NUM_AC][3];
    public static double [][] Interceptor_location = new double [ThreatDetection.NUM_AIRBASE][3];
    public static int Interceptorflag;
    public static int InterceptorLaunchedflag;
    public static int KillTargetflag;
    public static int [] airbaseflag = new int [ThreatDetection.NUM_AIRBASE];
    public static int first_output_port;
    public static PrintStream ff1;
    private static String[] targs = new String[20];

    int no_ac = 3;
    int no_airbase = 2;
    ACFrame_FC [] ac = new ACFrame_FC [ThreatDetection.NUM_AC];
    ACFrame ac0, ac1, ac2, ac3;                       // the socket version's aircraft
    Interceptor_FC [] Interceptor = new Interceptor_FC [ThreatDetection.NUM_AIRBASE];
    Interceptor Interceptor0, Interceptor1;           // and interceptors
    ChangeSimTime Time = new ChangeSimTime();
    ChangeSimTime_FC Time_FC = new ChangeSimTime_FC();
    Socket client;

    FireControl() {
        ThreatDetection scenario = new ThreatDetection();
        for (int i = 0; i < ThreatDetection.NUM_AC; i++) {
            double [][] p = ThreatDetection.ac_loc[i];
            ac[i] = new ACFrame_FC(ThreatDetection.ac_leg[i], p[0][0], p[0][1], p[0][2], p[0][3], p[1][0], p[1][1], p[1][2], p[1][3],
                                   p[2][0], p[2][1], p[2][2], p[2][3], p[3][0], p[3][1], p[3][2], p[3][3],
                                   p[4][0], p[4][1], p[4][2], p[4][3]);
        }
        ac0 = scenario.ac0; ac1 = scenario.ac1; ac2 = scenario.ac2; ac3 = scenario.ac3;
        double [][] base = ThreatDetection.airbase_loc;
        for (int i = 0; i < ThreatDetection.NUM_AIRBASE; i++)
            Interceptor[i] = new Interceptor_FC(this, base[i][0], base[i][1], base[i][2]);
        Interceptor0 = new Interceptor(this, base[0][0], base[0][1], base[0][2]);
        Interceptor1 = new Interceptor(this, base[1][0], base[1][1], base[1][2]);
    }

    public static void main(String args[]) {
        try {
            ff1 = new PrintStream(new FileOutputStream("/tmp/FireControl"));
        } catch (IOException e) {
            System.exit(1);
        }
        ff1.println("FireControl started");
        FireControl fc = new FireControl();
        if (args.length == 1) {
            try {
                ServerSocket listen = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"));
                fc.client = listen.accept();
                listen.close();
            } catch (IOException e) {
                System.out.println("Exception while waiting for the client: " + e);
                System.exit(1);
            }
            new SimulationFire(fc);
            return;
        }
        if (JavaDVM.vdcemain(args, targs) == 0) {
            System.out.println("Java DVM has not been successed due to error");
            return;
        }
        first_output_port = 1;
        ff1.println("FireControl Starts " + JavaDVM.vdcegetmyname() + " task " + JavaDVM.vdcegetmyid());
        new Simulation_FC(fc);
    }
}
