import java.applet.Applet;

// The applet: opens the application development window (vdceapp) with the
// servers and the user its parameters name.
public class adl extends Applet {
    static vdceapp vdce;
    static boolean vdceexit;

    public void init() {
        vdceexit = false;
        vdce = new vdceapp(this,
                getParameter("JevServHost"), getParameter("ACSServHost"),
                getParameter("PortNo"), getParameter("ACSPortNo"),
                getParameter("DrepIP"), getParameter("DrepPort"), getParameter("DrepDBA"),
                null,
                getParameter("userID"), getParameter("uname"), getParameter("domain"));
    }
}
