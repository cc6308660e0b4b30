package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A block model node whose property values are fetched through the NodeManager.
 * The superclass BlockModelNodeBase provides support for property
 * reflection, but any other capability has to be provided in this class.
 */
public class BlockModelNode
        extends BlockModelNodeBase
{
    public BlockModelNode(String data)
    {
        // The data string must hold six newline-separated numbers in the same order getData()
        // writes them: centroid X, Y, Z, then extents X, Y, Z. Fewer than six lines throws
        // ArrayIndexOutOfBoundsException, and extra lines are ignored.
        String[] values = data.split("\n");

        // These fields are parsed once here and never refreshed, so getData() always sends back
        // the values this node was built with.
        _blockCentroidX = NodeManager.toDouble(values[0]);
        _blockCentroidY = NodeManager.toDouble(values[1]);
        _blockCentroidZ = NodeManager.toDouble(values[2]);
        _blockExtentsX = NodeManager.toDouble(values[3]);
        _blockExtentsY = NodeManager.toDouble(values[4]);
        _blockExtentsZ = NodeManager.toDouble(values[5]);
    } 

    @Override
    public String getBlockCentroidX()
    {
        String result = ""; // Default value must be specified here
        try
        {
            // The call waits at most 500 ms. On a timeout, an interrupt or a failed lookup the
            // empty string is returned, so callers cannot tell a failure from an empty value.
            result = NodeManager.getInstance().getPropertyValue("blockCentroidX", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public String getBlockCentroidY()
    {
        String result = ""; // Default value must be specified here
        try
        {
            result = NodeManager.getInstance().getPropertyValue("blockCentroidY", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public String getBlockCentroidZ()
    {
        String result = ""; // Default value must be specified here
        try
        {
            result = NodeManager.getInstance().getPropertyValue("blockCentroidZ", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public String getBlockExtentsX()
    {
        String result = ""; // Default value must be specified here
        try
        {
            result = NodeManager.getInstance().getPropertyValue("blockExtentsX", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public String getBlockExtentsY()
    {
        String result = ""; // Default value must be specified here
        try
        {
            result = NodeManager.getInstance().getPropertyValue("blockExtentsY", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public String getBlockExtentsZ()
    {
        String result = ""; // Default value must be specified here
        try
        {
            result = NodeManager.getInstance().getPropertyValue("blockExtentsZ", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }

    @Override
    public int getAttributesCount()
    {
        int result = 0; // Default value must be specified here
        try
        {
            // A failure or timeout gives a count of 0. The property sheet then shows no attribute
            // rows rather than an error.
            result = NodeManager.toInteger( NodeManager.getInstance().getArrayPropertyCount("attributes", INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS) );
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    } 

    @Override
    public String getAttributesName(int index)
    {
        // The fallback label "attributes[i]" keeps each row identifiable when the name lookup
        // fails. With index 3 the row is labelled "attributes[3]".
        String result = "attributes[" + index + "]";
        try
        {
            result = NodeManager.getInstance().getArrayPropertyName("attributes", index, INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    } 

    @Override
    public String getAttributesType(int index)
    {
        // This fallback is the same "attributes[i]" text as the name. If the type lookup fails,
        // that label is what gets passed on as the property type.
        String result = "attributes[" + index + "]";
        try
        {
            result = NodeManager.getInstance().getArrayPropertyType("attributes", index, INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    } 

    @Override
    public String getAttributes(int index)
    {
        String result = ""; // Default value must be specified here
        try
        {
            // This is the indexed overload of getPropertyValue, so it fetches one element of the
            // "attributes" array instead of a scalar property.
            result = NodeManager.getInstance().getPropertyValue("attributes", index, INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e)
        {
            // Keep the default value
        }
        return result;
    }
    @Override
    public void setAttributes(int index, String value)
    {
        String result = ""; 
        try
        {
            // The reply is stored but never read. A write that fails or takes longer than 500 ms
            // raises an unchecked exception so the caller learns about it.
            result = NodeManager.getInstance().setPropertyValue("attributes", index, INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Failed to set attributes[" + index + "]", e);
        }
        catch (ExecutionException | TimeoutException e)
        {
            throw new IllegalStateException("Failed to set attributes[" + index + "]", e);
        }
    }
}
