import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Declares the native entry points of the JavaDVM shared library along with integer codes to pass
 * to them, and loads that library once when the class is initialised. The static block first opens
 * a log file for load progress, then calls System.loadLibrary, so no native method can be used
 * until that has succeeded.
 */
public abstract class JavaDVM
{
  public static native int vdcemain(String[] args, String[] envs);

  public static native int  vdceend(int exit_status);
  public static native int  vdcestop(int exit_status);
  public static native int  vdceerror(int error_number);
  public static native String vdcerecv(int stream_port);
  public static native int  vdcesend(int stream_port, char[] data, int size);
  public static native int  vdcegetport(int type, int port_number);
  public static native int  vdcedatarepresent(int data_type, int stream_port);
  public static native String vdceinputname(int input, int stream_port);
  public static native String  vdceoutputname(int output, int stream_port);
  public static native int  vdcegettaskinfo();
  public static native int  vdcesettaskname(String[] Task_names, String[] cmdlist);
  public static native int  vdcesetinputs(String[] inputs_list,  String[] cmdlist);
  public static native int  vdcesettaskoutputs(String[] outputs_list, String[] cmdlist);
  public static native int vdcegetmyid();
  public static native String vdcegetmyname();
  public static native int vdcereportexecutiontime( int flag, long etime);

  /* some constants used in vdc* functions */
  public static final int INPUT = 1;
  public static final int OUTPUT = 2;

  /**
   * These groups reuse the same small integers, e.g. 1 is VDCESEND, Interger, MPI, ATM and INPUT
   * alike, so a value alone does not tell which group it belongs to.
   */
  public static final int VDCEERECV = 0;
  public static final int VDCESEND = 1;

  public static final int File = 0;
  public static final int Interger = 1;
  public static final int Char = 2;
  public static final int Float = 3;
  public static final int Structure = 4;

  public static final int SOCKET = 0;
  public static final int MPI = 1;
  public static final int P4 = 2;
  public static final int DSM = 3;
  public static final int NCS = 4;
  public static final int PVM = 5;

  public static final int TCP = 0;
  public static final int ATM = 1;

  /**
   * Log for the load sequence; it is closed at the end of the static block, and PrintStream
   * reports later write errors only through checkError, never by throwing.
   */
  public static PrintStream  ff2=null;

  static {
	String out_file = "/tmp/JavaDVM_load" ;
	try {
		// a link put in its place is not followed
		OutputStream  f_out = Files.newOutputStream(Paths.get(out_file), LinkOption.NOFOLLOW_LINKS,
			StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
		ff2 = new PrintStream(f_out);
		ff2.println("Threat start!");
	} catch (IOException e){
		// An in-memory stream keeps the println calls below from meeting a null ff2 when the log
		// file cannot be opened.
		ff2 = new PrintStream(new ByteArrayOutputStream());	// no log, the library loads all the same
	}
	ff2.println("Loading JavaDVM shared library...");
	ff2.println("Loading JavaDVM shared library...");
	ff2.println("Loading JavaDVM shared library...");
	ff2.println("Loading JavaDVM shared library...");
	// Throws UnsatisfiedLinkError when the library is not on the library path, which makes
	// initialisation of this class fail.
	System.loadLibrary("JavaDVM");
	ff2.println("done.");
	ff2.println("done.");
	ff2.println("done.");
	ff2.println("done.");
	ff2.close();
  }
}
