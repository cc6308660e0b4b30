package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NavTreeNode extends DefaultMutableTreeNode
{
	protected boolean childrenValid = false;
	public FileFilter fileFilter = null;

    public NavTreeNode()
	{
		// The file-less node is the root; it allows children so its listing comes from the server
		// file system roots.
		super(null, false);
	}

    public NavTreeNode(File value)
    {
        // Children are allowed only if the file is a directory when the node is created;
        // getAllowsChildren rechecks on every call.
        super(value, value.isDirectory());
    }

	public String toString()
	{
		File f = (File)getUserObject();
		if (f == null) return "root";
		return f.getName();
	}

    public int getChildCount()
    {
        // Children are listed lazily on first access after invalidation; getChildAt and children
        // do the same.
        if (!childrenValid)
        {
            loadChildren();
        }
        return super.getChildCount();
    }

    public boolean getAllowsChildren()
    {
        File file = (File)getUserObject();
        boolean allowsChildren = (file == null) ? true : file.isDirectory();

        // If a file has turned into a directory or back, the flag is updated and the children are
        // marked for reload.
        if (allowsChildren != super.getAllowsChildren())
        {
            super.setAllowsChildren(allowsChildren);
            invalidate();
        }

        return super.getAllowsChildren();
    }

    protected void loadChildren()
    {
        // Marked valid before listing, so calls back into getChildCount during the merge do not
        // reload recursively.
        childrenValid = true;

        if (getAllowsChildren())
        {
            NavTreeNode child;
            File dir = (File)getUserObject();
            File[] files;
            if (dir==null)
            {
                FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();
                files =fsv.getRoots();
            } else
            {
                files = dir.listFiles();
            }
            if (files ==null)
                removeAllChildren();	// the directory could not be listed
            else
            {
                // Files are sorted so they can be merged against the existing children, which
                // keeps existing nodes and their expansion state.
                Arrays.sort(files, new FileComparator());
                int i = 0, j = 0;
                ArrayList<NavTreeNode> removedNodes = new ArrayList<NavTreeNode>();
                // The existing children use super calls to avoid lazily reloading during the
                // merge. A file after the current child means the child is gone; it is kept aside
                // for reuse in case it was only renamed.
                for ( ; j < files.length && i < super.getChildCount() ; )
                {
                    File underlyingFile = files[j];
                    if (fileFilter != null && !fileFilter.accept(underlyingFile))
                    {
                        // don't do anything with this node
                        j++;
                        continue;
                    }
                    
                    child =(NavTreeNode)super.getChildAt(i);
                    File childFile = (File)child.getUserObject();
                    // This compares with File.compareTo, while the array is ordered by
                    // FileComparator; the merge assumes both orders agree.
                    int compare = underlyingFile.compareTo(childFile);
                    if (compare > 0)
                    {
                        // folder has had some changes... remove child file
                        // add to a list in case it has been moved and not deleted!
                        removedNodes.add(child);
                        remove(i);
                        continue;
                    }
                    else if (compare < 0)// file has been added between the current node and the folder
                    {
                        // Only add the node if the existing child's file is still in the list (names compared ignoring case)
                        if (isNodeInFileList (childFile, files))
                        {
                            child = createOrReuseNodeForFile(underlyingFile, removedNodes);
                            insert(child, i);
                        }
                        else
                        {   // File no longer exists in the parent folder
                            remove(i);
                            continue;
                        }
                    }
                    // Kept or inserted children inherit the filter and are invalidated so their
                    // own contents reload when next opened.
                    child.setFileFilter(fileFilter);
                    child.invalidate();
                    i++;
                    j++;
                    
                }
                // Append nodes for any files left over after the existing children were checked
                for ( ; j < files.length; j++)
                {
                    File underlyingFile = files[j];
                    if (fileFilter != null && !fileFilter.accept(underlyingFile))
                    {
                        continue;
                    }
                    child = createOrReuseNodeForFile(underlyingFile, removedNodes);
                    add(child);
                    child.setFileFilter(fileFilter);
                    child.invalidate();
                    i++;
                }
                // Remove any child nodes left over
                for ( ; i < super.getChildCount() ; )
                {
                    // Children past the last matched file have no file left in the listing.
                    remove(i);
                }
            }
        }
    }

	public TreeNode getChildAt(int index)
	{
		if (!childrenValid)
		{
			loadChildren();
		}
		return super.getChildAt(index);
	}

	public Enumeration children()
	{
        if (!childrenValid)
        {
            loadChildren();
        }

		return super.children();
	}

    public void invalidate()
    {
        childrenValid = false;
    }

    public boolean valid()
    {
        return childrenValid;
    }

    public void setFileFilter(FileFilter filter)
    {
        fileFilter = filter;
        invalidate();
    }

	/**
	 * Attempts to find a removed node (if one exists) with a matching file name. If one doesn't exist create a
	 * new node.
	 * 
	 * @param underlyingFile The underlying file of this node
	 * @param removedNodes The list of removed nodes
	 * @return The newly created or reused node
	 */
	@SuppressWarnings("cast")
	private NavTreeNode createOrReuseNodeForFile(File underlyingFile, ArrayList<NavTreeNode> removedNodes) {
        // For the case where the file has the same name, but different casing, re-use the old node
	    NavTreeNode node = null;
	    Iterator<NavTreeNode> it = removedNodes.iterator();

        while(it.hasNext())
        {
            NavTreeNode removedNode = (NavTreeNode)it.next();
            File removedNodesFile = (File)removedNode.getUserObject();
            // A removed node whose name matches ignoring case is reused, so a rename that only
            // changes case keeps the node; the reused node keeps its old File.
            if (removedNodesFile.getName().equalsIgnoreCase(underlyingFile.getName()))
            {
                node = removedNode;
                break;
            }
        }

        if (node == null)
        {
            node = new NavTreeNode(underlyingFile);
        }
        
        return node;
    }

    private boolean isNodeInFileList (File file, File[] files)
    {
        boolean isOccurrence = false;
        for (File underlyingFile : files)
        {
            if (file.getName().equalsIgnoreCase(underlyingFile.getName()))
            {
                // File exists in the list
                isOccurrence = true;
                break;
            }
        }
        return isOccurrence;
    }
}
