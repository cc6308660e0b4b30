// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** A combo box that drops down the items of its model as a list. */
public class ListExComboBox extends ExComboBox {
	private final ComboBoxModel model;

	public ListExComboBox(Object[] items) {
		this(new DefaultComboBoxModel(items), Object.class);
	}

	public ListExComboBox(Vector<?> items) {
		this(new DefaultComboBoxModel(items), Object.class);
	}

	public ListExComboBox(ComboBoxModel model) {
		this(model, Object.class);
	}

	public ListExComboBox(ComboBoxModel model, Class<?> type) {
		super(type);
		this.model = model;
		if (model.getSelectedItem() != null)
			setSelectedItem(model.getSelectedItem());
	}

	public ComboBoxModel getModel() { return model; }

	public void setSelectedItem(Object item) {
		if (model != null)
			model.setSelectedItem(item);
		super.setSelectedItem(item);
	}

	public PopupPanel createPopupComponent() {
		PopupPanel panel = new PopupPanel();
		JList list = new JList(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedValue(getSelectedItem(), true);
		list.setVisibleRowCount(Math.min(8, Math.max(1, model.getSize())));
		// Only a mouse release picks an item. Keys move the list selection without choosing it,
		// unlike JIDE.
		list.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (list.getSelectedValue() != null)
					panel.setSelectedObject(list.getSelectedValue());
			}
		});
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}
}
