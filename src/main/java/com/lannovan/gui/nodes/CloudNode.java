package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * This is the client side mirror of a cloud node i.e. 3D point cloud.
 *
 */
public class CloudNode extends CloudNodeBase
{
	/**
	 * data is newline-separated, and only its first line, the layer name, is kept. An empty string
	 * still yields one element, while null throws NullPointerException.
	 */
	public CloudNode(String data) {
		String[] values = data.split("\n");
		this._layerName = values[0];
	}
	/**
	 * Blocks the caller for up to 500 ms waiting on NodeManager. An interruption, a failed fetch
	 * or a timeout all give "". A null result from the future is returned as null, and a
	 * non-String value throws an uncaught ClassCastException.
	 */
	public String getCloudName() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("cloudName", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	/**
	 * Same fetch pattern as getCloudName. A property sheet that reads all nine values one after
	 * another can stall for up to 9 × 500 ms = 4.5 s when every fetch times out.
	 */
	public String getNoOfPoints() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("noOfPoints", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getNoDisplayedPoints() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("noDisplayedPoints", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMinX() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("minX", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMinY() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("minY", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMinZ() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("minZ", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMaxX() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("maxX", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMaxY() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("maxY", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	public String getMaxZ() {
		String result = "";
		try {
			String val = NodeManager.getInstance()
			.getPropertyValue("maxZ", CloudNodeBase.INTERFACE_ID, getData())
			.get(500, TimeUnit.MILLISECONDS);
			result = val;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// value stays empty when it cannot be fetched
		}

		return result;
	}
	
}
