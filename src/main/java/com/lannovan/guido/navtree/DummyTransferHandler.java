package com.lannovan.guido.navtree;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Lets a drag start from a component (the drop itself is handled by the component's own
 * listeners): it exports the selected paths as text and imports nothing.
 */
public class DummyTransferHandler extends TransferHandler
{
	public DummyTransferHandler()
	{
	}

	public DummyTransferHandler(String property)
	{
		super(property);
	}

	public int getSourceActions(JComponent c)
	{
		// Any non-zero source action lets a drag start.
		return COPY_OR_MOVE;
	}

	protected Transferable createTransferable(JComponent c)
	{
		// One line per selected path's last node, each ending in a newline. A component that is
		// not a tree, or has no selection, gives empty text.
		StringBuilder text = new StringBuilder();
		if (c instanceof JTree && ((JTree) c).getSelectionPaths() != null)
			for (TreePath path : ((JTree) c).getSelectionPaths())
				text.append(path.getLastPathComponent()).append('\n');
		return new StringSelection(text.toString());
	}

	public boolean canImport(TransferHandler.TransferSupport support)
	{
		// Drops are never taken here, so they are left to the component's own listeners.
		return false;
	}

	public boolean importData(TransferHandler.TransferSupport support)
	{
		return false;
	}
}
