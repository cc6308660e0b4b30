package com.lannovan.net;

/**
 * Receives the events of an SSISocket: incoming bytes, requests for bytes to send, and the close.
 */
public interface SSISocketHandler
{
	/** Blocks until there is something to send; null when nothing more will be sent. */
	public byte[] socketGetSendData(SSISocket socket);

	/** New bytes are in the socket's buffer; the handler consumes what it has used. */
	public void socketDataIncoming(SSISocket socket);

	/**
	 * Told once the socket has closed, with the reason for it.
	 */
	public void socketClosed(SSISocket socket, String reason);
}
