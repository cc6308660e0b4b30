// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.FileNameChooserExComboBox;

public class FileNameCellEditor extends ExComboBoxCellEditor {
	protected FileNameChooserExComboBox createFileNameChooserComboBox() {
		return new FileNameChooserExComboBox();
	}

	protected ExComboBox createComboBox() {
		return createFileNameChooserComboBox();
	}
}
