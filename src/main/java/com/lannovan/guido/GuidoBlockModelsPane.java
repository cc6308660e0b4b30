/*
 * Shows the session's block models in a headerless three-column table: an active icon, a
 * visibility icon and the name. The list arrives through a status item registered as "block model
 * details" as tab-separated DataBuffer strings. These are parsed into a new vector on the
 * delivering thread, and updateBlockModel swaps that vector in on the event thread. Clicks and
 * popup menu items turn into ServerApp commands that run one at a time on a single-thread
 * executor. The popup actions read clickedBlockModel, which getPopupLocation and mousePressed set.
 * When the IEF_Connection_Status option reads true, modified models also update the native context
 * menu model and session asset status.
 */
package com.lannovan.guido;

import com.jidesoft.grid.JideTable;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionBlockModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.modelbasepowerby.handler.GeoCEFInjectUpdateObjStrToMysessionHandler;
import com.lannovan.util.ParseException;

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

/**
 * Reports the channel BLOCK_MODEL_PROPERTIES and sends mouse wheel handling to the inner table.
 */
public class GuidoBlockModelsPane extends GuidoPanel implements ChannelIdentifier, GuidoMouseWheelHandler
{
    static final Color BACKGROUND_NORMAL = Color.WHITE;
    static final Color BACKGROUND_SELECTED = new Color(220, 220, 255);
    /**
     * LabelCellRenderer draws the name of a model with unsaved changes in this colour, whether or
     * not the row is selected.
     */
    static final Color TEXT_MODIFIED = Color.RED;
    static final Color TEXT_NORMAL = Color.BLACK;

    /**
     * Runs against clickedBlockModel as it is when a menu item fires, not when the menu is built.
     */
    interface BlockModelAction
    {
        void performAction(MySessionBlockModel blockModel);
    }

    /**
     * Menu action that edits a copy and sends only the difference, so the displayed row object
     * itself is left unchanged.
     */
    abstract class BlockModelContextAction implements BlockModelAction
    {
        @Override
        public final void performAction(MySessionBlockModel blockModel)
        {
            // Example: with the clicked model visible, the Visible item flips the clone to false,
            // and the diff sends visible=false with nothing else.
            MySessionBlockModel after = blockModel.clone();
            performContextAction(after);
            sendBlockModelUpdate(blockModel, after);
        }

        abstract void performContextAction(MySessionBlockModel blockModel);
    }

    /**
     * Row last pressed or under the popup trigger, read by every menu action and the popup
     * listener. A refresh does not reset it, so it can still point to an object from the previous
     * vector; the commands only use its name.
     */
    MySessionBlockModel clickedBlockModel = null;
    private Icon invisibleIcon;
    /**
     * One worker thread, so server commands leave the event thread and run in the order they were
     * queued.
     */
    private Executor executor = Executors.newFixedThreadPool(1);
    /**
     * Replaced as a whole by updateBlockModel rather than edited; the table model, renderers,
     * tooltip and mouse handlers all index into it by row.
     */
    private Vector<MySessionBlockModel> blockModels = new Vector<>();
    BlockModelTableModel model;
    private JideTable table = null;
    private JScrollPane scroller;
    private Icon visibleIcon;
    private Icon activeIcon;
    /**
     * Row of the active model at the last scroll; starting at -1 makes the first update scroll.
     */
    private int lastActiveBlockModel = -1;

