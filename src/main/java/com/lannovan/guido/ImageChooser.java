/*
 * Provides a Swing marker-symbol picker that also serves as a Tcl command object and as a table
 * column cell. It holds one symbol chosen from a fixed table of 42 entries, plus a clamped size.
 * It paints the symbol's icon over a lightened table background and offers a popup whose single
 * item opens a modal dialog with a grid of toggle buttons for choosing a new symbol. Values go in
 * and out as strings through setMarkerValue and getMarkerValue; inside a table they are routed per
 * row through GuidoTableCellHelper, where the inner Editor reuses this widget and the inner
 * Renderer is a separate ImageChooser. Tcl commands arrive at cmdProc, and sizing is delegated to
 * a GuidoLazySizer.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;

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
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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

public class ImageChooser extends  JPanel 
							implements Command, GuidoWidget, GuidoTableCell, ActionListener, LazySized {
	
	public void showErrorHighlight(){};
	public void hideErrorHilight(){};
	
	private static int SIZE_W = 50;

	private static int SIZE_H = 20;
	
	private static int PAD = 1;
	
	/**
	 * Percentage applied to the icon's width and height in paintComponent; with integer math a
	 * 16-pixel icon becomes 16 * 90 / 100 = 14 pixels.
	 */
	private static int RESCALE = 90;
	
	private static int EDIT_PANEL_WIDTH = 350;

	private static int EDIT_PANEL_HEIGHT = 250;
	
	private static int LABEL_WIDTH = 100;
	
	private static boolean NO_MARKER_SIZE;
	
	private static int ROW_HEIGHT = 40;
	
	private static int ROW_HEIGHT_PAD = 2;

	/**
	 * Derived from the fields above when the class loads: (20 - 2*1) / 2 = 9, so OFFSET_FACTOR_X
	 * is 50 / 2 = 25 and OFFSET_FACTOR_Y is 1 + 9 = 10.
	 */
	private static int SCALE_FACTOR = (SIZE_H - (2*PAD)) / 2;
	
	private static int OFFSET_FACTOR_X = SIZE_W / 2;
	
	private static int OFFSET_FACTOR_Y = PAD + SCALE_FACTOR;

	/**
	 * Symbol strings that make up a marker value; index i pairs with SSI_SYMBOL_NAMES[i] and
	 * SSI_SYMBOL_ICONS[i], and currentSymbol indexes this array. Both arrays hold 42 entries,
	 * which exactly fill the 7 by 6 grid in changeMarkerSymbol.
	 */
	private static final String[] SSI_SYMBOLS = {
		".", "()", "@", "(.)", "(x)", "(*)", "(+)", "(())",
		"[]", "[*]", "[.]", "[x]", "<>", "<*>", "<.>", "<+>",
		"/\\", "/*\\", "/.\\",
		"|>", "|*>", "|.>",
		"<|", "<*|", "<.|",
		"\\/", "\\*/", "\\./",
		"/ \\", "/_\\", "/__\\", "/_^_\\", "#", "++", 
		"|", "/", "\\", "*", "+", "X", "Y", "Z" };
	
	/**
	 * Icon base names, parallel to SSI_SYMBOLS; each one becomes the resource path
	 * icons/16/<name>.png in the static block.
	 */
	private static final String[] SSI_SYMBOL_NAMES = {
		"dot", "circle_marker", "filled_circle", 
		"circdot", "circcross", "filled_circle", "circplus", 
		"dblcirc",
		"box", "filled_box", 
		"boxdot", "boxcross", "diamond", "filled_diamond", 
		"diamonddot", "diamondplus",
		"triangle", "filled_triangle", 
		"triangledot",
		"rtri", "filled_rtri",
		"rtridot",
		"ltri", "filled_ltri",
		"ltridot",
		"dtri", "filled_dtri",
		"dtridot",
		"uparrow", "triangle", "high_tri", "dbltri", "hash", 
		"cross", "line", "forwardslash", "backslash",
		"asterix", "plus", "x", "y", "z" };
	
	private static ImageIcon[] SSI_SYMBOL_ICONS = null;
	
	static {
		// Runs once when the class loads, so every instance, the Renderer included, shares one set
		// of icons fetched as raw bytes through the shared ClientManager.
		ClientManager cm = ClientManager.getSharedInstance();
		int num = SSI_SYMBOL_NAMES.length;
		SSI_SYMBOL_ICONS = new ImageIcon[num];
		for (int i=0; i<num; ++i) {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("icons/16/");
			sbuf.append(SSI_SYMBOL_NAMES[i]);
			sbuf.append(".png");
			byte[] iconData = cm.getResourceBytes(sbuf.toString());
			SSI_SYMBOL_ICONS[i] = new ImageIcon(iconData);
		}
	}

	// these are both enforced by setters
    private static final double MARKER_MAXSIZE = 10.0;
    private static final double MARKER_MINSIZE = 0.01;
    
    /**
     * Index into SSI_SYMBOLS; setSymbol keeps it inside the array, so getSymbol cannot go out of
     * range.
     */
    private int currentSymbol = 0;
    
    private double symbolSize = 0.0;
    
    private boolean isDefault = false;
	
	/**
	 * Created once in createComponents with a single item, the Properties entry wired to
	 * actionPerformed.
	 */
	private JPopupMenu pop = null;

	private GuidoLabel label = null;

	private GuidoEventHandler guidoEventHandler = null;

	private boolean dependentSet = false;

	private GuidoAncestry ancestry = null;

	/**
	 * Stored as Object, but getLayoutConstraint reads it back with a String cast, so only String
	 * values should be set.
	 */
	Object layoutConstraint = null;

	private boolean validated = false;

	private GuidoValidation validation = null;

	/**
	 * Non-null only after setAsTableColumn; once set, value access switches from this widget's own
	 * state to per-row storage.
	 */
	protected GuidoTable table = null;
	
	protected Renderer renderer = null;
	
	protected Editor editor = null;
	
	protected String defaultValue = null;
	
	private static final String EDIT_LABEL = "Properties...";
	
	// Edit Dialog Stuff
	
	JDialog dlgMain = null;
	JPanel pnlEditMain = null;
	JComboBox cboxMarkerSize = null;
	ButtonGroup bgrpMarker =  null;
	
    /**
     * Controls lazy sizing operations.
     */
    protected GuidoLazySizer sizer = new GuidoLazySizer(this);
	
    /**
     * Field initializers, sizer included, run before this body, so setPreferredSize inside
     * createComponents can already flag the sizer. The event handler and validation are created in
     * addComponents, so the listener and fire methods need the constructor to have finished.
     */
    public ImageChooser() {
		
		m_widgetData = new GuidoWidgetData();
        
		// set the default border for the widget... and check which one 
    	Border fldBorder = UIManager.getBorder("TextField.border");
    	setBorder(fldBorder);
    	
		createComponents();
		addComponents();
		setupComponents();

		// add listeners to some guido client... sizing, etc
		addComponentListener(new ComponentListener(){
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
	 * Builds the widget through the no-argument constructor, then hands it to
	 * GuidoObjectHelper.jaclConstructor with the interpreter, name and body.
	 */
	public ImageChooser(Interp interp, String name, TclObject body)
		throws TclException {
		
		this();
		
		// Registered only in this constructor, so instances made with the no-argument constructor,
		// such as Renderer, do not open the popup on a press. A press while the popup is already
		// showing does nothing.
		addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				if (!(pop == null)) {
					if (!pop.isShowing()) showPopup();
				}	
			}
		});
		
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
		
	}
	
	/**
	 * Return a one line summary of the object.
	 */
	public String toString() {
		// Produces text such as (com.lannovan.guido.ImageChooser)[name=marker1].
		StringBuffer details = new StringBuffer();
		details.append("("+getClass().getName()+")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return (details.toString());
	}
	
	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + getName());
		return (params.toString());
	}
	
	/**
	 * WidgetData Implementation
	 */

	private GuidoWidgetData m_widgetData = null;

	public GuidoWidgetData getWidgetData() { return m_widgetData; }
	
    /**
     * Offers the command to each handler in a fixed order: object, widget, validation, callback,
     * then processMarkerSymbolMethods. The first handler that returns true ends the call.
     */
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
    	
    	String widget = argv[0].toString();
    	String cmd = argv[1].toString();
    	
    	// Test if method belongs to GuidoObject or subclass(es)
		if(GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		}	
		
		if(GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) {
			return;
		}

		if(GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) {
			return;
		}
		
		if(GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
			return;
		}
		
		if(processMarkerSymbolMethods(interp, argv)) {
			return;
		}
			
		// Match not yet found
		throw new GuidoUnknownMethodException(
						interp, "GuidoComboBox", getName(), cmd);
    }
    
    boolean processMarkerSymbolMethods(
    		Interp interp, TclObject[] argv) throws TclException {
		
    	boolean processed = true;
    	
    	String widget = argv[0].toString();
    	String method = argv [1].toString();
    	
    	return (processed);
    }

    /**
     * The source is cast to GuidoMenuItem, so this listener must be registered only on menu items,
     * as createComponents does; only the Properties label opens the dialog.
     */
    public void actionPerformed(ActionEvent e) {
		GuidoMenuItem mi = (GuidoMenuItem) e.getSource();
		String CommandName = mi.getText();
		
		if (CommandName.equals(EDIT_LABEL)) {
			editProperties();
		}
	}
    
    /**
     * pop is created in createComponents, so it is non-null once construction finishes.
     */
    public boolean isPopupVisible() {
    	return (pop.isVisible());
    }
	
    /**
     * Deferred to the event thread, and isShowing is checked at that later moment, so a widget
     * removed from view in the meantime shows nothing. The popup is placed at x 1 and y equal to
     * the widget height, just under its bottom edge.
     */
    public void showPopup() {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				if (isShowing()) pop.show(ImageChooser.this, 1, ImageChooser.this.getHeight());
    			}
    		});
    }
    
    /**
     * Also deferred; invokeLater runs tasks in order, so a hide queued after a showPopup runs
     * after it.
     */
    public void hidePopup() {
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			pop.setVisible(false);
    		}
    	});		
    	
    }

    /**
     * Reads the choice from the toggle group: the selected button's action command is its symbol
     * string, which setSymbol turns back into an index. If no button is selected, the symbol stays
     * as it was. The dialog is disposed either way, and each editProperties call builds a fresh
     * one.
     */
    private void dialogOKAction() {
    	float size = (float) -1.0;
    	Enumeration e = bgrpMarker.getElements();
    	if(e != null) {
    		while(e.hasMoreElements()) {
    			AbstractButton b = (AbstractButton)e.nextElement();
    			if(b.isSelected()) { setSymbol(b.getActionCommand()); break;}
    		}
    	}

    	dlgMain.setVisible(false);
    	dlgMain.dispose();
    }

    /**
     * Closes the dialog without touching the symbol.
     */
    private void dialogCancelAction() {

    	dlgMain.setVisible(false);
    	dlgMain.dispose();
    }

    /**
     * Builds a new modal dialog on every call and replaces dlgMain. Escape cancels and F2 confirms
     * through the key listener, and OK is the root pane default button, so Enter also confirms.
     * Because the dialog is modal, setVisible(true) blocks until one of the actions disposes it.
     */
    public void editProperties() {
    	
		dlgMain = new PlacementRecallDialog(ClientManager.getActiveFrame(), "Edit Properties", true);
		dlgMain.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					dialogCancelAction();
					break;
				case KeyEvent.VK_F2:
					dialogOKAction();
					break;
				default:
				}
			}
		});

		// set up the main panel
		pnlEditMain = new JPanel();
		pnlEditMain.setLayout(new BorderLayout());
		
		pnlEditMain.add(changeMarkerSymbol(),BorderLayout.CENTER);
		
		Border borderEtched = BorderFactory.createTitledBorder(
				" Marker Properties ");
		Border borderEmpty = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		pnlEditMain.setBorder(BorderFactory.createCompoundBorder(
				borderEtched, borderEmpty));

		// add the buttons panel
		JPanel pnlControls = new JPanel();
        JButton btnOK = new JButton("OK");
        JButton btnCancel = new JButton("Cancel");
        
        // Gives the OK button the Cancel button's preferred size so the two match.
        btnOK.setPreferredSize(btnCancel.getPreferredSize());
        
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dialogOKAction();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dialogCancelAction();
            }
        });
        
        dlgMain.getRootPane().setDefaultButton(btnOK);
        
        pnlControls.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
        pnlControls.add(btnOK);
        pnlControls.add(btnCancel);
        
        // build the dialog
        Container pnlContent = dlgMain.getContentPane();
        pnlContent.setLayout(new BorderLayout());
        pnlContent.add(pnlEditMain, BorderLayout.CENTER);
        pnlContent.add(pnlControls, BorderLayout.SOUTH);
        dlgMain.pack();
		DialogPlacementHelper.getSharedInstance().applyDialogCenter(dlgMain);
		dlgMain.setVisible(true);
    }
    
    /**
     * Creates one toggle button per symbol, using the symbol string as the action command, and
     * preselects the one that matches getSymbol. The ButtonGroup keeps at most one button
     * selected, which dialogOKAction relies on. bgrpMarker is replaced on each call, so it refers
     * to the grid in the current dialog.
     */
    public JPanel changeMarkerSymbol() {
    	
    	bgrpMarker = new ButtonGroup();
    	
    	JPanel pnlButtons = new JPanel();
    	
    	pnlButtons.setLayout(new GridLayout(7,6));
    	
    	int num = SSI_SYMBOL_NAMES.length; 
    	for (int i=0; i<num; ++i) {
    	
    		JToggleButton button = new JToggleButton(SSI_SYMBOL_ICONS[i]);
    		button.setActionCommand(SSI_SYMBOLS[i]);
    		
    		if ( getSymbol().equals(SSI_SYMBOLS[i]))
    			button.setSelected(true);
    				
    		bgrpMarker.add(button);
    		pnlButtons.add(button);
    	}
    	return pnlButtons;
	}
	
	/**
	 * Builds a size panel with an editable combo box of preset sizes. The current size is shown
	 * formatted to exactly two decimals, so 0.5 appears as 0.50 and matches a preset. Every action
	 * on the combo box runs validateSize.
	 */
	public JPanel changeSize() {
		String[] cboxItems = {
				"0.05", "0.10", "0.15", "0.20", 
				"0.25", "0.30", "0.35", "0.40", "0.45", "0.50", "0.60", 
				"0.70", "0.80", "0.90", "1.00",
			    "2.00","3.00","4.00","5.00",
			    "6.00","7.00","8.00","9.00","10.00",
		};
		
		cboxMarkerSize = new JComboBox();
		for (int i=0 ; i<cboxItems.length; i++){
			cboxMarkerSize.addItem(cboxItems[i]);
		}
		cboxMarkerSize.setEditable(true);
		cboxMarkerSize.setPreferredSize(new Dimension(80, 25));
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		cboxMarkerSize.setSelectedItem(nf.format(getSymbolSize()));
		
		cboxMarkerSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validateSize();
		 	}
		});
		
		int height = cboxMarkerSize.getPreferredSize().height   + 2*ROW_HEIGHT_PAD;
		int width = EDIT_PANEL_WIDTH - LABEL_WIDTH;
		
		JPanel pnlSize = new JPanel();
		GuidoLabel lblSize = new GuidoLabel("Size");
		
		pnlSize.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));
		pnlSize.add(lblSize);
		pnlSize.add(cboxMarkerSize);
		
		return pnlSize;
	}
	
	/**
	 * The marker value is only the symbol string; the size is not part of it.
	 */
	public String getMarkerValue() {
		String value = null;
		value = getSymbol();
		return value;
	}
	
	/**
	 * Outside a table, returns the symbol, or null when input is not allowed; inside a table,
	 * reads the stored value for the table's current row.
	 */
	public String getCurrentValue() {
		if (table == null) {
			if (isInputAllowed())
				return (getMarkerValue());
			else
				return null;
		}
		else {
			return (getCurrentValue(table.getCurrentRow()));
		}
	}
	
	/**
	 * Splits on the characters ! and ~ and reads the tokens as key and value pairs or as bare
	 * symbols. For marker_symbol!(x)~marker_size!2.5 it calls setSymbol("(x)") and then
	 * setSymbolSize(2.5); a lone [] just sets the symbol. Each key must be followed by a value
	 * token, and a size must parse as a double. A null value leaves the state unchanged.
	 */
	public void setMarkerValue (String value) {
		if ( value != null )
		{
			StringTokenizer st = new StringTokenizer(value, new String("!~"));
			
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals("marker_symbol"))
				{
					setSymbol(st.nextToken());
				}
				else if (token.equals("marker_size"))
				{
					// Out-of-range sizes are clamped by setSymbolSize rather than rejected.
					double size = new Double (st.nextToken()).doubleValue();
					setSymbolSize(size);
				}
				else 
				{
					// Any other token is taken as a symbol; an unknown one falls back to index 0
					// inside setSymbol.
					setSymbol(token);
				}
			}
		}
	}
	
	/**
	 * Mirrors getCurrentValue: a direct update outside a table, per-row storage for the current
	 * row inside one.
	 */
	public void setCurrentValue(String value) {
		if (table == null) {
			setMarkerValue(value);
		}
		else {
			setCurrentValue(table.getCurrentRow(), value);
		}
	}
	
	public void setValidated(boolean flag) {
		validated = flag;
	}
	
	public boolean isValidated() {
		return(validated);
	}
	
	public GuidoValidation getValidation() { return validation; }	

	public boolean isGuidoValid() {
		return(true);
	}	
	
	public String getSymbol() {
		return (SSI_SYMBOLS[currentSymbol]);
	}
	
	/**
	 * Linear search: when nothing matches, the loop index ends at SSI_SYMBOLS.length and is mapped
	 * to 0, so an unknown string such as ? selects the dot symbol. newSymbol must not be null.
	 */
	public void setSymbol(String newSymbol) {
		
		int i = 0;
		for (i=0; i<SSI_SYMBOLS.length; i++)
			if ( newSymbol.equals(SSI_SYMBOLS[i]) )
				break;
		
		if ( i >= SSI_SYMBOLS.length )
			i = 0;
		
		currentSymbol = i;
		repaint();
	}
	
	public double getSymbolSize() {
		return (symbolSize);
	}
	
	/**
	 * Clamps into the range 0.01 to 10.0: 25 becomes 10.0, and 0 becomes 0.01.
	 */
	public void setSymbolSize(double newSize) {
		
		if (newSize > MARKER_MAXSIZE)
			symbolSize = MARKER_MAXSIZE;
		else if (newSize < MARKER_MINSIZE)
			symbolSize = MARKER_MINSIZE;
		else
			symbolSize = newSize;
		
		repaint();
	}
	
	//*****************************************************************************************************************
	// GuidoObject / GuidoWidget Helper methods
	//*****************************************************************************************************************
	
	public GuidoObject getObject() {
		return(GuidoObjectHelper.getObject(this));
	}

	public String getProcName() {
		return(GuidoObjectHelper.getProcName(this));
	}
	
	public String getTypeString() {
		return(GuidoObjectHelper.getTypeString(this));
	}
	
	/**
	 * When the widget is a column, the new label is also applied to the table's column header, and
	 * both the table and its header are revalidated so the layout follows the change.
	 */
	public void setGuidoLabel(String newLabel) {
		label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
		if (table != null) {
			table.applyTranslatedLabel(newLabel, this, table.getColumn(this), table.getColumnModel().getColumnIndex(this));;
			table.revalidate();
			table.getTableHeader().revalidate();
		}
	}
	
	public GuidoLabel getGuidoLabel() {
		return(label);
	}
	
	public String getLabelText() {
		return(GuidoObjectHelper.getLabelText(this));
	}
	
	public String getLabelMLTKey() {
		return(GuidoObjectHelper.getLabelMLTKey(this));
	}	
	
	public void setWidthBaseChar(double x){
		sizer.setWidthBaseChar(x);
	}
	
	public double getWidthBaseChar(){
		return sizer.getWidthBaseChar();
	}
	
	public void setHeightBaseChar(double y){
		sizer.setHeightBaseChar(y);
	}
	
	public double getHeightBaseChar(){
		return sizer.getHeightBaseChar();
	}
	
	/**
	 * Exposes the plain JPanel preferred size, bypassing the sizer.
	 */
	public Dimension getSuperPreferredSize() {
		return super.getPreferredSize();
	}

	/**
	 * Delegates to the lazy sizer; minimum and maximum return the same value, so layouts hold the
	 * widget at a single size.
	 */
	public Dimension getPreferredSize() {
		return sizer.getPreferredSize();
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}
	
	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor(this, color);
	}
	
	/**
	 * Stores the size in JPanel and flags the sizer as changed.
	 */
	public void setPreferredSize(Dimension d){
		super.setPreferredSize(d);
		sizer.setSizeChanged(true);
	}
	
	public String getFontStyle() {
		return(GuidoObjectHelper.getFontStyle(this));
		
	}
	
	public String getLayoutConstraint() {
		return((String) layoutConstraint);
	}
	
	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}

	public JToolTip createToolTip() {
		return(GuidoObjectHelper.createToolTip(this));
	}
	
	public Point getToolTipLocation(MouseEvent me) {
		return(GuidoObjectHelper.getToolTipLocation(this, me));
	}
	
	public String getToolTipText() {
		return(GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
	}
	
	public String getToolTipText(MouseEvent me) {
		return(GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
	}
	
	public void setInputAllowed(boolean b) {
		GuidoObjectHelper.setInputAllowed(this, b);
	}
	
	public boolean isInputAllowed() {
		return(GuidoObjectHelper.isInputAllowed(this));
	}
	
	/**
	 * Only a GuidoObject argument is acted on, and it is then cast to GuidoUIObject, so it must be
	 * one; this widget then listens to that object's dependency events.
	 */
	public void setDependent(Object obj) {
				
		if (!dependentSet) {
			dependentSet = true;
		}
		
		if (obj instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}
	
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
	
	private boolean isEnabledFromDependencyFlag = true;
	
	/**
	 * Records whether dependency evaluation enabled this widget; the flag starts as true.
	 */
	public void setDependencyPassed(boolean isEnabledFromDependency) {
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}
	
	public boolean getDependencyPassed() {
		return(isEnabledFromDependencyFlag);
	}
	
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}	
	
	public GuidoEventHandler getGuidoEventHandler() {
		return(guidoEventHandler);
	}

	/**
	 * Created on first request and reused afterwards.
	 */
	public Ancestry getAncestry() {
		if (ancestry==null)  ancestry = new GuidoAncestry(this);
		return ancestry;
	}
	
	public void guidoObjectCleanup() {
		
		GuidoObjectHelper.guidoObjectCleanup(this);
		
		// The event handler is replaced by whatever its cleanup returns.
		if (guidoEventHandler!=null) guidoEventHandler = guidoEventHandler.cleanup();		
	}
	
	/*
	 * Special methods
	 * 
	 */
	
	/**
	 * Determine if this is currently set as a table column.
	 */
	public boolean isTableColumn() {
		return (table != null);
	}
	
	/**
	 * Set this as a table column.
	 */
	public void setAsTableColumn (GuidoTable table, int index) {

		// Captures the current value as the column default before table is assigned, because once
		// table is non-null getCurrentValue reads a row instead. The Editor and Renderer are
		// created once and reused on later calls.
		defaultValue = getCurrentValue();
		this.table = table;
		
		if (editor == null) editor = new Editor();
		if (renderer == null) renderer = new Renderer();
	}
	
	public GuidoTable getColumnsTable() {
		return (table);
	}
	
	public String getDefaultValue() {
		return (defaultValue);
	}
	
	public void setDefaultValue(String value) {
		defaultValue = value;
	}
	
	public TableCellEditor getTableCellEditor() {
		return (editor);
	}
	
	public TableCellRenderer getTableCellRenderer() {
		return (renderer);
	}
	
	public void setCurrentValue(int index, String value) {
		String trueValue = new String(getDefaultValue()+"!"+value);
		// Passes the value to GuidoTableCellHelper unchanged for the given row.
		GuidoTableCellHelper.setCurrentValue(this, index, value);
	}
	
	public void setCurrentValueRelative(int offset, String value) {
		String trueValue = new String(getDefaultValue()+"!"+value);
		GuidoTableCellHelper.setCurrentValueRelative(this, offset, value);
	}
	
	public String getCurrentValue(int index) {
		return(GuidoTableCellHelper.getCurrentValue(this, index));
	}
	
	public String getCurrentValueRelative(int offset) {
		return(GuidoTableCellHelper.getCurrentValueRelative(this, offset));
	}	
			
	public boolean isInputAllowed(int index) {
		return(GuidoTableCellHelper.isInputAllowed(this, index));
	}
	
	public boolean isInputAllowedRelative(int offset) {
		return(GuidoTableCellHelper.isInputAllowedRelative(this, offset));
	}
	
	public void setInputAllowed(int index, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowed(this, index, isEnabled);
	}
	
	public void setInputAllowedRelative(int offset, boolean isEnabled) {
		GuidoTableCellHelper.setInputAllowedRelative(this, offset, isEnabled);
	}
	
	public void processKeyEvent(KeyEvent event) {
		// Inside a table, key events go to the table; standalone, they reach
		// reallyProcessKeyEvent.
		if (table != null)
			table.processKeyEvent(event);
		else
			reallyProcessKeyEvent(event);
	}
	
	public void reallyProcessKeyEvent(KeyEvent event) {
		// This is a cell handler method, so this class implements the method,
		// but the handling is done by GuidoTable and/or GuidoTableModel
		
	}
	
	
	/*
	 * Special inner classes
	 * 
	 */
	
	class Editor implements GuidoTableCellEditor {
		/**
		 * Holds CellEditorListener registrations as alternating class and listener entries, in the
		 * EventListenerList layout.
		 */
		protected EventListenerList listenerList = new EventListenerList();
	    
	    /**
	     * Created on the first notification and reused for every later one.
	     */
	    protected transient ChangeEvent changeEvent = null;

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			
			// Edits with the outer widget itself: it loads the cell value, or the column default
			// when the cell is null, restyles the widget with a lowered bevel and the table focus
			// colors, and queues the popup.
			if (value == null) {
				setMarkerValue(getDefaultValue());
			}
			else {
				setMarkerValue((String)value);
			}
			
			setBorder(BorderFactory.createLoweredBevelBorder());
			setOpaque(true);
			setBackground(UIManager.getColor("Table.focusCellBackground"));
			setForeground(UIManager.getColor("Table.focusCellForeground"));
			
			showPopup();
			return(ImageChooser.this);
		}

		public void setCellEditorValue(String value) {
			setMarkerValue(value);
		}
		
		public Object getCellEditorValue() {
			// Returns the outer widget's symbol string, the value the table reads when editing
			// ends.
			return (getMarkerValue());
		}

		public boolean isCellEditable(EventObject event) {
			return true;
		}

		public boolean stopCellEditing() {
			
			// Hides the popup, then notifies listeners from the last registered to the first. The
			// array alternates class and listener, so stepping back by two from length-2 visits
			// each class slot. Always reports success.
			hidePopup();
			Object[] listeners = listenerList.getListenerList();
	        for (int i = listeners.length-2; i>=0; i-=2) {
	            if (listeners[i]==CellEditorListener.class) {
	                if (changeEvent == null)
	                    changeEvent = new ChangeEvent(this);
	                ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
	            }
	        }
			return (true);
		}

		public void cancelCellEditing() {
			
			// Uses the same reverse walk as stopCellEditing but calls editingCanceled.
			Object[] listeners = listenerList.getListenerList();
		    
		    hidePopup();
		    
	        for (int i = listeners.length-2; i>=0; i-=2) {
	            if (listeners[i]==CellEditorListener.class) {
	                if (changeEvent == null)
	                    changeEvent = new ChangeEvent(this);
	                ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
	            }
	        }
	
		}

		public boolean shouldSelectCell(EventObject event) {
			// Selecting the cell also opens the popup.
			showPopup();
			return (true);
		}

		public void addCellEditorListener(CellEditorListener l) {
			listenerList.add(CellEditorListener.class, l);
		}

		public void removeCellEditorListener(CellEditorListener l) {
			listenerList.remove(CellEditorListener.class, l);
		}
		
	}

	/**
	 * A separate ImageChooser with its own symbol state and no table, so its setCurrentValue
	 * always takes the direct path to setMarkerValue. Rendering a cell therefore leaves the outer
	 * widget unchanged.
	 */
	protected class Renderer extends ImageChooser implements TableCellRenderer {

		public Renderer() {
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			column = table.convertColumnIndexToModel(column);
			if (value == null) {
				// The default comes from the outer column widget, which holds the column default.
				setCurrentValue(ImageChooser.this.getDefaultValue());
			}
			else {
				setCurrentValue(value.toString());
			}
			
			return(this);
		}
	
	}
	
	// Overridden paints.
	
	protected void paintComponent (Graphics g) {
		// Fills the whole widget with a lightened table background and draws the current symbol's
		// icon at (1, 1), scaled to 90 percent.
		Graphics2D g2 = (Graphics2D) g;
		
		// get the icon for the current symbol
		
		ImageIcon symbol = getIconForSymbol(getSymbol());
		if (symbol != null)
		{
			Dimension d = getSize();
			Color bg = UIManager.getColor("Table.background");
			
			// blend the table background halfway toward white
			
			int red = (int)((bg.getRed() * 0.5 / 255.0 + 0.5) * 255.0);
			int green = (int)((bg.getGreen() * 0.5 / 255.0 + 0.5) * 255.0);
			int blue = (int)((bg.getBlue() * 0.5 / 255.0 + 0.5) * 255.0);
			
			// Per channel the formula gives c/2 + 127.5, truncated: 200 becomes 227, 0 becomes
			// 127, and 255 stays 255.
			g2.setColor(new Color(red, green, blue));
			g2.fillRect(0, 0, d.width, d.height);
			
			// draw the icon in the correct place
			
			int width = symbol.getIconWidth() * RESCALE / 100;
			int height = symbol.getIconHeight() * RESCALE / 100;
			
			g2.drawImage(symbol.getImage(), PAD, PAD, width, height, this);
		}
		
	}
	
	// Private utility methods.
	
	private float validateSize() {
		
		// Accepts sizes greater than 0 and at most 10: 0.05 and 10.00 pass, while 0 and 10.5 fail.
		// Text that does not parse as a float fails through the caught exception. An invalid entry
		// shows an error dialog and yields -1; a valid one yields the parsed value.
		boolean valid = true;
		String value = cboxMarkerSize.getSelectedItem().toString();
		float fval = 0;
		
		try {
			fval = Float.parseFloat(value);
			if (fval <= 0 || fval > 10)
				valid = false;
		}
		catch (NumberFormatException e) {
			valid = false;
		}
		
		if (!valid) {
			String msg = "Marker size value is a number in the range of:\n\n" + 
				"    Greater than 0 " + "and less than or equal to " + 10 + ".\n\n" +
				"Please re-enter a value."; 
			
			GuidoQuickDialogs.error(this, "Invalid Value", msg);
			
			return (-1);
		}
		else {
			return (fval);
		}
	}
	
	private ImageIcon getIconForSymbol(String s) {
		// Returns the icon at the first index whose symbol equals s, or null when none does; every
		// result of getSymbol has a match.
		for (int i=0; i<SSI_SYMBOLS.length; ++i) {
			if (s.equals(SSI_SYMBOLS[i]))
				return (SSI_SYMBOL_ICONS[i]);
		}
		return (null);
	}
	
	
	// Component creation and setup
	
	private void createComponents() {
		// Sets the starting state: a 50 by 20 preferred size, the + symbol (index 38) at size 0.5,
		// and the popup with its one Properties item, which reports to actionPerformed.
		setPreferredSize(new Dimension(SIZE_W, SIZE_H));

		setSymbol("+");
		setSymbolSize(0.5);
		
		if (pop == null){
			pop = new JPopupMenu();
			GuidoMenuItem mi;
			
			mi = new GuidoMenuItem();
			mi.setText(EDIT_LABEL);
			mi.addActionListener(this);
			pop.add(mi);
		}
		
	}
		
	private void addComponents() {
		
		guidoEventHandler = new GuidoEventHandler(this);
		validation = new GuidoValidation(this);
	
	}

	private void setupComponents() {
		// Starts as validated, with no label and no dependency recorded.
		label = null;
		dependentSet = false;
		validated = true;
	}
	
	/*
	 * Guido Properties
	 */
	private Map<String, Object> guido_properties = new HashMap<String, Object>();
	
    /**
     * Free-form per-widget properties; put replaces any earlier value for the same key.
     */
    public void setGuidoProperty (String key, Object value) {
		guido_properties.put(key, value);
	}
	
	public Object getGuidoProperty (String key) {
		return guido_properties.get(key);
	}
	
	public void clearGuidoProperties () {
		guido_properties.clear();
	}
	
	
	public void readConfig(BufferedReader in) throws IOException {}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
		// Writes only the label option; readConfig reads nothing back.
		Guido.debug(this, "writeConfig: "+this);
		GuidoConfigTools.printlnDQ(out, indent, "-label", getLabelText());
	}	
	
}
