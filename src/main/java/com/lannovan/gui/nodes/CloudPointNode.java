package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * This is the client side mirror of a cloud point node.
 *
 */
public class CloudPointNode extends CloudPointNodeBase
{
	/**
	 * data must hold at least four newline-separated lines: layer name, x, y and z, for example
	 * "pts\n1.5\n-2.0\n310.25". Fewer lines throw ArrayIndexOutOfBoundsException.
	 */
	public CloudPointNode(String data) {
		String[] values = data.split("\n");
		this._layerName = values[0];
		this._x = NodeManager.toDouble(values[1]);
		this._y = NodeManager.toDouble(values[2]);
		this._z = NodeManager.toDouble(values[3]);
	}
	/**
	 * Returns the text fetched from NodeManager, not the _x parsed in the constructor. It waits at
	 * most 500 ms, and an interruption, failure or timeout gives "".
	 */
	public String getX() {
		String result = "";
		try {

			// 29 sits where CloudNode passes CloudNodeBase.INTERFACE_ID (19). Every getter in this
			// class passes it.
			String val = NodeManager.getInstance()
					.getPropertyValue("x", 29, getData())
					.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getY() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("y", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getZ() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("z", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getCloudName() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("cloudName", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	/**
	 * Ten getters share this pattern, so reading all of them can block for up to 10 × 500 ms = 5 s
	 * if every fetch times out.
	 */
	public String getRedValue() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("redValue", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getGreenValue() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("greenValue", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getBlueValue() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("blueValue", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getIntensity() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("intensity", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getDeviation() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("deviation", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;
		
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	public String getClassification() {
		String result = "";
		try {
				String val = NodeManager.getInstance()
						.getPropertyValue("classification", 29, getData())
						.get(500, TimeUnit.MILLISECONDS);
				result = val;

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}
		return result;
	}
	
}
