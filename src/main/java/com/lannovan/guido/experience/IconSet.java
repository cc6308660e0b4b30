/*
 * Holds every icon variant of one item type, keyed by state and overlay, as composites built once
 * when added. The constructor stores the base image; each added overlay is drawn over that base,
 * and a greyed disabled copy is stored beside every normal variant. Lookups never build images: a
 * combination that was never added returns null.
 */
package com.lannovan.guido.experience;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconSet {

    public enum IconState {
        Normal,
        Disabled
    }

    /**
     * Keys look like "Normal|Synced" or "Disabled|Base", as built by getIconKey.
     */
    private HashMap<String, ImageIcon> variantsByNameLookup = new HashMap<>();

    /**
     * Storing the base first matters, since each later overlay is composited onto it.
     */
    public IconSet(ImageIcon baseIconVariant) {
        doAddOverlayVariant(IconOverlay.Base, baseIconVariant);
    }

    public void addOverlayVariant(IconOverlay newVariantOverlay, ImageIcon newIconVariant) {
        // Base is reserved for the constructor's image; replacing it would leave composites made
        // from the old base.
        if (newVariantOverlay == IconOverlay.Base) {
            throw new IllegalArgumentException("Cannot replace the Normal overlay.");
        }
        doAddOverlayVariant(newVariantOverlay, newIconVariant);
    }

    public Icon getIcon() {
        //try return normal variant
        return findImageIcon(IconOverlay.Base, IconState.Normal);
    }

    public Icon getIcon(IconOverlay overlay) {
        //try return normal variant that has a standard icon/overlay combination
        return findImageIcon(overlay, IconState.Normal);
    }

    public Icon getIcon(IconState state) {
        //try return variant with this state => remember, only base overlay
        return findImageIcon(IconOverlay.Base, state);
    }

    public Icon getIcon(IconOverlay overlay, IconState state) {
        //try return variant with this state
        return findImageIcon(overlay, state);
    }

    private void doAddOverlayVariant(IconOverlay overlay, ImageIcon overlayIcon) {
        String key = getIconKey(IconState.Normal, overlay);
        // Each overlay may be added once; a second add throws rather than overwriting both its
        // variants.
        if (!variantsByNameLookup.containsKey(key)) {
            ImageIcon newImageIcon = overlayIcon;
            if (overlay != IconOverlay.Base) {
                ImageIcon baseIcon = findImageIcon(IconOverlay.Base, IconState.Normal);
                // For Normal state the stored icon is the composite, not the raw overlay image.
                newImageIcon = createOverlayIcon(baseIcon, overlayIcon);
            }
            variantsByNameLookup.put(key, newImageIcon);

            //NOTE: always add the disabled variant using the new sum of the base icon + the icon overlay variant
            ImageIcon greyIcon = new ImageIcon(GrayFilter.createDisabledImage(newImageIcon.getImage()));
            // The disabled copy is a grayscale version of the composite just stored.
            key = getIconKey(IconState.Disabled, overlay);
            variantsByNameLookup.put(key, greyIcon);
        } else {
            throw new IllegalArgumentException("Cannot add same overlay more than once: " + overlay.name());
        }

    }

    /**
     * Returns null when the state and overlay combination was never added.
     */
    private ImageIcon findImageIcon(IconOverlay overlay, IconState state) {
        ImageIcon icon = null;
        String key = getIconKey(state, overlay);
        if (variantsByNameLookup.containsKey(key)) {
            icon = variantsByNameLookup.get(key);
        }
        return icon;
    }

    private ImageIcon createOverlayIcon(ImageIcon iconBase, ImageIcon iconToOverlayWith) {
        BufferedImage image;
        // The canvas takes the base icon's size, or the overlay's when no base is given.
        int w = iconBase == null
                ? iconToOverlayWith.getIconWidth()
                : iconBase.getIconWidth();
        int h = iconBase == null
                ? iconToOverlayWith.getIconHeight()
                : iconBase.getIconHeight();
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        if (iconBase != null) {
            image.getGraphics().drawImage(iconBase.getImage(), 0, 0, w, h, null);
        }
        int sw = iconToOverlayWith.getIconWidth();
        int sh = iconToOverlayWith.getIconHeight();
        // The overlay is drawn at its own size from the top-left corner, so an overlay larger than
        // the base is clipped to the canvas.
        image.getGraphics().drawImage(iconToOverlayWith.getImage(), 0, 0, sw, sh, null);
        return new ImageIcon(image);
    }

    private String getIconKey(IconState state, IconOverlay overlay) {
        // For example, Disabled and Locked give "Disabled|Locked".
        return String.format("%s|%s", state.name(), overlay.name());
    }

    private boolean tryParseIconKey(String iconKey, IconOverlay overlay, IconState state) {
        boolean success = false;
        if (iconKey != null && !iconKey.isEmpty()) {
            String[] parts = iconKey.split("\\|");
            if (parts.length == 2) {
                try {
                    state = IconState.valueOf(parts[0]);
                    overlay = IconOverlay.valueOf(parts[1]);
                    success = true;
                } catch (IllegalArgumentException ex) {
                    state = IconState.Normal;
                    overlay = IconOverlay.Base;
                }
            }
        }
        return success;
    }
}
