/*
 * Shows the session's layers in a four-column table: active, visible and selectable icons, then
 * the name. It keeps that table in step with the server through the "layer details" status item.
 * The status value is parsed into a new layer list off the Swing thread and swapped in with
 * invokeLater. Clicks on the icon columns and the right-click menu become server commands such as
 * SELECT LAYER and LAYER OPTIONS, queued on one worker thread. The menu's actions and its state
 * refresh act on clickedLayer, so a row must be pressed (or the popup located over it) before the
 * menu opens.
 */
package com.lannovan.guido;

import com.jidesoft.grid.JideTable;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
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
 * Answers "LAYER_PROPERTIES" as its channel name and hands mouse-wheel handling to the table.
 */
public class GuidoLayersPane extends GuidoPanel implements ChannelIdentifier, GuidoMouseWheelHandler {
    
    static final Color BACKGROUND_NORMAL = Color.WHITE;
    static final Color BACKGROUND_SELECTED = new Color(220, 220, 255);
    
    /**
     * Colour of a modified layer's name and asterisk, used by LabelCellRenderer in place of the
     * list foreground, even on a selected row.
     */
    static final Color TEXT_MODIFIED = Color.RED;
    static final Color TEXT_NORMAL = Color.BLACK;
    
    /**
     * The layer that popup actions receive; it is read when an item fires, not when the menu is
     * built, and stays null until a row is first pressed.
     */
    MySessionLayer clickedLayer = null;
    private Icon selectableIcon, invisibleIcon;
    /**
     * A single thread runs queued server commands one at a time in the order they are submitted,
     * off the Swing thread, so e.g. a visibility toggle followed by "Make active" reaches the
     * server in click order.
     */
    private Executor executor = Executors.newFixedThreadPool(1);    
    /**
     * Row i of the table is element i of this list; it is replaced whole by updateLayerModel on
     * the Swing thread rather than edited in place.
     */
    private Vector<MySessionLayer> layers =  new Vector<MySessionLayer>();
    LayerTableModel model;
    private JideTable table = null;
    private JScrollPane scroller;
    private Icon unselectableIcon, visibleIcon, activeIcon;
    /**
     * Row last scrolled into view for the active layer; starting at -1 means the first status
     * update always scrolls, since the computed row is never negative.
     */
    private int lastActiveLayer = -1;
    
