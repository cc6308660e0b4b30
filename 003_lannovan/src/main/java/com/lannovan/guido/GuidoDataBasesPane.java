/*
 * Shows the databases the server reports as a three-column table (active icon, visibility icon,
 * name) and sends the user's changes back to the server. Status messages registered under
 * "database details" arrive as tab-separated records; these are parsed into DataBase objects and
 * swapped into the shared dataBases vector on the Swing event thread, and the table model reads
 * that vector directly. Mouse clicks and popup actions go through setDataBaseActive and
 * sendDataBaseUpdate, which call server functions and wait for them. A mouse press stores the
 * pressed row in clickedDataBase, which is the row that popup menu actions then act on.
 */
package com.lannovan.guido;

import com.jidesoft.grid.JideTable;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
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
public class GuidoDataBasesPane extends GuidoPanel implements ChannelIdentifier, GuidoMouseWheelHandler {
	
	static final Color BACKGROUND_NORMAL = Color.WHITE;
	static final Color BACKGROUND_SELECTED = new Color(220,220,255);
	/**
	 * Text color LabelCellRenderer uses for the names of databases whose modified flag is set,
	 * even on selected rows; other names use the look-and-feel list foreground.
	 */
	static final Color TEXT_MODIFIED = Color.RED;
	static final Color TEXT_NORMAL = Color.BLACK;
	
	/**
	 * The database row the user clicked on (if any)
	 */
	DataBase clickedDataBase = null;
	
	/*
	 * Icons
	 */
	private Icon activeIcon;
	/**
	 * Column 1 pairs visibleIcon with invisibleIcon, while column 0 pairs activeIcon with null, so
	 * an inactive row shows an empty cell there.
	 */
	private Icon visibleIcon;
	private Icon invisibleIcon;
	/**
	 * Queue for processing database commands sent by the user
	 */
	private Executor executor = Executors.newFixedThreadPool( 1 );
	/**
	 * Remember what databases are available.
	 */
	private Vector<DataBase> dataBases = new Vector<DataBase>();
	/**
	 * WHat actions can be performed on databases.
	 */
	interface DataBaseAction {
		/**
		 * Menu actions receive clickedDataBase, the row most recently pressed, which stays null
		 * until a row has been pressed.
		 */
		void performAction( DataBase dataBase );
	}
	/**
	 * Behavior for context menu actions 
	 */
	abstract class DataBaseContextAction implements DataBaseAction {
		@Override
		public final void performAction( DataBase dataBase ) {
			// The subclass edits a copy, so the object held in dataBases keeps its old state;
			// sendDataBaseUpdate then compares original and copy and contacts the server only if
			// visibility differs.
			DataBase after = dataBase.clone();
			performContextAction( after );
			sendDataBaseUpdate( dataBase, after );
		}
		abstract void performContextAction( DataBase dataBase );
	}
	/**
	 * The model reads the dataBases field on every call, so updateDataBase only has to replace
	 * that field and fire a change event.
	 */
	DataBaseTableModel databasemodel;
	/**
	 * The list of databases to display/edit
	 */
	private JideTable table = null;
	private JScrollPane scroller;
	/**
	 * Row index of the active database at the last scroll; -1 means none yet, so the first status
	 * update always scrolls; sendDataBaseUpdate also uses it to restore the active row.
	 */
	private int lastActiveDataBase = -1;

