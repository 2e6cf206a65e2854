/*
 * Opens a frame with ExecTime and CLOSE buttons and hosts a single VisualTime panel in its centre,
 * which it runs on its own thread. The constructor stores the server, user, application and
 * repository settings that it later passes to VisualTime. CLOSE stops and drops that panel, clears
 * the owner's reference to this window and disposes the frame.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;

/**
* The window for ExecTime measurement.
*/

class TimeVisualWin extends Frame{
	int vwWidth=600,vwHeight=400;
	String JevServHost, PortNo;
	VisualTime timevisual;
	Applet currapplet;
	String userID;
	String applID;
	String repIP,repPort,repDBA;
        long startTime;
	vdceapp appl;

	public TimeVisualWin(Applet currapplet,vdceapp appl,String Host,String PortNumber,String usrID, String aplID,long sTime,String rIP,String rPort,String rDBA){
		super();
		this.appl=appl;
		setTitle("Execution Time Visualization Window");
		this.currapplet=currapplet;;
		JevServHost=Host;
		userID=usrID;
		applID=aplID;
		repIP=rIP;
		repPort=rPort;
		repDBA=rDBA;
                startTime=sTime;
		PortNo=PortNumber;
		
		
		setLayout(new BorderLayout());
       		Container c=new Panel(); 
		add("South",c);
		c.add(new Button("ExecTime"));
		c.add(new Button("CLOSE"));

		resize(vwWidth,vwHeight);
		show();
	}

	/**
	 * Button clicks are matched by their label text, and returning true marks the event as
	 * handled.
	 */
	public boolean action(Event evt, Object what) {
	if (evt.target instanceof Button){
        	if("CLOSE".equals(what)){
		System.out.println("CLOSE");	
		if(timevisual!=null){
			// The die flag is set on the class rather than the instance, so it reaches any running
			// VisualTime thread before destroy is called.
			VisualTime.die=true;
			timevisual.destroy();
			timevisual=null;
		}
		if(appl.eTimevisualWin!=null)
			appl.eTimevisualWin=null;
		dispose();
		return true;
		}
        	else if ("ExecTime".equals(what)) {
			// Later ExecTime clicks do nothing while a panel exists, so only one visualisation
			// thread runs per window.
			if (timevisual==null){
					System.out.println("in mwin..appl.run="+appl.run);
					timevisual = new VisualTime(this,currapplet,JevServHost,PortNo,userID,applID,startTime,appl.run,repIP,repPort,repDBA);
					
					add("Center",timevisual);
					validate();
					// The flag must be cleared here, because a previous CLOSE left it true and the
					// new thread would otherwise see it.
					VisualTime.die=false;
                        	        VisualTime.visualType=0;
                	                new Thread(timevisual).start();
			}

        	  	return true;
                }
      	} //end if
	// Events other than these button clicks are passed on unhandled.
	return false;
	} // end action

	
} // end class
