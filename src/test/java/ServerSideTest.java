/*
 * Calls each servlet over HTTP with Servers.get and checks the exact text of the reply. Some tests
 * also check flag files under /tmp, Location headers of redirects, or error codes. One user, made
 * when the class loads, is shared by every test. @BeforeClass starts the servers and inserts
 * applications 1 and 3 for that user, which the id tests rely on. The other tests use their own
 * application ids, 4 to 7, so their rows stay apart. The final test sends requests that name a
 * repository or target other than the installation's and expects each of them to fail with 500.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

// The servlets as Jetty runs them from web.xml, on the repository behind the mSQL stand-in.
public class ServerSideTest {
    /**
     * Made at class load, so the user exists before start inserts its applications.
     */
    static String user = Servers.newUser();

    @BeforeClass
    public static void start() throws Exception {
        Servers.start();
        Connection vdce = Servers.db("VDCE");
        Statement s = vdce.createStatement();
        // Ids 1 and 3 are taken, so 2 is the lowest free id.
        s.executeUpdate("INSERT INTO ApplInfo VALUES ('" + user + "', '1', 'first', 1, 0, 0, 'd')");
        s.executeUpdate("INSERT INTO ApplInfo VALUES ('" + user + "', '3', 'third', 1, 0, 0, 'd')");
        vdce.close();
    }

    @Test
    public void applServ1GivesANewNameTheLowestFreeIdAndATakenNameZero() throws Exception {
        // A taken name gives 0. Spaces around the user id, sent as %20, give the same answer as
        // without them.
        assertEquals("2\n", Servers.get("applServ1?userID=" + user + "&applName=second&" + Servers.DREP));
        assertEquals("0\n", Servers.get("applServ1?userID=" + user + "&applName=third&" + Servers.DREP));
        assertEquals("2\n", Servers.get("applServ1?userID=%20" + user + "%20&applName=second&" + Servers.DREP));
    }

    @Test
    public void applServGivesATakenNameItsId() throws Exception {
        // A taken name gives its own id.
        assertEquals("3\n", Servers.get("applServ?userID=" + user + "&applName=third&" + Servers.DREP));
        assertEquals("2\n", Servers.get("applServ?userID=%20" + user + "%20&applName=second&" + Servers.DREP));
    }

    @Test
    public void loadApplServListsASavedApplicationAsLoadApplReadsIt() throws Exception {
        // Application 4 holds one Display module, one port and one input file, radar.dat.
        Servers.save(user,
            "INSERT INTO ApplInfo VALUES ('" + user + "', '4', 'saved', 1, 1, 0, 'd')",
            "INSERT INTO AFT_" + user + " VALUES ('4', 1, 'Display', 'c', 'p', '2', '1', '0', '1', 'Linux/x86|', '1|', 250, 300, '1', '2')",
            "INSERT INTO Port_" + user + " VALUES ('4', 1, 'i', 1, '0', 0, 1, 'radar.dat', 'demo/bin/')",
            "INSERT INTO AFT_" + user + " VALUES ('4', 1, 'radar.dat', 'i', '', '', '', '', '', '', '', 40, 50, ' ', ' ')");
        // The reply gives the id and a flag line, then one field per line for the module, then
        // PORT, IFILE and OFILE sections. The input file section gives its name and canvas
        // position.
        assertEquals("4\nd\n"
                     + "4\n1\nDisplay\nc\np\n2\n1\n0\n1\nLinux/x86|\n1|\n250\n300\n1\n2\n"
                     + "PORT\n4\n1\ni\n1\n0\n0\n1\nradar.dat\ndemo/bin/\n"
                     + "IFILE\nradar.dat\n40\n50\nOFILE\n",
                     Servers.get("loadApplServ?userID=" + user + "&applName=saved&" + Servers.DREP));
        // An unknown name still gets the section markers, with null for the id and flag.
        assertEquals("null\nnull\nPORT\nIFILE\nOFILE\n", Servers.get("loadApplServ?userID=" + user + "&applName=unsaved&" + Servers.DREP));
    }

    @Test
    public void loadInfoServListsTheMachinesOfOneTypeThroughDomainAndCluster() throws Exception {
        // Only machines of the given domain, cluster, OS and architecture are listed, one per
        // line.
        assertEquals("sparc1 0.25 Solaris 48 512 210\nsparc2 0.7 Solaris 65 256 80\n",
                     Servers.get("loadInfoServ?" + Servers.DREP + "&domain=SU&cluster=ATM&OS=Solaris&Arch=Sparc"));
        assertEquals("linux1 0.3 Linux 90 1024 400\n",
                     Servers.get("loadInfoServ?" + Servers.DREP + "&domain=RL&cluster=NPAC&OS=Linux&Arch=x86"));
    }

    @Test
    public void selectedInfoServListsAnApplicationsMachines() throws Exception {
        // runTables creates the run tables for the suffix <user>_6 and fills the one given a row.
        Servers.runTables(user + "_6", "(2, 1, 'Display', 'localhost', 'x', '127.0.0.1', 'x86', 'Linux', '0', 'linux1', 0.3, 90, 1024, 400)", null);
        assertEquals("2 linux1 0.3 Linux 90 1024 400\n",
                     Servers.get("SelectedInfoServ?userID=" + user + "&applID=6&" + Servers.DREP));
    }

    @Test
    public void execTimeServStoresTheTotalThatTimeVisualListsWithTheUnits() throws Exception {
        // Three timing rows, one of them for Setup with task number -1.
        Servers.runTables(user + "_5", null, "(1, 2, 'Threat_Detection', '120', '2'), (2, 2, 'Display', '3', '3'), (-1, 2, 'Setup', '900', '1')");
        String stored = "execTimeServ?userID=" + user + "&applID=5&" + Servers.DREP + "&totalTask=2&totalTime=";
        assertEquals("1\n", Servers.get(stored + "4000"));
        // The second total replaces the first, which is why TimeVisual later shows 5000.
        assertEquals("1\n", Servers.get(stored + "5000"));
        // Too long a value is refused with 0, and the stored total stays 5000.
        assertEquals("0\n", Servers.get(stored + "500000000000000000000000000000000"));    // longer than ExeTime holds
        // Unit 2 reads ms, 3 reads sec. and 1 reads us. Module names get their task number
        // appended, except Setup.
        String times = "3\nThreat_Detection_1 120_ms\nDisplay_2 3_sec.\nSetup 900_us\n";
        String visual = "TimeVisual?userID=" + user + "&applID=5&" + Servers.DREP + "&totalExecFlag=";
        assertEquals(times + "Total 5000_ms\n", Servers.get(visual + "false"));
        // With totalExecFlag=true, the Total line is left out.
        assertEquals(times, Servers.get(visual + "true"));
    }

    @Test
    public void stopAndResetServletsWriteTheFlagFiles() throws Exception {
        // The flag is written as the first line of a file named by user and application. A later
        // call overwrites it.
        Servers.get("stop_servlet?user_ID=" + user + "&app_ID=7&flag=STOP");
        assertEquals("STOP", firstLine("/tmp/stop_" + user + "_7_vdce"));
        Servers.get("stop_servlet?user_ID=" + user + "&app_ID=7&flag=RUN");
        assertEquals("RUN", firstLine("/tmp/stop_" + user + "_7_vdce"));
        // The reset servlets write RUN, one to a per-task file and one to the server's stop file.
        Servers.get("reset_servlet?user_ID=" + user + "&app_ID=7&task_id=2");
        assertEquals("RUN", firstLine("/tmp/stop_" + user + "_7_2_vdce"));
        Servers.get("reset_stop_Serv?userID=" + user + "&applID=7");
        assertEquals("RUN", firstLine("/tmp/serv_stop_" + user + "_7"));
    }

    @Test
    public void redirectServletGoesToThePathInfoOrTheDecodedQuery() throws Exception {
        // Path info and query are kept as they are. An encoded query is decoded into the Location
        // header. With neither, the reply is 500.
        assertEquals("http://127.0.0.1:8080/lib/modules.txt?x=1", location("RedirectServlet/lib/modules.txt?x=1"));
        assertEquals("http://127.0.0.1:8080/lib/modules.txt", location("RedirectServlet?http%3A%2F%2F127.0.0.1%3A8080%2Flib%2Fmodules.txt"));
        HttpURLConnection c = (HttpURLConnection) new URL(Servers.WEB + "RedirectServlet").openConnection();
        assertEquals(500, c.getResponseCode());
    }

    @Test
    public void selectPrintsThePortsResourcePortHoldsForItsMachine() throws Exception {
        Connection vdce = Servers.db("VDCE");
        // The row is removed in finally, so Resource_Port looks the same to other tests whatever
        // happens.
        vdce.createStatement().executeUpdate("INSERT INTO Resource_Port VALUES ('203.0.113.2', '8123', 'None')");
        try {
            // Servers.run returns what Select.main printed.
            String printed = Servers.run(() -> Select.main(new String[0]));
            assertTrue(printed, printed.startsWith("Got results:\n PortNo = 8123\n"));
        } finally {
            vdce.createStatement().executeUpdate("DELETE FROM Resource_Port WHERE IP='203.0.113.2'");
            vdce.close();
        }
    }

    @Test
    public void serversOtherThanTheInstallationsAreRefused() throws Exception {
        // This names the repository by a host other than the installation's.
        String other = "DrepIP=localhost&DrepPort=4333&DrepDBA=demo";
        String[] requests = {"ACSproxy?ACS_addr=http://localhost:8080/lib/modules.txt%3F",
                             "RedirectServlet?http%3A%2F%2Fexample.org%2F",
                             "STOPproxy?userID=" + user + "&applID=7&DB_IP=127.0.0.1&DB_port=4333&DB_ADMIN=demo&ACSServHost=localhost&ACSPortNo=8080",
                             "applServ?userID=" + user + "&applName=third&" + other,
                             "applServ1?userID=" + user + "&applName=third&" + other,
                             "TimeVisual?userID=" + user + "&applID=5&totalExecFlag=false&" + other,
                             "loadInfoServ?domain=SU&cluster=ATM&OS=Solaris&Arch=Sparc&" + other,
                             "SelectedInfoServ?userID=" + user + "&applID=6&" + other};
        for (String request : requests) {
            HttpURLConnection c = (HttpURLConnection) new URL(Servers.WEB + request).openConnection();
            // Redirects are not followed, so a 302 would show here instead of being chased.
            c.setInstanceFollowRedirects(false);
            assertEquals(request, 500, c.getResponseCode());
        }
    }

    static String firstLine(String file) throws Exception {
        // Closed in finally. An empty file gives null.
        BufferedReader r = new BufferedReader(new FileReader(file));
        try {
            return r.readLine();
        } finally {
            r.close();
        }
    }

    static String location(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Servers.WEB + path).openConnection();
        // Following is turned off so that the 302 and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }
}
