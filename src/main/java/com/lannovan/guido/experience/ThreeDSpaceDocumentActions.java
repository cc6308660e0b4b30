/*
 * Turns server-supplied asset descriptions into Asset objects, merges them into a 3DSpace document
 * tree, and sends download and invalid-file preview requests to the server. RefreshNodes parses
 * the buffer once with parseRevisionAssetsFromDataBuffer, finds the starting folder node, then
 * walks the tree level by level, calling updateDocumentChildAssets on each parent to insert,
 * update and remove child nodes. parseAsset reads a pipe-separated string: a semicolon field
 * block, then attribute, permission and secondary ownership sections. downloadFile and
 * open3DSpaceAsset both build a "3DSPACE REVISION DOWNLOAD" request with index-suffixed parameters
 * and an assets_size count.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoQuickDialogs;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Has only static methods and no fields, so calls share state only through the tree nodes passed
 * in and the shared ClientManager.
 */
public class ThreeDSpaceDocumentActions {
  /**
   * @param db A buffer containing one or more asset parameters with the prefix 'asset_' followed by the asset index (i.e. 'asset_0', 'asset_1', etc.)
   */
  public static void RefreshNodes(String folderId, Guido3DSpaceDocumentTree tree, DataBuffer db) {
    Boolean recursiveB = db.getBooleanValue("recursive");
    // A missing "recursive" value counts as false, so only Document assets are descended into.
    boolean recursive = recursiveB == null ? false : recursiveB;

    List<Asset> newAssets = new Vector<Asset>();
    // The whole list is parsed once, and every level of the walk below scans all of it for
    // children of each parent.
    newAssets.addAll(parseRevisionAssetsFromDataBuffer(db));

    // Look up the folder node to add new Asset to
    Guido3DSpaceDocumentTreeBranch rootNode = tree.get3DSpaceDocumentRootNode();
    Guido3DSpaceDocumentTreeBranch folderNode;

    // "~~root~~" maps straight to the root node; "~~document~~" uses the two-argument lookup and
    // any other id the three-argument one with true.
    if (folderId.equals("~~root~~")) {
      folderNode = rootNode;
    } else if (folderId.equals("~~document~~")) {
      folderNode = tree.findNodeForPhysicalId(rootNode, folderId);
    } else {
      folderNode = tree.findNodeForPhysicalId(rootNode, folderId, true);
    }

    // Holds the current level of the walk as parent id to node. Example: folder F contains folder
    // A (Document), which contains file B; pass one handles F and queues A, pass two handles A but
    // never queues B because it is a File, and pass three finds an empty map and stops.
    HashMap<String, Guido3DSpaceDocumentTreeBranch> parentEntries = new HashMap<String, Guido3DSpaceDocumentTreeBranch>();
    parentEntries.put(folderId, folderNode);
    while (!parentEntries.isEmpty()) {
      HashMap<String, Guido3DSpaceDocumentTreeBranch> newParentEntries = new HashMap<String, Guido3DSpaceDocumentTreeBranch>();

      for (Map.Entry<String, Guido3DSpaceDocumentTreeBranch> parentEntry : parentEntries.entrySet()) {
        String parentId = parentEntry.getKey();
        Guido3DSpaceDocumentTreeBranch parentNode = parentEntry.getValue();

        List<Asset> childAssets = new Vector<Asset>();
        List<String> newParentIds = new Vector<String>();

        for (Asset asset : newAssets) {
          if (asset.getParentId().equals(parentId)) {
            childAssets.add(asset);

            // File assets never become parents; other assets are descended into only when marked
            // Document or when the walk is recursive.
            if (!asset.getAttributes().contains(Asset.Attribs.File) && (asset.getAttributes().contains(Asset.Attribs.Document) || recursive)) {
              newParentIds.add(asset.getPhid());
            }
          }
        }

        // An exception here, including one from a null node returned by a failed lookup, skips
        // this parent and its whole subtree while other parents at the same level still run.
        try {
          // Skipping here also means none of this parent's children are queued for the next level.
          if (childAssets.isEmpty() && parentNode.getChildCount() <= 0) {
            // Refresh of child nodes not required as there are no current or new child nodes.
            continue;
          }

          updateDocumentChildAssets(parentNode, childAssets);

          for (String newParentId : newParentIds) {
            // Looked up after the update so that nodes inserted just above are found; duplicate
            // ids collapse to one map entry.
            newParentEntries.put(newParentId, tree.findNodeForPhysicalId(parentNode, newParentId));
          }
        } catch (Exception ex) {
          // Keep going if the refresh of this node fails.
        }
      }

      parentEntries = newParentEntries;
    }
  }

