/*
 * Moves SSIPChannelListener events off the caller's thread onto one dedicated thread per adapter,
 * which hands them to the wrapped listener in the order they arrived. Each event method queues a
 * callback under the adapter's monitor and notifies; run waits on that monitor and takes one
 * callback at a time. The thread starts in the constructor and stops once it has delivered
 * channelClosed.
 */
package com.lannovan.net;

import java.util.LinkedList;

public class SSIPChannelThreadAdapter extends Thread implements SSIPChannelListener {
	
	private SSIPChannelListener listener;
	private LinkedList callbacks = new LinkedList();
	private static int noInstances = 0;
	private int instanceNo; 
	private boolean closed = false;
	
	public SSIPChannelThreadAdapter(SSIPChannelListener listener) {
		// The counter only numbers the thread names, e.g. the third adapter's thread is
		// "SSIPChannelThreadAdapter - 3".
		instanceNo = ++noInstances;
		setName("SSIPChannelThreadAdapter - " + instanceNo);
		this.listener = listener;
		start();
	}
	
	private interface Callback {
		public void callback();
	}
	
	public void run() {
		while (!closed) {
			Callback callback = null;
			
			synchronized (this) {
				while (!closed && callbacks.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException ie) {}
				}
				
				// If a callback is available, then remove it from the queue,
				// and do it. Closed flag will have been set by call that closes
				// channel.
				if (!callbacks.isEmpty()) 
					callback = (Callback) callbacks.removeLast();
			}
			
			try {
				if (callback != null) callback.callback();
			} catch (Throwable t) {
				// A listener that throws only gets its stack trace printed; the thread keeps
				// delivering later events.
				t.printStackTrace();
			}
		}
	}
	
	public synchronized void channelAccepted(final SSIPChannel channel, final byte acceptData[]) {
		// Added at the front while run removes from the back, so callbacks run first-in first-out.
		callbacks.addFirst(new Callback() {
			public void callback() {
				listener.channelAccepted(channel, acceptData);
			}
		});
		notifyAll();
	}
	
	public synchronized void channelMessageIncoming(final SSIPChannel channel) {
		callbacks.addFirst(new Callback() {
			public void callback() {
				listener.channelMessageIncoming(channel);
			}
		});
		notifyAll();
	}
	
	public synchronized void channelClosed(final SSIPChannel channel, final String reason) {
		callbacks.addFirst(new Callback() {
			public void callback() {
				listener.channelClosed(channel, reason);
				// Set on the adapter thread after the listener returns, so run then exits and any
				// callbacks still queued behind the close are never delivered.
				closed = true;
			}
		});
		notifyAll();
	}
	
}
