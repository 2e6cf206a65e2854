/*
 * Shows a small message window with a centred label and a disabled CLOSE button. It then starts a
 * StopApp thread that holds this window, so that thread can update the label and enable the button
 * later. Clicking CLOSE disposes the window.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.net.URL;

class StopAppWin extends Frame  {
        
    Button  close;
    Label   prompt;

    private int  vwWidth = 300, vwHeight = 200    ;
    private String  str = "Stopping current Application...";
    private StopApp  stopapp;
    
    // Message window constructor
    public StopAppWin(vdceapp lvdceapp, URL url) {
        // Create the message window 
        setTitle("Message Window");
        setLayout(new BorderLayout());
        prompt = new Label(str, Label.CENTER);
        add("Center", prompt);
        Container  p = new Panel();
        add("South", p);
        close=new Button("CLOSE");
        // Stays disabled until StopApp enables it once the stop signal has been read.
        close.disable();
        p.add(close);

        resize(vwWidth,vwHeight);
        show();
        // ask server to stop the app
        //
        stopapp = new StopApp(lvdceapp, this, url);
        // Started after show(), so the window is already visible while the thread waits.
        stopapp.start();
    }

    public boolean action(Event evt, Object arg) {
        if( evt.target instanceof Button) { 
            // For an AWT Button, arg is its label.
            if( "CLOSE".equals(arg) ) {
                System.out.println("CLOSE");
                dispose();
                return true;
            }
            return false;
        }
        return false;
    }


}
