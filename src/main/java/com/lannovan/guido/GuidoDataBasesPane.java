/*
 * Shows the session's databases in a three-column table (active icon, visibility icon, name) and
 * turns user clicks into server function calls. Server status arrives through a status item
 * registered under "database details". Each tab-separated entry is parsed into a
 * MySessionDatabase, and the new list is swapped in on the Swing thread. The active row is then
 * scrolled into view. Mouse handlers and the popup menu share clickedDataBase, which a press or
 * getPopupLocation records before the menu opens. Visibility changes go through
 * sendDataBaseUpdate, which compares an old and a new copy. Activation goes through
 * setDataBaseActive.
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
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;
import com.lannovan.modelbasepowerby.datamodel.MySessionDatabase;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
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

public class GuidoDataBasesPane extends GuidoPanel
	implements ChannelIdentifier, GuidoMouseWheelHandler
{
	/*-- Inner Classes ----------------------------------------------------*/
	interface DataBaseAction
	{
		/**
		 * Popup items call this with clickedDataBase as it is when the item fires, not when the
		 * menu was built.
		 */
		void performAction(MySessionDatabase database);
	}

	/**
	 * Database action that always takes a clone of the clicked database,
	 * manipulates it and then sends an update to the server
	 * if necessary.
	 */
	abstract class DataBaseContextAction implements DataBaseAction
	{
		final public void performAction(MySessionDatabase database)
		{
			// The original is left untouched so sendDataBaseUpdate can compare old and new state;
			// the table keeps showing the original until a status update replaces the list.
			MySessionDatabase newDatabase = database.clone();
			performContextAction(newDatabase);
			sendDataBaseUpdate(database, newDatabase);
		}
		abstract void performContextAction(MySessionDatabase database);
	}

	/**
	 * Reads rows straight from the current dataBases vector, so a new list becomes visible only
	 * after updateDataBase fires a data change.
	 */
	class DataBaseTableModel extends AbstractTableModel
	{
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			return getValueAt(dataBases.get(rowIndex), columnIndex);
		}

		private Object getValueAt(MySessionDatabase database, int columnIndex)
		{
			switch (columnIndex)
			{
			case 0: // Active
				return database.isActive();
			case 1: // Visible
				return database.isVisible();
			case 2: // Name
				// The name column hands over the whole database so LabelCellRenderer can also read
				// its modified and active flags.
				return database;
			default:
				return null;
			}
		}

		public int getRowCount()
		{
			return dataBases.size();
		}

		public int getColumnCount()
		{
			// Fixed at three to match the three renderers the constructor installs by column
			// index.
			return 3;
		}
	}

	/**
	 * Should only be used to render the Active and Visible column.
	 */
	static class IconCellRenderer implements TableCellRenderer
	{
		/**
		 * Paints an optional background fill and then a centered icon; a null icon paints nothing
		 * over the fill.
		 */
		static class MyComp extends Component
		{
			Icon icon;
			Color background;

			public final void paint(Graphics g)
			{
				Dimension d = getSize();

				if (background != null)
				{
					g.setColor(background);
					g.fillRect(0, 0, d.width, d.height);
				}

				if (icon != null)
				{
					// center the icon
					icon.paintIcon(this,
								   g,
								   (d.width - icon.getIconWidth()) / 2,
								   (d.height - icon.getIconHeight()) / 2);
				}
			}
		}

		MyComp component = new MyComp();

		Icon trueIcon;

		Icon falseIcon;

		IconCellRenderer(Icon t, Icon f)
		{
			trueIcon = t;
			falseIcon = f;
		}

		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			if (value instanceof java.lang.Boolean)
			{
				// For the Active column falseIcon is null, so inactive rows show an empty cell.
				component.icon = ((java.lang.Boolean) value).booleanValue()
					? trueIcon
					: falseIcon;

			}
			else
			{
				// Any value that is not a Boolean is drawn as the false state.
				component.icon = falseIcon;
			}

			/* hard code background to always be null */
			component.background = null;

			return component;
		}
	}

	/**
	 * The renderer for the name column of the database pane.
	 */
	static class LabelCellRenderer implements TableCellRenderer
	{
		/**
		 * Draws an asterisk plus the name. Modified databases are drawn in TEXT_MODIFIED, and the
		 * active one in bold italic.
		 */
		static class MyComp extends JComponent
		{
			MySessionDatabase dataBase;

			Color background;

			Color foreground;

			public final void paintComponent(Graphics graphics)
			{
				// A cell whose value was not a MySessionDatabase paints nothing, not even the
				// selection background.
				if (dataBase == null || !(graphics instanceof Graphics2D))
					return;

				Graphics2D g = (Graphics2D) graphics;

				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				Rectangle bounds = getBounds();

				if (background != null)
				{
					g.setColor(background);
					g.fillRect(0, 0, bounds.width, bounds.height);
				}

				// The modified colour wins over the selection foreground.
				g.setColor(dataBase.isModified() ? TEXT_MODIFIED : foreground);

				g.setFont(UIManager.getFont("TextField.font"));

				if (dataBase.isActive())
					g.setFont(g.getFont().deriveFont(Font.BOLD | Font.ITALIC));

				// horizontal margin
				final int margin = 3;

				// vertical layout
				final int ascent = g.getFontMetrics().getAscent();
				final int descent = g.getFontMetrics().getDescent();
				final int totalHeight = ascent + descent;

				// Centers the ascent-plus-descent box vertically: with height 22, ascent 12 and
				// descent 3, (22 + 15) / 2 - 3 = 15.
				final int baseline = (bounds.height + totalHeight) / 2
					- descent;

				// The asterisk is always measured, so names line up whether or not it is drawn.
				final Rectangle2D asterisk = g.getFontMetrics().getStringBounds(
					"*",
					g);

				if (dataBase.isModified())
					g.drawString("*", margin, baseline);

				// With an asterisk 5 pixels wide the name starts at 3 + 5 + 3 = 11.
				g.drawString(dataBase.getName(),
							 margin + (int) asterisk.getWidth() + margin,
							 baseline);
			}
		}

		MyComp component = new MyComp();

		Icon trueIcon;

		Icon falseIcon;

		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			if (value instanceof MySessionDatabase)
			{
				component.dataBase = (MySessionDatabase) value;
			}
			else
			{
				component.dataBase = null;
			}

			// Selection colours come from the look and feel's list keys; unselected cells leave
			// the background unfilled.
			if (isSelected)
			{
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

	/*-- Member Variables -------------------------------------------------*/
	MySessionDatabase clickedDataBase = null;

	private Icon invisibleIcon;

	/**
	 * Single worker thread, so commands queued through runApplication run one at a time in
	 * submission order.
	 */
	private Executor executor = Executors.newFixedThreadPool(1);

	/**
	 * Replaced as a whole by updateDataBase; the only in-place change is the visibility flip in
	 * mouseClicked.
	 */
	private Vector<MySessionDatabase> dataBases = new Vector<MySessionDatabase>();

	DataBaseTableModel databasemodel;

	private JideTable table = null;

	private JScrollPane scroller;

	private Icon visibleIcon;

	private Icon activeIcon;

	/**
	 * Row index of the active database last scrolled to. It starts at -1, so the first status
	 * update always scrolls.
	 */
	private int lastActiveDataBase = -1;

	/*-- Static Initializers ----------------------------------------------*/
	static final Color BACKGROUND_NORMAL = Color.WHITE;

	static final Color BACKGROUND_SELECTED = new Color(220, 220, 255);

	static final Color TEXT_MODIFIED = Color.RED;

	static final Color TEXT_NORMAL = Color.BLACK;

	/*-- Member Methods ---------------------------------------------------*/
	public GuidoDataBasesPane()
	{
		activeIcon = Guido.getResourceIcon(
			"icons/16/layer_active.png");
		visibleIcon = Guido.getResourceIcon(
			"icons/16/layer_visible.png");
		invisibleIcon = Guido.getResourceIcon(
			"icons/16/layer_invisible.png");

		databasemodel = new DataBaseTableModel();

		// JideTable subclass that records the row under the popup trigger and builds per-column
		// tooltips.
		table = new JideTable(databasemodel)
		{
			// The popup opens on the press (as on Linux) before mousePressed runs: the row is recorded here first (e is null from the keyboard).
			public java.awt.Point getPopupLocation(MouseEvent e)
			{
				int row = e == null ? getSelectedRow() : rowAtPoint(e.getPoint());
				// Guards against rowAtPoint returning -1 below the last row and against a list
				// shorter than the table.
				if (row >= 0 && row < dataBases.size())
					clickedDataBase = dataBases.get(row);
				return super.getPopupLocation(e);
			}

			public String getToolTipText(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());

				if (row >= 0 && row < dataBases.size()) 
				{
					MySessionDatabase database = dataBases.get(row);
	
					String messageKey = null;
	
					// Picks a message key per column from the row's current flags; the default
					// case cannot occur with three columns.
					switch (col)
					{
					case 0: // active
						if (database.isActive()) {
							messageKey = "DATABASE_PANE_DATABASE_IS_ACTIVE";
						} else {
							messageKey = "DATABASE_PANE_CLICK_TO_MAKE_ACTIVE";
						}
						break;
					case 1: // visibility
						if (database.isVisible()) {
							messageKey = "DATABASE_PANE_CLICK_TO_MAKE_INVISIBLE";
						} else {
							messageKey = "DATABASE_PANE_CLICK_TO_MAKE_VISIBLE";
						}
						break;
					case 2: // name
						messageKey = "DATABASE_PANE_NAME_TOOLTIP";
						break;
					default:
						messageKey = "DATABASE_INVALID";
					}
	
					String messageValue = null;
	
					if (messageKey != null && ClientManager.getMLT() != null)
					{
						try
						{
							// Waits at most a second on the Swing thread for the translation.
							messageValue = ClientManager.getMLT()
								.getMessageTranslation(messageKey, database.getName())
								.get(1, TimeUnit.SECONDS);
						}
						catch (InterruptedException | ExecutionException | TimeoutException e1)
						{
							// no translation available, show no tooltip
						}
					}
	
					// A null result, for example after a timeout or with no translator, shows no
					// tooltip.
					return messageValue;
				}

				return null;
			}
		};
		// Matches the height the renderers center their icons and text in.
		table.setRowHeight(22);

		// Keeps the icon columns just wide enough for the 16-pixel icons.
		table.getColumnModel().getColumn(0).setMaxWidth(18);
		table.getColumnModel()
			.getColumn(0)
			.setCellRenderer(new IconCellRenderer(activeIcon, null));

		table.getColumnModel().getColumn(1).setMaxWidth(18);
		table.getColumnModel()
			.getColumn(1)
			.setCellRenderer(new IconCellRenderer(visibleIcon, invisibleIcon));

		table.getColumnModel().getColumn(2).setCellRenderer(new LabelCellRenderer());

		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);

		// Without a header the table starts directly with the first database row.
		table.setTableHeader(null);
		table.setIntercellSpacing(new Dimension(0, 0));

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());

				if (row < 0 || row >= dataBases.size())
					return;

				MySessionDatabase database = dataBases.get(row);
				// The copy is taken before any change so the update can compare visibility before
				// and after.
				MySessionDatabase oldDatabase = database.clone();
				if (e.getButton() == MouseEvent.BUTTON1)
				{
					// A click on the Active column, or a double click on the name, activates the
					// row.
					if (col == 0 || (e.getClickCount() >= 2 && col == 2))
					{
						setDataBaseActive(dataBases.get(row));
						
					}
					else
					{
						if (col == 1)
						{
							// Flips the flag on the row's own object, so the icon changes at once,
							// before the server answers.
							database.setVisible(!database.isVisible());
						}

						// A single click on the name leaves visibility unchanged, so this sends
						// nothing.
						sendDataBaseUpdate(oldDatabase, database);
					}
				}
			}

			public void mousePressed(MouseEvent e)
			{
				// A press outside the rows clears the selection. A press on a row selects it and
				// records it for the popup.
				int row = table.rowAtPoint(e.getPoint());
				if (row < 0 || row >= dataBases.size())
				{
					table.clearSelection();
				}
				else
				{
					clickedDataBase = dataBases.get(row);
					table.getSelectionModel().setSelectionInterval(row, row);
				}
			}
		});
		
		table.setComponentPopupMenu(createTablePopupMenu());

		setLayout(new BorderLayout());

		final JScrollPane scroller = new JScrollPane(table);

		// A click on the empty viewport area below the rows clears the selection.
		scroller.getViewport().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				table.clearSelection();
			}
		});

		add(scroller, BorderLayout.CENTER);

		ClientManager mgr = ClientManager.getSharedInstance();
		mgr.registerStatusItem("database details", new StatusItem()
		{
			public void updateStatus(String filter, String string)
			{

				final Vector<MySessionDatabase> newDataBases = new Vector<MySessionDatabase>();
				int rowIndex = 0;
				// Entries that fail to parse are skipped. rowIndex counts only parsed entries, so
				// it matches positions in newDataBases.
				final String[] dataBaseInfos = string.split("\t");
				// Stays 0 when no entry is active; if several are active, the last one wins.
				int activeDataBaseRowIndex = 0;
				String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
		
				// The native context-menu model is emptied first. It is refilled entry by entry
				// only when IEF_Connection_Status is "true" in any case.
				MySessionNativeContextMenuDataModel.INSTANCE.clearMySessionDatabaseMap();
				for (String d : dataBaseInfos)
				{
					try
					{
						DataBuffer db = DataBuffer.parseString(d);

						MySessionDatabase sessionDatabase = new MySessionDatabase();
						sessionDatabase.setName(db.getStringValue("name"));
						sessionDatabase.setPhid(db.getStringValue("phid"));
						sessionDatabase.setVisible(db.getBooleanValue("visible"));
						sessionDatabase.setActive(db.getBooleanValue("active"));
						sessionDatabase.setModified(db.getBooleanValue("modified"));

						newDataBases.add(sessionDatabase);
						
						if(strIEFConnection.equalsIgnoreCase("true"))
							MySessionNativeContextMenuDataModel.INSTANCE.updateDatabaseDetails(sessionDatabase);
						if (sessionDatabase.isActive())
						{
							activeDataBaseRowIndex = rowIndex;
						}
						rowIndex++;
					}
					catch (ParseException e)
					{
						// skip entries that cannot be parsed
					}
				}
				final int finalIndex = activeDataBaseRowIndex;
				// Parsing runs on the caller's thread, while the list swap and the scrolling run
				// on the Swing thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						updateDataBase(newDataBases);
						// Scrolls only when the active row changed, so an unchanged active
						// database keeps the user's scroll position.
						if (lastActiveDataBase != finalIndex)
						{
							table.scrollRectToVisible(table.getCellRect(finalIndex,
																		1,
																		true));
							lastActiveDataBase = finalIndex;
						}
					}
				});
			}

			public void clearStatus(String filter)
			{
			}
		});
	}

	public GuidoDataBasesPane(Interp interp, String name, TclObject body)
		throws TclException
	{
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	private JCheckBoxMenuItem createMenuItem(String name,
											 boolean selected,
											 final DataBaseAction action)
	{
		// The checkbox variant only adds an initial selected state to the shared setup.
		final JCheckBoxMenuItem item = new GuidoCheckBoxMenuItem();

		modifyMenuItem(item, name, action);

		item.setSelected(selected);

		return item;
	}

	private JMenuItem createMenuItem(String name, final DataBaseAction action)
	{
		final JMenuItem item = new GuidoMenuItem();

		modifyMenuItem(item, name, action);

		return item;
	}

	private JPopupMenu createTablePopupMenu()
	{

		final GuidoPopupMenu tablePopupMenu = new GuidoPopupMenu();

		final JMenuItem setActive = createMenuItem("Make active",
												   new DataBaseAction()
												   {
													   public void performAction(MySessionDatabase database)
													   {
														   setDataBaseActive(database);
													   }
												   });

		// Toggles visibility on a clone through DataBaseContextAction, so the server call fires
		// only when the flag actually changed.
		final JCheckBoxMenuItem setVisible = createMenuItem("Visible",
															false,
															new DataBaseContextAction()
															{
																@Override
																public void performContextAction(MySessionDatabase database)
																{
																	database.setVisible(!database.isVisible());
																}
															});
		
		setActive.setIcon(Guido.getResourceIcon(
				"icons/16/layer_selectable.png"));		
		

		tablePopupMenu.add(setActive);
		tablePopupMenu.addSeparator();
		tablePopupMenu.add(setVisible);

		tablePopupMenu.addPopupMenuListener(new PopupMenuAdapter()
		{

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// Depends on getPopupLocation or mousePressed having set clickedDataBase before the popup opens.
				if (clickedDataBase == null)
				{
					setActive.setEnabled(false);
					setVisible.setEnabled(false);
				}
				else
				{
					setVisible.setEnabled(true);
					// An already active database cannot be made active again; the checkbox mirrors
					// its current visibility.
					setActive.setEnabled(!clickedDataBase.isActive());
					setVisible.setSelected(clickedDataBase.isVisible());
				}
				UIActiveManager.isUIActive();

			}
		});

		return tablePopupMenu;
	}

	public Component getWheelMouseComponent()
	{
		return table;
	}

	public String getChannelName()
	{
		// Fixed channel name under which this pane is identified.
		return "DATABASE_PROPERTIES";
	}

	private void modifyMenuItem(JMenuItem item,
								String name,
								final DataBaseAction action)
	{
		// Guido widgets take their text through setCaption; plain menu items use setText.
		if (item instanceof GuidoButtonWidget)
		{
			((GuidoButtonWidget) item).setCaption(name);
		}
		else
		{
			item.setText(name);
		}

		item.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Reads clickedDataBase when the item fires, so it acts on the row recorded for
				// the most recent popup.
				action.performAction(clickedDataBase);
			}
		});
	}

	private void runApplication(final ServerApp app)
	{
		executor.execute(new Runnable()
		{

			public void run()
			{
				ClientManager.getSharedInstance().invokeServerCommand(app);
			}

		});
	}

	/**
	 * Sends a database update to the server based on a change of
	 * visibility.
	 * 
	 * @param oldDatabase
	 *            database to change
	 * @param newDatabase
	 *            database to apply changes from
	 */
	private void sendDataBaseUpdate(MySessionDatabase oldDatabase,
									MySessionDatabase newDatabase)
	{
		// Only a change in visibility leads to a request; all other differences between the two
		// copies are ignored.
		if (oldDatabase.isVisible() != newDatabase.isVisible())
		{
			DataBuffer args = ClientManager.getDataBufferFactory().create();
			if (args != null)
			{
				args.setStringValue("DataBaseName", oldDatabase.getName()); //$NON-NLS-1$
				try
				{
					if (newDatabase.isVisible())
					{
						// Saved before activation changes anything, so the previously active row
						// can be restored after drawing.
						int lastActiveData = lastActiveDataBase;
						if (!oldDatabase.isActive())
						{
							// A database that is not active is made active for the draw and then
							// switched back. For example, with row 0 active, showing row 2
							// activates row 2, draws it, then reactivates row 0.
							setDataBaseActive(oldDatabase);
						}
						ExecServerFunction.exec("DrawDataBase", args); //$NON-NLS-1$

						if (!oldDatabase.isActive())
						{
							setDataBaseActive(dataBases.get(lastActiveData));
						}
					}
					else
					{
						// A result of zero or less is logged as an unimplemented server function.
						if (ExecServerFunction.exec("EraseDataBase", args) <= 0) //$NON-NLS-1$
						{
							Messager.debug("EraseDataBase not implemented"); //$NON-NLS-1$
						}
					}
				}
				catch (TimedOutException e)
				{
					// no response from the server
				}
				// Disposed on every path, including a server timeout.
				args.dispose();
			}
		}
	}

	/**
	 * Sends only the name and does not touch the local list; the table shows the new active row
	 * once a later status update replaces it.
	 */
	void setDataBaseActive(MySessionDatabase database)
	{
		DataBuffer args = ClientManager.getDataBufferFactory().create();
		if (args != null)
		{
			args.setStringValue("activeDataBase", database.getName()); //$NON-NLS-1$

			try
			{
				if (ExecServerFunction.exec("SetDataBaseActive", args) <= 0) //$NON-NLS-1$
				{
					Messager.debug("SetDataBaseActive not implemented"); //$NON-NLS-1$
				}
			}
			catch (TimedOutException e)
			{
				// no response from the server
			}
			args.dispose();
		}
	}

	protected void updateDataBase(Vector<MySessionDatabase> newDataBases)
	{
		String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
		// The data change resets the table selection, so the selected row index is saved first and
		// restored afterwards.
		dataBases = newDataBases;

		int oldSelectedRow = table.getSelectedRow();
		databasemodel.fireTableDataChanged();
		
		if(strIEFConnection.equalsIgnoreCase("true"))
		{
			List<MySessionAsset> assets = new ArrayList<MySessionAsset>();
			for(MySessionDatabase database : newDataBases)
			{
				MySessionAsset msAsset = MySessionDataModel.getInstance().tryGetAssetByName(database.getName());
				// An asset counts when its file name matches the database name in any case, its
				// status does not match the new-or-unknown pattern, and the database is modified.
				if(msAsset != null &&
						database.getName().equalsIgnoreCase(msAsset.getFileName()) &&
							!msAsset.getStatus().matches(Config.Command.POWERBY_CEF_STATUS_NEW_UNKNOWN.getValue()) &&
								database.isModified())
				{
					msAsset.setStatus(Config.Command.POWERBY_CEF_STATUS_MODIFIED.getValue());
					assets.add(msAsset);
				}
					
			}
			
			if(!assets.isEmpty())
			{
				GeoCEFInjectUpdateObjStrToMysessionHandler updateObjStrHandler = new GeoCEFInjectUpdateObjStrToMysessionHandler();
				// All matching assets are handed to the handler in one batch, and only when at
				// least one matched.
				updateObjStrHandler.handleRequest(assets);
			}
		}
		
		// The selection is restored by row index, not by database identity, and only if that index
		// still exists.
		if (oldSelectedRow >=0 && oldSelectedRow < newDataBases.size())
		{
			table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
		}
	}
}
