package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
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
 * Marker symbol and size input
 */
public class MarkerSymbols extends  JPanel 
							   implements Command, 
							   			  GuidoWidget,
										  GuidoTableCell,
										  ActionListener,
										  LazySized{
	// initial size of widget
	private static final int SIZE_W = 70;
	private static final int SIZE_H = 30;
	private static final int PAD = 4;
	
	// J Dailog Values
	private static final int EDIT_PANEL_WIDTH  = 350;
	private static final int EDIT_PANEL_HEIGHT = 250;

	private static final int LABEL_WIDTH	    = 100;
	private static final int ROW_HEIGHT		    = 40;
	private static final int ROW_HEIGHT_PAD	    = 2;
	
	private static final int SCALE_FACTOR 	  = 11;
	private static final int OFFSET_FACTOR_X  = 35;
	private static final int OFFSET_FACTOR_Y  = 15;

	// SSI Symbol names
	private static final String SSI_SYMBOLS[] =
			{".","()","@","(.)","(x)","(*)","(+)","(())","[]","[*]",
		 	 "[.]","[x]","<>","<*>","<.>","<+>","/\\","/*\\","/.\\","|>","|*>",
		 	 "|.>","<|","<*|","<.|","\\/","\\*/","\\./","/ \\","/_\\","/__\\",
		 	 "/_^_\\","#","++","|","/","\\","*","+","x","y","z"};
	
	/**
	 * Each name here builds the icon resource path for the symbol at the same index in
	 * SSI_SYMBOLS. For example, index 1 "circle_marker" loads "icons/16/circle_marker.png". Adding
	 * or removing an entry in one array without the other shifts every icon after it.
	 */
	private static final String SSI_SYMBOL_NAMES[] =
			{"dot", "circle_marker", "filled_circle", "circdot", "circcross", "filled_circle", "circplus",
			 "dblcirc", "box", "filled_box", "boxdot", "boxcross", "diamond",
			 "filled_diamond", "diamonddot", "diamondplus", "triangle", "filled_triangle",
			 "triangledot", "rtri", "filled_rtri", "rtridot", "ltri", "filled_ltri",
			 "ltridot", "dtri", "filled_dtri", "dtridot", "uparrow", "triangle",
			 "high_tri", "dbltri", "hash", "cross", "line", "forwardslash", "backslash",
			 "asterix", "plus", "x", "y", "z"};
			 						
	// toolbar button icons
	private static ImageIcon SSI_SYMBOL_ICONS[] = null;
	static {
        // This runs once when the class loads, so every instance and the Renderer share one set of
        // icons.
        ClientManager cm = ClientManager.getSharedInstance();
        
        int num = MarkerSymbols.SSI_SYMBOL_NAMES.length;
        
        // The icon array takes its length from the names array, so getIconForSymbol and
        // changeMarkerSymbol can index it with any SSI_SYMBOLS index only while the two arrays
        // have equal length.
        MarkerSymbols.SSI_SYMBOL_ICONS = new ImageIcon[num];
        
        // fill the button icons
        for(int i=0; i< num; i++) {
            // format name of resource for icon
        	//
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("icons/16/");
            sbuf.append(MarkerSymbols.SSI_SYMBOL_NAMES[i]);
            sbuf.append(".png");
            //
            byte[] iconData = cm.getResourceBytes(sbuf.toString());
            //
            MarkerSymbols.SSI_SYMBOL_ICONS[i] = new ImageIcon(iconData);
        }
	}		
	
	/**
	 *  Limits for the marker size
	 */
	private static final double MARKER_MAXSIZE = 10.0;
	private static final double MARKER_MINSIZE = 0.01;

	// current symbol and size
	private int currentSymbol = 0;
	private double symbolSize = 0;
	private boolean isDefault = false;	// flag to indicate default value or not

	// popup menu used to open the properties dialog
	private JPopupMenu pop = null;
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	Object layoutConstraint = null;
	private boolean validated = false;
	private GuidoValidation validation = null;
	private boolean isEnabledFromDependencyFlag = true;

	// GuidoTableCell stuff
	protected GuidoTable table = null;
	protected Renderer renderer = null;
	protected Editor editor = null;
	protected String defaultValue = null;
	private static final String EDIT_LABEL = "Properties...";

	GuidoForm dlgMain = null;
	GuidoPanel pnlEditMain = null;
	JComboBox cboxMarkerSize = null;		
	ButtonGroup bgrpMarker = null;


    protected GuidoLazySizer sizer;

	public void showErrorHighlight() {
	}


	public void hideErrorHilight() {
	}

    /**
     * Creates new MarkerSymbols
     */
    public MarkerSymbols() {
	    super();
        // The sizer has to exist before createComponents runs. createComponents calls
        // setPreferredSize, and that calls sizer.setSizeChanged.
        sizer = new GuidoLazySizer(this);
		m_widgetData = new GuidoWidgetData();
	    
		// The order matters. createComponents sets the default symbol "+" and size 0.5.
		// addComponents then creates the event handler, which addGuidoListener needs.
		// setupComponents runs last and resets the label and flags.
		createComponents();
		addComponents();
		setupComponents();
	// add listener to mark the size as changed on resize
        addComponentListener(new ComponentListener() {
			// A resize marks the size as changed, so the lazy sizer recomputes the preferred size
			// on its next request.
			public void componentResized(ComponentEvent e) {
                sizer.setSizeChanged(true);
		   	}
            public void componentMoved(ComponentEvent e) {
        	}
            public void componentShown(ComponentEvent e) {
        	}
            public void componentHidden(ComponentEvent e) {
        	}
    	});
	}
	

	/**
	 * Main constructor for object
	 */
	public MarkerSymbols(Interp interp,
			String name,
			TclObject body) throws TclException {
		// default constructor
	    this();
	    
        // add listener to handle showing popup
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e){
				// The menu opens on press only while it is not already showing, so repeated clicks
				// do not queue extra show requests.
				if(null != pop) {
					if(!pop.isShowing()) {
						showPopup();
					}
				}
            }       
		});
		
        // construct or get the appropriate Guido object
        //
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}


	/**
	 * Returns the class name and parameters of this object
	 */
	public String toString(){
		StringBuffer details = new StringBuffer();
		
		details.append("(" + getClass().getName() + ")");		
		details.append("[");
		details.append(paramString());
		details.append("]");

		return details.toString();
	}


	/**
	 * returns the config string for this object.
	 */
	public String paramString(){
		StringBuffer params = new StringBuffer();
		
		params.append("name=" + getName());
		return params.toString();
	}


	/**
	 * Returns the values of this objects data item (name, value, text, etc)
	 */
	private GuidoWidgetData m_widgetData = null;
	public GuidoWidgetData getWidgetData(){
		return m_widgetData;
	}


	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		// i.e. argv[0] = the jacl object being called ($this)
		// i.e. argv[1] = the method of this object being called ($this method)
		String objectInstanceName = argv[0].toString();
		String cmd = argv[1].toString();
	
		// Handlers are tried in this order, and the first one that returns true consumes the
		// command. A method name known to an earlier helper therefore never reaches a later one.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;		
		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;
		if (processMarkerSymbolMethods(interp, argv)) return;

		// if we didn't recognise the method we throw an exception
		throw new GuidoUnknownMethodException(interp, "GuidoComboBox", getName(), cmd);
	}


	/**
	 * Methods specific to this object (didn't find the
	 * methods in the tests above).
	 */
	boolean processMarkerSymbolMethods(Interp interp, TclObject argv[]) throws TclException {
		// No widget-specific Tcl methods exist, so this always returns false and unmatched
		// commands fall through to the unknown-method exception.
		boolean processed = false;
		return processed;
	}

	// ActionListener method
	public void actionPerformed(ActionEvent e) {
		GuidoMenuItem mi = (GuidoMenuItem)e.getSource();

		// test that it's us
		String CommandName = mi.getGuidoLabel().getMLTKey();
		// The menu item is matched by its MLT key, which createComponents sets to EDIT_LABEL, not
		// by its translated text.
		if(CommandName.equals(EDIT_LABEL)){
			editProperties();
		}
	}


	/**
	* Popup methods
	*/
	public boolean isPopupVisible() {
		return pop.isVisible();
	}


	public void showPopup(){
		// The popup is shown later on the event thread, and only if the widget is still on screen
		// at that moment. A widget that has been removed or hidden since the request is skipped.
		// The menu is anchored just below the widget's bottom edge.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				if(isShowing()){pop.show(MarkerSymbols.this, 1,
											   MarkerSymbols.this.getHeight());}
			}
		});
	}


	public void hidePopup(){
		// hide on event thread
		SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					pop.setVisible(false);
				}
		});
	}


	/**
	 * validateSize returns -1 for bad input and has already shown an error. In that case the
	 * dialog stays open so the user can correct the size.
	 */
	private void dialogOKAction() {
		float size = -1f;

		if( (size = validateSize()) != -1f){
			// Only the selected toggle button is applied. If no button is selected, neither the
			// symbol nor the size changes, but the dialog still closes.
			for(Enumeration e = bgrpMarker.getElements(); e!= null && e.hasMoreElements();){
				AbstractButton b = (AbstractButton)e.nextElement();
				if(b.isSelected()) {
					setSymbol(b.getActionCommand());
					setSymbolSize(size);
					break;
				}
			}		
			dlgMain.setVisible(false);
			dlgMain.dispose();
		}	
	}


	private void dialogCancelAction() {
		dlgMain.setVisible(false);
		dlgMain.dispose();
	}


	/*
	* Handles all of the property editing for this object.
	*/
	public void editProperties(){
		// A new modal dialog is built on every call, so setVisible(true) at the end blocks until
		// OK or Cancel disposes it.
		dlgMain = new GuidoForm();
		dlgMain.setModal(true);
		dlgMain.setGuidoLabel("EDIT_PROPERTIES");
		dlgMain.setPreferredSize(
					new Dimension(500, 450));

		// set frame icon
		URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
		if(url != null) {
			dlgMain.setIconImage((new ImageIcon(url)).getImage());
		}

		// send escape and F2 keys to us
		dlgMain.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_ESCAPE:
						dialogCancelAction();
						break;
						
					case KeyEvent.VK_F2:
						dialogOKAction();
						break;
				} 
				return;
			}
		});
		
		pnlEditMain = new GuidoPanel();
		pnlEditMain.setLayout(new BorderLayout());
		pnlEditMain.add(changeMarkerSymbol(), BorderLayout.CENTER);
		pnlEditMain.add(changeSize(), BorderLayout.SOUTH);

		pnlEditMain.setGuidoLabel("Marker Properties");
		pnlEditMain.setBorder("etched", true);

		
		JPanel pnlControls = new JPanel();

		//OK and Cancel boxes
		//
		GuidoButton btnOK = ApplyCancelButton.addApplyButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				dialogOKAction();
			}
		});
		//
		GuidoButton btnCancel = ApplyCancelButton.addCancelButton();
		btnCancel.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				dialogCancelAction();
			}
		});
		//
		dlgMain.getRootPane().setDefaultButton(btnOK);
		//
		pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));		
		pnlControls.add(btnOK);
		pnlControls.add(btnCancel);

		// lay out the dialog and position window on screen
        //
		Container pnlContent = dlgMain.getContentPane();
		//
        pnlContent.setLayout(new BorderLayout());
        pnlContent.add(pnlEditMain, BorderLayout.CENTER);
        pnlContent.add(pnlControls, BorderLayout.SOUTH);
        //
        dlgMain.pack();
        // Pack has to run before centering, because the placement helper works from the dialog's
        // packed size.
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(dlgMain);
		dlgMain.setVisible(true);
	}


	public JPanel changeMarkerSymbol() {
		bgrpMarker = new ButtonGroup();
		JPanel pnlButtons = new JPanel();
		//
		pnlButtons.setLayout(new GridLayout(7,6));
		//
		int num = MarkerSymbols.SSI_SYMBOL_NAMES.length;
		//
		for (int i = 0; i < num; i++) {
			// Use the Look and Feel's toggle button border if it has one.
			Border buttonborder = UIManager.getBorder("ToggleButton.setborder");
			// If the look and feel supplies this border, GuidoToggleButton is used with a white
			// opaque background. Otherwise a plain JToggleButton with the same icon and action
			// command is used.
			if (buttonborder != null) {
				GuidoToggleButton button = new GuidoToggleButton();
				button.setIcon(MarkerSymbols.SSI_SYMBOL_ICONS[i]);
				button.setBorder(buttonborder);
				button.setBackground(Color.WHITE);
				button.setOpaque(true);
				// The action command carries the symbol string, and dialogOKAction passes it to
				// setSymbol.
				button.setActionCommand(MarkerSymbols.SSI_SYMBOLS[i]);
				if (getSymbol().equals(MarkerSymbols.SSI_SYMBOLS[i]))
					button.setSelected(true);
				bgrpMarker.add(button);
				pnlButtons.add(button);
			} else {
				JToggleButton button = new JToggleButton(MarkerSymbols.SSI_SYMBOL_ICONS[i]);
				button.setActionCommand(MarkerSymbols.SSI_SYMBOLS[i]);
				if (getSymbol().equals(MarkerSymbols.SSI_SYMBOLS[i]))
					button.setSelected(true);
				bgrpMarker.add(button);
				pnlButtons.add(button);
			}
		}
		
		return pnlButtons;
	}


	public JPanel changeSize() {

		String[] cboxItems = { "0.05", "0.10", "0.15", "0.20",
			"0.25", "0.30", "0.35", "0.40", "0.45", "0.50", "0.60",
			"0.70", "0.80", "0.90", "1.00", "2.00","3.00","4.00", "5.00","6.00","7.00", "8.00","9.00","10.00"};

		cboxMarkerSize = new JComboBox();

		for(int i = 0; i < cboxItems.length; i++) { 
			cboxMarkerSize.addItem(cboxItems[i]);
		}

		// The box is editable, so any typed text is accepted here and checked only by
		// validateSize.
		cboxMarkerSize.setEditable(true);
		cboxMarkerSize.setPreferredSize(new Dimension(80, 25));

        // Two fraction digits make the current size match a list entry. For example, 0.5 formats
        // as "0.50", the same text as the list item.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		cboxMarkerSize.setSelectedItem(nf.format(getSymbolSize()));

		cboxMarkerSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    // Validation runs on each combo action only to show the error early. Its result is
			    // discarded, and dialogOKAction validates again before applying.
			    validateSize();
	   }});

		int height = cboxMarkerSize.getPreferredSize().height + PAD;
		final int width = 250;

		final JPanel pnlSize = new JPanel();
		final GuidoLabel lblSize = new GuidoLabel("Size");
		pnlSize.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));		
		pnlSize.add(lblSize);
		pnlSize.add(cboxMarkerSize);

		return pnlSize;
	}


	/**
	 * This builds key~value pairs joined by '!'. For example, symbol "+" with size 0.5 gives
	 * "marker_symbol~+!marker_size~0.5". setMarkerValue parses the same format.
	 */
	public String getMarkerValue() {
		String value=null;
		value = new String( "marker_symbol~" + getSymbol() +
						    "!marker_size~" + Double.toString(getSymbolSize()));
		return value;	
	}


	/**
	 * A standalone widget reports its own value only when input is allowed, and returns null
	 * otherwise. A table column reports the cell of the table's current row.
	 */
	public String getCurrentValue() {
		if(table == null){
			if(isInputAllowed()) {
				return getMarkerValue();
			} else {
				return null;
			}
		} else {
			return getCurrentValue(table.getCurrentRow());
		}
	}
	
	
	public void setMarkerValue(String value) {
		if(value != null) {
			// value is a list of key~value pairs separated by '!'
			StringTokenizer st = new StringTokenizer(value, new String("!~"));
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				
				if (token.equals("marker_symbol")) {
					if (st.hasMoreTokens()) {
						setSymbol(st.nextToken());
					}
				} else if (token.equals("marker_size")) {
					if (st.hasMoreTokens()) {
						// A size token that is not a number throws NumberFormatException out of
						// this method.
						Double size = new Double(st.nextToken());
						// Out-of-range sizes are clamped by setSymbolSize rather than rejected.
						setSymbolSize(size.doubleValue());
					}
				} else {
					// For an unknown key, its value token is consumed too, so the next pass starts
					// on a key.
					if (st.hasMoreTokens())
						st.nextToken();
				}
			}
		}
		return;
	}


	public void setCurrentValue(String value) {
		if(table == null) {
			setMarkerValue(value);
		} else {
			setCurrentValue(table.getCurrentRow(), value);
		}
		return;
	}
	

	/**
	 * set the validation status for this object
	 */
	public void setValidated( boolean flag ) {
		validated = flag;
		return;
	}
	
	/**
	 * return the validation status for this object
	 */
	public boolean isValidated() {
		return validated;
	}

	/**
	 * return the validation object for this object
	 */
	public GuidoValidation getValidation() {
		return validation;
	}



	/**
	 * Are the values in the fields of this object valid.
	 */
	public boolean isGuidoValid() {
		return true;
	}


   //
    // everything below here is additional functionality specific to this object.
    //
	public String getSymbol() {
		// currentSymbol is only ever set by setSymbol, which keeps it within SSI_SYMBOLS, so this
		// lookup stays in bounds.
		return MarkerSymbols.SSI_SYMBOLS[currentSymbol];
	}


	public void setSymbol(String newSymbol) {
		int i = 0;
		for(i = 0; i < MarkerSymbols.SSI_SYMBOLS.length; i++) {
			// A null newSymbol throws NullPointerException here.
			if(newSymbol.equals(MarkerSymbols.SSI_SYMBOLS[i]))
				break;
		}

		// An unrecognised symbol falls back to index 0, which is ".".
		if(i>= MarkerSymbols.SSI_SYMBOLS.length)
			i = 0;

		currentSymbol = i;

		repaint();

		return;
	}


	public double getSymbolSize() {
		return symbolSize;
	}


	/**
	 * The size is clamped to the range 0.01 to 10.0. For example, 12 is stored as 10.0, and 0 or a
	 * negative value is stored as 0.01.
	 */
	public void setSymbolSize(double newSize) {
		if(newSize > MARKER_MAXSIZE) 
			symbolSize = MarkerSymbols.MARKER_MAXSIZE;
		else if(newSize < MarkerSymbols.MARKER_MINSIZE) 
			symbolSize = MarkerSymbols.MARKER_MINSIZE;
		else
			symbolSize = newSize;

		repaint();
		return;
	}


    /**
     * Returns a reference to the underlying GuidoObject used
     * to represent this object in jacl.
     * @return underlying GuidoObject.
     */     	
    public GuidoObject getObject(){
        return GuidoObjectHelper.getObject(this);
    }


	/**
	 * Get the alternate version of this classes name: GuidoFoo
	 */
	public String getProcName() {
		return GuidoObjectHelper.getProcName(this);
	}


    /**
     * Get the type of the JACL Guido object, eg. Guidoable, Table, Button
     */
	public String getTypeString() {
		return GuidoObjectHelper.getTypeString(this);
	}


	
	public void setGuidoLabel(String newLabel){
		label = GuidoObjectHelper.setGuidoLabel(this, newLabel);

 		//
  		// if we're a table column, we pass to GuidoTable applyTranslatedLabel
  		// 
		if(table != null) {
			table.applyTranslatedLabel(newLabel, this, table.getColumn(this), table.getColumnModel().getColumnIndex(this));
			table.revalidate();
			table.getTableHeader().revalidate();
		}
	}


	public GuidoLabel getGuidoLabel(){
		return label;
	}


	public String getLabelText(){
		return GuidoObjectHelper.getLabelText(this);
	}


	public String getLabelMLTKey(){
		return GuidoObjectHelper.getLabelMLTKey(this);					
	}


	public void setWidthBaseChar(double x) {
		sizer.setWidthBaseChar(x);
	}


	public double getWidthBaseChar() {
		return sizer.getWidthBaseChar();
	}


	public void setHeightBaseChar(double y) {
		sizer.setHeightBaseChar(y);
	}
	

	public double getHeightBaseChar() {
		return sizer.getHeightBaseChar();
	}
	


	/**
	 * We need two preferredSize methods. The super version here, is
	 * what our sizer needs to get the initial preferred size for the
	 * widget from it's layout manager.
	 */
	public Dimension getSuperPreferredSize(){
		return super.getPreferredSize();
    }
    
    
	public Dimension getPreferredSize(){
		return sizer.getPreferredSize();
    }


    /**
     * minimum size is the preferred size
     */
	public Dimension getMinimumSize() {
		// Minimum, maximum and preferred sizes are the same, so layouts keep this widget at the
		// size the sizer chooses.
		return getPreferredSize();
	}
	
    
	public Dimension getMaximumSize() {
		return getPreferredSize();
    }


	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}
	

    public void setFontColor(Color color){
       GuidoObjectHelper.setFontColor(this, color);
    }
    
	public void setPreferredSize(Dimension d) {
	    super.setPreferredSize(d);
        sizer.setSizeChanged(true);
	}
    

	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle(this);
	}


	public String getLayoutConstraint() {
		// Any constraint that is not a String makes this cast throw ClassCastException.
		return (String)layoutConstraint;
	}


	/**
	 * set the layout manager constraint object
	 */
	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}


	public JToolTip createToolTip(){
		return GuidoObjectHelper.createToolTip(this);
	}


	/**
    * Translates the specified mouse event and then returns
    * the location where the tool tip should be placed.
    */
	public Point getToolTipLocation (MouseEvent me) {
		return GuidoObjectHelper.getToolTipLocation(this, me);
	}


	/**
    * Returns the text of the tool tip.
    */
	public String getToolTipText(){
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}


	/**
    * Returns the text of the tool tip appropriate to
    * the given mouse event.
    */
	public String getToolTipText(MouseEvent me) {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());		
	}


	public void setInputAllowed(boolean b) {
		GuidoObjectHelper.setInputAllowed(this, b);
	}


	public boolean isInputAllowed() {
		return GuidoObjectHelper.isInputAllowed(this);	
	}


	public void setDependent(Object obj) {
		// prevent setting more than once
		//
		if(!dependentSet) {
			dependentSet = true;
		}

		//
		// if object is a GuidoObject then setup the appropriate event
		// listeners
		//
		if(obj instanceof GuidoObject) {
			// add dependency listener to this object
			//
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}


	/*
	 * event/listener functionality
	 */
	public void addGuidoListener(GuidoEventListener l) {
		guidoEventHandler.addGuidoListener(l);
	}


	public void removeGuidoListener(GuidoEventListener l) {
		guidoEventHandler.removeGuidoListener(l);
	}


	public void fireGuidoActionEvent(String type) {
		guidoEventHandler.fireGuidoActionEvent(type);
	}


	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}


	public void setDependencyPassed(boolean isEnabledFromDependency) {
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}


	public boolean getDependencyPassed(){
		return isEnabledFromDependencyFlag;
	}


	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}


	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}


	public Ancestry getAncestry() {
	    // The ancestry is created on first request and reused afterwards.
	    if(null == ancestry){
		    ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}


	/**
	 * Preform whatever cleanup is necessary to destroy the object (properly)
	 */
	public void guidoObjectCleanup(){
		GuidoObjectHelper.guidoObjectCleanup(this);
		if(null != guidoEventHandler) {
			// The handler is replaced by whatever cleanup returns, and the null check skips a
			// handler that is already gone.
			guidoEventHandler = guidoEventHandler.cleanup();	
		}
	}


   /**
    * The following methods implement the GuidoTableCell interface
    * for this object.
    */ 

	/**
	 * Returns true if this object is a part of a GuidoTable as a column.
	 */
	public boolean isTableColumn() {
		return table != null;
	}


	/**
	 * Sets this object as a column in the table passed as argument.
	 */
	public void setAsTableColumn(GuidoTable table, int index) {
		// save the default value
		defaultValue = getCurrentValue();
		this.table = table;
		
		// The editor and renderer are created only once, so calling this again for another table
		// reuses them.
		if(editor == null){
			editor = new Editor();
		}
		if(renderer == null) {
			renderer = new Renderer();
		}
	}


	/**
	 * Returns the GuidoTable that this object is a column of.
	 */
	public GuidoTable getColumnsTable() {
		return table;
	}

 
	/**
	 * Returns the default value for this column in the table.
	 * For label types, the default is the text.
	 * For widgets that accept input, the default is the initial value at startup.
	 * The value is the string that will go into the table cell normally.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}


	/**
	 * Sets the default value for this column in the table.
	 * For label types, the default is the text.
	 * For widgets that accept input, the default is the initial value at startup.
	 * The value is the string that will go into the table cell normally.
	 */
	public void setDefaultValue(String value) {
		defaultValue = value;
	}


	/**
	 * Returns a cell editor for a column that contains this Guido object.
	 */
	public TableCellEditor getTableCellEditor() {
		return editor;
	}

 
	/**
	 * Returns a cell renderer for a column that contains this Guido object.
	 */
	public TableCellRenderer getTableCellRenderer() {
		return renderer;
	}
	

	/**
	* Sets the current value for the cell at row (requires value in correct format
	* for the object).
	*/
	public void setCurrentValue(int row, String value) {
		String trueValue = getDefaultValue() + "!" + value;
		GuidoTableCellHelper.setCurrentValue(this, row, value);
	}


	/**
	 * Sets the current value for the cell at relative row (requires value in correct format
	 * for the object).
	 */
	public void setCurrentValueRelative(int rowOffset, String value) {
		String trueValue = new String(getDefaultValue() + "!" + value);
		GuidoTableCellHelper.setCurrentValueRelative(this, rowOffset, value);  // In interface
	}
	

	/**
	 * Returns current value for the cell at row.
	 */
	public String getCurrentValue(int row){
	    return GuidoTableCellHelper.getCurrentValue(this, row);  // In interface
	}


	/**
	 * Returns current value for the cell at relative row (row number add offset).
	 * Returns null if the row number + offset > the number of rows in the table.
	 */
	public String getCurrentValueRelative(int rowOffset) {
		return GuidoTableCellHelper.getCurrentValueRelative(this, rowOffset); // In interface
	}


	/**
	* Returns whether the cell at the row/column specified is
	* allowed to have the Gui interface used to modify it's data.
	*/
	public boolean isInputAllowed(int row) {
		return GuidoTableCellHelper.isInputAllowed(this, row); //In interface
	}


	/**
	 * Returns whether the cell at the row/column specified is
	 * allowed to have the Gui interface used to modify it's data
	 */
	public boolean isInputAllowedRelative(int rowOffset) {
		return GuidoTableCellHelper.isInputAllowedRelative(this, rowOffset); //In interface			
	}


	/**
	 * Sets whether the cell at the row/column specified is
	 * allowed to have the Gui interface used to modify it's data.
	 */
	public void setInputAllowed(int row, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowed(this, row, isEnabled);
	}


	/**
	 * Sets whether the cell at the relative row/column specified is
	 * allowed to have the Gui interface used to modify it's data.
	 */
	public void setInputAllowedRelative(int rowOffset, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowedRelative(this, rowOffset, isEnabled);			
	}


	/**
	 * Processes key events.
	 * When this object is a table column, key events are passed to the table.
	 */
	public void processKeyEvent(KeyEvent event) {
		if(table != null) {
			table.processKeyEvent(event);
		} else {
			reallyProcessKeyEvent(event);
		}
	}
	

	/**
	 * Processes key events for this component when it is not a table column.
	 */
	public void reallyProcessKeyEvent(KeyEvent event) {
	}


 	// read/write config
 	// 
	public void readConfig(BufferedReader in) throws IOException{
	}


	public void writeConfig(PrintWriter out, int indent) throws IOException{
		// label
		Guido.debug(this, "writeConfig: " + this);
		GuidoConfigTools.printlnDQ(out, indent, "-label", getLabelText());
	}
	
    /**
     * Editor class for this object. Implements GuidoTableCellEditor provides
     * Gui editing capabilities for this cell type.
     */
	class Editor implements GuidoTableCellEditor {
		protected EventListenerList listenerList = new EventListenerList();
		protected transient ChangeEvent changeEvent = null;

		/**
		 * A null cell falls back to the column default. The widget itself is returned as the
		 * editor, so this one instance edits every cell in the column.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			if (value == null) {
				setMarkerValue(getDefaultValue());
			} else {
				setMarkerValue((String)value);
			}
			setBorder(BorderFactory.createLoweredBevelBorder());
			setOpaque(true);
			// Setup drawing colors
			//
			setBackground(UIManager.getColor("Table.focusCellBackground"));
			setForeground(UIManager.getColor("Table.focusCellForeground"));
			// Show popup
            showPopup();
            // Return Guido component cell editor
			//
			return MarkerSymbols.this;
		}


		/**
		 * Sets the marker value from the given string.
		 */
		public void setCellEditorValue(String value){
			setMarkerValue(value);
		}
		

		/**
		 * Returns the current marker value.
		 */
		public Object getCellEditorValue() {
			return getMarkerValue();
		}
		

		/**
		 * Cells are always editable.
		 */
		public boolean isCellEditable(EventObject event) {
			return true;
		}


		/*
		 * This method is called to end editing.
		 * Tells the listeners that the user has stopped editing.
		 */
		public boolean stopCellEditing() {
			hidePopup();
			// Guaranteed to return a non-null array
			//
			Object[] listeners = listenerList.getListenerList();
			
			// Process the listeners last to first, notifying
			// those that are interested in this event
			// 
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
					// getListenerList returns class/listener pairs, so the loop steps by 2 from
					// the last pair. Index i holds the class and i+1 holds the listener.
					if (listeners[i] == CellEditorListener.class) {
						// Lazily create the event:
						//
						if (changeEvent == null)
							changeEvent = new ChangeEvent(this);
						((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
					}          
			}
			return true;
		}


		/**
		 * This method is called when editing is canceled.
		 * Tells the listeners that editing has been canceled.
		 */
		public void cancelCellEditing() {
			// Guaranteed to return a non-null array
			//
			Object[] listeners = listenerList.getListenerList();
			// The popup closes before listeners hear of the cancel.
			hidePopup();
			
			// Process the listeners last to first, notifying those that are interested in
			//
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == CellEditorListener.class) {
					if (changeEvent == null)
						changeEvent = new ChangeEvent(this);
					((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
				}
			}
		}
  

		/**
		 * This method is called to decide whether the specified cell
		 * should be selected when the editor is shown.
		 */
		public boolean shouldSelectCell(EventObject event){
			showPopup();
			return true;
		}
		

		/*
		 * Adds a listener to the list that is notified each time a change to the
		 * data model occurs.
		 */
		public void addCellEditorListener(CellEditorListener l) {
			listenerList.add(CellEditorListener.class, l);
		}


		/*
		 * Removes a listener from the list that is notified each time a change.
		 * to the data model occurs.
		 */
		public void removeCellEditorListener(CellEditorListener l) {
			listenerList.remove(CellEditorListener.class, l);
		}
	}


	/**
	 * Renderer class for this object. Implements TableCellRenderer to draw
	 * cells of this type.
	 */
	protected class Renderer extends MarkerSymbols
							 implements TableCellRenderer {

		/**
		 * The renderer is a separate MarkerSymbols with no table, so its setCurrentValue calls go
		 * straight to setMarkerValue. It never touches the table rows.
		 */
		public Renderer() {
		}


		/**
		 * Returns the cellRenderer to use for the specific cell.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
			column = table.convertColumnIndexToModel(column);
			if (value == null) {
				// A null cell draws the outer widget's column default.
				setCurrentValue(MarkerSymbols.this.getDefaultValue());
			} else {
				setCurrentValue(value.toString());
			}
			return this;
		}
	}
  
	
    /**
     * Draws the symbol icon followed by the size value
     */
     protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        
        // draw the icon
        ImageIcon symbol = getIconForSymbol(getSymbol());
        
        // Painting only happens for a symbol with an icon, and setSymbol keeps the symbol within
        // SSI_SYMBOLS.
        if (null != symbol) {
            // fill the background
            Dimension d = getSize();
            g2.setColor(UIManager.getColor("Table.background"));
            g2.fillRect(0, 0, d.width, d.height);
            //
            int width = symbol.getIconWidth();
            int height = symbol.getIconHeight();
            //
            g2.drawImage(symbol.getImage(), PAD, PAD, this);
            
            // draw the size value
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            g2.setColor(UIManager.getColor("Table.foreground"));
            String sizeStr = ", " + nf.format(getSymbolSize());
            
            // The size text starts PAD after the icon's right edge and sits on the icon height as
            // its baseline. A 16-pixel icon drawn at x = 4 puts the text at x = 24, y = 16.
            g2.drawString(sizeStr, (width+PAD*2), height);
         }    

		return;
	}


	/**
	 * parse the input value
	 */
	private float validateSize(){
		boolean valid = true;
		// An editable combo can hold typed text, and that text is parsed here.
		String value = cboxMarkerSize.getSelectedItem().toString();
		float fval = 0.0f;
        
        try{
        	fval = Float.parseFloat(value);
			// The dialog accepts sizes in (0, 10]. Values from 0.01 down are accepted here and
			// later raised to 0.01 by setSymbolSize.
			if(fval <= 0.0 || fval > 10.0)
				valid = false;
        }catch(NumberFormatException e){
			valid = false;
		}
		
		if(!valid){
			String msg =
					"Marker size value is a number in the range of:\n\n" +
					"    Greater than 0 and less than or equal to 10.\n\n" +
					"Please re-enter a value.";
			GuidoQuickDialogs.error(this, "Invalid Value", msg);
			// -1 signals invalid input to callers, and dialogOKAction compares against this exact
			// value.
			return -1f;
		}
		return fval;
	}


	/**
	 * return the icon associated with the text passed
	 */
	private ImageIcon getIconForSymbol(String s) {
		ImageIcon icon = null;
		
		for(int i = 0; i < MarkerSymbols.SSI_SYMBOLS.length; i++) {
			// This returns null when s matches no entry in SSI_SYMBOLS.
			if(s.equals(MarkerSymbols.SSI_SYMBOLS[i])) {
				icon = MarkerSymbols.SSI_SYMBOL_ICONS[i]; 
				break;
			}
		}

		return icon;
	}
			

	/**
	 * Really create all components for this widget
	 */
	private void createComponents() {
		// set default size and string
		setPreferredSize(new Dimension(MarkerSymbols.SIZE_W,
									   MarkerSymbols.SIZE_H));
		
		// These defaults give a fresh widget the "+" marker at size 0.5.
		setSymbol("+");
		setSymbolSize(0.5);
		
		// create properties popup menu
		if(pop == null){
			pop = new JPopupMenu();
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel(EDIT_LABEL);
			mi.addActionListener(this);
			pop.add(mi);
		}
		
		return;
	}
	

	/**
	 * Really add all subcomponents to this widget
	 */
	private void addComponents() {
		// All listener and fire methods forward to this handler, so they cannot be used until it
		// exists.
		guidoEventHandler = new GuidoEventHandler(this);	// null event handler that we fire our own events on
		validation = new GuidoValidation(this);
		return;
	}


	/**
	* initialise variables/values
	*/
	private void setupComponents() {
		label = null;
		dependentSet = false;
		validated = true;
		return;
	}   


    /**
     * Generic key/value properties attached to this object
     */
	private Map<String, Object> guido_properties = new HashMap<String, Object>();
	//
	public void setGuidoProperty(String key, Object value) {
		this.guido_properties.put(key, value);
	}
	//
	public Object getGuidoProperty(String key) {
		return this.guido_properties.get(key);
	}
	//
	public void clearGuidoProperties() {
		this.guido_properties.clear();
	}
	
}
