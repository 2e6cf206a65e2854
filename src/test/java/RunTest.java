/*
 * Starts whole applications through the web servlets and checks what they produce. runApp sends
 * the ACSproxy request on its own thread and gathers the reply in a StringBuffer, so a test can
 * read the CIV_servlet stream or poll the buffer meanwhile, then join the thread. Failure paths
 * are checked both through full runs and by building ACL_INV, Server_Pll3 and Sock_Conn_L directly
 * on ephemeral ports. The socket versions of ThreatDetection and FireControl are started
 * in-process, read through serve and lines, and checked frame by frame. Every run-based test has a
 * timeout, so a stream that never ends fails instead of hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

// Run App and Stop App as the editor requests them (ACSproxy → cvm3 → scheduler → server CVM →
// local CVMs → tasks on the runtime), the CIV stream as show_result reads it, and the tasks'
// socket versions.
public class RunTest {

    @BeforeClass
    public static void start() throws Exception {
        Servers.start();
    }

    // RunApp's request, read line by line into the returned buffer by a thread of its own
    static StringBuffer runApp(final String user, final String appl, Thread[] reader) throws Exception {
        final StringBuffer lines = new StringBuffer();
        // ACS_addr points ACSproxy at the cvm3 servlet. The AES host and port and the repository
        // parameters travel with the request.
        final URL url = new URL(Servers.WEB + "ACSproxy?ACS_addr=" + Servers.WEB + "cvm3&userID=" + user + "&applID=" + appl
                                + "&AESServHost=127.0.0.1&AESPortNo=8080&" + Servers.DREP);
        // The request blocks until the run ends, so it is read off the test thread. reader[0]
        // hands the thread back to the caller for join.
        reader[0] = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                for (String line; (line = in.readLine()) != null; )
                    lines.append(line).append('\n');
            } catch (Exception e) {
                // Any exception text goes into the buffer, so a failing assertion on the buffer
                // shows it.
                lines.append(e).append('\n');
            }
        });
        reader[0].start();
        return lines;
    }

    @Test(timeout = 180000)
    public void runShowsTheScenarioFrameByFrameEndsAndStoresTheTimes() throws Exception {
        String user = Servers.newUser();
        Servers.saveC3I(user, "1", "Solaris/Sparc");
        Thread[] app = new Thread[1];
        StringBuffer run = runApp(user, "1", app);
        BufferedReader civ = new BufferedReader(new InputStreamReader(new URL(Servers.WEB + "CIV_servlet").openStream()));

        // The first CIV line is the static scenario. Only its prefix and suffix are compared.
        String scenario = civ.readLine();
        assertTrue(scenario, scenario.startsWith("3 2 5 100000.0 -90.0 4 -70.55 41.15 660.0 0.0 -72.22 41.09 660.0 515.0 "));
        assertTrue(scenario, scenario.endsWith(" -74.57 39.45 0.0 -70.56 41.74 0.0 -73.36 45.3 0.0 -73.77 40.63 0.0"
                                               + " -73.8 42.74 0.0 -75.48 43.22 0.0 -76.1 43.11 0.0 "));
        String line, last = null;
        int frames = 0;
        // Frames continue until the literal line null, followed by END. If the stream ended early,
        // readLine would return null and the equals call would throw, which fails the test.
        while (!(line = civ.readLine()).equals("null")) {
            String[] t = line.trim().split(" +");
            // The token count works out as 1 + 3 + 9 + 45 + (3 + 2 + 6) = 69.
            assertEquals(line, 69, t.length);      // frame, 3 flags, 3 x 3 places, 5 x 3 x 3 readings, then 3 + 2 + 2 x 3
            assertEquals(++frames, Integer.parseInt(t[0]));
            // The first 58 tokens (1 + 3 + 9 + 45) come before the fire control part. Indexes 58
            // to 62 are its five flags, and 63 to 68 are the two interceptors' coordinates.
            String fireControl = t[58] + t[59] + t[60] + t[61] + t[62];   // appeared, launched, killed, airbases
            if (frames == 1) {
                assertTrue(line, line.startsWith("1 1 1 1 -70.55 41.15 0.0 0.0 0.0 0.0 0.0 0.0 0.0 "));
                assertEquals("00000", fireControl);
            }
            if (frames == 21)
                assertEquals("10000", fireControl);
            if (frames == 31)
                assertEquals("11011", fireControl);
            if (frames == 61) {
                assertEquals("10111", fireControl);
                // copyOfRange end is exclusive, so 63..69 yields the six interceptor tokens.
                assertEquals("-74.57 39.45 0.0 -70.56 41.74 0.0", String.join(" ", java.util.Arrays.copyOfRange(t, 63, 69)));   // back at their airbases
            }
            last = line;
        }
        assertEquals("END", civ.readLine());
        // The socket version of ThreatDetection steps 2602 times, so a full run yields over 2600
        // frames.
        assertTrue(frames > 2600);
        assertTrue(last, last.startsWith(frames + " 0 0 0 0.0 0.0 "));
        // Waits up to 60 s for the run's reply to finish after the CIV stream has ended.
        app[0].join(60000);
        assertTrue(run.toString(), run.toString().endsWith("The application is running.\nfinished\n"));

        Connection tables = Servers.db("VDCE_TABLES");
        // A table named time_<user>_<applID> holds one row per task. Each ExeTime must be positive
        // and each Unit must read 2, including the Setup row.
        ResultSet rs = tables.createStatement().executeQuery("SELECT ModuleName, ExeTime, Unit FROM time_" + user + "_1 ORDER BY TaskNo");
        String times = "";
        while (rs.next()) {
            assertTrue(rs.getString(1), Integer.parseInt(rs.getString(2)) > 0);
            times += rs.getString(1) + " " + rs.getString(3) + ",";
        }
        tables.close();
        assertEquals("Setup 2,Threat_Detection 2,Fire_Control 2,Display 2,", times);
    }

    @Test(timeout = 180000)
    public void stopWhileRunningStopsTheTasksAndEndsTheRun() throws Exception {
        String user = Servers.newUser();
        Servers.saveC3I(user, "1", "Solaris/Sparc");
        Thread[] app = new Thread[1];
        StringBuffer run = runApp(user, "1", app);
        // Polls every 200 ms until the run reports that it started, so the stop reaches running
        // tasks.
        while (run.indexOf("The application is running.") < 0)
            Thread.sleep(200);
        Servers.get("STOPproxy?userID=" + user + "&applID=1&DB_IP=127.0.0.1&DB_port=4333&DB_ADMIN=demo"
                    + "&ACSServHost=127.0.0.1&ACSPortNo=8080");
        // The stop request writes the STOP flag file, which ServerSideTest.firstLine reads back.
        assertEquals("STOP", ServerSideTest.firstLine("/tmp/stop_" + user + "_1_vdce"));
        app[0].join(60000);
        assertTrue(run.toString(), run.toString().endsWith("The application is running.\nfinished\n"));
    }

    @Test(timeout = 120000)
    public void aModuleWhoseMachineTypeNoMachineHasEndsWithTheSchedulersError() throws Exception {
        String user = Servers.newUser();
        // No machine has this type, so the scheduler reports an error and the run ends without an
        // ACT table.
        Servers.saveC3I(user, "1", "IRIX/mips");
        Thread[] app = new Thread[1];
        StringBuffer run = runApp(user, "1", app);
        app[0].join(60000);
        assertTrue(run.toString(), run.toString().endsWith("Resource scheduler has been started.\nARS report error\n<P>finished\n"));
        Connection tables = Servers.db("VDCE_TABLES");
        // The metadata lookup uses the upper-cased table name.
        assertFalse(tables.getMetaData().getTables(null, null, ("ACT_" + user + "_1").toUpperCase(), null).next());
        tables.close();
        // a server that no domain names as its own has no scheduler
        String none = Servers.get("cvm3?userID=" + user + "&applID=1&AESServHost=127.0.0.2&AESPortNo=8080&" + Servers.DREP);
        assertTrue(none, none.endsWith("Resource scheduler has been started.\nNo resource scheduler for this repository and server.\n<P>finished\n"));
    }

    @Test(timeout = 60000)
    public void aSchedulerThatCannotBeHeardOrEndsWithoutItsReportIsAnError() throws Exception {
        ServerSocket taken = new ServerSocket(0);
        // taken still holds the port here, so check cannot use it and gives -1.
        assertEquals(-1, new ACL_INV("true", "u", "1", taken.getLocalPort(), "127.0.0.1").check());
        final int port = taken.getLocalPort();
        // With the port released, the thread below retries a connection every 100 ms for up to 10
        // s. It then closes without sending a report, and check must again give -1.
        taken.close();
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    return;
                } catch (Exception e) {
                    try { Thread.sleep(100); } catch (InterruptedException x) {}
                }
            }
        }).start();
        assertEquals(-1, new ACL_INV("true", "u", "1", port, "127.0.0.1").check());
    }

    @Test(timeout = 60000)
    public void aLocalCvmThatGoesAwayEndsItsConnection() throws Exception {
        ServerSocket free = new ServerSocket(0), listen = new ServerSocket(0);
        // The freed port is handed to Server_Pll3 so that it has an unused port.
        int port = free.getLocalPort();
        free.close();
        Server_Pll3 server = new Server_Pll3(new cvm3(), "127.0.0.1", port, "u", "1", 0, "127.0.0.1", "4333", "demo");
        // The connection waits in listen's backlog until Sock_Conn_L takes it. Closing it must end
        // that thread within 20 s.
        Socket lcvm = new Socket("127.0.0.1", listen.getLocalPort());
        Sock_Conn_L connection = new Sock_Conn_L(server, listen, 1, 1, "x", "u", "1");
        lcvm.close();
        connection.join(20000);
        assertFalse(connection.isAlive());
        server.destroy();
        listen.close();
    }

    @Test(timeout = 120000)
    public void aModuleWithoutItsProgramEndsTheRunAsAFailure() throws Exception {
        String user = Servers.newUser();
        // One application whose single module, Radar_Fusion, is inserted without its program.
        Servers.save(user, "INSERT INTO ApplInfo VALUES ('" + user + "', '1', 'lone', 1, 0, 0, 'd')",
                     "INSERT INTO AFT_" + user + " VALUES ('1', 1, 'Radar_Fusion', 'c', 's', '0', '0', '0', '0', 'Solaris/Sparc|', ' 1|', 100, 100, '1', '1')");
        Thread[] app = new Thread[1];
        StringBuffer run = runApp(user, "1", app);
        app[0].join(60000);
        assertTrue(run.toString(), run.toString().endsWith("The application is in the initialization.\nFailure\n"));
    }

    // a task started as its local CVM starts it, whose local CVM is not there
    @Test(timeout = 120000)
    public void aTaskWhoseRuntimeCannotStartEndsWithAnError() throws Exception {
        File log = new File("/tmp/JavaDVM_load");
        log.delete();
        log.mkdir();                // the runtime's load log can't be written
        try {
            ServerSocket free = new ServerSocket(0);
            // The port is freed before use, so no local CVM answers and the task's connection is
            // refused.
            String port = "" + free.getLocalPort();
            free.close();
            Process task = new ProcessBuilder("src/main/webapp/demo/bin/Display", "-r", "0", port, "u", "1", "3",
                                              "master", "-p4pg", "/tmp/none").redirectErrorStream(true).start();
            String printed = new String(readAll(task.getInputStream()));
            // The process must exit with status 1 and print the ConnectException.
            assertEquals(printed, 1, task.waitFor());
            assertTrue(printed, printed.contains("vdcemain: java.net.ConnectException"));
        } finally {
            // delete succeeds on the directory because it stays empty.
            log.delete();
        }
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // The loop stops when read returns -1. A 4096-byte buffer collects the whole output.
        for (int n; (n = in.read(b)) > 0; )
            all.write(b, 0, n);
        return all.toByteArray();
    }

    // a socket version started with a port, as "java ThreatDetection <port>" runs it, and its client
    static BufferedReader serve(Runnable main, int port) throws Exception {
        new Thread(main).start();
        // Connects until main listens. It makes 101 tries 100 ms apart, about 10 s, then rethrows
        // the last IOException.
        for (int i = 0; ; i++) {
            try {
                return new BufferedReader(new InputStreamReader(new Socket("127.0.0.1", port).getInputStream()));
            } catch (java.io.IOException e) {
                if (i == 100)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    static String lines(BufferedReader in, int n) throws Exception {
        String s = "";
        // Joins n lines with single spaces. A line missing at end of stream shows up as the word
        // null.
        for (int i = 0; i < n; i++)
            s += (i > 0 ? " " : "") + in.readLine();
        return s;
    }

    @Test(timeout = 120000)
    public void threatDetectionServesHelloTheScenarioAndEveryStepToItsClient() throws Exception {
        // The static SpeedTimer is set before main starts, because main reads it.
        ThreatDetection.SpeedTimer = 1;
        BufferedReader in = serve(() -> ThreatDetection.main(new String[] {"17001"}), 17001);
        assertEquals("Hello!", in.readLine());
        // After Hello come 38 static lines. Each later frame is 4 + 12 + 120 = 136 lines.
        String statics = lines(in, 38);      // 2 airbases, 10 radars, range and elevation
        assertTrue(statics, statics.startsWith("-74.57 39.45 0.0 -70.56 41.74 0.0 -73.36 45.3 0.0 "));
        assertTrue(statics, statics.endsWith(" -76.1 43.11 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 100000.0 -90.0"));
        String frame = lines(in, 4 + 12 + 120);
        assertTrue(frame, frame.startsWith("1 1 1 0 -70.55 41.15 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 "));
        int steps = 1;
        // The frame whose first four values are zero is the last one, and the stream then ends.
        // The count includes that frame, giving 2602.
        while (!frame.startsWith("0 0 0 0 ")) {
            frame = lines(in, 4 + 12 + 120);
            steps++;
        }
        assertEquals(null, in.readLine());
        assertEquals(2602, steps);
    }

    @Test(timeout = 120000)
    public void fireControlServesTheInterceptorsEveryStepToItsClient() throws Exception {
        FireControl.SpeedTimer = 1;
        BufferedReader in = serve(() -> FireControl.main(new String[] {"17002"}), 17002);
        // 61 frames of 11 lines each. frames[i] is frame i + 1, so frames[19] is frame 20, which
        // is still all zeros.
        String[] frames = new String[61];
        for (int i = 0; i < frames.length; i++)
            frames[i] = lines(in, 11);       // appeared, launched, killed, 2 airbases, 2 interceptors
        assertEquals("0 0 0 0 0 0.0 0.0 0.0 0.0 0.0 0.0", frames[19]);
        assertTrue(frames[20], frames[20].startsWith("1 0 0 0 0 "));
        assertTrue(frames[30], frames[30].startsWith("1 1 0 1 1 "));
        // Token 5 is the first interceptor's longitude. It must lie between its airbase and the
        // threat.
        double lon = Double.parseDouble(frames[30].split(" ")[5]);
        assertTrue(frames[30], -74.57 < lon && lon < -70.64);   // from the airbase towards the threat
        assertTrue(frames[50], frames[50].startsWith("1 0 1 1 1 "));
        assertEquals("1 0 1 1 1 -74.57 39.45 0.0 -70.56 41.74 0.0", frames[59]);   // both back at their airbases
        in.close();
    }

    @Test
    public void aRadarGivesTheAzimuthOfATargetSouthOfIt() throws Exception {
        // The target has the radar's longitude and one degree less latitude, so it lies due south.
        // The static Azimuth must then be ±π within 0.01.
        RFrame radar = new RFrame(0, -74.0, 41.0, 0);
        radar.GetRAE(-74.0, 40.0, 0);
        assertEquals(Math.PI, Math.abs(RFrame.Azimuth), 0.01);
    }
}
