package com.lannovan.guido;

import com.lannovan.client.ClientManager;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

/**
 * Class encapsulates JTextPane as Lannovan Guido form widget
 *
 * Class providing HTML viewing capability (with CSS support) for Lannovan Guido
 */
public class GuidoHTMLPane extends javax.swing.JTextPane 
	implements tcl.lang.Command, GuidoWidget, LazySized
{
	//--------------------------------------
	//      Guido Object Data
	//--------------------------------------
	private GuidoLabel label = null; // Guido Object is Labelable
	private GuidoEventHandler guidoEventHandler = null; // Guido Object has event handling functionality
	private GuidoAncestry ancestry = null; // Guido Object Structure

	Object layoutConstraint = null;

	protected GuidoLazySizer sizer; // LazySized Interface Data
	private GuidoValidation validation = null; // Guido Object: Field
	private GuidoWidgetData m_widgetData = null;

	@Override
	public void showErrorHighlight() {		
	}
	
	@Override
	public void hideErrorHilight() {
		
	}

	/**
	 * Constructor
	 */
	public GuidoHTMLPane()
	{
		super();

		// Content type must be set before any text is loaded so the default editor kit parses
		// input as HTML rather than plain text.
		setContentType("text/html");

		// The pane is a viewer only; script code can still replace the content through
		// setCurrentValue or loadHtml.
		setEditable(false);
		
		// LazySized
		this.sizer = new GuidoLazySizer (this);
		
		m_widgetData = new GuidoWidgetData();

		// Guido Object Default Data initialisation
		this.label = null; // Guido Object is Labelable
		this.guidoEventHandler = new GuidoEventHandler(this); // Guido Object has event handling functionality
		this.validation = new GuidoValidation(this); // Guido Object: Field
		this.ancestry = new GuidoAncestry(this); // Guido Object Structure
	}

	/**
	 * Factory Constructor set by JACL.
	 */
	public GuidoHTMLPane(Interp interp, String id, TclObject body) throws TclException
	{
		// Runs the default constructor first so sizer, event handler, validation and ancestry
		// exist before the JACL helper configures the object.
		this(); // call default contructor since no tclObject checking is required
		GuidoObjectHelper.jaclConstructor(this, interp, id, body);
	}

	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}

	/**
	 * Implements the tcl.lang.Command callback method. Passes the command to each of the
	 * method processors in turn until one of them handles it.
	 */
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		// Assumes argv holds at least the command and a method name; a shorter array throws
		// ArrayIndexOutOfBoundsException rather than a Tcl error.
		String command = argv[0].toString();
		String methodName = argv[1].toString();
		// Processors are tried in order and the chain stops at the first that returns true, so a
		// method name claimed by an earlier processor never reaches processFieldMethods.
		if (!(GuidoObjectHelper.processObjectMethods(interp, argv, this)) && // process object methods and ancestor methods
			!(GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) &&
			!(GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) && // standard field methods
			!(GuidoEventHandler.processCallbackMethods(interp, argv, this)) && // callback methods
			!(this.processFieldMethods(interp, argv))
			) // process methods of this guido command
		{
			// Reached only when no processor recognised the method name.
			throw new GuidoUnknownMethodException(interp, "GuidoField", getName(), methodName);
		}
	}

	/**
	 * Processes object-specific miscelleanous methods
	 */
	boolean processFieldMethods(Interp interp, TclObject argv[]) throws TclException
	{
		boolean processed = true;

		String cmd = argv[1].toString();

		if (cmd.equals("loadHtml"))
		{
			// loadHtml takes exactly one argument, the path, giving an argv of object, method and
			// path.
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "loadHtml", this.getTypeString(), this.getName(), Guido.getMethodSignature("loadHtml"));
			}

			String htmlPath = argv[2].toString();

			boolean result = loadHtml(htmlPath);

			// On success the interpreter result is left untouched; only failure sets -1.
			if (!result)
				interp.setResult(TclInteger.newInstance (-1));
		}
		else // command not processed
		{
			processed = false;
		}

		return processed;
	}

	/**
	 * Returns whether this pane is valid (always true)
	 */
	@Override
	public boolean isGuidoValid()
	{
		return true;
	}

	/**
	 * Returns the current value represented by this field (e.g String text field)
	 */
	public String getCurrentValue()
	{
		return getText();
	}

	/**
	 * Sets the Field Value (e.g. String text field)
	 */
	public void setCurrentValue(String value)
	{
		// Replacing the text resets the document contents, so the caret is moved back to the start
		// and the theme colour must be reapplied afterwards.
		setText(value);
		setCaretPosition(0);

		// Switch Font Color to the theme color
		javax.swing.text.html.HTMLDocument doc = (javax.swing.text.html.HTMLDocument) this.getDocument();
		javax.swing.text.html.StyleSheet ss = doc.getStyleSheet();
		javax.swing.text.Style style = ss.addStyle( "SettingThemeForeground", null );
		javax.swing.text.StyleConstants.setForeground( style, javax.swing.UIManager.getColor( "Table.foreground" ) );
		// The last argument false merges the foreground into existing attributes instead of
		// replacing them, so other inline formatting in the HTML is kept.
		doc.setCharacterAttributes( 0, doc.getLength(), style, false );
	}

	/**
	 * Sets whether field is validated or not
	 */
	public void setValidated(boolean flag)
	{

	}

	/**
	 * Returns whether field is validated or not
	 */
	public boolean isValidated()
	{
		return true;
	}

	/**
	 * From GuidoField
	 */
	public GuidoValidation getValidation()
	{
		return validation;
	}

	/**
	 * Returns this guido of this command
	 */
	public GuidoObject getObject()
	{
		return GuidoObjectHelper.getObject(this);
	}

	/**
	 * Returns the current proc name associated with this guido object
	 */
	public String getProcName()
	{
		return GuidoObjectHelper.getProcName(this);
	}

	/**
	 * Returns the Type String of this field
	 */
	public String getTypeString()
	{
		return GuidoObjectHelper.getTypeString(this);
	}

	/**
	 * Sets the Label on this Labelable object
	 */
	public void setGuidoLabel(String newLabel)
	{
		this.label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
	}


	/**
	 * Gets the Label on this Labelable object
	 */
	public GuidoLabel getGuidoLabel()
	{
		return this.label;
	}

	/**
	 * Returns the GuidoLabel text for the Guido Object.
	 * Returns the internal MLT Text associated with the Guido object
	 */
	public String getLabelText()
	{
		return GuidoObjectHelper.getLabelText(this);
	}

	/**
	 * Returns the internal MLT key associate with the label text (if it is I18n)
	 */
	public String getLabelMLTKey ()
	{
		return GuidoObjectHelper.getLabelMLTKey(this);
	}


	/**
	 * Sets width (base char)
	 */
	public void setWidthBaseChar(double x)
	{
		sizer.setWidthBaseChar(x);
	}

	/**
	 * Get width (base char)
	 */
	public double getWidthBaseChar()
	{
		return sizer.getWidthBaseChar();
	}

	/**
	 * Sets height (as base char)
	 */
	public void setHeightBaseChar(double y)
	{
		sizer.setHeightBaseChar(y);
	}

	/**
	 * Get height (as base char)
	 */
	public double getHeightBaseChar()
	{
		return sizer.getHeightBaseChar();
	}

	/**
	 * Set text style
	 */
	public void setFontStyle(String style)
	{
		GuidoObjectHelper.setFontStyle (this, style);
	}

	/**
	 * Set text color (e.g for error highlight)
	 */
	public void setFontColor(java.awt.Color color)
	{
		GuidoObjectHelper.setFontColor(this, color);
	}

	/**
	 * Returns the label style associated with the label font.
	 */
	public String getFontStyle()
	{
		return GuidoObjectHelper.getFontStyle(this);
	}

	/**
     * Sets this guido object's constraint in a container hierarchy
     */
    public void setLayoutConstraint(Object constraint)
    {
    	layoutConstraint = constraint;
    }

    /**
     * Returns this guido object's constraint in a container hierarchy (if any)
     */
    public String getLayoutConstraint()
    {
    	// Throws ClassCastException if a non-String constraint was stored through
    	// setLayoutConstraint.
    	return (String) layoutConstraint;
    }

	/**
	 * Creates a tool tip for this component.
	 */
	public javax.swing.JToolTip createToolTip()
	{
		return GuidoObjectHelper.createToolTip(this);
	}

	/**
	 * Tooltip text set this way is ignored
	 */
	public void setToolTipText(String text)
	{
	}

	/**
	 * Get the adjusted tooltip location for this field text
	 */
	public java.awt.Point getToolTipLocation (java.awt.event.MouseEvent  me)
	{
		return GuidoObjectHelper.getToolTipLocation(this, me);
	}

	/**
	 * Returns the tooltip text
	 */
	public String getToolTipText()
	{
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}

	/**
	 * Returns the tooltip text
	 */
	public String getToolTipText(java.awt.event.MouseEvent e)
	{
		// The mouse event is not used; the tooltip is the same wherever the pointer is.
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}

	/** Sets whether input is allowed into this field */
	public void setInputAllowed(boolean b)
	{
		GuidoObjectHelper.setInputAllowed(this, b);
	}

	/** Returns whether input is allowed into this field */
	public boolean isInputAllowed()
	{
		return GuidoObjectHelper.isInputAllowed(this);
	}

	/**
	 * Dependent objects are not supported by this pane
	 */
	public void setDependent(Object dependent)
	{

	}

	/** Adds a listener to this guido component */
	public void addGuidoListener(GuidoEventListener listener)
	{
		guidoEventHandler.addGuidoListener(listener);
	}

	/** Removes a listener from this guido component */
	public void removeGuidoListener(GuidoEventListener listener)
	{
		guidoEventHandler.removeGuidoListener(listener);
	}

	/** Fires a guido action event */
	public void fireGuidoActionEvent(String callbackidentifier)
	{
		guidoEventHandler.fireGuidoActionEvent(callbackidentifier);
	}

	/** Forces a dependency event */
	public void fireGuidoDependencyEvent()
	{
		guidoEventHandler.fireGuidoDependencyEvent();
	}

	/**
	 * Sets whether dependencies have evaluated this form yet
	 */
	@SuppressWarnings("unused")
	private boolean isEnabledFromDependencyFlag = true;
	public void setDependencyPassed(boolean isEnabledFromDependency)
	{
		this.isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	/**
	 * Gets whether dependencies have evaluated this form yet
	 */
	public boolean getDependencyPassed()
	{
		return this.isEnabledFromDependencyFlag;
	}

	/** Forces a validation event */
	public void fireGuidoValidationEvent()
	{
		guidoEventHandler.fireGuidoValidationEvent();
	}

	/** Gets the event handler for this component */
	public GuidoEventHandler getGuidoEventHandler()
	{
		return guidoEventHandler;
	}

	/**
	 * Gets the promary ancestry structure for this child
	 */
	public Ancestry getAncestry()
	{
		return this.ancestry;
	}


	public void guidoObjectCleanup(){};

	//	Object Properties
	private java.util.Map guido_properties = new java.util.HashMap();
	public void setGuidoProperty (String key, Object value)
	{
		guido_properties.put(key, value);
	}
	public Object getGuidoProperty (String key)
	{
		return guido_properties.get(key);
	}
	public void clearGuidoProperties ()
	{
		guido_properties.clear();
	}

	/*
	 * Returns the regular Components preferredSize ignoring the following:
	 *   Height base char
	 */
	public Dimension getSuperPreferredSize() {
	
		// Bypasses any height override so the sizer can measure the natural Swing size.
		return super.getPreferredSize();
	}		

	
	/**
	 * Returns null when the path is not an existing regular file, for example a directory or a
	 * missing path; callers must then leave the document base unset.
	 */
	private URL getBasePathForRelativeUrls (String htmlDocumentPath) throws MalformedURLException
	{
		URL baseUrl = null;
		File parent = new File(htmlDocumentPath);
		if (parent.isFile())
		{
			parent = parent.getParentFile();
			baseUrl = parent.toURI().toURL();
		}
		return baseUrl;
	}
	
	private boolean loadHtml (String htmlPath)
	{
		boolean success = false;
		try
		{
		    // The path is mapped first, and an empty mapping counts as a failed load.
		    String absoluteFilePath = ClientManager.fioMapFile(htmlPath);
			if (!(absoluteFilePath.isEmpty()))
			{
				HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
				// The kit is installed on the pane before the document is built so the pane and
				// document share the same kit.
				setEditorKit(htmlEditorKit);				
				HTMLDocument htmlDoc = (HTMLDocument) htmlEditorKit.createDefaultDocument ();
				URL baseUrl = getBasePathForRelativeUrls(absoluteFilePath); 
				if (baseUrl != null)
				{
					// Setting the base lets relative links, images and style sheets resolve
					// against the HTML file's own directory.
					htmlDoc.setBase(baseUrl);
					// The file is always decoded as UTF-8, so a charset meta tag must not make the
					// parser restart with a different encoding.
					htmlDoc.putProperty("IgnoreCharsetDirective",true);
				}
				// Use a UTF_8 reader to support / read all html characters
				FileInputStream fileStream = new FileInputStream(absoluteFilePath);
				try (InputStreamReader reader = new InputStreamReader(fileStream, StandardCharsets.UTF_8))
				{
					// Read or parse errors are swallowed; whatever was parsed before the error is
					// still shown and the method still reports success.
					htmlEditorKit.read(reader, htmlDoc, 0);
				}
				catch (IOException | BadLocationException ex)
				{
				}

				// The document is swapped in only after parsing, so the pane never shows a
				// half-built document while it loads.
				setDocument(htmlDoc);
				success = true;
			}
		}
		catch (FileNotFoundException | MalformedURLException ex)
		{
		}
		return success;
	}	
	

} // end class
