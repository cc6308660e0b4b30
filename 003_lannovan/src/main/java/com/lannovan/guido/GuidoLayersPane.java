/*
 * Shows the layers reported by a server status item as a four-column table (active, visible,
 * selectable, name) and turns clicks and popup-menu choices into server commands. Each "layer
 * details" update is parsed into fresh Layer objects, and the whole vector is swapped on the event
 * thread. User actions build a ServerApp and queue it on a single-thread executor. Property edits
 * send only the fields that differ between a before and an after Layer. clickedLayer, recorded on
 * mouse press, is the layer every popup item acts on.
 */
package com.lannovan.guido;

import com.jidesoft.grid.JideTable;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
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

public class GuidoLayersPane extends GuidoPanel implements ChannelIdentifier, GuidoMouseWheelHandler {

	/**
	 * Callback each popup item runs, always with clickedLayer as read at the moment the item
	 * fires.
	 */
	interface LayerAction {
		void performAction(Layer layer);
	}
	
	/**
	 * One row's copy of a layer's properties, rebuilt from scratch on every status update; clones
	 * are used as the before or after side of sendLayerUpdate.
	 */
	class Layer {
		boolean active;
		boolean colourInterpolation;
		boolean edgesLit;
		boolean edgesVisible;
		boolean facesVisible;
		boolean modified;
		String name;
		boolean selectable;
		String shading = ""; //$NON-NLS-1$
		boolean visible;
		
		/**
		 * Copies each field one by one; a field added to Layer but not copied here would start at
		 * its default in the copy, and sendLayerUpdate would compare against that default.
		 */
		public Layer clone() {
			Layer l = new Layer();
			l.name = name;
			l.visible = visible;
			l.selectable = selectable;
			l.active = active;
			l.facesVisible = facesVisible;
			l.edgesVisible = edgesVisible;
			l.edgesLit = edgesLit;
			l.modified = modified;
			l.colourInterpolation = colourInterpolation;
			l.shading = shading;
			return l;
		}
	}
	
	/**
	 * Reads the outer layers field on each call, so after updateLayerModel swaps the vector,
	 * fireTableDataChanged must follow for the row count and cells to match.
	 */
	class LayerTableModel extends AbstractTableModel {
		
		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			return layers.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return getValueAt(layers.get(rowIndex), columnIndex);
		}
		
