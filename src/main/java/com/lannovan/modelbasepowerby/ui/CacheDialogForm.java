/*
 * Shows a non-modal, always-on-top Swing dialog that lists cached assets in a table backed by
 * CacheFilesTableModel, with a TableRowSorter whose row filter is rebuilt from two toggle buttons
 * and a search field. One shared instance is created lazily by getInstance and cleared in dispose,
 * which also writes the visible columns and their widths to a per-language JSON file; the
 * constructor reads that file back to size columns and drop unlisted ones. Right-clicking a
 * selected row opens a popup menu that passes model row indices to the table model to open or
 * delete assets. Refresh sends the assets in the visible rows through a chain of two handlers and
 * loads the returned list into the model. Titles, tooltips and menu texts come from translation
 * lookups that are awaited with get(); failures are only logged.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.guido.navtree.DummyTransferHandler;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFGetObjectPropertiesHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFHandler;
import com.lannovan.modelbasepowerby.handler.GeoCEFSendCadDetailsHandler;
import com.lannovan.util.ProxyLock;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 *
 * This class implements view that contains table component with every cached asset as row and their properties as columns.
 * Users have option to select multiple assets and open them or delete them from the cache.
 * 
 */
public class CacheDialogForm extends PlacementRecallDialog { 
    
    /**
     * Name of the current client language, left empty if the lookup returns null or throws; it
     * becomes part of the column attributes file path used on load and save.
     */
    private String lannovanLanguage = "";
    private final Config config = Config.getInstance();
    
