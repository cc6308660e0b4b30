/*
 * Connects SSIP channel callbacks to ExecServerListener. The accept data is decoded to a string
 * and passed to success, a channel close passes its reason to failure, and incoming messages are
 * ignored.
 */
package com.lannovan.client;

import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;

/**
 * Receives the result of a server function over an SSIP channel.
 */
class ExecServerChannelListener extends ExecServerListener implements SSIPChannelListener
{
    public void channelAccepted(SSIPChannel channel, byte[] acceptData)
    {
        success(Language.bytesToString(acceptData));
    }
    
    public void channelMessageIncoming(SSIPChannel channel)
    {
    }
    
    public void channelClosed(SSIPChannel channel, String reason)
    {
        failure(reason);
    }

}
