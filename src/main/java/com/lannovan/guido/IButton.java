/*
 * A button that, on every paint pass, reinstalls the shared border. While borderDefaultHidden is
 * set, it also turns border painting on or off from the model's rollover state before Swing draws
 * the button.
 */
package com.lannovan.guido;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A JButton with a shared custom border that is only painted while the mouse is over it.
 */
public class IButton
    extends JButton {
  
  /**
   * When false, paint leaves border painting as already configured.
   */
  boolean borderDefaultHidden = true;
  /**
   * Created by whichever text constructor first runs while this is still null; all instances then
   * share the same border.
   */
  static myButtonBorder borderInstance = null;
  
  public IButton(java.lang.String lbl){
    super(lbl);
    if (borderInstance == null)
    borderInstance = new myButtonBorder(new Color(0x84,0x84,0x84),new Color(255, 255, 255));
  }
  
  public IButton(ImageIcon lbl){
    super(lbl);
  }
  
  public IButton(java.lang.String text, ImageIcon icon){
    super(text,icon);
    if (borderInstance == null)
    borderInstance = new myButtonBorder(new Color(0x84,0x84,0x84),new Color(255, 255, 255));
  }
  
  
  public void paint(java.awt.Graphics g){
    setBorder(borderInstance);
    if (borderDefaultHidden){
      setRolloverEnabled(true);
      // Rollover must be enabled for the model to report isRollover, so the border appears only
      // while the pointer is over the button.
      setBorderPainted(getModel().isRollover());
    }
    super.paint(g);
  }
  
}
