/*
 * Renders Guido tree nodes with icons chosen by a subclass. The constructor asks the subclass for
 * its icon sets and overlay images, then gives every icon set a variant for each overlay. At paint
 * time the subclass maps a node to an icon key and an overlay, and the matching icon set supplies
 * the normal and disabled icons.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.experience.IconOverlay;
import com.lannovan.guido.experience.IconSet;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class GuidoTreeCellRenderer<TKey> extends DefaultTreeCellRenderer
{
    private HashMap<TKey, IconSet> iconSetLookup;

    public GuidoTreeCellRenderer()
    {
        // These abstract hooks run during superclass construction, so subclass instance fields are
        // not yet initialized when they are called.
        this.iconSetLookup = initIconSets();
        HashMap<IconOverlay, ImageIcon> overlaysLookup = initOverlayLookup();
        combineIconsAndOverlays(this.iconSetLookup, overlaysLookup);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The default renderer sets text and icons first; the code below only overrides the icons
        // when the node has a known key.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus); // set everything up like normal first
        if (value instanceof GuidoTreeNode)
        {
            GuidoTreeNode node = (GuidoTreeNode) value;
            TKey iconKey = findNodeIconKey(node);
            if (iconKey != null)
            {
                IconOverlay desiredOverlay = getOverlay(node);
                // A key missing from the map keeps the default icon, while a key mapped to null
                // clears both icons.
                if (iconSetLookup.containsKey(iconKey))
                {
                    IconSet iconSet = iconSetLookup.get(iconKey);
                    setIcon(iconSet == null ? null : iconSet.getIcon(desiredOverlay));
                    setDisabledIcon(iconSet == null ? null : iconSet.getIcon(desiredOverlay, IconSet.IconState.Disabled));
                }
            }
        }
        return this;
    }

    abstract protected HashMap<TKey, IconSet> initIconSets();
    abstract protected HashMap<IconOverlay, ImageIcon> initOverlayLookup();
    abstract protected TKey findNodeIconKey(GuidoTreeNode node);
    abstract protected IconOverlay getOverlay(GuidoTreeNode node);

    /**
     * Each overlay is added to every non-null icon set, so any key can be drawn with any overlay.
     */
    private void combineIconsAndOverlays(HashMap<TKey, IconSet> icons,
                                         HashMap<IconOverlay, ImageIcon> overlays)
    {
        for (IconOverlay overlayKey : overlays.keySet())
        {
            ImageIcon overlayIcon = overlays.get(overlayKey);
            for (TKey iconKey : icons.keySet())
            {
                IconSet iconSet = icons.get(iconKey);
                if (iconSet != null)
                {
                    iconSet.addOverlayVariant(overlayKey, overlayIcon);
                }
            }
        }
    }

    protected ImageIcon loadLannovanResourceIcon(String iconResourcePath)
    {
        // The icon is built from raw resource bytes fetched through the shared ClientManager.
        return new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(iconResourcePath));
    }
}
