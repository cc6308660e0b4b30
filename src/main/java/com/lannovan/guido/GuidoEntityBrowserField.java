/*
 * Fills a combo field's list with entity names fetched from the server each time the browse button
 * is pressed. The constructor wires the browse action to showBrowser. showBrowser puts the entity
 * type, set through the Tcl method setEntityType, into a DataBuffer, calls the EntityBrowser
 * server function, and reads the names back from the same buffer.
 */
package com.lannovan.guido;

import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.TimedOutException;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A combo field whose browse button fetches the names of the entities of a type (Tcl:
 * setEntityType type) from the server and offers them in the list.
 */
public class GuidoEntityBrowserField extends GuidoComboBrowser implements Command {
    /**
     * Empty until setEntityType is called, and the empty string is still sent to the server.
     */
    private String entityType = "";

    public GuidoEntityBrowserField() {
        field.setUseMLT(false);
        addBrowserActionListener(e -> showBrowser());
    }

    public GuidoEntityBrowserField(Interp interp, String name, TclObject body) throws TclException {
        this();
        getBrowserField().setName(name);
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    public void showBrowser() {
        super.showBrowser();
        DataBuffer db = new DataBuffer();
        db.setStringValue("EntityType", entityType);
        try {
            // A negative result leaves the list as it was; a timeout is swallowed with the same
            // effect, and the buffer is disposed in both cases.
            if (ExecServerFunction.exec("EntityBrowser", db) >= 0) {
                DataValue val = db.getValue("EntityName");
                // Only an aggregate EntityName replaces the list: three names give a three-item
                // array in server order, and then the popup opens. A scalar or missing value
                // changes nothing.
                if (val != null && val.isAggregate()) {
                    String[] values = new String[val.cardinality()];
                    for (int i = 0; i < values.length; i++)
                        values[i] = val.getValue(i).getStringValue();
                    setMultipleItems(values);
                    getBrowserField().showPopup();
                }
            }
        } catch (TimedOutException e) {
        }
        db.dispose();
    }

    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        String command = argv[1].toString();
        if (command.equals("setEntityType") && argv.length == 3) {
            entityType = argv[2].toString();
            return;
        }
        // Helpers are tried in order and the first to return true ends the search, so a name
        // claimed by an earlier helper shadows later ones. A setEntityType call with the wrong
        // argument count falls through to them.
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)
                || GuidoWidgetHelper.processWidgetMethods(interp, argv, this)
                || GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)
                || GuidoEventHandler.processCallbackMethods(interp, argv, this)
                || processBrowserFieldMethods(interp, argv))
            return;
        throw new GuidoUnknownMethodException(interp, "GuidoEntityBrowserField", getName(), command);
    }
}
