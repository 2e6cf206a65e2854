/*
 * Runs a refresh loop that fetches load lines from a servlet URL every 60 seconds and writes them,
 * padded into columns, into a text area owned by a loadInfoWin. The header is written once at
 * offset 0. Each later pass clears the previous rows between the end of the header and the
 * window's pos, then inserts new rows there. The loop ends when die is set, which loadInfoWin does
 * when it closes or starts a replacement thread.
 */
import java.awt.TextArea;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

    class loadThread implements Runnable
    {
	/**
	 * Checked only at the top of each pass, so a stop request waits out the current fetch and
	 * sleep.
	 */
	boolean die=false;
	private TextArea data;
	private String urlstr;
    	Thread lthread;
	private loadInfoWin lwin;

   	public loadThread(loadInfoWin lwin, TextArea data,String urlstr) 
    	{
		this.data=data;
		this.urlstr=urlstr;
		this.lwin=lwin;
    	}

   	public void start()
    	{
        	if(lthread == null) 
        	{
            		lthread= new Thread(this);
        	}
        	if(lthread.isAlive()) {
        		lthread.resume();
		} else {
			lthread.start();
		}
    	}

    	public void stop() 
    	{
        	if(lthread != null) {
            		lthread.stop();
	    		lthread = null;
		}
    	}
	/**
	 * Returns n spaces, or an empty string when n is zero or negative, so fields longer than their
	 * width are kept whole rather than cut. For example, a 5-character name padded to 12 gets 7
	 * spaces.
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
    	public void run() 
    	{
		String name,os,load,total,memory_total,memory_free;
		DataInputStream datas=null;
		String temp=null,line=null;
		int no=0;
		int end=0;
		URL url=null;

                // print out title for displaying load info
                temp="____________________________________________________________________________\n";
                data.insertText(temp,no);
                no += temp.length();
                line = "   MACHINE_NAME      OS_NAME    LOAD      PROCESS    TOTAL_MEM    FREE_MEM \n";
                data.insertText(line,no);
                no += line.length();
                temp="----------------------------------------------------------------------------\n";
                data.insertText(temp,no);
		no += temp.length();
		// end marks where data rows begin, just after the three header lines.
		end=no;

		while(!die) { //for updating load info in every 60 seconds
			// Replaces the previous pass's rows with two spaces before new rows are inserted from
			// end.
			if(lwin.pos>0) {
				data.replaceText("  ",end,lwin.pos);
			}	
			no = end;

        		try    {
                		url = new URL(urlstr);
        		}catch (MalformedURLException e)  { System.out.println("Error in requesting loadInfoServ servlet");}
 
        		try    {
                		datas = new DataInputStream(url.openStream());
			} catch (IOException e)  { System.out.println("Error in opening data stream of loadInfoServ" ); datas = null; }
        		if (datas != null) try    
			{
                		// Each line must hold six space-separated tokens. The five separators are
                		// found with indexOf in turn, and the last token runs to the end of the
                		// line.
                		while((line=datas.readLine())!=null) {
				    	temp = line;
	                	    	int pos = temp.indexOf(" ");
					name = temp.substring(0,pos);
					name += make_spaces(12 - name.length());

                		    	temp = temp.substring(pos+1,temp.length());
	                	    	pos = temp.indexOf(" ");
					// In the servlet's field order the second token, stored in os, is the load
					// figure, and the third, stored in load, is the OS. The display string prints
					// load before os, so the values still land under the OS_NAME and LOAD headers.
					os = temp.substring(0,pos);
					os += make_spaces(4 - os.length());

                		    	temp = temp.substring(pos+1,temp.length());
                                    	pos = temp.indexOf(" ");
                                    	load = temp.substring(0,pos);
					load += make_spaces(6 - load.length());

                		    	temp = temp.substring(pos+1,temp.length());
                                    	pos = temp.indexOf(" ");
                                    	total = temp.substring(0,pos);
					total += make_spaces(6 - total.length());

                		    	temp = temp.substring(pos+1,temp.length());
                                    	pos = temp.indexOf(" ");
	                    	    	memory_total = temp.substring(0,pos);
					memory_total += make_spaces(8 - memory_total.length());

                		    	temp = temp.substring(pos+1,temp.length());
					memory_free = temp;
					memory_free += make_spaces(8 - memory_free.length());
                    			String disp_str = "     "+name+"  |  "+load+"  |  "+os
							   +"   |  "+total+"  |  "+memory_total+"  |  "+memory_free+"\n";
					data.insertText(disp_str,no);
					no += disp_str.length();
                		}
				datas.close();
				// Records where this pass's rows end, so the next pass or a new LoadInfo request
				// can clear them.
				lwin.pos=no;
        		}catch(IOException e) { System.out.println("Error in reading load info ");
        		}
			// Waits 60 seconds between refreshes; an interrupt only ends the wait early.
			try { Thread.sleep(60000);} catch(InterruptedException e) {}
		}
    	}
    }
