// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

public class ColorComboBox extends ColorExComboBox {
}
