/*
 * Shows a server's block models as a three-column Swing table (active icon, visibility icon, name)
 * and turns the user's clicks into server calls. Rows come from the "block model details" status
 * item. Its tab-separated records are parsed off the event thread into a new Vector, which
 * updateBlockModel swaps in on the event thread. That swap also restores the selection and, when
 * the IEF connection option is "true", marks matching session assets as modified. Clicks and the
 * popup menu call setBlockModelActive or sendBlockModelUpdate, which send SetBlockModelActive,
 * DrawBlockModel or EraseBlockModel through ExecServerFunction. clickedBlockModel (set on mouse
 * press) is the row the popup acts on, and lastActiveBlockModel holds the active row index from
 * the latest status update.
 */
package com.lannovan.guido;

import com.jidesoft.grid.JideTable;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.util.ParseException;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

@SuppressWarnings("serial")
public class GuidoBlockModelsPane extends GuidoPanel implements ChannelIdentifier, GuidoMouseWheelHandler {
    static final Color BACKGROUND_NORMAL = Color.WHITE;
    static final Color BACKGROUND_SELECTED = new Color(220, 220, 255);
    /**
     * LabelCellRenderer draws a modified block model's name and asterisk in this colour; other
     * names use the look-and-feel list foreground.
     */
    static final Color TEXT_MODIFIED = Color.RED;
    static final Color TEXT_NORMAL = Color.BLACK;

    /**
     * Set by mousePressed to the row under the pointer and read by every popup menu action when it
     * fires; pressing outside the rows clears the table selection but leaves this field unchanged.
     */
    BlockModel clickedBlockModel = null;
    private Icon invisibleIcon;
    /**
     * A single worker thread, so server applications from runApplication run one at a time, in the
     * order submitted, off the event thread.
     */
    private Executor executor = Executors.newFixedThreadPool(1);
    /**
     * Row i of the table is element i of this vector; updateBlockModel replaces it wholesale on
     * each status update, while the column-1 click handler edits an element's visible flag in
     * place.
     */
    private Vector<BlockModel> blockModels = new Vector<BlockModel>();
    BlockModelTableModel model;
    private JideTable table = null;

    @SuppressWarnings("unused")
    private JScrollPane scroller;

    private Icon visibleIcon;
    private Icon activeIcon;
    /**
     * Starts at -1 so the first status update always scrolls to the active row;
     * sendBlockModelUpdate also uses it to reactivate the previously active row.
     */
    private int lastActiveBlockModel = -1;
    
    public GuidoBlockModelsPane() {
        activeIcon = Guido.getResourceIcon("icons/16/layer_active.png");
        visibleIcon = Guido.getResourceIcon("icons/16/layer_visible.png");
        invisibleIcon = Guido.getResourceIcon("icons/16/layer_invisible.png");

        model = new BlockModelTableModel();

        // Tooltips pick a translation key by column (active state, visibility action or name) and
        // pass the block model name as the message argument; outside the rows, without a
        // translator, or when translation fails, no tooltip is shown.
        table = new JideTable(model) {
            public String getToolTipText(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());

                if (row >= 0 && row < blockModels.size()) {
                    BlockModel blockModel = blockModels.get(row);
                    String key = null;
                    if (col == 0) {
                        if (blockModel.active) {
                            key = "BLOCK_MODEL_PANE_BLOCK_MODEL_IS_ACTIVE";
                        } else {
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_ACTIVE";
                        }
                    } else if (col == 1) {
                        if (blockModel.visible) {
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_INVISIBLE";
                        } else {
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_VISIBLE";
                        }
                    } else if (col == 2) {
                        key = "BLOCK_MODEL_PANE_BLOCK_MODEL_NAME_TOOLTIP";
                    }

                    String translatedMessage = null;
                    if (key != null && ClientManager.getMLT() != null) {
                        try {
                            // Blocks the event thread for up to one second waiting for the
                            // translation; interruption, failure and timeout all leave
                            // translatedMessage null.
                            translatedMessage = (String) ClientManager.getMLT().getMessageTranslation(key, new Object[] { blockModel.name }).get(1, TimeUnit.SECONDS);
                        } catch (InterruptedException e1) {
                        } catch (ExecutionException e1) {
                        } catch (TimeoutException e1) {
                        }
                    }
                    return translatedMessage;

                }
                return null;
            }
        };

