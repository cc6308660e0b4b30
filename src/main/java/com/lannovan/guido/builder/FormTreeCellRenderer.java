/*
 * Tree renderer that starts from the default look, then, for a node whose user object is
 * FormTreeData, puts in that data's icon and uses the Guido type as the tool tip.
 */
package com.lannovan.guido.builder;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a form component node with its widget type's icon and the type as tool tip.
 */
public class FormTreeCellRenderer extends DefaultTreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object data = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (data instanceof FormTreeData)
        {
            FormTreeData formData = (FormTreeData) data;
            // A null icon leaves the default leaf or folder icon in place.
            if (formData.getIcon() != null)
                setIcon(formData.getIcon());
            setToolTipText(formData.getGuidoType());
        }
        return this;
    }
}
