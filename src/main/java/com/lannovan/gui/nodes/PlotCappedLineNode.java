/*
 * Capped line node whose style values are read and written through the NodeManager singleton under
 * interface id 21, keyed by the text that getData returns. The constructor sets the group key,
 * plot and page fields that the accessors depend on. Each call waits at most 500 ms for the reply.
 * On interruption, execution failure or timeout, getters return their default of empty text, 0.0
 * or false, and setters return normally.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlotCappedLineNode extends PlotCappedLineNodeBase {

    /**
     * Reads the key first, then plot and page, unlike GroupNode, which takes plot, page, key. For
     * data "7\n1\n2" the key becomes 7, and "1" and "2" go to NodeManager.toInteger for plot and
     * page. Fewer than three lines throw ArrayIndexOutOfBoundsException.
     */
    public PlotCappedLineNode(String data) {
        String[] values = data.split("\n");
        _groupKey = Long.parseLong(values[0]);
        _plot_num = NodeManager.toInteger(values[1]);
        _page_num = NodeManager.toInteger(values[2]);
    }

    @Override
    public String getPenStyle() {
        String result = "";
        try {
            // The literal 21 sits where GroupNode passes GroupNodeBase.INTERFACE_ID.
            String val = NodeManager.getInstance().getPropertyValue("penStyle", 21, getData()).get(500, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public void setPenStyle(String value) {
        String result = "";
        try {
            String val = NodeManager.getInstance().setPropertyValue("penStyle", 21, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
    }

    @Override
    public double getStartSize() {
        double result = 0.0;
        try {
            String val = NodeManager.getInstance().getPropertyValue("startSize", 21, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public void setStartSize(double value) {
        double result = 0.0;
        try {
            // The double is sent as text produced by NodeManager.toString.
            String val = NodeManager.getInstance().setPropertyValue("startSize", 21, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
    }

    @Override
    public boolean getStartFill() {
        boolean result = false;
        try {
            String val = NodeManager.getInstance().getPropertyValue("startFill", 21, getData()).get(500, TimeUnit.MILLISECONDS);
            // Fill flags have no setters here, matching IPlotCappedLineNode.
            result = NodeManager.toBoolean(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public double getEndSize() {
        double result = 0.0;
        try {
            String val = NodeManager.getInstance().getPropertyValue("endSize", 21, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
        
    }

    @Override
    public void setEndSize(double value) {
        double result = 0.0;
        try {
            String val = NodeManager.getInstance().setPropertyValue("endSize", 21, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toDouble(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
    }

    @Override
    public boolean getEndFill() {
        boolean result = false;
        try {
            // Same pattern as getStartFill but for the end cap; the result stays false when no
            // reply arrives in time.
            String val = NodeManager.getInstance().getPropertyValue("endFill", 21, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toBoolean(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }
}
