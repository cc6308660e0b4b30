/*
 * Exposes a database-backed table widget to Tcl scripts. cmdProc reads the method name from
 * objv[1], handles the database and paging methods itself and passes everything else to
 * GuidoTable.cmdProc. Data work goes to the GuidoDatabaseTableModel installed in the constructor,
 * which both model getters cast back to. Each paging command asks the model for the new base index
 * and pushes it into the DatabaseRowHeaderPanel, so row numbers continue across pages.
 * isGuidoValid commits any open cell edit before asking the model to apply changes.
 */
package com.lannovan.guido;

import com.lannovan.gui.Messager;

import java.util.Vector;

import javax.swing.JLabel;

import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

public class GuidoDatabaseTable
    extends GuidoTable
{
    public GuidoDatabaseTable(Interp interp, String name, TclObject body)
	throws TclException
    {
	// The model must be a GuidoDatabaseTableModel because every model getter in this class casts
	// to that type, and any other model would make those casts fail.
	super(new GuidoDatabaseTableModel());
	GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	init();
    }
    
    public void cmdProc(Interp interp, TclObject[] objv)
        throws TclException 
    {
        String cmd = objv[1].toString();
	// setInitialRows is rejected as an unknown method here, so it never reaches the GuidoTable
	// handling in super.cmdProc.
	if (cmd.equals("setInitialRows")) {
	    throw new GuidoUnknownMethodException(interp, "GuidoTable",
						  this.getName(), cmd);
	} else if (cmd.equals("setTableName")) {
	    getDatabaseModel().setTableName(objv[2].toString());
	} else if (cmd.equals("addQueryRow")) {
	    getDatabaseModel().addQueryRow(objv[2].toString(),
					   objv[3].toString(),
					   objv[4].toString());
	} else if (cmd.equals("setDatabaseHandle")) {
	    getDatabaseModel().setDatabaseHandle(objv[2].toString());
	} else if (cmd.equals("setColumnHeadings")) {
	    // Every argument after the method name becomes a heading, kept as a TclObject rather than
	    // a String. With no arguments the model receives an empty Vector.
	    Vector headerNames = new Vector();
	    for (int i = 2; i < objv.length; ++i) {
		headerNames.add(objv[i]);
	    }
	    getDatabaseModel().setColumnNames(headerNames);
	} else if (cmd.equals("setInputAllowed")) {
	    if (objv.length != 3) {
		throw new GuidoInvalidSignatureException
		    (interp, "setInputAllowed", 
		     getTypeString(), getName(),
		     Guido.getMethodSignature("setInputAllowed"));
            }
            
	    boolean enabled = Guido.stringToBoolean(interp, objv[2].toString());

	    getGuidoTableModel().setTableEnabled(enabled);
	} else if (cmd.equals("isInputAllowed")) {
            if(objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "isInputAllowed", 
		     getTypeString(), getName(),
                     Guido.getMethodSignature("isInputAllowed"));
            }
	    boolean enabled = getGuidoTableModel().isTableEnabled();

            interp.setResult(TclBoolean.newInstance(enabled));
	} else if (cmd.equals("connectToDatabase")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "connectToDatabase", 
		     getTypeString(), getName(),
                     Guido.getMethodSignature("connectToDatabase"));
            }
	    connect();
	} else if (cmd.equals("disconnectFromDatabase")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "disconnectFromDatabase", 
		     getTypeString(), getName(),
                     Guido.getMethodSignature("disconnectFromDatabase"));
            }
	    disconnect();
        } else if (cmd.equals("nextPage")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "nextPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("nextPage"));
            }

            // The model returns the base index of the page it moved to, and the row header
            // relabels from it. For example, a base of 50 makes the first visible row read 51.
            int newBaseIndex = getGuidoDatabaseTableModel().nextPage();

            DatabaseRowHeaderPanel rh = (DatabaseRowHeaderPanel) 
                getRowHeaderPanel();
            rh.setBaseIndex(newBaseIndex);
        } else if (cmd.equals("lastPage")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "lastPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("lastPage"));
            }

            // The last page is reached by going to page getNumPages(), and firstPage goes to page
            // 1, so gotoPage takes 1-based page numbers.
            int newBaseIndex = getGuidoDatabaseTableModel().gotoPage
                (getGuidoDatabaseTableModel().getNumPages());
            
            DatabaseRowHeaderPanel rh = (DatabaseRowHeaderPanel) 
                getRowHeaderPanel();
            rh.setBaseIndex(newBaseIndex);
        } else if (cmd.equals("firstPage")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "firstPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("firstPage"));
            }

            int newBaseIndex = getGuidoDatabaseTableModel().gotoPage(1);
            
            DatabaseRowHeaderPanel rh = (DatabaseRowHeaderPanel) 
                getRowHeaderPanel();
            rh.setBaseIndex(newBaseIndex);
        } else if (cmd.equals("prevPage")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "prevPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("prevPage"));
            }

            int newBaseIndex = getGuidoDatabaseTableModel().prevPage();

            DatabaseRowHeaderPanel rh = (DatabaseRowHeaderPanel) 
                getRowHeaderPanel();
            rh.setBaseIndex(newBaseIndex);
        } else if (cmd.equals("goToPage")) {
            if (objv.length != 3) {
                throw new GuidoInvalidSignatureException
                    (interp, "goToPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("goToPage"));
            }

            // The page argument goes straight to Integer.parseInt, so a non-numeric argument
            // raises NumberFormatException instead of a Tcl error.
            int newBaseIndex = getGuidoDatabaseTableModel().gotoPage
		(Integer.parseInt(objv[2].toString()));

            DatabaseRowHeaderPanel rh = (DatabaseRowHeaderPanel) 
                getRowHeaderPanel();
            rh.setBaseIndex(newBaseIndex);
        } else if (cmd.equals("getPage")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "goToPage",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("goToPage"));
            }

	    interp.setResult
                (TclInteger.newInstance
                 (getGuidoDatabaseTableModel().getPageNumber()));
        } else if (cmd.equals("getNumPages")) {
            if (objv.length != 2) {
                throw new GuidoInvalidSignatureException
                    (interp, "getNumPages",
                     getTypeString(), getName(),
                     Guido.getMethodSignature("getNumPages"));
            }

	    interp.setResult
                (TclInteger.newInstance
                 (getGuidoDatabaseTableModel().getNumPages()));
	} else {
	    // Any method not matched above, including the generic widget and table methods, is handled
	    // by GuidoTable.
	    super.cmdProc(interp, objv);
	}
    }   

    public GuidoDatabaseTableModel getGuidoDatabaseTableModel()
    {
        return (GuidoDatabaseTableModel) getGuidoTableModel();
    }

    public void connect() {
	getDatabaseModel().connect(this);
    }
    
    public void disconnect() {
	getDatabaseModel().disconnect();
    }

    /**
     * A row is added only while the model is not counting; otherwise false is returned. The new
     * row is always appended at getRowCount(), so the row argument does not choose where it is
     * inserted.
     */
    public boolean addRow(int row) {
	boolean success = false;
	if (!getDatabaseModel().isCounting()) {
	    success = super.addRow(getRowCount()); 
	    Object value = getValueAt(row, 0);
	}
	return success;
    }

    /**
       Causes data changes to be sent to the database.
       @return true if the table is valid, 
       and the changes were applied successfully
    */
    public boolean isGuidoValid() {
        // Stopping the editor writes the value still held in an active cell editor into the model.
        // Without this step, the edit in progress would be missing from the changes applied below.
        if(isEditing()) {
            // stop the editing process
            editingStopped(null);
        }
       
	boolean success = getDatabaseModel().applyChanges();
	Messager.debug(this, "isGuidoValid = " + success);
	
	return success;
    }
    
    protected RowHeaderPanel getRowHeaderPanel()
    {
	// The panel is created on first request and reused afterwards. It must be a
	// DatabaseRowHeaderPanel because every paging command casts the result to that type.
	if (rowPanel == null) {
	    Messager.debug("Creating DatabaseRowHeaderPanel");
	    rowPanel = new DatabaseRowHeaderPanel();
	}
        return rowPanel;
    }

    public GuidoDatabaseTableModel getDatabaseModel() {
	return (GuidoDatabaseTableModel)getModel();
    }
    
    /**
     * Inner class that extends VisibleRowHeaderPanel 
     * and numbers the row headers from a page base index
     * in the database table
     */
    protected class DatabaseRowHeaderPanel 
        extends GuidoTable.VisibleRowHeaderPanel
    {
        /**
         * Offset of the current page's first row, added to each label's 1-based position.
         */
        int m_baseIndex = 0;

        DatabaseRowHeaderPanel()
        {
            super();
        }
        
        public void setBaseIndex(int baseIndex)
        {
            m_baseIndex = baseIndex;
            
            // Every child is cast to JLabel, so the panel may hold only labels. With a base of 20,
            // the third label (i = 2) gets the text 2 + 1 + 20 = 23.
            for(int i = 0; i < getComponentCount(); i++) 
            {
                JLabel temp = (JLabel) getComponent(i);
                
                String text = String.valueOf(i + 1 + m_baseIndex);
                temp.setText(text);
            }
        }
    }
}
