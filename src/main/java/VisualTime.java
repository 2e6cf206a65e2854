/*
 * Polls the TimeVisual servlet and draws its times as horizontal bars scaled to the longest. run()
 * reads and repaints once a second. read_times builds new lists and then replaces the three fields
 * that paint() reads on the AWT thread. The static die flag ends every chart's loop, while
 * destroy() ends only this one's.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

// The execution-time chart of TimeVisualWin: reads the times TimeVisual lists
// (a count line, then "name time_unit" lines) and draws a bar per line.
// While the application runs it reads them again every second and draws
// Total as the time since the start.
class VisualTime extends Canvas implements Runnable {
    static boolean die;
    static int visualType;
    /**
     * Also decides whether read_times appends the Total row.
     */
    boolean keeprun;

    String url;
    long startTime;
    Vector names = new Vector();
    Vector figures = new Vector();
    Vector millis = new Vector();

    public VisualTime(TimeVisualWin win, Applet applet, String host, String port,
                      String userID, String applID, long startTime, boolean run,
                      String repIP, String repPort, String repDBA) {
        this.startTime = startTime;
        keeprun = run;
        url = "http://" + host + ":" + port + "/servlet/TimeVisual?userID=" + userID
            + "&applID=" + applID + "&totalExecFlag=" + run
            + "&DrepIP=" + repIP + "&DrepPort=" + repPort + "&DrepDBA=" + repDBA;
    }

    public void run() {
        // This is a do-while, so even a chart started with run false reads and draws the times
        // once.
        do {
            read_times();
            repaint();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
        } while (keeprun && !die);
    }

    public void destroy() {
        keeprun = false;
    }

    private void read_times() {
        Vector n = new Vector(), f = new Vector(), m = new Vector();
        try {
            DataInputStream dis = new DataInputStream(new URL(url).openStream());
            String line = dis.readLine();     // the count
            while ((line = dis.readLine()) != null) {
                int sp = line.lastIndexOf(' ');
                int us = line.lastIndexOf('_');
                // Lines with no space, or whose last underscore comes before the last space, are
                // skipped. For example, "Task1 12.5_sec." gives the name "Task1", the figure "12.5
                // sec." and 12500 ms.
                if (sp < 0 || us < sp)
                    continue;
                String unit = line.substring(us + 1);
                double value = Double.valueOf(line.substring(sp + 1, us)).doubleValue();
                n.addElement(line.substring(0, sp));
                f.addElement(line.substring(sp + 1, us) + " " + unit);
                // Converted to milliseconds: us is divided by 1000, sec. multiplied by 1000 and
                // hour by 3600000; any other unit is kept as it is.
                m.addElement(new Double(unit.equals("us") ? value / 1000 : unit.equals("sec.") ? value * 1000
                                        : unit.equals("hour") ? value * 3600000 : value));
            }
            dis.close();
        } catch (IOException e) {
            System.out.println("ERROR: Read data from TimeVisual servlet: " + e);
        } catch (NumberFormatException e) {
            System.out.println("ERROR: bad time from TimeVisual servlet: " + e);
        }
        if (keeprun) {
            long total = System.currentTimeMillis() - startTime;
            n.addElement("Total");
            f.addElement(total + " ms");
            m.addElement(new Double(total));
        }
        names = n;
        figures = f;
        millis = m;
    }

    public void paint(Graphics g) {
        // max starts at 1, so an empty or all-zero list never divides by zero. For example, a
        // 700-pixel-wide canvas gives w = 400, and times of 500 and 2000 ms give bars of 101 and
        // 401 pixels; the +1 keeps a zero time visible.
        double max = 1;
        for (int i = 0; i < millis.size(); i++)
            max = Math.max(max, ((Double) millis.elementAt(i)).doubleValue());
        // The 300 pixels left over hold the name column before x = 160 and the figure text after
        // the longest bar.
        int w = getSize().width - 300;
        for (int i = 0; i < names.size(); i++) {
            int y = 20 + i * 30;
            g.setColor(Color.black);
            g.drawString((String) names.elementAt(i), 10, y + 15);
            g.setColor(Color.blue);
            g.fillRect(160, y, (int) (w * ((Double) millis.elementAt(i)).doubleValue() / max) + 1, 20);
            g.setColor(Color.black);
            g.drawString((String) figures.elementAt(i), w + 170, y + 15);
        }
    }
}