    /**
     * Icons are loaded first because the column renderers created below take them as arguments.
     */
    public GuidoLayersPane() {
        activeIcon = Guido.getResourceIcon("icons/16/layer_active.png");
        visibleIcon = Guido.getResourceIcon("icons/16/layer_visible.png");
        invisibleIcon = Guido.getResourceIcon("icons/16/layer_invisible.png");
        selectableIcon = Guido.getResourceIcon("icons/16/layer_selectable.png");
        unselectableIcon = Guido.getResourceIcon("icons/16/layer_not_selectable.png");
        
        model = new LayerTableModel();
        table = new JideTable(model) {
			// Swing opens the popup on the press (as on Linux) and consumes it, so mousePressed never
			// sees that press: its row is recorded here, before the popup shows (e is null from the keyboard).
			@Override
			public java.awt.Point getPopupLocation(MouseEvent e) {
				int row = e == null ? getSelectedRow() : rowAtPoint(e.getPoint());
				// The range check guards against the list having been replaced since the table
				// last laid out its rows.
				if (row >= 0 && row < layers.size())
					clickedLayer = layers.get(row);
				return super.getPopupLocation(e);
			}

			@Override
			public String getToolTipText(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				if (row >= 0 && row < layers.size()) {
					MySessionLayer layer = layers.get(row);
					String key = null;
					// Each icon column gives a hint for what a click would do given the layer's
					// current state; column 3 has one fixed key, and the layer name is passed
					// along for the translation.
					if (col == 0) {
				    	 if (layer.isActive()) {
				    		 key = "LAYER_PANE_LAYER_IS_ACTIVE";
				    	 } else {
				    		 key = "LAYER_PANE_CLICK_TO_MAKE_ACTIVE";
				    	 }
				     } else if (col == 1) {
				    	 if (layer.isVisible()) {
				    		 key = "LAYER_PANE_CLICK_TO_MAKE_INVISIBLE";
				    	 } else {
				    		 key = "LAYER_PANE_CLICK_TO_MAKE_VISIBLE";
				    	 }
				     } else if (col == 2) {
				    	 if (layer.isSelectable()) {
				    		 key = "LAYER_PANE_CLICK_TO_MAKE_UNSELECTABLE";
				    	 } else {
				    		 key = "LAYER_PANE_CLICK_TO_MAKE_SELECTABLE";
				    	 }                                         
				     } else if (col == 3) {
				    	 key = "LAYER_PANE_LAYER_NAME_TOOLTIP";
				     }
					// Returning null means no tooltip is shown, as happens when no translator is
					// available or the translation fails.
					String translatedMessage = null;
					if (key != null && ClientManager.getMLT() != null) {
						try {
							// Waits at most a second on the Swing thread for the translation; on
							// interruption, failure or time-out the tooltip is simply empty.
							translatedMessage = ClientManager.getMLT().getMessageTranslation(key,layer.getName()).get(1, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException | TimeoutException e1) {
						}
					}
					return translatedMessage;
				}
				return null;
			}			
		};
        table.setRowHeight(22);
        // Columns 0 to 2 are capped at 18 pixels so the icon columns stay narrow and the name
        // column takes the remaining width; the active column has no false icon, so inactive
        // layers show an empty cell there.
        table.getColumnModel().getColumn(0).setMaxWidth(18);
        table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(activeIcon, null));
        table.getColumnModel().getColumn(1).setMaxWidth(18);
        table.getColumnModel().getColumn(1).setCellRenderer(new IconCellRenderer(visibleIcon, invisibleIcon));     
        table.getColumnModel().getColumn(2).setMaxWidth(18);
        table.getColumnModel().getColumn(2).setCellRenderer(new IconCellRenderer(selectableIcon, unselectableIcon));     
        table.getColumnModel().getColumn(3).setCellRenderer(new LabelCellRenderer());

        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        table.setTableHeader(null);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.addMouseListener(new MouseAdapter() {
            // Button 1 on the active column, or a double click on the name, asks the server to
            // make the layer active; any other button-1 click toggles the local flag and sends
            // only what changed.
            @Override public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                if (row >= 0 && row < layers.size()) {
                    MySessionLayer layer = layers.get(row);
                    // The copy taken before any toggle lets sendLayerUpdate diff old against new;
                    // a single click on the name changes nothing, so no command is sent.
                    MySessionLayer before = layer.clone();
                    
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        // && binds tighter than ||: column 0 with any click count, or column 3
                        // with at least two clicks.
                        if (col == 0 || e.getClickCount() >= 2 && col == 3) {
                            setLayerActive(layers.get(row));
                        } else {
                            if (col == 1)
                                layer.setVisible(!layer.isVisible());
                            if (col == 2)
                                layer.setSelectable(!layer.isSelectable());
                            sendLayerUpdate(before, layer);
                        }
                    }
                }
            }
            
            @Override public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                if (row >= 0 && row < layers.size()) {
                    // clickedLayer is what every popup action and the popup's state refresh act
                    // on; a press that opens the popup is consumed before it gets here, so
                    // getPopupLocation sets it for that one.
                    clickedLayer = layers.get(row);
                    table.getSelectionModel().setSelectionInterval(row, row);
                } else {
                    table.clearSelection();
                }
            }
        });
        table.setComponentPopupMenu(createTablePopupMenu());

        setLayout(new BorderLayout());
        // A local scroller is made here; clicks that reach the viewport rather than the table
        // clear the selection.
        JScrollPane scroller = new JScrollPane(table);
        scroller.getViewport().addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                table.clearSelection();
            }
        });
        add(scroller, BorderLayout.CENTER);

        // Each status value holds one record per layer, separated by tabs, each in DataBuffer's
        // text form; the new list is built here and only handed to the table on the Swing thread.
        ClientManager.getSharedInstance().registerStatusItem("layer details", new StatusItem() {
            @Override public void clearStatus(String name) {
            }
            
            @Override public void updateStatus(String name, String value) {
               final Vector<MySessionLayer> newLayers = new Vector<MySessionLayer>();
               int rowIndex = 0;
               String[] allLayerInfoStr = value.split("\t");
               // Row 0 is used when no record is marked active; with several active records the
               // last one wins.
               int activeLayerRowIndex = 0;
               // Read once per update: when this option is "true" in any case, each parsed layer
               // is also passed to the native context menu model.
               String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
               for (String layerInfoStr : allLayerInfoStr) {
                  try {
                     DataBuffer layerInfo = DataBuffer.parseString(layerInfoStr);
                     MySessionLayer layer = new MySessionLayer();
                     layer.setName(layerInfo.getStringValue("name"));
                     layer.setVisible(layerInfo.getBooleanValue("visible"));
                     layer.setSelectable(layerInfo.getBooleanValue("selectable"));
                     layer.setActive(layerInfo.getBooleanValue("active"));
                     layer.setModified(layerInfo.getBooleanValue("modified"));
                     layer.setFacesVisible(layerInfo.getBooleanValue("facesVisible"));
                     layer.setEdgesVisible(layerInfo.getBooleanValue("edgesVisible"));
                     layer.setEdgesLit(layerInfo.getBooleanValue("edgesLit"));
                     layer.setColourInterpolation(layerInfo.getBooleanValue("colourInterpolation"));
                     layer.setShading(layerInfo.getStringValue("shading"));
                     layer.setPhid(layerInfo.getStringValue("phId"));
                     newLayers.add(layer);
                     if(strIEFConnection.equalsIgnoreCase("true")) {
                    	 MySessionNativeContextMenuDataModel.INSTANCE.updateLayerDetails(layer);
                     }
                     if (layer.isActive()) {
                        activeLayerRowIndex = rowIndex;
                     }
                     rowIndex++;
                  } catch (ParseException e) {
                  }
               }
               // A final copy is needed for the anonymous Runnable below to capture it.
               final int finalIndex = activeLayerRowIndex;
               SwingUtilities.invokeLater(new Runnable() {
                  @Override public void run() {
                     updateLayerModel(newLayers);
                     // Scrolls only when the active row changes, so repeated updates don't keep
                     // moving the view; e.g. from -1 an update with the active layer at row 3
                     // scrolls there and stores 3, and a later update still at 3 does nothing.
                     if (lastActiveLayer != finalIndex) {    
                        table.scrollRectToVisible(table.getCellRect(finalIndex, 1, true));
                        lastActiveLayer = finalIndex;
                     }
                  }
               });
            }
        });
    }
    
    /**
     * Script-side constructor: builds the pane as usual, then passes it with the interpreter, name
     * and body to GuidoObjectHelper.jaclConstructor.
     */
    public GuidoLayersPane(Interp ip, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, ip, name, body);
    }

    /**
     * Check-box variant; the initial state matters little because the popup listener resets each
     * check mark every time the menu opens.
     */
    private JCheckBoxMenuItem createMenuItem(String caption, boolean state, LayerAction action) {
        JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();
        modifyMenuItem(item, caption, action);
        item.setSelected(state);
        return item;
    }

    private JMenuItem createMenuItem(String caption, LayerAction action) {
        JMenuItem item = new GuidoMenuItem();
        modifyMenuItem(item, caption, action);
        return item;
    }

    /**
     * Builds the menu once. LayerAction items run a whole-layer server command, while
     * LayerContextAction items edit a copy of clickedLayer and send the difference as LAYER
     * OPTIONS.
     */
    private JPopupMenu createTablePopupMenu() {
        GuidoPopupMenu menu = new GuidoPopupMenu();
        final JMenuItem setActiveItem = createMenuItem("Make active", new LayerAction() {
            public void performAction(MySessionLayer layer) {
                setLayerActive(layer);
            }
        });
        // Swing flips the check mark itself on click, but that mark is overwritten from
        // clickedLayer the next time the menu opens.
        final JCheckBoxMenuItem visiblityItem = createMenuItem("Visible", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setVisible(!layer.isVisible());
            } 
        });
        final JCheckBoxMenuItem selectableItem = createMenuItem("Selectable", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setSelectable(!layer.isSelectable());
            } 
        });
        final JCheckBoxMenuItem facesVisibleItem = createMenuItem("Faces visible", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setFacesVisible(!layer.isFacesVisible());
            } 
        });
        final JCheckBoxMenuItem edgesVisibleItem = createMenuItem("Edges visible", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setEdgesVisible(!layer.isEdgesVisible());
            } 
        });
        final JCheckBoxMenuItem edgesLitItem = createMenuItem("Edge lighting", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setEdgesLit(!layer.isEdgesLit());
            } 
        });
        final JCheckBoxMenuItem colourInterpItem = createMenuItem("Colour interpolation", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setColourInterpolation(!layer.isColourInterpolation());
            } 
        });
        // The three shading items each set one fixed value; choosing the shading the layer already
        // has yields no difference, so nothing is sent.
        final JCheckBoxMenuItem noShadingItem = createMenuItem("No shading", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setShading("none");
            } 
        });
        final JCheckBoxMenuItem gouraudItem = createMenuItem("Smooth shading", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setShading("gouraud");
            } 
        });
        final JCheckBoxMenuItem phongItem = createMenuItem("Accurate smooth shading", false, new LayerContextAction() {
            void performContextAction(MySessionLayer layer) {
                layer.setShading("phong");
            } 
        });
        final JMenuItem closeItem = createMenuItem("Delete layer", new LayerAction() {
            public void performAction(MySessionLayer layer) {
                deleteLayer(layer);
            }
        });
        final JMenuItem saveItem = createMenuItem("Save layer", new LayerAction() {
            public void performAction(MySessionLayer layer) {
                saveLayer(layer);
            }
        });
        
        final JMenuItem layerMaths = createMenuItem("Layer maths", new LayerAction() {
            public void performAction(MySessionLayer layer) {
                layerMaths(layer);
            }
        });
        final JMenuItem layerBoundary = createMenuItem("Layer Boundary", new LayerAction() {
            public void performAction(MySessionLayer layer) {
            	layerBoundary(layer);
            }
        });
        final JMenuItem createDTM = createMenuItem("Create DTM", new LayerAction() {
            public void performAction(MySessionLayer layer) {
            	createDTM(layer);
            }
        });
        final JMenuItem cleanLayer = createMenuItem("Clean layer", new LayerAction() {
            public void performAction(MySessionLayer layer) {
            	cleanLayer(layer);
            }
        });
        setActiveItem.setIcon(Guido.getResourceIcon("icons/16/layer_selectable.png"));
        saveItem.setIcon(Guido.getResourceIcon("icons/16/save_as.png"));
        closeItem.setIcon(Guido.getResourceIcon("icons/close_layer.png"));

        menu.add(setActiveItem);
        menu.addSeparator();
        menu.add(visiblityItem);
        menu.add(selectableItem);
        menu.add(facesVisibleItem);
        menu.add(edgesVisibleItem);
        menu.add(edgesLitItem);
        menu.add(colourInterpItem);
        menu.addSeparator();
        menu.add(noShadingItem);
        menu.add(gouraudItem);
        menu.add(phongItem);

        menu.addSeparator();
        menu.add(cleanLayer);
        menu.add(layerMaths);
        menu.add(layerBoundary);
        menu.add(createDTM);
        
        menu.addSeparator();
        menu.add(saveItem);
        menu.add(closeItem);
        menu.addPopupMenuListener(new PopupMenuAdapter() {
            // Runs just before each showing, so all states reflect clickedLayer at that moment.
            @Override public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                // With no row pressed yet, clickedLayer is null and every item is disabled.
                for (Component c : menu.getComponents())
                    c.setEnabled(clickedLayer != null);
                if (clickedLayer == null)
                    return;
                setActiveItem.setEnabled(!clickedLayer.isActive());
                visiblityItem.setSelected(clickedLayer.isVisible());
                selectableItem.setSelected(clickedLayer.isSelectable());
                facesVisibleItem.setSelected(clickedLayer.isFacesVisible());
                edgesVisibleItem.setSelected(clickedLayer.isEdgesVisible());
                edgesLitItem.setSelected(clickedLayer.isEdgesLit());
                colourInterpItem.setSelected(clickedLayer.isColourInterpolation());
                
                noShadingItem.setSelected(false);
                gouraudItem.setSelected(false);
                phongItem.setSelected(false);
                
                // Any shading other than "gouraud" or "phong", "none" included, ticks "No
                // shading", so exactly one of the three is ticked.
                if (clickedLayer.getShading().equals("gouraud"))
                    gouraudItem.setSelected(true);
                else if (clickedLayer.getShading().equals("phong"))
                    phongItem.setSelected(true);
                else
                    noShadingItem.setSelected(true);
                
                // tool items are only usable while the UI is active
                boolean isUIActive = UIActiveManager.isUIActive();
                
                cleanLayer.setEnabled(isUIActive);
                layerMaths.setEnabled(isUIActive);
                layerBoundary.setEnabled(isUIActive);
                createDTM.setEnabled(isUIActive);
                saveItem.setEnabled(isUIActive);
                // Delete needs more than one layer in the list, so the last remaining layer cannot
                // be deleted from here.
                closeItem.setEnabled(layers.size() > 1 && isUIActive);
            }
        });

        return menu;
    }
    
    /**
     * Like the other whole-layer commands below, this names the layer by its name under the
     * "layer" parameter and queues the command on the worker thread; the local list is not
     * changed.
     */
    void deleteLayer(MySessionLayer layer) {
        ServerApp app = new ServerApp("DELETE LAYER");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }

    /**
     * Sends FILE SAVE for the given layer's name through the same queue.
     */
    void saveLayer(MySessionLayer layer) {
        ServerApp app = new ServerApp("FILE SAVE");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }

    void cleanLayer(MySessionLayer layer) {
        ServerApp app = new ServerApp("CLEAN LAYER");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }
    
    void layerMaths(MySessionLayer layer) {
        ServerApp app = new ServerApp("GRAPHICS LAYER MATHS");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }

    void layerBoundary(MySessionLayer layer) {
        ServerApp app = new ServerApp("LAYER BOUNDARY");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }
    
    void createDTM(MySessionLayer layer) {
        ServerApp app = new ServerApp("GRAPHICS CREATE DTM");
        app.setParamValue("layer", layer.getName());
        runApplication(app);
    }

    /**
     * Wheel events are routed to the table so scrolling works over the rows.
     */
    public Component getWheelMouseComponent() {
        return table;
    }    

    public String getChannelName() {
        return "LAYER_PROPERTIES";
    }
    
    /**
     * Guido button widgets take their text through setCaption and plain items through setText; the
     * listener reads clickedLayer when it fires, so one item serves whichever row was last
     * pressed.
     */
    private void modifyMenuItem(JMenuItem item, String caption, final LayerAction action) {
        if (item instanceof GuidoButtonWidget)
            ((GuidoButtonWidget)item).setCaption(caption);
        else
            item.setText(caption);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	action.performAction(clickedLayer);
            }
        });
    }

    /**
     * invokeServerCommand runs on the executor's thread, so the caller, usually the Swing thread,
     * does not wait for the server.
     */
    private void runApplication(final ServerApp app) {
        executor.execute(new Runnable() {
            public void run() {
                ClientManager.getSharedInstance().invokeServerCommand(app);
            }
        });
    }
    
    /**
     * The layer name is always sent under "layername", and each other field only when before and
     * after differ. E.g. visible true to false with all else equal sends layername plus
     * visible=false; with no difference nothing is queued.
     */
    private void sendLayerUpdate(MySessionLayer before, MySessionLayer after) {
        ServerApp app = new ServerApp("LAYER OPTIONS");
        boolean anythingChanged = false;
        
        app.setParamValue("layername", after.getName());
        if (before.isVisible() != after.isVisible()) {
            app.setParamValue("visible", Boolean.valueOf(after.isVisible()).toString());
            anythingChanged = true;
        }
        if (before.isSelectable() != after.isSelectable()) {
            app.setParamValue("selectable", Boolean.valueOf(after.isSelectable()).toString());
            anythingChanged = true;
        }
        if (before.isFacesVisible() != after.isFacesVisible()) {
            app.setParamValue("facesVisible", Boolean.valueOf(after.isFacesVisible()).toString());
            anythingChanged = true;
        }
        if (before.isEdgesVisible() != after.isEdgesVisible()) {
            app.setParamValue("edgesVisible", Boolean.valueOf(after.isEdgesVisible()).toString());
            anythingChanged = true;
        }
        if (before.isEdgesLit() != after.isEdgesLit()) {
            app.setParamValue("edgesLit", Boolean.valueOf(after.isEdgesLit()).toString());
            anythingChanged = true;
        }
        if (before.isColourInterpolation() != after.isColourInterpolation()) {
            app.setParamValue("colourInterpolation", Boolean.valueOf(after.isColourInterpolation()).toString());
            anythingChanged = true;
        }
        if (!before.getShading().equals(after.getShading())) {
            app.setParamValue("shading", after.getShading());
            anythingChanged = true;
        }
        if (anythingChanged)
        	runApplication(app);
    }
    
    /**
     * Only asks the server; the local active flag is untouched, and rows change only when
     * updateStatus delivers a new list.
     */
    void setLayerActive(MySessionLayer layer) {
        ServerApp app = new ServerApp("SELECT LAYER");
        app.setParamValue("activelayer", layer.getName());
        runApplication(app);
    }
    
    /**
     * The selected row is read before firing, because a full data change clears the table's
     * selection; it is restored by index, not by layer. E.g. row 2 selected and a new list of two
     * layers leaves no selection.
     */
    protected void updateLayerModel(Vector<MySessionLayer> newLayers) {
        // clickedLayer is not refreshed here and keeps pointing at the object from the earlier
        // list.
        layers = newLayers;
        int oldSelectedRow = table.getSelectedRow();
        model.fireTableDataChanged();
        if (oldSelectedRow >= 0 && oldSelectedRow < newLayers.size()) {
            table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
        }
    }
    
    /**
     * Shares one lightweight component across all cells; Boolean true draws trueIcon, and false or
     * any other value draws falseIcon, which may be null and leave the cell empty.
     */
    static class IconCellRenderer implements TableCellRenderer {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;
        
        IconCellRenderer(Icon t, Icon f) {
            trueIcon = t;
            falseIcon = f;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof Boolean) {
                component.icon = ((Boolean)value).booleanValue() ? trueIcon : falseIcon;
            } else {
                component.icon = falseIcon;
            }
            // The background is always cleared, so icon columns never paint a selection highlight.
            component.background = null;
            return component;
        }

        /**
         * Fills the background when one is set, then centres the icon; e.g. a 16x16 icon in an
         * 18x22 cell is drawn at (1, 3).
         */
        static class MyComp extends Component {
            Icon icon;
            Color background;

            @Override
            public final void paint(Graphics g) {
                Dimension d = getSize();
                if (background != null) {
                    g.setColor(background);
                    g.fillRect(0, 0, d.width, d.height);
                }
                if (icon != null)
                    icon.paintIcon(this, g, (d.width - icon.getIconWidth()) / 2, (d.height - icon.getIconHeight()) / 2);
            }
        }
    }
    
    /**
     * Paints a layer name with its own component so modified and active states can change colour,
     * font and prefix.
     */
    static class LabelCellRenderer implements TableCellRenderer {
        MyComp component = new MyComp();
        Icon trueIcon;
        Icon falseIcon;
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value instanceof MySessionLayer) {
                component.layer = (MySessionLayer)value;
            } else {
                component.layer = null;
            }
            
            // Selection colours come from the look and feel's list keys, so selected names match
            // list selection elsewhere in the UI.
            if(isSelected) {
                component.background = UIManager.getColor("List.selectionBackground");
                component.foreground = UIManager.getColor("List.selectionForeground");
            } else {
                component.background = null;
                component.foreground = UIManager.getColor("List.foreground");
            }
            return component;
        }
        
        static class MyComp extends JComponent {
            MySessionLayer layer;
            Color background;
            Color foreground;
            
            @Override
            public final void paintComponent(Graphics graphics) {
                // Cells whose value is not a layer are left blank, and drawing happens only when
                // the Graphics is a Graphics2D.
                if (layer == null)
                    return;
                if (graphics instanceof Graphics2D) {
                    Graphics2D g = (Graphics2D) graphics;
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    Rectangle bounds = getBounds();
                
                    if (background != null) {
                        g.setColor(background);
                        g.fillRect(0, 0, bounds.width, bounds.height);
                    }
                
                    // A modified layer is red whatever the selection state; otherwise the colour
                    // chosen by the renderer is used.
                    g.setColor(layer.isModified() ? TEXT_MODIFIED : foreground);
                    g.setFont(UIManager.getFont("TextField.font"));
                    // BOLD and ITALIC are separate bits, so their sum asks for bold italic; this
                    // marks the active layer.
                    if (layer.isActive())
                        g.setFont(g.getFont().deriveFont(Font.BOLD + Font.ITALIC));
                
                    final int margin = 3;
                
                    int ascent = g.getFontMetrics().getAscent();
                    int descent = g.getFontMetrics().getDescent();
                    int height = ascent + descent;
                    // Centres the text box vertically; e.g. height 22, ascent 12, descent 3 gives
                    // (22 + 15) / 2 - 3 = 15, so the glyphs span 3 to 18.
                    int baseline = (bounds.height + height) / 2 - descent;
                
                    // The asterisk's width is always reserved, so names line up whether or not a
                    // layer is modified; the name starts at margin + asterisk width + margin.
                    Rectangle2D asteriskRect = g.getFontMetrics().getStringBounds("*", g);
                    if (layer.isModified())
                        g.drawString("*", margin, baseline);
                
                    g.drawString(layer.getName(), margin + (int)asteriskRect.getWidth() + margin, baseline);
                }
            }
        }
    }
    
    /**
     * Action run by a menu item on clickedLayer.
     */
    interface LayerAction {
        void performAction(MySessionLayer layer);
    }
    
    /**
     * Applies the edit to a copy and diffs it against the original, so the displayed layer keeps
     * its old state until the server sends a new list; it is an inner class because it calls
     * sendLayerUpdate.
     */
    abstract class LayerContextAction implements LayerAction {
        public final void performAction(MySessionLayer layer) {
            MySessionLayer after = layer.clone();
            performContextAction(after);
            sendLayerUpdate(layer, after);
        }
        
        abstract void performContextAction(MySessionLayer layer); 
    }
    
    /**
     * Columns 0 to 2 return boxed Booleans for IconCellRenderer, and column 3 returns the layer
     * itself so LabelCellRenderer can read its name, modified and active flags.
     */
    class LayerTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 4;
        }

        /**
         * Row count follows whichever list updateLayerModel last installed.
         */
        public int getRowCount() {
            return layers.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return getValueAt(layers.get(rowIndex), columnIndex); 
        }

        private Object getValueAt(MySessionLayer layer, int columnIndex) {
            switch (columnIndex) {
            case 0:
                return layer.isActive();
            case 1:
                return layer.isVisible();
            case 2:
                return layer.isSelectable();
            case 3:
                return layer;
            default:
                return null;
            }
        }
    }
}
