package com.lannovan.guido.experience;

import com.lannovan.data.DataBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The constructor starts the work straight away on a new thread. Subclasses must not depend on
 * fields of their own being set before executeServerFunction runs.
 */
abstract class ThreeDSpaceRevisionBackgroundTask {
  private Vector<Guido3DSpaceDocumentTreeBranch> nodes;
  protected IconOverlay progressOverlay;

  public ThreeDSpaceRevisionBackgroundTask(Guido3DSpaceDocumentTreeBranch node) {
    // The single-node constructors add the node to a fresh list, so tasks never share a node list.
    this(new Vector<Guido3DSpaceDocumentTreeBranch>(), node, IconOverlay.Base);
  }

  public ThreeDSpaceRevisionBackgroundTask(Guido3DSpaceDocumentTreeBranch node, IconOverlay progressOverlay) {
    this(new Vector<Guido3DSpaceDocumentTreeBranch>(), node, progressOverlay);
  }

  public ThreeDSpaceRevisionBackgroundTask(Vector<Guido3DSpaceDocumentTreeBranch> nodes, IconOverlay progressOverlay) {
    this(nodes, null, progressOverlay);
  }
  private ThreeDSpaceRevisionBackgroundTask(Vector<Guido3DSpaceDocumentTreeBranch> nodes, Guido3DSpaceDocumentTreeBranch node, IconOverlay progressOverlay) {
    this.nodes = nodes;
    if (node != null) {
      this.nodes.add(node);
    }
    this.progressOverlay = progressOverlay;
    execute();
  }

  protected void publish(final Asset[] assets) {
    final List<Asset> assetList = Arrays.asList(assets);
    // Results are handed back on the Swing event thread, so process() may touch UI components.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        process(assetList);
      }
    });
  }

  protected void process(List<Asset> assets) {
  }

  protected final void execute() {
    // Runs the server request off the AWT event queue, like SwingWorker.doInBackground().

    Thread t = new Thread(new Runnable() {

      @Override
      public void run() {

        // Register overlay status items to be displayed in place of the base overlay to show the progress/result of the operation
        if (progressOverlay != IconOverlay.Base) {
          registerStatusItems();
        }

        doInBackground();
      }
    });
    t.start();

  }

  /**
   * Builds and sends the server request and returns the resulting parameter buffer.
   */
  protected abstract DataBuffer executeServerFunction();

  /**
   * Return a unique GuidoStatusItem id for the background task on the given node. An empty id skips status registration.
   *
   * @return Unique StatusItem reference
   */
  protected String getUniqueTaskId(Guido3DSpaceDocumentTreeBranch node) {
    return "";
  }

  private void registerStatusItems() {
    for (Guido3DSpaceDocumentTreeBranch node : nodes) {
      String statusItemName = getUniqueTaskId(node);
      // This returns instead of continuing, so one node without an id stops registration for every
      // node after it.
      if (statusItemName.isEmpty()) {
        return;
      } //the node cannot be identified
      ThreeDSpaceDocumentActions.registerNodeStatusItem(statusItemName, node, progressOverlay);
    }
  }

  private List<Asset> doInBackground() {
    DataBuffer serverData = executeServerFunction();

    List<Asset> assets = new Vector<Asset>();
    assets.addAll(ThreeDSpaceDocumentActions.parseRevisionAssetsFromDataBuffer(serverData));
    publish(assets.toArray(new Asset[0]));

    return assets;
  }

  protected String getAssetId(Guido3DSpaceDocumentTreeBranch node) {
    // A null node or a node without an asset gives the id "0".
    String id = "0";
    Asset asset = node != null ? node.getAsset() : null;
    if (asset != null) {
      id = asset.getPhid();
    }
    return id;
  }
}
