// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;

/** Picks the value from a list. */
public class ListComboBoxCellEditor extends ExComboBoxCellEditor {
	private final ComboBoxModel model;

	public ListComboBoxCellEditor(ComboBoxModel model) {
		this.model = model;
	}

	public ListComboBoxCellEditor(Object[] items) {
		this(new DefaultComboBoxModel(items));
	}

	public ListComboBoxCellEditor(Vector<?> items) {
		this(new DefaultComboBoxModel(items));
	}

	protected ListExComboBox createListComboBox(ComboBoxModel model, Class type) {
		return new ListExComboBox(model, type);
	}

	protected ExComboBox createComboBox() {
		return createListComboBox(model, Object.class);
	}
}
