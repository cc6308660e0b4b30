package com.lannovan.guido.builder;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree of a form's Guido components (FormTreeData nodes). The view is read-only: an edited
 * label does not rename the component.
 */
public class FormTreeModel extends DefaultTreeModel
{
    public FormTreeModel(TreeNode root)
    {
        super(root);
    }

    /**
     * The new value is ignored. Repainting the node brings back its old label.
     */
    public void valueForPathChanged(javax.swing.tree.TreePath path, Object newValue)
    {
        nodeChanged((DefaultMutableTreeNode) path.getLastPathComponent());
    }
}
