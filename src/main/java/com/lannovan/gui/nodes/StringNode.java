/*
 * Concrete string node whose identity, a layer name and a string name, is parsed from text, and
 * whose property values all come from NodeManager requests. Each accessor sends the property name,
 * the kind code 4 and the getData key, then blocks for up to 500 ms on the reply. If the request
 * is interrupted, fails or times out, it falls back to an empty string, or false for getClosed.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

//________________________________________________________________________________

public class StringNode extends StringNodeBase {
    //--------------------------------------------------------------------------------

    public StringNode(String pData) {
        // pData must hold at least two newline-separated lines, layer then string name, which is
        // the layout getData produces. Fewer lines throw ArrayIndexOutOfBoundsException, and any
        // extra lines are ignored.
        String[] values = pData.split("\n");
        _layerName = values[0];
        _stringName = values[1];
    }

    public String getStringID() {
        String result = "";
        try {
            // Sends the property name, the string kind code 4 and the getData key, then waits at
            // most 500 ms. An interruption, a failed request or a timeout leaves result as the
            // empty string; the getters below follow the same pattern.
            String val = NodeManager.getInstance().getPropertyValue("stringID", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    public void setStringID(String pStringID) {
        String result = "";
        try {
            // The new ID passes through NodeManager.toString before it is sent. The reply is not
            // used and any failure is dropped, so the caller gets no sign of whether the change
            // took effect.
            String val = NodeManager.getInstance().setPropertyValue("stringID", 4, getData(), NodeManager.toString(pStringID)).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
    }

    public String getLength() {
        String result = "";
        try {
            String val = NodeManager.getInstance().getPropertyValue("length", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    //--------------------------------------------------------------------------------
    public String getLength2D() {
        String result = "";
        try {
            String val = NodeManager.getInstance().getPropertyValue("length2D", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    //--------------------------------------------------------------------------------
    public boolean getClosed() {
        boolean result = false;
        try {
            String val = NodeManager.getInstance().getPropertyValue("closed", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            // The reply text is converted with NodeManager.toBoolean. Any failure leaves false,
            // which looks the same as an open string.
            result = NodeManager.toBoolean(val);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    //--------------------------------------------------------------------------------
    public String getSegmentCount() {
        String result = "";
        try {
            String val = NodeManager.getInstance().getPropertyValue("segmentCount", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    //--------------------------------------------------------------------------------
    public String getPointCount() {
        String result = "";
        try {
            String val = NodeManager.getInstance().getPropertyValue("pointCount", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }

    //--------------------------------------------------------------------------------
    public String getLayerName() {
        String result = "";
        try {
            // Although _layerName is held locally, the layer is fetched from NodeManager, so a
            // failed request returns "" rather than the stored name.
            String val = NodeManager.getInstance().getPropertyValue("layerName", 4, getData()).get(500L, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
        }
        return result;
    }
}
