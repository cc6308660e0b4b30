// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import com.jidesoft.combobox.ColorExComboBox;
import com.jidesoft.combobox.ExComboBox;

public class ColorCellEditor extends ExComboBoxCellEditor {
	protected ColorExComboBox createColorComboBox() {
		return new ColorExComboBox();
	}

	protected ExComboBox createComboBox() {
		return createColorComboBox();
	}
}