  /**
   * Makes the parent's children match newAssets by physical id: matching nodes get the new asset,
   * missing ones are inserted, and nodes whose old asset is left unmatched are removed. A null
   * parent or a parent with no tree does nothing.
   */
  private static void updateDocumentChildAssets(Guido3DSpaceDocumentTreeBranch parent, List<Asset> newAssets) {
    final Guido3DSpaceDocumentTree tree = parent == null ? null : parent.get3DSpaceDocumentTree();
    if (tree == null) {
      return;
    }

    List<Asset> oldAssets = tree.GetChildAssets(parent);
    // Expands only when a parent with no children before gains its first ones.
    final boolean expand = oldAssets.isEmpty() && !newAssets.isEmpty();

    // Counts every asset, including updated ones, so a new node is inserted at its position in
    // newAssets: for [existing X, new Y], Y goes in at index 1.
    int nodeIndex = 0;
    for (Asset asset : newAssets) {
      Guido3DSpaceDocumentTreeBranch node = tree.findNodeForPhysicalId(parent, asset.getPhid());

      if (node == null) {
        node = new Guido3DSpaceDocumentTreeBranch();

        node.setAsset(asset);

        parent.insert(node, nodeIndex);
      } else {
        node.setAsset(asset);
        // Whatever is still in oldAssets after this loop is treated as gone and removed below.
        oldAssets.remove(asset);
      }

      // The overlay is refreshed on both new and existing nodes.
      node.setStatus(asset.getOverlay());

      ++nodeIndex;
    }

    // Remove any nodes which are no longer present.
    for (Asset oldAsset : oldAssets) {
      Guido3DSpaceDocumentTreeBranch removeNode = tree.findNodeForPhysicalId(parent, oldAsset.getPhid());

      if (removeNode != null) {
        removeNode.removeFromParent();
      }
    }

    // Repaints after all the structural changes, before any expansion.
    tree.updateUI();

    if (expand) {
      tree.expandPath(new TreePath(parent.getPath()));
    }
  }

  /**
   * Reads "asset_count", then "asset_i" and "asset_i_status" for i from 0 to count-1. A count of 2
   * reads asset_0, asset_0_status, asset_1 and asset_1_status. Entries that fail to parse are
   * logged and left out, so the list can be shorter than the count. A null buffer or missing count
   * gives an empty list.
   */
  public static List<Asset> parseRevisionAssetsFromDataBuffer(DataBuffer buffer) {
    List<Asset> list = new Vector<Asset>();

    if (buffer != null) {
      Integer count = buffer.getIntegerValue("asset_count");

      if (count != null) {
        for (int i = 0; i < count; ++i) {
          String assetString = buffer.getStringValue("asset_" + i);
          String assetStatus = buffer.getStringValue("asset_" + i + "_status");

          Asset a = parseAsset(assetString, assetStatus);

          if (a != null) {
            list.add(a);
          } else {
            Messager.debug("Unable to parse 3DSpace asset from string: " + assetString);
          }
        }
      } else {
        Messager.debug("No 3DSpace asset information found in databuffer.");
      }
    }

    return list;
  }

