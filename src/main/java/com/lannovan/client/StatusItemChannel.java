package com.lannovan.client;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

@SuppressWarnings("serial")
public class StatusItemChannel extends StatusItemDispatcher2 implements SSIPChannelListener {

	public StatusItemChannel(SSIPConnection conn) {
		super();
		// Registers this object as the listener for the "StatusItem" channel, so incoming messages
		// arrive through channelMessageIncoming. With no connection (product DUMMY) only local
		// updates reach the items, and the licence state is unknown, which counts as unlicensed.
		if (conn != null)
			conn.connect("StatusItem", null/* metadata */, this);
		else
			updateStatus("licensed", "false");
	}

	public void channelAccepted(SSIPChannel channel, byte[] metadata)
	{ }

	public synchronized void channelMessageIncoming(SSIPChannel channel)
	{
		byte[] msg = channel.recv();

		// Search for the equals-sign
		int i;
		// The empty-bodied loop leaves i at the first '=' or at msg.length when there is none;
		// only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
		for(i = 0; i < msg.length && msg[i] != (byte)'='; ++i);

		String key = Language.bytesToString(msg, 0, i);
		if(i < msg.length)
		{
			// The value starts right after the equals-sign
			String value = Language.bytesToString(msg, i + 1, msg.length - (i + 1));
			updateStatus(key, value);
		}
		else // No equals sign
		{
			// A message with no '=' clears the key, whereas "key=" sets it to an empty string.
			clearStatus(key);
		}
	}

	public synchronized void channelClosed(SSIPChannel channel, String reason)
	{ }
}