	public GuidoDataBasesPane() {
		// Load icons
		activeIcon = Guido.getResourceIcon( "icons/16/layer_active.png" );
		visibleIcon = Guido.getResourceIcon( "icons/16/layer_visible.png" );
		invisibleIcon = Guido.getResourceIcon( "icons/16/layer_invisible.png" );
		
		// Create table and contents
		databasemodel = new DataBaseTableModel();
		// Tooltip key depends on the column and the row's state; it is translated with the
		// database name, waiting at most one second, and a timeout, failure or absent translator
		// yields null, meaning no tooltip.
		table = new JideTable( databasemodel ) {
			@Override
			public String getToolTipText(MouseEvent e) {
				int row = table.rowAtPoint( e.getPoint() );
				int col = table.columnAtPoint( e.getPoint() );
				if ( row >= 0 && row < dataBases.size() ) {
					DataBase dataBase = dataBases.get(row);
					String key = null;
					switch( col ) {
					case 0:
						if(dataBase.active) {
							key = "DATABASE_PANE_DATABASE_IS_ACTIVE";
						} else {
							key = "DATABASE_PANE_CLICK_TO_MAKE_ACTIVE";
						}
						break;
					case 1:
						if(dataBase.visible) {
							key = "DATABASE_PANE_CLICK_TO_MAKE_INVISIBLE";
						} else {
							key = "DATABASE_PANE_CLICK_TO_MAKE_VISIBLE";
						}
						break;
					case 2:
						key = "DATABASE_PANE_NAME_TOOLTIP";
						break;
					default:
						key = "DATABASE_INVALID";
						break;
					}
					String translatedMessage = null;
					if ( key != null && ClientManager.getMLT() != null ) {
						try {
							translatedMessage = ClientManager.getMLT().getMessageTranslation( key, dataBase.name).get(1, TimeUnit.SECONDS);
						} catch ( InterruptedException | ExecutionException | TimeoutException e1 ) {
						}
					}
					return translatedMessage;
				}
				return null;
			}
		};
		// Icon columns are capped at 18 pixels wide; with no header, grid lines or cell spacing,
		// the rows read like a plain list.
		table.setRowHeight(22);
		table.getColumnModel().getColumn( 0 ).setMaxWidth( 18 );
		table.getColumnModel().getColumn( 0 ).setCellRenderer( new IconCellRenderer( activeIcon, null ) );
		table.getColumnModel().getColumn( 1 ).setMaxWidth( 18 );
		table.getColumnModel().getColumn( 1 ).setCellRenderer( new IconCellRenderer( visibleIcon, invisibleIcon ) );
		table.getColumnModel().getColumn( 2 ).setCellRenderer( new LabelCellRenderer() );
		table.setShowVerticalLines( false );
		table.setShowHorizontalLines( false );
		table.setTableHeader(null);
		table.setIntercellSpacing(new Dimension( 0, 0) );
		
		// Initialize mouse handling
		table.addMouseListener( new MouseAdapter() {
			// A left click on column 0, or a double-click on the name, asks the server to activate
			// the row. A click on column 1 flips visible on the listed object itself and sends the
			// before/after pair, e.g. a visible row becomes false and EraseDataBase is requested.
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint( e.getPoint() );
				int col = table.columnAtPoint( e.getPoint() );
				if ( row >= 0 && row < dataBases.size() ) {
					DataBase dataBase = dataBases.get(row);
					DataBase before = dataBase.clone();
					if(e.getButton() == MouseEvent.BUTTON1 ) {
						if( ( col == 0 ) || ( e.getClickCount() >= 2 && col == 2 ) ) {
							setDataBaseActive( dataBases.get(row) );
						} else if ( col == 1 ) {
							dataBase.visible = !dataBase.visible;
							sendDataBaseUpdate( before, dataBase );
						}
					}
				}
			}
			// Records the pressed row for the popup menu and selects it; pressing below the last
			// row clears the selection but leaves clickedDataBase unchanged.
			public void mousePressed(MouseEvent e) {
				int row = table.rowAtPoint( e.getPoint() );
				if ( row >= 0 && row < dataBases.size() ) {
					clickedDataBase = dataBases.get(row);
					table.getSelectionModel().setSelectionInterval(row, row);
				} else {
					table.clearSelection();
				}
			}
		});
		
		// Initialize popup menu
		table.setComponentPopupMenu( createTablePopupMenu() );
		
