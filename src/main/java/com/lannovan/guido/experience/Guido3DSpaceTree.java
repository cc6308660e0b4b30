/*
 * Shows assets from a 3DSpace server as a Swing tree. A hidden true root holds the 3D space root
 * node (phid rootNode) at index 0 and, while validation errors are reported, an Invalid Files node
 * at index 1. Most changes arrive as status items registered with ClientManager under fixed keys:
 * sign-out clears the listing, overlay, content and error messages rebuild branches, and a context
 * menu request writes the enabled menu names to a file. Right-click menus come from an ordered
 * list of ContextMenuItemEnabler subclasses, each reset for the selection, narrowed by every
 * selected branch and then asked to add its item. Most of their actions call saveScrollPosition
 * before forwarding to ThreeDSpaceActions, so updateScrollPosition can later restore the view.
 * Mouse handling, drag-and-drop export of tab-tagged asset ids and the extra Tcl methods complete
 * the class.
 */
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
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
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

/**
 * A GuidoTree subclass whose state is the tree model plus three groups of fields: saved scroll
 * data, the ordered menu enablers and the status item map. The constructor sets all of them up, so
 * menus and status handling work only once construction has completed. guidoObjectCleanup is the
 * counterpart that detaches the status items from ClientManager again.
 */
public class Guido3DSpaceTree extends GuidoTree {

    /**
     * Handles the 3DSpace signed in key. Clearing happens only when the value reads as a Guido
     * false value and the 3DEXPERIENCE timed out option does not read as true. A sign-in, or a
     * sign-out while the timed-out option reads as true, leaves every node in place.
     */
    private class SignedInStatusItem implements StatusItem {
        public void updateStatus(String key, String value) {
        	String timedOut = ClientManager.getSSIOption("3DEXPERIENCE timed out");
        	if(Guido.isGuidoFalseValue(value) && !Guido.isGuidoTrueValue(timedOut))
        	{
        		// Passing true reloads the whole model after the removal, so the JTree drops its
        		// cached rows for the discarded subtree. Only the children go; the 3D space root
        		// itself stays in the tree.
        		clearAllChildren(get3DSpaceRootNode(), true);
            	// Remove error root node so error files are no longer displayed.
            	Guido3DSpaceTreeBranch errorNode = getErrorRootNode(false);
            	// getErrorRootNode(false) never creates a node, so the removal runs only when an
            	// Invalid Files node currently exists.
            	if(errorNode != null)
            		getRootNode().remove(errorNode);
        	}
        }
        
        /**
         * Clearing any of these keys is ignored by every status item in this tree; only
         * updateStatus changes anything.
         */
        public void clearStatus(String key) {
        }
    }
    
    /**
     * Handles the 3DSpace new node overlay key. Its value is a newline-separated list of triples:
     * a status item id, a node phid and an IconOverlay constant name. For example the three lines
     * s1, 4F2A and Base register status id s1 for the node whose phid is 4F2A, with the Base
     * overlay.
     */
    private class RegisterNodeOverlayStatusItem implements StatusItem {
        public void updateStatus(String key, String value) {
    	    if(!value.isEmpty())
    	    {
	    		StringTokenizer tokenizer = new StringTokenizer(value, "\n");
		    	// A token count that is not a multiple of three rejects the whole value, so a
		    	// malformed list registers nothing instead of pairing ids with the wrong nodes.
		    	// StringTokenizer drops empty lines, so blank lines never count toward the total.
		    	if (tokenizer.countTokens() % 3 == 0)
		    	{
		    		// An IllegalArgumentException or NullPointerException raised anywhere inside
		    		// the loop ends processing of the remaining triples. Triples handled before
		    		// the failure keep their registrations, and nothing is reported.
		    		try
		    		{
		    			// countTokens is read before any nextToken call, so it still reflects the
		    			// full value; six tokens give two iterations.
		    			int numItems = tokenizer.countTokens() / 3;
			            for (int i = 0; i < numItems; i++)	    			
		    		    {
			            	String statusItemId = tokenizer.nextToken();
			            	String nodeId = tokenizer.nextToken();
			            	Guido3DSpaceTreeBranch node = get3DSpaceRootNode();
			            	// The search is recursive from the 3D space root, so the node may sit
			            	// at any depth. A phid that matches nothing leaves node null, and that
			            	// triple is skipped below.
			            	node = findNodeForPhysicalId(node, nodeId, true);
			            	String overlayName = tokenizer.nextToken();
			            	// Enum valueOf throws IllegalArgumentException for a name that is not
			            	// an IconOverlay constant. The overlay is resolved even when the node
			            	// was not found, so a bad name still ends the loop.
			            	IconOverlay overlay = IconOverlay.valueOf(overlayName);	            	
			            	if(!statusItemId.isEmpty() && node != null)
			            	{
			            		// The node and overlay are registered under the status id first,
			            		// then true is posted for that id through ClientManager, so the
			            		// update is sent only after the registration call has returned.
			            		ThreeDSpaceActions.registerNodeStatusItem(statusItemId, node, overlay);
			            		ClientManager.getSharedInstance().updateStatus(statusItemId, "true");
			            	}
		    		    }
		    		}
		    		catch(IllegalArgumentException e)
			    		{		    			
			    		}
			    		catch(NullPointerException e2)
			    		{			    		
			    		}
		    	}
    	    }
        }
        
        public void clearStatus(String key) {
        }
    }

    /**
     * Handles the 3DSpace Tree Content key. The value is parsed as a DataBuffer whose
     * parentFolderId field names the folder; that id, this tree and the whole buffer go to
     * ThreeDSpaceActions.RefreshNodes.
     */
    private class RefreshTreeBranchStatusItem implements StatusItem {
        public void updateStatus(String key, String value) {
        	try {
				// A value that DataBuffer cannot parse raises ParseException, which is caught
				// below, so the tree is left unchanged and no error is reported.
				DataBuffer db = DataBuffer.parseString(value);
				String folderId = db.getStringValue("parentFolderId");
				ThreeDSpaceActions.RefreshNodes(folderId, Guido3DSpaceTree.this, db);
			} catch (ParseException e) {
			}
        }
        
        public void clearStatus(String key) {
        }
    }
    
    /**
     * Handles the 3DSpaceTreeErrors key. The value is a semicolon-separated list of file paths.
     * The Invalid Files node is rebuilt to hold one ErroneousFile branch per path, or removed when
     * the list is empty.
     */
    private class RefreshTreeErrorsStatusItem implements StatusItem {
    	/**
    	 * Builds the Asset for one failed file. The path is URL-encoded first. URLEncoder also
    	 * encodes separators, so C:/data/a b.txt becomes C%3A%2Fdata%2Fa+b.txt. Paths.get then
    	 * sees a single name element, and getFileName returns the whole encoded path. That string
    	 * fills six of the leading string arguments, and filePath is passed unencoded in one
    	 * position.
    	 */
    	private Asset getAssetForFile(String filePath, Vector<String> errors) {
        	Asset errorAsset = null;
        	String tempFilePath = "";
			try {
				//Ensure file path is encoded as URL as this is used as identifier for tree path
				tempFilePath = URLEncoder.encode(filePath, "UTF-8");
			} catch (Exception e) {
			}
		    Path path = Paths.get(tempFilePath);
		    String fileName = path.getFileName().toString();
		    // The ErroneousFile attribute is what the Delete, Preview and Move to entries and the
		    // double-click handler test for. readableAsset sits in the slot that holds operation
		    // permission flags.
		    errorAsset = new Asset(fileName, fileName, fileName, filePath, fileName, fileName, fileName, -1, "", "-1", "", "", "", "", "", "", "true", "", "", false, IconOverlay.Base, Asset.Status.Normal,
		            EnumSet.of(Asset.Attribs.ErroneousFile), Guido3DSpaceTreeCellRenderer.readableAsset, new Vector<>());

		    return errorAsset;
    	}

        public void updateStatus(String key, String value) {
        	Vector<String> errors = new Vector<String>();
        	// StringTokenizer skips empty segments between semicolons, so an empty value, or one
        	// holding only semicolons, counts as no errors.
        	StringTokenizer tokenizer = new StringTokenizer(value, ";");
        	while(tokenizer.hasMoreTokens())
        		errors.add(tokenizer.nextToken());
        		
        	// If no errors then remove error root node from the tree.
        	if(errors.isEmpty())
        	{
            	Guido3DSpaceTreeBranch errorNode = getErrorRootNode(false);
            	if(errorNode != null)            	    
            		getRootNode().remove(errorNode);            	        	
        	}
        	else
        	{
        		// If no invalid root node currently exists then create one.
	        	Guido3DSpaceTreeBranch errorNode = getErrorRootNode(true);
	        	// Previous entries are discarded first, so the node lists exactly the paths in
	        	// this value, with nothing left over from earlier updates.
	        	errorNode.removeAllChildren();
	        	for(int i=0; i < errors.size(); i++)
	        	{
	        		Asset errorFileAsset = getAssetForFile(errors.elementAt(i), errors);	        		
		    		if(errorFileAsset != null)
		    		{				
		    			// Each failed path becomes a leaf branch directly under the Invalid Files
		    			// node.
		    			Guido3DSpaceTreeBranch errorFileNode = new Guido3DSpaceTreeBranch();
		    			errorFileNode.setAsset(errorFileAsset);
		    			errorNode.add(errorFileNode);
		    		}
	        	}
        	}
        	
        	// updateUI runs in both cases, so the view is redrawn whether the node was removed or
        	// rebuilt.
        	updateUI();
        	
        }
        
        public void clearStatus(String key) {
        }
    }
    
    /**
     * Handles the 3DSpace context menu request key. It works out, without showing any popup, which
     * context menu entries would be enabled for each requested node, and writes them to a file.
     * Groups follow the id order and are joined by semicolons; names inside a group are joined by
     * commas. For ids a and b, where a allows Refresh and Sync and b allows Properties, the line
     * is Refresh, Sync; Properties.
     */
    private class GetContextMenuStatusItem implements StatusItem {
        public void updateStatus(String key, String value) {
        	String fileName = "";
        	Vector<String> ids = new Vector<String>();
        	// Splitting on commas means neither the file path nor any id may contain a comma.
        	StringTokenizer tokenizer = new StringTokenizer(value, ",");
        	// The first token contains the file location.
			if(tokenizer.hasMoreTokens())
				fileName = tokenizer.nextToken();
						
        	// Then we have a list of IDs for the selected nodes
        	while(tokenizer.hasMoreTokens())
        		ids.add(tokenizer.nextToken());
        	
        	String menus = "";
        	for(String id : ids)
        	{
        		// The separator is added before the node lookup, so an id with no matching node
        		// still contributes an empty group. The sequence found, missing, found yields X; ;
        		// Y.
        		if(!menus.isEmpty())
        			menus += "; ";
        		
            	// A node that is not found gets an empty group.
            	Guido3DSpaceTreeBranch node = findNodeForPhysicalId(get3DSpaceRootNode(), id, true);        	       
            	if(node == null)
            		continue;
		    	boolean addComma = false;
		    	for(ContextMenuItemEnabler menuItemDisplayer : menuItems)
				{
					// Each enabler is reset with initialiseIfVisible for every id, so the allowed
					// flags reflect only this node and the number of requested ids.
					menuItemDisplayer.initialiseIfVisible(ids.size() == 1);
					// With two or more ids, an enabler built with the single-selection flag
					// reports disallowed for every node, whatever the node is.
					menuItemDisplayer.checkMenuItemAllowedForBranch(node);
					// An empty name means the enabler is disallowed, so it adds nothing to this
					// group.
					String name = menuItemDisplayer.getContextMenuNameIfEnabled();
					if(!name.isEmpty())
					{
						if(addComma)
							menus += ", ";						

	            		menus += name;
	            		addComma = true;
					}
				}	
        	}
        	
			try 
			{
				// The file is overwritten with one line. An empty file name, a write failure or
				// any other exception is swallowed, and the requester gets no status back.
				PrintWriter out = new PrintWriter(new FileWriter(fileName));
				out.println(menus);
				out.close();
			}
			catch(Exception e)
			{				
			}
        }
        
        public void clearStatus(String key) {
        }
    }
    
