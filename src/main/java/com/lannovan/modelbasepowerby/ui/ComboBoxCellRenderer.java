/*
 * Paints a table cell as a combo box showing the cell's value, using the editor combo's font so
 * the rendered cell looks like the editor.
 */
package com.lannovan.modelbasepowerby.ui;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Draws a cell as a combo box (like the editor's) showing the cell value. */
public class ComboBoxCellRenderer implements TableCellRenderer {
	/**
	 * One combo serves every cell; each call reconfigures it just before the table paints that
	 * cell.
	 */
	private final JComboBox<Object> combo = new JComboBox<>();

	public ComboBoxCellRenderer(JComboBox<?> editorCombo) {
		// Only the font is copied, once at construction; a later font change on the editor combo
		// does not reach this renderer.
		combo.setFont(editorCombo.getFont());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A fresh one-item model makes the value the combo's selected, displayed item.
		combo.setModel(new DefaultComboBoxModel<>(new Object[] { value }));
		// The background follows the table's selection colours, so selected rows keep their
		// highlight.
		combo.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return combo;
	}
}
