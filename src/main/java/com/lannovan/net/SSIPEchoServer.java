/*
 * Runs an echo service: main calls process, which registers an echo handler under a service name
 * with a connect handler, then starts a thread that accepts TCP connections on a fixed port. Each
 * accepted socket is wrapped in a connection bound to that connect handler. The echo handler
 * accepts each connect request it receives and sends every received message back on the same
 * channel. The connect handler field is set before the accept thread starts, and that thread reads
 * it for every connection.
 */
package com.lannovan.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SSIPEchoServer {
	
	private static final String SERVER_NAME = "localhost";
    private static final int	SERVER_PORT   = 1235;
    private static final String SERVICE_NAME  = "SSIECHO";
    
    private SSIPDefaultChannelConnectHandler connectHandler;
    private ConnectThread connectThread;
    
	
	public static void main(String[] args) {
		SSIPEchoServer server = new SSIPEchoServer();
		server.process();
    }
	
    
	private void process() {
		System.out.println(this.getClass().getName() + ": process ...");
		EchoHandler echoHandler = new EchoHandler();
		
		connectHandler = new SSIPDefaultChannelConnectHandler();
		// Registration comes before the accept thread starts, so the handler is in place before
		// any socket is accepted.
		connectHandler.register(SERVICE_NAME, echoHandler);
		
		connectThread = new ConnectThread();
		connectThread.start();
		
		try {
			// The pause only delays the return of process; the accept thread is not a daemon, so
			// it keeps the JVM running after main ends.
			Thread.sleep(1000);
		}
		catch(InterruptedException ie){
			System.out.println(this.getClass().getName() + ": exception: " + ie);
		}
    }
	
	
	
	
    class ConnectThread extends Thread
    {
		
		
		public void run()
		{
			System.out.println(this.getClass().getName() + ": run ...");
			try
			{
				ServerSocket listener = new ServerSocket(SERVER_PORT);
				// The loop ends only when the ServerSocket constructor or accept throws
				// IOException, which prints the error and ends the thread.
				while(true)
				{	
					Socket socket = listener.accept();
					// The wrapped connection is handed to connectHandler; no reference to it is
					// kept here.
					new SSIPConnection(new SSISocket(socket), connectHandler);
		       	}
		   }
		   catch(IOException ioe)
		   {
			   System.out.println(this.getClass().getName() + ": exception: " + ioe);
			   ioe.printStackTrace();
		  	}
		}
	}
	
	
	
	
    class EchoHandler implements SSIPChannelConnectHandler, SSIPChannelListener
    {
		
				
		/*
		 * Methods: SSIPChannelConnectHandler
		 */
		
		public void channelConnect(SSIPChannel channel, byte connectData[])
		{
			System.out.println(this.getClass().getName() + ": channelConnect ...");
			System.out.println(this.getClass().getName() + ": channel: " + channel);
			System.out.println(this.getClass().getName() + "data: (" + new String(connectData) + ")");
			// The connect data is returned unchanged as the accept data, and this handler becomes
			// the channel's listener.
			channel.accept(connectData, this);
		}
		
		
		/*
		 * Methods: SSIPChannelListener
		 */
		 
		public void channelAccepted(SSIPChannel channel, byte acceptData[])
		{
			System.out.println(this.getClass().getName() + ": channelAccepted ...");
			System.out.println(this.getClass().getName() + ": channel: " + channel);
			System.out.println(this.getClass().getName() + "data: (" + new String(acceptData) + ")");
		}
		
		
		public void channelMessageIncoming(SSIPChannel channel)
		{
			System.out.println(this.getClass().getName() + ": channelMessageIncoming ...");
			System.out.println(this.getClass().getName() + ": channel: " + channel);
			// The received bytes are sent back as they are, so a message "hi" is answered with
			// "hi"; new String uses the platform default charset only for logging.
			byte data[] = channel.recv();
			System.out.println(this.getClass().getName() + ": data: (" + new String(data) + ")");
			channel.send(data);
		}
		 

		public void channelClosed(SSIPChannel channel, String reason)
		{
			// Closing only logs, since the handler keeps no per-channel state.
			System.out.println(this.getClass().getName() + ": channelClosed ... ");
			System.out.println(this.getClass().getName() + ": channel: " + channel);
			System.out.println(this.getClass().getName() + ": reason: " + reason);
		}
	}
}
