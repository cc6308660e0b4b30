/*
 * Adds two Tcl subcommands, checked before the inherited ones. setBlockModel stores the name, and
 * updateBrowserList fetches the list and returns a Tcl boolean. Any other name or argument count
 * goes to the combo box. Fetching passes the name to the server function in a data buffer and
 * replaces the items with the returned aggregate of names.
 */
package com.lannovan.guido;

import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.TimedOutException;

import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Combo box that lists the attributes of a block model, fetched from the server. Tcl:
 * setBlockModel name, updateBrowserList.
 */
public class GuidoBMAttributeBrowser extends GuidoComboBox {
    private String blockModel;

    public GuidoBMAttributeBrowser() {
        setUseMLT(false);
    }

    public GuidoBMAttributeBrowser(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        String cmd = argv[1].toString();
        // The argument count is part of the match, so "setBlockModel" without a name falls through
        // to the combo box.
        if (cmd.equals("setBlockModel") && argv.length == 3) {
            blockModel = argv[2].toString();
        } else if (cmd.equals("updateBrowserList") && argv.length == 2) {
            interp.setResult(TclBoolean.newInstance(updateBrowserList()));
        } else {
            super.cmdProc(interp, argv);
        }
    }

    /** Asks the server for the block model's attribute names; true if the list was updated */
    public boolean updateBrowserList() {
        // Before any setBlockModel, nothing is fetched and the items stay as they are.
        if (blockModel == null)
            return false;
        DataBuffer db = new DataBuffer();
        db.setStringValue("BlockModel", blockModel);
        boolean success = false;
        try {
            // A negative result or a timeout leaves the items unchanged and gives false.
            if (ExecServerFunction.exec("BMAttributeBrowser", db) >= 0) {
                DataValue val = db.getValue("AttributeName");
                if (val != null && val.isAggregate()) {
                    String[] values = new String[val.cardinality()];
                    for (int i = 0; i < values.length; i++)
                        values[i] = val.getValue(i).getStringValue();
                    setMultipleItems(values);
                    success = true;
                }
            }
        } catch (TimedOutException e) {
        }
        // Reached on success, failure and timeout alike, after the names have been copied out.
        db.dispose();
        return success;
    }
}
