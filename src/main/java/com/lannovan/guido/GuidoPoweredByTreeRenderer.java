/*
 * Swing's default tree renderer runs first and sets the selection colours, focus and default leaf
 * or folder icon. For a GuidoTreeNode the text and tool tip are then replaced with the node's own.
 * For a GuidoTreeBranch the icon is replaced with one loaded through Guido.getResourceIcon.
 */
package com.lannovan.guido;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a GuidoPoweredByTree with their label, tool tip and, for a branch that
 * names one, its icon.
 */
public class GuidoPoweredByTreeRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof GuidoTreeNode) {
            GuidoTreeNode node = (GuidoTreeNode) value;
            setText(node.getLabelText());
            setToolTipText(node.getToolTipText());
            // A branch whose icon name can't be loaded keeps the default icon that the super call
            // set.
            if (node instanceof GuidoTreeBranch && ((GuidoTreeBranch) node).getIcon() != null) {
                ImageIcon icon = Guido.getResourceIcon(((GuidoTreeBranch) node).getIcon());
                if (icon != null)
                    setIcon(icon);
            }
        }
        return this;
    }
}
