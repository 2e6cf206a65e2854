/*
 * Modal AWT dialog for choosing run preferences: sequential or parallel computation, domain and
 * cluster, communication type, thread type, protocol, QoS, and a count for each machine type. The
 * constructor copies the current choices from a Func object and builds each list from the fixed
 * name arrays, with the stored indices preselected. It then blocks in show(true) until OK or
 * CANCEL hides the dialog. Meanwhile handleEvent keeps the index fields in step with list clicks
 * and tracks which machine type the mnum field is editing, while action handles switching
 * computation type and, on OK, commits the machine counts, domain and cluster.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;

class RunPrefDialog extends Dialog{

    boolean sequential = true;
    /**
     * Count text per machine type index, or null when that type is not chosen; the constructor
     * replaces this array with Fp.machnum.
     */
    String  [] machnum = new String [10];
    /**
     * Set to true only when OK is pressed, so it tells OK apart from CANCEL once the dialog
     * closes.
     */
    boolean OkorNot = false;
    int platForm;
    int threadType;
    int Protocol;
    int qosvalue;
    int domain = 1;// default domain is 1
    int cluster = 1;// default cluster is 1

    List platformList ;
    List threadList;
    List protocolList;
    List machtype;
    List qos;
    List domainList;
    List clusterList;

    Checkbox seq;
    Checkbox para;

    TextField mnum;

    String  [] machTypes    = {"Solaris/Sparc" , "AIX/rs6000" , "Solaris/x86" , "Linux/x86"};// machine types available

    String  [] platForms = {"P4"  , "socket" , "MPI" , "DSM", "NCS", "PVM" };

    String  [] threadTypes = {"None" , "Pthread" , "Quick Thread", "Cthread"};

    String  [] Protocols   = {"TCP/IP" , "ATM" }; // protocols might be used for communications

    String  [] Qos = {"Qos1" , "Qos2"};

    String  [] domains = {"any", "SU" ,"RL"};

    /**
     * Each row is indexed by a domain index, and clusterList is always filled from the row of the
     * current domain.
     */
    String [][] clusters = {{"any"}, // domain : any 
	    {"any","ATM"}, // domain: SU 
	    {"any","ATM","CAT","TOP","NPAC"}, // domain: RL 
    	    {"any","PG1","ATM"}};

    /**
     * lastItem is the machine type whose count mnum last showed in parallel mode; currItem is the
     * type most recently selected or changed; -1 means none.
     */
    int lastItem = -1;
    int currItem = -1;
    /**
     * Marks the machine types the handler has seen selected, so a list click can be compared
     * against it to find which type changed.
     */
    boolean [] mtselected = new boolean[10];

    public RunPrefDialog(Frame parent, Func Fp, String title){  
	super(parent, title, true); // true makes dialog modal
	setLayout(new BorderLayout());

    	sequential = Fp.sequential;
   	platForm   = Fp.platForm;
	threadType = Fp.threadType;
    	Protocol   = Fp.Protocol;      
	qosvalue   = Fp.qosvalue;	
	// This shares Fp's array rather than copying it, so every count this dialog writes or clears
	// lands in Fp.machnum, including changes made before CANCEL.
	machnum    = Fp.machnum;
	domain    = Fp.domain;
	cluster    = Fp.cluster;

	// A machine type starts out as chosen when it already has a stored count; only the first
	// machTypes.length slots are used.
	for(int i=0;i<machTypes.length;i++)
	    if(machnum[i] != null)
		mtselected[i] = true;

	Panel temp  = new Panel();   
	// The sixteen cells fill row by row: eight blank spacers, then a header row where
	// "Computation" and " Type : " together title the two radio buttons, then the buttons, the
	// domain list and the cluster list.
	temp.setLayout(new GridLayout(4,4)); 
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label(" ") );
	temp.add(new Label("Computation"));
	temp.add(new Label(" Type : "));
	temp.add(new Label("Domain : "));
	temp.add(new Label("Cluster : "));
	CheckboxGroup compTypes = new CheckboxGroup();
	if(sequential){
            seq  = new Checkbox("Sequential", compTypes, true);
            para = new Checkbox("Parallel",   compTypes, false);}
	else{
            seq  = new Checkbox("Sequential", compTypes, false);
            para = new Checkbox("Parallel",   compTypes, true);}
        temp.add(seq);
        temp.add(para);
	domainList = new List(1,false);
	for(int i=0;i<domains.length;i++)
	    domainList.addItem(domains[i]);
	domainList.select(domain);
	clusterList = new List(1,false);
	// The cluster choices depend on the domain, so the stored cluster index points into the row
	// clusters[domain].
	for(int i=0;i<clusters[domain].length;i++)
	    clusterList.addItem(clusters[domain][i]);
	clusterList.select(cluster);
	temp.add(domainList);
	temp.add(clusterList);
	add("North", temp);


    	temp = new Panel();
    	temp.setLayout(new GridLayout(4,3)); 
	temp.add(new Label("Comm Type: "));
	temp.add(new Label("Thread Type : "));
	temp.add(new Label("Comm Protocol : "));
	platformList  = new List(2,false);
	for(int i=0;i<platForms.length;i++)
	     platformList.addItem(platForms[i]);
	platformList.select(platForm);
	temp.add(platformList);
	threadList = new List(2,false);
	for(int i=0;i<threadTypes.length;i++)
	    threadList.addItem(threadTypes[i]);
	threadList.select(threadType);
	temp.add(threadList);
	protocolList = new List(2,false);
	for(int i=0;i<Protocols.length;i++)
	    protocolList.addItem(Protocols[i]);
	protocolList.select(Protocol);
	temp.add(protocolList);
	temp.add(new Label("Platform(OS/Arch):"));
	temp.add(new Label("Machine Number: "));
	temp.add(new Label("Qos: "));
	// Only parallel runs may pick several machine types; in sequential mode the list allows a
	// single selection.
	if(sequential)
	    machtype = new List(1,false);
	else 
            machtype = new List(1,true);
	for(int i=0;i<machTypes.length; i++){
            machtype.addItem(machTypes[i]);
	    if(machnum[i] != null)
		machtype.select(i);
	}
	temp.add(machtype);
	// mnum edits the count of the current machine type; its text is saved into machnum when
	// another type is selected in parallel mode or when OK is pressed.
	temp.add( mnum = new TextField("   1   "));
	qos  = new List(1,false);
	for(int i=0;i<Qos.length;i++)
            qos.addItem(Qos[i]);
	qos.select(qosvalue);
	temp.add(qos);
        add("Center" , temp);

	temp = new Panel();
        temp.add(new Button("  OK  "));
        temp.add(new Label("    "));
        temp.add(new Button("CANCEL"));
        add("South", temp);

    	resize(400,270);
    	// Because the dialog is modal, show blocks here until action calls hide(), so when the
    	// constructor returns the fields hold the final choices.
    	show(true);
    }

    /**
     * Gives the dialog a 10-pixel margin on every side.
     */
    public Insets insets() {
        return new Insets(10,10,10,10);
    }

    /**
     * Clears every list selection and forgets all machine counts in the shared machnum array;
     * index fields such as platForm keep their values.
     */
    private void deselectAll(){
	for(int i=0;i<machTypes.length;i++){
            machtype.deselect(i);
	    mtselected[i] = false;
	    machnum[i] = null;
	}

	for(int i=0;i<platForms.length;i++)
            platformList.deselect(i);

	for(int i=0;i<threadTypes.length;i++)
	    threadList.deselect(i);

	for(int i=0;i<Protocols.length;i++)
	    protocolList.deselect(i);

	for(int i=0;i<Qos.length;i++)
            qos.deselect(i);
    }

    public boolean action(Event e,Object arg) {
	boolean changed = false;

	if(e.id == Event.MOUSE_MOVE) // enable mnumTextField
	    mnum.setEditable(true);

	// The radio buttons are checked on every action. When their state no longer matches
	// sequential, the mode flips, all selections are cleared so nothing chosen under the old mode
	// carries over, and the machine list's selection mode is switched.
	if(sequential && para.getState()){
	    sequential = false;
	    changed = true;
	    deselectAll();
	    machtype.setMultipleSelections(true);
	}

	if(!sequential && seq.getState()){
	    sequential = true;
	    changed = true;
	    deselectAll();
	    machtype.setMultipleSelections(false);
	}

	if(e.target instanceof Button) {
            if ("  OK  ".equals(arg)){
		OkorNot = true;
            	// The count still in mnum belongs to currItem and has not been saved yet, so it is
            	// stored before unchosen types are cleared.
            	if(currItem != -1){
		    mtselected[currItem] = true;
        	    machnum[currItem] = mnum.getText();
                    mnum.setEditable(true);
		}
	 	// Any type not marked as selected loses its count, so machnum ends up with text only for
	 	// chosen types.
	 	for(int i=0;i<machTypes.length;i++) 
		    if(mtselected[i] == false)
			machnum[i] = null;
		// Both values are read from the lists only here; handleEvent updates domain on clicks but
		// never updates cluster.
		domain = domainList.getSelectedIndex();
		cluster = clusterList.getSelectedIndex();
		System.out.println("domain="+domains[domain]+" cluster="+clusters[domain][cluster]);
	    }

	    // Both buttons hide the dialog, which releases the constructor's show call; CANCEL leaves
	    // OkorNot false.
	    if ("  OK  ".equals(arg) || "CANCEL".equals(arg)){ 
		hide();
		changed = true;
	    }
	}

        return changed;
    }

    public boolean handleEvent(Event e){
	if(e.id == Event.MOUSE_MOVE) // enable mnumTextField
	    mnum.setEditable(true);
	if ( (e.id == e.LIST_SELECT) || (e.id == e.LIST_DESELECT) ){
	    // Changing the domain replaces the cluster choices with that domain's row and selects
	    // "any" at index 0. A deselect returns -1 and leaves the list as it is. This branch does
	    // not return, so the event continues on to super.handleEvent.
	    if(e.target == domainList){
		domain = domainList.getSelectedIndex();
		if(domain != -1){ // an item is selected
		    for(int i = clusterList.countItems()-1; i >= 0; i--)
                        clusterList.delItem(i);
                    for(int i=0;i<clusters[domain].length;i++)
                	clusterList.addItem(clusters[domain][i]);
		    clusterList.select(0);
		}
	    }
	    if(e.target == platformList){
		platForm = platformList.getSelectedIndex();
	        return true;
	    }
	    else if(e.target == threadList){
		threadType = threadList.getSelectedIndex();
		return true;
	    }
	    else if(e.target == protocolList){
		Protocol = protocolList.getSelectedIndex();
	        return true;
	    }
	    else if(e.target == qos){
		qosvalue = qos.getSelectedIndex();
		return true;
	    }
	    else if(e.target == machtype){
	    	int [] machIndex = machtype.getSelectedIndexes();
		// In sequential mode the single selected type becomes current and the count field is
		// blanked.
		if(sequential){ // select one out of them
		    if(machIndex.length > 0)
                        currItem = machIndex[0];
                    else
                        currItem = -1;
		    mnum.setText("  ");
                    mnum.setEditable(true);
		}

		// suppose we can select multiple items and deselect some of items
		boolean currSel = false;
		// A newly selected type is one that appears in the selection but is not yet marked; it
		// gets marked and becomes current.
		for(int i=0;i<machIndex.length; i++) //find a selected item not yet marked
		    if(!mtselected[machIndex[i]]){
			mtselected[machIndex[i]] = true;
			currSel = true;
			currItem = machIndex[i];
			break;
		    }
		// Otherwise the click was a deselect: the first marked type missing from the selection is
		// unmarked, and focus moves to the first remaining selection, or to -1 if none remain. For
		// example, with types 0 and 2 marked and 2 then deselected, machIndex is [0], type 2 is
		// unmarked and currItem becomes 0.
		if(!currSel)
		  for(int i=0;i<machTypes.length;i++)
		    if(mtselected[i]){
			int k=0;
			for(k=0;k<machIndex.length;k++) // check if canceled
			    if( machIndex[k] == i)
				break;
			if(k == machIndex.length){
			    if(machIndex.length > 0)
				currItem = machIndex[0];
			    else
				currItem = -1;
			    mtselected[i] = false;
			    break;
			}
		    }

		// In parallel mode each new selection first saves the text for the type edited before,
		// then shows the new type's stored count or a blank. For example, selecting type 0, typing
		// 3 and then selecting type 1 stores "3" in machnum[0].
		if(currItem != -1 && !sequential && e.id == Event.LIST_SELECT) { 
	           if(lastItem != -1)
                        machnum[lastItem] = mnum.getText();
                   mnum.setEditable(true);
                   if(machnum[currItem] == null)
                        mnum.setText("  ");
                   else
                        mnum.setText(machnum[currItem]);
                     mnum.setEditable(true);
            	   repaint();
		   lastItem = currItem;
       		}
	        return true; 
    	    }
        }
        return super.handleEvent(e);
    }
}
