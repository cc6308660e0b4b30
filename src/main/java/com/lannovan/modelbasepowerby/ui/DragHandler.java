package com.lannovan.modelbasepowerby.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.TransferHandler;

/** Starts a copy drag of the selected rows through the table's transfer handler. */
public class DragHandler extends MouseMotionAdapter {
	private final JTable table;

	public DragHandler(JTable table) {
		this.table = table;
		// Registers itself on the table; adding it again elsewhere would start each drag twice.
		table.addMouseMotionListener(this);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// A drag starts only when rows are selected and a transfer handler is set; otherwise the
		// motion is ignored.
		if (table.getSelectedRowCount() > 0 && table.getTransferHandler() != null)
			table.getTransferHandler().exportAsDrag(table, e, TransferHandler.COPY);
	}
}
