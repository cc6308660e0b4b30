/*
 * Shows a server file system as a JTree whose nodes carry File objects, and turns clicks, keys and
 * drags on those nodes into file operations. Status updates for the working directory and for the
 * current plane arrive through updateStatus and are applied on the event thread by expanding,
 * selecting and scrolling to the matching node. Right clicks build a popup with getMenuForPaths,
 * which offers only the commands FileUtils reports for every selected file; a double click on a
 * file fires one item of that same popup. The row nearest the last click is kept in
 * lastNearestTreePath, which later double clicks and setFileFilter read. MyDnDListener makes the
 * tree a drag source for the selected non-directory files.
 */
package com.lannovan.guido.navtree;

import com.lannovan.client.ClientCommand;
import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.gui.nodes.FileNode;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoNavigator;
import com.lannovan.guido.GuidoPopupMenu;
import com.lannovan.guido.GuidoToolBar;
import com.lannovan.guido.GuidoToolbarButton;
import com.lannovan.modelbasepowerby.action.GeoCEFOpenFilesFromNavigatorAction;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;
import com.lannovan.selection.SelectionListManager;
import com.lannovan.util.DragAndDropFix;
import com.lannovan.util.FileSelection;
import com.lannovan.util.FileUtils;
import com.lannovan.util.LannovanBaseView;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Registers itself in the constructor as the status item for the working-directory key and the
 * three plane keys, so updateStatus and clearStatus only receive those keys.
 */
public class NavTree extends JTree implements StatusItem, UIActivationListener
{
	/**
	 * Server-side File built from the last "cwd" status value; clearStatus sets it back to null
	 * for any key.
	 */
	private File currentDirectory = null;
	/**
	 * Closest row to the most recent mouse click, null until the first click; a double click acts
	 * on this path, and setFileFilter scrolls back to it.
	 */
	private TreePath lastNearestTreePath = null;
	/**
	 * Index into the components of the popup built by getMenuForPaths; a double click on a
	 * non-directory file clicks the component at this index, so 0 picks the first entry the menu
	 * was given.
	 */
	protected int doubleClickCommand = 0;

	/**
	 * Latest values of the three plane status keys; all three are passed together to
	 * PlanesTreeModel to find one node, so each starts empty rather than null.
	 */
	private String currentPlaneType = "";
	private String currentPlaneGroup = "";
	private String currentPlaneName = "";

	private boolean fWholeRowSelectionEnabled;
	private MouseListener fRowSelectionListener;

	/**
	 * Static, so it is shared by every NavTree; each constructor overwrites it, and the value read
	 * by paintComponent is the one set by the most recently built tree.
	 */
	public static Color selectedColor = null;

	/**
	 * Wraps the root in a fresh NavTreeModel and delegates to the model constructor.
	 */
	public NavTree(NavTreeNode rootNode, LannovanBaseView fileView, boolean multiSelect)
	{
		this (new NavTreeModel(rootNode), fileView, multiSelect);
	}

