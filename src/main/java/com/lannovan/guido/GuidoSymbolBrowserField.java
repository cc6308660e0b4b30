/*
 * Provides a Tcl-scriptable combo browser field whose browse action opens a symbol chooser dialog
 * and writes the chosen value back as the field's current value. The constructors register a
 * listener that routes each browser action to showBrowser, and the Tcl constructor then names the
 * field and passes it to GuidoObjectHelper with the script body. Tcl subcommands arrive at cmdProc
 * and pass through a chain of helpers until one claims them. The legacy flags only store state for
 * the GuidoLegacyCallbackWidget interface.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoSymbolBrowserField extends GuidoComboBrowser implements Command, GuidoLegacyCallbackWidget {

	/**
	 * The five legacy flags start false and are changed only through the GuidoLegacyCallbackWidget
	 * setters below.
	 */
	private boolean legacyAction = false;

	private boolean legacyDependency = false;

	private boolean legacyValidation = false;

	private boolean legacyFocusGainedAction=false;
	
	private boolean legacyFocusLostAction = false;
	
	// a few simple extra components for updating from the symbol chooser 
	protected LannovanSymbolChooser symbol_chooser = null;

	protected GuidoForm dialog = null;

	/**
	 * Turns off MLT on the inner field and registers the listener, so any browser action reaches
	 * showBrowser.
	 */
	public GuidoSymbolBrowserField() {
		field.setUseMLT(false);
		addBrowserActionListener(new BrowserActionListener());
	}

	public GuidoSymbolBrowserField(Interp interp, String name, TclObject body)
			throws TclException {
		// The no-argument setup must run first so that the listener exists and the field is named
		// before jaclConstructor processes the body.
		this();
		getBrowserField().setName(name);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	
	public void guidoObjectCleanup() {
		super.guidoObjectCleanup();
		// SymbolCache is cleared through a static call after the base cleanup, not through any
		// state held by this instance.
		SymbolCache.clearCache();
	}

	/**
	 * Get underlying LannovanSymbolChooser instance
	 * 
	 * @return LannovanSymbolChooser instance
	 */
	public LannovanSymbolChooser getSymbolChooser() {
		// The chooser is created on first use and then reused, so showBrowser and outside callers
		// work on the same instance.
		if(symbol_chooser == null) {
			symbol_chooser = new LannovanSymbolChooser();
		}
		return symbol_chooser;
	}
	/**
	 * Overrides the {@link GuidoComboBrowser} method.
	 */
	public void showBrowser() {
		super.showBrowser();
		// The chooser is initialised with the parent, label and current value before either branch
		// shows the dialog.
		getSymbolChooser().init(getParent(), getLabelText(), getCurrentValue());
		if(ClientManager.getMLT() != null) {
			// The dialog is shown from the MLT sync callback when an MLT is registered,
			// otherwise it is shown directly.
			ClientManager.getMLT().registerSync(new GuidoMLTHandler() {
				public void applyTranslatedText(String text) {
					String result = GuidoSymbolBrowserField.this.getSymbolChooser().showDialog();
					// A null result means nothing was chosen, so the current value is left
					// unchanged.
					if(result != null) {
						GuidoSymbolBrowserField.this.setCurrentValue(result);
					}
				}
			});
		} else {
			String result = getSymbolChooser().showDialog();
			if(result != null) {
				setCurrentValue(result);
			}
		}
	}

	/**
	 * argv[0] is the object name and argv[1] the method; each helper returns true when it handled
	 * the call, so earlier helpers win when the same method name is known to several.
	 */
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		String objName = argv[0].toString();
		String command = argv[1].toString();
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		}
		if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this)) {
			return;
		}
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) {
			return;
		}
		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv,
				this)) {
			return;
		}
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
			return;
		}
		if (processBrowserFieldMethods(interp, argv)) {
			return;
		}
		if (processSymbolBrowserFieldMethods(interp, argv)) {
			return;
		}
		throw new GuidoUnknownMethodException(interp, "GuidoField", getName(),
				command);

	}

	boolean processSymbolBrowserFieldMethods(Interp interp, TclObject argv[])
	throws TclException {
		boolean processed = true;
		String name = argv[0].toString();
		String method = argv[1].toString(); 
		// no symbol browser specific methods; every call counts as processed
				
		return processed;
	}

	
	// GuidoLegacyCallbackWidget
	
	public void setLegacyAction(boolean flag) {
		legacyAction = flag;
	}
	
	public boolean getLegacyAction() {
		return legacyAction;
	}

	public void setLegacyDependency(boolean flag) {
		legacyDependency = flag;
	}
	
	public boolean getLegacyDependency() {
		return legacyDependency;
	}
	
	public void setLegacyValidation(boolean flag) {
		legacyValidation = flag;
	}
	
	public boolean getLegacyValidation() {
		return legacyValidation;
	}

	public void setLegacyFocusGainedAction(boolean flag) {
		this.legacyFocusGainedAction = flag;
	}

	public boolean getLegacyFocusGainedAction() {
		return legacyFocusGainedAction;
	}

	public void setLegacyFocusLostAction(boolean flag) {
		this.legacyFocusLostAction = flag;
	}
	
	public boolean getLegacyFocusLostAction() {
		return legacyFocusLostAction;
	}
	
	//------------------------------------------
	// 	inner classes
	// -----------------------------------------
	class BrowserActionListener implements ActionListener {		
		/**
		 * Runs showBrowser for every action event from the browser.
		 */
		public void actionPerformed(ActionEvent e) {
			showBrowser();
		}
	}
}