    /**
     * Handles the PWDBY_DEFAULT_CONTEXT key by retitling the 3D space root with the currently
     * selected collaborative space. The value itself is not read, and a null or empty space name
     * leaves the title unchanged.
     */
    private class SecurityContextChangedStatusItem implements StatusItem {
        public void updateStatus(String key, String value) {
	        // Update name of collab space in case it has changed 
	        Guido3DSpaceTreeBranch rootNode = get3DSpaceRootNode();
	        Asset rootAsset = rootNode.getAsset();
	        String collabSpaceName = ThreeDSpaceActions.GetSelectedCollaborativeSpace();  
	        if(collabSpaceName != null && !collabSpaceName.isEmpty())
	        {
	        	rootAsset.setTitle(collabSpaceName);
	            rootNode.setAsset(rootAsset);
	        }
        }
        
        public void clearStatus(String key) {
        }
    }
    
        
    /**
     * Orders branches for a refresh. Shallower nodes come first; nodes at the same depth are
     * ordered by the titles along their paths from the top, compared case-insensitively.
     */
    private class SelectionSorter implements Comparator<Guido3DSpaceTreeBranch> {
    	/**
    	 * A node that is not a 3D space branch, or has no asset, yields an empty name, and an
    	 * empty name sorts before any title.
    	 */
    	private String getNodeName(TreeNode node)
    	{
    		String result = "";
        	if(node instanceof Guido3DSpaceTreeBranch)
        	{
        		Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)node;
        		Asset asset = branch.getAsset();
        		if(asset != null)
        			result = asset.getTitle();
        	}
        	
        	return result;
    	}
    	
