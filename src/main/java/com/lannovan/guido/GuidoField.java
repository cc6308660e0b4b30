/*
 * A Swing text field that Tcl scripts drive as a named widget, used either alone on a form or as a
 * column of a GuidoTable, for which it supplies its own cell renderer and cell editor. Values go
 * in and out through setCurrentValue and getCurrentValue, which work on the field's text when
 * there is no table and on the table's current row when there is one. Each insertion passes
 * through GuidoFieldDocument, which applies the case translation and clips the text to the byte
 * limit; document listeners then fire dependency events or recolour the field. Last, default and
 * saved values are exchanged with the server through ExecServerFunction, using a DataBuffer from
 * createDefaultsManagerBuffer. Status items registered with ClientManager push values into the
 * field on the Swing event thread until guidoObjectCleanup unregisters them.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.HoopsColour;
import com.lannovan.gui.HoopsColourFactory;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.Language;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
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
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * GUI field component.
 */
public class GuidoField extends JTextField
  implements Command,
  GuidoWidget,
  GuidoLegacyCallbackWidget,
  GuidoTableCell,
  Configurable,
  LazySized,
  GuidoSettable
{
  /**
   * Set by setFontColor; once true, Renderer always paints cell text in this field's foreground
   * and skips the disabled-cell and colourer rules.
   */
  private boolean foregroundOverride = false;
  private GuidoLabel label = null;
  private GuidoEventHandler guidoEventHandler = null;

  /**
   * Makes setDependent add its FieldDocumentListener only once, however many dependents are
   * registered; without it each dependent would add another listener and fire extra events.
   */
  private boolean dependentSet = false;
  private GuidoAncestry ancestry = null;
  /**
   * getLayoutConstraint casts this to String, so anything stored here other than a String or null
   * makes that getter throw ClassCastException.
   */
  Object layoutConstraint = null;

  private CurrentValueStatusItem currentValueStatusItem = null;
  private TooltipStatusItem tooltipStatusItem = null;

  /**
   * Returned by isGuidoValid; when input is disallowed, isGuidoValid sets it to true itself.
   */
  private boolean validated = false;
  private GuidoValidation validation = null;
  private boolean legacyAction = false;
  private boolean legacyDependency = false;
  private boolean legacyValidation = false;

  private boolean legacyFocusGainedAction = false;
  private boolean legacyFocusLostAction = false;

  /**
   * Checked by mousePressedMethod; when false, a right-click records no selection, so
   * mouseReleasedMethod never hands the click to the form's menu.
   */
  private boolean isPopupMenuEnabled = true;

  // tcl method properties
  private String fileAccessMode = null;
  /**
   * Always one of "upper", "lower", "mixed" or "none" after the constructor, because setTranslate
   * ignores any other mode.
   */
  private String translate = null;
  /**
   * A value of -1 means no limit, since GuidoFieldDocument applies the limit only when it is 0 or
   * more; 0 therefore clips away every character inserted.
   */
  private int maximumLength = -1;
  /**
   * A value of -1 means no formatting and goes with a null numberFormatter; setDecimals keeps the
   * two in step.
   */
  private int numberOfDecimals = -1;
  private DecimalFormat numberFormatter = null;

  private boolean isEnabledFromDependencyFlag = true;

	/**
	 * The flag only gates saveLastValue; setToLastValue and setToDefaultValue still call the
	 * server when it is false.
	 */
	public void setDefaultsManagement(boolean value)
	{
		use_defaults_management = value;
	}
	
	/**
	 * are we currently attached to a GuidoTable
	 */
  protected GuidoTable table = null;
  /**
   * renderer and editor are created once, by the first setAsTableColumn call, and reused after
   * that.
   */
  protected TableCellRenderer renderer = null;
  protected Editor editor = null;
  /**
   * Used by Renderer and Editor when a cell's value is null; setAsTableColumn fills it from the
   * field's text if nothing has set it yet.
   */
  protected String defaultValue = null;
  /**
   * valueColourer colours by the field's own value and is set by setAsColourField or the "palette"
   * form of setRenderer; tableColourer colours by a table row and is set by the "rgb" form.
   */
  protected ValueColourer valueColourer = null;
  protected TableColourer tableColourer = null;
  protected GuidoLazySizer sizer;
  private GuidoWidgetData m_widgetData = null;
  /**
   * While true, defaultBorder holds the border to restore and must not be overwritten with
   * errorBorder.
   */
  private boolean isErrorHilighted = false;
  private Border defaultBorder;
  private Border errorBorder;

  /**
   * Filled by a right mouse press, these split the text around the selection at that moment; they
   * are public so other code can read the split text.
   */
  public String selectedText;
  public String head;
  public String tail;
  
  protected void paintComponent(Graphics g)
  {
	  // Paints through the Graphics returned by Guido.getAAHints instead of the one passed in.
	  super.paintComponent(Guido.getAAHints(g));
  }
  
  public boolean isComboBoxComponent()
  {
  	// An unnamed field that has a parent is treated as the text part of a composite widget, so its
  	// name and table come from the parent. Example: name "" with a parent gives true; name "qty"
  	// gives false; any field with no parent gives false.
  	return (getName() == null || getName().length() == 0) && getParent() != null;
  }
  
  private GuidoTable ComponentTable()
  {
  	// The field's own table comes first; only an unnamed child of a GuidoComboBox or GuidoBrowser
  	// falls back to its parent's table, and any other case returns null.
  	GuidoTable ret = table;
  	if (ret == null && isComboBoxComponent())
  	{
  		if (getParent() instanceof GuidoComboBox)
  		{
  			ret = ((GuidoComboBox) getParent()).table;
  		}
  		else if (getParent() instanceof GuidoBrowser)
  		{
  			ret = ((GuidoBrowser) getParent()).table;
  		}
  	}
  	
  	return ret;
  }
  
  /**
   * Asks the server for this field's last saved values and takes "last_0", trimmed, as the new
   * value, then fires a "valueChanged" action. Returns "" when no buffer can be made, when the
   * call times out or when "last_0" is missing, and leaves the field unchanged in those cases.
   */
  public String setToLastValue()
  {
  	String list_item = "";
    DataBuffer buffer = createDefaultsManagerBuffer();
    if (buffer != null)
    {
      try
      {
        ExecServerFunction.exec("GetLastValues", buffer);
        if (buffer.getStringValue("last_0") != null)
        {
          list_item = buffer.getStringValue("last_0").trim();
          setCurrentValue(list_item);
          fireGuidoActionEvent("valueChanged");
        }
      }
      catch (TimedOutException toe) { }
      // The buffer is disposed whether or not the call timed out, since the empty catch falls
      // through to this line.
      buffer.dispose();
    }
    return list_item;
  }

  public boolean isMenuEnabled()
  {
    return (isPopupMenuEnabled);
  }

  public void setMenuEnabled(boolean isEnabled)
  {
    isPopupMenuEnabled = isEnabled;
  }

  /**
   * Sends the current value with the field's identity and applies the "default" that comes back,
   * unless the server answers "APPLICATION", in which case the value is left as it is. Unlike
   * setToLastValue, it fires no action event.
   */
  public void setToDefaultValue() {
    DataBuffer buffer = createDefaultsManagerBuffer();
    if (buffer != null)
    {
      try
      {
        buffer.setStringValue("current_value", getCurrentValue());
        ExecServerFunction.exec("GetFieldDefaultValue", buffer);
        String default_value = buffer.getStringValue("default").trim();
        if (default_value.compareTo("APPLICATION") != 0)
        {
          setCurrentValue(default_value);
        }

      }
      catch (TimedOutException toe) { }
      buffer.dispose();
    }
  }
  
  /**
   * A right mouse press stores the selection end here and the start in other_end. The next
   * focusGained restores that selection and resets this to -1, and mouseReleasedMethod passes the
   * click to the form only while this is 0 or more. At -1, gaining focus selects all the text.
   */
  public int force_caret_pos = -1;
  public int other_end = -1;
  
  /**
   * Acts only on a right mouse press on an enabled, editable field with its menu enabled. Example:
   * with text "ABCDEF" and positions 2 to 4 selected, head is "AB", selectedText "CD" and tail
   * "EF"; with no selection and the caret at 3, head is "ABC", tail "DEF" and selectedText "".
   */
  private void mousePressedMethod(MouseEvent e)
  {
  	if (isMenuEnabled() && isEditable() && isEnabled())
  	{
	  	if (SwingUtilities.isRightMouseButton(e))
	  	{
	  		force_caret_pos = getSelectionEnd();
	  		other_end 			= getSelectionStart();
	  		
	  		int start = Math.min(getSelectionStart(), getSelectionEnd());
	  		int end  	= Math.max(getSelectionStart(), getSelectionEnd());
	  		if (start != end)
	  		{
	  			head = getText().substring(0, start);
	  			selectedText = getText().substring(start, end);
	  			tail = getText().substring(end);
	  		}
	  		else // no range selected
	  		{
	  			head = getText().substring(0, getCaretPosition());
	  			tail = getText().substring(getCaretPosition());
	  			selectedText = "";
	  		}
	  	}
	  }
  }
  
  /**
   * Called only for right-button releases. An unnamed child of a composite widget reports its
   * parent's name and counts as focused if any table is reachable; otherwise the field's own name
   * and table are used.
   */
  private void mouseReleasedMethod(MouseEvent e)
  {
  	String name = "";
  	GuidoForm this_form = Guido.getForm(this);
  	boolean hasfocus = false;
  	if (isComboBoxComponent())
  	{
  		hasfocus = hasFocus() || ComponentTable() != null;
  		name = getParent().getName();
  	}
  	else
  	{
  		hasfocus = hasFocus() || table != null;
  		name = getName();
  	}
  	
  	// The form's menu is offered only after mousePressedMethod has recorded a selection, so a
  	// field with menus disabled, not editable or not enabled skips this branch.
  	if (hasfocus && force_caret_pos >= 0 && this_form != null)
  	{
  		this_form.mouseReleasedMethod(e, ComponentTable(), editor, getToolTipText(), this, name);
  	}
  	else if (!isEnabled() && this_form != null && !getText().equals(""))
		{
			// disabled fields still offer a copy menu
			final GuidoPopupMenu popup_menu = new GuidoPopupMenu();
			GuidoMenuItem val = new GuidoMenuItem();
			// The label is an MLT key, so the item's text is filled in by translation.
			val.setGuidoLabel("SSI_DEFMGR_COPY");
			popup_menu.add(val);
			val.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Copying through a throwaway field puts the whole text on the clipboard
					// without changing this field's selection.
					JTextField f = new JTextField();
					f.setText(getText());
					f.selectAll();
					f.copy();
				}
			});
			
			final int x = e.getX();
			final int y = e.getY();
			// The menu is shown only from the translation callback, once the item holds its
			// translated text; when ClientManager.getMLT() returns null nothing is shown.
			if (ClientManager.getMLT() != null)
			{
				ClientManager.getMLT().registerSync(new GuidoMLTHandler()
				{
					public void applyTranslatedText(String text)
					{
						// Each item is shrunk to its minimum size for the translated text before
						// pack, so the menu is sized to the new labels and not to earlier ones.
						int c = popup_menu.getComponentCount();
						for (int i = 0; i < c; ++i)
						{
							Component c_i = popup_menu.getComponent(i);
							c_i.setSize(c_i.getMinimumSize());
						}

						popup_menu.pack();
						popup_menu.show(GuidoField.this, x, y);
					}
				});
			}
		}
  }
  
  /**
   * Resetting the stored caret position makes the next focus gain select the new value, not
   * restore a selection that belonged to the old text.
   */
  public void setCurrentValueFromMenu(String value)
  {
  	setCurrentValue(value);
  	force_caret_pos = -1;
  }
  
	private boolean use_defaults_management = true;
  /**
   * Sends the current value to the server as "value" so setToLastValue can fetch it later; it does
   * nothing when defaults management is off or no buffer can be made.
   */
  public void saveLastValue()
  {
		if (use_defaults_management)
		{
		  DataBuffer buffer = createDefaultsManagerBuffer();
		  if (buffer != null)
		  {
		    try
		    {
		      buffer.setStringValue("value", getCurrentValue());
		      ExecServerFunction.exec("SaveFormValue", buffer);
		    }
		    catch (TimedOutException toe) { }
		    buffer.dispose();
		  }
		}
  }
  
  //----------------------------------------------
  // Construction
  //----------------------------------------------
  /**
   * Construct a blank GuidoField
   */
  public GuidoField()
  {
    // With a null name, the field counts as a composite widget's child once it has a parent; see
    // isComboBoxComponent.
    this(null);
  }

  /**
   *
   * Construct a GuidoField with the given object name and no displayed text.
   */
  public GuidoField(String objName)
  {
    // The text field starts at 5 columns. The document is replaced before any text is set, so all
    // later text goes through the translation and length rules.
    super(5);
    setName(objName);
    setDocument(new GuidoFieldDocument());
    sizer = new GuidoLazySizer(this);
    m_widgetData = new GuidoWidgetData();
    setAlignmentX(0);
    setAlignmentY(0);

    dependentSet = false;
    label = null;
    // "none" matches GuidoFieldDocument's starting plain mode, so field and document agree before
    // any setTranslate call.
    translate = "none";
    validated = false;

    // The event handler and validation object must exist before any value is set, because
    // setCurrentValue fires dependency events through the handler.
    guidoEventHandler = new GuidoEventHandler(this);
    validation = new GuidoValidation(this);

    addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        try
        {
        	GuidoField.this.getCaret().setVisible(true);
        	
        	// A position saved by a right-click is restored as a selection; with no saved
        	// position, all text is selected so typing replaces it.
        	if (force_caret_pos != -1) {
        		GuidoField.this.setCaretPosition(force_caret_pos);
        		if (other_end != -1)
        		{
        			GuidoField.this.select(force_caret_pos, other_end);
        		}
        		force_caret_pos = -1;
        	} else {
        		GuidoField.this.selectAll();
        	}
        }
        catch(IllegalArgumentException iae)
        {
        	// setCaretPosition and select throw IllegalArgumentException when the saved positions
        	// lie beyond the current text, for example after the text was shortened; the saved
        	// position is then dropped.
        	force_caret_pos = -1;
        }
        
        // Show relevant help in the msg bar when the field gets focus,
        // including component specific help if any
        if (Messager.getHelpDisplayed() && Guido.getForm(GuidoField.this) != null)
        {
	        // Form help is the starting text; the field's own tooltip replaces it when it is
	        // non-empty and the form is not set to show form help. Nothing is shown if the result
	        // is empty.
	        String help = Guido.getForm(GuidoField.this).getToolTipText();
	        if (!Guido.getForm(GuidoField.this).isShowingFormHelp())
	        {
		        String field_help = GuidoField.this.getToolTipText();
		        if (field_help != null && field_help.length() > 0)
		        {
		        	help = field_help;
		        }
	        }
	        
	        if (help != null && help.length() > 0)
	        {
	        	Messager.showHelp(help);
	        }
        }
      } // focusGained

      public void focusLost(FocusEvent e) {
      	// force caret invisible
      	GuidoField.this.getCaret().setVisible(false);
      	// Losing focus clears any error border, so a validation error stays marked only until the
      	// user leaves the field.
      	GuidoField.this.hideErrorHilight();
      }
    });

    addComponentListener(new ComponentListener()
    {
      public void componentHidden(ComponentEvent e)
      {
      }

      public void componentMoved(ComponentEvent e)
      {
      }

      public void componentResized(ComponentEvent e)
      {
        // A resize marks the lazy sizer so it computes the preferred size again.
        sizer.setSizeChanged(true);
      }

      public void componentShown(ComponentEvent e)
      {
      }
    });
    
    addMouseListener(new MouseAdapter()
    {
    	public void mousePressed(MouseEvent e)
      {
    		mousePressedMethod(e);
    	}
    	
      public void mouseReleased(MouseEvent e)
      {
      	// Only right-button releases are handled; the press handler sees every button but also
      	// acts only on the right one.
      	if (SwingUtilities.isRightMouseButton(e))
      	{
      		mouseReleasedMethod(e);
      	}
      }
    });
    
    // The starting border is kept for hideErrorHilight. The error border is a line in the error
    // colour around empty space equal to the margin, keeping the text inset inside the outline.
    defaultBorder = getBorder();
    Border errorOutline = BorderFactory.createLineBorder(Guido.getErrorBorderColor());
    Insets insets = getMargin();
    EmptyBorder errorSpace = new EmptyBorder(insets);
    errorBorder = BorderFactory.createCompoundBorder(errorOutline, errorSpace);
  } // GuidoField

  // action listeners are deliberately ignored
  public void addActionListener(ActionListener l)
  {
  }

  /**
   * Runs the no-name constructor first, so all listeners and helpers exist before jaclConstructor
   * applies the Tcl name and body.
   */
  public GuidoField(Interp interp, String name, TclObject body) throws TclException
  {
  	this();
  	GuidoObjectHelper.jaclConstructor(this, interp, name, body);
  }

  public String toString()
  {
    StringBuffer returnValue;

    returnValue = new StringBuffer();
    // Example result: "(com.lannovan.guido.GuidoField)[name=price]".
    returnValue.append("(" + getClass().getName() + ")");


    returnValue.append("[");

    returnValue.append(paramString());

    returnValue.append("]");

    return (returnValue.toString());
  }

  /**
   * Returns a string representation of this object's state. This method is
   * intended to be used only for debugging purposes, and the content and format
   * of the returned string may vary between implementations. The returned
   * string may be empty but may not be <code>null</code>.
   * 
   * @return A string representation of this object's state.
   */
  public String paramString()
  {
    StringBuffer params = new StringBuffer();

    String defined = "name=" + getName();

    params.append(defined);

    return (params.toString());
  }

  public GuidoWidgetData getWidgetData()
  {
    return (m_widgetData);
  }

  //----------------------------------------------
  // Command interface
  //----------------------------------------------
  /**
   * Handle the Tcl command to make the field behave.
   */
  public void cmdProc(Interp interp, TclObject[] argv) throws TclException
  {
    // argv must hold at least two elements: the object name first and the method name second.
    argv[0].toString();
    String cmd = argv[1].toString();

    // The handlers are tried in this order and the first to return true ends the search, so a
    // method name taken by an earlier handler is never seen by processFieldMethods.
    if(GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
    if(GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this)) return;
    if(GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
    if(GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) return;
    if(GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;
    if(processFieldMethods(interp, argv)) return;

    // Reached only when no handler recognised the method name.
    throw new GuidoUnknownMethodException(interp, "GuidoField", getName(), cmd);
  } // cmdProc

  /**
   * Returns false only when the method name is not a field method; each known method checks its
   * argument count first and throws GuidoInvalidSignatureException on a mismatch.
   */
  protected boolean processFieldMethods(Interp interp, TclObject[] argv) throws TclException
  {
    boolean processed = true;
    argv[0].toString();
    String cmd = argv[1].toString();
    //----------------------------------------------
    // <field> setMaximumLength <len>
    // <field> getMaximumLength
    //----------------------------------------------
    if(cmd.equals("setMaximumLength"))
    {
      if(argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("setMaximumLength"));

      setMaximumLength(argv[2].toString());
    }
    else if(cmd.equals("getMaximumLength"))
    {
      if(argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "getMaximumLength", getTypeString(), getName(), Guido.getMethodSignature("getMaximumLength"));

      interp.setResult(TclInteger.newInstance(getMaximumLength()));
    }
    //----------------------------------------------
    // <field> setTranslate <mode>
    // <field> getTranslate
    //----------------------------------------------
    else if(cmd.equals("setTranslate"))
    {
      if(argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(), Guido.getMethodSignature("setTranslate"));

      setTranslate(argv[2].toString());
    }
    else if(cmd.equals("getTranslate"))
    {
      if(argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "getTranslate", getTypeString(), getName(), Guido.getMethodSignature("getTranslate"));

      interp.setResult(TclString.newInstance(getTranslate()));
    }
    //----------------------------------------------
    // <field> setFileAccess <mode>
    // <field> getFileAccess
    //----------------------------------------------
    else if(cmd.equals("setFileAccess"))
    {
      if(argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setFileAccess", getTypeString(), getName(), Guido.getMethodSignature("setFileAccess"));

      setFileAccess(argv[2].toString());
    }
    else if(cmd.equals("getFileAccess"))
    {
      if(argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "getFileAccess", getTypeString(), getName(), Guido.getMethodSignature("getFileAccess"));

      interp.setResult(TclString.newInstance(getFileAccess()));
    }
    //----------------------------------------------
    // <field> setRenderer ( rgb redColumn greenColumn blueColumn | palette widgetName )
    // used for colour management
    //----------------------------------------------
    else if(cmd.equals("setRenderer"))
    {
      // "rgb" takes three column names and colours each cell from those columns of its row;
      // "palette" takes a widget name, and every palette call adds another document listener that
      // recolours the field on each edit.
      if (argv.length == 6 && argv[2].toString().equals("rgb"))
      {
        tableColourer = new RGBColourer(argv[3].toString(), argv[4].toString(), argv[5].toString());
      }
      else if (argv.length == 4 && argv[2].toString().equals("palette"))
      {
        valueColourer = new PaletteColourer(argv[3].toString());
        getDocument().addDocumentListener(new ColourDocumentListener());
      }
      else
      {
        throw new GuidoInvalidSignatureException(interp, "getFileAccess", getTypeString(), getName(), Guido.getMethodSignature("getFileAccess"));
      }
    }
    
    else if(cmd.equals("setDecimals"))
    {
      if(argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setDecimals", getTypeString(), getName(), Guido.getMethodSignature("setDecimals"));

      // TclInteger.get throws TclException when the argument is not an integer, so a bad value
      // leaves the decimals unchanged.
      setDecimals(TclInteger.get(interp,argv[2]));
    }
    else if(cmd.equals("getDecimals"))
    {
      if(argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "getDecimals", getTypeString(), getName(), Guido.getMethodSignature("getDecimals"));

      interp.setResult(TclInteger.newInstance(getDecimals()));
    }
    //----------------------------------------------
    // Undocumented commands 
    //----------------------------------------------
    else if(cmd.equals("isFileExists"))
    {
      if(argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "isFileExists", getTypeString(), getName(), Guido.getMethodSignature("isFileExists"));

      // The result is the string "true" or "false" for the field's current value taken as a path.
      interp.setResult(TclString.newInstance(String.valueOf(IsFileExists(getCurrentValue()))));
    }
    else if(cmd.equals("setStatusItem"))
    {
    	// Three arguments register a plain key. Four arguments with "tooltip" in any case make the
    	// value feed the tooltip; any other four-argument call takes argv[2] as the key and
    	// argv[3] as an integer row. Example: "setStatusItem price 2" registers "price_2".
    	boolean valid = false;
      if(argv.length == 3) { currentValueStatusItem = new CurrentValueStatusItem(argv[2].toString()); valid = true; }
      else if (argv.length == 4)
      {
      	valid = true;
      	if ("tooltip".equals(argv[2].toString().toLowerCase()))
      		tooltipStatusItem = new TooltipStatusItem(argv[3].toString());
      	else
        	currentValueStatusItem = new CurrentValueStatusItem(TclInteger.get(interp, argv[3]), argv[2].toString());
      }
      
      if (!valid)
      {
        throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setStatusItem"));
      }
    }
    else if (cmd.equals("isMenuEnabled"))
    {
      if (argv.length != 2)
        throw new GuidoInvalidSignatureException(interp, "isMenuEnabled", getTypeString(), getName(), Guido.getMethodSignature("isMenuEnabled"));
      interp.setResult(TclBoolean.newInstance(isMenuEnabled()));
    }
    else if (cmd.equals("setMenuEnabled"))
    {
      if (argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setMenuEnabled", getTypeString(), getName(), Guido.getMethodSignature("setMenuEnabled"));
      setMenuEnabled(Guido.stringToBoolean(interp, argv[2].toString()));
    }
    else if (cmd.equals("setDefaultsManagement"))
    {
    	if (argv.length != 3)
        throw new GuidoInvalidSignatureException(interp, "setDefaultsManagement", getTypeString(), getName(), Guido.getMethodSignature("setDefaultsManagement"));
      setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
    }

    else processed = false;
    return (processed);
  }

  //----------------------------------------------
  // Property changes
  //----------------------------------------------
  /**
   * Set the translate mode for this field.
   * 
   * translate_mode can be "upper", "lower", "mixed", or "none". A value of
   * "upper" will automatically convert all characters in the field to upper
   * case, and "lower" will perform the same conversion to lower case. A value
   * of "mixed" removes any translation, so the text in the field will not be
   * altered.
   */
  public void setTranslate(String mode)
  {
    // The mode is lowercased first, so "UPPER" works. A mode equal to the current one, or not
    // among the four known ones, changes nothing.
    mode = mode.toLowerCase();

    if(!mode.equals(translate))
    {
      if(mode.equals("upper") || mode.equals("lower") || mode.equals("mixed") || mode.equals("none"))
      {
        translate = mode;
        ((GuidoFieldDocument) getDocument()).setTranslate(mode);
        // Setting the text again sends it back through the document's insertString, so the new
        // case applies to text already in the field.
        setText(getText()); // execute above translation
      }
    }
  } // setTranslate

  public String getTranslate()
  {
    return (translate);
  }

  /**
   * Sets the maximum length, in bytes, of the text which can be entered into
   * this field. Accepts a number or the name of a client integer constant.
   */
  public void setMaximumLength(String len)
  {
    // A numeric string is used directly; anything else is looked up as a client integer constant.
    // The limit counts bytes and is applied on later insertions only.
    int i;

    try
    {
      i = Integer.parseInt(len);
    }
    catch(NumberFormatException nfe)
    {
      i = ClientManager.getIntConstant(len);
    }

    maximumLength = i;
  } // setMaximumLength

  /**
   * Returns the value set by setMaximumLength, or -1 if not set.
   */
  public int getMaximumLength()
  {
    return (maximumLength);
  }

  /**
   * Set the file access mode for this field and add a file validation
   * listener for that mode.
   */
  public void setFileAccess(String mode)
  {
    // Each call adds a further validation listener, so calling twice with different modes leaves
    // both in place.
    fileAccessMode = mode;
    addGuidoListener(new GuidoFileValidationListener(this, mode));
  } // setFileAccess

  public String getFileAccess()
  {
    return (fileAccessMode);
  }

  //----------------------------------------------
  // Value access
  //----------------------------------------------
  /**
   * Basically, the text value; when attached to a table, the value of the
   * current row. A changed value fires a dependency event.
   */
  public void setCurrentValue(String val)
  {
  	// The raw text is compared before formatting, and only a difference sets the text and fires a
  	// dependency event. Example: with 2 decimals and text "1.50", setting "1.5" differs, so the
  	// text becomes "1.50" again and the event still fires.
  	if (table == null)
  	{
	    if (!StringUtils.equals(getText(), val))
	    {
	      setText(formatDecimals(val));
	      // When setDependent has installed FieldDocumentListener, the setText above has already
	      // fired events for its removal and insertion, so dependents see this one as well.
	      fireGuidoDependencyEvent();
	    }
  	}
  	else
  	{
  		setCurrentValue(table.getCurrentRow(), val);
  	}
  } // setCurrentValue
  
  /**
   * The text value.
   */
  public String getCurrentValue()
  {
  	if (table != null)
  	{
  		return getCurrentValue(table.getCurrentRow());
  	}
  	else
  	{
  		return getText();
  	}
  }

  //----------------------------------------------
  // ValidationHandler related methods
  //----------------------------------------------
  public void setValidated(boolean flag)
  {
    validated = flag;
  }

  public boolean isValidated()
  {
    return (validated);
  }

  /**
   * The name goes to java.io.File, so a relative name is resolved against the working directory.
   */
  public boolean IsFileExists(String fileName)
  {
  	File file = new File(fileName);
  	return file.exists();
  }

  public GuidoValidation getValidation()
  {
    return (validation);
  }

  /**
   * Without a table, a field that accepts input is checked by its validation object and gets the
   * error border on failure; a field that does not accept input is marked as validated. In a table
   * the helper checks the value and enclosing tabs are marked on failure. The result is the
   * validated flag, not the local valid value.
   */
  public boolean isGuidoValid()
  {
  	boolean valid = false;
    if (table == null)
    {
	    if (isInputAllowed())
	    {
	      valid = getValidation().validate(getCurrentValue());
	      if (!valid) showErrorHighlight();
	    }
	    else
	    {
	      setValidated(true);
	    }
    }
    else
    {
    	valid = GuidoTableCellHelper.isGuidoValid(this);
    	if (!valid)
    		highlightParents(this);
    }
    
    return isValidated();
  }
  
  public void showErrorHighlight()
  {
  	// The current border is saved only when no error is shown yet, so repeated calls never save
  	// the error border as the one to restore.
  	if (!isErrorHilighted)
  	{
  		defaultBorder = getBorder();
  	}
  	setBorder(errorBorder);
  	isErrorHilighted = true;
  	// An editor exists only after setAsTableColumn, so tab marking then starts from the table
  	// rather than the field.
  	if (getTableCellEditor() != null)
  	{
  		highlightParents(table);
  	}
  	else
  	{
  		highlightParents(this);
  	}
  }
  
  /**
   * Does nothing unless an error border is showing; it then puts back the saved border and clears
   * tab marks from the same starting point showErrorHighlight used.
   */
  public void hideErrorHilight()
  {
  	if (isErrorHilighted)
  	{
	  	setBorder(defaultBorder);
	  	if (getTableCellEditor() == null)
	    {
	    	hideHighlightParents(this);
	    }
	    else
	    {
	    	hideHighlightParents(table);
	    }
	  	isErrorHilighted = false;
  	}
  }
  
  /**
   * Walks up to the top-level container; at each GuidoTabbedPane it passes the child holding the
   * error, then keeps climbing so tabbed panes nested inside other tabbed panes are marked too.
   */
  public void highlightParents(Container obj)
  {
  	Container parent = obj.getParent();
  	if (parent != null)
  	{
  		if (!(parent instanceof GuidoTabbedPane))
  		{
  			highlightParents(parent);
  		}
  		else
  		{
  			((GuidoTabbedPane)parent).showError(obj);
  			highlightParents(parent);
  		}
  	}
  }
  
  /**
   * Walks the same path upward and asks every GuidoTabbedPane ancestor to hide its error mark.
   */
  public void hideHighlightParents(Container obj)
  {
  	Container parent = obj.getParent();
  	if (parent != null)
  	{
  		if (!(parent instanceof GuidoTabbedPane))
  		{
  			hideHighlightParents(parent);
  		}
  		else
  		{
  			((GuidoTabbedPane)parent).hideError(this);
  			hideHighlightParents(parent);
  		}
  	}
  }
  
  public GuidoObject getObject()
  {
    return(GuidoObjectHelper.getObject(this));
  }

  public String getProcName()
  {
    return(GuidoObjectHelper.getProcName(this));
  }

  public String getTypeString()
  {
    return(GuidoObjectHelper.getTypeString(this));
  }

  public void setGuidoLabel(String newLabel)
  {
    // In a table, the new label is applied to this field's column header, and both table and
    // header are revalidated so the header can resize to the translated text.
    label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
    if (table != null)
    {
      table.applyTranslatedLabel(newLabel, this, table.getColumn(this), table.getColumnModel().getColumnIndex(this));
      table.revalidate();
      table.getTableHeader().revalidate();
    }
  }

  public GuidoLabel getGuidoLabel()
  {
    return(label);
  }

  public String getLabelText()
  {
    return(GuidoObjectHelper.getLabelText(this));
  }

  public String getLabelMLTKey()
  {
    return(GuidoObjectHelper.getLabelMLTKey(this));
  }

  /**
   * Implementation of GuidoWidget method.
   */
  public void setWidthBaseChar(double x)
  {
    // The column count is truncated while the sizer keeps the exact value. Example: 7.6 gives 7
    // columns and a width base of 7.6.
    setColumns((int)x);
    sizer.setWidthBaseChar(x);
  }

  /**
   * Implementation of GuidoWidget method.
   */
  public double getWidthBaseChar()
  {
    return(sizer.getWidthBaseChar());
  }

  /**
   * Implementation of GuidoWidget method.
   */
  public void setHeightBaseChar(double y)
  {
    sizer.setHeightBaseChar(y);
  }

  /**
   * Implementation of GuidoWidget method.
   */
  public double getHeightBaseChar()
  {
    return(sizer.getHeightBaseChar());
  }

  public Dimension getSuperPreferredSize()
  {
    return(super.getPreferredSize());
  }

  /**
   * Over-ride getPreferredSize to use our GuidoLazySizer
   * 
   * tell the layout manager the size we want
   */
  public Dimension getPreferredSize()
  {
  	// sizer is null before the constructor assigns it and after guidoObjectCleanup, so an empty
  	// size is reported in those cases.
  	return sizer != null ? sizer.getPreferredSize() : new Dimension();
  }

  public Dimension getMinimumSize()
  {
    // Minimum and maximum both equal the preferred size, so layouts can neither shrink nor stretch
    // the field.
    return(getPreferredSize());
  }

  public Dimension getMaximumSize()
  {
    return(getPreferredSize());
  }

  public void setPreferredSize(Dimension d)
  {
    super.setPreferredSize(d);
    // Flags the sizer so the new size takes effect in its next computation.
    sizer.setSizeChanged(true);
  }

  public void setFontStyle(String fontName)
  {
    GuidoObjectHelper.setFontStyle(this, fontName);
  }

  public void setFontColor(Color c)
  {
  	foregroundOverride = true;
    GuidoObjectHelper.setFontColor(this, c);
  }

  public String getFontStyle()
  {
    return (GuidoObjectHelper.getFontStyle(this));
  }

  public String getLayoutConstraint()
  {
    return((String)layoutConstraint);
  }

  public void setLayoutConstraint(Object constraint)
  {
    layoutConstraint = constraint;
  }

  /**
   * abstract GuidoUIObject
   */
  public JToolTip createToolTip()
  {
    return GuidoObjectHelper.createToolTip(this);
  }

  /**
   * abstract GuidoUIObject - follow Swing protocol to give ToolTip stacking & positioning
   */
  public Point getToolTipLocation(MouseEvent event)
  {
    return GuidoObjectHelper.getToolTipLocation(this, event);
  }

  public String getToolTipText()
  {
    // The Swing tooltip text is passed to the helper, which returns the text actually shown.
    return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
  }

  public String getToolTipText(MouseEvent event)
  {
    // The mouse position is ignored, so the whole field shows one tooltip.
    return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
  }

  public void setInputAllowed(boolean b)
  {
  	// Without a table the flag applies to the whole field; in a table it applies to the current
  	// row only.
  	if (table == null)
  	{
  		GuidoObjectHelper.setInputAllowed(this, b);
  	} 
  	else
  	{
  		setInputAllowed(table.getCurrentRow(), b);
  	}
  } // setInputAllowed

  public boolean isInputAllowed()
  {
  	if (table == null)
  	{
  		return GuidoObjectHelper.isInputAllowed(this);
  	}
  	else
  	{
  		return isInputAllowed(table.getCurrentRow());
  	}
  } // isInputAllowed

  /**
   * The first call adds a document listener that fires a dependency event on every edit. A
   * GuidoObject passed here must also be a GuidoUIObject; its dependency listener then receives
   * this field's events. Other objects only cause the listener setup.
   */
  public void setDependent(Object obj)
  {
    if(!dependentSet)
    {
      getDocument().addDocumentListener(new FieldDocumentListener());
      dependentSet = true;
    }

    if(obj instanceof GuidoObject)
    {
      addGuidoListener(((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener());
    }
  } // setDependent

  public void addGuidoListener(GuidoEventListener l)
  {
    guidoEventHandler.addGuidoListener(l);
  }

  public void removeGuidoListener(GuidoEventListener l)
  {
    guidoEventHandler.removeGuidoListener(l);
  }

  /**
   * Implementation of GuidoEventSource method.
   */
  public void fireGuidoActionEvent(String actionCmd)
  {
    guidoEventHandler.fireGuidoActionEvent(actionCmd);
  }

  public void fireGuidoDependencyEvent()
  {
    // The handler can be null after guidoObjectCleanup, since it is replaced by the result of its
    // cleanup; the event is then only logged.
    if (guidoEventHandler == null)
    {
      Messager.debug("GuidoField.fireGuidoDepencyEvent: guidoEventHandler is null - How did we get here?");
    }
    else
    {
      guidoEventHandler.fireGuidoDependencyEvent();
    }
  }

  public void setDependencyPassed(boolean isEnabledFromDependency)
  {
    this.isEnabledFromDependencyFlag = isEnabledFromDependency;
  }

  public boolean getDependencyPassed()
  {
    return (isEnabledFromDependencyFlag);
  }

  /**
   * Implementation of GuidoEventSource method.
   */
  public void fireGuidoValidationEvent()
  {
    guidoEventHandler.fireGuidoValidationEvent();
  }

  public GuidoEventHandler getGuidoEventHandler()
  {
    return (guidoEventHandler);
  }

  public Ancestry getAncestry()
  {
    // Created on first request and kept until cleanup disposes it.
    if(ancestry == null) ancestry = new GuidoAncestry(this);
    return(ancestry);
  }

  /**
   * Dispose of the object
   */
  public void guidoObjectCleanup()
  {
    // already cleaned up
    if (sizer == null) return;
    
    sizer.component = null;
    sizer = null;
    GuidoObjectHelper.guidoObjectCleanup(this);
    if(null != guidoEventHandler) guidoEventHandler = guidoEventHandler.cleanup();
    if(null != currentValueStatusItem) currentValueStatusItem.cleanup();
    currentValueStatusItem = null;
    if(null != tooltipStatusItem) tooltipStatusItem.cleanup();
    tooltipStatusItem = null;
    label = null; if(null != ancestry) { ancestry.dispose(); ancestry = null; }
    layoutConstraint = null;
    if(null != validation) {
            validation.widget = null;
            validation = null;
    }
  }

  public void setLegacyAction(boolean flag)
  {
    legacyAction = flag;
  }

  public boolean getLegacyAction()
  {
    return(legacyAction);
  }

  public void setLegacyDependency(boolean flag)
  {
    legacyDependency = flag;
  }

  public boolean getLegacyDependency()
  {
    return(legacyDependency);
  }

  public void setLegacyValidation(boolean flag)
  {
    legacyValidation = flag;
  }

  public boolean getLegacyValidation()
  {
    return(legacyValidation);
  }

  public void setLegacyFocusGainedAction(boolean flag)
  {
    legacyFocusGainedAction = flag;
  }

  public boolean getLegacyFocusGainedAction()
  {
    return(legacyFocusGainedAction);
  }

  public void setLegacyFocusLostAction(boolean flag)
  {
    legacyFocusLostAction = flag;
  }

  public boolean getLegacyFocusLostAction()
  {
    return(legacyFocusLostAction);
  }
  
  // GuidoTableCell interface
  /**
   * returns true is the component is currently owned by  a GuidoTable
   */
  public boolean isTableColumn()
  {
    return(table != null);
  }

  public void setAsTableColumn(GuidoTable widget, int column)
  {
    // The default is taken from the field's own text, since table is assigned only on the next
    // line; a default set earlier is kept.
    if(defaultValue == null)
    {
      defaultValue = getCurrentValue();
    }
    this.table = widget;

    if(editor == null)
    {
      editor = new Editor();
    }

    if(renderer == null)
    {
      renderer = new Renderer();
    }
  } // setAsTableColumn

  public GuidoTable getColumnsTable()
  {
    return(table);
  }

  public String getDefaultValue()
  {
    return(defaultValue);
  }

  public void setDefaultValue(String v)
  {
    defaultValue = v;
  }

  public TableCellEditor getTableCellEditor()
  {
    return(editor);
  }

  public TableCellRenderer getTableCellRenderer()
  {
    return(renderer);
  }

  /**
   * Row and offset access all go to GuidoTableCellHelper.
   */
  public void setCurrentValue(int row, String v)
  {
    GuidoTableCellHelper.setCurrentValue(this, row, v);
  }

  public void setCurrentValueRelative(int offset, String v)
  {
    GuidoTableCellHelper.setCurrentValueRelative(this, offset, v);
  }

  public String getCurrentValue(int row)
  {
  	return GuidoTableCellHelper.getCurrentValue(this, row);
  } // getCurrentValue
  
  public String getCurrentValueRelative(int offset)
  {
    return GuidoTableCellHelper.getCurrentValueRelative(this, offset);
  }

  public boolean isInputAllowed(int row)
  {
    return GuidoTableCellHelper.isInputAllowed(this, row);
  }

  public boolean isInputAllowedRelative(int offset)
  {
    return GuidoTableCellHelper.isInputAllowedRelative(this, offset);
  }

  public void setInputAllowed(int row, boolean b)
  {
    GuidoTableCellHelper.setInputAllowed(this, row, b);
  }

  public void setInputAllowedRelative(int offset, boolean b)
  {
    GuidoTableCellHelper.setInputAllowedRelative(this, offset, b);
  }

  /**
   * Colours the field from colour names typed into it; each call adds another document listener.
   */
  public void setAsColourField()
  {
    getDocument().addDocumentListener(new ColourDocumentListener());
    valueColourer = new HoopsColourer();
  }

  /**
   * Colour the component from the given value, using the value colourer if any.
   * Returns true if the component was coloured.
   */
  public boolean refreshColour(JComponent component, String colour)
  {
    // Returns false when no value colourer is set or when its init fails; a failure is logged and
    // the component is left as it was.
    boolean result = false;
    if (valueColourer != null)
    {
      if (valueColourer.init())
      {
        HoopsColour background = valueColourer.getColour(colour);
        SwingTools.colourJComponent(component, background, "TextField");
        result = true;
      }
      else
      {
        Messager.debug(this, "failed to initialise " + valueColourer);
      }
    }
    return result;
  }

  /**
   * Colour the component from the given table row, using the table colourer if any.
   * Returns true if the component was coloured.
   */
  boolean refreshColour(JComponent component, GuidoTable table, int rowIndex)
  {
    // The table parameter is the one being rendered; a null table or no table colourer gives false
    // without touching the component.
    boolean result = false;
    if (tableColourer != null && table != null)
    {
      if (tableColourer.init())
      {
        HoopsColour background = tableColourer.getColour(table, rowIndex);
        SwingTools.colourJComponent(component, background, "TextField");
        result = true;
      }
      else
      {
        Messager.debug(this, "failed to initialise " + tableColourer);
      }
    }
    return result;
  }

  /**
   * init is called before each getColour; getColour is used only when init returned true.
   */
  interface ValueColourer
  {
    public boolean init();
    public HoopsColour getColour(String value);
  }

  /**
   * Needs no setup; the colour name is resolved by HoopsColourFactory.
   */
  class HoopsColourer implements ValueColourer
  {
    public boolean init()
    {
      return true;
    }

    public HoopsColour getColour(String value)
    {
      return HoopsColourFactory.getColour(value);
    }
  }

  /**
   * Finds the named widget next to this field once, loads pen colours from the server into the
   * factory cache under that widget's current value, and then looks colours up there.
   */
  class PaletteColourer implements ValueColourer
  {
    String name;
    GuidoWidget widget = null;

    public PaletteColourer(String n)
    {
      name = n;
    }

    public boolean init()
    {
      boolean success = true;
      // Once a widget has been found, later calls return true without asking the server again; a
      // name that does not resolve to a GuidoWidget returns false and is retried on the next call.
      if (widget == null)
      {
        Component component = Guido.findComponentNamed(GuidoField.this, name);
        if (component instanceof GuidoWidget)
        {
          DataBuffer buffer = new DataBuffer();
          try
          {
            ExecServerFunction.exec("GetPenList", buffer);
          }
          catch (TimedOutException toe)
          {
            success = false;
          }

          HashMap<String, HoopsColour> colours = new HashMap<String, HoopsColour>();
          if (success)
          {
            // pens come as alternating "hex colour;description" pairs
            String result = buffer.getStringValue("pens");
            // Pens come in pairs, and an odd count skips them all. The key is the text between the
            // first "=" and the first ",". Example: the pair "#FF0000" and "pen=Red,1" map "Red"
            // to the colour (1.0, 0.0, 0.0).
            String [] pens = result.split(";");
            if (pens.length%2 == 0)
            {
              for (int i=0; i<pens.length; i+=2)
              {
                String penHex = pens[i];
                String penText = pens[i+1];
                int indexOne = penText.indexOf("=");
                int indexTwo = penText.indexOf(",");
                if (indexOne != -1 && indexTwo != -1)
                {
                  float [] rgb;
                  try
                  {
                    rgb = Color.decode(penHex).getRGBColorComponents(null);
                  }
                  catch (NumberFormatException nfe)
                  {
                    // An unparsable hex value skips only that pen.
                    continue;
                  }
                  colours.put(penText.substring(indexOne+1, indexTwo), new HoopsColour(rgb[0], rgb[1], rgb[2]));
                }
              }
            }
          }

          // A timeout only skips the parsing: the widget is still adopted, the cache is filled
          // from an empty map and init reports success.
          widget = (GuidoWidget)component;
          HoopsColourFactory.emptyCache();
          HoopsColourFactory.populateCache(colours, widget.getCurrentValue());
          success = true;
        }
        else
        {
          success = false;
        }
      }

      return success;
    }

    public HoopsColour getColour(String value)
    {
      HoopsColour result = null;
      if (widget != null)
      {
        // Without a widget, getColour returns null; colours are looked up under the widget's value
        // at the time of the call.
        result = HoopsColourFactory.getCustomColour(widget.getCurrentValue(), value);
      }
      return result;
    }
  }

  /**
   * Colours a cell from values held elsewhere in the same table row.
   */
  interface TableColourer
  {
    public boolean init();
    public HoopsColour getColour(GuidoTable table, int row);
  }

  /**
   * Reads red, green and blue from three named columns of a row.
   */
  class RGBColourer implements TableColourer
  {
    String redName;
    String greenName;
    String blueName;

    GuidoTableCell redColumn = null;
    GuidoTableCell greenColumn = null;
    GuidoTableCell blueColumn = null;

    RGBColourer(String r, String g, String b)
    {
      redName = r;
      greenName = g;
      blueName = b;
    }

    public boolean init()
    {
      boolean result = true;
      // The columns are looked up by name in this field's own table, and only while the red column
      // is still unresolved; any name not found makes init return false.
      if (redColumn == null)
      {
        redColumn = table.getGuidoTableCellByName(redName);
        greenColumn = table.getGuidoTableCellByName(greenName);
        blueColumn = table.getGuidoTableCellByName(blueName);

        if (redColumn == null || greenColumn == null || blueColumn == null)
        {
          result = false;
        }
      }

      return result;
    }

    public HoopsColour getColour(GuidoTable table, int row)
    {
      HoopsColour result = null;
      try
      {
        // A null or unparsable value gives a null colour, since NumberFormatException is an
        // IllegalArgumentException. Each value is divided by 256: example "128", "0", "255" gives
        // 0.5, 0.0 and 0.99609375.
        String redCV = redColumn.getCurrentValue(row);
        String greenCV = greenColumn.getCurrentValue(row);
        String blueCV = blueColumn.getCurrentValue(row);

        if (redCV == null || greenCV == null || blueCV == null) throw new IllegalArgumentException();

        float r = Float.parseFloat(redCV)/256f;
        float g = Float.parseFloat(greenCV)/256f;
        float b = Float.parseFloat(blueCV)/256f;

        if (r < 0 || g < 0 || b < 0 || r > 255 || g > 255 || b > 255) throw new IllegalArgumentException();

        result = new HoopsColour(r, g, b);
      }
      catch (IllegalArgumentException iae) {}

      return result;
    }
  }

	/**
   * TableCellRenderer used when the field is a table column.
	 */
  class Renderer extends JLabel implements TableCellRenderer
	{
	  /**
	   * The view column is converted to the model index before the cell-enabled check. Foreground
	   * is chosen in this order: the font colour override, grey for disabled cells, row colouring,
	   * value colouring, then the table default.
	   */
	  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			column = table.convertColumnIndexToModel(column);
			
			String text;

			// A null cell value shows the column's default value, formatted to the set number of
			// decimals.
			if(value == null)
				text = getDefaultValue();
			else
				text = value.toString();

			setText(formatDecimals(text));
			setOpaque(true);

			boolean coloured = false;
			if (foregroundOverride)
			{
				setForeground(GuidoField.this.getForeground()); 
			}
			else if (!((GuidoTable)table).getGuidoTableModel().isCellEnabled(row, column))
			{
				setForeground(UIManager.getColor("TextField.inactiveForeground"));
			}
			else if (refreshColour(this, (GuidoTable)table, row))
			{
				coloured = true;
			}
			else if (refreshColour(this, text)) {
				coloured = true;
			}
			else
			{
				setForeground(UIManager.getColor("Table.foreground"));
			}
			
		  // The selection background applies only when no colourer has coloured the cell, so a
		  // colour-coded cell keeps its colour while selected.
		  boolean selected = table.getRowSelectionAllowed() && !coloured && table.isRowSelected(row);
		  if (selected)
		  {
		    setOpaque(true);
		    setBackground(table.getSelectionBackground());
		  }

      // alternate row background colours
      if (!coloured && !selected)
      {
        // Uncoloured, unselected rows alternate: even rows use "Table.alternateCellColor" and odd
        // rows "Table.background"; row 0 takes the alternate colour.
        if (row % 2 == 0)
        {
          setBackground(UIManager.getColor("Table.alternateCellColor"));
        }
        else
        {
          setBackground(UIManager.getColor("Table.background"));
        }
      }
			
			return this;
		}
	}

  /**
   * The table edits cells with this field itself; the editor loads the cell value into it and
   * reads it back from the field's text.
   */
  class Editor implements GuidoTableCellEditor
  {
    /**
      * Uses a simple change event.
      * Initially null, set on first change event, then once created re-used.
      * Only registered listeners are notified.
      */
    protected transient ChangeEvent changeEvent = null;
    /**
     * Holds class and listener pairs; the loops below start at length-2 and step back by 2 to
     * visit each pair.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * get the component the table uses to manage cell editing
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
			// A null value loads the default value. Non-empty text is selected so typing replaces
			// it, and the field is given the row's colour.
			String text;
			
			if (value == null)
			{
			  text = getDefaultValue();
			}
			else
			{
			  text = value.toString();
			}
			setText(formatDecimals(text));
			if (text.length() > 0) selectAll();
			refreshColour(GuidoField.this, (GuidoTable)table, row);
			return GuidoField.this;
		} // getTableCellEditorComponent

    public void setCellEditorValue(String v)
    {
      setText(v);
    }

    /**
    * Returns the value contained in the editor.
    */
    public Object getCellEditorValue()
    {
      return(GuidoField.this.getText());
    }

    public boolean isCellEditable(EventObject event)
    {
      return true;
    }

    /**
     * Always returns true, so editing always stops; every listener is told, last registered first,
     * and they share the one change event.
     */
    public boolean stopCellEditing()
    {
      Object[] listeners = listenerList.getListenerList();
      for(int i=listeners.length-2; i>=0; i-=2)
      {
        if(listeners[i] == CellEditorListener.class)
        {
          if(changeEvent == null)
          {
            changeEvent = new ChangeEvent(this);
          }
          ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
        }
      }
      GuidoField.this.selectAll();
      return true;
    } // stopCellEditing

    /**
    * Tell all of the listeners that the editing has been canceled,
    * then select all of the field's text.
    */
    public void cancelCellEditing()
    {
      Object[] listeners = listenerList.getListenerList();
      // Process the listeners last to first, notifying those
      // that are interested in this event
      for(int i=listeners.length-2; i>=0; i-=2)
      {
        if(listeners[i] == CellEditorListener.class)
        {
          // Lazily create the event
          if(changeEvent == null)
          {
            changeEvent = new ChangeEvent(this);
          }
          ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
        }
      }
      GuidoField.this.selectAll();
    } // cancelCellEditing

    /**
     * Only a mouse press on the cell selects it and moves focus into the field; keyboard and other
     * events return false.
     */
    public boolean shouldSelectCell(EventObject event)
    {
      if (isCellEditable(event))
      {
        if (event instanceof MouseEvent)
        {
          MouseEvent mouseEvent = (MouseEvent)event;
          if(mouseEvent.getID() == MouseEvent.MOUSE_PRESSED)
          {
            GuidoField.this.requestFocus();
            return true;
          }
        }
      }
      return false;
    }

    public void addCellEditorListener(CellEditorListener l)
    {
      listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
      listenerList.remove(CellEditorListener.class, l);
    }
  } // class Editor

  /**
   * Fires a guido dependency event on any document change.
   */
  final class FieldDocumentListener implements DocumentListener
  {
    /**
     * Each keystroke fires one event; setText fires one for the removal and one for the insertion.
     */
    public void insertUpdate(DocumentEvent e)
    {
      fireGuidoDependencyEvent();
    }

    public void removeUpdate(DocumentEvent e)
    {
      fireGuidoDependencyEvent();
    }

    public void changedUpdate(DocumentEvent e)
    {
      fireGuidoDependencyEvent();
    }
  } // FieldDocumentListener

  /**
   * Refreshes the field colour from its value on any document change.
   */
  final class ColourDocumentListener implements DocumentListener
  {
    /**
     * Colours are recomputed from the whole current value on every kind of change.
     */
    public void changedUpdate(DocumentEvent e)
    {
      refreshColour(GuidoField.this, getCurrentValue());
    }

    public void insertUpdate(DocumentEvent e)
    {
      refreshColour(GuidoField.this, getCurrentValue());
    }

    public void removeUpdate(DocumentEvent e)
    {
      refreshColour(GuidoField.this, getCurrentValue());
    }
  }

  /**
   * Document applying case translation and the maximum length.
   */
  class GuidoFieldDocument extends PlainDocument
  {
    /**
     * Starts plain; setTranslate switches to upper or lower case, and "mixed", "none" or any other
     * mode switches back to plain.
     */
    boolean isPlain = true;
    boolean isUpper = true;

    void setTranslate(String mode)
    {
      if(mode.equals("upper"))
      {
        isPlain = false;
        isUpper = true;
      }
      else if (mode.equals("lower"))
      {
        isPlain = false;
        isUpper = false;
      }
      else
      {
        isPlain = true; // none / other
      }
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
      String newStr;
      
      // Null or empty insertions are dropped before any translation or length check.
      if(str == null || str.length() <= 0)
      {
        return;
      }
      else if(isPlain)
      {
        newStr = str;
      }
      else if(isUpper)
      {
        // toUpperCase and toLowerCase use the default locale.
        newStr = str.toUpperCase();
      }
      else
      {
        newStr = str.toLowerCase();
      }

      super.insertString(offs, newStr, a);

      // The limit is checked in bytes of the whole text after insertion, and only characters from
      // this insertion are removed, last first. Example with one byte per character: limit 5,
      // "abc" plus pasted "defg" gives 7 bytes; removing "g" then "f" leaves "abcde".
      if (GuidoField.this.getMaximumLength() >= 0) {
        String text = this.getText(0, this.getLength());
        int length = Language.stringToBytes(text).length;
        if (length > GuidoField.this.getMaximumLength()) {
          // clip the inserted text from its end until the byte length fits
          for (int pos = newStr.length()-1; length > GuidoField.this.getMaximumLength() && pos >= 0; pos--) {
            remove(offs+pos, 1);
            text = this.getText(0, this.getLength());
            length = Language.stringToBytes(text).length;
          }
        }
      }
    } // insertString
  } // GuidoFieldDocument

  protected void processKeyEvent(KeyEvent e)
  {
    // In a table, keys go to the table, which decides what reaches the field; otherwise the field
    // handles them.
    if(table != null)
    {
      table.processKeyEvent(e);
    }
    else
    {
      reallyProcessKeyEvent(e);
    }
  }

  public void reallyProcessKeyEvent(KeyEvent e)
  {
  	// A cancel key press is passed to the owning GuidoForm and goes no further, so the field
  	// itself never sees it.
  	if(e.getID() == KeyEvent.KEY_PRESSED && Guido.isCancelKey(e.getKeyCode()))
    {
      Window w = SwingUtilities.windowForComponent(this);
      if(w instanceof GuidoForm)
      {
        ((GuidoForm)w).processKeyEvent(e);
        return;
      }
    }
    
    // A field that captures key events turns client default key handling off while Swing processes
    // the key, and turns it back on afterwards.
    if(this.getWidgetData().IsCapturingKeyEvents())
    {
      ClientManager.getSharedInstance().setAllowDefaultKeyHandling(false);
    }
    
    super.processKeyEvent(e);
		

    if(this.getWidgetData().IsCapturingKeyEvents())
    {
      ClientManager.getSharedInstance().setAllowDefaultKeyHandling(true);
    }
    
    // The apply key triggers the form only if the field's own handling did not consume the press.
    if(!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED && Guido.isApplyKey(e.getKeyCode()))
    {
      Window w = SwingUtilities.windowForComponent(this);
      if(w instanceof GuidoForm)
      {
      	((GuidoForm)w).tryToApplyFrame();
      }
    }
    
  } // reallyProcessKeyEvent

  /**
   * Reads nothing; only logs a debug line.
   */
  public void readConfig(BufferedReader in) throws IOException
  {
    Guido.debug(this, " readConfig "+this);
  }

  public void writeConfig(PrintWriter out, int indent) throws IOException
  {
    Guido.debug(this, " writeConfig "+this);

    // Writes each registered status item key as a quoted option, so a saved configuration restores
    // the value feed and the tooltip feed.
    if(null != currentValueStatusItem)
    {
      GuidoConfigTools.printlnDQ(out, indent, "-status_item", currentValueStatusItem.getKey());
    }
    if(null != tooltipStatusItem)
    {
      GuidoConfigTools.printlnDQ(out, indent, "-status_item tooltip", tooltipStatusItem.getKey());
    }
  }

  public int getDecimals()
  {
    return numberOfDecimals;
  }

  public void setDecimals(int number)
  {
    // A negative count removes formatting, and the text is not reformatted in that case.
    numberOfDecimals = number;
    if (numberOfDecimals < 0)
    {
      numberFormatter = null;
      return;
    }

    // Example: 2 decimals give the pattern "#0.00" and 0 decimals give "#0".
    StringBuffer format = new StringBuffer("#0");
    if (numberOfDecimals > 0)
    {
      format.append('.');
      for (int i=0; i < numberOfDecimals; i++)
        format.append('0');
    }
    numberFormatter = new DecimalFormat(format.toString());

    // ensure the current value, if any, is formatted to the new number of decimal places.
    setCurrentValue(getCurrentValue());
  }

  /**
   * Text that does not parse as a number, including "", is returned unchanged. Example with 2
   * decimals: "3.14159" gives "3.14" and "7" gives "7.00", using the default locale's decimal
   * separator.
   */
  String formatDecimals(String value)
  {
    if (numberFormatter != null)
    {
      try
      {
        value = numberFormatter.format(Double.parseDouble(value));
      }
      catch (NumberFormatException nfe) {}
    }
    return value;
  }
  
  /**
   * The caller must dispose the returned buffer. The field must be inside a GuidoForm, whose
   * defaults keys identify the function and form.
   */
  private DataBuffer createDefaultsManagerBuffer()
  {
	String name = "";
    DataBuffer buffer = ClientManager.getDataBufferFactory().create();
    if(buffer != null)
    {
      GuidoForm thisForm = Guido.getForm(this);
      
      buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
      buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
      // An unnamed child of a composite widget is saved under its parent's name, so the values
      // belong to the visible widget.
      if (isComboBoxComponent())
      {
      	name = getParent().getName();
      }
      else
      {
      	name = getName();
      }
      buffer.setStringValue("field_name", name);
      
      // Table fields also send the table name and current row, so each row keeps its own values;
      // other fields send an empty table name.
      if (ComponentTable() != null)
      {
	      buffer.setStringValue("table", ComponentTable().getName());
	      buffer.setIntegerValue("table_row", ComponentTable().getCurrentRow());
      } 
      else
      {
      	buffer.setStringValue("table", "");
      }
    }
    
    return buffer;
  }

  /**
   * Free-form key and value store for scripts, emptied only by clearGuidoProperties.
   */
  private Map<String, Object> guido_properties = new HashMap<String, Object>();

  public void setGuidoProperty(String key, Object value)
  {
    guido_properties.put(key, value);
  }

  public Object getGuidoProperty(String key)
  {
    return (guido_properties.get(key));
  }

  public void clearGuidoProperties()
  {
    guido_properties.clear();
  }
  
  /**
   * Receives values pushed by ClientManager under a key and puts them in the field.
   */
  private class CurrentValueStatusItem implements StatusItem
  {
    private String key = null;
    private int index = 0;
    private boolean indexed = false;

    public CurrentValueStatusItem(String k)
    {
      key = k;
      ClientManager.getSharedInstance().registerStatusItem(key, this);
    }

    /**
     * The key is registered with the row index appended; cleanup builds the same key to unregister
     * it.
     */
    public CurrentValueStatusItem(int i, String k)
    {
      key = k;
      index = i;
      indexed = true;
      // Row-indexed items are registered as key_index; cleanup builds the same key for them.
      ClientManager.getSharedInstance().registerStatusItem(key+"_"+index, this);
    }

    /**
     * Values are applied later on the Swing event thread. In a table, an index at or past the row
     * count is ignored, and a plain key uses index 0, so it feeds row 0.
     */
    public void updateStatus(String key, final String value)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          if(table != null)
          {
            if(index < table.getRowCount())
            {
              applyValue(index, value);
            }
          }
          else
          {
            applyValue(value);
          }
        }
      });
    }

    public void applyValue(String value)
    {
      setCurrentValue(value);
    }

    /**
     * Any exception from the row update is dropped, so a bad value cannot stop later updates.
     */
    public void applyValue(int index, String value)
    {
      try
      {
      	setCurrentValue(index, value);
      }
      catch(Exception e) { } // swallow
    }
    
    public void clearStatus(String key)
    {
      // Clearing pushes a null value through the same path as an update.
      updateStatus(key, null);
    }

    public String getKey() { return(key); }

    public void cleanup()
    {
      if(indexed)
      {
        ClientManager.getSharedInstance().unRegisterStatusItem(key+"_"+index, this);
      }
      else
      {
        ClientManager.getSharedInstance().unRegisterStatusItem(key, this);
      }
    }
  }

  /**
   * Only the single-argument applyValue is replaced, so the tooltip changes only when the field
   * has no table; in a table the value still goes to row 0.
   */
  private class TooltipStatusItem extends CurrentValueStatusItem
  {
    public TooltipStatusItem(String k) { super(k); }

    public void applyValue(String value)
    {
      GuidoField.this.setToolTipText(value);
    }
  }
}
