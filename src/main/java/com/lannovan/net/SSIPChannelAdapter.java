/*
 * Empty implementation of every SSIPChannelListener callback, so subclasses override only the
 * events they handle.
 */
package com.lannovan.net;

public class SSIPChannelAdapter implements SSIPChannelListener
{    
    @Override
    public void channelAccepted(SSIPChannel chan, byte[] acceptData)
    {
    }
    @Override
    public void channelMessageIncoming(SSIPChannel chan)
    {
    }
    @Override
    public void channelClosed(SSIPChannel chan, String message)
    {
    }
}
