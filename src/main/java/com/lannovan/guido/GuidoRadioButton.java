/*
 * A Swing radio button that is also a Tcl command object, a form field and, when attached to a
 * GuidoTable, the editor and renderer for a whole column. Its string value comes from the pair in
 * values: index 0 stands for unselected and index 1 for selected. With table null, reads and
 * writes use the button's own selection; once setAsTableColumn has run, they go per row through
 * GuidoTableCellHelper, and mouse presses and the space key behave differently. The value that is
 * saved and restored through server functions is read from and written to the enclosing
 * GuidoButtonGroupPanel, not this button. Tcl calls reach cmdProc, which tries several processors
 * in turn, and guidoObjectCleanup releases the helpers the constructor wired up.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.MLTKeyHandler;
import com.lannovan.util.TclUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Works in two modes: standalone while table is null, and as a table column once setAsTableColumn
 * has stored a table. Many methods branch on that field.
 */
public class GuidoRadioButton
    extends JRadioButton
    implements Command, GuidoButtonWidget, GuidoTableCell, Configurable,
               Commandable, GuidoSettable, LazySized
{

  /*----------------------------------------------------------------------------*/
  private GuidoLabel label = null;
  /**
   * Delivers action, dependency and validation events to the registered Guido listeners.
   * guidoObjectCleanup replaces it with whatever the handler's cleanup returns.
   */
  private GuidoEventHandler guidoEventHandler = null;
  /**
   * Makes sure setDependent installs RadioButtonItemListener only once, however many dependents
   * are registered.
   */
  private boolean dependentSet = false;
  /**
   * Created lazily by getAncestry and disposed in guidoObjectCleanup.
   */
  private GuidoAncestry ancestry = null;
  /**
   * Stored as any Object, but getLayoutConstraint returns it cast to String.
   */
  Object layoutConstraint = null;
  /**
   * Starts true in the constructor. isGuidoValid fires a validation event and then returns this
   * flag, so validation listeners report their result through setValidated.
   */
  private boolean validated = false;
  private GuidoValidation validation = null;

  private String selectedValue = null;
  private GuidoCommandList commandList = null;
  /**
   * Set by the first addCommand call, so any later addCommand is accepted but ignored.
   */
  private boolean hasCommand = false;
  /**
   * Index 0 is the unselected string and index 1 the selected string. The setters restore "false"
   * and "true" when given null or an empty string.
   */
  private String[] values = {"false", "true"};

  /**
   * Static, so it is shared by every instance. It holds the parent's name of whichever radio
   * button last gained focus, and "" after focus is lost or a new button is constructed.
   * mouseReleasedMethod compares against it.
   */
  static String this_field_name = "";
  /**
   * The untranslated caption key. The MLT handler compares incoming keys against it, so only the
   * translation of the current caption is applied.
   */
  String mltCaption = "";

  private boolean isEnabledFromDependencyFlag = true;

  /**
   * Works out the preferred, minimum and maximum size. Resizes and setPreferredSize flag it as
   * changed, and guidoObjectCleanup uses its being non-null to tell whether cleanup has already
   * run.
   */
  protected GuidoLazySizer sizer;
  private int buttonPriority = 1;
  private GuidoWidgetData m_widgetData = null;
  
  private boolean use_mlt = true;
  /**
   * Only saveLastValue checks this flag; setToLastValue and setToDefaultValue run regardless of
   * it.
   */
  private boolean use_defaults_management = true;

  /**
   * Also reachable from Tcl through the setDefaultsManagement method.
   */
  public void setDefaultsManagement( boolean value )
  {
    use_defaults_management = value;
  }
  
  /**
   * Used to draw in the cells. Each table has its own editor.
   */
  protected GuidoTable table = null;
  /**
   * Both are created once, in setAsTableColumn, and reused for every cell of the column.
   */
  protected Editor editor = null;
  protected Renderer renderer = null;
  
  public boolean useMLT()
  {
    return use_mlt;
  }

  /**
   * The Tcl method setNoMLT calls this with its argument inverted.
   */
  public void setUseMLT( boolean use )
  {
    use_mlt = use;
  }
  
  public void showErrorHighlight()
  {
    // Only implemented by widgets that can show Error Highlights
  }

  public void hideErrorHilight()
  {
    // Only implemented by widgets that can show Error Highlights
  }

  /**
   * Asks the server function GetLastValues for the field's stored values and applies "last_0" to
   * the button group. It returns the trimmed value, or "" when no buffer could be made, the server
   * returned nothing or the call timed out.
   */
  public String setToLastValue()
  {
    String list_item = "";

    DataBuffer buffer = createDefaultsManagerBuffer();
    if( buffer!=null )
    {
      try
      {
        // On TimedOutException the group value is left unchanged and "" is returned.
        ExecServerFunction.exec( "GetLastValues", buffer );
        if( buffer.getStringValue( "last_0" )!=null )
        {
          // For example, a stored " B " becomes "B" before it is applied and returned.
          list_item = buffer.getStringValue( "last_0" ).trim();

          ( ( GuidoButtonGroupPanel )getParent() ).setCurrentValue( list_item );
          this.fireGuidoActionEvent( "valueChanged" );

        }
      }
      catch( TimedOutException e )
      {
      }
      // Reached after success and after a timeout alike, so the buffer is released in both cases.
      buffer.dispose();
    }

    return( list_item );
  }

  /**
   * Sends the group's current value to GetFieldDefaultValue and applies the returned "default".
   * Unlike setToLastValue, it fires no action event.
   */
  public void setToDefaultValue()
  {
    DataBuffer buffer = createDefaultsManagerBuffer();
    if( buffer!=null )
    {

      try
      {
        buffer.setStringValue( "current_value",
                               ( ( GuidoButtonGroupPanel )getParent() )
                               .getCurrentValue() );

        ExecServerFunction.exec( "GetFieldDefaultValue", buffer );
        String default_value = buffer.getStringValue( "default" ).trim();
        
        // "APPLICATION" is matched exactly and case-sensitively, and it means the current value is
        // kept.
        if( default_value.compareTo( "APPLICATION" )!=0 )
        {
          ( ( GuidoButtonGroupPanel )getParent() ).setCurrentValue( default_value );
        }
      }
      catch( TimedOutException e )
      {
      }

      buffer.dispose();

    }
  }

  /**
   * Passes a mouse release on to the form when this field is the one that
   * currently has the focus.
   * 
   * @param e 
   */
  public void mouseReleasedMethod( MouseEvent e )
  {
    // Uses == on the name, so this matches only the same String instance that focusGained stored
    // from getParent().getName(), not merely equal text.
    String name = getParent().getName();
    GuidoForm this_form = Guido.getForm( this );

    // A right click on a button that does not hold the focus is therefore not passed on to the
    // form.
    if( name == this_field_name && this_form != null )
    {
      this_form.mouseReleasedMethod( e, null, null, getToolTipText(), this, name );
    }
  }

  /**
   * Standalone, every mouse event goes to JRadioButton. In a table, a press is handled here and
   * never reaches super, so the normal toggle does not run; all other events pass through.
   */
  protected void processMouseEvent( MouseEvent e )
  {
    if( table == null )
    {
      super.processMouseEvent( e );
    }
    else if( e.getID() == MouseEvent.MOUSE_PRESSED )
    {
      // In a table a mouse press sets values[1] on the current row and
      // values[0] on every other row of this column.

      int currentRow = table.getCurrentRow();
      // For example, with four rows and current row 2 under the default values, rows 0, 1 and 3
      // are set to "false" and row 2 to "true".
      for( int i = 0; i < table.getRowCount(); i++ )
      {
        if( i == currentRow )
        {
          setCurrentValue( i, values[ 1 ] );
        }
        else
        {
          setCurrentValue( i, values[ 0 ] );
        }
      }
    }
    else
    {
      super.processMouseEvent( e );
    }
  }

  /**
   * Writes straight into the group panel and fires no event.
   */
  public void setCurrentValueFromMenu( String value )
  {
    ( ( GuidoButtonGroupPanel )getParent() ).setCurrentValue( value );
  }

  /**
   * Stores the group's current value under "value" through SaveFormValue. It does nothing when
   * defaults management is off, and a timeout is ignored.
   */
  public void saveLastValue()
  {
    if( use_defaults_management==true )
    {
      DataBuffer buffer = createDefaultsManagerBuffer();
      if( buffer!=null )
      {
        try
        {
          buffer.setStringValue( "value",
                                 ( ( GuidoButtonGroupPanel )getParent() )
                                 .getCurrentValue() );
          ExecServerFunction.exec( "SaveFormValue", buffer );
        }
        catch( TimedOutException e )
        {
        }

        buffer.dispose();

      }
    }
  }

  
  /**
   * Sets up icons, the sizer, the helpers and the listeners in that order. The sizer must exist
   * before the component listener that uses it can run.
   */
  public GuidoRadioButton()
  {
    //we must initialize defaults, particularly the checked icon.
    UIDefaults defaults = UIManager.getDefaults();

    // Icons are replaced only when the look and feel defines these keys; otherwise the look and
    // feel's own icons stay.
    Icon icon = ( Icon )defaults.get( "RadioButton.checkedIcon" );
    if( icon != null )
    {
      setSelectedIcon( icon );
    }

    icon = ( Icon )defaults.get( "RadioButton.uncheckedIcon" );
    if( icon != null )
    {
      setIcon( icon );
    }

    // Left transparent so the parent's background shows through. The table Renderer later switches
    // this button to opaque.
    setOpaque( false );

    sizer = new GuidoLazySizer( this );
    
    m_widgetData = new GuidoWidgetData();

    setAlignmentX( LEFT_ALIGNMENT );
    setAlignmentY( TOP_ALIGNMENT );
 
    label = null;
    dependentSet = false;
    // The field counts as valid until a validation listener says otherwise.
    validated = true;

    guidoEventHandler = new GuidoEventHandler( this );
    validation = new GuidoValidation( this );
    // Listens for action events, so each click runs validation.
    addActionListener( validation );

    commandList = new GuidoCommandList( this );

    addItemListener( new GuidoButtonActionChanger( this ) );
    addActionListener( new GuidoActionHandler( this ) );

    // Only a right-button release is forwarded, and mouseReleasedMethod forwards it further only
    // if this button holds the focus.
    addMouseListener( new MouseAdapter()
                      {
                        /**
                         * Show the popup menu when the right mouse button is
                         * released
                         */
                        public void mouseReleased( MouseEvent e )
                        {
                          if( SwingUtilities.isRightMouseButton( e ) )
                          {
                            mouseReleasedMethod( e );
                          }
                        }
                      } );

    // While help is displayed and the button belongs to a form, the form's tooltip is the default
    // help text. Unless the form is showing its own help, that default is overridden by the first
    // non-empty tooltip among this button, the group panel and the grandparent panel. For example,
    // with an empty button tooltip and a group panel tooltip of "Pick one", "Pick one" is shown.
    addFocusListener( new FocusListener()
                      {
                        public void focusGained( FocusEvent event )
                        {
                          this_field_name = getParent().getName();
                          if( Messager.getHelpDisplayed() &&
                              Guido.getForm( GuidoRadioButton.this ) != null )
                          {
                            String help = Guido.getForm( GuidoRadioButton.this )
                                          .getToolTipText();

                            if( !Guido.getForm( GuidoRadioButton.this ).isShowingFormHelp() )
                            {
                              String field_help = getToolTipText();
                              if( field_help != null && field_help.length() > 0 )
                              {
                                help = field_help;
                              }
                              else
                              {
                                field_help =
                                    ( ( GuidoButtonGroupPanel )getParent() )
                                    .getToolTipText();
                                if( field_help != null && field_help.length() > 0 )
                                {
                                  help = field_help;
                                }
                                else
                                {
                                  // The grandparent must be a GuidoPanel, or the cast throws
                                  // ClassCastException.
                                  field_help =
                                      ( ( GuidoPanel )getParent().getParent() )
                                      .getToolTipText();
                                  if( field_help != null && field_help.length() >
                                      0 )
                                  {
                                    help = field_help;
                                  }
                                }
                              }
                            }
                            // When every source is empty, no help is shown at all.
                            if( help != null && help.length() > 0 )
                            {
                              Messager.showHelp( help );
                            }
                          }
                        }

                        public void focusLost( FocusEvent event )
                        {
                          this_field_name = "";
                        }
                      } );
    // Resets the shared focus name, so constructing any button clears focus tracking for all of
    // them.
    this_field_name = "";
    // Only resizes matter: they flag the sizer so it knows the component's size has changed.
    addComponentListener( new ComponentListener()
                          {
                            public void componentResized( ComponentEvent e )
                            {
                              sizer.setSizeChanged( true );
                            }

                            public void componentMoved( ComponentEvent e )
                            {
                            }

                            public void componentShown( ComponentEvent e )
                            {
                            }

                            public void componentHidden( ComponentEvent e )
                            {
                            }

                          } );

  }

  
  /**
   *
   * @param interp Interpreter
   * @param name String
   * @param body TclObject
   * @throws TclException
   */
  public GuidoRadioButton( Interp interp, String name, TclObject body)
      throws TclException
  {
    // this() runs first so that all listeners and helpers exist before jaclConstructor registers
    // the object with the interpreter.
    this();
    GuidoObjectHelper.jaclConstructor(this, interp, name, body);
  }

  /**
   * For a button named yes this gives "(com.lannovan.guido.GuidoRadioButton)[name=yes]".
   */
  public String toString()
  {
    StringBuffer details = new StringBuffer();

    details.append( "(" + getClass().getName() + ")" );
    details.append( "[");
    details.append( paramString() );
    details.append( "]");

    return details.toString();
  }

  /**
   * Overrides JRadioButton's version, so only the name is listed.
   */
  public String paramString()
  {
    StringBuffer params = new StringBuffer();

    params.append("name=" + getName());

    return params.toString();
  }

  public GuidoWidgetData getWidgetData()
  {
    return m_widgetData;
  }

  public GuidoCommandList getCommands()
  {
    return commandList;
  }

  /**
   *
   * @param interp Interpreter
   * @param argv TclObject[]
   * @throws TclException
   */
  public void cmdProc( Interp interp, TclObject argv[]) throws TclException
  {
    // argv must hold at least the object name and the method name, since index 1 is read
    // unconditionally.
    String name = argv[0].toString();
    String cmd = argv[1].toString();
    // Processors are tried in order and the first one that returns true handles the call. The
    // radio-button methods come first, so they win over same-named generic methods.
    if (processRadioButtonMethods(interp, argv))
    {
      return;
    }
    if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
    {
      return;
    }
    else if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
    {
      return;
    }
    else if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
    {
      return;
    }
    else if (GuidoWidgetHelper.processButtonMethods(interp, argv, this))
    {
      return;
    }

    // Reached only when no processor recognised the method name.
    throw new GuidoUnknownMethodException(interp, "GuidoRadioButton", getName(), cmd);
  }

  /**
   * Sends a synthetic SELECTED item event with a null item to every item listener without changing
   * the selection. When dependents are set, this makes RadioButtonItemListener fire a dependency
   * event.
   */
  public void forceButtonGroupDependencyEvent()
  {
    fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_FIRST, null,
                                       ItemEvent.SELECTED));
  }


  /**
   *
   * @param in BufferedReader
   */
  public void readConfig(BufferedReader in) throws IOException
  {
    // Only logs; nothing is read from the stream.
    Guido.debug(this, "readConfig " + this);
  }

  /**
   *
   * @param out PrintWriter
   * @param indent int
   */
  public void writeConfig(PrintWriter out, int indent) throws IOException
  {
    // Only logs; nothing is written to the stream.
    Guido.debug(this, "writeConfig " + this);
  }

  /**
   *
   * @param position String
   */
  public void setCaptionPlacement(String position)
  {
    // Case-insensitive. Left and right set the horizontal text position, top and bottom the
    // vertical one, and any other word is ignored. For example, "TOP" sets the vertical position
    // to TOP and leaves the horizontal one as it was.
    if (position.equalsIgnoreCase("Left"))
    {
      setHorizontalTextPosition(SwingConstants.LEFT);
    }
    else if (position.equalsIgnoreCase("Right"))
    {
      setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    else if (position.equalsIgnoreCase("top"))
    {
      setVerticalTextPosition(SwingConstants.TOP);
    }
    else if (position.equalsIgnoreCase("bottom"))
    {
      setVerticalTextPosition(SwingConstants.BOTTOM);
    }
  }

  /**
   *
   * @param priority int
   */
  public void setButtonPriority(int priority)
  {
    buttonPriority = priority;
  }

  /**
   *
   * @return int
   */
  public int getButtonPriority()
  {
    return buttonPriority;
  }

  /**
   *
   * @param text String
   */
  public void setCaption(String text)
  {
    // With MLT active, the text is set only when the translation callback delivers it; otherwise
    // the caption is shown as given. Because getCaption returns the displayed text, it can differ
    // from the key passed in here.
    mltCaption = text;

    if( ClientManager.getMLT()!=null && useMLT() )
    {
      ClientManager.getMLT().registerGuidoTranslation( text,
                                           new MLTKeyHandler()
                                           {
                                             public void applyValue( String key,
                                               String translatedValue )
                                             {
                                               // After setCaption is called again, mltCaption holds
                                               // the new key, so callbacks still arriving for an
                                               // older caption are ignored.
                                               if( key.equals( mltCaption ) )
                                               {
                                                 setText( translatedValue );
                                               }
                                             }
                                           } );
    }
    else
    {
      setText( text );
    }

  }

  /**
   *
   * @return String
   */
  public String getCaption()
  {
    return getText();
  }

  /**
   *
   * @param value String
   */
  public void setSelectedValue(String value)
  {
    // The selected value also becomes the action command, so action events carry it. Calling this
    // after addCommand replaces the command set there.
    if (value != null && value.length() != 0)
    {
      values[1] = value;
    }
    else
    {
      values[1] = "true";
    }

    setActionCommand(values[1]);
  }

  /**
   *
   * @return String
   */
  public String getSelectedValue()
  {
    return values[1];
  }

  /**
   *
   * @param value String
   */
  public void setUnselectedValue(String value)
  {
    if (value != null && value.length() != 0)
    {
      values[0] = value;
    }
    else
    {
      values[0] = "false";
    }
  }

  /**
   *
   * @return String
   */
  public String getUnselectedValue()
  {
    return values[0];
  }

  /**
   *
   * @return String
   */
  public String getCurrentValue()
  {
    // Standalone, the value is mapped from the selection; in a table, it is the value of the
    // table's current row.
    String val;

    if( table == null )
    {
      val = isSelected() ? values[ 1 ] : values[ 0 ];
    }
    else
    {
      val = getCurrentValue( table.getCurrentRow() );
    }

    return val;
  }

  /**
   *
   * @param value String
   */
  public void setCurrentValue(String value)
  {
    if( table == null )
    {
      boolean newState;

      // A null value or the unselected value unselects the button, the
      // selected value selects it, anything else is read as a boolean.

      if( value == null || value.equals( values[ 0 ] ) )
      {
        newState = false;
      }
      else if( value.equals( values[ 1 ] ) )
      {
        newState = true;
      }
      else
      {
        newState = Guido.stringToBoolean( value );
      }
  
      // A dependency event fires only when the selection actually changes. With values {"N","Y"},
      // setting "Y" on an unselected button selects it and fires once, and setting "Y" again does
      // nothing.
      if( isSelected() != newState )
      {
        setSelected( newState );
        fireGuidoDependencyEvent();
      }
    }
    else
    {
      // In a table, the write goes to the current row and not to this button's own selection.
      setCurrentValue( table.getCurrentRow(), value );
    }
  }


  /**
   *
   * @param flag boolean
   */
  public void setValidated(boolean flag)
  {
    validated = flag;
  }

  /**
   *
   * @return boolean
   */
  public boolean isValidated()
  {
    return validated;
  }

  /**
   *
   * @return GuidoValidation
   */
  public GuidoValidation getValidation()
  {
    return validation;
  }

  /**
   *
   * @return boolean
   */
  public boolean isGuidoValid()
  {
    // When input is not allowed, the field is valid without any listener being asked; otherwise
    // listeners are fired first and may change validated through setValidated.
    if(isInputAllowed() == false)
    {
      return true;
    }
    else
    {
      fireGuidoValidationEvent();

      return validated;
    }
  }

  /**
   *
   * @return GuidoObject
   */
  public GuidoObject getObject()
  {
    return GuidoObjectHelper.getObject(this);
  }

  /**
   *
   * @return String
   */
  public String getProcName()
  {
    return GuidoObjectHelper.getProcName(this);
  }

  /**
   *
   * @return String
   */
  public String getTypeString()
  {
    return GuidoObjectHelper.getTypeString(this);
  }

  /**
   *
   * @param newLabel String
   */
  public void setGuidoLabel(String newLabel)
  {
    label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
  }

  /**
   *
   * @return GuidoLabel
   */
  public GuidoLabel getGuidoLabel()
  {
    return label;
  }

  /**
   *
   * @return String
   */
  public String getLabelText()
  {
    return GuidoObjectHelper.getLabelText(this);
  }

  public String getLabelMLTKey()
  {
    return GuidoObjectHelper.getLabelMLTKey(this);
  }

  /**
   *
   * @param x double
   */
  public void setWidthBaseChar(double x)
  {
    sizer.setWidthBaseChar( x );
  }

  /**
   *
   * @return double
   */
  public double getWidthBaseChar()
  {
    return sizer.getWidthBaseChar();
  }

  /**
   *
   * @param y double
   */
  public void setHeightBaseChar(double y)
  {
    sizer.setHeightBaseChar( y );
  }

  /**
   *
   * @return double
   */
  public double getHeightBaseChar()
  {
    return sizer.getHeightBaseChar();
  }

  /**
   *
   * @return Dimension
   */
  public Dimension getSuperPreferredSize()
  {
    // Exposes JRadioButton's own size computation, bypassing the getPreferredSize override below.
    return super.getPreferredSize();
  }

  /**
   *
   * @return Dimension
   */
  public Dimension getPreferredSize()
  {
    return sizer.getPreferredSize();
  }

  /**
   *
   * @return Dimension
   */
  public Dimension getMinimumSize()
  {
    // Minimum and maximum both equal the sizer's preferred size, so layouts keep the button at one
    // fixed size.
    return getPreferredSize();
  }

  /**
   *
   * @return Dimension
   */
  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  /**
   *
   * @param d Dimension
   */
  public void setPreferredSize(Dimension d)
  {
    // Stores the size through the superclass and flags the sizer so the change is picked up.
    super.setPreferredSize(d);

    sizer.setSizeChanged( true );
  }

  /**
   *
   * @param style String
   */
  public void setFontStyle(String style)
  {
    GuidoObjectHelper.setFontStyle(this, style);
  }

  /**
   *
   * @param color Color
   */
  public void setFontColor(Color color)
  {
    GuidoObjectHelper.setFontColor(this, color);
  }

  /**
   *
   * @return String
   */
  public String getFontStyle()
  {
    return GuidoObjectHelper.getFontStyle(this);
  }

  /**
   *
   * @return String
   */
  public String getLayoutConstraint()
  {
    return (String)layoutConstraint;
  }

  /**
   *
   * @param constraint Object
   */
  public void setLayoutConstraint(Object constraint)
  {
    layoutConstraint = constraint;
  }

  /**
   *
   * @return JToolTip
   */
  public JToolTip createToolTip()
  {
    return GuidoObjectHelper.createToolTip(this);
  }

  /**
   *
   * @param me MouseEvent
   * @return Point
   */
  public Point getToolTipLocation(MouseEvent me)
  {
    return GuidoObjectHelper.getToolTipLocation(this, me);
  }

  /**
   *
   * @return String
   */
  public String getToolTipText()
  {
    return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
  }

  /**
   *
   * @param me MouseEvent
   * @return String
   */
  public String getToolTipText(MouseEvent me)
  {
    // Ignores the mouse position and returns the same text as getToolTipText().
    return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
  }

  /**
   *
   * @param b boolean
   */
  public void setInputAllowed(boolean b)
  {
    GuidoObjectHelper.setInputAllowed(this, b);
  }

  /**
   *
   * @return boolean
   */
  public boolean isInputAllowed()
  {
    return GuidoObjectHelper.isInputAllowed(this);
  }

  /**
   *
   * @param obj Object
   */
  public void setDependent(Object obj)
  {
    // The first call installs the item listener that turns selection changes into dependency
    // events. Each GuidoObject passed in also gets its dependency listener registered; any other
    // object only triggers that first-time installation.
    if (dependentSet == false)
    {
      addItemListener(new RadioButtonItemListener());
      dependentSet = true;
    }
    if (obj instanceof GuidoObject)
    {
      addGuidoListener( ((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener() );
    }
  }

  /**
   *
   * @param l GuidoEventListener
   */
  public void addGuidoListener(GuidoEventListener l)
  {
    guidoEventHandler.addGuidoListener( l );
  }

  /**
   *
   * @param l GuidoEventListener
   */
  public void removeGuidoListener(GuidoEventListener l)
  {
    guidoEventHandler.removeGuidoListener( l );
  }

  /**
   *
   * @param type String
   */
  public void fireGuidoActionEvent(String type)
  {
    guidoEventHandler.fireGuidoActionEvent( type );
  }

  public void fireGuidoDependencyEvent()
  {
    guidoEventHandler.fireGuidoDependencyEvent();
  }

  public void setDependencyPassed(boolean isEnabledFromDependency)
  {
    isEnabledFromDependencyFlag = isEnabledFromDependency;
  }

  public boolean getDependencyPassed()
  {
    return isEnabledFromDependencyFlag;
  }

  public void fireGuidoValidationEvent()
  {
    guidoEventHandler.fireGuidoValidationEvent();
  }

  /**
   *
   * @return GuidoEventHandler
   */
  public GuidoEventHandler getGuidoEventHandler()
  {
    return guidoEventHandler;
  }

  /**
   * Returns the ancestry information for this object.
   * @return Ancestry the ancestry information for this object.
  */
  public Ancestry getAncestry()
  {
    if (ancestry == null)
    {
      ancestry = new GuidoAncestry(this);
    }

    return ancestry;
  }

  /**
   * Releases the resources held by this object. Does nothing once the
   * cleanup has already been done.
   */
  public void guidoObjectCleanup()
  {
    // The sizer being non-null is the guard, and sizer is nulled first, so a second call does
    // nothing. commandList is therefore still set whenever it is reached.
    if ( sizer != null)
    {
      // Breaks the sizer's back reference to this button.
      sizer.component = null;
      sizer = null;

      GuidoObjectHelper.guidoObjectCleanup(this);

      if (guidoEventHandler != null)
      {
        // The handler's cleanup returns the value to keep, which replaces the field.
        guidoEventHandler = guidoEventHandler.cleanup();
      }

      if (label != null)
      {
        label.guidoObjectCleanup();
        label = null;
      }

      if (ancestry != null)
      {
        ancestry.dispose();
        ancestry = null;
      }

      layoutConstraint = null;

      if (validation != null)
      {
        // Breaks the validation object's back reference to this button.
        validation.widget = null;
        validation = null;
      }

      commandList.guidoObjectCleanup();
      commandList = null;

      // This changeEvent is the cached event inherited from AbstractButton, not the Editor's field
      // of the same name.
      if(changeEvent != null)
      {
        changeEvent=null;
      }
    }
  }

  /**
   * Draws a focus rectangle around the button when it has the focus and no
   * caption text.
   */
  public void paint( Graphics g )
  {
    // A focus rectangle is drawn only when the button has focus and no text. The visible rectangle
    // is moved down 2 pixels and shrunk by 5 (Motif) or 8 (other) in width and by 5 in height. For
    // example, 0,0,20,20 outside Motif becomes x 0, y 2, width 12, height 15.
    super.paint( g );

    if( hasFocus() )
    {
      String text = getText();

      if ( text == null || text.length() < 1 )
      {
        String lookAndFeel = UIManager.getLookAndFeel().getID();

        Rectangle r = getVisibleRect();
        r.y += 2;

        if ( lookAndFeel.equals( "Motif" ) )
        {
          r.width -= 5;
        }
        else
        {
          r.width -= 8;
        }
        r.height -= 5;

        if ( lookAndFeel.equals( "Windows" ) )
        {
          // dotted rectangle
          int vx;
          // Draws single pixels every 2 px in the current graphics colour. With width 12, vx takes
          // 0, 2, 4, 6, 8 and 10, giving 6 dots on each horizontal edge; with y 2 and height 15,
          // the vertical loop gives 8 dots on each side.
          for ( vx = r.x; vx < r.x + r.width; vx += 2 )
          {
            g.drawLine( vx, r.y, vx, r.y );
            g.drawLine( vx, r.y + r.height - 1, vx, r.y + r.height - 1 );
          }

          int vy;
          for ( vy = r.y; vy < r.y + r.height; vy += 2 )
          {
            g.drawLine( r.x, vy, r.x, vy );
            g.drawLine( r.x + r.width - 1, vy, r.x + r.width - 1, vy );
          }
        }
        else
        {
          g.setColor( UIManager.getColor( "CheckBox.focus" ) ) ;
          g.drawRect(r.x, r.y, r.width, r.height);
        }
      }
    }
  }

  /**
  * When in a table we don't want the cell to react to the usual key events of
  * the radio button, but to the standard table navigation ones. Remapping the
  * keyboard does not work, so have to specifically not implement the key event
  * handling provided by JRadioButton when in a GuidoTable.
  * 
  * @param e 
  */
 protected void processKeyEvent( KeyEvent e )
 {
   // In a table, only the space key is dropped, so it cannot toggle the selection; every other key
   // still reaches JRadioButton. reallyProcessKeyEvent skips this filter.
   if( table==null || e.getKeyCode()!=KeyEvent.VK_SPACE )
   {
     super.processKeyEvent( e );
   }
 }

  /**
   * Returns null if the factory yields no buffer. Otherwise the button must belong to a form,
   * because the form supplies the function and form keys; the field name is the group panel's
   * name.
   */
  private DataBuffer createDefaultsManagerBuffer()
  {
    String name = "";

    DataBuffer buffer = ClientManager.getDataBufferFactory().create();

    if( buffer!=null )
    {
      GuidoForm thisForm = Guido.getForm( this );

      buffer.setStringValue( "function_name", thisForm.getDefaultsFunctionKey() );
      buffer.setStringValue( "form_name", thisForm.getDefaultsFormKey() );
      buffer.setStringValue( "field_name", getParent().getName() );
      buffer.setStringValue( "table", "" );
    }

    return buffer;
  }

  // 
  // GuidoTableCell
  //

  public boolean isTableColumn()
  {
    return table != null;
  }

  /**
   * table must be assigned before the Editor is built, because Editor's constructor reads the
   * table's selection background. The index argument is not used.
   */
  public void setAsTableColumn( GuidoTable table, int index )
  {
    this.table = table;
    setHorizontalAlignment( SwingConstants.CENTER );

    if( editor == null )
    {
      editor = new Editor();
    }
    if( renderer == null )
    {
      renderer = new Renderer();
    }
  }

  public GuidoTable getColumnsTable()
  {
    return table;
  }

  public TableCellEditor getTableCellEditor()
  {
    return editor;
  }

  public TableCellRenderer getTableCellRenderer()
  {
    return renderer;
  }

  /**
   * Always "". Since setSelectedValue never stores an empty selected value, the Renderer shows
   * empty cells as unselected.
   */
  public String getDefaultValue()
  {
    return "";
  }

  /**
   * Ignores the value, so getDefaultValue stays "".
   */
  public void setDefaultValue( String value )
  {
  }

  /**
   * index is an absolute row; the Relative variants below take an offset and leave its resolution
   * to GuidoTableCellHelper.
   */
  public void setCurrentValue( int index, String value )
  {
    GuidoTableCellHelper.setCurrentValue( this, index, value );
  }

  public void setCurrentValueRelative( int offset, String value )
  {
    GuidoTableCellHelper.setCurrentValueRelative( this, offset, value );
  }

  public String getCurrentValue( int index )
  {
    return GuidoTableCellHelper.getCurrentValue( this, index );
  }

  public String getCurrentValueRelative( int offset )
  {
    return GuidoTableCellHelper.getCurrentValueRelative( this, offset );
  }

  public boolean isInputAllowed( int index )
  {
    return GuidoTableCellHelper.isInputAllowed( this, index );
  }

  public boolean isInputAllowedRelative( int offset )
  {
    return GuidoTableCellHelper.isInputAllowedRelative( this, offset );
  }

  public void setInputAllowed( int index, boolean isEnabled )
  {
    GuidoTableCellHelper.setInputAllowed( this, index, isEnabled );
  }

  public void setInputAllowedRelative( int offset, boolean isEnabled )
  {
    GuidoTableCellHelper.setInputAllowedRelative( this, offset, isEnabled );
  }

  /**
   * Processes the key event the way JRadioButton normally does, also when in
   * a table.
   */
  public void reallyProcessKeyEvent( KeyEvent event )
  {
    // Passes every key, including space, to JRadioButton even in a table, bypassing the filter in
    // processKeyEvent.
    super.processKeyEvent( event );
  }

  /**
   * Once installed, a selection change made through setCurrentValue reaches dependents both
   * through this listener and through that method's own explicit fireGuidoDependencyEvent call.
   */
  class RadioButtonItemListener
    implements ItemListener
  {
    RadioButtonItemListener()
    {
    }

    public void itemStateChanged( ItemEvent e )
    {
      GuidoRadioButton.this.fireGuidoDependencyEvent();
    }
  }

  /**
   * Simple cell editor that uses this radio button as its component.
   */
  protected class Editor implements GuidoTableCellEditor
  {
    
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Created on first use and reused for every notification; its source is the editor.
     */
    protected transient ChangeEvent changeEvent = null;

    /**
     * Colours the outer button, which serves as the editing component, with the table's selection
     * background.
     */
    public Editor()
    {
      setBackground( table.getSelectionBackground() );
    }
    
    public Component getTableCellEditorComponent( JTable table, Object value,
        boolean isSelected, int row, int column )
    {
      // Returns the live outer button for every cell and ignores value. The cell's state is
      // applied separately through setCellEditorValue.
      return GuidoRadioButton.this;
    }

    /**
     * Uses the same mapping as setCurrentValue but fires no dependency event.
     */
    public void setCellEditorValue( String value )
    {
      boolean newState;

      // A null value or the unselected value unselects the button, the
      // selected value selects it, anything else is read as a boolean.

      if( value == null || value.equals( values[ 0 ] ) )
      {
        newState = false;
      }
      else if( value.equals( values[ 1 ] ) )
      {
        newState = true;
      }
      else
      {
        newState = Guido.stringToBoolean( value );
      }
  
      if( isSelected() != newState )
      {
        setSelected( newState );
      }
    }

    public Object getCellEditorValue()
    {
      return ( isSelected() ? values[ 1 ] : values[ 0 ] );
    }

    public boolean isCellEditable( EventObject event )
    {
      return true;
    }

    /**
     * EventListenerList stores class and listener pairs and is walked from the end. For example,
     * with two listeners the array length is 4, so i takes 2 and then 0. Always returns true,
     * because no value is checked.
     */
    public boolean stopCellEditing()
    {
      Object[] listeners = listenerList.getListenerList();
      for( int i = listeners.length - 2; i >= 0; i -= 2 )
      {
        if( listeners[i]==CellEditorListener.class )
        {
          if( changeEvent == null )
          {
            changeEvent = new ChangeEvent( this );
          }
          ( ( CellEditorListener )listeners[i + 1]).editingStopped( changeEvent );
        }
      }

      return true;
    }

    public void cancelCellEditing()
    {
      Object[] listeners = listenerList.getListenerList();
      for ( int i = listeners.length - 2; i >= 0; i -= 2 )
      {
        if( listeners[i]==CellEditorListener.class )
        {
          if( changeEvent == null )
          {
            changeEvent = new ChangeEvent( this );
          }
          ( (CellEditorListener)listeners[i + 1] ).editingCanceled( changeEvent );
        }
      }
    }

    /**
     * Only a mouse press selects the cell and takes the focus; keyboard and other events return
     * false.
     */
    public boolean shouldSelectCell( EventObject event )
    {
      if ( isCellEditable( event ) && event instanceof MouseEvent &&
           ( ( MouseEvent )event ).getID() == MouseEvent.MOUSE_PRESSED )
      {
        requestFocus();
        return true;
      }
      return false;
    }
    
    public void addCellEditorListener( CellEditorListener l )
    {
      listenerList.add( CellEditorListener.class, l );
    }
    
    public void removeCellEditorListener( CellEditorListener l )
    {
      listenerList.remove( CellEditorListener.class, l );
    }    
  }

  protected class Renderer implements TableCellRenderer
  {
    public Renderer()
    {
    }

    public Component getTableCellRendererComponent( JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    boolean hasFocus,
                                                    int row,
                                                    int column )
    {
      // A new button is built on every call, so rendering never changes this button's own
      // selection.
      JRadioButton button = new JRadioButton();

      // Converted to the model index, because isCellEnabled below works on model columns.
      column = table.convertColumnIndexToModel( column );

      // An empty value is selected only if the default value is the selected
      // value. A Boolean is used as is. A String matching the selected or
      // unselected value selects or unselects the button, any other String is
      // read as a boolean.

      // Set alignment of the JRadioButton
      button.setForeground( table.getForeground() );
      button.setHorizontalAlignment( SwingConstants.CENTER );

      // Makes the outer button opaque, not the rendered one.
      GuidoRadioButton.this.setOpaque( true );

      button.setSelected( false ); // Set to default value, overwritten if there is a real value.

      if( value == null || value.toString().length() == 0 )
      {
        button.setSelected( values[ 1 ].equalsIgnoreCase(
          GuidoRadioButton.this.getDefaultValue() ) );
      }
      else
      {
        // A non-empty value that is neither a Boolean nor a String leaves the button unselected.
        if( value instanceof Boolean )
        {
          button.setSelected( ( ( Boolean )value ).booleanValue() );
        }
        else if( value instanceof String )
        {
          // Matching here is case-insensitive, unlike setCurrentValue. With values {"N","Y"}, "y"
          // renders selected, while "maybe" is left to Guido.stringToBoolean.
          if( value.toString().equalsIgnoreCase( values[ 1 ] ) )
          {
            button.setSelected( true );
          }
          else if( value.toString().equalsIgnoreCase( values[ 0 ] ) )
          {
            button.setSelected( false );
          }
          else
          {
            button.setSelected( Guido.stringToBoolean( value.toString() ) );
          }
        }
      }

      // The table must be a GuidoTable. Enabled rows alternate: row 0 gets
      // Table.alternateCellColor and row 3 gets Table.background. Disabled cells always use the
      // alternate colour and keep the table foreground set above.
      if( ( ( GuidoTable )table ).getGuidoTableModel().isCellEnabled( row, column ) )
      {
        // Enabled cells get alternating row colours
        if ( row % 2 == 0 )
        {
          button.setBackground( UIManager.getColor( "Table.alternateCellColor" ) );
        }
        else
        {
          button.setBackground( UIManager.getColor( "Table.background" ) );
        }
        button.setForeground( UIManager.getColor( "Table.foreground" ) );
      }
      else
      {
        button.setBackground( UIManager.getColor( "Table.alternateCellColor" ) );
      }

      return button;
    }
  }

  /**
   * Returns true whenever the method name is recognised, even when a repeated addCommand is
   * ignored. Wrong argument counts throw GuidoInvalidSignatureException.
   */
  private boolean processRadioButtonMethods(Interp interp, TclObject argv[])
  throws TclException
  {
    boolean processed = true;
    String cmd    = argv[1].toString();

    if (cmd.equals("addCommand"))
    {
      if (!hasCommand)
      {
        // At least one command word must follow the method name.
        if (argv.length < 3)
        {
          throw new GuidoInvalidSignatureException(interp, "addCommand", getTypeString(),
            getName(), Guido.getMethodSignature("addCommand"));
        }

        // The words from index 2 onward are joined into one command string by TclUtils.
        String command = TclUtils.objectArrayToString(argv, 2);
        getCommands().add(command);
        setActionCommand(command); // Only one addCommand per command handler is allowed
                                   // if that changes, we need to allow a CommandAction to remove
                                   // itself from the commands list
        hasCommand = true;
      }
    }
    else if (cmd.equals("setCaptionPlacement"))
    {
      if (argv.length != 3)
      {
        throw new GuidoInvalidSignatureException(interp, "setCaptionPlacement", getTypeString(),
          getName(), Guido.getMethodSignature("setCaptionPlacement"));
      }
      setCaptionPlacement(argv[2].toString());
    }
    else if (cmd.equals("setNoMLT"))
    {
      // Without an argument MLT is turned off. With one, the flag is inverted, so "setNoMLT false"
      // turns MLT back on.
      if (argv.length == 2)
      {
        setUseMLT(false);
      }
      else if (argv.length == 3)
      {
        setUseMLT(!Guido.stringToBoolean(interp, argv[2].toString()));
      }
      else
      {
        throw new GuidoInvalidSignatureException(interp, "setNoMLT", getTypeString(),
                  getName(), Guido.getMethodSignature("setNoMLT"));
      }
    }
    else if (cmd.equals("setDefaultsManagement"))
    {
      if (argv.length == 3)
      {
        setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
      }
      else
      {
       throw new GuidoInvalidSignatureException(interp, "setDefaultsManagement", getTypeString(),
          getName(), Guido.getMethodSignature("setDefaultsManagement"));
      }
    }
    else
    {
      processed = false;
    }

    return processed;
  }

  /**
   * A free key/value store; putting the same key again overwrites the previous value, and an
   * unknown key reads as null.
   */
  private Map<String, Object> guido_properties = new HashMap<String, Object>();  

  public void setGuidoProperty( String key, Object value )
  {
    guido_properties.put( key, value );
  }
   
  public Object getGuidoProperty( String key )
  {
    return guido_properties.get( key );
  }

  public void clearGuidoProperties()
  {
    guido_properties.clear();
  }

}
