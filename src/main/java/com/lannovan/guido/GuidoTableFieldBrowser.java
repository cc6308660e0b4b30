/*
 * A combo box listing the field names of a database table, which it gets from a server function.
 * The database handle and the table handle each come from an explicit value if one is set, or else
 * from a global Tcl variable that is read at lookup time in the interpreter tied to the widget's
 * frame. updateBrowserList sends both handles and the allowed field types to "TableFieldBrowser"
 * and refills the list from the returned FieldName values, then selects again the value held in
 * the table's current row. cmdProc tries the shared Guido handlers first and this class's own
 * methods last.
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
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoTableFieldBrowser
extends GuidoComboBox
{
	private String databaseVarName = null;
	private String databaseHandle = null;
	private String tableVarName = null;
	private String tableHandle = null;
	private String allowedFieldTypes = null;
	
	/**
	 * The Tcl constructor chains here, so both ways of building the widget apply setUseMLT(false).
	 */
	public GuidoTableFieldBrowser()
	{
		setUseMLT(false);
	}

	public GuidoTableFieldBrowser(Interp interp, String name, TclObject body)
	throws TclException
	{
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/**
	 * Handlers are tried in order and the first one that claims the method wins, so a name handled
	 * by an earlier group shadows one of the same name below; unclaimed names raise
	 * GuidoUnknownMethodException.
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
	throws TclException
	{
		argv[0].toString();
		// argv must hold at least a method name; it is also used in the unknown-method error.
		String cmd =        argv[1].toString();

		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		}

		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) {
			return;
		}

		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) {
			return;
		}

		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
			return;
		}

		if (processComboBoxMethods(interp, argv)) {
			return;
		}

		if (processTableFieldBrowserMethods(interp, argv)) {
			return;
		}
		
		throw new GuidoUnknownMethodException(interp, "GuidoTableFieldBrowser",
				getName(),
				cmd);
	}

 
	public void setDatabaseVar(String varName)
	{
		this.databaseVarName = varName;
	}

	public String getDatabaseVar()
	{
		return databaseVarName;
	}

	public void setDatabaseHandle(String handle)
	{
		this.databaseHandle = handle;
	}

	/**
	 * An explicit handle wins; otherwise the named variable is read globally on every call, so
	 * later changes to it take effect. If neither is set, or the variable can't be read, the
	 * result is null.
	 */
	public String getDatabaseHandle()
	{
		if (databaseHandle != null) return databaseHandle;

		String handleVar = getDatabaseVar();
		if (handleVar != null) {
			// Get variable from interpreter associated with Guido frame.
			Interp interp = Guido.getInterpForFrame(this);
			try {
				return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
			} catch (TclException e) {
				return null;
			}
		}
		else return null;
	}

	public void setTableVar(String varName)
	{
		this.tableVarName = varName;
	}

	public String getTableVar()
	{
		return tableVarName;
	}

	public void setTableHandle(String handle)
	{
		this.tableHandle = handle;
	}

	/**
	 * Resolved like getDatabaseHandle: explicit handle, then the global Tcl variable, then null.
	 */
	public String getTableHandle()
	{
		if (tableHandle != null) return tableHandle;

		String handleVar = getTableVar();
		if (handleVar != null) {
			// Get variable from interpreter associated with Guido frame.
			Interp interp = Guido.getInterpForFrame(this);
			try {
				return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
			} catch (TclException e) {
				return null;
			}
		}
		else return null;
	}

	/**
	 * Sent to the server as given; if it is null, "all" is sent.
	 */
	public void setFieldTypes(String fieldTypeList)
	{
		allowedFieldTypes = fieldTypeList;
	}

	/**
	 * updateBrowserList
	 * Destroy the current combo box list and reset it, using the current values
	 * of the database handle and table handle.
	 * @return true if a new list has been obtained from the server.
	 */
	public boolean updateBrowserList()
	{
		// The old value is taken before the list is replaced so it can be selected again; it stays
		// empty without a table or current row, and a null model value becomes the text "null".
		boolean status = false;
		String oldval = "";
		if (table != null) 
			if(table.getCurrentRow() >= 0)
			{
				int column = table.getColumnModelIndexOf(this);
				GuidoTableModel model = table.getGuidoTableModel();
				oldval = String.valueOf(model.getValueAt(table.getCurrentRow(),
						column));
			}
		String handle = getDatabaseHandle();
		String tableName = getTableHandle();
		// Without both handles nothing is sent and the result is false.
		if (handle != null && tableName != null) {
			DataBuffer buffer = ClientManager.getDataBufferFactory().create();
			if (buffer != null) {
				buffer.setStringValue("DatabaseHandle", handle);
				buffer.setStringValue("TableName", tableName);
				if (allowedFieldTypes == null)
					buffer.setStringValue("allowedFieldTypes", "all");
				else
					buffer.setStringValue("allowedFieldTypes", allowedFieldTypes);
				try
				{
					// A non-negative return counts as success even when no FieldName list comes
					// back, and then the items stay as they were; a timeout leaves the result
					// false.
					if (ExecServerFunction.exec("TableFieldBrowser", buffer) >= 0) {
						status = true;
						DataValue value = buffer.getValue("FieldName");
						// Only an aggregate FieldName is used; each element's string becomes one
						// item, so a cardinality of 3 gives three items.
						if (value != null && value.isAggregate()) {
							String[] fieldNames = new String[value.cardinality()];
							for (int i = 0; i < value.cardinality(); i++)
								fieldNames[i] = value.getValue(i).getStringValue();
							setMultipleItems(fieldNames);
							setSelectedItem(oldval);
						}
					}
				}
				catch(TimedOutException e){}
				// Reached both after a normal return and after a timeout.
				buffer.dispose();
			}
		}
		return status;
	}

	/**
	 * Each method checks the exact argument count, where the object and method words count, giving
	 * 2 for getters and 3 for setters, and throws GuidoInvalidSignatureException otherwise;
	 * unknown names return false so cmdProc can report them.
	 */
	private boolean processTableFieldBrowserMethods(Interp interp, TclObject[] argv)
	throws TclException
	{
		boolean processed = true;

		argv[0].toString();
		String cmd        = argv[1].toString();

		if (cmd.equals("setDatabaseVar")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setDatabaseVar",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setDatabaseVar"));
			setDatabaseVar(argv[2].toString());

		} else if (cmd.equals("getDatabaseVar")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getDatabaseVar",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("getDatabaseVar"));
			// Returns the variable's name, not its value; getDatabaseHandle resolves the actual
			// handle.
			interp.setResult(TclString.newInstance(getDatabaseVar()));

		} else if (cmd.equals("setDatabaseHandle")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setDatabaseHandle",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setDatabaseHandle"));
			setDatabaseHandle(argv[2].toString());

		} else if (cmd.equals("getDatabaseHandle")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getDatabaseHandle",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("getDatabaseHandle"));
			interp.setResult(TclString.newInstance(getDatabaseHandle()));

		} else if (cmd.equals("setFieldTypes")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setFieldTypes",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setFieldTypes"));
			setFieldTypes(argv[2].toString());

		} else if (cmd.equals("setTableVar")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTableVar",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setTableVar"));
			setTableVar(argv[2].toString());

		} else if (cmd.equals("getTableVar")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getTableVar",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("getTableVar"));
			interp.setResult(TclString.newInstance(getTableVar()));

		} else if (cmd.equals("setTableHandle")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setTableHandle",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setTableHandle"));
			setTableHandle(argv[2].toString());

		} else if (cmd.equals("getTableHandle")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "getTableHandle",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("getTableHandle"));
			interp.setResult(TclString.newInstance(getTableHandle()));

		} else if (cmd.equals("updateBrowserList")) {
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp, "updateBrowserList",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("updateBrowserList"));
			interp.setResult(TclBoolean.newInstance(updateBrowserList()));

		} else if (cmd.equals("findItemIndex")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "findItemIndex",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("findItemIndex"));
			// Passes the text to the inherited findIndexOf and returns the integer it gives.
			interp.setResult(
					TclInteger.newInstance(
							findIndexOf(argv[2].toString())));

		} else if (cmd.equals("setSelectedIndex")) {
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp, "setSelectedIndex",
						getTypeString(),
						getName(),
						Guido.getMethodSignature("setSelectedIndex"));
			// TclInteger.get throws TclException when the argument is not an integer.
			setSelectedIndex(TclInteger.get(interp, argv[2]));

		} else {
			processed = false;
		}
		return processed;
	}
}
