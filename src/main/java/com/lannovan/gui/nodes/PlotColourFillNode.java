/*
 * Concrete colour fill node that rebuilds its address from a newline-separated key. It forwards
 * pen style reads and writes to NodeManager and waits at most 500 ms for each reply.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotColourFillNode extends PlotColourFillNodeBase
{
	public PlotColourFillNode(String data)
	{
		// For "7\n2\n1" the split gives ["7","2","1"]. Fewer than three lines throws
		// ArrayIndexOutOfBoundsException.
		String[] values = data.split("\n");
		_hoopsKey = Long.parseLong(values[0]);
		_plot_num = NodeManager.toInteger(values[1]);
		_page_num = NodeManager.toInteger(values[2]);
	}

	public String getPenStyle()
	{
		String result = "";
			String val;
			// On an interruption, a failed future or a timeout, the empty default is returned, so
			// an empty pen style and a lost reply look alike.
			try {
				val = NodeManager.getInstance().getPropertyValue("penStyle", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = val;
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setPenStyle(String value)
	{
		String result = "";
			String val;
			try {
				val = NodeManager.getInstance().setPropertyValue("penStyle", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = val;
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}
	
}
