package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TriangleNode extends TriangleNodeBase {

	public TriangleNode(String data) {
		// Expects four lines in the order layer, triangle number, trisolation, triobject, the same
		// order getData writes them. String.split drops trailing empty strings, so input whose
		// last line is empty yields only three elements, and values[3] then throws
		// ArrayIndexOutOfBoundsException; null data throws NullPointerException.
		String[] values = data.split("\n");
		_layerName = values[0];
		// Parsed to int by NodeManager.toInteger; getData later turns it back into text with
		// NodeManager.toString.
		_triangle = NodeManager.toInteger(values[1]);
		_trisolation = values[2];
		_triobject = values[3];
	}

	@Override
	public double getX1() {
		// Stays 0 when the request fails or times out, so a caller cannot tell that case from a
		// vertex whose X really is 0.
		double result = 0;
		try {
			// The timed get blocks the calling thread for up to half a second, so reading all nine
			// coordinates one after another can wait up to 4.5 seconds in total.
			String val = NodeManager.getInstance().getPropertyValue("x1", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setX1(double value) {
		double result = 0;
		try {
			// Sends the value as text from NodeManager.toString and waits up to 500 ms for the
			// reply; since the method is void and the exceptions are caught, a write that fails or
			// times out gives the caller no signal.
			String val = NodeManager.getInstance().setPropertyValue("x1", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getY1() {
		double result = 0;
		try {
			// Same request as getX1 but with property name y1; the remaining coordinate getters
			// and setters differ only in this name.
			String val = NodeManager.getInstance().getPropertyValue("y1", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setY1(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("y1", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getZ1() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("z1", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setZ1(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("z1", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getX2() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("x2", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setX2(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("x2", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getY2() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("y2", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setY2(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("y2", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getZ2() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("z2", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setZ2(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("z2", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getX3() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("x3", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setX3(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("x3", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getY3() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("y3", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setY3(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("y3", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public double getZ3() {
		double result = 0;
		try {
			String val = NodeManager.getInstance().getPropertyValue("z3", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public void setZ3(double value) {
		double result = 0;
		try {
			String val = NodeManager.getInstance().setPropertyValue("z3", INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
			result = NodeManager.toDouble(val);
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
	}

	@Override
	public String getTriangleId() {
		// Identifier getters default to an empty string rather than null when the request fails,
		// and otherwise return the reply text unchanged, with no numeric conversion.
		String result = "";
		try {
			// Sends the name triangleId to NodeManager; the _triangle field only enters the
			// request as part of the key built by getData.
			String val = NodeManager.getInstance().getPropertyValue("triangleId", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public String getTriobjectId() {
		String result = "";
		try {
			String val = NodeManager.getInstance().getPropertyValue("triobjectId", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	@Override
	public String getTrisolationId() {
		String result = "";
		try {
			String val = NodeManager.getInstance().getPropertyValue("trisolationId", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}

	/**
	 * Returns what NodeManager reports for the layer property rather than the _layerName field set
	 * by the constructor; both the Layer grid row and getPropertyValue for "layer" go through this
	 * method.
	 */
	@Override
	public String getLayer() {
		String result = "";
		try {
			String val = NodeManager.getInstance().getPropertyValue("layer", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
			result = val;
		}
		catch (InterruptedException | ExecutionException | TimeoutException ex) {
			;
		}
		return result;
	}
}
