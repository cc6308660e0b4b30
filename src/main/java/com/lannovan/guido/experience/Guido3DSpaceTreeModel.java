package com.lannovan.guido.experience;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A TreeModel for managing a 3DX tree.
 */
class Guido3DSpaceTreeModel extends DefaultTreeModel {

  public Guido3DSpaceTreeModel(TreeNode newRoot) {
    super(newRoot);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {

    // check the next value isn't null
    newValue = (newValue != null ? newValue : "");

    // A null or whitespace-only title is rejected, and the node keeps its old value.
    if (((String) newValue).trim().isEmpty()) {
      // don't allow empty titles
      return;
    }

    // update the file name
    Guido3DSpaceTreeBranch changedNode = (Guido3DSpaceTreeBranch) path.getLastPathComponent();

    // The server rename and the title update happen only for a changed title on an asset-backed
    // node that is neither the model root nor the 3DSpace root.
    if (changedNode.getAsset() != null
            && !changedNode.getAsset().getTitle().equals(newValue)
               // Do not rename the top-level node
            && !this.getRoot().equals(changedNode)
               // Do not rename the 3DSpace root node
            && !(((Guido3DSpaceTree) changedNode.getTree()).get3DSpaceRootNode().equals(changedNode))) {
      // rename the file
      ThreeDSpaceActions.renameFile(changedNode, (String) newValue);

      // update the asset title
      Asset asset = changedNode.getAsset();
      asset.setTitle((String) newValue);
      // Setting the asset again refreshes the node's label from the new title.
      changedNode.setAsset(asset);
    }

    // The superclass is called even when no rename took place, so the tree still gets a
    // node-changed event.
    super.valueForPathChanged(path, newValue);
  }

}
