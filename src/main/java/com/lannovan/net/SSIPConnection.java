/*
 * Runs one side of a multiplexed message protocol over an SSISocket: a protocol ident exchange,
 * then challenge/response authentication on channel 0, then numbered channels carrying framed
 * messages. The socket calls socketDataIncoming to parse buffered input and socketGetSendData to
 * block for the next bytes to send, and both steer by state, changed through setState. Outgoing
 * connection-level messages are queued in sendList, whose monitor also guards the channels table
 * and wakes the sender. Channels opened locally take IDs from nextID, odd on the client and even
 * on the server, so the two ends never choose the same ID.
 */
package com.lannovan.net;

import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class SSIPConnection implements SSISocketHandler {
	
	static boolean debug = false;
	
	/**
	 * The client sends this as soon as it connects; the server checks the exact text and only then
	 * sends its own copy back.
	 */
	final String identString = "SSIP Version 1.0\n\n";
	/**
	 * Each type is padded to 8 characters so it fills the 8-byte type field of the 16-byte header
	 * exactly and the channel ID starts at byte 12.
	 */
	static final String CHALLENGE_MESSAGE_TYPE = "CHALLENG";	
	static final String RESPONSE_MESSAGE_TYPE = "RESPONSE";
	
	static final String AUTH_OK_MESSAGE_TYPE = "AUTHOK  ";
	static final String AUTH_FAIL_MESSAGE_TYPE = "AUTHFAIL";
	static final String REQUEST_MESSAGE_TYPE = "REQUEST ";
	static final String ACCEPT_MESSAGE_TYPE = "ACCEPT  ";
	static final String CLOSE_MESSAGE_TYPE = "CLOSE   ";
	static final String DATA_MESSAGE_TYPE = "DATA    ";
	
	final int INITIAL_CONNECTION_TIMEOUT = 10000;
	
	public static final int WAITING_FOR_PROTOCOL_IDENT = 0;
	public static final int WAITING_FOR_AUTHENTICATION = 1;
	public static final int IN_SERVICE = 2;
	public static final int CLOSED = 3;
	
	boolean localAuthenticated = false;
	boolean remoteAuthenticated = false;
	Authenticator authenticator = null;
	byte challenge[];
	
	int state;
	boolean server;
	
	SSISocket socket;
	
	Hashtable channels = new Hashtable();
	SSIPChannelConnectHandler connectHandler = null;
	
	int nextID;
	
	/**
	 * Fully formatted frames waiting to go out; its monitor is also the lock for channels and the
	 * wait point of socketGetSendData.
	 */
	LinkedList sendList = new LinkedList();
	
	public SSIPConnection(String host, int port, SSIPChannelConnectHandler connectHandler,
		Authenticator authenticator) throws UnknownHostException, IOException {
		socket = new SSISocket(host, port);
		this.connectHandler = connectHandler;
		this.authenticator = authenticator;
		// The client speaks first by queuing its ident at once; the server only replies after
		// reading it.
		write(identString);
		setState(WAITING_FOR_PROTOCOL_IDENT);
		server = false;
		nextID = 1;
		socket.setHandler(this);
	}
	
	public SSIPConnection(String host, int port, SSIPChannelConnectHandler connectHandler)
		throws UnknownHostException, IOException {
		this(host, port, connectHandler, (Authenticator)null);
	}
	
	public SSIPConnection(String host, int port)
		throws UnknownHostException, IOException {
		this(host, port, (SSIPChannelConnectHandler)null);
	}
	
	public SSIPConnection(SSISocket socket, SSIPChannelConnectHandler handler, Authenticator authenticator) {
		this.socket = socket;
		connectHandler = handler;
		this.authenticator = authenticator;
		setState(WAITING_FOR_PROTOCOL_IDENT);
		server = true;
		// The server numbers its own channels 2, 4, 6 and so on, the client 1, 3, 5, while 0
		// carries authentication only.
		nextID = 2;
		socket.setHandler(this);
	}
	
	public SSIPConnection(SSISocket socket, SSIPChannelConnectHandler handler) {
		this(socket, handler, (Authenticator)null);
	}
	
	public SSIPConnection(SSISocket socket) {
		this(socket, (SSIPChannelConnectHandler)null);
	}
	
	public String getHostName() {
		return socket.getHostName();
	}
	
	/**
	 * Polls every 10 ms until the handshake ends, with no timeout of its own. An interrupt ends
	 * the polling early, and the result is then true unless the state is already CLOSED.
	 */
	public boolean waitForLiveConnection() {
		try {
			// caller must handle timeout.
			while (getState()==WAITING_FOR_PROTOCOL_IDENT ||
				getState()==WAITING_FOR_AUTHENTICATION)
				Thread.sleep(10);
		} catch (InterruptedException ie) {}
		if (getState()==CLOSED) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Blocks until there is something to send and returns null only once the state is CLOSED.
	 * Queued connection messages come first, one per call; only when that queue is empty and the
	 * state is IN_SERVICE does it poll every channel and join their pending frames into one array.
	 * Example: channel frames of 21 and 20 bytes give one 41-byte array, the second copied in at
	 * offset 21.
	 */
	public byte[] socketGetSendData(SSISocket socket) {
		byte[] data = null;
		
		synchronized (sendList) {
			while (state != CLOSED && data==null) {
				if (!sendList.isEmpty()) {
					data = (byte[])sendList.removeFirst();
				} else {
					if (state == IN_SERVICE) {
						Enumeration elements = channels.elements();
						while (elements.hasMoreElements()) {
							SSIPChannel channel = (SSIPChannel)elements.nextElement();
							byte[] channelData = channel.getSendData();
							
							if (channelData!=null) {
								int offset;
								if (data==null) {
									data = new byte[channelData.length];
									offset = 0;
								} else {
									byte[] oldData = data;
									offset = oldData.length;
									data = new byte[offset + channelData.length];
									System.arraycopy(oldData, 0, data, 0,
										offset);
								}
								System.arraycopy(channelData, 0, data, offset,
									channelData.length);
									
								if (debug) {
									// Decodes the header laid down by formatMessage: type at bytes
									// 4 to 11, big-endian channel ID at 12 to 15, body from 16.
									int channelID = 
										(channelData[12] & 0xff) << 24 |
										(channelData[13] & 0xff) << 16 |
										(channelData[14] & 0xff) << 8 |
										(channelData[15] & 0xff);
									
									String messageType = new String(channelData, 4, 8);
									String messageData = new String(channelData, 16,
										channelData.length - 16);
									
									diagnostic("Sending msg: " + messageType + " " + 
										channelID + " " + messageData);
								}
							} else {
								// A channel with nothing left to send that is marked for
								// destruction is removed from the table here, on the sending
								// thread.
								if (channel.isWaitingForDestroy()) destroyChannel(channel);
							}
						}
					}
				}
				
				// Nothing ready yet: sleep on sendList until write, canWrite or setState notifies,
				// then check everything again.
				if (data==null && state != CLOSED) {
					try {
						// The wait can be interrupted by any channel or connection
						// activity. When the wait returns it is not known which channel
						// has data. So it iterates round all the channels.
						sendList.wait();
					} catch (InterruptedException ie) {}
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Parses as many complete frames as the socket buffer holds and leaves a partial one for the
	 * next call. Any SSIPException raised while parsing closes the whole connection.
	 */
	public void socketDataIncoming(SSISocket socket) {
		byte[] response;
		byte[] remoteChallenge = null;
		
		try {
			// Until the full ident is buffered nothing is read, and the check repeats on the next
			// call.
			if (state == WAITING_FOR_PROTOCOL_IDENT &&
				socket.available() >= identString.length()) {
				
				String ident = socket.getString(0, identString.length());
				if (!ident.equals(identString)) {
					throw new SSIPProtocolException("Bad Protocol Ident");
				}
				
				socket.consume(identString.length());	
				
				if (server) write(identString);
				
				// Without an authenticator this side accepts the peer at once; with one it waits
				// for a valid RESPONSE to its challenge.
				if (authenticator != null) {
					challenge = authenticator.generateChallenge();
					sendChallenge(challenge);
					localAuthenticated = false;
				} else {
					sendAuthOK();
					localAuthenticated = true;
				}
				
				state = WAITING_FOR_AUTHENTICATION;
			}
			
			if (state != WAITING_FOR_PROTOCOL_IDENT && state != CLOSED) {
				// Each frame begins with a 4-byte big-endian length covering the whole frame,
				// header included.
				while (socket.available() >= 4) {
					int length = socket.getInt(0);
					
					if (length < 4)
						throw new SSIPProtocolException("bad message length");
					
					// The frame has not fully arrived; leave it buffered and stop.
					if (socket.available() < length) break;
					
					// Frames of 4 to 15 bytes lack a full header; they are reported as short and
					// skipped without closing.
					if (length >= 16) {
						String messageType = socket.getString(4, 8);
						int channelID = socket.getInt(12);
						int bodyOffset = 16;
						int bodyLength = length - bodyOffset;
						
						if (debug) {
							diagnostic("get msg " + channelID + " " + messageType +
								socket.getString(bodyOffset, bodyLength>80?80:bodyLength));
						}
						
						// Authentication has two halves: localAuthenticated once this side accepts
						// the peer, remoteAuthenticated once the peer sends AUTHOK;
						// checkAuthenticated moves to IN_SERVICE only when both are set.
						if (state == WAITING_FOR_AUTHENTICATION) {
							// Channel should always be zero when authenticating.
							if (channelID != 0)
								throw new SSIPProtocolException("bad authentication");
							
							if (messageType.equals(CHALLENGE_MESSAGE_TYPE)) {
								if (remoteAuthenticated)
									throw new SSIPProtocolException("unexpected challenge");
								
								// With no authenticator, a challenge is answered with an empty
								// response.
								if (authenticator == null) {
									response = new byte[0];
								} else {
									remoteChallenge = socket.getBytes(bodyOffset, bodyLength);
									response = authenticator.generateResponse(remoteChallenge);
								}
								
								sendResponse(response);
							} else {
								if (messageType.equals(RESPONSE_MESSAGE_TYPE)) {
									if (localAuthenticated || authenticator == null)
										throw new SSIPProtocolException("unexpected response");
									
									response = socket.getBytes(bodyOffset, bodyLength);
									
									// 0 sends AUTHOK, 1 sends a fresh challenge built from the old
									// one and the response, and 2 sends AUTHFAIL and aborts; any
									// other value sends nothing and keeps waiting.
									switch (authenticator.checkResponse(challenge, response)) {
										case 0: // accepted
											sendAuthOK();
											localAuthenticated = true;
											checkAuthenticated();
											break;
										case 1: // challenge again
											challenge = authenticator.generateChallenge(challenge,
												response);
											sendChallenge(challenge);
											break;
										case 2: // rejected
											sendAuthFail();
       										throw new SSIPAuthenticationException("local");
									}
								} else {
									if (messageType.equals(AUTH_OK_MESSAGE_TYPE)) {
										remoteAuthenticated = true;
										checkAuthenticated();
									} 
									else if (messageType.equals(AUTH_FAIL_MESSAGE_TYPE))
									{

										// The peer's AUTHFAIL body is shown to the user, and the
										// exception then closes the connection in the catch below.
										String msg = socket.getString(bodyOffset,bodyLength);
										JOptionPane.showMessageDialog(null,"Unable to connect to the Lannovan server, reason: " + msg + ".");
										
										throw new SSIPAuthenticationException("Authoration Failed: "+msg);										
									}else {
										throw new SSIPProtocolException(
											"Bad Authentication: Unrecognised Message Type");
									}
								}
							}  
						} else if (state == IN_SERVICE) {
							// ID 0 never matches a channel, so any non-REQUEST frame on it is
							// ignored.
							SSIPChannel channel = null;
							if (channelID != 0) channel = (SSIPChannel)channels.get(new Integer(
								channelID));
							
							// A REQUEST opens a channel under the ID the peer chose; with no
							// connect handler the channel is refused by closing it at once.
							if (messageType.equals(REQUEST_MESSAGE_TYPE)) {
								if (channel != null) {
									protocolError("incoming connection on established channel");
								} else {
									channel = createChannel(channelID);
									if (connectHandler == null) {
										channel.close("no connect handler");
									} else {
										connectHandler.channelConnect(channel,
											socket.getBytes(bodyOffset, bodyLength));
									}
								}
							} else {
								if (channel != null && !channel.isClosed()) {
									// After a local close only the peer's CLOSE matters: it
									// completes the close and drops the channel, and other frames
									// are ignored.
									if (channel.isWaitingForClose()) {
										if (messageType.equals(CLOSE_MESSAGE_TYPE)) {
											channel.close(socket.getString(bodyOffset,
												bodyLength));
											destroyChannel(channel);
										}
									} else if (messageType.equals(CLOSE_MESSAGE_TYPE)) {
										if (debug) diagnostic("Closing channel due to " + 
											socket.getString(bodyOffset, bodyLength));
										
										channel.remoteClose(socket.getString(bodyOffset,
											bodyLength));
									} else if (channel.isWaitingForAccept()) {
										if (messageType.equals(ACCEPT_MESSAGE_TYPE)) {
											channel.accepted(socket.getBytes(bodyOffset,
												bodyLength));
										} else {
											protocolError("waiting for ACCEPT");
										}
									} else if (messageType.equals(DATA_MESSAGE_TYPE) &&
										channel.isInService()) {
										channel.received(socket.getBytes(bodyOffset,
											bodyLength));
									} else {
										String msg = " - " + channelID + " " + messageType +
											socket.getString(bodyOffset, bodyLength);
										protocolError("expecting MESSAGE" + msg);
									}
								}
							}
						}
					} else {
						protocolError("short message");
					}
					
					// Consumed even after an ignored frame or protocol warning, so parsing always
					// moves on to the next frame.
					socket.consume(length);
				}
			}
		} catch (SSIPException pe) {
			pe.printStackTrace();
			close("protocol error");
		}
	}
	
	private void protocolError(String msg) {
		Messager.warning("SSIP Protocol Error - " + msg);
	}
	
	public void socketClosed(SSISocket socket, String reason) {
		socket=null;	
		// Passes the socket's reason on to close, which ends every channel with it.
		close("Socket " + reason);
	}
	
	/**
	 * The socket is closed and the state set to CLOSED first, which wakes the sender so it returns
	 * null. Each channel is then closed with the same reason and removed, under the sendList lock
	 * shared with createChannel and destroyChannel.
	 */
	public void close(String reason) {
		if (socket != null) socket.close(reason);
		
		setState(CLOSED);
		
		synchronized (sendList) {
			Enumeration elements = channels.elements();
			
			while (elements.hasMoreElements()) {
				SSIPChannel channel = (SSIPChannel)elements.nextElement();
				channel.close(reason);
				destroyChannel(channel);
			}
		}
	}
	
	/**
	 * Create a new channel on this connection.
	 *
	 * The connectData is passed to the remote end where it will be passed
	 * to the SSIPChannelConnectHandler.channelConnect method. It is useful
	 * for indicating which type of service is required.
	 *
	 * @param connectData    The data to be sent with the connect request.
	 * @param listener       An SSIPChannelListener to handle channel events.
	 */
	public synchronized SSIPChannel connect(byte[] connectData, SSIPChannelListener listener) {
		// Returns null once the connection is closed; otherwise nextID moves on by 2 so this side
		// keeps its parity.
		SSIPChannel channel = null;
		
		if (state != CLOSED) {
			channel = createChannel(nextID, listener);
			nextID += 2;
			channel.request(connectData);
		}
		
		return channel;
	}
	
	/**
	 * Create a new channel on this connection.
	 *
	 * The serviceName is passed to the remote end where it will identify
	 * the type of service required.
	 *
	 * @param serviceName    The name of the service to be connected to.
	 * @param listener       An SSIPChannelListener to handle channel events.
	 */
	public synchronized SSIPChannel connect(String serviceName, SSIPChannelListener listener) {
		return connect(serviceName, null, listener);
	}
	
	/**
	 * Create a new channel on this connection.
	 *
	 * The serviceName is passed to the remote end where it will identify
	 * the type of service required. Extra data can be sent with the connect
	 * request passed in extraConnectData.
	 *
	 * @param serviceName       The name of the service to be connected to.
	 * @param extraConnectData  Additional connection parameters.
	 * @param listener          An SSIPChannelListener to handle channel events.
	 */
	public synchronized SSIPChannel connect(String serviceName, byte extraConnectData[],
		SSIPChannelListener listener) {
		SSIPChannel channel = null;
		
		if (state != CLOSED) {
			channel = createChannel(nextID, listener);
			nextID += 2;
			
			// With extra data the request body is the service name, a newline, then the data:
			// "SSIECHO" with 2 extra bytes gives 7 + 1 + 2 = 10 bytes, which
			// SSIPDefaultChannelConnectHandler splits at the first newline.
			byte connectData[] = Language.stringToBytes(serviceName);
			
			if (extraConnectData != null && extraConnectData.length != 0) {
				byte newConnectData[] = new byte[connectData.length + 1 +
					extraConnectData.length];
				System.arraycopy(connectData, 0, newConnectData, 0, connectData.length);
				newConnectData[connectData.length] = '\n';
				System.arraycopy(extraConnectData, 0, newConnectData, connectData.length + 1,
					extraConnectData.length);
				connectData = newConnectData;
			}
			
			channel.request(connectData);
		}
		
		return channel;
	}
	
	public boolean isServer() { return server; }
	
	public int getState() { return state; }
	
	public boolean isClosed() { return (state==CLOSED); }
	
	/**
	 * Entering IN_SERVICE or CLOSED wakes the sender, since channel data may now go out or the
	 * sender must stop.
	 */
	void setState(int newState) {
		state = newState;
		if (newState==IN_SERVICE || newState==CLOSED) {
			canWrite(null);
		}
	}
	
	void diagnostic(String msg) {
		Messager.debug(this, "Connection " + 
			(server?"Server":"Client") +
			": " + msg);
	}
	
	void checkAuthenticated() {
		if (localAuthenticated && remoteAuthenticated) {
			setState(IN_SERVICE);
		}
	}
	
	void sendResponse(byte response[]) { sendMessage(RESPONSE_MESSAGE_TYPE, 0, response); }
	
	void sendChallenge(byte challenge[]) { sendMessage(CHALLENGE_MESSAGE_TYPE, 0, challenge); }
	
	void sendAuthOK() { sendMessage(AUTH_OK_MESSAGE_TYPE, 0, null); }
	
	void sendAuthFail() { sendMessage(AUTH_FAIL_MESSAGE_TYPE, 0, null); }
	
	static byte[] formatMessage(String messageType, int channelID, byte body[]) {
		return formatMessage(messageType, channelID, body, 0, body != null ? body.length : 0);
	}
	
	/**
	 * Frame layout: 4-byte big-endian total length, type, 4-byte big-endian channel ID, then len
	 * body bytes taken from off. Example: DATA on channel 3 with a 5-byte body has length 21, so
	 * it starts 0,0,0,21, then the type, then 0,0,0,3.
	 */
	static byte[] formatMessage(String messageType, int channelID, byte body[],
		int off, int len) {
		int length = 16 + (body != null ? len : 0);
		byte message[] = new byte[length];
		int pos = 0;
		
		message[pos++] = (byte)((length >> 24) & 0xff);
		message[pos++] = (byte)((length >> 16) & 0xff);
		message[pos++] = (byte)((length >> 8) & 0xff);
		message[pos++] = (byte)(length & 0xff);
		
		// the message type is written as at most 8 bytes.
		byte typeBytes[] = Language.stringToBytes(messageType);
		// A longer type is cut to 8 bytes; bytes not written stay zero from the array's creation.
		int typeLen = java.lang.Math.min(typeBytes.length, 8);
		System.arraycopy(typeBytes, 0, message, pos, typeLen);
		pos += typeLen;
		
		message[pos++] = (byte)((channelID >> 24) & 0xff);
		message[pos++] = (byte)((channelID >> 16) & 0xff);
		message[pos++] = (byte)((channelID >> 8) & 0xff);
		message[pos++] = (byte)(channelID & 0xff);
		
		if (body != null) System.arraycopy(body, off, message, pos, len);
		return message;
	}
	
	void sendMessage(String messageType, int channelID, byte body[]) {
		write(formatMessage(messageType, channelID, body));
	}
	
	SSIPChannel createChannel(int channelID, SSIPChannelListener listener) {
		SSIPChannel channel = new SSIPChannel(channelID, this, listener);
		
		// The table is read by the sending thread, so it changes only under the sendList lock.
		synchronized (sendList) {
			channels.put(new Integer(channelID), channel);
		}
		
		return channel;
	}
	
	SSIPChannel createChannel(int channelID) {
		return createChannel(channelID, (SSIPChannelListener)null);
	}
	
	void destroyChannel(SSIPChannel channel) {
		synchronized (sendList) {
			channels.remove(new Integer(channel.channelID));
		}
	}
	
	void write(byte data[]) {
		synchronized (sendList) {
			// Queued behind earlier connection messages, then the sender is woken.
			sendList.addLast(data);
			canWrite(null);
		}
	}
	
	void write(String data) {
		write(Language.stringToBytes(data));
	}
	
	/**
	 * The channel argument is not used; every call wakes all waiters on sendList.
	 */
	void canWrite(SSIPChannel channel) {
		synchronized (sendList) {
			sendList.notifyAll();
		}
	}
}
