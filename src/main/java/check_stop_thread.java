/*
 * Polls a stop file for one user and application in the background and, when its first byte is S,
 * winds down the owning controller. Either constructor copies the user, application and task IDs
 * from its owner and starts the thread itself, so run begins as soon as the object exists. run
 * calls check_stop about every millisecond. On a stop it signals completion, destroys app_dvm if
 * set and closes the owner's socket.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class check_stop_thread extends Thread {
	Local_Client3 Lcvm_handle;
	LACS lacs_handle;
	String user_ID, app_ID;
	int mytsk_id;
	
	public check_stop_thread(Local_Client3 contl){
		Lcvm_handle=contl;
		user_ID=contl.user_ID;
		app_ID=contl.App_ID;
		mytsk_id=contl.mytsk_id;
		start();

	}

	public check_stop_thread(LACS contl){
		lacs_handle=contl;
		user_ID=contl.user_ID;
		app_ID=contl.app_ID;
		mytsk_id=contl.mytsk_id;
		start();
	}

	public int check_stop(){
      		FileInputStream sfile=null;
		// For user u1 and application 3 the path is /tmp/stop_u1_3_vdce; while the file is
		// missing, each poll logs the FileNotFoundException.
		String myfname = "/tmp/stop_" + user_ID + "_" + app_ID + "_vdce";


      		try{
         		sfile = new FileInputStream(myfname);
      		} catch(FileNotFoundException e) {
         		System.out.println(e);
      		}

		// no stop file yet
		if (sfile == null) return 0;
      		
		try {
			if(sfile.read() =='S'){
				System.out.println("*****STOP**** signals recieved by Local-CVM...");
				return -1;
			}
			sfile.close();
        	} catch(IOException e){
        		System.out.println(e);
        	}
		
  	  return 0;
	}

  public void run() {
	System.out.println("in check stop thread...");
	int signal=0;
	while(true) {
		signal = check_stop();
		if (signal== -1) break;
		try {sleep(1);yield();}
		catch(InterruptedException e) {System.out.println("sleep is interrupted"+e);}
	}
	
	// A null Lcvm_handle means the LACS constructor was used.
	if(Lcvm_handle==null){
		lacs_handle.send_SCVM_cmplt();
		if(lacs_handle.app_dvm!=null) lacs_handle.app_dvm.destroy();
		lacs_handle.close_socket();
		return;
	}
	Lcvm_handle.send_SCVM_cmplt();
	if(Lcvm_handle.app_dvm!=null) Lcvm_handle.app_dvm.destroy();
	Lcvm_handle.close_socket();

   } 

  
}
