/*
 * Shows a modal dialog that lists the current session's assets as save candidates and lets the
 * user pick, for each row, a save action, a type, a bookmark folder, a lock option and a revision
 * comment, and then dispatches the save. The constructor builds the table model and its icons,
 * lays out the components, and then attaches renderers and editors that read the session asset
 * list by row index. Selection changes enable the action buttons, and the bookmark chooser reports
 * back through the listener callbacks. The Save button splits the chosen assets into part assets,
 * which go with the shared request object to a local save action, and document assets, which go to
 * server functions in check-in, upload and new-revision batches. showMSSaveDialog fills in the
 * count labels and makes the dialog visible only once a lock is obtained.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.action.GeoCEFLannovanSaveAction;
import com.lannovan.modelbasepowerby.action.MyCEFActions;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.util.ProxyLock;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * MySession Save Dialog
 */
public class MySessionSaveDialog extends PlacementRecallDialog implements GeoCEFBookmarkFrameListener {

    /**
     * Table model of save candidates. It supplies the icons, the counts, the valid actions for a
     * selection and the per-row save info, and it receives every setValueAt made by the action
     * buttons, the popup menu and the bookmark callbacks.
     */
    private final SaveCandidateTableModel       tmSaveCandidates;
    /**
     * These icons come from the table model in the constructor, so initComponents can build the
     * action buttons with them. Their descriptions are also the strings the selection listener
     * compares with the model's valid actions.
     */
    private final ImageIcon               frIcon;
    private final ImageIcon               saveIcon;
    private final ImageIcon               newRevision;
    private final ImageIcon               newBranch;
    private final ImageIcon               bookmarkIcon;
    /**
     * Scratch holder reused for each translated text fetched during construction; only its latest
     * value is meaningful.
     */
    private String                        sText = "";
    /**
     * Request shared with the save path. The Save button writes the unlock flag and the phids to
     * save into it before passing it to the local save action.
     */
    private GeoCEFRequest requestObj;
    private final Config config = Config.getInstance();
    private final String fontName   = config.getProperty("MYSESSION_FONT_NAME");
    /**
     * Parsed when the dialog is constructed. A config value that is not a plain integer makes
     * construction fail with NumberFormatException before any component is built.
     */
    private final int  fontSize   = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
    private final int  fontStyle  = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));
    private final int  headerFontSize  = Integer.parseInt(config.getProperty("3DS_HEADER_FONT_SIZE"));

    /**
     * Session-wide singleton model. Its asset list is read once in the constructor and kept in
     * assetList.
     */
    private MySessionDataModel   msDataModel;

    /**
     * Session assets, indexed by the row numbers the table passes in. The Type renderer and editor
     * and the New Branch handler call assetList.get(row), so this list must be in the same order
     * as the table model's rows.
     */
    private ArrayList<MySessionAsset> assetList;

    /**
     * Header popup menu built by createPopMenu. It must exist before the constructor attaches the
     * header mouse listener that receives it.
     */
    private  JPopupMenu popupMenu;

    /**
     * Column positions of the save-candidate table. The ordinals are used directly as model column
     * indexes: ACTION.ordinal() is 2 and BOOKMARK.ordinal() is 4. Reordering the constants
     * therefore changes which model column the buttons, menu and bookmark callbacks write to.
     */
    public enum tableTile{
        TYPE, TITLE, ACTION, STATUS, BOOKMARK, REVISION, MATURITYSTATE, COLLABORATIVESPACE, LOCKEDBY, OWNER, CADMASTER, CONVERT
    }

    /**
     * Sets each column's preferred width to its current width as read from the header's column
     * model. By default that is the table's own column model, so a column currently 120 pixels
     * wide gets a preferred width of 120. The constructor calls this once and again on every
     * resize of the table.
     */
    private void autoResizeColumnWidth(JTable table) {

        final TableColumnModel columnModel = table.getColumnModel();

        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            int headerWidth = table.getTableHeader().getColumnModel().getColumn(column).getWidth();
            columnModel.getColumn(column).setPreferredWidth(headerWidth);
        }

    }

    /**
     * 构造
     */
    public MySessionSaveDialog(GeoCEFRequest requestObj) {
        // The order of steps here matters. The model and icons must exist before initComponents,
        // which sets the model and builds buttons from the icons. The asset list must be loaded
        // before the renderers that index it by row. Renderers and editors can only be attached
        // after initComponents has created the table.
        this.requestObj = requestObj;

        /* Initialize  TableModel */
        tmSaveCandidates = new SaveCandidateTableModel();
        frIcon = tmSaveCandidates.getCADIcon();
        saveIcon = tmSaveCandidates.getSaveIcon();
        newRevision = tmSaveCandidates.getNewRevisionIcon();
        newBranch = tmSaveCandidates.getNewBranchIcon();
        bookmarkIcon = tmSaveCandidates.getBookmarkIcon();

        /* Initialize MySession DataModel */
        msDataModel = MySessionDataModel.getInstance();
        assetList = new ArrayList<MySessionAsset>();
        assetList = msDataModel.getAssetListFromMySession();

        // The dialog stays modal until the bookmark chooser opens; that handler switches modality
        // off.
        setModal(true);
        getContentPane().setBackground(Color.WHITE);
        initComponents();

        //تهيأة عنوان الحوار
        try {
            // Blocks on the translation future. If it fails, the title stays unset and the
            // exception only goes to the debug channel.
            sText = ClientManager.getMLT().getMessageTranslation("PB_SAVESESSION_DLHEADER").get();
            this.setTitle(sText);

        } catch(InterruptedException | ExecutionException ex) {
            Thread.currentThread().interrupt();
            Messager.debug(ex, ex.getMessage());
        }

        // Builds the Type choices from the browser service's comma-separated admin type list,
        // mapping each entry to its display name in order, so three entries give three display
        // strings. Rows whose asset is an ECDoc use the single-entry docTypeList instead.
        String[] adminTypeList = Arrays.stream(
                        GeoCefBrowserServices.getInstance().getAdminTypesList().split(",")).
                map(s -> GeoCefBrowserServices.getInstance().getNLSName(s)).
                toArray(String[]::new);
        String[] docTypeList = {"Document"};

        /**
         * 各列之标签
         */
        tbSaveCandidates.setDefaultRenderer(ImageIcon.class, tbSaveCandidates.getDefaultRenderer(ImageIcon.class));
        tbSaveCandidates.setDefaultEditor(ImageIcon.class, tbSaveCandidates.getDefaultEditor(ImageIcon.class));
        tbSaveCandidates.setDefaultRenderer(String.class, tbSaveCandidates.getDefaultRenderer(String.class));
        tbSaveCandidates.setDefaultEditor(String.class, tbSaveCandidates.getDefaultEditor(String.class));
        tbSaveCandidates.setDefaultEditor(Boolean.class, tbSaveCandidates.getDefaultEditor(Boolean.class));

        // Header styling: left-aligned text and a fixed height of 28 pixels. The cast requires the
        // header's default renderer to be a DefaultTableCellRenderer; otherwise construction
        // throws ClassCastException.
        JTableHeader header = tbSaveCandidates.getTableHeader();
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(JLabel.LEFT);
        headerRenderer.setPreferredSize(new Dimension(headerRenderer.getWidth(), 28));
        tbSaveCandidates.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.WHITE));
        tbSaveCandidates.getTableHeader().setBackground(new Color(241,241,241));
        tbSaveCandidates.getTableHeader().setForeground(Color.BLACK);
        tbSaveCandidates.getTableHeader().setFont(new Font(fontName, fontStyle, headerFontSize));

        // Header renderer for every column except Type and Title. It delegates to the shared
        // header renderer and only replaces the border with a white line, so all headers keep the
        // same font and colours.
        TableCellRenderer individualCellRenderer = new DefaultTableCellRenderer() {
            private final Border border = BorderFactory.createLineBorder(Color.WHITE);

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {

                JLabel label = (JLabel) headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 

                label.setBorder(border);

                return label;
            }
        };

        // Cell renderer for the Title and Type columns. Title cells that hold a GeoCEFIconText
        // show its icon and text, Type cells are painted as a combo box, and any other value falls
        // back to plain label rendering.
        TableCellRenderer customCellRenderer = new DefaultTableCellRenderer() {
            private final Border border = BorderFactory.createLineBorder(Color.WHITE);

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                           int row, int column) {
                // The branch is chosen by header text, so renaming a model column changes which
                // cells get this treatment.
                if(table.getColumnName(column).contains("Title") && value instanceof GeoCEFIconText) {
                    JLabel label = (JLabel) super.getTableCellRendererComponent(table, ((GeoCEFIconText) value).getText(),
                            isSelected, hasFocus, row, column);
                    label.setIcon(((GeoCEFIconText)value).getIcon());
                    label.setText(((GeoCEFIconText)value).getText());
                    label.setBorder(border);
                    return label;
                } else if (table.getColumnName(column).contains("Type")) {
                    // A new combo is built on every paint of a Type cell. It starts from the admin
                    // types and switches to the document list when the row's asset type equals the
                    // ECDoc type.
                    JComboBox<String> comboBoxRenderer = new JComboBox<>(adminTypeList);
                    if(assetList.get(row).getType().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                        comboBoxRenderer.setModel(new DefaultComboBoxModel<>(docTypeList));
                    }
                    // An empty cell shows the first choice; otherwise the cell value is selected
                    // if it is one of the combo's items.
                    if (value == null) {
                        comboBoxRenderer.setSelectedIndex(0);
                    } else {
                        comboBoxRenderer.setSelectedItem(value);
                    }
                    comboBoxRenderer.setForeground(table.getForeground());
                    comboBoxRenderer.setBackground(table.getBackground());
                    comboBoxRenderer.setBorder(border);

                    // The status is matched as a regular expression. Rows that do not match the
                    // new/unknown pattern show the asset's stored part type by its display name
                    // and are greyed out. Only new/unknown rows take the selection colours when
                    // selected.
                    if (!assetList.get(row).getStatus().
                            matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                        String name = assetList.get(row).getPartType();
                        if (name == null || name.isEmpty()) {
                            comboBoxRenderer.setSelectedItem(0);
                        } else {
                            comboBoxRenderer.setSelectedItem(GeoCefBrowserServices.getInstance().getNLSName(name));
                        }
                        comboBoxRenderer.setEnabled(false);
                    } else if (isSelected) {
                        comboBoxRenderer.setBackground(table.getSelectionBackground());
                        comboBoxRenderer.setForeground(table.getSelectionForeground());
                    }
                    return comboBoxRenderer;
                } else {
                    return super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);
                }
            }
        };

        // A single combo box instance backs the Type editor for every row, so its model and
        // enabled state are set again for each row that is edited.
        JComboBox<String> combobox = new JComboBox<>(adminTypeList);

        // Editor for Type cells. Before each edit it reloads the shared combo with the list that
        // fits the row's asset type, so editing a normal row after an ECDoc row brings back the
        // full admin list.
        DefaultCellEditor customCellEditor = new DefaultCellEditor(combobox) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value,
                                                         boolean isSelected, int row, int column) {
                // 获取当前行的 Type 值
                if (assetList.get(row).getType().equals(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                    combobox.setModel(new DefaultComboBoxModel<>(docTypeList));
                } else {
                    combobox.setModel(new DefaultComboBoxModel<>(adminTypeList));
                }
                combobox.setBackground(table.getBackground());
                combobox.setForeground(table.getForeground());

                // 根据行的属性设置 enabled 或 disabled
                if(!assetList.get(row).getStatus().
                        matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
                    combobox.setEnabled(false);
                } else {
                    combobox.setEnabled(true);
                }

                // 设置编辑器组件的值
                if(value == null || value.toString().trim().isEmpty()) {
                    combobox.setSelectedIndex(0);
                } else {
                    combobox.setSelectedItem(value);
                }

                return combobox;
            }
        };

        // Renderers and editors are attached by header text, not by position. A name containing
        // Type gets the custom renderer, the combo editor and a preferred width of 100. A name
        // containing Title gets only the renderer. Every other column gets the header renderer.
        // Title, Type, Space and Owner columns also get a minimum width of 100.
        for (int i = 0; i < tbSaveCandidates.getColumnModel().getColumnCount(); i++) {
            TableColumn column = tbSaveCandidates.getColumnModel().getColumn(i);
            if(tbSaveCandidates.getColumnName(i).contains("Type")) {
                column.setCellRenderer(customCellRenderer);
                column.setCellEditor(customCellEditor);
                column.setPreferredWidth(100);
            } else if (tbSaveCandidates.getColumnName(i).contains("Title")) {
                column.setCellRenderer(customCellRenderer);
            } else {
                column.setHeaderRenderer(individualCellRenderer);
            }
            if (tbSaveCandidates.getColumnName(i).contains("Title") || tbSaveCandidates.getColumnName(i).contains("Type")
                    || tbSaveCandidates.getColumnName(i).contains("Space") || tbSaveCandidates.getColumnName(i).contains("Owner")) {
                column.setMinWidth(100);
            }
        }

        // Recomputes the preferred widths whenever the table changes size, and once straight after
        // for the initial layout.
        tbSaveCandidates.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                autoResizeColumnWidth(tbSaveCandidates);
            }
        });

        autoResizeColumnWidth(tbSaveCandidates);

        // Centres the dialog through the shared placement helper. pack() at the end of
        // initComponents has already sized it.
        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);

        //右键菜单
        createPopMenu();

        // Right-clicks on the header are handled by a separate listener that receives the popup
        // menu, so createPopMenu must run first.
        header.addMouseListener(new TableHeaderMouseListener(tbSaveCandidates, popupMenu));
        //表格字段工具提示
        header.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent e) {
                int column = header.columnAtPoint(e.getPoint());
                if (column >= 0) {
                    String columnName = tbSaveCandidates.getColumnName(column);
                    header.setToolTipText(columnName);
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initComponents() {

        // Builds, styles and lays out every component. The constructor calls it after the table
        // model and icons exist, and it ends with pack().
        jScrollPane1 = new JScrollPane();
        // The table computes a tooltip per cell: the text of a non-empty cell, taking a
        // GeoCEFIconText's text, or the model's own tooltip for the bookmark column. The value is
        // read by view column, but the bookmark test uses the model column index, so it still
        // finds the bookmark column if the user reorders columns.
        tbSaveCandidates = new JTable() {
            @Override
            public String getToolTipText(MouseEvent e) {
                String toolTip = null;
                Point point = e.getPoint();
                int row = tbSaveCandidates.rowAtPoint(point);
                int column = tbSaveCandidates.columnAtPoint(point);
                int  realColumnIndex = tbSaveCandidates.convertColumnIndexToModel(column);

                if (row >= 0 && column >= 0) {
                    Object value = tbSaveCandidates.getValueAt(row, column);
                    // An empty string clears the table's own tooltip and gives no tip; a null
                    // value gives no tip either.
                    if (value != null && value.toString().length() == 0) {
                        tbSaveCandidates.setToolTipText(null);
                        toolTip = null;
                    }
                    if (value != null && value.toString().length() > 0) {
                        if (value instanceof GeoCEFIconText) {
                            toolTip = ((GeoCEFIconText) value).getText();
                        } else {
                            toolTip = value.toString();
                        }

                    }
                }
                // In the bookmark column the model's tooltip replaces whatever cell text was
                // chosen above.
                if (tableTile.BOOKMARK.ordinal() == realColumnIndex) {
                    toolTip = tmSaveCandidates.getToolTipText(row, realColumnIndex);
                }

                return toolTip;
            }
        };
        lbTableHeader = new JLabel();
        lbTotal = new JLabel();
        lbNew = new JLabel();
        lbModified = new JLabel();
        lbUnchanged = new JLabel();
        lbRevComment = new JLabel();
        jScrollPane2 = new JScrollPane();
        taRevComment = new JTextArea();
        cbLockUnlock = new JCheckBox();
        btCancel = new JButton();
        btSave = new JButton();

        // Icon configuration
        btActionNewBranch = new JButton(newBranch);
        // The action buttons are built from the icon fields, which the constructor sets before
        // calling this method.
        btActionNewRevision = new JButton(newRevision);
        btActionSave = new JButton(saveIcon);
        btActionBookmark = new JButton(bookmarkIcon);

        // Closing the window disposes it, the same as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));
        setForeground(new java.awt.Color(0, 0, 0));
        setIconImage(frIcon.getImage());
        setName("fr3dxSave"); // NOI18N

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setForeground(new java.awt.Color(0, 0, 0));

        // setTable settings
        tbSaveCandidates.setBackground(new java.awt.Color(255, 255, 255));
        tbSaveCandidates.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        tbSaveCandidates.setForeground(new java.awt.Color(0, 0, 0));
        tbSaveCandidates.setModel(tmSaveCandidates);
        tbSaveCandidates.setName("tbSaveCandidates"); // NOI18N
        tbSaveCandidates.setRowHeight(25);
        tbSaveCandidates.setShowGrid(false);
        // On each selection change, all three action buttons are disabled first and then
        // re-enabled one by one when the model's list of valid actions for the selected rows
        // contains the matching icon description. The bookmark button is not affected and stays
        // enabled.
        tbSaveCandidates.getSelectionModel().
                addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        btActionSave.setEnabled(false);
                        btActionNewRevision.setEnabled(false);
                        btActionNewBranch.setEnabled(false);

                        ArrayList<String> validActions = new ArrayList<String>();
                        validActions = tmSaveCandidates.getValidSaveActions(tbSaveCandidates.getSelectedRows());

                        for (String sAction : validActions) {
                            if (sAction.equals(saveIcon.getDescription())) {
                                btActionSave.setEnabled(true);
                            } else if (sAction.equals(newRevision.getDescription())) {
                                btActionNewRevision.setEnabled(true);
                            } else if (sAction.equals(newBranch.getDescription())) {
                                btActionNewBranch.setEnabled(true);
                            }
                        }
                    }
                });

        // Text left-aligned, icons centred, alternating row colours
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean isSelected, boolean hasFocus, int row, int column) {
                Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // The same label instance paints every cell, so the icon and text are reset before
                // each use; otherwise an icon from one cell would carry over into a text cell.
                setIcon(null);
                setText("");

                if ((value) instanceof String) {
                    setText((String) value);
                    setHorizontalAlignment(SwingConstants.LEFT);

                } else if ((value) instanceof Integer){
                    setText(value.toString());
                    setHorizontalAlignment(SwingConstants.LEFT);
                } else if ((value) instanceof ImageIcon) {
                    setIcon((ImageIcon) value);
                    setText("");
                    setHorizontalAlignment(SwingConstants.CENTER);
                }

                // A selected row gets a light blue background whatever its index.
                if (isSelected) {
                    rendererComponent.setBackground(new Color(209, 231, 242));
                    rendererComponent.setForeground(Color.BLACK);
                } else {
                    // Unselected rows alternate: even rows are white and odd rows light grey, so
                    // row 3 gets (249, 249, 249).
                    rendererComponent.setBackground(row % 2 != 0 ? new Color(249, 249, 249) : Color.WHITE);
                }

                setBorder(BorderFactory.createLineBorder(Color.WHITE));

                return rendererComponent;
            }
        };

        // These are class defaults. The Title and Type columns get their own renderers in the
        // constructor, and those take precedence over the defaults.
        tbSaveCandidates.setDefaultRenderer(String.class, renderer);
        tbSaveCandidates.setDefaultRenderer(Integer.class, renderer);
        tbSaveCandidates.setDefaultRenderer(ImageIcon.class, renderer);

        jScrollPane1.setViewportView(tbSaveCandidates);
        jScrollPane1.getViewport().setBackground(new Color(255, 255, 255));
        tbSaveCandidates.setBackground(new Color(255, 255, 255));
        tbSaveCandidates.setForeground(new Color(0, 0, 0));

        lbTableHeader.setFont(new java.awt.Font(fontName, fontStyle, headerFontSize)); // NOI18N
        lbTableHeader.setBorder(BorderFactory.createEtchedBorder());
        lbTableHeader.setName("lbTableHeader"); // NOI18N
        // The etched border is cleared only after the translated text has been set. If the lookup
        // throws, the label keeps its border and shows no text. The same pattern repeats for each
        // label below.
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_TABLEHEADER").get();
            lbTableHeader.setText(sText);
            lbTableHeader.setBorder(null);
        } catch (Exception e) {
        }

        lbTotal.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        lbTotal.setBorder(BorderFactory.createEtchedBorder());
        lbTotal.setName("lbTotal"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBTOTAL").get();
            lbTotal.setText(sText);
            lbTotal.setBorder(null);
        } catch (Exception e) {
        }

        lbNew.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        lbNew.setBorder(BorderFactory.createEtchedBorder());
        lbNew.setName("lbNew"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBNEW").get();
            lbNew.setText(sText);
            lbNew.setBorder(null);
        } catch (Exception e) {
        }

        lbModified.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        lbModified.setBorder(BorderFactory.createEtchedBorder());
        lbModified.setName("lbModified"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBMODIFIED").get();
            lbModified.setText(sText);
            lbModified.setBorder(null);
        } catch (Exception e) {
        }

        lbUnchanged.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        lbUnchanged.setBorder(BorderFactory.createEtchedBorder());
        lbUnchanged.setName("lbUnchanged"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBUNCHANGED").get();
            lbUnchanged.setText(sText);
            lbUnchanged.setBorder(null);
        } catch (Exception e) {
        }

        lbRevComment.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        lbRevComment.setBorder(BorderFactory.createEtchedBorder());
        lbRevComment.setName("lbRevComment"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBCOMMENT").get();
            lbRevComment.setText(sText);
            lbRevComment.setBorder(null);
        } catch (Exception e) {
        }

        jScrollPane2.setBorder(BorderFactory.createLineBorder(
                javax.swing.plaf.metal.MetalLookAndFeel.getControlDarkShadow()));

        taRevComment.setBackground(new java.awt.Color(255, 255, 255));
        taRevComment.setColumns(20);
        taRevComment.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        taRevComment.setForeground(new java.awt.Color(0, 0, 0));
        taRevComment.setRows(5);
        taRevComment.setBorder(null);
        taRevComment.setCaretColor(new java.awt.Color(0, 0, 0));
        taRevComment.setName("taRevComment"); // NOI18N
        jScrollPane2.setViewportView(taRevComment);

        // setTextArea settings
        taRevComment.setBackground(new java.awt.Color(255, 255, 255));
        taRevComment.setForeground(new java.awt.Color(0, 0, 0));

        cbLockUnlock.setBackground(new java.awt.Color(255, 255, 255));
        cbLockUnlock.setFont(new java.awt.Font(fontName,fontStyle, fontSize)); // NOI18N
        cbLockUnlock.setForeground(new java.awt.Color(0, 0, 0));
        cbLockUnlock.setBorder(BorderFactory.createEtchedBorder());
        cbLockUnlock.setName("cbLockUnlock"); // NOI18N
        // Unlike the labels, the checkbox keeps its etched border even when the translation
        // succeeds.
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_LBLOCKUNLOCK").get();
            cbLockUnlock.setText(sText);
        } catch (Exception e) {
        }

        btCancel.setBackground(new java.awt.Color(255, 255, 255));
        btCancel.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        btCancel.setForeground(new java.awt.Color(0, 0, 0));
        btCancel.setName("btCancel"); // NOI18N
        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_BTCANCEL").get();
            btCancel.setText(sText);
            btCancel.setHorizontalAlignment(SwingConstants.CENTER);
        } catch (Exception e) {
        }
        // Buttons react through MouseListeners rather than ActionListeners, so activating a button
        // from the keyboard does not reach these handlers.
        btCancel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                OnCancelClicked(evt);
            }
        });

        btSave.setBackground(new java.awt.Color(255, 255, 255));
        btSave.setFont(new java.awt.Font(fontName, fontStyle, fontSize)); // NOI18N
        btSave.setForeground(new java.awt.Color(0, 0, 0));
        btSave.setName("btSave"); // NOI18N

        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_BTSAVE").get();
            btSave.setText(sText);
            btSave.setHorizontalAlignment(SwingConstants.CENTER);
        } catch (Exception e) {
        }
        btSave.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                OnSaveClicked(evt);
            }
        });

        // Configuring New Branch button
        btActionNewBranch.setBackground(new java.awt.Color(255, 255, 255));
        btActionNewBranch.setForeground(new java.awt.Color(0, 0, 0));
        btActionNewBranch.setToolTipText("");

        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_TTBRANCH").get();
            btActionNewBranch.setToolTipText(sText);
        } catch (Exception e) {
        }

        btActionNewBranch.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {                
                OnNewBranchActionClicked(evt);
            }
        });

        // Configuring New Revision button
        btActionNewRevision.setBackground(new java.awt.Color(255, 255, 255));
        btActionNewRevision.setForeground(new java.awt.Color(0, 0, 0));
        btActionNewRevision.setToolTipText("");

        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_TTREVISION").get();
            btActionNewRevision.setToolTipText(sText);
        } catch (Exception e) {
        }

        btActionNewRevision.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {                
                OnNewRevisionActionClicked(evt);
            }
        });

        // Configuring Save button
        btActionSave.setBackground(new java.awt.Color(255, 255, 255));        
        btActionSave.setForeground(new java.awt.Color(0, 0, 0));
        btActionSave.setToolTipText("");

        try {
            sText = ClientManager.getMLT().getMessageTranslation(
                    "PB_SAVESESSION_TTSAVE").get();
            btActionSave.setToolTipText(sText);
        } catch (Exception e) {
        }

        btActionSave.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {                
                OnSaveActionClicked(evt);
            }
        });

        // 为书签按钮设置
        btActionBookmark.setBackground(new java.awt.Color(255, 255, 255));
        btActionBookmark.setForeground(new java.awt.Color(0, 0, 0));

        try {
            sText = ClientManager.getMLT()
                    .getMessageTranslation("PB_SAVESESSION_TTBOOKMARK").get();
            btActionBookmark.setToolTipText(sText);
        } catch (Exception e) {
        }

        // Opens the bookmark chooser. Unlike the three action handlers, this one does not check an
        // enabled state.
        btActionBookmark.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                OnBookmarkActionClicked(evt);
            }
        });


        // Horizontal layout inside 25-pixel side margins. The top row holds the table header label
        // and the Save, New Revision, New Branch and Bookmark icon buttons, 30 pixels wide each.
        // Below come the table, the four count labels, the comment label and text area, and a
        // bottom row with the lock checkbox and the Save and Cancel buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING
        ).addGroup(layout.createSequentialGroup().addGap(25, 25, 25
        ).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING
        ).addGroup(layout.createSequentialGroup().addComponent(lbTotal, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lbNew, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lbModified, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lbUnchanged, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE
        ).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        ).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING
        ).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(lbTableHeader, GroupLayout.PREFERRED_SIZE, 616, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btActionSave, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE
        ).addGap(5, 5, 5).addComponent(btActionNewRevision, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE
        ).addGap(5, 5, 5).addComponent(btActionNewBranch, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btActionBookmark, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
        ).addComponent(jScrollPane2, GroupLayout.Alignment.LEADING).addComponent(lbRevComment, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
        ).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE
        ).addGroup(layout.createSequentialGroup().addComponent(cbLockUnlock, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btSave, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE
        ).addGap(18, 18, 18).addComponent(btCancel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
        )).addGap(25, 25, 25)
        ))));
        // Vertically, the table and the comment area can grow up to Short.MAX_VALUE and absorb
        // extra height, while the count labels stay 15 pixels tall.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING
        ).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(25, 25, 25
        ).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(btActionNewBranch, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(btActionNewRevision, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(btActionSave, GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                .addComponent(lbTableHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btActionBookmark, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lbTotal, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(lbNew, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(lbModified, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addComponent(lbUnchanged, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
        ).addGap(18, 18, 18).addComponent(lbRevComment, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE
        ).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE
        ).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(btSave, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cbLockUnlock, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
        ).addGap(17, 17, 17)));
    
        // setting the backgrounds to white and the text to black
        getContentPane().setBackground(new java.awt.Color(255, 255, 255));

        lbTableHeader.setBackground(new java.awt.Color(255, 255, 255));
        lbTableHeader.setForeground(new java.awt.Color(0, 0, 0));

        lbTotal.setBackground(new java.awt.Color(255, 255, 255));
        lbTotal.setForeground(new java.awt.Color(0, 0, 0));

        lbNew.setBackground(new java.awt.Color(255, 255, 255));
        lbNew.setForeground(new java.awt.Color(0, 0, 0));

        lbModified.setBackground(new java.awt.Color(255, 255, 255));
        lbModified.setForeground(new java.awt.Color(0, 0, 0));

        lbUnchanged.setBackground(new java.awt.Color(255, 255, 255));
        lbUnchanged.setForeground(new java.awt.Color(0, 0, 0));

        lbRevComment.setBackground(new java.awt.Color(255, 255, 255));
        lbRevComment.setForeground(new java.awt.Color(0, 0, 0));

        cbLockUnlock.setForeground(new java.awt.Color(0, 0, 0));
        cbLockUnlock.setBackground(new java.awt.Color(255, 255, 255));

        // Sizes the dialog from the layout's preferred sizes; the constructor then centres it.
        pack();
    }

    /**
     * 创建右键菜单
     */
    private void createPopMenu(){
        //Create PopupMenu
        popupMenu = new JPopupMenu();

        // The item labels are looked up through the translation service with the English text as
        // key. Both items are added only after both lookups succeed, so a failure leaves the menu
        // empty but not null.
        try{
            JMenuItem clear = new JMenuItem(ClientManager.getMLT().getMessageTranslation(
                    "Clear selected").get());
            JMenuItem clear_all = new JMenuItem(ClientManager.getMLT().getMessageTranslation(
                    "Clear all").get());

            popupMenu.add(clear);
            popupMenu.addSeparator();
            popupMenu.add(clear_all);

            // Clear selected blanks the bookmark cell of each selected row, then fires a full data
            // change so every row repaints.
            clear.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int[] selectedRows = tbSaveCandidates.getSelectedRows();
                    for(int i=0;i<selectedRows.length;i++){
                        tmSaveCandidates.setValueAt("", selectedRows[i],tableTile.BOOKMARK.ordinal());
                    }
                    tmSaveCandidates.fireTableDataChanged();
                }
            });

            // Clear all blanks the bookmark column for every row the table counts.
            clear_all.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    for(int i=0;i<tbSaveCandidates.getRowCount();i++)
                        tmSaveCandidates.setValueAt("",i,tableTile.BOOKMARK.ordinal());
                    tmSaveCandidates.fireTableDataChanged();
                }
            });

        }catch(InterruptedException | ExecutionException ex) {
            Thread.currentThread().interrupt();
            Messager.debug(ex, ex.getMessage());
        }
    }

    /**
     * OnCancelClicked
     *
     * @param evt
     */
    private void OnCancelClicked(java.awt.event.MouseEvent evt) {
        // Cancel only disposes the dialog; nothing in the request or the model is changed.
        this.dispose();
    }

    /**
     * OnSaveClicked
     *
     * @param evt
     */
    private void OnSaveClicked(java.awt.event.MouseEvent evt) {
        // Both buttons are disabled first. The model supplies the selected save info, the revision
        // comment is copied onto each asset, and the assets are split into part assets and
        // documents. Each group is then dispatched, and the dialog is disposed at the end.
        try {
            btSave.setEnabled(false);
            btCancel.setEnabled(false);
            ArrayList<MySessionAsset> alMSAssetList = new ArrayList<MySessionAsset>();
            ArrayList<MySessionAsset> docAssetList = new ArrayList<MySessionAsset>();
            List<MySessionAsset> vpmRefAssetList = new ArrayList<MySessionAsset>();

            // The model fills the passed list in place with the assets chosen for saving.
            tmSaveCandidates.getSelectedObjectsSaveInfo(alMSAssetList);
            String sRevisionComment = getRevisionComment();

            // Walks the list from the end, so each bucket holds its assets in reverse model order.
            // Assets that are neither parts nor of type Document, compared case-insensitively, are
            // skipped.
            for (int itr = alMSAssetList.size() - 1; itr >= 0; itr--) {
                MySessionAsset asset = alMSAssetList.get(itr);
                // An empty comment leaves each asset's existing description untouched.
                if (!sRevisionComment.isEmpty()) {
                    asset.setDescription(sRevisionComment);
                }
                // The MX type is matched as a regex, so only the exact names VPMReference or
                // GEOLannovan3DPart count.
                if (asset.getMXType().matches("VPMReference|GEOLannovan3DPart") ||
                        asset.getType()
                                .matches(Config.Command.POWERBY_CEF_ASSET_TYPE_COMPONENT_LANNOVAN3DPART.getValue())) {
                    vpmRefAssetList.add(asset);
                } else if ("Document".equalsIgnoreCase(asset.getType())) {
                    docAssetList.add(asset);
                }
            }

            // Part assets: the lock checkbox becomes the request's unlock flag (checked means
            // true), and their phids become the session phids. The shared id-to-asset map is then
            // cleared and refilled with only these assets before the local save runs with
            // progress, so assets from an earlier save do not remain in the map.
            if(!vpmRefAssetList.isEmpty()) {
                boolean bIslockUnlockChecked = getLockUnlockState();
                requestObj.setUnlockFileFlag(bIslockUnlockChecked);
                List<String> phidsToBeSaved = new ArrayList<String>();
                vpmRefAssetList.forEach(a -> phidsToBeSaved.add(a.getPhid()));
                requestObj.setSaveSessionPhids(phidsToBeSaved);
                MySessionDataModel.getInstance().clearIdToAssetMap();
                MySessionDataModel.getInstance().setAssetsInIdToAssetMap(vpmRefAssetList);
                GeoCEFLannovanSaveAction localSave = new GeoCEFLannovanSaveAction();
                localSave.ExecuteWithProgress(requestObj);
            }

            // Document assets are sorted by status and target revision into five lists; "Next" is
            // compared case-insensitively. For example, a locally modified document targeted to
            // next goes only into assetToCheckinAndCreateNewRevision, whether or not it is checked
            // out. A document that matches no list, such as an Exists one not targeted to Next,
            // gets no server call.
            if(!docAssetList.isEmpty()) {
                // The server calls below run in a fixed order: check-in, the warning, upload, new
                // revision for existing documents, then new revision for modified ones. Each
                // helper handles its own timeout.
                List<MySessionAsset> assetToCheckin = new ArrayList<>();
                List<MySessionAsset> assetNotCheckedOut = new ArrayList<>();
                List<MySessionAsset> assetToUpload = new ArrayList<>();
                List<MySessionAsset> assetToCreateNewRevision = new ArrayList<>();
                List<MySessionAsset> assetToCheckinAndCreateNewRevision = new ArrayList<>();

                // Take all the docs to be uploaded
                assetToUpload.addAll(docAssetList.stream().filter(a -> a.getStatus()
                                .matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()))
                        .collect(Collectors.toList()));

                // collect the locally modified docs that are checked out and not targeted to the next revision
                assetToCheckin.addAll(docAssetList.stream().
                        filter(a -> a.getStatus().
                                matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())).
                        collect(Collectors.toList()).stream().
                        filter(asset -> asset.isCheckedOutECDoc() && !asset.getTargetRev().equalsIgnoreCase("Next")).
                        collect(Collectors.toList()));

                // Locally modified documents that are not checked out are sent nowhere; they only
                // trigger the warning below.
                assetNotCheckedOut.addAll(docAssetList.stream().
                        filter(a -> a.getStatus().
                                matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())).
                        collect(Collectors.toList()).stream().
                        filter(asset -> !asset.isCheckedOutECDoc() && !asset.getTargetRev().equalsIgnoreCase("Next")).
                        collect(Collectors.toList()));

                assetToCheckinAndCreateNewRevision.addAll(docAssetList.stream().
                        filter(a -> a.getStatus().
                                matches(Config.Command.POWERBY_CEF_STATUS_MODIFIED_LOCALMODIFIED.getValue())).
                        collect(Collectors.toList()).stream().
                        filter(asset -> asset.getTargetRev().equalsIgnoreCase("Next")).collect(Collectors.toList()));

                // Here the Exists status is compared case-insensitively, while the other statuses
                // are matched as regular expressions.
                assetToCreateNewRevision.addAll(docAssetList.stream().
                        filter(asset -> asset.getStatus().
                                equalsIgnoreCase(Config.Command.POWERBY_CEF_STATUS_EXISTS.getValue()) &&
                                asset.getTargetRev().equalsIgnoreCase("Next")).collect(Collectors.toList()));

                // Check the list not empty and check-in the corresponding document
                if (!assetToCheckin.isEmpty()) {
                    onECdocumentCheckin(assetToCheckin);
                }

                // Warning message when the modified ECDoc is not checked out
                if (!assetNotCheckedOut.isEmpty()) {
                    // The warning text is translated synchronously. If that lookup fails, control
                    // jumps to the catch below and the remaining upload and revision calls do not
                    // run.
                    Messager.warning(ClientManager.getMLT()
                            .getMessageTranslation("ThreeDSpaceCheckinSyncFailure").get());
                }

                if (!assetToUpload.isEmpty()) {
                    onECdocumentUpload(assetToUpload);
                }

                if (!assetToCreateNewRevision.isEmpty()) {
                    onECdocumentCreateNewRevision(assetToCreateNewRevision);
                }

                if (!assetToCheckinAndCreateNewRevision.isEmpty()) {
                    onECdocumentCreateNewRevision(assetToCheckinAndCreateNewRevision);
                }
                this.dispose();
            }
            this.dispose();

        } catch (InterruptedException | ExecutionException ex) {
            Thread.currentThread().interrupt();
            Messager.debug(ex, ex.getMessage());
        } finally {
            // Runs whether the flow finished or threw, so the dialog closes after every Save
            // click.
            this.dispose();
        }
    }

    /**
     * Checks in the given documents through the server function IEFCheckinDocument.
     * 
     * @param assetToCheckin
     */
    private void onECdocumentCheckin(List<MySessionAsset> assetToCheckin) {
        // Sends one IEFCheckinDocument request for all listed documents. Keys carry the list index
        // as a suffix, so two assets give document_id0 and document_id1. An asset whose phid is
        // not in the session map writes no keys at its index.
        try {
            DataBuffer buffer = new DataBuffer();
            int checkinDocSize = assetToCheckin.size();

            // The lock value is the inverse of the checkbox: checked sends "false" and unchecked
            // sends "true".
            String toBeLocked = Boolean.toString(!getLockUnlockState());
            buffer.setStringValue("lock", toBeLocked);
            buffer.setStringValue("loginUser", GeoCefBrowserServices.UserName);

            for (int i = 0; i < checkinDocSize; i++) {
                String index = Integer.toString(i);
                String phid = assetToCheckin.get(i).getPhid();
                if (MySessionDataModel.getInstance().doesAssetExistInMySessionMap(phid)) {
                    String path = assetToCheckin.get(i).getDirName();
                    buffer.setStringValue("document_id" + index, phid);
                    buffer.setStringValue("download_Folder_Path" + index, path);
                }
            }
            buffer.setStringValue("num_files_to_checkin", Integer.toString(checkinDocSize));
            ExecServerFunction.exec("IEFCheckinDocument", buffer);
        } catch (TimedOutException ex) {
            // Only a timeout is caught here. It is logged and reported with the file names joined
            // by commas, for example "a.docx, b.pdf".
            Logger.getLogger(MySessionSaveDialog.class.getName()).log(Level.SEVERE, null, ex);
            Vector<String> args = new Vector<String>();
            args.add(assetToCheckin.stream().map(MySessionAsset::getFileName).collect(Collectors.joining(", ")));
            Messager.error("POWEREDBY_BATCH_SAVE_CHECKIN_CMD_ERR", args);
        }
    }

    /**
     * Uploads the given documents through the server function IEFUploadDocument.
     * @param assetToUpload
     * 
     */
    private void onECdocumentUpload(List<MySessionAsset> assetToUpload) {
        // Sends one IEFUploadDocument request: documentCount, then for each index the folder
        // assigned to the asset as the upload target, plus its phid, title and directory. Three
        // documents give keys suffixed 0, 1 and 2.
        try {
            DataBuffer buffer = new DataBuffer();
            int uploadDocSize = assetToUpload.size();
            buffer.setStringValue("documentCount", Integer.toString(uploadDocSize));

            String toBeLocked = Boolean.toString(!getLockUnlockState());
            buffer.setStringValue("lock", toBeLocked);
            buffer.setStringValue("loginUser", GeoCefBrowserServices.UserName);

            for (int i = 0; i < uploadDocSize; i++) {
                String bookmarkID = assetToUpload.get(i).getFolderAssign();
                String index = Integer.toString(i);
                buffer.setStringValue("uploadTargetPhysicalId" + index, bookmarkID);
                buffer.setStringValue("dummyPhID" + index, assetToUpload.get(i).getPhid());
                buffer.setStringValue("documentTitle" + index, assetToUpload.get(i).getTitle());
                buffer.setStringValue("directoryName" + index, assetToUpload.get(i).getDirName());                
            }
            ExecServerFunction.exec("IEFUploadDocument", buffer);
        } catch (TimedOutException ex) {
            Logger.getLogger(MySessionSaveDialog.class.getName()).log(Level.SEVERE, null, ex);
            Vector<String> args = new Vector<String>();
            args.add(assetToUpload.stream().map(MySessionAsset::getFileName).collect(Collectors.joining(", ")));
            Messager.error("POWEREDBY_BATCH_SAVE_CHECKIN_CMD_ERR", args);
        }
    }

    /**
     * Creates a new revision of the given documents through the server function IEFCreateNewRevisionDocument.
     * @param assetToCreateNewRevision
     * 
     */
    private void onECdocumentCreateNewRevision(List<MySessionAsset> assetToCreateNewRevision) {
        // Sends one IEFCreateNewRevisionDocument request with size, lock and user, followed by
        // each asset's phid and path under its index.
        try {
            DataBuffer buffer = new DataBuffer();
            int newRevDocSize = assetToCreateNewRevision.size();
            String toBeLocked = Boolean.toString(!getLockUnlockState());
            buffer.setStringValue("size", Integer.toString(newRevDocSize));
            buffer.setStringValue("lock", toBeLocked);
            buffer.setStringValue("loginUser", GeoCefBrowserServices.UserName);
            for (int i = 0; i < newRevDocSize; i++) {
                String index = Integer.toString(i);
                buffer.setStringValue("physicalID" + index, assetToCreateNewRevision.get(i).getPhid());
                // The directory and file name are joined with no separator added, so "/work/" and
                // "spec.docx" give "/work/spec.docx". The directory part has to carry its own
                // trailing separator.
                buffer.setStringValue("assetPath" + index, assetToCreateNewRevision.get(i).getDirName() + assetToCreateNewRevision.get(i).getFileName());
            }

            ExecServerFunction.exec("IEFCreateNewRevisionDocument", buffer);
        } catch (TimedOutException ex) {
            // A timeout is reported with the same message key that check-in and upload use.
            Logger.getLogger(MySessionSaveDialog.class.getName()).log(Level.SEVERE, null, ex);
            Vector<String> args = new Vector<String>();
            args.add(assetToCreateNewRevision.stream().map(MySessionAsset::getFileName).collect(Collectors.joining(", ")));
            Messager.error("POWEREDBY_BATCH_SAVE_CHECKIN_CMD_ERR", args);
        }

    }    

    /**
     * OnSaveActionClicked
     *
     * @param evt
     */
    private void OnSaveActionClicked(java.awt.event.MouseEvent evt) {
        // The enabled state set by the selection listener gates the action here, because the
        // handler is a mouse listener and not an ActionListener.
        if (btActionSave.isEnabled()) {
            int[] selectedRows = tbSaveCandidates.getSelectedRows();

            // set the action for only selected Candidate
            for (int i = selectedRows.length; i > 0; i--) {
                // Walks the selection from the last entry back, so rows [1, 4] set row 4 and then
                // row 1, writing the save icon into the ACTION column.
                tmSaveCandidates.setValueAt(saveIcon, selectedRows[i - 1],
                        tableTile.ACTION.ordinal());
            }
        }
    }

    /**
     * OnNewRevisionActionClicked
     *
     * @param evt
     */
    private void OnNewRevisionActionClicked(java.awt.event.MouseEvent evt) {
        if (btActionNewRevision.isEnabled()) {
            int[] selectedRows = tbSaveCandidates.getSelectedRows();

            // set the action for only selected Candidate
            for (int i = selectedRows.length; i > 0; i--) {
                // Same walk as the save action, but it writes the new-revision icon.
                tmSaveCandidates.setValueAt(newRevision, selectedRows[i - 1],
                        tableTile.ACTION.ordinal());
            }
        }
    }

    /**
     * OnNewBranchActionClicked
     *
     * @param evt
     */
    private void OnNewBranchActionClicked(java.awt.event.MouseEvent evt) {
    	// New Branch is refused row by row for assets whose type equals the ECDoc type, compared
    	// case-insensitively. Each such row raises an OPERATION_NOT_SUPPORTED message naming the
    	// file, while the other selected rows still get the branch icon. The selected row index is
    	// used directly into assetList.
    	if (btActionNewBranch.isEnabled()) {
            int[] selectedRows = tbSaveCandidates.getSelectedRows();
            // set the action for only selected Candidate
            for (int i = selectedRows.length; i > 0; i--) {
                // Restricting the new branch for documents
                if (!assetList.get(selectedRows[i - 1]).getType()
                        .equalsIgnoreCase(Config.Command.POWERBY_CEF_ASSET_TYPE_ECDOC.getValue())) {
                    tmSaveCandidates.setValueAt(newBranch, selectedRows[i - 1],
                            tableTile.ACTION.ordinal());
                } else {
                    Vector<String> args = new Vector<String>();
                    args.add(assetList.get(selectedRows[i - 1]).getFileName());
                    args.add("New Branch");
                    Messager.message("OPERATION_NOT_SUPPORTED", args);
                }
            }
    	}
    }

    /**
     * OnBookmarkActionClicked
     *
     * @param evt
     */
    private void OnBookmarkActionClicked(java.awt.event.MouseEvent evt) {
        // Opens the bookmark chooser for the currently selected rows. This dialog's modality is
        // switched off first, so the chooser, which is modal and always on top, can take input.
        GeoCEFBookmarkChooser guidoForm = null;
        String strBookMarkURL = "";
        setModal(false);

        // Builds the chooser URL from the 3DSpace base: a slash is added only when the base lacks
        // a trailing one, then the configured prefix is appended.
        strBookMarkURL = GeoCefBrowserServices.getInstance().getThreeDSpaceURL();
        if (!strBookMarkURL.endsWith("/")) {
            strBookMarkURL += "/";
        }
        strBookMarkURL += config.getProperty("POWERBY_CEF_BOOKMARK_CHOOSER_URL_PREFIX");
        // A non-empty reauthenticated URL is used; an empty result falls back to the plain URL.
        String reauthStrBookMarkURL = MyCEFActions.ReauthServiceUrlForEmbeddedPanels(strBookMarkURL,true);
        if(!reauthStrBookMarkURL.isEmpty()){
            guidoForm = new GeoCEFBookmarkChooser(reauthStrBookMarkURL, tbSaveCandidates.getSelectedRows());
        }else{
            guidoForm = new GeoCEFBookmarkChooser(strBookMarkURL, tbSaveCandidates.getSelectedRows());
        }
        guidoForm.setModal(true);
        guidoForm.setAlwaysOnTop(true);
        // Registers this dialog so the chooser's cancel, apply and apply-all choices come back
        // through the listener methods below.
        guidoForm.addListener(MySessionSaveDialog.this);
        guidoForm.showFrame();
    }

    /**
     * Read at save time. It sets the request's unlock flag and, inverted, the lock value sent to
     * the document server functions.
     */
    public boolean getLockUnlockState() {
        return cbLockUnlock.isSelected();
    }

    /**
     * Raw text of the comment area; an empty string means the save flow sets no description on the
     * assets.
     */
    public String getRevisionComment() {
        return taRevComment.getText();
    }

    /**
     * Fills the given list from the model and passes the phids of those same assets to the shared
     * request.
     */
    public void getSelectedObjectsSaveInfo(ArrayList<MySessionAsset> iMSAssetList) {
    	tmSaveCandidates.getSelectedObjectsSaveInfo(iMSAssetList);
        List<String> phidsToBeSavedWithoutRevision = new ArrayList<String>();
        iMSAssetList.forEach(a -> phidsToBeSavedWithoutRevision.add(a.getPhid()));
        requestObj.setSaveSessionPhids(phidsToBeSavedWithoutRevision);
    }

    /**
     * Returns the shared request, including any phids and unlock flag the save flow has written
     * into it.
     */
    public GeoCEFRequest GetGeoCEFRequestObject() {
        return requestObj;
    }

    /**
     * Appends the counts to the translated label texts, so each call appends them again. The total
     * is the sum of the three counts: 2 new, 3 modified and 1 unchanged show 6.
     */
    public void showMSSaveDialog() {
        lbNew.setText(lbNew.getText() + String.valueOf(tmSaveCandidates.getNewFileCount()));
        lbModified.setText(lbModified.getText() + String.valueOf(tmSaveCandidates.getModifiedFileCount()));
        lbUnchanged.setText(lbUnchanged.getText() + String.valueOf(tmSaveCandidates.getUnchangedFileCount()));
        lbTotal.setText(lbTotal.getText()
                + String.valueOf(tmSaveCandidates.getNewFileCount()
                + tmSaveCandidates.getModifiedFileCount() + tmSaveCandidates
                .getUnchangedFileCount()));

        // The dialog is captured as that because, inside the Runnable and its lambda, this refers
        // to the Runnable.
        MySessionSaveDialog that = this;
        Runnable showDialog = new Runnable() {            
            public void run() {
                // The dialog is shown only through a ProxyLock. The boolean passed to the callback
                // decides between making the dialog visible and warning the user and disposing it.
                // If the translation lookup fails, the warning falls back to its raw key.
                new ProxyLock((lockAcquired) -> {
                    if (lockAcquired) {
                        that.setVisible(true);
                    } else {
                        String msgKey = "POWEREDBY_BATCH_SAVE_SESSION_SAVE_LOCK_ERR";
                        try {
                            Messager.warning(ClientManager.getMLT()
                                    .getMessageTranslation(
                                            "POWEREDBY_BATCH_SAVE_SESSION_SAVE_LOCK_ERR").get());
                        } catch (InterruptedException | ExecutionException translateEx) {
                            Messager.warning(msgKey);
                        }
                        that.dispose();
                    }
                }, true).execute();
            }
        };
        // Queued on the event dispatch thread, so this method returns before the dialog appears.
        SwingUtilities.invokeLater(showDialog);
    }

    /**
     * The chooser's cancel needs no work here; the table keeps its current bookmarks.
     */
    @Override
    public void onClickCancelAction() {
    }

    @Override
    public void onClickApplyAction(String strBookMarkID, String strBookMarkPath) {
        // Only when both the id and the path are non-empty, each selected row's bookmark cell gets
        // the path and the model is given the path-to-id pairing.
        if(!strBookMarkID.isEmpty() && !strBookMarkPath.isEmpty() && null != tmSaveCandidates ){
            int[] selRows = tbSaveCandidates.getSelectedRows();
            for(int i : selRows ){
                tmSaveCandidates.setValueAt(strBookMarkPath, i, tableTile.BOOKMARK.ordinal());
                tmSaveCandidates.setFolderId(strBookMarkPath, strBookMarkID);
            }
        }
    }

    @Override
    public void onClickApplyAllAction(String strBookMarkID, String strBookMarkPath) {
        // Same as apply, but for every row in the model regardless of the selection.
        if (!strBookMarkID.isEmpty() && !strBookMarkPath.isEmpty() && null != tmSaveCandidates) {
            int objCount = tmSaveCandidates.getRowCount();
            for (int i = 0; i < objCount; i++) {
                tmSaveCandidates.setValueAt(strBookMarkPath, i, tableTile.BOOKMARK.ordinal());
                tmSaveCandidates.setFolderId(strBookMarkPath, strBookMarkID);
            }
        }
    }

    /**
     * The components below are created in initComponents; before it runs they are null.
     */
    private JButton btActionBookmark;

    private JButton         btActionNewBranch;
    private JButton         btActionNewRevision;
    private JButton         btActionSave;
    private JButton         btCancel;
    private JButton         btSave;
    private JCheckBox       cbLockUnlock;
    private JScrollPane     jScrollPane1;
    private JScrollPane     jScrollPane2;
    private JLabel          lbModified;
    private JLabel          lbNew;
    private JLabel          lbRevComment;
    private JLabel          lbTableHeader;
    private JLabel          lbTotal;
    private JLabel          lbUnchanged;
    private JTextArea       taRevComment;
    private JTable          tbSaveCandidates;
}
