/*
 * A combo box of the four text-style names whose list shows each name in its own style. The
 * renderer uses a name's index as the Font style code, which holds because plain, bold, italic and
 * bold italic sit at 0, 1, 2 and 3, the values of Font.PLAIN, BOLD, ITALIC and BOLD|ITALIC.
 */
package com.lannovan.guido;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A Guido combo box of text styles, each shown in its own style; its value is the style name.
 */
public class TextStyles extends GuidoComboBox {
    /**
     * Reordering this array would break the match between index and style code.
     */
    public static final String[] TEXT_STYLES = { "plain", "bold", "italic", "bold italic" };

    public TextStyles() {
        setMultipleItems(TEXT_STYLES);
        setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                // A value not in the list keeps the list's own font.
                for (int style = 0; style < TEXT_STYLES.length; style++)
                    if (TEXT_STYLES[style].equals(value))
                        setFont(getFont().deriveFont(style));
                return this;
            }
        });
    }

    public TextStyles(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
        getGuidoField().getGuidoEventHandler().setInterp(interp);
    }
}
