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
			// Exit 2 is for bad usage and 1 for a failed start.
			System.exit(2);
		}
		String host = args.length > 2 ? args[2] : "localhost";
		// Bytes are in the platform default charset. With no password this is an empty array.
		byte[] password = args.length > 3 ? args[3].getBytes() : new byte[] {};
		// the client sends both standard streams to its message log: a failed start is told on the first one
		java.io.PrintStream err = System.err;
		try
		{
			// A port that is not a number also throws here and ends as a failed start.
			new ClientManager(args[0], "release", Integer.parseInt(args[1]), host, password, true, true, false);
		}
		catch (Exception e)
		{
			err.println("the client did not start: " + e);
			System.exit(1);
		}
	}
}