    /**
     * Builds the table, its renderers, mouse handling and popup menu, then registers the status
     * item that feeds the list; the Tcl constructor chains to this one.
     */
    public GuidoBlockModelsPane()
    {
        super();

        activeIcon = Guido.getResourceIcon("icons/16/layer_active.png");
        visibleIcon = Guido.getResourceIcon("icons/16/layer_visible.png");
        invisibleIcon = Guido.getResourceIcon("icons/16/layer_invisible.png");

        model = new BlockModelTableModel();
        table = new JideTable(model)
        {
            // The popup opens on the press (as on Linux) before mousePressed runs: the row is recorded here first (e is null from the keyboard).
            @Override
            public java.awt.Point getPopupLocation(MouseEvent e)
            {
                int row = e == null ? getSelectedRow() : rowAtPoint(e.getPoint());
                // A point outside the rows (rowAtPoint gives -1) or no selected row leaves the
                // previous clickedBlockModel in place.
                if (row >= 0 && row < blockModels.size())
                    clickedBlockModel = blockModels.get(row);
                return super.getPopupLocation(e);
            }

            // Tooltip text comes from the translation service and takes the model name as its
            // argument; it is null when that service is missing, the lookup fails or does not answer within a second.
            @Override
            public String getToolTipText(MouseEvent e)
            {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                if (row >= 0 && row < blockModels.size())
                {
                    MySessionBlockModel blockModel = blockModels.get(row);
                    String key = null;
                    // The keys for the icon columns depend on the current state, so the tooltip
                    // describes what a click would do; a column past 2 gets no key and no tooltip.
                    if (col == 0)
                    {
                        if (blockModel.isActive())
                            key = "BLOCK_MODEL_PANE_BLOCK_MODEL_IS_ACTIVE";
                        else
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_ACTIVE";
                    }
                    else if (col == 1)
                    {
                        if (blockModel.isVisible())
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_INVISIBLE";
                        else
                            key = "BLOCK_MODEL_PANE_CLICK_TO_MAKE_VISIBLE";
                    }
                    else if (col == 2)
                    	key = "BLOCK_MODEL_PANE_BLOCK_MODEL_NAME_TOOLTIP";
                    String translatedMessage = null;
                    if ((key != null) && (ClientManager.getMLT() != null))
                    	try {
							// The event thread waits at most a second for the translation.
							translatedMessage = ClientManager.getMLT().getMessageTranslation(key,
									blockModel.getName()).get(1, TimeUnit.SECONDS);
						} catch (InterruptedException ex) {
						} catch (ExecutionException ex) {
						} catch (TimeoutException ex) {
						}
                    // A null text means Swing shows no tooltip.
                    return translatedMessage;
                }
                return null;
            }
        };

        // Fix up the table.
        table.setRowHeight(22);
        // The two icon columns are capped at 18 pixels, so the name column takes the remaining
        // width.
        table.getColumnModel().getColumn(0).setMaxWidth(18);
        // The active column shows its icon only for true; for false the icon is null and the cell
        // stays empty.
        table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(activeIcon, null));
        table.getColumnModel().getColumn(1).setMaxWidth(18);
        table.getColumnModel().getColumn(1).setCellRenderer(new IconCellRenderer(visibleIcon, invisibleIcon));
        table.getColumnModel().getColumn(2).setCellRenderer(new LabelCellRenderer());
        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        table.setTableHeader(null);
        table.setIntercellSpacing(new Dimension(0, 0));
        // Left clicks act on the row under the pointer; presses with any button record and select
        // that row.
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());

                // Did we click an actual row?
                if (row >= 0 && row < blockModels.size())
                {
                    MySessionBlockModel blockModel = blockModels.get(row);
                    // Snapshot taken before any change so sendBlockModelUpdate can compare against
                    // it.
                    MySessionBlockModel before = blockModel.clone();

                    if (e.getButton() == MouseEvent.BUTTON1)
                    {
                        // Did we click the "active" column or double-click the name column?
                        if (col == 0 || (e.getClickCount() >= 2 && col == 2))
                            setBlockModelActive(blockModels.get(row));
                        else
                        {
                            // Toggle the "visible" column.
                            if (col == 1)
                                blockModel.setVisible(!blockModel.isVisible());
                            // Also reached for a single left click on the name column; nothing
                            // differs then, so no command is sent.
                            sendBlockModelUpdate(before, blockModel);
                        }
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                // Selecting on press, with any button, means a right-click selects its row before
                // the popup opens; a press below the last row clears the selection but keeps
                // clickedBlockModel.
                int row = table.rowAtPoint(e.getPoint());
                if (row >= 0 && row < blockModels.size())
                {
                    clickedBlockModel = blockModels.get(row);
                    table.getSelectionModel().setSelectionInterval(row, row);
                }
                else
                    table.clearSelection();
            }
        });
        // Swing asks the overridden getPopupLocation where to place this menu, which also records
        // the row.
        table.setComponentPopupMenu(createTablePopupMenu());

        // Container layout.
        setLayout(new BorderLayout());

        // Add the scroller.
        JScrollPane scroller = new JScrollPane(table);
        // A click on the empty viewport area below the rows clears the table selection.
        scroller.getViewport().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                table.clearSelection();
            }
        });
        add(scroller, BorderLayout.CENTER);

        // Register for block model info.
        ClientManager.getSharedInstance().registerStatusItem("block model details", new StatusItem()
        {
            @Override
            public void clearStatus(String key)
            {
            }

            @Override
            public void updateStatus(String name, String value)
            {
                final Vector<MySessionBlockModel> newBlockModels = new Vector<>();
                int rowIndex = 0;
                // One serialized DataBuffer per model, separated by tabs; for example, two models
                // give two parts, and rows follow that order.
                final String[] allBlockModelInfoStr = value.split("\t");
                // Stays 0 when no model is active, so the scroll then targets the first row.
                int activeBlockModelRowIndex = 0;
                final String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
                // Emptied before the loop, so the map holds only models named in this update.
                MySessionNativeContextMenuDataModel.INSTANCE.clearMySessionBlockModelMap();

                // Populate list of block models from new data buffer structure
                for (String blockModelInfoStr : allBlockModelInfoStr)
                {
                    // A part that throws ParseException while being read is skipped without
                    // advancing rowIndex, which keeps row indices aligned with newBlockModels.
                    try
                    {
                        DataBuffer blockModelInfo = DataBuffer.parseString(blockModelInfoStr);
                        MySessionBlockModel blockModel = new MySessionBlockModel();
                        blockModel.setName(blockModelInfo.getStringValue("name"));
                        blockModel.setVisible(blockModelInfo.getBooleanValue("visible"));
                        blockModel.setActive(blockModelInfo.getBooleanValue("active"));
                        blockModel.setModified(blockModelInfo.getBooleanValue("modified"));
                        blockModel.setPhid(blockModelInfo.getStringValue("docPhid"));
                        blockModel.setFacesVisible(blockModelInfo.getBooleanValue("facesVisible"));
                        blockModel.setEdgesVisible(blockModelInfo.getBooleanValue("edgesVisible"));
                        newBlockModels.add(blockModel);

                        // The native context menu model is updated only when the session option
                        // reads true, ignoring case.
                        if (strIEFConnection.equalsIgnoreCase("true"))
                            MySessionNativeContextMenuDataModel.INSTANCE.updateBlockModelDetails(blockModel);

                        // If several entries are active, the last one wins.
                        if (blockModel.isActive())
                            activeBlockModelRowIndex = rowIndex;
                        rowIndex++;
                    }
                    catch (ParseException e)
                    {
                    }
                }
                
                // A final copy so the posted runnable can read it.
                final int finalIndex = activeBlockModelRowIndex;

                // Execute the update on the event thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateBlockModel(newBlockModels);
                        // Scroll the table.
                        if (lastActiveBlockModel != finalIndex)
                        {
                            // Scrolls to the active row's visibility cell.
                            table.scrollRectToVisible(table.getCellRect(finalIndex, 1, true));
                            lastActiveBlockModel = finalIndex;
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the pane, then passes it with the Tcl name and body to
     * GuidoObjectHelper.jaclConstructor, whose TclException propagates to the caller.
     */
    public GuidoBlockModelsPane(Interp interp, String name, TclObject body) throws TclException
    {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * state only sets the first check mark; the popup listener resets it from clickedBlockModel
     * each time the menu opens.
     */
    private JCheckBoxMenuItem createMenuItem(String caption, boolean state, BlockModelAction r)
    {
        JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();
        modifyMenuItem(item, caption, r);
        item.setSelected(state);
        return item;
    }

    private JMenuItem createMenuItem(String caption, BlockModelAction r)
    {
        JMenuItem item = new GuidoMenuItem();
        modifyMenuItem(item, caption, r);
        return item;
    }

    private JPopupMenu createTablePopupMenu()
    {
        GuidoPopupMenu menu = new GuidoPopupMenu();
        // Uses the live object rather than a clone, since only the model name is sent.
        final JMenuItem setActiveItem = createMenuItem("Make active", new BlockModelAction()
        {
            @Override
            public void performAction(MySessionBlockModel blockModel)
            {
                setBlockModelActive(blockModel);
            }
        });
        final JMenuItem closeBlockModelItem = createMenuItem("Close", new BlockModelAction()
        {
            @Override
            public void performAction(MySessionBlockModel blockModel)
            {
                closeBlockModel(blockModel);
            }
        });
        // The three toggles inherit clone-and-diff from BlockModelContextAction, so each sends one
        // changed flag.
        final JCheckBoxMenuItem visiblityItem = createMenuItem("Visible", false, new BlockModelContextAction()
        {
            @Override
            void performContextAction(MySessionBlockModel blockModel)
            {
                blockModel.setVisible(!blockModel.isVisible());
            }
        });
        final JCheckBoxMenuItem facesVisibleItem = createMenuItem("Faces visible", false, new BlockModelContextAction()
        {
            @Override
            void performContextAction(MySessionBlockModel blockModel)
            {
                blockModel.setFacesVisible(!blockModel.isFacesVisible());
            }
        });
        final JCheckBoxMenuItem edgesVisibleItem = createMenuItem("Edges visible", false, new BlockModelContextAction()
        {
            @Override
            void performContextAction(MySessionBlockModel blockModel)
            {
                blockModel.setEdgesVisible(!blockModel.isEdgesVisible());
            }
        });

        // Only the two command items get icons; the check items show their check state.
        setActiveItem.setIcon(Guido.getResourceIcon("icons/16/layer_selectable.png"));
        closeBlockModelItem.setIcon(Guido.getResourceIcon("icons/16/bm_exit.png"));

        menu.add(setActiveItem);
        menu.add(closeBlockModelItem);
        menu.addSeparator();
        menu.add(visiblityItem);
        menu.add(facesVisibleItem);
        menu.add(edgesVisibleItem);

        menu.addPopupMenuListener(new PopupMenuAdapter()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event)
            {
                // getPopupLocation or mousePressed sets clickedBlockModel first; if the menu opens
                // before any row is pressed, it is null and every item is disabled.
                for (Component c : menu.getComponents())
                    c.setEnabled(clickedBlockModel != null);
                if (clickedBlockModel == null)
                    return;
                // Make active is offered only for a model that is not already active.
                setActiveItem.setEnabled(!clickedBlockModel.isActive());
                closeBlockModelItem.setEnabled(true);
                visiblityItem.setSelected(clickedBlockModel.isVisible());
                facesVisibleItem.setSelected(clickedBlockModel.isFacesVisible());
                edgesVisibleItem.setSelected(clickedBlockModel.isEdgesVisible());
                UIActiveManager.isUIActive();
            }
        });

        return menu;
    }

    /**
     * Queues a BLOCK MODEL SAVE command naming the model; like every command here it runs on the
     * executor.
     */
    void saveBlockModel(MySessionBlockModel blockModel)
    {
        ServerApp app = new ServerApp("BLOCK MODEL SAVE");
        app.setParamValue("blockModel", blockModel.getName());
        runApplication(app);
    }

    @Override
    public Component getWheelMouseComponent()
    {
        return table;
    }

    @Override
    public String getChannelName()
    {
        return "BLOCK_MODEL_PROPERTIES";
    }

    /**
     * Guido button widgets take the caption through setCaption and other items through setText.
     * The listener reads clickedBlockModel when it fires, so one menu serves every row.
     */
    private void modifyMenuItem(JMenuItem item, String caption, final BlockModelAction r)
    {
        if (item instanceof GuidoButtonWidget)
            ((GuidoButtonWidget)item).setCaption(caption);
        else
            item.setText(caption);
        item.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                r.performAction(clickedBlockModel);
            }
        });
    }

    /**
     * The server call runs on the single worker thread, and its outcome is not read here.
     */
    private void runApplication(final ServerApp app)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        });
    }

    /**
     * Sends only the flags that differ between the two snapshots, as "true" or "false" text. For
     * example, faces visible going from true to false sends blockmodelname and facesVisible=false.
     * With no difference nothing is sent; the active state is not compared.
     */
    private void sendBlockModelUpdate(MySessionBlockModel before, MySessionBlockModel after)
    {
        ServerApp app = new ServerApp("BLOCK MODEL OPTIONS");
        boolean anythingChanged = false;
        app.setParamValue("blockmodelname", after.getName());
        if (before.isVisible() != after.isVisible())
        {
            app.setParamValue("visible", Boolean.valueOf(after.isVisible()).toString());
            anythingChanged = true;
        }
        if (before.isEdgesVisible() != after.isEdgesVisible())
        {
            app.setParamValue("edgesVisible", Boolean.valueOf(after.isEdgesVisible()).toString());
            anythingChanged = true;
        }
        if (before.isFacesVisible() != after.isFacesVisible())
        {
            app.setParamValue("facesVisible", Boolean.valueOf(after.isFacesVisible()).toString());
            anythingChanged = true;
        }
        if (anythingChanged)
            runApplication(app);
    }

    /**
     * Asks the server to make this model active; the table shows the change only after the next
     * status update.
     */
    void setBlockModelActive(MySessionBlockModel blockModel)
    {
        ServerApp app = new ServerApp("BM SELECT ACTIVE");
        app.setParamValue("activeBlockModel", blockModel.getName());
        runApplication(app);
    }

    /**
     * Asks the server to close the model by name; the row disappears once the next status update
     * no longer lists it.
     */
    void closeBlockModel(MySessionBlockModel blockModel)
    {
        ServerApp app = new ServerApp("BM CLOSE MODEL");
        app.setParamValue("blockModelName", blockModel.getName());
        runApplication(app);
    }

    /**
     * Runs on the event thread through invokeLater. It swaps the list, notifies the table, marks
     * matching session assets as modified, then restores the selection by row index rather than by
     * model, so a reordered list keeps the same row selected.
     */
    protected void updateBlockModel(Vector<MySessionBlockModel> newBlockModels) {
    	final String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
    	blockModels = newBlockModels;
    	// Read before fireTableDataChanged, which makes JTable clear its selection.
    	final int oldSelectedRow = table.getSelectedRow();
    	model.fireTableDataChanged();
    	
    	if (strIEFConnection.equalsIgnoreCase("true")) { // Mark modified block models as modified session assets
	    	final List<MySessionAsset> assets = new ArrayList<MySessionAsset>();
	    	for (MySessionBlockModel blockModel:blockModels) {
	    		// Assets are found by the model's docPhid; a model with no matching asset is
	    		// skipped.
	    		final MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetById(blockModel.getPhid());
	    		if (msAsset != null) {
		    		// An asset is marked only if its file name equals the model name (ignoring
		    		// case), its status does not match the new/unknown value (matches treats that
		    		// value as a regular expression), and the model reports unsaved changes.
		    		if (blockModel.getName().equalsIgnoreCase(msAsset.getFileName()) 
		    				&& !msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue())
		    				&& blockModel.isModified()) {
		    			msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
		    			assets.add(msAsset);
		    		}
	    		}
	    	}
	    	// The handler is called once with every newly marked asset, and not at all when none
	    	// changed.
	    	if (!assets.isEmpty()) {
		    	GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
		    	updateObjStrHandler.handleRequest(assets);
	    	}
    	}
    	// Restored only if the old row still exists; for example, row 4 selected and a list shrunk
    	// to 3 rows leaves nothing selected.
    	if (oldSelectedRow >= 0 && oldSelectedRow < newBlockModels.size())
    		table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
    }

    /**
     * Column 0 is the active flag, column 1 the visible flag, and column 2 the model object
     * itself, which LabelCellRenderer draws.
     */
    class BlockModelTableModel extends AbstractTableModel
    {
        @Override
        public int getColumnCount()
        {
            return 3;
        }

        @Override
        public int getRowCount()
        {
            // Always reads the current blockModels, so after a swap fireTableDataChanged is all
            // the table needs.
            return blockModels.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return getValueAt(blockModels.get(rowIndex), columnIndex);
        }

        private Object getValueAt(MySessionBlockModel blockModel, int columnIndex)
        {
            switch (columnIndex)
            {
            case 0:
                return blockModel.isActive();
            case 1:
                return blockModel.isVisible();
            case 2:
                return blockModel;
            }
            return null;
        }
    }

    /**
     * One shared component is reconfigured and returned for every name cell, as Swing renderers
     * are meant to be used.
     */
    static class LabelCellRenderer implements TableCellRenderer
    {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;

        static class MyComp extends JComponent
        {
            MySessionBlockModel blockModel;
            Color background;
            Color foreground;

            @Override
            public final void paintComponent(Graphics graphics)
            {
                // Nothing is painted when the value was not a block model or the graphics is not a
                // Graphics2D.
                if (blockModel != null && graphics instanceof Graphics2D)
                {
                    Graphics2D g = (Graphics2D)graphics;
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    Rectangle bounds = getBounds();

                    // Paint the background.
                    if (background != null)
                    {
                        g.setColor(background);
                        g.fillRect(0, 0, bounds.width, bounds.height);
                    }

                    // Calculate the stuff we need.
                    g.setColor(blockModel.isModified() ? TEXT_MODIFIED : foreground);
                    g.setFont(UIManager.getFont("TextField.font"));
                    if (blockModel.isActive())
                        g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                    int margin = 3;
                    int ascent = g.getFontMetrics().getAscent();
                    int descent = g.getFontMetrics().getDescent();
                    int height = ascent + descent;
                    // Centres the text vertically: for example, with a 22-pixel row, ascent 12 and
                    // descent 3, the height is 15 and the baseline is (22+15)/2-3 = 15.
                    int baseline = ((bounds.height+height)/2)-descent;
                    // The asterisk's width is reserved whether or not it is drawn, so names in
                    // modified and unmodified rows start at the same x.
                    Rectangle2D asteriskRect = g.getFontMetrics().getStringBounds("*", g);

                    // Draw unsaved indicator.
                    if (blockModel.isModified())
                        g.drawString("*", margin, baseline);

                    // Draw the name.
                    g.drawString(blockModel.getName(), margin+(int)asteriskRect.getWidth()+margin, baseline);
                }
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (value instanceof MySessionBlockModel)
                component.blockModel = (MySessionBlockModel)value;
            else
                component.blockModel = null;

            if (isSelected)
            {
                // Selection colours come from the List keys of the look and feel, not from the
                // table.
                component.background = UIManager.getColor("List.selectionBackground");
                component.foreground = UIManager.getColor("List.selectionForeground");
            }
            else
            {
                component.background = null;
                component.foreground = UIManager.getColor("List.foreground");
            }

            return component;
        }
    }

    /**
     * Shows trueIcon for a Boolean true and falseIcon otherwise, including values that are not
     * Boolean.
     */
    static class IconCellRenderer implements TableCellRenderer
    {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;

        static class MyComp extends Component
        {
            Icon icon;
            Color background;

            @Override
            public final void paint(Graphics g)
            {
                Dimension d = getSize();

                // Paint the background.
                if (background != null)
                {
                    g.setColor(background);
                    g.fillRect(0, 0, d.width, d.height);
                }

                // Paint the icon.
                if (icon != null)
                    icon.paintIcon(this, g, (d.width-icon.getIconWidth())/2, (d.height-icon.getIconHeight())/2);
            }
        }

        IconCellRenderer(Icon t, Icon f)
        {
            trueIcon = t;
            falseIcon = f;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            if (value instanceof Boolean)
                component.icon = ((Boolean)value) ? trueIcon : falseIcon;
            else
                component.icon = falseIcon;
            // The background is always null here, so the icon columns get no selection fill.
            component.background = null;
            return component;
        }
    }
}
