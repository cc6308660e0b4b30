package com.lannovan.guido;

import com.lannovan.gui.CrayolaColourMap;
import com.lannovan.gui.HoopsColourFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A colour chooser whose first panel names colours the engine's way (LannovanColorPanel); the
 * dialogs answer with that name or "r= g= b=" spec.
 */
public class LannovanColorChooser extends JPanel {
    private static final CrayolaColourMap colourMap = new CrayolaColourMap();
    /**
     * A cache of the spec colours, shared across threads, so it is only used under its own lock.
     */
    private static final Map<String, Color> specColours = new HashMap<String, Color>();
    private final JColorChooser chooser = new JColorChooser();
    private final LannovanColorPanel namePanel = new LannovanColorPanel();

    public LannovanColorChooser() {
        super(new BorderLayout());
        // The name panel goes first, so it is the tab shown first. The standard panels follow.
        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
        AbstractColorChooserPanel[] all = new AbstractColorChooserPanel[panels.length + 1];
        all[0] = namePanel;
        System.arraycopy(panels, 0, all, 1, panels.length);
        chooser.setChooserPanels(all);
        add(chooser, BorderLayout.CENTER);
    }

    /**
     * The colour a name or spec stands for, null if none. The same text always gives the same
     * Color instance, which LannovanColorPanel relies on.
     */
    public static Color matchToColor(String text) {
        if (text == null)
            return null;
        // Names are looked up first, then specs. Only specs that resolve are cached, so unknown
        // text is looked up again on each call.
        Color colour = colourMap.getColourByName(text);
        if (colour == null) {
            synchronized (specColours) {
                colour = specColours.get(text);
                if (colour == null && (colour = HoopsColourFactory.getColour(text)) != null)
                    specColours.put(text, colour);
            }
        }
        return colour;
    }

    public static String showDialog(Component parent, String title, String current) {
        return showDialog(parent, title, matchToColor(current));
    }

    /** Returns the chosen colour's name or spec, or null when cancelled */
    public static String showDialog(Component parent, String title, Color initial) {
        final LannovanColorChooser panel = new LannovanColorChooser();
        if (initial != null)
            panel.chooser.setColor(initial);
        // The OK listener writes here; a lambda cannot assign a local. Cancel has no listener, so
        // the result stays null.
        final String[] result = { null };
        JDialog dialog = JColorChooser.createDialog(parent, title, true, panel.chooser,
                e -> result[0] = panel.namePanel.getColorStringValue(), null);
        // The dialog is modal, so this blocks until it closes. Only then is result read.
        dialog.setVisible(true);
        dialog.dispose();
        return result[0];
    }
}
