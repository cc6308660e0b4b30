/*
 * A Swing tool tip UI that splits the tip text on newlines, sizes the tip from its widest line and
 * its line count, and draws the lines top to bottom. initialize maps the ToolTipUI key to this
 * class in UIManager, so tool tips created afterwards get the single shared instance from
 * createUI.
 */
package com.lannovan.guido;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ToolTipUI;
import javax.swing.text.StyleContext;

/**
 * Tool tip UI that shows tool tips over multiple lines.
 */
public class MultiLineToolTipUI
    extends ToolTipUI {
  /**
   * The one shared instance that serves every tool tip; it keeps no per-component state.
   */
  static MultiLineToolTipUI SINGLETON = new MultiLineToolTipUI();
  static boolean DISPLAY_ACCELERATOR = true;
  int accelerator_offset = 15;
  /**
   * Padding in pixels, added on each side when sizing and used as the x position of the text.
   */
  int inset = 3;

 /* Splits the text at every occurrence of the divider's first character.*/
  public static String[] breakupLines(String text, String divider) {
    // A null text throws NullPointerException here.
    int len = text.length();
    if (len == 0) {
      return new String[] {
          ""};
    }
    Vector data = new Vector(10);
    int start = 0;
    int i = 0;
    // Only the divider's first character is consumed at each split. For example, "a\nb\n" gives
    // {"a","b"}, and "a\n\nb" gives {"a","","b"}.
    while (i < len) {
      if (text.startsWith(divider, i)) {
        data.addElement(text.substring(start, i));
        start = i + 1;
        i = start;
      }
      else if (text.charAt(i) == divider.charAt(0)) {
        data.addElement(text.substring(start, i));
        start = i + 1;
        i = start;
      }
      else {
        i++;
      }
    }
    // Add any text left over after the last divider.
    if (start != len) {
      data.addElement(text.substring(start));
    }
    String[] lines = new String[data.size()];
    data.copyInto(lines);
    return lines;
  }

  /**
   * Private, so SINGLETON stays the only instance.
   */
  private MultiLineToolTipUI() {
    super();
  }

  public static void initialize() {
    String key = "ToolTipUI";
    Class cls = SINGLETON.getClass()
        ;
    String name = cls.getName();
    UIManager.put(key, name);
    // Mapping the class name to the Class object lets the UI defaults resolve the class directly
    // instead of loading it by name.
    UIManager.put(name, cls);
  }

  /**
   * Every component gets the same instance, whatever c is.
   */
  public static ComponentUI createUI(JComponent c) {
    return SINGLETON;
  }

  public void installUI(JComponent c) {
    LookAndFeel.installColorsAndFont(c,
                                     "ToolTip.background",
                                     "ToolTip.foreground",
                                     "ToolTip.font");
    LookAndFeel.installBorder(c, "ToolTip.border");
  }

  public void uninstallUI(JComponent c) {
    // Only the border is removed; the colours and font set by installUI stay on the component.
    LookAndFeel.uninstallBorder(c);
  }

  public Dimension getPreferredSize(JComponent c) {
    String tipText = ( (JToolTip) c).getTipText();
    if (tipText == null || tipText == "") {
      return new Dimension(0, 0);
    }
    else {
      Font font = c.getFont();
      // A fresh StyleContext supplies font metrics without needing a Graphics object.
      StyleContext sc = new StyleContext();

      FontMetrics fontMetrics = sc.getFontMetrics(font);
      int fontHeight = fontMetrics.getHeight();
      String[] lines = breakupLines(tipText, "\n");
      int num_lines = lines.length;
      // For example, three lines at font height 16 give 48, and the insets then add 6, for 54
      // pixels.
      int height = num_lines * fontHeight, width = 0;

      for (int i = 0; i < num_lines; i++) {
        int onewidth = fontMetrics.stringWidth(lines[i]);
        width = Math.max(width, onewidth);
      }

      return new Dimension(width + (inset * 2), height + (inset * 2));
    }
  }

  public Dimension getMinimumSize(JComponent c) {
    String tipText = ( (JToolTip) c).getTipText();
    if (tipText == null || tipText == "") {
      return new Dimension(0, 0);
    }
    else {
      // Minimum and maximum both equal the preferred size, so layout neither shrinks nor stretches
      // the tip.
      return getPreferredSize(c);
    }
  }

  public Dimension getMaximumSize(JComponent c) {
    String tipText = ( (JToolTip) c).getTipText();
    if (tipText == null || tipText == "") {
      return new Dimension(0, 0);
    }
    else {
      return getPreferredSize(c);
    }
  }

  public void paint(Graphics g, JComponent c) {
    Font font = c.getFont();
    StyleContext sc = new StyleContext();
    FontMetrics fontMetrics = sc.getFontMetrics(font);
    Dimension dimension = c.getSize();
    int fontHeight = fontMetrics.getHeight();
    int fontAscent = fontMetrics.getAscent();

    g.setColor(c.getBackground());
    // The whole area is filled first because this UI draws the entire tip itself.
    g.fillRect(0, 0, dimension.width, dimension.height);

    g.setColor(c.getForeground());

    String[] lines = breakupLines( ( (JToolTip) c).getTipText(), "\n");
    // The first baseline sits 2 pixels plus the ascent below the top, and each later line moves
    // down one font height; with ascent 12 and height 16, the baselines are 14, 30 and 46.
    for (int i = 0, height = 2 + fontAscent;
         i < lines.length;
         i++, height += fontHeight) {
      g.drawString(lines[i], inset, height);
    }
  }

} //   MultiLineToolTipUI
