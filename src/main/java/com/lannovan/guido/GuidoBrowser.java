/*
 * A Swing panel that pairs an editable text field with a narrow button on its right, used either
 * as a standalone form widget or as a table column whose cells it edits and renders. The
 * constructor builds the field and a button whose look depends on the look and feel, adds both,
 * sizes the panel from the field plus the panel insets, then installs a layout that pins the
 * button to the right edge. Most widget calls are passed to the field; once setAsTableColumn has
 * set the table, value and input-allowed calls go through GuidoTableCellHelper for the table's
 * current row instead. Key events go to the table when there is one; otherwise the assist key
 * triggers showBrowser, which records the current value as the last value.
 */
package com.lannovan.guido;

import com.jidesoft.combobox.ColorComboBox;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class GuidoBrowser extends JPanel implements GuidoWidget, GuidoTableCell,
	Configurable, GuidoLastValue, LazySized
{

	public void showErrorHighlight() { }
	public void hideErrorHilight() { }

	/**
	 * Set by setFontColor; when true the renderer paints text in the field's foreground and
	 * ignores the enabled and disabled table colours.
	 */
	private boolean foregroundOverride = false;
	private GuidoAncestry ancestry = null;
	/**
	 * Stored as any Object, but getLayoutConstraint casts it to String, so only String values can
	 * be read back.
	 */
	Object layoutConstraint = null;
	private GuidoField field = null;
	private JButton arrowButton = null;
	/**
	 * Only written and read by setDependencyPassed and getDependencyPassed; nothing else in this
	 * class consults it.
	 */
	private boolean isEnabledFromDependencyFlag = true;
	/**
	 * Null until setAsTableColumn. When it is set, value, validity and input-allowed calls switch
	 * from the field to per-row helper calls.
	 */
	protected GuidoTable table = null;
	protected Renderer renderer = null;
	protected Editor editor = null;
	/**
	 * Captured from the field by the first setAsTableColumn if still null; the editor and renderer
	 * show it for null cell values.
	 */
	protected String defaultValue = null;
	/**
	 * Written by showBrowser and, through the inner Field class, by the field itself, so both
	 * share this one value.
	 */
	protected String lastValue = null;
	/**
	 * guidoObjectCleanup sets this to null, and that null is what makes a second cleanup call do
	 * nothing.
	 */
	protected GuidoLazySizer sizer; 

	/**
	 * Returns null here, but createComponents calls it for a GuidoFileBrowserField under an
	 * unlisted look and feel and sets a border on the result, so that case needs an override that
	 * returns a button.
	 */
	public JButton getNewButton () 
	{
		return null;
	}

	/**
	 * The order of steps matters: the sizer must exist before setHeightBaseChar, and
	 * createComponents must run before adding, sizing and the listener registration, all of which
	 * use field and arrowButton.
	 */
	public GuidoBrowser ()
	{
		super();
		sizer = new GuidoLazySizer( this );
		m_widgetData = new GuidoWidgetData();
		String textfont = ClientManager.getSSIOption ("surpacfont.text");
		java.awt.Font text_f = Font.decode (textfont);
		// Integer arithmetic on the decoded font size: a size of 12 gives 12*5/40 = 1, a size of
		// 16 gives 2, and any size below 8 gives 0.
		setHeightBaseChar (text_f.getSize() * 5 / 40);

		createComponents ();
		addComponents ();
		setupComponents ();
		setLayout( createLayoutManager() );

		// listener for field.setEnabled(boolean)
		field.addGuidoListener( new GuidoActionListenerAdapter() {
			public void guidoStateChangedActionEvent( GuidoActionEvent e ) {
				// Keeps the button's enabled state matching the field after each state-change
				// event from the field.
				arrowButton.setEnabled( field.isEnabled() );
			}
		} );
		
		addComponentListener(new ComponentListener(){
			public void componentHidden(ComponentEvent e) {
			}
			public void componentMoved(ComponentEvent e) {
			}
			public void componentResized(ComponentEvent e) {
				// Marks the lazy sizer stale so the next getPreferredSize recomputes instead of
				// reusing a cached size.
				sizer.setSizeChanged( true );
			}
			public void componentShown(ComponentEvent e) {
			}
		});
	}
	
	/**
	 * Builds "(class name)[params]"; because paramString is empty, the result looks like
	 * "(com.lannovan.guido.GuidoBrowser)[]".
	 */
	public String toString() 
	{
		StringBuffer details = new StringBuffer();
		details.append( "(" + getClass().getName() + ")" );
		details.append( "[" );
		details.append( paramString() );
		details.append( "]" );
		return details.toString();
	}
	
	public String paramString()
	{
		StringBuffer params = new StringBuffer();
		
		return params.toString();
	}

	private GuidoWidgetData m_widgetData = null;

	public GuidoWidgetData getWidgetData()
	{
		return m_widgetData;
	}

	public void addBrowserActionListener (ActionListener l)
	{
		arrowButton.addActionListener (l);
	}

	public void showBrowser ()
	  {
	    // Records the value at the moment the browser is opened; reallyProcessKeyEvent calls this
	    // when the assist key is pressed.
	    lastValue = getCurrentValue ();
	  }

	public void setTranslate (String mode)
	{
		field.setTranslate (mode);
	}
	
	public String getTranslate ()
	{
		return field.getTranslate ();
	}
	
	public void setMaximumLength (String len)
	{
		field.setMaximumLength (len);
	}

	public int getMaximumLength ()
	{
		return field.getMaximumLength ();
	}

	public void setFileAccess (String mode)
	{
		field.setFileAccess (mode);
	}

	public String getFileAccess ()
	{
		return field.getFileAccess ();
	}
	
	/**
	 * Standalone, reads the field; in table mode, reads the table's current row through the index
	 * overload and the cell helper.
	 */
	public String getCurrentValue ()
	{
		String result;
		if (table == null) {
			result = field.getCurrentValue ();
		} else {
			result = GuidoBrowser.this.getCurrentValue (table.getCurrentRow());
		}

		return result;
	}

	public void setCurrentValue (String value)
	{
		if (table == null) {
			field.setCurrentValue( value );
		} else {
			GuidoBrowser.this.setCurrentValue( table.getCurrentRow(), value );
		}
	}
	
	public void setValidated (boolean flag) {
		field.setValidated( flag );
	}
	
	public boolean isValidated () {
		return field.isValidated();
	}
	
	public GuidoValidation getValidation () {
		return field.getValidation();
	}
	
	/**
	 * Runs either the field's validation or the cell helper's for their effects, then answers with
	 * the field's validated flag rather than the value either call returns.
	 */
	public boolean isGuidoValid ()
	{
		if (table == null) {
			field.isGuidoValid();
		} else {
			GuidoTableCellHelper.isGuidoValid( this );	
		}
		
		return isValidated();
	}
	
	public GuidoObject getObject ()
	{
		return GuidoObjectHelper.getObject(this);
	}
	
	public String getProcName ()
	{
		return GuidoObjectHelper.getProcName(this);
	}
	
	public String getTypeString ()
	{
		return GuidoObjectHelper.getTypeString(this);
	}

	public void setGuidoLabel (String newLabel)
	{
		field.setGuidoLabel( newLabel );
		if (table != null) {
			// Uses this widget as the column identifier to find its column, then re-applies the
			// label and revalidates the table and header so the new header text is laid out.
			table.applyTranslatedLabel( newLabel, GuidoBrowser.this, table.getColumn(this), table.getColumnModel().getColumnIndex(this) );
			table.revalidate();
			table.getTableHeader().revalidate();
		}
	}
	
	public GuidoLabel getGuidoLabel ()
	{
		return field.getGuidoLabel();
	}
	
	public String getLabelText() {
		return field.getLabelText();
	}
	
	public String getLabelMLTKey ()
	{
		return GuidoObjectHelper.getLabelMLTKey (this);
	}

	public void setWidthBaseChar (double x)
	{
		sizer.setWidthBaseChar( x );
	}
	
	public double getWidthBaseChar ()
	{
		return sizer.getWidthBaseChar();
	}
	
	public void setHeightBaseChar (double y)
	{
		sizer.setHeightBaseChar( y );
	}
	
	public double getHeightBaseChar ()
	{
		return sizer.getHeightBaseChar();
	}
	
	public Dimension getSuperPreferredSize ()
	{
		return super.getPreferredSize();
	}
	
	/**
	 * One pixel is subtracted from each side of the sizer's result: a sizer size of 120x22 is
	 * reported as 119x21. Minimum and maximum return the same, so a layout that honours them
	 * cannot stretch or shrink the panel.
	 */
	public Dimension getPreferredSize ()
	{
		Dimension d = sizer.getPreferredSize();
		return new Dimension( d.width-1, d.height-1 );
	}
	
	public Dimension getMinimumSize ()
	{
		return getPreferredSize();
	}
	
	public Dimension getMaximumSize ()
	{
		return getPreferredSize();
	}
	
	/**
	 * Also marks the sizer stale; setupComponents calls this while the constructor runs.
	 */
	public void setPreferredSize (Dimension d)
	{
		super.setPreferredSize(d);
		sizer.setSizeChanged( true );
	}
	
	public void setFontStyle( String style )
	{
		field.setFontStyle( style );
	}
	
	public void setFontColor( Color color )
	{
		foregroundOverride = true;
		// Setting any colour turns on the override, which the renderer then uses for every cell.
		field.setFontColor( color );
	}
	
	public String getFontStyle()
	{
		return field.getFontStyle();
	}
	
	public String getLayoutConstraint ()
	{
	    return (String) layoutConstraint;
	}

	public void setLayoutConstraint (Object constraint)
	{
	    layoutConstraint = constraint;
	}

	public JToolTip createToolTip ()
	{
	    return GuidoObjectHelper.createToolTip(this);
	}
	
	public Point getToolTipLocation (MouseEvent me)
	{
		return field.getToolTipLocation( me );
	}
	
	public String getToolTipText ()
	{
		return field.getToolTipText();
	}
	
	public String getToolTipText (MouseEvent me)
	{
		return field.getToolTipText( me );
	}
	
	public void setToolTipText (String text)
	{
		super.setToolTipText(text);
		// The check skips the field when it is null, as it is after guidoObjectCleanup.
		if ( field != null ) {
			field.setToolTipText( text );
		}
	}
	
	public void setInputAllowed (boolean b)
	{
		// Standalone, sets the field and keeps the button enabled in step; the null checks make
		// this a no-op after cleanup. In table mode only the current row is changed.
		if ( table == null ) {
			if ( field != null ) field.setInputAllowed( b );
			if ( arrowButton != null ) arrowButton.setEnabled( b );
		} else {
			setInputAllowed( table.getCurrentRow(), b );
		}
	}

	public boolean isInputAllowed ()
	{
		if ( table == null ) {
			return field.isInputAllowed();
		} else {
			return isInputAllowed( table.getCurrentRow() );
		}
	}

	public void setDependent (Object obj)
	{
		field.setDependent( obj );
	}
	
	public void addGuidoListener (GuidoEventListener l)
	{
		field.addGuidoListener( l );
	}
	
	public void removeGuidoListener (GuidoEventListener l)
	{
		field.removeGuidoListener( l );
	}
	
	public void fireGuidoActionEvent (String type)
	{
		field.fireGuidoActionEvent( type );
	}
	
	public void fireGuidoDependencyEvent ()
	{
		field.fireGuidoDependencyEvent();
	}
	
	public void setDependencyPassed (boolean isEnabledFromDependency)
	{
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}
	
	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}
	
	public void fireGuidoValidationEvent ()
	{
		field.fireGuidoValidationEvent();
	}
	
	public GuidoEventHandler getGuidoEventHandler ()
	{
		return field.getGuidoEventHandler();
	}
	
	public Ancestry getAncestry ()
	{
		// Created on first request and kept until cleanup disposes it.
		if ( ancestry == null ) {
			ancestry = new GuidoAncestry( this );
		}
		return ancestry;
	}

	public void guidoObjectCleanup ()
	{
		// After this runs, field is null, so most of the passing-on methods here would throw
		// NullPointerException if called again.
		if ( sizer != null ) {
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup( this );
			if ( ancestry != null ) {
				ancestry.dispose();
				ancestry = null;
			}
			layoutConstraint = null;
			if ( arrowButton != null ) 
				remove( arrowButton );
			if ( field != null )
				field.guidoObjectCleanup();
			field = null;
			arrowButton = null;
		}
	}
	
	/**
	 *	data migration thingies for table cell use
	 */
	
	public boolean isTableColumn () {
		return table != null;
	}
	
	public void setAsTableColumn( GuidoTable table, int index ) {
		// The default is captured before table is set, so getCurrentValue still reads the field
		// rather than a table row. Editor and renderer are created once and reused by later calls.
		getBrowserField().setAsTableColumn( table, index );
		if ( defaultValue == null )
			defaultValue = getCurrentValue();
		this.table = table;
		if ( editor == null ) editor = new Editor();
		if ( renderer == null ) renderer = new Renderer();
	}
	
	public GuidoTable getColumnsTable() {
		return table;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue( String value ) {
		defaultValue = value;
	}

	public TableCellEditor getTableCellEditor() {
		return editor;
	}
	
	public TableCellRenderer getTableCellRenderer() {
		return renderer;
	}

	public void setCurrentValue( int index, String value ) {
		GuidoTableCellHelper.setCurrentValue( this, index, value );
	}
	
	public void setCurrentValueRelative( int offset, String value ) {
		GuidoTableCellHelper.setCurrentValueRelative( this, offset, value );
	}

	public String getCurrentValue( int index ) {
		return GuidoTableCellHelper.getCurrentValue( this, index );
	}
	
	public String getCurrentValueRelative( int offset ) {
		return GuidoTableCellHelper.getCurrentValueRelative( this, offset );
	}

	public boolean isInputAllowed( int index ) {
		return GuidoTableCellHelper.isInputAllowed( this, index );
	}

	public boolean isInputAllowedRelative( int offset ) {
		return GuidoTableCellHelper.isInputAllowedRelative( this, offset );
	}

	public void setInputAllowed( int index, boolean isEnabled ) {
		GuidoTableCellHelper.setInputAllowed( this, index, isEnabled );
	}

	public void setInputAllowedRelative( int offset, boolean isEnabled ) {
		GuidoTableCellHelper.setInputAllowedRelative( this, offset, isEnabled );
	}
	
	protected void processKeyEvent( KeyEvent event ) {
		// The inner Field routes its key events here too, so keys typed in the text field take
		// this same path; in table mode the table gets them first.
		if ( table != null ) {
			table.processKeyEvent( event );
		} else
		    reallyProcessKeyEvent( event );
	}

	public void reallyProcessKeyEvent (KeyEvent event) {
		// The assist key is consumed for every event ID so the field never sees it, but
		// showBrowser only runs on the press.
		if (Guido.isAssistKey(event.getKeyCode())) {
			event.consume();
			if (event.getID() == KeyEvent.KEY_PRESSED) showBrowser();
		}

		if (!event.isConsumed()) {
			// The field gets the event first; the panel's own handling only runs if the field left
			// it unconsumed.
			getBrowserField().reallyProcessKeyEvent(event);
			if (!event.isConsumed()) super.processKeyEvent( event );
		}
	}

	/**
	 *	We dont actually have a cell editor component within the table, but what we do have
	 *	is our own home-brewn TableCellEditor interface, which is all we need to do work on
	 *	within the table.
	 */
	class Editor implements GuidoTableCellEditor {

		/**
		 *	note this is cut-n-paste from javax.swing.AbstractCellEditor
		 */

		protected EventListenerList listenerList = new EventListenerList();
		/**
		 * Created on the first notification and then reused for every later stop or cancel
		 * notification.
		 */
		protected transient ChangeEvent changeEvent = null;

		/**
		 * Loads the cell value, or the default for a null value, into the field and selects it all
		 * only when it is not empty. The whole panel is returned, so the button also appears in
		 * the edited cell.
		 */
		public Component getTableCellEditorComponent (
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column
				)
		{
			if ( value == null ) {
				field.setText( getDefaultValue() );
			} else {
				field.setText( value.toString() );
			}
			if ( field.getText().length() > 0 ) {
				field.selectAll();
			} 
			field.getCaret().setVisible( true );
			return GuidoBrowser.this;
		}

		public void setCellEditorValue (String value)
		{
			getBrowserField().setText( value );
		}

		public Object getCellEditorValue() {
			return getBrowserField().getText();
		}

		public boolean isCellEditable( EventObject evt ) {
				return true;
		}

		public boolean stopCellEditing() {
			Object[] listeners = listenerList.getListenerList();
			// The listener list stores pairs of class and listener, so the loop steps by two from
			// the end and notifies the newest listener first.
			for ( int i=listeners.length-2; i>=0; i-=2 ) {
				if (listeners[i] == CellEditorListener.class) {
					if (changeEvent == null) {    // lazily create the event:
							changeEvent = new ChangeEvent(this);
					}
					((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
				}
			}
			field.selectAll();
			// Always succeeds, so a table can never be refused when it asks to stop editing.
			return true;
		}

		public void cancelCellEditing() {
			Object[] listeners = listenerList.getListenerList();
			for ( int i=listeners.length-2; i>=0; i-=2 ) {
				if (listeners[i] == CellEditorListener.class) {
					if (changeEvent == null) {    // lazily create the event:
							changeEvent = new ChangeEvent(this);
					}
					((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
				}
			}
			field.selectAll();
		}

		public boolean shouldSelectCell( EventObject evt ) {
			// Only a mouse press focuses the field and selects the cell; keyboard events and other
			// mouse events return false.
			if ( isCellEditable(evt) ) {
				if ( evt instanceof MouseEvent ) {
					if ( ((MouseEvent)evt).getID() == MouseEvent.MOUSE_PRESSED ) {
						field.requestFocus();
						return true;
					}
				}
			}
			return false;
		}

		public void addCellEditorListener( CellEditorListener l ) {
			listenerList.add( CellEditorListener.class, l );
		}

		public void removeCellEditorListener( CellEditorListener l ) {
			listenerList.remove( CellEditorListener.class, l );
		}

	}

	class Renderer extends JLabel
	implements TableCellRenderer
	{

		public java.awt.Component getTableCellRendererComponent (
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column
				)
		{
		    // The view column is turned into a model index before the model is asked whether the
		    // cell is enabled; the row is passed through as given.
		    column = table.convertColumnIndexToModel(column);
			String text;
			if ( value == null ) {
				text = getDefaultValue();
			} else {
				text = value.toString();
			}
			// The text shown passes through the field's decimal formatting, so it can differ from
			// the stored value.
			setText( getBrowserField().formatDecimals( text ) );
			setOpaque( true );
			if ( foregroundOverride ) {
				setForeground( field.getForeground() );
			} else if ( ((GuidoTable)table).getGuidoTableModel().isCellEnabled(row, column) ) {
				setForeground( UIManager.getColor("Table.foreground") );
			} else {
				setForeground( UIManager.getColor("TextField.inactiveForeground") );
			}
			// Even rows (0, 2, 4 and so on) get the alternate cell colour, odd rows the plain
			// table background.
			if ( (row % 2) == 0 ) {
				setBackground( UIManager.getColor("Table.alternateCellColor") );
			} else {
				setBackground( UIManager.getColor("Table.background") );
			}
			return this;
		}

	}

	/**
	 * Configurable hooks; both read and write nothing for this widget.
	 */
	public void readConfig (BufferedReader in) throws IOException
	{
	}
	
	public void writeConfig (PrintWriter out, int indent) throws IOException
	{
	}

	public void requestFocus ()
	{
	  // Focus goes straight to the text field so typing lands there and not on the panel.
	  field.requestFocus();
	}

	public void setLastValue (String v)
	  {
	    lastValue = v;
	  }

	public String getLastValue ()
	  {
	    return lastValue;
	  }


  public GuidoField getBrowserField ()
    {
      return field;
    }

  private void createComponents ()
    {
		// The local Field forwards last-value calls to this panel so both share one value, and
		// forwards key events to the panel's processKeyEvent.
		class Field extends GuidoField implements GuidoLastValue {
		    public void setLastValue (String v) {
			GuidoBrowser.this.setLastValue (v);
		    }
		    public String getLastValue () {
			return GuidoBrowser.this.getLastValue ();
		    }
		    protected void processKeyEvent (KeyEvent event) {
			GuidoBrowser.this.processKeyEvent (event);
		    }
		}
		field = new Field ();
		String lf = UIManager.getLookAndFeel().getID();

		// The arrow button is chosen by the look and feel ID. For "Mac" a plain labelled button
		// is created.
		if ( lf.equals("Metal") )
		{
			arrowButton = new GuidoButton();

			arrowButton.setText( GeologyTable.bold("...") );
			arrowButton.setForeground(UIManager.getColor("Menu.selectionForeground"));
			arrowButton.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
			arrowButton.setRolloverEnabled(false);
			arrowButton.setBorder(UIManager.getBorder("ComboBox.buttonBorder"));

			field.setBorder( null );
		} else if ( lf.equals("Motif") )
		{
			arrowButton = new JButton();

			Icon icon = new MotifComboBoxArrowIcon(
				UIManager.getColor("controlHighlight"),
				UIManager.getColor("controlShadow"),
				UIManager.getColor("control")
			);
			arrowButton.setIcon(icon);
			Border border = BorderFactory.createLineBorder(
				UIManager.getColor("controlHighlight")
			);
			field.setBorder(border);
			arrowButton.setBorder(null);
		} else if ( lf.equals("Mac") )
		{
			arrowButton = new GuidoButton();
			arrowButton.setText( GeologyTable.bold("...") );
		} else {
			/* should look just like Metal
			*/
			if ( this instanceof GuidoFileBrowserField ) {

				arrowButton = getNewButton();
				field.setBorder(null);
				arrowButton.setBorder( UIManager.getBorder("ComboBox.buttonBorder") );

			} else {

				// A ColorComboBox subclass serves only to build a styled button through
				// createButton; the combo itself is not kept.
				class MyComboBox extends ColorComboBox {
					public AbstractButton createButton() {
						JButton button = null;

							button = new GuidoButton();

							button.setText( GeologyTable.bold("...") );
							button.setForeground(UIManager.getColor("Menu.selectionForeground"));
							button.setBackground(UIManager.getColor("ComboBox.buttonBackground"));
							button.setRolloverEnabled(false);

							return button;
					}
				}

				arrowButton = (JButton) (new MyComboBox()).createButton();
				field.setBorder( null );
				arrowButton.setBorder( UIManager.getBorder("ComboBox.buttonBorder") );


			}
		}

		// Installs the combo box colours, font and border on the panel; setupComponents and the
		// layout read the resulting insets.
		LookAndFeel.installColorsAndFont(this, "ComboBox.background", "ComboBox.foreground", "ComboBox.font");
		LookAndFeel.installBorder(this, "ComboBox.border");
    }

  private void addComponents ()
    {
      add( field );
      add( arrowButton );
    }

  public int getBaseline(int width, int height) {
	return field.getBaseline(width, height);
    }
  
  private void setupComponents ()
    {
      field.setEditable( true );
      // A width of 3 columns keeps the field's own size request small; the panel adds its insets
      // on top. For example, a field of 40x20 inside insets of 2 on every side gives 44x24.
      field.setColumns( 3 );

      Insets i = getInsets();
      Dimension d = field.getPreferredSize();
      d.width += i.left + i.right;
      d.height += i.top + i.bottom;

      setPreferredSize( d );

      d = field.getMinimumSize();
      d.width += i.left + i.right;
      d.height += i.top + i.bottom;

      setMinimumSize( d );
    }

  protected LayoutManager createLayoutManager ()
    {
      return new GuidoBrowserLayoutManager ();
    }

  JButton getBrowserButton ()
    {
      return arrowButton;
    }

  /**
   * Named add and remove are ignored, and the preferred and minimum sizes just return the panel's
   * own, so sizing comes from the panel overrides rather than from the children.
   */
  public class GuidoBrowserLayoutManager
    implements LayoutManager
  {
    public void addLayoutComponent (String name, Component comp)
      {
      }

    public void removeLayoutComponent (Component comp)
      {
      }

    public Dimension preferredLayoutSize (Container parent)
      {
    	  Messager.debug(this, parent.toString());
	return (parent.getPreferredSize ());
      }

    public Dimension minimumLayoutSize (Container parent)
      {
	return (parent.getMinimumSize ());
      }

    public void layoutContainer (Container parent)
      {
	JPanel p = (JPanel) parent;
	int width = p.getWidth ();
	int height = p.getHeight ();
	// Insets are read from the enclosing browser, not from parent; they match when this layout is
	// set on that same panel.
	Insets insets = getInsets ();
	// Worked example: with a width of 100, a height of 24 and insets of 2, the button sits at
	// x=81, y=2, size 17x20, and the field at 2,2, size 79x20.
	int buttonWidth = 17;
	if (arrowButton != null)
	    arrowButton.setBounds (width - (insets.right + buttonWidth),
	    			   insets.top,
	    			   buttonWidth,
	    			   height - (insets.top + insets.bottom));
	if (field != null)
	    field.setBounds (new Rectangle (
	    				insets.left,
					insets.top,
					width - (insets.left + insets.right + buttonWidth),
					height - (insets.top + insets.bottom)));
      }
  }
  /**
   * Paints an 11x11 downward arrow: two top rows in the light colour, then pairs of rows that
   * narrow by one pixel on each side, with a light left edge, fill and dark right edge, ending in
   * one dark pixel at the bottom centre.
   */
  static class MotifComboBoxArrowIcon
    implements Icon
  {
    private Color lightShadow;
    private Color darkShadow;
    private Color fill;

    public MotifComboBoxArrowIcon (Color lightShadow, Color darkShadow, Color fill)
      {
	this.lightShadow = lightShadow;
	this.darkShadow = darkShadow;
	this.fill = fill;
      }

    public void paintIcon (Component c, Graphics g, int xo, int yo)
      {
	int w = getIconWidth (), h = getIconHeight ();

	g.setColor (lightShadow);
	g.drawLine (xo, yo, xo + w - 1, yo);
	g.drawLine (xo, yo + 1, xo + w - 3, yo + 1);

	g.setColor (darkShadow);
	g.drawLine (xo + w - 2, yo + 1, xo + w - 1, yo + 1);

	int x = xo + 1, dx = w - 6;
	// With h=11 the loop runs for y offsets 2, 4, 6 and 8 with dx 5, 3, 1 and -1, so the last pair
	// has no fill.
	for (int y = yo + 2; y + 1 < yo + h; y += 2) {
	    g.setColor (lightShadow);
	    g.drawLine (x, y, x + 1, y);
	    g.drawLine (x, y + 1, x + 1, y + 1);
	    if (dx > 0) {
		g.setColor (fill);
		g.drawLine (x + 2, y, x + 1 + dx, y);
		g.drawLine (x + 2, y + 1, x + 1 + dx, y + 1);
	    }
	    g.setColor (darkShadow);
	    g.drawLine (x + dx + 2, y, x + dx + 3, y);
	    g.drawLine (x + dx + 2, y + 1, x + dx + 3, y + 1);
	    ++x;
	    dx -= 2;
	}
	g.setColor (darkShadow);
	g.drawLine (xo + w / 2, yo + h - 1, xo + w / 2, yo + h - 1);
      }

    public int getIconWidth ()
      {
	return 11;
      }

    public int getIconHeight ()
      {
	return 11;
      }
  }

public boolean isEnabled() {
	// Reports the field's enabled state, not the panel's own.
	return field.isEnabled();
}

/**
 * A plain HashMap: a missing key returns null, and putting an existing key replaces its value.
 */
private Map<String, Object> guido_properties = new HashMap<String, Object>();
public void setGuidoProperty(String key, Object value) { guido_properties.put(key, value); }
public Object getGuidoProperty(String key) { return guido_properties.get(key); }
public void clearGuidoProperties() { guido_properties.clear(); }

}
