/*
 * Runs a client and a server SSIP connection over a loopback socket: the client authenticates with
 * MasterAuthenticator and the server checks it with SimplePasswordAuthenticator, both given the
 * same password. The server registers an ECHO service that accepts channels and sends every
 * message back. Callbacks from both sides arrive on other threads and are pushed into blocking
 * queues; the test polls them with 5-second timeouts to check their order, then checks that
 * channel and connection closes reach the other side.
 */
package com.lannovan.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SSIPConnectionTest {

	/** Client and server connections over loopback (password challenge), framed messages both ways, then the closes. */
	@Test
	void echoesMessagesAndCloses() throws Exception {
		// ArrayBlockingQueue.add throws when the queue is full, so more than 20 pending events per
		// side would fail the callback.
		BlockingQueue<String> serverEvents = new ArrayBlockingQueue<String>(20);
		BlockingQueue<String> clientEvents = new ArrayBlockingQueue<String>(20);
		SSIPDefaultChannelConnectHandler services = new SSIPDefaultChannelConnectHandler();
		// Accepts each ECHO channel with reply data "ok", records every incoming message and sends
		// it back unchanged.
		services.register("ECHO", (channel, data) -> channel.accept("ok".getBytes(), new SSIPChannelAdapter() {
			public void channelMessageIncoming(SSIPChannel c) {
				byte[] m = c.recv();
				serverEvents.add(new String(m));
				c.send(m);
			}

			public void channelClosed(SSIPChannel c, String reason) {
				serverEvents.add("closed:" + reason);
			}
		}));
		// Port 0 picks a free port; the listener accepts at most one pending connection, on
		// loopback only.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			SSIPConnection client = new SSIPConnection("localhost", listener.getLocalPort(), null,
					new MasterAuthenticator("pw".getBytes()));
			// accept() waits for the client built above to connect.
			SSIPConnection server = new SSIPConnection(new SSISocket(listener.accept()), services,
					new SimplePasswordAuthenticator("pw".getBytes()));
			assertTrue(client.waitForLiveConnection());
			SSIPChannel channel = client.connect("ECHO", new SSIPChannelAdapter() {
				public void channelAccepted(SSIPChannel c, byte[] data) {
					clientEvents.add("accepted:" + new String(data));
				}

				public void channelMessageIncoming(SSIPChannel c) {
					clientEvents.add(new String(c.recv()));
				}

				public void channelClosed(SSIPChannel c, String reason) {
					clientEvents.add("closed:" + reason);
				}
			});
			// A 100000-byte message checks that a large payload arrives whole in both directions,
			// not just a short one.
			byte[] big = new byte[100000];
			java.util.Arrays.fill(big, (byte) 'b');
			channel.send("hello".getBytes());
			channel.send(big);
			assertEquals("accepted:ok", clientEvents.poll(5, TimeUnit.SECONDS));
			assertEquals("hello", serverEvents.poll(5, TimeUnit.SECONDS));
			assertEquals(100000, serverEvents.poll(5, TimeUnit.SECONDS).length());
			assertEquals("hello", clientEvents.poll(5, TimeUnit.SECONDS));
			assertEquals(new String(big), clientEvents.poll(5, TimeUnit.SECONDS));
			channel.close("bye");
			assertEquals("closed:bye", serverEvents.poll(5, TimeUnit.SECONDS));
			assertTrue(clientEvents.poll(5, TimeUnit.SECONDS).startsWith("closed:"));
			// a channel without a listener: its close wakes a reader waiting in recv(), which gets null
			SSIPChannel quiet = client.connect("ECHO", null);
			// Starts as "none", so a null afterwards proves recv() really returned null.
			byte[][] read = { "none".getBytes() };
			Thread reader = new Thread(() -> read[0] = quiet.recv());
			reader.start();
			// Waits up to 500 × 10 ms = 5 seconds for the reader to block inside recv() before
			// closing.
			for (int i = 0; i < 500 && reader.getState() != Thread.State.WAITING; i++)
				Thread.sleep(10);
			quiet.close("bye");
			reader.join(5000);
			assertNull(read[0]);
			client.close("done");
			// The client's close must reach the server, which is polled for up to 5 seconds.
			for (int i = 0; i < 500 && !server.isClosed(); i++)
				Thread.sleep(10);
			assertTrue(server.isClosed());
		}
	}
}
