/*
 * Dispatches Tcl widget method calls by name. Each process method compares argv[1] with its own
 * method names, checks the argument count, then forwards to the widget, its GuidoValidation or its
 * GuidoWidgetData, and puts any reply into the interpreter's result. A false return means the name
 * is not one of that group's, so the caller can try another group.
 * processStandardValidationMethods also returns false when the widget has no validation. Default
 * values live in the cell itself for a GuidoTableCell and in GuidoWidgetData for every other
 * widget.
 */
package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * The Tcl methods every widget shares: value, default, validation and caption. Each process
 * method returns true when it handled argv[1].
 */
public class GuidoWidgetHelper {

	/**
	 * argv[1] is the method name, so a count of 2 allows no argument and 3 allows one; any other
	 * length throws with the method's expected signature.
	 */
	private static void checkArgs(Interp interp, TclObject[] argv, int count, GuidoObject obj) throws TclException {
		if (argv.length != count) {
			String method = argv[1].toString();
			throw new GuidoInvalidSignatureException(interp, method, obj.getTypeString(), obj.getName(),
					Guido.getMethodSignature(method));
		}
	}

	/**
	 * Turns null into the empty string, so a getter with nothing set answers "" instead of
	 * building a Tcl result from null.
	 */
	private static String string(String s) { return s == null ? "" : s; }

