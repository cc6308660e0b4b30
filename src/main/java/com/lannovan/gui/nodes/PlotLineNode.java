/*
 * Concrete line node that identifies one line by key, plot number and page number. It reads or
 * writes that line's pen style through NodeManager under interface id 11, waiting at most 500 ms
 * per call.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotLineNode extends PlotLineNodeBase {

	public PlotLineNode(String data) 
	{
		// Expects the three-line layout produced by getData: key, plot number, then page number.
		// With fewer lines, indexing values throws ArrayIndexOutOfBoundsException, and a
		// non-numeric key throws NumberFormatException.
		String[] values = data.split("\n");
		_hoopsKey = Long.parseLong(values[0]); 
		_plot_num = NodeManager.toInteger(values[1]); 
		_page_num = NodeManager.toInteger(values[2]); 
	}
	
	@Override
	public String getPenStyle() {
		String result = "";
		try {
			// Interruption, a failed request or a wait beyond 500 ms all leave result as the empty
			// string.
			String val = NodeManager.getInstance().getPropertyValue("penStyle", 11, getData()).get(500, TimeUnit.MILLISECONDS);			
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}
		return result;	     
	}
	
	@Override
    public void setPenStyle(String value) {
		String result = "";
		try {
			String val = NodeManager.getInstance().setPropertyValue("penStyle", 11, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);				
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
		}								
    }  
}
