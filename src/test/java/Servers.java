/*
 * Helpers the test classes share: start brings up the server side once per JVM, and the rest reach
 * it over HTTP on port 8080, over JDBC on port 4333 and over a plain socket on port 5678. save and
 * saveC3I store an application as the editor's save does, runTables writes a run's ACT and time
 * tables directly, and run captures what code prints. Tests call start in their class setup and
 * take a newUser so their rows don't collide.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

// The server side as the README starts it (VdceServer), once per test run, and the
// requests and rows the tests share.
class Servers {
    static final String WEB = "http://127.0.0.1:8080/servlet/";
    static final String DREP = "DrepIP=127.0.0.1&DrepPort=4333&DrepDBA=demo";
    /**
     * Read and set under the class lock; it turns true only after VdceServer.start returns, so a
     * start that throws is tried again on the next call.
     */
    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started)
            VdceServer.start();
        started = true;
    }

    // a user of this run alone, so that runs leave each other's rows alone
    static String newUser() {
        // At most 11 digits stay: a nanoTime of 123456789012345 gives u56789012345.
        return "u" + Long.toString(System.nanoTime() % 100000000000L);
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : WEB + url).openConnection();
        c.setInstanceFollowRedirects(false);
        // From status 400 on, the error stream is read; it may be null, and then the body is
        // empty. Redirect answers are returned as they are, not followed.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; in != null && (n = in.read(b)) > 0; )
            body.write(b, 0, n);
        return body.toString();
    }

    static Connection db(String name) throws Exception {
        Class.forName("COM.imaginary.sql.msql.MsqlDriver");
        return DriverManager.getConnection("jdbc:msql://127.0.0.1:4333/" + name, "demo", "");
    }

    // saves an application as vdceapp.save does: saveAppServ, then the statements on its port;
    // its answer ends once they have run
    static void save(String user, String... statements) throws Exception {
        BufferedReader reply = new BufferedReader(new InputStreamReader(new URL(WEB + "saveAppServ?" + DREP).openStream()));
        // The first two reply lines are read and dropped before port 5678 is opened, so the
        // connection is made only once the servlet has started answering.
        reply.readLine();
        reply.readLine();
        Socket s = new Socket("127.0.0.1", 5678);
        PrintStream out = new PrintStream(s.getOutputStream());
        // The user name goes first, then one SQL statement per line; closing the stream ends the
        // list.
        out.println(user);
        for (String sql : statements)
            out.println(sql);
        out.close();
        s.close();
        while (reply.readLine() != null)
            ;
    }

    // the C3I application: Threat_Detection and Fire_Control feed Display's inputs 1 and 2
    static void saveC3I(String user, String appl, String fireControlType) throws Exception {
        String aft = "INSERT INTO AFT_" + user + " VALUES ('" + appl + "', ";
        String port = "INSERT INTO Port_" + user + " VALUES ('" + appl + "', ";
        // Eight statements: the ApplInfo row, an AFT row for each of tasks 3, 2 and 1, and four
        // Port rows. In the output rows the sixth and seventh values name the task and port fed:
        // 3,2 for Fire_Control and 3,1 for Threat_Detection. fireControlType goes into
        // Fire_Control's machine-type field with a '|' appended.
        save(user,
             "INSERT INTO ApplInfo VALUES ('" + user + "', '" + appl + "', 'c3i" + appl + "', 3, 0, 0, 'd')",
             aft + "3, 'Display', 'c', 's', '0', '0', '0', '0', 'Solaris/Sparc|', ' 1|', 250, 300, '1', '1')",
             port + "3, 'i', 1, '7', 1, 1, '??', '')",
             port + "3, 'i', 2, '7', 2, 1, '??', '')",
             aft + "2, 'Fire_Control', 'c', 's', '0', '0', '0', '0', '" + fireControlType + "|', ' 1|', 400, 100, '1', '1')",
             port + "2, 'o', 1, '7', 3, 2, '??', '')",
             aft + "1, 'Threat_Detection', 'c', 's', '0', '0', '0', '0', 'Solaris/Sparc|', ' 1|', 100, 100, '1', '1')",
             port + "1, 'o', 1, '7', 3, 1, '??', '')");
    }

    // the ACT and time tables the scheduler writes for a run, with the rows given
    static void runTables(String suffix, String actRows, String timeRows) throws Exception {
        Connection tables = db("VDCE_TABLES");
        Statement s = tables.createStatement();
        s.executeUpdate("CREATE TABLE ACT_" + suffix + " (TaskNo INT, MachineNum INT, ModuleID VARCHAR(64), MachineHostname VARCHAR(64),"
                        + " FileName VARCHAR(255), MachineIP VARCHAR(32), MachineArch VARCHAR(16), MachineOS VARCHAR(16), Role VARCHAR(1),"
                        + " alias VARCHAR(32), load_1 DOUBLE, total_process INT, memory_real INT, memory_free INT)");
        s.executeUpdate("CREATE TABLE time_" + suffix + " (TaskNo INT, TotalTask INT, ModuleName VARCHAR(64), ExeTime VARCHAR(32), Unit VARCHAR(1))");
        // Each rows argument is a comma-separated list of tuples inserted in one statement; null
        // leaves that table empty.
        if (actRows != null)
            s.executeUpdate("INSERT INTO ACT_" + suffix + " VALUES " + actRows);
        if (timeRows != null)
            s.executeUpdate("INSERT INTO time_" + suffix + " VALUES " + timeRows);
        tables.close();
    }

    static String run(Runnable r) {
        PrintStream saved = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is global, so whatever other threads print while r runs is captured too; the
        // finally restores it even if r throws.
        System.setOut(new PrintStream(printed));
        try {
            r.run();
        } finally {
            System.setOut(saved);
        }
        return printed.toString();
    }
}
