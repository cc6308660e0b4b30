/*
 * Combo browser field whose browse action opens a LannovanPatternChooser dialog and writes the
 * chosen value back into the field. A browser action calls showBrowser, which prepares the chooser
 * from the label, the current value and the field's values. The dialog is then shown directly, or
 * from the MLT handler's callback when an MLT handler exists. Tcl scripts reach the field through
 * cmdProc, and the five legacy callback flags are plain stored booleans.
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

public class GuidoPatternBrowserField extends GuidoComboBrowser implements
		Command, GuidoLegacyCallbackWidget
{

	private boolean legacyAction = false;

	private boolean legacyDependency = false;

	private boolean legacyValidation = false;

	private boolean legacyFocusGainedAction = false;

	private boolean legacyFocusLostAction = false;

	/**
	 * Created on first use by getPatternChooser and reused afterwards; reading it through that
	 * getter means it is never null.
	 */
	protected LannovanPatternChooser pattern_chooser = null;

	protected GuidoForm dialog = null;

	public GuidoPatternBrowserField()
	{

		//MLT suppressed by default
		field.setUseMLT(false);
		// Browser actions go through the inner BrowserActionListener to showBrowser.
		this.addBrowserActionListener(new BrowserActionListener());
	}

	public GuidoPatternBrowserField(Interp interp, String name, TclObject body)
			throws TclException
	{
		this();

		// The inner browser field gets the same name before the Tcl body is processed.
		this.getBrowserField().setName(name);

		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	
	}

	public void guidoObjectCleanup()
	{
		super.guidoObjectCleanup();
		// Clears PatternCache after the superclass cleanup has run.
		PatternCache.clearCache();
	}

	public LannovanPatternChooser getPatternChooser()
	{
		if (this.pattern_chooser == null)
			pattern_chooser = new LannovanPatternChooser();

		return this.pattern_chooser;
	}

	public void showBrowser()
	{
		super.showBrowser();

		// The chooser is initialised again on every opening, so it reflects the current value and
		// the field's current list of values.
		this.getPatternChooser()
				.init(getParent(), this.getLabelText(),
						this.getCurrentValue(),
						this.field.getAllValues());

		// the chooser dialog is shown once the translated text is available
		if (ClientManager.getMLT() != null)
		{
			// The dialog opens inside the MLT callback. With no MLT handler it is shown
			// directly below.
			ClientManager.getMLT()
					.registerSync(new GuidoMLTHandler()
					{

						public void applyTranslatedText(String s)
						{
							// A null result leaves the field untouched; otherwise the chosen value
							// is set and focus returns to the field.
							String output = getPatternChooser().showDialog();
							if (output != null)
							{
								setCurrentValue(output);
								requestFocus();
							}
						}

					});
		}
		else
		{
			String output = getPatternChooser().showDialog();
			if (output != null)
			{
				setCurrentValue(output);
				requestFocus();
			}
		}

	}

	//==============================================================================================//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++					//
	//		+ 						Cmd Method Processing						+					//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++					//
	//==============================================================================================//  
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{

		argv[0].toString();
		String cmdString = argv[1].toString();

		// Handlers are tried in order, and the first that returns true handles the call. Legacy
		// callback methods are checked before widget methods, and the pattern handler accepts
		// whatever remains.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoWidgetHelper
				.processStandardValidationMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
		{
			return;
		}

		if (processBrowserFieldMethods(interp, argv))
		{
			return;
		}

		if (processPatternBrowserFieldMethods(interp, argv))
		{
			return;
		}

		throw new GuidoUnknownMethodException(interp, "GuidoField", getName(),
				cmdString);
	}

	//==============================================================================================//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++						+					//
	//		+ 							Pattern browser Cmd Methods							+					//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++						+					//
	//==============================================================================================//  
	// No pattern-specific methods remain; every command reaching here is accepted.
	boolean processPatternBrowserFieldMethods(Interp interp, TclObject argv[])
			throws TclException
	{
		boolean processed = true;
		argv[0].toString();
		argv[1].toString();

		return processed;
	}

	/**
	 * Each legacy flag is only stored here; its getter returns the last value set, or false by
	 * default.
	 */
	public void setLegacyAction(boolean value)
	{
		legacyAction = value;
	}

	public boolean getLegacyAction()
	{
		return legacyAction;
	}

	public void setLegacyDependency(boolean value)
	{
		legacyDependency = value;
	}

	public boolean getLegacyDependency()
	{
		return legacyDependency;
	}

	public void setLegacyValidation(boolean value)
	{
		legacyValidation = value;
	}

	public boolean getLegacyValidation()
	{
		return legacyValidation;
	}

	public void setLegacyFocusGainedAction(boolean value)
	{
		legacyFocusGainedAction = value;
	}

	public boolean getLegacyFocusGainedAction()
	{
		return legacyFocusGainedAction;
	}

	public void setLegacyFocusLostAction(boolean value)
	{
		legacyFocusLostAction = value;
	}

	public boolean getLegacyFocusLostAction()
	{
		return legacyFocusLostAction;
	}

	//==============================================================================================//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++					//
	//		+ 						internal class					 				+					//
	//		+++++++++++++++++++++++++++++++++++++++++++++++++++++++					//
	//==============================================================================================//
	class BrowserActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			showBrowser(); //popup the browser
		}
	}

}