        table.setRowHeight(22);

        // The icon columns are capped at 18 pixels for 16-pixel icons; column 0 has no false icon,
        // so inactive rows show an empty cell there.
        table.getColumnModel().getColumn(0).setMaxWidth(18);
        table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(activeIcon, null));
        table.getColumnModel().getColumn(1).setMaxWidth(18);
        table.getColumnModel().getColumn(1).setCellRenderer(new IconCellRenderer(visibleIcon, invisibleIcon));
        table.getColumnModel().getColumn(2).setCellRenderer(new LabelCellRenderer());

        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        table.setTableHeader(null);
        table.setIntercellSpacing(new Dimension(0, 0));

        // A left click on column 0, or a double click on the name, asks the server to activate the
        // row; a left click on column 1 flips visibility.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());

                if (row >= 0 && row < blockModels.size()) {
                    BlockModel blockModel = blockModels.get(row);
                    // The snapshot is taken before the toggle below, so sendBlockModelUpdate sees
                    // the visible flags differ and sends a draw or erase call.
                    BlockModel before = blockModel.clone();

                    if (e.getButton() == MouseEvent.BUTTON1) {
                        if (col == 0 || (e.getClickCount() >= 2 && col == 2)) {
                            setBlockModelActive(blockModels.get(row));
                        } else if (col == 1) {
                            // The row changes locally at once; the next status update replaces it
                            // with whatever the server reports.
                            blockModel.visible = !blockModel.visible;

                            sendBlockModelUpdate(before, blockModel);
                        }
                    }
                }
            }

            // Runs on press, before the popup menu shows, so clickedBlockModel and the selection
            // already point at the row under the pointer when the menu's listener reads them.
            public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());

                if (row >= 0 && row < blockModels.size()) {
                    clickedBlockModel = blockModels.get(row);

                    table.getSelectionModel().setSelectionInterval(row, row);
                } else {
                    table.clearSelection();
                }
            }
        });

        table.setComponentPopupMenu(createTablePopupMenu());

        setLayout(new BorderLayout());
        JScrollPane scroller = new JScrollPane(table);
        // A click in the empty viewport below the last row clears the selection.
        scroller.getViewport().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table.clearSelection();
            }
        });
        add(scroller, BorderLayout.CENTER);

        // updateStatus parses on the caller's thread and only touches the table through
        // invokeLater, so blockModels and the table change on the event thread.
        ClientManager.getSharedInstance().registerStatusItem("block model details", new StatusItem() {

            @Override
            public void updateStatus(String statusName, String value) {
                // Example: "recA\trecB\trecC" yields three records; if recB fails to parse it is
                // skipped and rowIndex is not advanced, so recC becomes row 1 and the active index
                // still matches newBlockModels.
                final Vector<BlockModel> newBlockModels = new Vector<BlockModel>();
                int rowIndex = 0;
                String[] allBlockModelInfoStr = value.split("\t");
                // Stays 0 when no record is active; when several are active the last one wins.
                int activeBlockModelRowIndex = 0;
                for (String blockModelInfoStr : allBlockModelInfoStr) {
                    try {
                        DataBuffer blockModelInfo = DataBuffer.parseString(blockModelInfoStr);
                        BlockModel blockModel = new BlockModel();
                        blockModel.name = blockModelInfo.getStringValue("name");
                        blockModel.visible = blockModelInfo.getBooleanValue("visible");
                        blockModel.active = blockModelInfo.getBooleanValue("active");
                        blockModel.modified = blockModelInfo.getBooleanValue("modified");
                        blockModel.phid = blockModelInfo.getStringValue("docPhid");
                        newBlockModels.add(blockModel);
                        if (blockModel.active) {
                            activeBlockModelRowIndex = rowIndex;
                        }
                        rowIndex++;
                    } catch (ParseException e) {
                        continue;
                    }
                }
                final int finalIndex = activeBlockModelRowIndex;
                // The Runnable holds copies of the new list and the active index, so it needs no
                // state from this call after it returns.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        updateBlockModel(newBlockModels);
                    	// Scrolls only when the active row index changes, so a status update with
                    	// the same active row leaves the user's scroll position alone.
                    	if(lastActiveBlockModel!=finalIndex){
                    		table.scrollRectToVisible(table.getCellRect(finalIndex, 1, true));
                            lastActiveBlockModel = finalIndex;
                    	}
                    }
                });

            }

            @Override
            public void clearStatus(String statusName) {
            }
        });
    }

    /**
     * Builds the pane normally, then GuidoObjectHelper.jaclConstructor processes the Tcl
     * interpreter, name and body for it.
     */
    public GuidoBlockModelsPane(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    interface BlockModelAction {
        public void performAction(BlockModel blockModel);
    }

    /**
     * Template for popup actions: the subclass edits a clone, and the original and clone are
     * compared and sent; the row itself is not changed locally, unlike the column-1 click path.
     */
    abstract class BlockModelContextAction implements BlockModelAction {
        public final void performAction(BlockModel blockModel) {
            BlockModel after = blockModel.clone();

            performContextAction(after);

            sendBlockModelUpdate(blockModel, after);
        }

        abstract void performContextAction(BlockModel blockModel);
    }

    /**
     * Read-only model with no header: column 0 yields the active flag, column 1 the visible flag,
     * and column 2 the whole BlockModel so LabelCellRenderer can read its name and its modified
     * and active flags.
     */
    class BlockModelTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return blockModels.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return getValueAt(blockModels.get(rowIndex), columnIndex);
        }

        private Object getValueAt(BlockModel blockModel, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return blockModel.active;
                case 1:
                    return blockModel.visible;
                case 2:
                    return blockModel;

            }
            return null;
        }
     }

    class BlockModel {
        boolean active;
        boolean modified;
        String name;
        boolean visible;
        String phid;

        /**
         * Copies all five fields into a new instance (the Strings are shared, which is harmless
         * because they are immutable); used for the before/after snapshots that
         * sendBlockModelUpdate compares.
         */
        public BlockModel clone() {
            BlockModel copy = new BlockModel();
            copy.name = name;
            copy.phid = phid;
            copy.visible = visible;
            copy.active = active;
            copy.modified = modified;
            return copy;
        }
    }

    /**
     * Check-box variant; the caller sets the initial checked state, and the popup listener
     * refreshes it before each showing.
     */
    private JCheckBoxMenuItem createMenuItem(String caption, boolean state, BlockModelAction action) {
        JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();

        modifyMenuItem(item, caption, action);

        item.setSelected(state);

        return item;
    }

    private JMenuItem createMenuItem(String caption, BlockModelAction action) {
        JMenuItem item = new GuidoMenuItem();

        modifyMenuItem(item, caption, action);

        return item;
    }

    /**
     * Sets the caption through GuidoButtonWidget when the item implements it, otherwise as plain
     * text. The listener reads clickedBlockModel when the item fires, not when the menu is built.
     */
    private void modifyMenuItem(JMenuItem item, String caption, final BlockModelAction action) {
        if (item instanceof GuidoButtonWidget) {
            ((GuidoButtonWidget) item).setCaption(caption);
        } else {
            item.setText(caption);
        }

        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action.performAction(clickedBlockModel);
            }
        });
    }

    /**
     * Builds one shared popup menu with a "Make active" item and a "Visible" check box; the popup
     * listener below refreshes both from clickedBlockModel each time the menu opens.
     */
    private JPopupMenu createTablePopupMenu() {
        GuidoPopupMenu menu = new GuidoPopupMenu();
        final JMenuItem setActiveItem = createMenuItem("Make active", new BlockModelAction() {
            public void performAction(BlockModel blockModel) {
                setBlockModelActive(blockModel);
            }
        });
        final JCheckBoxMenuItem visiblityItem = createMenuItem("Visible", false, new BlockModelContextAction() {
            public void performContextAction(BlockModel blockModel) {
                blockModel.visible = !blockModel.visible;
            }
        });

        setActiveItem.setIcon(Guido.getResourceIcon("icons/16/layer_selectable.png"));
        menu.add(setActiveItem);

        menu.addSeparator();
        menu.add(visiblityItem);
        menu.addPopupMenuListener(new PopupMenuAdapter() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                // Because && short-circuits, clickedBlockModel is only dereferenced when it is
                // set, and both items stay disabled until some row has been pressed.
                boolean hasRow = clickedBlockModel != null;
                setActiveItem.setEnabled(hasRow && !clickedBlockModel.active);

                visiblityItem.setEnabled(hasRow);
                visiblityItem.setSelected(hasRow && clickedBlockModel.visible);

                UIActiveManager.isUIActive();
            }
        });

        return menu;
    }

    /**
     * Sends the BLOCK MODEL SAVE server application with the block model name as its "blockModel"
     * parameter, queued on the single-thread executor.
     */
    void saveBlockModel(BlockModel blockModel) {
        final ServerApp app = new ServerApp("BLOCK MODEL SAVE");

        app.setParamValue("blockModel", blockModel.name);

        runApplication(app);
    }

    /**
     * Hands the table to the mouse-wheel handling.
     */
    @Override
    public Component getWheelMouseComponent() {
        return table;
    }

    @Override
    public String getChannelName() {
        return "BLOCK_MODEL_PROPERTIES";
    }

    /**
     * Queues the server command on the executor so the calling thread, usually the event thread,
     * does not wait for it.
     */
    private void runApplication(final ServerApp app) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        });
    }

    /**
     * Only a change in visibility produces a server call; differences in the other fields are
     * ignored. The server command is named by the original's name.
     */
    private void sendBlockModelUpdate(BlockModel before, BlockModel after) {
        if (before.visible != after.visible) {
                DataBuffer buffer = ClientManager.getDataBufferFactory().create();
                if (buffer != null) {
                // If the factory returns no buffer nothing is sent, although the column-1 click
                // path has already flipped the row locally.
                buffer.setStringValue("BlockModelName", before.name);
                   
                    try {
                        if (after.visible) {
                        	// draw with this block model active, then restore the previously active one
                        	int lastActiveModel = lastActiveBlockModel;
                        	// Example: A is active at row 0 and hidden B is shown; B is made
                        	// active, DrawBlockModel draws it, then the row at index 0 (A) is made
                        	// active again. An already active model is drawn with no switching.
                        	if(before.active == false){
                        		setBlockModelActive(before); 
                        	}
                        	
                        	ExecServerFunction.exec("DrawBlockModel", buffer);
                    		
                    		if(before.active == false){
                    			setBlockModelActive(blockModels.get(lastActiveModel)); 
                    		}
                        } else {
                            ExecServerFunction.exec("EraseBlockModel", buffer);
                        }
                    } catch (TimedOutException e) {
                    }

                    // Runs whether the exec succeeded or timed out, because timeouts are caught
                    // above.
                    buffer.dispose();
                }
            }
    }

    /**
     * Only sends the request; the local active flags change when the next status update replaces
     * blockModels.
     */
    void setBlockModelActive(BlockModel blockModel) {
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null) {
            buffer.setStringValue("activeBlockModel", blockModel.name);

            try {
                ExecServerFunction.exec("SetBlockModelActive", buffer);
            } catch (TimedOutException e) {
            }
            buffer.dispose();
        }
    }

    /**
     * A single MyComp is reused for every cell, with its icon reset on each call. Its background
     * is always null, so selection is never painted in the icon columns.
     */
    static class IconCellRenderer implements TableCellRenderer {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;

        IconCellRenderer(Icon trueIcon, Icon falseIcon) {
            this.trueIcon = trueIcon;
            this.falseIcon = falseIcon;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof Boolean) {
                component.icon = ((Boolean) value).booleanValue() ? trueIcon : falseIcon;
            } else {
                component.icon = falseIcon;
            }

            component.background = null;

            return component;
        }

        /**
         * Centres the icon: in an 18-by-22 cell a 16-by-16 icon is painted at (1, 3).
         */
        static class MyComp extends Component {
            Icon icon;
            Color background;

            public final void paint(Graphics g) {
                Dimension d = getSize();

                if (background != null) {
                    g.setColor(background);
                    g.fillRect(0, 0, d.width, d.height);
                }

                if (icon != null) {
                    icon.paintIcon(this, g, (d.width - icon.getIconWidth()) / 2, (d.height - icon.getIconHeight()) / 2);
                }
            }
        }
    }

    /**
     * Paints selected rows with the look-and-feel list selection colours and all other rows with
     * the list foreground.
     */
    static class LabelCellRenderer implements TableCellRenderer {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof BlockModel) {
                component.blockModel = (BlockModel) value;
            } else {
                component.blockModel = null;
            }

            if (isSelected) {
                component.background = UIManager.getColor("List.selectionBackground");
                component.foreground = UIManager.getColor("List.selectionForeground");
            } else {
                component.background = null;
                component.foreground = UIManager.getColor("List.foreground");
            }

            return component;
        }

        static class MyComp extends JComponent {
            BlockModel blockModel;
            Color background;
            Color foreground;

            public final void paintComponent(Graphics graphics) {
                // Paints nothing when no block model is set or the graphics is not a Graphics2D.
                if (blockModel == null || ((graphics instanceof Graphics2D) == false)) {
                    return;
                }

                Graphics2D g = (Graphics2D) graphics;
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                Rectangle bounds = getBounds();

                if (background != null) {
                    g.setColor(background);
                    g.fillRect(0, 0, bounds.width, bounds.height);
                }

                // A modified model is drawn in TEXT_MODIFIED with a leading asterisk; the active
                // model is drawn bold italic.
                g.setColor(blockModel.modified ? TEXT_MODIFIED : foreground);
                g.setFont(UIManager.getFont("TextField.font"));

                if (blockModel.active) {
                    g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                }

                int margin = 3;

                int ascent = g.getFontMetrics().getAscent();
                int descent = g.getFontMetrics().getDescent();

                int height = ascent + descent;

                // Centres the text vertically: with a row height of 22, ascent 12 and descent 3,
                // the baseline is (22 + 15) / 2 - 3 = 15.
                int baseline = (bounds.height + height) / 2 - descent;

                // The asterisk's width is always reserved, so names line up whether or not they
                // are modified; with margin 3 and a 5-pixel asterisk, a name starts at x = 11.
                Rectangle2D asteriskRect = g.getFontMetrics().getStringBounds("*", g);

                if (blockModel.modified) {
                    g.drawString("*", margin, baseline);
                }

                g.drawString(blockModel.name, margin + (int) asteriskRect.getWidth() + margin, baseline);
            }
        }
    }
    
    /**
     * Runs on the event thread. It swaps in the new rows, notifies the table, and restores the
     * previous selection by row index, so after a reorder a different model may end up selected.
     */
    protected void updateBlockModel(Vector<BlockModel> newBlockModels) {
    	String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
		
		blockModels = newBlockModels;
        // Read before fireTableDataChanged, because JTable clears its selection on a full data
        // change.
        int oldSelectedRow = table.getSelectedRow();
        model.fireTableDataChanged();
        
        // check for connection with IEF
        if(strIEFConnection.equalsIgnoreCase("true")){
	        // Collects every asset whose id is the row's phid, whose name matches the row's name
	        // ignoring case, and whose status does not match the new/unknown value (used as a
	        // regular expression), but only for modified rows. The handler then receives them in
	        // one call.
	        List<MySessionAsset> assets = new ArrayList<>();
	        MySessionAsset msAsset = null;
	        for(BlockModel blockModel : blockModels){
	        	msAsset = MySessionDataModel.getInstance().tryGetAssetById(blockModel.phid);
	        	// if asset exists
				if(msAsset!=null && blockModel.name.equalsIgnoreCase(
						msAsset.getName()) && !msAsset.getStatus().matches(
								Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())) {
					// check if block model is modified
					if(blockModel.modified){
						msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
						assets.add(msAsset);
					}
				}
	        }
	        if(!assets.isEmpty()){
	        	GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
	        	updateObjStrHandler.handleRequest(assets);
	        }
        }
        // The old index is reapplied only while it is still within the new row count; otherwise
        // the selection stays cleared.
        if (oldSelectedRow >= 0) {
            if (oldSelectedRow < newBlockModels.size()) {
                table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
            }
        }
    }
}
