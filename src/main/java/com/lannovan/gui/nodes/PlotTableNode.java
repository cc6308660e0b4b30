/*
 * Concrete table node whose properties live behind NodeManager. Each getter or setter sends an
 * asynchronous request naming the property, INTERFACE_ID and the node's getData text, then waits
 * up to 500 ms for the reply. Getters turn interruption, failure or timeout into a fixed default.
 * Setters turn the same failures into IllegalStateException through writeFailed. The constructor
 * parses the text that getData builds, so a node can be rebuilt from that string.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotTableNode extends PlotTableNodeBase
{
	/**
	 * data needs at least three newline-separated parts: a long group key, a plot number and a
	 * page number. Fewer parts throw ArrayIndexOutOfBoundsException, and a non-numeric key throws
	 * NumberFormatException. Extra parts are ignored. For example, "7\n2\n1" splits into three
	 * parts and Long.parseLong sets _groupKey to 7.
	 */
	public PlotTableNode(String data)
	{
		String theData[] = data.split("\n");
        _groupKey       = Long.parseLong(theData[0]);
        _plot_num       = NodeManager.toInteger(theData[1]);
        _page_num       = NodeManager.toInteger(theData[2]);
	}

	/**
	 * Blocks the calling thread for up to 500 ms. On interruption, execution failure or timeout it
	 * returns the empty string.
	 */
	public String getPenStyle()
	{
		String result = "";
        try
        {
            // The reply text is returned unchanged. Because getData is sent with every call, each
            // request names this specific node.
            String val = NodeManager.getInstance().getPropertyValue("penStyle", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	/**
	 * The reply is stored in result but never used; a failed or timed-out write throws
	 * IllegalStateException.
	 */
	public void setPenStyle(String value)
	{
		String result = "";
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("penStyle", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("penStyle", e);
        }
	}


	/**
	 * Falls back to "Courier New" if the request does not complete in time or fails.
	 */
	public String getFontName()
	{
		String result = "Courier New";
        try
        {
            String val = NodeManager.getInstance().getPropertyValue("fontName", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	/**
	 * The value is converted with NodeManager.toString before it is sent, which is the same
	 * conversion the numeric and boolean setters use.
	 */
	public void setFontName(String value)
	{
		String result = "Courier New";
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("fontName", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("fontName", e);
        }
	}


	public double getHeight()
	{
		double result = 0.0;
        try
        {
            String val = NodeManager.getInstance().getPropertyValue("height", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	public void setHeight(double value)
	{
		double result = 0.0;
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("height", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("height", e);
        }
	}


	/**
	 * Returns false on failure, so a false result cannot tell "not bold" apart from "no reply
	 * within 500 ms".
	 */
	public boolean getBold()
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().getPropertyValue("bold", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	/**
	 * Unlike the getters, a failed or timed-out write does not pass silently: it surfaces as
	 * IllegalStateException.
	 */
	public void setBold(boolean value)
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("bold", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("bold", e);
        }
	}


	public boolean getItalic()
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().getPropertyValue("italic", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	public void setItalic(boolean value)
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("italic", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("italic", e);
        }
	}


	public boolean getUnderline()
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().getPropertyValue("underline", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Ignore failures and keep the default result
        }
		return result;
	}


	public void setUnderline(boolean value)
	{
		boolean result = false;
        try
        {
            String val = NodeManager.getInstance().setPropertyValue("underline", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toBoolean(val);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            throw writeFailed("underline", e);
        }
	}


	/**
	 * Catching InterruptedException clears the thread's interrupt status, so it is set again here
	 * to let code further up still see the interruption. The exception is returned rather than
	 * thrown, so each call site writes throw writeFailed(...) and the compiler sees the catch
	 * block end. The original failure is kept as the cause.
	 */
	private static IllegalStateException writeFailed(String property, Exception e)
	{
		if (e instanceof InterruptedException)
			Thread.currentThread().interrupt();
		return new IllegalStateException("Could not write " + property, e);
	}


}
