package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import com.jidesoft.validation.ValidationResult;

class PropertyTableTest {
	@Test
	void editsAValueThroughItsEditorAndRejectsAnInvalidOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultProperty size = new DefaultProperty();
			size.setName("size");
			size.setCategory("Shape");
			size.setType(Integer.class);
			size.setValue(3);
			Object[] changed = new Object[1];
			size.addPropertyChangeListener(e -> changed[0] = e.getNewValue());
			PropertyTableModel<Property> model = new PropertyTableModel<>(List.of(size));
			PropertyTable table = new PropertyTable(model);
			new PropertyPane(table);
			assertTrue(model.getPropertyAt(0).isCategoryRow());
			assertEquals("Shape", model.getValueAt(0, 0));
			assertSame(size, model.getPropertyAt(1));
			assertFalse(table.isCellEditable(0, 1));

			assertTrue(table.editCellAt(1, 1));
			IntegerCellEditor editor = (IntegerCellEditor) table.getCellEditor();
			editor.getTextField().setText("42");
			assertTrue(editor.stopCellEditing());
			assertEquals(42, size.getValue());
			assertEquals(42, changed[0]);

			model.renameCategory("Shape", "Form");
			assertEquals("Form", size.getCategory());
			assertEquals("Form", model.getValueAt(0, 0));

			DefaultProperty limit = new DefaultProperty() {
				public javax.swing.CellEditor getCellEditor() {
					return new IntegerCellEditor() {
						public ValidationResult validate(Object oldValue, Object newValue) {
							return Integer.parseInt(newValue.toString()) > 10 ? new ValidationResult(-1, "too big") : null;
						}
					};
				}
			};
			limit.setName("limit");
			limit.setValue(1);
			table.setModel(new PropertyTableModel<>(List.of(limit)));
			assertTrue(table.editCellAt(0, 1));
			IntegerCellEditor e2 = (IntegerCellEditor) table.getCellEditor();
			e2.getTextField().setText("99");
			assertFalse(e2.stopCellEditing());
			e2.getTextField().setText("7");
			assertTrue(e2.stopCellEditing());
			assertEquals(7, limit.getValue());

			DefaultProperty font = new DefaultProperty() {
				public javax.swing.CellEditor getCellEditor() {
					return new ListComboBoxCellEditor(new String[] { "Arial", "Serif" });
				}
			};
			font.setValue("Arial");
			table.setModel(new PropertyTableModel<>(List.of(font)));
			assertTrue(table.editCellAt(0, 1));
			((ListComboBoxCellEditor) table.getCellEditor()).getComboBox().setSelectedItem("Serif");
			assertFalse(table.isEditing());
			assertEquals("Serif", font.getValue());
		});
	}
}
