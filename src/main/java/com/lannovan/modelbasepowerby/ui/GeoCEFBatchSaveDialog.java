/*
 * Builds a modal Swing dialog where the user lists local folders, gives each one a destination
 * collaborative space and an optional bookmark folder, and saves the result as a JSON batch-upload
 * configuration. The constructor builds the table, its renderers and the header pop-up menus. The
 * Add Folder button appends rows through a directory chooser. The header pop-ups, the bookmark
 * chooser callbacks and the move buttons then edit or reorder those rows. OnSaveClicked turns each
 * row into a folder record listing that folder's .sdm and .tcl files, writes the file, fires the
 * saved event and disposes the dialog. Two maps are shared state: lstProjectName (project key to
 * display name), loaded lazily and used by the chooser, the destination menu and the save; and
 * mapBookmarkNameToID, filled by the bookmark callbacks and read on save. Columns are always found
 * by their translated header text, so every lookup must re-derive the same keys and the same
 * English fallbacks that initComponents uses.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFileInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveFolderInfo;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFBatchSaveObjectInfo;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.CustomEvent;
import com.lannovan.util.ICustomAction;
import com.lannovan.util.LannovanFileView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Dialog for configuration the 3DS batch save.
 *
 */
public class GeoCEFBatchSaveDialog extends PlacementRecallDialog implements GeoCEFBookmarkFrameListener {

    /**
     * Font settings are read once, when the instance is created; a size or style value that is not
     * a decimal integer makes Integer.parseInt throw NumberFormatException, so construction fails
     * before any component exists.
     */
    private final Config config = Config.getInstance();
    private final String fontName = config.getProperty("MYSESSION_FONT_NAME");
    private final int fontSize = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
    private final int fontStyle = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));
    private final int headerFontSize = Integer.parseInt(config.getProperty("3DS_HEADER_FONT_SIZE"));
    /**
     * Scratch holder reused for each translated string; after construction it only holds the last
     * translation fetched.
     */
    private String sText = "";

// The default UPSV5PartTemplate
    private static final String DEFAULT_CGR_TEMPLATE = "UPSV5PartTemplate.cgr";

// The icon for the window.
    private final ImageIcon frIcon;

// The Icons.
    private final ImageIcon addFolderIcon;
    private final ImageIcon moveUpIcon;
    private final ImageIcon moveDownIcon;
    private final ImageIcon bookmarkIcon;

// To hold the file system
    private FileSystemView fsv = null;

// To hold the directory chooser for selecting the folders to be uploaded
    private JFileChooser dirChooser = null;

// To hold the list of 3DSpace collaborative spaces that the user has access
    private HashMap<String, String> lstProjectName = null;

// Right click pop-up menu
    private JPopupMenu folderPopupMenu = null;
    /**
     * The three header pop-up menus are built once by createPopUpMenu, and
     * TableHeaderMouseListener picks one by the clicked column's name.
     */
    private JPopupMenu destPopupMenu = null;
    private JPopupMenu bookmarkPopupMenu = null;

    /**
     * Maps a bookmark label shown in the Bookmark column to its folder ID. The apply callbacks
     * fill it with putIfAbsent, so the first ID seen for a label is kept. OnSaveClicked reads it,
     * and a cleared ("") or unknown label yields a null ID.
     */
    private Map<String, String> mapBookmarkNameToID = null;

    // event when the configuration file has been saved successfully
    private CustomEvent onBatchConfigurationSaved;

