/*
 * A combo box of eight fill-style names whose list draws each name beside a 24 by 14 swatch of its
 * hatch pattern. Swatch picks what to draw from the style name alone, so a new entry in
 * FILL_STYLES needs matching tests there or it shows only a frame. GuidoComboBoxUI supplies a flat
 * arrow button for any combo that installs it.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A Guido combo box of polygon fill styles, each shown with a swatch of its pattern; its value
 * is the style name.
 */
public class PolygonStyles extends GuidoComboBox {
    /**
     * The names are both the values the combo returns and the strings Swatch tests.
     */
    public static final String[] FILL_STYLES = { "solid", "hollow", "horizontal", "vertical", "diagonal", "back diagonal",
            "cross", "diagonal cross" };

    /** The flat combo look shared with StringLineStyles' pickers */
    public static class GuidoComboBoxUI extends BasicComboBoxUI {
        protected JButton createArrowButton() {
            JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
            button.setBorder(BorderFactory.createEmptyBorder());
            return button;
        }
    }

    /** Draws a style's pattern in a small square */
    static class Swatch implements Icon {
        private final String style;

        Swatch(String style) {
            this.style = style;
        }

        public int getIconWidth() { return 24; }
        public int getIconHeight() { return 14; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A copy of the graphics moved to the icon's corner and clipped to it, so drawing uses
            // 0-based coordinates and cannot spill outside the icon; it is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create(x, y, getIconWidth(), getIconHeight());
            int w = getIconWidth(), h = getIconHeight();
            g2.setColor(Color.darkGray);
            if (style.equals("solid"))
                g2.fillRect(0, 0, w, h);
            // Lines are 4 pixels apart, starting left of the icon and ending past it so the
            // diagonals cover every corner; with h 14 and w 24, i runs -14, -10, ... up to 34.
            for (int i = -h; i < w + h; i += 4) {
                // With && binding tighter than ||, this reads as horizontal, or a name ending in
                // cross without the diagonal prefix; only "cross" passes that second test, so
                // "diagonal cross" gets no horizontals.
                if (style.equals("horizontal") || style.endsWith("cross") && !style.startsWith("diagonal"))
                    g2.drawLine(0, i, w, i);
                if (style.equals("vertical") || style.equals("cross"))
                    g2.drawLine(i, 0, i, h);
                // A line from (i, h) to (i + h, 0) rises to the right at 45 degrees; back diagonal
                // is its mirror, and diagonal cross draws both.
                if (style.equals("diagonal") || style.equals("diagonal cross"))
                    g2.drawLine(i, h, i + h, 0);
                if (style.equals("back diagonal") || style.equals("diagonal cross"))
                    g2.drawLine(i, 0, i + h, h);
            }
            // The frame is drawn for every style, so hollow is just the outline.
            g2.drawRect(0, 0, w - 1, h - 1);
            g2.dispose();
        }
    }

    public PolygonStyles() {
        setMultipleItems(FILL_STYLES);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                // A null value gets no icon; a new Swatch is built on each call.
                if (value != null)
                    setIcon(new Swatch(value.toString()));
                return this;
            }
        });
    }

    public PolygonStyles(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
        // Runs after jaclConstructor, so the event handler gets the interpreter only once the Tcl
        // body has been processed.
        getGuidoField().getGuidoEventHandler().setInterp(interp);
    }
}
