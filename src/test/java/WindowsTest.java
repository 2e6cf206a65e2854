/*
 * Exercises the editor's VISUALIZE windows against live servers. The class setup writes the ACT
 * and time tables of application 1 for a fresh user. Each test opens the editor and one window
 * from the menu, presses its button, and checks the listed text, the names and figures the time
 * chart reads, or screen pixels read with Robot, which needs a real display. ran marks application
 * 1 as run or running through fields of the editor's vdce. The CIV tests take the Display task's
 * side of the monitor's stream on port 16005, and waits are polls of 100 ms sleeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

// The VISUALIZE windows as vdceapp opens them, on the rows a run of application 1 stores.
public class WindowsTest {
    /**
     * Static, so start and every test use one user, and the tables are ACT_<user>_1 and
     * time_<user>_1.
     */
    static String user = Servers.newUser();

    @BeforeClass
    public static void start() throws Exception {
        Servers.start();
        // The time rows give Setup the TaskNo -1 and Total the TaskNo 0 beside tasks 1 and 2; unit
        // '2' shows as ms and '3' as sec.
        Servers.runTables(user + "_1",
                          "(1, 1, 'Threat_Detection', 'localhost', 'x', '127.0.0.1', 'Sparc', 'Solaris', '0', 'sparc1', 0.25, 48, 512, 210),"
                          + " (2, 1, 'Display', 'localhost', 'x', '127.0.0.1', 'x86', 'Linux', '0', 'linux1', 0.3, 90, 1024, 400)",
                          "(-1, 2, 'Setup', '4000', '2'), (1, 2, 'Threat_Detection', '900', '2'), (2, 2, 'Display', '2', '3'), (0, 2, 'Total', '16000', '2')");
    }

    // the editor after application 1 has run (or, with running, while it runs)
    static Editor ran(boolean running) throws Exception {
        Editor e = Editor.open(user);
        // No application is started: these fields are set directly. startTime five seconds back is
        // what lets the running test expect a Total of at least 5000 ms.
        e.vdce.applID = "1";
        e.vdce.neverrun = false;
        e.vdce.run = running;
        e.vdce.startTime = System.currentTimeMillis() - 5000;
        return e;
    }

    // Execution Time's chart, once it has read the times
    static VisualTime chart(Editor e) throws Exception {
        e.menu("Execution Time");
        TimeVisualWin w = Editor.window(TimeVisualWin.class);
        Thread.sleep(1000);             // the window has settled on the screen, as before a user's click
        Editor.press(w, "ExecTime");
        // Up to 50 polls of 100 ms, until all four rows (Setup, two tasks, Total) are read.
        for (int i = 0; i < 50 && w.timevisual.names.size() < 4; i++)
            Thread.sleep(100);
        return w.timevisual;
    }

    @Test
    public void beforeAnyRunTheRunsWindowsSayItHasNotRun() throws Exception {
        Editor e = Editor.open(user);
        for (String window : new String[] {"Execution Time", "Selected Machines", "CIV Monitor"}) {
            e.menu(window);
            assertEquals(window, "The application has not run yet!", Editor.message());
        }
        e.vdce.dispose();
    }

    @Test
    public void executionTimeShowsEachTaskSetupAndTotal() throws Exception {
        Editor e = ran(false);
        VisualTime chart = chart(e);
        // A task row gets its TaskNo appended, so Threat_Detection with TaskNo 1 becomes
        // Threat_Detection_1; Setup and Total keep their names.
        assertEquals("[Setup, Threat_Detection_1, Display_2, Total]", chart.names.toString());
        assertEquals("[4000 ms, 900 ms, 2 sec., 16000 ms]", chart.figures.toString());
        Thread.sleep(500);
        Point at = chart.getLocationOnScreen();
        Robot robot = new Robot();
        // Bars start 160 px from the chart's left, their scale is the width less 300 px, and rows
        // lie 30 px apart from 20 px down. Total's 16000 ms fills the scale, and Display's 2 sec.
        // is 2000/16000, an eighth of it. So the pixel 2 px left of width/8 is blue and the one 3
        // px right of it is not.
        int width = chart.getSize().width - 300;
        assertEquals(Color.blue, robot.getPixelColor(at.x + 160 + width - 2, at.y + 20 + 3 * 30 + 10));  // Total: the whole width
        assertEquals(Color.blue, robot.getPixelColor(at.x + 160 + width / 8 - 2, at.y + 20 + 2 * 30 + 10));  // Display: 2 s of 16
        assertTrue(!Color.blue.equals(robot.getPixelColor(at.x + 160 + width / 8 + 3, at.y + 20 + 2 * 30 + 10)));
        Editor.press(Editor.window(TimeVisualWin.class), "CLOSE");
        assertTrue(VisualTime.die);
        e.vdce.dispose();
    }

    @Test
    public void executionTimeWhileRunningCountsTheTotalFromTheStart() throws Exception {
        Editor e = ran(true);
        VisualTime chart = chart(e);
        assertEquals("[Setup, Threat_Detection_1, Display_2, Total]", chart.names.toString());
        // The last figure is Total, such as "5123 ms"; the number before the space is parsed.
        long first = Long.parseLong(((String) chart.figures.lastElement()).split(" ")[0]);
        assertTrue("" + first, first >= 5000 && first < 10000);
        Thread.sleep(2500);
        long later = Long.parseLong(((String) chart.figures.lastElement()).split(" ")[0]);
        // After 2.5 s the Total must have grown by at least 1000 ms, so while running it is
        // counted from startTime, not taken from the table's 16000.
        assertTrue(first + " then " + later, later >= first + 1000);
        Editor.press(Editor.window(TimeVisualWin.class), "CLOSE");
        e.vdce.dispose();
    }

    @Test
    public void loadInformationListsTheMachinesOfTheChosenType() throws Exception {
        Editor e = Editor.open(user);
        e.menu("Load Information");
        loadInfoWin w = Editor.window(loadInfoWin.class);
        Editor.press(w, "LoadInfo");
        for (int i = 0; i < 50 && !Editor.text(w).contains("sparc2"); i++)
            Thread.sleep(100);
        // Rows are padded into fixed columns of alias, OS, load, process count, real memory and
        // free memory; the first press lists the Solaris machines.
        assertTrue(Editor.text(w), Editor.text(w).contains("     sparc1        |  Solaris  |  0.25   |  48      |  512       |  210     \n"
                                                           + "     sparc2        |  Solaris  |  0.7    |  65      |  256       |  80      \n"));
        Editor.choose(Editor.find(w, java.awt.List.class, null), 0);
        // The first List is the domain list, and the first Panel's sixth component is the
        // machine-type list; with type 1 chosen, rs6k1 shows and sparc1 doesn't.
        java.awt.List types = (java.awt.List) Editor.find(w, java.awt.Panel.class, null).getComponent(5);
        Editor.choose(types, 1);
        Editor.press(w, "LoadInfo");
        for (int i = 0; i < 50 && !Editor.text(w).contains("rs6k1"); i++)
            Thread.sleep(100);
        assertTrue(Editor.text(w), Editor.text(w).contains("rs6k1") && !Editor.text(w).contains("sparc1"));
        Editor.choose(Editor.find(w, java.awt.List.class, null), 1);      // domain RL
        Editor.choose(types, 0);
        Editor.press(w, "LoadInfo");
        for (int i = 0; i < 50 && !Editor.text(w).contains("sparc1"); i++)
            Thread.sleep(100);
        assertTrue(Editor.text(w), Editor.text(w).contains("sparc1") && !Editor.text(w).contains("rs6k1"));
        Editor.press(w, "CLOSE");
        assertEquals(null, e.vdce.loadinfoWin);
        e.vdce.dispose();
    }

    @Test
    public void selectedMachinesListsTheMachinesOfEachTask() throws Exception {
        Editor e = ran(false);
        e.menu("Selected Machines");
        selectedInfoWin w = Editor.window(selectedInfoWin.class);
        Editor.press(w, "SelectedMachine");
        // Each row begins with the task number from the ACT rows written in start, then that
        // machine's alias and the values stored with it.
        assertTrue(Editor.text(w), Editor.text(w).contains("1        sparc1        |  Solaris  |  0.25   |  48      |  512       |  210     \n"
                                                           + "2        linux1        |  Linux   |  0.3    |  90      |  1024      |  400     \n"));
        Editor.press(w, "CLOSE");
        e.vdce.dispose();
    }

    // the CIV monitor of application 1, shown, and the Display task's end of its stream, which has
    // sent the scenario (one aircraft of one leg, two airbases, one radar) and the first frame
    static Socket civ(Editor e) throws Exception {
        e.menu("CIV Monitor");
        Editor.pressLater(Editor.window(show_result.class), "SHOW");     // its stream answers once Display sends
        Socket display = null;
        // Retries every 100 ms; the 101st failure (i == 100) is rethrown, so this side waits about
        // 10 s for the monitor to listen.
        for (int i = 0; display == null; i++) {
            try {
                display = new Socket("127.0.0.1", 16005);
            } catch (java.io.IOException x) {
                if (i == 100)
                    throw x;
                Thread.sleep(100);
            }
        }
        PrintStream out = new PrintStream(display.getOutputStream());
        out.println("1 2 1 100000.0 -90.0 1 -70.0 42.0 1000.0 0.0 -80.0 42.0 1000.0 100.0 -74.57 39.45 0.0 -70.56 41.74 0.0 -73.36 45.3 0.0 ");
        // The first frame. A frame line's leading number is the simulation time GetSimTime reports
        // afterwards: 1 here, 2 for the next frame.
        out.println("1 1 -70.0 42.0 0.0 500.0 0.1 0.2  0 0 0 0 0 0.0 0.0 0.0 0.0 0.0 0.0 ");
        out.flush();
        return display;
    }

    @Test
    public void civMonitorDrawsTheStreamFrameByFrameAndZooms() throws Exception {
        Editor e = ran(false);
        Socket display = civ(e);
        show_result map = Editor.window(show_result.class);
        PrintStream out = new PrintStream(display.getOutputStream());
        // Moves aircraft 0 to -75.0, 42.0 and interceptor 0 to -74.0, 40.0, the values read back
        // below.
        out.println("2 1 -75.0 42.0 1.0 400.0 0.1 0.2  1 1 0 1 1 -74.0 40.0 0.0 -71.0 41.0 0.0 ");
        // The line null and the closed socket end the stream in order; the other CIV test resets
        // the connection instead.
        out.println("null");
        out.close();
        display.close();
        for (int i = 0; i < 100 && !map.civ_done; i++)
            Thread.sleep(100);
        assertTrue(map.civ_done);
        assertEquals(-75.0, show_result.ac_cur_location[0][0], 0);
        assertEquals(-74.0, show_result.Interceptor_location[0][0], 0);
        assertEquals(2, map.Time.GetSimTime());
        Thread.sleep(500);
        // Runs on the AWT event thread, and invokeAndWait returns only after painting ends, so the
        // pixels are sampled after the new frame is drawn.
        EventQueue.invokeAndWait(() -> map.canvas.paint(null));
        Point at = map.canvas.getLocationOnScreen();
        Robot robot = new Robot();
        assertEquals(Color.green, robot.getPixelColor(at.x + 418 + 5, at.y + 356 + 5));   // airbase 0 at -74.57, 39.45
        assertTrue(Color.red.equals(robot.getPixelColor(at.x + 423, at.y + 344))          // interceptor 0 at -74, 40
                   || Color.red.equals(robot.getPixelColor(at.x + 424, at.y + 344)));    // and its line home

        // Sent through invokeLater so the press is handled on the event thread like a real click;
        // Editor.idle comes before the zoom is checked.
        EventQueue.invokeLater(() -> map.canvas.dispatchEvent(new MouseEvent(map.canvas, MouseEvent.MOUSE_PRESSED,
                                                                             System.currentTimeMillis(), 0, 400, 250, 1, false)));
        Editor.idle();
        assertEquals(3, map.canvas.flag);
        assertEquals(-80, map.canvas.coords[0][0], 0);
        assertEquals(38, map.canvas.coords[1][1], 0);
        Editor.press(map, "CLOSE");
        e.vdce.dispose();
    }

    @Test
    public void civMonitorEndsWhenDisplaysConnectionBreaks() throws Exception {
        Editor e = ran(false);
        Socket display = civ(e);
        show_result map = Editor.window(show_result.class);
        Thread.sleep(500);
        display.setSoLinger(true, 0);       // reset, not ended
        display.close();
        for (int i = 0; i < 100 && !map.civ_done; i++)
            Thread.sleep(100);
        assertTrue(map.civ_done);
        // The reset comes after only the first frame, so civ_done is set while the simulation time
        // is still 1.
        assertEquals(1, map.Time.GetSimTime());
        Editor.press(map, "CLOSE");
        e.vdce.dispose();
    }
}
