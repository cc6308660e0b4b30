package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoTextArea extends JTextArea
	implements Command, GuidoWidget, GuidoLegacyCallbackWidget, GuidoTableCell, Configurable, LazySized, GuidoSettable {
	
	private boolean foregroundOverride = false;

	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	Object layoutConstraint = null;
	// Track the validation past/fail
	private boolean validated = false;
	private GuidoValidation validation = null;
	private boolean legacyAction = false;
	private boolean legacyDependency = false;
	private boolean legacyValidation = false;
	private boolean legacyFocusGainedAction = false;
	private boolean legacyFocusLostAction = false;
	private String fileAccessMode = null;
	private String translate = null;
	protected GuidoLazySizer sizer;
	private GuidoWidgetData m_widgetData = null;
	private boolean isErrorHilighted = false;
	
	private Border defaultBorder;
	/** The default background color for the label */
	private Color defaultLabelColor;
	/** Highlight border - used to indicate errors */
	private Border errorBorder;

	 // Is enable base on dependency flag
	private boolean isEnabledFromDependencyFlag = true;
	protected GuidoTable table = null;
	protected Editor editor = null;
	protected String defaultValue = null;
	protected TableCellRenderer renderer = null;
	
	
	// Start of Defaults Manager support
	public String selectedText, head, tail;
	

	/**
	 * Returns the trimmed last saved value, or "" when there is none, the buffer cannot be
	 * created, or the server call times out. The buffer is disposed on every path after creation.
	 */
	public String setToLastValue()
	{
		String list_item = "";
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				ExecServerFunction.exec("GetLastValues", buffer);
				// Only an existing last value updates the field and fires valueChanged.
				if (buffer.getStringValue("last_0") != null) {
					list_item = buffer.getStringValue("last_0").trim();
					setCurrentValue(list_item);
					fireGuidoActionEvent("valueChanged");
				}
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
		return list_item;
	}

	public void setToDefaultValue()
	{
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				buffer.setStringValue("current_value", getCurrentValue());
				ExecServerFunction.exec("GetFieldDefaultValue", buffer);
				String default_value = buffer.getStringValue("default").trim();
				// The default "APPLICATION" means the field keeps its current value.
				if (default_value.compareTo("APPLICATION") != 0) {
					setCurrentValue(default_value);
				}
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
		return;
	}
	
	// Caret position and selection end restored on the next focus gain
	public int force_caret_pos = -1;
	public int other_end = -1;
	
	
	/**
	 * mousePressedMethod
	 * 
 	 * @param e Mouse Event
	 */
	private void mousePressedMethod(MouseEvent e)
	{
		// Only a right-click on an editable, enabled field records state. The current selection
		// end becomes the caret to restore on the next focus gain, and the start becomes the other
		// end of the selection.
		if (SwingUtilities.isRightMouseButton(e) && isEditable() && isEnabled()) {
			force_caret_pos = getSelectionEnd();
			other_end = getSelectionStart();

			// The selection ends may arrive in either order, so they are normalised before the
			// text is split.
			int start = Math.min( getSelectionStart(), getSelectionEnd() );
			int end = Math.max( getSelectionStart(), getSelectionEnd() );

			// head + selectedText + tail always rebuilds the full text. With no selection, the
			// split happens at the caret and selectedText is "".
			if (start != end) {
				head     = getText().substring(0,start);
				selectedText = getText().substring(start, end);
				tail     = getText().substring(end);
			} else {
				head     = getText().substring(0,getCaretPosition());
				tail     = getText().substring(getCaretPosition());
				selectedText = "";
			}
		}
		return;
	}

	
	/**
	 * mouseReleasedMethod
	 * 
	 * @param e Mouse Event
	 */
	private void mouseReleasedMethod(MouseEvent e)
	{
		String name = "";
		GuidoForm this_form = Guido.getForm(this);
		boolean hasfocus   = hasFocus() || table != null;
		name = getName();
		// force_caret_pos >= 0 means the preceding press was recorded by mousePressedMethod.
		// Inside a table, focus is not required.
		if (hasfocus && force_caret_pos >= 0 && this_form != null) {
			this_form.mouseReleasedMethod(e, null, null, getToolTipText(), this, name);
		} else if (!isEnabled() && this_form != null && !getText().equals("")) {
			GuidoPopupMenu menu = new GuidoPopupMenu();

			GuidoMenuItem val = new GuidoMenuItem();
			val.setGuidoLabel("SSI_DEFMGR_COPY");
			menu.add(val);

			val.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
					// copy the text to the clipboard through a temporary field
  		    			JTextField f = new JTextField();
	    		    	f.setText(getText());
		    		    f.selectAll();
						f.copy();
					}
				}
			);

			// change popup to show on correct position of mouse
			final GuidoPopupMenu popup_menu = menu;
			final int x = e.getX();
			final int y = e.getY();
		
			// the menu is shown once the MLT has applied its translations
			if (ClientManager.getMLT() != null)
			{
				ClientManager.getMLT().registerSync(
					new GuidoMLTHandler()
					{
						public void applyTranslatedText(String s)
						{
							popup_menu.pack();
							popup_menu.show(GuidoTextArea.this, x, y);
						}
					});
			}
		}

		return;
	}

	
	/**
	 * setCurrentValueFromMenu
	 * 
	 * @param value  Set current value to this.
	 */
	public void setCurrentValueFromMenu(String value)
	{
		// Clears the remembered caret so the next focus gain selects all instead.
		setCurrentValue(value);
		force_caret_pos = -1;
	}

	public void saveLastValue()
	{
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			// Timeouts are ignored, so a save that fails leaves no trace.
			try {
				buffer.setStringValue("value", getCurrentValue());
				ExecServerFunction.exec("SaveFormValue", buffer);
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
		return;
	}
	// End of Defaults Manager support

	
	/**
	 * Default Constructor:
	 * Create a GuidoTextArea with established default functionality.
	 */
	public GuidoTextArea() {
		super();
		
		// The sizer is created first because setMaximumSize(getPreferredSize()) below already asks
		// it for a size.
		sizer = new GuidoLazySizer(this);
		m_widgetData = new GuidoWidgetData();
		setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		setAlignmentY(JTextArea.TOP_ALIGNMENT);
		setMaximumSize(getPreferredSize());
		dependentSet = false;
		label = null;
		translate = "none";
		validated = false;
		guidoEventHandler = new GuidoEventHandler(this);
		validation = new GuidoValidation(this);
		addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent event) {
				try {
				    getCaret().setVisible(true);
				    // force_caret_pos is -1 unless a right-click or setCurrentValue on a read-only
				    // field stored a position. In that case the stored caret and selection are
				    // restored instead of selecting everything.
				    if (force_caret_pos != -1 ) {
					    setCaretPosition(force_caret_pos);
					    if (other_end != -1) {
					    	// other_end holds the opposite end of the remembered selection.
					    	// select() takes the two ends in either order.
					    	select(force_caret_pos, other_end);		    	
					    }
					    // Reset so the next ordinary focus gain falls back to selectAll().
					    force_caret_pos = -1;
				    } else {
				    	selectAll();
				    }
				} catch (IllegalArgumentException e) {
					force_caret_pos = -1;
				}
				
				
                // Form help is the fallback. The field's own tooltip replaces it unless the form
                // is set to show form help.
                if (Messager.getHelpDisplayed()
                    && Guido.getForm(GuidoTextArea.this) != null) {
                    String help = Guido.getForm(GuidoTextArea.this)
                        .getToolTipText();
                    if (!Guido.getForm(GuidoTextArea.this).isShowingFormHelp()) {
                        String field_help = GuidoTextArea.this.getToolTipText();
                        if (field_help != null && field_help.length() > 0) {
                            help = field_help;
                        }

                    }
                    if (help != null && help.length() > 0) {
                        Messager.showHelp(help);
                    }
                }
			}

			public void focusLost(FocusEvent event)
			{
				// Losing focus also clears any error border, so a highlight lasts only until the
				// user leaves the field.
				getCaret().setVisible(false);

				hideErrorHilight();
			}
		});

		addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e)
			{
				// A resize marks the lazy size as stale and invalidates layout so it is
				// recomputed.
				sizer.setSizeChanged(true);
				invalidate();
			}

			public void componentMoved(ComponentEvent e)
			{
			}

			public void componentShown(ComponentEvent e)
			{
			}

			public void componentHidden(ComponentEvent e)
			{
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mousePressedMethod(e);
			}
			
			public void mouseReleased(MouseEvent e)
			{
				// The menu logic runs only on right-button release, and the press handler itself
				// checks for the right button too.
				if (SwingUtilities.isRightMouseButton(e)) {
					mouseReleasedMethod(e);
				}
			}
		});

		// The default border is captured before any error highlighting. The error border pairs the
		// error-colored line with empty space equal to the margin.
		defaultBorder = getBorder();
		Border errorOutline = BorderFactory.createLineBorder(
				Guido.getErrorBorderColor());
		Insets insets = getMargin();
		EmptyBorder errorSpace = new EmptyBorder(insets);
		errorBorder = BorderFactory.createCompoundBorder(errorOutline, errorSpace);
	}
	
	
	/**
	 * Constructor for JACL
	 */
	public GuidoTextArea(Interp interp, String name, TclObject typeSpecificArg)
		throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, typeSpecificArg);
	}


	/**
	 * Return a string representation of this peer.  This method
	 * does not require JACL access.
	 *
	 * @return The string representation of this widget
	 * @see Command#cmdProc
	 */
	public String toString() {
		return new StringBuffer().append("(")
			.append(getClass().getName())
			.append(")")
			.append("[")
			.append(paramString())
			.append("]")
			.toString();
	}


	/**
	 * Returns a parameter string which is used in the toString method.
	 *
	 * @return The parameter string of this widget
	 */
	public String paramString() {
		return new StringBuffer().append("name=")
			.append(getName())
			.toString();
	}


	/**
	 * Return a reference to the helper object for the common widget methods.
	 *
	 * @return Helper object for the common widget methods
	 */
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}


	/**
	 * JACL entry point for this peer object.
	 *
	 * @param interp the current interpreter.
	 * @param argv the command and its args.
	 * @throws TclException on faulty arguments
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
		throws TclException {
		// argv[0] is the widget command and argv[1] the method name, so at least two arguments are
		// expected.
		String type = argv[0].toString();
		String cmd = argv[1].toString();

		// Handlers are tried in this order and the first one that returns true ends the search. A
		// method name known to an earlier helper never reaches processFieldMethods.
		if (!GuidoObjectHelper.processObjectMethods(interp, argv, this) &&
			!GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this) &&
			!GuidoWidgetHelper.processWidgetMethods(interp, argv, this) &&
			!GuidoWidgetHelper.processStandardValidationMethods(
					interp, argv, this) &&
			!GuidoEventHandler.processCallbackMethods(interp, argv, this) &&
			!processFieldMethods(interp, argv)) {
			throw new GuidoUnknownMethodException(
					interp, "GuidoField", getName(), cmd);
		}
	}


	/**
	 * Process any field methods that are not object or widget methods.
	 *
	 * @param interp the current interpreter
	 * @param argv the command and its arguments
	 * @return boolean a flag indicating if these args were processed
	 * @exception TclException on faulty arguments or unknown methods
	 */
	boolean processFieldMethods(Interp interp, TclObject[] argv)
    throws TclException 
    {
		boolean processed = true;
		String type = argv[0].toString();
		String cmd = argv[1].toString();
		JTextArea t = this;
		// Each method checks the exact argv length, which includes the command and method name.
		// setLineWrap takes one value, so the length is 3.
		if (cmd.equals("setLineWrap")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("setLineWrap"));
			}
			t.setLineWrap(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("setWrapStyleWord")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("setWrapStyleWord"));
			}
			t.setWrapStyleWord(Guido.stringToBoolean(interp, argv[2].toString()));
 		} else if (cmd.equals("setFontHighlight")){
 			if (argv.length != 5) {
 				throw new GuidoInvalidSignatureException(interp, "setFontHighlight", getTypeString(), getName(), Guido.getMethodSignature("setFontHighlight"));
 			}
 			setFontHighlight(argv[2].toString(), argv[3].toString(), argv[4].toString());
		} else if (cmd.equals("setEditable")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setEditable", getTypeString(), getName(), Guido.getMethodSignature("setEditable"));
			}
			setEditable(Guido.stringToBoolean(interp, argv[2].toString()));
		} else if (cmd.equals("setBackground")) {
			if (argv.length != 5) {
				throw new GuidoInvalidSignatureException(interp, "setBackground", getTypeString(), getName(), Guido.getMethodSignature("setBackground"));
			}
			// Color(float, float, float) takes components from 0.0 to 1.0; values outside that
			// range make the constructor throw. setOpaque(true) makes the new background visible.
			setBackground(
				new Color(
					(float) TclDouble.get(interp, argv[2]),
					(float) TclDouble.get(interp, argv[3]),
					(float) TclDouble.get(interp, argv[4])));
			setOpaque(true);
		} else {
			processed = false;
		}

		return processed;
	} 


	/**
	 * Set the current value of this field.
	 *
	 * @param value the value to set as the current for this widget
	 */
	public void setCurrentValue(String value) {
		// A read-only field always restores its caret to 0 with no selection on the next focus
		// gain, rather than selecting all.
		if(!isEditable())
		{
			// always set cursor to top of box
			force_caret_pos = 0;
			other_end = -1;
		}
		// setText and the dependency event happen only when the text actually changes, so setting
		// the same value twice fires nothing.
		if(!StringUtils.equals(getText(), value)){	
			setText(value);
			fireGuidoDependencyEvent();
		}
	}


	/**
	 * Get the current value of this field.
	 *
	 * @return the contents of the current field (empty if input is not allowed)
	 */
	public String getCurrentValue() {
		// Returns "" rather than the text when input is not allowed. Validation, the defaults
		// manager and sizing all see that empty value.
		String valueForField = "";
		if (isInputAllowed()) {
			valueForField = getText();
		}
		
		return valueForField;
	}


	/**
	 * Set the validated status of this GuidoField.
	 * @param flag true if this GuidoField has been validated, false otherwise
	 */
	public void setValidated(boolean flag) {
		validated = flag;
	}


	/**
	 * Test whether this GuidoField has been validated.
	 * @return boolean true if this GuidoField is validated, false otherwise
	 */
	public boolean isValidated() {
		return validated;
	}
	
	/**
	 * Get the validation object for this GuidoField.
	 * @return GuidoValidation this GuidoField's validation object
	 * @see GuidoValidation
	 */
	public GuidoValidation getValidation() {
		return validation;
	}

	
	/**
	 * Test the validity of this widget. This test consists
	 * of performing checks on the current value of this widget.
	 * <br><br>
	 * If the value fails validation, the error highlight is shown
	 * and the parent widgets are highlighted.
	 *
	 * @return true if this widget has valid contents false otherwise
	 */
	public boolean isGuidoValid() {
		boolean valid = false;
		// Standalone fields are validated only when input is allowed; otherwise the result is
		// true. Table cells are checked through the table helper and only highlight their parents.
		if (table == null) {
			if (isInputAllowed()) {
				if(getValidation().validate(getCurrentValue()))
				{
					setValidated(validated);
				}
				else
				{
					showErrorHighlight();
				}
				return validated;
			}
		} else {
			valid = GuidoTableCellHelper.isGuidoValid(this);
			if (!valid) {
				highlightParents(this);
			}
			return valid;
		}

		return true;
	}
	
	
	/** Show the error border to indicate invalid data */
	public void showErrorHighlight() {
		// The current border is saved before the error border first replaces it, and
		// hideErrorHilight puts back this saved border.
		if (!isErrorHilighted)
			defaultBorder = getBorder();
		setBorder(errorBorder);
		isErrorHilighted = true;
		
		highlightParents(this); 
		
	}

	/** Remove the error border to indicate valid data. */
	public void hideErrorHilight()
	{
		// Guarded by the flag so the border and the tab markers are restored only once per
		// highlight.
		if (isErrorHilighted)
		{
			setBorder(defaultBorder);
			hideHighlightParents(this); 
            isErrorHilighted = false;
		}
	}

	/**
	 * Highlight the parent containers of this object.
	 *
	 * @param obj reference to this object
	 */
	private void highlightParents(Container obj) {
		// Walks every ancestor up to the root. Each GuidoTabbedPane on the way is told about the
		// child it directly contains, so nested tabs are all marked.
		Container parent = obj.getParent();
		if(parent != null) {
			if (!(parent instanceof GuidoTabbedPane)) {
				highlightParents(parent);
			} else {
				((GuidoTabbedPane)parent).showError(obj);
				highlightParents(parent);
			}
		}
	}
	

	/**
	 * Stop highlighting the parent containers of this object.
	 *
	 * @param obj reference to this object
	 */
	private void hideHighlightParents(Container obj) {
		Container parent = obj.getParent();
		if(parent != null) {
			if (!(parent instanceof GuidoTabbedPane)) {
				hideHighlightParents(parent);
			} else {
				((GuidoTabbedPane)parent).hideError(this);
				hideHighlightParents(parent);
			}
		}
	}


	/**
	 * Return the GuidoObject for this peer.
	 *
	 * @return The object for this peer
	 */
	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject(this);
	}


	/**
	 * Return the proc name for this widget.
	 *
	 * @return the proc name for this widget
	 */
	public String getProcName() {return GuidoObjectHelper.getProcName(this);}


	/**
	 * Return the typecheck string for the widget
	 *
	 * @return the typecheck string for the widget
	 */
	public String getTypeString() {return GuidoObjectHelper.getTypeString(this);}


	/**
	 * Set the label associated with this Widget.
	 *
	 * @param newLabel the label to set for this widget
	 * @see GuidoLabel
	 */
	public void setGuidoLabel(String newLabel) {
		label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
		if( table != null) {
			table.applyTranslatedLabel(
				newLabel, this, table.getColumn(this), 
				table.getColumnModel().getColumnIndex(this));
			table.revalidate();
			table.getTableHeader().revalidate();
		}
	}


	/**
	 * Get the GuidoLabel associated with this Widget.
	 *
	 * @return label the Widget's GuidoLabel
	 */
	public GuidoLabel getGuidoLabel() {
		return label;
	}


	/**
	 * Return the display text for the widget
	 *
	 * @return display text for widget
	 */
	public String getLabelText() { return GuidoObjectHelper.getLabelText(this); }
	
	
	/**
	 * Return the mlt key for the label associated with this widget
	 *
	 * @return mlt key for label, or null
	 */
	public String getLabelMLTKey() { return GuidoObjectHelper.getLabelMLTKey(this); }
	
	
	/**
	 * setWidthBaseChar
	 * 
	 * @param x Set width base character
	 */
	public void setWidthBaseChar(double x) {sizer.setWidthBaseChar(x);}
	
	/**
	 * getWidthBaseChar
	 * 
	 * @return width base character
	 */
	public double getWidthBaseChar() {return sizer.getWidthBaseChar();}
	
	/**
	 * setHeightBaseChar
	 * 
	 * @param y Set height base character
	 */
	public void setHeightBaseChar(double y) {sizer.setHeightBaseChar(y);}


	/**
	 * getHeightBaseChar
	 * 
	 * @return height base character
	 */
	public double getHeightBaseChar() {return sizer.getHeightBaseChar();}


	/**
	 * Get the preferred size to be used when this field is used in the content
	 * pane of a form. 
	 * 
	 * @return preferred size of field
	 */
	public Dimension getPreferredSize()
	{
		return sizer.getPreferredSize();
	}

	/**
	 * GetSuperPreferredSize
	 * 
	 * @return Dimension of preferred size
	 */
	public Dimension getSuperPreferredSize()
	{
		// suck content to see how much space is needed 
		int num_rows = 1;
		int max_columns = 1;
		FontMetrics metrics = getFontMetrics(getFont());
		int columnWidth = metrics.charWidth('m');
		int rowHeight = metrics.getHeight();
		int width, height;
		if (getCurrentValue() != null)
		{
			StringTokenizer tokens = new StringTokenizer(getCurrentValue(), "\n");
			while(tokens.hasMoreTokens())
			{
				num_rows++;
				int line_length = tokens.nextToken().length();
				if (line_length > max_columns) max_columns = line_length;
			}
			// One extra column beyond the longest line, so a line of 3 characters gets 4 'm'
			// widths.
			width = (max_columns + 1) * columnWidth;
			int rows = num_rows;
			// Outside a table one more row is reserved; as a table cell the height stays at
			// num_rows.
			if (table == null) rows++;
			height =  rows * rowHeight;
		}
		else
		{
			// Only reached if getCurrentValue() is null. Here the component's pixel width and
			// height are multiplied by the character metrics.
			width = getWidth() * columnWidth;
			height = getHeight() * rowHeight;
		}
		return new Dimension(width, height);
	}

	/**
	 * Get the minimum size for this field.
	 * 
	 * @return size of minimum size field
	 */
	public Dimension getMinimumSize(){
		return getPreferredSize();
	}
	

	/**
	 * Get the maximum size for this field.
	 * 
	 * @return size of maximum size field
	 */
	public Dimension getMaximumSize(){
		return getPreferredSize();
	}


	/**
	 * Overriding setPreferredSize so that we can indicate that the preferred size has been set.
	 * 
	 * @param d Set preferred size to dimension.
	 */
	public void setPreferredSize(Dimension d) {
		// Marks the lazy size as changed so the sizer takes the explicit size into account.
		super.setPreferredSize(d);
		sizer.setSizeChanged(true);
	}
	

	/**
	 * Set the font style of the label of this widget from a style String.
	 * Valid StyleStrings are one of the following:
	 *
	 * plain
	 * bold
	 * italic
	 * bolditalic
	 * underline
	 * reverse
	 * <br><br>.
	 * Any other style String values are ignored.
	 *
	 * @param style String to parse for a font style
	 */
	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}

	
	/**
	 * setFontColor
	 * 
	 * @param color Set color of font.
	 */
	public void setFontColor(Color color) {
		// Remembered so the table renderer uses this color instead of the enabled or disabled
		// defaults.
		foregroundOverride = true;
		GuidoObjectHelper.setFontColor(this, color);
	}

	
	/**
	 * Return a String corresponding to the current font style of this label.
	 *
	 * @return String corresponding to the current font style of this label.
	 */
	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle(this);
	}


	/**
	 * Return the BoxLayout constraint as a string for this widget.
	 *
	 * @return the (String) Box Layout constraint for this widget
	 */
	public String getLayoutConstraint() {
		return (String) layoutConstraint;
	}


	/**
	 * Set the BoxLayout constraint for this widget.
	 *
	 * @param constraint the Box Layout constraint for this widget
	 */
	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}
 


	/**
	 * Create the tooltip for this Object.<br><br>
	 * This method assumes that the calling thread is the event thread so it
	 * runs unprotected when accessing data and finds.
	 *
	 * @return JToolTip tooltip for this Object
	 */
	public JToolTip createToolTip() {
		return GuidoObjectHelper.createToolTip(this);
	}


	/**
	 * This method overrides and delegates the JComponent method <br>
	 * getToolTipLocation(MouseEvent) to the GuidoObjectHelper.
	 * This method assumes that the calling thread is the event thread.
	 */
	public Point getToolTipLocation(MouseEvent me) {
		return GuidoObjectHelper.getToolTipLocation(this, me);
	}


	/**
	 * This method overrides and delegates the JComponent method <br>
	 * getToolTipText() to the GuidoObjectHelper.
	 * This method assumes that the calling thread is the event thread.
	 */
	public String getToolTipText() {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}


	/**
	 * This method overrides and delegates the JComponent method <br>
	 * getToolTipText(MouseEvent) to the GuidoObjectHelper.
	 * This method assumes that the calling thread is the event thread.
	 */
	public String getToolTipText(MouseEvent me) {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}


	/**
	 * Enable or disable this field based on booleanAllowInput flag.
	 * If the table is not null then call through the helper
	 *
	 * @param b boolean value which determines if input is allowed
	 */
	public void setInputAllowed(boolean b) {
		// Standalone fields use the object helper. Table columns apply the flag to the table's
		// current row only.
		if (table == null) {
			GuidoObjectHelper.setInputAllowed(this, b);
		} else {
			setInputAllowed(table.getCurrentRow(), b);
		}
	}


	/**
	 * Return a boolean to indicate whether input is allowed for this field.
	 * If the table is not null then call through the helper
	 * 
	 * @return boolean value indicating whether input is allowed
	 */
	public boolean isInputAllowed() {
		if (table == null) {
			return GuidoObjectHelper.isInputAllowed(this);
		} else {
		    return isInputAllowed(table.getCurrentRow());
		}
	}
	
	/**
	 * setDependent
	 * 
	 * @param obj Set dependent to a GuidoObject.
	 */
	public void setDependent(Object obj) {
		// The document listener is added only once however many dependents register. After that,
		// every insert, remove or attribute change fires a dependency event.
		if (!dependentSet) {
			this.getDocument().addDocumentListener(new FieldDocumentListener());
			dependentSet = true;
		}

		// Only GuidoObject instances add a listener, and they are cast to GuidoUIObject.
		if (obj instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());	
		}
	}

	
	/**
	 * addGuidoListener
	 * 
	 * @param l Add listener to listener list.
	 */
	public void addGuidoListener(GuidoEventListener l)
	{
		guidoEventHandler.addGuidoListener(l);
	}
	
	
	/**
	 * removeGuidoListener
	 * 
	 * @param l Remove listener from listener list.
	 */
	public void removeGuidoListener(GuidoEventListener l)
	{
		guidoEventHandler.removeGuidoListener(l);
	}
	
	
	/**
	 * fireGuidoActionEvent
	 * 
	 * @param type Action type.
	 */
	public void fireGuidoActionEvent(String type)
	{
		guidoEventHandler.fireGuidoActionEvent(type);
	}
	
	
	/**
	 * fireGuidoDependencyEvent
	 */
	public void fireGuidoDependencyEvent()
	{
		guidoEventHandler.fireGuidoDependencyEvent();
	}
	
	
	/**
	 * setDependencyPassed
	 * 
	 * @param isEnabledFromDependency
	 */
	public void setDependencyPassed(boolean isEnabledFromDependency)
	{
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}
	
	/**
	 *  getDependencyPassed
	 * 
	 * @return enable spec
	 */
	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}
	
	
	/**
	 * fireGuidoValidationEvent
	 */
	public void fireGuidoValidationEvent()
	{
		guidoEventHandler.fireGuidoValidationEvent();
	}
	
	/**
	 * Return the event handler of this widget.
	 * @return the GuidoEventHandler
	 */
	public GuidoEventHandler getGuidoEventHandler()
	{
		return guidoEventHandler;
	}
	
	
	/**
	 * getAncestry
	 * 
	 * @return Ancestry
	 */
	public Ancestry getAncestry() {
		// Created lazily on first request and then reused.
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}
 	
	
	/**
	 * Cleanup method for GuidoObject references.
	 */
	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		// cleanup() returns the value stored back into guidoEventHandler, and the null check keeps
		// a second cleanup call from calling through null.
		if(guidoEventHandler != null)
		    guidoEventHandler = guidoEventHandler.cleanup();
	}



	/**
	 * Set whether legacy action callbacks are handled.
	 * @param flag true to activate legacy callbacks, false to deactivate
	 */
	public void setLegacyAction(boolean flag) {
		legacyAction = flag;
	}


	/**
	 * Test whether the legacy action callback is active.
	 * @return boolean true if legacy action callback is active
	 */
	public boolean getLegacyAction() {
		return legacyAction;
	}


	/**
	 * Set whether legacy dependency callbacks are handled.
	 * @param flag true to activate legacy callbacks, false to deactivate
	 */
	public void setLegacyDependency(boolean flag) {
		legacyDependency = flag;
	}


	/**
	 * Test whether the legacy dependency callback is active.
	 * @return boolean true if legacy dependency callback is active
	 */
	public boolean getLegacyDependency() {
		return legacyDependency;
	}


	/**
	 * Set whether legacy validation callbacks are handled.
	 * @param flag true to activate legacy callbacks, false to deactivate
	 */
	public void setLegacyValidation(boolean flag) {
		legacyValidation = flag;
	}


	/**
	 * Test whether the validation dependency callback is active.
	 * @return boolean true if legacy validation callback is active
	 */
	public boolean getLegacyValidation() {
		return legacyValidation;
	}

	
	/**
	 * Set whether legacy focus gained callbacks are handled.
	 * @param flag true to activate legacy callbacks, false to deactivate
	 */
	public void setLegacyFocusGainedAction(boolean flag) {
		legacyFocusGainedAction = flag;
	}


	/**
	 * Test whether the legacy focus gained callback is active.
	 * @return boolean true if legacy focus gained callback is active
	 */
	public boolean getLegacyFocusGainedAction() {
		return legacyFocusGainedAction;
	}


	/**
	 * Set whether legacy focus lost callbacks are handled.
	 * @param flag true to activate legacy callbacks, false to deactivate
	 */
	public void setLegacyFocusLostAction(boolean flag) {
		legacyFocusLostAction = flag;
	}


	/**
	 * Test whether the legacy focus lost callback is active.
	 * @return boolean true if legacy focus lost callback is active
	 */
	public boolean getLegacyFocusLostAction() {
		return legacyFocusLostAction;
	}


	/**
	 * Read the configuration; only logs a debug message.
	 * 
	 * @param in   Input stream
	 * @exception IOException exception on input
	 */
	public void readConfig(BufferedReader in) throws IOException {
		Guido.debug(this, " readConfig " + this);
	}


	/**
	 * Write the configuration; only logs a debug message.
	 * 
	 * @param out   Output stream
	 * @param indent Indent line to this.
	 * @exception IOException exception on output
	 */
	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, " writeConfig " + this);
	}
	
	/**
	 * setFontHighlight
	 * 
	 * @param r Red value for color
	 * @param g Green value for color
	 * @param b Blue value for color
	 */
	public void setFontHighlight(String r, String g, String b)		
	{
	    // Components are decimal integers from 0 to 255. Text that is not an integer makes
	    // Integer.valueOf throw NumberFormatException.
	    setForeground(new Color(Integer.valueOf(r).intValue(), Integer.valueOf(g).intValue(), Integer.valueOf(b).intValue()));	    
	}


	/**
	 * createDefaultsManagerBuffer
	 * 
	 * @return Databuffer Created buffer used by defaults manager.
	 */
	private DataBuffer createDefaultsManagerBuffer() {
		// Needs the field to sit inside a GuidoForm, whose defaults keys identify it to the
		// server. The table key is always empty for this widget.
		String name = "";
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null) {
			GuidoForm thisForm = Guido.getForm(this);
			buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
			buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
			buffer.setStringValue("field_name", getName());
			buffer.setStringValue("table", "");
		}
		return buffer;
	}
	
	
	/**
	 * Document listener to detect document changes and send out dependency
	 * events.
	 */
	class FieldDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			fireGuidoDependencyEvent();
		}


		public void removeUpdate(DocumentEvent e) {
			fireGuidoDependencyEvent();
		}


		public void changedUpdate(DocumentEvent e) {
			fireGuidoDependencyEvent();
		}
	}

	
	/**
	 * processKeyEvent
	 * 
	 * @param event KeyEvent to process.
	 */
	protected void processKeyEvent(KeyEvent event) {
		// As a table cell, every key event goes to the table. Standalone, TAB is dropped here and
		// all other keys go to reallyProcessKeyEvent.
		if( table != null) {
			table.processKeyEvent(event);
		} else {
			// Ignore TAB 
	        if ( event.getKeyCode() != KeyEvent.VK_TAB )
	        {
			    reallyProcessKeyEvent(event);
			 }
	    }
	}


	/**
     * reallyProcessKeyEvent
     * 
	 * @param event Process this event.
	 */
	public void reallyProcessKeyEvent(KeyEvent event)
	{
		// Cancel keys on key press go to the owning GuidoForm and skip this field's own handling.
		// In any other window they fall through to normal processing.
		if(event.getID() == KeyEvent.KEY_PRESSED)
		{
			if(Guido.isCancelKey(event.getKeyCode()))
			{
				Window w = SwingUtilities.windowForComponent(this);
				if( w instanceof GuidoForm)
				{
					((GuidoForm)w).processKeyEvent(event);
					return;
				}
			}
		}

		// Remember that the default key handling shouldn't happen -- if appropriate.
		if (getWidgetData().IsCapturingKeyEvents())
			ClientManager.getSharedInstance().setAllowDefaultKeyHandling(false);
		
		// Do the superclass default processing.
		super.processKeyEvent(event);

		// Make sure that default key handling is once again permitted.
		if (getWidgetData().IsCapturingKeyEvents())
			ClientManager.getSharedInstance().setAllowDefaultKeyHandling(true);


		// Look for the apply key. KEY_PRESSED only.
		// If the superclass already processed the key event, don't call tryToApplyFrame() again.
    	if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED)
		{
			// Apply is tried only for an unconsumed key press, so a key the text area already used
			// does not also apply the frame.
			if(Guido.isApplyKey(event.getKeyCode()))
			{
				Window w = SwingUtilities.windowForComponent(this);
				if(w instanceof GuidoForm) ((GuidoForm)w).tryToApplyFrame();
			}
		}
    }
    
    
	private Map<String, Object> guido_properties = new HashMap<String, Object>();
	

	/**
	 * setGuidoProperty
	 * 
	 * @param key 		Key into properties.
	 * @param value     Set this value for a given key.
	 */
	public void setGuidoProperty(String key, Object value) {
		guido_properties.put(key, value);
	}
	
	
	/**
	 *  getGuidoProperty
	 * 
	 * @param key Return the property for this key.
	 * @return property
	 */
	public Object getGuidoProperty(String key) {
		return guido_properties.get(key);
	}
	
	
	/**
	 * Clear the properties list.
	 */
	public void clearGuidoProperties() {
		guido_properties.clear();
	}
	/**
	 * Return whether or not this field is part of a GuidoTable.
	 * @return true if this field is a table column
	 */
	public boolean isTableColumn() {
		return (table != null);
	}
	
	
	/**
	 * Define this field to be owned by the specified table and column.
	 * This method is only useful for fields.
	 * @param table the GuidoTable containing this field
	 * @param column the column to which this field will belong
	 */
	public void setAsTableColumn(GuidoTable table, int column) {
		// The default value is captured from the current value only the first time. The editor and
		// renderer are created once and reused if the field is attached again.
		if(defaultValue == null)
		    defaultValue = getCurrentValue();
		this.table  = table;
		if (editor == null)
		    editor = new Editor();
		if (renderer == null)
		    renderer = new Renderer();
	}


	/**
	 * Return a reference to the table which owns this column.
	 * @return GuidoTable table to which this column belongs
	 */
	public GuidoTable getColumnsTable() {
		return table;
	}


	/**
	 * default value for a field
	 * @return the default value of this field
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value)
	{
		defaultValue = value;
	}
	
	/**
	 * Return the editor that can edit this field if configured as a table column
	 * @return TableCellEditor editor for this column 
	 */
	public TableCellEditor getTableCellEditor() {
		return editor;
	}
	
	
	/**
	 * Return the renderer that renders the data in this field if configured as a 
	 * table column
	 * @return TableCellRenderer for this column 
	 */
	public TableCellRenderer getTableCellRenderer() {
		return renderer;
	}
	
	
	/**
	 * Set the current value for this field at the specified row.
	 * @param row the row at which to set the value
	 * @param value the value to associate with this field at the specified row
	 */
	public void setCurrentValue(int row, String value) {
		GuidoTableCellHelper.setCurrentValue(this, row, value);
	}


	/**
	 * Set the current value for this field at the specified row relative to the
	 * current row of the owning table.
	 * @param offset the relative row offset at which to set the value
	 * @param value the value to associate with this field at the specified row
	 */
	public void setCurrentValueRelative(int offset, String value) {
		GuidoTableCellHelper.setCurrentValueRelative(this, offset, value);
	}


	/**
	 * Return the current value for this field at the specified row.
	 * @param row the row at which to get the value
	 */
	public String getCurrentValue(int row) {
		return GuidoTableCellHelper.getCurrentValue(this, row);
	}


	/**
	 * Return the current value for this field at the specified row relative to the
	 * current row of the owning table.
	 * @param offset the relative row offset at which to get the value
	 */
	public String getCurrentValueRelative(int offset) {
		return GuidoTableCellHelper.getCurrentValueRelative(this, offset);
	}


	/**
	 * Return the current allowed state for this field at the specified row.
	 * @param row the row at which to get the allowed state
	 */
	public boolean isInputAllowed(int row) {
		return GuidoTableCellHelper.isInputAllowed(this, row);
	}


	/**
	 * Return the current allowed state for this field at the specified row relative
	 * to the current row of the owning table.
	 * @param offset the relative row offset at which to get the allowed state
	 */
	public boolean isInputAllowedRelative(int offset) {
		return GuidoTableCellHelper.isInputAllowedRelative(this, offset);
	}


	/**
	 * Set the current allowed state for this field at the specified row.
	 * @param row the row at which to set the allowed state
	 * @param isEnabled true if allowed, false if not
	 */
	public void setInputAllowed(int row, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowed(this, row, isEnabled);
	}


	/**
	 * Set the current allowed state for this field at the specified row relative to the
	 * current row of the owning table.
	 * @param offset the relative row offset at which to set the value
	 * @param isEnabled true if allowed, false if not
	 */
	public void setInputAllowedRelative(int offset, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowedRelative(this, offset, isEnabled);
	}


	// Table support classes
	/**
	 * The default editor for this field when it is an editable column in
	 * a GuidoTable.
	 * 
	 */
	class Editor implements GuidoTableCellEditor
	{
		protected EventListenerList listenerList = new EventListenerList();
		protected transient ChangeEvent changeEvent = null;


		/**
		 * Set the current tested value for the cell being edited
		 * @param JTable table this field belongs to
		 * @param Object value the current value of the cell 
		 * @param isSelected true if this cell is currently selected
		 * @param row the current 0-indexed row
		 * @param column the current 0-indexed column 
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, 
				                                     boolean isSelected, int row, 
				                                     int column)
		{
			String text;
			
			// A null cell value shows the column default captured in setAsTableColumn.
			if (value == null) {
			    text = getDefaultValue();
			} else {
			    text = value.toString();
			}

			setText(text);
			// Text is selected only when present; an empty cell keeps a plain caret.
			if (text.length() > 0)
			    selectAll();

			return GuidoTextArea.this;
		}


		/**
		 * Set the current value for the cell being edited
		 * @param String value the new value for the current cell
		 */
		public void setCellEditorValue(String value)
		{
			setText(value);
		}


		/**
		 * Get the current value for the cell being edited
		 * @return String value the current value for the current cell
		 */
		public Object getCellEditorValue()
		{
			return getText();
		}


		/**
		 * Indicate whether the cell is currently editable
		 * @param EventObject anEvent being used to edit
		 * @return boolean true always
		 */
		public boolean isCellEditable(EventObject anEvent)
		{
			return true;
		}


		/**
		 * Stop the current editing.
		 * @return boolean true if editing was allowed to stop
		 */
		public boolean stopCellEditing()
		{
			// EventListenerList stores pairs of (class, listener), so the loop steps by 2 from the
			// last pair to the first. Listeners are notified in reverse order of registration, and
			// one ChangeEvent is created lazily and reused.
			Object[] listeners = listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == CellEditorListener.class)
				{
					if(changeEvent == null)
					{
						changeEvent = new ChangeEvent(this);
					}
					((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
				}
			}
			// After the listeners run, all text is selected again so the next edit replaces the
			// cell contents.
			GuidoTextArea.this.selectAll();
			return true;
		}


		/**
		 * Cancel the current editing.
		 */
		public void cancelCellEditing()
		{
			// Same reverse pair walk as stopCellEditing, but it reports cancellation.
			Object[] listeners = listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2)
			{
				if (listeners[i] == CellEditorListener.class)
				{
					if(changeEvent == null)
					{
						changeEvent = new ChangeEvent(this);
					}
					((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
				}
			}
			GuidoTextArea.this.selectAll();
		}


		/**
		 * Indicate whether this cell should be selected.
		 * @param EventObject anEvent being used to select the cell
		 * @return boolean true for a mouse press, false otherwise
		 */
		public boolean shouldSelectCell(EventObject anEvent)
		{
			// Only a mouse press selects the cell and pulls focus into the editor. Keyboard and
			// other events return false.
			if(isCellEditable(anEvent) && anEvent instanceof MouseEvent &&
					((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_PRESSED)
			{
				requestFocus();
				return true;
			}
			return false;
		}


		/**
		 * Add a listener for cell editing.
		 * @param CellEditorListener a new listener
		 */
		public void addCellEditorListener(CellEditorListener l)
		{
			listenerList.add(CellEditorListener.class, l);
		}


		/**
		 * Remove a listener from the cell edit listener list.
		 * @param CellEditorListener a cell editor listener to remove
		 */
		public void removeCellEditorListener(CellEditorListener l)
		{
			listenerList.remove(CellEditorListener.class, l);
		}

	}


	/**
	 * The default renderer for this field when it is a column
	 * of a GuidoTable
	 *
	 */
	class Renderer extends JTextArea implements TableCellRenderer {

		/**
		 * Default constructor.
		 */		
		public Renderer() {
			super();
		}
		
		/**
		 * Specify the current renderer value for the cell
		 * @param JTable table which owns this component
		 * @param Object value to be rendered
		 * @param boolean isSelected indicating if the cell is selected
		 * @param hasFocus boolean indicating if the cell has focus
		 * @param row the curent 0-indexed row
		 * @param column the current 0-indexed column
		 * @return Component this JComponent
		 */
		public Component getTableCellRendererComponent(
								JTable table, Object value, boolean isSelected,
								boolean hasFocus, int row, int column) {
		    // Model column index, because the enabled check below queries the table model.
		    column = table.convertColumnIndexToModel(column);								
			String text;

			if (value == null) {
			    text = getDefaultValue();
			} else {
			    text = value.toString();
			}

			setText(text);
			setOpaque(true);
			Insets insets = getInsets();
			// form a fake gui_field object, just to get the right height
			int preferredHeight = (new JTextField()).getPreferredSize().height;
			int h = preferredHeight + 
					table.getIntercellSpacing().height +
					insets.top + insets.bottom;
			setPreferredSize(
					new Dimension(getPreferredSize().width, h));
		
			// An explicit font color from setFontColor wins over the enabled or disabled look.
			if(foregroundOverride) {		
		    	setForeground(GuidoTextArea.this.getForeground());
			} else if(((GuidoTable)table).getGuidoTableModel().isCellEnabled(row, column)) {
		    	setForeground(UIManager.getColor("Table.foreground"));
			} else {
				setForeground(UIManager.getColor("TextField.inactiveForeground"));
			}
			// Even rows use the alternate cell color and odd rows use the normal table background,
			// for example rows 0, 2, 4 are alternate.
			if(row % 2 == 0) 
				setBackground(UIManager.getColor("Table.alternateCellColor"));
			else 
				setBackground(UIManager.getColor("Table.background"));
			
			return this;
		}
	}       
	

}
