// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import com.jidesoft.combobox.ExComboBox;

/** Edits a cell with a drop-down combo box; picking a value commits it. */
public abstract class ExComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
	private ExComboBox comboBox;
	private boolean loading;

	protected abstract ExComboBox createComboBox();

	public ExComboBox getComboBox() {
		if (comboBox == null) {
			comboBox = createComboBox();
			comboBox.addItemListener(e -> {
				if (!loading && e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
					stopCellEditing();
			});
		}
		return comboBox;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		ExComboBox c = getComboBox();
		loading = true;
		c.setSelectedItem(value);
		loading = false;
		return c;
	}

	public Object getCellEditorValue() {
		ExComboBox c = getComboBox();
		String text = c.getEditor().getText();
		if (c.isEditable() && !text.equals(c.getSelectedItem() == null ? "" : String.valueOf(c.getSelectedItem())))
			return text;
		return c.getSelectedItem();
	}
}
