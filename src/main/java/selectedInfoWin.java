/*
 * Shows a window with a text area and a SelectedMachine button; each press fetches lines from the
 * servlet URL given at construction and inserts them under a header as padded table rows. The
 * fetch runs on the event thread inside action, so the window waits for the whole response.
 * Nothing is cleared between presses: each new block is inserted at offset 0, ahead of earlier
 * output. The pos, loadthread and father fields are not read by any code here.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class selectedInfoWin extends Frame 
{
    private int vwWidth = 500;
    private int vwHeight = 400;

    private TextArea data;
    int pos;
    private Button close, show;
    private String urlstr;
    private DataInputStream datas;
    private loadThread loadthread;
    private vdceapp father;
    

    
    public selectedInfoWin(vdceapp father,String urlstr) 
    {
	this.urlstr=urlstr;
	this.father = father;

	System.out.println("enter the Selected Machine VisualWin...");
        setTitle("Selected Machine Information Window");

        setLayout(new BorderLayout());

        data = new TextArea("\n",20,76);
        Font fc = new Font("Courier", Font.PLAIN, 18);
        data.setFont(fc);
        add("North", data);
        data.setEditable(false);

        Panel p = new Panel();
        add("South", p);
        show = new Button("SelectedMachine");
        close = new Button("CLOSE");
        p.add(show);
        p.add(new Label("  "));
        p.add(close);

        resize(vwWidth, vwHeight);
        pack();
        show();

    }
    /**
     * Returns n spaces, or nothing when n is zero or negative, so an over-long field is kept whole
     * and only pushes later columns right.
     */
    private String make_spaces(int n)
        {
                String str="";
                if(n>0) {
                        for(int i = 0;i<n;i++)
                                str += " ";
                }
                return str;
        }

    public boolean action(Event evt, Object arg) 
    {
        int no;
        DataInputStream datas=null;
        String line,temp;
        URL   url = null;

	if(evt.target instanceof Button) 
        {
            if ("CLOSE".equals(arg)) 
            {
		System.out.println("CLOSE");
                dispose();
                return true;
            } 
	    else if ("SelectedMachine".equals(arg)) 
            {
                System.out.println("Show the selected machine");
                // Starting every press at offset 0 places the new header and rows before any text
                // left from earlier presses.
                no = 0;
                // print out title for displaying load info
                temp="____________________________________________________________________________\n";
                data.insertText(temp,no);
                no += temp.length();
                line = "Task   MACHINE_NAME      OS_NAME    LOAD      PROCESS    TOTAL_MEM    FREE_MEM \n";
                data.insertText(line,no);
                no += line.length();
                temp="----------------------------------------------------------------------------\n";
                data.insertText(temp,no);
                no += temp.length();

                try    {
                	url = new URL(urlstr);
        	} catch (MalformedURLException e)  { System.out.println("ERROR in: invoking servlet SelectedVisual");
        	}
        	try    {
                	datas = new DataInputStream(url.openStream());
        	}catch (IOException e)  { System.out.println("Error in opening data stream of loadInfoServ");
        	    // Returning here leaves the header already written but with no rows under it.
        	    return true;
        	}
        	try 	{
                	// Each line must carry seven space-separated tokens, starting with a task id
                	// padded to 4 characters. The remaining six are split one separator at a time,
                	// and the last token runs to the end of the line.
                	while((line=datas.readLine())!=null) {
	                    	int pos = line.indexOf(" ");
				String task = line.substring(0,pos);
				// Pads to the column width without cutting, so a task id of 2 characters gets 2
				// spaces and one of 6 characters gets none.
				task += make_spaces(4 - task.length());

                                temp = line.substring(pos+1,line.length());
                                pos = temp.indexOf(" ");
				String name = temp.substring(0,pos);
				name += make_spaces(12 - name.length());

                                temp = temp.substring(pos+1,temp.length());
	                	pos = temp.indexOf(" ");
				String os = temp.substring(0,pos);
				os += make_spaces(4 - os.length());

             		    	temp = temp.substring(pos+1,temp.length());
                        	pos = temp.indexOf(" ");
                        	String  load = temp.substring(0,pos);
				load += make_spaces(6 - load.length());

             		    	temp = temp.substring(pos+1,temp.length());
                        	pos = temp.indexOf(" ");
                        	String  total = temp.substring(0,pos);
				total += make_spaces(6 - total.length());

             		    	temp = temp.substring(pos+1,temp.length());
                        	pos = temp.indexOf(" ");
             	    	    	String  memory_total = temp.substring(0,pos);
				memory_total += make_spaces(8 - memory_total.length());

             		    	temp = temp.substring(pos+1,temp.length());
				String  memory_free = temp;
				memory_free += make_spaces(8 - memory_free.length());

                    		// The task field comes before the five leading spaces, so every column
                    		// sits further right than in the load window. The value held in load
                    		// is printed before the one held in os, the reverse of the order they
                    		// were read.
                    		String disp_str = task+"     "+name+"  |  "+load+"  |  "+os
						   +"   |  "+total+"  |  "+memory_total+"  |  "+memory_free+"\n";
				data.insertText(disp_str,no);
				no += disp_str.length();
                	}
			datas.close();
        	}catch(IOException e) { System.out.println("Error in reading load info ");
        	}
	    }
	    // Button presses are reported as handled. Other events return false so AWT passes them on.
	    return true;
        }
	return false;	
    }
}
