package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoFileFilterList;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoInvalidSignatureException;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoObjectHelper;
import com.lannovan.guido.GuidoPopupMenu;
import com.lannovan.guido.GuidoScrollPane;
import com.lannovan.guido.GuidoTree;
import com.lannovan.guido.GuidoTreeBranch;
import com.lannovan.guido.GuidoTreeNode;
import com.lannovan.guido.GuidoViewport;
import com.lannovan.guido.experience.Asset.Attribs;
import com.lannovan.guido.experience.Asset.OperationPermissionFlags;
import com.lannovan.guido.experience.Asset.Status;
import com.lannovan.guido.navtree.DummyTransferHandler;
import com.lannovan.guido.navtree.NavTreeDragGestureRecognizer;
import com.lannovan.util.CollectionUtils;
import com.lannovan.util.DragAndDropFix;
import com.lannovan.util.ExtensionFileFilter;
import com.lannovan.util.ParseException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class Guido3DSpaceDocumentTree extends GuidoTree
{
	private static final String docRootNodeId = "docRootNode";

	private class RefreshTreeBranchStatusItem implements StatusItem
	{
		public void clearStatus(String key)
		{
		}

		public void updateStatus(String key, String value)
		{
			try
			{
				// The value is a serialized DataBuffer whose parentFolderId names the folder to
				// refresh. A value that does not parse is ignored and the tree is left unchanged.
				DataBuffer db = DataBuffer.parseString(value);

				String folderId = db.getStringValue("parentFolderId");
				ThreeDSpaceDocumentActions.RefreshNodes(folderId, Guido3DSpaceDocumentTree.this, db);
			} catch (ParseException e)
			{
			}
		}
	}

	/**
	 * This class does not care what status was passed in, all it needs to know
	 * is the name of the file and the list of ids that the request came from.
	 * It will then go off and find the relevant ContextMenuItemEnabler objects
	 * and get them to write out their menu name to the specified file.
	 * 
	 */
	private class GetContextMenuStatusItem implements StatusItem
	{
		public void clearStatus(String key)
		{
		}

		public void updateStatus(String key, String value)
		{
			// The value is "fileName,id1,id2,...", for example "out.txt,A,B". StringTokenizer
			// skips empty tokens, so a file name cannot contain a comma. An empty value leaves no
			// file name, and the write below then fails.
			String fileName = "";
			Vector<String> ids = new Vector<String>();
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			if (tokenizer.hasMoreTokens())
			{
				fileName = tokenizer.nextToken();
			}
			while (tokenizer.hasMoreTokens())
			{
				ids.add(tokenizer.nextToken());
			}
			String menus = "";
			// Menu names for one id are joined with ", " and groups for different ids with "; ".
			// Two file ids give "Download; Download".
			for (String id : ids)
			{
				if (! menus.isEmpty())
				{
					menus += "; ";
				}
				Guido3DSpaceDocumentTreeBranch node = findNodeForPhysicalId(get3DSpaceDocumentRootNode(), id, true);
				if (node == null)
				{
					continue;
				}
				boolean addComma = false;
				for (ContextMenuItemEnabler menuItemDisplayer : menuItems)
				{
					// Each id is evaluated alone as a single selection, so items limited to single
					// selection are never excluded here. Ids not found anywhere under the content
					// root are skipped.
					menuItemDisplayer.initialiseIfVisible(true);
					menuItemDisplayer.checkMenuItemAllowedForBranch(node);
					String name = menuItemDisplayer.getContextMenuNameIfEnabled();
					if (!name.isEmpty())
					{
						if (addComma)
						{
							menus += ", ";
						}
						menus += name;
						addComma = true;
					}
				}
			}
			try
			{
				PrintWriter out = new PrintWriter(new FileWriter(fileName));
				out.println(menus);
				out.close();
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * Its phid docRootNodeId is how get3DSpaceDocumentRootNode finds the content root. The Folder
	 * and TopLevelFolder attributes keep the root out of getExpandedFolders. It grants no
	 * operation permissions. One instance is shared by every tree.
	 */
	private static final Asset DocRootAsset = new Asset(docRootNodeId, docRootNodeId,
		docRootNodeId, "Revision Tree", "Revision Tree", "", "Revision Tree",
		- 1, "", "-1", "", "", "", "", "", "", "true", "", "", false,
		IconOverlay.Base, Status.Normal, EnumSet.of(Attribs.Folder,
			Attribs.TopLevelFolder), EnumSet
			.noneOf(OperationPermissionFlags.class), new Vector<OwnershipVector>());

	private List<GuidoTreeNode> previousNodes;
	private List<GuidoTreeNode> previousNodesVisible;
	private int previousHorizontalScrollBarPosition;
	private List<ExtensionFileFilter> filters;
	private List<ContextMenuItemEnabler> menuItems;

	/**
	 * Construct a Guido3DSpaceDocumentTree with the root docRootNode node.
	 */
	public Guido3DSpaceDocumentTree(Guido3DSpaceDocumentTreeBranch rootNode)
	{
		// Real root node from which all the paths are relative to.
		super(new Guido3DSpaceDocumentTreeModel(new Guido3DSpaceDocumentTreeBranch()),
			false);

		// The true root node
		Guido3DSpaceDocumentTreeBranch trueRootNode = (Guido3DSpaceDocumentTreeBranch) getRootNode();

		// Content root node
		trueRootNode.insert(rootNode, 0);

		ToolTipManager.sharedInstance().registerComponent(this);
		setRootVisible(false);
		setShowsRootHandles(true);
		// Clicking does not expand or collapse nodes.
		setToggleClickCount(0);
		setCellRenderer(new Guido3DSpaceDocumentTreeCellRenderer());
		// In Swing a row height of zero or less lets the renderer size each row.
		setRowHeight(0);

		setDragEnabled(true);
		setTransferHandler(new DummyTransferHandler(null));
		addMouseListener(new Guido3DSpaceMouseListener());

		rootNode.setAsset(DocRootAsset);
		// The instance is not stored. It exists so its constructor can create the gesture
		// recognizer on this tree with itself as listener.
		new Guido3DSpaceDnDListener();

		setInvokesStopCellEditing(true);
		setEditable(true);
		// This relies on the renderer set above being a DefaultTreeCellRenderer.
		this.setCellEditor(new Guido3DSpaceDocumentTreeCellEditor(this, (DefaultTreeCellRenderer)this.getCellRenderer()));

		filters = GuidoFileFilterList.getFileFilterList();
		initialiseMenuItems();

		GuidoRevisionModuleManager.setRevisionTree(this);

		// Register status item responsible for refreshing icon after receiving the content of
		// the tree branch requested in a drop event.
		ClientManager.getSharedInstance().registerStatusItem("3DSpace Document Tree Content", new RefreshTreeBranchStatusItem());
		ClientManager.getSharedInstance().registerStatusItem("3DSpace Document context menu request",  new GetContextMenuStatusItem()); 
	}

	private static class Guido3DSpaceDocumentTreeCellEditor extends DefaultTreeCellEditor
	{
		public Guido3DSpaceDocumentTreeCellEditor(JTree tree,
				DefaultTreeCellRenderer renderer)
		{
			super(tree, renderer);
		}

		@Override
		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			Component result = null;
			TreePath editPath = tree.getPathForRow(row);
			Object editComponent = editPath.getLastPathComponent();
			if (editComponent instanceof Guido3DSpaceDocumentTreeBranch)
			{
				Guido3DSpaceDocumentTreeBranch branch = (Guido3DSpaceDocumentTreeBranch)editComponent;
				Asset asset = branch.getAsset();
				// Editing starts from the asset title rather than the node's display text. The
				// fallback below covers paths that are not document branches.
				result = super.getTreeCellEditorComponent(tree, asset.getTitle(), isSelected, expanded, leaf, row);
			}
			if (result == null)
			{
				result = super.getTreeCellEditorComponent(tree, value,
						isSelected, expanded, leaf, row);
			}
			return result;
		}
	}

	public Guido3DSpaceDocumentTree(Interp interp, String name, TclObject body) throws TclException
	{
		// The content root starts as a fresh empty branch; jaclConstructor then applies the Tcl
		// body to the finished tree.
		this(new Guido3DSpaceDocumentTreeBranch());
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/**
	 * Returns the node under which all the 3D Space Document Repository objects
	 * are placed.
	 * 
	 * @return The top level content root node, null if not found.
	 */
	Guido3DSpaceDocumentTreeBranch get3DSpaceDocumentRootNode()
	{
		// The search is not recursive, so the content root must stay a direct child of the hidden
		// root.
		return findNodeForPhysicalId(getRootNode(),
				docRootNodeId);
	}

	Guido3DSpaceDocumentTreeBranch getErrorRootNode(boolean createNodeIfNotExists)
	{
		String errorId = "Error";
		String errorNodeName = "Invalid Files";
		Guido3DSpaceDocumentTreeBranch node = findNodeForPhysicalId(getRootNode(),
				errorId);
		// With createNodeIfNotExists false, this returns null when no error node exists yet. The
		// lookup only checks direct children of the hidden root.
		if (node == null && createNodeIfNotExists) 
		{
			Asset errorAsset = new Asset(errorId, errorId,
					errorId, errorNodeName, errorNodeName, "", errorNodeName,
					- 1, "", "-1", "", "", "", "", "", "", "true", "", "", false,
					IconOverlay.Base, Status.Normal, EnumSet.of(Attribs.ErrorListing),
					Guido3DSpaceDocumentTreeCellRenderer.readableAsset, new Vector<OwnershipVector>());
			node = new Guido3DSpaceDocumentTreeBranch();
			node.setAsset(errorAsset);
			// The content root is always child 0 of the hidden root because the constructor
			// inserts it, so index 1 is valid and the error node always follows it.
			getRootNode().insert(node, 1);
		}
		return node;
	}

	private void setFileFilter(Guido3DSpaceDocumentTreeBranch node,
			ExtensionFileFilter filter)
	{
		node.setFileFilter(filter);
		Enumeration children = node.children();
		// The child list is copied before recursing. Descent stops at children that are not
		// Guido3DSpaceDocumentTreeBranch.
		for (Iterator i = Collections.list(children).iterator(); i.hasNext();)
		{
			GuidoTreeBranch branch = (GuidoTreeBranch) i.next();
			if (branch instanceof Guido3DSpaceDocumentTreeBranch)
			{
				setFileFilter((Guido3DSpaceDocumentTreeBranch) branch, filter);
			}
		}
	}

	
	@Override
	public boolean isPathEditable(TreePath path)
	{
		boolean result = false;
		Object component = path.getLastPathComponent();
		if (component instanceof Guido3DSpaceDocumentTreeBranch)
		{
			Guido3DSpaceDocumentTreeBranch node = (Guido3DSpaceDocumentTreeBranch) component;
			Asset asset = node.getAsset();
			// Only Document assets can be renamed, and only in the listed statuses. Folders, files
			// and documents in any other status are never editable, even though the tree itself is
			// set editable.
			if (asset.getAttributes().contains(Attribs.Document))
			{
				Status status = asset.getStatus();
				result = status.equals(Status.Locked)
						|| status.equals(Status.LockedAndOwned) 
						|| status.equals(Status.Normal)
						|| status.equals(Status.Synced)
						|| status.equals(Status.SyncLocalModified) 
						|| status.equals(Status.Error_sync_wrongVersionInCache)
						|| status.equals(Status.Error_sync_wrongVersionInCacheLocalModified);
			}
		}
		
		return result;
	}
	
	/**
	 * Set the file filter for the entire tree.
	 * 
	 * @param filter
	 */
	public void setFileFilter(ExtensionFileFilter filter)
	{
		Guido3DSpaceDocumentTreeBranch root = (Guido3DSpaceDocumentTreeBranch) getRootNode();
		setFileFilter(root, filter);
		updateUI();
	}

	/**
	 * A class to manage whether or not to display context menu items
	 */
	protected abstract class ContextMenuItemEnabler
	{
		private boolean _isDisplayedOnlyOnSingleSelection;
		private String _label;
		private String _toolTip;
		private String _iconPath;
		private boolean _isAllowed;

		/**
		 * Constructor
		 * 
		 * @param isAllowedOnlyOnSingleSelection
		 *            If this is true we will only allow the menu item when a
		 *            single item is selected
		 * @param label
		 *            The label to add in the menu
		 * @param iconPath
		 *            The path of the icon to display (relative to the client
		 *            resource folder)
		 */
		public ContextMenuItemEnabler(
				final boolean isAllowedOnlyOnSingleSelection,
				final String label, final String iconPath)
		{
			this (isAllowedOnlyOnSingleSelection, label, label, iconPath);
		}

		/**
		 * Constructor
		 * 
		 * @param isAllowedOnlyOnSingleSelection
		 *            If this is true we will only allow the menu item when a
		 *            single item is selected
		 * @param label
		 *            The label to add in the menu
		 * @param toolTip
		 *            The menu tool tip
		 * @param iconPath
		 *            The path of the icon to display (relative to the client
		 *            resource folder)
		 */
		public ContextMenuItemEnabler(
				final boolean isAllowedOnlyOnSingleSelection,
				final String label, final String toolTip,
				final String iconPath)
		{
			_isDisplayedOnlyOnSingleSelection = isAllowedOnlyOnSingleSelection;
			_label = label;
			_toolTip = toolTip;
			_iconPath = iconPath;
			_isAllowed = true;
		}

		/**
		 * Call this method as a first step. It enables the menu item, unless it
		 * is only displayed on single selection and more than one node is
		 * selected. Branches checked later can only turn it off.
		 */
		public final void initialiseIfVisible(boolean isSingleNodeSelected)
		{
			_isAllowed = _isDisplayedOnlyOnSingleSelection ? isSingleNodeSelected : true;

		}

		/**
		 * Call this method once per branch in the selection to possibly turn
		 * off the button. Must first be inititalised.
		 * 
		 * @param branch
		 *            The tree branch to be cheecked
		 */
		public final void checkMenuItemAllowedForBranch(
				Guido3DSpaceDocumentTreeBranch branch)
		{
			// Because of the AND, once any branch rejects the item it stays off until the next
			// initialiseIfVisible call.
			_isAllowed &= isMenuAllowedForBranch(branch);
		}

		/**
		 * Override this method with the rule to turn the button on or off if
		 * this specific branch is one where this item is enabled
		 */
		public abstract boolean isMenuAllowedForBranch(
				Guido3DSpaceDocumentTreeBranch branch);

		/**
		 * Add this menu if enabled
		 * 
		 * @param menu
		 * @return
		 */
		public final GuidoPopupMenu AddToContextMenuIfEnabled(
				GuidoPopupMenu menu)
		{
			// The menu is created lazily, so null comes back when no item is enabled. Callers must
			// treat null as "show nothing".
			if (_isAllowed)
			{
				if (menu == null)
				{
					menu = new GuidoPopupMenu();
				}
				menu.add(createMenuItem());
			}
			return menu;
		}

		/**
		 * Get the name of the context menu, or an empty string if not enabled
		 */
		public final String getContextMenuNameIfEnabled()
		{
			String name = "";
			if (_isAllowed)
			{
				name = _label;
			}
			return name;
		}

		protected final GuidoMenuItem createMenuItem()
		{
			GuidoMenuItem menuItem = new GuidoMenuItem();
			menuItem.setGuidoLabel(_label);
			menuItem.setIcon(new ImageIcon(
					ClientManager.getSharedInstance()
							.getResourceBytes(_iconPath)));
			menuItem.setToolTipText(safeTranslate(_toolTip));
			menuItem.addActionListener(createActionListenerForMenuItem());

			return menuItem;
		}

		protected abstract ActionListener createActionListenerForMenuItem();

		private String safeTranslate(String key)
		{
			try
			{
				// A null key gives an empty tooltip. If translation throws, the untranslated key
				// is used.
				return key != null ? ClientManager.getMLT()
						.getMessageTranslation(key).get() : "";
			} catch (Exception e)
			{
			}

			return key;
		}
	}

	protected void registerMenuItem(ContextMenuItemEnabler menuItemDisplayer)
	{
		menuItems.add(menuItemDisplayer);
	}

	void initialiseMenuItems()
	{
		menuItems = new LinkedList<ContextMenuItemEnabler>();

		registerMenuItem(new DownloadDisplayer());
	}

	/**
	 * A class that defines whether to display the download menu item.
	 */
	private class DownloadDisplayer extends ContextMenuItemEnabler
	{
		public DownloadDisplayer()
		{
			super(false, "Download", "icons/16/Download_16x16.png");
		}

		public boolean isMenuAllowedForBranch(
				Guido3DSpaceDocumentTreeBranch branch)
		{
			Asset asset = branch.getAsset();

			// Make sure the selected object is a file.
			return asset.getAttributes().contains(Attribs.File);
		}

		protected ActionListener createActionListenerForMenuItem()
		{

			return new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					TreePath[] paths = getSelectionPaths();
					// Paths that are not document branches are left out of the download.
					if (paths.length > 0)
					{
						Vector<Guido3DSpaceDocumentTreeBranch> branches = new Vector<Guido3DSpaceDocumentTreeBranch>();
						for (TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if (component instanceof Guido3DSpaceDocumentTreeBranch)
							{
								branches
										.add((Guido3DSpaceDocumentTreeBranch) component);
							}
						}
						ThreeDSpaceDocumentActions.downloadFile(branches);
					}
				}
			};
		}
	}

	/**
	 * Get a List<String> of expanded folders
	 */
	List<String> getExpandedFolders()
	{
		List<String> listExpandedFolders = new ArrayList<String>();
		Guido3DSpaceDocumentTreeBranch rootNode = get3DSpaceDocumentRootNode();

		Enumeration subNodes = rootNode
				.depthFirstEnumeration();

		while (subNodes.hasMoreElements())
		{
			Guido3DSpaceDocumentTreeBranch node = (Guido3DSpaceDocumentTreeBranch) subNodes.nextElement();
			Asset asset = node.getAsset();
			EnumSet<Attribs> attributes = asset.getAttributes();
			// Only ordinary folders are reported, by phid, in depth-first order with children
			// before parents. JTree.isExpanded is false when any ancestor is collapsed, so folders
			// under a collapsed parent are left out.
			if (!attributes.contains(Attribs.Workspace)
					&& !attributes.contains(Attribs.TopLevelFolder)
					&& attributes.contains(Attribs.Folder) && isNodeExpanded(node))
			{
				listExpandedFolders.add(asset.getPhid());
			}
		}

		return listExpandedFolders;
	}

	private boolean isNodeExpanded(Guido3DSpaceDocumentTreeBranch node)
	{
		boolean result = false;
		// Leaves are never reported as expanded.
		if (!node.isLeaf())
		{
			result = isExpanded(new TreePath(node.getPath()));
		}
		return result;
	}

	/**
	 * Process the collection of selected paths and return a popup menu that is
	 * appropriate for the selection.
	 */
	protected GuidoPopupMenu getMenuForPaths(TreePath[] paths)
	{
		GuidoPopupMenu menu = null;

		if (paths != null)
		{
			boolean singlePath = paths.length == 1;

			// Initialise menu items - this is a very rough optimisation to turn the
			// menu item off at the start if appropriate
			for (ContextMenuItemEnabler menuItemDisplayer : menuItems)
			{
				// A multi-selection turns off single-selection-only items before any branch is
				// checked.
				menuItemDisplayer.initialiseIfVisible(singlePath);
			}

			for (int i = 0; i < paths.length; i++)
			{
				Object lastComponent = paths[i].getLastPathComponent();
				// Paths that are not document branches neither enable nor disable items.
				if (lastComponent instanceof Guido3DSpaceDocumentTreeBranch)
				{
					Guido3DSpaceDocumentTreeBranch branch = ((Guido3DSpaceDocumentTreeBranch) lastComponent);
					for (ContextMenuItemEnabler menuItemDisplayer : menuItems)
					{
						menuItemDisplayer.checkMenuItemAllowedForBranch(branch);
					}
				}

			}
			for (ContextMenuItemEnabler menuItemDisplayer : menuItems)
			{
				menu = menuItemDisplayer.AddToContextMenuIfEnabled(menu);
			}
		}

		return menu;
	}

	/**
	 * Removes all the subnodes of the given node, the node itself remains in
	 * the tree.
	 */
	private void clearAllChildren(GuidoTreeBranch rootNode,
			boolean forceReload)
	{
		if (rootNode != null)
		{
			rootNode.removeAllChildren();
			if (forceReload)
			{
				((DefaultTreeModel) getModel()).reload();
			}
		}
	}

	/**
	 * Find a node in the tree by its asset physical ID.
	 * 
	 * @param assetId
	 *            The id we are looking for.
	 * @return The node if found or null if not.
	 */
	public Guido3DSpaceDocumentTreeBranch findNodeForPhysicalId(GuidoTreeBranch node, String assetId)
	{
		return findNodeForPhysicalId(node, assetId, false);
	}
	
	/**
	 * Find a node in the tree by its asset physical ID.
	 * 
	 * @param assetId
	 *            The id we are looking for.
	 * @return The node if found or null if not.
	 */
	public Guido3DSpaceDocumentTreeBranch findNodeForPhysicalId(GuidoTreeBranch node, String assetId, boolean recursiveSearch)
	{
		if (node == null || assetId == null)
		{
			return null;
		}
		else
		{
			// Children are checked before their descendants, and the first phid match wins. A
			// child whose asset is null is skipped together with its whole subtree.
			List<? extends TreeNode> childNodes = node instanceof Guido3DSpaceDocumentTreeBranch ? ((Guido3DSpaceDocumentTreeBranch)node).getBranchChildren()
				: Collections.list(node.children());
			for (TreeNode child : childNodes)
			{
				if (child instanceof Guido3DSpaceDocumentTreeBranch)
				{
					Asset childAsset = ((Guido3DSpaceDocumentTreeBranch)child).getAsset();
					if (childAsset != null)
					{
						if (childAsset.getPhid().equals(assetId))
						{
							return (Guido3DSpaceDocumentTreeBranch) child;
						}
						else if (recursiveSearch)
						{
							Guido3DSpaceDocumentTreeBranch descendent = findNodeForPhysicalId((GuidoTreeBranch)child, assetId, recursiveSearch);
							if (descendent != null)
							{
								return descendent;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Find the assets for a top level node in the tree.
	 * 
	 * @param rootNode
	 *            The root node for which we want the assets
	 * @return The list of assets belonging to this root node
	 */
	public List<Asset> GetChildAssets(GuidoTreeBranch node)
	{
		List<Asset> assets = new ArrayList<Asset>();
		if (node == null)
		{
			return assets;
		}
		else
		{
			List<? extends TreeNode> childNodes = node instanceof Guido3DSpaceDocumentTreeBranch ? ((Guido3DSpaceDocumentTreeBranch)node).getBranchChildren()
				: Collections.list(node.children());
			for (TreeNode child : childNodes)
			{
				if (child instanceof Guido3DSpaceDocumentTreeBranch)
				{
					Asset childAsset = ((Guido3DSpaceDocumentTreeBranch)child).getAsset();
					if (childAsset != null)
					{
						assets.add(childAsset);
					}
				}
			}
		}

		return assets;
	}

	/**
	 * Get the nodes visible in the viewing area
	 * 
	 * @return
	 */
	private List<GuidoTreeNode> getNodesVisibleInViewport()
	{
		// Viewport bounds are shifted by the vertical scroll value to put them in tree
		// coordinates. For a 300-pixel viewport scrolled by 500, rows are probed at y 501 and 798.
		Rectangle controlBounds = getBounds();
		GuidoViewport viewport = (GuidoViewport) getParent();

		if (viewport != null)
		{
			controlBounds = viewport.getBounds();

			// Shift the bounds by the vertical scroll offset
			GuidoScrollPane scrollPane = (GuidoScrollPane) viewport.getParent();
			if (scrollPane != null)
			{
				JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
				controlBounds.y += scrollBar.getValue();
			}
		}

		Point topLeftPoint = new Point(controlBounds.x, controlBounds.y);
		Point bottomLeftPoint = new Point(controlBounds.x, controlBounds.y
				+ controlBounds.height - 1);

		// The ±1 insets keep both probes inside the rectangle. The result is -1 only when the tree
		// has no rows, which yields an empty list.
		int topRow = getClosestRowForLocation(topLeftPoint.x + 1, topLeftPoint.y + 1);
		int bottomRow = getClosestRowForLocation(bottomLeftPoint.x - 1,
				bottomLeftPoint.y - 1);
		int nRows = topRow == - 1 ? 0 : bottomRow - topRow + 1;

		List<GuidoTreeNode> nodes = new ArrayList<GuidoTreeNode>(nRows);
		for (int i = 0; i < nRows; i++)
		{
			TreePath path = getPathForRow(topRow + i);
			// Rows under collapsed parents are not returned.
			if (isVisible(path))
			{
				GuidoTreeNode node = (GuidoTreeNode) path.getLastPathComponent();
				nodes.add(node);
			}
		}

		return nodes;
	}

	// --------------------------
	// Interface to ToolTipManager
	// --------------------------
	/**
	 * Get the Guido3DSpaceDocumentTreeBranch to be used for an associated
	 * tooltip
	 * 
	 * @param me
	 *            - Current mouse event on the tree
	 * @return The node to get the tooltip for
	 */
	private Guido3DSpaceDocumentTreeBranch getToolTipNode(MouseEvent me)
	{
		TreePath tooltipPath = getClosestPathForLocation(me.getX(), me.getY());
		if (tooltipPath != null)
		{
			Object lastComponent = tooltipPath.getLastPathComponent();
			if (lastComponent instanceof Guido3DSpaceDocumentTreeBranch)
			{
				Guido3DSpaceDocumentTreeBranch node = (Guido3DSpaceDocumentTreeBranch) lastComponent;
				if (node.getToolTip() != null)
				{
					return (Guido3DSpaceDocumentTreeBranch) lastComponent;
				}
			}
		}
		return null;
	}

	public String getToolTipText(MouseEvent me)
	{
		Guido3DSpaceDocumentTreeBranch node = getToolTipNode(me);
		if (node != null)
		{
			return node.getToolTip();
		}

		return null;
	}

	public Point getToolTipLocation(MouseEvent me)
	{
		Guido3DSpaceDocumentTreeBranch node = getToolTipNode(me);
		if (node != null)
		{
			TreePath tooltipPath = getClosestPathForLocation(me.getX(), me.getY());
			return new Point(
					(int) getPathBounds(tooltipPath).getX() + 20,
					(int) getPathBounds(tooltipPath).getY() + 20);
		}

		return null;
	}

	/**
	 * Save the current scroll position
	 */
	private void saveScrollPosition()
	{
		if (previousNodes == null)
		{
			previousNodes = new ArrayList<GuidoTreeNode>();
		}

		// Every node is recorded, visible or not, so updateScrollPosition can tell which nodes
		// survived a refresh.
		Enumeration children = ((DefaultMutableTreeNode) getRootNode())
				.breadthFirstEnumeration();
		while (children.hasMoreElements())
		{
			previousNodes.add((GuidoTreeNode) children.nextElement());
		}

		previousNodesVisible = getNodesVisibleInViewport();

		JScrollBar scrollbar = getHorizontalScrollBar();
		previousHorizontalScrollBarPosition = (scrollbar != null) ? scrollbar.getValue()
				: 0;
	}

	/**
	 * Update the tree after a refresh to scroll back to the previous position
	 * (if possible)
	 */
	public void updateScrollPosition()
	{
		DefaultMutableTreeNode scrollToNode = getRootNode();
		List<GuidoTreeNode> currentNodes = new ArrayList<GuidoTreeNode>();
		List<GuidoTreeNode> stillVisible;

		Enumeration children = ((DefaultMutableTreeNode) getRootNode())
				.breadthFirstEnumeration();
		while (children.hasMoreElements())
		{
			currentNodes.add((GuidoTreeNode) children.nextElement());
		}

		List<GuidoTreeNode> stillExist = CollectionUtils
				.intersection(previousNodes, currentNodes);
		// The hidden root appears in both enumerations, so more than one shared node means
		// something besides it survived. When nothing else survived, the view scrolls to the root.
		if (stillExist.size() > 1)
		{
			stillVisible = CollectionUtils.intersection(
					previousNodesVisible, getNodesVisibleInViewport());

			// The fallback order is: the first previously visible node that is still visible, then
			// the first selected row, then no vertical scrolling at all.
			if (stillVisible.size() > 0)
			{
				scrollToNode = stillVisible.get(0);
			}
			else if (getSelectionCount() > 0)
			{
				TreePath path = getPathForRow(getMinSelectionRow());
				scrollToNode = path != null ? (DefaultMutableTreeNode) path
						.getLastPathComponent() : null;
			}
			else
			{
				scrollToNode = null;
			}
		}

		if (scrollToNode != null)
		{
			GuidoTreeNode parent = (GuidoTreeNode) scrollToNode.getParent();
			TreePath treePath = new TreePath(parent != null ? parent.getPath()
					: scrollToNode.getPath());

			// Expanding the parent makes the node viewable, so getPathBounds can return its
			// bounds.
			expandPath(treePath);

			treePath = new TreePath(scrollToNode.getPath());
			Rectangle bounds = getPathBounds(treePath);
			if (bounds != null)
			{
				// Stretching the target to the full visible height brings the node to the top of
				// the view rather than just into view.
				bounds.height = getVisibleRect().height;
				scrollRectToVisible(bounds);
			}
		}

		// Make sure we are scroll back to the original scroling position
		// (horizontal)
		if (getHorizontalScrollBar() != null)
		{
			// The horizontal position is restored whether or not a vertical target was found.
			getHorizontalScrollBar().setValue(previousHorizontalScrollBarPosition);
		}
	}

	private JScrollBar getHorizontalScrollBar()
	{
		GuidoViewport viewport = (GuidoViewport) getParent();
		if (viewport != null)
		{
			GuidoScrollPane scrollPane = (GuidoScrollPane) viewport.getParent();
			if (scrollPane != null)
			{
				return scrollPane.getHorizontalScrollBar();
			}
		}

		return null;
	}

	/**
	 * Override cmdProc from Guido to add some additional methods
	 */
	@Override
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException
	{
		if (!process3dSpaceDocumentTreeMethods(interp, argv))
		{
			super.cmdProc(interp, argv);
		}
	}

	/**
	 * Process 3DSpaceDocumentRepository tree specific commands.
	 * 
	 * @param interp
	 *            The Tcl interp to set results in
	 * @param argv
	 *            The arguments we are handling
	 * @return Whether we are handling this command
	 * @throws TclException
	 */
	private boolean process3dSpaceDocumentTreeMethods(Interp interp, TclObject[] argv)
			throws TclException
	{
		boolean processed = true;
		// argv[0] is the object command and argv[1] the method name. Unknown methods return false
		// so cmdProc passes them to GuidoTree.
		String cmd = argv[1].toString();
		if (cmd.equals("setFileFilter"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp,
						"setFileFilter", getTypeString(), getName(),
						Guido.getMethodSignature("setFileFilter"));
			}

			int index = Integer.parseInt(argv[2].toString());
			List<ExtensionFileFilter> extensions = GuidoFileFilterList.getFileFilterList();
			// An out-of-range index sets the result to -1 and leaves the filter unchanged. A valid
			// index sets no result.
			if (index >= 0 && index < extensions.size())
			{
				setFileFilter(extensions.get(index));
			}
			else
			{
				interp.setResult(TclInteger.newInstance( - 1));
			}
		}
		else if (cmd.equals("getExpandedFolders"))
		{
			if (argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp,
						"getExpandedFolders", getTypeString(), getName(), Guido
								.getMethodSignature("getExpandedFolders"));
			}

			List<String> folders = getExpandedFolders();
			// The result is a Tcl list of folder phids in the same order as getExpandedFolders.
			TclObject tobj = TclList.newInstance();
			for (String id : folders)
			{
				TclList.append(interp, tobj, TclString.newInstance(id));
			}

			interp.setResult(tobj);
		}
		else
		{
			processed = false;
		}

		return processed;
	}

	// ---------------------------------------
	// Listeners for mouse and Drag and Drop functionality
	// ---------------------------------------
	/**
	 * Listener class for a mouseClick
	 */
	private class Guido3DSpaceMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// If the full UI is disabled, perform no actions
			if (UIActiveManager.isUIActive())
			{
				TreePath mousePath = getPathForLocation(e.getX(), e.getY());
				// If the mouse path is null then the user has not clicked on
				// any node or leaf. In that case the selection is cleared,
				// unless Alt or Ctrl is down as that might be part of a
				// selection operation.
				if (mousePath != null)
				{
					if (SwingUtilities.isLeftMouseButton(e)
							&& e.getClickCount() == 2)
					{
						// Nothing to do on a left double click.
					}
					else if (SwingUtilities.isRightMouseButton(e))
					{
						// If we right clicked on something that is not currently
						// selected, then select it first and then show the popup
						// menu
						if (!selectionContainsPath(mousePath))
						{
							setSelectionPath(mousePath);
						}
						GuidoPopupMenu menu = getMenuForPaths(getSelectionPaths());
						if (menu != null)
							menu.show(Guido3DSpaceDocumentTree.this, e.getX(), e.getY());
					}
				}
				else if ( ! e.isAltDown() && ! e.isControlDown())
				{
					// The user clicked outside any node: clear the selection.
					setSelectionPath(null);
				}
			}
		}

		private boolean selectionContainsPath(TreePath path)
		{
			TreePath[] treePaths = getSelectionPaths();
			if (treePaths != null)
			{
				for (TreePath selectionPath : treePaths)
				{
					if (path.equals(selectionPath))
					{
						return true;
					}
				}
			}

			return false;
		}
	}

	private class Guido3DSpaceDnDListener implements DragGestureListener,
			DragSourceListener
	{
		private boolean fromThisTree;

		Guido3DSpaceDnDListener()
		{
			new NavTreeDragGestureRecognizer(DragSource
					.getDefaultDragSource(), Guido3DSpaceDocumentTree.this,
					127, this);
		}

		public void dragGestureRecognized(DragGestureEvent e)
		{
			LinkedList<String> list = new LinkedList<String>();
			TreePath[] paths = getSelectionPaths();
			fromThisTree = true;
			if (UIActiveManager.isUIActive() && paths != null)
			{
				int dropAction = NavTreeDragGestureRecognizer
						.mapDragOperationFromModifiers(e.getTriggerEvent()
								.getModifiersEx());
				ClientManager cm = ClientManager.getSharedInstance();
				cm.setCurrentDragAndDropMode(dropAction);
				for (TreePath path : paths)
				{
					Object component = path.getLastPathComponent();
					if (component instanceof Guido3DSpaceDocumentTreeBranch)
					{
						Asset asset = ((Guido3DSpaceDocumentTreeBranch) component)
								.getAsset();
						EnumSet<Attribs> attributes = asset.getAttributes();
						if (attributes.contains(Attribs.File))
						{
							// Each entry is
							// "revision:phid:parentId:fileName:revision:fileVersion", so consumers
							// split on ':' and a colon inside any field shifts the later fields.
							// Only File assets are added; folders and documents in the selection
							// are silently left out.
							list
									.add("revision:" + asset.getPhid() + ":"
											+ asset.getParentId() + ":"
											+ asset.getFileName() + ":"
											+ asset.getRevision() + ":"
											+ Integer.toString(asset.getFileVersion()));
						}
					}
				}
				// No drag starts when the selection holds no file. The starting and finished calls
				// on DragAndDropFix stay paired because dragDropEnd makes the matching call.
				if (list.size() > 0)
				{
					DragAndDropFix.dragAndDropStarting();
					e.startDrag(DragSource.DefaultMoveNoDrop, new AssetSelection(list),
								this);
				}
			}
		}

		public void dragDropEnd(DragSourceDropEvent e)
		{
			ClientManager cm = ClientManager.getSharedInstance();
			DragAndDropFix.dragAndDropFinished();
			cm.setCurrentDragAndDropMode(DnDConstants.ACTION_NONE);
			// Now check whether the curret active frame is a GuidoFrame,
			// and if it is, bring up to the front the command chooser
			// object for it
			if (!fromThisTree)
			{
				GuidoFrame frame = (GuidoFrame) ClientManager
						.getActiveFrame();
				if (frame != null)
				{
					GuidoCommandChooser cc = ClientManager
							.getCommandChooserForFrame(frame);
					if (cc != null)
						cc.requestFocusInWindow();
				}
			}
		}
		
		private Cursor getDragAndDropCursor(int dropAction)
		{
			ClientManager cm = ClientManager.getSharedInstance();
			// This also records the action on ClientManager, so each dragOver keeps the current
			// mode in step with the modifier keys. A new cursor image is built on every call.
			cm.setCurrentDragAndDropMode(dropAction);
			String cursorImageName;
			// A move uses the "dnd.action_drag_ctrl" image and every other action uses
			// "dnd.action_drag". Both are loaded from icons/32/<name>.png with the hotspot at the
			// top-left corner.
			if (dropAction == DnDConstants.ACTION_MOVE)
			{
				cursorImageName = ClientManager.getSSIOption("dnd.action_drag_ctrl");
			}
			else
			{
				cursorImageName = ClientManager.getSSIOption("dnd.action_drag");
			}
			return Toolkit.getDefaultToolkit().createCustomCursor(
																  new ImageIcon(cm.getResourceBytes("icons/32/" + cursorImageName + ".png")).getImage(),
																  new Point(0, 0), cursorImageName);
		}

		private void changeCursor(DragSourceDragEvent e)
		{
			int dragAction = e.getGestureModifiersEx();
			int dropAction = NavTreeDragGestureRecognizer.mapDragOperationFromModifiers(dragAction);
			e.getDragSourceContext().setCursor(getDragAndDropCursor(dropAction));
		}

		public void dragEnter(DragSourceDragEvent e)
		{
			// dragEnter fires when the cursor enters a drop site, so fromThisTree means "not
			// currently over a drop site". dragExit sets it back. dragOver, dropActionChanged and
			// dragDropEnd only act while it is false.
			fromThisTree = false;
		}

		public void dragExit(DragSourceEvent e)
		{
			fromThisTree = true;
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}

		public void dragOver(DragSourceDragEvent e)
		{
			if (!fromThisTree)
			{
				changeCursor(e);
			}
		}

		public void dropActionChanged(DragSourceDragEvent e)
		{
			if (!fromThisTree)
			{
				changeCursor(e);
			}
		}
	};

	/**
	 * This class contains the Asset which is transferred to the CommandChooser
	 * doing a drag-and-drop operation.
	 */
	public class AssetSelection implements Transferable
	{
		List list;

		public AssetSelection(List list)
		{
			this.list = list;
		}

		public Object getTransferData(DataFlavor flavor)
		{
			String result = "";
			if (flavor == DataFlavor.stringFlavor)
			{
				for (String asset : (List<String>) list)
				{
					if (result.isEmpty())
					{
						// The payload is "assetRevIDs:" followed by each entry, with a backspace
						// before every entry. Entries already contain colons, so a separator they
						// cannot contain keeps them apart. Two entries A and B give
						// "assetRevIDs:\bA\bB". An empty list, or any flavor other than
						// stringFlavor, gives "".
						result = "assetRevIDs:\b";
					}
					else
					{
						result += "\b";
					}

					result += asset;
				}
			}

			return result;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			DataFlavor[] flavors = new DataFlavor[1];
			flavors[0] = DataFlavor.stringFlavor;
			return flavors;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return DataFlavor.stringFlavor == flavor;
		}
	};
}
