package com.lannovan.guido.navtree;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files as File.compareTo does, the order NavTreeNode merges its children in.
 */
public class FileComparator implements Comparator<File>
{
	/**
	 * The order depends on the system: it ignores case on Windows and respects case on Unix.
	 */
	public int compare(File f1, File f2)
	{
		return f1.compareTo(f2);
	}
}
