package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements ITriobjectNode by delegating property access to the NodeManager.
 */
public class TriobjectNode extends TriobjectNodeBase 
{
	/**
	 * Expects the node data as "layer\ntriobject", e.g. "L1\nT5" gives layer L1 and triobject T5.
	 * Fewer than two lines, including a trailing empty line that split drops, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TriobjectNode(String n) 
	{
		// Initialise ITriobjectNode members from the node data
		String[] values=n.split("\n");
		_layerName=values[0];
		_triobject=values[1];
	}
	/**
	 * Waits at most 500 ms for NodeManager; on timeout, interruption or failure it returns an
	 * empty string.
	 */
	public String getTriobjectId()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("triobjectId",TriobjectNodeBase.INTERFACE_ID,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	/**
	 * Also waits up to 500 ms, and returns normally whether or not the value was stored.
	 */
	public void setTriobjectId( String value )
	{ 
    	String result="";
    	
        try {
        	// Set the value via the NodeManager class
        	String val=NodeManager.getInstance().setPropertyValue("triobjectId",TriobjectNodeBase.INTERFACE_ID,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
	}
	/**
	 * Same 500 ms wait and empty-string fallback as getTriobjectId.
	 */
	public String getName()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("name",TriobjectNodeBase.INTERFACE_ID,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public void setName( String value )
	{ 
    	String result="";
    	
        try {
        	// Set the value via the NodeManager class
        	String val=NodeManager.getInstance().setPropertyValue("name",TriobjectNodeBase.INTERFACE_ID,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
	}
	public String getLayer()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("layer",TriobjectNodeBase.INTERFACE_ID,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
}
