package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Property access for a trisolation node; every value is fetched or stored through NodeManager
 * with a 500 ms limit.
 */
public class TrisolationNode extends TrisolationNodeBase 
{
	/**
	 * Expects three newline-separated fields in the order layer, trisolation, triobject, e.g.
	 * "L1\nS2\nT5". Fewer than three, or trailing empty fields that split drops, throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public TrisolationNode(String n) 
	{
		// Initialise ITrisolationNode members from the node data
		String[] values=n.split("\n");
		_layerName=values[0];
		_trisolation=values[1];
		_triobject=values[2];
	}
	/**
	 * Returns an empty string if the call times out, is interrupted or fails; the other string
	 * getters in this class do the same.
	 */
	public String getTriobjectId()
	{
    	String result="";
    	
        // Every NodeManager call in this class passes the same literal 6 in this position, where
        // TriobjectNode passes TriobjectNodeBase.INTERFACE_ID; a change has to be made in each
        // call.
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("triobjectId",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	/**
	 * Returns normally whether or not the value was stored; the result is not passed back to the
	 * caller.
	 */
	public void setTriobjectId( String value )
	{ 
    	String result="";
    	
        try {
        	// Set the value via the NodeManager class
        	String val=NodeManager.getInstance().setPropertyValue("triobjectId",6,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
	}
	public String getTrisolationId()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("trisolationId",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public void setTrisolationId( String value )
	{ 
    	String result="";
    	
        try {
        	// Set the value via the NodeManager class
        	String val=NodeManager.getInstance().setPropertyValue("trisolationId",6,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
	}

	public String getName()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("name",6,getData()).get(500, TimeUnit.MILLISECONDS);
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
        	String val=NodeManager.getInstance().setPropertyValue("name",6,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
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
        	String val=NodeManager.getInstance().getPropertyValue("layer",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public String getVolume()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("volume",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	/**
	 * This key starts with a capital letter, unlike most keys in this class, and is sent to
	 * NodeManager exactly as written; FoldbacksStatus is the same.
	 */
	public String getTriangleCount()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("TriangleCount",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public String getStatus()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("status",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public String getValid()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("valid",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	public String getFoldbacksStatus()
	{
    	String result="";
    	
        try {
        	// Retrieve the value via the NodeManager class
        	String val=NodeManager.getInstance().getPropertyValue("FoldbacksStatus",6,getData()).get(500, TimeUnit.MILLISECONDS);
    		result=val;
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) 		
        {
        }
        return result;		
	}
	/**
	 * Returns 0 when the count cannot be fetched within 500 ms.
	 */
	public int getUserDataCount()
	{
        int result=0;

        try {     
	           	// Get the array count value via the NodeManager class, converting the string to int
	        	result=NodeManager.toInteger(NodeManager.getInstance().getArrayPropertyCount("userData",6,getData()).get(500, TimeUnit.MILLISECONDS));
        } 
        catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
        return result;		
	} 
	// Invoke the NodeManager getArrayPropertyName method
	@Override public String getUserDataName(int index)
	{
    	// Fallback when the lookup fails, e.g. index 3 gives "userData[3]".
    	String result="userData[" + index + "]";
    	
        try {
	           	// Retrieve the value via the NodeManager class
	           	result=NodeManager.getInstance().getArrayPropertyName("userData",index,6,getData()).get(500, TimeUnit.MILLISECONDS);
         } 
         catch (InterruptedException | ExecutionException | TimeoutException e) {
         }
         return result;		
	}
	// Invoke the NodeManager getArrayPropertyType method
	@Override public String getUserDataType(int index)
	{
    	// Falls back to the same text as getUserDataName, e.g. "userData[3]" for index 3.
    	String result="userData[" + index + "]";
    	
        try {
	           	// Retrieve the value via the NodeManager class
	           	result=NodeManager.getInstance().getArrayPropertyType("userData",index,6,getData()).get(500, TimeUnit.MILLISECONDS);
         } 
         catch (InterruptedException | ExecutionException | TimeoutException e) {
         }
         return result;		
	} 
	// Invoke the NodeManager getPropertyValue method for an array element
	@Override public String getUserData(int index)
	{
	    	// The index is forwarded without being checked against getUserDataCount; on failure
	    	// the result is an empty string.
	    	String result="";
	    	
	        try {
	        	// Retrieve the value via the NodeManager class
	        	String val=NodeManager.getInstance().getPropertyValue("userData",index,6,getData()).get(500, TimeUnit.MILLISECONDS);
	    		result=val;
	        }
	        catch (InterruptedException | ExecutionException | TimeoutException e) 		
	        {
	        }
	        return result;		
		} 

		/**
		 * Returns normally whether or not the element was stored.
		 */
		@Override
		public void setUserData(int index, String value)
		{ 
	    	String result="";
	    	
	        try {
	        	// Set the value via the NodeManager class
	        	String val=NodeManager.getInstance().setPropertyValue("userData",index,6,getData(),NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
	    		result=val;
	        }
	        catch (InterruptedException | ExecutionException | TimeoutException e) 		
	        {
	        }
		}

}
