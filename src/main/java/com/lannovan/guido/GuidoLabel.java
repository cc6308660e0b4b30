/*
 * A Swing label that Tcl scripts can create and drive by method name. Text set through setText is
 * kept as a translation key and is translated through MLTranslator when translation applies.
 * Inside a GuidoToolBar the translation is fetched and applied at once; elsewhere the label is
 * registered with the translator instead. When a GuidoTable adopts the label as a column, the
 * value and input-allowed methods act on the table's current row through GuidoTableCellHelper, and
 * the inner Renderer paints the cells. Preferred size comes from a GuidoLazySizer that is marked
 * stale on every resize and on every explicit preferred size. guidoObjectCleanup releases
 * references and runs only once.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoLabel extends JLabel implements Command, GuidoWidget, GuidoTableCell, Configurable
										, GuidoMLTHandler, LazySized
{
	/**
	 * Applies the anti-aliasing hints from Guido.getAAHints to the graphics before JLabel paints
	 * the text and icon.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(Guido.getAAHints(g));
	}
	
	public void showErrorHighlight() {}
	public void hideErrorHilight() {}
	
	
	
	/**
	 * Set only by setFontColor. When true, the Renderer uses this label's foreground instead of
	 * the enabled or disabled table colours.
	 */
	private boolean foregroundOverride = false;
	private GuidoEventHandler guidoEventHandler = null;
	/**
	 * Becomes true once setDependent is called and is never reset.
	 */
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;

	/**
	 * Stored as an Object, but getLayoutConstraint casts it to String, so only a String constraint
	 * can be read back.
	 */
	Object layoutConstraint = null;
	/**
	 * The untranslated text last passed to setText. Null means there is nothing to translate, and
	 * applyTranslatedText then ignores new text.
	 */
	private String MLTKey = null;
	
	/**
	 * Non-null exactly while the label serves as a table column. It switches the value,
	 * input-allowed and key handling to per-row behaviour.
	 */
	protected GuidoTable table = null;
	
	protected Renderer renderer;
	protected String defaultValue = null;
	protected GuidoLazySizer sizer;
	
	/**
	 * JLabel's constructor may call the overridden setText before this class's fields exist, so
	 * setText ignores calls until this flag is set.
	 */
	private boolean constructed = false;
	
	
    public GuidoLabel() 
	{
    	super();
    	constructed = true;
    	sizer = new GuidoLazySizer(this);
		m_widgetData = new GuidoWidgetData();
		setOpaque(false);
		
		setAlignmentX( Component.LEFT_ALIGNMENT);
		setAlignmentY( Component.TOP_ALIGNMENT );
		
		dependentSet = false;
		guidoEventHandler = new GuidoEventHandler(this);
		
		// Ensures that we recalculate the preferred size
		// whenever we are resized
		addComponentListener( new ComponentAdapter() {
			public void componentResized( ComponentEvent e ) {
				sizer.setSizeChanged(true);
			}
		});
		
	}
    
    public GuidoLabel( String text ) {
    	this();
		setText( text );
	}
    
    public GuidoLabel( Interp interp, String name, TclObject body ) 
    	throws TclException 
    {
       this();
       GuidoObjectHelper.jaclConstructor( this, interp, name, body);
    }
    
    
	public String toString() {
		StringBuffer details = new StringBuffer();
		details.append("(" + this.getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return details.toString();
	}
	
	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name="+getName());
		return params.toString();
	}
    
	private GuidoWidgetData m_widgetData = null;
    
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}
	
	
	/**
	 * Main entry point for the user. The tcl command procedure accepts the
	 * name of a method (e.g. setTextAlignmentX) and its parameters.
	 * @param interp The GUI's interpreter.
	 * @param argv label-name method-name [arguments]
	 */
	public void cmdProc( Interp interp, TclObject argv[] ) throws TclException {
	    String name = argv[0].toString();
	    // Assumes argv holds at least the label name and a method name.
	    String cmd = argv[1].toString();

		// The handlers are tried in order and the first one that returns true consumes the call.
		// Generic object, callback and widget methods therefore shadow label methods with the same
		// name. A name no handler accepts raises GuidoUnknownMethodException.
		if ( GuidoObjectHelper.processObjectMethods( interp, argv, this ) ) 
		{
			// Nothing to do here... 
		}
		else if ( GuidoEventHandler.processCallbackMethods( interp, argv, this ) ) 
		{
			// Nothing to do here... 
		}
		else if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) 
		{
			// Nothing to do here
		}
		else if ( processLabelMethods( interp, argv ) ) 
		{
		    // Nothing to do here.
	    }
		else if ( statusItemHandler.processMethods( interp, argv )) {
			//Nothing to do here
		}
		else {
			throw new GuidoUnknownMethodException( interp, "GuidoLabel", getName(), cmd);
		}
	}


	
	
	
	private boolean no_mlt = false;
	public boolean noMLT() {
		return no_mlt;
	}
	public void setNoMLT(boolean v) {
		no_mlt = v;
		// Reapplies the stored key so the changed setting takes effect at once.
		setText(MLTKey);
	}
	public boolean useMLT() {
		// Translation needs a key. Keys that MLTranslator treats as legacy are translated even
		// when no_mlt is set.
		return (MLTKey != null
				&&
				(!noMLT() || MLTranslator.isLegacyTranslation(MLTKey))
				);
	}
	
	/** 
	 * Modify the text on this label
	 * @param text The new text
	 */
	public void setText(String text) {
		if ( !constructed ) {
			return;	//sometimes called from super constructor before enough info exists to properly handle it, so ignore
		}
		// Stored before useMLT is called, because useMLT reads it.
		MLTKey = text;
		
		MLTranslator mlt = ClientManager.getMLT();
		if ( useMLT() && mlt != null ) {
			// waitForTranslation returns true only when it has already applied the translated
			// text; otherwise the label is registered with the translator.
			if ( !waitForTranslation( mlt, text ) ) {
				mlt.registerGuidoTranslation(text, this);
			}
		} else {
			// applyTranslatedText sets text only when MLTKey is non-null, so setText(null) leaves
			// the displayed text unchanged.
			applyTranslatedText(text);
		}
	}
	
	
	/**
	 * Only text becomes the key, and prefix is translated as a separate key. Without translation
	 * the two are joined, so prefix "Status: " and text "Ready" display "Status: Ready". This
	 * overload has no constructed guard.
	 */
	public void setText(String prefix, String text) {
		MLTKey = text;
		
		MLTranslator mlt = ClientManager.getMLT();
		if ( useMLT() && mlt != null ) {
			if ( !waitForTranslation(  mlt, prefix, text ) ) {
				Vector<String> keys = new Vector<String>();
				keys.addElement( prefix );
				keys.addElement( text );
				mlt.registerGuidoTranslation(keys, this);
			}
		} else {
			applyTranslatedText(prefix + text);
		}
	}
	
	/**
	 * Walks up the ancestor chain, and blocks on translation only when some ancestor is a
	 * GuidoToolBar.
	 */
	private boolean waitForTranslation( MLTranslator mlt, String... texts ) {
		GuidoObject obj = this;
		boolean applyText = false;
		boolean inToolbar = false;
		do {
			obj = obj.getAncestry().getAncestor();
			if (obj instanceof GuidoToolBar) {
				inToolbar = true;
				break;
			}
		} while (obj != null);
		if (inToolbar) {
			// Every translation request is issued before the code waits on any of them.
			Vector<Future<String>> translations = new Vector<Future<String>>();
			for ( String text : texts ) {
				translations.add( mlt.getMessageTranslation( text ) );
			}
			StringBuilder text = new StringBuilder();
			for( Future<String> translation : translations ) {
				try {
					text.append( translation.get() );
				} catch(Exception e) {
					return false;
				}
			}
			// Toolbar labels are kept at least 22 pixels tall. For example, a preferred height of
			// 16 becomes 22, while 30 stays 30.
			int minHeight = 22;
			applyText = true;
			applyTranslatedText( text.toString() );
			Dimension d = getPreferredSize();
			if (d.height < minHeight)
				d.height = minHeight;
			setPreferredSize(d);
		}
		return applyText;
	}
	
	public String getMLTKey() { return MLTKey; }
	
	
	public void setCurrentValue( String text ) {
		if ( table == null ) {
			// Compares against the displayed text, which may be a translation. An unchanged value
			// fires no dependency event.
			if ( !StringUtils.equals( getText(), text ) ) {
				setText( text );
				fireGuidoDependencyEvent();
			}
		} else {
			setCurrentValue( table.getCurrentRow(), text );
		}
	}
	
	public String getCurrentValue() {
		if ( table != null ) {
			return getCurrentValue( table.getCurrentRow() );
		} else {
			// Returns the untranslated key rather than the displayed translation, and falls back
			// to the displayed text only when there is no key.
			String text = getMLTKey();
			if ( text == null ) {
				text = getText();
			}
			return text;
		}
	}

	public void setValidated( boolean v ) {}
	
	public boolean isValidated() {
		return true;	// just showing labels as valid always... and if they are in a column, that is more sensible.
	}
	
	public GuidoValidation getValidation() { return null; }
	
	/**
	 * Fires a validation event, or lets the table helper check the cell, but ignores the outcome
	 * and always reports the label as valid.
	 */
	public boolean isGuidoValid() {
		if ( table == null ) {
			fireGuidoValidationEvent();
		} else {
			GuidoTableCellHelper.isGuidoValid( this );
		}
		return true;
	}
	
	
	public GuidoObject getObject() {
		return this;
	}

	public String getProcName() {
		return GuidoObjectHelper.getProcName( this );
	}

	public String getTypeString() {
		return GuidoObjectHelper.getTypeString( this );
	}

	public void setGuidoLabel(String newLabel) {
		if ( table != null ) {
			// As a column, the label text becomes the column header. The table and its header are
			// revalidated so the widths follow the new text.
			table.applyTranslatedLabel( newLabel, this, table.getColumn(this), table.getColumnModel().getColumnIndex(this) );
			table.revalidate();
			table.getTableHeader().revalidate();
		} else {
			setText( newLabel );
		}
	}
	
	public GuidoLabel getGuidoLabel() { return this; }
	public String getLabelText() { return getText(); }
	public String getLabelMLTKey() { return GuidoObjectHelper.getLabelMLTKey(this); }

	
	
	
	
	public void setWidthBaseChar( double widthCharHint ) {
		sizer.setWidthBaseChar(widthCharHint);
	}

	public double getWidthBaseChar() {
		return sizer.getWidthBaseChar();
	}
	
	public void setHeightBaseChar( double heightCharHint ) {
		sizer.setHeightBaseChar(heightCharHint);
	}

	public double getHeightBaseChar() {
		return sizer.getHeightBaseChar();
	}
	
	/**
	 * The size JLabel itself computes, bypassing the sizer that getPreferredSize delegates to.
	 */
	public Dimension getSuperPreferredSize() {
		return super.getPreferredSize();
	}
	
	public Dimension getPreferredSize() {
		return sizer.getPreferredSize();
	}
	
	public Dimension getMinimumSize() {
		return getPreferredSize();	// don't let it shrink
	}
	
	public Dimension getMaximumSize() {
		return getPreferredSize();	// don't let it grow
	}
	
	/**
	 * Marks the sizer stale so the new size is taken up on the next layout.
	 */
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		sizer.setSizeChanged(true);
	}
	
	public void setFontStyle(String fontStyle) {
		// Matching is case-insensitive, and any unrecognised style gives plain. Bold and italic
		// cannot be combined here.
		int style = Font.PLAIN;
		
		if (fontStyle.equalsIgnoreCase("bold")) {
			style = Font.BOLD;
		} else if (fontStyle.equalsIgnoreCase("italic")) {
			style = Font.ITALIC;
		} else {
			style = Font.PLAIN;
		}
		setFont(getFont().deriveFont(style));
	}
	
	public String getLayoutConstraint() { return (String)layoutConstraint; }
	public void setLayoutConstraint(Object constraint) { this.layoutConstraint = constraint; }
	public String getFontStyle() {
		// A combined bold-italic font matches no case and is reported as "unknown".
		switch (getFont().getStyle()) {
		case Font.BOLD: return "bold";
		case Font.ITALIC: return "italic";
		case Font.PLAIN: return "plain";
		default: return "unknown";
		}
	}


	/**
	 * All tooltip behaviour is delegated to GuidoObjectHelper.
	 */
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	public Point getToolTipLocation(MouseEvent me ) { return GuidoObjectHelper.getToolTipLocation(this,me); }
	public String getToolTipText() { return GuidoObjectHelper.getToolTipText(this,super.getToolTipText()); }
	public String getToolTipText(MouseEvent me ) { return GuidoObjectHelper.getToolTipText(this,super.getToolTipText()); }


	public void setInputAllowed(boolean b) {
		if ( table == null ) {
			// The "stateChanged" action event fires only when the enabled state actually changes.
			if (isEnabled() != b) {		// is not in that state at this time...
				setEnabled(b);		// set it to that state
				repaint();		// paint it
				fireGuidoActionEvent("stateChanged");
			}
		} else {
			setInputAllowed( table.getCurrentRow(), b );
		}
	}
	
	public boolean isInputAllowed() {
		if ( table == null ) {
			return isEnabled();
		} else {
			return isInputAllowed( table.getCurrentRow() );
		}
	}
	
	/**
	 * Sets the dependency relationship between this object and another.
	 * Given another <code>Thing</code> in the UI (<code>oneThing</code>),
	 * if oneThing changes its value, then it will ask us to calculate
	 * our inputAllowed state, and perhaps fire an event that listeners
	 * can respond to.
	 * @param oneThing Usually an instance of <code>GuidoUIObject</code>. 
	 */
	public void setDependent(Object oneThing) {
		if( dependentSet == false )
		{
			dependentSet = true;
		}
		// Adds the other object's dependency listener to this label's event handler, so events
		// this label fires reach that object.
		if(oneThing instanceof GuidoObject) {
			addGuidoListener (((GuidoUIObject)oneThing).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}

	
	public void addGuidoListener(GuidoEventListener l) {
		guidoEventHandler.addGuidoListener(l);
	}
	
	public void removeGuidoListener(GuidoEventListener l) {
		guidoEventHandler.removeGuidoListener(l);
	}	
	
	public void fireGuidoActionEvent(String command) {
		guidoEventHandler.fireGuidoActionEvent(command);
	}

	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}
	
	/**
	 * Defaults to true and is only stored and returned here.
	 */
	private boolean isEnabledFromDependencyFlag = true;
	
	public void setDependencyPassed(boolean isEnabledFromDependency) {
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}
	
	public boolean getDependencyPassed() {
		return isEnabledFromDependencyFlag;
	}
	
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}

	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}

	public Ancestry getAncestry() {
		// Created lazily on first request, and released by guidoObjectCleanup.
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}

	/**
	 * Routes status text to the two-argument setText of the handler's parent, then fires
	 * "valueChanged" on this label. A null parent is ignored.
	 */
	private StatusItemHandler statusItemHandler = new StatusItemHandler(this) {
		/**
		* An implementation of this method is required to do useful message-handling within Gui Aspects.
	    */
	    public void setText(GuidoObject parent, String prefix, String text) {
	    	if(parent != null) {
	    		((GuidoLabel) parent).setText(prefix, text);
	    		GuidoLabel.this.fireGuidoActionEvent( "valueChanged" );
	    	}
		} 
	};

	/**
	 * A null sizer marks cleanup as already done, so repeated calls do nothing. After cleanup,
	 * getPreferredSize and writeConfig would dereference released fields, so the label must not be
	 * laid out or saved again.
	 */
	public void guidoObjectCleanup() {
		///TODO: free up as many references as possible without prejudice
		if(sizer != null){ //skip calling remaining items because guidoObjectCleanup has been called
			
			sizer.component = null;
			sizer = null;
		
			GuidoObjectHelper.guidoObjectCleanup(this);
			
			if(guidoEventHandler != null ) {
				guidoEventHandler = guidoEventHandler.cleanup();
			}
			
			if(statusItemHandler != null) {
				statusItemHandler.cleanup();
				statusItemHandler.parent = null;
				statusItemHandler = null;
			}
			
			if(ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			layoutConstraint = null;
			table = null;
			renderer = null;
			defaultValue = null;
			setBackground(null);
			setForeground(null);
			// Re-reads the listener array on each pass and removes the first entry until none
			// remain.
			while( getPropertyChangeListeners().length > 0) {
				removePropertyChangeListener(getPropertyChangeListeners()[0]);
			}
		}
	}
	
	public void readConfig( BufferedReader in ) throws IOException {
        Guido.debug(this," readConfig");
	}
	
	public void writeConfig( PrintWriter out, int indent ) throws IOException {
        Guido.debug(this," writeConfig " + this);
        // "-no_mlt" is written only when set. "-label" is written as the displayed text, which may
        // be a translation rather than the key.
        if ( noMLT() ) {
        	GuidoConfigTools.printlnDQ( out, indent, "-no_mlt", "true" );
        }
        GuidoConfigTools.printlnDQ(out,indent,"-label",getLabelText());
        statusItemHandler.writeConfig(out, indent);
        GuidoConfigTools.printlnDQ( out, indent, "-icon", GuidoObjectHelper.getIconName( this ) );
	}
	
	public void applyTranslatedText( String text ) {
		// Both tests reduce to MLTKey being non-null, since useMLT requires it. revalidate lets
		// the layout pick up the new text width.
		if ( useMLT() || MLTKey != null ) {
			super.setText(text);
			// If this was created with Jacl
			// (i.e. because a user created
			// it at runtime), then we need
			// to check for changes in size
			// and relayout the panel if
			// necessary.
			revalidate();
			if ( dependentSet && isShowing() ) {
			}
		}
	}

	
	/* ************************************************************************
	 * START GuidoTableCell IMPLEMENTATION
	 * 
	 * (the following methods may be propagated to GuidoObjectHelper if it makes
	 * sense to reuse the functionality)
	 * 
	 * ************************************************************************/
	
	public boolean isTableColumn() {
		return table != null;
	}
	
	public void setAsTableColumn( GuidoTable table, int columnIndex ) {
		// An explicitly set default value is kept; otherwise the default becomes the empty string,
		// which cells with a null value display.
		if ( defaultValue == null ) {
			defaultValue = "";	// TODO: GuidoLabels to be empty by default for now, consider how data modes
								// (for instance, the labels might be a place for the localUom variable), and
								// what amount of system default value rules might want to be applied, if any.
		}
		
		this.table = table;

		// Created after table is assigned, because the Renderer constructor reads the table's
		// colours.
		if ( renderer == null ) {
			renderer = new Renderer();
		}
		
		//TODO: possibly have default constructor for GuidoLabel to register a FocusHighlightHelper?
	}
	
	
	public GuidoTable getColumnsTable() {
		return this.table;
	}
	
	public String getDefaultValue() { return defaultValue; }

	public void setDefaultValue( String defaultValue ) {
		this.defaultValue = defaultValue;
	}
	
	public TableCellEditor getTableCellEditor() { return null; }

	public TableCellRenderer getTableCellRenderer() { return renderer; }

	
	public void setCurrentValue( int row, String value ) {
		GuidoTableCellHelper.setCurrentValue( this, row, value );
	}
	
	public void setCurrentValueRelative( int rowOffset, String value ) {
		GuidoTableCellHelper.setCurrentValueRelative( this, rowOffset, value );
	}
	
	public String getCurrentValue( int row ) {
		return GuidoTableCellHelper.getCurrentValue( this, row );
	}

	public String getCurrentValueRelative( int rowOffset ) {
		return GuidoTableCellHelper.getCurrentValueRelative( this, rowOffset );
	}

	public boolean isInputAllowed( int row ) {
		return GuidoTableCellHelper.isInputAllowed( this, row );
	}

	public boolean isInputAllowedRelative( int rowOffset ) {
		return GuidoTableCellHelper.isInputAllowedRelative( this, rowOffset );
	}

	public void setInputAllowed( int row, boolean enabled ) {
		GuidoTableCellHelper.setInputAllowed( this, row, enabled );
	}
	
	public void setInputAllowedRelative( int rowOffset, boolean enabled ) {
		GuidoTableCellHelper.setInputAllowedRelative( this, rowOffset, enabled );
	}
	
	/**
	* Forward key events to the owning table when used as a table column
	*/
	protected void processKeyEvent(KeyEvent event) {
		// As a column, all key events go to the table. reallyProcessKeyEvent exposes the plain
		// JLabel handling.
		if ( table != null ) {
			table.processKeyEvent( event );
		} else {
			reallyProcessKeyEvent( event );
		}
	}


	public void reallyProcessKeyEvent( KeyEvent event ) {
		super.processKeyEvent(event);
	}
	/**
	 * A single label is reconfigured for every cell it paints, so every property must be set on
	 * each call.
	 */
	protected class Renderer extends JLabel implements TableCellRenderer {
		
		public Renderer() { 
			setForeground( table.getForeground() );
			setBackground( table.getBackground() );
		}
		
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
			column = table.convertColumnIndexToModel( column );	// labels are always stored at the model index level... convert the view's index to an index that the model understands
			
			// A null cell value shows the column's default value.
			if ( value == null ) {
				setText( GuidoLabel.this.getDefaultValue() );
			}
			else {
				setText( value.toString() );
			}
			
			setOpaque( true );

			// Colour precedence: an explicit font colour first, then the theme colour for an
			// enabled cell, otherwise the inactive text colour.
			if ( foregroundOverride ) {
				setForeground( GuidoLabel.this.getForeground() );
			} else if ( ((GuidoTable)table).getGuidoTableModel().isCellEnabled( row, column ) ) {
				setForeground( UIManager.getColor( "Table.foreground" ) );
			} else {
				setForeground( UIManager.getColor( "TextField.inactiveForeground" ) );
			}

			// Even rows take the alternate colour, so row 0 is alternate and row 1 uses the plain
			// table background.
			if ( row % 2 == 0 ) {
				setBackground( UIManager.getColor( "Table.alternateCellColor" ) );
			} else {				
				setBackground( UIManager.getColor( "Table.background" ) );
			}
			
			setVerticalAlignment( GuidoLabel.this.getVerticalAlignment() );
			setHorizontalAlignment( GuidoLabel.this.getHorizontalAlignment() );
			
			setFont( GuidoLabel.this.getFont() );	// there's no "setFont" method of the table cell... so let's borrow the declared font on the table cell itself and use it ourselves here
			
			return this;
		}
	}
	
	
	/**
	 * Labels never take keyboard focus.
	 */
	public boolean isFocusable() {
		return false;
	}

	
    /* ************************************************************************
	 * END GuidoTableCell IMPLEMENTATION
     * ************************************************************************/

	
	private boolean processLabelMethods( Interp interp, TclObject argv[] ) 
    	throws TclException 
	{
		// Returning false for unrecognised methods lets cmdProc go on to the status item handler.
		boolean processed = true;

		String name = argv[0].toString();
		String cmd = argv[1].toString();

		if ( cmd.equals( "setBackground" ) ) {
			// Expects the name, the method and three components, so five elements. Each component
			// is a float from 0 to 1. For example, 1 0.5 0 becomes RGB 255, 128, 0.
			if ( argv.length != 5 ) {
				throw new GuidoInvalidSignatureException(interp,"setBackground",getTypeString(),getName(),Guido.getMethodSignature("setBackground"));
			}

			float red =   (float) TclDouble.get( interp, argv[2] );
			float green = (float) TclDouble.get( interp, argv[3] );
			float blue =  (float) TclDouble.get( interp, argv[4] );
			
			Color color = new Color(red, green, blue);
			setBackground( color );
		}
		else if ( cmd.equals( "setFontHighlight" ) ) {
			if ( argv.length != 5 ) {
				throw new GuidoInvalidSignatureException(interp,"setFontHighlight",getTypeString(),getName(),Guido.getMethodSignature("setFontHighlight"));
			}
			// Unlike setBackground, these components are integers from 0 to 255.
			setFontHighlight(argv[2].toString(), argv[3].toString(), argv[4].toString());
		}
		else if ( cmd.equals( "setNoMLT" ) ) {
			// With no argument, setNoMLT means true.
			if ( argv.length == 2 ) {
				setNoMLT(true); // "-no_mlt" is a shorthand -- adding arg true is just indicating the true value
			} else if ( argv.length == 3 ) {
				setNoMLT(Guido.stringToBoolean(interp,argv[2].toString()));
			} else {
				throw new GuidoInvalidSignatureException(interp,"setNoMLT",getTypeString(),getName(),Guido.getMethodSignature("setNoMLT"));
			}
		}
		else if ( cmd.equals( "setTextAlignmentX" ) ) {
	    	if ( argv.length != 3 ) {
				throw new GuidoInvalidSignatureException(interp,"setTextAlignmentX",getTypeString(),getName(),Guido.getMethodSignature("setTextAlignmentX"));
			}

		    // Matching is case-insensitive: "right", then "center" or "centre", and any other
		    // value aligns left.
		    if ( argv[2].toString().equalsIgnoreCase("right")) {
				setHorizontalAlignment( JLabel.RIGHT );
			}
		    else if ( argv[2].toString().equalsIgnoreCase("centre") || 
		    		  argv[2].toString().equalsIgnoreCase("center") ) 
			{
				setHorizontalAlignment( JLabel.CENTER );
			}
		    else {
		    	setHorizontalAlignment( JLabel.LEFT );
			}
		}
		else if ( cmd.equals( "setTextAlignmentY" ) ) {
	    	if ( argv.length != 3 ) {
				throw new GuidoInvalidSignatureException(interp,"setTextAlignmentY",getTypeString(),getName(),Guido.getMethodSignature("setTextAlignmentY"));
			}

		    // Matching is case-insensitive: "top", then "center" or "centre", and any other value
		    // aligns to the bottom.
		    if ( argv[2].toString().equalsIgnoreCase("top")) {
				setVerticalAlignment( JLabel.TOP );
			}
		    else if ( argv[2].toString().equalsIgnoreCase("centre") ||
		    		  argv[2].toString().equalsIgnoreCase("center") )
			{
				setVerticalAlignment( JLabel.CENTER );
			}
		    else {
				setVerticalAlignment( JLabel.BOTTOM );
			}
		} else {
			processed = false;
		}
	return processed;

	}
	public void setFontColor(Color color) {
		// The override stays on for the life of the label; nothing here clears it.
		foregroundOverride = true;
		setForeground(color);
	}
	public void setFontHighlight(String colorR, String colorG, String colorB) {
		// Each string must parse as an integer from 0 to 255. Otherwise Integer.valueOf or Color
		// throws an unchecked exception rather than a TclException.
		this.setFontColor(new Color(Integer.valueOf(colorR).intValue(), Integer.valueOf(colorG).intValue(), Integer.valueOf(colorB).intValue()));
	}
	/**
	 * Free-form key/value storage. guidoObjectCleanup does not clear it; only clearGuidoProperties
	 * does.
	 */
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	public void setGuidoProperty(String key, Object value) {
		guido_properties.put(key, value);		
	}

	public Object getGuidoProperty(String key) {
		return guido_properties.get(key);	
	}

	public void clearGuidoProperties() {
		guido_properties.clear();
	}
}
