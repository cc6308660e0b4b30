package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotImageNode extends PlotImageNodeBase
{
	public PlotImageNode(String data)
	{
		// Fields are read by position: line one is the key, line two the plot number, line three
		// the page number. Fewer than three lines throws ArrayIndexOutOfBoundsException.
		String[] values = data.split("\n");
		_hoopsKey = Long.parseLong(values[0]);
		_plot_num = NodeManager.toInteger(values[1]);
		_page_num = NodeManager.toInteger(values[2]);
	}

	public double getXOffset()
	{
		// 0.0 is also what an interrupted, failed or timed-out request yields, so a real zero
		// offset and a lost reply look alike.
		double result = 0.0;
			String val;
			try {
				// The future's get blocks the calling thread for up to 500 ms, so reading all five
				// values in turn can wait up to 5 × 500 = 2500 ms.
				val = NodeManager.getInstance().getPropertyValue("xOffset", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setXOffset(double value)
	{
		double result = 0.0;
			String val;
			try {
				// The method returns void, and a failed or late reply ends in the empty catch, so
				// the caller gets no signal of either outcome; read the value back if it matters.
				val = NodeManager.getInstance().setPropertyValue("xOffset", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}

	public double getYOffset()
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().getPropertyValue("yOffset", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setYOffset(double value)
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().setPropertyValue("yOffset", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}

	public double getWidth()
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().getPropertyValue("width", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setWidth(double value)
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().setPropertyValue("width", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}

	public double getHeight()
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().getPropertyValue("height", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setHeight(double value)
	{
		double result = 0.0;
			String val;
			try {
				val = NodeManager.getInstance().setPropertyValue("height", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toDouble(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}

	public boolean getAspectRatio()
	{
		// false is the default on failure as well as a real false, so aspect ratio shows as off
		// when no reply arrives.
		boolean result = false;
			String val;
			try {
				val = NodeManager.getInstance().getPropertyValue("aspectRatio", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toBoolean(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
			
		
		return result;
	}	

	public void setAspectRatio(boolean value)
	{
		boolean result = false;
			String val;
			try {
				val = NodeManager.getInstance().setPropertyValue("aspectRatio", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
				result = NodeManager.toBoolean(val);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				
			}
		
	}
}
