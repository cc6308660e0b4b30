// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

public class DoubleCellEditor extends TextFieldCellEditor {
	public DoubleCellEditor() {
		super(Double.class);
	}

	public Object getCellEditorValue() {
		// an empty cell holds no value
		String s = getTextField().getText().trim();
		return s.isEmpty() ? null : Double.valueOf(s);
	}
}
