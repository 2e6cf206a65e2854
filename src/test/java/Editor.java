/*
 * Drives the editor in tests without a browser. open() builds adl with a stub whose parameters
 * name local servers, runs its init on the event thread, and keeps the vdceapp that init stores in
 * adl's static field; the instance methods depend on that vdce. Each event is queued with
 * invokeLater and followed by idle(), so a call returns only after its event has been handled.
 * window() then polls for the windows those events open.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.URL;

// Plays the applet's host for adl (an AppletStub with the JNLP's parameters) and a user on
// the windows vdceapp opens: menu choices, mouse presses, buttons and list choices, each
// sent through AWT's event queue as the toolkit would.
class Editor {
    vdceapp vdce;

    static Editor open(final String user) throws Exception {
        return open(user, "8080");
    }

    // with the editor's web server (the servlets and the module list) on the port given
    static Editor open(final String user, final String port) throws Exception {
        final adl applet = new adl();
        // The document and code bases stay on 8080 whatever port is given; only the PortNo
        // parameter changes.
        final URL base = new URL("http://127.0.0.1:8080/");
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(Editor.class.getClassLoader(),
            new Class<?>[] {AppletContext.class},
            (proxy, method, args) -> method.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) args[0]) : null);
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) {}
            public String getParameter(String name) {
                // Name and value pairs, read two at a time below; a name that is not listed gives
                // null.
                String[] params = {"JevServHost", "127.0.0.1", "PortNo", port, "ACSServHost", "127.0.0.1",
                                   "ACSPortNo", "8080", "DrepIP", "127.0.0.1", "DrepPort", "4333", "DrepDBA", "demo",
                                   "userID", user, "uname", user, "domain", "SU", "AFTsocketNo", "5678",
                                   "FilePath", "src/main/webapp", "FilePathURL", "http://127.0.0.1:8080"};
                for (int i = 0; i < params.length; i += 2)
                    if (params[i].equals(name))
                        return params[i + 1];
                return null;
            }
        });
        // init runs on the event thread and is waited for. adl.vdce is read only afterwards,
        // because init creates it.
        EventQueue.invokeAndWait(applet::init);
        Editor e = new Editor();
        e.vdce = adl.vdce;
        return e;
    }

    static MenuItem item(MenuBar bar, String label) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            // Searches the menu bar's menus depth first; the first item with an equal label wins,
            // or null if there is none.
            MenuItem found = item(bar.getMenu(i), label);
            if (found != null)
                return found;
        }
        return null;
    }

    static MenuItem item(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem m = menu.getItem(i);
            // A submenu is searched through, and is never matched by its own label.
            MenuItem found = m instanceof Menu ? item((Menu) m, label) : label.equals(m.getLabel()) ? m : null;
            if (found != null)
                return found;
        }
        return null;
    }

    void menu(String label) throws Exception {
        final MenuItem m = item(vdce.getMenuBar(), label);
        // The action is dispatched on the event thread as the toolkit would dispatch it, and
        // idle() then waits until it has been handled.
        EventQueue.invokeLater(() -> m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, label)));
        idle();
    }

    void mouse(int id, int x, int y, int modifiers) throws Exception {
        // Coordinates are relative to the vdce frame, with a click count of one and no popup
        // trigger.
        EventQueue.invokeLater(() -> vdce.dispatchEvent(new MouseEvent(vdce, id, System.currentTimeMillis(), modifiers, x, y, 1, false)));
        idle();
    }

    void click(int x, int y) throws Exception {
        click(x, y, 0);
    }

    void click(int x, int y, int modifiers) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    void move() throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, 700, 500, 0);
    }

    // the events sent so far have been handled (a modal dialog's own loop handles them too)
    static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> {});
    }

    static <T extends Window> T window(Class<T> type) throws Exception {
        // Polls every 100 ms, up to 300 times (about 30 seconds), for a showing window of the
        // given type.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " opened");
    }

    static void press(Container c, String label) throws Exception {
        pressLater(c, label);
        idle();
    }

    // for a button whose action waits for what the test does next
    static void pressLater(Container c, String label) {
        // The event is only queued, so this returns before the action runs, and the caller must
        // wait for it itself.
        final Button b = find(c, Button.class, label);
        EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    static void choose(final List list, final int index) throws Exception {
        EventQueue.invokeLater(() -> {
            // select does not fire an ItemEvent, so one is dispatched for the list's listeners.
            list.select(index);
            list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED));
        });
        idle();
    }

    // the text of a showing MessageDia, which is then closed with OK
    static String message() throws Exception {
        MessageDia d = window(MessageDia.class);
        // The dialog's first Label holds the message, and the button's label must match exactly,
        // spaces included.
        String text = find(d, Label.class, null).getText().trim();
        press(d, " OK ");
        return text;
    }

    static String text(Frame f) {
        return find(f, TextArea.class, null).getText();
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component x : c.getComponents()) {
            // A null label takes the first component of the type. Otherwise only Buttons (by
            // getLabel) and Labels (by getText) can be matched, since any other type is cast to
            // Label.
            if (type.isInstance(x) && (label == null || label.equals(x instanceof Button ? ((Button) x).getLabel() : ((Label) x).getText())))
                return type.cast(x);
            // Each component is checked before its own children, and a container's children are
            // searched before its next sibling.
            if (x instanceof Container) {
                T found = find((Container) x, type, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // a new application of this name, through New's dialog
    void create(String name) throws Exception {
        menu("New");
        FileNmDialog d = window(FileNmDialog.class);
        // The name is set on the text field directly, without key events.
        d.tf.setText(name);
        press(d, " OK ");
        move();
    }

    // a module from the module menus, placed at x, y
    void add(String module, int x, int y) throws Exception {
        menu(module);
        click(x, y);
    }
}