// UI Components
    private javax.swing.JButton btActionBookmark;
    private javax.swing.JButton btAddFolder;
    private javax.swing.JButton btCancel;
    private javax.swing.JButton btMoveDown;
    private javax.swing.JButton btMoveUp;
    private javax.swing.JButton btSave;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lbTableHeader;
    private javax.swing.JTable tbSaveCandidates;

    /**
     * Creates new form GeoCEFBatchSaveDialog
     */
    public GeoCEFBatchSaveDialog() {

        // Load the Icons
        frIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/Lannovan_dkblue20.gif"));
        addFolderIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/Upload_File.png"), "Add Folder Icon");
        moveUpIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/ArrowUp.png"), "Move Up Icon");
        moveDownIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/ArrowDown.png"), "Move Down Icon");
        bookmarkIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/24/I_Lannovan_Bookmark_24X24.png"), "Bookmark Icon");

        // Created before initComponents and before any chooser callback can arrive, so the
        // callbacks never see a null map.
        mapBookmarkNameToID = new LinkedHashMap<>();

        // Notification for successfully saving the batch configuration
        onBatchConfigurationSaved = new CustomEvent();

        getContentPane().setBackground(Color.WHITE);
        // While modal, setVisible does not return to its caller until the dialog is disposed;
        // OnBookmarkActionClicked clears this flag before opening the chooser.
        setModal(true);

        // Must run after the icons are loaded, because it builds buttons from them and calls
        // frIcon.getImage(). It must also run before the header setup below, which needs
        // tbSaveCandidates and its three model columns.
        initComponents();

        //Change the title to localised message
        try {
            // get() blocks the constructing thread until the translation is available. An
            // InterruptedException or ExecutionException leaves the fixed English title in place.
            sText = ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_DLHEADER").get();
            setTitle(sText);
        } catch (InterruptedException | ExecutionException ex) {
            setTitle("Batch Save to 3DEXPERIENCE");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        // To set the header alignment to be left-aligned.
        JTableHeader header = tbSaveCandidates.getTableHeader();
        // The cast throws ClassCastException if the look and feel supplies a header renderer that
        // is not a DefaultTableCellRenderer.
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Only the 28-pixel height is meant to change; the width passed is whatever the renderer
        // component reports at this point.
        headerRenderer.setPreferredSize(new Dimension(headerRenderer.getWidth(), 28));

        //To set the border and background colour
        tbSaveCandidates.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.WHITE));
        tbSaveCandidates.getTableHeader().setBackground(new Color(241, 241, 241));
        tbSaveCandidates.getTableHeader().setForeground(Color.BLACK);
        tbSaveCandidates.getTableHeader().setFont(new Font(fontName, fontStyle, headerFontSize));

        // Each column gets a wrapper renderer that delegates to the shared headerRenderer and then
        // sets a white border. Because the same label is reused for every column, the border is
        // set again on each paint.
        for (int i = 0; i < tbSaveCandidates.getColumnModel().getColumnCount(); i++) {
            TableColumn column = tbSaveCandidates.getColumnModel().getColumn(i);
            column.setHeaderRenderer((table, value, isSelected, hasFocus, row, col) -> {
                JLabel label = (JLabel) headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                // Set the border to white
                label.setBorder(BorderFactory.createLineBorder(Color.WHITE));
                return label;
            });
        }

        header.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {

                // columnAtPoint returns -1 when the pointer is past the last column, so the guard
                // below keeps the previous tooltip in that case.
                int columnHeader = header.columnAtPoint(e.getPoint());

                if (columnHeader >= 0) { // Ensure valid column
                    String columnName = tbSaveCandidates.getColumnName(columnHeader);
                    header.setToolTipText(columnName); // Set tooltip to column header text
                }
            }
        });

        // Cell tooltips follow the hovered value. A folder cell holding a path string shows that
        // path, an empty cell such as a blank bookmark clears the tooltip, and other values fall
        // to the last branch.
        tbSaveCandidates.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point point = e.getPoint();
                int row = tbSaveCandidates.rowAtPoint(point);
                int column = tbSaveCandidates.columnAtPoint(point);
                String selectedCellValue = (String) tbSaveCandidates.getValueAt(row, column);
                if (row >= 0 && column >= 0) {
                    // Retrieve the cell value at the hovered cell
                    Object value = tbSaveCandidates.getValueAt(row, column);
                    // The empty-string branch returns early so an empty bookmark cell shows no
                    // tooltip at all. The ImageIcon test keeps icon cells from showing the icon's
                    // toString as text.
                    if (value != null && value.toString().length() == 0) {
                        tbSaveCandidates.setToolTipText(null);
                        return;
                    } else if (value != null && value.toString().length() > 0 && !(value instanceof ImageIcon)) {
                        tbSaveCandidates.setToolTipText(value.toString()); // Set tooltip to cell value
                    } else {
                        tbSaveCandidates.setToolTipText(selectedCellValue);
                    }
                }

            }
        });

        // re-apply the default renderers and editors
        tbSaveCandidates.setDefaultRenderer(ImageIcon.class, tbSaveCandidates.getDefaultRenderer(ImageIcon.class));
        // These calls register each class's current default renderer and editor again. For String
        // and ImageIcon that is the custom renderer installed in initComponents, so it stays in
        // effect.
        tbSaveCandidates.setDefaultEditor(ImageIcon.class, tbSaveCandidates.getDefaultEditor(ImageIcon.class));
        tbSaveCandidates.setDefaultRenderer(String.class, tbSaveCandidates.getDefaultRenderer(String.class));
        tbSaveCandidates.setDefaultEditor(String.class, tbSaveCandidates.getDefaultEditor(String.class));
        // For Integer the default is that same shared renderer instance. Its
        // getTableCellRendererComponent resets alignment for every value anyway, so this setting
        // is overwritten on each paint.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) tbSaveCandidates.getDefaultRenderer(Integer.class);
        renderer.setHorizontalAlignment(SwingConstants.LEFT);

        // The menus must exist before the header listener is attached, because the listener calls
        // show on them without checking for null.
        createPopUpMenu();
        header.addMouseListener(new TableHeaderMouseListener());

        // Centres the dialog once at construction; showBatchSaveDialog centres it again each time
        // it is shown.
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);

    }

    /**
     * Finds the row index of the first row that has a value in a specified
     * column.
     *
     * @param columnName  The column name (not index) to search in
     * @param columnValue The value to search for in the specified column.
     * @return The row index (0-based) of the first row with the specified
     *         column value, or -1 if not found or on error.
     */
    private int findRowIndexForColumnValue(String columnName, String columnValue) {
        // Compares case-insensitively and returns the first hit; for example, with rows "C:/A" and
        // "C:/b", searching "c:/B" returns 1. getColumn throws IllegalArgumentException for an
        // unknown header name, and a null cell throws on toString. Both are caught and give -1,
        // which OnAddFolderClicked treats as "not present".
        try {
            // Get row count and column count
            int rowCount = tbSaveCandidates.getRowCount();

            // Loop through each row to check for the column value
            for (int i = 0; i < rowCount; i++) {
                String colValue = tbSaveCandidates.getValueAt(i, tbSaveCandidates.getColumn(columnName).getModelIndex()).toString();
                if (colValue.equalsIgnoreCase(columnValue)) {
                    return i; // Row with the specified column value found
                }
            }

        } catch (Exception e) {
            Messager.debug(e);

        }

        return -1; // Default value if index is out of bounds or column not found
    }

    /**
     * Adds listener for the saving of batch configuration, uses
     * CustomEvent.addListener(ICustomAction) to add listener.
     *
     * @param listener ICustomAction - The listener to be added for notification
     */
    public void addOnBatchConfigurationSavedEventListener(ICustomAction listener) {
        // Listeners added here run only after a successful save, never on cancel or on closing the
        // window.
        onBatchConfigurationSaved.addListener(listener);
    }

    /**
     * Removes listener for the saving of batch configuration, uses
     * CustomEvent.removeListener(ICustomAction) to remove listener.
     *
     * @param listener ICustomAction - The listener to be removed for
     *                 notification
     */
    public void removeOnBatchConfigurationSavedEventListener(ICustomAction listener) {
        onBatchConfigurationSaved.removeListener(listener);
    }

    /**
     * Notifies the listener when the batch configuration has been saved.
     */
    private void notifyOnBatchConfigurationSaved() {
        // Called from OnSaveClicked only after saveConfig returns without throwing, and before the
        // dialog is disposed.
        onBatchConfigurationSaved.invoke();
    }

    /**
     * This method is called from within the constructor to initialise the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created first so that later steps can configure and lay them out; the
        // four small buttons take their icons from the constructor's image fields.
        lbTableHeader = new javax.swing.JLabel();
        btAddFolder = new javax.swing.JButton(addFolderIcon);
        jScrollPane1 = new javax.swing.JScrollPane();
        tbSaveCandidates = new javax.swing.JTable();
        btSave = new javax.swing.JButton();
        btCancel = new javax.swing.JButton();
        btMoveUp = new javax.swing.JButton(moveUpIcon);
        btActionBookmark = new javax.swing.JButton(bookmarkIcon);
        btMoveDown = new javax.swing.JButton(moveDownIcon);

        // Closing the window disposes it just as Cancel does, and no configuration file is
        // written.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(java.awt.Color.WHITE);
        setForeground(Color.BLACK);

        setIconImage(frIcon.getImage());

        lbTableHeader.setBackground(java.awt.Color.WHITE);
        lbTableHeader.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        lbTableHeader.setForeground(Color.BLACK);
        lbTableHeader.setBorder(BorderFactory.createEtchedBorder());
        lbTableHeader.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        // On success the etched border set above is removed. On failure the English text keeps
        // that border, so the two paths look different.
        try {
            // set the header text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_LBTITLE").get();
            lbTableHeader.setText(sText);
            lbTableHeader.setBorder(null);
        } catch (Exception ex) {

            lbTableHeader.setText("Select folders containing Lannovan files to be saved to 3DEXPERIENCE");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btAddFolder.setBackground(java.awt.Color.WHITE);
        btAddFolder.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btAddFolder.setForeground(Color.BLACK);
        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TTADDFOLDER").get();
            btAddFolder.setToolTipText(sText);
        } catch (Exception ex) {

            btAddFolder.setToolTipText("Add Folder");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        // The button's work is done from mouseClicked. Activation through the ActionListener below
        // goes to btAddFolderActionPerformed, which has an empty body, so only a mouse click adds
        // folders.
        btAddFolder.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnAddFolderClicked(evt);
            }
        });
        btAddFolder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btAddFolderActionPerformed(evt);
            }
        });

        // These keys are replaced in place by their translations and become the column
        // identifiers. Every later getColumn(name) call re-translates the same keys with the same
        // fallbacks, so a change here must be repeated in OnAddFolderClicked, OnSaveClicked,
        // createPopUpMenu, TableHeaderMouseListener and both bookmark callbacks.
        String[] columnNames = {
            "PB_BATCHSAVE_TBCOLUMN1", "PB_BATCHSAVE_TBCOLUMN2",
            "PB_BATCHSAVE_TBCOLUMN3"
        };

        try {
            //set column header with localised message
            for (int i = 0; i < columnNames.length; i++) {
                columnNames[i] = com.lannovan.client.ClientManager.getMLT().getMessageTranslation(columnNames[i]).get();
            }

        } catch (Exception ex) {
            // If any one translation fails, all three names are reset to English, so the headers
            // never mix languages. The lookups elsewhere apply the same all-or-nothing fallback,
            // so the names still match.
            for (int i = 0; i < columnNames.length; i++) {
                switch (i) {
                    case 0: {
                        columnNames[i] = "Folder";
                        break;
                    }
                    case 1: {
                        columnNames[i] = "Destination";
                        break;
                    }
                    case 2: {
                        columnNames[i] = "Bookmark";
                        break;
                    }
                }
            }

            Messager.debug(ex);
        }

        tbSaveCandidates.setBackground(java.awt.Color.WHITE);
        tbSaveCandidates.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        tbSaveCandidates.setForeground(Color.BLACK);
        // The model has three columns. Column 0 holds the folder path as a read-only String.
        // Column 1 holds the destination as an Object, and it is the only editable column; its
        // combo editor is installed per add. Column 2 holds the bookmark label as a read-only
        // String. isCellEditable only limits user editing; the code's own setValueAt calls still
        // write to columns 0 and 2.
        tbSaveCandidates.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                columnNames) {

            Class[] types = new Class[]{
                java.lang.String.class, java.lang.Object.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean[]{
                false, true, false
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // A non-null tooltip, even an empty one, registers the table with the ToolTipManager, so
        // the tooltips set in the mouse-moved handler are shown.
        tbSaveCandidates.setToolTipText("");
        tbSaveCandidates.setDragEnabled(true);
        tbSaveCandidates.setDropMode(javax.swing.DropMode.INSERT_ROWS);
        tbSaveCandidates.setGridColor(java.awt.Color.WHITE);
        tbSaveCandidates.setRowHeight(25);
        // Selection colours here are plain white and black; the visible highlight for selected
        // rows comes from the custom renderer below, which paints them light blue.
        tbSaveCandidates.setSelectionBackground(Color.WHITE);
        tbSaveCandidates.setSelectionForeground(Color.BLACK);
        jScrollPane1.setViewportView(tbSaveCandidates);

        // Set the renderer for the whole table
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            // The renderer component is reused for every cell, so the icon and text are cleared
            // before each value is applied. Only String, Integer and ImageIcon values get content;
            // any other value, null included, renders blank. Unselected rows alternate colours:
            // row 0 is white, and row 3 (3 % 2 != 0) is light gray.
            public Component getTableCellRendererComponent(
                    JTable table,
                    Object value,
                    boolean isSelected,
                    boolean hasFocus,
                    int row,
                    int column) {

                // This is the default renderer from the superclass
                Component rendererComponent
                        = super.getTableCellRendererComponent(table,
                                value, isSelected, hasFocus, row, column);

                // Clear icon for any data type
                this.setIcon(null);
                this.setText("");

                if (value instanceof String) {
                    // Set the text of the label
                    this.setText((String) value);
                    this.setHorizontalAlignment(SwingConstants.LEFT);  // Align text to the left
                } else if (value instanceof Integer) {
                    this.setText(value.toString());
                    this.setHorizontalAlignment(SwingConstants.LEFT);

                } else if (value instanceof ImageIcon) {
                    // Set the icon for the label

                    this.setIcon((ImageIcon) value);
                    this.setText("");  // No need for text if we have an icon
                    this.setHorizontalAlignment(SwingConstants.CENTER);
                }

                // Customize background color for even and odd rows
                Color lightGray = new Color(249, 249, 249); // A common light gray color
                Color selectedColor = new Color(209, 231, 242); // A light blue color for selection

                if (isSelected) {
                    rendererComponent.setBackground(selectedColor);
                    rendererComponent.setForeground(Color.BLACK); // Ensure text is visible on selected background
                } else {
                    // Apply alternating colors based on the row index
                    rendererComponent.setBackground(row % 2 != 0 ? lightGray : Color.WHITE);
                }

                // Runs after the superclass call, so it replaces the focus border as well and a
                // focused cell shows no highlight border.
                setBorder(BorderFactory.createLineBorder(Color.WHITE));

                return rendererComponent;
            }
        };
        // One instance serves all three value classes; the Destination column's class is Object
        // and gets its renderer per column in OnAddFolderClicked.
        tbSaveCandidates.setDefaultRenderer(String.class, renderer);
        tbSaveCandidates.setDefaultRenderer(Integer.class, renderer);
        tbSaveCandidates.setDefaultRenderer(ImageIcon.class, renderer);

        jScrollPane1.getViewport().setBackground(Color.WHITE);
        tbSaveCandidates.setBackground(java.awt.Color.WHITE);
        tbSaveCandidates.setForeground(Color.BLACK);

        btSave.setBackground(java.awt.Color.WHITE);
        btSave.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btSave.setForeground(Color.BLACK);

        btSave.setName("btSave"); // NOI18N
        // Tooltip and button text use the same key. If the translation fails the tooltip stays
        // unset, while the text below falls back to "Save".
        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_BTSAVE").get();
            btSave.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {

            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        try {
            // set the button text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_BTSAVE").get();
            btSave.setText(sText);
            btSave.setHorizontalAlignment(SwingConstants.CENTER);
        } catch (Exception ex) {

            btSave.setText("Save");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btSave.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnSaveClicked(evt);
            }
        });

        btCancel.setBackground(java.awt.Color.WHITE);
        btCancel.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btCancel.setForeground(Color.BLACK);

        btCancel.setName("btCancel"); // NOI18N
        // Same pattern as Save: a failed translation leaves no tooltip, and the text falls back to
        // "Cancel".
        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_BTCANCEL").get();
            btCancel.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        try {
            // set the button text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_BTCANCEL").get();
            btCancel.setText(sText);
            btCancel.setHorizontalAlignment(SwingConstants.CENTER);
        } catch (Exception ex) {

            btCancel.setText("Cancel");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btCancel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnCancelClicked(evt);
            }
        });

        btMoveUp.setBackground(java.awt.Color.WHITE);
        btMoveUp.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btMoveUp.setForeground(Color.BLACK);

        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TTMOVEUP").get();
            btMoveUp.setToolTipText(sText);
        } catch (Exception ex) {

            btMoveUp.setToolTipText("Move Up");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btMoveUp.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnMoveUpClicked(evt);
            }
        });

        btActionBookmark.setBackground(java.awt.Color.WHITE);
        btActionBookmark.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btActionBookmark.setForeground(Color.BLACK);

        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_TTBOOKMARK").get();
            btActionBookmark.setToolTipText(sText);
        } catch (Exception ex) {

            btActionBookmark.setToolTipText("Assign bookmark folders");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btActionBookmark.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnBookmarkActionClicked(evt);
            }
        });

        btMoveDown.setBackground(java.awt.Color.WHITE);
        btMoveDown.setFont(new java.awt.Font(fontName, fontStyle, fontSize));
        btMoveDown.setForeground(Color.BLACK);

        try {
            // set the tooltip text with localised message
            sText = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TTMOVEDOWN").get();
            btMoveDown.setToolTipText(sText);
        } catch (Exception ex) {

            btMoveDown.setToolTipText("Move Down");
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
            }
        }

        btMoveDown.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                OnMoveDownClicked(evt);
            }
        });

        // Horizontally there are 25-pixel margins on both sides. Add Folder, Move Up and Move Down
        // (30 px each) sit at the left, and a stretchable gap pushes the bookmark button to the
        // right edge. The label and the table stretch from a preferred width of 550. Save and
        // Cancel (100 px each, 18 px apart) are right-aligned below.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(25, 25, 25)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(btAddFolder, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(btMoveUp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(btMoveDown, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(btActionBookmark, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(lbTableHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(btSave, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(btCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(25, 25, 25))
        );
        // Vertically the order is: 25 px top margin, a 20 px label, the 30 px button row, the
        // table (preferred 198 px, growing with the window), an 18 px gap, the 35 px Save and
        // Cancel row, and a 25 px bottom margin.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(25, 25, 25)
                                .addComponent(lbTableHeader, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(btAddFolder, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(btMoveUp, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addComponent(btActionBookmark, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btMoveDown, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(btSave, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(25, 25, 25))
        );

        jScrollPane1.setForeground(Color.BLACK);
        jScrollPane1.setBackground(Color.WHITE);
        // Sizes the dialog from the layout's preferred sizes; the table's 550 by 198 preferred
        // area dominates the result.
        pack();
    }

    /**
     * Event handler for btAddFolder. Show the file chooser and only allow the
     * user to select folders. Assumes that each folder contains all the 3D
     * lannovan model files required to be upload.
     *
     * @param evt The mouse event.
     */
    private void OnAddFolderClicked(MouseEvent evt) {

        // The project list is fetched once and kept for the dialog's lifetime. It is loaded before
        // the combo box is built because the combo box is filled from its values.
        if (null == lstProjectName) {
            lstProjectName = GeoCefBrowserServices.getInstance().getProjectDisplayNameList();

        }

        if (null == fsv) {
            // The server file system view supplies both the chooser's file view and its starting
            // directory.
            fsv = com.lannovan.client.ClientManager.getSharedInstance().getServerFileSystemView();
        }

        // Instantiate a file chooser if it was never created before
        if (null == dirChooser) {
            // The chooser is created once and reused, so its title, directory-only mode and
            // multi-selection are set only on the first click.
            dirChooser = new JFileChooser();
            dirChooser.setDialogTitle("Open a Directory");
            if (null != fsv) {
                dirChooser.setFileView(new LannovanFileView(fsv));
            }
            dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dirChooser.setMultiSelectionEnabled(true);
        }

        // Runs on every open; the walk only hides matching components, so repeating it has no
        // further effect.
        modifyJChooser(dirChooser.getComponents());
        // Each open starts from the default directory of fsv rather than the folder chosen last
        // time.
        dirChooser.setCurrentDirectory(fsv.getDefaultDirectory());
        // showOpenDialog blocks until the user approves or cancels; only approval adds rows.
        int result = dirChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File[] files = dirChooser.getSelectedFiles();
            for (File file : files) {
                String path;
                // If a regular file is selected, the chooser's current directory is used instead
                // of the file. For example, picking "C:/work/a.sdm" adds "C:/work".
                if (file.isFile()) {
                    path = dirChooser.getCurrentDirectory().getPath();
                } else {
                    path = file.getPath();
                }
                path.replace('\\', '/');
                // Each folder gets its own combo box listing the project display names, built from
                // lstProjectName as it stands now.
                JComboBox comboBox = new JComboBox(lstProjectName.values().toArray());
                String folderColumnName = "";
                String destinationColumnName = "";

                // Double-check and handle the boolean check against the column name,
                // hard code it first in case the given language is not found
                try {
                    // The header names are re-translated for every selected folder so they match
                    // the identifiers set in initComponents.
                    folderColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN1").get();
                    destinationColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN2").get();
                } catch (InterruptedException | ExecutionException ex) {
                    folderColumnName = "Folder";
                    destinationColumnName = "Destination";

                    Messager.debug(ex);
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt(); // Restore the interrupted status
                    }
                }

                // Only adds the folder to the table if there are no same paths
                if (findRowIndexForColumnValue(folderColumnName, path) == -1) {
                    // The Destination column's editor and renderer are replaced by the newest
                    // combo box on each add, so a single editor and renderer serve every row. The
                    // new row then gets the path, the first display name as its default
                    // destination (getItemAt returns null when the list is empty) and an empty
                    // bookmark. Duplicate paths are skipped case-insensitively, so "C:/Data" is
                    // not added when "c:/data" is already listed.
                    tbSaveCandidates.getColumnModel().getColumn(tbSaveCandidates.getColumn(destinationColumnName).getModelIndex()).setCellEditor(new DefaultCellEditor(comboBox));
                    tbSaveCandidates.getColumnModel().getColumn(tbSaveCandidates.getColumn(destinationColumnName).getModelIndex()).setCellRenderer(new ComboBoxCellRenderer(comboBox));
                    ((DefaultTableModel) tbSaveCandidates.getModel()).addRow(new Object[]{path, comboBox.getItemAt(0), ""});

                }
            }
        }

    }

    /**
     * Recursively checks each child in the JFileChooser to check for the
     * existence of an AcceptAllFileFilter. If this item exists, it will be
     * hidden from view in the file chooser. The "Files of type:" label and the
     * "Create New Folder" button are hidden as well.
     *
     * @param jc Child components of the JFileChooser. Recursively searches for
     * a combo box containing an accept all file filter. When this is found, it
     * hides that combo box from the user.
     */
    private void modifyJChooser(Component[] jc) {
        // Walks the chooser's whole component tree depth-first. The label and button are matched
        // against the English texts, ignoring case, and the filter combo box is matched by its
        // selected item's string form.
        for (int i = 0; i < jc.length; i++) {
            Component c = jc[i];

            if (c instanceof JComboBox) {
                Object sel = ((JComboBox) c).getSelectedItem();
                if (null != sel && sel.toString().contains("AcceptAllFileFilter")) {
                    c.setVisible(false);
                }
            } else if (c instanceof JLabel) {
                String text = ((JLabel) c).getText();
                if (null != text && text.equalsIgnoreCase("Files of type:")) {
                    ((JLabel) c).setVisible(false);
                }
            } else if (c instanceof JButton) {
                JButton j = (JButton) c;
                String txt = j.getToolTipText();
                if (null != txt && txt.equalsIgnoreCase("Create New Folder")) {
                    j.setVisible(false);
                }
            }

            // Combo boxes, labels and buttons are Containers too, so the recursion also enters
            // components that were just hidden.
            if (c instanceof Container) {
                modifyJChooser(((Container) c).getComponents());
            }

        }
    }

    /**
     * Event handler for btSave, to save configuration information to a file for
     * subsequent use
     *
     * @param evt Mouse Event
     */
    private void OnSaveClicked(MouseEvent evt) {
        String folderColumnName = "";
        String destinationColumnName = "";
        String bookmarkColumnName = "";

        // Double-check and handle the boolean check against the column name,
        // hard code it first in case the given language is not found
        try {
            // Header names are re-derived here only to locate the three columns by identifier.
            folderColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN1").get();
            destinationColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN2").get();
            bookmarkColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN3").get();
        } catch (Exception ex) {
            folderColumnName = "Folder";
            destinationColumnName = "Destination";
            bookmarkColumnName = "Bookmark";

            Messager.debug(ex);
        }
        GeoCEFBatchSaveObjectInfo batchSaveObj = new GeoCEFBatchSaveObjectInfo(); // The top level JSON structure, houses all the information from the add folder dialogue
        ArrayList<GeoCEFBatchSaveFolderInfo> folders = new ArrayList<GeoCEFBatchSaveFolderInfo>();
        int rowCount = tbSaveCandidates.getRowCount();

        // Rows are read in table order, so Move Up and Move Down decide each folder's id: the
        // third row gets id 2.
        for (int i = 0; i < rowCount; i++) {
            GeoCEFBatchSaveFolderInfo folderInfo = new GeoCEFBatchSaveFolderInfo(); // The folder level JSON data structure, houses the status of each file and its destination

            ArrayList<GeoCEFBatchSaveFileInfo> files = new ArrayList<GeoCEFBatchSaveFileInfo>();
            String folder = tbSaveCandidates.getValueAt(i, tbSaveCandidates.getColumn(folderColumnName).getModelIndex()).toString();
            File directory = new File(folder);
            // Lists only the folder's direct children whose names end in .sdm or .tcl, ignoring
            // case: "Part.SDM" is included, while "notes.txt" and anything in subfolders are not.
            File[] fileList = directory.listFiles((File dir, String name) -> name.toLowerCase().endsWith(".sdm") || name.toLowerCase().endsWith(".tcl"));

            for (File file : fileList) {
                GeoCEFBatchSaveFileInfo fileInfo = new GeoCEFBatchSaveFileInfo();
                fileInfo.setFileName(file.getName());
                // Every file starts in the "pending" state in the written configuration.
                fileInfo.setUploadStatus("pending");

                files.add(fileInfo);
            }

            // The Destination cell holds a display name. The mapping below turns it back into its
            // key: with {"proj-A" -> "Project A"}, "Project A" becomes "proj-A", and a name with
            // no match is stored unchanged.
            String destination = tbSaveCandidates.getValueAt(i, tbSaveCandidates.getColumn(destinationColumnName).getModelIndex()).toString();
            String bookmarkName = tbSaveCandidates.getValueAt(i, tbSaveCandidates.getColumn(bookmarkColumnName).getModelIndex()).toString();
            // A cleared or never-assigned bookmark label has no entry in the map, so the folder's
            // bookmark ID is written as null.
            String bookmarkID = mapBookmarkNameToID.get(bookmarkName);
            folderInfo.setId(i);
            folderInfo.setFolderPath(folder);
            folderInfo.setFiles(files);
            // The table shows the project's display name; the batch file names the project itself.
            folderInfo.setCollabSpace(lstProjectName.entrySet().stream().filter(e -> e.getValue().equals(destination)).map(Map.Entry::getKey).findFirst().orElse(destination));
            folderInfo.setBookmarkTitle(bookmarkName);
            folderInfo.setBookmarkID(bookmarkID);

            folders.add(folderInfo);
        }

        // Saves the collected objects into a json file
        batchSaveObj.setDefaultCGRPath(ClientManager.fioMapFile("SSI_ETC:") + DEFAULT_CGR_TEMPLATE);
        // The default CGR path set just above is the mapped "SSI_ETC:" location followed by the
        // template file name.
        batchSaveObj.setFolders(folders);

        try {

            // The cache folder comes from a client option and is created, including any missing
            // parents, before the file is written.
            File folderPath = new File(com.lannovan.client.ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE"));

            if (!folderPath.exists()) {
                folderPath.mkdirs();
            }

            // The configuration always goes to the fixed file name SDMBatchProgress.json inside
            // that cache folder.
            GeoCEFBatchUploader.saveConfig(batchSaveObj, folderPath.getPath() + File.separator + "SDMBatchProgress.json");
            notifyOnBatchConfigurationSaved();
        } catch (Exception ex) {
            // Any exception from creating the folder or saving is only passed to Messager.debug,
            // and the saved event is skipped.
            Messager.debug(ex);
        }

        // The dialog is disposed whether or not the save succeeded.
        this.dispose();
    }

    /**
     * Event handler for btCancel, this will dispose the dialogue indicating a
     * cancellation of the save operation.
     *
     * @param evt Mouse Event
     */
    private void OnCancelClicked(MouseEvent evt) {
        this.dispose();
    }

    /**
     * Event handler for btActionBookmark
     *
     * @param evt Mouse Event
     */
    private void OnBookmarkActionClicked(MouseEvent evt) {

        GeoCEFBookmarkChooser guidoForm = null;
        // Clears this dialog's modal flag before the chooser, which is itself made modal and
        // always on top, is opened.
        this.setModal(false);
        String strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();

        // Guarantees exactly one slash between the base URL and the configured chooser prefix: a
        // base "X" becomes "X/" before the prefix is appended.
        if (!strBookMarkURL.endsWith("/")) {
            strBookMarkURL += "/";
        }

        strBookMarkURL += config.getProperty("POWERBY_CEF_BOOKMARK_CHOOSER_URL_PREFIX");
        // When the re-authentication helper returns a non-empty URL the chooser loads that;
        // otherwise it loads the plain URL.
        String reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(strBookMarkURL, true);
        if (!reauthStrBookMarkURL.isEmpty()) {
            // The selected row indices are handed to the chooser when it opens; the apply
            // callbacks later act on the rows selected at callback time.
            guidoForm = new GeoCEFBookmarkChooser(reauthStrBookMarkURL, tbSaveCandidates.getSelectedRows());
        } else {
            guidoForm = new GeoCEFBookmarkChooser(strBookMarkURL, tbSaveCandidates.getSelectedRows());
        }

        guidoForm.setModal(true);

        guidoForm.setAlwaysOnTop(true);
        // Registers this dialog so the chooser can call onClickApplyAction, onClickApplyAllAction
        // and onClickCancelAction.
        guidoForm.addListener(this);

        guidoForm.showFrame();

    }

    /**
     * Moves the selected elements up by one index
     *
     * @param evt Mouse Event
     */
    private void OnMoveUpClicked(MouseEvent evt) {

        // Nothing moves if row 0 is selected, or if no row is selected. An empty table also passes
        // the test and then has no rows to move.
        if (!tbSaveCandidates.isRowSelected(0)) {
            int[] selRows = tbSaveCandidates.getSelectedRows();
            // getSelectedRows returns ascending indices, so each row moves into a slot already
            // vacated. For example, selection {2,3} becomes 2->1, then 3->2, leaving {1,2}
            // selected.
            for (int i : selRows) {
                ((DefaultTableModel) tbSaveCandidates.getModel()).moveRow(i, i, i - 1);
                // The selection is moved along with each row so the same entries stay highlighted
                // after the move.
                tbSaveCandidates.removeRowSelectionInterval(i, i);
                tbSaveCandidates.addRowSelectionInterval(i - 1, i - 1);
            }
        }

    }

    /**
     * Moves the selected elements down by one index
     *
     * @param evt Mouse Event
     */
    private void OnMoveDownClicked(MouseEvent evt) {

        // Nothing moves if the last row is selected. With an empty table getRowCount() - 1 is -1,
        // which is never selected, and the selection is empty, so nothing happens.
        if (!tbSaveCandidates.isRowSelected(tbSaveCandidates.getRowCount() - 1)) {
            int[] selRows = tbSaveCandidates.getSelectedRows();
            // Last row first, so a row just moved down is not moved again.
            for (int k = selRows.length - 1; k >= 0; k--) {
                // Example with four rows and selection {1,2}: row 2 moves to 3, then row 1 moves
                // to 2, leaving {2,3} selected.
                int i = selRows[k];
                ((DefaultTableModel) tbSaveCandidates.getModel()).moveRow(i, i, i + 1);
                tbSaveCandidates.removeRowSelectionInterval(i, i);
                tbSaveCandidates.addRowSelectionInterval(i + 1, i + 1);
            }
        }

    }

    /**
     * Target of the Add Folder button's ActionListener; with an empty body, adding folders happens
     * only through OnAddFolderClicked.
     */
    private void btAddFolderActionPerformed(ActionEvent evt) {
    }

    /**
     * Create the pop up menus for the folder, destination and bookmark columns
     */
    private void createPopUpMenu() {

        // Each menu is built only once, guarded by its null check, even though the constructor is
        // the only caller.
        if (null == folderPopupMenu) {
            String menuItem1 = "";
            String menuItem2 = "";
            try {
                menuItem1 = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_POPUPMENU_DELETE").get();
                menuItem2 = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_POPUPMENU_DELETEALL").get();
            } catch (Exception ex) {
                menuItem1 = "Delete selected";
                menuItem2 = "Delete all";

                Messager.debug(ex);
            }

            JMenuItem delete = new javax.swing.JMenuItem(menuItem1);
            JMenuItem deleteAll = new javax.swing.JMenuItem(menuItem2);

            folderPopupMenu = new JPopupMenu();
            folderPopupMenu.add(delete);
            folderPopupMenu.addSeparator();
            folderPopupMenu.add(deleteAll);

            delete.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    // delete selected rows, last first so the remaining indices stay valid
                    int[] selectedRows = tbSaveCandidates.getSelectedRows();
                    // Removing from the highest index down keeps the lower selected indices
                    // pointing at the right rows; for selection {1,3}, row 3 goes first, then row
                    // 1.
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        ((DefaultTableModel) tbSaveCandidates.getModel()).removeRow(selectedRows[i]);
                    }
                }
            });
            // Removes every row, from last to first; the bookmark map is left untouched.
            deleteAll.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    // delete all rows
                    for (int i = tbSaveCandidates.getRowCount() - 1; i >= 0; i--) {
                        ((DefaultTableModel) tbSaveCandidates.getModel()).removeRow(i);
                    }

                }
            });
        }

        if (null == destPopupMenu) {
            String tempStr = "";
            String menuItem1 = "";
            try {
                // The Destination header name is resolved once, when the menu is built, and
                // captured by the listener.
                tempStr = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN2").get();
                menuItem1 = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("Configure collaborative space").get();
            } catch (Exception ex) {
                tempStr = "Destination";
                menuItem1 = "Apply to selected";

                Messager.debug(ex);
            }
            // The copy is needed because tempStr is reassigned, and only effectively final locals
            // may be captured by the anonymous listener.
            String destColumnName = tempStr;

            JMenuItem applyToSelected = new javax.swing.JMenuItem(menuItem1);

            destPopupMenu = new JPopupMenu();
            destPopupMenu.add(applyToSelected);

            applyToSelected.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    // Loads the project list here too, in case this menu is used before any folder
                    // has been added.
                    try {
                        if (null == lstProjectName) {
                            lstProjectName = GeoCefBrowserServices.getInstance().getProjectDisplayNameList();
                        }

                        Collection<String> collabSpaces = lstProjectName.values();

                        CollabSpaceDialog collabSpaceDialog = new CollabSpaceDialog(GeoCEFBatchSaveDialog.this, collabSpaces.toArray(new String[collabSpaces.size()]));
                        collabSpaceDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                        // With application modality, setVisible blocks here until the
                        // collaborative-space dialog is hidden, so the choice below is read after
                        // the user has answered.
                        collabSpaceDialog.setVisible(true);

                        String selectedCollabSpace = collabSpaceDialog.getCollabSpace();

                        // Apply-to-selected writes only the selected rows and apply-to-all writes
                        // every row; any other answer changes nothing.
                        if (collabSpaceDialog.getUserSelection() == CollabSpaceDialog.UserSelection.APPLY_TO_SELECTED) {
                            int[] selectedRows = tbSaveCandidates.getSelectedRows();
                            for (int i = 0; i < selectedRows.length; i++) {
                                // The cell receives the display-name string in place of the combo
                                // item; OnSaveClicked maps it back to the project key.
                                tbSaveCandidates.setValueAt(selectedCollabSpace, selectedRows[i], tbSaveCandidates.getColumn(destColumnName).getModelIndex());
                            }
                        } else if (collabSpaceDialog.getUserSelection() == CollabSpaceDialog.UserSelection.APPLY_TO_ALL) {

                            int rowCount = tbSaveCandidates.getRowCount();
                            for (int i = 0; i < rowCount; i++) {
                                tbSaveCandidates.setValueAt(selectedCollabSpace, i, tbSaveCandidates.getColumn(destColumnName).getModelIndex());
                            }

                        }

                        // Disposes the collaborative-space dialog, then brings this dialog to the
                        // front and gives it focus.
                        SwingTools.invokeAndWaitNoThrow(() -> {
                            collabSpaceDialog.dispose();
                            GeoCEFBatchSaveDialog.this.toFront();
                            GeoCEFBatchSaveDialog.this.requestFocus();
                        });

                    } catch (Exception ex) {

                        // Any failure, including one while fetching the project list, is only
                        // logged, and the table is left as it was.
                        Messager.debug(ex);
                    }
                }
            });
        }

        if (null == bookmarkPopupMenu) {
            String tempStr = "";
            String menuItem1 = "";
            String menuItem2 = "";
            try {
                tempStr = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN3").get();
                menuItem1 = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_POPUPMENU_CLEAR").get();
                menuItem2 = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_POPUPMENU_CLEARALL").get();
            } catch (Exception ex) {
                tempStr = "Bookmark";
                menuItem1 = "Clear selected";
                menuItem2 = "Clear all";

                Messager.debug(ex);
            }

            // The copy is needed for the same reason as the Destination menu: tempStr is
            // reassigned and cannot be captured by the listeners.
            String bookmarkColumnName = tempStr;

            JMenuItem clear = new javax.swing.JMenuItem(menuItem1);
            JMenuItem clearAll = new javax.swing.JMenuItem(menuItem2);

            bookmarkPopupMenu = new JPopupMenu();
            bookmarkPopupMenu.add(clear);
            bookmarkPopupMenu.addSeparator();
            bookmarkPopupMenu.add(clearAll);

            clear.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    // clear the bookmark of the selected rows
                    int[] selectedRows = tbSaveCandidates.getSelectedRows();
                    for (int i : selectedRows) {
                        // An empty label means the row has no bookmark; on save its ID lookup
                        // finds no entry.
                        tbSaveCandidates.setValueAt("", i, tbSaveCandidates.getColumn(bookmarkColumnName).getModelIndex());
                    }
                }
            });
            clearAll.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    // clear the bookmark of all rows
                    for (int i = tbSaveCandidates.getRowCount() - 1; i >= 0; i--) {
                        // Clears every row's bookmark label; the name-to-ID map keeps its entries.
                        tbSaveCandidates.setValueAt("", i, tbSaveCandidates.getColumn(bookmarkColumnName).getModelIndex());

                    }

                }
            });
        }

    }

    /**
     * Right click listener showing the pop-up menu of the clicked column
     */
    class TableHeaderMouseListener extends MouseAdapter {

        /**
         * Only right clicks open a menu; the menu is chosen by comparing the clicked column's
         * header text with the translated names.
         */
        public void mouseClicked(MouseEvent event) {

            if (!SwingUtilities.isRightMouseButton(event)) {
                return;
            }

            String folderColumnName = "";
            String destinationColumnName = "";
            String bookmarkColumnName = "";

            // Double-check and handle the boolean check against the column name,
            // hard code it first in case the given language is not found
            try {
                folderColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN1").get();
                destinationColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN2").get();
                bookmarkColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN3").get();

            } catch (Exception ex) {
                folderColumnName = "Folder";
                destinationColumnName = "Destination";
                bookmarkColumnName = "Bookmark";

                Messager.debug(ex);
            }
            Point point = event.getPoint();
            // The point comes from the header, but JTable.columnAtPoint uses only the x coordinate
            // and the header shares the table's column model, so it maps to the clicked column.
            int column = tbSaveCandidates.columnAtPoint(point);

            if (tbSaveCandidates.getColumnName(column).equals(folderColumnName)) {
                folderPopupMenu.show(event.getComponent(),
                        event.getX(), event.getY());
            } else if (tbSaveCandidates.getColumnName(column).equals(destinationColumnName)) {
                destPopupMenu.show(event.getComponent(),
                        event.getX(), event.getY());
            } else if (tbSaveCandidates.getColumnName(column).equals(bookmarkColumnName)) {
                bookmarkPopupMenu.show(event.getComponent(),
                        event.getX(), event.getY());
            }

        }
    }

    /*
     * Displays this dialog on the EDT without blocking the calling thread.
     */
    public void showBatchSaveDialog() {
        // invokeLater returns at once, so the caller is not blocked. Because the dialog is modal,
        // setVisible then blocks inside that queued event on the event dispatch thread.
        GeoCEFBatchSaveDialog that = this;
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                // Re-centres the dialog each time it is shown, in addition to the centring done in
                // the constructor.
                DialogPlacementHelper.getSharedInstance().applyDialogCenter(that);
                that.setVisible(true);
            }
        };

        SwingUtilities.invokeLater(showDialog);
    }

    /**
     * Applies the chosen bookmark folder to the selected rows
     *
     * @param folderID    - the ID of the bookmark folder
     * @param folderLabel - the name used to identify the folder
     */
    @Override
    public void onClickApplyAction(String folderID, String folderLabel) {

        // putIfAbsent keeps the first ID for a label: applying "Parts" with ID X and later "Parts"
        // with ID Y leaves X in the map, so both rows save X.
        mapBookmarkNameToID.putIfAbsent(folderLabel, folderID);
        String bookmarkColumnName = "";
        try {
            bookmarkColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN3").get();
        } catch (Exception ex) {
            bookmarkColumnName = "Bookmark";
            // Only the exception's message is logged here, not the exception itself.
            Messager.debug(ex.getMessage());
        }

        int[] selRows = tbSaveCandidates.getSelectedRows();
        // Writes the label into the Bookmark cell of every row selected now, through the model,
        // which bypasses the column's read-only flag. The reverse order has no effect on the
        // result.
        for (int i = selRows.length - 1; i >= 0; i--) {
            ((DefaultTableModel) tbSaveCandidates.getModel()).setValueAt(folderLabel, selRows[i], tbSaveCandidates.getColumn(bookmarkColumnName).getModelIndex());
        }

    }

    /**
     * Cancel action
     */
    @Override
    public void onClickCancelAction() {

    }

    /**
     * To set all rows to selected folder/children
     *
     * @param folderID    - the ID of the bookmark folder
     * @param folderLabel - the name used to identify the folder
     */
    @Override
    public void onClickApplyAllAction(String folderID, String folderLabel) {
        // Same label-to-ID rule as onClickApplyAction: the first ID recorded for a label is kept.
        mapBookmarkNameToID.putIfAbsent(folderLabel, folderID);
        String bookmarkColumnName = "";
        try {
            bookmarkColumnName = com.lannovan.client.ClientManager.getMLT().getMessageTranslation("PB_BATCHSAVE_TBCOLUMN3").get();
        } catch (Exception ex) {
            bookmarkColumnName = "Bookmark";
            Messager.debug(ex);
        }
        int rowCount = tbSaveCandidates.getRowCount();
        // Every row receives the label, whatever the current selection is.
        for (int i = 0; i < rowCount; i++) {
            ((DefaultTableModel) tbSaveCandidates.getModel()).setValueAt(folderLabel, i, tbSaveCandidates.getColumn(bookmarkColumnName).getModelIndex());
        }

    }

}
