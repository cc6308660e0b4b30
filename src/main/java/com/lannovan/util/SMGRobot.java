package com.lannovan.util;

/**
 * The helper program named by the system property "smgrobot" (a command line), started alongside
 * the client by init and stopped by shutdown. getInstance is null while no robot runs.
 */
public class SMGRobot
{
	private static SMGRobot instance = null;
	private final Process process;

	private SMGRobot(Process process)
	{
		this.process = process;
	}

	public static synchronized void init()
	{
		String command = System.getProperty("smgrobot");
		// Starts no second robot while one is held, and none for an empty property.
		if (instance != null || command == null || command.trim().isEmpty())
		{
			return;
		}
		try
		{
			// Split on whitespace, so quoting does not keep an argument together. The robot shares
			// this program's console.
			instance = new SMGRobot(new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start());
		}
		catch (java.io.IOException e)
		{
			System.err.println("SMGRobot: cannot start " + command + ": " + e.getMessage());
		}
	}

	public static synchronized SMGRobot getInstance()
	{
		// A robot that has ended on its own is dropped, so init can start another.
		if (instance != null && !instance.process.isAlive())
		{
			instance = null;
		}
		return instance;
	}

	/**
	 * Stops the robot; with wait, returns only once it has ended.
	 */
	public void shutdown(boolean wait)
	{
		// Without wait, the process may still be running when this returns.
		process.destroy();
		if (wait)
		{
			try
			{
				process.waitFor();
			}
			catch (InterruptedException e)
			{
				// Keeps the interrupt for the caller; the instance is cleared all the same.
				Thread.currentThread().interrupt();
			}
		}
		synchronized (SMGRobot.class)
		{
			if (instance == this)
			{
				instance = null;
			}
		}
	}
}
