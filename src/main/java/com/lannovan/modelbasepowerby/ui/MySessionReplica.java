/*
 * Shows session assets in a single-selection Swing table and records the path of the selected
 * asset. The constructor builds the table over a MySessionReplicaTableModel and styles the headers
 * with left alignment and white borders. It also adds hover tooltips that show the cell text or,
 * for icon cells, a status or lock description taken from the asset in that row. Selecting a row
 * turns the asset's directory and file name into a forward-slash path, stored in selectedObject
 * and returned by getSelectedObject. showMSReplicaDialog makes the panel visible only after a
 * ProxyLock reports that the lock was acquired; otherwise it shows a warning.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.util.ProxyLock;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MySessionReplica extends JPanel {
    private final Config config = Config.getInstance();
    /**
     * Font settings are read from Config when the field is initialized; the three numeric
     * properties must parse as integers, or construction fails with NumberFormatException.
     */
    private final String fontName = config
            .getProperty("MYSESSION_FONT_NAME");
    private final int fontSize = Integer
            .parseInt(config.getProperty("3DS_FONT_SIZE"));
    private final int fontStyle = Integer
            .parseInt(config.getProperty("3DS_FONT_STYLE"));
    private final int headerFontSize = Integer
            .parseInt(config.getProperty("3DS_HEADER_FONT_SIZE"));
    MySessionReplicaTableModel msReplicaTablemodel;
    /**
     * Forward-slash path of the last selected asset, empty until a row is first selected.
     */
    private String selectedObject = "";

    public MySessionReplica() {
        // The model must exist before initComponents, because initComponents installs it on the
        // table.
        msReplicaTablemodel = new MySessionReplicaTableModel();
        initComponents();

        JTableHeader header = mySessionTableCandidate.getTableHeader();
        // The cast relies on the header's default renderer being a DefaultTableCellRenderer, and
        // the same instance is shared by every column below.
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        headerRenderer.setPreferredSize(new Dimension(headerRenderer.getWidth(), 28));
        mySessionTableCandidate.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.WHITE));
        mySessionTableCandidate.getTableHeader().setBackground(new Color(241, 241, 241));
        mySessionTableCandidate.getTableHeader().setFont(new Font(fontName, fontStyle, headerFontSize));
        for (int i = 0; i < mySessionTableCandidate.getColumnModel().getColumnCount(); i++) {
            TableColumn column = mySessionTableCandidate.getColumnModel().getColumn(i);

            // Each column gets a lambda that delegates to the shared header renderer and then
            // gives the returned label a white line border.
            column.setHeaderRenderer((table, value, isSelected, hasFocus, row, col) -> {
                // Use the default renderer to get the header component
                JLabel label = (JLabel) headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                // Customize the appearance of the label here
                label.setBorder(BorderFactory.createLineBorder(Color.WHITE)); // Example: add a line border

                return label;
            });
        }


        header.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // columnAtPoint returns -1 when the pointer is past the last column, and in that
                // case the previous tooltip is left as it was.
                int columnHeader = header.columnAtPoint(e.getPoint());
                if (columnHeader >= 0) {
                    String columnName = mySessionTableCandidate.getColumnName(columnHeader);
                    header.setToolTipText(columnName);
                }
            }
        });

        mySessionTableCandidate.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point point = e.getPoint();
                int row = mySessionTableCandidate.rowAtPoint(point);
                int column = mySessionTableCandidate.columnAtPoint(point);
                if (row >= 0 && column >= 0) {
                    Object value = mySessionTableCandidate.getValueAt(row, column);
                    // An empty-string cell clears the tooltip, and any other non-icon value uses
                    // its text as the tooltip.
                    if (value != null && value.toString().length() == 0) {
                        mySessionTableCandidate.setToolTipText(null);
                    } else if (value != null && value.toString().length() > 0 && !(value instanceof ImageIcon)) {
                        mySessionTableCandidate.setToolTipText(value.toString());
                    } else {
                        String columnName = mySessionTableCandidate.getColumnName(column);
                        int row1 = mySessionTableCandidate.convertRowIndexToModel(row);
                        final MySessionAsset selectedAsset = MySessionReplicaTableModel.getAssetList().get(row1);
                        final String iStatus = selectedAsset.getStatus();
                        final Boolean isLatestRevision = selectedAsset.getIsLatestRevision();
                        final Boolean isLocked = selectedAsset.getIsLocked();
                        final String lockedBy = selectedAsset.getLockedBy();
                        String sessionStatus = null;
                        // The column id from the model picks the description: 1 gives the
                        // status/revision text, 2 gives the lock text, and any other id leaves the
                        // tooltip null.
                        int id = msReplicaTablemodel.getColumnId(columnName);
                        switch (id) {

                            case 1:
                                sessionStatus = MySessionDataModel.getToolTipValueForStatus(iStatus, isLatestRevision);
                                break;
                            case 2:
                                try {
                                    sessionStatus = MySessionDataModel.getToolTipValueForLockedStatus(isLocked, lockedBy);
                                } catch (InterruptedException | ExecutionException ex) {
                                    // If the lock lookup fails, the error is logged, an interrupt
                                    // restores the thread's interrupted flag, and sessionStatus
                                    // stays null so no tooltip is shown.
                                    Messager.debug(ex);
                                    if (ex instanceof InterruptedException) {
                                        // Ignore/reset
                                        Thread.currentThread().interrupt();
                                    }
                                }

                                break;
                        }
                        mySessionTableCandidate.setToolTipText(sessionStatus);
                    }
                }


            }
        });

        mySessionTableCandidate.setDefaultRenderer(ImageIcon.class, mySessionTableCandidate.getDefaultRenderer(ImageIcon.class));
        mySessionTableCandidate.setDefaultEditor(ImageIcon.class, mySessionTableCandidate.getDefaultEditor(ImageIcon.class));

        mySessionTableCandidate.setDefaultRenderer(String.class, mySessionTableCandidate.getDefaultRenderer(String.class));
        mySessionTableCandidate.setDefaultEditor(String.class, mySessionTableCandidate.getDefaultEditor(String.class));
        // The cast works because initComponents registered its DefaultTableCellRenderer subclass
        // for Integer cells.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) mySessionTableCandidate.getDefaultRenderer(Integer.class);
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        SwingTools.moveComponentToScreenCentre(this);


    }


    public void showMSReplicaDialog() {
        MySessionReplica that = this;
        // The callback receives whether the lock was obtained: the panel is shown only on success,
        // and on failure a translated warning is shown.
        final ProxyLock lock = new ProxyLock((lockAcquired) -> {
            if (lockAcquired) {
                that.setVisible(true);
            } else {
                String msgKey = "POWEREDBY_BATCH_SAVE_SESSION_SAVE_LOCK_ERR";
                try {
                    // Try to get detailed message to display with messager.
                    Messager.warning(ClientManager.getMLT()
                            .getMessageTranslation(msgKey).get());
                } catch (InterruptedException |
                         java.util.concurrent.ExecutionException e) {
                    // If fetching the translation fails, the warning shows the raw message key
                    // instead.
                    Messager.warning(msgKey);
                }
            }
        }, true);
        // lock.execute is deferred to the Swing event thread through invokeLater.
        SwingUtilities.invokeLater(() -> lock.execute());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        mySessionTableCandidate = new JTable();

        setBackground(Color.WHITE);
        setForeground(Color.BLACK);

        mySessionTableCandidate.setFont(new Font(fontName, fontStyle, fontSize));
        mySessionTableCandidate.setModel(msReplicaTablemodel);
        mySessionTableCandidate.setColumnSelectionAllowed(false);
        // The table's maximum size is capped at the scroll pane's preferred size as it stands at
        // this point.
        mySessionTableCandidate.setMaximumSize(jScrollPane1.getPreferredSize());
        mySessionTableCandidate.setName("tbMySessionCandidate"); // NOI18N
        mySessionTableCandidate.setRowHeight(25);
        mySessionTableCandidate.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mySessionTableCandidate.setShowGrid(false);
        jScrollPane1.setViewportView(mySessionTableCandidate);
        TableColumnModel tcmCandidateTable = mySessionTableCandidate.getColumnModel();
        // Single selection is set on both the row selection model and the column selection model.
        tcmCandidateTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mySessionTableCandidate.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                int viewRow = mySessionTableCandidate.getSelectedRow();

                // Only a settled selection (not mid-drag) with a selected row reaches the column 1
                // lookups; a cleared selection gives a viewRow of -1.
                if (event.getValueIsAdjusting() != true && viewRow != -1) {
                    int column = 1;
                    int modelRow = mySessionTableCandidate.convertRowIndexToModel(viewRow);
                    mySessionTableCandidate.getModel().getValueAt(modelRow, column);
                    mySessionTableCandidate.getValueAt(viewRow, column);
                }
                // rowSelection runs for every selection event, including intermediate adjusting
                // ones, and returns early when no row is selected.
                rowSelection(event);
            }
        });
        // Customize the default renderer: alignment, icons and alternating row colours
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                // The renderer component is reused across cells, so the icon and text are reset
                // before each value is applied; a value of any other type, including null, renders
                // blank.
                Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setIcon(null);
                setText("");
                if (value instanceof String) {
                    setText((String) value);
                    setHorizontalAlignment(JLabel.LEFT);
                } else if (value instanceof Integer) {
                    setText(value.toString());
                    setHorizontalAlignment(JLabel.LEFT);
                } else if (value instanceof ImageIcon) {
                    setIcon((ImageIcon) value);
                    setText("");
                    setHorizontalAlignment(JLabel.CENTER);
                }
                // Selected rows get a light blue background and black text; other rows alternate
                // by view index, so row 0 is white and row 1 light grey, and the stripes follow
                // the displayed order.
                if (isSelected) {
                    component.setBackground(new Color(209, 231, 242)); // Set background color for selected row
                    component.setForeground(Color.BLACK); // Set foreground color for selected row
                } else {
                    component.setBackground(row % 2 != 0 ? new Color(249, 249, 249) : Color.WHITE); // Set default background based on row index
                }
                setBorder(BorderFactory.createLineBorder(Color.WHITE));
                return component;
            }
        };
        // The same renderer instance serves every column whose model class is String, Integer or
        // ImageIcon.
        mySessionTableCandidate.setDefaultRenderer(String.class, renderer);
        mySessionTableCandidate.setDefaultRenderer(Integer.class, renderer);
        mySessionTableCandidate.setDefaultRenderer(ImageIcon.class, renderer);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        mySessionTableCandidate.setBackground(Color.WHITE);
        mySessionTableCandidate.setForeground(Color.BLACK);
        mySessionTableCandidate.getTableHeader().setForeground(Color.BLACK);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The scroll pane has a preferred size of 728 by 418, sits inside container gaps and can
        // grow without limit in both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                                .addContainerGap())
        );
        jScrollPane1.setBackground(Color.WHITE);
        jScrollPane1.setForeground(Color.BLACK);
        jScrollPane1.setBorder(BorderFactory.createLineBorder(MetalLookAndFeel.getControlDarkShadow()));

    }

    private void rowSelection(ListSelectionEvent e) {
        int viewRow = mySessionTableCandidate.getSelectedRow();
        // Nothing selected (e.g. selection cleared): keep the previous path
        if (viewRow == -1) {
            return;
        }
        // The selected view row indexes the static asset list directly; for example, directory
        // C:\work and file a.prt become C:\work\a.prt, which the replace turns into C:/work/a.prt.
        String path = MySessionReplicaTableModel.getAssetList().get(viewRow).getDirName() + "\\" + MySessionReplicaTableModel.getAssetList().get(viewRow).getFileName();
        path = path.replace('\\', '/');
        selectedObject = path;
    }

    /**
     * Returns an empty string until a row has been selected, and after that the last selected
     * path, even if the selection has since been cleared.
     */
    public String getSelectedObject() {
        return selectedObject;
    }

    // Variables declaration
    private JScrollPane jScrollPane1;
    private JTable mySessionTableCandidate;
    // End of variables declaration

}
