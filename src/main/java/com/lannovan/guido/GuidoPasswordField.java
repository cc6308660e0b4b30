/*
 * Swing password field that is also a Tcl command object: scripts create it through
 * GuidoPasswordFieldCmd and then drive it through cmdProc, which offers each call to the shared
 * helper dispatchers before handling the field's own methods. Text changes go out as dependency
 * events through the GuidoEventHandler. They are raised either by the document listener that
 * setDependent installs or directly by setCurrentValue. Failed validation swaps in an error border
 * and marks any GuidoTabbedPane ancestors, and losing focus clears it again. Sizing is delegated
 * to a GuidoLazySizer, and setTranslate swaps the document to force a letter case while keeping
 * the dependency listener attached.
 */
package com.lannovan.guido;

import com.lannovan.util.StringUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoPasswordField extends JPasswordField implements Command, GuidoWidget, Configurable, LazySized
{

	/**
	 * Null until setGuidoLabel stores whatever GuidoObjectHelper.setGuidoLabel returns.
	 */
	private GuidoLabel label = null;

	private GuidoEventHandler guidoEventHandler = null;

	/**
	 * True once setDependent has attached a document listener; setTranslate checks it to attach
	 * the listener again to a replacement document.
	 */
	private boolean dependentSet = false;

	private GuidoAncestry ancestry = null;

	/**
	 * Package-visible layout constraint; getLayoutConstraint casts it to String, so only String
	 * values can be read back.
	 */
	Object layoutConstraint = null;

	/**
	 * Returned by isGuidoValid; only setValidated changes it.
	 */
	private boolean validated = false;

	private GuidoValidation validation = null;

	private GuidoTable table = null;

	private String fileAccessMode = null;

	/**
	 * Holds one of "upper", "lower", "mixed" or "none"; it starts as "none" and changes only when
	 * setTranslate gets one of these words, in any letter case.
	 */
	private String translate = null;

	protected GuidoLazySizer sizer;

	private GuidoWidgetData m_widgetData = null;

	/**
	 * Starts true; it is only set and read through setDependencyPassed and getDependencyPassed.
	 */
	private boolean isEnabledFromDependencyFlag = true;

	public GuidoPasswordField()
	{
		// Starts with 5 columns; setMaximumLength and setWidthBaseChar change the column count
		// later.
		super(5);

		setAlignmentX(LEFT_ALIGNMENT);
		setAlignmentY(TOP_ALIGNMENT);

		sizer = new GuidoLazySizer(this);

		m_widgetData = new GuidoWidgetData();

		label = null;
		dependentSet = false;
		translate = "none";
		validated = false;
		guidoEventHandler = new GuidoEventHandler(this);

		validation = new GuidoValidation(this);

		this.addFocusListener(new FocusListener()
		{

			@Override
			public void focusGained(FocusEvent e)
			{
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				// Hides the caret when focus leaves and clears any error border, so a field shown
				// as invalid returns to its normal look once the user moves on.
				GuidoPasswordField.this.getCaret().setVisible(false);
				hideErrorHilight();
			}
		});
		// Border captured before any error state; hideErrorHilight restores it, and
		// showErrorHighlight captures it again.
		defaultBorder = this.getBorder();
		Border errorline = BorderFactory.createLineBorder(Guido.getErrorBorderColor());
		EmptyBorder marginBorder = new EmptyBorder(this.getMargin());
		// The error border pairs a line in Guido's error border color with an empty border as wide
		// as the field's margin, so the text keeps its inset inside the line.
		this.errorBorder = BorderFactory.createCompoundBorder(errorline, marginBorder);
	}

	/**
	 * Action listeners are deliberately ignored.
	 */
	public void addActionListener(ActionListener listener)
	{
	}

	/**
	 * Runs the no-argument constructor first, so the sizer, handlers and borders exist before
	 * GuidoObjectHelper.jaclConstructor processes the Tcl body.
	 */
	public GuidoPasswordField(Interp interp, String name, TclObject body)
			throws TclException
	{
		this();

		GuidoObjectHelper.jaclConstructor(this, interp, name, body);

	}

	public String toString()
	{

		StringBuffer buffer = new StringBuffer();

		// For a field named pwd this yields "(com.lannovan.guido.GuidoPasswordField)[name=pwd]",
		// with paramString supplying the bracketed part.
		buffer.append("(" + getClass().getName() + ")");
		buffer.append("[");
		buffer.append(this.paramString());
		buffer.append("]");

		return buffer.toString();
	}

	public String paramString()
	{

		StringBuffer buffer = new StringBuffer();

		buffer.append("name=" + this.getName());

		return buffer.toString();

	}

	public GuidoWidgetData getWidgetData()
	{
		return m_widgetData;
	}

	/**
	 * Dispatch order decides which handler owns a method name: the shared object, widget,
	 * validation and callback helpers each get the call first and return true when they handle it.
	 * Only then are this field's own methods matched, and any other name raises
	 * GuidoUnknownMethodException.
	 */
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		argv[0].toString();
		// argv[1] is the method name; argv[0] is the widget command itself.
		String cmdString = argv[1].toString();

		if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this))
		{
			return;
		}

		if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
		{
			return;
		}

		if (cmdString.equals("setMaximumLength"))
		{
			// Each method checks its exact argument count, which includes the widget and the
			// method name, and reports the expected signature from Guido.getMethodSignature on a
			// mismatch.
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp,
						"setMaximumLength", getTypeString(),
						getName(), Guido
								.getMethodSignature("setMaximumLength"));
			// TclInteger.get raises a TclException if the argument is not an integer; the value
			// becomes the column count.
			setMaximumLength(TclInteger.get(interp, argv[2]));
		}

		else if (cmdString.equals("getMaximumLength"))
		{
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getMaximumLength", getTypeString(),
						getName(), Guido
								.getMethodSignature("getMaximumLength"));
			interp.setResult(TclInteger.newInstance(getMaximumLength()));
		}

		else if (cmdString.equals("setTranslate"))
		{
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp,
						"setTranslate", getTypeString(),
						getName(), Guido
								.getMethodSignature("setTranslate"));
			setTranslate(argv[2].toString());
		}

		else if (cmdString.equals("getTranslate"))
		{
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getTranslate", getTypeString(),
						getName(), Guido
								.getMethodSignature("getTranslate"));
			interp.setResult(TclString.newInstance(getTranslate()));
		}
		// File access is obsolete: only the signature is checked.
		else if (cmdString.equals("setFileAccess"))
		{
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"setFileAccess", getTypeString(),
						getName(), Guido
								.getMethodSignature("setFileAccess"));
		}
		// File access is obsolete: only the signature is checked.
		else if (cmdString.equals("getFileAccess"))
		{
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getFileAccess", getTypeString(),
						getName(), Guido
								.getMethodSignature("getFileAccess"));
		}

		else if (cmdString.equals("setEchoCharacter"))
		{
			if (argv.length != 3)
				throw new GuidoInvalidSignatureException(interp,
						"setEchoCharacter", getTypeString(),
						getName(), Guido
								.getMethodSignature("setEchoCharacter"));

			// Only the first character of the argument is used, so "xyz" sets the echo character
			// 'x'; an empty string makes charAt throw StringIndexOutOfBoundsException.
			setEchoChar((argv[2].toString()).charAt(0));
		}

		else if (cmdString.equals("getEchoCharacter"))
		{
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getEchoCharacter", getTypeString(),
						getName(), Guido
								.getMethodSignature("getEchoCharacter"));

			// Returns the echo character as a one-character string.
			interp.setResult(TclString.newInstance(String.valueOf(getEchoChar())));
		}

		else
		{
			throw new GuidoUnknownMethodException(interp, "GuidoPasswordField",
					getName(), cmdString);
		}

	}

	/**
	 * Copies the current text, installs a document for the requested case mode and writes the text
	 * back so it passes through the new document's insertString; with "upper", "aBc1" becomes
	 * "ABC1". A word other than the four modes leaves both the document and translate unchanged.
	 */
	public void setTranslate(String translate)
	{
		String ct = String.valueOf(getPassword());
		Document oldDoc = getDocument();

		if (translate.equalsIgnoreCase("upper"))
		{
			this.translate = "upper";
			// Replacing the document drops any document listener added by setDependent, so it is
			// added again to the new document at the end of this call.
			setDocument(new UpperCaseDocument());
			if (ct != null)
				this.setText(ct);
		}

		if (translate.equalsIgnoreCase("lower"))
		{
			this.translate = "lower";
			setDocument(new LowerCaseDocument());
			if (ct != null)
				this.setText(ct);
		}

		// "mixed" and "none" both install a plain document, so they differ only in the stored
		// name.
		if (translate.equalsIgnoreCase("mixed"))
		{
			this.translate = "mixed";
			setDocument(new PlainDocument());
			if (ct != null)
				this.setText(ct);
		}

		if (translate.equalsIgnoreCase("none"))
		{
			this.translate = "none";
			setDocument(new PlainDocument());
			if (ct != null)
				this.setText(ct);
		}

		// Only a replaced document needs the listener, and comparing with oldDoc avoids adding a
		// second one when no mode matched. Because the listener is added after setText, rewriting
		// the text fires no dependency event.
		if (dependentSet && getDocument() != oldDoc)
			getDocument().addDocumentListener(new PasswordFieldDocumentListener());
	}

	/**
	 * get the translate setting
	 */
	public String getTranslate()
	{
		return translate;
	}

	/**
	 * Only sets the column count; nothing in this class limits how many characters can be typed.
	 */
	public void setMaximumLength(int len)
	{
		this.setColumns(len);
	}

	/**
	 * The maximum length is not tracked; always 0.
	 */
	public int getMaximumLength()
	{
		return 0;
	}

	/**
	 * Both config methods only log through Guido.debug; nothing is read or written.
	 */
	public void readConfig(BufferedReader br) throws IOException
	{
		Guido.debug(this, " readConfig " + this);
	}

	public void writeConfig(PrintWriter pw, int level)
			throws IOException
	{
		Guido.debug(this, " writeConfig " + this);
	}

	public void setCurrentValue(String value)
	{
		// Sets the text and notifies only when it differs, so setting the same value twice fires
		// no event. When a dependent is set, setText also triggers the document listener, so
		// dependents can receive several events for one change.
		if (!StringUtils.equals(getPassword(), value))
		{
			this.setText(value);

			fireGuidoDependencyEvent();
		}

	}

	public String getCurrentValue()
	{
		// Builds a String from the password's char array.
		return String.valueOf(this.getPassword());
	}

	public void setValidated(boolean validated)
	{
		this.validated = validated;

	}

	public boolean isValidated()
	{
		return validated;
	}

	public GuidoValidation getValidation()
	{
		return validation;
	}

	public boolean isGuidoValid()
	{

		// A field that does not accept input always counts as valid and is not checked. Otherwise
		// a failing value shows the error border, and the result is the flag stored by
		// setValidated, which this method leaves as it was.
		if (isInputAllowed())
		{
			if (this.getValidation().validate(this.getCurrentValue()))
				setValidated(this.validated);
			else
				showErrorHighlight();
			return this.validated;

		}
		else
			return true;

	}

	private Border defaultBorder;

	private Border errorBorder;

	/**
	 * Keeps errorBorder from being captured as defaultBorder, and keeps hideErrorHilight from
	 * restoring a border when none was replaced.
	 */
	private boolean isErrorHilighted = false;

	@Override
	public void showErrorHighlight()
	{
		// The current border is captured again here, so a border set after construction is what
		// gets restored. A repeat call while already highlighted keeps the border captured
		// earlier.
		if (!isErrorHilighted)
			defaultBorder = this.getBorder();

		this.setBorder(errorBorder);
		isErrorHilighted = true;
		// Also marks every enclosing GuidoTabbedPane, so the tab holding this field shows the
		// error.
		highlightParents(this);
	}

	@Override
	public void hideErrorHilight()
	{
		if (isErrorHilighted)
		{
			this.setBorder(defaultBorder);
			hideHighlightParents(this);
			isErrorHilighted = false;
		}
	}

	/**
	 * Walks the whole parent chain recursively up to the root. At each GuidoTabbedPane it passes
	 * obj, the pane's direct child on this path, to showError and then keeps climbing, so nested
	 * tabbed panes are all marked.
	 */
	public void highlightParents(Container obj)
	{
		Container ct = obj.getParent();
		if (ct != null)
		{
			if (!(ct instanceof GuidoTabbedPane))
			{
				highlightParents(ct);
			}
			else
			{
				((GuidoTabbedPane) ct).showError(obj);
				highlightParents(ct);
			}

		}
	}

	/**
	 * Climbs the same chain and calls hideError with this field on every GuidoTabbedPane ancestor.
	 */
	public void hideHighlightParents(Container obj)
	{
		Container ct = obj.getParent();
		if (ct != null)
		{
			if (!(ct instanceof GuidoTabbedPane))
			{
				hideHighlightParents(ct);
			}
			else
			{

				((GuidoTabbedPane) ct).hideError(this);
				hideHighlightParents(ct);
			}

		}
	}

	//=======================================================

	public GuidoObject getObject()
	{
		return GuidoObjectHelper.getObject(this);
	}

	public String getProcName()
	{
		return GuidoObjectHelper.getProcName(this);
	}

	public String getTypeString()
	{
		return GuidoObjectHelper.getTypeString(this);
	}

	//============================================================================================
	//	                         Label
	//==============================================================================================
	public void setGuidoLabel(String label)
	{
		this.label = GuidoObjectHelper.setGuidoLabel(this, label);
	}

	public GuidoLabel getGuidoLabel()
	{
		return label;
	}

	public String getLabelText()
	{
		return GuidoObjectHelper.getLabelText(this);
	}

	public String getLabelMLTKey()
	{
		return GuidoObjectHelper.getLabelMLTKey(this);
	}

	//============================================================================================
	//	                         LazySized
	//==============================================================================================
	public void setWidthBaseChar(double width)
	{
		// The column count takes the truncated width, so 7.9 gives 7 columns, while the sizer
		// keeps the full 7.9.
		this.setColumns((int) width);
		sizer.setWidthBaseChar(width);
	}

	public double getWidthBaseChar()
	{
		return sizer.getWidthBaseChar();
	}

	public void setHeightBaseChar(double height)
	{
		sizer.setHeightBaseChar(height);
	}

	public double getHeightBaseChar()
	{
		return sizer.getHeightBaseChar();
	}

	public Dimension getSuperPreferredSize()
	{
		return super.getPreferredSize();
	}

	/**
	 * Preferred size comes from the sizer; getSuperPreferredSize exposes the size Swing itself
	 * computes.
	 */
	public Dimension getPreferredSize()
	{
		return sizer.getPreferredSize();
	}

	/**
	 * Minimum and maximum both equal the preferred size, so layouts that honor them can neither
	 * stretch nor shrink the field.
	 */
	public Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}

	public Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}

	public void setPreferredSize(Dimension preferredSize)
	{
		super.setPreferredSize(preferredSize);
		// Tells the sizer that a size was set explicitly.
		sizer.setSizeChanged(true);

	}

	//============================================================================================
	//	                        Font 
	//==============================================================================================

	public void setFontStyle(String fontStyle)
	{
		GuidoObjectHelper.setFontStyle(this, fontStyle);
	}

	public void setFontColor(Color clr)
	{
		GuidoObjectHelper.setFontColor(this, clr);
	}

	public String getFontStyle()
	{
		return GuidoObjectHelper.getFontStyle(this);
	}

	//============================================================================================
	//	                  GuidoForm layout parent specific methods
	//==============================================================================================
	public String getLayoutConstraint()
	{
		// The cast throws ClassCastException if a non-String constraint was stored.
		return (String) layoutConstraint;
	}

	public void setLayoutConstraint(Object constraint)
	{
		layoutConstraint = constraint;
	}

	/**
	 * for tooltip
	 */
	public JToolTip createToolTip()
	{
		return GuidoObjectHelper.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event)
	{
		return GuidoObjectHelper.getToolTipLocation(this, event);
	}

	public String getToolTipText()
	{
		// Both tooltip variants ignore the mouse position and build the text from the plain
		// tooltip text through GuidoObjectHelper.
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());

	}

	public String getToolTipText(MouseEvent e)
	{
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());

	}

	public void setInputAllowed(boolean b)
	{
		GuidoObjectHelper.setInputAllowed(this, b);

	}

	public boolean isInputAllowed()
	{
		return GuidoObjectHelper.isInputAllowed(this);

	}

	//============================================================================================
	//	               GuidoDependencyListener and related
	//==============================================================================================
	public void setDependent(Object dependent)
	{
		// The document listener is attached only once, however many dependents are registered; a
		// GuidoObject dependent then adds its own dependency listener to the event handler.
		if (!dependentSet)
		{
			this.getDocument().addDocumentListener(new PasswordFieldDocumentListener());
			dependentSet = true;
		}

		// A GuidoObject dependent is cast to GuidoUIObject to reach its handler, so it must be
		// one; any other object only triggers the listener setup above.
		if (dependent instanceof GuidoObject)
		{
			this
					.addGuidoListener((((GuidoUIObject) dependent).getGuidoEventHandler()).getGuidoDependencyListener());
		}

	}

	public void addGuidoListener(GuidoEventListener listener)
	{
		guidoEventHandler.addGuidoListener(listener);

	}

	public void removeGuidoListener(GuidoEventListener listener)
	{
		guidoEventHandler.removeGuidoListener(listener);
	}

	public void fireGuidoActionEvent(String command)
	{
		guidoEventHandler.fireGuidoActionEvent(command);
	}

	public void fireGuidoDependencyEvent()
	{
		guidoEventHandler.fireGuidoDependencyEvent();
	}

	/**
	 * records whether the dependency check left this field enabled
	 */
	public void setDependencyPassed(boolean passed)
	{
		isEnabledFromDependencyFlag = passed;
	}

	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}

	public void fireGuidoValidationEvent()
	{
		guidoEventHandler.fireGuidoValidationEvent();
	}

	public GuidoEventHandler getGuidoEventHandler()
	{
		return guidoEventHandler;
	}

	public Ancestry getAncestry()
	{
		// Created on first request and reused afterwards.
		if (ancestry == null)
		{
			ancestry = new GuidoAncestry(this);
		}

		return ancestry;
	}

	public void guidoObjectCleanup()
	{
		GuidoObjectHelper.guidoObjectCleanup(this);

		// The handler is replaced by whatever cleanup returns, and later add, remove and fire
		// calls use that value.
		if (guidoEventHandler != null)
			guidoEventHandler = guidoEventHandler.cleanup();
	}

	/**
	 * Each insert, removal or attribute change fires one dependency event; replacing non-empty
	 * text with setText gives a removal and an insert, so two events.
	 */
	class PasswordFieldDocumentListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent event)
		{
			fireGuidoDependencyEvent();
		}

		public void removeUpdate(DocumentEvent event)
		{
			fireGuidoDependencyEvent();
		}

		public void changedUpdate(DocumentEvent event)
		{
			fireGuidoDependencyEvent();
		}
	}

	/**
	 * Converts each character with Character.toLowerCase(char), which maps one char to one char,
	 * so the inserted length and the offsets stay as the caller computed them; a null string
	 * inserts nothing.
	 */
	static class LowerCaseDocument extends PlainDocument
	{
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
			{
				return;
			}
			char[] lower = str.toCharArray();
			for (int i = 0; i < lower.length; i++)
			{
				lower[i] = Character.toLowerCase(lower[i]);
			}
			super.insertString(offs, new String(lower), a);
		}
	}

	/**
	 * Works like LowerCaseDocument but in upper case; inserting "pa55" stores "PA55".
	 */
	static class UpperCaseDocument extends PlainDocument
	{
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
			{
				return;
			}
			char[] upper = str.toCharArray();
			for (int i = 0; i < upper.length; i++)
			{
				upper[i] = Character.toUpperCase(upper[i]);
			}
			super.insertString(offs, new String(upper), a);
		}
	}
	
	
	// For guido properties
	private Map<String,Object> guido_properties = new HashMap<String,Object>();
	/**
	 * Plain map storage: a repeated key replaces the old value, and a missing key reads as null.
	 */
	public void setGuidoProperty( String key, Object value )
	{
		guido_properties.put(key, value);
	}
	
	public Object getGuidoProperty( String key )
	{
		return guido_properties.get(key);
	}
	
	public void clearGuidoProperties()
	{
		guido_properties.clear();
	}
}
