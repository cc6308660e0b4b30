// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

public class IntegerCellEditor extends TextFieldCellEditor {
	public IntegerCellEditor() {
		super(Integer.class);
	}

	public Object getCellEditorValue() {
		// an empty cell holds no value
		String s = getTextField().getText().trim();
		return s.isEmpty() ? null : Integer.valueOf(s);
	}
}
