// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.util.Vector;
import javax.swing.ComboBoxModel;

public class ListComboBox extends ListExComboBox {
	public ListComboBox(Object[] items) {
		super(items);
	}

	public ListComboBox(Vector<?> items) {
		super(items);
	}

	public ListComboBox(ComboBoxModel model) {
		super(model);
	}
}
