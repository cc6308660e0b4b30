package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NavTreeModel extends DefaultTreeModel
{   NavTree tree;

    public NavTreeModel(TreeNode root)
    {
        // asksAllowsChildren is true, so leaf status comes from getAllowsChildren, which
        // NavTreeNode derives from whether the file is a directory.
        super(root, true);
    }
    
    /**
     * Must be set before refreshFiles is called, which reads the tree's expansion state.
     */
    void setNavTree(NavTree tree)
    {
    	this.tree = tree;
    }

    public void setFileFilter(FileFilter filter)
    {
        ((NavTreeNode)getRoot()).setFileFilter(filter);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        // Renaming the root node fails here, since its user object is null.
        File f = (File)node.getUserObject();

        // Get file system view.
        FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();

        String s = (String)newValue;

        // Build the target file in the same folder.
        File newFile = fsv.createFileObject(f.getParentFile(),s);
        
        if (f.equals (newFile))
        {
            // No change in name.
        	fireTreeNodesChanged(node, node.getPath(), null, null);
        }
        else
        {
            // Attempt to rename file.
            if (f.renameTo(newFile))
            {
                // Node name changed ; force folder contents refresh.
                NavTreeNode parent = (NavTreeNode) node.getParent();
                // The parent is invalidated before the event so the reload relists the folder and
                // picks up the new name in sorted position.
                parent.invalidate();

                // Reflect changes in tree view.
                fireTreeNodesChanged(node, node.getPath(), null, null);
                refreshFiles(parent);
            }
            else
            {
                Vector<String> args = new Vector<String> ();
                args.add(f.getAbsolutePath());
                args.add(newFile.getAbsolutePath());
                if (f.isDirectory())
                {
                    // Both message arguments are absolute paths: the old one first, then the new
                    // one.
                    Messager.warning("FIO_RENAMEDIR_ERR", args);
                }
                else
                {
                    Messager.warning("FIO_RENAMEFILE_ERR", args);
                }
            }
        }
    }
    
	void refreshFiles (NavTreeNode node)
	{
        // Get current expansion.
        Enumeration expandedPaths = tree.getExpandedDescendants (new TreePath(node));

        // Update the children.
        node.invalidate();
        reload(node);

        // Restore expansion.
        if (expandedPaths != null)
        {
            while (expandedPaths.hasMoreElements())
            {
                TreePath treePath = (TreePath) expandedPaths.nextElement();
                tree.expandPath(treePath);
            }
        }

	}

	void refreshFiles ()
	{
        NavTreeNode root = (NavTreeNode)getRoot();
        refreshFiles(root);
	}
    
    /**
     * @param f - file to search for
     * @return Node of the tree holding the file, or null if not found
     */
    public NavTreeNode getNodeForFile(File f) {
        // The search walks up to a file with no parent, matches it among the root's children, then
        // descends one level per path element; a null file or any missing ancestor returns null.
        // Listing each level may load its children from disk.
        if (f != null){
            TreeNode parent;
            if (f.getParentFile() == null){
                parent = (TreeNode)getRoot();
            }else{
                parent = getNodeForFile(f.getParentFile());
            }
            
            if (parent != null){
                Enumeration children = parent.children();
                while(children.hasMoreElements()){
                    NavTreeNode node = (NavTreeNode) children.nextElement();
                    if (f.equals(node.getUserObject())){
                        return node;
                    }
                }
            }
        }        
        return null;
    }

    /**
     * @param f - file to document search
     * @return Path to element on tree
     */
    public TreePath getPathForFile(File f) {
        // Same walk as getNodeForFile but builds the TreePath from the root down.
        if (f != null){
        	TreePath parent;
            if (f.getParentFile() == null){
                parent = new TreePath(getRoot());
            }else{
                parent = getPathForFile(f.getParentFile());
            }
            if (parent != null){
            	NavTreeNode parentNode = (NavTreeNode)parent.getLastPathComponent();
                Enumeration children = parentNode.children();
                while(children.hasMoreElements()){
                    NavTreeNode node = (NavTreeNode) children.nextElement();
                    if (f.equals(node.getUserObject())){
                        return parent.pathByAddingChild(node);
                    }
                }
            }
        }        
        return null;
    }

	/**
	 * Inserts a node into a tree using a binary search based on the node file names
	 * 
	 * @param parent The parent node
	 * @param child The child node to insert
	 */
	public void binaryInsert(NavTreeNode parent, NavTreeNode child) {
		int insertIndex = -1;
	    FileTreeNodeComparator compare = new FileTreeNodeComparator();
		int low = 0;
		int high = parent.getChildCount();
		// The children must already be sorted by FileComparator for the search to find the right
		// slot; an empty parent inserts at 0.
		if (high == 0) insertIndex = 0;
		else
		{
      	  --high;
		  while (low <= high)
		  {
			  // Compare to the key at the Math.floor of the middle of the low
			  // and high indexes.
	  		  int mid = (low + high) / 2;		  
	  		  Object midVal = parent.getChildAt(mid);    
	  		  int cmp = compare.compare((NavTreeNode)midVal, child);
	  		  // When the loop ends, low is the first child ordering after the new node, e.g. for
	  		  // children [a, c, d] inserting b ends with low 1.
	  		  if (cmp < 0)
	  		  {
	  			  // The key is in the upper half.
	  			  low = mid + 1;
	  		  }
	  		  else if (cmp > 0)
	  		  {
	  			  // The key is in the lower half.
	  			  high = mid - 1;
	  		  }
	  		  else
	  		  {
	  			  // The key has already been inserted, return.
	  			  return;
	  		  }
		  }
		  insertIndex = low;
		}
		try {
			insertNodeInto(child, parent, insertIndex);
		} catch (IllegalStateException e) {
			// A failed insert is only logged to standard output, not rethrown.
			System.out.println("Error: Exception when trying to insert the node '" + child.toString() +"' into node '" + parent.toString() + " in the navigator. ");
			System.out.println(e.toString());
		}
	}


}
