/*
 * Wraps a legacy GuidoForm, built from a form definition, in a dialog that reports apply, cancel
 * and abort to a ClientSSIGUIChannel and routes widget events to legacy callbacks through that
 * channel. createFormDialog interprets the definition. The constructor registers the dialog for
 * form state changes and gives each widget listeners chosen by its legacy flags. Each listener
 * calls invokeLegacyCallback, which asks the channel to run a callback and, if the channel
 * accepts, blocks on this dialog's monitor. It waits until setCallbackData or
 * setFormIsDestroyed(true) clears waitingForLegacyCompletion, then applies the saved results to
 * the form.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.guido.GuidoActionEvent;
import com.lannovan.guido.GuidoActionListenerAdapter;
import com.lannovan.guido.GuidoBrowser;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoComboBrowser;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoLegacyCallbackWidget;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoTable;
import com.lannovan.guido.GuidoTableCell;
import com.lannovan.guido.GuidoValidation;
import com.lannovan.guido.GuidoWidget;
import com.lannovan.util.ParseException;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

public class SSIGUIFormDialog extends FormDialog
{

    /**
     * action only ever holds APPLY (0), CANCEL (-1) or ABORT (-2); NONE shares the value 0 with
     * APPLY.
     */
    final int NONE = 0, APPLY = 0, CANCEL = -1, ABORT = -2;
    ClientSSIGUIChannel ssiguiChannel;
    /**
     * Stays -1 until createFormDialog assigns the caller's id.
     */
    public int id = -1;
    int action = APPLY;
    /**
     * Set through setFormIsDestroyed; while true, invokeLegacyCallback and
     * updateFieldNullsValidation send nothing to the channel.
     */
    boolean FormIsDestroyed = false;

	/**
	 * When set to TRUE, the GUI-O toolkit will validate
	 * the contents of a field editor before notifying
	 * the callback stubs of new values (for dependencies, etc.)
	 * and new actions.
	 */
	private static boolean validateEditingValue = true;
	
	
    /**
     * Stores one callback's results and wakes the thread blocked in invokeLegacyCallback. Both
     * sides lock this dialog, so the eight fields are visible to the waiter once it sees
     * waitingForLegacyCompletion cleared. A null argument makes the waiter skip that part of the
     * form update.
     */
    public void setCallbackData(	String fieldName,
									String fieldValues,
									String fieldInputStates,
									String buttonInputStates, 
									String fieldUpdates,
									String fieldDefinitionUpdates,
                					String callbackType,
                					String callbackResult)
    {
        synchronized (this)
        {
            savedLegacyFieldName = fieldName;
            savedLegacyFieldValues = fieldValues;
            savedLegacyFieldInputStates = fieldInputStates;
            savedLegacyButtonInputStates = buttonInputStates;
            savedLegacyFieldUpdates = fieldUpdates;
            savedLegacyFieldDefinitionUpdates = fieldDefinitionUpdates;
            savedLegacyCallbackType = callbackType;
            savedLegacyCallbackResult = callbackResult;

            waitingForLegacyCompletion = false;
            notifyAll();
        }
    }

    //---- Form Construction ----//
    public static SSIGUIFormDialog createFormDialog(  ClientSSIGUIChannel ssiguiChannel, int id, String formDef ) throws ParseException
    {
        SSIGUIFormDialog formDialog = null;

        // formInterp is used from a static method, so each call replaces the single interpreter
        // held by the class before interpreting the definition.
        formInterp = new GuidoInterp();
        formInterp.interpret(formDef);

        try
        {
            // The interpreter's result is a handle to a Java object; ReflectObject.get resolves it
            // and throws TclException if the handle is unknown.
            GuidoForm form = (GuidoForm) ReflectObject.get(formInterp, formInterp.getResult());
            form.flagAsLegacyForm();
            formDialog = new SSIGUIFormDialog(form, ssiguiChannel);
            formDialog.id = id;

        }
        catch (TclException tcle)
        {
            Messager.debug(tcle.toString());
            // The Tcl failure is rethrown as ParseException, so callers handle bad definitions
            // through the one declared exception type.
            throw new ParseException(tcle.toString());
        }

        return formDialog;
    }

    //---- Constructors ----//
    /**
     * Creates a dialog for the given legacy form.
     */
    SSIGUIFormDialog(GuidoForm form, ClientSSIGUIChannel ssiguiChannel )
    {
        this.form = form;
        // Registering here routes form status changes to guidoStateChangedActionEvent.
        form.addGuidoListener(this);
        this.ssiguiChannel = ssiguiChannel;
        form.collectNamedFields();
        attachLegacyCallbacks();
    }

    //---- GuidoListener ----//
    @Override
    public void guidoStateChangedActionEvent(GuidoActionEvent e)
    {
        // A null status means there is no outcome to report, so the event is ignored.
        String action = form.getStatus();

        if (action == null)
            return;

        // Status is matched ignoring case: "apply", "cancel" and "abort" go to their methods,
        // while "help" and "legacy preprocess apply" do nothing. Any other status is taken as a
        // button name, e.g. "Print" calls apply("Print"), which reports formApply with applyString
        // "Print".
        if (action.equalsIgnoreCase("apply"))
        {
        	// A synchronous "formValidation" callback runs first, named after the event source
        	// component. A false result makes invokeLegacyCallback call form.resetStatus.
        	if (form.getLegacyValidation()) {
        		invokeLegacyCallback(
	        		((Component)e.getSource()).getName(), "formValidation");
        			
				// Status is re-read after the callback so that apply runs only while it is still
				// non-null.
				action = form.getStatus();
			}
        	  
			if (action != null) {
				apply();
			}
        }
        else if (action.equalsIgnoreCase("cancel"))
            cancel();
        else if (action.equalsIgnoreCase("abort"))
            abort();
        else if (action.equalsIgnoreCase("help"))
        	; // nothing
        else if (action.equalsIgnoreCase("legacy preprocess apply"))
        	; // nothing
        else
            apply(action);
    }


    //---- Custom Event Support ----//
    //-----------------------------//
    void apply()
    {
        // A plain apply reports an empty button name.
        apply("");
    }

    void apply(String button)
    {
        // applyString and action are set before the channel is told, so they already hold this
        // apply's values when formApply runs.
        applyString = button;
        action = APPLY;
        if (ssiguiChannel != null)
            ssiguiChannel.formApply(this);
    }

    void cancel()
    {
        action = CANCEL;
        if (ssiguiChannel != null)
            ssiguiChannel.formCancel(this);
    }

    void abort()
    {
        action = ABORT;
        if (ssiguiChannel != null)
            ssiguiChannel.formAbort(this);
    }

    int action()
    {
        return action;
    }

    /**
     * Wraps value in double quotes and puts a backslash before each '"' and '\'; e.g. a"b\c
     * becomes "a\"b\\c". value must not be null.
     */
    String stringize(String value)
    {
        StringBuffer result = new StringBuffer();
        char c;

        result.append('"');
        for (int i = 0; i < value.length(); i++)
        {
            c = value.charAt(i);
            if (c == '"' || c == '\\')
                result.append('\\');
            result.append(c);
        }
        result.append('"');

        return result.toString();
    }

    //////////////////////////
	//	Legacy functionality
	////////////////////////
    
    String savedLegacyFieldName; 
    /**
     * These fields hold the latest callback results between setCallbackData and the waiting
     * invokeLegacyCallback; setFormIsDestroyed nulls them so that nothing is applied.
     */
    String savedLegacyFieldValues; 
    String savedLegacyFieldInputStates; 
    String savedLegacyButtonInputStates; 
    String savedLegacyFieldUpdates;
    String savedLegacyFieldDefinitionUpdates;
    String savedLegacyCallbackType;
    String savedLegacyCallbackResult;
    
    
    
    /**
     * Fields and columns get flag-driven listeners through addLegacyListeners, and entries that
     * are not GuidoLegacyCallbackWidget are skipped. Buttons get only a button-action listener,
     * and only when getLegacyAction is set.
     */
    public void attachLegacyCallbacks()
    {
		LinkedHashMap fields = form.getFieldsMap();
		Iterator it = fields.entrySet().iterator();
		while (it.hasNext()) {
			
			Map.Entry me = (Map.Entry)it.next();
			String key = (String)me.getKey();
			Object field = fields.get(key);
			
			if (field instanceof GuidoLegacyCallbackWidget)
				addLegacyListeners((GuidoLegacyCallbackWidget)field);
			
		}

		LinkedHashMap columns = form.getColumnsMap();
		it = columns.entrySet().iterator();
		while (it.hasNext()) {
			
			Map.Entry me = (Map.Entry)it.next();
			String key = (String)me.getKey();
			Object column = columns.get(key);
			
			if (column instanceof GuidoLegacyCallbackWidget)
				addLegacyListeners((GuidoLegacyCallbackWidget)column);
			
		}
		
		LinkedHashMap buttons = form.getButtonsMap();
		it = buttons.entrySet().iterator();
		while (it.hasNext()) {
			
			Map.Entry me = (Map.Entry)it.next();
			String key = (String)me.getKey();
			// Each button entry must be a GuidoLegacyCallbackWidget; otherwise this cast throws
			// ClassCastException.
			GuidoLegacyCallbackWidget button = 
				(GuidoLegacyCallbackWidget)buttons.get(key);

			if (button.getLegacyAction()) 
				button.addGuidoListener(new GuidoLegacyButtonActionListener());
		}
		
    }
    
    /**
     * A widget can get up to five listeners. The validation listener is left out when the action
     * listener is attached, because GuidoLegacyActionListener already sends the "validation"
     * callback before its "action" callback.
     */
    private void addLegacyListeners(GuidoLegacyCallbackWidget widget) {

    	boolean actionAttached = false;

    	if (widget.getLegacyDependency()) {
    		widget.addGuidoListener(
    				new GuidoLegacyDependencyListener());
    	}
    	
		if (widget.getLegacyAction()) {
			widget.addGuidoListener(
					new GuidoLegacyActionListener());
			actionAttached = true;
		}
		
    	if (widget.getLegacyFocusGainedAction()) {
    		widget.addGuidoListener(
    				new GuidoLegacyFocusGainedListener());
    	}
    	
    	if (widget.getLegacyFocusLostAction()) {
    		widget.addGuidoListener(
    				new GuidoLegacyFocusLostListener());
    	}
    	
		if (widget.getLegacyValidation() && ! actionAttached) {
			widget.addGuidoListener(
					new GuidoLegacyValidationListener());
		}
		
    }

    private boolean waitingForLegacyCompletion = false;
    
    public void invokeLegacyCallback(String fieldName, String callbackType) {
		if (ssiguiChannel != null  && !FormIsDestroyed) {
		
    		// The flag is raised before the request. A reply that arrives before the wait loop
    		// then just clears it, and the loop does not wait.
    		waitingForLegacyCompletion = true;
    			
    		// When the channel reports that no callback was started, this returns without waiting
    		// or touching the form.
    		if (!ssiguiChannel.invokeLegacyCallback(
    						this, fieldName, callbackType) )
				return;
    		
    		synchronized(this) {
    			// The loop re-checks the flag after each wakeup; an interrupt is logged and the
    			// wait resumes.
    			while (waitingForLegacyCompletion) {
    				try {
    					wait();
    				} catch (InterruptedException ie) {
    					Messager.debug("Error in invokeLegacyCallback(" + 
    							fieldName + ", " + callbackType + ")");
    				}
    			}
    			
    	    	// Updates are applied in a fixed order: field input states, button states, field
    	    	// updates, values, then definition updates. Each is skipped when null.
    	    	try {
    	    		
    	    		if (savedLegacyFieldInputStates != null)
    	    			this.setFieldsInputState(savedLegacyFieldInputStates);
    	    		
    	    		if (savedLegacyButtonInputStates != null)
    	    			this.setButtonsState(savedLegacyButtonInputStates);
    	    		
    	    		if (savedLegacyFieldUpdates != null)
    	    			this.setFieldsUpdates(savedLegacyFieldUpdates);
    	    		
    	    		if (savedLegacyFieldValues != null)
    	    			this.setFields(savedLegacyFieldValues);
    	    		
    	    		if (savedLegacyFieldDefinitionUpdates != null)
    	    			this.setFieldsDefinitionUpdates(
    	    					savedLegacyFieldDefinitionUpdates);
    	    		
    	    		if (savedLegacyCallbackType != null) {

    	    			// For these three types the result text becomes the field's validation
    	    			// state. new Boolean(text) is true only for "true" in any case, so other
    	    			// text or null gives false.
    	    			if (savedLegacyCallbackType.equalsIgnoreCase("validation") ||
    	    					savedLegacyCallbackType.equalsIgnoreCase("focusGained") ||
    	    					savedLegacyCallbackType.equalsIgnoreCase("focusLost")) {
    	    				form.setFieldValidationState(
    	    						savedLegacyFieldName,
    	    						new Boolean(savedLegacyCallbackResult));
    	    			}
    	    			    	    			
    	    			// A false form validation resets the form status, which
    	    			// guidoStateChangedActionEvent sees when it re-reads status and so skips
    	    			// apply.
    	    			if (savedLegacyCallbackType.equalsIgnoreCase("formValidation") &&
    	    				! new Boolean(savedLegacyCallbackResult).booleanValue()
    	    			 ) {
    	    				form.resetStatus();
    	    			}
    	    		}
    	    			
    	    	} catch (Exception e) {
    	    		// Any failure while applying the results is logged and swallowed, so the
    	    		// caller's event handling continues.
    	    		Messager.debug("Error in setCallbackData(" +
    	    						savedLegacyFieldName + ", " +  
    	    						savedLegacyFieldValues + ", " + 
    	    						savedLegacyFieldInputStates + ", " +
    	    						savedLegacyButtonInputStates + ", " +
    	    						savedLegacyCallbackType + ", " +
    	    						savedLegacyCallbackResult + ") ... " + e);
    	    	}				
    		}
		}
	}
   
    
    /**
     * Forwards the nulls-validation flag to the channel only while a channel exists and the form
     * is not destroyed.
     */
    public void updateFieldNullsValidation(String fieldName, boolean value) {
		if (ssiguiChannel != null  && !FormIsDestroyed)
			ssiguiChannel.updateNullsValidation(this, fieldName, value);
    }
    
    /**
     * When the form is destroyed during a pending callback, the saved data is nulled before the
     * waiter is woken, so every null check in invokeLegacyCallback skips its update.
     */
    public void setFormIsDestroyed(boolean b) {
    	FormIsDestroyed = b;
    	
    	if (b) {
    		synchronized (this) {
    			if (waitingForLegacyCompletion) {

    				savedLegacyFieldName = null; 
    				savedLegacyFieldValues = null; 
    				savedLegacyFieldInputStates = null; 
    				savedLegacyButtonInputStates = null; 
    				savedLegacyFieldUpdates = null;
    				savedLegacyFieldDefinitionUpdates = null;
    				savedLegacyCallbackType = null;
    				savedLegacyCallbackResult = null;
    				
    				waitingForLegacyCompletion = false;
    				notifyAll();
    			}	
    		}
    	}
    }
    
    public boolean getFormIsDestroyed() { return FormIsDestroyed; }
    
	/**
	 * validateEditingValue is static, so this setting applies to every dialog.
	 */
	public static void setEditingValueValidation(boolean enable) { 
		validateEditingValue = enable;
	}
    
    /**
     * A field or combo box inside a browser is reported under the browser's name. A table column
     * cell becomes table(row).name, e.g. cell "qty" in table "orders", last edited row 3, gives
     * "orders(3).qty".
     */
    String getLegacyFieldName(GuidoObject obj) {
    	
    	String name = obj.getName();
   		// correct the field name for data widgets
   		if (obj instanceof GuidoField || obj instanceof GuidoComboBox) {
   			
   			Object parentObj = ((Component)obj).getParent();
   			
   			if (parentObj instanceof GuidoBrowser || 
   					parentObj instanceof GuidoComboBrowser) 
  			{
   				obj = (GuidoObject)parentObj;
   				name = ((Component)parentObj).getName();
   			}
   		}
   		
   		if (obj instanceof GuidoTableCell &&
   			((GuidoTableCell)obj).isTableColumn()) 
   		{
   			GuidoTable table = 
   				((GuidoTableCell)obj).getColumnsTable();
   			return 
   				table.getName() + "(" +	
   				table.getLastEditedRow() + ")." + name;
   		}
   		else
   			return name;
    }
    
	class GuidoLegacyActionListener extends GuidoActionListenerAdapter {
    	@Override
    	public void guidoInitialActionEvent(GuidoActionEvent e) {
    		// Initial events are handled only when the source is a GuidoWidget; value-change
    		// events cast the source directly.
    		if (e.getSource() instanceof GuidoWidget) {
    			GuidoWidget w = (GuidoWidget)e.getSource();
    			invokeLegacyAction(w);
    		}
    	}
     	@Override
     	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
    		GuidoWidget w = (GuidoWidget)e.getSource();
     		invokeLegacyAction(w);
    	}
    	
    	private void invokeLegacyAction(GuidoWidget w) {
    		
     		// With editing validation on, a table column cell is checked against its
     		// GuidoValidation, if any, and other widgets use isGuidoValid. An invalid value stops
     		// both callbacks.
     		if (validateEditingValue) {
     			
     			if ((w instanceof GuidoTableCell) &&
     				((GuidoTableCell)w).isTableColumn()
     			)
     			{
     				GuidoTableCell cell = (GuidoTableCell)w; 
     				GuidoValidation validation = cell.getValidation();

     				if (validation != null && !validation.validate(cell.getCurrentValue()))
     					return;
   
     			}
     			else if (!w.isGuidoValid())
     				return;
     		}

     		if (((GuidoLegacyCallbackWidget)w).getLegacyValidation()) {
        		invokeLegacyCallback(
        			getLegacyFieldName(w), 
					"validation");
    		}
    		
        	// The action callback runs when the widget is marked validated or editing validation
        	// is off. Clearing the mark afterwards means the next action needs the widget marked
        	// validated again.
        	if ( w.isValidated() || !validateEditingValue) {
        		invokeLegacyCallback(
        			getLegacyFieldName(w), 
					"action");
          		w.setValidated(false);
        	}
    	}
    }
    
    class GuidoLegacyButtonActionListener extends GuidoActionListenerAdapter {
    	@Override
    	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
    		// Button presses send "buttonAction" named after the button, or after its enclosing
    		// browser or table column when getLegacyFieldName applies.
    		invokeLegacyCallback( 
    				getLegacyFieldName((GuidoObject)e.getSource()),
    				"buttonAction");
    	}
    }
    
    class GuidoLegacyDependencyListener extends GuidoActionListenerAdapter {
       	@Override
       	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
			// Each value change of a dependency-flagged widget sends a "dependency" callback.
			invokeLegacyCallback( 
   				getLegacyFieldName((GuidoObject)e.getSource()),
				"dependency");
      	}
    }

    class GuidoLegacyFocusGainedListener extends GuidoActionListenerAdapter {
       	@Override
       	public void guidoFocusGainedActionEvent(GuidoActionEvent e) {
			// Focus gained sends "focusGained"; its result string sets the field's validation
			// state.
			invokeLegacyCallback( 
   				getLegacyFieldName((GuidoObject)e.getSource()),
				"focusGained");
      	}
    }

    class GuidoLegacyFocusLostListener extends GuidoActionListenerAdapter {
      	@Override
      	public void guidoFocusLostActionEvent(GuidoActionEvent e) {
			// Focus lost sends "focusLost"; its result string sets the field's validation state as
			// for focus gained.
			invokeLegacyCallback( 
   				getLegacyFieldName((GuidoObject)e.getSource()),
				"focusLost");
      	}
    }
    
    class GuidoLegacyValidationListener extends GuidoActionListenerAdapter {
       	@Override
       	public void guidoValueChangedActionEvent(GuidoActionEvent e) {
			// Used only when no action listener is attached, so that "validation" is not sent
			// twice per change.
			invokeLegacyCallback( 
   				getLegacyFieldName((GuidoObject)e.getSource()),
				"validation");
      	}
    }

}
