/*
 * Presents a combo box field and a square arrow button inside one panel so that the pair looks and
 * sizes like a single combo box. Most widget, label, event and item calls are forwarded to the
 * inner field. Once setAsTableColumn has run, value and input-permission calls are routed to the
 * table's current row through GuidoTableCellHelper, and the inner Editor and Renderer serve the
 * table's cells. The constructor must build, add and measure the children before installing the
 * layout manager. Listeners keep the arrow button's enabled state matched to the field, redirect
 * focus into the field, and re-raise the field's focus loss as this panel's own event.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoComboBrowser extends JPanel implements GuidoWidget, GuidoTableCell,
	Configurable, GuidoLastValue, LazySized, GuidoLegacyCallbackWidget {

    /**
     * Set only by setFontColor; once true, the Renderer paints cell text with this panel's
     * foreground instead of the look-and-feel enabled or disabled colours.
     */
    private boolean foregroundOverride = false;

    private GuidoAncestry ancestry = null;

    /**
     * Stored as Object, but getLayoutConstraint casts it to String, so only String values can be
     * read back.
     */
    Object layoutConstraint = null;

    /**
     * Holds the actual value; nearly every delegating method requires it to be non-null, which
     * holds from construction until guidoObjectCleanup.
     */
    protected GuidoComboBox field = null;
    private JButton arrowButton = null;

    /**
     * Only stored and returned through the dependency accessors; nothing else in this class reads
     * it.
     */
    private boolean isEnabledFromDependencyFlag = true;
    /**
     * A non-null value switches value and input methods from the field to per-row table access.
     */
    protected GuidoTable table = null;
    protected Renderer renderer = null;
    protected Editor editor = null;
    /**
     * Filled from the field on the first setAsTableColumn unless already set; the Editor and
     * Renderer fall back to it when a cell value is null.
     */
    protected String defaultValue = null;
    /**
     * Shared with the inner Field through GuidoLastValue, so both objects read and write this
     * single copy.
     */
    protected String lastValue = null;
    protected GuidoLazySizer sizer;

    private GuidoWidgetData m_widgetData = null;

    public void showErrorHighlight() { }
    public void hideErrorHilight() { }

    /**
     * The sizer is created first because setHeightBaseChar and the setPreferredSize call inside
     * setupComponents both use it. createComponents installs the border before setupComponents
     * reads the insets.
     */
    public GuidoComboBrowser () {
	sizer = new GuidoLazySizer(this);
	m_widgetData = new GuidoWidgetData();	
	setHeightBaseChar(1.0);
	createComponents();
	addComponents();
	setupComponents();
	setLayout(createLayoutManager());
	// On any field state change, the arrow button is enabled or disabled to match the field, so
	// the button never stays clickable on a disabled field.
	field.addGuidoListener(new GuidoActionListenerAdapter() {
		public void guidoStateChangedActionEvent(GuidoActionEvent e) {
		    arrowButton.setEnabled(field.isEnabled());
		}
	    });

	// A resize only marks the sizer's size as changed; the sizer recomputes lazily.
	addComponentListener(new ComponentListener() {
		public void componentResized(ComponentEvent e) {
		    sizer.setSizeChanged(true);
		}
		public void componentMoved(ComponentEvent e) { }
		public void componentShown(ComponentEvent e) { }
		public void componentHidden(ComponentEvent e) { }
	    });
	// The panel itself never keeps focus; it passes focus on to the editable field.
	addFocusListener(new FocusListener() {
		public void focusGained(FocusEvent event) { field.requestFocus(); }
		public void focusLost(FocusEvent event) { }
	    });

	// forward the field's focus-lost events as events of this component
	field.addFocusListener(new FocusListener() {
		// A new event with this panel as source and the same ID is pushed through processEvent, so
		// focus listeners attached to the browser see the field losing focus.
		public void focusLost(FocusEvent event) {
		    FocusEvent evt = new FocusEvent(GuidoComboBrowser.this,
						    event.getID());
		    GuidoComboBrowser.this.processEvent(evt);
		}
		public void focusGained(FocusEvent event) { }
	    });
    }

    /**
     * toString returns object's class and calls paramString.
     */
    public String toString() {
	// With the empty paramString this yields "(com.lannovan.guido.GuidoComboBrowser)[]", or the
	// subclass name in the first brackets.
	StringBuffer details = new StringBuffer();
	details.append("(" + getClass().getName() + ")");
	details.append("[");
	details.append(paramString());
	details.append("]");
	return details.toString();
    }

    /**
     * paramString returns an empty parameter string.
     */
    public String paramString() {
	StringBuffer params = new StringBuffer();
	return params.toString();
    }

    public GuidoWidgetData getWidgetData() {return m_widgetData;}

    /**
     * Listeners receive the arrow button's clicks; the browser opens nothing on its own.
     */
    public void addBrowserActionListener(ActionListener l){
	arrowButton.addActionListener(l);
    }
    /**
     * Records the value shown before browsing starts as lastValue; no window is opened here.
     */
    public void showBrowser(){
	lastValue = getCurrentValue();
    }

    public void setTranslate (String mode) { field.setTranslate(mode); }
    public String getTranslate () { return field.getTranslate(); }
    public void setMaximumLength (String len) { field.setMaximumLength(len); }
    public int getMaximumLength () { return field.getMaximumLength(); }
    public void setFileAccess (String mode) { field.setFileAccess(mode); }
    public String getFileAccess () { return field.getFileAccess(); }

    /**
     * In column mode the value comes from the table's current row, not from the field that is
     * doubling as an editor.
     */
    public String getCurrentValue () {
	if (table == null)
	    return field.getCurrentValue();
	return getCurrentValue(table.getCurrentRow());
    }

    public void setCurrentValue (String value) {
	if (table == null)
	    field.setCurrentValue(value);
	else
	    setCurrentValue(table.getCurrentRow(), value);
    }

    public void setValidated (boolean flag) { field.setValidated(flag); }
    public boolean isValidated () { return field.isValidated(); }
    public GuidoValidation getValidation () { return field.getValidation(); }


    /**
     * The validity check runs on the field or through the table helper, but its return value is
     * discarded; the result is the field's validated flag read afterwards.
     */
    public boolean isGuidoValid () {
	if (table == null)
	    field.isGuidoValid();
	else
	    GuidoTableCellHelper.isGuidoValid(this);
	return isValidated();
    }

    public GuidoObject getObject ()
	{ return GuidoObjectHelper.getObject(this); }
    public String getProcName ()
	{ return GuidoObjectHelper.getProcName(this); }
    public String getTypeString ()
	{ return GuidoObjectHelper.getTypeString(this); }

    /**
     * In column mode the new label is also pushed into the column header, and both table and
     * header are revalidated so the header width follows the text.
     */
    public void setGuidoLabel (String newLabel) {
	field.setGuidoLabel(newLabel);
	if (table != null){
	    table.applyTranslatedLabel(newLabel, this,
		table.getColumn(this), table.getColumnModel().getColumnIndex(this));
	    table.revalidate();
	    table.getTableHeader().revalidate();
	}
    }
    public GuidoLabel getGuidoLabel ()
	{ return field.getGuidoLabel(); }
    public String getLabelText ()
	{ return field.getLabelText(); }
    public String getLabelMLTKey ()
	{ return GuidoObjectHelper.getLabelMLTKey(this); }

    public void setWidthBaseChar (double x) { sizer.setWidthBaseChar(x); }
    public double getWidthBaseChar () { return sizer.getWidthBaseChar(); }
    public void setHeightBaseChar (double y) { sizer.setHeightBaseChar(y); }
    public double getHeightBaseChar () { return sizer.getHeightBaseChar(); }
    /**
     * Bypasses the sizer-based override below and returns JPanel's own computation.
     */
    public Dimension getSuperPreferredSize(){
	return super.getPreferredSize();
    }
    public Dimension getPreferredSize ()
	{ return sizer.getPreferredSize(); }
    /**
     * Minimum and maximum both equal the preferred size, so layouts can neither stretch nor shrink
     * the widget.
     */
    public Dimension getMinimumSize ()
	{ return getPreferredSize(); }
    public Dimension getMaximumSize ()
	{ return getPreferredSize(); }
    /**
     * Flags the sizer so that an explicit size replaces its cached result.
     */
    public void setPreferredSize (Dimension d) {
	super.setPreferredSize(d);
	sizer.setSizeChanged(true);
    }
    public void setFontStyle (String style) { field.setFontStyle(style); }
    /**
     * Marks the colour as explicit so that table rendering keeps it rather than using the enabled
     * or disabled defaults.
     */
    public void setFontColor (Color color) { 
	foregroundOverride = true;
	field.setFontColor(color);
    }
    public String getFontStyle () { return field.getFontStyle(); }

    public String getLayoutConstraint ()
        { return (String)layoutConstraint; }
    public void setLayoutConstraint (Object constraint)
    	{ layoutConstraint = constraint; }

    public JToolTip createToolTip ()
	{ return GuidoObjectHelper.createToolTip(this); }
    public Point getToolTipLocation (MouseEvent me)
	{ return field.getToolTipLocation(me); }
    public String getToolTipText ()
	{ return field.getToolTipText(); }
    public String getToolTipText (MouseEvent me)
	{ return field.getToolTipText(me); }
    /**
     * The null check lets this be called while field is null, before createComponents or after
     * guidoObjectCleanup.
     */
    public void setToolTipText (String text) {
	super.setToolTipText(text);
	if (field != null)
	    field.setToolTipText(text);
    }

    /**
     * Standalone, both the field and the arrow button follow the flag. In column mode only the
     * current row's permission changes, and the shared arrow button is left as it is.
     */
    public void setInputAllowed (boolean b) {
	if (table == null){
	    field.setInputAllowed(b);
	    arrowButton.setEnabled(b);
	}else{
	    setInputAllowed(table.getCurrentRow(), b);
	}
    }

    public boolean isInputAllowed () {
	if (table == null)
	    return field.isInputAllowed();
	else
	    return isInputAllowed(table.getCurrentRow());
    }

    public void setNullAllowed (boolean isNullAllowed)
	{ field.setNullAllowed(isNullAllowed); }

    public void setDependent (Object obj)
	{ field.setDependent(obj); }

    public void addGuidoListener (GuidoEventListener l)
	{ field.addGuidoListener(l); }

    public void removeGuidoListener (GuidoEventListener l)
	{ field.removeGuidoListener(l); }

    public void fireGuidoActionEvent (String type)
	{ field.fireGuidoActionEvent(type); }

    public void fireGuidoDependencyEvent ()
	{ field.fireGuidoDependencyEvent(); }

    public void setDependencyPassed (boolean isEnabledFromDependency)
	{ isEnabledFromDependencyFlag = isEnabledFromDependency; }

    public boolean getDependencyPassed ()
	{ return isEnabledFromDependencyFlag; }

    public void fireGuidoValidationEvent ()
	{ field.fireGuidoValidationEvent(); }

    public GuidoEventHandler getGuidoEventHandler ()
	{ return field.getGuidoEventHandler(); }

    /**
     * Created lazily on first request and then reused.
     */
    public Ancestry getAncestry () {
	if (ancestry == null)
	    ancestry = new GuidoAncestry(this);
	return ancestry;
    }

    /**
     * Detaches the button and cleans up the field, then drops both references. The layout manager
     * checks for these nulls, but methods that delegate to field must not be called afterwards.
     */
    public void guidoObjectCleanup () {
	GuidoObjectHelper.guidoObjectCleanup(this);
	if (arrowButton != null)
	    remove(arrowButton);
	if (field != null)
	    field.guidoObjectCleanup();
	field = null;
	arrowButton = null;
    }

    public void setLegacyAction (boolean flag)
	{ field.setLegacyAction(flag); }
    public boolean getLegacyAction ()
	{ return field.getLegacyAction(); }
    public void setLegacyDependency (boolean flag)
	{ field.setLegacyDependency(flag); }
    public boolean getLegacyDependency ()
	{ return field.getLegacyDependency(); }
    public void setLegacyValidation (boolean flag)
	{ field.setLegacyValidation(flag); }
    public boolean getLegacyValidation ()
	{ return field.getLegacyValidation(); }
    public void setLegacyFocusGainedAction (boolean flag)
	{ field.setLegacyFocusGainedAction(flag); }
    public boolean getLegacyFocusGainedAction ()
	{ return field.getLegacyFocusGainedAction(); }
    public void setLegacyFocusLostAction (boolean flag)
	{ field.setLegacyFocusLostAction(flag); }
    public boolean getLegacyFocusLostAction ()
	{ return field.getLegacyFocusLostAction(); }

    public boolean isTableColumn () { return table != null; }

    /**
     * The index argument is unused. defaultValue is captured only when still null, so a value set
     * earlier through setDefaultValue is kept. The editor and renderer are created once and reused
     * on repeated calls.
     */
    public void setAsTableColumn (GuidoTable table, int index) {
	this.table = table;
	if (defaultValue == null)
	    defaultValue = field.getCurrentValue();
	this.table = table;
	if (editor == null)
	    editor = new Editor();
	if (renderer == null)
	    renderer = new Renderer();
    }

    public GuidoTable getColumnsTable () { return table; }

    public String getDefaultValue ()
	{ return defaultValue; }

    public void setDefaultValue (String value)
	{ defaultValue = value; }

    public TableCellEditor getTableCellEditor ()
	{ return editor; }

    public TableCellRenderer getTableCellRenderer ()
	{ return renderer; }

    /**
     * The index-based and offset-based variants all defer to GuidoTableCellHelper; here, offsets
     * are relative to a row chosen by the helper.
     */
    public void setCurrentValue (int index, String value)
	{ GuidoTableCellHelper.setCurrentValue(this, index, value); }

    public void setCurrentValueRelative (int offset, String value)
	{ GuidoTableCellHelper.setCurrentValueRelative(this, offset, value); }

    public String getCurrentValue (int index)
	{ return GuidoTableCellHelper.getCurrentValue(this, index); }

    public String getCurrentValueRelative (int offset)
	{ return GuidoTableCellHelper.getCurrentValueRelative(this, offset); }

    public boolean isInputAllowed (int index)
	{ return GuidoTableCellHelper.isInputAllowed(this, index); }

    public boolean isInputAllowedRelative (int offset)
	{ return GuidoTableCellHelper.isInputAllowedRelative(this, offset); }

    public void setInputAllowed (int index, boolean isEnabled)
	{ GuidoTableCellHelper.setInputAllowed(this, index, isEnabled); }

    public void setInputAllowedRelative (int offset, boolean isEnabled)
	{ GuidoTableCellHelper.setInputAllowedRelative(this, offset, isEnabled); }

    /**
     * The inner Field forwards its own key events here, so in column mode every keystroke typed
     * into the field reaches the table first. The table may later hand the event back through
     * reallyProcessKeyEvent.
     */
    protected void processKeyEvent (KeyEvent event) {
	if (table != null)
	    table.processKeyEvent(event);
	else
	    reallyProcessKeyEvent(event);
    }

    /**
     * The field's own reallyProcessKeyEvent is called directly, because its processKeyEvent would
     * loop back here. The panel's normal processing runs only for keys the field left unconsumed.
     */
    public void reallyProcessKeyEvent (KeyEvent event) {
	if (!event.isConsumed()){
		getBrowserField().reallyProcessKeyEvent(event);
		if (!event.isConsumed())
		    super.processKeyEvent(event);
	}
    }

    /**
     * The whole browser panel serves as the editing component; there is one shared instance for
     * every row of the column.
     */
    class Editor implements GuidoTableCellEditor {
	protected EventListenerList listenerList = new EventListenerList();
	protected transient ChangeEvent changeEvent = null;

	/**
	 * Loads the cell's value into the field before editing; a null cell shows defaultValue.
	 */
	public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
	    if(value == null) {
		GuidoComboBrowser.this.field.setCurrentValue(GuidoComboBrowser.this.getDefaultValue());
	    } else {
		GuidoComboBrowser.this.field.setCurrentValue(value.toString());
	    }
	    return GuidoComboBrowser.this;
	}
	public void setCellEditorValue(String value){GuidoComboBrowser.this.getBrowserField().setCurrentValue(value);}
	public Object getCellEditorValue () { return GuidoComboBrowser.this.getBrowserField().getCurrentValue(); }
	/**
	 * Every cell of the column is editable regardless of the event; per-row permission is handled
	 * through the input-allowed methods.
	 */
	public boolean isCellEditable (EventObject event) { return true; }
	/**
	 * EventListenerList stores class and listener pairs, so the loop steps by two from the end and
	 * notifies the most recently added listener first. One ChangeEvent is created lazily and
	 * reused. Editing is never refused; the table then reads the value through getCellEditorValue.
	 */
	public boolean stopCellEditing () {
	    Object[] listeners = listenerList.getListenerList();
	    for (int i = listeners.length - 2; i >= 0; i -= 2)
		if (listeners[i] == CellEditorListener.class) {
		    if (changeEvent == null)
			changeEvent = new ChangeEvent(this);
		    ((CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
		}
	    return true;
	}
	/**
	 * Same reverse traversal and shared event as stopCellEditing, reporting cancellation instead.
	 */
	public void cancelCellEditing () {
	    Object[] listeners = listenerList.getListenerList();
	    for (int i = listeners.length - 2; i >= 0; i -= 2)
		if (listeners[i] == CellEditorListener.class) {
		    if (changeEvent == null)
			changeEvent = new ChangeEvent(this);
		    ((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
		}
	}
	/**
	 * Only a mouse press selects the cell and moves focus into the field; key or other events
	 * leave the selection unchanged.
	 */
	public boolean shouldSelectCell (EventObject event) {
	    if (isCellEditable(event) && event instanceof MouseEvent
			    && ((MouseEvent)event).getID() == MouseEvent.MOUSE_PRESSED)
	    {
		GuidoComboBrowser.this.field.requestFocus();
		return true;
	    }
	    return false;
	}
	public void addCellEditorListener (CellEditorListener l)
	    { listenerList.add(CellEditorListener.class, l); }
	public void removeCellEditorListener (CellEditorListener l)
	    { listenerList.remove(CellEditorListener.class, l); }
    }

    /**
     * One label is reconfigured and returned for every cell it paints, so each call must reset
     * text, colours and opacity.
     */
    class Renderer extends JLabel implements TableCellRenderer {
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    // isCellEnabled is given model coordinates, so the view column is converted; the row is
	    // passed as it is.
	    column = table.convertColumnIndexToModel(column);

	    String text;
	    if(value == null) {
		text = GuidoComboBrowser.this.getDefaultValue();
	    } else {
		text = value.toString();
	    }
	    setText(text);
	    setOpaque(true);
	    // Foreground precedence is an explicit font colour first, then the enabled table colour,
	    // then the inactive text-field colour for disabled cells.
	    if (GuidoComboBrowser.this.foregroundOverride)
		setForeground(GuidoComboBrowser.this.getForeground());
	    else if (((GuidoTable)table).getGuidoTableModel().
				isCellEnabled(row, column))
		setForeground(UIManager.getColor("Table.foreground"));
	    else
		setForeground(UIManager.getColor("TextField.inactiveForeground"));
	    // Rows 0, 2, 4 use the alternate cell colour and rows 1, 3, 5 the plain table background;
	    // selection does not change the colour.
	    if ((row % 2) == 0)
		setBackground(UIManager.getColor("Table.alternateCellColor"));
	    else
		setBackground(UIManager.getColor("Table.background"));
	    return this;
	}
    }

    /**
     * Configuration reading and writing are accepted but have no effect.
     */
    public void readConfig (BufferedReader in) throws IOException { }
    public void writeConfig (PrintWriter out, int indent)
	throws IOException { }


    public void requestFocus() { field.requestFocus(); }

    public void setLastValue (String v) {
	lastValue = v;
    }
    public String getLastValue () {
	return lastValue;
    }

    public GuidoComboBox getBrowserField(){
	return field;
    }

    /**
     * Tcl method calls are passed to the field's combo box handler; the result says whether that
     * handler recognised the command.
     */
    public boolean processBrowserFieldMethods (Interp interp, TclObject argv[])
		throws TclException {
	if (getBrowserField().processComboBoxMethods(interp, argv))
	    return true;
	else return false;
    }

    public void setMultipleItems(String []stringItems){
	getBrowserField().setMultipleItems(stringItems);
    }

    public void setMultipleItems(Vector<String> stringItems){
	getBrowserField().setMultipleItems(stringItems);
    }

    public void addItem (Object item){
	getBrowserField().addItem(item);
    }

    public void removeItem (String item){
	getBrowserField().removeItem(item);
    }

    public void removeItemAt (int index){
	getBrowserField().removeItemAt(index);
    }

    public void setExclusive (boolean exclusive){
	getBrowserField().setExclusive(exclusive);
    }

    public boolean isExclusive (){
	return getBrowserField().isExclusive();
    }

    public void removeAllItems (){
	getBrowserField().removeAllItems();
    }

    public void setAlternativeValues (String values[]){
	getBrowserField().setAlternativeValues(values);
    }

    private void createComponents () {
	// Keeps lastValue in the outer browser and routes its key events through the browser, so
	// table-aware key handling applies to typing in the field.
	class Field extends GuidoComboBox implements GuidoLastValue {
	    public void setLastValue(String v) {
		GuidoComboBrowser.this.setLastValue(v);
	    }
	    public String getLastValue() {
		return GuidoComboBrowser.this.getLastValue();
	    }
	    public void processKeyEvent(KeyEvent event) {
		GuidoComboBrowser.this.processKeyEvent(event);
	    }
	}
	field = new Field();
	// Made non-focusable so that clicking the arrow leaves keyboard focus in the field.
	arrowButton = new JButton(){
	    public boolean isFocusable () { return false; }
	};
	// The arrow icon is built from bytes supplied by the shared ClientManager resource loader.
	ClientManager cm = ClientManager.getSharedInstance();
	arrowButton.setIcon(
	    new ImageIcon(cm.getResourceBytes("icons/eastArrowButton.gif")));
	// With the field's border removed, the panel takes the combo box colours, font and border from
	// the look and feel, so field and button appear as one control.
	field.setBorder(null);
	LookAndFeel.installColorsAndFont(this, "ComboBox.background",
           "ComboBox.foreground", "ComboBox.font");
        LookAndFeel.installBorder(this, "ComboBox.border");
    }

    private void addComponents () {
	add(field);
	add(arrowButton);
    }

    /**
     * The panel's sizes are the field's sizes plus the border insets. For example, a 120x20 field
     * inside 2-pixel insets on every side gives 124x24.
     */
    private void setupComponents () {
	Insets i = getInsets();
	Dimension d;

	d = field.getPreferredSize();
	d.width += (i.left + i.right);
	d.height += (i.top + i.bottom);

	setPreferredSize(d);

	d = field.getMinimumSize();
	d.width += (i.left + i.right);
	d.height += (i.top + i.bottom);

	setMinimumSize(d);
    }

    /**
     * Protected so that subclasses can supply a different arrangement of the two children.
     */
    protected LayoutManager createLayoutManager () {
	return new GuidoComboBrowserLayoutManager();
    }

    JButton getBrowserButton (){
	return arrowButton;
    }

    public class GuidoComboBrowserLayoutManager implements LayoutManager {

	public void addLayoutComponent (String name, Component comp) { }
	public void removeLayoutComponent (Component comp) { }
	/**
	 * Both size queries delegate to the panel's own overrides, which go through the sizer, instead
	 * of measuring the children.
	 */
	public Dimension preferredLayoutSize (Container parent) {
		Messager.debug(this, parent.toString());
	    return parent.getPreferredSize();
	}
	public Dimension minimumLayoutSize (Container parent) {
	    return parent.getMinimumSize();
	}
	/**
	 * With width 150, height 24 and 2-pixel insets, buttonSize is 20 and the button sits at x=128,
	 * y=2, 20x20. The field gets x=2, y=2, width 126, height 20.
	 */
	public void layoutContainer (Container parent) {
	    JPanel p = (JPanel)parent;

	    // square arrow button on the right, field fills the rest
	    int width = p.getWidth();
	    int height = p.getHeight();
	    Insets insets = GuidoComboBrowser.this.getInsets();
	    int buttonSize = height - (insets.top + insets.bottom);

	    if (arrowButton != null) {
		arrowButton.setBounds(
		    width - (insets.right + buttonSize),
		    insets.top,
		    buttonSize,
		    buttonSize);
	    }

	    if (field != null) {
		// The button's actual width is reused so that the field ends exactly where the button
		// begins.
		if (arrowButton != null)
		    buttonSize = arrowButton.getWidth();
		field.setBounds(
		    new Rectangle(
			insets.left,
			insets.top,
			width - (insets.left + insets.right + buttonSize),
			height - (insets.top + insets.bottom)));
	    }
	}
    }

    /**
     * Free-form per-widget properties; the map holds whatever keys and values callers store,
     * including null values.
     */
    private Map<String, Object> guido_properties = new HashMap<String, Object>();
    public void setGuidoProperty(String key, Object value)
    { guido_properties.put(key, value); }
    public Object getGuidoProperty(String key)
    { return guido_properties.get(key); }
    public void clearGuidoProperties()
    { guido_properties.clear(); }



}
