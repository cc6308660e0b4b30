/*
 * Pattern node that fetches its pattern ID and hole count from NodeManager the same way
 * BlastHoleNode fetches hole values. It identifies itself by layer name and string name, with no
 * segment index.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BlastHolePatternNode extends BlastHolePatternNodeBase {
	/**
	 * Constructor
	 */
    public BlastHolePatternNode(String data){
	// Only the first two lines are used; fewer than two throw ArrayIndexOutOfBoundsException.
	String[] values=data.split("\n");
	this._layerName = values[0];
	this._stringName = values[1];
    }

    /**
     * Returns the pattern ID
     */
    @Override
    public String getPatternID(){
	String result="";
	try {
	    String val = NodeManager.getInstance().getPropertyValue("patternID", BlastHolePatternNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = val;
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

    /**
     * Returns the hole count
     */
    @Override
    public int getHoleCount(){
	// Zero comes back both for a real count of zero and for an interrupted, failed or timed-out
	// request.
	int result=0;
	try {
	    String val = NodeManager.getInstance().getPropertyValue("holeCount", BlastHolePatternNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
	    result = NodeManager.toInteger(val);
	} catch (InterruptedException | ExecutionException | TimeoutException e) { 
	}
	return result;
    }

}
