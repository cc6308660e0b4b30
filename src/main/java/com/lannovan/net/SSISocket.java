package com.lannovan.net;

import com.lannovan.mlt.Language;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP socket with a reader and a writer thread that serve an SSISocketHandler. Incoming bytes
 * collect in a buffer that the handler reads by offset and consumes.
 */
public class SSISocket
{
	private Socket socket;
	private SSISocketHandler handler;
	/**
	 * Unconsumed bytes are buffer[start, end). start == end means the buffer is empty.
	 */
	private byte[] buffer = new byte[8192];
	private int start = 0;
	private int end = 0;
	private boolean closed = false;

	public SSISocket(String host, int port) throws IOException
	{
		this(new Socket(host, port));
	}

	public SSISocket(Socket socket)
	{
		this.socket = socket;
	}

	/** Sets the handler and starts the reader and writer threads. */
	public void setHandler(SSISocketHandler handler)
	{
		this.handler = handler;
		// Each call starts another reader and writer pair, so a socket takes a handler only once.
		Thread reader = new Thread("SSISocket reader")
		{
			public void run()
			{
				read();
			}
		};
		Thread writer = new Thread("SSISocket writer")
		{
			public void run()
			{
				write();
			}
		};
		// Daemon threads do not keep the JVM alive.
		reader.setDaemon(true);
		writer.setDaemon(true);
		reader.start();
		writer.start();
	}

	private void read()
	{
		try
		{
			InputStream in = socket.getInputStream();
			byte[] data = new byte[8192];
			int n;
			// read returns -1 at end of stream. Each chunk is appended before the handler is told,
			// so it sees every byte received so far.
			while ((n = in.read(data)) >= 0)
			{
				append(data, n);
				// The handler runs on the reader thread, and reading waits until it returns.
				handler.socketDataIncoming(this);
			}
			closed("socket closed");
		}
		catch (IOException e)
		{
			closed("socket closed: " + e.getMessage());
		}
	}

	private void write()
	{
		try
		{
			OutputStream out = socket.getOutputStream();
			byte[] data;
			// socketGetSendData may block until there is data. Null ends the writer without
			// closing the socket.
			while (!isClosed() && (data = handler.socketGetSendData(this)) != null)
			{
				out.write(data);
				out.flush();
			}
		}
		catch (IOException e)
		{
			closed("socket write failed: " + e.getMessage());
		}
	}

	private synchronized void append(byte[] data, int n)
	{
		// Example: with an 8192-byte buffer, start 6000, end 8000 and n 1000, the 2000 unread
		// bytes plus 1000 fit. They slide to the front, making end 2000, then 3000 after the
		// append. If they did not fit, the buffer would at least double.
		if (end + n > buffer.length)
		{
			byte[] b = buffer;
			if (end - start + n > buffer.length)
				b = new byte[Math.max(buffer.length * 2, end - start + n)];
			// arraycopy handles overlapping ranges within one array, so the slide to the front
			// works in place.
			System.arraycopy(buffer, start, b, 0, end - start);
			buffer = b;
			end -= start;
			start = 0;
		}
		System.arraycopy(data, 0, buffer, end, n);
		end += n;
	}

	/** The number of buffered bytes not yet consumed. */
	public synchronized int available()
	{
		return end - start;
	}

	/** The big-endian int at the given offset into the unconsumed bytes. */
	public synchronized int getInt(int offset)
	{
		// offset + 4 must not exceed available(); reads past end are not checked.
		int p = start + offset;
		return (buffer[p] & 0xff) << 24 | (buffer[p + 1] & 0xff) << 16 | (buffer[p + 2] & 0xff) << 8 | (buffer[p + 3] & 0xff);
	}

	public synchronized String getString(int offset, int length)
	{
		return Language.bytesToString(buffer, start + offset, length);
	}

	public synchronized byte[] getBytes(int offset, int length)
	{
		byte[] b = new byte[length];
		System.arraycopy(buffer, start + offset, b, 0, length);
		return b;
	}

	/**
	 * length must not exceed available(). Going back to 0 when empty lets later appends start at
	 * the front instead of sliding or growing.
	 */
	public synchronized void consume(int length)
	{
		start += length;
		if (start == end)
			start = end = 0;
	}

	public String getHostName()
	{
		return socket.getInetAddress().getHostName();
	}

	public synchronized boolean isClosed()
	{
		return closed;
	}

	/** Closes the socket; later calls do nothing. */
	public void close(String reason)
	{
		shut();
	}

	private boolean shut()
	{
		// The flag flips under the lock, so only the first caller goes on to close the socket and
		// gets true.
		synchronized (this)
		{
			if (closed)
				return false;
			closed = true;
		}
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
		}
		return true;
	}

	/** The socket ended by itself: close it and tell the handler. */
	private void closed(String reason)
	{
		// The handler hears of the end only if this call shut the socket, so an end after
		// close(reason) is never reported.
		if (shut())
			handler.socketClosed(this, reason);
	}
}
