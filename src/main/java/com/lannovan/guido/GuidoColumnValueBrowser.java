package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.util.TimedOutException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TCL;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 *  GuidoColumnValueBrowser is a user interface component that provides support for
 *  editting and browsing the values that exist within a database column. Values
 *  are retrieved from the server and listed in the popup of the browser field.
 *
 */
public class GuidoColumnValueBrowser extends GuidoComboBrowser implements Command 
{

    /**
     * The database, table and column settings each come as a pair: a direct handle, which wins
     * when set, and the name of a global Tcl variable read at query time.
     */
    private String databaseVarName = null;
    private String databaseHandle = null;
    private String tableVarName = null;
    private String tableHandle = null;
    private String columnVarName = null;
    private String columnHandle = null;
    private boolean distinct = false;
    /**
     * Null until the first constraint is added; the query code treats null as "no constraints".
     */
    private Vector columnConstraintVector = null;
    
    /**
     * Refresh-button handler. A browser that shares its list with another refreshes the owner of
     * the list, not itself.
     */
    class BrowserActionListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) 
        {
            if (getBrowserField().getSharedListName() == null) 
            {
                // No row limit, with the popup shown, when the user asks for a refresh.
                updateBrowserList(false, true);
                getBrowserField().notifySharingComboBoxes();
            } 
            else 
            {
                Object sharingComboBox = Guido.findComponentNamed(getBrowserField(), getBrowserField().getSharedListName());
                // A shared list name that resolves to nothing, or to a component of another type,
                // makes the button do nothing.
                if (sharingComboBox != null && sharingComboBox instanceof GuidoColumnValueBrowser)
                {
                    GuidoColumnValueBrowser sharingColumnValueBrowser = (GuidoColumnValueBrowser)sharingComboBox;
                    // The popup is not shown here; this browser opens its own popup below, after
                    // taking the refreshed shared list.
                    sharingColumnValueBrowser.updateBrowserList(false, false);
                    sharingColumnValueBrowser.getBrowserField().notifySharingComboBoxes();
                    getBrowserField().checkForSharedList();
                    getBrowserField().requestFocus();
                    getBrowserField().setPopupVisible(true);
                }
            }
        }
    }

    /**
     *  Defines a column value browser with a refresh button that reloads the
     *  list of column values.
     */
    public GuidoColumnValueBrowser()
    {
        super();
        
        // Must follow super(), which creates the field being configured.
        field.setUseMLT(false);
        ClientManager cm = ClientManager.getSharedInstance();
        getBrowserButton().setIcon(new ImageIcon(cm.getResourceBytes("icons/16/refresh.png")));
        addBrowserActionListener(new BrowserActionListener());
    }
    
    /**
     *  Defines a column value browser and runs its initial command body.
     *
     *@param  interp  The Tcl interpreter in which the object is created.
     *@param  name    The name of the object.
     *@param  cmd     The initial command for the object.
     */
    public GuidoColumnValueBrowser(Interp interp, String name, TclObject cmd) throws TclException
    {
        // Runs the no-arg constructor first so the icon and listener exist before the Tcl body
        // configures the widget.
        this();
        getBrowserField().setName(name);
        // Runs last, so the command body sees the field's name already set.
        GuidoObjectHelper.jaclConstructor(this, interp, name, cmd);
    }

    /**
     *  Performs command processing for the column value browser.
     *
     *@param interp The Tcl interpreter in which the command is executed.
     *@param argv   The command arguments; the second one is the method name.
     *@throws TclException <CODE>GuidoUnknownMethodException</CODE> if a method call is not understood
     *@see          #processBrowserFieldMethods
     *@see          #processColumnValueBrowserMethods
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException
    {
        // Read before dispatch so the unknown-method error can name it; argv must hold at least
        // two elements.
        String methodName = argv[1].toString();

        // Handlers are tried in order and the first that accepts the method wins, so a name known
        // to an earlier helper shadows the same name in the methods of this class.
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
            return;

        if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
            return;

        if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this))
            return;

        if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
            return;

        if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this))
            return;

        if (processBrowserFieldMethods(interp, argv))
            return;

        if (processColumnValueBrowserMethods(interp, argv))
            return;

        throw new GuidoUnknownMethodException(interp, "GuidoColumnValueBrowser", getName(), methodName); 
    }

    // -------------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------------

    /**
     *  Sets the variable that is to contain the handle to the database connection
     *  for which the table column values are to be displayed. This connection
     *  must already have been opened with the <CODE>GuidoDatabaseConnection</CODE> object.
     *
     *@param varName  The name of a variable that contains a database connection handle.
     */
    public void setDatabaseVar(String varName)
    {
        databaseVarName = varName;
    }

    public String getDatabaseVar()
    {
        return databaseVarName;
    }

    /**
     *  Sets the handle to the database connection
     *  for which the table column values are to be displayed. This connection
     *  must already have been opened with the <CODE>GuidoDatabaseConnection</CODE> object.
     *
     *@param handle  A database connection handle.
     */
    public void setDatabaseHandle(String handle)
    {
        databaseHandle = handle;
    }

    public String getDatabaseHandle()
    {
        // A handle set directly always takes precedence over the variable.
        if (databaseHandle != null)
            return databaseHandle;
            
        String handleVar = getDatabaseVar();
        if (handleVar != null)
        {
            Interp interp = Guido.getInterpForFrame(this);
            try 
            {
                // flag 1: look the variable up in the global scope
                return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
            } 
            catch (TclException ex) 
            {
                // A missing or unreadable variable gives null, which makes updateBrowserList do
                // nothing and return false.
                return null;
            }
        }
        
        return null;
    }

    /**
     *  Sets the variable that is to contain the name of the table within the
     *  database for which the column values are to be displayed.
     *
     *@param varName  The name of a variable that contains the name of the table to be displayed.
     */
    public void setTableVar(String varName)
    {
        tableVarName = varName;
    }

    public String getTableVar()
    {
        return tableVarName;
    }

    /**
     *  Sets the name of the table within the
     *  database for which the column values are to be displayed.
     *
     *@param handle  The name of the table to be displayed.
     */
    public void setTableHandle(String handle)
    {
        tableHandle = handle;
    }

    public String getTableHandle()
    {
        // Same precedence as getDatabaseHandle: a direct name first, then the variable.
        if (tableHandle != null)
            return tableHandle;
            
        String handleVar = getTableVar();
        if (handleVar != null)
        {
            Interp interp = Guido.getInterpForFrame(this);
            try 
            {
                // flag 1: look the variable up in the global scope
                return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
            } 
            catch (TclException ex) 
            {
                return null;
            }
        }
        
        return null;
    }

    /**
     *  Sets the variable that is to contain the name of the column within the
     *  table whose values are are to be displayed.
     *
     *@param varName  The name of a variable that contains the name of the column whose values are to be displayed.
     */
    public void setColumnVar(String varName)
    {
        columnVarName = varName;
    }

    public String getColumnVar()
    {
        return columnVarName;
    }

    /**
     *  Sets the name of the column within the
     *  table whose values are are to be displayed.
     *
     *@param handle  The name of the column whose values are to be displayed.
     */
    public void setColumnHandle(String handle)
    {
        columnHandle = handle;
    }

    public String getColumnHandle()
    {
        // Same precedence as getDatabaseHandle: a direct name first, then the variable.
        if (columnHandle != null)
            return columnHandle;
            
        String handleVar = getColumnVar();
        if (handleVar != null)
        {
            Interp interp = Guido.getInterpForFrame(this);
            try 
            {
                // flag 1: look the variable up in the global scope
                return interp.getVar(handleVar, TCL.GLOBAL_ONLY).toString();
            } 
            catch (TclException ex) 
            {
                return null;
            }
        }
        
        return null;
    }

    /**
     *  Sets a flag that tells the column value browser whether or not to only list values
     *  for the column that are unique within the table. If set <CODE>false</CODE> (which is the default) then
     *  if the column contains the values {"ABC", "ABC", "XYZ"}, then both instances of the "ABC" value will
     *  be listed in the browser and the component's edit field. If this flag is set <CODE>true</CODE>, then
     *  only one instance of the "ABC" value will be listed and displayed.
     *
     *@param value  <CODE>true</CODE> to display only unique values.
     */
    public void setDistinct(boolean value)
    {
        distinct = value;
    }

    public boolean isDistinct()
    {
        return distinct;
    }

    /**
     *  Adds the name of a column to the list of column on which this column must be  constrained
     *
     *@param columnName  The name of the column that must be used to constrain the values for this column list.
     */
    public void addColumnConstraint(String columnName)
    {
        // Duplicate column names are not rejected; each one is sent to the server again.
        if (columnConstraintVector == null)
            columnConstraintVector = new Vector();
        columnConstraintVector.add(columnName);
    }

    public Vector getColumnConstraints()
    {
        return columnConstraintVector;
    }

    /**
     *  Updates the list of column values by querying the server and retrieving the
     *  values that exist within the column.
     *
     */
    public void updateBrowserList()
    {
        // The public no-argument refresh limits the record count and never opens the popup.
        updateBrowserList(true, false);
    }

    /**
     * Returns true only when the server call reports a non-negative result, even if no "value"
     * list comes back. If any of the three handles resolves to null, nothing is queried and false
     * is returned.
     */
    public boolean updateBrowserList(boolean limitRecords, boolean showPopup)
    {
        boolean status = false;
        
        String handle = getDatabaseHandle();
        String tableName = getTableHandle();
        String columnName = getColumnHandle();
            
        // The handles are resolved once, so variable values read here are used for the whole
        // query.
        if ((handle != null) && (tableName != null) && (columnName != null))
        {
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            if (buffer != null)
            {
                buffer.setStringValue("DatabaseHandle", handle);
                buffer.setStringValue("TableName", tableName);
                buffer.setStringValue("ColumnName", columnName);
                if (limitRecords)
                    buffer.setStringValue("LimitRecords", "true");
                else
                    buffer.setStringValue("LimitRecords", "false");
                if (getColumnConstraints() != null)
                {
                    for (int j = 0; j < getColumnConstraints().size(); j++)
                    {
                        // Index -1 appends each constraint as a new element of the
                        // ColumnConstraints list, keeping the order in which they were added.
                        buffer.setStringValue("ColumnConstraints(-1)", (String)getColumnConstraints().get(j));
                    }
                }

                try 
                {
                    if (ExecServerFunction.exec("ColumnValueBrowser", buffer) >= 0)
                    {
                        status = true;
                            
                        // Duplicate filtering is done here on the client. Each value is compared
                        // with every value already kept, so the work is quadratic: 1000 values can
                        // take up to about 500,000 comparisons. The first occurrence keeps its
                        // place. For {"ABC", "ABC", "XYZ"}, the list becomes {"ABC", "XYZ"}.
                        if (isDistinct())
                        {
                            Vector columnValues = null;
                            DataValue value = buffer.getValue("value");
                            if ((value != null) && value.isAggregate())
                            {
                                columnValues = new Vector();
                                for (int i = 0; i < value.cardinality(); i++)
                                {
                                    boolean found = false;
                                    String stringValue = value.getValue(i).getStringValue();
                                    for (int j = 0; j < columnValues.size(); j++)
                                    {
                                        if (((String)columnValues.get(j)).compareTo(stringValue) == 0)
                                        {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found)
                                        columnValues.add(stringValue);
                                }
                                // As in the other branch, the current value is saved and restored
                                // around the list change, and the popup opens when asked.
                                String currVal = getCurrentValue();
                                setMultipleItems(columnValues);
                                setCurrentValue(currVal);
                                if (showPopup)
                                {
                                    getBrowserField().requestFocus();
                                    getBrowserField().setPopupVisible(true);
                                }
                            }
                        }
                        else
                        {
                            DataValue value = buffer.getValue("value");
                            if ((value != null) && value.isAggregate())
                            {
                                String[] columnValues = new String[value.cardinality()];
                                for (int i = 0; i < value.cardinality(); i++)
                                    columnValues[i] = value.getValue(i).getStringValue();
                                // Saved before the list is replaced, then restored, so the text
                                // the user typed survives a refresh.
                                String currVal = getCurrentValue();
                                setMultipleItems(columnValues);
                                setCurrentValue(currVal);
                                if (showPopup)
                                {
                                    getBrowserField().requestFocus();
                                    getBrowserField().setPopupVisible(true);
                                }
                            }
                        }
                    }
                } 
                catch (TimedOutException te) {}

                // Disposed on every path after creation, including a timeout.
                buffer.dispose();
            }
        }
        
        return status;
    }

    // -------------------------------------------------------------------------------
    // Command Processing
    // -------------------------------------------------------------------------------

    /**
     *  Performs method processing for the column value browser methods.
     *
     *@param interp The Tcl interpreter in which the command is executed.
     *@param argv   The command arguments; the second one is the method name.
     *@return       <CODE>true</CODE> if the method was understood otherwise, <CODE>false</CODE> is
     *      returned.
     *@throws TclException  <CODE>GuidoInvalidSignatureException</CODE> if a method call does not match its signature.
     */
    private boolean processColumnValueBrowserMethods(Interp interp, TclObject argv[]) throws TclException
    {
        boolean processed = true;
        String methodName = argv[1].toString();

        if (methodName.equals("setDatabaseVar"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setDatabaseVar", getTypeString(), getName(), Guido.getMethodSignature("setDatabaseVar"));
            setDatabaseVar(argv[2].toString());
        }
        else if (methodName.equals("getDatabaseVar"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getDatabaseVar", getTypeString(), getName(), Guido.getMethodSignature("getDatabaseVar"));
            interp.setResult(TclString.newInstance(getDatabaseVar()));
        }
        else if (methodName.equals("setDatabaseHandle"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setDatabaseHandle", getTypeString(), getName(), Guido.getMethodSignature("setDatabaseHandle"));
            setDatabaseHandle(argv[2].toString());
        }
        else if (methodName.equals("getDatabaseHandle"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getDatabaseHandle", getTypeString(), getName(), Guido.getMethodSignature("getDatabaseHandle"));
            interp.setResult(TclString.newInstance(getDatabaseHandle()));
        }
        else if (methodName.equals("setTableVar"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setTableVar", getTypeString(), getName(), Guido.getMethodSignature("setTableVar"));
            setTableVar(argv[2].toString());
        }
        else if (methodName.equals("getTableVar"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getTableVar", getTypeString(), getName(), Guido.getMethodSignature("getTableVar"));
            interp.setResult(TclString.newInstance(getTableVar()));
        }
        else if (methodName.equals("setTableHandle"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setTableHandle", getTypeString(), getName(), Guido.getMethodSignature("setTableHandle"));
            setTableHandle(argv[2].toString());
        }
        else if (methodName.equals("getTableHandle"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getTableHandle", getTypeString(), getName(), Guido.getMethodSignature("getTableHandle"));
            interp.setResult(TclString.newInstance(getTableHandle()));
        }
        else if (methodName.equals("setColumnVar"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setColumnVar", getTypeString(), getName(), Guido.getMethodSignature("setColumnVar"));
            setColumnVar(argv[2].toString());
        }
        else if (methodName.equals("getColumnVar"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getColumnVar", getTypeString(), getName(), Guido.getMethodSignature("getColumnVar"));
            interp.setResult(TclString.newInstance(getColumnVar()));
        }
        else if (methodName.equals("setColumnHandle"))
        {
            if (argv.length != 3)
                throw new GuidoInvalidSignatureException(interp, "setColumnHandle", getTypeString(), getName(), Guido.getMethodSignature("setColumnHandle"));
            setColumnHandle(argv[2].toString());
        }
        else if (methodName.equals("getColumnHandle"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "getColumnHandle", getTypeString(), getName(), Guido.getMethodSignature("getColumnHandle"));
            interp.setResult(TclString.newInstance(getColumnHandle()));
        }
        else if (methodName.equals("updateBrowserList"))
        {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp, "updateBrowserList", getTypeString(), getName(), Guido.getMethodSignature("updateBrowserList"));
            // From Tcl the refresh always limits records and never shows the popup.
            interp.setResult(TclBoolean.newInstance(updateBrowserList(true, false)));
        }
        else if (methodName.equals("setDistinctValues"))
        {
            // Calls with the wrong argument count are accepted but ignored, with no signature
            // error, unlike the methods above.
            if (argv.length == 3)
                setDistinct(Guido.stringToBoolean(interp, argv[2].toString()));
        }
        else if (methodName.equals("constrainByColumn"))
        {
            // Calls with the wrong argument count are accepted but ignored, with no signature
            // error.
            if (argv.length == 3)
                addColumnConstraint(argv[2].toString());
        }
        else 
            processed = false;
    
        return processed;
    }
}
