/*
 * Reads a segment's values, which the engine holds, through NodeManager, sending each property
 * name with INTERFACE_ID and getData() and blocking in wait on the returned Future<String>. Most
 * values reach the caller as text; closed goes through NodeManager.toBoolean and the userData
 * count through NodeManager.toInteger. The constructor parses the text that getData produces back
 * into the base-class fields.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

//________________________________________________________________________________

/**
 * A string segment whose values the engine holds; each getter asks it through NodeManager and
 * waits at most 500 ms, falling back to "" (or false, 0) as the other nodes do.
 */
public class SegmentNode extends SegmentNodeBase {

    /** pData is what getData writes: layer, string name and segment index, one per line. */
    public SegmentNode(String pData) {
        String[] values = pData.split("\n");
        _layerName = values[0];
        _stringName = values[1];
        // The index goes through Double.parseDouble, so "2.0" gives 2; fewer than three lines
        // throw ArrayIndexOutOfBoundsException.
        _segmentIndex = (long) Double.parseDouble(values[2]);
    }

    private static String wait(Future<String> future, String fallback) {
        try {
            String val = future.get(500L, TimeUnit.MILLISECONDS);
            return val == null ? fallback : val;
        } catch (Exception e) {
            return fallback;
        }
    }

    private String get(String property) {
        return wait(NodeManager.getInstance().getPropertyValue(property, INTERFACE_ID, getData()), "");
    }

    public String getLayerName() { return get("layerName"); }
    public String getStringID() { return get("stringID"); }
    public String getSegmentIndexStr() { return get("segmentIndexStr"); }
    public String getLength() { return get("length"); }
    public String getLength2D() { return get("length2D"); }
    public String getPointCount() { return get("pointCount"); }
    public boolean getClosed() { return NodeManager.toBoolean(get("closed")); }
    public String getDirection() { return get("direction"); }
    public String getArea2D() { return get("area2D"); }

    public int getUserDataCount() {
        // With no reply the count falls back to "0", so the caller sees an empty array.
        String count = wait(NodeManager.getInstance().getArrayPropertyCount("userData", INTERFACE_ID, getData()), "0");
        return NodeManager.toInteger(count);
    }

    public String getUserDataName(int index) {
        // With no reply the name falls back to the slot, for example userData[1]; getUserDataType
        // uses the same fallback.
        return wait(NodeManager.getInstance().getArrayPropertyName("userData", index, INTERFACE_ID, getData()), "userData[" + index + "]");
    }

    public String getUserDataType(int index) {
        return wait(NodeManager.getInstance().getArrayPropertyType("userData", index, INTERFACE_ID, getData()), "userData[" + index + "]");
    }

    public String getUserData(int index) {
        return wait(NodeManager.getInstance().getPropertyValue("userData", index, INTERFACE_ID, getData()), "");
    }

    public void setUserData(int index, String value) {
        // The value is passed through NodeManager.toString and the caller waits up to 500 ms for
        // the write; the reply is discarded.
        wait(NodeManager.getInstance().setPropertyValue("userData", index, INTERFACE_ID, getData(), NodeManager.toString(value)), "");
    }
}
