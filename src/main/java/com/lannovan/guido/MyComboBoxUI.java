/*
 * A combo box UI whose arrow button is a downward arrow in the look and feel's button foreground
 * colour, or black when none is defined. The button is framed by a 2-pixel line in the combo
 * background colour.
 */
package com.lannovan.guido;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class MyComboBoxUI
    extends BasicComboBoxUI
{
  public MyComboBoxUI() {
    super();
  }

  protected JButton createArrowButton(){
    Color buttonColor = UIManager.getColor("ComboBox.buttonForeground");
    if (buttonColor==null) buttonColor = Color.BLACK;
    BasicArrowButton b = new BasicArrowButton(BasicArrowButton.SOUTH, null, buttonColor, buttonColor,null);
    b.setBorder(BorderFactory.createLineBorder(UIManager.getColor("ComboBox.background"),2));
    return b;
  }
}
