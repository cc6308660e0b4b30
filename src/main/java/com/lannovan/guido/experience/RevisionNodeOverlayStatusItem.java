/*
 * Shows a transient overlay on one document revision tree branch during a tracked client
 * operation, and clears it on finish or cancel.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;

class RevisionNodeOverlayStatusItem implements StatusItem {

    Guido3DSpaceDocumentTreeBranch node;
    IconOverlay progressOverlay;

    RevisionNodeOverlayStatusItem(Guido3DSpaceDocumentTreeBranch newNode, IconOverlay overlay) {
        node = newNode;
        progressOverlay = overlay;
    }

    protected void setNodeStatus(IconOverlay status) {
        node.setTempStatus(status);
        Guido3DSpaceDocumentTree tree = node.get3DSpaceDocumentTree();
        if (tree != null) {
            tree.updateUI();
        }
    }

    @Override
    public void updateStatus(String id, String statusName) {
        // Empty status names are ignored, and "cancelled" in any letter case resets the branch to
        // Base and unregisters.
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

        // Resetting to Base removes the progress overlay before this item stops getting updates.
        setNodeStatus(IconOverlay.Base);
        ClientManager.getSharedInstance().unRegisterStatusItem(id, this);

    }
}
