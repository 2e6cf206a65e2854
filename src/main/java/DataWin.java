import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.IOException;

/**
 *
 * Popup window for displaying virtual data file into a window.
 *  
 */


class DataWin extends Frame {  

    private int vwWidth=500; // size of Data window         
    private int vwHeight=400;

    private TextArea data;           // Text area for showing data
    private Button close;
    
    /** Constructor, get a title and a reader, read data,
     *  and put all data to a text area.
     */
    public DataWin(String fname, BufferedReader rd) {
	
	setTitle("Data Information Window : "+fname);
       
	setLayout(new BorderLayout());
	
	data = new TextArea("\n",10,60);   
	data.setEditable(false);
	add("Center",data);  

	Container bp=new Panel();
	add("South", bp);
	
	close = new Button("CLOSE");        
	bp.add(close);
	setSize(vwWidth, vwHeight);
	show();
	
	int ff=0;
	String tt=null;
	try {
	    tt=rd.readLine();
	} catch(IOException e){}
       
	while (tt!=null) {
	    // Each line is shown indented two spaces and ends with a newline.
	    tt = "  "+ tt +"\n";
	    data.insert(tt, ff);
	    ff=ff+tt.length();
	    try {
		tt=rd.readLine();
	    } catch(IOException e){ tt=null; }
	}     
	try{
	    rd.close();
	}catch(IOException e){}    
    }

    /** Handle events. */
    public boolean action(Event evt, Object arg) {
	
	if (evt.target instanceof Button) {
	    if ("CLOSE".equals(arg)){
		System.out.println("CLOSE");
		dispose();
		return true;}
	    return false;
	}
	return false;
    }
}
