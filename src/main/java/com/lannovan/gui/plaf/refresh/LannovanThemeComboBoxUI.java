/*
 * Swing combo box UI delegate that keeps the basic look but styles the arrow button from the
 * theme's "ComboBox.buttonBorder" and "ComboBox.buttonBackground" keys; createUI returns a new
 * delegate for each combo box.
 */
package com.lannovan.gui.plaf.refresh;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class LannovanThemeComboBoxUI extends BasicComboBoxUI {
    
    protected void installDefaults() {
        super.installDefaults();
    }
    
    protected void uninstallDefaults() {
        super.uninstallDefaults();
    }
    
    public static ComponentUI createUI(JComponent c) {
        return new LannovanThemeComboBoxUI();
    }
    
    protected JButton createArrowButton() {
        JButton button = super.createArrowButton();
        button.setBorder(UIManager.getBorder("ComboBox.buttonBorder"));
        // new Color(int) keeps only the RGB bits, so the background is fully opaque and is a plain
        // Color rather than the theme's UIResource value.
        button.setBackground(new Color(UIManager.getColor("ComboBox.buttonBackground").getRGB()));
        return button;
    }
}
