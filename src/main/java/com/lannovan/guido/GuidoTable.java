/*
 * A Swing table whose columns are form cell widgets, driven by Tcl commands through cmdProc and
 * kept in a cell-editing state as the user moves around it. Each cell object added through
 * addGuidoObject becomes one model column and one view column, with its header text set directly
 * or through the translator. Row insertion and removal go through addRow and removeRow. These
 * first let the current editor validate (stopEditorAndEnsureFocusLostEvent), then fire per-cell
 * and table callbacks and, when enabled, report the change to the server. While callbacks run, the
 * currentRows and currentColumns stacks tell listeners which cell the event concerns, and lastRow
 * and lastColumn remember where editing was so it can resume on focus or header clicks. A row
 * header panel mirrors the row count; init must run once after the table is placed in a viewport
 * to install it.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIGUIFormDialog;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoTable extends JTable implements GuidoContainer,
        GuidoMouseWheelHandler, Command {
    public static final boolean USE_DEBUG = true;

    /**
     * Set the minimum column width to be always at least this size
     */
    public static final int MIN_WIDTH = 20;

    /**
     * Default preferred width of the row headers.
     */
    public static final int DEFAULT_PREFERRED_WIDTH = 30;


    /**
     * Opaque layout value stored by setLayoutConstraint and handed back by getLayoutConstraint as
     * a String.
     */
    Object layoutConstraint = null;

    private boolean isEnabledFromDependencyFlag = true;

    /**
     * Label of the table itself, set through GuidoContainerHelper and used with label_border when
     * drawing the border.
     */
    protected GuidoLabel label;
    protected GuidoEventHandler guidoEventHandler = null;
    protected boolean dependentSet;
    protected GuidoAncestry ancestry = null;
    protected boolean label_border;
    /**
     * Row header component. It is replaced by setRowHeadings, setRowHeadingsVisible and
     * setBlankRowHeadings, created lazily by getRowHeaderPanel, and null after cleanup.
     */
    protected RowHeaderPanel rowPanel = null;
    /**
     * Row most recently passed to setEditingRow with a value other than -1; fireGuidoActions sets
     * it to each row in turn while firing per-row events and restores it afterwards.
     */
    protected int lastEditedRow = -1;
    /**
     * Lower bound for the row count: removeRow refuses once the count equals it, and the row
     * selection model refuses or clamps rows below it.
     */
    int minimum_rows = 0;
    /**
     * Upper bound for the row count: addRow refuses once the count equals it, and
     * findNextEditableCell stops advancing at its last row.
     */
    int maximum_rows = 1000000;
    protected boolean is_initialised = false;
    protected boolean is_interactive = false;
    /**
     * Menu flags read only when a VisibleRowHeaderPanel is constructed, so changing them through
     * the four-argument setInteractive affects only header panels built afterwards.
     */
    protected boolean remove = true;
    protected boolean add = true;
    protected boolean insert = true;
    protected boolean set_default_num = true;
    // Direction of the last tab navigation: -1 backwards, 1 forwards, 0 none.
    // Used to skip cells whose editor has a legacy dependency.
    protected int legacyCellDirectionFlag = 0;
    // Viewport menu
    protected GuidoPopupMenu viewportMenu;
    /**
     * Static, so the flag is shared by every table instance. stopEditorAndEnsureFocusLostEvent
     * clears it before stopping the editor and treats it as "keep editing this cell" if it is true
     * afterwards.
     */
    private static boolean cellRetainFocus = false;
    /**
     * When true, addRow and removeRow move editing to the changed row and send the inserted or
     * deleted row number to the server.
     */
    private boolean reportRows = false;
    // When set, focus lost/gained events are sent to the editor directly
    // while the editing cell changes.
    private static boolean guidoDialogFocusProblem = false;
    /**
     * Row index published by the getRowChanged command; it is set just before the rowInserted,
     * rowAdded and rowDeleted callbacks fire, so handlers can read it.
     */
    private int changedRow = -1;
    // Stacks of rows and columns set by setCurrentRow and setCurrentColumn
    private Vector<Integer> currentRows = new Vector<Integer>();
    private Vector<Integer> currentColumns = new Vector<Integer>();
    // To keep track where things were editing previously.
    private int lastRow = -1;
    private int lastColumn = -1;
    // for capturing default preferred size
    private int PREFERRED_WIDTH = DEFAULT_PREFERRED_WIDTH;

    // Whether the row headings use MLT labels
    public boolean useMLT() {
        return use_mlt;
    }

    public void setUseMLT(boolean use) {
        use_mlt = use;
    }

    /**
     * A request to enable only takes effect while the dependency flag is set: setEnabled(true)
     * with getDependencyPassed() false disables the table. The resulting state is also pushed into
     * the model before the component itself.
     */
    public void setEnabled(boolean b) {
        b = b && getDependencyPassed();

        GuidoTableModel dataModel = getGuidoTableModel();
        if (dataModel != null) {
            dataModel.setTableEnabled(b);
        }
        super.setEnabled(b);
    }

    /**
     * Every cell passed to addGuidoObject, kept so guidoObjectCleanup can clean and detach them
     * all.
     */
    private Vector<GuidoTableCell> cellVector = new Vector<GuidoTableCell>();

    /**
     * Builds one column per cell already held by the model, in model order, and then applies
     * look-and-feel sizes. Row selection stays off until the setRowSelection command turns it on.
     */
    public GuidoTable(final GuidoTableModel model) {
        super(model, new DefaultTableColumnModel());
        viewportMenu = new GuidoPopupMenu();
        PREFERRED_WIDTH = DEFAULT_PREFERRED_WIDTH;
        // Standard JTable client property that makes the table stop editing when focus leaves it.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        for (int i = 0; i < model.getColumnCount(); i++) {
            GuidoTableCell cell = model.getGuidoTableCell(i);
            addGuidoObject(cell);
        }

        setMaximumSize(Guido.getMaximumSize());

        setAlignmentX(0);
        setAlignmentY(0);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowSelectionAllowed(false);
        // Row height and intercell spacing come from the look and feel
        int cellHeight = UIManager.getInt("Table.rowHeight");
        if (cellHeight > 0) {
            setRowHeight(cellHeight);
        }
        // When the look and feel gives no spacing, 5 pixels horizontally and 1 vertically are
        // used.
        Dimension interCellSpacing = UIManager.getDimension("Table.intercellSpacing");
        if (interCellSpacing == null) {
            interCellSpacing = new Dimension(5, 1);
        }
        setIntercellSpacing(interCellSpacing);
        label = null;
        label_border = false;
        guidoEventHandler = new GuidoEventHandler(this);

        // Focus listener that restarts editing on the remembered cell when focus arrives from
        // outside the table.
        addFocusListener(new MyFocusListener());
        // The flag is static, so constructing any table clears it for all tables.
        setGuidoDialogFocusProblem(false);
    }

    /**
     * The height comes from the first child of the text component's root view, laid out along the
     * Y axis, plus the top and bottom insets. For example, a 48-pixel span with insets of 2 and 2
     * gives 52.
     */
    private int getPreferredHeight(JTextComponent c) {
        // Allocate an adjustment for insets at top and bottom
        Insets insets = c.getInsets();
        View view = c.getUI().getRootView(c).getView(0);
        int preferredHeight = (int) view.getPreferredSpan(View.Y_AXIS);
        return preferredHeight + insets.top + insets.bottom;
    }

    /**
     * Grows the row heights to fit text area renderers.
     * 
     * doLayout is called a lot by the Java API, so go easy
     */
    public void doLayout() {
        int row;

        // Row heights only ever grow here. For example, with a row height of 20, a text area
        // renderer whose preferred height is 48 and a vertical spacing of 1, the row is set to 49.
        // A later shorter text leaves the row at 49.
        if (getColumnModel().getColumnCount() > 0) {
            /* for each column that contains a text area,
             * if the row height is smaller than the preferred height
             * of the text area, then set the row height to 
             * the appropriate height.
             */
            for (int colIdx = 0; colIdx < this.getColumnCount(); colIdx++) {
                TableColumn col = getColumnModel().getColumn(colIdx);
                for (row = 0; row < getRowCount(); row++) {
                    Component c = prepareRenderer(col.getCellRenderer(),
                            row, colIdx); // associated with the row, column cell
                    if (c instanceof JTextArea) {
                        JTextArea a = (JTextArea) c;
                        int h = getPreferredHeight(a) + getIntercellSpacing().height;
                        if (getRowHeight(row) < h) {
                            setRowHeight(row, h);
                        }
                    }
                }
            }

        }
        super.doLayout();
    }

    /**
     * Selection model installed by the setRowSelection command; it keeps rows below the minimum
     * row count out of the selection.
     */
    private class GuidoTableSelectionModel extends DefaultListSelectionModel {

        /**
         * The lead only moves to rows strictly above the minimum row count.
         */
        public void setLeadSelectionIndex(int index) {
            if (index > getMinimumRowCount()) {
                super.setLeadSelectionIndex(index);
            }
        }

        /**
         * An interval entirely below the minimum is ignored, and a partly covered one is clamped.
         * For example, with a minimum of 2, (0, 1) is dropped and (0, 3) becomes (2, 3).
         */
        public void setSelectionInterval(int index0, int index1) {
            if (index0 < getMinimumRowCount()
                    && index1 < getMinimumRowCount()) {
                return;
            }
            if (index0 <= getMinimumRowCount()) {
                index0 = getMinimumRowCount();
            }
            if (index1 <= getMinimumRowCount()) {
                index1 = getMinimumRowCount();
            }

            super.setSelectionInterval(index0, index1);
        }

        /**
         * Same clamping as setSelectionInterval, applied when extending an existing selection.
         */
        public void addSelectionInterval(int index0, int index1) {
            if (index0 < getMinimumRowCount()
                    && index1 < getMinimumRowCount()) {
                return;
            }
            if (index0 <= getMinimumRowCount()) {
                index0 = getMinimumRowCount();
            }
            if (index1 <= getMinimumRowCount()) {
                index1 = getMinimumRowCount();
            }

            super.addSelectionInterval(index0, index1);
        }

    }

    /**
     * Constructor used from Tcl: wraps a data model named after the object in a sorting model, so
     * sortable headers are available through setColumnSort, then registers the object with the
     * interpreter and runs its body before init.
     */
    public GuidoTable(Interp interp, String name, TclObject body)
            throws TclException {
        this(new GuidoTableSorterModel(new GuidoTableDataModel(name)));
        ((GuidoTableSorterModel) getModel()).addMouseListenerToHeaderInTable(this);
        // Runs the Tcl body, which may add cells and call configuration commands before init lays
        // out the row headers.
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);

        /**
         * Clicking the header returns to editing the last edited cell.
         */
        MouseAdapter myMouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                if (event.getID() == MouseEvent.MOUSE_RELEASED) {
                    GuidoTable.this.editCellAt(lastRow, lastColumn);

                }
            }

            // Releasing the mouse on a header puts editing back on the cell remembered in lastRow
            // and lastColumn, so sorting or resizing does not leave the table without an editor.
            public void mouseReleased(MouseEvent event) {
                GuidoTable.this.editCellAt(lastRow, lastColumn);
            }
        };

        getTableHeader().addMouseListener(myMouseListener);

        // init must come after the body so that interactive mode and the parent viewport set up by
        // the body are visible to it.
        init();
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
        params.append("name=" + getName());
        return params.toString();
    }

    /**
     * After a new UI is installed, the F2 and Escape bindings are removed so those keys reach the
     * cell editors and viewport instead of JTable's own actions. The removal is deferred to a
     * later event-queue turn so it runs after the installation has registered them.
     */
    public void setUI(TableUI newUI) {
        super.setUI(newUI);
        if (newUI != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    unregisterKeyboardAction(
                            KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
                    unregisterKeyboardAction(
                            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
                }
            });
        }
    }

    /**
     * Widths below DEFAULT_PREFERRED_WIDTH are ignored, so the row header is never narrowed below
     * 30 through this method.
     */
    public void setPreferredWidth(int width) {
        if (width >= DEFAULT_PREFERRED_WIDTH) {
            PREFERRED_WIDTH = width;
        }
    }
    /**
     * Static, so it is shared by all tables. It is set around programmatic selection changes so
     * the selection listener does not fire a mouseClicked callback for them.
     */
    private static boolean skipSelectionCallback = false;
	private boolean use_mlt = true;
    /**
     * Set by guidoObjectCleanup; afterwards tableChanged does nothing and getRowHeaderPanel and
     * newRowHeaderPanel stop creating panels.
     */
    private boolean cleaned = false;

    /**
     * argv[1] is the method name. The shared object, container and callback helpers get the first
     * chance to handle it, then this table's own commands are matched, and any name left over
     * raises an unknown-method error.
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        argv[0].toString();
        String cmd = argv[1].toString();

        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
            return;
        }
        if (GuidoContainerHelper.processContainerMethods(interp, argv, this)) {
            return;
        }
        if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
            return;
        }
        if (cmd.equals("setInteractive")) {
            if (argv.length == 3) {
                setInteractive(Guido.stringToBoolean(interp, argv[2].toString()));
            } else if (argv.length == 4) {
                // Deprecated form: the fourth argument is searched for substrings. For example,
                // "add remove" sets add and remove and clears insert and set_default_num.
                setInteractive(Guido.stringToBoolean(interp, argv[2].toString()));
                // deprecated
                remove = argv[3].toString().indexOf("remove") >= 0;
                add = argv[3].toString().indexOf("add") >= 0;
                insert = argv[3].toString().indexOf("insert") >= 0;
                set_default_num = argv[3].toString().indexOf("set_default_num") >= 0;
            } else {
                throw new GuidoInvalidSignatureException(interp,
                        "setInteractive",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setInteractive"));
            }
        } else if (cmd.equals("getInteractive")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp,
                        "getInteractive",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("getInteractive"));
            }
            interp.setResult(TclBoolean.newInstance(isInteractive()));
        } else if (cmd.equals("setInitialRows")) {
            if (argv.length == 5) {
                setInitialRows(TclInteger.get(interp, argv[2]),
                        TclInteger.get(interp, argv[3]),
                        ClientManager.getIntConstant(argv[4].toString()));
            } else if (argv.length == 4) {
                setInitialRows(TclInteger.get(interp, argv[2]),
                        TclInteger.get(interp, argv[3]));
            } else if (argv.length == 3) {
                setInitialRows(TclInteger.get(interp, argv[2]));
            } else {
                throw new GuidoInvalidSignatureException(interp, "setInitialRows",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setInitialRows"));
            }
        } else if (cmd.equals("reportRowsInsertedDeleted")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "reportRowsInsertedDeleted",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("reportRowsInsertedDeleted"));
            }
            // Only switches reporting on or off; existing rows are not reported.
            reportRows = Guido.stringToBoolean(interp, argv[2].toString());
        } else if (cmd.equals("addRows")) {
            // Each addRow call may refuse at the maximum, and the loop continues regardless. With
            // an insert location, every new row is inserted at the same index, pushing the
            // previous new rows down.
            if (argv.length == 3) {
                int noRowsAdded = TclInteger.get(interp, argv[2]);
                for (int i = 0; i < noRowsAdded; i++) {
                    addRow();
                }
            } else if (argv.length == 4) {
                int noRowsAdded = TclInteger.get(interp, argv[2]);
                int insertLocation = TclInteger.get(interp, argv[3]);
                for (int i = 0; i < noRowsAdded; i++) {
                    addRow(insertLocation);
                }
            } else {
                throw new GuidoInvalidSignatureException(interp, "addRows",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("addRows"));
            }
        } else if (cmd.equals("removeRow")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "removeRow",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("removeRow"));
            }

            int RowToRemove = TclInteger.get(interp, argv[2]);

            removeRow(RowToRemove);
        } else if (cmd.equals("setRowHeadings")) {
            // All remaining arguments become heading texts in row order. The old panel is cleaned
            // first and the new one picks up the current insert, add, remove and set_default_num
            // flags.
            Vector<String> temp = new Vector<String>();
            for (int i = 2; i < argv.length; i++) {
                temp.add(argv[i].toString());
            }
            if (rowPanel != null) {
                rowPanel.guidoObjectCleanup();
            }
            rowPanel = rowPanel = new VisibleRowHeaderPanel(temp);
        } else if (cmd.equals("setRowHeadingsVisible")) {
            // Passing false swaps in the plain RowHeaderPanel, whose update and sizing do nothing;
            // passing true changes nothing.
            if (!Guido.stringToBoolean(interp, argv[2].toString())) {
                if (rowPanel != null) {
                    rowPanel.guidoObjectCleanup();
                }
                rowPanel = new RowHeaderPanel();
            }
        } else if (cmd.equals("setRowHeight")) {
            // The row header is resized too, because its preferred height follows the table row
            // height.
            setRowHeight(TclInteger.get(interp, argv[2]));
            getRowHeaderPanel().recalculateDimensions();
        } else if (cmd.equals("setRowSelection")) {
            // Each call installs a fresh selection model and listener, so the previous selection
            // is dropped. Only the exact word "single" chooses single selection; anything else
            // allows multiple intervals.
            setRowSelectionAllowed(true);
            setSelectionModel(new GuidoTableSelectionModel());
            if (argv.length == 3
                    && argv[2].toString().equals("single")) {
                getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            } else {
                getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    if (!skipSelectionCallback) {
                        fireGuidoActions(false, true, "mouseClicked");
                    }
                }
            });
        } else if (cmd.equals("setRowHeaderWidth")) {
            setPreferredWidth(TclInteger.get(interp, argv[2]));
            getRowHeaderPanel().recalculateDimensions();
        } else if (cmd.equals("getRowCount") || cmd.equals("getInstances")) {
            interp.setResult(TclInteger.newInstance(getRowCount()));
        } else if (cmd.equals("getColumnCount")) {
            interp.setResult(TclInteger.newInstance(getModel().getColumnCount()));
        } else if (cmd.equals("getEditingRow")) {
            interp.setResult(TclInteger.newInstance(getCurrentRow()));
        } else if (cmd.equals("getMinimumRowCount")) {
            interp.setResult(TclInteger.newInstance(getMinimumRowCount()));
        } else if (cmd.equals("getSelectedRows")) {
            // Rows are joined in reverse order. For example, selected rows 1, 3 and 4 give
            // "4,3,1", and no selection gives the empty string.
            int[] selectedRow = getSelectedRows();
            String selectedIds = "";
            for (int i = selectedRow.length - 1; i >= 0; i--) {
                selectedIds += selectedRow[i];
                if (i > 0) {
                    selectedIds += ",";
                }
            }
            interp.setResult(TclString.newInstance(selectedIds));
        } else if (cmd.equals("getEditingColumn")) {
            // getCurrentColumn is a view index; it is converted so scripts see the model column
            // even after columns are reordered.
            interp.setResult(TclInteger.newInstance(convertColumnIndexToModel(getCurrentColumn())));
        } else if (cmd.equals("setEditingCell")) {
            if (argv.length != 4) {
                throw new GuidoInvalidSignatureException(interp, "setEditingCell",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setEditingCell"));
            }
            int row = TclInteger.get(interp, argv[2]);
            int col = TclInteger.get(interp, argv[3]);
            // Row and column are view indexes passed straight to editCellAt, so the current editor
            // must validate before the move happens.
            editCellAt(row, col);
        } else if (cmd.equals("setBlankRowHeadings")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setBlankRowHeadings",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setBlankRowHeadings"));
            }
            // Replaces the header panel with one whose labels are blank when the flag is true. The
            // flag must be set before update creates the labels, because existing labels are not
            // changed.
            VisibleRowHeaderPanel myRowPanel = new VisibleRowHeaderPanel();
            myRowPanel.setBlankHeadings(Guido.stringToBoolean(interp, argv[2].toString()));
            if (rowPanel != null) {
                rowPanel.guidoObjectCleanup();
            }
            rowPanel = myRowPanel;
        } else if (cmd.equals("setColumnSort")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setColumnSort",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setColumnSort"));
            }
            GuidoTableModel model = getGuidoTableModel();
            if (model instanceof GuidoTableSorterModel) {
                ((GuidoTableSorterModel) model).setColumnSort(Guido.stringToBoolean(interp, argv[2].toString()));
            }
        } else if (cmd.equals("getRowChanged")) {
            interp.setResult(TclInteger.newInstance(changedRow));
        } else if (cmd.equals("clearSelection")) {
            setRowSelectionAllowed(true);
            // The static flag suppresses the selection listener's mouseClicked callback only for
            // this programmatic clear.
            skipSelectionCallback = true;
            clearSelection();
            skipSelectionCallback = false;
        } else if (cmd.equals("setRowSelected")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setRowSelected",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setRowSelected"));
            }

            int RowToSelect = TclInteger.get(interp, argv[2]);

            // Forces single selection on whatever selection model is installed, selects the row
            // without firing the callback, and scrolls its first cell into view.
            setRowSelectionAllowed(true);
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            skipSelectionCallback = true;
            setRowSelectionInterval(RowToSelect, RowToSelect);
            skipSelectionCallback = false;
            scrollRectToVisible(getCellRect(RowToSelect, 0, true));
        } else if (cmd.equals("setNoMLT")) {
            if (argv.length == 2) {
                this.setUseMLT(false);
            } else if (argv.length == 3) {
                this.setUseMLT(!Guido.stringToBoolean(interp, argv[2].toString()));
            } else {
                throw new GuidoInvalidSignatureException(interp, "setNoMLT",
                        getTypeString(),
                        getName(),
                        Guido.getMethodSignature("setNoMLT"));
            }
        } else {
            throw new GuidoUnknownMethodException(interp, "GuidoTable", getName(), cmd);
        }
    }

    /**
     * Chooses between applying the label's key as text now and waiting for a translation. The key
     * is used directly when no translator exists, or when the label does not use translation and
     * the key is not a legacy translation. Otherwise the translator calls back later with text and
     * the table is revalidated. Without a label or key, the header keeps its value and only
     * renderer and widths are set up.
     */
    public void setTableCellColumnHeadingLabel(final GuidoTable table, GuidoLabel label, final GuidoTableCell cell, final TableColumn column, final int columnIndex) {
        if (table == null) {
            return;
        }
        String labelMLTKey;
        if (label != null && (labelMLTKey = label.getMLTKey()) != null) {
            MLTranslator mlt = ClientManager.getMLT();
            if ((!label.useMLT() && !MLTranslator.isLegacyTranslation(labelMLTKey)) || mlt == null) {
                table.applyTranslatedLabel(labelMLTKey, (JComponent) cell, column, columnIndex);
            } else {
                mlt.registerGuidoTranslation(labelMLTKey, new GuidoMLTHandler() {
                    public void applyTranslatedText(String translatedText) {
                        table.applyTranslatedLabel(translatedText, (JComponent) cell, column, columnIndex);
                        GuidoTable.this.revalidate();
                    }
                });
            }
        } else {
            table.applyTranslatedLabel(null, (JComponent) cell, column, columnIndex);
        }

    }

    /**
     * The new view column's index is the view column count before adding, which is also its model
     * index, because the model column is appended at the end. The cell becomes the column
     * identifier, which removeGuidoObject relies on to find the column again.
     */
    public void addGuidoObject(Object object) {
        GuidoTableCell cell = (GuidoTableCell) object;
        cellVector.add(cell);
        int columnIndex = getColumnCount();
        cell.setAsTableColumn(this, columnIndex);
        TableColumn column = new TableColumn(columnIndex, 0, cell.getTableCellRenderer(), cell.getTableCellEditor());
        // The table row height is raised to fit the tallest cell added so far, never lowered.
        setRowHeight(Math.max(getRowHeight(), ((JComponent) object).getPreferredSize().height));
        getGuidoTableModel().addColumn(cell, getModel().getColumnCount());
        addColumn(column);
        column.setIdentifier(cell);
        // set the column header value
        boolean isMLTLabel = false;
        GuidoLabel label = cell.getGuidoLabel();
        setTableCellColumnHeadingLabel(this, label, cell, column, columnIndex);

        // The row header is resized because the row height may have just grown.
        getRowHeaderPanel().recalculateDimensions();
    }

    /**
     * Applies header text, renderer and widths for one column; a null text keeps the current
     * header value. Width example: if sizeWidthToFit leaves 60, columnWidth is 66; a cell
     * preferring 100 pixels gives 95 after the 5-pixel spacing allowance, so the preferred width
     * becomes 95, and the minimum is MIN_WIDTH.
     */
    public void applyTranslatedLabel(String text, JComponent component, TableColumn column, int columnIndex) {
        if (text != null) {
            column.setHeaderValue(text);
        }
        // All columns share the header's default renderer, so an alignment set here applies to
        // every header using it.
        TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
        column.setHeaderRenderer(renderer);

        column.sizeWidthToFit();

        // With the VSNET theme use the custom header renderer,
        // otherwise match the header alignment to the cell's alignment.
        String ThemeName = ClientManager.getSSIOption("lookandfeel");
        if(ThemeName.equals("VSNET")) {
        	JTableHeader table_header = getTableHeader();
        	// Only the first column draws the left grey line on the header, so the line appears
        	// once.
        	if(columnIndex == 0) {
        	table_header.setBorder(
                   BorderFactory.createMatteBorder(0, 1, 0, 0, Color.GRAY));
        	}
            CustomHeaderRenderer newRenderer = new CustomHeaderRenderer();
            column.setHeaderRenderer(newRenderer);
        } else {	
            if (renderer instanceof JLabel && component instanceof JLabel) {
                ((JLabel) renderer).setHorizontalAlignment(((JLabel) component).getHorizontalAlignment());
            }
            if (renderer instanceof JLabel && component instanceof JTextField) {
                ((JLabel) renderer).setHorizontalAlignment(((JTextField) component).getHorizontalAlignment());
            }
        }
        int columnWidth = column.getWidth() + 6;
        column.setMinWidth(MIN_WIDTH);
        // The maximum is at least the widest allowed component width, so a user can still widen
        // the column past its fitted width.
        column.setMaxWidth((int) Math.max(columnWidth, com.lannovan.guido.Guido.getMaximumSize().getWidth()));

        // Take into consideration the grid line/space
        double preferredWidth = component.getPreferredSize().getWidth() - 5;

        column.setPreferredWidth((int) Math.max(columnWidth, preferredWidth));
    }

    /**
     * The constraint is ignored; columns are only appended.
     */
    public void addGuidoObject(Object obj, Object constraint) {
        addGuidoObject(obj);
    }

    /**
     * Removes the view column found by the cell identifier and then its model column. A cell that
     * is not a column here makes getColumn throw IllegalArgumentException, which is swallowed, so
     * nothing changes.
     */
    public void removeGuidoObject(Object object) {
        GuidoTableCell cell = (GuidoTableCell) object;

        try {
            TableColumn column = getColumn(cell);
            removeColumn(column);

            GuidoTableModel model = getGuidoTableModel();
            model.removeColumn(column.getModelIndex());
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Runs once; later calls only log. The row headers are filled to match the row count. The
     * viewport menu and row header view are only set up if the table already sits in a viewport,
     * and the flag is set even when it does not, so a later call will not attach them.
     */
    public void init() {
        if (is_initialised) {
            Messager.debug(this, "init: called more than once");
            return;
        }

        getRowHeaderPanel().update();

        Container parent = getParent();
        if (parent instanceof JViewport) {
            JViewport viewport = (JViewport) parent;
            // Right-clicking empty viewport space offers adding a row, which also repacks the
            // form, and setting the default row count. This applies only to interactive tables.
            if (isInteractive()) {
                GuidoMenuItem val;
                // Viewport menu
                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_ADD");
                viewportMenu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.addRow();
                        Guido.getForm(GuidoTable.this).pack();
                    }
                });

                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_DEFMGR_SET_NUM_ROWS");
                viewportMenu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.setDefaultNumberOfRows();
                    }
                });
                viewport.addMouseListener(new MouseAdapter() {

                    public void mousePressed(MouseEvent event) {
                        if (SwingUtilities.isRightMouseButton(event)) {
                            viewportMenu.show(
                                    event.getComponent(),
                                    event.getX(),
                                    event.getY());
                            event.consume();
                        }
                    }
                });
            }

            // The row header view can only be installed when the viewport belongs to a scroll
            // pane.
            parent = parent.getParent();
            if (parent instanceof JScrollPane) {
                JScrollPane scroll = (JScrollPane) parent;
                scroll.setRowHeaderView(getRowHeaderPanel());
            }
        }
        is_initialised = true;
    }

    /**
     * Inserts a row at the given model index. It returns false without changing anything when the
     * row count is already at the maximum, or when the current editor rejects its value.
     */
    public boolean addRow(int index) {
        int curRow = getCurrentRow();
        int curCol = getCurrentColumn();

        if (getRowCount() == maximum_rows) {
            return false;
        }
        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
            return false; //ABORT due to current value is invalid
        }
        // Example: editing row 4 and inserting at 2 moves the edited data to row 5, so curRow is
        // adjusted to re-open the editor on the same data.
        getGuidoTableModel().addRow(index);
        // A row inserted before the edited cell pushes that cell down one row.
        if (index < curRow) {
            curRow++;
        }

        // Before init, no per-cell callbacks run and the editor is not restored.
        if (is_initialised) {
            if (isEditing()) {
                editingStopped(null);
            }
            // We fire callbacks without checking validation right now
            SSIGUIFormDialog.setEditingValueValidation(false);
            // The new row is pushed as the current row so the cells' "initial" handlers and
            // dependency events act on it; it is popped before editing returns to the previous
            // cell.
            setCurrentRow(index);
            fireGuidoActions(false, false, "initial");
            SSIGUIFormDialog.setEditingValueValidation(true);
            fireGuidoDependencies(false);
            unsetCurrentRow();
            editCellAt(curRow, curCol);
        }
        // rowInserted fires only when the new row is not the last one. For example, inserting at 1
        // into a table that then has 3 rows fires it, while appending at index 2 does not;
        // addRow() fires rowAdded for that case.
        if (index + 1 < getRowCount()) {
            changedRow = index;
            fireGuidoActions(false, true, "rowInserted");
        }
        // Report the inserted row to the server
        if (reportRows) {
            // Editing moves to the first cell of the new row. A server timeout is ignored and the
            // row stays inserted.
            requestFocus();
            editCellAt(index, 0); // start editing at the first cell of the inserted row

            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            try {
                buffer.setIntegerValue("insertedRowNo", index);
                buffer.setStringValue("tableName", getName());

                ExecServerFunction.exec("DefineVolumeReportFormatInsertedRowNo", buffer);
            } catch (TimedOutException e) {
            }
        }
        return true;
    }

    /**
     * Appends at the model row count. On success, changedRow is the index of the new last row when
     * rowAdded fires.
     */
    public boolean addRow() {
        boolean return_code = addRow(getModel().getRowCount());
        if (return_code) {
            changedRow = getModel().getRowCount() - 1;
            fireGuidoActions(false, true, "rowAdded");
        }
        return return_code;
    }

    /**
     * setDefaultNumberOfRows - opens a dialog to set the default number
     * of rows of this table and stores the choice on the server.
     */
    public void setDefaultNumberOfRows() {
        String constant = "";
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        final GuidoForm thisForm = Guido.getForm(this);
        if (buffer != null) {
            buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
            buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
            buffer.setStringValue("field_name", "__num_rows");
            buffer.setStringValue("table", getName());
            buffer.setIntegerValue("table_row", 0);

            try {
                ExecServerFunction.exec("GetLastValues", buffer);
                constant = buffer.getStringValue("constant");
                // With no stored constant, "-1" or a stored type of 3, the dialog starts from the
                // current row count written with a leading minus. For example, 4 rows give "-4". A
                // server timeout leaves the empty string.
                if (constant == null || constant.equals("-1") || buffer.getIntegerValue("type").intValue() == 3) {
                    constant = "-" + getRowCount();
                }
            } catch (TimedOutException e) {
            }
            buffer.dispose();
        }

        // The dialog is run from a translator callback registered with registerSync. Without a
        // translator, the dialog is created but never shown and nothing is stored.
        final GuidoGetConstant dialog = new GuidoGetConstant(constant, this, "SSI_DEFMGR_DEFAULT_NUM_ROWS");

        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerSync(new GuidoMLTHandler() {

                public void applyTranslatedText(String text) {
                    // The dialog is shown again until its field marks itself validated; the flag
                    // is set to true before each run so only the dialog can clear it.
                    do {
                        dialog.constantField_validated = true;
                        dialog.interact();
                    } while (!dialog.constantField_validated);
                    if (dialog.formApplied()) {
                        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                        if (buffer != null) {
                            buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
                            buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
                            buffer.setStringValue("field_name", "__num_rows");
                            // The dialog's choice is stored as a type code: rows_used 1 stores
                            // type 3, rows_used 0 stores type 1, and any other value stores type 2
                            // together with the entered constant.
                            if (dialog.rows_used == 1) {
                                buffer.setIntegerValue("type", 3);
                            } else if (dialog.rows_used == 0) {
                                buffer.setIntegerValue("type", 1);
                            } else {
                                buffer.setIntegerValue("type", 2);
                                buffer.setStringValue("constant", dialog.getConstant());
                            }
                            buffer.setStringValue("table", GuidoTable.this.getName());
                            buffer.setIntegerValue("table_row", 0);

                            try {
                                ExecServerFunction.exec("SetDefaultType", buffer);
                            } catch (TimedOutException e) {
                            }
                            buffer.dispose();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the stored row count for this table on its form. It returns -1 when no buffer can be
     * created, the server times out, or no constant other than "-1" is stored.
     */
    public int getDefaultNumberOfRows() {
        int num_rows = -1;
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        GuidoForm thisForm = Guido.getForm(this);
        if (buffer != null) {
            buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
            buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
            buffer.setStringValue("field_name", "__num_rows");
            buffer.setStringValue("table", getName());
            buffer.setIntegerValue("table_row", 0);

            try {
                ExecServerFunction.exec("GetLastValues", buffer);
                String constant = buffer.getStringValue("constant");
                if (constant != null && !constant.equals("-1")) {
                    num_rows = new Integer(constant).intValue();
                }
            } catch (TimedOutException e) {
            }
            buffer.dispose();
        }
        return num_rows;
    }

    /**
     * Removes a row, keeping the editor on the same data where possible.
     */
    public synchronized boolean removeRow(int index) {
        // Refuses at the minimum row count, or when the current editor rejects its value; in both
        // cases nothing is removed and false is returned.
        if (getRowCount() == minimum_rows) {
            return false;
        }
        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
            return false; //ABORT removing row due to invalid current value
        }
        // The doomed row is pushed as current so each cell's "final" handler sees it before the
        // model drops it.
        setCurrentRow(index);
        fireGuidoActions(false, false, "final");
        unsetCurrentRow();

        // Editing below the removed row: the edited text is saved, editing is cancelled, the row
        // goes, and the same data is edited one row up. For example, editing row 5 and removing
        // row 2 continues on row 4 with the typed text restored.
        if (getEditorComponent() != null && getEditingRow() > index) {
            // the edited row moves up by one
            int row = getEditingRow();
            int column = getEditingColumn();
            String value = ((GuidoTableCell) getEditorComponent()).getCurrentValue();
            if (getCellEditor() != null) {
                getCellEditor().cancelCellEditing();
            }
            getGuidoTableModel().removeRow(index);
            this.editCellAt(row - 1, column);
            ((GuidoTableCell) getEditorComponent()).setCurrentValue(value);
        } else if (getEditorComponent() != null
                && getEditingRow() == index) {
            // the edited row itself is removed
            int column = getEditingColumn();
            if (getCellEditor() != null) {
                getCellEditor().cancelCellEditing();
            }
            getGuidoTableModel().removeRow(index);
            // if we're on the last row, the focus goes to the
            // previous row.
            if (getRowCount() > 0) {
                // Removing the edited row keeps the column and moves to the row that slid into its
                // place, or the new last row. For example, removing row 3 of 4 continues at row 2.
                int editRow = index;
                if (editRow >= getRowCount()) {
                    editRow--;
                }
                editCellAt(editRow, column);
            }
        } else {
            // No editor was affected. With reporting on, editing moves to column 0 of the row now
            // at the index, or the previous row when the last row was removed.
            getGuidoTableModel().removeRow(index);
            if (reportRows) {
                requestFocus();
                if (index == getRowCount()) {
                    editCellAt(index - 1, 0);
                } else {
                    editCellAt(index, 0);
                }
            }
        }

        // The server is told the deleted row index; a timeout is ignored and the row stays
        // removed.
        if (reportRows) {
            // Inform the server that a row got removed
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            try {
                buffer.setIntegerValue("deletedRowNo", index);
                buffer.setStringValue("tableName", this.getName());

                ExecServerFunction.exec("DefineVolumeReportFormatDeletedRowNo", buffer);
            } catch (TimedOutException e) {
            }
        }
        // stateChanged fires before changedRow is updated; only rowDeleted is guaranteed to see
        // the removed index.
        fireGuidoActions(false, true, "stateChanged");
        changedRow = index;
        fireGuidoActions(false, true, "rowDeleted");
        return true;
    }

    /**
     * Moves relative to the editing cell and clamps to the table. For example, editing row 2 and
     * moving by -5 lands on row 0. Columns are clamped against the model column count.
     */
    public void moveEditingCellBy(int drow, int dcol) {
        int row = getEditingRow();
        int column = getEditingColumn();
        row += drow;
        column += dcol;
        if (row < 0)
        {
            row = 0;
        } else if (row > getRowCount() - 1) {
            row = getRowCount() - 1;
        }
        if (column < 0) {
            column = 0;
        } else if (column > getModel().getColumnCount() - 1) {
            column = getModel().getColumnCount() - 1;
        }
        editCellAt(row, column);
    }

    /**
     * Returns the combo box of the editor, or null if it has none.
     */
    private GuidoComboBox getComboBoxRef(Component editor) {
        if (editor instanceof GuidoComboBox) {
            return (GuidoComboBox) editor;
        } else if (editor instanceof GuidoColumnValueBrowser) {
            return ((GuidoColumnValueBrowser) editor).getBrowserField();
        } else if (editor instanceof GuidoEntityBrowserField) {
            return ((GuidoEntityBrowserField) editor).getBrowserField();
        } else {
            return null;
        }
    }

    /**
     * Whether the editor has a combo box.
     */
    private boolean isComboBox(Component editor) {
        if (getComboBoxRef(editor) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Whether the editor has a combo box with its popup showing.
     */
    private boolean isComboBoxWithPopupVisible(Component editor) {
        GuidoComboBox cb = getComboBoxRef(editor);
        if (cb == null) {
            return false;
        } else {
            return cb.isPopupVisible();
        }
    }

    /*
     * Keyboard navigation between cells: tab, shift-tab, up, down,
     * page up, page down, CTRL-home and CTRL-end.  Keys not consumed here
     * go to the editor and then to the enclosing viewport.
     */
    public void processKeyEvent(KeyEvent event) {

        // Row and column come from the active editor and are -1 when nothing is being edited.
        int row = getEditingRow();
        int column = getEditingColumn();
        Component editor = getEditorComponent();
        int id = event.getID();
        int keycode = event.getKeyCode();
        // A typed tab character is routed through the TAB branch as if it were the tab key.
        if (id == KeyEvent.KEY_TYPED && event.getKeyChar() == '\t')
        {
            keycode = KeyEvent.VK_TAB;
        }

        switch (keycode) {
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_LEFT:
                // Left and right are always consumed; only free-text fields, browsers and
                // non-exclusive combo boxes get them for moving the caret.
                if (mayProcessLeftOrRight(editor)) {
                    ((GuidoTableCell) editor).reallyProcessKeyEvent(event);
                }
                event.consume();
                break;
            case KeyEvent.VK_TAB:
                // An open combo popup still sees TAB so it can commit its choice before editing
                // moves on.
                if (isComboBoxWithPopupVisible(editor)) {
                    // let the combo box handle TAB while its popup is visible
                    getComboBoxRef(editor).reallyProcessKeyEvent(event);
                }
                // Only the key press moves the editor; the direction is stored so doEditCellAt can
                // skip cells guarded by a legacy dependency in the same direction.
                if (id == KeyEvent.KEY_PRESSED) {
                    event.consume();
                    row = Math.max(row, 0);
                    if (event.isShiftDown()) {
                        legacyCellDirectionFlag = -1;
                        editPrevious();
                    } else {
                        legacyCellDirectionFlag = 1;
                        editNext();
                    }
                }
                break;
            case KeyEvent.VK_UP:
                // With an open combo popup or Alt held, the event is left unconsumed so the editor
                // receives it at the end of this method, for example to move within the popup.
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    break; // let it visit reallyProcessKeyEvent at the end
                }
                event.consume();
                if (id == KeyEvent.KEY_PRESSED) {
                    // Shift or Control with the arrow leaves the table, but only once the editor
                    // accepts its value; focus goes to the component before the header.
                    if (event.isShiftDown()
                            || event.isControlDown()) {
                        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
                            return;
                        }
                        FocusManager.getCurrentManager().focusPreviousComponent(
                                getTableHeader());
                    } else {
                        // A plain arrow moves one row, clamped at the first row.
                        moveEditingCellBy(-1, 0);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    break; // let it visit reallyProcessKeyEvent at the end
                }
                event.consume();
                if (id == KeyEvent.KEY_PRESSED) {
                    if (event.isShiftDown()
                            || event.isControlDown()) {
                        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
                            return;
                        }
                        FocusManager.getCurrentManager().focusNextComponent(this);
                    } else {
                        moveEditingCellBy(1, 0);
                    }
                }
                break;
            case KeyEvent.VK_PAGE_UP:
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    break; // let it visit reallyProcessKeyEvent at the end
                }
                event.consume();
                if (id == KeyEvent.KEY_PRESSED) {
                    if (event.isShiftDown()
                            || event.isControlDown()) {
                        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
                            return;
                        }
                        FocusManager.getCurrentManager().focusNextComponent(this);
                    }
                } else {
                    moveEditingCellBy(-(getVisibleRect().height / getRowHeight()-1), 0);
                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    break; // let it visit reallyProcessKeyEvent at the end
                }
                event.consume();
                if (id == KeyEvent.KEY_PRESSED) {
                    if (event.isShiftDown()
                            || event.isControlDown()) {
                        if (getCellEditor() != null && !stopEditorAndEnsureFocusLostEvent()) {
                            return;
                        }
                        FocusManager.getCurrentManager().focusNextComponent(this);
                    } else {
                        // Moves by one page of whole rows less one. For example, a visible height
                        // of 200 with 20-pixel rows moves 9 rows, clamped at the last row.
                        moveEditingCellBy(getVisibleRect().height / getRowHeight()-1, 0);
                    }
                }
                break;
              // Control-Home edits the first row in the current column; plain Home is left to the
              // editor.
              case KeyEvent.VK_HOME:
                // CTRL-home
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    ; // let it visit reallyProcessKeyEvent
                } else if (id == KeyEvent.KEY_PRESSED
                        && event.isControlDown()) {
                    event.consume();
                    editCellAt(0, getCurrentColumn());
                }
                break;
            case KeyEvent.VK_END:
                // CTRL-End
                if (id == KeyEvent.KEY_PRESSED
                        && (isComboBoxWithPopupVisible(editor)
                        || event.isAltDown())) {
                    ; // let it visit reallyProcessKeyEvent
                } else if (id == KeyEvent.KEY_PRESSED
                        && event.isControlDown()) {
                    event.consume();
                    editCellAt(getRowCount() - 1,
                            getCurrentColumn());
                }
                break;
            default:
                break;
        }
        // Cancel and apply keys go to the viewport
        if (!event.isConsumed() && (Guido.isCancelKey(event.getKeyCode())
                || Guido.isApplyKey(event.getKeyCode()))
                && !isComboBoxWithPopupVisible(editor)) {
            // Cancel and apply keys go to the viewport before the editor can consume them, unless
            // a combo popup is open and needs them.
            Component c = this.getParent();
            if (c instanceof GuidoViewport) {
                ((GuidoViewport) c).processKeyEvent(event);
            }
        }

        // Any other key not handled above goes to the editor's real key handling.
        if (!event.isConsumed() && editor instanceof GuidoTableCell) {
            ((GuidoTableCell) editor).reallyProcessKeyEvent(event);
        }
        // Anything still not consumed goes to the viewport
        if (!event.isConsumed()) {
            // Whatever neither the table nor the editor consumed still reaches the viewport.
            Component c = this.getParent();
            if (c instanceof GuidoViewport) {
                ((GuidoViewport) c).processKeyEvent(event);
            }
        }
    }

    /**
     * Exclusive combo boxes are left out, so the arrows move nothing for them.
     */
    protected boolean mayProcessLeftOrRight(Component c) {
        if (c instanceof GuidoField
                || c instanceof GuidoBrowser) {
            return true;
        } else if (isComboBox(c) && !getComboBoxRef(c).isExclusive()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the next editable cell after the given one, adding a row at the
     * end of an interactive table.  Returns null when leaving the table.
     */
    protected Point findNextEditableCell(int startRow, int startCol) {
        int column = startCol;
        int row = startRow;

        // No search happens when input is disabled, when starting at the last cell of the last
        // allowed row, or when starting at the last cell of a non-interactive table.
        if (!isInputAllowed()
                || (column == getColumnCount() - 1
                && row == getMaximumRowCount() - 1)
                || (!isInteractive()
                && column == getColumnCount() - 1
                && row == getRowCount() - 1)) {
            return null;
        }
        // The loop walks right, then wraps to column 0 of the next row. For example, with 3
        // columns, (1, 2) goes to (2, 0). Past the last row of an interactive table it appends a
        // row, and otherwise it leaves the table.
        if (getColumnCount() > 0) { //do-nothing if column is zero!
            do {
                if (column < getColumnCount() - 1) {
                    column++;
                } else if (row < getRowCount() - 1) {
                    column = 0;
                    row++;
                } else if (isInteractive() && addRow()) {
                    column = 0;
                    row++;
                } else {
                    // before leaving the table, stop the editor, then
                    // set the focus to the next component by using
                    // FocusManager.
                    if (!stopEditorAndEnsureFocusLostEvent()) { // ensure that current value is valid 
                        return null; //ABORT before moving next
                    }
                    editingStopped(null);
                    FocusManager.getCurrentManager().focusNextComponent(this);
                    return null;
                }
            } while (!isCellEditable(row, column));
            // The Point holds the row in x and the column in y, which is how every caller reads
            // it.
            return new Point(row, column);
        } else {
            return null;
        }
    }

    /**
     * Chooses the starting cell: the active editor, then the remembered cell, then a virtual
     * column -1 on row 0, so the first step lands on (0, 0). Without rows or columns there is no
     * next cell.
     */
    protected Point findNextEditableCell() {
        int column;
        int row;

        if (getEditorComponent() != null) {
            column = getEditingColumn();
            row = getEditingRow();
        } else if (lastRow != -1 && lastColumn != -1) {
            row = lastRow;
            column = lastColumn;

        } else if (getRowCount() > 0
                && getColumnCount() > 0) {
            column = -1;
            row = 0;
        } else {
            return null;
        }
        return findNextEditableCell(row, column);
    }

    /**
     * When input is disabled, focus simply moves on to the next component.
     */
    protected void editNext() {
        if (!isInputAllowed()) {
            transferFocus();
        } else {
            Point cellRef = findNextEditableCell();
            if (cellRef != null) {
                editCellAt(cellRef.x, cellRef.y);
            } else {
                // If no cell follows, the search is retried from (-1, 0); only when that also
                // fails does focus leave the table.
                Point cell = findNextEditableCell(-1, 0);
                if (cell != null) {
                    editCellAt(cell.x, cell.y);
                } else {
                    transferFocus();
                }           
            }
        }
    }

    /**
     * Without an editor, editing starts at (0, 0) when the table has rows and columns. Otherwise
     * the walk goes left, then to the last column of the previous row, and before (0, 0) it leaves
     * the table once the editor accepts its value.
     */
    protected Point findPreviousEditableCell() {
        if (getEditorComponent() == null) { /* if not currently editing, jump to first cell */

            if (getRowCount() > 0 && getColumnCount() > 0) {
                return new Point(0, 0);
            } else {
                return null;
            }
        }

        if (getColumnCount() > 0) { //do-nothing if column is zero!
            int column = getEditingColumn();
            int row = getEditingRow();

            do {
                if (column > 0) {
                    column--;
                } else if (row > 0) {
                    column = getColumnCount() - 1;
                    row--;
                } else {
                    // before leaving the table, stop the editor, then
                    // set the focus to the previous component by using
                    // FocusManager.
                    if (!stopEditorAndEnsureFocusLostEvent()) { // ensure that current value is valid 
                        return null; //ABORT before moving
                    }
                    editingStopped(null);
                    // The header is used as the anchor, so focus goes to whatever precedes the
                    // table in traversal order.
                    FocusManager.getCurrentManager().focusPreviousComponent(
                            getTableHeader());
                    return null;
                }
            } while (!isCellEditable(row, column));
            return new Point(row, column);
        } else {
            return null;
        }
    }

    /**
     * Nothing happens when no previous cell exists, because leaving the table has already been
     * handled by the search.
     */
    protected void editPrevious() {
        Point cellRef = findPreviousEditableCell();
        if (cellRef != null) {
            editCellAt(cellRef.x, cellRef.y);
        }
    }

    /**
     * Overrides JTable's setter so every real row assignment is also remembered in lastEditedRow;
     * -1, which means editing stopped, keeps the previous value.
     */
    public void setEditingRow(int index) {
        editingRow = index;
        if (index != -1) {
            this.setLastEditedRow(index);
        }
    }

    /**
     * Remembers the last row that was edited.
     **/
    public void setLastEditedRow(int index) {
        lastEditedRow = index;
    }

    public int getLastEditedRow() {
        return lastEditedRow;
    }

    /**
     * max is either a number or the name of a client constant.
     */
    public void setInitialRows(int initial, int min, String max) {
        int maxValue = -1;
        try {
            // A numeric string is used as is; for example "25" gives 25. Anything else is looked
            // up as a named client constant.
            maxValue = Integer.parseInt(max);
        } catch (NumberFormatException e) {
            maxValue = ClientManager.getIntConstant(max);
        }
        setInitialRows(initial, min, maxValue);
    }

    /**
     * Set the initial number of rows in the tabular view
     * Allow the user to set the minimum number of rows (thus disallowing
     * the user from deleting them) and to prevent a device from attempting
     * to use more than the allowable maximum.  A min of -1 keeps the current
     * minimum, a max of -1 sets the maximum to 9999 and a negative initial
     * leaves the rows as they are.
     */
    public void setInitialRows(int initial, int min, int max) {
        int currentRows = getRowCount();

        // Example: currentRows 5 with initial 3 calls removeRow(4) and then removeRow(3); initial
        // 7 calls addRow twice. Each call can refuse because of the bounds just set, and the loop
        // does not stop when one does.
        if (min != -1) {
            minimum_rows = min;
        }
        if (max != -1) {
            maximum_rows = max;
        } else {
            maximum_rows = 9999;
        }

        if (initial > -1) {
            int i = 0; //incase initial == currentRows

            if (currentRows < initial) {
                for (i = currentRows; i < initial; i++) {
                    addRow();
                }
            } else {
                for (i = currentRows; i > initial; i--) {
                    removeRow(i - 1);
                }
            }
        }
    }

    /**
     * Keeps the current maximum; note that the default 1000000 is only kept if no earlier call
     * replaced it.
     */
    public void setInitialRows(int initial, int min) {
        setInitialRows(initial, min, maximum_rows);
    }

    public void setInitialRows(int initial) {
        setInitialRows(initial, minimum_rows);
    }

    public int getMinimumRowCount() {
        return minimum_rows;
    }

    public int getMaximumRowCount() {
        return maximum_rows;
    }

    /**
     * Index is a view column index, because it goes through the column model.
     */
    public void setColumnName(int index, String name) {
        getColumnModel().getColumn(index).setHeaderValue(name);
    }

    /**
     * Assigns the static field, so the setting applies to all tables.
     */
    public void setCellRetainFocus(boolean flag) {
        this.cellRetainFocus = flag;
    }

    public boolean doesCellRetainFocus() {
        return cellRetainFocus;
    }

    /**
     * Assigns the static field, so it affects focus event delivery for every table.
     */
    public void setGuidoDialogFocusProblem(boolean flag) {
        this.guidoDialogFocusProblem = flag;
    }

    public boolean hasGuidoDialogFocusProblem() {
        return guidoDialogFocusProblem;
    }

    /**
     * Stops the current editor.  Returns false if the editing cell has to
     * keep the focus, for example because its value is invalid.
     */
    private boolean stopEditorAndEnsureFocusLostEvent() {
        Component editorComponent = getEditorComponent();
        // The editing cell is pushed as current so focus and validation handlers triggered while
        // stopping know which cell is being left.
        setCurrentColumn(getEditingColumn());
        setCurrentRow(getEditingRow());

        setCellRetainFocus(false);
        // When the flag is set, it is cleared and the editor's focus-lost handling is called
        // directly instead of waiting for a real focus event.
        if (hasGuidoDialogFocusProblem()) {
            setGuidoDialogFocusProblem(false);
            // Call immediately
            if (editorComponent != null) {
                ((GuidoWidget) editorComponent).getGuidoEventHandler().getEventHandlerFocusListener().focusLost(new FocusEvent(editorComponent, FocusEvent.FOCUS_LOST));
            }
        }
        if (getCellEditor() != null) {
            getCellEditor().stopCellEditing();
        }
        // If the flag is true after stopCellEditing, the same cell is opened again through
        // super.editCellAt, bypassing this class's validation and navigation.
        if (doesCellRetainFocus()) {
            super.editCellAt(this.getCurrentRow(), this.getCurrentColumn(), null);
        }

        // The pushes from the start are popped before returning on either path, so the stacks stay
        // balanced.
        unsetCurrentRow();
        unsetCurrentColumn();

        editorComponent = getEditorComponent(); // might've changed...
        // Editing stays on the cell: its focus-gained handling runs and it takes keyboard focus
        // back, and callers must abort their move on false.
        if (doesCellRetainFocus()) {
            if (editorComponent != null) {
                ((GuidoWidget) editorComponent).getGuidoEventHandler().getEventHandlerFocusListener().focusGained(new FocusEvent(editorComponent, FocusEvent.FOCUS_GAINED));
                editorComponent.requestFocus();
            }
            return false; // not invoking editingStopped just yet
        }

        return true;
    }

    /**
     * Public entry for other classes to commit the current editor; false means editing stays on
     * the cell.
     */
    public boolean stopEditor() {
        return stopEditorAndEnsureFocusLostEvent();
    }

    /**
     * All editing requests from this class's navigation pass through the three-argument form,
     * which adds validation and focus handling.
     */
    public synchronized boolean editCellAt(int row, int column) {
        return editCellAt(row, column, null);
    }

    /**
     * Keeps lastColumn on the same column when columns are moved.
     */
    public void columnMoved(TableColumnModelEvent e) {
        int from = e.getFromIndex();
        int to = e.getToIndex();
        // Example of the shift: with lastColumn 2, moving column 1 to 3 makes lastColumn 1 because
        // column 2 slides left; moving the remembered column itself makes lastColumn follow it to
        // its new index.
        if (from == to) {
            super.columnMoved(e);
            return;
        }
        if (from == lastColumn) {
            lastColumn = to;
        } else if (from < to) {
            // Only columns between from and to shift.
            if (lastColumn > from && to >= lastColumn) {
                lastColumn--;
            }
        } else if (to <= lastColumn) {
            lastColumn++;
        }
        super.columnMoved(e);
    }

    /**
     * Edits the cell with the focus manager disabled.
     */
    public synchronized boolean editCellAt(int row, int column, EventObject e) {
        // The focus manager is switched off while editing changes, so focus moves done during the
        // switch do not trigger traversal; it is switched on again once doEditCellAt returns.
        ClientManager.getSharedInstance().disableFocusManager();

        boolean result = doEditCellAt(row, column, e);

        ClientManager.getSharedInstance().enableFocusManager();
        return result;
    }

    /**
     * Leaves the current cell only if the editor accepts its value, then opens the new editor,
     * gives it focus, scrolls it into view, selects its text and remembers it in lastRow and
     * lastColumn.
     */
    public synchronized boolean doEditCellAt(int row, int column, EventObject e) {
        // Returns false with editing left on the old cell when its value is rejected.
        if (!stopEditorAndEnsureFocusLostEvent()) {
            return false;
        } // ensure that current value is valid

        Component editorComponent = getEditorComponent();
        // If the old editor has a legacy dependency, continue the tab
        // navigation from it instead of using the requested cell.
        if (editorComponent != null
                && editorComponent instanceof GuidoLegacyCallbackWidget
                && ((GuidoLegacyCallbackWidget) editorComponent).getLegacyDependency()) {
            Point cellRef;
            if (legacyCellDirectionFlag < 0) {
                cellRef = findPreviousEditableCell();
                if (cellRef != null) {
                    row = cellRef.x;
                    column = cellRef.y;
                } else {
                    legacyCellDirectionFlag = 0; // reset
                    return false; // ABORT
                }

            }
            else if (legacyCellDirectionFlag > 0) {
                cellRef = findNextEditableCell();
                if (cellRef != null) {
                    row = cellRef.x;
                    column = cellRef.y;
                } else {
                    legacyCellDirectionFlag = 0; // reset
                    return false; // ABORT
                }
            }
        }
        // The direction flag applies to one move only and is cleared whether or not it was used.
        legacyCellDirectionFlag = 0; // reset
        // JTable refuses cells that are not editable; nothing else is updated in that case.
        if (!super.editCellAt(row, column, e)) {
            return false;
        }
        editorComponent = getEditorComponent();

        if (editorComponent != null) {
            editorComponent.requestFocus();
            // When the flag is set, the editor's focus-gained handling runs immediately as well as
            // through the focus request.
            if (hasGuidoDialogFocusProblem()) {
                ((GuidoWidget) editorComponent).getGuidoEventHandler().getEventHandlerFocusListener().focusGained(new FocusEvent(editorComponent, FocusEvent.FOCUS_GAINED));
            }
        }
        // Scroll the editor into view
        if (getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) getParent();
            Rectangle view_rect = viewport.getViewRect();
            Rectangle cell_rect = editorComponent.getBounds();
            if (!view_rect.contains(cell_rect)
                    && viewport.getParent()
                    instanceof JScrollPane) {
                scrollRectToVisible(cell_rect);
                viewport.validate();
            }
        }
        // Text in combo and browser editors is selected so typing replaces the old value.
        if (isComboBox(editorComponent)) {
            getComboBoxRef(editorComponent).getEditor().selectAll();
        }
        if (editorComponent instanceof GuidoBrowser) {
            ((GuidoBrowser) editorComponent).getBrowserField().selectAll();
        }
        // These two pushes are popped again below once the cell is remembered.
        setCurrentRow(row);
        setCurrentColumn(column);
        // These are the cell the focus listener and header clicks return to.
        lastRow = row;
        lastColumn = column;
        unsetCurrentRow();
        unsetCurrentColumn();


        repaint();
        return true;
    }

    /**
     * With on_table false, the event goes to each model column's cell, with that cell's view
     * column pushed as current. With allRows set, it also goes once per row, with the row pushed
     * and lastEditedRow temporarily set to it. With on_table true, only the table's own listeners
     * get the event. An IllegalArgumentException ends the firing silently.
     */
    public void fireGuidoActions(boolean allRows, boolean on_table, String type) {

        if (!on_table) {
            try {
                GuidoTableModel dataModel = getGuidoTableModel();
                for (int col = 0; col < dataModel.getColumnCount(); col++) {
                    GuidoTableCell cell = dataModel.getGuidoTableCell(col);
                    setCurrentColumn(getColumnModelIndexOf(cell));

                    if (allRows) {
                        for (int row = 0; row < getRowCount(); row++) {
                            // The local variable hides the lastRow field; it only saves
                            // lastEditedRow for restoring after this row's event.
                            int lastRow = getLastEditedRow();
                            setLastEditedRow(row);
                            setCurrentRow(row);
                            cell.fireGuidoActionEvent(type);
                            unsetCurrentRow();
                            setLastEditedRow(lastRow); // restore
                        }
                    } else {
                        cell.fireGuidoActionEvent(type);
                    }
                    unsetCurrentColumn();
                }
            } catch (IllegalArgumentException e) {
            }
        } else {
            try {
                fireGuidoActionEvent(type);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Fires each cell's dependency event with its view column pushed as current, per row when
     * allRows is set, and repaints so enabled states changed by the dependencies show.
     */
    public void fireGuidoDependencies(boolean allRows) {
        GuidoTableModel dataModel = getGuidoTableModel();

        try {
            for (int col = 0; col < dataModel.getColumnCount(); col++) {
                GuidoTableCell cell = dataModel.getGuidoTableCell(col);
                setCurrentColumn(getColumnModelIndexOf(cell));
                if (allRows) {
                    for (int row = 0; row < getRowCount(); row++) {
                        setCurrentRow(row);
                        cell.fireGuidoDependencyEvent();
                        unsetCurrentRow();
                    }
                } else {
                    cell.fireGuidoDependencyEvent();
                }
                unsetCurrentColumn();
            }
        } catch (IllegalArgumentException e) {
        }

        repaint();
    }

    /**
     * Commits the current editor first, then validates every model column in order. The first
     * failing column stops the check and leaves its failing cell in edit with an error highlight.
     */
    public boolean isGuidoValid() {
        if (isEditing() && !stopEditorAndEnsureFocusLostEvent()) {
            return false; // current value invalid
        }

        // Direct cast, so this requires the table model to be a GuidoTableModel, as
        // getGuidoTableModel does.
        GuidoTableModel model = (GuidoTableModel) getModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (!isValidColumn(model.getGuidoTableCell(i), true)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Validates without moving the editor onto a failing cell.
     */
    boolean isValidColumn(GuidoTableCell cell) {
        return isValidColumn(cell, false);
    }

    /**
     * The cell's validated flag is reset to true before validating its rows, and its value after
     * the loop is the result. The current column is pushed, and so is each row while it is being
     * validated.
     */
    boolean isValidColumn(GuidoTableCell cell, boolean editOnFail) {
        int row;
        int column = getColumnModelIndexOf(cell);
        int dataColumn = getDataModelIndexOf(cell);

        cell.setValidated(true);
        setCurrentColumn(column);
        if (!(cell instanceof GuidoLabel)) {
            for (row = 0; row < getRowCount(); row++) {
                // disabled cells are not validated
                GuidoTableModel model = getGuidoTableModel();
                if (!model.isCellEnabled(row, column)) {
                    continue;
                }
                setCurrentRow(row);
                // Values are read by model column, because the view order can differ after columns
                // are moved; the enabled check uses the view index.
                String value = (String) getModel().getValueAt(row, dataColumn);
                GuidoValidation validation = cell.getValidation();
                if ((validation != null) && !validation.validate(value)) {
                    // The failing cell is opened through super.editCellAt, skipping this class's
                    // validation of the editor being left.
                    if (editOnFail) {
                        cell.showErrorHighlight();
                        super.editCellAt(row, column, null);
                        // The row and column are popped before this return; the editCellAt above
                        // is super's, so the stacks are not reset by it.
                        unsetCurrentRow();
                        unsetCurrentColumn();
                        return false;
                    }
                    // The failing row is popped before this break.
                    unsetCurrentRow();
                    break;
                }
                unsetCurrentRow();
            }
        }
        unsetCurrentColumn();
        return cell.isValidated();
    }

    /**
     * The cast fails if the table was given a model of another kind.
     */
    public GuidoTableModel getGuidoTableModel() {
        return (GuidoTableModel) getModel();
    }

    public boolean isInteractive() {
        return is_interactive;
    }

    public void setInteractive(boolean is_interactive) {
        this.is_interactive = is_interactive;
    }

    /**
     * Begins editing at the next editable cell when nothing is being edited and the table has
     * cells.
     */
    protected void ensureEditing() {
        if (!isEditing() && getColumnCount() > 0 && getRowCount() > 0) {
            editNext();
        }
    }

    /**
     * Created lazily unless cleanup has run; after guidoObjectCleanup this can return null.
     */
    protected RowHeaderPanel getRowHeaderPanel() {
        if (rowPanel == null && !cleaned) {
            rowPanel = new VisibleRowHeaderPanel();
        }
        return rowPanel;
    }

    public Container getRowHeaderPanelContainer() {
        return getRowHeaderPanel();
    }

    /**
     * Invisible header used when headings are hidden: it contributes nothing, and its index,
     * sizing, update and cleanup methods do nothing.
     */
    protected class RowHeaderPanel extends Box {

        protected RowHeaderPanel() {
            super(BoxLayout.Y_AXIS);
        }

        protected int getIndex(Object comp) {
            return -1;
        }

        protected void recalculateDimensions() {
        }

        protected void update() {
        }

        public void guidoObjectCleanup() {
        }
    } // end class RowHeaderPanel

    /**
     * Header with one label per row and a right-click menu for inserting, adding and removing rows
     * and setting the default row count.
     */
    protected class VisibleRowHeaderPanel extends RowHeaderPanel {

        /**
         * Optional heading texts given to setRowHeadings; rows past the end of the list fall back
         * to numbers.
         */
        protected Vector row_headers = null;
        protected Dimension preferred_size;
        protected Dimension maximum_size;
        protected GuidoPopupMenu menu = null;
        protected MouseAdapter myMouseListener;
        /**
         * When true, every new label is blank, taking precedence over names and numbers.
         */
        protected boolean useBlankHeadings = false;

        /**
         * Sizes are computed before any label is added, so update can use them. Menu items are
         * created only for the flags that are true at this moment.
         */
        protected VisibleRowHeaderPanel() {
            super();
            GuidoMenuItem val;

            menu = new GuidoPopupMenu();
            recalculateDimensions();

            // The insert and remove items act on the row whose heading was right-clicked, found
            // through getIndex.
            if (insert) {
                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_INSERT");
                menu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.addRow(getIndex(e.getSource()));
                    }
                });
            }
            if (add) {
                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_ADD");
                menu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.addRow();
                    }
                });
            }
            if (remove) {
                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_REMOVE");
                menu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.removeRow(getIndex(e.getSource()));
                    }
                });
            }
            if (set_default_num) {
                val = new GuidoMenuItem();
                val.setGuidoLabel("SSI_DEFMGR_SET_NUM_ROWS");
                menu.add(val);
                val.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        GuidoTable.this.setDefaultNumberOfRows();
                    }
                });
            }
            // The listener is attached to each label by update, and only for interactive tables.
            myMouseListener = new MouseAdapter() {

                public void mousePressed(MouseEvent event) {
                    if (SwingUtilities.isRightMouseButton(event)) {
                        menu.show(event.getComponent(),
                                event.getX(),
                                event.getY());
                        event.consume();
                    }
                }
            };
        }

        /**
         * Names are used in row order starting with row 0.
         */
        protected VisibleRowHeaderPanel(Vector names) {
            this();
            row_headers = names;
        }

        /**
         * Returns the row of the heading on which the menu item's popup was invoked.
         */
        protected int getIndex(Object comp) {
            if ((comp instanceof JMenuItem)) {
                comp = ((JMenuItem) comp).getParent();
                if ((comp instanceof GuidoPopupMenu)) {
                    comp = ((GuidoPopupMenu) comp).getInvoker();
                    if ((comp instanceof GuidoLabel)
                            || (comp instanceof JLabel)) {
                        // The position of the label among this panel's children is its row,
                        // because update adds exactly one label per row in order and removes from
                        // the end. A label not found here, or any other invoker, gives -1.
                        for (int i = 0; i < getComponentCount(); i++) {
                            if (comp == getComponent(i)) {
                                return i;
                            }
                        }
                        Messager.debug(this, "RowHeaderPanel.getIndex("+
							comp+
							"): out of bounds");
                        return -1;
                    }
                }
            }
            Messager.debug(this, "RowHeaderPanel.getIndex("+
				comp+
				"): unexpected component "+
				comp);

            return -1;
        }

        /**
         * The preferred height equals one table row and the width starts at the configured header
         * width. Labels wider than that widen it during update.
         */
        protected synchronized void recalculateDimensions() {
            preferred_size = new Dimension();
            preferred_size.height = getRowHeight();
            preferred_size.width = PREFERRED_WIDTH;

            maximum_size = new Dimension();
            maximum_size.height = preferred_size.height;
            maximum_size.width = Guido.getMaximumSize().width;

            revalidate();
            repaint();
        }

        /**
         * Adds labels until their count equals the model row count, or removes labels from the end
         * until it does.
         */
        protected synchronized void update() {
            int n_rows = getModel().getRowCount();

            if (getComponentCount() < n_rows) {
                do {

                    // A header provided by the model for this row is used as is; otherwise a label
                    // is built.
                    JComponent header = getGuidoTableModel().getRowHeader(getComponentCount());

                    if (header == null) {
                        String text;
                        if (useBlankHeadings) {
                            text = "";
                        } else if (row_headers != null
                                && getComponentCount() < row_headers.size()) {
                            text = row_headers.get(getComponentCount()).toString();
                        } else {
                            // Rows are numbered from 1. For example, with names "A" and "B" and 4
                            // rows, the labels read A, B, 3, 4.
                            text = String.valueOf(getComponentCount() + 1);
                        }
                        JLabel label;
                        // A GuidoLabel is used when translation is on, so the heading text can be
                        // translated.
                        if (useMLT()) {
                            label = new GuidoLabel();
                        } else {
                            label = new JLabel();
                        }
                        label.setText(text);
                        label.setHorizontalAlignment(JTextField.CENTER);
                        // Style the heading like the table header
                        JTableHeader table_header = getTableHeader();
                        if (table_header != null) {
                            label.setForeground(getTableHeader().getForeground());
                            label.setBackground(getTableHeader().getBackground());
                            label.setFont(getTableHeader().getFont());

                            // The header cell border from the look and feel, when present, makes
                            // the labels match the column headers.
                            Border border = UIManager.getBorder("TableHeader.cellBorder");
                            if (border != null) {
                                label.setBorder(border);
                            }
                           
						}
						header = label;

                    }
                    if (isInteractive()) {
                        header.addMouseListener(myMouseListener);
                    }
                    // Each label is sized to one table row so labels stay aligned with the rows. A
                    // label 5 pixels wider than the current width widens the panel for all later
                    // labels.
                    preferred_size.height = getRowHeight();
                    int preferred_width = header.getPreferredSize().width + 5;
                    if (preferred_width > preferred_size.width) {
                        preferred_size.width = preferred_width;
                        maximum_size.width = preferred_width;
                    }

                    header.setMinimumSize(preferred_size);
                    header.setPreferredSize(preferred_size);
                    header.setMaximumSize(maximum_size);
                    this.add(header);
                } while (getComponentCount() < n_rows);
                revalidate();
                repaint();
            } else if (getComponentCount() > n_rows) { //remove a row
                do {
                    remove(getComponentCount() - 1);
                } while (getComponentCount() > n_rows);
                revalidate();
                repaint();
            }
        }

        /**
         * Applies only to labels created after the call.
         */
        public void setBlankHeadings(boolean b) {
            useBlankHeadings = b;
        }

        /**
         * Empties and drops the popup menu and forgets the names and listener; the labels
         * themselves stay in the panel.
         */
        public void guidoObjectCleanup() {
            row_headers = null;
            if(menu != null) {
				menu.guidoObjectCleanup();
				while (menu.getComponentCount() > 0) {
	                menu.remove(menu.getComponent(0));
	            }
	            menu = null;
            }
            myMouseListener = null;
        }
    } // end class VisibleRowHeaderPanel

    /**
     * Only logs; no configuration is read from the stream.
     */
    public void readConfig(BufferedReader in) throws IOException {
        Guido.debug(this, " readConfig " + this);
    }

    public void writeConfig(PrintWriter out, int indent) throws IOException {
        Guido.debug(this, " writeConfig " + this);
    }

    /**
     * After JTable processes the change, the row header is resynchronised once init has run. If
     * the option is exactly "false", an editor that does not accept input moves editing to the
     * next cell.
     */
    public void tableChanged(TableModelEvent e) {
        if (!cleaned) {
            super.tableChanged(e);
            if (is_initialised) {
                getRowHeaderPanel().update();
            }
            if (isInputAllowed() && getRowCount() > 0) {
                GuidoTableCell editor =
                        (GuidoTableCell) getEditorComponent();
                if (editor != null) {
                    String cavingAdvancedProfileEditing = ClientManager.getSSIOption("Caving_Advanced_Profile_Editing");
                    if ("false".equals(cavingAdvancedProfileEditing)) {
                        if (!editor.isInputAllowed()) {
                            editNext();

                        }
                    }
                }
            }
        }
    }

    /**
     * getColumnModelIndexOf
     *
     * Get the view index of the column corresponding to the cell specified.
     */
    public int getColumnModelIndexOf(GuidoTableCell cell) {
        if (cell == null) {
            return -1;
        }

        int index;
        GuidoTableModel model = getGuidoTableModel();
        
        // Searches model columns from the end by identity. If no cell matches, index ends at -1,
        // which convertColumnIndexToView returns unchanged.
        for (index = model.getColumnCount() - 1; index >= 0 && model.getGuidoTableCell(index) != cell; index--);
        return convertColumnIndexToView(index);
    }

    /**
     * Returns the model column of the cell, or -1 when it is not in the table.
     */
    public int getDataModelIndexOf(GuidoTableCell cell) {
        if (cell == null) {
            return -1;
        }

        int index;
        GuidoTableModel model = getGuidoTableModel();
        for (index = model.getColumnCount() - 1; index >= 0; index--) {
            GuidoTableCell nextCell = model.getGuidoTableCell(index);
            // A browser column also matches when the given cell is that browser's inner field, so
            // events from the field map to the browser's data column.
            if (nextCell == cell
                    || nextCell instanceof GuidoBrowser
                    && ((GuidoBrowser) nextCell).getBrowserField() == cell) {
                break;
            }
        }

        return index;
    }

    /**
     * Null is returned when no component has that name or when the one found is not a table cell.
     */
    public GuidoTableCell getGuidoTableCellByName(String name) {
        Component comp = Guido.getComponentByName(this, name);
        if (!(comp instanceof GuidoTableCell)) {
            comp = null;
        }
        return (GuidoTableCell) comp;
    }

    /**
     * processMouseEvent
     *
     * @param e java.awt.event.MouseEvent
     */
    public void processMouseEvent(final MouseEvent e) {
        // A left press on a cell while nothing is being edited first asks for focus. The press is
        // then replayed on a later event-queue turn, so the focus request is issued before the
        // press starts editing.
        if (SwingUtilities.isLeftMouseButton(e)
                && getEditorComponent() == null
                && e.getID() == MouseEvent.MOUSE_PRESSED) {
            Point p = e.getPoint();
            final int row = rowAtPoint(p);
            final int column = columnAtPoint(p);
            if (column > -1 && row > -1) {
                // Focus the table first and process the press afterwards
                requestFocusInWindow();
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        GuidoTable.super.processMouseEvent(e);
                    }
                });
                return;
            }
        }

        super.processMouseEvent(e);
    }

    /**
     * getCurrentColumn
     *
     * The column last set by setCurrentColumn, or the editing column.
     */
    public synchronized int getCurrentColumn() {
        int result;
        // With nothing pushed, the editing column is returned, which is -1 when not editing.
        if (currentColumns.size() == 0) {
            result = getEditingColumn();
        } else {
            result = currentColumns.lastElement().intValue();
        }

        return result;
    }

    /**
     * Pushes onto a stack: after setCurrentColumn(1) and setCurrentColumn(4), getCurrentColumn
     * gives 4, and after one unsetCurrentColumn it gives 1. Each push must be matched by one
     * unset.
     */
    public synchronized void setCurrentColumn(int index) {
        currentColumns.add(index);
    }

    /**
     * Popping an empty stack only logs.
     */
    public synchronized void unsetCurrentColumn() {
        if (currentColumns.size() == 0) {
            Messager.debug(this, "unsetCurrentColumn: no current column set");
        } else {
            currentColumns.remove(currentColumns.size() - 1);
        }
    }

    /**
     * Same stack rule as the columns: the top pushed row wins, otherwise the editing row.
     */
    public synchronized int getCurrentRow() {
        int result;
        if (currentRows.size() == 0) {
            result = getEditingRow();
        } else {
            result = currentRows.lastElement().intValue();
        }

        return result;
    }

    public synchronized void setCurrentRow(int index) {
        currentRows.add(index);
    }

    public synchronized void unsetCurrentRow() {
        if (currentRows.size() == 0) {
            Messager.debug(this, "unsetCurrentRow: no current row set");
        } else {
            currentRows.remove(currentRows.size() - 1);
        }
    }

    /**
     * Replaces the panel without cleaning the old one; nothing is created after cleanup.
     */
    public void newRowHeaderPanel() {
        if (!cleaned) {
            rowPanel = new VisibleRowHeaderPanel();
        }
    }

    /**
     * The table itself is the component that receives mouse wheel handling.
     */
    public Component getWheelMouseComponent() {
        return this;
    }

    /** Table header that never takes the focus.
     */
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {

            public boolean isFocusable() {
                return false;
            }
        };
    }

    /**
     * isTableCell
     *
     * Whether the component is, or is inside, a cell of this table.
     */
    protected boolean isTableCell(Component comp) {
        if (comp != null) {
            // Walks up the parent chain under the AWT tree lock; it matches only cells registered
            // as columns of this very table.
            synchronized (comp.getTreeLock()) {
                while (comp != null) {
                    if (comp instanceof GuidoTableCell
                            && ((GuidoTableCell) comp).getColumnsTable()
                            == this) {
                        return true;
                    }
                    comp = comp.getParent();
                }
            }
        }
        return false;
    }

    /**
     * MyFocusListener
     *
     * Starts editing the last edited cell when the table gains the focus
     * from outside and remembers it when the focus is lost.
     */
    protected class MyFocusListener extends FocusAdapter
    {

        /**
         * focusGained
         *
         * @param event java.awt.event.FocusEvent
         */
        public void focusGained(FocusEvent event) {
            // Focus arriving from a cell of this table is ignored, so moving between cells does
            // not restart editing. Otherwise editing starts on a later event-queue turn.
            if (event.getOppositeComponent() != null) {
                if (!isTableCell(event.getOppositeComponent())) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            // If editing has already started by then, nothing is done.
                            if (!isEditing()) {
                                // Without a remembered cell, the first editable cell is searched
                                // from (-1, 0); if none is found, lastRow and lastColumn stay -1.
                                if (lastRow == -1 || lastColumn == -1) {
                                    Point cell = findNextEditableCell(-1, 0);
                                    if (cell != null) {
                                        lastRow = cell.x;
                                        lastColumn = cell.y;
                                    }
                                }
                                editCellAt(lastRow, lastColumn);
                            }
                        }
                    });
                }
            }
        }

        /**
         * focusLost
         *
         * @param event java.awt.event.FocusEvent
         */
        public void focusLost(FocusEvent event) {
            // The cell in use when focus leaves is remembered for the next focus gain and header
            // click.
            lastRow = getCurrentRow();
            lastColumn = getCurrentColumn();
            
            // The error highlight of the remembered column is hidden; the view index is used
            // directly as the model column here.
            if (lastColumn >= 0) {
                getGuidoTableModel().getGuidoTableCell(lastColumn).hideErrorHilight();
            }
        }
    }

    /**
     * The returned flag says whether the label is drawn as part of the border, and getGuidoLabel
     * and setGuidoLabel use it.
     */
    public void setBorder(String type,
            boolean label_flag) {
        label_border = GuidoContainerHelper.setBorder(this, label,
                type, label_flag);
    }

    public void setBorderTitleAlignment(String justification) {
        GuidoContainerHelper.setBorderTitleAlignment(this,
                justification);
    }

    public void setBorderTitlePosition(String position) {
        GuidoContainerHelper.setBorderTitlePosition(this,
                position);
    }

    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    public void setGuidoLabel(String newLabel) {
        label = GuidoContainerHelper.setGuidoLabel(this,
                newLabel,
                label_border);
    }

    public GuidoLabel getGuidoLabel() {
        return GuidoContainerHelper.getGuidoLabel(label,
                label_border);
    }

    public String getLabelText() {
        return GuidoObjectHelper.getLabelText(this);
    }

    public String getLabelMLTKey() {
        return GuidoObjectHelper.getLabelMLTKey(this);
    }

    /**
     * Sizing in characters is not supported for tables; the call only logs.
     */
    public void setWidthBaseChar(double x) {
        Messager.debug(this, "setWidthBaseChar should not be called");
    }

    public double getWidthBaseChar() {
        return GuidoObjectHelper.getWidthBaseChar(this);
    }

    public void setHeightBaseChar(double y) {
        Messager.debug(this, "setHeightBaseChar should not be called");
    }

    public double getHeightBaseChar() {
        return GuidoObjectHelper.getHeightBaseChar(this);
    }

    public void setFontStyle(String style) {
        GuidoObjectHelper.setFontStyle(this, style);
    }

    public void setFontColor(Color color) {
        GuidoObjectHelper.setFontColor(this, color);

    }

    public String getFontStyle() {
        return GuidoObjectHelper.getFontStyle(this);
    }

    /**
     * The stored object is cast to String, so callers must have set a string.
     */
    public String getLayoutConstraint() {
        return (String) layoutConstraint;
    }

    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }

    public JToolTip createToolTip() {
        return GuidoObjectHelper.createToolTip(this);
    }

    public Point getToolTipLocation(MouseEvent me) {
        return GuidoObjectHelper.getToolTipLocation(this, me);
    }

    /**
     * Both tooltip methods pass the table's plain tooltip text to the helper, which produces the
     * shown text.
     */
    public String getToolTipText() {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    public String getToolTipText(MouseEvent me) {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
     * Input permission is kept in the table model rather than in this component.
     */
    public void setInputAllowed(boolean b) {
        getGuidoTableModel().setTableEnabled(b);
    }

    public boolean isInputAllowed() {
        return getGuidoTableModel().isTableEnabled();
    }

    /**
     * Only GuidoObject dependents are wired: their dependency listener is added to this table's
     * listeners, so this table's dependency events reach them.
     */
    public void setDependent(Object obj) {
        if (!dependentSet) {
            dependentSet = true;
        }
        if (obj instanceof GuidoObject) {
            addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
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

    /**
     * Read by setEnabled, so it affects only later enable requests.
     */
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        this.isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    public boolean getDependencyPassed() {
        return this.isEnabledFromDependencyFlag;
    }

    public void fireGuidoValidationEvent() {
        guidoEventHandler.fireGuidoValidationEvent();

    }

    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    /**
     * Created on first use and then reused.
     */
    public Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }

        return ancestry;
    }

    /**
     * Tears the table down: later tableChanged events are ignored and no new header panels are
     * created. Then the event handler, header panel menu, viewport menu and every registered cell
     * are cleaned, and each cell's column is removed.
     */
    public void guidoObjectCleanup() {
        cleaned = true;
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null) {
            guidoEventHandler = guidoEventHandler.cleanup();
        }

        // A visible panel's menu is emptied here as well as in the panel's own cleanup, which then
        // finds it already null.
        if (rowPanel != null) {
            if (rowPanel instanceof VisibleRowHeaderPanel) {
                VisibleRowHeaderPanel myRowPanel = (VisibleRowHeaderPanel) rowPanel;
                if(myRowPanel.menu != null) {
                    myRowPanel.menu.guidoObjectCleanup();
                    while (myRowPanel.menu.getComponentCount() > 0) {
                        myRowPanel.menu.remove(myRowPanel.menu.getComponent(0));
                    }
                    myRowPanel.menu = null;
                }
            }
            rowPanel.guidoObjectCleanup();
            rowPanel = null;
        }
        if (viewportMenu != null) {
            viewportMenu.guidoObjectCleanup();
            while (viewportMenu.getComponentCount() > 0) {
                viewportMenu.remove(viewportMenu.getComponent(0));
            }
            viewportMenu = null;
        }

        // Each cell is cleaned and its view and model columns removed; cellVector itself is not
        // changed by removeGuidoObject, so the index loop sees every cell.
        for (int i = 0; i < cellVector.size(); i++) {
            GuidoTableCell cell = cellVector.elementAt(i);
            cell.guidoObjectCleanup();
            removeGuidoObject(cell);
        }

        for (int i = 0; i < cellVector.size(); i++) {
            GuidoTableCell cell = cellVector.elementAt(i);
            cell.guidoObjectCleanup();
        }
        // After clearing, the table keeps no references to its cells.
        cellVector.clear();
    }
    /**
     * Free-form key/value store for scripts; setting a key again replaces its value.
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
