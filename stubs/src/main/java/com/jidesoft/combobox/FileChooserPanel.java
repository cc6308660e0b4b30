// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import javax.swing.JFileChooser;

/** Drops down a file chooser; approving picks the chosen path, cancelling closes the popup. */
public class FileChooserPanel extends PopupPanel {
	private JFileChooser chooser;

	public FileChooserPanel() {
	}

	public void addNotify() {
		if (chooser == null) {
			chooser = createFileChooser();
			chooser.addActionListener(e -> {
				if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) && chooser.getSelectedFile() != null)
					setSelectedObject(chooser.getSelectedFile().getAbsolutePath());
				else
					cancel();
			});
			if (getSelectedObject() != null)
				chooser.setSelectedFile(new java.io.File(getSelectedObject().toString()));
			if (getTitle() != null)
				chooser.setDialogTitle(getTitle());
			add(chooser, BorderLayout.CENTER);
		}
		super.addNotify();
	}

	protected JFileChooser createFileChooser() {
		return new JFileChooser();
	}
}
