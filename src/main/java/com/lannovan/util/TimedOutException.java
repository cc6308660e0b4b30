package com.lannovan.util;

/**
 * Exception thrown when a call to the server times out.
 */
public class TimedOutException extends Exception
{
	/**
	 * Construct with default message.
	 */
	public TimedOutException()
	{
		// The no-argument form uses an empty message rather than null.
		this("");
	}

	/**
	 * Construct with given message.
	 */
	public TimedOutException(String msg)
	{
		super(msg);
	}
}
