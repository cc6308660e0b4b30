/*
 * Concrete group node whose every property read and write is a round trip to the NodeManager
 * singleton. Each request names the property, passes GroupNodeBase.INTERFACE_ID and sends the key
 * text from getData. The constructor fills the plot, page and group key fields that getData joins,
 * so every accessor depends on them. Each accessor waits at most 500 ms for the reply. On
 * interruption, execution failure or timeout, getters return their default of empty text, 0 or
 * false, and setters return normally.
 */
package com.lannovan.gui.nodes;

import com.lannovan.selection.NodeManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GroupNode extends GroupNodeBase {

    /**
     * Expects at least three newline-separated lines in plot, page, key order, the same order
     * getData writes them. Fewer lines throw ArrayIndexOutOfBoundsException, and a non-numeric key
     * line throws NumberFormatException from Long.parseLong.
     */
    public GroupNode(String data) {
        String[] values = data.split("\n");
        _plot_num = NodeManager.toInteger(values[0]);
        _page_num = NodeManager.toInteger(values[1]);
        _groupKey = Long.parseLong(values[2]);
    }

    @Override
    public String getGroupName() {
        String result = "";
        try {
            // The reply text is used as is, so the name stays empty if no reply arrives within the
            // wait.
            String val = NodeManager.getInstance().getPropertyValue("groupName", GroupNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public void setGroupName(String value) {
        String result = "";
        try {
            String val = NodeManager.getInstance().setPropertyValue("groupName", GroupNodeBase.INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = val;
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
    }

    @Override
    public int getItemCount() {
        int result = 0;
        try {
            String val = NodeManager.getInstance().getPropertyValue("itemCount", GroupNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
            // The reply text is converted with NodeManager.toInteger; the count stays 0 if the
            // call fails or times out.
            result = NodeManager.toInteger(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public boolean getEditable() {
        boolean result = false;
        try {
            String val = NodeManager.getInstance().getPropertyValue("editable", GroupNodeBase.INTERFACE_ID, getData()).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toBoolean(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return result;
    }

    @Override
    public void setEditable(boolean value) {
        boolean result = false;
        try {
            String val = NodeManager.getInstance().setPropertyValue("editable", GroupNodeBase.INTERFACE_ID, getData(), NodeManager.toString(value)).get(500, TimeUnit.MILLISECONDS);
            result = NodeManager.toBoolean(val);
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
        }
    }

}
