// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

/** A combo box whose value is a file path, typed or chosen from a FileChooserPanel. */
public class FileNameChooserExComboBox extends ExComboBox {
	public FileNameChooserExComboBox() {
		super(String.class);
	}

	public PopupPanel createPopupComponent() {
		return new FileChooserPanel();
	}
}
