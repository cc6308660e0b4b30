/*
 * Lets Tcl scripts drive a combo box that lists database table names fetched from the server.
 * cmdProc offers each call to a chain of helpers, ending with the combo box and this class's own
 * methods, and raises an unknown-method error if none accepts it. The database handle comes from
 * an explicitly set value or, failing that, from a global Tcl variable named by setDatabaseVar.
 * updateBrowserList sends the handle, the table types and the editable flag to the
 * DatabaseTableBrowser server function and replaces the combo items with the names it returns.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.TimedOutException;

import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoDatabaseTableBrowser
    extends GuidoComboBox
{
    /**
     * Name of a global Tcl variable, read for the handle only while databaseHandle is null.
     */
    private String databaseVarName;
    private String databaseHandle;
    /**
     * When null, "all" is sent to the server as the allowed table types.
     */
    private String allowedTableTypes;

    public GuidoDatabaseTableBrowser() {
	super();
	this.databaseVarName = null;
	this.databaseHandle = null;
	this.allowedTableTypes = null;

	setUseMLT(false);
    }

    public GuidoDatabaseTableBrowser(Interp interp, String name, TclObject body)
	throws TclException
    {
	this();
	GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }
    
    public void cmdProc(Interp interp, TclObject[] objv)
        throws TclException 
    {
	String obj = objv[0].toString();
	String cmd = objv[1].toString();
	
	// Helpers are tried in a fixed order, and the first one that returns true ends the call. A
	// method name claimed by an earlier helper therefore shadows the same name further down.
	if (GuidoObjectHelper.processObjectMethods(interp, objv, this)) {
	    return;
	}
	if (GuidoObjectHelper.processLegacyCallbackMethods(interp, objv, this)) {
	    return;
	}
	if (GuidoWidgetHelper.processWidgetMethods(interp, objv, this)) {
	    return;
	}
	if (GuidoWidgetHelper.processStandardValidationMethods(interp, objv, this)) {
	    return;
	}
	if (GuidoEventHandler.processCallbackMethods(interp, objv, this)) {
	    return;
	}
	if (processComboBoxMethods(interp, objv)) {
	    return;
	}
	if (processDatabaseTableBrowserMethods(interp, objv)) {
	    return;
	}

	throw new GuidoUnknownMethodException(interp, 
					      "GuidoDatabaseTableBrowser", 
					      getName(), cmd);
    }

    /**
       Sets the name of the database variable.
    */
    public void setDatabaseVar(String varName) {
	this.databaseVarName = varName;
    }

    /**
       @return the name of the database variable.
    */
    public String getDatabaseVar() {
	return this.databaseVarName;
    }

    /**
       Sets the database handle.
    */
    public void setDatabaseHandle(String dbHandle) {
	this.databaseHandle = dbHandle;
    }

    /**
       @return the database handle, read from the global database
       variable if no handle has been set.
    */
    public String getDatabaseHandle() {
	// An explicit handle always wins over the variable. If the global variable cannot be read, the
	// TclException is swallowed and null is returned, which makes updateBrowserList return false
	// without contacting the server.
	if (this.databaseHandle != null) {
	    return this.databaseHandle;
	}
	String handleVar = getDatabaseVar();
	if (handleVar != null) {
	    Interp interp = Guido.getInterpForFrame(this);
	    try {
		return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
	    } catch (TclException ex) {}
	} 
	return null;
    }

    /**
       Sets the types of tables for which the Database Table Browser will
       add table names to the combo box.
    */
    public void setTableTypes(String types) {
	this.allowedTableTypes = types;
    }

    /**
       Updates the list of tables in a browser.
       @param isTableEditable passed to the server as the isEditable flag.
       @return true if the list was updated successfully, false otherwise.
    */
    public boolean updateBrowserList(String isTableEditable) {
	boolean success = false;

	String dbHandle = getDatabaseHandle();
	if (dbHandle != null) {
	    // A null buffer from the factory leaves success false.
	    DataBuffer db = ClientManager.getDataBufferFactory().create();
	    if (db != null) {
		db.setStringValue("DatabaseHandle", dbHandle);
		if (allowedTableTypes == null) {
		    db.setStringValue("allowedTableTypes", "all");
		} else {
		    db.setStringValue("allowedTableTypes", 
				      this.allowedTableTypes);
		}
		db.setStringValue("isEditable", isTableEditable);
		try {
		    int res = ExecServerFunction.exec("DatabaseTableBrowser", db);
		    // A negative return code counts as failure. Any non-negative code counts as success
		    // even if no TableName list comes back, and in that case the combo items stay
		    // unchanged.
		    if (res >= 0) {
			success = true;

			DataValue val = db.getValue("TableName");
			// Only an aggregate TableName value is used. Its elements are copied in order into the
			// array given to setMultipleItems.
			if ((val != null) && (val.isAggregate())) {
			    // Add these values to a combo box
			    String[] values = new String[val.cardinality()];
			    for (int i = 0; i < val.cardinality(); ++i) {
				values[i] = val.getValue(i).getStringValue();
			    }
			    setMultipleItems(values);
			}
		    }
		} catch (TimedOutException ex) {}
		db.dispose();
	    }
	}

	return success;
    }

    private boolean processDatabaseTableBrowserMethods(Interp interp,
						       TclObject[] objv)
	throws TclException
    {
	// Returns true when the method was handled here and false for any other name, which lets
	// cmdProc raise its unknown-method error.
	boolean success = true;
	String obj = objv[0].toString();
	String cmd = objv[1].toString();
	
	if (cmd.equals("setDatabaseVar")) {
	    if (objv.length != 3) {
		throw new GuidoInvalidSignatureException
		    (interp, "setDatabaseVar", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("setDatabaseVar"));
	    }
	    setDatabaseVar(objv[2].toString());
	} else if (cmd.equals("getDatabaseVar")) {
	    if (objv.length != 2) {
		throw new GuidoInvalidSignatureException
		    (interp, "getDatabaseVar", getTypeString(), getName(),
		     Guido.getMethodSignature("getDatabaseVar"));
	    }
	    interp.setResult(TclString.newInstance(getDatabaseVar()));
	} else if (cmd.equals("setDatabaseHandle")) {
	    if (objv.length != 3) {
		throw new GuidoInvalidSignatureException
		    (interp, "setDatabaseHandle", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("setDatabaseHandle"));
	    }
	    setDatabaseHandle(objv[2].toString());
	} else if (cmd.equals("getDatabaseHandle")) {
	    if (objv.length != 2) {
		throw new GuidoInvalidSignatureException
		    (interp, "getDatabaseHandle", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("getDatabaseHandle"));
	    }
	    interp.setResult(TclString.newInstance(getDatabaseHandle()));
	} else if (cmd.equals("setTableTypes")) {
	    if (objv.length != 3) {
		throw new GuidoInvalidSignatureException
		    (interp, "setTableTypes", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("setTableTypes"));
	    }
	    setTableTypes(objv[2].toString());
	} else if (cmd.equals("updateBrowserList")) {
	    boolean res = false;
	    // The editable flag is passed on as text; when the argument is left out, "false" is sent.
	    if (objv.length == 3) {
		res = updateBrowserList(objv[2].toString());
		interp.setResult(TclBoolean.newInstance(res));
	    } else if (objv.length == 2) {
		res = updateBrowserList("false");
		interp.setResult(TclBoolean.newInstance(res));
	    } else {
		throw new GuidoInvalidSignatureException
		    (interp, "updateBrowserList", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("updateBrowserList"));
	    }
	} else {
	    success = false;
	}
	return success;
    }

}
