/*
 * Lists the session's assets by title in a modeless dialog; OK copies the selected asset's id and
 * title into the owning save-fields dialog, and either button closes it.
 */
package com.lannovan.modelbasepowerby.ui;

import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;
import com.lannovan.modelbasepowerby.datamodel.MySessionDataModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Lets the user choose the session object a saved document is attached to. */
public class GeoCEFAttachmentToSelectionDialog extends JDialog {
	public GeoCEFAttachmentToSelectionDialog(GeoCEFSaveAdditionalFieldsDialog owner) {
		// Modeless (false), so the owner stays usable while this list is open.
		super(owner, "Attachment to", false);
		// The list is a snapshot of the asset list taken at construction; assets added afterwards
		// do not appear.
		JList<MySessionAsset> list = new JList<>(MySessionDataModel.getInstance().getMysessionAssetList().toArray(new MySessionAsset[0]));
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				// The title is passed instead of the asset so the default renderer shows it as the
				// label text.
				return super.getListCellRendererComponent(l, ((MySessionAsset) value).getTitle(), index, selected, focus);
			}
		});
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			MySessionAsset asset = list.getSelectedValue();
			// With nothing selected, OK just closes and the owner's fields stay unchanged.
			if (asset != null) {
				owner.setsParentProjectID(asset.getPhid());
				owner.setTxtDefaultSelect(asset.getTitle());
			}
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSize(360, 300);
		setLocationRelativeTo(owner);
		// Closing by the window frame disposes the dialog without touching the owner, like Cancel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
