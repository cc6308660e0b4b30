/*
 * Test client that connects to localhost port 1235, opens a channel to the SSIECHO service and
 * sends six short messages. After a two-second pause it closes the channel, waits two more seconds
 * in main, then closes the connection. Its listener methods only log accepts, incoming messages
 * and the close reason.
 */
package com.lannovan.net;

import com.lannovan.gui.Messager;

import java.io.IOException;
import java.net.UnknownHostException;

class SSIPEchoClient implements SSIPChannelListener {
	
	public static void main(String[] args) {
		try {
			SSIPConnection connection = new SSIPConnection("localhost", 1235);
			process(connection);
			try {Thread.sleep(2000);} catch(InterruptedException ioe){ioe.printStackTrace();}
			connection.close("Exiting");
		} catch(UnknownHostException uhe){
			uhe.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public static void process(SSIPConnection connection) {
		SSIPChannel echoChannel = connection.connect("SSIECHO", new SSIPEchoClient());
		
		echoChannel.send("hello".getBytes());
		echoChannel.send("there".getBytes());
		echoChannel.send("you".getBytes());
		echoChannel.send("great".getBytes());
		echoChannel.send("big".getBytes());
		echoChannel.send("sod".getBytes());
		
		try {Thread.sleep(2000);} catch(InterruptedException ioe){ioe.printStackTrace();}
		
		echoChannel.close(" and goodbye");
	}
	
	public void channelAccepted(SSIPChannel channel, byte acceptData[]) {
		Messager.debug(this, "Accepted with data \"" + new String(acceptData) + "\".");
	}
	
	public void channelMessageIncoming(SSIPChannel channel) {
		// Each notification takes one message with recv and logs it as text.
		byte data[] = channel.recv();
		Messager.debug(this, "Incoming message \"" + new String(data) + "\".");
	}
	
	public void channelClosed(SSIPChannel channel, String reason) {
		Messager.debug(this, "Closed due to \"" + reason + "\".");
	}
}
