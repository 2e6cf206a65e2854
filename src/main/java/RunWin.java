/*
 * Frame that shows a user name heading, a fixed request prompt and four blank message lines, then
 * creates a RunApp with this window and the five strings passed in and calls its start(). The
 * window is shown before RunApp is created. The CLOSE button is the frame's only control; it is
 * created disabled, and its action disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

class RunWin extends Frame{
    private int vwWidth = 350;
    private int vwHeight = 250;                              

    private String promptText = 
     "             The Applicatin Execution is Requested           ";
    /**
     * The length of this blank text sets the initial width of each message label.
     */
    private String blankText = 
     "                                                             ";                              

    private RunApp runapp;

    Label prompt;
    Label heading;
    Label extra_message1;
    Label extra_message2;
    Label extra_message3;
    Label extra_message4;
    Button close;         
                                                                           
    public RunWin(vdceapp vdceApp, int appid, String s1, 
                                              String s2,
					      String s3,
					      String s4,
					      String s5, String uname){
    super();                                                       
        setTitle("Running Information Window");
                                                        
  /**
  this is the main panel (centered) that holds a heading, a prompt
  and the message labels.
  ********************************************************************
  **/
    setLayout(new BorderLayout());
    String headerName = "User Name : "+uname;
    Panel vw = new Panel();
    heading  = new Label(headerName, Label.CENTER);
    prompt   = new Label(promptText, Label.CENTER);
    // The four message labels start blank; nothing in this class changes their text.
    extra_message1 = new Label(blankText,Label.LEFT);
    extra_message2 = new Label(blankText,Label.LEFT);
    extra_message3 = new Label(blankText,Label.LEFT);
    extra_message4 = new Label(blankText,Label.LEFT);
    vw.add(heading);
    vw.add(prompt);
    vw.add(extra_message1);
    vw.add(extra_message2);
    vw.add(extra_message3);                                     
    vw.add(extra_message4);                                     
    add("Center", vw);
                         
  /**
  panel on bottom that holds the close button
  ***********************************************************************
  **/

    Panel bp = new Panel();
    add("South", bp);
    close = new Button("CLOSE");
    // The button is disabled here, and this class never enables it again.
    close.disable();
    bp.add(close);
                                             
  /**
  put the whole mess on the screen
**********************************************************************/

    resize(vwWidth,vwHeight);
    // The frame is made visible first, so the window handed to RunApp is already on screen.
    show();              

    // Only s1 and s2 are logged, but all five strings go to RunApp.
    System.out.println("RunWin : "+s1);
    System.out.println("RunWin : "+s2);

    runapp = new RunApp(vdceApp, appid, this, s1,s2,s3,s4,s5);
    runapp.start();
    }

  /**
   * Handles only the CLOSE button, by disposing the frame; any other event returns false so
   * default handling continues.
   */
  public boolean action(Event event, Object arg) {                               
          if(event.target instanceof Button){
            if ("CLOSE".equals(arg)){
                System.out.println("CLOSE");
                dispose();
		return true;
            }
	 return false;      
       }		 
    return false;                    
   }                      
}
