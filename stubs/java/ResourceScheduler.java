/*
 * Stand-in for the resource scheduler (it can't be had). cvm3 runs it (stubs/bin/ars, the
 * command DomainT.directory names) with <user> <appl> <ACL_port> <AESServHost> <localCVMHost>
 * <RepIP> 1. It gives each compute module of the application as many machines of its machine
 * types as it asks, least loaded first, from the Resource table; writes the application's ACT,
 * CIT (one row per link, with a free TCP port for each end) and time tables; then tells cvm3 on
 * <localCVMHost>:<ACL_port>: a signal line, then 1111 when every module got its machines, else
 * 0001 (and no tables are written).
 */
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the user's compute modules from AFT_<user> in TaskID order. Each '|'-separated OS/Arch
 * entry of MachTypes is paired with the MachNum count at the same position and filled from
 * Resource rows of that OS and Arch, lowest load_1 first. A shortfall, or a module left with no
 * machines, clears assigned. On success, each module's first machine gets Role 0 and the rest get
 * Role 1. The time table gets one row per module plus a Setup row with TaskNo -1, and each CIT end
 * takes the IP of its task's first machine. The repository is always reached on port 4333.
 */
public class ResourceScheduler {

    public static void main(String[] args) throws Exception {
        String user = args[0], appl = args[1];
        String rep = "jdbc:msql://" + args[5] + ":4333/";
        Class.forName("COM.imaginary.sql.msql.MsqlDriver");
        Connection vdce = DriverManager.getConnection(rep + "VDCE", "demo", "");
        Connection tables = DriverManager.getConnection(rep + "VDCE_TABLES", "demo", "");

        // each module's machines: rows of alias, load_1, total_process, memory_real, memory_free, IP, Hostname, OS, Arch
        Vector ids = new Vector(), names = new Vector();
        Hashtable machines = new Hashtable();
        boolean assigned = true;
        PreparedStatement aft = tables.prepareStatement("SELECT TaskID, ModuleID, MachTypes, MachNum FROM AFT_" + user
                                                        + " WHERE ApplID=? AND ModuleType='c' ORDER BY TaskID");
        PreparedStatement resource = vdce.prepareStatement("SELECT alias, load_1, total_process, memory_real, memory_free,"
                                                           + " IP, Hostname, OS, Arch FROM Resource WHERE OS=? AND Arch=? ORDER BY load_1");
        aft.setString(1, appl);
        ResultSet modules = aft.executeQuery();
        while (modules.next()) {
            Integer id = new Integer(modules.getInt(1));
            ids.addElement(id);
            names.addElement(modules.getString(2));
            Vector mine = new Vector();
            machines.put(id, mine);
            String[] types = modules.getString(3).split("\\|"), nums = modules.getString(4).split("\\|");
            for (int k = 0; k < types.length; k++) {
                int slash = types[k].indexOf('/');
                int wanted = Integer.parseInt(nums[k].trim());
                resource.setString(1, types[k].substring(0, slash));
                resource.setString(2, types[k].substring(slash + 1));
                ResultSet rs = resource.executeQuery();
                for (; wanted > 0 && rs.next(); wanted--) {
                    String[] m = new String[9];
                    for (int c = 0; c < 9; c++)
                        m[c] = rs.getString(c + 1);
                    mine.addElement(m);
                }
                if (wanted > 0) {
                    System.out.println("ARS: no machine left of type " + types[k] + " for module " + names.lastElement());
                    assigned = false;
                }
            }
            if (mine.isEmpty())
                assigned = false;
        }

        if (assigned) {
            String suffix = user + "_" + appl;
            String bin = System.getProperty("vdce.bin");
            Statement s = tables.createStatement();
            s.executeUpdate("DROP TABLE IF EXISTS ACT_" + suffix);
            s.executeUpdate("CREATE TABLE ACT_" + suffix + " (TaskNo INT, MachineNum INT, ModuleID VARCHAR(64),"
                            + " MachineHostname VARCHAR(64), FileName VARCHAR(255), MachineIP VARCHAR(32), MachineArch VARCHAR(16),"
                            + " MachineOS VARCHAR(16), Role VARCHAR(1), alias VARCHAR(32), load_1 DOUBLE, total_process INT,"
                            + " memory_real INT, memory_free INT)");
            s.executeUpdate("DROP TABLE IF EXISTS CIT_" + suffix);
            s.executeUpdate("CREATE TABLE CIT_" + suffix + " (TotalChannel INT, variable_name VARCHAR(64), variable_type VARCHAR(16),"
                            + " source_IP VARCHAR(32), source_PortNo INT, source_LPort INT, source_TaskNo INT, source_socket VARCHAR(8),"
                            + " dest_IP VARCHAR(32), dest_PortNo INT, dest_LPort INT, dest_TaskNo INT, dest_socket VARCHAR(8),"
                            + " source_data_rep VARCHAR(8), dest_data_rep VARCHAR(8))");
            s.executeUpdate("DROP TABLE IF EXISTS time_" + suffix);
            s.executeUpdate("CREATE TABLE time_" + suffix + " (TaskNo INT, TotalTask INT, ModuleName VARCHAR(64),"
                            + " ExeTime VARCHAR(32), Unit VARCHAR(1))");

            PreparedStatement act = tables.prepareStatement("INSERT INTO ACT_" + suffix + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            PreparedStatement time = tables.prepareStatement("INSERT INTO time_" + suffix + " VALUES (?, ?, ?, '0', '2')");
            for (int t = 0; t < ids.size(); t++) {
                Vector mine = (Vector) machines.get(ids.elementAt(t));
                for (int k = 0; k < mine.size(); k++) {
                    String[] m = (String[]) mine.elementAt(k);
                    Object[] row = {ids.elementAt(t), new Integer(mine.size()), names.elementAt(t), m[6],
                                    bin + "/" + names.elementAt(t), m[5], m[8], m[7], k == 0 ? "0" : "1",
                                    m[0], m[1], m[2], m[3], m[4]};
                    for (int c = 0; c < row.length; c++)
                        act.setObject(c + 1, row[c]);
                    act.executeUpdate();
                }
                time.setObject(1, ids.elementAt(t));
                time.setInt(2, ids.size());
                time.setObject(3, names.elementAt(t));
                time.executeUpdate();
            }
            time.setInt(1, -1);
            time.setInt(2, ids.size());
            time.setString(3, "Setup");
            time.executeUpdate();

            PreparedStatement port = tables.prepareStatement("SELECT TaskID, PortNo, OtherTask, OtherPort FROM Port_" + user
                                                             + " WHERE ApplID=? AND PortType='o' AND Flag='7' ORDER BY TaskID, PortNo");
            port.setString(1, appl);
            ResultSet rs = port.executeQuery();
            Vector links = new Vector();
            while (rs.next())
                links.addElement(new int[] {rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4)});
            PreparedStatement cit = tables.prepareStatement("INSERT INTO CIT_" + suffix
                                                            + " VALUES (?, ?, 'char', ?, ?, ?, ?, 'TCP', ?, ?, ?, ?, 'TCP', 'ASCII', 'ASCII')");
            for (int l = 0; l < links.size(); l++) {
                int[] link = (int[]) links.elementAt(l);
                Object[] row = {new Integer(links.size()), names.elementAt(ids.indexOf(new Integer(link[0]))) + "_" + link[1],
                                ((String[]) ((Vector) machines.get(new Integer(link[0]))).elementAt(0))[5],
                                new Integer(link[1]), new Integer(free_port()), new Integer(link[0]),
                                ((String[]) ((Vector) machines.get(new Integer(link[2]))).elementAt(0))[5],
                                new Integer(link[3]), new Integer(free_port()), new Integer(link[2])};
                for (int c = 0; c < row.length; c++)
                    cit.setObject(c + 1, row[c]);
                cit.executeUpdate();
            }
        }
        vdce.close();
        tables.close();

        Socket cvm = new Socket(args[4], Integer.parseInt(args[2]));
        PrintStream out = new PrintStream(cvm.getOutputStream());
        out.println("ARS: resources of application " + appl + " of user " + user + " scheduled");
        out.println(assigned ? "1111" : "0001");
        out.close();
        cvm.close();
    }

    static int free_port() throws java.io.IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }
}
