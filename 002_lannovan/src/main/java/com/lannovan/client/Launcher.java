package com.lannovan.client;

/**
 * Starts the client: Launcher product port [host [password]]; host defaults to localhost. The
 * ClientManager is built on the main thread, not the event thread, as its startup blocks.
 */
public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: Launcher product port [host [password]]");
			System.exit(2);
		}
		String host = args.length > 2 ? args[2] : "localhost";
		byte[] password = args.length > 3 ? args[3].getBytes() : new byte[] {};
		new ClientManager(args[0], "release", Integer.parseInt(args[1]), host, password, true, true, false);
	}
}