		/**
		 * Columns 0 to 2 give boxed booleans for IconCellRenderer; column 3 gives the whole Layer
		 * so LabelCellRenderer can read name, modified and active together; any other column gives
		 * null.
		 */
		private Object getValueAt(Layer layer, int columnIndex) {
			switch (columnIndex) {
			case 0: return layer.active;
			case 1: return layer.visible;
			case 2: return layer.selectable;
			case 3: return layer;
			}
			return null;
		}
	}
	
	/**
	 * One MyComp is shared by every cell of its column and refilled on each call. True Boolean
	 * values get trueIcon; anything else gets falseIcon, which for the active column is null, so
	 * inactive rows stay blank.
	 */
	static class IconCellRenderer implements TableCellRenderer {
		
		static class MyComp extends Component {		
			Icon icon;
			Color background;
			
			/**
			 * Centres the icon in the cell: a 16-pixel icon in an 18-wide, 22-high cell is drawn
			 * at ((18-16)/2, (22-16)/2) = (1, 3).
			 */
			public final void paint(Graphics g) {
				Dimension d = getSize();
				
				if (background != null) {
					g.setColor(background);
					g.fillRect(0, 0, d.width, d.height);
				}
				
				if (icon != null)
					icon.paintIcon(this, g, (d.width-icon.getIconWidth())/2, (d.height-icon.getIconHeight())/2);
			}
		}
		
		MyComp component = new MyComp();
		Icon trueIcon;
		Icon falseIcon;
	
		IconCellRenderer(Icon t, Icon f) {
			trueIcon = t;
			falseIcon = f;
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			if (value instanceof Boolean) {
				component.icon = ((Boolean)value).booleanValue() ? trueIcon : falseIcon;
			} else {
				component.icon = falseIcon;
			}

			// Background is always cleared, so icon cells are never drawn with a selection colour.
			component.background = null;
			
			return component;
		}
	}
	
	/**
	 * Draws the layer name, in bold italic when the layer is active, and in red with a leading
	 * asterisk when it is modified.
	 */
	static class LabelCellRenderer implements TableCellRenderer {
		
		static class MyComp extends JComponent {		
			Layer layer;
			Color background;
			Color foreground;
			
			public final void paintComponent(Graphics graphics) {
				// Paints nothing for a non-Layer value or a Graphics that is not a Graphics2D.
				if (layer == null || !(graphics instanceof Graphics2D))
					return;
				
				Graphics2D g = (Graphics2D)graphics;
				
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				Rectangle bounds = getBounds();
				
				if (background != null) {
					g.setColor(background);
					g.fillRect(0, 0, bounds.width, bounds.height);
				}
				
				g.setColor(layer.modified ? TEXT_MODIFIED : foreground);
				g.setFont(UIManager.getFont("TextField.font")); //$NON-NLS-1$
				if (layer.active)
					g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));
				
				
				int margin = 3;
				int ascent = g.getFontMetrics().getAscent();
				int descent = g.getFontMetrics().getDescent();
				int height = ascent + descent;
				// Vertically centres the text: with a cell height of 22, ascent 12 and descent 3,
				// height is 15 and baseline is (22+15)/2 - 3 = 18 - 3 = 15.
				int baseline = (bounds.height+height)/2 - descent;
				
				// The asterisk's width is reserved whether or not it is drawn, so names start at
				// the same x (margin + star width + margin) in modified and unmodified rows.
				Rectangle2D asteriskRect = g.getFontMetrics().getStringBounds("*", g); //$NON-NLS-1$
				
				if (layer.modified)
					g.drawString("*", margin, baseline); //$NON-NLS-1$
				
				g.drawString(layer.name, margin + (int)asteriskRect.getWidth() + margin, baseline);
			}
		}
		
		MyComp component = new MyComp();
		Icon trueIcon;
		Icon falseIcon;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			if (value instanceof Layer) {				
				component.layer = (Layer)value;
			} else {
				component.layer = null;
			}
			
			// Selected rows take the list selection colours; a modified layer's text is still red,
			// because TEXT_MODIFIED overrides foreground when painting.
			if (isSelected) {
				component.background = UIManager.getColor("List.selectionBackground"); //$NON-NLS-1$
				component.foreground = UIManager.getColor("List.selectionForeground"); //$NON-NLS-1$
			} else {
				component.background = null;
				component.foreground = UIManager.getColor("List.foreground"); //$NON-NLS-1$
			}
			
			return component;
		}
	}
	
	/**
	 * Set on mouse press and read by the popup menu and its actions. It keeps pointing to the
	 * Layer object from the vector as it was at press time, even after a status update installs
	 * new objects.
	 */
	Layer clickedLayer = null;
	static final Color BACKGROUND_NORMAL = Color.WHITE;
	static final Color BACKGROUND_SELECTED = new Color(220, 220, 255);
	static final Color TEXT_MODIFIED = Color.RED;
	static final Color TEXT_NORMAL = Color.BLACK;
	private Icon selectableIcon;
	private Icon invisibleIcon;
	/**
	 * One worker thread, so server commands run off the event thread, one at a time, in the order
	 * they were queued.
	 */
	private Executor executor = Executors.newFixedThreadPool(1);
	/**
	 * Replaced whole by updateLayerModel on the event thread rather than edited; mouse clicks only
	 * flip flags on its elements.
	 */
	private Vector<Layer> layers = new Vector<Layer>();
	LayerTableModel model;
	private JideTable table = null;
	private JScrollPane scroller;
	private Icon unselectableIcon;
	private Icon visibleIcon;
	private Icon activeIcon;
	/**
	 * Row index the view last scrolled to; starting at -1 makes the first status update always
	 * scroll to the active row.
	 */
	private int lastActiveLayer = -1;
	
	public GuidoLayersPane() {
		activeIcon = Guido.getResourceIcon("icons/16/layer_active.png"); //$NON-NLS-1$
		visibleIcon = Guido.getResourceIcon("icons/16/layer_visible.png"); //$NON-NLS-1$
		invisibleIcon = Guido.getResourceIcon("icons/16/layer_invisible.png"); //$NON-NLS-1$
		selectableIcon = Guido.getResourceIcon("icons/16/layer_selectable.png"); //$NON-NLS-1$
		unselectableIcon = Guido.getResourceIcon("icons/16/layer_not_selectable.png"); //$NON-NLS-1$
		
		model = new LayerTableModel();
		table = new JideTable(model) {

			public String getToolTipText(java.awt.event.MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());

                // rowAtPoint returns -1 below the last row, so this bound keeps the lookup inside
                // the vector.
                if (row >= 0 && row < layers.size()) {
                	Layer layer = layers.get(row);
                	String key = null;
                	
                	if (col == 0) {
                		if (layer.active) {
                			key = "LAYER_PANE_LAYER_IS_ACTIVE"; //$NON-NLS-1$
                    	} else {
                    		key = "LAYER_PANE_CLICK_TO_MAKE_ACTIVE"; //$NON-NLS-1$
                    	}
                	} else if (col == 1) {
                		if (layer.visible) {
                			key = "LAYER_PANE_CLICK_TO_MAKE_INVISIBLE"; //$NON-NLS-1$
                    	} else {
                    		key = "LAYER_PANE_CLICK_TO_MAKE_VISIBLE"; //$NON-NLS-1$
                    	}
                	} else if (col == 2) {
                		if (layer.selectable) {
                			key = "LAYER_PANE_CLICK_TO_MAKE_UNSELECTABLE"; //$NON-NLS-1$
                    	} else {
                    		key = "LAYER_PANE_CLICK_TO_MAKE_SELECTABLE"; //$NON-NLS-1$
                    	}
                	} else if (col == 3) {
                		key = "LAYER_PANE_LAYER_NAME_TOOLTIP"; //$NON-NLS-1$
                	}
                	
                	String translatedMessage = null;
                	
                	if (key != null && ClientManager.getMLT() != null) {
                		try {
							// Waits at most a second on the translation. An interrupt, failed or
							// late lookup shows no tooltip.
							translatedMessage = ClientManager.getMLT().getMessageTranslation(key, layer.name).get(1, TimeUnit.SECONDS);
						} catch (InterruptedException | ExecutionException | TimeoutException ex) {
						}
                	}
                	
                	return translatedMessage;
                }

                return null;
            }
	    };

	    // Icon columns are capped at 18 pixels, so the name column takes the rest of the width.
	    table.setRowHeight(22);
	    
	    table.getColumnModel().getColumn(0).setMaxWidth(18);
	    table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(activeIcon, null));
	    
	    table.getColumnModel().getColumn(1).setMaxWidth(18);
	    table.getColumnModel().getColumn(1).setCellRenderer(new IconCellRenderer(visibleIcon, invisibleIcon));
	    
	    table.getColumnModel().getColumn(2).setMaxWidth(18);
	    table.getColumnModel().getColumn(2).setCellRenderer(new IconCellRenderer(selectableIcon, unselectableIcon));
	    
	    table.getColumnModel().getColumn(3).setCellRenderer(new LabelCellRenderer());
	    
	    table.setShowVerticalLines(false);
	    table.setShowHorizontalLines(false);
	    // No header and no grid or spacing, so the table reads like a plain list.
	    table.setTableHeader(null);
	    table.setIntercellSpacing(new Dimension(0, 0));
	    
	    table.addMouseListener(new MouseAdapter() {
	    	@Override
	    	public void mouseClicked(MouseEvent e) {
                // Column 0, or a double-click on the name, asks the server to activate the layer.
                // Columns 1 and 2 flip the flag on the live Layer and send the difference from the
                // clone. A single click on the name sends nothing, since before and after are
                // equal and anythingChanged stays false.
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                
                if (row >= 0 && row < layers.size()) {
                	Layer layer = layers.get(row);
                	// Snapshot taken before any flag is flipped, so sendLayerUpdate can see which
                	// field changed.
                	Layer before = layer.clone();
                	
                	if (e.getButton() == MouseEvent.BUTTON1) {
                		if (col == 0 || (e.getClickCount() >= 2 && col == 3)) {
                			setLayerActive(layers.get(row));
                		} else {
                			
                			if (col == 1) {
                				layer.visible = !layer.visible;
                			}

                			if (col == 2) {
                				layer.selectable = !layer.selectable;
                			}
                			
                			sendLayerUpdate(before, layer);
                		}
                	}
                }
	    	}
	    	
	    	@Override
	    	public void mousePressed(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                
                if (row >= 0 && row < layers.size()) {
                	clickedLayer = layers.get(row);
                	table.getSelectionModel().setSelectionInterval(row, row);
                } else {
                	table.clearSelection();
                }
	    	}
	    });
	    
	    table.setComponentPopupMenu(createTablePopupMenu());
	    setLayout(new BorderLayout());
	    JScrollPane scroller = new JScrollPane(table);
	    
	    // Clicks on the empty viewport area below the rows clear the selection.
	    scroller.getViewport().addMouseListener(new MouseAdapter() {
	    	@Override
	    	public void mouseClicked(MouseEvent e) {
	    		table.clearSelection();
	    	}
	    });
	    
	    add(scroller, BorderLayout.CENTER);
	    
	    // The value is a tab-separated list of DataBuffer strings, one per layer. It is parsed on
	    // the calling thread, and only the finished vector is handed to the event thread.
	    ClientManager.getSharedInstance().registerStatusItem("layer details", new StatusItem() { //$NON-NLS-1$
			
			@Override
			public void updateStatus(String name, String value) {
				Vector<Layer> newLayers = new Vector<Layer>();
				int rowIndex = 0;
				String[] allLayerInfoStr = value.split("\t"); //$NON-NLS-1$
				// Stays 0 when no parsed layer is active; when several are active, the last one
				// wins.
				int activeLayerRowIndex = 0;
				
				for (String layerInfoStr: allLayerInfoStr) {
					try {
						DataBuffer layerInfo = DataBuffer.parseString(layerInfoStr);
						
						Layer layer = new Layer();
						layer.name = layerInfo.getStringValue("name"); //$NON-NLS-1$
						layer.visible = layerInfo.getBooleanValue("visible"); //$NON-NLS-1$
						layer.selectable = layerInfo.getBooleanValue("selectable"); //$NON-NLS-1$
						layer.active = layerInfo.getBooleanValue("active"); //$NON-NLS-1$
						layer.modified = layerInfo.getBooleanValue("modified"); //$NON-NLS-1$
						
						layer.facesVisible = layerInfo.getBooleanValue("facesVisible"); //$NON-NLS-1$
						layer.edgesVisible = layerInfo.getBooleanValue("edgesVisible"); //$NON-NLS-1$
						layer.edgesLit = layerInfo.getBooleanValue("edgesLit"); //$NON-NLS-1$
						layer.colourInterpolation = layerInfo.getBooleanValue("colourInterpolation"); //$NON-NLS-1$
						layer.shading = layerInfo.getStringValue("shading"); //$NON-NLS-1$

						
						newLayers.add(layer);
						
						if (layer.active)
							activeLayerRowIndex = rowIndex;
						
						// Counts only parsed entries, so the index stays aligned with newLayers:
						// for entries A, unparseable, C (active), newLayers is [A, C] and the
						// active index is 1.
						++rowIndex;
					} catch (ParseException e1) {
					}
				}

				final int finalIndex = activeLayerRowIndex;
				
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						updateLayerModel(newLayers);
						
						// Scrolls only when the active row index changes, so repeated updates
						// don't pull the view back after the user has scrolled away.
						if (lastActiveLayer != finalIndex) {
							table.scrollRectToVisible(table.getCellRect(finalIndex, 1, true));
							lastActiveLayer = finalIndex;
						}
					}
				});
			}
			
			@Override
			public void clearStatus(String name) {
			}
		});
	}

	/**
	 * The initial check state is replaced each time the menu opens, in popupMenuWillBecomeVisible.
	 */
	private JCheckBoxMenuItem createMenuItem(String caption, boolean state, LayerAction r) {
		JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();
		modifyMenuItem(item, caption, r);
		item.setSelected(state);
		return item;
	}
	
	private JMenuItem createMenuItem(String caption, LayerAction r) {
		JMenuItem item = new GuidoMenuItem();
		modifyMenuItem(item, caption, r);
		return item;
	}
	
	private JPopupMenu createTablePopupMenu() {
		GuidoPopupMenu menu = new GuidoPopupMenu();

		// Lambda items send their own command directly. LayerContextAction items edit a clone and
		// send only the difference.
		JMenuItem setActiveItem = createMenuItem("Make active", layer -> setLayerActive(layer));
		JCheckBoxMenuItem visiblityItem = createMenuItem("Visible", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.visible = !layer.visible; }
		});
		JCheckBoxMenuItem selectableItem = createMenuItem("Selectable", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.selectable = !layer.selectable; }
		});
		
		JCheckBoxMenuItem facesVisibleItem = createMenuItem("Faces visible", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.facesVisible = !layer.facesVisible; }
		});
		JCheckBoxMenuItem edgesVisibleItem = createMenuItem("Edges visible", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.edgesVisible = !layer.edgesVisible; }
		});
		JCheckBoxMenuItem edgesLitItem = createMenuItem("Edge lighting", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.edgesLit = !layer.edgesLit; }
		});
		JCheckBoxMenuItem colourInterpItem = createMenuItem("Colour interpolation", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.colourInterpolation = !layer.colourInterpolation; }
		});
		
		// Shading items set a fixed string. On opening, the menu checks "Smooth shading" for
		// "gouraud", "Accurate smooth shading" for "phong", and "No shading" for every other
		// value.
		JCheckBoxMenuItem noShadingItem = createMenuItem("No shading", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.shading = "none"; }
		});
		JCheckBoxMenuItem gouraudItem = createMenuItem("Smooth shading", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.shading = "gouraud"; }
		});
		JCheckBoxMenuItem phongItem = createMenuItem("Accurate smooth shading", false, new LayerContextAction() {
			void performContextAction(Layer layer) { layer.shading = "phong"; }
		});
		
		
		JMenuItem closeItem = createMenuItem("Delete layer", layer -> deleteLayer(layer));

		JMenuItem saveItem = createMenuItem("Save layer", layer -> {
			
			saveLayer(layer);
		});
		
		JMenuItem layerMaths = createMenuItem("Layer maths", layer -> layerMaths(layer));
		JMenuItem layerBoundary = createMenuItem("Layer Boundary", layer -> layerBoundary(layer));
		JMenuItem createDTM = createMenuItem("Create DTM", layer -> createDTM(layer));
		JMenuItem cleanLayer = createMenuItem("Clean layer", layer -> cleanLayer(layer));

		setActiveItem.setIcon(Guido.getResourceIcon("icons/16/layer_selectable.png")); //$NON-NLS-1$
		saveItem.setIcon(Guido.getResourceIcon("icons/16/save_as.png")); //$NON-NLS-1$
		closeItem.setIcon(Guido.getResourceIcon("icons/close_layer.png")); //$NON-NLS-1$
		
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
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				// Check states are refreshed from clickedLayer every time the menu opens, because
				// the items are created once and shared by all rows. With no row pressed yet, every
				// item is disabled.
				for (Component c : menu.getComponents())
					c.setEnabled(clickedLayer != null);
				if (clickedLayer == null)
					return;
				setActiveItem.setEnabled(!clickedLayer.active);
				visiblityItem.setSelected(clickedLayer.visible);
				selectableItem.setSelected(clickedLayer.selectable);
				
				facesVisibleItem.setSelected(clickedLayer.facesVisible);
				edgesVisibleItem.setSelected(clickedLayer.edgesVisible);
				edgesLitItem.setSelected(clickedLayer.edgesLit);
				colourInterpItem.setSelected(clickedLayer.colourInterpolation);
				
				noShadingItem.setSelected(false);
				gouraudItem.setSelected(false);
				phongItem.setSelected(false);
				
				if (clickedLayer.shading.equals("gouraud")) { //$NON-NLS-1$
					gouraudItem.setSelected(true);
				} else if (clickedLayer.shading.equals("phong")) { //$NON-NLS-1$
					phongItem.setSelected(true);
				} else {
					noShadingItem.setSelected(true);
				}
				
				// Commands that change or save layer data are enabled only while UIActiveManager
				// reports the UI as active; delete also needs more than one layer in the list.
				boolean isUIActive = UIActiveManager.isUIActive();
				cleanLayer.setEnabled(isUIActive);
				layerMaths.setEnabled(isUIActive);
				layerBoundary.setEnabled(isUIActive);
				createDTM.setEnabled(isUIActive);
				saveItem.setEnabled(isUIActive);
				closeItem.setEnabled(layers.size()>1 && isUIActive);
			}
		});

		return menu;
	}
	
	/**
	 * Each of these commands sends the layer's name to the server through the executor and changes
	 * nothing in the table itself.
	 */
	void deleteLayer(Layer layer) {
		
		ServerApp app = new ServerApp("DELETE LAYER"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	void saveLayer(Layer layer) {
		
		ServerApp app = new ServerApp("FILE SAVE"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	void cleanLayer(Layer layer) {
		
		ServerApp app = new ServerApp("CLEAN LAYER"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	void layerMaths(Layer layer) {
		
		ServerApp app = new ServerApp("GRAPHICS LAYER MATHS"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	void layerBoundary(Layer layer) {
		
		ServerApp app = new ServerApp("LAYER BOUNDARY"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	void createDTM(Layer layer) {
		
		ServerApp app = new ServerApp("GRAPHICS CREATE DTM"); //$NON-NLS-1$
		app.setParamValue("layer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	@Override
	public Component getWheelMouseComponent() {
		return table;
	}
	
	/**
	 * Edits a clone, never the live Layer, so the table keeps showing the old value until a later
	 * status update replaces the layers.
	 */
	abstract class LayerContextAction implements LayerAction {
		public final void performAction(Layer layer) {
			Layer after = layer.clone();
			performContextAction(after);
			
			sendLayerUpdate(layer, after);
		}
		
		abstract void performContextAction(Layer layer);
	}

	@Override
	public String getChannelName() {
		return "LAYER_PROPERTIES"; //$NON-NLS-1$
	}
	
	/**
	 * GuidoButtonWidget items take their text through setCaption; other items use setText.
	 */
	private void modifyMenuItem(JMenuItem item, String caption, LayerAction r) {
		if (item instanceof GuidoButtonWidget) {
			((GuidoButtonWidget)item).setCaption(caption);
		} else {
			item.setText(caption);
		}

		item.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reads clickedLayer when the item fires, not when it was created, so the shared
				// items always act on the most recently pressed row.
				r.performAction(clickedLayer);
			}
		});
	}

	/**
	 * Queues the command on the single-thread executor so the event thread never waits on the
	 * server.
	 */
	private void runApplication(ServerApp app) {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				ClientManager.getSharedInstance().invokeServerCommand(app);
			}
		});
	}
	
	/**
	 * Always sends layername, plus only the properties whose values differ. For example, visible
	 * going from true to false gives layername and visible=false, and if nothing differs, no
	 * command is queued.
	 */
	private void sendLayerUpdate(Layer before, Layer after) {
		ServerApp app = new ServerApp("LAYER OPTIONS"); //$NON-NLS-1$
		boolean anythingChanged = false;
		
		app.setParamValue("layername", after.name); //$NON-NLS-1$
		
		if (before.visible != after.visible) {
			app.setParamValue("visible", Boolean.valueOf(after.visible).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (before.selectable != after.selectable) {
			app.setParamValue("selectable", Boolean.valueOf(after.selectable).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (before.facesVisible != after.facesVisible) {
			app.setParamValue("facesVisible", Boolean.valueOf(after.facesVisible).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (before.edgesVisible != after.edgesVisible) {
			app.setParamValue("edgesVisible", Boolean.valueOf(after.edgesVisible).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (before.edgesLit != after.edgesLit) {
			app.setParamValue("edgesLit", Boolean.valueOf(after.edgesLit).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (before.colourInterpolation != after.colourInterpolation) {
			app.setParamValue("colourInterpolation", Boolean.valueOf(after.colourInterpolation).toString()); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (!before.shading.equals(after.shading)) {
			app.setParamValue("shading", after.shading); //$NON-NLS-1$
			anythingChanged = true;
		}

		if (anythingChanged)
			runApplication(app);
	}
	
	/**
	 * Leaves the local active flags as they are; the highlighted row moves only when a status
	 * update reports the new active layer.
	 */
	void setLayerActive(Layer layer) {
		ServerApp app = new ServerApp("SELECT LAYER"); //$NON-NLS-1$
		app.setParamValue("activelayer", layer.name); //$NON-NLS-1$
		runApplication(app);
	}
	
	/**
	 * The selected row is read before fireTableDataChanged and restored by index, not by name.
	 * With row 4 selected and a new list of 3 layers, the selection is dropped.
	 */
	protected void updateLayerModel(Vector<Layer> newLayers) {
		layers = newLayers;
		
		int oldSelectedRow = table.getSelectedRow();
		
		model.fireTableDataChanged();
		
		if (oldSelectedRow>=0 && oldSelectedRow<newLayers.size()) {
			table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
		}
	}

	/**
	 * Calls the no-argument constructor first, so the table, menu and status item exist before
	 * jaclConstructor handles the Tcl body.
	 */
	public GuidoLayersPane(Interp interp, String name, TclObject body)
			throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

}
