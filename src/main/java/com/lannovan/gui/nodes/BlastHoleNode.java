/*
 * A blasthole node whose values are all fetched remotely. The constructor splits a
 * newline-separated data string into layer name, string name and segment index. Each getter passes
 * its property name, the interface id and getData() to the NodeManager instance, then waits up to
 * 500 ms for the string reply. Numeric and boolean replies are converted with NodeManager helpers.
 * If the wait is interrupted, fails or times out, the getter returns its default: an empty string,
 * 0 or false.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BlastHoleNode extends BlastHoleNodeBase {
	/**
	 * Constructor
	 */
    public BlastHoleNode(String data){
	// The data must have at least three lines, in the order layer, string, index; fewer lines
	// throw ArrayIndexOutOfBoundsException, and extra lines are ignored. For example, "L1\nS2\n7"
	// gives layer L1, string S2 and index 7, and getData joins the same three values back with
	// newlines.
	String[] values=data.split("\n");
	this._layerName = values[0];
	this._stringName = values[1];
	this._segmentIndex= NodeManager.toInteger(values[2]);
    }

    /**
     * Returns the hole pattern
     */
    @Override
    public String getHolePattern(){
	String result="";
	try {
	    // get blocks the calling thread for up to 500 ms; a late or failed reply is caught below,
	    // leaving result as "".
	    String val = NodeManager.getInstance().getPropertyValue("holePattern", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = val;
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	// The caller cannot tell a real empty value from a failed or timed-out request.
	return result;
    }

    /**
     * Returns the hole ID
     */
    @Override
    public String getHoleID(){
	String result="";
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeID", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = val;
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole diameter
     */
    @Override
    public double getHoleDiameter(){
	double result=0;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeDiameter", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toDouble(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole length
     */
    @Override
    public double getHoleLength(){
	// Zero is the default returned when the length request is interrupted, fails or times out.
	double result=0;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeLength", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toDouble(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole subdrill
     */
    @Override
    public double getHoleSubdrill(){
	double result=0;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeSubdrill", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toDouble(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the rig name
     */
    @Override
    public String getRigName(){
	String result="";
	try {
	    // The reply string is returned as received, with no conversion.
	    String val = NodeManager.getInstance().getPropertyValue("rigName", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = val;
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the rock mass classification
     */
    @Override
    public String getRmc(){
	String result="";
	try {
	    String val = NodeManager.getInstance().getPropertyValue("rmc", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = val;
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole bearing
     */
    @Override
    public double getHoleBearing(){
	double result=0;
	try {
	    // Like the other numeric getters, a missing reply yields 0, so a real bearing of 0 and a
	    // failed request look the same.
	    String val = NodeManager.getInstance().getPropertyValue("holeBearing", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toDouble(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole dip
     */
    @Override
    public double getHoleDip(){
	double result=0;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeDip", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toDouble(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns whether the hole is charged
     */
    @Override
    public boolean getHoleCharge(){
	boolean result=false;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeCharge", BlastHoleNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    // Converted with NodeManager.toBoolean; false is also what an interrupted, failed or
	    // timed-out request returns.
	    result = NodeManager.toBoolean(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

}
