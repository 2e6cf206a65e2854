/*
 * Drives the editor window through the Editor helper, using fresh users from Servers.newUser. Each
 * test issues menu commands, clicks and mouse drags at canvas coordinates, then asserts on fields
 * of the editor frame e.vdce, such as the module list funcs_head, the input file list fins_head
 * and each module's ilinks table. Servers.start runs once before all tests so the editor's
 * requests get replies. Some steps poll with Thread.sleep because the editor's state changes some
 * time after the request returns. Each test ends by disposing the frame it opened.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

// The editor's jobs, on vdceapp as adl opens it, against the server side.
public class EditorTest {

    @BeforeClass
    public static void start() throws Exception {
        Servers.start();
    }

    @Test
    public void opensWithTheModuleMenusOfModulesTxt() throws Exception {
        Editor e = Editor.open(Servers.newUser());
        MenuBar bar = e.vdce.getMenuBar();
        // The module menus follow the fixed ones, so the last menu of the bar is the last module
        // group. Here that is C3I, with three items.
        Menu c3i = bar.getMenu(bar.getMenuCount() - 1);
        assertEquals("C3I", c3i.getLabel());
        assertEquals(3, c3i.getItemCount());
        // Index 2 is the third and last C3I item. The cast to vMenuItem exposes its port counts,
        // which the link clicks in later tests rely on.
        vMenuItem display = (vMenuItem) c3i.getItem(2);
        assertEquals("Display", display.getLabel());
        assertEquals(2, display.inputs);
        assertEquals(0, display.outputs);
        assertTrue(display.isEnabled());
        e.vdce.dispose();
    }

    @Test
    public void composesModulesFilesAndLinks() throws Exception {
        Editor e = Editor.open(Servers.newUser());
        e.create("links");
        e.add("Threat_Detection", 100, 100);
        e.add("Display", 250, 300);
        e.menu("InputFile");
        // This is the file name dialog that the InputFile command opened. The file is placed on
        // the canvas by the next click.
        FileNmDialog d = Editor.window(FileNmDialog.class);
        d.tf.setText("Display");
        Editor.press(d, " OK ");
        e.click(400, 100);
        // New modules go to the head of funcs_head, so the Display module added second is the head
        // and Threat_Detection is its next.
        Func td = e.vdce.funcs_head.next, display = e.vdce.funcs_head, in = e.vdce.fins_head;
        assertEquals("Threat_Detection", td.name);
        assertEquals("Display", in.abbrev);

        // Pressing inside Threat_Detection and dragging by (+50, +20) moves it from 100,100 to
        // 150,120, as asserted below.
        e.mouse(MouseEvent.MOUSE_PRESSED, 120, 120, 0);
        e.mouse(MouseEvent.MOUSE_DRAGGED, 170, 140, 0);
        e.mouse(MouseEvent.MOUSE_RELEASED, 170, 140, 0);
        assertEquals(150, td.x);
        assertEquals(120, td.y);
        // The drag back to 100,100 keeps the port coordinates that the link clicks below rely on.
        e.mouse(MouseEvent.MOUSE_PRESSED, 170, 140, 0);
        e.mouse(MouseEvent.MOUSE_DRAGGED, 120, 120, 0);
        e.mouse(MouseEvent.MOUSE_RELEASED, 120, 120, 0);

        e.menu("Add Link");
        e.click(165, 145);          // Threat_Detection's output port
        e.click(295, 305);          // Display's input 1
        e.click(465, 145);          // the input file's port
        e.click(335, 305);          // Display's input 2
        // ilinks[input] holds {source id, source output port}, so Display's input 1 records
        // Threat_Detection's output 1.
        assertEquals(td.id, display.ilinks[1][0]);
        assertEquals(1, display.ilinks[1][1]);
        // An input file is recorded with its id negated, which tells it apart from a module that
        // has the same id.
        assertEquals(-in.id, display.ilinks[2][0]);

        e.menu("Delete Modu");
        e.click(700, 500);          // empty canvas: the module clicked last stays
        assertEquals(display, e.vdce.funcs_head);
        assertEquals(td, display.next);
        e.click(410, 110);          // the input file, whose id is Threat_Detection's too
        assertNull(e.vdce.fins_head);
        // Only the negated entry is cleared. The Threat_Detection link on input 1 survives because
        // its id is stored positive.
        assertEquals(0, display.ilinks[2][0]);
        assertEquals(td.id, display.ilinks[1][0]);

        e.menu("Remove Link");
        // In Remove Link mode, clicking an input port clears the source recorded for that port.
        e.click(295, 305);
        assertEquals(0, display.ilinks[1][0]);

        e.vdce.dispose();
    }

    @Test
    public void newRefusesAnEmptyNameAndATakenName() throws Exception {
        String user = Servers.newUser();
        // The saved application makes the name c3i1 taken for this user.
        Servers.saveC3I(user, "1", "Solaris/Sparc");
        Editor e = Editor.open(user);
        e.menu("New");
        FileNmDialog d = Editor.window(FileNmDialog.class);
        // OK with the field still empty must be refused before any request.
        Editor.press(d, " OK ");
        assertEquals("You must specify a file name!", Editor.message());
        d.tf.setText("c3i1");
        Editor.press(d, " OK ");
        e.move();
        assertEquals("The Name Already Exists.", Editor.message());
        // A refused name leaves the canvas without an application name.
        assertNull(e.vdce.applName);
        e.vdce.dispose();
    }

    @Test
    public void saveOfAnEmptyCanvasAndOpenWithoutApplicationsSayThereIsNothing() throws Exception {
        Editor e = Editor.open(Servers.newUser());
        e.create("empty");
        e.menu("Save");
        assertEquals("Nothing to Save.", Editor.message());
        e.menu("Open");
        ApplListWin list = Editor.window(ApplListWin.class);
        assertNotNull(Editor.find(list, java.awt.Label.class, "No Application To Open."));
        Editor.press(list, "CANCEL");
        e.vdce.dispose();
    }

    @Test
    public void savedApplicationOpensAgainAsItWasDrawnWithItsPreferences() throws Exception {
        String user = Servers.newUser();
        Editor e = Editor.open(user);
        e.create("c3i demo");
        e.add("Threat_Detection", 100, 100);
        e.add("Fire_Control", 400, 100);
        e.add("Display", 250, 300);
        e.menu("Add Link");
        e.click(165, 145);
        e.click(295, 305);
        e.click(465, 145);
        e.click(335, 305);

        // The right button on a module opens its run preferences.
        e.click(280, 320, InputEvent.BUTTON3_MASK);     // Display's preferences
        RunPrefDialog p = Editor.window(RunPrefDialog.class);
        Editor.choose(p.platformList, 2);
        Editor.choose(p.threadList, 1);
        Editor.choose(p.machtype, 3);
        p.mnum.setText("1");
        Editor.press(p, "  OK  ");
        Func display = e.vdce.funcs_head;
        // The preference reaches the module some time after the dialog closes. This polls for up
        // to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && display.platForm != 2; i++)
            Thread.sleep(100);

        e.menu("Save");
        // Polls for up to 10 s until the server lists exactly this application for the user, so
        // Exit does not race the save.
        for (int i = 0; i < 100 && !Servers.get("applListServ?userID=" + user + "&" + Servers.DREP).equals("c3i demo\n"); i++)
            Thread.sleep(100);
        e.menu("Exit");
        assertNull(adl.vdce);
        assertTrue(adl.vdceexit);

        e = Editor.open(user);
        e.menu("Open");
        ApplListWin list = Editor.window(ApplListWin.class);
        Editor.choose(Editor.find(list, java.awt.List.class, null), 0);
        Editor.press(list, "  OK  ");
        e.move();
        // A TreeSet sorts the lines, so the comparison does not depend on list order. Ids 1, 2, 3
        // follow the order in which the modules were added.
        java.util.TreeSet<String> drawn = new java.util.TreeSet<String>();
        for (Func f = e.vdce.funcs_head; f != null; f = f.next) {
            String links = "";
            for (int i = 1; i <= f.inputs; i++)
                links += " <" + f.ilinks[i][0] + "." + f.ilinks[i][1];
            drawn.add(f.id + " " + f.name + " " + f.x + "," + f.y + " in " + f.inputs + " out " + f.outputs + links);
            if (f.name.equals("Display"))
                display = f;
        }
        // Display's inputs read <1.1 and <2.1: input 1 from module 1 output 1 (Threat_Detection)
        // and input 2 from module 2 output 1 (Fire_Control).
        assertEquals("[1 Threat_Detection 100,100 in 0 out 1, 2 Fire_Control 400,100 in 0 out 1, "
                     + "3 Display 250,300 in 2 out 0 <1.1 <2.1]", drawn.toString());
        assertEquals(2, display.platForm);
        assertEquals(1, display.threadType);
        // The typed machine number lands in the slot of the chosen machine type, index 3. The
        // other slots stay null.
        assertEquals("1", display.machnum[3]);
        assertNull(display.machnum[0]);
        e.vdce.dispose();
    }

    @Test
    public void withItsServerDownTheEditorOpensAndItsRequestsEnd() throws Exception {
        Editor e = Editor.open(Servers.newUser(), "1");
        MenuBar bar = e.vdce.getMenuBar();
        // FILEModule is the last menu, so no module menus were added.
        assertEquals("FILEModule", bar.getMenu(bar.getMenuCount() - 1).getLabel());    // no module menus
        e.create("down");
        assertEquals("The Name Already Exists.", Editor.message());
        assertNull(e.vdce.applName);
        e.menu("Open");
        ApplListWin list = Editor.window(ApplListWin.class);
        assertNotNull(Editor.find(list, java.awt.Label.class, "No Application To Open."));
        Editor.press(list, "CANCEL");

        // Setting the name and saved flag directly lets Run App go ahead although no server
        // answered the create.
        e.vdce.applName = "down";
        e.vdce.saved = true;
        e.menu("Run App");
        RunWin run = Editor.window(RunWin.class);
        for (int i = 0; i < 100 && !(run.close.isEnabled() && !e.vdce.run); i++)    // the menus are set after the button
            Thread.sleep(100);
        assertTrue(run.close.isEnabled() && !e.vdce.run);
        Editor.press(run, "CLOSE");
        // run is set to true so that Stop App is accepted. The loop below then waits for it to
        // fall back to false.
        e.vdce.run = true;
        e.menu("Stop App");
        StopAppWin stop = Editor.window(StopAppWin.class);
        for (int i = 0; i < 100 && !(stop.close.isEnabled() && !e.vdce.run); i++)    // the menus are set after the button
            Thread.sleep(100);
        assertTrue(stop.close.isEnabled() && !e.vdce.run);
        Editor.press(stop, "CLOSE");
        e.vdce.dispose();
    }

    @Test
    public void middleButtonOnAnInputFileShowsItsContent() throws Exception {
        Editor e = Editor.open(Servers.newUser());
        e.create("show");
        e.menu("InputFile");
        FileNmDialog d = Editor.window(FileNmDialog.class);
        d.tf.setText("Display");
        Editor.press(d, " OK ");
        e.click(100, 100);
        // The middle button on the input file opens a window with the file's contents. The file
        // named Display holds a shell line that starts with exec java.
        e.click(110, 110, InputEvent.BUTTON2_MASK);
        DataWin w = Editor.window(DataWin.class);
        assertEquals("Data Information Window : File Display's Contents", w.getTitle());
        assertTrue(Editor.text(w), Editor.text(w).contains("  exec java -Dciv.server=127.0.0.1"));
        w.dispose();
        e.vdce.dispose();
    }
}
