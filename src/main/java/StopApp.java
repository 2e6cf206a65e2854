import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

// reads the stop signal from the stopAppServ servlet
// and then updates the stop window and the menu items.
//
class StopApp extends Thread {
    private DataInputStream     dis;
    private StopAppWin          win;
    private URL                 url;
    private vdceapp                  appl;


    //  contruct a Thread to update the stop window
    public StopApp(vdceapp appl, StopAppWin win, URL url) {
        this.appl = appl;
        this.url = url;
        this.win = win;
    }

    // wait for the stop signal from the servlet,
    // update the window and set menu items
    //
    public void run() {
        System.out.println("in run() of StopApp Thread");
        try {
		// Opening the stream sends the request to the servlet. The reply is read below.
		dis = new DataInputStream(url.openStream());
        }
        catch (IOException e) {
		System.out.println ("ERROR in: open stopAppServ servlet stream");
	}

        try {
            String str;
            // Reads until the line "stopped" or the end of the stream, if the servlet could be
            // reached. Either way the window and menus are re-enabled afterwards.
            while(dis != null && (str = dis.readLine())!= null) {
                 System.out.println("StopApp.run read signal: " + str);
                 if (str.equals("stopped") ) break;
            }
            if (dis != null) dis.close();
	}
	catch (IOException e) {
            System.out.println ("ERROR: Read data from stopAppServ servlet");
	}
        if (win != null) {
            if (win.prompt != null) {
                win.prompt.setText( " Current Application Is Being Stopped... " );
            }
            else
                System.out.println("Label is null");
        }
        // The window can be closed only from this point on.
        win.close.enable();
        win.repaint();
        appl.savemenu.enable();
        appl.run_appl.enable();
        appl.run = false;
        // give the open status window a moment before stopping it
        if(appl.eTimevisualWin!=null){
            try{
                this.sleep(3000);
            }
            catch(InterruptedException e) {}
        }
        // The static flag is set whether or not a status window is open.
        VisualTime.die = true;
        if(appl.eTimevisualWin!=null)
            appl.eTimevisualWin.timevisual.keeprun = false;
        System.out.println("  the Application Is Stopped. \n");
    }
}
