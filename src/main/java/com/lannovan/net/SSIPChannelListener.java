/*
 * Callbacks for a channel being accepted, a message arriving, and the channel closing.
 */
package com.lannovan.net;

public interface SSIPChannelListener 
{
    public void channelAccepted(SSIPChannel chan, byte[] acceptData);
    public void channelMessageIncoming(SSIPChannel chan);
    public void channelClosed(SSIPChannel chan, String message);
}
