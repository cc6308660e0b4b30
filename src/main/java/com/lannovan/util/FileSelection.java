/*
 * Offers a list of files for drag and drop as a file list or as text, one absolute path per line.
 */
package com.lannovan.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Transfers a list of files for drag and drop, as a file list or as their paths one per line.
 */
public class FileSelection implements Transferable
{
	private final List<File> files;

	public FileSelection(List<File> files)
	{
		// The copy keeps later changes to the caller's list out of the transfer.
		this.files = new ArrayList<File>(files);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return DataFlavor.javaFileListFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (DataFlavor.javaFileListFlavor.equals(flavor))
		{
			// Each request gets a fresh copy, so a receiver cannot alter the held list.
			return new ArrayList<File>(files);
		}
		if (DataFlavor.stringFlavor.equals(flavor))
		{
			StringBuilder sb = new StringBuilder();
			for (File f : files)
			{
				// Two files give "/a\n/b\n", ending with a newline.
				sb.append(f.getAbsolutePath()).append('\n');
			}
			return sb.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
