/*
 * Stand-in for the message runtime behind libJavaDVM.so (it can't be had): the work of the
 * natives of JavaDVM that the tasks call; stubs/c/JavaDVM.c hands each call on to here.
 *
 * vdcemain connects to the task's local CVM on 127.0.0.1:<DVM port>, reads the application's
 * CIT rows from it, listens on dest_LPort for each link into this task, reports ready (0002),
 * waits for the activation (0003) and reports its channels set up (0012). Messages go as an
 * int length and the text, from source to destination task along the CIT rows; vdcerecv gives
 * null once the sender has ended. vdcereportexecutiontime reports the time (0201) and vdceend
 * closes the channels and reports completion (0009).
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class DVMRuntime {
    static DataInputStream cvm_in;
    static PrintStream cvm_out;
    static Socket cvm;
    static String user, appl, name;
    static int task;
    static Vector links = new Vector();             // the CIT rows, 14 fields each as the local CVM sends them
    static Hashtable listening = new Hashtable();   // input port -> ServerSocket
    static Hashtable inputs = new Hashtable();      // input port -> DataInputStream
    static Hashtable outputs = new Hashtable();     // "port dest_IP dest_LPort" -> DataOutputStream

    public static int vdcemain(String[] args, String[] envs) {
        try {
            name = new File(args[0]).getName();
            user = args[4];
            appl = args[5];
            task = Integer.parseInt(args[6]);
            cvm = new Socket("127.0.0.1", Integer.parseInt(args[3]));
            cvm_in = new DataInputStream(new BufferedInputStream(cvm.getInputStream()));
            cvm_out = new PrintStream(cvm.getOutputStream());
            for (int i = Integer.parseInt(args[2]); i > 0; i--) {
                String[] body = read_message().split("\n", -1);
                String[] row = new String[14];
                System.arraycopy(body, 3, row, 0, 14);
                links.addElement(row);
                if (Integer.parseInt(row[11]) == task)
                    listening.put(new Integer(row[9]), new ServerSocket(Integer.parseInt(row[10]), 1, InetAddress.getByName("127.0.0.1")));
            }
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            signal("0002", new String[] {name, pid});
            while (!read_message().startsWith("0003"))
                ;
            signal("0012", new String[] {name});
            cvm_out.println(pid);
            cvm_out.flush();
            return 1;
        } catch (Exception e) {
            System.out.println("vdcemain: " + e);
            return 0;
        }
    }

    public static int vdcesend(int port, char[] data, int size) {
        byte[] text = new String(data, 0, size).getBytes();
        try {
            for (int i = 0; i < links.size(); i++) {
                String[] row = (String[]) links.elementAt(i);
                if (Integer.parseInt(row[5]) != task || Integer.parseInt(row[3]) != port)
                    continue;
                String key = port + " " + row[8] + " " + row[10];
                DataOutputStream out = (DataOutputStream) outputs.get(key);
                while (out == null) {
                    try {
                        out = new DataOutputStream(new Socket(row[8], Integer.parseInt(row[10])).getOutputStream());
                        outputs.put(key, out);
                    } catch (IOException e) {
                        Thread.sleep(100);
                    }
                }
                out.writeInt(text.length);
                out.write(text);
                out.flush();
            }
            return 1;
        } catch (Exception e) {
            System.out.println("vdcesend: " + e);
            return 0;
        }
    }

    public static String vdcerecv(int port) {
        Integer key = new Integer(port);
        try {
            DataInputStream in = (DataInputStream) inputs.get(key);
            if (in == null) {
                ServerSocket listen = (ServerSocket) listening.get(key);
                if (listen == null)
                    return null;
                Socket s = listen.accept();
                listen.close();
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                inputs.put(key, in);
            }
            byte[] text = new byte[in.readInt()];
            in.readFully(text);
            return new String(text);
        } catch (EOFException e) {
            return null;
        } catch (IOException e) {
            System.out.println("vdcerecv: " + e);
            return null;
        }
    }

    public static int vdcegetmyid() {
        return task;
    }

    public static String vdcegetmyname() {
        return name;
    }

    public static int vdcereportexecutiontime(int flag, long etime) {
        signal("0201", new String[] {user, appl, Integer.toString(task)});
        cvm_out.println(flag);
        cvm_out.println(etime);
        cvm_out.flush();
        return 1;
    }

    public static int vdceend(int status) {
        try {
            for (java.util.Enumeration e = outputs.elements(); e.hasMoreElements(); )
                ((DataOutputStream) e.nextElement()).close();
            for (java.util.Enumeration e = inputs.elements(); e.hasMoreElements(); )
                ((DataInputStream) e.nextElement()).close();
            signal("0009", new String[] {user, appl, Integer.toString(task), Integer.toString(status)});
            read_message();     // the local CVM's answer
            cvm.close();
        } catch (IOException e) {
            System.out.println("vdceend: " + e);
        }
        return 1;
    }

    // one message of the local CVM: a 50-character header, an 8-digit length
    // of the whole message, then the body
    static String read_message() throws IOException {
        byte[] head = new byte[58];
        cvm_in.readFully(head);
        byte[] body = new byte[Integer.parseInt(new String(head, 50, 8)) - 58];
        cvm_in.readFully(body);
        return new String(body);
    }

    // a signal line longer than 50 characters ending in the code, then the count of lines and the lines
    static void signal(String code, String[] lines) {
        String head = "VDCE5000" + (1000 + task);
        while (head.length() < 50)
            head += "*";
        cvm_out.println(head + code);
        cvm_out.println(lines.length);
        for (int i = 0; i < lines.length; i++)
            cvm_out.println(lines[i]);
        cvm_out.flush();
    }
}
