/*
 * Writes an edited node title to the node's asset, except for root nodes, then stores the title as
 * the node's value.
 */
package com.lannovan.guido.experience;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model that applies edited node titles to the node's asset.
 */
class Guido3DSpaceDocumentTreeModel extends DefaultTreeModel {

    public Guido3DSpaceDocumentTreeModel(TreeNode newRoot) {
        super(newRoot);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        String newTitle = (String) ((newValue != null) ? newValue : "");

        // Null, empty or whitespace-only edits are dropped entirely, so neither the asset nor the
        // node changes.
        if (newTitle.trim().isEmpty()) {
            return;
        }

        Guido3DSpaceDocumentTreeBranch changedNode = (Guido3DSpaceDocumentTreeBranch) path.getLastPathComponent();

        if (changedNode.getAsset() != null && !changedNode.getAsset().getTitle().equals(newTitle)) {
            // Neither the model's root nor the tree's 3DSpace root gets a new asset title,
            // although super below still changes their stored value.
            if (!getRoot().equals(changedNode) && !((Guido3DSpaceDocumentTree) changedNode.getTree()).get3DSpaceDocumentRootNode().equals(changedNode)) {

                Asset asset = changedNode.getAsset();
                asset.setTitle(newTitle);

                // Setting the asset again updates the node label from the new title.
                changedNode.setAsset(asset);
            }
        }

        super.valueForPathChanged(path, newTitle);
    }

}
