// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.validation.ValidationResult;

/** Edits a value as text, converts it back to the editor's type and lets subclasses validate it. */
public class TextFieldCellEditor extends AbstractCellEditor implements TableCellEditor {
	private final Class<?> type;
	private JTextField textField;
	private Object oldValue;

	public TextFieldCellEditor(Class<?> type) {
		this.type = type;
	}

	protected JTextField createTextField() {
		return new JTextField();
	}

	public JTextField getTextField() {
		if (textField == null) {
			textField = createTextField();
			textField.addActionListener(e -> stopCellEditing());
		}
		return textField;
	}

	public Class<?> getType() { return type; }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		oldValue = value;
		String s = value == null ? "" : type == String.class ? value.toString() : ObjectConverterManager.toString(value, type);
		getTextField().setText(s != null ? s : value.toString());
		return getTextField();
	}

	public Object getCellEditorValue() {
		String text = getTextField().getText();
		if (type == String.class || type == Object.class)
			return text;
		return ObjectConverterManager.fromString(text, type);
	}

	/** Null or a valid result accepts the new value. */
	public ValidationResult validate(Object oldValue, Object newValue) {
		return ValidationResult.OK;
	}

	public boolean stopCellEditing() {
		Object v;
		try {
			v = getCellEditorValue();
		} catch (RuntimeException e) {
			v = null;
		}
		ValidationResult r = validate(oldValue, v != null ? v : getTextField().getText());
		if (r != null && !r.isValid())
			return false;
		if (v == null && type != String.class && !getTextField().getText().isEmpty())
			return false;
		return super.stopCellEditing();
	}
}
