package com.lannovan.modelbasepowerby.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Save dialog of a file the platform keeps: the local file chooser beside the platform fields
 * (title, bookmark, attachment, description, credentials). Saving hands the file and its fields
 * to the listeners, for upload once the file is written.
 */
public class GeoCEFSaveUploadDialog extends JDialog {
	private final List<GeoCEFSaveFromDialogListener> listeners = new ArrayList<>();

	public GeoCEFSaveUploadDialog(String title, JFileChooser chooser, String selectedFilePath) {
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		GeoCEFSaveAdditionalFieldsDialog fields = new GeoCEFSaveAdditionalFieldsDialog();
		// A null path leaves the chooser's own default selection.
		if (selectedFilePath != null)
			chooser.setSelectedFile(new File(selectedFilePath));
		chooser.addActionListener(e -> {
			// Approve hands over the selected path together with the field values. The dialog
			// itself is not closed here.
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
				listeners.forEach(l -> l.onClickSaveFrmSaveDlgAction(fields.setInfo(true, chooser.getSelectedFile().getPath())));
			else if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand()))
				listeners.forEach(GeoCEFSaveFromDialogListener::onClickCancelFrmSaveDlgAction);
		});
		add(chooser, BorderLayout.CENTER);
		// Only the content pane of the fields dialog is embedded; that dialog itself is not shown.
		add(fields.getContentPane(), BorderLayout.EAST);
		pack();
	}

	public void addListener(GeoCEFSaveFromDialogListener listener) {
		listeners.add(listener);
	}

	public void showSaveUploadDialog() {
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
