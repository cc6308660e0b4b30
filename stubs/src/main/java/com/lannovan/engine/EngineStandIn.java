/*
 * Stand-in for the native Lannovan engine (the server the client connects to, which this project does not have);
 * written from this project's client-side callers (com.lannovan.net, client, gui, util); not the vendor's code.
 * Listens on loopback and speaks SSIP: ident, authentication (OptionalPassword 1.0), then REQUEST/ACCEPT/DATA/CLOSE
 * per channel. The services are in EngineServices, the server functions in EngineFunctions.
 * Usage: EngineStandIn [port (0 = any free port)] [password] [resource folder]. Prints "PORT <n>" once listening.
 */
package com.lannovan.engine;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EngineStandIn
{
	static final Charset CS = Charset.defaultCharset();
	static final String IDENT = "SSIP Version 1.0\n\n";

	final ServerSocket server;
	final byte[] password;
	final EngineState state;

	public EngineStandIn(int port, String password, File folder) throws IOException
	{
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		this.password = password.getBytes(CS);
		state = new EngineState(folder);
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Serves each client on its own thread until the listening socket is closed. */
	public void serve()
	{
		while (!server.isClosed())
		{
			try
			{
				Socket s = server.accept();
				Thread t = new Thread(() -> new Connection(s).run(), "engine connection");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				if (!server.isClosed())
					log("accept failed: " + e);
			}
		}
	}

	public void close() throws IOException
	{
		server.close();
	}

	static void log(String s)
	{
		System.out.println("engine: " + s);
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String password = args.length > 1 ? args[1] : "";
		File folder = new File(args.length > 2 ? args[2] : "src/main/resources/engine");
		EngineStandIn engine = new EngineStandIn(port, password, folder);
		System.out.println("PORT " + engine.getPort());
		System.out.flush();
		engine.serve();
	}

	/** One open channel of a connection; ids are chosen by the client (odd). */
	class Channel
	{
		final int id;
		final Connection conn;
		String service;
		boolean closing, exiting;

		Channel(int id, Connection conn)
		{
			this.id = id;
			this.conn = conn;
		}

		void accept(String data)
		{
			conn.send("ACCEPT  ", id, data.getBytes(CS));
		}

		void send(String data)
		{
			send(data.getBytes(CS));
		}

		void send(byte[] data)
		{
			if (!closing)
				conn.send("DATA    ", id, data);
		}

		void close(String reason)
		{
			if (!closing)
			{
				closing = true;
				conn.send("CLOSE   ", id, reason.getBytes(CS));
			}
		}
	}

	/** One client connection: the reader loop and the framed writer. */
	class Connection implements Runnable
	{
		final Socket socket;
		OutputStream out;
		final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();
		final Map<String, Object> session = new HashMap<String, Object>();
		byte[] key;
		int authStage = 0; // 0 identify, 1 password, 2 accepted
		boolean remoteOK, ended;

		Connection(Socket socket)
		{
			this.socket = socket;
		}

		synchronized void send(String type, int channel, byte[] body)
		{
			if (ended)
				return;
			int len = 16 + (body == null ? 0 : body.length);
			byte[] m = new byte[len];
			m[0] = (byte) (len >> 24); m[1] = (byte) (len >> 16); m[2] = (byte) (len >> 8); m[3] = (byte) len;
			System.arraycopy(type.getBytes(CS), 0, m, 4, 8);
			m[12] = (byte) (channel >> 24); m[13] = (byte) (channel >> 16); m[14] = (byte) (channel >> 8); m[15] = (byte) channel;
			if (body != null)
				System.arraycopy(body, 0, m, 16, body.length);
			try
			{
				out.write(m);
				out.flush();
			}
			catch (IOException e)
			{
				log("write failed: " + e);
			}
		}

		/**
		 * Ends the connection as an engine that exits does, once the client has closed the channel that got EXIT: it sends
		 * nothing more; the client then closes its side.
		 */
		synchronized void end()
		{
			ended = true;
			try
			{
				socket.shutdownOutput();
			}
			catch (IOException e)
			{
				log("end failed: " + e);
			}
		}

		public void run()
		{
			try (Socket s = socket)
			{
				out = s.getOutputStream();
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] ident = new byte[IDENT.length()];
				in.readFully(ident);
				if (!IDENT.equals(new String(ident, CS)))
				{
					log("bad protocol ident");
					return;
				}
				synchronized (this)
				{
					out.write(IDENT.getBytes(CS));
				}
				send("CHALLENG", 0, "Identify Yourself".getBytes(CS));
				while (true)
				{
					int len = in.readInt();
					byte[] type = new byte[8];
					in.readFully(type);
					int id = in.readInt();
					byte[] body = new byte[len - 16];
					in.readFully(body);
					try
					{
						if (!message(new String(type, CS), id, body))
							return;
					}
					catch (RuntimeException e)
					{
						log("failed on " + new String(type, CS).trim() + " " + new String(body, CS) + ": " + e);
					}
				}
			}
			catch (IOException e)
			{
				log("connection ended (" + e.getClass().getSimpleName() + ")");
			}
		}

		/** Handles one message; false ends the connection. */
		boolean message(String type, int id, byte[] body)
		{
			if (authStage < 2 || !remoteOK)
				return authenticate(type, body);
			Channel c = channels.get(id);
			if (type.equals("REQUEST "))
			{
				c = new Channel(id, this);
				channels.put(id, c);
				state.services.open(c, body);
			}
			else if (c == null)
				log("message " + type.trim() + " for unknown channel " + id);
			else if (type.equals("CLOSE   "))
			{
				channels.remove(id);
				if (c.exiting)
					end();
				else if (!c.closing)
				{
					c.closing = true;
					send("CLOSE   ", id, body);
				}
			}
			else if (type.equals("DATA    "))
				state.services.data(c, body);
			return true;
		}

		boolean authenticate(String type, byte[] body)
		{
			if (type.equals("CHALLENG"))
				send("RESPONSE", 0, new byte[0]);
			else if (type.equals("AUTHOK  "))
				remoteOK = true;
			else if (type.equals("RESPONSE") && authStage == 0)
			{
				log("client " + new String(body, CS));
				key = new byte[16];
				new SecureRandom().nextBytes(key);
				byte[] head = "OptionalPassword 1.0\n".getBytes(CS);
				byte[] challenge = Arrays.copyOf(head, head.length + key.length);
				System.arraycopy(key, 0, challenge, head.length, key.length);
				send("CHALLENG", 0, challenge);
				authStage = 1;
			}
			else if (type.equals("RESPONSE") && authStage == 1)
			{
				if (!Arrays.equals(body, digest(key, password)))
				{
					log("authentication failed");
					send("AUTHFAIL", 0, "wrong password".getBytes(CS));
					return false;
				}
				send("AUTHOK  ", 0, null);
				authStage = 2;
			}
			else
			{
				log("unexpected " + type.trim() + " while authenticating");
				return false;
			}
			return true;
		}
	}

	static byte[] digest(byte[] key, byte[] password)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(key);
			md.update(password);
			return md.digest();
		}
		catch (Exception e)
		{
			return new byte[0];
		}
	}
}
