/*
 * Opens a channel to a service with a request and exposes it as an input stream and a buffered
 * output stream. Reading takes each received message in turn and copies from it. When recv yields
 * null, the reader waits on this object until the channel is accepted or closed. It then ends the
 * stream if accepted, or fails with the close reason. Writing sends straight on the channel, and
 * closing either stream closes the channel with "EOF".
 */
package com.lannovan.net;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte stream to or from a server service over a channel of its own: each DATA message carries
 * the next bytes, and closing the channel ends the stream. A refused request makes reading fail
 * with the server's reason.
 */
public class ServerStreamChannel implements SSIPChannelListener
{
	private SSIPChannel channel;
	private boolean accepted = false;
	private String closeReason = null;

	public ServerStreamChannel(SSIPConnection connection, String service, byte[] request)
	{
		channel = connection.connect(service, request, this);
	}

	public synchronized void channelAccepted(SSIPChannel chan, byte[] acceptData)
	{
		accepted = true;
	}

	public void channelMessageIncoming(SSIPChannel chan)
	{
	}

	public synchronized void channelClosed(SSIPChannel chan, String message)
	{
		closeReason = message;
		notifyAll();
	}

	public InputStream getInputStream()
	{
		return new InputStream()
		{
			byte[] current = new byte[0];
			int pos = 0;

			public int read() throws IOException
			{
				byte[] b = new byte[1];
				// Masking gives the unsigned value, so byte -1 reads as 255 rather than being
				// mistaken for end of stream.
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			public int read(byte[] b, int off, int len) throws IOException
			{
				if (len == 0)
					return 0;
				// An empty message leaves pos equal to its length, so the loop asks recv again
				// instead of returning 0.
				while (current != null && pos == current.length)
				{
					current = channel == null ? null : channel.recv();
					pos = 0;
				}
				if (current == null)
				{
					synchronized (ServerStreamChannel.this)
					{
						// the channel wakes the reader before it reports the close
						while (!accepted && closeReason == null && channel != null)
							try
							{
								// channelClosed's notifyAll ends this wait, and the monitor makes
								// the flag and reason checks consistent with it.
								ServerStreamChannel.this.wait();
							}
							catch (InterruptedException e)
							{
								throw new java.io.InterruptedIOException();
							}
						// Only a channel closed or ended without acceptance counts as refused; an
						// accepted one just reaches end of stream.
						if (!accepted)
							throw new IOException(closeReason != null ? closeReason : "no connection");
					}
					return -1;
				}
				int n = Math.min(len, current.length - pos);
				System.arraycopy(current, pos, b, off, n);
				pos += n;
				return n;
			}

			public void close()
			{
				if (channel != null)
					channel.close("EOF");
			}
		};
	}

	public OutputStream getOutputStream()
	{
		// Small writes gather in an 8192-byte buffer; data reaches the channel only on flush,
		// close or a full buffer.
		return new BufferedOutputStream(new OutputStream()
		{
			public void write(int b) throws IOException
			{
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException
			{
				if (channel == null || channel.isClosed() || channel.isWaitingForClose())
					throw new IOException(closeReason != null ? closeReason : "channel closed");
				channel.send(b, off, len);
			}

			public void close() throws IOException
			{
				if (channel != null)
					channel.close("EOF");
			}
		}, 8192);
	}
}
