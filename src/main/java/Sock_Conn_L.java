/*
 * Accepts one client on a shared ServerSocket and serves it on its own thread, exchanging
 * line-based messages with that client. The constructor blocks in accept(), opens line streams
 * and, when DB_driver starts with "None", sends data through Send_inf_sock before starting the
 * thread. Each pass of run() reads one line after a 5 s pause. On "finish" it increments the
 * shared server_status under the server lock, then waits until that count equals task_no before
 * replying "ready". On "complete" it increments DVM_cmplt; on "fault" it stores the line in
 * server.ProgressMsg, which ends the loop of every connection sharing that server.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

class Sock_Conn_L extends Thread {

    protected Server_Pll3 server;
    protected Socket client;

    PrintStream   out;
    DataInputStream in;

    String  DB_driver;
    int     task_id, task_no;
    String  user_ID,app_ID;


// for socket communication
    public boolean processing = true;


    /**
     * Does not return until a client connects. task_no is the value server_status must reach
     * before any connection that got "finish" replies.
     */
    Sock_Conn_L(Server_Pll3 server,ServerSocket serverSock, int task_id,int task_no,String DB_driver,String user_ID, String app_ID){
        this.task_id = task_id;
        this.task_no = task_no;
        this.server = server;
        this.DB_driver = DB_driver;
        this.user_ID = user_ID;
        this.app_ID = app_ID;
        client = null;
        try{
            System.out.println("\n Server:" + this.server.port + " listening...");
            this.client = serverSock.accept();   
        }catch(IOException e){
            System.out.println("Exception while listening for connections");
            e.printStackTrace();
         }
        System.out.println("New connection from : " + client.getInetAddress());
        try{
            in = new DataInputStream(client.getInputStream());
            out = new PrintStream(client.getOutputStream());
            System.out.println("..........................");
            System.out.println("DB_driver exist -- task#" + this.task_id + " ? " + DB_driver);
            System.out.println("..........................");
            // if no DB Driver used for this machine, use socket communication for CIT/ACT.
            if(DB_driver.startsWith("None")){
                System.out.println("Using socket for CIT/ACT...");
                // Runs before start(), so the client receives this data before any message is read
                // from it.
                Send_inf_sock SI = new Send_inf_sock(out, this.task_id, this.user_ID, this.app_ID);
                SI.work();
                out.flush();
                SI = null;
            }
        }
        catch(IOException e){
            System.err.println("Exception while getting socket Stream: " + e);
            // Returning here skips start(), so no thread reads from this connection.
            return;
        }
        //Current status and start the thread
        System.out.println("Currently in connection -> " + this.server.server_status);
        // Started only after the streams exist, because run() reads from in and writes to out.
        start();
    }


// The followings are added for socket communication

    public void connect_ACK(){
        System.out.println("SC:Server got message from client " + task_id + "as : ");

        // When get 'finish' that means that client is ready now and send ACK -> "ready" to client
        synchronized (server) {
            // Locked on the server because every connection thread increments this same counter.
            server.server_status = server.server_status + 1; // INCREMENT global connection variable
        }
        System.out.println("SC:After increment in connection: " + server.server_status);


        //check if all initialization inform -> source  m/c finished
        System.out.println("SC:waiting for all initalizaiton ACK of lcvm");
        System.out.println("SC:server.server_status : " + server.server_status);
        System.out.println("SC:task_no : " + task_no);
        // Polls every 5 s. With task_no 3, the first two connections to send "finish" wait here
        // until the third raises server_status to 3, then all three send "ready".
        while(task_no != server.server_status){
           try{ Thread.sleep(5000); Thread.yield();}
           catch(InterruptedException e){
                System.out.println("sleep is interrupted when waiting for DVM ACK finsh from task " + task_id + e);
           }
        }

        // Sent only once every expected connection has reported "finish".
        out.println("ready");
        out.flush();
    }

    public void wait_cmplt(){
        //last destination finished
        System.out.println("SC:Got signal : complete");
        synchronized (server) {
            // Locked on the server because all connections increment this shared count of
            // completions.
            server.DVM_cmplt++;
        }
    }

    public void receive_msg_from_lcvm(){
        try{
            String msgGot = null;
            System.out.println("SC:Waiting for message" + task_id);
            try{
               // Every read is preceded by this fixed 5 s pause.
               Thread.sleep(5000);
               Thread.yield();
            }catch(InterruptedException e){
                System.out.println("SC:sleep is interrupted when waiting for DVM ACK finsh from task " + task_id + e);
            }

            // Returns null at end of stream, which ends this connection.
            msgGot = in.readLine();
            System.out.println("SC:Got message : " + msgGot);

            if(msgGot != null){
                // startsWith lets a line carry trailing text after the keyword.
                if(msgGot.startsWith("finish")){
                System.out.println("\n SC:receive ACK from DVM and send 'ready' to DVM...");
                connect_ACK();
                  }
                else if(msgGot.startsWith("complete")){
                System.out.println("\n SC:receive complete message from LCVM");
                    wait_cmplt();
                    processing = false;
                }
                else if(msgGot.startsWith("fault")){
                System.out.println("\n SC:catching fault");
                    // The whole fault line is kept, and other connections stop once their current
                    // read returns and they see it is non-null.
                    server.ProgressMsg = msgGot;
                    processing = false;
                }
                else{System.out.println("SC: Undefined message " + msgGot);}
            }
            else processing = false;
        }
        catch(IOException e){
                System.out.println("Signal from Local-CVM error!");
                e.printStackTrace();
                processing = false;
            }
    }

    public void close_Lcvm(){
        System.out.println("SC:Socket value in thread before closing : " + client);
        try{
            // An IOException from any close skips the closes after it.
            in.close();
            out.close();
            client.close();
            System.out.println("SC:Thread closed socket succefully with Local-CMV.");
            System.out.println("SC:Socket value in thread after closing : " + client);
        }catch(IOException e){System.out.println("Thread encountered problem in closing socket.");}
    }

    public void run(){
        // Stops on "complete" or "fault" from this client, at the end of its stream or a read
        // error, or on a fault stored by any connection.
        while(processing && server.ProgressMsg==null){
            System.out.println("\n SC:receive messages from LCVM...");
            receive_msg_from_lcvm();
        }
        System.out.println("SC:Conncetion : close connection with L-cvm ...");
        close_Lcvm();
    }
}
