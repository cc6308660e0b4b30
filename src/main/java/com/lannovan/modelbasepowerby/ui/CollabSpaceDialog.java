/*
 * Shows a small dialog where the user picks a collaborative space from a combo box and then
 * chooses apply-to-selected, apply-to-all or cancel. Each button only records its choice and hides
 * the dialog. The caller is expected to read getUserSelection and getCollabSpace after the dialog
 * closes.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.gui.CentreLineLayout;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;

class CollabSpaceDialog extends JDialog {
	/**
	 * The user's choice, which the caller reads once the dialog is hidden.
	 */
	enum UserSelection {
		APPLY_TO_SELECTED,
		APPLY_TO_ALL,
		CANCEL
	}

	/**
	 * Defaults to CANCEL, so closing the window without pressing a button reads as cancel.
	 */
	private UserSelection userSelection = UserSelection.CANCEL;
	private String[] collabSpaces;

	private GuidoComboBox collabSpaceComboBox = new GuidoComboBox();

	/**
	 * A null array is treated as empty. Any exception during setup is only logged, so the caller
	 * still gets a dialog, possibly without its contents.
	 */
	public CollabSpaceDialog(JDialog parent, String[] collabSpaces) {
		super(parent);
		try {
			this.collabSpaces = collabSpaces != null ? collabSpaces : new String[0];

			init();

			pack();
			setResizable(false);
			setAlwaysOnTop(true);
			DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
		} catch (Exception e) {
			Messager.debug(e);
		}
	}

	public UserSelection getUserSelection() {
		return userSelection;
	}

	/**
	 * Returns the value that is current in the combo box, whichever button was pressed.
	 */
	public String getCollabSpace() {
		return collabSpaceComboBox.getCurrentValue();
	}

	private void init() throws Exception {
		setLayout(new BorderLayout());
		setTitle((ClientManager.getMLT().getMessageTranslation("Configure collaborative space")).get());

		GuidoPanel mainPanel = new GuidoPanel();
		mainPanel.setVisible(true);
		mainPanel.setLayout(new BorderLayout());

		GuidoPanel panel = new GuidoPanel();
		panel.setVisible(true);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		GuidoForm.setDefaultPanelBorder(panel);

		GuidoPanel fieldPanel = new GuidoPanel();
		GuidoForm.setDefaultPanelBorder(fieldPanel);
		fieldPanel.setLayout(new CentreLineLayout(0, 0));

		collabSpaceComboBox.setWidthBaseChar(26);
		// The combo box allows at least 40 characters, or the longest entry if that is longer; for
		// example, a longest space name of 55 characters gives "55".
		collabSpaceComboBox.setMaximumLength(Integer.toString(Math.max(40, getMaxCollabSpaceLength(collabSpaces))));
		collabSpaceComboBox.setMultipleItems(collabSpaces);
		collabSpaceComboBox.setNullAllowed(false);
		collabSpaceComboBox.setGuidoLabel((ClientManager.getMLT().getMessageTranslation("Report File Format")).get());

		fieldPanel.add(collabSpaceComboBox.getGuidoLabel());
		fieldPanel.add(collabSpaceComboBox);

		panel.add(fieldPanel);

		// Width and height are given in character units, so each button is 10 characters wide and
		// 1 line high.
		Dimension buttonSize = new Dimension(10, 1);

		String name = "PB_BOOKMARK_BTAPPLYSEL";
		GuidoButton applyToSelectedButton = new GuidoButton();
		applyToSelectedButton.setEnabled(true);
		applyToSelectedButton.setHeightBaseChar(1);
		applyToSelectedButton.addActionListener((e) -> onApplyToSelected());
		applyToSelectedButton.setCaption(name);
		applyToSelectedButton.setHeightBaseChar(buttonSize.height);
		applyToSelectedButton.setWidthBaseChar(buttonSize.width);

		GuidoButton applyToAllButton = new GuidoButton();
		applyToAllButton.setEnabled(true);
		applyToAllButton.setHeightBaseChar(1);
		applyToAllButton.addActionListener((e) -> onApplyToAll());
		applyToAllButton.setCaption("PB_BOOKMARK_BTAPPLYALL");
		applyToAllButton.setHeightBaseChar(buttonSize.height);
		applyToAllButton.setWidthBaseChar(buttonSize.width);

		GuidoButton cancelButton = new GuidoButton();
		cancelButton.setEnabled(true);
		cancelButton.setHeightBaseChar(1);
		cancelButton.addActionListener((e) -> onCancel());
		cancelButton.setCaption("FRM_CANCEL_LABEL");
		cancelButton.setHeightBaseChar(buttonSize.height);
		cancelButton.setWidthBaseChar(buttonSize.width);

		GuidoPanel pnlButtons = new GuidoPanel();
		GuidoForm.setDefaultButtonLayout(pnlButtons);
		pnlButtons.setVisible(true);

		// horizontal struts space the buttons apart
		pnlButtons.add(Box.createHorizontalStrut(5));
		pnlButtons.add(applyToSelectedButton);
		pnlButtons.add(Box.createHorizontalStrut(5));
		pnlButtons.add(applyToAllButton);
		pnlButtons.add(Box.createHorizontalStrut(5));
		pnlButtons.add(cancelButton);

		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(pnlButtons, BorderLayout.SOUTH);


		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns 0 for an empty array, which leaves the limit of 40 in init.
	 */
	private int getMaxCollabSpaceLength(String[] collabSpaces) {
		int maxLength = 0;

		for (String s : collabSpaces) {
			if (s.length() > maxLength) {
				maxLength = s.length();
			}
		}

		return maxLength;
	}

	// region Event Handlers
	private void onApplyToSelected() {
		// Setting the selection before hiding the dialog means the caller sees the choice as soon
		// as the dialog is gone.
		userSelection = UserSelection.APPLY_TO_SELECTED;
		setVisible(false);
	}

	private void onApplyToAll() {
		userSelection = UserSelection.APPLY_TO_ALL;
		setVisible(false);
	}

	private void onCancel() {
		userSelection = UserSelection.CANCEL;
		setVisible(false);
	}
	// endregion
}
