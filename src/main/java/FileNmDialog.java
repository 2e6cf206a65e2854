/*
 * Shows a modal dialog that asks for a file name. Because the dialog is modal, show blocks the
 * constructor until OK or CANCEL disposes it, after which tf and cancel hold the result.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/* File Name Dialog.
*/
class FileNmDialog	extends Dialog {
							
	TextField tf;	// the text field for entry file name
	/**
	 * Only an OK with non-empty text sets this to false.
	 */
	boolean cancel=true;	// cancel or not, cancelled by default
	private Frame pp; // the parent frame 
	
	public FileNmDialog(Frame par,String diaTitle)	{
		super(par,"File Name Dialog", true);

		pp=par;

		setLayout(new BorderLayout());
	
		Label name =new Label(diaTitle);
		add("North", name);

		Container dp=new Panel();
		dp.setLayout(new GridLayout(2,1));
			dp.add(new Label("   "));
			tf=new TextField(15);
			dp.add(tf);	
		add("Center",dp); 

		Container bp= new Panel();
		
			Button ok=new Button(" OK ");
			bp.add(ok);
			Button cancel=new Button("CANCEL");
			bp.add(cancel);
		add("South",bp);
		
		setResizable(true);
		resize(200,180);
		show(true);
		
	}

	// Event action handler
	public boolean action (Event evt, Object arg) {
		if (" OK ".equals(arg)) {
			// An empty field keeps the dialog open and pops up a message instead; the OK event
			// then falls through to the CANCEL test and returns false.
			if (!tf.getText().equals("")){
				cancel = false;
				dispose();
				return true;
			}
			else {
				new MessageDia(pp," You must specify a file name!",false);
				System.out.println("\n you must input a file name.");
			};
		}
		if ("CANCEL".equals(arg)) {
			cancel = true;
			dispose();
			return true;
		}
		else
			return false;
	}

}// class FileNmDialog
