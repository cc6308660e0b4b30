package com.lannovan.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon which will wrap another icon and draw some more stuff over the top.
 */
public class IconWrapper implements Icon
{
    /**
     This icon will draw a tick over the top of the base icon
     */
    public static final int TICKED = 1;

    /**
     This icon will draw a border around the icon
     */
    public static final int BORDERED = 2;

    /** The base icon. */
    private Icon icon;

    /** The colour to use for the drawing. */
    private Color colour;

    /** What sort of styling we do. */
    private int style;

    /**
     Creates an icon which wraps the given icon and draws some extra stuff over the top in a specified colour.
     */

    public IconWrapper(Icon icon, Color colour, int style)
    {
        this.icon = icon;
        this.colour = colour;
        this.style = style;
    }

    /** Gets the icon height of the contained icon. */
    public int getIconHeight()
    {
        if (icon == null)
            return 0;
        return icon.getIconHeight();
    }

    /** Gets the icon width of the contained icon. */
    public int getIconWidth()
    {
        if (icon == null)
            return 0;
        return icon.getIconWidth();
    }

    /** Paints the contained icon and the added decoration. */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (icon == null)
            return;

        icon.paintIcon(c,g,x,y);
        g.setColor(colour);

        int w = getIconWidth();
        int h = getIconHeight();

        switch (style)
        {
            case TICKED :
                // Draw a tick two pixels thick
                g.drawLine(x+w/4,y+3*h/4,x+w/2,y+h);
                g.drawLine(x+w/2,y+h,x+3*w/4,y+1);
                g.drawLine(x+w/4,y+3*h/4-1,x+w/2,y+h-1);
                g.drawLine(x+w/2,y+h-1,x+3*w/4,y);
                break;

            case BORDERED :
                // Draw a rectangle around the icon
                g.drawRect(x,y,w,h);
                break;
        }
    }
}
