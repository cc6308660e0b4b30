package com.lannovan.util;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * Collection of functions for working with
 * stack traces.
 */
public class ThrowableTools 
{
	/**
	 * Returns the string version of the given
	 * throwable's stacktrace.  
	 *
	 * The string will be formated as a normally
	 * printed stack-trace.
	 * @param throwable Throwable to get the
	 * stacktrace for.
	 * @return String containing the stacktrace.
	 * @see Throwable#printStackTrace
	 */
	public static String getStackTraceString(Throwable throwable) 
	{
		CharArrayWriter caw = new CharArrayWriter();
		// The writer collects the output in memory, so closing it releases no external resource.
		PrintWriter pw = new PrintWriter(caw, true);
		throwable.printStackTrace(pw);
		pw.close();
		return caw.toString();
	}

	/**
	 * Create a string with this function
	 * on the stack trace based on the current
	 * execution stack trace. 
	 * This method throws and catches an exception
	 * so it can create an stack trace that begins
	 * with the current call to this method. It then
	 * returns a string representation of that
	 * stack trace.
	 */
	public static String createStackTraceString() 
	{
		String  trace = null;
		try 
		{
			// The exception is thrown only so that it carries the current call stack; its trace
			// starts at this method.
			throw new Exception();
		}
		catch (Exception e) 
		{
			trace = getStackTraceString(e);
		}
		return trace;
	}
}