	/** setCurrentValue, getCurrentValue, setDefaultValue, getDefaultValue, setToDefault, isValid,
	 *  setValidated, isValidated, setCapturingKeyEvents, isCapturingKeyEvents. */
	public static boolean processWidgetMethods(Interp interp, TclObject[] argv, GuidoWidget widget) throws TclException {
		String cmd = argv[1].toString();
		if (cmd.equals("setCurrentValue")) {
			checkArgs(interp, argv, 3, widget);
			widget.setCurrentValue(argv[2].toString());
		} else if (cmd.equals("getCurrentValue")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclString.newInstance(string(widget.getCurrentValue())));
		} else if (cmd.equals("setDefaultValue")) {
			checkArgs(interp, argv, 3, widget);
			// A table cell keeps its own default, and getDefaultValue below reads from the same
			// place.
			if (widget instanceof GuidoTableCell) {
				((GuidoTableCell) widget).setDefaultValue(argv[2].toString());
			} else {
				widget.getWidgetData().setDefaultValue(argv[2].toString());
			}
		} else if (cmd.equals("getDefaultValue")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclString.newInstance(string(getDefaultValue(widget))));
		} else if (cmd.equals("setToDefault")) {
			checkArgs(interp, argv, 2, widget);
			// With no default set, setToDefault leaves the current value unchanged rather than
			// clearing it.
			if (getDefaultValue(widget) != null) widget.setCurrentValue(getDefaultValue(widget));
		} else if (cmd.equals("isValid")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclBoolean.newInstance(widget.isGuidoValid()));
		} else if (cmd.equals("setValidated")) {
			checkArgs(interp, argv, 3, widget);
			// This only stores the flag; unlike validate, it runs no format check and fires no
			// validation callbacks.
			widget.setValidated(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("isValidated")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclBoolean.newInstance(widget.isValidated()));
		} else if (cmd.equals("setCapturingKeyEvents")) {
			checkArgs(interp, argv, 3, widget);
			widget.getWidgetData().SetCapturingKeyEvents(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("isCapturingKeyEvents")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclBoolean.newInstance(widget.getWidgetData().IsCapturingKeyEvents()));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Must read from wherever setDefaultValue stores the value, or a table cell's default would
	 * come back as null.
	 */
	private static String getDefaultValue(GuidoWidget widget) {
		return widget instanceof GuidoTableCell ? ((GuidoTableCell) widget).getDefaultValue()
				: widget.getWidgetData().getDefaultValue();
	}

	/** setFormat, getFormat, setNullAllowed, isNullAllowed, setLowBound, getLowBound, setHighBound,
	 *  getHighBound, setCase (upper|lower|mixed), getCase, validate. */
	public static boolean processStandardValidationMethods(Interp interp, TclObject[] argv, GuidoWidget widget)
	throws TclException {
		String cmd = argv[1].toString();
		GuidoValidation v = widget.getValidation();
		// For a widget without validation, none of these names is handled, even setFormat or
		// validate.
		if (v == null) return false;
		if (cmd.equals("setFormat")) {
			checkArgs(interp, argv, 3, widget);
			// setFormat throws IllegalArgumentException for a name that is not in the format list,
			// and that becomes a Tcl error naming the widget; names match ignoring case, so
			// "Integer" selects format 1.
			try {
				v.setFormat(argv[2].toString());
			} catch (IllegalArgumentException e) {
				throw new TclException(interp, "GuidoError: unknown format \"" + argv[2] + "\" for " + widget.getName());
			}
		} else if (cmd.equals("getFormat")) {
			checkArgs(interp, argv, 2, widget);
			// Answers the name as stored in the format list, so after setFormat Integer this
			// returns "integer".
			interp.setResult(TclString.newInstance(v.getFormatName()));
		} else if (cmd.equals("setNullAllowed")) {
			checkArgs(interp, argv, 3, widget);
			v.setNullAllowed(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("isNullAllowed")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclBoolean.newInstance(v.isNullAllowed()));
		} else if (cmd.equals("setLowBound")) {
			checkArgs(interp, argv, 3, widget);
			// The bound is kept as text; the data type converts it only when a value is checked.
			v.setLowBound(argv[2].toString());
		} else if (cmd.equals("getLowBound")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclString.newInstance(string(v.getLowBound())));
		} else if (cmd.equals("setHighBound")) {
			checkArgs(interp, argv, 3, widget);
			v.setHighBound(argv[2].toString());
		} else if (cmd.equals("getHighBound")) {
			checkArgs(interp, argv, 2, widget);
			interp.setResult(TclString.newInstance(string(v.getHighBound())));
		} else if (cmd.equals("setCase")) {
			checkArgs(interp, argv, 3, widget);
			// Any word other than upper or lower (case ignored) selects mixed case, so a
			// misspelled word is not an error.
			String c = argv[2].toString();
			if (c.equalsIgnoreCase("upper")) v.setUpperCase();
			else if (c.equalsIgnoreCase("lower")) v.setLowerCase();
			else v.setMixedCase();
		} else if (cmd.equals("getCase")) {
			checkArgs(interp, argv, 2, widget);
			// Answers the number, not the word: 0 for mixed, 1 for upper, 2 for lower.
			interp.setResult(TclInteger.newInstance(v.getCase()));
		} else if (cmd.equals("validate")) {
			checkArgs(interp, argv, 3, widget);
			// Checks the given text, not the widget's current value, and also updates the widget's
			// stored validated flag when the validation has a widget.
			interp.setResult(TclBoolean.newInstance(v.validate(argv[2].toString())));
		} else {
			return false;
		}
		return true;
	}

	/** setCaption, getCaption, setSelectedValue, getSelectedValue, setUnselectedValue, getUnselectedValue. */
	public static boolean processButtonMethods(Interp interp, TclObject[] argv, GuidoButtonWidget button)
	throws TclException {
		String cmd = argv[1].toString();
		if (cmd.equals("setCaption")) {
			checkArgs(interp, argv, 3, button);
			button.setCaption(argv[2].toString());
		} else if (cmd.equals("getCaption")) {
			checkArgs(interp, argv, 2, button);
			interp.setResult(TclString.newInstance(string(button.getCaption())));
		} else if (cmd.equals("setSelectedValue")) {
			checkArgs(interp, argv, 3, button);
			button.setSelectedValue(argv[2].toString());
		} else if (cmd.equals("getSelectedValue")) {
			checkArgs(interp, argv, 2, button);
			interp.setResult(TclString.newInstance(string(button.getSelectedValue())));
		} else if (cmd.equals("setUnselectedValue")) {
			checkArgs(interp, argv, 3, button);
			button.setUnselectedValue(argv[2].toString());
		} else if (cmd.equals("getUnselectedValue")) {
			checkArgs(interp, argv, 2, button);
			interp.setResult(TclString.newInstance(string(button.getUnselectedValue())));
		} else if (cmd.equals("addCommand")) {
			// As on a button: the first addCommand becomes the command the button's action runs; a second one is
			// a two-state button's command while selected (GuidoButtonActionChanger).
			if (button.getCommands().getCount() < 2) {
				// addCommand needs at least one word after the name; the words from argv[2] on
				// become one command string. Once two commands are held, a further addCommand is
				// ignored but still counts as handled.
				if (argv.length < 3) {
					throw new GuidoInvalidSignatureException(interp, cmd, button.getTypeString(), button.getName(),
							Guido.getMethodSignature(cmd));
				}
				String command = com.lannovan.util.TclUtils.objectArrayToString(argv, 2);
				button.getCommands().add(command);
				// Only the first command becomes the button's action command; the second is stored
				// without touching it.
				if (button.getCommands().getCount() == 1)
					((javax.swing.AbstractButton) button).setActionCommand(command);
			}
		} else {
			return false;
		}
		return true;
	}
}
