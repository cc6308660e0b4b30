/*
 * Shows a transient overlay on one 3DSpace tree branch while a tracked client operation runs, and
 * removes it when the operation ends or is cancelled.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;

class NodeOverlayStatusItem implements StatusItem {

    Guido3DSpaceTreeBranch node;
    IconOverlay progressOverlay;

    NodeOverlayStatusItem(Guido3DSpaceTreeBranch newNode, IconOverlay overlay) {
        node = newNode;
        progressOverlay = overlay;
    }

    /**
     * Repaints the tree only when the branch is attached to one.
     */
    protected void setNodeStatus(IconOverlay status) {
        node.setTempStatus(status);
        Guido3DSpaceTree tree = node.get3DSpaceTree();
        if (tree != null) {
            tree.updateUI();
        }
    }

    @Override
    public void updateStatus(String id, String statusName) {
        // Empty status names are ignored; "cancelled" in any case resets and unregisters.
        if (statusName.isEmpty()) {
            return;
        }

        boolean isCancelled = statusName.equalsIgnoreCase("cancelled");
        if (!isCancelled) {
            setNodeStatus(progressOverlay);
        } else {
            setNodeStatus(IconOverlay.Base);
            ClientManager.getSharedInstance().unRegisterStatusItem(id, this);
        }
    }

    @Override
    public void clearStatus(String id) {

        setNodeStatus(IconOverlay.Base);
        ClientManager.getSharedInstance().unRegisterStatusItem(id, this);

    }
}