		@Override
		public int compare(Guido3DSpaceTreeBranch n1, Guido3DSpaceTreeBranch n2) {
	        // getPathToRoot includes the hidden true root and the 3D space root, so depth counts
	        // both. A workspace directly under the 3D space root gives a path of length 3.
	        TreeNode[] path1 = ((DefaultTreeModel)getModel()).getPathToRoot(n1); 
	        TreeNode[] path2 = ((DefaultTreeModel)getModel()).getPathToRoot(n2); 
	        
	        // A negative result puts n1 first; for example, a node whose path has length 3 sorts
	        // before any node of length 4.
	        int result = Integer.compare(path1.length, path2.length);
	        if(result == 0)
	        {
		        // Paths are the same length, so they should be under the same parent. 
		        // Sort by name
		        for(int i = 0; i < path1.length; i++)
		        {
		        	String nodeName1 = getNodeName(path1[i]);
		        	String nodeName2 = getNodeName(path2[i]);
		        	// Ancestors are compared from the top down, so the first differing ancestor
		        	// decides. Under the same workspace, Alpha/z sorts before beta/a because Alpha
		        	// precedes beta, and z and a are never compared.
		        	result = String.CASE_INSENSITIVE_ORDER.compare(nodeName1, nodeName2);
		        	if(result != 0)
		        		return result;
		        }
	        }
	        
			// Returns the depth comparison when the depths differ, or zero when every title along
			// both paths matches.
			return result;
		}
    	
    }

    
    /**
     * Phid of the 3D space root. get3DSpaceRootNode looks it up among the true root's children,
     * and the menu enablers compare against it to include or exclude the root.
     */
    private final static String spaceRootNodeId = "rootNode";
    /**
     * Shared by all instances and given to the 3D space root in the constructor. It carries Folder
     * and TopLevelFolder, so getExpandedFolders skips it. It has no operation permission flags, so
     * every permission test fails for the root, and the refresh and switch entries therefore match
     * it by phid.
     */
    private final static Asset RootAsset = new Asset(spaceRootNodeId, spaceRootNodeId, spaceRootNodeId, "Enterprise Collaboration", "Enterprise Collaboration", "",
            "Enterprise Collaboration", -1, "", "-1", "", "", "", "", "", "", "true", "", "", false, IconOverlay.Base, Asset.Status.Normal,
            EnumSet.of(Asset.Attribs.Folder, Asset.Attribs.TopLevelFolder), EnumSet.noneOf(Asset.OperationPermissionFlags.class), new Vector<>());

    /**
     * Nodes recorded breadth-first from the true root by saveScrollPosition. updateScrollPosition
     * intersects them with the current nodes to judge how much of the tree survived a change.
     */
    private List<GuidoTreeNode> previousNodes;
    /**
     * Nodes that were in the viewport at the last save, used to pick which surviving node to
     * scroll back to.
     */
    private List<GuidoTreeNode> previousNodesVisible;
    /**
     * Horizontal scroll value at the last save. It is 0 when the tree has no scroll pane, and
     * updateScrollPosition restores it in every case.
     */
    private int previousHorizontalScrollBarPosition;
    private List<ExtensionFileFilter> filters;

    /**
     * Enablers in registration order, which is also the order of items in every popup and of names
     * in a context menu request.
     */
    private List<ContextMenuItemEnabler> menuItems;
    
    /**
     * Status keys mapped to the handler instances registered with ClientManager. The map is kept
     * so guidoObjectCleanup unregisters exactly the same objects.
     */
    private HashMap<String, StatusItem> statusItems;
    
    /**
     * The model is built around a fresh, hidden true root, and the caller's rootNode becomes its
     * child at index 0. rootNode receives RootAsset only later, so get3DSpaceRootNode cannot find
     * it until that assignment has run.
     */
    public Guido3DSpaceTree(Guido3DSpaceTreeBranch rootNode) {
        super(new Guido3DSpaceTreeModel(new Guido3DSpaceTreeBranch()), false);
        Guido3DSpaceTreeBranch trueRootNode = (Guido3DSpaceTreeBranch)getRootNode();
        // Index 0 keeps the 3D space root ahead of the Invalid Files node, which getErrorRootNode
        // inserts at index 1.
        trueRootNode.insert(rootNode, 0);
        
        // JTree shows per-node tooltips only when registered with the shared ToolTipManager;
        // without this, getToolTipText below is never consulted.
        ToolTipManager.sharedInstance().registerComponent(this);
        
        // The true root stays hidden, so the 3D space root and the Invalid Files node appear as
        // top-level rows with expand handles.
        setRootVisible(false);
        setShowsRootHandles(true);
        // A toggle count of zero stops mouse clicks from expanding or collapsing nodes, which
        // leaves double clicks to processDoubleClick in the mouse listener.
        setToggleClickCount(0);
        setCellRenderer(new Guido3DSpaceTreeCellRenderer());
        // A row height of zero lets the renderer size each row itself.
        setRowHeight(0);

        setDragEnabled(true);
        setTransferHandler(new DummyTransferHandler(null));
        addMouseListener(new Guido3DSpaceMouseListener());
        // Giving the root its asset after insertion is what makes it findable by phid; before
        // this, get3DSpaceRootNode returns null.
        rootNode.setAsset(RootAsset);
        // The listener attaches itself to a drag gesture recognizer in its own constructor, so the
        // instance needs no field.
        new Guido3DSpaceDnDListener();
        // When editing is interrupted, for example by selecting another node, the edited text is
        // saved instead of being cancelled.
        setInvokesStopCellEditing(true);
        setEditable(true);
        // The editor is built from the tree's current renderer, so setCellRenderer has to come
        // before this call.
        setCellEditor(new Guido3DSpaceTreeCellEditor(this, (DefaultTreeCellRenderer)getCellRenderer()));

        filters = GuidoFileFilterList.getFileFilterList();

        // The menu enablers must exist before any right click or context menu request reaches
        // getMenuForPaths.
        initialiseMenuItems();

        Guido3DExperienceModuleManager.setEnterpriseCollabTree(this);
        
        statusItems = new HashMap<String, StatusItem>();
        statusItems.put("3DSpace signed in", new SignedInStatusItem());        
        statusItems.put("3DSpace new node overlay", new RegisterNodeOverlayStatusItem());
        statusItems.put("3DSpace Tree Content", new RefreshTreeBranchStatusItem());
        statusItems.put("3DSpaceTreeErrors", new RefreshTreeErrorsStatusItem());
        statusItems.put("3DSpace context menu request", new GetContextMenuStatusItem());
        statusItems.put("PWDBY_DEFAULT_CONTEXT", new SecurityContextChangedStatusItem());
                
        // Registration comes last, after the menu enablers that GetContextMenuStatusItem reads are
        // in place.
        statusItems.forEach((key,statusItem)-> ClientManager.getSharedInstance().registerStatusItem(key, statusItem));
    }
    
    /**
     * Unregisters each key with the same handler instance it registered, then empties the map so a
     * second call does nothing more, then lets GuidoTree do its own cleanup.
     */
    public void guidoObjectCleanup() {
	    statusItems.forEach((key,statusItem)-> ClientManager.getSharedInstance().unRegisterStatusItem(key, statusItem));
	    statusItems.clear();
        super.guidoObjectCleanup();
    }
    
    /**
     * Edits a node's asset title instead of the node's default text.
     */
    private static class Guido3DSpaceTreeCellEditor extends DefaultTreeCellEditor
    {
		public Guido3DSpaceTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}
		
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
		{
			Component result = null;
			// The edited node is found through the row index, not through value. If that node is
			// not a 3D space branch, or the superclass returns null, value is edited as given.
			TreePath editPath  = tree.getPathForRow(row);		
			Object editComponent = editPath.getLastPathComponent();			
	    	if(editComponent instanceof Guido3DSpaceTreeBranch)
	    	{
	    		Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)editComponent;
	    		Asset asset = branch.getAsset();
	    		// Show just the document title to the user
		    	result = super.getTreeCellEditorComponent(tree, asset.getTitle(), isSelected, expanded, leaf, row);
	    	}
	    	
	    	// Default (e.g. for new document)
		    if(result == null)
		    	result = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			
			return result;
		}
    }

    /**
     * Tcl-facing constructor: builds the tree with a fresh 3D space root branch, then hands the
     * command body to GuidoObjectHelper.jaclConstructor for configuration.
     */
    public Guido3DSpaceTree(Interp interp, String name, TclObject body) throws TclException {
        this(new Guido3DSpaceTreeBranch());
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    // Returns the root node for 3D space assets
    Guido3DSpaceTreeBranch get3DSpaceRootNode() {
        // Only the true root's direct children are searched for phid rootNode, so the result is
        // null if the root was removed or has not yet received RootAsset.
        return findNodeForPhysicalId(getRootNode(), spaceRootNodeId);
    }
    
    // Returns the root node for assets that failed validation
    Guido3DSpaceTreeBranch getErrorRootNode(boolean createNodeIfNotExists) {
    	String errorId = "Error";
    	String errorNodeName = "Invalid Files";
    	// Only direct children of the true root are checked for phid Error.
    	Guido3DSpaceTreeBranch node = findNodeForPhysicalId(getRootNode(), errorId);
    	
    	// If no error node exists then create one
    	if(node == null && createNodeIfNotExists)
    	{
	    	// The error root's asset carries ErrorListing, which the Properties, View all
	    	// revisions, Set Active and Upload enablers exclude.
	    	Asset errorAsset = new Asset(errorId, errorId, errorId, errorNodeName, errorNodeName, "", errorNodeName, -1, "", "-1", "", "", "", "", "", "", "true", "", "", false, IconOverlay.Base, Asset.Status.Normal,
	                EnumSet.of(Asset.Attribs.ErrorListing), Guido3DSpaceTreeCellRenderer.readableAsset, new Vector<>());
	    	node = new Guido3DSpaceTreeBranch();
	    	node.setAsset(errorAsset);
	    	// Error root node will always be inserted as the first root node child (after the 3D Space root node)
	    	getRootNode().insert(node, 1);
    	}
    	
    	// Returns null when no error node exists and creation was not requested.
    	return node;
    }

    // This method sets the file filter for a node as well as
    // all of its child nodes
    private void setFileFilter(Guido3DSpaceTreeBranch node, ExtensionFileFilter filter) {
        // Applies the filter to this node, then recurses into every 3D space child, so the whole
        // subtree below ends up with one filter.
        node.setFileFilter(filter);
        for (Object childNode : Collections.list(node.children())) {
            GuidoTreeBranch child = (GuidoTreeBranch) childNode;
            if (child instanceof Guido3DSpaceTreeBranch) {
                setFileFilter((Guido3DSpaceTreeBranch) child, filter);
            }
        }
    }
    
    /**
     * Overrides JTree's editability check so that only Document or ActiveParentDocument nodes in
     * one of the listed statuses can be renamed in place. Folders, files, error entries and the 3D
     * space root are never editable.
     */
    public boolean isPathEditable(TreePath path)
    {
    	boolean result = false;
    	Object component = path.getLastPathComponent();
    	if(component instanceof Guido3DSpaceTreeBranch)
    	{
    		Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)component;
    		Asset asset = node.getAsset();
            if (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) 
            {
                Asset.Status status = asset.getStatus();
                // Locked, LockedAndOwned, Normal, the two synced statuses and the two Error_sync
                // statuses allow editing; every other status keeps the title read-only.
                result = status == Asset.Status.Locked || status == Asset.Status.LockedAndOwned || status == Asset.Status.Normal ||
                		status == Asset.Status.Synced || status == Asset.Status.SyncLocalModified || 
                		status == Asset.Status.Error_sync_wrongVersionInCache || status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified;
            }			
    	}
    	
    	return result;
    }

    /**
     * Starts from the true root, so the 3D space tree and the Invalid Files node both receive the
     * filter, then redraws the tree through updateUI.
     */
    public void setFileFilter(ExtensionFileFilter filter) {
        Guido3DSpaceTreeBranch root = (Guido3DSpaceTreeBranch) getRootNode();
        setFileFilter(root, filter);
        updateUI();
    }

    /**
     * Base for one context menu entry. Its _isAllowed flag accumulates a verdict for one menu.
     * initialiseIfVisible resets it for the selection size, checkMenuItemAllowedForBranch ANDs in
     * each selected node, and AddToContextMenuIfEnabled or getContextMenuNameIfEnabled reads it.
     * These calls must happen in that order for each menu.
     */
    protected abstract class ContextMenuItemEnabler
    {
		/**
		 * True when the entry may appear only when a single node is selected.
		 */
		private boolean _isDisplayedOnlyOnSingleSelection;
		private String _label;
		/**
		 * Message key translated into the tooltip when the item is created; the label goes to
		 * setGuidoLabel as given.
		 */
		private String _toolTip;
    	private String _iconPath;
    	/**
    	 * Running verdict for the current selection; it starts true and can only turn false until
    	 * the next reset.
    	 */
    	private boolean _isAllowed;
    	 
    	/**
    	 * Uses the label as the tooltip key too.
    	 */
    	public ContextMenuItemEnabler(final boolean isAllowedOnlyOnSingleSelection, final String label, final String iconPath) {
    		this(isAllowedOnlyOnSingleSelection, label, label, iconPath);
    	}
    	
    	public ContextMenuItemEnabler(final boolean isAllowedOnlyOnSingleSelection, final String label, final String toolTip, final String iconPath) {
    		_isDisplayedOnlyOnSingleSelection = isAllowedOnlyOnSingleSelection;
    		_label = label;
    		_toolTip = toolTip;
    		_iconPath = iconPath;    		    		    		
    		// Default allowed to true, will be set to false if any of the branches do not fit the criteria
    		_isAllowed = true;
    	}
    	
		/**
		 * Resets the verdict: an entry limited to single selection starts allowed only when one
		 * node is selected, and every other entry starts allowed. For a three-node selection,
		 * Rename starts false and stays false whatever the nodes are.
		 */
		public final void initialiseIfVisible(boolean isSingleNodeSelected)
		{						
			_isAllowed = _isDisplayedOnlyOnSingleSelection ? isSingleNodeSelected : true;  
		}
    	
		/**
		 * ANDs in this branch's verdict, so one failing node hides the entry for the whole
		 * selection. With a folder and a file selected, an entry valid only for folders is
		 * disallowed. isMenuAllowedForBranch still runs when the verdict is already false.
		 */
		public final void checkMenuItemAllowedForBranch(Guido3DSpaceTreeBranch branch)
		{
			_isAllowed &= isMenuAllowedForBranch(branch);
		}
		
		public abstract boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch);
		
		/**
		 * Creates the popup only when it meets the first allowed entry, so a null menu passed in
		 * comes back null only when this entry and every earlier one were disallowed.
		 */
		public final GuidoPopupMenu AddToContextMenuIfEnabled(GuidoPopupMenu menu)
		{
			if(_isAllowed)
			{
				if(menu == null)
					menu = new GuidoPopupMenu();
				// A new GuidoMenuItem is built each time, so each popup gets its own items and
				// action listeners.
				menu.add(createMenuItem());
			}
			
			return menu;
		}
		
		/**
		 * Returns the label when allowed and an empty string otherwise; the context menu request
		 * treats the empty string as the entry being absent.
		 */
		public final String getContextMenuNameIfEnabled()
		{
			String name = "";
			if(_isAllowed)
				name = _label;
			
			return name;
		}
    	
		protected final GuidoMenuItem createMenuItem()
		{
    		GuidoMenuItem menuItem = new GuidoMenuItem();
    		menuItem.setGuidoLabel(_label);
    		// The icon is loaded from the client's resource bytes for the path given to the
    		// constructor.
    		menuItem.setIcon(new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(_iconPath)));
    		menuItem.setToolTipText(safeTranslate(_toolTip));
    		menuItem.addActionListener(createActionListenerForMenuItem());
    		return menuItem;
		}
    	
    	/**
    	 * Each subclass supplies the action that runs when its item is chosen; every action in
    	 * this tree reads the tree's current selection when it fires.
    	 */
    	protected abstract ActionListener createActionListenerForMenuItem();
    	
        // Translates a message key, falling back to the key itself on failure
    	private String safeTranslate(String key)
    	{
    		try 
    		{
    			// A null key gives an empty tooltip.
    			return key != null?ClientManager.getMLT().getMessageTranslation(key).get():"";
    		}
    		catch(Exception e)
    		{
    			return key;
    		}
    	}
    }
    
    /**
     * Appends to menuItems, so the list must already have been created by initialiseMenuItems.
     */
    protected void registerMenuItem(ContextMenuItemEnabler menuItemDisplayer)
    {
    	menuItems.add(menuItemDisplayer);
    }

    /**
     * Creates a new list, so calling this again drops all earlier registrations, including any
     * made through registerMenuItem. The registration order below is the popup order, from Refresh
     * at the top to Switch collaborative space at the bottom.
     */
    void initialiseMenuItems() {
    	menuItems = new LinkedList<>();

        registerMenuItem(new SyncDisplayer());
        registerMenuItem(new RecursiveSyncDisplayer());
        registerMenuItem(new UpdateFileDisplayer());
        registerMenuItem(new UploadDisplayer());
        registerMenuItem(new CheckinDisplayer());
        registerMenuItem(new CheckinDocumentDisplayer());
        registerMenuItem(new CheckoutDisplayer());
        registerMenuItem(new CheckoutDocumentDisplayer());
        registerMenuItem(new CreateFolderDisplayer());
        registerMenuItem(new SyncToCacheDisplayer());
        registerMenuItem(new SyncDocumentToCacheDisplayer());
        registerMenuItem(new RecursiveSyncToCacheDisplayer());
        registerMenuItem(new DownloadDisplayer());
        registerMenuItem(new DownloadDocumentDisplayer());
        registerMenuItem(new RenameDisplayer());
        registerMenuItem(new AddFileDisplayer());
        registerMenuItem(new RelockDisplayer());
        registerMenuItem(new SaveLocalCopyDisplayer());
        registerMenuItem(new DeleteCacheDisplayer());
        registerMenuItem(new EditFileDisplayer());
        registerMenuItem(new RedownloadCacheFileDisplayer());
        registerMenuItem(new ReleaseLockDisplayer());
        registerMenuItem(new ReleaseLockDocumentDisplayer());
        registerMenuItem(new RollbackDisplayer());
        registerMenuItem(new GetPropertiesDisplayer());
        registerMenuItem(new AllRevisionDisplayer());
        registerMenuItem(new SetActiveDocumentOrFolderDisplayer());
        registerMenuItem(new DeleteInvalidDisplayer());
        registerMenuItem(new OpenInvalidDisplayer());
        registerMenuItem(new SaveInvalidDisplayer());
        registerMenuItem(new SwitchSpaceDisplayer());        
    }
    
    /**
     * Returns the phids of expanded folders below the 3D space root, for the Tcl
     * getExpandedFolders method; the list is empty when that root is absent.
     */
    List<String> getExpandedFolders() {
    	List<String> listExpandedFolders = new ArrayList<String>();
		Guido3DSpaceTreeBranch rootNode = get3DSpaceRootNode();
		if(null == rootNode)
			return listExpandedFolders; 
		
		// depthFirstEnumeration visits children before their parents and includes the starting
		// node, which its TopLevelFolder attribute keeps out of the result. Every visited node is
		// cast to Guido3DSpaceTreeBranch.
		Enumeration<?> subNodes = rootNode.depthFirstEnumeration();
    	while(subNodes.hasMoreElements()) {
    		Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)subNodes.nextElement();
            Asset asset = node.getAsset();
	        EnumSet<Asset.Attribs> attributes = asset.getAttributes();
	        // Workspaces and top-level folders are excluded even when they also carry Folder. For
	        // workspace W1 holding F1, which holds F2, with both folders expanded, the list is F2
	        // then F1, child before parent.
	        if((attributes.contains(Asset.Attribs.Workspace)==false) && (attributes.contains(Asset.Attribs.TopLevelFolder)==false) &&
	           (attributes.contains(Asset.Attribs.Folder) || attributes.contains(Asset.Attribs.ActiveParentBookmark)))
	        	if(this.isNodeExpanded(node))	
	        	{
	        		listExpandedFolders.add(asset.getPhid());
	        	}
    	}
    	return listExpandedFolders;  
    }
    
    /**
     * Only direct children of the 3D space root are examined, and each expanded one is reported
     * whatever its attributes.
     */
    List<String> getExpandedWorkspaces() {
    	List<String> listExpandedWorkspaces = new ArrayList<String>();
		Guido3DSpaceTreeBranch rootNode = get3DSpaceRootNode();
		if(null == rootNode)
			return listExpandedWorkspaces; 
		
		Enumeration<?> kids = rootNode.children();
    	while(kids.hasMoreElements()) {
    		Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)kids.nextElement();
            Asset asset = node.getAsset();
	        if(this.isNodeExpanded(node))	
	        {
	        	listExpandedWorkspaces.add(asset.getPhid());
	        }
    	}
    	return listExpandedWorkspaces;  
    }

    /**
     * Leaves are reported as collapsed without asking JTree; other nodes are checked through a
     * TreePath built from the node's path up to the true root.
     */
    private boolean isNodeExpanded(Guido3DSpaceTreeBranch node)
    {
        boolean result = false;

        if (!node.isLeaf())
    		result = isExpanded(new TreePath(node.getPath()));
        
        return result;
    }

    /**
     * Builds the right-click popup in three passes over the same enablers. First every verdict is
     * reset for the selection size, then every selected 3D space branch is ANDed in, then each
     * allowed entry adds its item. The passes cannot be merged, because an entry's verdict is
     * final only after all branches are checked. Returns null for a null selection or when no
     * entry is allowed.
     */
    protected GuidoPopupMenu getMenuForPaths(TreePath[] paths) {
    	GuidoPopupMenu menu = null;
    	if(paths != null)
    	{
    		// Check single selection
    		boolean singlePath = paths.length == 1;
    		for(ContextMenuItemEnabler menuItemDisplayer : menuItems)
    		{
    			menuItemDisplayer.initialiseIfVisible(singlePath);
    		}
	    	for (int i = 0; i < paths.length; i++) {
	            Object lastComponent = paths[i].getLastPathComponent();
	            if(lastComponent instanceof Guido3DSpaceTreeBranch)
	            {
		            Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)lastComponent;	
		            for(ContextMenuItemEnabler menuItemDisplayer : menuItems)
		            {
		            	menuItemDisplayer.checkMenuItemAllowedForBranch(branch);
		            }	      
	            }  
	    	}
			for(ContextMenuItemEnabler menuItemDisplayer : menuItems)
			{
				menu = menuItemDisplayer.AddToContextMenuIfEnabled(menu);
			}
    	}
        
        return menu;
    }
    
    /**
     * Removes every child of rootNode; with forceReload the whole model is reloaded so views drop
     * rows for the removed nodes. A null node is ignored.
     */
    private void clearAllChildren(GuidoTreeBranch rootNode, boolean forceReload) {
    	if(rootNode != null)
    	{
    		rootNode.removeAllChildren();
    		
    		if(forceReload)
    			((DefaultTreeModel)getModel()).reload();
    	}
    }


    /**
     * Properties entry, single selection only. It applies to any node with Read rights except the
     * error listing, error files and the 3D space root.
     */
    private class GetPropertiesDisplayer extends ContextMenuItemEnabler
    {
		public GetPropertiesDisplayer()
		{
			super(true, "Properties", "icons/16/configure.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
	        EnumSet<Asset.Attribs> attributes = asset.getAttributes();
	        // A properties menu item is only added if the user has read rights
			return !asset.getAttributes().contains(Asset.Attribs.ErrorListing) &&
					!attributes.contains(Asset.Attribs.ErroneousFile) &&
					!asset.getPhid().equals(spaceRootNodeId) &&
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					// The action uses the lead selection path; the single-selection rule means
					// there was only one path when the menu was built.
					final TreePath path = getSelectionPath();
					if (path != null)
					{
						Object component = path.getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
				    	  doFetchObjectPropertiesAction((Guido3DSpaceTreeBranch)component);						
					}
				}
    		};
    	}
    }
    
    /**
     * View all revisions entry, single selection only, for a readable Document or
     * ActiveParentDocument; it fetches the revision list of the selected node.
     */
    private class AllRevisionDisplayer extends ContextMenuItemEnabler
    {
		public AllRevisionDisplayer()
		{
			super(true, "View all revisions", "icons/16/AllRevisions.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
	        EnumSet<Asset.Attribs> attributes = asset.getAttributes();
			return (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
					!attributes.contains(Asset.Attribs.ErrorListing) &&
					!attributes.contains(Asset.Attribs.ErroneousFile) &&
					!asset.getPhid().equals(spaceRootNodeId) && 
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath path = getSelectionPath();
					if (path != null)
					{
						Object component = path.getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
				    	  doFetchAllRevision((Guido3DSpaceTreeBranch)component);						
					}
				}
    		};
    	}
    }
    
    /**
     * Set Active Document / Folder entry, single selection only. It applies to a readable
     * document, folder, bookmark or active parent document that is not a workspace, an error entry
     * or the 3D space root.
     */
    private class SetActiveDocumentOrFolderDisplayer extends ContextMenuItemEnabler
    {
		public SetActiveDocumentOrFolderDisplayer()
		{
			super(true, "Set Active Document / Folder", "icons/16/I_Lannovan_SetActive_16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
	        EnumSet<Asset.Attribs> attributes = asset.getAttributes();
			return (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.Folder) || 
					asset.getAttributes().contains(Asset.Attribs.ActiveParentBookmark) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
					!attributes.contains(Asset.Attribs.ErrorListing) &&
					!attributes.contains(Asset.Attribs.ErroneousFile) &&
					!attributes.contains(Asset.Attribs.Workspace) &&
					!asset.getPhid().equals(spaceRootNodeId) && 
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath path = getSelectionPath();
					if (path != null)
					{
						 Object component = path.getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							// The scroll position is recorded before the change request, so
							// updateScrollPosition can later bring back the nodes the user was
							// viewing.
							saveScrollPosition();
							doSetDocumentOrFolder((Guido3DSpaceTreeBranch)component);
						}
					}
				}
    		};
    	}
    }
    
    // Menu item is only displayed if all of the selected files support
    // the following operations:
    // Checkin
    // Checkout
    // Lock
    // And are not currently in the state "LockedAndOwned"
    private class CheckoutDisplayer extends ContextMenuItemEnabler
    {
		public CheckoutDisplayer()
		{
			super(false, "Check out", "icons/16/Download_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {		
            Asset asset = branch.getAsset();
            // Requires a File with Checkout, Checkin and Lock rights, in Normal, Synced or
            // Error_sync_wrongVersionInCache status, and not busy; busy means a temporary overlay
            // other than Base.
            boolean canShow =  asset.getAttributes().contains(Asset.Attribs.File) && asset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock))
                    && (asset.status == Asset.Status.Normal || asset.status == Asset.Status.Synced || asset.status == Asset.Status.Error_sync_wrongVersionInCache) && branch.getTempStatus() == IconOverlay.Base;
            
            // Not shown while any of the branch's children is being processed.
	        List<GuidoTreeBranch> children = branch.getBranchChildren();
	        for(GuidoTreeBranch child : children)
	        {
	        	if(child instanceof Guido3DSpaceTreeBranch)
	        	{
	        		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
	        		if(childBranch.getTempStatus() != IconOverlay.Base)
	        		{
	        			canShow = false;
	        			break;
	        		}
	        	}
	        }    		
            
            return canShow;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
			return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	// Every selected 3D space branch goes to checkoutFiles in selection order,
				    	// after the scroll position has been saved.
				    	saveScrollPosition();
						ThreeDSpaceActions.checkoutFiles(branches);
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if the document supports 
    // the following operations:
    // Checkin
    // Checkout
    // Lock
    // And at least one of its files is not in the state "LockedAndOwned"
    private class CheckoutDocumentDisplayer extends ContextMenuItemEnabler
    {
    	public CheckoutDocumentDisplayer()
		{
			super(false, "Check out files", "icons/16/Download_16x16.png");
		}

    	@Override
    	public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {		
            Asset asset = branch.getAsset();
            // The document itself must be idle and hold Checkout, Checkin and Lock rights before
            // its files are counted below.
            boolean canShow = (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
            		branch.getTempStatus() == IconOverlay.Base &&
            		asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkout) &&
    				asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkin) &&
    				asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Lock);
            
            if(canShow)
            {
            	List<GuidoTreeBranch> children = branch.getBranchChildren();
            	int numNotAllowed = 0;
            	for(GuidoTreeBranch child : children)
                {
                	if(child instanceof Guido3DSpaceTreeBranch)
                	{
                		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
                		if(childBranch.getAsset().getStatus() == Asset.Status.LockedAndOwned || childBranch.getTempStatus() != IconOverlay.Base)                			
                			numNotAllowed++;
                	}
                }
            	
            	// The entry is hidden only when every child is either LockedAndOwned or busy. With
            	// three files of which two are LockedAndOwned, 2 differs from 3 and the entry
            	// shows. A document with no children gives 0 equal to 0 and is hidden.
            	if(numNotAllowed == children.size())
            		canShow = false;
            }
            
            return canShow;
    	}
    	
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.checkoutDocuments(branches);
					}
				}
    		};
    	}
    }
    
    // Only displayed is only one folder/workspace is selected
    // Allowed in the following scenarios:
    // User has fullsov to the selected folder/workspace
    // OR
    // User has the role "VPLMProjectLeader" 
    private class CreateFolderDisplayer extends ContextMenuItemEnabler
    {
		public CreateFolderDisplayer()
		{
			super(true, "Create folder", "icons/16/add_folder.png");
		}
		
		/**
		 * A vector supports the user when its person equals the user's id, or when both its
		 * company and its collaborative space match the user's current ones; null fields never
		 * match.
		 */
		private boolean isUserSupportedBySov(String userId, String userCollabSpace, String userCompany, OwnershipVector sov)
		{
			return ((sov.person != null && sov.person.equals(userId)) ||             
	        		(sov.company != null && sov.collaborativeSpace != null && sov.company.equals(userCompany) && sov.collaborativeSpace.equals(userCollabSpace)));
		}
		
		/**
		 * The VPLMProjectLeader role allows creation without looking at the asset. Otherwise the
		 * first supporting vector with FullSOV access allows it, and supporting vectors with other
		 * access levels are passed over.
		 */
		private boolean isCreateFolderAllowed(Asset asset)
		{
        	boolean result = false;

			// Check if user is VPLMProjectLeader, if so then they are allowed to create folders.
			String currentCollabSpace = ThreeDSpaceActions.GetCurrentCollaborativeSpace();
			String role = ThreeDSpaceActions.GetCurrentRole();
			if(role != null && role.equals("VPLMProjectLeader"))
			{
				result = true; 
			}
			else
			{
				String myId = ThreeDSpaceActions.GetTrigram();  
				String company = ThreeDSpaceActions.GetCurrentCompany();
				for (OwnershipVector sov : asset.getOwnershipVectors())
				{	
					if(isUserSupportedBySov(myId, currentCollabSpace, company, sov))
					{      
				    	if(sov.access == OwnershipVector.OwnershipAccess.FullSOV)
				    	{
				    		result = true;
				    		break;
				    	}
					}
				}
			}
			
			return result;
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            boolean canShow = false;
            Asset asset = branch.getAsset();
	        EnumSet<Asset.Attribs> attributes = asset.getAttributes();
	        // Applies to workspaces, top-level folders, folders and bookmarks, but excludes the 3D
	        // space root even though its asset is a top-level folder.
	        if((attributes.contains(Asset.Attribs.Workspace) || attributes.contains(Asset.Attribs.TopLevelFolder) || attributes.contains(Asset.Attribs.Folder) || attributes.contains(Asset.Attribs.ActiveParentBookmark)) &&
	        		!asset.getPhid().equals(spaceRootNodeId))            
	        {
	        	canShow = isCreateFolderAllowed(asset);    		
	        }
			
            return canShow;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					// Create folder only allowed for single folder selection
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							ThreeDSpaceActions.createFolder((Guido3DSpaceTreeBranch)component);
						}
					}
					
				}
    		};
    	}
    }
    
    /**
     * Delete local copy entry, for idle files in one of the eight listed statuses; any number may
     * be selected, and the branches go to deleteLocalCache.
     */
    private class DeleteCacheDisplayer extends ContextMenuItemEnabler
    {
		public DeleteCacheDisplayer()
		{
			super(false, "Delete local copy", "icons/16/delete.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) &&
            		(asset.status == Asset.Status.Error_CheckedOut_wrongVersionInCache || asset.status == Asset.Status.Error_checkedOutByOther_inCache ||
            		asset.status == Asset.Status.Error_notCheckedOut_assetInCache || asset.status == Asset.Status.Error_notCheckedOut_wrongVersionInCache ||
            		asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
            		asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified) &&
            		branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.deleteLocalCache(branches);
					}
				}
    		};
    	}
    }
    
    /**
     * Delete entry for error-file nodes under Invalid Files; any number may be selected, and all
     * of them go to deleteInvalidFilesInCache.
     */
    private class DeleteInvalidDisplayer extends ContextMenuItemEnabler
    {
		public DeleteInvalidDisplayer()
		{
			super(false, "Delete", "icons/16/delete.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.ErroneousFile) && branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.deleteInvalidFilesInCache(branches);
					}
				}
    		};
    	}
    }
    
    /**
     * Open entry for idle files in the same statuses a double click opens: Normal, LockedAndOwned
     * and the synced ones. Unlike most actions, it does not save the scroll position.
     */
    private class EditFileDisplayer extends ContextMenuItemEnabler
    {
		public EditFileDisplayer()
		{
			super(false, "Open", "icons/16/open.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) &&
            		(asset.status == Asset.Status.LockedAndOwned || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
            		asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified ||
            		asset.status == Asset.Status.Normal) &&
            		branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();

			    	for (int i = 0; i < paths.length; i++)
			    	{
						Object component = paths[i].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
							nodes.add((Guido3DSpaceTreeBranch)component);
			    	}
			    	doOpenFileAction(nodes);
				}
    		};
    	}	
    }
    
    /**
     * Preview entry for error files. Each selected node is opened through its own openInvalidFile
     * call, as a double click on such a node does.
     */
    private class OpenInvalidDisplayer extends ContextMenuItemEnabler
    {
		public OpenInvalidDisplayer()
		{
			super(false, "Preview", "icons/16/open.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.ErroneousFile) && branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();

			    	for (int i = 0; i < paths.length; i++)
			    	{
						Object component = paths[i].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
							ThreeDSpaceActions.openInvalidFile((Guido3DSpaceTreeBranch)component);
			    	}
				}
    		};
    	}	
    }

    /**
     * Sync entry for readable, idle files in Normal, Locked or any synced status. The action saves
     * no scroll position before calling syncToCache.
     */
    private class SyncToCacheDisplayer extends ContextMenuItemEnabler
    {
		public SyncToCacheDisplayer()
		{
			super(false, "Sync", "icons/16/Download_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            // Two IconOverlay values are checked: the branch status must not be Downloading, and
            // the temporary status must be Base.
            return branch.getStatus() != IconOverlay.Downloading && branch.getTempStatus() == IconOverlay.Base && asset.getAttributes().contains(Asset.Attribs.File) &&
            		asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read) &&
            		(asset.status == Asset.Status.Normal || asset.status == Asset.Status.Locked || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
                    asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
						ThreeDSpaceActions.syncToCache(branches);
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if the document supports
    // the following operations:
    // Read
    // And none of its files is being processed, "LockedAndOwned" or checked out with errors
    private class SyncDocumentToCacheDisplayer extends ContextMenuItemEnabler
    {
		public SyncDocumentToCacheDisplayer()
		{
			super(false, "Sync files", "icons/16/Download_16x16.png");
		}
		
		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();           
            // The document itself must be idle and readable before its files are examined.
            boolean canShow = (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) 
            				   && branch.getTempStatus() == IconOverlay.Base && asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read);
            
            // Not shown while any of the branch's children is being processed or checked out.
            if(canShow)
            {
		        List<GuidoTreeBranch> children = branch.getBranchChildren();
		        for(GuidoTreeBranch child : children)
		        {
		        	if(child instanceof Guido3DSpaceTreeBranch)
		        	{
		        		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
		        		Asset childAsset = childBranch.getAsset();
		        		
		        		if(childBranch.getTempStatus() != IconOverlay.Base || childAsset.getStatus() == Asset.Status.LockedAndOwned ||
		        			childAsset.getStatus() == Asset.Status.Error_checkedOut_notInCache || childAsset.getStatus() == Asset.Status.Error_CheckedOut_wrongVersionInCache)
		        		{
		        			canShow = false;
		        			break;
		        		}
		        	}
		        }  
            }
            
            return canShow;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
						// Whole documents are sent, not their files; syncDocumentToCache receives
						// the selected branches as chosen, without any scroll position saved.
						ThreeDSpaceActions.syncDocumentToCache(branches);
					}
				}
    		};
    	}
    }
    
    /**
     * Download entry for idle files that are not already downloading and that the user may check
     * out, in Normal, Locked, LockedAndOwned or any synced status; several files may be selected.
     */
    private class DownloadDisplayer extends ContextMenuItemEnabler
    {
		public DownloadDisplayer()
		{
			super(false, "Download", "icons/16/Download_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return branch.getStatus() != IconOverlay.Downloading && branch.getTempStatus() == IconOverlay.Base && asset.getAttributes().contains(Asset.Attribs.File) && 
            		asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkout) &&
            		(asset.status == Asset.Status.Normal || asset.status == Asset.Status.Locked || asset.status == Asset.Status.LockedAndOwned || asset.status == Asset.Status.Synced || 
            		asset.status == Asset.Status.SyncLocalModified || asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
						ThreeDSpaceActions.downloadFile(branches);
					}
				}
    		};
    	}
    }
    
    // Menu item is only displayed if the document supports
    // the following operations:
    // Checkout 
    // And none of its files is being processed
    private class DownloadDocumentDisplayer extends ContextMenuItemEnabler
    {
		public DownloadDocumentDisplayer()
		{
			super(false, "Download files", "icons/16/Download_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            boolean canShow = (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) 
            				   && branch.getTempStatus() == IconOverlay.Base &&
            				   asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkout);
           
            // A single busy file in the document hides the entry; the files' statuses are not
            // otherwise examined.
            if(canShow)
            {
		        List<GuidoTreeBranch> children = branch.getBranchChildren();
		        for(GuidoTreeBranch child : children)
		        {
		        	if(child instanceof Guido3DSpaceTreeBranch)
		        	{
		        		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
		        		if(childBranch.getTempStatus() != IconOverlay.Base)
		        		{
		        			canShow = false;
		        			break;
		        		}
		        	}
		        }
            }
            
            return canShow;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
						ThreeDSpaceActions.downloadDocument(branches);
					}
				}
    		};
    	}
    	
    }
    
    /**
     * Retrieve missing file entry, only for idle files in Error_checkedOut_notInCache status that
     * keep Checkout, Checkin and Lock rights; the files go to redownloadCacheFiles.
     */
    private class RedownloadCacheFileDisplayer extends ContextMenuItemEnabler
    {
		public RedownloadCacheFileDisplayer()
		{
			super(false, "Retrieve missing file", "icons/16/ReDownload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) && asset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock)) &&
            		asset.status == Asset.Status.Error_checkedOut_notInCache && branch.getTempStatus() == IconOverlay.Base;
		}

		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.redownloadCacheFiles(branches);
					}
				}
    		};
    	}
    }
    
    /**
     * Unlock entry for idle files with Lock rights that are either LockedAndOwned or in
     * Error_checkedOut_notInCache status.
     */
    private class ReleaseLockDisplayer extends ContextMenuItemEnabler
    {
		public ReleaseLockDisplayer()
		{
			super(false, "Unlock", "icons/16/unlock.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) && asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Lock) &&
            		(asset.status == Asset.Status.Error_checkedOut_notInCache || asset.status == Asset.Status.LockedAndOwned) && branch.getTempStatus() == IconOverlay.Base;
		}

		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.releaseLock(branches);
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if at least one file 
    // in the document is currently in the state "LockedAndOwned" and also has the operation
    // Lock 
    private class ReleaseLockDocumentDisplayer extends ContextMenuItemEnabler
    {
		public ReleaseLockDocumentDisplayer()
		{
			super(false, "Unlock files", "icons/16/unlock.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            boolean canShow = false;
            
            // The files are scanned in order. Any busy file hides the entry at once, even after a
            // locked file has been seen; otherwise one LockedAndOwned file with Lock rights is
            // enough to show it.
            if((branch.getAsset().getAttributes().contains(Asset.Attribs.Document) || branch.getAsset().getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
              	branch.getTempStatus() == IconOverlay.Base)
            {                
	            List<GuidoTreeBranch> children = branch.getBranchChildren();
	            for(GuidoTreeBranch child : children)
	            {
	            	if(child instanceof Guido3DSpaceTreeBranch)
	            	{
	            		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
	            		Asset childAsset = childBranch.getAsset();
	            		if(childBranch.getTempStatus() != IconOverlay.Base)
	            		{
	            			canShow = false;
	            			break;
	            		}
	            	
	            		if(childAsset.getStatus() == Asset.Status.LockedAndOwned && childAsset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Lock))
	            		{
	            			canShow = true;
	            		}
	            	}
	            }  		           	
            } 
                        
            return canShow;
		}

		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
				    	        // The action expands each selected document into its files and
				    	        // passes only the LockedAndOwned files to releaseLock; every child
				    	        // is cast to Guido3DSpaceTreeBranch.
				    	        Enumeration<?> kids = branch.children();
                                while(kids.hasMoreElements()) {
					    	    	Guido3DSpaceTreeBranch child = (Guido3DSpaceTreeBranch)kids.nextElement();
					    	    	Asset childAsset = child.getAsset();
									if(childAsset.getAttributes().contains(Asset.Attribs.File) && (childAsset.status == Asset.Status.LockedAndOwned))
										branches.add(child);					    	    	
                                }
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.releaseLock(branches);
					}
				}
    		};
    	}
    	
    }
    
    /**
     * Change document title entry, single selection only, for idle documents with Modify rights in
     * the listed statuses. It starts in-place editing through the cell editor, which shows the
     * asset title.
     */
    private class RenameDisplayer extends ContextMenuItemEnabler
    {
		public RenameDisplayer()
		{
			super(true, "Change document title", "icons/16/rename.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) && 
            		asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Modify) &&
            		branch.getTempStatus() == IconOverlay.Base && 
            		(asset.status == Asset.Status.Normal || asset.status == Asset.Status.Locked || asset.status == Asset.Status.LockedAndOwned || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
                    asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					// Rename is only allowed for a single selection
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							// startEditingAtPath is queued with invokeLater, so it runs after the
							// current action event has been handled.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									startEditingAtPath(paths[0]);
								}
							});
						}
					}
				}
    		};
    	}
    }
    
    // Menu item is only displayed for a single selected document
    // in the current collaborative space, while none of its children is being processed
    private class AddFileDisplayer extends ContextMenuItemEnabler
    {
		public AddFileDisplayer()
		{
			super(true, "Add file", "icons/16/Upload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
		    Asset asset = branch.getAsset();
		    // getCollabSpace must equal the current collaborative space, so a document from
		    // another space never shows Add file. Any busy file also hides the entry.
		    boolean canShow =  (asset.getAttributes().contains(Asset.Attribs.Document) || asset.getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
		    		asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkin) &&
		    		asset.getCollabSpace().equals(ThreeDSpaceActions.GetCurrentCollaborativeSpace()) &&
		            branch.getTempStatus() == IconOverlay.Base &&
		    		(asset.status == Asset.Status.Normal || asset.status == Asset.Status.Locked || asset.status == Asset.Status.LockedAndOwned);
		    		
		    List<GuidoTreeBranch> children = branch.getBranchChildren();
            for(GuidoTreeBranch child : children)
            {
            	if(child instanceof Guido3DSpaceTreeBranch)
            	{
            		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
            		if(childBranch.getTempStatus() != IconOverlay.Base)
            		{
            			canShow = false;
            			break;
            		}
            	}
            }
            
		    		
            return canShow;						
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					// Add file is only allowed for single document selection
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
							ThreeDSpaceActions.addFile(branch);
						}
					}
				}
    		};
    	}
    }
    
    /**
     * Lock file entry for idle files with Lock rights in Error_notCheckedOut_assetInCache status;
     * the selected files go to lockFiles.
     */
    private class RelockDisplayer extends ContextMenuItemEnabler
    {
		public RelockDisplayer()
		{
			super(false, "Lock file", "icons/16/lock.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) && asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Lock)
            		&& asset.status == Asset.Status.Error_notCheckedOut_assetInCache && branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length > 0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						ThreeDSpaceActions.lockFiles(branches);
					}
				}
    		};
    	}
    }
    
    // Menu option is only visible for a single folder selection
    private class UploadDisplayer extends ContextMenuItemEnabler
    {
		public UploadDisplayer()
		{
			super(true, "Upload", "icons/16/Upload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            EnumSet<Asset.Attribs> attributes = asset.getAttributes();
            String role = ThreeDSpaceActions.GetCurrentRole();
	        // Requires an idle Folder or ActiveParentBookmark with Checkin rights, in one of five
	        // statuses. Workspaces, top-level folders, error entries and the 3D space root are
	        // excluded, and the current role must not be VPLMExperimenter.
	        return !asset.getPhid().equals(spaceRootNodeId) && 
	        	   !attributes.contains(Asset.Attribs.ErrorListing) &&
	        	   !attributes.contains(Asset.Attribs.ErroneousFile) &&
	        	   !attributes.contains(Asset.Attribs.Workspace) &&
	        	   !attributes.contains(Asset.Attribs.TopLevelFolder) &&
	        	   (attributes.contains(Asset.Attribs.Folder) || attributes.contains(Asset.Attribs.ActiveParentBookmark)) && 
	        	   asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Checkin) && 
	        	   branch.getTempStatus() == IconOverlay.Base &&
	        	   (asset.status == Asset.Status.Normal || asset.status == Asset.Status.Locked || asset.status == Asset.Status.LockedAndOwned || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified) &&
	        	   !role.equals("VPLMExperimenter");
		}
    	
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					// User only allowed to select a single folder to upload to
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
							ThreeDSpaceActions.uploadFile(branch);
						}
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if all of the selected files support
    // the following operations:
    // Checkin
    // Checkout
	// Lock
    // And are currently in the state "Normal" or "Synced" or "SyncLocalModified"
    private class UpdateFileDisplayer extends ContextMenuItemEnabler
    {
		public UpdateFileDisplayer()
		{
			// The label doubles as the tooltip key that safeTranslate looks up.
			super(true, "ThreeDSpaceUploadNewVersion", "icons/16/Upload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
			 return asset.getAttributes().contains(Asset.Attribs.File) &&
	        		asset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock)) &&
	        		(asset.status == Asset.Status.Normal || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified) && branch.getTempStatus() == IconOverlay.Base;
		}
    	
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
							// Single selection only, so the action sends exactly one file to
							// uploadNewFileVersion.
							ThreeDSpaceActions.uploadNewFileVersion(branch);
						}
					}
				}
    		};
    	}
    	
    }
    
    /**
     * Save local copy as... entry, single selection only, for idle files in one of the six listed
     * error statuses; the file goes to saveLocalCache.
     */
    private class SaveLocalCopyDisplayer extends ContextMenuItemEnabler
    {
		public SaveLocalCopyDisplayer()
		{
			super(true, "Save local copy as...", "icons/16/save_as.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.File) &&
            		branch.getTempStatus() == IconOverlay.Base &&
            		(asset.status == Asset.Status.Error_CheckedOut_wrongVersionInCache || asset.status == Asset.Status.Error_checkedOutByOther_inCache ||
            		asset.status == Asset.Status.Error_notCheckedOut_assetInCache || asset.status == Asset.Status.Error_notCheckedOut_wrongVersionInCache ||
            		asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							ThreeDSpaceActions.saveLocalCache((Guido3DSpaceTreeBranch)component);
						}
					}
				}
    		};
    	}
    	
    }
    
    /**
     * Move to... entry, single selection only, for an idle error file; saveInvalidCachedFile
     * receives the node.
     */
    private class SaveInvalidDisplayer extends ContextMenuItemEnabler
    {
		public SaveInvalidDisplayer()
		{
			super(true, "Move to...", "icons/16/save_as.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getAttributes().contains(Asset.Attribs.ErroneousFile) && branch.getTempStatus() == IconOverlay.Base;
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							ThreeDSpaceActions.saveInvalidCachedFile((Guido3DSpaceTreeBranch)component);
						}
					}
				}
    		};
    	}
    	
    }
    
    // Menu option is only visible for root node selections
    private class SwitchSpaceDisplayer extends ContextMenuItemEnabler
    {
		public SwitchSpaceDisplayer()
		{
			super(true, "Switch collaborative space", "icons/16/3DSpace-SwitchCollabSpace.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            // Matches only the 3D space root, by phid, since the root asset carries no permission
            // flags to test.
            return asset.getPhid().equals(spaceRootNodeId);
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					// Only allowed to switch collaborative space when root is selected.
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							// The selected node is not passed on; switchCollaborativeSpace takes
							// no arguments.
							ThreeDSpaceActions.switchCollaborativeSpace();
						}
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if all of the selected files support
    // the following operations:
    // Checkin
    // Checkout
    // Lock
    // And are currently in the global state "Locked and owned"
    private class CheckinDisplayer extends ContextMenuItemEnabler
    {
		public CheckinDisplayer()
		{
			super(false, "Check in", "icons/16/Upload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {		
				Asset asset = branch.getAsset();
				// Requires a LockedAndOwned, idle File with Checkout, Checkin and Lock rights; one
				// file failing these hides Check in for the whole selection.
				return asset.getAttributes().contains(Asset.Attribs.File) &&
		        		asset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock)) &&
		        		asset.status == Asset.Status.LockedAndOwned && branch.getTempStatus() == IconOverlay.Base;	
		}
		
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{
								branches.add((Guido3DSpaceTreeBranch)component);
							}
						}
				    	saveScrollPosition();
						// Passes null for the document list, whereas CheckinDocumentDisplayer
						// passes its selected documents in that place.
						ThreeDSpaceActions.checkinFiles(branches, null);
					}
				}
    		};
    	}
    	
    }
    
    // Menu item is only displayed if at least one file 
    // in the document is currently in the global state "Locked and owned" and also has the operations:
    // Checkin
    // Checkout
    // Lock 
    private class CheckinDocumentDisplayer extends ContextMenuItemEnabler
    {
		public CheckinDocumentDisplayer()
		{
			super(false, "Check in files", "icons/16/Upload_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            boolean canShow = false;
            
            if((branch.getAsset().getAttributes().contains(Asset.Attribs.Document) || branch.getAsset().getAttributes().contains(Asset.Attribs.ActiveParentDocument)) &&
              	branch.getTempStatus() == IconOverlay.Base)
            {                
	            List<GuidoTreeBranch> children = branch.getBranchChildren();
	            for(GuidoTreeBranch child : children)
	            {
	            	if(child instanceof Guido3DSpaceTreeBranch)
	            	{
	            		Guido3DSpaceTreeBranch childBranch = (Guido3DSpaceTreeBranch)child;
	            		Asset childAsset = childBranch.getAsset();
	            		// The first file that is LockedAndOwned, idle and holds all three rights
	            		// shows the entry; busy files elsewhere in the document do not hide it.
	            		if(childAsset.getStatus() == Asset.Status.LockedAndOwned && childBranch.getTempStatus() == IconOverlay.Base &&
	            		   childAsset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock)))
	            		{
	            			canShow = true;
	            			break;
	            		}
	            	}
	            }  		           	
            } 
                        
            return canShow;
		}

		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length >0)
					{
				    	Vector<Guido3DSpaceTreeBranch> branches = new Vector<Guido3DSpaceTreeBranch>();
				    	Vector<Guido3DSpaceTreeBranch> selectedDocuments = new Vector<Guido3DSpaceTreeBranch>();
				    	for(TreePath path : paths)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
							{	
								selectedDocuments.add((Guido3DSpaceTreeBranch)component);
								// Each selected document is recorded, and its LockedAndOwned files
								// are gathered into the list for checkinFiles.
								List<GuidoTreeBranch> children = ((Guido3DSpaceTreeBranch)component).getBranchChildren();
								for(GuidoTreeBranch child : children)
								{
									if(child instanceof Guido3DSpaceTreeBranch)
									{
										Asset asset = ((Guido3DSpaceTreeBranch)child).getAsset();
										if(asset.getStatus() == Asset.Status.LockedAndOwned)
											branches.add((Guido3DSpaceTreeBranch)child);
									}
								}								
							}
						}
				    	
				    	saveScrollPosition();
						ThreeDSpaceActions.checkinFiles(branches, selectedDocuments);
					}
				}
    		};
    	}
    	
    }
    
    // Menu option is visible for both single and multi-selections
    private class SyncDisplayer extends ContextMenuItemEnabler
    {
		public SyncDisplayer()
		{
			super(false, "Refresh", "icons/16/refresh.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
			// The 3D space root always qualifies by phid; other nodes need Folder or
			// ActiveParentBookmark and Read rights.
			return asset.getPhid().equals(spaceRootNodeId) || ((asset.getAttributes().contains(Asset.Attribs.Folder) || asset.getAttributes().contains(Asset.Attribs.ActiveParentBookmark)) &&
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read));
		}
		
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();
					boolean selectionContainsRoot = false;
					// The root is split out from the rest of the selection because it is refreshed
					// through a workspace fetch instead of a folder fetch.
					for(TreePath path : getSelectionPaths())
					{
						Object component = path.getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
							if(branch.equals(get3DSpaceRootNode()))
								selectionContainsRoot = true;
							else
				    			nodes.add(branch);
						}
					}
					
					
			    	// SelectionSorter puts shallower folders first and siblings in title order, so
			    	// W1 comes before W1/A, which comes before W1/B.
			    	Collections.sort(nodes, new SelectionSorter());
			    	saveScrollPosition();
			    	// Is the root node selected?
			    	if(selectionContainsRoot)
			    		doFetchWorkspacesAction();
			    	
			    	// The folder fetch runs even when only the root was selected, in which case
			    	// nodes is empty.
			    	doFetchFolderContentAction(nodes);					
				}
    		};
    	}
    	
    }

    // Menu option is visible for both single and multi-selections
    private class RecursiveSyncDisplayer extends ContextMenuItemEnabler
    {
		public RecursiveSyncDisplayer()
		{
			super(false, "Recursive refresh", "icons/16/refresh.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            return asset.getPhid().equals(spaceRootNodeId) || ((asset.getAttributes().contains(Asset.Attribs.Folder) || asset.getAttributes().contains(Asset.Attribs.ActiveParentBookmark)) &&
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read));
		}
		
		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();
					boolean rootSync = false;
					TreePath[] selectionPaths = getSelectionPaths();
					for(TreePath path : selectionPaths)
					{
						// Eliminate any descendants of a selected path when sync'ing recursively.
						// Their parent will be recursed and they will be too.
						boolean keepPath = true;
						for(TreePath otherPath : selectionPaths)
						{
							// isDescendant also holds for equal paths, so the equality test keeps
							// a path from eliminating itself. With A and A/B selected, A/B is
							// dropped and only A is sent.
							if(!otherPath.equals(path) && otherPath.isDescendant(path))
							{
								keepPath = false;
								break;
							}
						}
						
						if(!keepPath)
							continue;

						Object component = path.getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							Guido3DSpaceTreeBranch branch = (Guido3DSpaceTreeBranch)component;
							if(branch.equals(get3DSpaceRootNode()))
							{
								rootSync = true;
								// Selecting the root ends the scan: the root refresh fetches
								// workspaces with true passed, and any folders already collected
								// are not sent.
								break;
							}
							else
								nodes.add(branch);
						}
					}
					
			    	saveScrollPosition();
			    	// Is the root node selected?
			    	if(rootSync)
			    	{
			    		Guido3DSpaceTreeBranch root = get3DSpaceRootNode();
			    		ThreeDSpaceActions.fetchWorkspaces(root, true);
			    	}
			    	else
			    	{
			    		ThreeDSpaceActions.fetchFolderContent(nodes, true, false);
			    	}					
				}
    		};
    	}
    	
    }
    
    // Menu option is visible for both single and multi-selections
    private class RecursiveSyncToCacheDisplayer extends ContextMenuItemEnabler
    {
		public RecursiveSyncToCacheDisplayer()
		{
			super(false, "Sync", "icons/16/Download_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
            Asset asset = branch.getAsset();
            // Sync entry for readable folders and bookmarks. Nested selections are reduced to
            // their top-most paths, as in Recursive refresh. The 3D space root never qualifies
            // because its asset has no Read flag.
            return (asset.getAttributes().contains(Asset.Attribs.Folder) || asset.getAttributes().contains(Asset.Attribs.ActiveParentBookmark)) &&
					asset.getOperationPermissionFlags().contains(Asset.OperationPermissionFlags.Read);
		}

		protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();
					TreePath[] selectionPaths = getSelectionPaths();
					for(TreePath path : selectionPaths)
					{
						// Eliminate any descendants of a selected path when sync'ing recursively.
						// Their parent will be recursed and they will be too.
						boolean keepPath = true;
						for(TreePath otherPath : selectionPaths)
						{
							if(!otherPath.equals(path) && otherPath.isDescendant(path))
							{
								keepPath = false;
								break;
							}
						}						

						if(keepPath)
						{
							Object component = path.getLastPathComponent();
							if(component instanceof Guido3DSpaceTreeBranch)
								nodes.add((Guido3DSpaceTreeBranch)component);
						}
					}
					
			    	saveScrollPosition();
					ThreeDSpaceActions.fetchFolderContent(nodes, true, true);
				}
    		};
    	}
    	
    }
    
    /**
     * Roll back entry, single selection only. It applies to idle files with all three rights in
     * the listed statuses, and getFileVersion must exceed 1, so a file at its first version never
     * shows it.
     */
    private class RollbackDisplayer extends ContextMenuItemEnabler
    {
		public RollbackDisplayer()
		{
			super(true, "Roll back", "icons/16/rollback_16x16.png");
		}

		@Override
		public boolean isMenuAllowedForBranch(Guido3DSpaceTreeBranch branch) {
			Asset asset = branch.getAsset();
			return asset.getAttributes().contains(Asset.Attribs.File) && asset.getFileVersion() > 1 && branch.getTempStatus() == IconOverlay.Base &&
					asset.getOperationPermissionFlags().containsAll(EnumSet.<Asset.OperationPermissionFlags>of(Asset.OperationPermissionFlags.Checkout, Asset.OperationPermissionFlags.Checkin, Asset.OperationPermissionFlags.Lock)) &&
					(asset.status == Asset.Status.Normal || asset.status == Asset.Status.LockedAndOwned || asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified || 
	                asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified);
		}
		
    	protected ActionListener createActionListenerForMenuItem()
    	{
    		return new ActionListener()
    		{
				public void actionPerformed(ActionEvent event)
				{
					final TreePath[] paths = getSelectionPaths();
					if (paths.length == 1)
					{
						Object component = paths[0].getLastPathComponent();
						if(component instanceof Guido3DSpaceTreeBranch)
						{
							saveScrollPosition();
							ThreeDSpaceActions.rollback((Guido3DSpaceTreeBranch)component);
						}
					}
				}
    		};
    	}
    	
    }

    /**
     * Non-recursive form that checks only the node's direct children.
     */
    public Guido3DSpaceTreeBranch findNodeForPhysicalId(GuidoTreeBranch node, String assetId) {
        return findNodeForPhysicalId(node, assetId, false);
    }

    /**
     * Searches the children of node, not node itself, depth-first. Each child is compared before
     * its own subtree is searched, so the first match in that order wins. Children that are not 3D
     * space branches, or have no asset, are skipped together with their subtrees. A null node or
     * id returns null.
     */
    public Guido3DSpaceTreeBranch findNodeForPhysicalId(GuidoTreeBranch node, String assetId, boolean recursiveSearch) {
        if (node != null && assetId != null) {
            // 3D space branches list their children through getBranchChildren; other
            // GuidoTreeBranch types fall back to the standard children enumeration.
            List<? extends TreeNode> childNodes = node instanceof Guido3DSpaceTreeBranch ?
                    ((Guido3DSpaceTreeBranch) node).getBranchChildren() :
                    Collections.list(node.children());
            for (TreeNode child : childNodes) {
                if (child instanceof Guido3DSpaceTreeBranch) {
                    Asset childAsset = ((Guido3DSpaceTreeBranch) child).getAsset();
                    if(childAsset != null) {
                        if (childAsset.getPhid().equals(assetId)) {
                            return (Guido3DSpaceTreeBranch) child;
                        }
                        if (recursiveSearch) {
                            Guido3DSpaceTreeBranch descendent = findNodeForPhysicalId((GuidoTreeBranch)child, assetId, recursiveSearch);
                            if(descendent != null) {
                                return descendent;
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }
    
    /**
     * Collects the assets of the node's direct children, skipping children that are not 3D space
     * branches and null assets; a null node gives an empty list.
     */
    public List<Asset> GetChildAssets(GuidoTreeBranch node) {
    	List<Asset> assets = new ArrayList<Asset>();
        if (node != null) {        
            List<? extends TreeNode> childNodes = node instanceof Guido3DSpaceTreeBranch ?
                    ((Guido3DSpaceTreeBranch) node).getBranchChildren() :
                    Collections.list(node.children());
            for (TreeNode child : childNodes) {
                if (child instanceof Guido3DSpaceTreeBranch) {
                    Asset childAsset = ((Guido3DSpaceTreeBranch) child).getAsset(); 
                    if(childAsset != null) {
                    	assets.add(childAsset);
                    }
                }
            }        
        }    
        return assets;
    }
    
    /**
     * Each of these helpers forwards one node or list to ThreeDSpaceActions without touching tree
     * state.
     */
    private void doFetchObjectPropertiesAction(Guido3DSpaceTreeBranch node) {
    	ThreeDSpaceActions.fetchObjectProperties(node);    	
    }
    
    private void doFetchAllRevision(Guido3DSpaceTreeBranch node) {
    	ThreeDSpaceActions.fetchAllRevisions(node);    	
    }
    
    private void doSetDocumentOrFolder(Guido3DSpaceTreeBranch node) {
    	ThreeDSpaceActions.setActiveDocumentOrFolder(node);    	
    }

    /**
     * Passes false, whereas Recursive refresh passes true in the same call for the root.
     */
    private void doFetchWorkspacesAction() {
    	Guido3DSpaceTreeBranch rootNode = get3DSpaceRootNode();
    	ThreeDSpaceActions.fetchWorkspaces(rootNode, false);
    }
    
    /**
     * Folder refresh with both flags false; Recursive refresh passes true and false, and the
     * recursive Sync entry passes true and true.
     */
    private void doFetchFolderContentAction(Vector<Guido3DSpaceTreeBranch> nodes) {   
		ThreeDSpaceActions.fetchFolderContent(nodes, false, false);
    }
    
    private void doOpenFileAction(Vector<Guido3DSpaceTreeBranch> nodes) {   
    	ThreeDSpaceActions.openFile(nodes);
    }

    /**
     * Lists the nodes whose rows lie in the visible part of the tree. Inside a scroll pane, the
     * viewport bounds are shifted down by the vertical scroll value to get tree coordinates: a
     * 200-pixel viewport scrolled to 300 covers y from 300 to 499.
     */
    private List<GuidoTreeNode> getNodesVisibleInViewport() {
        // Find bounds
        Rectangle controlBounds = getBounds();
        GuidoViewport viewport = (GuidoViewport)getParent();
        if (viewport != null) {
            controlBounds = viewport.getBounds();
            GuidoScrollPane scrollPane = (GuidoScrollPane)viewport.getParent();
            if (scrollPane != null) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                controlBounds.y += scrollBar.getValue();
            }
        }

        // Find visible nodes
        Point topLeftPoint = new Point(controlBounds.x, controlBounds.y);
        Point bottomLeftPoint = new Point(controlBounds.x, controlBounds.y + controlBounds.height - 1);
        // The one-pixel insets keep both probe points inside the covered band. When no rows are
        // viewable the top row is -1, which gives zero rows.
        int topRow = getClosestRowForLocation(topLeftPoint.x + 1, topLeftPoint.y + 1);
        int bottomRow = getClosestRowForLocation(bottomLeftPoint.x - 1, bottomLeftPoint.y - 1);
        int nRows = topRow == -1 ? 0 : bottomRow - topRow + 1;
        List<GuidoTreeNode> nodes = new ArrayList<GuidoTreeNode>(nRows);
        for (int i = 0; i < nRows; i++) {
            TreePath path = getPathForRow(topRow + i);
            if (isVisible(path)) {
                GuidoTreeNode node = (GuidoTreeNode)path.getLastPathComponent();
                nodes.add(node);
            }
        }
        return nodes;
    }
    
    /**
     * The path is the closest one to the mouse, so a point beside or below the rows still maps to
     * the nearest node; only nodes with a non-null tooltip are returned.
     */
    private Guido3DSpaceTreeBranch getToolTipNode(MouseEvent me) {
    	//Get the tooltip node under the MouseEvent
    	TreePath tooltipPath = getClosestPathForLocation(me.getX(), me.getY());
    	if(tooltipPath != null) {
    		Object lastComponent = tooltipPath.getLastPathComponent();
    		if(lastComponent instanceof Guido3DSpaceTreeBranch) {
    			Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)lastComponent;
    			
        		if (node.getToolTip() != null) {
        			return (Guido3DSpaceTreeBranch)lastComponent;
        		}
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Overrides the component-wide lookup so each node shows its own tooltip text; null means no
     * tooltip.
     */
    public String getToolTipText(MouseEvent me) {
    	//Get the tooltip node under the MouseEvent
    	Guido3DSpaceTreeBranch node = getToolTipNode(me);
    	if(node != null) 
    		return node.getToolTip();
	
		return null;
    }
    
    /**
     * Places the tooltip 20 pixels right of and 20 pixels below the top-left corner of the node's
     * row bounds, not at the mouse position.
     */
    public Point getToolTipLocation(MouseEvent me) {
    	//Get the tooltip node under the MouseEvent
    	Guido3DSpaceTreeBranch node = getToolTipNode(me);
    	if(node != null) {		
    		TreePath tooltipPath = getClosestPathForLocation(me.getX(), me.getY());
			//Place the Tooltip location relative to the top left of the node
    		return new Point((int)getPathBounds(tooltipPath).getX() + 20, (int)getPathBounds(tooltipPath).getY()+20);
    	}
    	
    	return null;
    }

    /**
     * Records the nodes present, the nodes visible and the horizontal scroll value, for
     * updateScrollPosition to compare against after the tree changes. previousNodes is created
     * once and added to on each call.
     */
    private void saveScrollPosition() {
        // Save the nodes that are in the tree currently
        if (previousNodes == null) {
            previousNodes = new ArrayList<>();
        }
        Enumeration<?> children = ((DefaultMutableTreeNode)getRootNode()).breadthFirstEnumeration();
        while (children.hasMoreElements()) {
            previousNodes.add((GuidoTreeNode)children.nextElement());
        }

        // Also save the nodes that are visible in the tree
        previousNodesVisible = getNodesVisibleInViewport();

        // Save the horizontal position of the scrollbar
        JScrollBar scrollbar = getHorizontalScrollBar();
        // Zero when the tree is not inside a scroll pane.
        previousHorizontalScrollBarPosition = scrollbar != null ? scrollbar.getValue() : 0;
    }

    /**
     * Restores the view after a change. The root is the default target. When more than one
     * recorded node still exists, the target becomes the first recorded-visible node that is still
     * visible, else the top selected row, else nothing. The target's parent is expanded so the
     * target has a row, then the tree scrolls to it.
     */
    public void updateScrollPosition() {
        // Figure out what to scroll to
        DefaultMutableTreeNode scrollToNode = getRootNode();

        // Find the nodes that are in the tree currently
        List<GuidoTreeNode> currentNodes = new ArrayList<GuidoTreeNode>();
        Enumeration<?> children = ((DefaultMutableTreeNode)getRootNode()).breadthFirstEnumeration();
        while (children.hasMoreElements()) {
            currentNodes.add((GuidoTreeNode)children.nextElement());
        }

        // Work out what's still around from the previous nodes
        List<GuidoTreeNode> stillExist = CollectionUtils.intersection(previousNodes, currentNodes);
        // With one surviving node or none, the root stays as the target.
        if (stillExist.size() > 1) {
            // Work out what nodes are still visible
            List<GuidoTreeNode> stillVisible = CollectionUtils.intersection(previousNodesVisible, getNodesVisibleInViewport());

            // Choose the first node still visible, e.g. the top item
            if (stillVisible.size() > 0) {
                scrollToNode = stillVisible.get(0);
            } else if (getSelectionCount() > 0) {
                TreePath path = getPathForRow(getMinSelectionRow());
                scrollToNode = path != null ? (DefaultMutableTreeNode)path.getLastPathComponent() : null;
            } else {
                scrollToNode = null;
            }
        }

        // Expand the tree to the parent and scroll to the desired node
        if (scrollToNode != null) {
            GuidoTreeNode parent = (GuidoTreeNode)(scrollToNode.getParent());
            TreePath treePath = new TreePath(parent != null ? parent.getPath() : scrollToNode.getPath());
            expandPath(treePath);
            treePath = new TreePath(scrollToNode.getPath());
            Rectangle bounds = getPathBounds(treePath);
            if (bounds != null) {
                // Stretching the rectangle to the visible height makes scrollRectToVisible bring
                // the node to the top of the view, not just somewhere inside it.
                bounds.height = getVisibleRect().height;
                scrollRectToVisible(bounds);
            }
        }

        // Restore the horizontal scrollbar position
        if (getHorizontalScrollBar() != null) {
            // The horizontal position is restored in every case, even when no node was scrolled
            // to.
            getHorizontalScrollBar().setValue(previousHorizontalScrollBarPosition);
        }
    }

    /**
     * Returns the scroll pane's horizontal bar, or null when the tree has no viewport or the
     * viewport has no scroll pane.
     */
    private JScrollBar getHorizontalScrollBar() {
        GuidoViewport viewport = (GuidoViewport)getParent();
        if (viewport != null) {
            GuidoScrollPane scrollPane = (GuidoScrollPane)viewport.getParent();
            if (scrollPane != null) {
                return scrollPane.getHorizontalScrollBar();
            }
        }
        return null;
    }

    /**
     * Tcl commands are first offered to the 3D space methods; any command they do not handle falls
     * through to GuidoTree.
     */
    @Override public void cmdProc(Interp interp, TclObject[] argv)
            throws TclException {
        if (!process3dSpaceTreeMethods(interp, argv)) {
            super.cmdProc(interp, argv);
        }
    }

    /**
     * argv[1] holds the method name. setFileFilter takes one index into the current filter list
     * and applies it, or sets -1 as the result when the index is out of range. The two getExpanded
     * methods take no arguments and return Tcl lists of phids. A wrong argument count raises
     * GuidoInvalidSignatureException, and any other name returns false.
     */
    private boolean process3dSpaceTreeMethods(Interp interp, TclObject[] argv) throws TclException {
        boolean processed = true;
        String cmd = argv[1].toString();

        if (cmd.equals("setFileFilter")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setFileFilter", getTypeString(), getName(), Guido.getMethodSignature("setFileFilter"));
            }
            // For example, the arguments tree, setFileFilter and 2 select the third filter; a
            // negative or too-large index changes nothing.
            int index = Integer.parseInt(argv[2].toString());
            List<ExtensionFileFilter> extensions = GuidoFileFilterList.getFileFilterList();
            if (index >= 0 && index < extensions.size()) {
                setFileFilter(extensions.get(index));
            } else {
                interp.setResult(TclInteger.newInstance(-1));
            }
        } else if (cmd.equals("getExpandedFolders")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getExpandedFolders", getTypeString(), getName(), Guido.getMethodSignature("getExpandedFolders"));
            }
            List<String> folders = getExpandedFolders();
               TclObject tobj = TclList.newInstance();
            for (String id : folders) {
                TclList.append(interp, tobj, TclString.newInstance(id));
            }
            interp.setResult(tobj);
        } else if (cmd.equals("getExpandedWorkspaces")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getExpandedWorkspaces", getTypeString(), getName(), Guido.getMethodSignature("getExpandedWorkspaces"));
            }
            List<String> workspaces = getExpandedWorkspaces();
               TclObject tobj = TclList.newInstance();
            for (String id : workspaces) {
                TclList.append(interp, tobj, TclString.newInstance(id));
            }
            interp.setResult(tobj);
        }else {
            processed = false;
        }

        return processed;
    }

    /**
     * Clicks behave according to UIActiveManager. While the UI is active, a left double click
     * opens or refreshes, a right click shows the context menu, and a click on empty space clears
     * the selection. Otherwise a single left click on a node is passed to
     * ThreeDSpaceActions.createPath.
     */
    private class Guido3DSpaceMouseListener extends MouseAdapter {
        @Override public void mouseClicked(MouseEvent e) {
			if(UIActiveManager.isUIActive())
			{
	            TreePath mousePath = getPathForLocation(e.getX(), e.getY());
	            if (mousePath != null) {
	            	if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
	            		 processDoubleClick(mousePath);
	            	} else if (SwingUtilities.isRightMouseButton(e)) {
	            		// Check if selections already contains this tree path.
	            		// If not then clear all other selections before adding this right-click to the
	            		// selection.
	            		if(!selectionContainsPath(mousePath))
	            			setSelectionPath(mousePath);
	            		// The menu is built from the full selection, so right-clicking inside a
	            		// multi-selection applies to every selected node.
	            		GuidoPopupMenu menu = getMenuForPaths(getSelectionPaths());
	            		if (menu != null) {
	            			menu.show(Guido3DSpaceTree.this, e.getX(), e.getY());
	            		}
	            	}
	            } else if (!e.isAltDown() && !e.isControlDown()) {
	                // Holding Alt or Ctrl while clicking empty space keeps the selection.
	                setSelectionPath(null);
	            }
			}
			else
			{
				TreePath mousePath = getPathForLocation(e.getX(), e.getY());
				if (mousePath != null && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1)
					openPathOnDoubleClick(mousePath);
			}
        }
        
        /**
         * Compares paths with ==, so only the identical TreePath object counts as contained.
         */
        private boolean selectionContainsPath(TreePath path)
        {
        	TreePath[] treePaths = getSelectionPaths();
        	if(treePaths != null)
        	{
	        	for(TreePath selectionPath : treePaths)
	        	{
	        		if(path == selectionPath)
	        			return true;
	        	}
        	}
        	
        	return false;
        }
        
        /**
         * Double-click dispatch: the 3D space root refetches workspaces, folders and bookmarks
         * refetch their content, files in openable statuses open, and error files open as invalid
         * files. Documents, and files in other statuses, do nothing.
         */
        private void processDoubleClick(TreePath mousePath) {
            Object obj = mousePath.getLastPathComponent();
            
            // Is root selected?
            if(obj.equals(get3DSpaceRootNode())) 
            {
            	saveScrollPosition();
                doFetchWorkspacesAction();
            } 
            // Or is an object deeper in the hierarchy selected?
            else if(obj instanceof Guido3DSpaceTreeBranch) 
            {
            	Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)obj;
            	Asset asset = node.getAsset(); 
            	if(asset != null)
            	{
		            EnumSet<Asset.Attribs> attributes = asset.getAttributes();
		            if(attributes.contains(Asset.Attribs.Folder) || attributes.contains(Asset.Attribs.ActiveParentBookmark))
		            {
			            saveScrollPosition();
			            Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();
			            nodes.add(node);
                        doFetchFolderContentAction(nodes);
		            }   	
		            else if(attributes.contains(Asset.Attribs.File) && (asset.status == Asset.Status.LockedAndOwned ||
		            		asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
		            		asset.status == Asset.Status.Error_sync_wrongVersionInCache ||
		            		asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified ||
		            		asset.status == Asset.Status.Normal))
		            {
		            	Vector<Guido3DSpaceTreeBranch> nodes = new Vector<Guido3DSpaceTreeBranch>();
		            	nodes.add(node);
                        doOpenFileAction(nodes);
		            }
		            else if(attributes.contains(Asset.Attribs.ErroneousFile))
		            {
		            	ThreeDSpaceActions.openInvalidFile(node);
		            }
            	}
            }
        }        

        /**
         * Called for a single left click while the UI is inactive; the node is passed to
         * createPath.
         */
        private void openPathOnDoubleClick(TreePath mousePath) {
			Object obj = mousePath.getLastPathComponent();
        	if(obj instanceof Guido3DSpaceTreeBranch) 
            {
        		Guido3DSpaceTreeBranch node = (Guido3DSpaceTreeBranch)obj;
        		ThreeDSpaceActions.createPath(node);
            }
        }        
    }

    /**
     * Starts drags from the tree and tracks whether the cursor is over a drop site. fromThisTree
     * is set when the gesture starts and on dragExit, and cleared on dragEnter. While it is
     * cleared, the cursor follows the current modifier keys, and a drop that ends in that state
     * moves focus to the active frame's command chooser.
     */
    private class Guido3DSpaceDnDListener implements DragGestureListener, DragSourceListener {

        private boolean fromThisTree;

    	Guido3DSpaceDnDListener() {
            DragSource dragSource = DragSource.getDefaultDragSource();
            new NavTreeDragGestureRecognizer(dragSource, Guido3DSpaceTree.this, 127, this);
        }
    	
    	@Override public void dragGestureRecognized(DragGestureEvent dge) {
            LinkedList<String> list = new LinkedList<String>();
    		TreePath[] paths = getSelectionPaths();
            fromThisTree = true;
			if (UIActiveManager.isUIActive() && paths != null) {
				// The drop action is derived from the modifier keys at the start of the drag and
				// stored in ClientManager.
				int dropAction = NavTreeDragGestureRecognizer.mapDragOperationFromModifiers(dge.getTriggerEvent().getModifiersEx());
	            ClientManager cm = ClientManager.getSharedInstance();
	            cm.setCurrentDragAndDropMode(dropAction);
				for(TreePath path:paths)
				{	
					Object component = path.getLastPathComponent();
					if(component instanceof Guido3DSpaceTreeBranch)
					{
						Asset asset = ((Guido3DSpaceTreeBranch)component).getAsset();
						EnumSet<Asset.Attribs> attributes = asset.getAttributes();
						// Each selected asset becomes one entry: a LockedAndOwned file as
						// checkedOut, a tab and its phid; a Normal or synced file as synced, a tab
						// and its phid; an error file by name alone. Nodes matching none of these
						// add nothing.
						if(attributes.contains(Asset.Attribs.File) && asset.status == Asset.Status.LockedAndOwned)
							list.add("checkedOut\t"+asset.getPhid());
						else if(attributes.contains(Asset.Attribs.File) && (asset.status == Asset.Status.Synced || asset.status == Asset.Status.SyncLocalModified ||
		            		asset.status == Asset.Status.Error_sync_wrongVersionInCache || asset.status == Asset.Status.Error_sync_wrongVersionInCacheLocalModified ||
		            		asset.status == Asset.Status.Normal))
		            		list.add("synced\t"+asset.getPhid());
	                    else if(attributes.contains(Asset.Attribs.ErroneousFile))
	                        list.add(asset.getName());
					}
				}
				
				// No drag starts when nothing selected can be dragged; otherwise DragAndDropFix is
				// told first, and the drag begins with the no-drop move cursor.
				if(list.size()>0)
				{
		            DragAndDropFix.dragAndDropStarting();
				    // begin the drag
				    dge.startDrag(DragSource.DefaultMoveNoDrop, new AssetSelection(list), this);
				}
			}
    	}
    	
        /**
         * Always resets DragAndDropFix and sets the stored drop mode to ACTION_NONE, whether or
         * not the drop succeeded.
         */
        @Override public void dragDropEnd(DragSourceDropEvent e) {
        	ClientManager cm = ClientManager.getSharedInstance();
            DragAndDropFix.dragAndDropFinished();
        	cm.setCurrentDragAndDropMode(NavTreeDragGestureRecognizer.ACTION_NONE);
        	if (!fromThisTree) {

                GuidoFrame frame = (GuidoFrame)ClientManager.getActiveFrame();
				if (frame != null) {
					GuidoCommandChooser cc = ClientManager.getCommandChooserForFrame(frame);
	                if (cc != null) {
	                    cc.requestFocusInWindow();
	                }
	            }
        	}
        }
        
        /**
         * Also stores dropAction in ClientManager, so each cursor update keeps the current mode in
         * step. Action value 2 selects the dnd.action_drag_ctrl option; the image is icons/32/
         * plus that option's value plus .png, with its hotspot at the top-left.
         */
        private Cursor getDragAndDropCursor(int dropAction) {
        	Cursor curs = null;
        	ClientManager cm = ClientManager.getSharedInstance();
        	cm.setCurrentDragAndDropMode(dropAction);
        	String cursorImageName;
        	if (dropAction == 2) {
        		cursorImageName = ClientManager.getSSIOption("dnd.action_drag_ctrl");
        	} else {
        		cursorImageName = ClientManager.getSSIOption("dnd.action_drag");
        	}
			curs = Toolkit.getDefaultToolkit().createCustomCursor(new ImageIcon(cm.getResourceBytes("icons/32/" + cursorImageName + ".png")).getImage(),
					new Point(0,0), cursorImageName);
			return curs;
        }
        
        private void changeCursor(DragSourceDragEvent e) {
        	// The gesture modifiers are mapped to a drop action the same way as at drag start.
        	int dragAction = e.getGestureModifiersEx();
           	int dropAction = NavTreeDragGestureRecognizer.mapDragOperationFromModifiers(dragAction);        	
           	e.getDragSourceContext().setCursor(getDragAndDropCursor(dropAction));        	     
        }

        /**
         * Fires when the cursor enters a drop site; from then on the cursor follows the modifier
         * keys.
         */
        @Override public void dragEnter(DragSourceDragEvent e) {
            fromThisTree = false;
        }

        @Override public void dragExit(DragSourceEvent e) {
            fromThisTree = true;
        	// Leaving a drop site restores the no-drop cursor.
        	e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
        }

        @Override public void dragOver(DragSourceDragEvent e) {
            if (!fromThisTree)changeCursor(e);
        }

        @Override public void dropActionChanged(DragSourceDragEvent e) {
            if (!fromThisTree) changeCursor(e);
        }
    }
    
    /**
     * Transferable for a drag from the tree; only the plain string flavor is offered.
     */
    public class AssetSelection implements Transferable  {
        List list;
        
        public AssetSelection(List list)  {
            this.list = list;
        }
        
        @Override
        public Object getTransferData(DataFlavor f)  {
            String result = "";
            if (f  ==  DataFlavor.stringFlavor)  {
                Iterator it = list.iterator();
            	while(it.hasNext()) {
                    String asset = (String)it.next();
                    if(result.isEmpty()) {
                    	result = "assetIDs:" + '\b';
                    } else {
                    	result += '\b';
                    }
                    result += asset;
                }
            }
            return result;
        }
        
        @Override
        public DataFlavor[] getTransferDataFlavors()  {
            DataFlavor[] flavors = {DataFlavor.stringFlavor};
            return flavors;
        }
        
        @Override
        public boolean isDataFlavorSupported(DataFlavor f)  {
            // Support is tested by identity with DataFlavor.stringFlavor, as in getTransferData.
            return DataFlavor.stringFlavor == f;
        }
    }
}