  /**
   * Returns null for a null or empty string, or for fewer than 19 fields; each caller decides what
   * a null means.
   */
  private static Asset parseAsset(String assetString, String assetStatus) {
    int AssetParameterCount = 19;
    if (assetString == null || assetString.isEmpty()) {
      return null;
    }

    // Section 0 holds the fields, 1 the attributes, 2 the permissions, and 3 onward one secondary
    // ownership vector each.
    String[] tokensTop = assetString.split("\\|");
    // The -1 limit keeps trailing empty fields, so empty values at the end still count toward the
    // 19 required.
    String[] tokens = tokensTop[0].split(";", -1);

    if (tokens.length < AssetParameterCount) {
      Messager.debug("Ignored 3DSpace asset, must define all known asset properties.");
      return null;
    }

    String oid = tokens[0];
    String lid = tokens[1];
    String phid = tokens[2];
    String name = tokens[3];
    String title = tokens[4];
    String maturityState = tokens[5];
    String fileName = tokens[6];
    // A non-numeric version throws NumberFormatException, which this method does not catch.
    int fileVersion = Integer.parseInt(tokens[7]);
    String collabSpace = tokens[8];
    String parentId = tokens[9];
    String revision = tokens[10];
    String type = tokens[11];
    String identifier = tokens[12];
    String source = tokens[13];
    String relativePath = tokens[14];
    String readAccess = tokens[15];
    String lockedBy = tokens[16];
    String creationDate = tokens[17];
    String fileSize = tokens[18];
    // This reads index 19, the twentieth field. A string with exactly 19 fields has no such field,
    // so the file counts as not locked.
    boolean fileLocked = tokens.length > AssetParameterCount && Boolean.parseBoolean(tokens[AssetParameterCount]);

    // The message is logged whenever a twentieth field exists, even though that field is read as
    // the lock flag above.
    if (tokens.length > AssetParameterCount) {
      Messager.debug("Ignored trailing extra data in asset '" + name + "'.");
    }

    // Parse attributes string
    EnumSet<Asset.Attribs> attrs = EnumSet.noneOf(Asset.Attribs.class);
    if (tokensTop.length > 1) {
      attrs.addAll(parseAttributes(tokensTop[1]));
    }

    // Parse permissions string
    EnumSet<Asset.OperationPermissionFlags> permissions = EnumSet.noneOf(Asset.OperationPermissionFlags.class);
    if (tokensTop.length > 2) {
      permissions.addAll(parsePermissions(tokensTop[2]));
    }

    // Parse secondary ownership vectors
    Vector<OwnershipVector> ownership = new Vector<OwnershipVector>();
    // Copies every section from index 3 onward, so "f|a|p|s1|s2" passes [s1, s2].
    if (tokensTop.length > 3) {
      String[] sovs = new String[tokensTop.length - 3];
      System.arraycopy(tokensTop, 3, sovs, 0, tokensTop.length - 3);
      AddSecondaryOwnershipVectors(sovs, ownership);
    }

    // Parse overlay and status string.
    IconOverlay overlay = ThreeDSpaceActions.getOverlayFromString(assetStatus);
    Asset.Status status = ThreeDSpaceActions.getStatusFromString(assetStatus);
    return new Asset(oid, lid, phid, name, title, maturityState, fileName, fileVersion, collabSpace, parentId, revision, type, identifier, source, relativePath, readAccess, lockedBy, creationDate, fileSize, fileLocked, overlay,
                        status, attrs, permissions, ownership);
  }

  /**
   * Each semicolon-separated token must match an enum constant name exactly; unknown tokens,
   * including the single empty token from an empty string, are logged and skipped.
   */
  private static EnumSet<Asset.Attribs> parseAttributes(String attribString) {
    EnumSet<Asset.Attribs> result = EnumSet.noneOf(Asset.Attribs.class);

    if (attribString != null) {
      String[] tokens = attribString.split(";");
      for (String attr : tokens) {
        try {
          result.add(Asset.Attribs.valueOf(attr));
        } catch (IllegalArgumentException e) {
          Messager.debug("Cannot parse unknown 3DSpace asset attribute: " + attr);
        }
      }
    }

    return result;
  }

