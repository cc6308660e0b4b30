package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

//________________________________________________________________________________

/**
 * A string point whose values the engine holds; each call goes through NodeManager and waits at
 * most 500 ms, falling back to "" (0 for numbers) as the other nodes do.
 */
public class PointNode extends PointNodeBase {

    /** pData is what getData writes: layer, string, segment index and point index, one per line. */
    public PointNode(String pData) {
        String[] values = pData.split("\n");
        _layerName = values[0];
        _stringName = values[1];
        // Indices go through Double.parseDouble, so "3.0" and "3" both give 3; fewer than four
        // lines throw ArrayIndexOutOfBoundsException and non-numeric text throws
        // NumberFormatException.
        _segmentIndex = (long) Double.parseDouble(values[2]);
        _pointIndex = (long) Double.parseDouble(values[3]);
    }

    private static String wait(Future<String> future, String fallback) {
        try {
            // A timeout, an interruption, an exception inside the task and a null result all give
            // the fallback, so callers never see an exception.
            String val = future.get(500L, TimeUnit.MILLISECONDS);
            return val == null ? fallback : val;
        } catch (Exception e) {
            return fallback;
        }
    }

    private String get(String property) {
        return wait(NodeManager.getInstance().getPropertyValue(property, INTERFACE_ID, getData()), "");
    }

    private double getDouble(String property) {
        String val = get(property);
        // An empty reply, which is also the fallback on failure, reads as 0.
        return val.isEmpty() ? 0 : NodeManager.toDouble(val);
    }

    private void set(String property, String value) {
        // The caller blocks until the write completes or 500 ms pass; the reply is discarded.
        wait(NodeManager.getInstance().setPropertyValue(property, INTERFACE_ID, getData(), value), "");
    }

    public double getX() { return getDouble("x"); }
    public void setX(double value) { set("x", NodeManager.toString(value)); }
    public double getY() { return getDouble("y"); }
    public void setY(double value) { set("y", NodeManager.toString(value)); }
    public double getZ() { return getDouble("z"); }
    public void setZ(double value) { set("z", NodeManager.toString(value)); }
    public String getPointID() { return get("pointID"); }
    public String getSegmentID() { return get("segmentID"); }
    public String getStringID() { return get("stringID"); }
    public String getLayer() { return get("layer"); }

    public int getDfieldsCount() {
        return NodeManager.toInteger(wait(NodeManager.getInstance().getArrayPropertyCount("dfields", INTERFACE_ID, getData()), "0"));
    }

    public String getDfieldsName(int index) {
        // With no reply the name falls back to the array slot, for example dfields[2];
        // getDfieldsType uses the same fallback.
        return wait(NodeManager.getInstance().getArrayPropertyName("dfields", index, INTERFACE_ID, getData()), "dfields[" + index + "]");
    }

    public String getDfieldsType(int index) {
        return wait(NodeManager.getInstance().getArrayPropertyType("dfields", index, INTERFACE_ID, getData()), "dfields[" + index + "]");
    }

    public String getDfields(int index) {
        return wait(NodeManager.getInstance().getPropertyValue("dfields", index, INTERFACE_ID, getData()), "");
    }

    public void setDfields(int index, String value) {
        wait(NodeManager.getInstance().setPropertyValue("dfields", index, INTERFACE_ID, getData(), value), "");
    }
}
