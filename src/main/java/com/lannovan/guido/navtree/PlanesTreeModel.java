/*
 * Finds nodes in a tree whose levels run from the root to plane type, to group, to plane, and
 * keeps in-place renames in step with the disk and the server. Nodes are found in two ways.
 * getNodeForFile climbs a file's parent chain to the "PLANES:\\" root and then walks back down.
 * getNodeByNames chains the type lookup and two name lookups, and any miss along the way yields
 * null. valueForPathChanged renames the file, queues the restoration of the tree's expansion and
 * selection on the Swing event thread, and hands the server update to a background thread.
 */
package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.util.ThreadManager;

import java.io.File;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class PlanesTreeModel extends NavTreeModel {

	public PlanesTreeModel(TreeNode root) {
		super(root);
	}

	/**
	 * Recurses until it reaches the file whose string form is "PLANES:\\", which maps to the root.
	 * It then matches one child per level by equality of user object, and returns null if the
	 * chain never reaches that root or a level has no match.
	 */
	public NavTreeNode getNodeForFile(File f) {
		if (f != null) {
			if (f.toString().equals("PLANES:\\"))
				return (NavTreeNode) getRoot();
			TreeNode parent = getNodeForFile(f.getParentFile());
			if (parent != null) {
				for (Enumeration e = parent.children(); e.hasMoreElements();) {
					NavTreeNode node = (NavTreeNode) e.nextElement();
					if (f.equals(node.getUserObject()))
						return node;
				}
			}
		}
		return null;
	}

  
  /**
   * The name is reduced to a keyword, and "incline" is tested before "plan". So "Incline Sections"
   * becomes "incline", and "Plan View" becomes "plan". A name with none of the keywords is used
   * unchanged, so it matches only when lower case. The first child whose lower-cased label
   * contains the keyword is returned.
   */
  public NavTreeNode getTypeNodeByName(TreeNode parent, String f) {
  
    if (parent != null && f != null ) {

      if (f.toLowerCase().contains("incline")) {
        f = "incline";
      }
      else if (f.toLowerCase().contains("vertical")) {
        f = "vertical";
      }
      else if (f.toLowerCase().contains("plan")) {
        f = "plan";
      }
    
 			if (parent != null) {
				for (Enumeration e = parent.children(); e.hasMoreElements();) {
					NavTreeNode node = (NavTreeNode) e.nextElement();
					if(node.toString().toLowerCase().contains(f) )
						return node;
				}
      }
    }
    return null;
  }
  
	/**
	 * Returns the first child whose label equals the name, ignoring case, or null when the parent
	 * or the name is null.
	 */
	public NavTreeNode getChildNodeByName(TreeNode parent, String f) {
		if (parent != null && f != null) {
      if (parent != null) {
        for (Enumeration e = parent.children(); e.hasMoreElements();) {
					NavTreeNode node = (NavTreeNode) e.nextElement();
					if (f.toLowerCase().equals(node.toString().toLowerCase()))
						return node;
				}
      }
		}
		return null;
	}

  /**
   * A null result at any level feeds null into the next lookup, so pName is null and the method
   * returns null. For example, ("Plan View", "North", "P1") yields root / plan view / North / P1.
   */
  public TreePath getNodeByNames(String planeType, String planeGroup, String planeName) {
    TreeNode root = (TreeNode)getRoot();
    TreeNode pType = getTypeNodeByName(root, planeType);
    TreeNode pGroup = getChildNodeByName(pType, planeGroup);
    TreeNode pName = getChildNodeByName(pGroup, planeName);
    
    if(pName != null) {
      TreePath path = new TreePath(root);
      path = path.pathByAddingChild(pType);
      path = path.pathByAddingChild(pGroup);
      path = path.pathByAddingChild(pName);
      return path;
    }

    return null;
  }
        
        
	public void valueForPathChanged(TreePath path, final Object newValue)
	{
		// newComponents keeps every component but the last and puts the edited value in its place.
		// Rows are later compared against it by string form, since the value is not a node.
		Object[] components = path.getPath();
		if (components.length > 0) {
			final Object[] useComponents = components;
			Object[] newComponents = new Object[components.length];
			System.arraycopy(components, 0, newComponents, 0, components.length - 1);
			newComponents[newComponents.length - 1] = newValue;
			final TreePath newPath = new TreePath(newComponents);
			// The expansion state is captured before the rename so that the Runnable below can
			// reapply it.
			final boolean isExpanded = tree.isExpanded(path);
			Enumeration expandedPaths = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			File f = (File)node.getUserObject();
			FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();
			File newFile = fsv.createFileObject(f.getParentFile(), (String)newValue);
			
            // A rename to the same name skips the file system, but still schedules reselection and
            // the server sync. A failed rename returns before either of them.
            if(!f.equals(newFile)) {
          		if (!f.renameTo(newFile))
          			return;
            }
            
			final Enumeration en = expandedPaths;
			
			// Re-expands the saved paths, then scans the visible rows for the one whose string
			// equals newPath. It selects that row and expands it again if the edited node was
			// expanded.
			Runnable r = new Runnable() {
				public void run() {
					if (en != null)
						while (en.hasMoreElements())
							tree.expandPath((TreePath)en.nextElement());
					if (newPath != null) {
						String pathString = newPath.toString();
						int idx = 0;
						for (idx = 0; idx < tree.getRowCount(); idx++) {
							TreePath row = tree.getPathForRow(idx);
							if (row.toString().equals(pathString)) {
								tree.setSelectionRow(idx);
								if (isExpanded)
									tree.expandRow(idx);
								return;
							}
						}
					}
				}
			};
		
			SwingUtilities.invokeLater(r);
  		

  	// Sync the rename with the database server
 		Runnable sr =  new Runnable(){		
    		// Expects the path to hold at least root, type and group. The plane entry is sent only
    		// when a fourth component exists, that is, when a plane rather than a group was
    		// renamed.
    		public void run() {
    			DataBuffer buffer = new DataBuffer();
    			buffer.setStringValue("type", useComponents[1].toString());
    			buffer.setStringValue("group", useComponents[2].toString());
                if (useComponents.length > 3) 
    			     buffer.setStringValue("plane", useComponents[3].toString());
    		    buffer.setStringValue("name", newValue.toString());
    			Integer.parseInt(ServerApp.exec("RENAME PLANE", buffer));
    			buffer.dispose();
    		}
 		};
 
 		// Runs on a named background thread, so the server call does not block the event thread.
 		ThreadManager.invoke("rename plane", sr);
 
           
		}// if (components.length > 0)
	}// valueForPathChanged()

}// class PlanesTreeModel
