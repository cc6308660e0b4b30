/*
 * Base for 3DSpace tree work that calls the server off the event thread and hands parsed assets
 * back on the Swing thread. Constructing a task starts it: execute launches a thread that may
 * register progress overlays on the target branches, runs the subclass's server function and
 * parses the result. Results then reach process through SwingUtilities.invokeLater.
 */
package com.lannovan.guido.experience;

import com.lannovan.data.DataBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

abstract class ThreeDSpaceBackgroundTask {

    protected IconOverlay progressOverlay;
    private Vector<Guido3DSpaceTreeBranch> nodes;

    public ThreeDSpaceBackgroundTask(Guido3DSpaceTreeBranch newNode) {
        this(new Vector<Guido3DSpaceTreeBranch>(), newNode, IconOverlay.Base);
    }

    public ThreeDSpaceBackgroundTask(Guido3DSpaceTreeBranch newNode, IconOverlay overlay) {
        this(new Vector<Guido3DSpaceTreeBranch>(), newNode, overlay);
    }

    public ThreeDSpaceBackgroundTask(Vector<Guido3DSpaceTreeBranch> newNodes, IconOverlay overlay) {
        this(newNodes, null, overlay);
    }

    /**
     * The single-node constructors pass a fresh vector, so the given node is the only entry;
     * execute runs here, so work begins during construction.
     */
    private ThreeDSpaceBackgroundTask(Vector<Guido3DSpaceTreeBranch> newNodes, Guido3DSpaceTreeBranch newNode, IconOverlay overlay) {
        nodes = newNodes;
        if (newNode != null) {
            nodes.add(newNode);
        }
        progressOverlay = overlay;
        execute();
    }

    protected void publish(final Asset[] ar) {
        final List<Asset> assets = Arrays.asList(ar);
        // process runs later on the Swing event thread, not on the worker thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                process(assets);
            }
        });
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void process(List<Asset> assets) {
    }

    protected final void execute() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // With the Base overlay no status items are registered, so no progress overlay is
                // shown.
                if (progressOverlay != IconOverlay.Base) {
                    registerStatusItems();
                }
                doInBackground();
            }
        }).start();
    }

    protected abstract DataBuffer executeServerFunction();

    /**
     * The empty default means no status item is registered.
     */
    protected String getUniqueTaskId(Guido3DSpaceTreeBranch node) {
        return "";
    }

    private void registerStatusItems() {
        for (Guido3DSpaceTreeBranch node : nodes) {
            String statusItemName = getUniqueTaskId(node);
            // The first node with an empty id ends registration for it and every later node.
            if (statusItemName.isEmpty()) {
                return;
            }
            ThreeDSpaceActions.registerNodeStatusItem(statusItemName, node, progressOverlay);
        }
    }

    private List<Asset> doInBackground() {
        // The server call and parsing both run on the worker thread.
        DataBuffer serverData = executeServerFunction();
        List<Asset> assets = new Vector<>();
        assets.addAll(ThreeDSpaceActions.parseAssetsFromDataBuffer(serverData));
        publish(assets.toArray(new Asset[]{}));
        return assets;
    }

    protected String getAssetId(Guido3DSpaceTreeBranch node) {
        // Falls back to "0" when the node is null or has no asset.
        String id = "0";
        Asset asset = node != null ? node.getAsset() : null;
        if (asset != null) {
            id = asset.getPhid();
        }
        return id;
    }
}
