// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

public class StringCellEditor extends TextFieldCellEditor {
	public StringCellEditor() {
		super(String.class);
	}

	public StringCellEditor(Class<?> type) {
		super(type);
	}
}