  /**
   * Works the same way as parseAttributes, but for permission flags.
   */
  private static EnumSet<Asset.OperationPermissionFlags> parsePermissions(String permssionsString) {
    EnumSet<Asset.OperationPermissionFlags> result = EnumSet.noneOf(Asset.OperationPermissionFlags.class);

    if (permssionsString != null) {
      String[] permissions = permssionsString.split(";");
      for (String permission : permissions) {
        try {
          result.add(Asset.OperationPermissionFlags.valueOf(permission));
        } catch (IllegalArgumentException e) {
          Messager.debug("Cannot parse unknown 3DSpace asset permission: " + permission);
        }
      }
    }

    return result;
  }

  /**
   * Each entry is "kind;id;access". Entries without exactly three parts are dropped. For kind
   * "person" the id is the person; for any other kind the id must split on a dot into exactly two
   * parts, company then collaborative space, so "group;c1.s1;x" is kept and "group;c1;x" is
   * dropped.
   */
  private static void AddSecondaryOwnershipVectors(String[] sovs, Vector<OwnershipVector> ownership) {
    for (String sov : sovs) {
      final String owner[] = sov.split(";");

      // ensure there are 3 tokens
      if (owner.length == 3) {
        OwnershipVector ownershipVector = new OwnershipVector();
        ownershipVector.isPrimary = false;
        ownershipVector.access = ParseOwnershipAccess(owner[2]);

        if ((owner[0] != null) && "person".equals(owner[0])) {
          // set person name.. leave company and collaborative space blank
          ownershipVector.person = owner[1];
          ownershipVector.collaborativeSpace = null;
          ownershipVector.company = null;
          ownership.add(ownershipVector);
        } else {
          // set company and collaborative space names.. leave person blank
          ownershipVector.person = null;
          final String id = owner[1];
          final String[] vals = id.split("\\.");

          // ensure there are 2 tokens
          if (vals.length == 2) {
            ownershipVector.company = vals[0];
            ownershipVector.collaborativeSpace = vals[1];
            ownership.add(ownershipVector);
          }
        }
      }
    }
  }

  /**
   * A null or unknown access name falls back to NoneSOV.
   */
  private static OwnershipVector.OwnershipAccess ParseOwnershipAccess(String accessString) {
    OwnershipVector.OwnershipAccess sovAccess = OwnershipVector.OwnershipAccess.NoneSOV;

    if (accessString != null) {
      try {
        sovAccess = OwnershipVector.OwnershipAccess.valueOf(accessString);
      } catch (IllegalArgumentException e) {
        Messager.debug("Cannot parse unknown 3DSpace ownership access: " + accessString);
      }
    }

    return sovAccess;
  }

  /**
   * An empty name registers nothing; otherwise the status text is reset to empty before the
   * overlay item for the node is registered.
   */
  public static void registerNodeStatusItem(String statusItemName, Guido3DSpaceDocumentTreeBranch node, IconOverlay overlay) {
    if (statusItemName.isEmpty()) {
      return;
    }
    RevisionNodeOverlayStatusItem statusItem = new RevisionNodeOverlayStatusItem(node, overlay);
    ClientManager.getSharedInstance().updateStatus(statusItemName, "");
    ClientManager.getSharedInstance().registerStatusItem(statusItemName, statusItem);
  }

