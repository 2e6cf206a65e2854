/*
 * Opens a window where the user picks a domain, cluster and machine type, then starts a background
 * loadThread that fills the text area with load figures fetched from the servlet URL. The three
 * lists index parallel tables: the domain index selects a row of clusters, and the machine-type
 * index selects the matching entries of ostypes and archtypes. The pos field is shared with the
 * running loadThread, which records where its last rows end so that both the window and the thread
 * can clear them before redrawing.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.DataInputStream;

class loadInfoWin extends Frame 
{
    private int vwWidth = 500;
    private int vwHeight = 400;

    private TextArea data;
    /**
     * End offset of the text written by the load thread; the thread sets it after each refresh,
     * and action uses it to clear the area.
     */
    int pos;

    private Button close, show;
    private List domainList,clusterList,machineList,machTypeList;
    /**
     * The domain index also picks the row of clusters, so the two arrays must keep the same
     * length.
     */
    private String domains[] = {"SU","RL"};
    private String clusters[][] = { {"ATM","TOP","NPAC"}, {"ATM","TOP","NPAC"} };
    /**
     * types, ostypes and archtypes are parallel: entry 1 is shown as AIX/rs6000 and sent as OS=AIX
     * and Arch=rs6000.
     */
    private String  types[] = {"Solaris/Sparc","AIX/rs6000","Solaris/x86"};
    private String  ostypes[] = {"Solaris","AIX","Solaris"};
    private String  archtypes[] = {"Sparc","rs6000", "x86"};
    private int domain,cluster,machine,mach_type;
    private String urlstr;
    private DataInputStream datas;
    private loadThread loadthread;

    /**
     * Parent application; its loadinfoWin reference is cleared when this window closes.
     */
    private vdceapp father;
    
    public loadInfoWin(vdceapp father,String urlstr) 
    {
	this.urlstr=urlstr;
	this.father = father;
        setTitle("Load Information Window : ");

        setLayout(new BorderLayout());

        data = new TextArea("\n",20,76);
        // A monospaced font keeps the space-padded columns written by loadThread aligned.
        Font fc = new Font("Courier", Font.PLAIN, 18);
        data.setFont(fc);
        add("North", data);
        data.setEditable(false);
        Panel pw;
        
        pw = new Panel();
        pw.add(new Label("Domains"));
        domainList = new List(1, false);
        for(int i=0; i<domains.length; i++)
                domainList.addItem(domains[i]);
        domainList.select(0); //default is SU
        pw.add(domainList);
        pw.add(new Label("Clusters"));
        clusterList = new List(1, false);
        for(int i=0; i<clusters[0].length; i++)
                clusterList.addItem(clusters[0][i]);
        clusterList.select(0); //default is ATM
        pw.add(clusterList);
        pw.add(new Label("MachType"));
        machTypeList = new List(1, false);
        for(int i=0; i<types.length; i++)
                machTypeList.addItem(types[i]);
        machTypeList.select(0); //default is Solaris
        pw.add(machTypeList);
        add("Center",pw);

        Panel p = new Panel();
        add("South", p);
        show = new Button("LoadInfo");
        close = new Button("CLOSE");
        p.add(show);
        p.add(new Label("  "));
        p.add(close);

	resize(vwWidth, vwHeight);
        pack();
        show();
    }

    public boolean action(Event evt, Object arg) 
    {
	if(evt.target instanceof Button) 
        {
            if ("CLOSE".equals(arg)) {
		// Setting die only asks the thread to stop. The thread leaves its loop the next time it
		// checks the flag, which may come after the current fetch and a sleep of up to 60 seconds.
		if(loadthread!=null)
			loadthread.die=true;
                dispose();
		father.loadinfoWin=null;
                return true;
            } else if ("LoadInfo".equals(arg)) { 
		domain=domainList.getSelectedIndex();
		cluster=clusterList.getSelectedIndex();
		mach_type=machTypeList.getSelectedIndex();
        	// getSelectedIndex returns -1 when nothing is selected. A missing choice resets that
        	// list and every list after it to the first entry, so with no domain selected the
        	// request sends SU, ATM and Solaris/Sparc.
        	if(domain==-1) {
			domain=0;
			cluster=0;
			mach_type=0;
        	}
		else if(cluster==-1) {
			cluster=0;
			mach_type=0;
		}
		else if(mach_type==-1) {
			mach_type=0;
		}
		// Replaces everything up to the previous end offset with two spaces, then resets pos so
		// the new thread writes into an emptied area.
		data.replaceText("  ",0,pos);
        	pos = 0;
		data.insertText("\n",pos);
		// urlstr must already carry a query string, because parameters are appended with '&'. For
		// example, domain 1, cluster 2 and type 2 add &domain=RL&cluster=NPAC&OS=Solaris&Arch=x86.
		String url = urlstr+"&domain="+domains[domain];
		url = url+"&cluster="+clusters[domain][cluster];
		url = url+"&OS="+ostypes[mach_type];
		url = url+"&Arch="+archtypes[mach_type];
        	System.out.println("loadInfo URL="+url+"%%");
		// The old thread is told to stop before a new one is created for the new URL, so only the
		// newest thread goes on refreshing.
		if(loadthread!=null) {
			loadthread.die=true;
			loadthread=null;
		}
    		loadthread=new loadThread(this,data,url);
		// The runnable is wrapped in a new Thread here, so loadThread's own start method and
		// lthread field are not used on this path.
		new Thread(loadthread).start();
		return false;
            }
	    return false;
        }
	return false;
    }

    public boolean handleEvent(Event evt) 
    {
        // List selection events are consumed here and keep the stored indexes current. All other
        // events go to the superclass, which routes button presses to action.
        if(evt.id == Event.LIST_SELECT || evt.id == Event.LIST_DESELECT) 
        {
                if(evt.target == domainList) {
                        domain = domainList.getSelectedIndex();
                        if(domain != -1)
                        {
                                // Items are deleted from the last index down, so each deletion
                                // does not shift the indexes still to be removed. The list is then
                                // refilled with the chosen domain's clusters and set to its first
                                // entry.
                                for(int i=clusterList.countItems()-1; i>=0; i--)
                                        clusterList.delItem(i);
                                for(int i=0; i <  clusters[domain].length; i++)
                                        clusterList.addItem(clusters[domain][i]);
                                clusterList.select(0);
                        }
                }
		if(evt.target == clusterList) {
                        cluster = clusterList.getSelectedIndex();
		}
        	if(evt.target == machTypeList) {
                        mach_type = machTypeList.getSelectedIndex();
		}
		return true;
        }
	return super.handleEvent(evt);
    }

}
