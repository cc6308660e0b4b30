/*
 * Callback that receives a newly connected channel and its accept data.
 */
package com.lannovan.net;

public interface SSIPChannelConnectHandler
{
    public void channelConnect(SSIPChannel channel, byte[] acceptData);
}
