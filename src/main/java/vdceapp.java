/*
 * Builds an AWT editor window where the user lays out an application as boxes (processing modules,
 * input files and output files) joined port to port, then saves, loads, runs and stops it through
 * HTTP servlets on configured hosts. The three kinds of box live in separate singly linked lists
 * of Func, and every link is stored only on its receiving side as ilinks[port] = {source id,
 * source port}, with an input file's id negated to tell it apart from a module id. handleEvent
 * drives everything: menu picks set mode flags, a mouse press runs placement, hit testing, link
 * and delete handlers in a fixed order, and release commits a pending link. Answers from dialogs
 * are not delivered by callbacks but polled on mouse moves and again in paint. Saving pushes SQL
 * text over a raw socket, while loading parses a line-oriented servlet reply back into the lists.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;

// The main window

class vdceapp extends Frame {
    /**
     * Supplies applet parameters (AFTsocketNo, FilePath, FilePathURL) and is handed on to several
     * child windows.
     */
    adl currApplet;

    /**
     * Heads of the module, input-file and output-file lists; new entries are always pushed at the
     * front, so each list runs newest first.
     */
    Func funcs_head, fins_head, fouts_head;
    /**
     * Shared cursors that nearly every method, paint included, walks and leaves pointing elsewhere
     * (often null), so no position in them survives from one call to the next.
     */
    Func funcs, fins, fouts;
    Date startDate = new Date();
    /**
     * Milliseconds taken from startDate when Run App is chosen; handed to TimeVisualWin for the
     * execution-time view.
     */
    long startTime;
    /**
     * Box created by a palette menu pick and waiting to be placed at the next mouse press.
     */
    Func tmpf;
    /**
     * Box hit by the latest mouse press; it is the target for dragging, for Delete Modu and for
     * copying preference dialog results in paint.
     */
    Func dragged;

    /**
     * Next id to give in each list; ids are unique only within a list, so a module and an input
     * file may both be 1, and links keep them apart by sign.
     */
    int modules = 1;
    int finputs = 1;
    int foutputs = 1;

    /**
     * Dialogs and windows whose results are read later by polling their public fields from
     * handleEvent and paint; a reference is dropped once its answer has been acted on.
     */
    FileNmDialog fnd;
    MessageDia exitflag;
    MessageDia discard;
    RunWin runwin;
    StopAppWin stopwin;
    ApplListWin openapp;

    /**
     * Offset from the box origin to the press point, kept so a dragged box stays under the same
     * grab point.
     */
    int tx, ty;
    /**
     * Scratch values filled in by getMenuThing for the caller to read after each line: depth, 'm'
     * for menu or 'i' for item, and 'd' for a disabled item.
     */
    int menudepth;
    char menutype = 'x', menuStatus = 'd';

    /**
     * True while tmpf waits to be placed.
     */
    boolean selected;
    /**
     * Which kind of file box tmpf is; both false means a processing module.
     */
    boolean finput;
    boolean foutput;
    boolean newappl;
    boolean outf;
    /**
     * Edit modes chosen from the EDIT menu; each of those menu items sets its own flag and clears
     * the others.
     */
    boolean dragging, addlink, rmlink, delmodule;
    /**
     * A source knob has been pressed and a target press is awaited.
     */
    boolean linkable;
    /**
     * A target knob was found; mouse_up writes the link and clears this.
     */
    boolean register;
    boolean curChang;
    boolean saved;	    // indicate whether the current application has been saved
    boolean saveflag;  // indicate whether the name dialog was opened by the Save menu
    boolean run;	    //indicate whether the current application is running.
    boolean neverrun = true;   //indicate whether the application has not run yet.

    /**
     * 1 after Open, 2 after New or a Save that still needs a name, 0 once the name has been
     * handled.
     */
    int openOrnew;

    /**
     * linkfrom is the source id (negative for an input file), linkport the source output port,
     * linkto the receiver input port.
     */
    int linkfrom, linkto, linkport;
    /**
     * Id of the receiving box for the pending link; it is looked up in the output-file list when
     * outf is set, otherwise in the module list.
     */
    int currModu;
    String JevServHost, PortNo;
    String ACSServHost, ACSPortNo;
    String DrepIP, DrepPort, DrepDBA;
    String userID, domain, uname;
    String applID, applName;
    boolean startup = true;
    boolean clearimg = true;
    Image startupImg;
    static int guiWidth = 800;
    static int guiHeight = 600;

    TimeVisualWin eTimevisualWin;
    loadInfoWin loadinfoWin;
    selectedInfoWin selectedinfowin;
    /**
     * Set when a module labelled Threat_Detection, Fire_Control or Display is picked and cleared
     * by New.
     */
    boolean civapp = false;

    private vMenuItem open, newapp, saveAs, delete, exit;
    private Menu edit;
    vMenuItem savemenu, run_appl;

    /**
     * Stores the server endpoints and user identity that every servlet URL below is assembled
     * from, then builds and shows the window.
     */
    public vdceapp(adl currApplet,
		   String JevServHost, String ACSServHost,
		   String PortNo, String ACSPortNo,
		   String DrepIP, String DrepPort, String DrepDBA,
		   Image startupImg,
                   String userID, String uname, String domain) {
        super("VDCE Application Development");

	this.currApplet = currApplet;
        this.startupImg = startupImg;
        this.userID = userID;
        this.uname = uname;
	this.domain = domain;

	this.DrepIP = DrepIP;
	this.DrepPort = DrepPort;
	this.DrepDBA = DrepDBA;

        this.JevServHost = JevServHost;
        this.ACSServHost = ACSServHost;
	this.PortNo = PortNo;
	this.ACSPortNo = ACSPortNo;
	civapp=false;

        setBackground(Color.lightGray);
        setForeground(Color.black);
        setLayout(new FlowLayout());

        // Sets the initial size; vdceGUI resizes again after pack, because pack would shrink the
        // frame to its contents' preferred size.
        resize(guiWidth, guiHeight);

	vdceGUI();

    }

    /**
     * Builds the fixed menus first and then appends module menus read from the server's module
     * list; menu picks are later dispatched by label, not by the number given to each item.
     */
    private void vdceGUI() {
        // mlist[d] holds the most recent menu at depth d, so a menu line's depth digit must be 0
        // to 8 and an item's must be 1 to 9.
        Menu[] mlist = new Menu[9];

	    // The empty canvas only fills the FlowLayout; all drawing happens on the frame itself in
	    // paint.
	    Canvas canvas = new Canvas();
        add(canvas);

	    MenuBar menu_bar = new MenuBar();
	    setMenuBar(menu_bar);

	    int cnt = 1;
        Menu menu = new Menu("SYSTEM");
        menu_bar.add(menu);
        open = new vMenuItem("Open", cnt++);
        menu.add(open);

	newapp = new vMenuItem("New", cnt++);
	menu.add(newapp);

	savemenu = new vMenuItem("Save", cnt++);
	menu.add(savemenu);

	saveAs = new vMenuItem("Save As", cnt++);
	// Save As and Delete start disabled, and the Save As handler only logs.
	saveAs.disable();
	menu.add(saveAs);

	delete = new vMenuItem("Delete", cnt++);
	delete.disable();
	menu.add(delete);

	exit = new vMenuItem("Exit", cnt++);
	menu.add(exit);


        menu = new Menu("EDIT");
        menu_bar.add(menu);
	edit = menu;

	menu.add(new vMenuItem("Add Link", cnt++));
	menu.add(new vMenuItem("Remove Link", cnt++));
	menu.add(new vMenuItem("Delete Modu", cnt++));


	menu = new Menu("EXECUTE");
	menu_bar.add(menu);
	run_appl = new vMenuItem("Run App", cnt++);
	menu.add(run_appl);
	menu.add(new vMenuItem("Stop App", cnt++));

	menu = new Menu("VISUALIZE");
	menu_bar.add(menu);
	menu.add(new vMenuItem("Execution Time", cnt++));
	menu.add(new vMenuItem("Load Information", cnt++));
	menu.add(new vMenuItem("Selected Machines", cnt++));
	menu.add(new vMenuItem("CIV Monitor", cnt++));

	menu = new Menu("FILEModule");
	menu_bar.add(menu);
        menu.add(new vMenuItem("InputFile", cnt++));
        menu.add(new vMenuItem("OutputFile", cnt++));

        // the module menus are read from the server's module list
        MenuComponent mc = null;
        URL url = null;
        DataInputStream dis = null;
        try {
            // The palette list is a plain text file under the module server's lib path.
            String murl = "http://" + JevServHost + ":" + PortNo + "/lib/modules.txt";
            url = new URL(murl);
	        System.out.println("URL invoked:" + murl);
        } catch (MalformedURLException e) {
        }
        try {
            // If the list cannot be opened dis stays null and the loop below is skipped, leaving
            // only the fixed menus.
            dis =  new DataInputStream(url.openStream());
        } catch (IOException e) {
        }
        // Each line becomes a Menu or a vMenuItem; reading ends at end of stream or at a line
        // starting with '*'.
        while (dis != null && (mc = getMenuThing(dis)) != null) {    // no menus without the list
            // A depth-0 menu goes on the bar, a deeper menu nests in the menu one level up, and an
            // item joins the menu one level up; for example a line typed m at depth 0 followed by
            // an item at depth 1 puts that item in the new top-level menu.
            if ((menutype == 'm') && (menudepth == 0)) {
                menu_bar.add(mlist[menudepth] = (Menu) mc);
            } else if (menutype == 'm') {
                mlist[menudepth-1].add(mlist[menudepth] = (Menu) mc);
            } else if (menutype == 'i') {
                if (menuStatus == 'd') {
                    ((vMenuItem)mc).disable();
                }
                mlist[menudepth-1].add((vMenuItem) mc);
            }
        }
	// pack then resize back to the fixed size before showing.
	pack();
	validate();
	resize(guiWidth, guiHeight);
	show();

    }

    // Line format: type, depth, ?, inputs, ?, outputs, status, name; a line starting with '*' ends the list.
    public MenuComponent getMenuThing(DataInputStream dis) {
        // Reads one line per call and returns null at end of stream or at the '*' terminator.
        String msg = null;
        int i;

        try {
            msg = dis.readLine();
            if (msg != null && msg.charAt(0) == '*') {
                return null;
            }
        } catch (IOException e) {
        }
        if (msg == null) {
            return null;
        }
        // Positions 1, 3 and 5 each hold a single decimal digit, turned into a number by
        // subtracting '0' (0x30); e.g. "i1x2x1eName" gives an item at depth 1 with 2 inputs, 1
        // output, status 'e' (enabled, since only 'd' disables) and name "Name".
        i = msg.charAt(1) - 0x30;
        menutype = msg.charAt(0);
        menudepth = i;
        int n = msg.charAt(3) - 0x30;
        int m = msg.charAt(5) - 0x30;
        menuStatus = msg.charAt(6);
        // Everything from index 7 on is the label, which later doubles as the module name sent to
        // the servers.
        String name = msg.substring(7);

        if (menutype == 'i') {
            return new vMenuItem(name, i, n, m);
        } else {
	    return new Menu(name);
        }
    }

    // doubles single quotes so a value can sit inside an SQL string literal
    private static String quoteSQL(String s) {
        // Null passes straight through; "O'Neil" becomes "O''Neil", so the value stays inside one
        // quoted literal.
        return s == null ? null : s.replace("'", "''");
    }

    // true once the application has been handed to saveAppServ
    private boolean save() {
	String url = null;
        int ln = 0;
        int no;
        int canceled = 0;
        Func mmp;
        URL aurl = null;
        DataInputStream dis = null;
        PrintStream ps = null;
        Socket soc = null;
	// First notifies the saveAppServ servlet, then opens a socket to the module server and streams
	// one SQL statement per line; the return value only reports that the statements were sent, not
	// that the server stored them.
	System.out.println("Current Application name: " + applName);


	System.out.println("The output from saveAppServ servlet: \n");
        try {
	    String addr = "http://" + JevServHost + ":"
		+ PortNo + "/servlet/saveAppServ";
	    url = addr +  "?DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
	    System.out.println("url : " + url);

		aurl = new URL(url);
        } catch (MalformedURLException e) {
        }
        try {
            dis = new DataInputStream(aurl.openStream());
        } catch (IOException ee) {
        }
        // Echoes the servlet reply, but only its first line: on the second line ln reaches 2 and
        // the loop breaks before printing.
        try {
            String IPadd;
            while ((IPadd = dis.readLine()) != null) {
                ln++;
                if (ln == 2) {
                    break;
                } else {
                    System.out.println(IPadd);
                }
            }
	    dis.close();
        } catch (IOException e) {
        }
        // connect to the server, by default on port 5678
        System.out.println("\nCreating client socket\n");
        InetAddress addr = null;
        String socket_num;
        int port;
        try {
            // The socket goes to the same host as the servlets; a lookup failure is only logged.
            addr = InetAddress.getByName(JevServHost);
        } catch (UnknownHostException e) {
            System.out.println("HOST error");
        }

	socket_num = currApplet.getParameter("AFTsocketNo");
	System.out.println("socke no : " + socket_num);

	// Port 5678 is the default; an AFTsocketNo applet parameter overrides it and must be numeric,
	// since Integer.parseInt throws NumberFormatException otherwise.
	if (socket_num == null) {
	    port = 5678;
	} else {
	    port = Integer.parseInt(socket_num);
	}
        System.out.println("addr=" + addr.toString() + "  port=" + port + "##");
        boolean flg = true;
        int k = 0;
        // Retries every 100 ms; on the 100th failed attempt (about ten seconds plus connect time)
        // it reports the failure and returns false, so the caller's saved stays false.
        while (flg) {
            try {
                soc = new Socket(addr, port);
                flg = false;
            } catch (IOException e) {
                System.out.println("trying to create csocket");
                k++;
                if (k == 100) {     // ten seconds
                    new MessageDia(this, "The Application Could Not Be Saved.", false);
                    return false;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException x) {
                }
            }

        }
        System.out.println("connected : trial " + k);
        System.out.println("  created the client socket." + soc.toString());
        // connected; send the SQL statements
        System.out.println("be going to write to the socket");
        try {
            OutputStream bw = soc.getOutputStream();
            // Each println below sends one line; the server first receives the user id, then the
            // statements in order.
            ps = new PrintStream(bw);
        } catch (IOException e) {
            System.out.println("getOutputStream ERROR");
        }
        System.out.println("NOW, writing\n");
        // Status written into the ApplInfo row.
        String status = "d";
	String path = currApplet.getParameter("FilePath");
	// Falls back to a fixed directory when no FilePath parameter is given; binpath is written as
	// the directory column of every file port.
	if(path == null) path = "/merlin2/users/vdce";
	String binpath = path+"/demo/bin/";
	ps.println(userID);
	// Deleting before inserting replaces this application's rows, so saving twice leaves one copy
	// rather than duplicates.
	String S = "DELETE FROM ApplInfo WHERE UserID='" + quoteSQL(userID) +
	    "' AND ApplID ='" + quoteSQL(applID) + "'";
	System.out.println("S=" + S);
	ps.println(S);
	 // The ApplInfo row holds user, id, name and then the three list lengths plus status; e.g. 3
	 // modules, 1 input file and 2 output files end the row with ", 3, 1, 2, 'd')".
	 S = "INSERT INTO ApplInfo VALUES ('" + quoteSQL(userID) + "', '" + quoteSQL(applID) +
	    "', '" + quoteSQL(applName);

	// Counting walks reuse the shared cursors and leave them null.
	no = 0;
	funcs = funcs_head;
	while (funcs != null) {
	    no++;
	    funcs = funcs.next;
	}
	S = S + "', " + no;
	no = 0;
	fins = fins_head;
	while (fins != null) {
	    no++;
	    fins = fins.next;
	}
	S = S + ", " + no;
        no = 0;
	fouts = fouts_head;
        while (fouts != null) {
            no++;
            fouts = fouts.next;
        }
        S = S + ", " + no + ", '" + status + "')";
	System.out.println("S=" + S);
	ps.println(S);

	// Per-user AFT_ and Port_ tables take userID as part of the table name; quoteSQL is applied
	// only to the quoted values.
	S = "DELETE FROM AFT_" + userID + " WHERE ApplID ='"
	    + quoteSQL(applID) + "'";
	System.out.println("S=" + S);ps.println(S);
	S = "DELETE FROM Port_" + userID + " WHERE ApplID ='"
	    + quoteSQL(applID) + "'";
	System.out.println("S=" + S);ps.println(S);
	// Each module yields one AFT_ row, one Port_ row per input, and at least one Port_ row per
	// output.
	funcs = funcs_head;
	while (funcs != null) {
	    // Kind column: 'c' for a module here, 'i' and 'o' for the file rows written after this
	    // loop.
	    S = "INSERT INTO AFT_" + userID + " VALUES ('" + quoteSQL(applID) + "', "
		+ funcs.id + ", '" + quoteSQL(funcs.name) + "', 'c'";
	    // Sequential modules store 's', others 'p'; load_appl reads 'p' back as non-sequential and
	    // anything else as sequential.
	    if (funcs.sequential) {
		S = S + ", 's', '";
	    } else {
		S = S + ", 'p', '";
	    }
	    S = S + funcs.platForm + "', '" + funcs.threadType + "', '"
		+ funcs.Protocol + "', '" + funcs.qosvalue + "', '";

	    // Joins the machine types and counts whose count is set into two pipe-terminated lists;
	    // with types {t0, t1, t2} and counts {null, "2", null} the result is "t1|" and "2|".
	    String machTypes=null,machNum=null;
	    for(int i = 0; i< funcs.machTypes.length; i++){
		if(funcs.machnum[i] != null){
		    int tmpint = 0;
		    try{
			// The parsed number only checks the format; a non-numeric count is replaced in the
			// module itself with "1" and saved that way.
			tmpint = Integer.parseInt(funcs.machnum[i].trim());
		    }catch(NumberFormatException err){
			funcs.machnum[i] = "1";
		    }
		    if(machTypes == null){
			machTypes = funcs.machTypes[i] + "|";
			machNum = funcs.machnum[i] + "|";
		    }
		    else {
			machTypes = machTypes + funcs.machTypes[i] + "|";
			machNum = machNum + funcs.machnum[i] + "|";
		    }
		}
	    }
	    // With no counts set at all, the first machine type is stored with a count of " 1|".
	    if(machTypes == null){
		machTypes = funcs.machTypes[0] + "|";
		machNum = " 1|";
	    }
	    S = S + machTypes + "', '" + machNum +
		"', " + funcs.x + ", " + funcs.y + ", '" + funcs.domain + "', '" + funcs.cluster + "')";

	    System.out.println("S=" + S);
	    ps.println(S);
	    // Input ports are numbered from 1, so ilinks[0] is never read. A negative source names an
	    // input file, found by its id to write flag '0', its file name and binpath; a positive
	    // source writes flag '7' with the source module and port and '??' in place of a name.
	    for (int i=1; i<=funcs.inputs; i++) {
		S = "INSERT INTO Port_" + userID + " VALUES ('" + quoteSQL(applID)
		    + "', " + funcs.id + ", 'i', " + i + ", ";
		if(funcs.ilinks[i][0] < 0) {
		    fins = fins_head;
		    while (fins != null) {
			if(fins.id == -1 * funcs.ilinks[i][0]) break;
			fins = fins.next;
		    }
		    S = S + "'0', " + 0 + ", " + 1
		        + ", '" + quoteSQL(fins.abbrev) + "', '" + quoteSQL(binpath) + "')";
		} else {
		    S = S + "'7', " + funcs.ilinks[i][0] + ", " + funcs.ilinks[i][1] + ", '??', '')";
		}
		System.out.println("S=" + S);
		ps.println(S);
	    }
	    int ll=0;
	    // Output ports store no links of their own, so each is rebuilt by scanning every receiver;
	    // module 2 output 1 feeding module 5 input 3 writes "..., 2, 'o', 1, '7', 5, 3, '??',
	    // '')". Fan-out writes one row per receiver.
	    for (int i=1; i<=funcs.outputs; i++) {
		canceled=0;
		mmp = funcs_head;
		while (mmp != null) {
		    for (int j=1; j<=mmp.inputs; j++) {
			if (mmp.ilinks[j][0] == funcs.id && mmp.ilinks[j][1] == i) {
			    canceled=1;
			    S = "INSERT INTO Port_" + userID + " VALUES ('" + quoteSQL(applID)
				+ "', " + funcs.id + ", 'o', " + i + ", "
			        + "'7', " + mmp.id + ", " + j + ", '??', '')";
			    System.out.println("S=" + S);
			    ps.println(S);
			}
		    }
		    mmp = mmp.next;
		}
		fouts = fouts_head;
		while (fouts != null) {
		    // An output file's single incoming link is kept in ilinks[1].
		    if (fouts.ilinks[1][0] == funcs.id && fouts.ilinks[1][1] == i) {
			canceled=1;
			S = "INSERT INTO Port_" + userID + " VALUES ('" + quoteSQL(applID)
			    + "', " + funcs.id + ", 'o', " + i + ", "
                            + "'0', " + 0 + ", " + 1
			    + ", '" + quoteSQL(fouts.abbrev) + "', '" + quoteSQL(binpath) + "')";
			System.out.println("S=" + S);
			ps.println(S);
		    }
		    fouts = fouts.next;
		}
		// An output port with no receiver still gets a row, flagged 'n'.
		if (canceled==0) {
		    S = "INSERT INTO Port_" + userID + " VALUES ('" + quoteSQL(applID)
			+ "', " + funcs.id + ", 'o', " + i + ", ";
                    S = S + "'n', 0, 0, '', '')";
		    System.out.println("S=" + S);
		    ps.println(S);
		}
	    }
	    funcs = funcs.next;
	}
	// File boxes become AFT_ rows with kind 'i' or 'o', blank module attributes and their screen
	// position; load_appl reads those positions back by file name.
	fins = fins_head;
	while (fins != null) {
	    S = "INSERT INTO AFT_" + userID + " VALUES ('" + quoteSQL(applID) + "', "
		+ fins.id + ", '" + quoteSQL(fins.abbrev) + "', 'i', " + "'', '', '', '', '', '', '', "
		+ fins.x + ", " + fins.y + ", ' ', ' ')";
	    System.out.println("inputF=" + S);
	    ps.println(S);
	    fins = fins.next;
	}
	fouts = fouts_head;
	while (fouts != null) {
	    S = "INSERT INTO AFT_" + userID + " VALUES ('" + quoteSQL(applID) + "', "
		+ fouts.id + ", '" + quoteSQL(fouts.abbrev) + "', 'o', " + "'', '', '', '', '', '', '', "
		+ fouts.x + ", " + fouts.y + ", ' ', ' ')";
	    System.out.println("outputF=" + S);ps.println(S);
	    fouts = fouts.next;
	}

        // Closes the print stream and then the socket; any error while writing is not surfaced,
        // and true is returned either way.
        ps.close();
        try {
            soc.close();
            System.out.println("DONE");
        } catch (IOException e) {
            System.out.println("close socket ERROR");
        }
        return true;
    }

    /**
     * Builds the applListServ query for this user; ApplListWin shows the list, and the chosen name
     * is picked up later when handleEvent or paint sees openapp.status set to 1.
     */
    private void open_appl() {
	URL url = null;

	System.out.println("\n  Request servlet applListServ to get the application list...\n");

	try{
	    String urlStr = "http://" + JevServHost + ":" + PortNo + "/servlet/applListServ?userID=" + userID;
	    String url1=urlStr + "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
	    url = new URL(url1);
	}catch(MalformedURLException e){
	}

	openapp = new ApplListWin(this, "Open Application Dialog", url);
    }

    /**
     * Parses the loadApplServ reply into the three lists; it adds to whatever they hold, so
     * callers clear them first. The reply is read in sections: applID and one skipped line, module
     * blocks up to "PORT", port blocks up to "IFILE", input-file positions up to "OFILE", and
     * output-file positions to the end.
     */
    private void load_appl() {
        URL url = null;
	DataInputStream dis = null;
        int i, fp, fport, tp;
        String s;

        System.out.println("\n  Request servlet loadApplServ to get the application data...\n");
        try {
	    // URLEncoder.encode can throw UnsupportedEncodingException, an IOException, which the
	    // catch here absorbs.
	    String addr = "http://" + JevServHost + ":" + PortNo + "/servlet/loadApplServ?userID=" + userID + "&applName=" + URLEncoder.encode(applName, "UTF-8");
	    String url1=addr + "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
	    url = new URL(url1);
            } catch (IOException e) {
		System.out.println("ERROR in: invoking loadApplServ servlet");
        }
        try {
            dis = new DataInputStream(url.openStream());
        } catch (IOException e) {
	    System.out.println("ERROR in: open loadApplServ servlet stream");
        }

        String flag;
        Func tmp;
        Func ftmp;
        tmp = null;
        String buf;
        // modules tracks the highest id read and is incremented after parsing, so ids 1, 4 and 2
        // leave it at 5 for the next new module.
        modules = 0;
        try {
            // The first line is the application id; the second is read and discarded.
            applID = dis.readLine();
            buf = dis.readLine();
            System.out.println("applID=" + applID + "&&");

            // The loop line of each module block is discarded; then come id, name, file path
            // (ignored), s/p flag, platform, thread type, protocol, qos, machine types, machine
            // counts, x, y, domain and cluster.
            while ((buf = dis.readLine()) != null) { // funcs
                if (buf.equals("PORT")) {         // inter-Functional  ports
                    break;
                }
                i = Integer.parseInt(dis.readLine());
                if (i > modules) modules = i;
                buf = dis.readLine();
                // Created with no ports; the port section below counts inputs and outputs back up.
                tmp = new Func(buf, 100, 100, 0, 0);
                tmp.next = funcs_head;
                tmp.abbrev = null;
                tmp.id = i;
                buf = dis.readLine();  //get the f.filepath
                buf = dis.readLine();
                if (buf.equals("p")) tmp.sequential = false;
                else tmp.sequential = true;

		tmp.platForm = Integer.parseInt(dis.readLine());
		tmp.threadType = Integer.parseInt(dis.readLine());
		tmp.Protocol = Integer.parseInt(dis.readLine());
		tmp.qosvalue = Integer.parseInt(dis.readLine());

		String machTypm = dis.readLine();
		String machNumm = dis.readLine();
		System.out.println("machine num from loadServ: " + machNumm);
		int index = 0,ptrTypm=0,ptrNum=0,cnt,endNum;
		String temp;
		// Walks the pipe-terminated type and count lists in step, storing each count at the slot
		// where its type sits in tmp.machTypes; "t1|t2|" with "2|3|" sets the t1 slot to "2" and
		// the t2 slot to "3".
		while( (cnt = machTypm.indexOf("|",ptrTypm)) != -1){
		    temp = machTypm.substring(ptrTypm,cnt);
		    ptrTypm = cnt + 1;
		    for(int j = 0; j < tmp.machTypes.length; j++){
			if(temp.equals(tmp.machTypes[j])){
			    index = j;break;
			}
		    }
		    endNum = machNumm.indexOf("|",ptrNum);
		    temp = machNumm.substring(ptrNum, endNum);
		    tmp.machnum[index] = temp;
		    System.out.println("tmp.machnum:" + tmp.machnum[index]);
		    ptrNum = endNum + 1;
		}
		tmp.x = Integer.parseInt(dis.readLine());
		tmp.y = Integer.parseInt(dis.readLine());
		tmp.domain = Integer.parseInt(dis.readLine());
		tmp.cluster = Integer.parseInt(dis.readLine());

                funcs_head = tmp;
		System.out.println("funcs_head.machnum[index]="+ funcs_head.machnum[index]);
            }

            // Each port block is its loop line plus module id, direction "o" or "i", port number,
            // flag ("0" file, "7" module), source module, source port, file name and one discarded
            // line.
            while ((s = dis.readLine()) != null) { //inter-Functional ports
                if (s.equals("IFILE")) {      // input files
                    break;
                }

                i = Integer.parseInt(dis.readLine());
                tmp = funcs_head;
                while (tmp != null) {
                    if (tmp.id == i) {
                        break;
                    }
                    tmp = tmp.next;
                }
		s = dis.readLine();
                tp = Integer.parseInt(dis.readLine());

		flag = dis.readLine();
                fp = Integer.parseInt(dis.readLine());
                fport = Integer.parseInt(dis.readLine());
                buf = dis.readLine();
                dis.readLine();
                // outport marks output ports already counted, so fan-out rows for the same port
                // raise outputs only once.
                if (s.equals("o")) { // output Port    flag=0: file flag=7: interfunction
                    if (tmp.outport[tp] == false) {
                        tmp.outport[tp] = true;
                        tmp.outputs++;
                    }
                    // Only file outputs are acted on here; a module-to-module output needs
                    // nothing, since the receiver's input row rebuilds that link. An output file
                    // whose name is already in the list keeps its first link.
                    if (flag.equals("0")) {
			ftmp = fouts_head;
			while( ftmp != null){
			    if(ftmp.abbrev.equals(buf)) {
				break;
			    }
			    ftmp=ftmp.next;
			}
                        if (ftmp == null) {
                            ftmp = new Func("OutputFile", 100, 100, 1, 0);
                            ftmp.abbrev = buf;
                            ftmp.next = fouts_head;
                            fouts_head = ftmp;
                            ftmp.id = foutputs;
                            ftmp.ilinks[1][0] = i;
                            ftmp.ilinks[1][1] = tp;
			    foutputs++;
                        }
                    }
                } else { // input port
                    // Each input row adds one input, which matches save writing exactly one row
                    // per input port.
                    tmp.inputs++;
                    // A file input reuses or creates the input file with that name and links to it
                    // by negated id; a new file with id 3 gives ilinks[tp] = {-3, 1}.
                    if (flag.equals("0")) {
			ftmp = fins_head;
			while( ftmp != null ){
			    if(ftmp.abbrev.equals(buf)){
				break;
			    }
			    ftmp=ftmp.next;
			}
                        if (ftmp == null) {
                            ftmp = new Func("InputFile", 100, 100, 0, 1);
                            ftmp.abbrev = buf;
                            ftmp.next = fins_head;
                            fins_head = ftmp;
                            ftmp.id = finputs;
                            finputs++;
                        }
                        tmp.ilinks[tp][0] = -1 * ftmp.id;
                        tmp.ilinks[tp][1] = 1;
                    } else {
                        // A module input copies the stored source module and port directly.
                        tmp.ilinks[tp][0] = fp;
                        tmp.ilinks[tp][1] = fport;
                    }
                }
            }
            // Input-file positions come as a name followed by x and y lines, applied to the input
            // file with that name.
            while ((s = dis.readLine()) != null) { //input files
                if (s.equals("OFILE")) {      // output files
                    break;
                }
		System.out.println("I=" + s);
		tmp=fins_head;
		while( tmp != null ){
		    if(tmp.abbrev.equals(s)){
			tmp.x=Integer.parseInt(dis.readLine());
			tmp.y=Integer.parseInt(dis.readLine());
			break;
		    }
		    tmp = tmp.next;
		}
            }
            // Output-file positions follow the same name, x, y pattern up to end of stream.
            while ((s = dis.readLine()) != null) {
                tmp=fouts_head;
		while( tmp != null ){
		    if(tmp.abbrev.equals(s)){
			tmp.x=Integer.parseInt(dis.readLine());
			tmp.y=Integer.parseInt(dis.readLine());
			break;
		    }
		    tmp = tmp.next;
		}
	    }
	    dis.close();
        } catch (IOException e) {
        }
	modules ++;
        repaint();
    }


    /**
     * Points the master CVM servlet on the ACS host at this user's saved application and at the
     * module server, prepares the execution-time servlet URL, and hands both to RunWin along with
     * the module count.
     */
    private void run_app() {
        String url = null;
        Func mp;
	int n = 0;
        URL aurl = null;
	DataInputStream dis = null;
        String aesServHost, aesPortNo, cvmUrl, cvmArgs, utilUrl;

	System.out.println("\n  Inform server ACS to run the app...\n");

	aesServHost = JevServHost;
	aesPortNo = PortNo;
	cvmUrl = "http://" + ACSServHost + ":" + ACSPortNo + "/servlet/cvm3";
	cvmArgs = "&userID=" + userID + "&applID="
	    + applID + "&AESServHost=" + aesServHost + "&AESPortNo=" + aesPortNo
	    + "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
	utilUrl = "http://" + JevServHost  + ":" + PortNo  + "/servlet/" + "execTimeServ" + "?userID=" +
            userID + "&applID=" +applID + "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
	// n counts the modules in the current list for RunWin.
	mp = funcs_head;
	n=0;
	while(mp != null){
	    n++;
	    mp = mp.next;
	}
	System.out.println("vdceapp : " + cvmUrl);
	System.out.println("vdceapp : " + cvmArgs);
	runwin = new RunWin(this, n, cvmUrl, cvmArgs, utilUrl, aesServHost, aesPortNo, uname);
    }

    /**
     * Builds the STOPproxy query, which names the database as DB_IP, DB_port and DB_ADMIN rather
     * than the Drep names used elsewhere; StopAppWin performs the request.
     */
    private void stop_app() {
	URL url = null;
	System.out.println("\n  Inform master CVM to stop the app...\n");
	try {

            String murl
		= "http://" + JevServHost + ":" + PortNo + "/servlet/STOPproxy"
                + "?userID=" + userID
                + "&applID=" + applID
                + "&DB_IP=" + DrepIP
                + "&DB_port=" + DrepPort
                + "&DB_ADMIN=" + DrepDBA

                + "&ACSServHost=" + ACSServHost
                + "&ACSPortNo=" + ACSPortNo
		;
	    System.out.println(murl);
            url = new URL(murl);
        } catch (MalformedURLException e) {
        }

	stopwin = new StopAppWin(this, url);
    }


    /**
     * flag -1 shows a data file from demo/bin under the FilePathURL parameter; any other flag
     * shows the module's C source, so fname "sort" with flag 3 opens ".../demo/src/sort.c".
     * DataWin displays whatever reader it is given.
     */
    private void show_result(String fname, int flag) {
        URL url = null;
        BufferedReader dis = null;
	String Title=null;

        System.out.println("\n  The Computation Result of this Module : \n");
        try {
	    String fullname,filepath;
	    filepath = currApplet.getParameter("FilePathURL");
	    System.out.println("FilePathURL=" + filepath);

	    if (flag == -1) {
		fullname=filepath + "/demo/bin/"+fname;
		Title="File "+fname+"'s Contents";
	    }else{
		fullname=filepath+"/demo/src/"+fname+".c";
		Title="Module "+fname+"'s Source";
	    }
	    url=new URL(fullname);
        } catch (MalformedURLException e) {
            System.out.println(" the output File doesn't exist.");
        }
        try {
            dis = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (IOException e) {
        }
	new DataWin(Title,dis);
	System.out.println("  The End of Output.\n");

    }

    /**
     * Opens the separate show_result window class (not the method above) at 810 by 510.
     */
    private void Display_map() {
	selected = false;
	System.out.println("in Displaymap() function..");
	show_result lshow_result = new show_result(this, currApplet, JevServHost, PortNo, ACSServHost, ACSPortNo, userID, applID, DrepIP, DrepPort);
	lshow_result.resize(810,510);
	lshow_result.show();
    }

    /**
     * Hit-tests the press against input files, output files, then modules. Each list stops at its
     * first hit, but all three scans run, so a hit in a later list replaces dragged. Alt-click
     * shows content, right-click (META) on a module opens its preference dialog, and a plain click
     * starts a drag.
     */
    private void InModule(Event evt) {
        Rectangle rect;

        dragged = null;     // until a click hits one
        fins = fins_head;
        while (fins != null) {
            rect = new Rectangle(fins.x, fins.y, fins.width, fins.height);
            if (rect.inside(evt.x, evt.y)) {
                dragged = fins;
                // Modifiers are compared with ==, so Alt held with another modifier counts as a
                // plain click.
                if (evt.modifiers == Event.ALT_MASK) {
                    show_result(fins.abbrev, -1);
                } else {
                    dragging = true;
                }
                break;
            }
            fins = fins.next;
        }
        fouts = fouts_head;
        while (fouts != null) {
            rect = new Rectangle(fouts.x, fouts.y, fouts.width, fouts.height);
            if (rect.inside(evt.x, evt.y)) {
                dragged = fouts;
                if (evt.modifiers == Event.ALT_MASK) {
		    // An output file's contents can be viewed only after a run has been started (neverrun
		    // false) and run has been cleared again.
		    if( (neverrun == false) && !run ) {
			System.out.println("neverrun=" + neverrun + " run="+run);
			show_result(fouts.abbrev, -1);
		    } else {
			if( run ) {
			    System.out.println("The application is running and has not finished.");
			    new MessageDia(this, "The application is running and has not finished.", false);
			} else {
			    System.out.println(" you should run the application first.");
			    new MessageDia(this, "You should run the application first! ", false);
			}
		    }
                } else {
                    dragging = true;
                }
                break;
            }
            fouts = fouts.next;
        }
        funcs = funcs_head;
        while (funcs != null) {
            rect = new Rectangle(funcs.x, funcs.y, funcs.width, funcs.height);
            if (rect.inside(evt.x, evt.y)) {

                dragged = funcs;
                if (evt.modifiers == Event.META_MASK) {  // right mouse is clicked, the prefdialog is poped up.
                    // The preference dialog is created once per module and re-shown afterwards;
                    // paint copies its values into the module once OkorNot is set.
                    if(funcs.prefdia==null) {
			System.out.println("information from saved DB:");
                        System.out.println("sequential:"+funcs.sequential);
                        System.out.println("platForm:"+funcs.platForm);
			System.out.println("threadType:"+funcs.threadType);
                        System.out.println("Protocol:"+funcs.Protocol);
			System.out.println("qosvalue:"+funcs.qosvalue);
			System.out.println("machnum:"+funcs.machnum);

			System.out.println("machnum[0]:"+funcs.machnum[0]);

			funcs.prefdia = new RunPrefDialog(this,funcs,"Module Running Preference");
		    } else {
                        funcs.prefdia.show(true);
		    }
		} else {
		    if (evt.modifiers == Event.ALT_MASK) {
			show_result(funcs.name, funcs.id);
		    } else {
			dragging = true;
		    }
		}
		// Returns after the first module hit, leaving dragged on that module.
		return;
	    }
	    funcs = funcs.next;
	}
    }

    /**
     * Links take two presses. A press on a source knob, a 10-by-10 square on a box's bottom edge,
     * sets linkable and records linkfrom and linkport. A later press on a target knob on a top
     * edge sets register, and mouse_up writes the link. addlink stays on, so another source press
     * simply redefines the source.
     */
    private void AddLink(Event evt) {

        if (addlink) {
            fins = fins_head;
            while (fins != null) {
                // An input file has one source knob at the middle of its bottom edge.
                int a = fins.width / 2;
                Rectangle rect =
		    new Rectangle(fins.x + a, fins.y + fins.height - 10, 10, 10);
                if (rect.inside(evt.x, evt.y)) {
                    linkable = true;
                    linkfrom = -1 * fins.id;
                    linkport = 1;
                    break;
                }
                fins = fins.next;
            }
        }
        if (addlink) {
            funcs = funcs_head;
            while (funcs != null) {
                // Output knobs are spaced width/(outputs+1) apart; width 90 with 2 outputs gives d
                // = 30 and knobs at x+30 and x+60, at height-10.
                int d = funcs.width / (funcs.outputs + 1);
                for (int i = 1; i <= funcs.outputs; i++) {
                    Rectangle rect = new Rectangle(
                            funcs.x + d * i, funcs.y + funcs.height - 10, 10, 10);
                    if (rect.inside(evt.x, evt.y)) {
                        linkable = true;
                        linkfrom = funcs.id;
                        linkport = i;
                        break;
                    }
                }
                funcs = funcs.next;
            }
        }
        // The target search also runs in the same call, so a press can complete a link started by
        // an earlier press.
        if (linkable) {
            fouts = fouts_head;
            while (fouts != null) {
                int a = fouts.width / 2;
                Rectangle rect =
		    new Rectangle(fouts.x + a, fouts.y, 10, 10);

                // Requiring linkfrom > 0 means only a module can feed an output file, not an input
                // file.
                if (rect.inside(evt.x, evt.y) && linkfrom > 0) {
                    linkable = false;
                    currModu = fouts.id;
                    linkto = 1;
                    register = true;
                    outf = true;
                    break;
                }
                fouts = fouts.next;
            }
        }
        if (linkable) {
            funcs = funcs_head;
            while (funcs != null) {
                // Input knobs use the same spacing along the top edge: width/(inputs+1) apart.
                int d = funcs.width / (funcs.inputs + 1);
                for (int i = 1; i <= funcs.inputs; i++) {
                    Rectangle rect = new Rectangle(funcs.x + d * i, funcs.y, 10, 10);
                    if (rect.inside(evt.x, evt.y)) {
                        // A module cannot be linked to its own input.
                        if (funcs.id != linkfrom) {
                            linkable = false;
                            currModu = funcs.id;
                            linkto = i;
                            register = true;
                            break;
                        }
                    }
                }
                funcs = funcs.next;
            }
        }
    }

    /**
     * A press on a knob clears the links that meet there. An input file's knob clears every module
     * input reading that file; an output file's knob clears its one incoming link; a module output
     * knob clears every receiver of that port; a module input knob clears that input whichever
     * kind of source it has.
     */
    private void RmLink(Event evt) {
        if (rmlink) {
            fins = fins_head;
            while (fins != null) {
                int a = fins.width / 2;
		boolean acanceled=false;
                Rectangle rect =
		    new Rectangle(fins.x + a, fins.y + fins.height - 10, 10, 10);
                if (rect.inside(evt.x, evt.y)) {
		    acanceled=true;
		    funcs = funcs_head;
		    while(funcs != null){
			for(int i = 1; i<=funcs.inputs; i++){
			    if(funcs.ilinks[i][0] == -1*fins.id)
				{ funcs.ilinks[i][0] = 0;funcs.ilinks[i][1] = 0 ;}
			}
			funcs = funcs.next;
		    }

		}
		if(acanceled) break;
                fins = fins.next;
            }

	    // remove the link into an output file
	    fouts = fouts_head;
	    // The inner search clears an output file's link only when it comes from a module port
	    // within that module's output count.
	    while (fouts != null) {
                int a = fouts.width / 2;
		boolean acanceled=false;
                Rectangle rect =
		    new Rectangle(fouts.x + a, fouts.y, 10, 10);
                if (rect.inside(evt.x, evt.y)) {
		    acanceled=true;
		    funcs=funcs_head;
		    while(funcs != null){
			boolean ccanceled=false;
			for(int i = 1; i<=funcs.outputs; i++){
			    if(fouts.ilinks[1][0] == funcs.id && fouts.ilinks[1][1] == i){
				fouts.ilinks[1][0] = 0;fouts.ilinks[1][1] = 0 ;
				ccanceled=true;
				break;
			    }
			}
			if(ccanceled) break;
			funcs=funcs.next;
		    }
		}
		if(acanceled) break;
		fouts = fouts.next;
            }

            funcs = funcs_head;

            while (funcs != null) {
                // Same knob spacing as AddLink, so a press lands on the same port it would have
                // linked.
                int d = funcs.width / (funcs.outputs + 1);
                for (int i = 1; i <= funcs.outputs; i++) {
                    Rectangle rect = new Rectangle(
                            funcs.x + d * i, funcs.y + funcs.height - 10, 10, 10);
                    if (rect.inside(evt.x, evt.y)) {
                        fouts = fouts_head;
                        while (fouts != null) {
                            if (fouts.ilinks[1][0] == funcs.id && fouts.ilinks[1][1] == i) {
                                fouts.ilinks[1][0] = 0;
                                fouts.ilinks[1][1] = 0;
                            }
                            fouts = fouts.next;
                        }
                        Func mp = funcs_head;
                        while (mp != null) {

                            for (int j = 1; j <= mp.inputs; j++) {
                                if (mp.ilinks[j][0] == funcs.id &&
                                    mp.ilinks[j][1] == i) {
                                    mp.ilinks[j][0] = 0;
                                    mp.ilinks[j][1] = 0;
                                }
                            }
                            mp = mp.next;
                        }
                    }
                }

		// remove the link to a receiver
                boolean canceled = false;
                // canceled stops the module search once a file link on this input has already been
                // cleared.
                int a = funcs.width / (funcs.inputs + 1);
                for (int i = 1; i <= funcs.inputs; i++) {
                    Rectangle rect = new Rectangle(funcs.x + a * i, funcs.y, 10, 10);
                    if (rect.inside(evt.x, evt.y)) {
                        fins = fins_head;
			while (fins != null) {
                            if (funcs.ilinks[i][0] == -1 * fins.id) {
                                funcs.ilinks[i][0] = 0;
                                funcs.ilinks[i][1] = 0;
                                canceled = true;
				break;
                            }
                            fins = fins.next;
			}
                        Func mp = funcs_head;
                        while (mp != null && !canceled) {
                            for (int j = 1; j <= mp.outputs; j++) {
                                if (funcs.ilinks[i][0] == mp.id &&
                                    funcs.ilinks[i][1] == j) {
                                    funcs.ilinks[i][0] = 0;
                                    funcs.ilinks[i][1] = 0;
                                    canceled = true;
				    break;
                                }
                            }
                            mp = mp.next;
                        }
                    }
		}
                funcs = funcs.next;
            }
	}
    }

    /**
     * Only acts in delete mode after InModule has set dragged. It first clears every link that
     * reads from the box, then unlinks the box from whichever list holds it; links the box itself
     * received disappear with it.
     */
    private void DelModule(Event evt) {
        if ((dragged != null) && delmodule) {
            // links name a module by its id, an input file by its id negated
            int from = dragged.name.equals("InputFile") ? -1*dragged.id : dragged.id;
            // For each output port i, clears output files and module inputs that point at (from,
            // i); an input file has one output, so only its port 1 is checked.
            for (int i = 1; i <= dragged.outputs; i++) {
                fouts = fouts_head;
                while (fouts != null) {
		    if (fouts.ilinks[1][0] == from && fouts.ilinks[1][1] == i) {
			fouts.ilinks[1][0] = 0;
			fouts.ilinks[1][1] = 0;
		    }
                    fouts = fouts.next;
                }
		Func mp = funcs_head;
                while (mp != null) {
                    for (int j = 1; j <= mp.inputs; j++) {
                        if (mp.ilinks[j][0] == from &&
			    mp.ilinks[j][1] == i) {
                            mp.ilinks[j][0] = 0;
                            mp.ilinks[j][1] = 0;
                        }
                    }
                    mp = mp.next;
                }
            }
            // The head of each list is checked first, then each list is searched for the
            // predecessor of dragged.
            boolean removed = false;
            if (dragged == fins_head) {
		fins_head = dragged.next;
		dragged = null;
		removed = true;
	    } else if (dragged == fouts_head) {
		fouts_head = dragged.next;
		dragged = null;
		removed = true;
	    } else if (dragged == funcs_head) {
		funcs_head = dragged.next;
		dragged = null;
		removed = true;
   	    }
 		if (!removed){
		    fins = fins_head;
		    while (fins != null) {
			if(fins.next==dragged){ fins.next=dragged.next; dragged=null; removed=true; break;}
			fins = fins.next;
		    }
		}
		if (!removed) {
		    fouts = fouts_head;
		    while (fouts != null) {
			if(fouts.next==dragged){ fouts.next=dragged.next; dragged=null; removed=true; break;}
			fouts = fouts.next;
		    }
		}
		if (!removed) {
		    funcs=funcs_head;
		    while (funcs != null) {
			if(funcs.next==dragged) { funcs.next=dragged.next; dragged=null; removed=true; break;}
			funcs = funcs.next;
		    }
		}
                // Clearing dragging keeps a drag that follows this press from moving the removed
                // box.
                if (dragged == null) {
                    dragging = false;
                }
	    repaint();
	}
    }

    /**
     * Order matters: a pending palette box is placed first so the same press can hit it, then the
     * drag offset is taken, then the link and delete handlers run.
     */
    private void mouse_dwn(Event evt) {
        if (selected) {	    // new module operation
            // Moved to the press point before ModuAdd, which picks the list from finput, foutput
            // and the name dialog's cancel state.
            tmpf.move(evt.x, evt.y);
            ModuAdd(tmpf);
            setCursor(Frame.DEFAULT_CURSOR);
            // Placing a box also leaves every edit mode.
            selected = false;
            addlink = false;
            rmlink = false;
	    delmodule = false;
        }
        InModule(evt);	    // inside a module operation
        if (dragging) {
            // A press at (120,130) on a box at (100,100) gives tx = 20 and ty = 30, so dragging to
            // (200,200) moves the box to (180,170).
            tx = evt.x - dragged.x;
            ty = evt.y - dragged.y;
        }
        AddLink(evt);		    // add a link operation
	RmLink(evt);		    // remove a link operation
	DelModule(evt);		    // delete a module operation
    }

    /**
     * Commits a registered link by overwriting the receiver's entry: ilinks[1] of the output file
     * when outf is set, otherwise ilinks[linkto] of the module. The application is marked unsaved
     * and not running.
     */
    private void mouse_up() {
        dragging = false;
        if (register) {
	    saved = false;
	    run=false;
            if (outf) {
                fouts = fouts_head;
                while (fouts != null) {
                    if (fouts.id == currModu) {
                        fouts.ilinks[linkto][0] = linkfrom;
                        fouts.ilinks[linkto][1] = linkport;
                        outf = false;
                        break;
                    }
                    fouts = fouts.next;
                }
            } else {
                funcs = funcs_head;
                while (funcs != null) {
                    if (funcs.id == currModu) {
                        funcs.ilinks[linkto][0] = linkfrom;
                        funcs.ilinks[linkto][1] = linkport;
                        break;
                    }
                    funcs = funcs.next;
                }
            }
            register = false;
            repaint();
        }
    }

    /**
     * Dispatches AWT 1.0 events; every event is still passed to Frame.handleEvent at the end.
     */
    public boolean handleEvent(Event evt) {
        switch (evt.id) {
            default:
                break;
            case Event.MOUSE_DOWN:
                if (startup) {
                    startup = false;
                }
                mouse_dwn(evt);
                repaint();
                break;
            case Event.MOUSE_UP:
                mouse_up();
                // The cursor returns to the default only when no edit mode is pending.
                if (!addlink && !linkable && !rmlink && !delmodule) {
                    setCursor(Frame.DEFAULT_CURSOR);
                }
                break;

	    // Mouse moves poll the open dialogs. A discard answer of 1 clears all boxes, resets the id
	    // counters, and continues the New or Open that asked. Any non-zero answer drops the
	    // dialog, while 0 means it is still open. paint repeats this check, so whichever runs
	    // first acts.
	    case Event.MOUSE_MOVE: {
		if (discard != null) {
		    if (discard.ok == 1) {
			saved = false;
			fins_head = null;
			fouts_head = null;
			funcs_head = null;
			finputs = 1;
			foutputs = 1;
			modules = 1;

		    if (openOrnew == 2) {
		    //create a new application
			    System.out.println("discard in MOUSE_MOVE");
                            fnd = new FileNmDialog(this,"Input Application Name : ");
			}
			if (openOrnew == 1) open_appl();
		    }
		    if (discard.ok != 0) {
			discard = null;
		    }
		}
		// Status 1 means a name was chosen, so the application is loaded; any non-zero status
		// drops the window.
		if (openapp != null) {
		    if (openapp.status == 1) {
                applName = openapp.applName;
            //try load the appl
                neverrun = true;
                load_appl();
                System.out.println("after load_appl=**"+neverrun);
            }
            if (openapp.status != 0)
                openapp = null;
        }

        if (fnd != null)
        if( openOrnew == 2 && fnd.cancel == true){
            applName=null;
        }

        // An accepted name from a Save uses applServ (add false); from New it uses applServ1 (add
        // true), where an id of "0" means the name is taken. getApplID also leaves "0" when its
        // stream cannot open.
        if (fnd != null)
        if( openOrnew == 2 && fnd.cancel==false) {
            applName = fnd.tf.getText();
            newappl = false;
	    openOrnew = 0;
            if(saveflag)
                getApplID(userID,applName, false);
            else {
                getApplID(userID,applName, true);

                if(applID.compareTo("0") == 0 ){
                //The Name Already Exists
                    new MessageDia(this, "The Name Already Exists. ", false);
                    applName=null;
                }
                else
                    neverrun = true;
            }

	    // The deferred save runs only when a real id was obtained, and clears exitflag so a later
	    // Exit asks again only if there are new changes.
	    if(saveflag && applID.compareTo("0") != 0){
		System.out.println("in MOUSE_MOVE");
        	saved = save();   // whether the current application has been saved
		neverrun = true;
	        saveflag = false;
        	exitflag = null;  // forget any earlier exit confirmation

                run = false;
            }
            newappl = false;
	    fnd = null;
        }
	}
        break;
    case Event.MOUSE_DRAG:
        if (dragging) {
            // Keeps the grab offset recorded at the press.
            dragged.move(evt.x - tx, evt.y - ty);
            repaint();
        }
        break;
    case Event.ACTION_EVENT:

	// Menu picks are matched by label. The cursor becomes a crosshair first; branches that finish
	// at once reset it, while palette picks keep it until the box is placed.
	if (evt.target instanceof vMenuItem) {   // menu events
	    setCursor(Frame.CROSSHAIR_CURSOR);
	    String bl = ((vMenuItem) evt.target).getLabel();
	    if (bl.equals("Open")) {  //open a cfg file
		setCursor(Frame.DEFAULT_CURSOR);
		openOrnew = 1;
		// Unsaved, non-empty work raises a yes/no question whose answer is handled on a later
		// mouse move or paint; otherwise the canvas is cleared and the list opens at once.
		if(saved == false && (funcs_head != null || fins_head != null || fouts_head != null)) {
		    //There is unsaved work on the page, so ask whether to quit.
		    System.out.println("Quit Without Savng?");
		    discard = new MessageDia(this, "Do You Want to quit without saving? ",  true);
		}
		// discard can also still be set from an earlier question that has not been answered.
		if( discard == null ){
                    saved = false;
                    fins_head = null;
                    fouts_head = null;
                    funcs_head = null;
                    open_appl();
		}


	    } else if (bl.equals("New")) {
		civapp = false;
                openOrnew = 2;
		if(saved == false && ( funcs_head != null || fins_head != null || fouts_head != null )) {
		    System.out.println("You did something but didn't save it yet.");
		    discard = new MessageDia(this, "Quit current application withour Saving? ",  true);

                }
		if(discard==null) {
                    saved = false;
                    fins_head = null;
                    fouts_head = null;
                    funcs_head = null;
                    fnd = new FileNmDialog(this,"Input Application Name : ");
		    newappl = true;
                }
		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("Save As")) {
		setCursor(Frame.DEFAULT_CURSOR);
		System.out.println("Save As");

	    } else if (bl.equals("Add Link")) {
		addlink = true;
		selected = false;
		rmlink = false;
		delmodule = false;

	    } else if (bl.equals("Remove Link")) {
		rmlink = true;
		addlink = false;
		selected = false;
		delmodule = false;
	    } else if (bl.equals("Delete Modu")) {
		delmodule =true;
		rmlink = false;
		addlink = false;
		selected = false;

	    } else if (bl.equals("Save")) {
                if((run == true)) {
                    new MessageDia(this, "Your Application Is Running...", false);
                } else {
		    if (fins_head == null && fouts_head == null && funcs_head == null) {
			System.out.println("Nothing to Save...");
			new MessageDia(this, "Nothing to Save.", false);

		    } else {
			// With no name yet, Save opens the name dialog and saves later, once handleEvent sees
			// the accepted name with saveflag set.
			if (applName == null) {
			    fnd = new FileNmDialog(this,"Input Application Name : ");
			    newappl = true;
			    openOrnew = 2;
			    saveflag = true;
			} else {
			    saved = save();   // whether the current application has been saved
			    saveflag = false;
			    exitflag = null;  // forget any earlier exit confirmation
			    run = false;
                            neverrun = true;
			}
		    }
		}
		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("Exit")) {
                // A running application blocks exit. Unsaved work asks first, and an answer of 1
                // is acted on in paint.
                if((run == true)) {
                    new MessageDia(this, "Your Application Is Running...Stop It First.", false);
                } else if(saved == false && (funcs_head != null || fins_head != null || fouts_head != null)) {
                    System.out.println("You did something but didn't save it yet.");
                    exitflag = new MessageDia(this, "Ecit Without Saving?  ", true);
                }
                // With no question pending the window closes at once; adl.vdceexit and adl.vdce
                // tell the applet the window is gone.
                if (exitflag == null) {
                    if (run == false) {
                        adl.vdceexit = true;
                        dispose();
                        adl.vdce = null;
                    }
                } else {
                    if (exitflag.ok == 1) {
                        adl.vdceexit = true;
                        dispose();
                        adl.vdce = null;
                    }
                }
                setCursor(Frame.DEFAULT_CURSOR);

	    } else if (bl.equals("Run App")) {
                // Running requires a saved application; the start time is recorded for the
                // execution-time view.
                if (saved == true) {
                    run = true;
		    startDate = new Date();
		    startTime = startDate.getTime();
                    neverrun = false;
                    run_app();
                } else {
                    System.out.println("  the app hasn't been saved.");
                    new MessageDia(this, "You should save the application first! ", false);
                }

                setCursor(Frame.DEFAULT_CURSOR);

	    } else if (bl.equals("Stop App")) {
		System.out.println("The menu StopApp is clicked.");
		if (run == true) {
		    System.out.println("The App is Running.");
		    stop_app();
		} else {
		    System.out.println("  the application is not running now.");
		    new MessageDia(this, " The application is not running now! ", false);
		}
		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("Execution Time")) {
		if (neverrun) {
		    System.out.println("  the application never runs yet.");
		    new MessageDia(this, " The application has not run yet! ", false);
		} else {
		    eTimevisualWin = new TimeVisualWin(currApplet, this, JevServHost, PortNo, userID, applID,startTime, DrepIP, DrepPort, DrepDBA);
		}
		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("Load Information")) {
		// The load window is built once and shown again on later picks.
		if(loadinfoWin == null) {
		    System.out.println("invoke the load visual window");
		    String addr = "http://" + JevServHost + ":" + PortNo + "/servlet/loadInfoServ";
		    String url1=addr + "?DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
		    loadinfoWin = new loadInfoWin(this, url1);
		} else {
		    if(loadinfoWin.isShowing() != true)
			loadinfoWin.show();
		}

		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("Selected Machines")) {
		if (neverrun) {
		    System.out.println("  the application never runs yet.");
		    new MessageDia(this, " The application has not run yet! ", false);
		} else {
			System.out.println("before starting Selected Machine Visul...");
		    String addr = "http://" + JevServHost + ":" + PortNo + "/servlet/SelectedInfoServ";
		    String url1=addr + "?userID=" + userID + "&applID=" + applID + "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
                    selectedinfowin = new selectedInfoWin(this, url1);
	            System.out.println("after starting Selected Machine Visual...");

		}
		setCursor(Frame.DEFAULT_CURSOR);
	    } else if (bl.equals("CIV Monitor")) {
		if (neverrun) {
		    System.out.println("  the application has not runs yet.");
		    new MessageDia(this, " The application has not run yet! ", false);
		} else {
		    selected = false;
		    Display_map();
		}
	    } else if (bl.equals("InputFile")) {
		// A file pick asks for the file name and waits for a press to place the box; paint drops
		// the pick if the dialog is cancelled.
		fnd = new FileNmDialog(this,"Input File Name : ");
		selected = true;
		finput = true;
		tmpf = new Func(bl, 100, 100, 0, 1);
	    } else if (bl.equals("OutputFile")) {
		fnd = new FileNmDialog(this,"Output File Name : ");
		selected = true;
		foutput = true;
		tmpf = new Func(bl, 100, 100, 1, 0);
	    } else {
		// Any other label is a module from the server list, sized with the input and output counts
		// carried by its menu item.
		selected = true;
                finput = false;
                foutput = false;
                tmpf = new Func(bl, 100, 100,
                                ((vMenuItem) evt.target).f.inputs,
                                ((vMenuItem) evt.target).f.outputs);
                if ((bl.equals("Threat_Detection")) || (bl.equals("Fire_Control")) || (bl.equals("Display"))) civapp = true;
		}
	    }
	}
	return super.handleEvent(evt);
    }

    /**
     * Sets applID to "0" before asking, so an unreachable servlet leaves "0". add selects
     * applServ1 (new name) instead of applServ. Every reply line overwrites applID, so the last
     * line, trimmed, wins.
     */
    private void getApplID(String userID, String applName, boolean add) {
        String url = null;
        URL durl = null;
        DataInputStream dis=null;
        System.out.println("\n  Request applServ to generate an applID...\n");
        applID = "0";       // none, until the servlet gives one
        try {
            String utilURL = null;
            if( add ) {
                utilURL = "http://" + JevServHost + ":" + PortNo + "/servlet/applServ1" + "?userID=" + userID + "&applName=" + URLEncoder.encode(applName, "UTF-8");
            }
            else {
                utilURL = "http://" + JevServHost + ":" + PortNo + "/servlet/applServ" + "?userID=" + userID + "&applName=" + URLEncoder.encode(applName, "UTF-8");
            }
            String drepParams = "&DrepIP=" + DrepIP + "&DrepPort=" + DrepPort + "&DrepDBA=" + DrepDBA;
            url = utilURL + drepParams;
            durl = new URL(url);
            System.out.println("URL=" + url + "##");
        } catch (IOException e) {
        }
        try {
               dis =  new DataInputStream(durl.openStream());
        } catch (IOException e) {
           System.out.println("ERROR in: open ApplServ servlet stream");
           return;
        }
        try {
           String buf = "0";
           while ((buf = dis.readLine()) != null) {
               applID = buf.trim();
               System.out.println("msg from applServ"+buf);
           }
           System.out.println("applID=" + applID);

           dis.close();
        } catch (IOException e) {}
   }

    /**
     * Pushes x onto the list that matches the pending pick and gives it the next id in that list;
     * file boxes take their name from the dialog text.
     */
    void ModuAdd(Func x) {
	saved = false;
	run = false;

	// A cancelled file pick matches no branch, so nothing is added, and finput stays set until
	// paint clears it.
	if (finput && !fnd.cancel) {
            x.next = fins_head;
            fins_head = x;
            x.id = finputs;
	    x.abbrev = fnd.tf.getText();
            finputs++;
            finput = false;
        } else if (foutput && !fnd.cancel) {
            x.next = fouts_head;
            fouts_head = x;
            x.id = foutputs;
	    x.abbrev = fnd.tf.getText();
            foutputs++;
            foutput = false;
        } else if( ! finput && ! foutput) {
	    finput = foutput = false;
	    x.next = funcs_head;
	    funcs_head = x;
	    x.id = modules;
	    x.abbrev=null;
	    modules++;
        }
    }

    /**
     * Besides drawing, this acts as a state poller: it drops cancelled file picks, acts on
     * discard, openapp and exitflag answers, and copies accepted preferences into the pressed
     * module. It then draws links first and boxes after, so boxes sit on top of the lines.
     */
    public void paint(Graphics g) {
	if (finput && fnd.cancel) {
            selected = finput = false;
        }
        if (foutput && fnd.cancel) {
            selected = foutput = false;
        }
        g.setColor(Color.black);

        if (discard != null) {

            if (discard.ok == 1) {
                saved = false;
                fins_head = null;
                fouts_head = null;
                funcs_head = null;
                finputs = 1;
                foutputs = 1;
                modules = 1;

		if (openOrnew == 2) {
		    //create a new application
		    System.out.println("discard in MOUSE_MOVE");
		    fnd = new FileNmDialog(this,"Input Application Name : ");
		}
		if (openOrnew==1 ) open_appl();
	    }
	    if (discard.ok != 0)
		discard = null;
	}
	if (openapp != null) {
	    if (openapp.status == 1) {
		applName = openapp.applName;
		//try load the appl
		neverrun = true;
		load_appl();
		System.out.println("after load_appl=" + neverrun);
	    }
	    if (openapp.status != 0)
		openapp = null;
	}
	if ( exitflag != null )
	    if( exitflag.ok == 1) {
		adl.vdceexit = true;
		adl.vdce = null;
		dispose();
	    }

        // Only the most recently pressed box's dialog is checked, so its values are copied once
        // and then OkorNot is reset.
        if(dragged != null) {
            if(dragged.prefdia != null) {
                 if(dragged.prefdia.OkorNot) {
                    dragged.sequential = dragged.prefdia.sequential;
                    dragged.platForm = dragged.prefdia.platForm;
                    dragged.threadType = dragged.prefdia.threadType;
                    dragged.Protocol = dragged.prefdia.Protocol;
                    dragged.qosvalue = dragged.prefdia.qosvalue;
		    // Assignment shares the dialog's array rather than copying its contents.
		    dragged.machnum = dragged.prefdia.machnum;
		    dragged.domain = dragged.prefdia.domain;
		    dragged.cluster = dragged.prefdia.cluster;
                    System.out.println("\n  The Preference  : ");
                    System.out.println("Sequential: "+dragged.sequential);
		    System.out.println("platForm="+dragged.platForm);
		    System.out.println("threadType="+dragged.threadType);
		    System.out.println("Protocol="+dragged.Protocol);
		    System.out.println("qosvalue="+dragged.qosvalue);
		    System.out.println("domain="+dragged.domain);
		    System.out.println("cluster="+dragged.cluster);

		    for(int i = 0; i<dragged.prefdia.machTypes.length; i++){
			if(dragged.machnum[i] != null){
			    System.out.print("machine type:"+dragged.prefdia.machTypes[i]);
			    System.out.println(" machine num:"+dragged.machnum[i]);
			}
		    }
                    dragged.prefdia.OkorNot = false;
                }
            }
        }

	// Draw the links
	funcs = funcs_head;
	// Each link is drawn from the source's output knob (getx(false, port), gety(false)) to the
	// receiver's input knob (getx(true, i), gety(true)); the sign of ilinks[i][0] chooses which
	// list holds the source.
	while (funcs != null) {
	    for (int i = 1; i <= funcs.inputs; i++) {
		if (funcs.ilinks[i][0] != 0) {
		    Func mp;
		    if (funcs.ilinks[i][0] > 0) {
			mp = funcs_head;
			while (mp != null) {
			    if (mp.id == funcs.ilinks[i][0]) {
				break;
			    }
			    mp = mp.next;
			}
		    } else {
			mp = fins_head;
			while (mp != null) {
			    if (mp.id == -1 * funcs.ilinks[i][0]) {
				break;
			    }
			    mp = mp.next;
			}
		    }
		    // Links whose source is no longer in its list are skipped.
		    if (mp != null)
			g.drawLine(mp.getx(false, funcs.ilinks[i][1]),mp.gety(false), funcs.getx(true, i), funcs.gety(true));
		}
	    }
	    funcs = funcs.next;
	}
	fouts = fouts_head;
	// Output-file links are drawn the same way; an output file has one input.
	while (fouts != null) {
	    for (int i = 1; i <= fouts.inputs; i++) {
		if (fouts.ilinks[i][0] != 0) {
		    Func mp;
		    if (fouts.ilinks[i][0] > 0) {
			mp = funcs_head;
			while (mp != null) {
			    if (mp.id == fouts.ilinks[i][0]) {
				break;
			    }
			    mp = mp.next;
			}
		    } else {
			mp = fins_head;
			while (mp != null) {
			    if (mp.id == -1 * fouts.ilinks[i][0]) {
				break;
			    }
			    mp = mp.next;
			}
		    }
		    g.drawLine(mp.getx(false, fouts.ilinks[i][1]),mp.gety(false), fouts.getx(true, i), fouts.gety(true));
		}
	    }
	    fouts = fouts.next;
    }

    // Draw the Functional Modules
    funcs = funcs_head;
    // Boxes are painted after the lines, modules first, then input files, then output files.
    while (funcs != null) {
	funcs.paint(g);
	funcs = funcs.next;
    }

    // Draw the input file and output file modules
    fins = fins_head;
    while (fins != null) {
	fins.paint(g);
	fins = fins.next;
    }


    fouts = fouts_head;
    while (fouts != null) {
	fouts.paint(g);
	fouts = fouts.next;
    }
}
}
