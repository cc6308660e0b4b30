/*
 * Routes incoming channel requests by service name: the name is the request data up to the first
 * newline, or all of it when there is none, and the whole data goes to the handler registered
 * under that name. A name with no handler closes the channel with a reason.
 */
package com.lannovan.net;

import com.lannovan.mlt.Language;

import java.util.Hashtable;

public class SSIPDefaultChannelConnectHandler
	implements SSIPChannelConnectHandler {
	
	Hashtable handlers = new Hashtable();
	
	public void register(String serviceName, SSIPChannelConnectHandler handler) {
		// Registering the same name again replaces the earlier handler.
		handlers.put(serviceName, handler);
	}
	
	public void channelConnect(SSIPChannel channel, byte connectData[]) {
		int serviceLength = 0;
		while (serviceLength < connectData.length &&
			connectData[serviceLength]!='\n') serviceLength++;
		
		String serviceName = Language.bytesToString(connectData, 0, serviceLength);
		
		SSIPChannelConnectHandler handler = (SSIPChannelConnectHandler)
			handlers.get(serviceName);
		if (handler == null) {
			channel.close("Unknown Service: " + serviceName);
		} else {
			handler.channelConnect(channel, connectData);
		}
	}
}
