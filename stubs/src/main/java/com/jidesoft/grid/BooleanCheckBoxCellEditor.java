// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** A check box that flips the value and commits at once. */
public class BooleanCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
	public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBox");
	private final JCheckBox checkBox = new JCheckBox();

	public BooleanCheckBoxCellEditor() {
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		checkBox.addActionListener(e -> stopCellEditing());
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		checkBox.setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
		checkBox.setBackground(table.getSelectionBackground());
		return checkBox;
	}

	public Object getCellEditorValue() {
		return checkBox.isSelected();
	}
}
