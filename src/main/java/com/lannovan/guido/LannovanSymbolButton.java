/*
 * Draws a plotting symbol on a fixed-size toggle button. The symbol is a vector of segments, each
 * a vector of FloatPoint, and its points are joined into lines inside a framed box with the
 * tooltip text as a caption below. A selected button draws its caption in red.
 */
package com.lannovan.guido;

import com.lannovan.util.FloatPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.UIManager;

class LannovanSymbolButton extends GuidoToggleButton {
    Vector segments;
    private static final int buttonSize = 60;
    /**
     * The pixel centre of the drawing area, 30, where the symbol origin lands.
     */
    private static final int centre = buttonSize / 2;
    /**
     * Pixels per symbol unit, e.g. the point (0.5, 0.5) maps to (0.5*40+30+0.5, -0.5*40+30+0.5),
     * which truncates to (50, 10).
     */
    private static final int scale = 40;
    private static final int borderSize = 5;
    private static final int fontSize = 20;

    public LannovanSymbolButton(Vector segments) {
        // The height is 80, a 60-pixel square plus a 20-pixel caption band; all four sizes are
        // equal, so layouts cannot stretch the button.
        setSize(new Dimension(buttonSize, 20 + buttonSize));
        setPreferredSize(new Dimension(buttonSize, 20 + buttonSize));
        setMaximumSize(new Dimension(buttonSize, 20 + buttonSize));
        setMinimumSize(new Dimension(buttonSize, 20 + buttonSize));
        this.segments = segments;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g); // fill with usual background

        Font oldFont = g.getFont();
        Font newFont = oldFont.deriveFont(10f);
        String text = getToolTipText();

        // If the look and feel defines a label foreground, the box takes the text-field background
        // and this colour as outline; otherwise it is white with black.
        Color color = UIManager.getColor("Label.foreground");
        g.setFont(newFont);
        if (color != null) {
            g.setColor(UIManager.getColor("TextField.background"));
        } else {
            g.setColor(Color.WHITE);
        }
        // With the 5-pixel border, the 52-pixel box spans pixels 5 to 57.
        g.fillRect(borderSize, borderSize, 52, 52);

        if (color != null) {
            g.setColor(color);
        } else {
            g.setColor(Color.black);
        }
        g.drawRect(borderSize, borderSize, 52, 52);

        for (int i = 0; i < segments.size(); i++) {
            Vector seg = (Vector) segments.elementAt(i);
            // Joins consecutive points; a segment with fewer than two points draws nothing,
            // because the loop bound is then zero or -1.
            for (int j = 0; j < seg.size() - 1; j++) {
                FloatPoint first = (FloatPoint) seg.elementAt(j);
                FloatPoint second = (FloatPoint) seg.elementAt(j + 1);
                // The y value is negated so positive y points up; adding 0.5 before the cast
                // rounds to the nearest pixel for non-negative results.
                g.drawLine((int) (first.x * scale + centre + 0.5), (int) (-first.y * scale + centre + 0.5), (int) (second.x * scale + centre + 0.5), (int) (-second.y * scale + centre + 0.5));
            }
        }

        if (isSelected())
            g.setColor(Color.red);

        // The string bounds start at x 0, so their centre is half the text width; subtracting it
        // centres the caption on the button, with the baseline at 60+10 = 70.
        int centreLine = (int) newFont.getStringBounds(text, ((Graphics2D) g).getFontRenderContext()).getCenterX();
        g.drawString(text, centre - centreLine, buttonSize + fontSize / 2);
        // Restores the font so later painting with this Graphics is not left at size 10.
        g.setFont(oldFont);
    }
}
