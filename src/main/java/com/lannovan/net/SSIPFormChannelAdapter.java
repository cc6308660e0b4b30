/*
 * Base listener that sends strings on its channel after converting them to bytes, doing nothing
 * while channel is null. Subclasses must handle incoming messages; accept and close do nothing.
 */
package com.lannovan.net;

import com.lannovan.mlt.Language;

public abstract class SSIPFormChannelAdapter implements SSIPChannelListener {
	protected SSIPChannel channel = null;

	public synchronized void send(String sf) {
		if (channel != null) channel.send(Language.stringToBytes(sf));
	}

	public abstract void channelMessageIncoming(SSIPChannel channel);
	public void channelAccepted(SSIPChannel channel, byte acceptData[]) {}
	public void channelClosed(SSIPChannel channel, String reason) {}
}