	public NavTree(NavTreeModel inModel, LannovanBaseView fileView, boolean multiSelect)
	{
		super(inModel);
		// Gives the model a reference back to this tree before any other setup runs.
		inModel.setNavTree(this);
		
		// Uses the look-and-feel selection color when one is defined, otherwise falls back to a
		// fixed RGB color.
		Color setColor = UIManager.getColor("Tree.selectionBackground");
		if (setColor == null)
		{
			selectedColor = new Color(115, 164, 209);
		}
		else
		{
			selectedColor = setColor;
		}

		// Multi-select allows any set of rows to be selected, so the popup, key and drag code all
		// work on arrays of paths.
		if (multiSelect)
			getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		else
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// suppress setting row height, preferring the row height to be set by
		// the cell renderer (to adjust for varying font sizes and icon heights)
		setRowHeight(0);
		// Hiding the root while showing root handles makes its children appear as top-level
		// entries that can still be expanded.
		setRootVisible(false);
		setShowsRootHandles(true);

		// set the renderer and editor
		NavTreeCellRenderer renderer = new NavTreeCellRenderer(fileView);
		// The editor is built from the same renderer so it can copy the renderer's icon and text
		// offset when editing starts.
		setCellRenderer(renderer);
		setCellEditor(new NavTreeCellEditor(this, renderer));
		// With the renderer's selection border and fill cleared, the renderer draws no selection
		// of its own; paintComponent paints the selection as full-width bands instead.
		renderer.setBorderSelectionColor(null);
		renderer.setBackgroundSelectionColor(null);
		setCellRenderer(renderer);

		// need to add a TreeSelectionListener so 'paintComponent' will get
		// called
		TreeSelectionListener treeSelListener = new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent evt)
			{
				treeDidChange();
			}
		};
		addTreeSelectionListener(treeSelListener);

		// enable editing of text fields on selected files and folders
		setEditable(true);

		// enable drag and drop support
		setDragEnabled(true);
		setTransferHandler(new DummyTransferHandler());

		// add a mouse listener to check for popupMenu requests
		addMouseListener(new MyMouseListener());
		// The listener registers itself with a drag gesture recognizer on this tree in its own
		// constructor, so no reference needs to be kept.
		new MyDnDListener();

		// Each key registered here is dispatched by updateStatus; any other key reaching it is
		// ignored.
		ClientManager.getSharedInstance().registerStatusItem("cwd", this);
		ClientManager.getSharedInstance().registerStatusItem("plane type", this);
		ClientManager.getSharedInstance().registerStatusItem("plane name", this);
		ClientManager.getSharedInstance().registerStatusItem("plane group", this);

		// When editing is interrupted, for example by selecting another row, the typed name is
		// committed instead of being discarded.
		setInvokesStopCellEditing(true);
		scrollRowToVisible(0);
		// Two clicks toggle a folder open or closed; the mouse listener reacts to the same double
		// click separately.
		setToggleClickCount(2);
		setWholeRowSelectionEnabled(true);
	}

	/**
	 * Records the flag, which isWholeRowSelectionEnabled reports, and adds or removes
	 * fRowSelectionListener so the listener set matches it.
	 */
	private void setWholeRowSelectionEnabled(boolean wholeRowSelectionEnabled)
	{
		fWholeRowSelectionEnabled = wholeRowSelectionEnabled;
		if (fWholeRowSelectionEnabled)
		{
			addMouseListener(fRowSelectionListener);
		}
		else
		{
			removeMouseListener(fRowSelectionListener);
		}
	}

	public boolean isWholeRowSelectionEnabled()
	{
		return fWholeRowSelectionEnabled;
	}

	/**
	 * A null node means the whole tree: the root is substituted before the model rebuilds the
	 * children below it.
	 */
	public void refreshFiles(NavTreeNode node)
	{
		NavTreeModel treeModel = (NavTreeModel) getModel();
		if (node == null)
		{
			node = (NavTreeNode) treeModel.getRoot();
		}
		// refreshes the contents below the given node (the root by default)
		treeModel.refreshFiles(node);
	}

	public void refreshFiles()
	{
		refreshFiles(null);
	}

	/**
	 * Rename editing is refused for any node whose File the server's FileSystemView reports as a
	 * file-system root; every other node can be edited. The user object is cast to File, so every
	 * node is expected to hold one.
	 */
	@Override
	public boolean isPathEditable(TreePath path)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
			.getLastPathComponent();
		File f = (File) node.getUserObject();
		FileSystemView fsv = ClientManager.getSharedInstance()
			.getServerFileSystemView();
		boolean editable = true;
		editable = !fsv.isRoot(f);
		return (editable);
	}

	/**
	 * The parent of the last clicked path is taken before the refresh, because the new filter may
	 * hide that path. Example: with /a/b/x.txt last clicked and filtered out, the tree scrolls to
	 * /a/b instead. Before any click both paths are null and no scrolling takes place.
	 */
	public void setFileFilter(FileFilter filter)
	{
		TreePath parentPath = null;
		if (lastNearestTreePath != null)
		{
			parentPath = lastNearestTreePath.getParentPath();
		}

		NavTreeModel treeModel = (NavTreeModel) getModel();
		treeModel.setFileFilter(filter);
		refreshFiles();
		
		if (!isVisible(lastNearestTreePath))
		{
			// The field itself is replaced, so later double clicks also act on the parent.
			lastNearestTreePath = parentPath;
		}
		
		scrollPathToVisible(lastNearestTreePath);
	}

	/**
	 * The "cwd" branch converts the value into a server File at once, then defers tree changes to
	 * the event thread. The plane branch records one of three fields and also defers. Keys other
	 * than the four registered ones do nothing.
	 */
	@Override
	public void updateStatus(String key, String value)
	{
		if (key.equals("cwd"))
		{
			currentDirectory = ClientManager.getSharedInstance()
				.getServerFileSystemView().createFileObject(value);
			
			// During slow macro playback, or for a null value, the directory is still recorded but
			// the tree is left untouched.
			if (ClientManager.getSharedInstance().macroIsPlaying()
					&& ClientManager.getSharedInstance().macroIsSlowPlay()
				|| value == null)
				return;

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run()
				{

					// The field is read when the task runs rather than when it was queued, so a
					// later update or a clearStatus in between wins; the null check covers the
					// case where clearStatus ran first.
					if (currentDirectory == null)
						return;

					// If the directory has no node in the model, nothing is expanded or selected.
					TreePath path = ((NavTreeModel) getModel()).getPathForFile(currentDirectory);
					if (path != null)
					{
						expandPath(path);
						getModel().valueForPathChanged(path, currentDirectory.getName());
						firePropertyChange("font", "normal", "bold");
						setSelectionPath(path);
						getModel();
						DefaultMutableTreeNode node =  (DefaultMutableTreeNode) path.getLastPathComponent();
						scrollRowToVisible(getRowForPath(path));
						repaint();
					}
				}
			});
		}
		else if (key.equals("plane name") || key.equals("plane type") || key.equals("plane group"))
		{
			if (key.equals("plane name"))
				currentPlaneName = value;

			if (key.equals("plane type"))
				currentPlaneType = value;

			if (key.equals("plane group"))
				currentPlaneGroup = value;

			SwingUtilities.invokeLater(new Runnable() 
			{
				@Override
				public void run()
				{
					// Only a tree backed by PlanesTreeModel can find plane nodes; a tree with any
					// other model ignores plane updates.
					if (getModel() instanceof PlanesTreeModel)
					{
						TreePath path = ((PlanesTreeModel) getModel()).getNodeByNames(currentPlaneType, currentPlaneGroup, currentPlaneName);
						if (path != null)
						{
							expandPath(path);
							setSelectionPath(path);
							getModel();
							DefaultMutableTreeNode node =  (DefaultMutableTreeNode) path.getLastPathComponent();
							scrollRowToVisible(getRowForPath(path));
							repaint();
						}
					}
				}
			});
		}
	}

	/**
	 * Clears the working directory whatever the key is; the three plane fields are kept.
	 */
	@Override
	public void clearStatus(String key)
	{
		currentDirectory = null;
	}

	/**
	 * Null before the first "cwd" update and after clearStatus.
	 */
	public File getCurrentDirectory()
	{
		return currentDirectory;
	}

	/**
	 * Paints the background, then a full-width band of selectedColor for each selected row, then
	 * lets JTree draw the rows on top. Turning opacity off before calling super stops the
	 * superclass from filling the background again over the bands.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		// make sure the right hand portion is erased using the background
		// color and
		// then paint the rows using the selection color, drawing the previously
		// transparent OI icon on top of the selection color.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		// getSelectionRows is read only when something is selected, since it has no rows to return
		// otherwise.
		if (getSelectionCount() > 0)
		{
			g.setColor(selectedColor);
			for (int i : getSelectionRows())
			{
				Rectangle r = getRowBounds(i);
				g.fillRect(0, r.y, getWidth(), r.height);
			}
		}

		setOpaque(false);

		super.paintComponent(g);

		setOpaque(false);
	}

	/**
	 * Looks up the translated text for the key and sets it as the tooltip; any exception during
	 * the lookup leaves the button's tooltip as it was.
	 */
	public void translateAndSetToolTipText(GuidoToolbarButton button, String key)
	{
		try
		{
			String toolTipText = ClientManager.getSharedInstance().getMLT()
				.getMessageTranslation(key).get();
			button.setToolTipText(toolTipText);
		} catch (Exception e)
		{
			// eat exception
			// the button is now without tooltip text, but its ok
		}
	}

	/**
	 * The files vector is captured when the component is built, so a later click acts on the
	 * selection at that time and not on the current one.
	 */
	public void createCutComponent(AbstractButton component, final Vector<File> files)
	{
		ImageIcon CUT_ICON = null;

		CUT_ICON = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/Cut.png"));
		
		component.setIcon(CUT_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				FileUtils.filesToClipboard(files, "CUT");
			}
		});
	}

	public void createCopyComponent(AbstractButton component, final Vector<File> files)
	{
		ImageIcon COPY_ICON = null;

		COPY_ICON = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/Copy.png"));

		component.setIcon(COPY_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				FileUtils.filesToClipboard(files, "COPY");
			}
		});
	}

	/**
	 * Asks the server how many files are on its clipboard while the button is built, not when it
	 * is clicked. A null buffer or a timeout leaves the count at 0, and the button is then
	 * disabled with no listener attached. On click, the files go into the first file's path;
	 * callers add this button only for a single selected path.
	 */
	public void createPasteComponent(AbstractButton component,
		final Vector<File> files)
	{
		ImageIcon PASTE_ICON = null;

		PASTE_ICON = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/Paste.png"));

		component.setIcon(PASTE_ICON);

		int numFiles = 0;
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null)
		{
			try
			{
				ExecServerFunction.exec("NumFilesClipboard", buffer);
				numFiles = buffer.getIntegerValue("numFiles");
			}
			catch (TimedOutException e1)
			{
			}
		}

		if (numFiles > 0)
		{
			component.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{

					File file = files.get(0);
					String dir = file.getAbsolutePath();
					FileUtils.pasteFiles(dir);

				}
			});
		} else
		{
			component.setEnabled(false);
		}

	}

	/**
	 * The files argument is not used; a click refreshes the whole tree from the root.
	 */
	public void createRefreshComponent(AbstractButton component,
		final Vector<File> files)
	{
		ImageIcon REFRESH_ICON = null;

		REFRESH_ICON = new ImageIcon(ClientManager.getSharedInstance()
			.getResourceBytes("icons/16/refresh.png"));

		component.setIcon(REFRESH_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				refreshFiles();
			}
		});
	}

	/**
	 * Editing starts on the first path only, and is queued as a later event so it begins after the
	 * current action event has been fully handled.
	 */
	public void createRenameComponent(AbstractButton component,
		final Vector<File> files, final TreePath[] paths)
	{
		ImageIcon RENAME_ICON = null;

		RENAME_ICON = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/rename.png"));

		component.setIcon(RENAME_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						startEditingAtPath(paths[0]);
					}
				});
			}
		});
	}

	/**
	 * Every captured file is passed to FileUtils in one call.
	 */
	public void createDeleteComponent(AbstractButton component,
		final Vector<File> files)
	{
		ImageIcon DELETE_ICON = null;

		DELETE_ICON = new ImageIcon(ClientManager.getSharedInstance()
			.getResourceBytes("icons/16/delete.png"));

		component.setIcon(DELETE_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				FileUtils.deleteFiles(files);
			}
		});
	}

	/**
	 * Refreshes the first file's node before opening its properties, so the tree shows current
	 * data. If the model has no node for the file, refreshFiles gets null and refreshes from the
	 * root.
	 */
	public void createPropertiesComponent(AbstractButton component,final Vector<File> files)
	{
		ImageIcon PROPERTIES_ICON = null;

		PROPERTIES_ICON = new ImageIcon(ClientManager.getSharedInstance()
			.getResourceBytes("icons/16/properties_sheet.png"));

		component.setIcon(PROPERTIES_ICON);

		component.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				File file = files.get(0);
				
				NavTreeModel treeModel = (NavTreeModel) getModel();
				NavTreeNode fileNode = treeModel.getNodeForFile(file);
				refreshFiles(fileNode);
				
				FileUtils.showFileProperties(file);
			}
		});
	}

	/**
	 * On click, joins the absolute paths of all files, each followed by ';', and runs
	 * convertFile.tcl with that string as its single quoted argument. Example: files C:\a.txt and
	 * C:\b.txt give the argument "C:\a.txt;C:\b.txt;".
	 */
	public GuidoMenuItem createConvertFilesMenuItem(Vector<File> files)
	{
		GuidoMenuItem mi = new GuidoMenuItem();

		ImageIcon CONVERT_FILES_ICON = null;

		CONVERT_FILES_ICON = new ImageIcon(ClientManager
				.getSharedInstance().getResourceBytes("icons/16/range_file.png"));

		mi.setIcon(CONVERT_FILES_ICON);

		mi.setGuidoLabel("Convert File(s)");

		mi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				String allFiles = "";
				for (int i = 0; i < files.size(); i++)
				{
					File file = files.get(i);
					allFiles = allFiles + file.getAbsolutePath() + ";";
				}

				String script = "\"scripts/convertFile.tcl\" \"" + allFiles + "\"";
				String command = ClientCommand.createCommand(3,
					script);
				ClientCommandHandler.getInstance().processActionCommand(command, true);
			}
		});

		return mi;
	}

	/**
	 * Uses only the first file: the audit form script receives one quoted argument made of
	 * VIEW_AUDIT, a space and that file's absolute path.
	 */
	public GuidoMenuItem createViewAuditMenuItem(Vector<File> files)
	{
		GuidoMenuItem mi = new GuidoMenuItem();

		ImageIcon VIEW_AUDIT_ICON = null;

		VIEW_AUDIT_ICON = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/16/form.png"));

		mi.setIcon(VIEW_AUDIT_ICON);

		mi.setGuidoLabel("View Audit");

		mi.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				File file = files.get(0);				
				String script = "\"forms/AuditTrail.tcl\" \"VIEW_AUDIT " + file.getAbsolutePath() + "\"";

				String command = ClientCommand.createCommand(3,
					script);
				ClientCommandHandler.getInstance().processActionCommand(command, true);
			}
		});

		return mi;
	}
	
	/**
	 * Builds the popup for the given paths. The command set starts as the first file's commands
	 * and is narrowed with retainAll for each further file, so an entry appears only if every
	 * selected file supports it. The order in which components are added here decides what the
	 * doubleClickCommand index reaches.
	 */
	protected GuidoPopupMenu getMenuForPaths(TreePath[] paths)
	{
		GuidoPopupMenu menu = new GuidoPopupMenu();
		final Vector<File> files = new Vector<File>();
		final Vector<DefaultMutableTreeNode> nodes = new Vector<DefaultMutableTreeNode>();
		Set<String> commands = null;
		
		for (int i = 0; i < paths.length; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
				.getLastPathComponent();
			nodes.add(node);
			File file = (File) node.getUserObject();
			files.add(file);
			if (commands == null)
			{
				commands = FileUtils.getCommandsForFile(file);
			}
			else
			{
				commands.retainAll(FileUtils.getCommandsForFile(file));
			}
		}

		ClientManager cm = ClientManager.getSharedInstance();
		
		// Setting the work directory needs exactly one selected path.
		if ((paths.length == 1) && (commands.contains("Set as work directory")))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Set as work directory");
			menu.add(mi);

			ImageIcon DIR_ICON = null;
			DIR_ICON = new ImageIcon(cm.getResourceBytes("icons/16/change_directory.png"));
			
			mi.setIcon(DIR_ICON);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					// The server call runs on a ThreadManager thread, and the tree refresh is sent
					// back to the event thread only after the call returns; on a timeout the tree
					// is not refreshed.
					ThreadManager.invoke("change working directory", new Runnable() {
						@Override
						public void run()
						{
							File file = files.get(0);
							DataBuffer buffer = new DataBuffer();
							buffer.setStringValue("dir", file.getAbsolutePath());
							try
							{
								ExecServerFunction.exec("SetCurrentWorkingDirectory",
									buffer);
								
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run()
									{
										refreshFiles();
									}
								});
							} catch (TimedOutException e)
							{
							}
						}
					});
				}
			});

		}

		if (commands.contains("Open in Windows Explorer"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open in Windows Explorer");
			menu.add(mi);

			ImageIcon DIR_ICON = null;
			DIR_ICON = new ImageIcon(cm.getResourceBytes("icons/16/open_in_windows_explorer.png"));
			mi.setIcon(DIR_ICON);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ThreadManager.invoke("shell explore directory", new Runnable() {
						@Override
						public void run()
						{
							File file = files.get(0);
							DataBuffer buffer = new DataBuffer();
							buffer.setStringValue("dir", file.getAbsolutePath());
							try
							{
								// Only the first file's path is sent, even when several files are
								// selected.
								ExecServerFunction.exec("ServerShellExploreDir", buffer);
							} catch (TimedOutException e)
							{
							}
						}
					});
				}
			});
		}
		
		if (commands.contains("Open"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open");
			menu.add(mi);

			ImageIcon OPEN_ICON = null;
			OPEN_ICON = new ImageIcon(cm.getResourceBytes("icons/16/open.png"));
			mi.setIcon(OPEN_ICON);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ThreadManager.invoke("open file", new Runnable() {
						@Override
						public void run()
						{
							// When the browser client is connected, paths are collected for the
							// CEF open action; otherwise each file is recalled one by one. The CEF
							// action runs in both cases, with an empty list when nothing was
							// collected.
							List<String> filePaths = new ArrayList<String>();
							for (int i = 0; i < files.size(); i++)
							{
								String filename = files.get(i).getAbsolutePath();
								if (GeoCefBrowserServices.getInstance().isIEFClientConnected())
								{
									filePaths.add(filename);
								}
								else
								{
									ClientManager.recallFile(files.get(i).getAbsolutePath());
								}
							}

							GeoCEFOpenFilesFromNavigatorAction openFilesFromNavigator = new GeoCEFOpenFilesFromNavigatorAction();
							openFilesFromNavigator.ExecuteWithProgress(filePaths, "none");
						}
					});
				}
			});
		}

		if (commands.contains("Open as Point Cloud"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open as Point Cloud");
			menu.add(mi);
			
			mi.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						ThreadManager.invoke("Open as Point Cloud", new Runnable() {
							@Override
							public void run()
							{
								// Sends one server request per file, each with its own buffer
								// holding that file's path; a file whose buffer cannot be created
								// is skipped.
								for (int i = 0; i < files.size(); i++)
								{
									DataBuffer buffer = ClientManager.getDataBufferFactory().create();
									if (buffer != null)
									{
										buffer.setStringValue("path", files.get(i).getAbsolutePath());
										ServerApp.exec("OPEN ASC CLOUD", buffer);
									}
								}
							}
						});
					}
				});
		}

		if (commands.contains("Open as GEMS Polyline"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open as GEMS Polyline");
			menu.add(mi);
			
			mi.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent event)
					{
						ThreadManager.invoke("Open as GEMS Polyline", new Runnable() {
							@Override
							public void run()
							{
								for (int i = 0; i < files.size(); i++)
								{
									DataBuffer buffer = ClientManager.getDataBufferFactory().create();
									if (buffer != null)
									{
										buffer.setStringValue("path", files.get(i).getAbsolutePath());
										ServerApp.exec("OPEN ASC GEMS", buffer);
									}
								}
							}
						});
					}
				});
		}

		if (commands.contains("Open in DraftSight"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open in DraftSight");
			menu.add(mi);
		
			ImageIcon VIEW_PLT_LANNOVAN_ICON = null;
			// The icon depends on the plot_editor SSI option; the command sent on click is the
			// same either way.
			if (ClientManager.getSSIOption("plot_editor").equals("draftsight"))
				VIEW_PLT_LANNOVAN_ICON = new ImageIcon(cm.getResourceBytes("icons/16/open.png"));
			else
				VIEW_PLT_LANNOVAN_ICON = new ImageIcon(cm.getResourceBytes("icons/16/recall_plot.png"));
			mi.setIcon(VIEW_PLT_LANNOVAN_ICON);
			
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ThreadManager.invoke("Open in DraftSight", new Runnable() {
						@Override
						public void run()
						{
							for (int i = 0; i < files.size(); i++)
							{
								DataBuffer buffer = ClientManager.getDataBufferFactory().create();
								if (buffer != null)
								{
									buffer.setStringValue("path", files.get(i).getAbsolutePath());
									ServerApp.exec("OPEN DWF DRAFTSIGHT", buffer);
								}
							}
						}
						});
				}
			});
		}

		if (commands.contains("Open in Plotting Window"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Open in Plotting Window");
			menu.add(mi);
		
			ImageIcon VIEW_PLT_LANNOVAN_ICON = null;
			VIEW_PLT_LANNOVAN_ICON = new ImageIcon(cm.getResourceBytes("icons/16/recall_plot.png"));
			mi.setIcon(VIEW_PLT_LANNOVAN_ICON);
			
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ThreadManager.invoke("Open in Plotting Window", new Runnable() {
						@Override
						public void run()
						{
							for (int i = 0; i < files.size(); i++)
							{
								DataBuffer buffer = ClientManager.getDataBufferFactory().create();
								if (buffer != null)
								{
									buffer.setStringValue("path", files.get(i).getAbsolutePath());
									ServerApp.exec("OPEN DWF LANNOVAN", buffer);
								}
							}
						}
						});
				}
			});
		}
		
		// Tries NewFolder1, NewFolder2 and so on under the first file's path until mkdir succeeds
		// or the number reaches maxAttempts. Example: with NewFolder1 and NewFolder2 present,
		// mkdir succeeds on NewFolder3 and folderNum ends at 4.
		if (commands.contains("New Folder"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("New Folder");
			menu.add(mi);

			ImageIcon NEW_FOLDER_ICON = null;
			NEW_FOLDER_ICON = new ImageIcon(cm.getResourceBytes("icons/16/add_folder.png"));
			mi.setIcon(NEW_FOLDER_ICON);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					File file = files.get(0);
					int folderNum = 1;
					File tempNewFolder = null;
					int maxAttempts = 200;

					boolean createdFolder = false;
					while (!createdFolder && (folderNum < maxAttempts) )
					{
						tempNewFolder = new File(file.getAbsolutePath()+"//NewFolder"+folderNum);
						createdFolder = tempNewFolder.mkdir();
						folderNum++;
					}
					
					if (folderNum < maxAttempts)
					{
						final File newFolder = tempNewFolder;
						refreshFiles();
						// Looking up the new folder's path is deferred until after the refresh, so
						// the node exists before it is selected and put into rename editing.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run()
							{
								NavTreeModel treeModel = (NavTreeModel) getModel();
								TreePath newFolderPath = treeModel
									.getPathForFile(newFolder);
								
								setSelectionPath(newFolderPath);
								startEditingAtPath(newFolderPath);
							}
						});
					}
				}
			});
		}

		// insert the operations defined for the currently selected files
		// (if any)
		final String actions = FileUtils.getActions(files);
		int index = 0;
		int prevIndex = 0;

		if (actions != null && !actions.equals(""))
		{
			boolean first = true;
			while ((index = actions.indexOf(';', index)) != -1)
			{
				String option = actions.substring(prevIndex, index);

				boolean processAction = true;

				for (int i = 0; i < FileUtils.nonExceptedOSCommands.length; i++)
				{
					if (option.equalsIgnoreCase(FileUtils.nonExceptedOSCommands[i]))
					{
						processAction = false;
					}
				}

				if (processAction)
				{
					// A separator goes in only before the first entry actually added, so a string
					// whose pieces are all filtered out adds just the closing separator.
					if (first)
					{
						menu.addSeparator();
						first = false;
					}

					final String op = option;

					GuidoMenuItem mi = new GuidoMenuItem();
					mi.setGuidoLabel(option);
					menu.add(mi);
					mi.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent event)
						{
							// Runs on the event thread and reuses one buffer, overwriting fileName
							// for each file and calling OpenFile once per file; a timeout skips
							// that file and moves on to the next.
							DataBuffer buffer = ClientManager.getDataBufferFactory().create();
							if (buffer != null)
							{
								for (int i = 0; i < files.size(); i++)
								{
									File file = files.get(i);	
									buffer.setStringValue("fileName", file.getAbsolutePath());
									buffer.setStringValue("operation", op);
									try
									{
										ExecServerFunction.exec("OpenFile", buffer);
									} catch (TimedOutException e)
									{
									}
								}
							}
						}
					});
				}
				// Moves past the ';' so the next search and the next piece both start after it.
				index++;
				prevIndex = index;
			}
			menu.addSeparator();
		}

		if (commands.contains("Edit"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Edit");
			menu.add(mi);

			ImageIcon EDIT_ICON = null;
			EDIT_ICON = new ImageIcon(cm.getResourceBytes("icons/16/edit.png"));
			mi.setIcon(EDIT_ICON);
			mi.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event)
				{
					ThreadManager.invoke("edit file", new Runnable() {
						@Override
						public void run()
						{
							for (int i = 0; i < files.size(); i++)
							{
								// Each file is recalled in edit mode on a ThreadManager thread,
								// one call per file.
								ClientManager.recallFile(files.get(i).getAbsolutePath(), "edit");
							}
						}
					});
				}
			});
		}

		menu.addSeparator();

		if (commands.contains("Refresh"))
		{
			GuidoMenuItem mi = new GuidoMenuItem();
			mi.setGuidoLabel("Refresh");
			createRefreshComponent(mi, files);
			menu.add(mi);
		}

		menu.addSeparator();

		// The icon buttons sit in a transparent toolbar inside a left-aligned panel, which is
		// itself placed in a single menu item so the buttons show as one row in the popup.
		GuidoToolBar buttonBar = new GuidoToolBar(
			"__navigator_popup_menu_toolbar");

		buttonBar.setOpaque(false);
		buttonBar.setBorderPainted(false);
		buttonBar.setPaintBackground(false);

		JPanel buttonBarContainer = new JPanel();
		buttonBarContainer.setOpaque(false);
		buttonBarContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 28, 0));
		if (commands.contains("SSI_DEFMGR_CUT"))
		{
			GuidoToolbarButton cutButton = new GuidoToolbarButton();
			createCutComponent(cutButton, files);
			translateAndSetToolTipText(cutButton, "SSI_DEFMGR_CUT1");
			buttonBar.add(cutButton);
		}

		if (commands.contains("Copy"))
		{
			GuidoToolbarButton copyButton = new GuidoToolbarButton();
			createCopyComponent(copyButton, files);
			translateAndSetToolTipText(copyButton, "SSI_DEFMGR_COPY1");
			buttonBar.add(copyButton);
		}

		// Paste, rename and properties each act on one target, so they are offered only for a
		// single selected path.
		if ((paths.length == 1) && commands.contains("SSI_DEFMGR_PASTE"))
		{
			GuidoToolbarButton pasteButton = new GuidoToolbarButton();
			createPasteComponent(pasteButton, files);
			translateAndSetToolTipText(pasteButton, "SSI_DEFMGR_PASTE");
			buttonBar.add(pasteButton);
		}

		if ((paths.length == 1) && commands.contains("FIO_RENAME_LABEL"))
		{
			final GuidoToolbarButton renameButton = new GuidoToolbarButton();
			createRenameComponent(renameButton, files, paths);
			translateAndSetToolTipText(renameButton, "FIO_RENAME_LABEL");
			buttonBar.add(renameButton);
		}

		if (commands.contains("FIO_DELETE_LABEL"))
		{
			GuidoToolbarButton deleteButton = new GuidoToolbarButton();
			createDeleteComponent(deleteButton, files);
			translateAndSetToolTipText(deleteButton, "FIO_DELETE_LABEL");
			buttonBar.add(deleteButton);
		}

		if ((paths.length == 1) && commands.contains("FIO_PROPERTIES_LABEL"))
		{
			GuidoToolbarButton propertiesButton = new GuidoToolbarButton();
			createPropertiesComponent(propertiesButton, files);
			translateAndSetToolTipText(propertiesButton, "FIO_PROPERTIES_LABEL");
			buttonBar.add(propertiesButton);
		}

		for (int i = 3; i < buttonBar.getComponentCount(); i++)
		{
			buttonBar.getComponent(i).setPreferredSize(new Dimension(24, 24));
		}

		buttonBarContainer.add(buttonBar);

		GuidoMenuItem buttonBarMenuItem = new GuidoMenuItem();
		buttonBarMenuItem.setPreferredSize(new Dimension(180, 30));
		buttonBarMenuItem.add(buttonBarContainer);

		// Whenever the row item's state changes, the menu selection is reset to the popup alone,
		// so the row item itself is never left selected.
		buttonBarMenuItem.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					MenuSelectionManager manager = null;

					manager = MenuSelectionManager.defaultManager();
					MenuElement[] menuOnly = new MenuElement[1];

					menuOnly[0] = menu;
					manager.setSelectedPath(menuOnly);
				}
			});

		menu.add(buttonBarMenuItem);

		if (commands.contains("Convert File(s)"))
		{
			menu.addSeparator();
			menu.add(createConvertFilesMenuItem(files));
		}
	
		if (commands.contains("View Audit"))
		{
			menu.addSeparator();
			menu.add(createViewAuditMenuItem(files));
		}
		
		return menu;
	}


	/**
	 * The selected files are collected for every key event, whether pressed, typed or released.
	 * Letters, digits, Enter and F2 are kept from JTree's own handling; all other keys reach it
	 * first. Only key-pressed events then act: Delete without Ctrl deletes the selection, and Ctrl
	 * with C, V or X copies, pastes or cuts.
	 */
	@Override
	public void processKeyEvent(KeyEvent event)
	{
		// create a vector of files for cut, copy and paste actions
		Vector<File> files = new Vector<File>();
		Vector<DefaultMutableTreeNode> nodes = new Vector<DefaultMutableTreeNode>();
		TreePath[] paths = getSelectionPaths();
		if (paths != null)
		{
			for (int i = 0; i < paths.length; i++)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i]
					.getLastPathComponent();
				nodes.add(node);
				File file = (File) node.getUserObject();
				files.add(file);
			}
		}

		if ((Character.isLetterOrDigit(event.getKeyChar()))
			|| (event.getKeyCode() == KeyEvent.VK_ENTER)
			|| (event.getKeyCode() == KeyEvent.VK_F2))
		{
			// editor actuator keys are not passed on to the base class
		} else // send the event to the base class for processing
		{
			super.processKeyEvent(event);
		}
		

		if ((event.getID() == KeyEvent.KEY_PRESSED)
			&& ((event.getKeyCode() == KeyEvent.VK_DELETE))
			&& ((event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != KeyEvent.CTRL_DOWN_MASK))
		{
			// delete key
			FileUtils.deleteFiles(files);
			// Delete without Ctrl ends here, so it never reaches the Ctrl shortcuts below.
			return;
		} else if ((event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != KeyEvent.CTRL_DOWN_MASK)
		{
			return;
		}

		if (event.getID() != KeyEvent.KEY_PRESSED)
			return;

		if (event.getKeyCode() == KeyEvent.VK_C) // copy
		{
			FileUtils.filesToClipboard(files, "COPY");
		} else if (event.getKeyCode() == KeyEvent.VK_V) // paste
		{
			if (files.isEmpty())
				return;

			// check if there are any files on the clipboard before trying to
			// perform a paste
			File file = files.get(0);
			// Pasting needs the first selected file to be a directory and the server clipboard to
			// hold at least one file; a timeout or a null buffer counts as empty, and nothing is
			// pasted.
			if (file.isDirectory())
			{
				int numFiles = 0;
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();
				if (buffer != null)
				{
					try
					{
						ExecServerFunction.exec("NumFilesClipboard", buffer);
						numFiles = buffer.getIntegerValue("numFiles");
					}
					catch (TimedOutException e)
					{
					}
				}
				if (numFiles > 0)
				{
					String dir = file.getAbsolutePath();
					FileUtils.pasteFiles(dir);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.VK_X) // cut
		{
			FileUtils.filesToClipboard(files, "CUT");
		}
	}

	/**
	 * Walks up the parent chain and returns the first GuidoNavigator ancestor, or null if there is
	 * none.
	 */
	private GuidoNavigator getGuidoNavigator()
	{
		Container parent = this.getParent();
		while (parent != null && !(parent instanceof GuidoNavigator))
		{
			parent = parent.getParent();
		}
		return (GuidoNavigator) parent;
	}

	/**
	 * Handles selection-list updates, the popup menu and double clicks; all of it works from
	 * mouseClicked.
	 */
	private class MyMouseListener extends MouseAdapter
	{
		/**
		 * Decides between file and directory from the tree's last selected node, not from
		 * mousePath. For a file it builds a fresh popup for mousePath and clicks the component at
		 * doubleClickCommand. For a directory it sets the server working directory, but only when
		 * the set_workdir_on_doubleclick option is on and this is not a PlanesTree; a timeout
		 * shows an error.
		 */
		private void processDoubleClick(final TreePath[] mousePath)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
			File file = (File) node.getUserObject();
			if (file != null) {
				if (!file.isDirectory()) {
					JMenuItem item = (JMenuItem) getMenuForPaths(mousePath)
							.getComponent(NavTree.this.doubleClickCommand);
					if (item instanceof AbstractButton)	{
						((AbstractButton) item).doClick();
					}
				} else {
					if ((ClientManager.getSSIOption("set_workdir_on_doubleclick").equals("on")) && !(NavTree.this instanceof PlanesTree)) {
						DataBuffer buffer = new DataBuffer();
						buffer.setStringValue("dir", file.getAbsolutePath());
						try {
							ExecServerFunction.exec("SetCurrentWorkingDirectory", buffer);
						} catch (TimedOutException ex) {
							Messager.error("Failed to set working directory");
						}
					}
				}
			}
		}

		/**
		 * A double click acts on lastNearestTreePath, which the first click of the pair stored at
		 * the end of its own call; a single click uses the exact row under the pointer. When no
		 * row is under the pointer, the closest row is used and also selected, since JTree does
		 * not select on such clicks.
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			final TreePath[] mousePath = new TreePath[1];
			// the selection list of this tree's context: the planes tree has its own
			String selectionList = NavTree.this instanceof PlanesTree ? "planesTree" : "navigator";
			if (e.getClickCount() == 2)
			{
				mousePath[0] = lastNearestTreePath;
			}
			else
			{
				mousePath[0] = getPathForLocation(e.getX(), e.getY());
			}

			if (mousePath[0] != null)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) mousePath[0]
					.getLastPathComponent();
				Object o = node.getUserObject();
				if (o instanceof File)
				{
					// The chosen file replaces the contents of this tree's selection list; nodes
					// whose user object is not a File leave the list unchanged.
					SelectionListManager.getInstance().getList(selectionList)
						.replaceWithNode(new FileNode((File) o));
				}
			}
			else
			{
				mousePath[0] = getClosestPathForLocation(e.getX(), e.getY());
				if (mousePath[0] != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) mousePath[0]
						.getLastPathComponent();
					Object o = node.getUserObject();
					if (o instanceof File)
					{
						SelectionListManager.getInstance().getList(selectionList)
							.replaceWithNode(new FileNode((File) o));
						setSelectionPath(mousePath[0]);
					}
				}
			}
			// Stored for the next click, so the second click of a double click can reach the same
			// row.
			lastNearestTreePath = getClosestPathForLocation(e.getX(), e.getY());

			if (UIActiveManager.isUIActive() && mousePath[0] != null)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					// If the clicked row is already part of the selection, the popup covers the
					// whole selection and leaves it as it is; otherwise the clicked row alone
					// becomes selected and the popup covers only that row.
					TreePath[] selectedPaths = getSelectionPaths();
					GuidoPopupMenu menu = null;
					if (selectedPaths != null)
					{
						for (int i = 0; i < selectedPaths.length; i++)
						{
							if (selectedPaths[i].equals(mousePath[0]))
							{
								// do context menu and don't re-set selection
								menu = getMenuForPaths(selectedPaths);
								break;
							}
						}
					}
					if (menu == null)
					{
						setSelectionPath(mousePath[0]);
						menu = getMenuForPaths(mousePath);
					}

					// A popup that has never been shown still has zero size, so its preferred size
					// is used instead.
					Dimension pmSize = menu.getSize();
					if (pmSize.width == 0 || pmSize.height == 0)
					{
						pmSize = menu.getPreferredSize();
					}
					// ----
					// Go ahead and show the menu. If the popup is going to be
					// positioned below the
					// bottom of the Navigator frame, position it above the
					// mouse position.
					// NOTE: The mouse position is only used in case there is no
					// room to display
					// the popup above the content pane. If the popup is bigger
					// than the content
					// pane, it will be initially displayed above the Y
					// coordinate passed in Y param.
					// ----
					Rectangle rv = getVisibleRect();

					computeVisibleRect(rv);

					// ----
					// Treat the visible view area as extending to the height
					// of the enclosing container.
					// ----
					rv.height += (getParent().getParent().getParent()
						.getHeight() - rv.height);

					// The popup is raised only when the click is lower than the menu's height
					// below the top and the menu would run past the bottom. Example: rv.y 0,
					// height 400, menu height 150, click at y 300: since 300 > 150 and 450 > 400,
					// the popup is shown at y 250. A click at y 100 fails the first test and the
					// popup is shown at y 100.
					if (e.getY() > pmSize.height + rv.y
						&& e.getY() + pmSize.height > rv.y + rv.height)
					{
						// The new popup will be positioned partially off the
						// bottom of the view.
						// If the menu will fit entirely above the y position
						// of the visible portion of the tree
						// then position it bottom justified above Y, otherwise
						// place it just above the
						// location of the mouse click. It won't be off the top
						// of the tree view but
						// it would be covered up.
						// ((pmSize.height + rv.y) on the left of ">" is the
						// top left corner position of the menu)
						menu.show(NavTree.this, e.getX(), rv.y + rv.height
							- pmSize.height);
					}
					else
					{
						// The top of the popup menu will be positioned above
						// the row whose left end was clicked on.
						menu.show(NavTree.this, e.getX(), e.getY());
					}
				}
				else if (e.getClickCount() == 2)
				{

					processDoubleClick(mousePath);
				}
			}
		}

	}

	/**
	 * Drag source for the tree. inNav is true at drag start and after dragExit, and false after
	 * dragEnter, so while it is false the pointer is over a drop site.
	 */
	private class MyDnDListener implements DragGestureListener, DragSourceListener
	{
		private boolean inNav;

		MyDnDListener()
		{
			// Creating the recognizer attaches it to this tree with this listener; no reference is
			// kept.
			new NavTreeDragGestureRecognizer(DragSource.getDefaultDragSource(), NavTree.this,
				127, this);
		}

		@Override
		public void dragGestureRecognized(DragGestureEvent event)
		{
			LinkedList<File> list = new LinkedList<File>();
			TreePath[] paths = getSelectionPaths();

			// Starts every gesture as true, so the drop-end handling below applies only if a drop
			// site was entered and not left again.
			inNav = true;
			if (UIActiveManager.isUIActive() && paths != null)
			{
				// The drop action mapped from the trigger's modifier keys is published through
				// ClientManager for use during the drag.
				int dropAction = NavTreeDragGestureRecognizer
					.mapDragOperationFromModifiers(event.getTriggerEvent().getModifiersEx());

				ClientManager cm = ClientManager.getSharedInstance();

				cm.setCurrentDragAndDropMode(dropAction);
				for (int i = 0; i < paths.length; i++)
				{
					File file = (File) ((DefaultMutableTreeNode) paths[i]
						.getLastPathComponent()).getUserObject();
					// Only non-directory files are dragged; a selection made up only of
					// directories starts no drag.
					if (!file.isDirectory())
					{
						list.add(file);
					}
				}

				if (list.size() > 0)
				{
					// dragAndDropStarting here is paired with dragAndDropFinished in dragDropEnd.
					DragAndDropFix.dragAndDropStarting();
					event.startDrag(DragSource.DefaultMoveNoDrop,
						new FileSelection(list), this);
				} 
			}
		}

		@Override
		public void dragDropEnd(DragSourceDropEvent e)
		{
			ClientManager cm = ClientManager.getSharedInstance();

			DragAndDropFix.dragAndDropFinished();
			// Resets the published drop mode to 0 whatever the drop result was.
			cm.setCurrentDragAndDropMode(0);
			// After a drop ended over a drop site, keyboard focus moves to the active frame's
			// command chooser, when there is one.
			if (!inNav)
			{
				GuidoFrame frame = (GuidoFrame) ClientManager.getActiveFrame();
				if (frame != null)
				{
					GuidoCommandChooser cc = ClientManager
						.getCommandChooserForFrame(frame);
					if (cc != null)
					{
						cc.requestFocusInWindow();
					}
				}
			}
		}

		/**
		 * Publishes the action, picks the SSI option named for the matching modifier combination,
		 * and builds a cursor from icons/32/<option value>.png with its hotspot at the top left.
		 * Values not listed use the option for a plain drag.
		 */
		private Cursor getDragAndDropCursor(int dropAction)
		{
			ClientManager cm = ClientManager.getSharedInstance();
			cm.setCurrentDragAndDropMode(dropAction);
			String cursorImageName;

			// drop actions as mapped from the modifier keys
			if (dropAction == 16)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_ctrl_shft");
			}
			else if (dropAction == 32)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_ctrl_alt");
			}
			else if (dropAction == 64)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_shft_alt");
			}
			else if (dropAction == 2)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_ctrl");
			}
			else if (dropAction == 4)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_shft");
			}
			else if (dropAction == 8)
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag_alt");
			}
			else
			{
				cursorImageName = cm.getSSIOption("dnd.action_drag");
			}

			return Toolkit.getDefaultToolkit().createCustomCursor(
                    new ImageIcon(cm.getResourceBytes("icons/32/" + cursorImageName + ".png"))
                    .getImage(), new Point(0, 0), cursorImageName);
		}

		/**
		 * Drags from a PlanesTree always get the standard move cursors. Other drags recompute the
		 * drop action from the current gesture modifiers on every call, so pressing or releasing a
		 * modifier changes the cursor.
		 */
		private void changeCursor(DragSourceDragEvent e)
		{
			if (e.getDragSourceContext().getComponent() instanceof PlanesTree)
			{
				if (!inNav)
				{
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
				}
				else
				{
					e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
				}
			}
			else
			{
				e.getUserAction();
				int dragAction = e.getGestureModifiersEx();
				int dropAction = NavTreeDragGestureRecognizer.mapDragOperationFromModifiers(dragAction);

				e.getDragSourceContext().setCursor(getDragAndDropCursor(dropAction));
			}
		}

		/**
		 * Marks that the pointer is now over a drop site.
		 */
		@Override
		public void dragEnter(DragSourceDragEvent e)
		{
			inNav = false;
		}

		@Override
		public void dragExit(DragSourceEvent e)
		{
			// Back outside any drop site: the no-drop cursor is restored at once.
			inNav = true;
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}

		/**
		 * Cursor updates happen only while over a drop site; outside one, the cursor set by
		 * dragExit stays.
		 */
		@Override
		public void dragOver(DragSourceDragEvent e)
		{
			if (!inNav)
			{
				changeCursor(e);
			}
		}

		@Override
		public void dropActionChanged(DragSourceDragEvent e)
		{
			if (!inNav)
			{
				changeCursor(e);
			}
		}
	}

	/**
	 * Returns the path of the File held by a NavTreeNode; for any other object, including null, it
	 * returns an empty string.
	 */
	public static String navTreeNodeToString(Object object)
	{
		if (object instanceof NavTreeNode)
		{
			return ((File) ((NavTreeNode) object).getUserObject()).getPath();
		}
		return "";
	}

	/**
	 * After the superclass builds the editor, asks the renderer for the same cell and copies its
	 * icon, and its icon width plus icon-text gap, into the editor's editingIcon and offset, so
	 * the text field lines up with the text the renderer drew.
	 */
	private class NavTreeCellEditor extends DefaultTreeCellEditor
	{
		NavTreeCellEditor(NavTree tree, NavTreeCellRenderer renderer)
		{
			super(tree, renderer);
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			Component c = super.getTreeCellEditorComponent(tree, value,
				isSelected, expanded, leaf, row);
			NavTreeCellRenderer b = (NavTreeCellRenderer) renderer
				.getTreeCellRendererComponent(tree, value, isSelected, expanded,
					leaf, row, true);
			editingIcon = b.getIcon();
			offset = b.getIconTextGap() + editingIcon.getIconWidth();
			return c;
		}
	}
}