    /**
     * Font settings are read from the shared Config once per instance; Integer.parseInt throws
     * NumberFormatException on a missing or non-numeric property, which aborts construction of the
     * dialog.
     */
    private final String fontName = config.getProperty("MYSESSION_FONT_NAME");
    private final int fontSize = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
    private final int fontStyle = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));
    private final int headerFontSize = Integer.parseInt(config.getProperty("3DS_HEADER_FONT_SIZE"));

    /**
     * Set by the first toggle button; while true, SetTableRowFilter hides rows whose model column
     * 4 matches the document asset type.
     */
    private boolean isSdmFileFilter = false;
    private boolean isDocumentFilter = false;
    /**
     * Null until the first key release in the search field; from then on it is always part of the
     * combined filter, even for empty text, which matches every row.
     */
    private RowFilter<Object, Object> textboxRowFilter;

    /**
     * Shared instance; null until getInstance builds it and reset to null by dispose, so the next
     * getInstance builds a new dialog that re-reads the column attributes file.
     */
    private static CacheDialogForm instance;
    /**
     * Holds the asset list; sorting and filtering reorder view rows, so any view row must go
     * through convertRowIndexToModel before indexing this model's asset list.
     */
    private final CacheFilesTableModel TMCacheCandidates;
    /**
     * Replaces the sorter that JTable auto-creates in initComponents; only this sorter carries the
     * combined row filter.
     */
    private TableRowSorter<AbstractTableModel> sorter;
    
    /**
     * Icons are taken from the table model before initComponents, which passes them to the button
     * constructors and to setIconImage.
     */
    private final ImageIcon frIcon;
    private final ImageIcon btSdmFilesIcon;
    private final ImageIcon btDocFilesIcon;
    private final ImageIcon btRefreshIcon;
    private final ImageIcon btHelpIcon;
    /**
     * Built once by createComponentPopMenu; it stays empty if a translation lookup there throws.
     */
    private JPopupMenu tableComponentPopupMenu;
    
    private TableHeaderPopupMenuInstaller installer;

    /**
     * Scratch holder reused by every translation lookup, so its value only reflects the most
     * recent successful lookup.
     */
    private String sText = "";
    
    /**
     * Recomputed on every call to getisCacheDialogOpen rather than kept in step with show and hide
     * events.
     */
    private static boolean isCacheDialogOpen = false;
    
    /**
     * Creates the dialog on first use and makes it visible whenever it is not, so each call leaves
     * the dialog shown; this path calls setVisible directly, without the lock used by
     * showMSCacheDialog.
     */
    public static CacheDialogForm getInstance() {
        if (instance == null) {
            instance = new CacheDialogForm();
        }
        if (instance != null && !instance.isVisible()) {
            instance.setVisible(true);
        }
        return instance;
    }
    
    /**
     * Returns true only while an instance exists and isShowing holds, meaning it is visible inside
     * a displayed window; a hidden but undisposed instance gives false.
     */
    public static boolean getisCacheDialogOpen() 
    {
        if (instance != null && instance.isShowing()) {
           isCacheDialogOpen = true;
        } else {
           isCacheDialogOpen = false;
        }
        return isCacheDialogOpen;
        
    }
   
    /**
     * Steps run in a fixed order: the language is read first because readAndApplyColumnsAttributes
     * uses it last, the model and icons must exist before initComponents uses them, and header,
     * tooltip and sorter setup need the table that initComponents creates.
     */
    private CacheDialogForm() {        
        try {
            // Any exception here is logged and leaves the language empty; an InterruptedException
            // also restores the thread's interrupt flag.
            if (ClientManager.getMLT().getCurrentLanguage() != null) {
                lannovanLanguage = ClientManager.getMLT().getCurrentLanguage().getName();
            }
        } catch (Exception ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
       textboxRowFilter = null;
        TMCacheCandidates = new CacheFilesTableModel();
        frIcon = TMCacheCandidates.getCADIcon();
        btSdmFilesIcon = TMCacheCandidates.getsdmIcon();
        btDocFilesIcon = TMCacheCandidates.getdocumentIcon();
        btRefreshIcon = TMCacheCandidates.getbtRefreshIcon();
        btHelpIcon = TMCacheCandidates.getbtHelpIcon();
        setModal(false);
        initComponents();
        this.getContentPane().setBackground(Color.WHITE);
        tbCacheCandidates.setDragEnabled(true);
        tbCacheCandidates.setTransferHandler(new DummyTransferHandler(null) );
        new DragHandler(tbCacheCandidates);
        try {
            // get() waits for the translation; on failure the title is simply not set.
            sText = ClientManager.getMLT().getMessageTranslation("CacheAuditFormTitle").get();
            this.setTitle(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        JTableHeader header = tbCacheCandidates.getTableHeader();
        // The cast assumes the header's default renderer is a DefaultTableCellRenderer; any other
        // renderer type raises ClassCastException and ends construction.
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Only the 28-pixel height matters here; the width is whatever the renderer reports at
        // this point.
        headerRenderer.setPreferredSize(new Dimension(headerRenderer.getWidth(), 28));
      
        tbCacheCandidates.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.WHITE));
        tbCacheCandidates.getTableHeader().setBackground(new Color(241,241,241));
        tbCacheCandidates.getTableHeader().setForeground(Color.BLACK);
        tbCacheCandidates.getTableHeader().setFont(new Font(fontName, fontStyle, headerFontSize));

        // Every column header shares the one header renderer component, so the white border is set
        // again on each call before the label is returned.
        final TableCellRenderer individualCellRenderer = new TableCellRenderer() {
        private final Border border = BorderFactory.createLineBorder(Color.WHITE);

        @Override
        public Component getTableCellRendererComponent(JTable tbCacheCandidates, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) headerRenderer.getTableCellRendererComponent(tbCacheCandidates, value,isSelected,
                    hasFocus, row, column);
            label.setBorder(border);
            return label;
        }
        };
        
       // Runs over all model columns before readAndApplyColumnsAttributes removes any; names are
       // matched case-sensitively, so a header such as "Asset Type" gets the 100-pixel minimum but
       // "asset type" does not.
       for (int i = 0; i < tbCacheCandidates.getColumnModel().getColumnCount(); i++) {
           TableColumn column = tbCacheCandidates.getColumnModel().getColumn(i);
           column.setHeaderRenderer(individualCellRenderer);
           if (tbCacheCandidates.getColumnName(i).contains("Title")
                   || (tbCacheCandidates.getColumnName(i).contains("Type"))
                   || (tbCacheCandidates.getColumnName(i).contains("Space"))) {
                column.setMinWidth(100);
            }
        }
        
        // Shows the column name under the mouse as header tooltip; columnAtPoint returns -1
        // outside any column, which leaves the previous tooltip in place.
        header.addMouseMotionListener(new MouseMotionAdapter() {
           @Override
            public void mouseMoved(MouseEvent e) {
                int columnHeader = header.columnAtPoint(e.getPoint());
                if (columnHeader >= 0) { 
                String columnName = tbCacheCandidates.getColumnName(columnHeader);
                header.setToolTipText(columnName);
               }
            }
        });
        
        // Chooses the cell tooltip: an empty text clears it, other non-icon text is shown as is,
        // and null or icon cells get a tooltip built from the row's asset status or lock data.
        tbCacheCandidates.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point point = e.getPoint();
                int row = tbCacheCandidates.rowAtPoint(point);
                int column = tbCacheCandidates.columnAtPoint(point);
                if (row >= 0 && column >= 0) {
                    Object value = tbCacheCandidates.getValueAt(row, column);
                    if (value != null && value.toString().length() == 0) {
                        tbCacheCandidates.setToolTipText(null);
                    }
                    else if (value != null && value.toString().length() > 0 && !(value instanceof ImageIcon)) {
                            tbCacheCandidates.setToolTipText(value.toString());
                    }
                    else {
                       String columnName = tbCacheCandidates.getColumnName(column);
                       // The hovered row is a view index; it is converted before indexing the
                       // model's asset list, otherwise a sorted or filtered table would describe
                       // the wrong asset.
                       int modelIndex = tbCacheCandidates.convertRowIndexToModel(row);
                       MySessionAsset selectedAsset = TMCacheCandidates.getAssetList().get(modelIndex);
                       String tooltipText;
                       String iStatus =  selectedAsset.getStatus();
                       Boolean isLatestRevision = selectedAsset.getIsLatestRevision();
                       Boolean isLocked = (Boolean) selectedAsset.getIsLocked();
                       String lockedBy = selectedAsset.getLockedBy();
                       // The model maps the column name to an id; only id 1 (status) and id 2
                       // (lock state) produce a tooltip, and every other id clears it.
                       int id = TMCacheCandidates.getColumnId(columnName);
                       switch (id) {
                            case 1:  
                                tooltipText = MySessionDataModel.getToolTipValueForStatus(iStatus, isLatestRevision);
                                break;
                            case 2:
                                try {
                                    tooltipText = MySessionDataModel.getToolTipValueForLockedStatus(isLocked,lockedBy);
                                } catch (InterruptedException | ExecutionException ex) {
                                    Messager.debug(ex);
                                    if (ex instanceof InterruptedException) {
                                        Thread.currentThread().interrupt();
                                    }
                                    tooltipText = null;

                                }
                                break;
                            default:
                                tooltipText = null; 
                       }
                       tbCacheCandidates.setToolTipText(tooltipText);
                    }
                }
            }
        });

        // initComponents has already registered the custom renderer for String and ImageIcon, so
        // these lookups return it and register it again; each editor line registers whatever
        // editor JTable resolves for that class.
        tbCacheCandidates.setDefaultRenderer(ImageIcon.class, tbCacheCandidates.getDefaultRenderer(ImageIcon.class));
        tbCacheCandidates.setDefaultEditor(ImageIcon.class, tbCacheCandidates.getDefaultEditor(ImageIcon.class));
        tbCacheCandidates.setDefaultRenderer(String.class, tbCacheCandidates.getDefaultRenderer(String.class));
        tbCacheCandidates.setDefaultEditor(String.class, tbCacheCandidates.getDefaultEditor(String.class));
        // The cast holds because initComponents registered a DefaultTableCellRenderer subclass for
        // Integer, though that renderer sets its own alignment on every call.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)tbCacheCandidates.getDefaultRenderer(Integer.class);
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Centering runs after pack in initComponents, so the dialog size is already known.
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
        // The menu must exist before the mouse listener that shows it is attached.
        createComponentPopMenu();
        tbCacheCandidates.addMouseListener(new TableComponentMouseListener());
        
        // SetTableRowFilter dereferences sorter, so it must be installed before the toggle or
        // search listeners can fire.
        sorter = new TableRowSorter<>(TMCacheCandidates);
        tbCacheCandidates.setRowSorter(sorter);
        
        // Selecting this toggle first sets its flag and refilters, then deselects the other
        // toggle, whose listener clears its own flag and refilters again; for example, with the
        // document toggle on, clicking this one briefly shows all rows and then only non-document
        // rows.
        sdmFileToggleButton.addItemListener(new ItemListener() {
         @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                int state = itemEvent.getStateChange();
                if (state == ItemEvent.SELECTED) {
                    isSdmFileFilter = true;
                    SetTableRowFilter();
                    documentFileToogleButton.setSelected(false);
                } else {
                     isSdmFileFilter = false;
                     SetTableRowFilter();
                }
            }
        });
        
        // Mirror of the first toggle listener, so at most one of the two flags stays true once
        // both listeners have run.
        documentFileToogleButton.addItemListener(new ItemListener() {
         @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                int state = itemEvent.getStateChange();
                if (state == ItemEvent.SELECTED) {
                    isDocumentFilter = true;
                    SetTableRowFilter();
                    sdmFileToggleButton.setSelected(false);
                } else {
                    isDocumentFilter = false;
                    SetTableRowFilter();
                }
            }
        });

        // Adds the JIDE column chooser menu to the table header.
        installer = new TableHeaderPopupMenuInstaller(tbCacheCandidates);
        installer.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer() {
            @Override
            public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
                super.customizePopupMenu(header, popup, clickingColumn);
                // Removes the hide, reset and show-all entries by component name; the index steps
                // back after each removal because the following items shift down by one.
                for (int i = 0; i < popup.getComponentCount(); i++) {
                    String componentName = popup.getComponent(i).getName();
                    if (componentName != null && (componentName.equals("TableColumnChooser.hide") || componentName.equals("TableColumnChooser.resetColumns") || componentName.equals("TableColumnChooser.showAll"))) {
                        popup.remove(popup.getComponent(i));
                        i--;
                    }
                }
            }
        });

        // Runs last so widths apply to columns that already carry their renderers and minimum
        // widths.
        readAndApplyColumnsAttributes();
    }
    
    /**
     * Builds one AND filter from the active parts; RowFilter column indices refer to model
     * columns, so index 4 holds even after columns are removed from the view, and andFilter over
     * an empty list keeps every row.
     */
    private void SetTableRowFilter() {
        List<RowFilter<Object, Object>> Overallfilters = new ArrayList<>();
        if (isSdmFileFilter) {
            // Wrapping the single type regex in orFilter and then notFilter keeps only rows whose
            // column 4 does not contain the document asset type, matched case-insensitively
            // anywhere in the value.
            List<RowFilter<Object, Object>> filters = new ArrayList<>();
            filters.add(RowFilter.regexFilter("(?i)"+ Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue(), 4));
            Overallfilters.add(RowFilter.notFilter(RowFilter.orFilter(filters)));
        }
        if (isDocumentFilter) {
            Overallfilters.add(RowFilter.regexFilter("(?i)"+ Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue(), 4));
            // When both flags are true the two type filters are merged into one OR, which keeps
            // every row; the toggle listeners allow this only for the moment between setting one
            // flag and clearing the other.
            if (isSdmFileFilter) {
                RowFilter<Object, Object> tempFilter = RowFilter.orFilter(Overallfilters);
                Overallfilters.clear();
                Overallfilters.add(tempFilter);
            }
        } 

        // The text filter is ANDed with the type filter, so a row must pass both.
        if (textboxRowFilter != null) {
            Overallfilters.add(textboxRowFilter);
        }
        RowFilter<Object, Object> overallFilter = RowFilter.andFilter(Overallfilters);
        sorter.setRowFilter(overallFilter);
    }
 
    /**
     * Creates and lays out all controls; DISPOSE_ON_CLOSE makes the window close button go through
     * the overridden dispose, which saves the column attributes.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        btnClose = new JButton();
        btHelp = new JButton(btHelpIcon);
        btRefresh = new JButton(btRefreshIcon);
        documentFileToogleButton = new JToggleButton(btDocFilesIcon);
        sdmFileToggleButton = new JToggleButton(btSdmFilesIcon);
        jScrollPane3 = new JScrollPane();       
        tbCacheCandidates = new JTable();
        // With auto-create on, the later setModel call installs a fresh sorter, which the
        // constructor then replaces with its own.
        tbCacheCandidates.setAutoCreateRowSorter(true);
        jTextSearchField = new JTextField();
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setBackground(Color.WHITE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setIconImage(frIcon.getImage());
        
        btnClose.setFont(new Font(fontName, fontStyle, fontSize));
        btnClose.setBackground(Color.WHITE);
        btnClose.setForeground(Color.BLACK);
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        // Each control's text comes from a translation that get() waits for; on failure the
        // control keeps no text and the exception is logged.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Help").get();
            btHelp.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        btHelp.setFont(new Font(fontName, fontStyle, fontSize));

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Refresh").get();
            btRefresh.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        btRefresh.setFont(new Font(fontName, fontStyle, fontSize));
        btRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btRefreshActionPerformed(evt);
            }
        });
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Document").get();
            documentFileToogleButton.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        documentFileToogleButton.setFont(new Font(fontName, fontStyle, fontSize));
        documentFileToogleButton.setName("");
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Component").get();
            sdmFileToggleButton.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        sdmFileToggleButton.setFont(new Font(fontName, fontStyle, fontSize));
        sdmFileToggleButton.setRolloverEnabled(false);


        jScrollPane3.setBackground(Color.WHITE);
        tbCacheCandidates.setFont(new Font(fontName, fontStyle, fontSize));
        tbCacheCandidates.setModel(TMCacheCandidates);
        tbCacheCandidates.setRowHeight(25);
        tbCacheCandidates.setShowGrid(false);
        tbCacheCandidates.getTableHeader().setReorderingAllowed(false);
        jScrollPane3.setViewportView(tbCacheCandidates);
        tbCacheCandidates.setRowHeight(25);
         // One renderer component is reused for every cell, so the icon and text are reset on each
         // call before the value's type picks them: String and Integer text left-aligned,
         // ImageIcon centered without text, and Float formatted with two decimals in the default
         // locale, e.g. 3.14159f shows as 3.14.
         DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setIcon(null);
            setText("");
            if (value instanceof String) {
                setText((String) value);
                setHorizontalAlignment(SwingConstants.LEFT);
            } else if (value instanceof Integer) {
                setText(value.toString());
                setHorizontalAlignment(SwingConstants.LEFT);
            } else if (value instanceof ImageIcon) {
                setIcon((ImageIcon) value);
                setText("");
                setHorizontalAlignment(SwingConstants.CENTER);
            } else if (value instanceof Float) {
                String sizeStr = String.format("%.02f", value);
                setText(sizeStr);
                setHorizontalAlignment(SwingConstants.LEFT);
            }
             
            // Striping uses the view row index, so it follows display order after sorting or
            // filtering: rows 1, 3, 5 are light grey and rows 0, 2, 4 white.
            if (isSelected) {
                rendererComponent.setBackground(new Color(209,231,242));
                rendererComponent.setForeground(Color.BLACK);
                    
            } else {
                rendererComponent.setBackground(row % 2 != 0 ? new Color(249,249,249) : Color.WHITE);
            } 
            setBorder(BorderFactory.createLineBorder(Color.WHITE));
            return rendererComponent;
        }};

       	// The model's column classes decide which of these registrations a column uses.
       	tbCacheCandidates.setDefaultRenderer(String.class, renderer);
        tbCacheCandidates.setDefaultRenderer(Integer.class, renderer);
        tbCacheCandidates.setDefaultRenderer(ImageIcon.class, renderer);
        	
        jScrollPane3.getViewport().setBackground(Color.WHITE);
        tbCacheCandidates.setBackground(Color.WHITE);
        tbCacheCandidates.setForeground(Color.BLACK);
       
                
        // The translated "Search" text acts as a placeholder in grey; the focus handlers swap it
        // with real input.
        jTextSearchField.setFont(new Font(fontName, fontStyle, fontSize));
        jTextSearchField.setForeground(new Color(128, 128, 128));
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Search").get();
            jTextSearchField.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        // The placeholder is real field text, but setText raises no key event, so it never becomes
        // filter text.
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Search").get();
            jTextSearchField.setText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        jTextSearchField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                jTextSearchFieldFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                jTextSearchFieldFocusLost(evt);
            }
        });
        jTextSearchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                jTextSearchFieldKeyReleased(evt);
            }
        });   

        // Top row holds the two toggles, a stretching search field, refresh and help; the table
        // fills the middle with a preferred height of 207, and the close button sits bottom right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 868, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(sdmFileToggleButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(documentFileToogleButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextSearchField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btRefresh, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btHelp, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(documentFileToogleButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btRefresh, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btHelp, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sdmFileToggleButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextSearchField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addGap(28, 28, 28)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Forces the four icon buttons to share one height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {btHelp, btRefresh, documentFileToogleButton, sdmFileToggleButton});

        try {
            sText = ClientManager.getMLT().getMessageTranslation("Close").get();
            btnClose.setToolTipText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Close").get();
            btnClose.setText(sText);
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }

        }
    
        btnClose.getAccessibleContext().setAccessibleDescription("");
         
        btHelp.setBackground(Color.WHITE);
        btHelp.setForeground(Color.BLACK);
        btRefresh.setBackground(Color.WHITE);
        btRefresh.setForeground(Color.BLACK);
        documentFileToogleButton.setBackground(Color.WHITE);
        documentFileToogleButton.setForeground(Color.BLACK);
        sdmFileToggleButton.setBackground(Color.WHITE);
        sdmFileToggleButton.setForeground(Color.BLACK);
        jScrollPane3.setBackground(Color.WHITE);
        jScrollPane3.setForeground(Color.BLACK);
        jTextSearchField.setBackground(Color.WHITE);
        jTextSearchField.setForeground(new Color(128, 128, 128));
        jTextSearchField.setCaretColor(Color.BLACK);
       
        // pack sizes the dialog from the layout; the constructor's centering call depends on this
        // size.
        pack();

    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Refreshes only the assets in rows currently scrolled into view; the first handler gets the
     * list and forwards to the properties handler, whose result slot 0 holds the updated list that
     * replaces the model's assets.
     */
    private void btRefreshActionPerformed(ActionEvent evt) {
        List<MySessionAsset> visibileAsset = getVisibleAssets();
        if (!visibileAsset.isEmpty()) {
            GeoCEFRequest requestObj = new GeoCEFRequest();
            requestObj.setOperation(config.getProperty("POWERBY_CEF_REFRESH_CACHE_ACTION"));
            requestObj.setRefreshCacheFlag(true);
            GeoCEFHandler cadObjDetailsResponseHandler = new GeoCEFSendCadDetailsHandler(visibileAsset);
            GeoCEFHandler objProphandler = new GeoCEFGetObjectPropertiesHandler();
            cadObjDetailsResponseHandler.setNextHandler(objProphandler);
            cadObjDetailsResponseHandler.handleRequest(requestObj, visibileAsset);
            // The cast is unchecked; anything other than a list of MySessionAsset in result slot 0
            // fails here or later in the model.
            visibileAsset = (List<MySessionAsset>) objProphandler.getResult()[0];          
            TMCacheCandidates.updateTableAssets(visibileAsset);
            // A full data-change event makes the sorter reapply the filter and clears the table
            // selection.
            TMCacheCandidates.fireTableDataChanged();
            requestObj.setRefreshCacheFlag(false);
        } else {
           // Warns with the message key when no row is in view, for example when the filter hides
           // every row.
           Messager.warning("CACHE_AUDIT_FORM_EMPTY_WARNING");
        }
    }

    /**
     * Clears the field only if it still holds the placeholder, so typed text survives refocusing.
     */
    private void jTextSearchFieldFocusGained(FocusEvent evt) {
       
        try {
            sText = ClientManager.getMLT().getMessageTranslation("Search").get();
            if (jTextSearchField.getText().equals(sText)) {
                jTextSearchField.setText("");
                jTextSearchField.setForeground(Color.black);
            }
        } catch (InterruptedException | ExecutionException ex) {
            Messager.debug(ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        
    }

    /**
     * Restores the grey placeholder only for an empty field; the text filter keeps its last value,
     * which for empty text matches every row.
     */
    private void jTextSearchFieldFocusLost(FocusEvent evt) {
        
        if (jTextSearchField.getText().isEmpty()) {
            jTextSearchField.setForeground(new Color(128, 128, 128));
            try {
                sText = ClientManager.getMLT().getMessageTranslation("Search").get();
                jTextSearchField.setText(sText);
            } catch (InterruptedException | ExecutionException ex) {
                Messager.debug(ex);
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            
        }
    }

    /**
     * Filters on model column 0 only, keeping rows where the typed text occurs anywhere in that
     * value, so typing "bolt" keeps a row whose first column reads "Hex Bolt M8".
     */
    private void jTextSearchFieldKeyReleased(KeyEvent evt) {
        String filterText = jTextSearchField.getText();
        // Typed text is matched literally, case-insensitive
        textboxRowFilter = RowFilter.regexFilter("(?i)"+ Pattern.quote(filterText), 0);  
        SetTableRowFilter();
        
    }

    /**
     * Queues the display on the event dispatch thread; the callback receives whether the lock was
     * obtained and either shows the dialog or warns and disposes it, which also saves columns and
     * clears the shared instance.
     */
    public void showMSCacheDialog() {
        // Needed because this inside the anonymous Runnable and the lambda does not refer to the
        // dialog.
        final CacheDialogForm that = this;
     
        //display swing dialog at EDT
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                new ProxyLock(lockAcquired -> {
                    if (lockAcquired) {
                        that.setVisible(true);
                    } else {
                        String msgKey = "POWEREDBY_BATCH_SAVE_SESSION_SAVE_LOCK_ERR";
                        try {
                            // The warning uses the translated text, falling back to the raw
                            // message key if the lookup fails.
                            Messager.warning(ClientManager.getMLT().getMessageTranslation("POWEREDBY_BATCH_SAVE_SESSION_SAVE_LOCK_ERR").get());
                        } catch (InterruptedException | ExecutionException translateEx) {
                            Messager.warning(msgKey);
                        }
                        that.dispose();
                    }
                }, true).execute();
            }
        };

        SwingUtilities.invokeLater(showDialog);
       
    }
    
    /**
     * Wraps the single asset in a list for the model call, then fires a full data change so the
     * table, sorter and filter pick it up.
     */
    public void setCacheNewEntry(MySessionAsset asset) {
        ArrayList<MySessionAsset> assetList = new ArrayList<>();
        assetList.add(asset);
        TMCacheCandidates.getAssetInfoForCacheDialog(assetList);
        TMCacheCandidates.fireTableDataChanged();
    }
    
    /**
     * These controls are assigned in initComponents and are null before it runs.
     */
    private JButton btHelp;
    private JButton btRefresh;
    private JButton btnClose;
    private JToggleButton documentFileToogleButton;
    private JScrollPane jScrollPane3;
    private JTextField jTextSearchField;
    private JToggleButton sdmFileToggleButton;
    private JTable tbCacheCandidates;

    /**
     * Builds Open and Delete From Cache entries separated by a line; if either translation throws,
     * the exception is logged and the menu stays empty.
     */
    private void createComponentPopMenu() {
            tableComponentPopupMenu = new JPopupMenu();
            try {
                JMenuItem open = new JMenuItem(ClientManager.getMLT().getMessageTranslation("Open").get());
                JMenuItem deleteFromCache = new JMenuItem(ClientManager.getMLT().getMessageTranslation("Delete From Cache").get());
                tableComponentPopupMenu.add(open);
                tableComponentPopupMenu.addSeparator();
                tableComponentPopupMenu.add(deleteFromCache);
                open.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // getSelectedRows gives view indices in ascending order; each is converted
                        // to a model index, and an empty selection passes an empty list.
                        int[] selectedRows = tbCacheCandidates.getSelectedRows();
                        ArrayList<Integer> selectedIndices = new ArrayList<>();
                        for (int selectedRow : selectedRows) {
                        int modelIndex = tbCacheCandidates.convertRowIndexToModel(selectedRow);
                        selectedIndices.add(modelIndex);
                        };
                        TMCacheCandidates.openAssetsFromCache(selectedIndices);
                    }
                }); 
                deleteFromCache.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        int[] selectedRows = tbCacheCandidates.getSelectedRows();
                        ArrayList<Integer> selectedIndices = new ArrayList<>();
                        for (int selectedRow : selectedRows) {
                            int modelIndex = tbCacheCandidates.convertRowIndexToModel(selectedRow);
                            selectedIndices.add(modelIndex);
                        };
                        // Rows are removed from the model first; the session model's
                        // DumpCacheAssets is called only after that.
                        TMCacheCandidates.removeAssetsFromCache(selectedIndices);
                        MySessionDataModel.getInstance().DumpCacheAssets();
                    }
                });
            } catch(Exception ex) {
              Messager.debug(ex.getMessage());
            }
    }
    
    /**
     * Right clicks only: the menu appears when the clicked row is already selected, e.g. with rows
     * 2 and 5 selected a right click on 5 shows it and one on 3 does not, and a click below the
     * last row gives -1, which is never selected.
     */
    class TableComponentMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        Point point = event.getPoint();
        int currentRow = tbCacheCandidates.rowAtPoint(point);
        int[] selectedRows = tbCacheCandidates.getSelectedRows();
        // binarySearch needs a sorted array, so the selection is sorted before the lookup.
        Arrays.sort(selectedRows);
        if (Arrays.binarySearch(selectedRows, currentRow) > -1) {
            tableComponentPopupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
      }
   }

    /**
     * Derives the visible view rows from the viewport position and the fixed 25-pixel row height:
     * with y at 50 and a 180-pixel extent, rows 2 through 9 are taken, capped at the row count, so
     * partly visible rows count too.
     */
    private ArrayList<MySessionAsset> getVisibleAssets() {
       ArrayList<MySessionAsset> visibleAsset = new ArrayList<>();
          try  {
               JViewport viewport = jScrollPane3.getViewport();
               int viewportHeight = viewport.getExtentSize().height;
               Point viewportPosition = viewport.getViewPosition();
               int rowHeight = tbCacheCandidates.getRowHeight();
               int firstVisibleRow = viewportPosition.y / rowHeight;
               int lastVisibleRow = (viewportPosition.y + viewportHeight) / rowHeight;

               // Collect the assets of the rows visible in the viewport
               for (int i = firstVisibleRow; i <= lastVisibleRow && i < tbCacheCandidates.getRowCount(); i++) {
                   TMCacheCandidates.getAssetList().get(tbCacheCandidates.convertRowIndexToModel(i)).clone();
                   // The list holds the model's own asset objects, converted from view to model
                   // order.
                   visibleAsset.add(TMCacheCandidates.getAssetList().get(tbCacheCandidates.convertRowIndexToModel(i)));
               }
                
          } catch(Exception e) {
               Messager.debug(e.getMessage());
          }
          return visibleAsset;
    }


   private void readAndApplyColumnsAttributes() {
       // The attributes file is chosen per language by joining the mapped etc directory, the
       // current language name and the configured file name. If the language could not be read,
       // lannovanLanguage stays empty.
       String columnsAttributesFilePath = ClientManager.fioMapFile("SSI_ETC:") + lannovanLanguage + config.getProperty("POWERBY_CEF_CACHEAUDIT_COLUMNS_ATTRIBUTES_FILE"); 
       try {
           ObjectMapper objectMapper = new ObjectMapper();
           // Reads a JSON array of column attributes; a missing or unreadable file lands in the
           // catch, leaving every column with default widths.
           List<CacheAuditTableColumnAttributes> columnsAttributes = Arrays.asList(objectMapper.readValue(new File(columnsAttributesFilePath),CacheAuditTableColumnAttributes[].class));
           TableColumnModel columnModel = tbCacheCandidates.getColumnModel();
            ArrayList<TableColumn> columnTobeRemoved = new ArrayList<>();
           for (int i = 0; i < columnModel.getColumnCount(); i++) {
               TableColumn column = columnModel.getColumn(i);
               // Columns are matched to entries by header text ignoring case; if several entries
               // share a name, the first wins.
               CacheAuditTableColumnAttributes columnAttributes = columnsAttributes.stream().filter(ca -> ca.getColumnName().equalsIgnoreCase(column.getHeaderValue().toString())).findFirst().orElse(null);
               if (columnAttributes != null) {
                   column.setPreferredWidth(columnAttributes.getWidth());
                   column.setWidth(columnAttributes.getWidth());
               } else {
                   // Columns are gathered first and removed after the loop, because removing while
                   // indexing would shift later columns and skip one.
                   columnTobeRemoved.add(column);
               }
           }
           for (TableColumn tableColumn : columnTobeRemoved) {
               // Removal affects only the column model, so the data stays in the table model and
               // the model-indexed filters keep working.
               columnModel.removeColumn(tableColumn);
           }
       } catch (Exception e) {
           Messager.debug(e.getMessage());
       }
   }

   /**
    * Writes the columns still in the view, in view order, with model index, header, width and
    * limits; a column dropped on load is not written back, so it stays hidden on every later open.
    */
   private void saveColmnAttributes() {
       ArrayList<CacheAuditTableColumnAttributes> columnsAttributes = new ArrayList<>();
       TableColumnModel tcm = tbCacheCandidates.getColumnModel();
       for (int i = 0; i < tcm.getColumnCount(); i++) {
           TableColumn column = tcm.getColumn(i);
           CacheAuditTableColumnAttributes columnAttributes = new CacheAuditTableColumnAttributes(tbCacheCandidates.convertColumnIndexToModel(i), column.getHeaderValue().toString(), 
                   column.getWidth(), column.getMaxWidth(), column.getMinWidth());
           columnsAttributes.add(columnAttributes);
       }
       try {   
           // Uses the same path as the load, so the saved file is the one read on the next
           // construction for the same language.
           String columnsAttributesFilePath = ClientManager.fioMapFile("SSI_ETC:") + lannovanLanguage + config.getProperty("POWERBY_CEF_CACHEAUDIT_COLUMNS_ATTRIBUTES_FILE");
           ObjectMapper objectMapper = new ObjectMapper();
           objectMapper.writeValue(new File(columnsAttributesFilePath), columnsAttributes);
      }catch (Exception e) {
        Messager.debug(e.getMessage());
      }
   }
   
   /**
    * Column attributes are saved before the dialog is torn down, and the shared instance is
    * cleared so getInstance builds a new dialog next time; the close button, the window close and
    * a failed lock all lead here.
    */
   @Override
   public void dispose() {
       saveColmnAttributes();
       instance = null;
       super.dispose();
   }
}