		// Nest table inside scroller
		setLayout( new BorderLayout() );
		JScrollPane scroller = new JScrollPane( table );
		// Clicks on the empty viewport area below the rows clear the table selection.
		scroller.getViewport().addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table.clearSelection();
			} 
        });
		add( scroller, BorderLayout.CENTER );
		
		// Register status item
		ClientManager.getSharedInstance().registerStatusItem( "database details", new StatusItem() {
			@Override
			public void clearStatus( String token ) {
			}

			// Each tab-separated record is parsed separately; one that fails to parse is skipped
			// without advancing rowIndex, so rowIndex always matches positions in newDataBases. If
			// several records are active the last one wins, and if none is, index 0 is used.
			// Example: "a\tb\tc" with a unparsable and b active gives [b, c] and active index 0.
			@Override
			public void updateStatus(String status, String message) {
				Vector<DataBase> newDataBases = new Vector<DataBase>();
				int rowIndex = 0;
				final String[] allDataBaseInfoStr = message.split("\t");

				int activeDataBaseRowIndex = 0;
				for ( String dataBaseInfoStr : allDataBaseInfoStr ) {
					try {
						DataBuffer dataBaseInfo = DataBuffer.parseString( dataBaseInfoStr );
						DataBase dataBase = new DataBase();
						dataBase.name = dataBaseInfo.getStringValue( "name" );
						dataBase.visible = dataBaseInfo.getBooleanValue("visible");
						dataBase.active = dataBaseInfo.getBooleanValue("active");
						dataBase.modified = dataBaseInfo.getBooleanValue("modified");
						newDataBases.add( dataBase );

						if ( dataBase.active) {
							activeDataBaseRowIndex = rowIndex; 
						}
						
						rowIndex++;
					}
					catch (ParseException e) {
					}
				}
				final int finalIndex = activeDataBaseRowIndex;
				// The list swap and scrolling run on the Swing event thread; scrolling happens
				// only when the active row index changes, so repeated status messages do not keep
				// pulling the view back.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateDataBase(newDataBases);
						// Scroll to the active database
						if (lastActiveDataBase != finalIndex) {
							table.scrollRectToVisible(table.getCellRect(finalIndex, 1, true));
							lastActiveDataBase = finalIndex;
						}
					}
				});
			}
		});
	}
	
	/**
	 * Builds the pane as usual, then applies the Tcl name and child specs through
	 * GuidoObjectHelper.
	 */
	public GuidoDataBasesPane( Interp interp, String name, TclObject childSpecs) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor( this, interp, name, childSpecs);
	}
	
	/**
	 * Create a menu item with a check box.
	 * @param caption - text used for the caption
	 * @param state - used as initial setting for the check box.
	 * @param action - what to do when the menu item is selected
	 */
	private JCheckBoxMenuItem createMenuItem(String caption, boolean state, DataBaseAction action ) {
		// The check state is set after modifyMenuItem has applied the caption and listener.
		JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();
		modifyMenuItem( item, caption, action );
		item.setSelected( state );
		return item;
	}
	
	/**
	 * Create a menu item.
	 * @param caption - text used for the caption
	 * @param action - what to do when the menu item is selected
	 */
	private JMenuItem createMenuItem(String caption, DataBaseAction action ) {
		JMenuItem item = new GuidoMenuItem();
		modifyMenuItem( item, caption, action );
		return item;
	}
	
	private JPopupMenu createTablePopupMenu() {
		GuidoPopupMenu menu = new GuidoPopupMenu();
		// "Make active" calls the server directly, while "Visible" goes through
		// DataBaseContextAction so the toggle is applied to a copy and then sent.
		final JMenuItem setActiveItem = createMenuItem( "Make active", new DataBaseAction() {
			@Override
			public void performAction( DataBase dataBase ) {
				setDataBaseActive( dataBase );
			}
		});
		final JCheckBoxMenuItem visiblityItem = createMenuItem( "Visible", false, new DataBaseContextAction() {
			@Override
			public void performContextAction( DataBase dataBase ) {
				dataBase.visible = !dataBase.visible;
			}
		});
		setActiveItem.setIcon( Guido.getResourceIcon( "icons/16/layer_selectable.png" ) );
		menu.add( setActiveItem );
		menu.addSeparator();
		menu.add( visiblityItem );
		// Just before showing, the items are synced with clickedDataBase: "Make active" is
		// disabled when no row was pressed or the row is already active, and the check box mirrors
		// the row's visibility.
		menu.addPopupMenuListener( new PopupMenuAdapter() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				boolean hasRow = clickedDataBase != null;
				setActiveItem.setEnabled( hasRow && !clickedDataBase.active );
				visiblityItem.setEnabled( hasRow );
				visiblityItem.setSelected( hasRow && clickedDataBase.visible );
				UIActiveManager.isUIActive();
			}
		});
		return menu;
	}
	
	@Override
	public Component getWheelMouseComponent() {
		return table;
	}

	@Override
	public String getChannelName() {
		return "DATABASE_PROPERTIES";
	}
	
	/**
	 * Update a menu item.
	 * @param item - what to modify
	 * @param caption - text used for the caption
	 * @param action - what to do when the menu item is selected
	 */
	private void modifyMenuItem(JMenuItem item, String caption, final DataBaseAction action ) {
		// Widgets implementing GuidoButtonWidget get their caption through setCaption. The
		// listener reads clickedDataBase when the item fires, not when it is created.
		if ( item instanceof GuidoButtonWidget ) {
			((GuidoButtonWidget)item).setCaption( caption );
		} else {
			item.setText( caption );
		}
		item.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				action.performAction( clickedDataBase );
			}
		});
	}
	
	/**
	 * Asynchronously run a server script or application
	 * @param app - application to run
	 */
	private void runApplication(final ServerApp app) {
		// The single-thread executor runs submitted server commands one at a time, in submission
		// order, off the caller's thread.
		executor.execute( new Runnable() {
			@Override
			public void run() {
				ClientManager.getSharedInstance().invokeServerCommand( app );
			}
		});
	}
	
	/**
	 * Take the action desired by the user and push it to the server.
	 * @param before - current data base proeprties.
	 * @param after - desired data base properties.
	 */
	private void sendDataBaseUpdate( DataBase before, DataBase after ) {
		// Only a change in visibility is sent; other field differences are ignored. To show an
		// inactive database it is first made active, drawn, and then the row at lastActiveDataBase
		// is made active again. Example: active row 2, showing row 5 gives SetDataBaseActive(5),
		// DrawDataBase(5), then SetDataBaseActive(row 2).
		if ( before.visible != after.visible ) {
			DataBuffer buffer = ClientManager.getDataBufferFactory().create();
			if ( buffer != null ) {
				buffer.setStringValue( "DataBaseName", before.name );
				try {
					if ( after.visible ) {
						int lastActiveData = lastActiveDataBase;
						boolean wasActive = before.active;
						if ( !wasActive ) {
							// Make database active before making it visible
							setDataBaseActive( before );
						}
						ExecServerFunction.exec( "DrawDataBase", buffer );
						if ( !wasActive ) {
							// Restore active data base
							setDataBaseActive( dataBases.get(lastActiveData) );
						}
					} else {
						// A result of zero or less is treated as the function not existing on the
						// server and is only logged at debug level; timeouts are ignored, and the
						// buffer is disposed in either case.
						if ( ExecServerFunction.exec( "EraseDataBase", buffer ) <= 0 ) {
							Messager.debug( "EraseDataBase not implemented" );
						}
					}
				} catch (TimedOutException e) {
				}
				buffer.dispose();
			}
		}
	}
	
	/**
	 * Make a data base active.
	 * @param dataBase - the data base to make active.
	 */
	void setDataBaseActive( DataBase dataBase ) {
		// Nothing in the local list changes here; active flags come only from later status
		// messages, so the new active row appears when the server reports it.
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if ( buffer != null ) {
			buffer.setStringValue( "activeDataBase", dataBase.name );
			try {
				if ( ExecServerFunction.exec( "SetDataBaseActive", buffer ) <= 0 ) {
					Messager.debug( "SetDataBaseActive not implemented" );
				}
			} catch (TimedOutException e) {
			}
			buffer.dispose();
		}
	}
	
	/**
	 * Core method for updating tables.
	 * @param newDataBases - New list of databases to display
	 */
	protected void updateDataBase( Vector<DataBase> newDataBases ) {
		// The selected row is read before firing because a full data-changed event clears the
		// JTable selection. It is restored by index only if it still fits, e.g. row 4 with a 3-row
		// list stays unselected.
		this.dataBases = newDataBases;
		int oldSelectedRow = table.getSelectedRow();
		databasemodel.fireTableDataChanged();
		if ( oldSelectedRow >= 0 && oldSelectedRow < newDataBases.size() ) {
			table.getSelectionModel().setSelectionInterval( oldSelectedRow, oldSelectedRow );
		}
	}

	/**
	 * Renders a boolean cell as one of two centered icons.
	 */
	static class IconCellRenderer implements TableCellRenderer {
		/**
		 * One component is reused for every cell; its fields are overwritten on each call before
		 * it is painted.
		 */
		MyComp component = new MyComp();
		Icon trueIcon;
		Icon falseIcon;

		IconCellRenderer( Icon trueIcon, Icon falseIcon ) {
			this.trueIcon = trueIcon;
			this.falseIcon = falseIcon;
		}

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column ) {
			if ( value instanceof Boolean ) {
				// Any non-Boolean value falls back to falseIcon. background is always reset to
				// null, so icon cells never fill a selection color.
				component.icon = ((Boolean) value).booleanValue() ? trueIcon : falseIcon;
			} else {
				component.icon = falseIcon;
			}
			component.background = null;
			return component;
		}

		static class MyComp extends Component {
			Icon icon;
			Color background;

			@Override
			public final void paint( Graphics g ) {
				Dimension d = getSize();
				if ( background != null ) {
					g.setColor( background );
					g.fillRect( 0, 0, d.width, d.height );
				}
				if ( icon != null ) {
					// Centers the icon in the cell, e.g. a 16x16 icon in an 18x22 cell is drawn at
					// x=1, y=3.
					icon.paintIcon( this, g, ( d.width - icon.getIconWidth() ) / 2, ( d.height - icon.getIconHeight() ) / 2 );
				}
			}
		}
	}

	/**
	 * Renders the data base name, marking modified data bases with an asterisk.
	 */
	static class LabelCellRenderer implements TableCellRenderer {
		MyComp component = new MyComp();
		Icon trueIcon;
		Icon falseIcon;

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column ) {
			if ( value instanceof DataBase ) {
				component.dataBase = (DataBase) value;
			} else {
				component.dataBase = null;
			}
			if ( isSelected ) {
				// Selected rows take their colors from the look-and-feel "List.selection" keys.
				component.background = UIManager.getColor( "List.selectionBackground" );
				component.foreground = UIManager.getColor( "List.selectionForeground" );
			} else {
				component.background = null;
				component.foreground = UIManager.getColor( "List.foreground" );
			}
			return component;
		}

		static class MyComp extends JComponent {
			DataBase dataBase;
			Color background;
			Color foreground;

			@Override
			public final void paintComponent( Graphics g1 ) {
				if ( dataBase != null && g1 instanceof Graphics2D ) {
					Graphics2D g = (Graphics2D) g1;
					g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
					Rectangle bounds = getBounds();
					if ( background != null ) {
						g.setColor( background );
						g.fillRect( 0, 0, bounds.width, bounds.height );
					}
					g.setColor( dataBase.modified ? GuidoDataBasesPane.TEXT_MODIFIED : foreground );
					g.setFont( UIManager.getFont( "TextField.font" ) );
					if ( dataBase.active ) {
						g.setFont( g.getFont().deriveFont( Font.BOLD | Font.ITALIC ) );
					}
					int margin = 3;
					int ascent = g.getFontMetrics().getAscent();
					int descent = g.getFontMetrics().getDescent();
					int height = ascent + descent;
					// Vertically center the text in the cell
					int baseline = ( bounds.height + height ) / 2 - descent;
					Rectangle2D asteriskRect = g.getFontMetrics().getStringBounds( "*", g );
					if ( dataBase.modified ) {
						g.drawString( "*", margin, baseline );
					}
					// The name is always offset by the asterisk's width plus two margins, so names
					// line up whether or not an asterisk is drawn, e.g. asterisk width 5 puts the
					// name at x=11.
					g.drawString( dataBase.name, margin + (int) asteriskRect.getWidth() + margin, baseline );
				}
			}
		}
	}

	/**
	 * This class holds all relevant properties of a data base.
	 */
	class DataBase {
		/**
		 * Filled from the status record keys name, visible, active and modified.
		 */
		boolean active;
		boolean modified;
		String name;
		boolean visible;
		
		@Override
		public DataBase clone() {
			// Builds a new object and copies all four fields, leaving the original untouched.
			DataBase copy = new DataBase();
			copy.name = this.name;
			copy.visible = this.visible;
			copy.active = this.active;
			copy.modified = this.modified;
			return copy;
		}
	}
	
	/**
	 * Column 0 yields the active flag and column 1 the visible flag as Booleans for
	 * IconCellRenderer; column 2 yields the DataBase itself for LabelCellRenderer.
	 */
	class DataBaseTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			return dataBases.size();
		}
		
		@Override
		public Object getValueAt( int rowIndex, int columnIndex ) {
			// Looks the row up in the current dataBases vector, so the model's row count and
			// values always follow the latest list given to updateDataBase.
			return getValueAt( dataBases.get( rowIndex ), columnIndex );
		}

		private Object getValueAt( DataBase dataBase, int columnIndex ) {
			switch( columnIndex ) {
			case 0:
				return dataBase.active;
			case 1:
				return dataBase.visible;
			case 2:
				return dataBase;
			default:
				return null;
			}
		}
	}
}
