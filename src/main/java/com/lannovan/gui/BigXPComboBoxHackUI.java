/*
 * Exposes the protected arrow-button factory of BasicComboBoxUI as a public method for callers.
 */
package com.lannovan.gui;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class BigXPComboBoxHackUI extends BasicComboBoxUI {
    public BigXPComboBoxHackUI() {
        super();
    }

    public JButton createSouthArrowButton() {
        return createArrowButton();
    }
}
