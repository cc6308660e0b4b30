package com.lannovan.guido.navtree;

import java.io.File;
import java.util.Comparator;

/** 
 *  Compares two instances of {@link NavTreeNode} by their underlying files, using {@link FileComparator}.
 *  
 */
public class FileTreeNodeComparator implements Comparator<NavTreeNode> {
	FileComparator fc = new FileComparator();
    @Override
	/**
	 * @param node1 The first object
	 * @param node2 The second object
	 * 
     * @return the result of comparing the underlying files of the two nodes.
     */
	public int compare(NavTreeNode node1, NavTreeNode node2) {
		// Both user objects are cast to File, so the root node, whose user object is null, passes
		// null to FileComparator; the cast throws if either node holds a non-File.
		return fc.compare((File) node1.getUserObject(), (File) node2.getUserObject());
	}
}