  /**
   * The background task's constructor starts its thread at once, so creating this object is enough
   * and no reference is kept.
   */
  public static void downloadFile(Vector<Guido3DSpaceDocumentTreeBranch> nodes) {
    new ThreeDSpaceRevisionBackgroundTask(nodes, IconOverlay.Downloading) {
      @Override
      public DataBuffer executeServerFunction() {
        ServerApp app = new ServerApp("3DSPACE REVISION DOWNLOAD");
        int i = 0;
        // Nodes without an asset are skipped without using an index, so the suffixes stay 0 to n-1
        // and assets_size equals n.
        for (Guido3DSpaceDocumentTreeBranch node : nodes) {
          Asset asset = node.getAsset();
          if (asset != null) {
            // Keeps only the part before "~~version~~": "P~~version~~V" sends "P", and an id
            // without the marker is sent whole.
            String[] parentid = asset.getParentId().split("~~version~~");
            String index = (new Integer(i)).toString();
            app.setParamValue("asset_ids" + index, asset.getPhid());
            app.setParamValue("asset_parent_ids" + index, parentid[0]);
            app.setParamValue("asset_version_ids" + index, asset.getPhid());
            app.setParamValue("asset_filenames" + index, asset.getFileName());
            app.setParamValue("rev_num" + index, asset.getRevision());
            app.setParamValue("ver_num" + index, Integer.toString(asset.getFileVersion()));
            app.setParamValue("fileName" + index, asset.getFileName());
            ++i;
          }
        }

        app.setParamValue("assets_size", (new Integer(i)).toString());

        ClientManager.getSharedInstance().invokeServerCommand(app);

        return app.getParamBuffer();
      }

      @Override
      protected String getUniqueTaskId(Guido3DSpaceDocumentTreeBranch node) {
        // The id is the prefix plus the asset's physical id, or "0" when the node has no asset.
        return "3DSPACE REVISION DOWNLOAD:" + getAssetId(node);
      }
    };
  }

  /**
   * Acts only on assets marked ErroneousFile, and uses the asset name as the file path.
   */
  public static void openInvalidFile(Guido3DSpaceDocumentTreeBranch node) {
    if (node == null) {
      return;
    }

    Asset asset = node.getAsset();
    if ((asset != null) && asset.getAttributes().contains(Asset.Attribs.ErroneousFile)) {
      openInvalidFile(asset.getName());
    }
  }

  private static void openInvalidFile(String invalidFilePath) {
    final File file = new File(invalidFilePath);
    try {
      // Blocks until the translated message is ready; if that fails, nothing is shown or sent.
      final String message = ClientManager.getMLT().getMessageTranslation("CONFIRM_PREVIEW_INVALID_FILE", file.getName()).get();
      if (GuidoQuickDialogs.confirm(null, "Confirm file preview", message, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        final ServerApp app = new ServerApp("3DSPACE OPEN INVALID FILE");
        app.setParamValue("filePath", invalidFilePath);
        ThreeDExperienceOperations.safeInvokeServer(app);
      }
    } catch (InterruptedException | ExecutionException e) {
      // If we do not get the string translation we do not open the window.
    }
  }


  /**
   * An entry naming an existing local file goes to the invalid-file preview prompt. Any other
   * entry is read as a revision descriptor, for example "revision:ph1:par~~version~~v:f.txt:2:3"
   * gives asset_ids0 ph1, asset_parent_ids0 par and ver_num0 3. The request is sent even when no
   * descriptor was accepted, with assets_size "0".
   */
  public static void open3DSpaceAsset(String[] assets, String mode) {
    int i = 0;
    ServerApp app = new ServerApp("3DSPACE REVISION DOWNLOAD");
    for (String asset : assets) {
      if (!asset.isEmpty()) {
        File file = new File(asset);
        if (file.exists()) {
          openInvalidFile(asset);
        } else {
          // revision:phid:parentId:fileName:rev:version
          String[] args = asset.split(":");
          // Entries with fewer than 6 fields are skipped.
          String index = (new Integer(i)).toString();
          // The suffix is built before this check, but i advances only when an entry is accepted,
          // so rejected entries leave no gaps.
          if ((args.length > 5) && args[0].equals("revision")) {
            String[] parentId = args[2].split("~~version~~");
            app.setParamValue("asset_ids" + index, args[1]);
            app.setParamValue("asset_parent_ids" + index, parentId[0]);
            app.setParamValue("asset_version_ids" + index, args[1]);
            app.setParamValue("asset_filenames" + index, args[3]);
            app.setParamValue("rev_num" + index, args[4]);
            app.setParamValue("ver_num" + index, args[5]);
            app.setParamValue("fileName" + index, args[3]);
            ++i;
          }
        }
      }
    }
    app.setParamValue("assets_size", (new Integer(i)).toString());
    ThreeDExperienceOperations.safeInvokeServer(app);
  }
}
