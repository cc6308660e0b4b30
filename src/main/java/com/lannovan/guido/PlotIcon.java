/*
 * Swing icon that previews a named fill pattern on a toggle button. It paints a 50-pixel square
 * filled by PatternFill.log_expand_pattern, or solid black when there is no pattern list. The name
 * is centred below the square, and everything shifts 3 pixels while the button is selected.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PlotIcon extends Component implements Icon {
    Vector plotting_pattern;
    String pattern_name;


    PlotIcon(String pattern_name, Vector plotting_pattern) {
        this.plotting_pattern = plotting_pattern;
        this.pattern_name = pattern_name;
    }

    @Override
    public int getIconHeight() {
        return 70;
    }

    @Override
    public int getIconWidth() {
        return 30;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int offset = 0;

        Font old_font = g.getFont();
        Font new_font = old_font.deriveFont(10.0f);
        g.setFont(new_font);


        // Casts the host component to JToggleButton, so the icon can only be painted on toggle
        // buttons.
        if (((JToggleButton) c).isSelected()) {
            offset = 3;    // offset on selection
        }
        g.setColor(Color.black);

        if (plotting_pattern == null) {
            g.fillRect(5 + offset, 5 + offset, 50, 50);
        } else {
            g.setColor(Color.white);
            g.fillRect(5 + offset, 5 + offset, 50, 50);
            g.setColor(Color.black);
            PatternFill.log_expand_pattern(g, 5 + offset, 5 + offset, 50 + 5 + offset, 50 + 5 + offset, plotting_pattern, 100.0);
        }

        // The text is centred by subtracting the string's bounds centre from the square's
        // midpoint; its baseline sits at the reported icon height.
        int centreLine = (int) new_font.getStringBounds(pattern_name, ((Graphics2D) g).getFontRenderContext()).getCenterX();
        g.drawString(pattern_name, ((50 + 5 + offset) / 2 - centreLine), getIconHeight());
        g.setFont(old_font);
        g.drawRect(5 + offset, 5 + offset, 50, 50);

    }
}
