package com.lannovan.client;

import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import javax.swing.SwingUtilities;

/**
 * This class is used to test for client/server synchronization.
 */
public class ClientServerSync implements SSIPChannelListener
{
	private static final String	CHANNEL_ID = "CLIENTSYNC";
	private SSIPChannel	channel = null;
	
	public ClientServerSync(SSIPConnection connection)
	{
		channel = connection.connect(CHANNEL_ID, this /* obs */);
	}

	// SSIPChannelListener realizations
	public void channelAccepted(
		SSIPChannel	chan, 
		byte[]		acceptData
	)
    {
		// not of importance
	}
	
	public void 	channelMessageIncoming(SSIPChannel chan)
	{
		// The channel passed in replaces the stored one, so replies go to the channel that last
		// sent.
		channel = chan;
		if (channel != null)
		{
		    byte[] data = channel.recv();

			// Only messages starting with the four bytes SYNC are echoed back; all others are read
			// and dropped.
			if (data.length >= 4 && data[0] == 'S' && data[1] == 'Y' && 
			    data[2] == 'N' && data[3] == 'C')
			{
			    // echo the message back from the event dispatch thread
			    SwingUtilities.invokeLater(new Responder(System.currentTimeMillis(), data));
			}
		}
    }
	
	public void 	channelClosed(
			SSIPChannel	 chan,
			String		 reason
	)
	{
		// keep track of the fact that the server channel is gone
		channel = null;
	}
	
	/**
	 * timeStart is recorded but never read here.
	 */
	class Responder implements Runnable
	{
	    // data members
	    private long timeStart = 0;
	    private byte[] data;
	    
		public Responder(long start, byte[] payload)
		{
		    timeStart = start;
		    data = payload;
		}
		
		public void run()
		{
		    // Throws NullPointerException if the channel closed before this ran.
		    ClientServerSync.this.channel.send(data);
		}

	}
}
