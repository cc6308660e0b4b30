package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoTree;
import com.lannovan.guido.GuidoTreeBranch;
import com.lannovan.guido.GuidoTreeNode;
import com.lannovan.util.ExtensionFileFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree node representing a 3DX asset.
 */
public class Guido3DSpaceTreeBranch extends GuidoTreeBranch {

  /**
   * Permanent status overlay; the renderer shows it only while tempStatus is Base.
   */
  private IconOverlay status;
  /**
   * Short-lived overlay, such as a transfer in progress. Any value other than Base takes
   * precedence over status when rendering.
   */
  private IconOverlay tempStatus;

  private Asset asset;

  private ExtensionFileFilter fileFilter = null;
  private boolean filterApplied = false;

  /**
   * Full, unfiltered list of child branches in insertion order. The children held by the
   * superclass are only the subset that passes fileFilter, rebuilt from this list by
   * loadFilteredChildren.
   */
  private List<Guido3DSpaceTreeBranch> childNodes;

  /**
   * Create a default Guido 3D Space tree branch.
   */
  public Guido3DSpaceTreeBranch() {
    super();
    status = IconOverlay.Base;
    tempStatus = IconOverlay.Base;
    asset = null;
    childNodes = new ArrayList<>();
  }

  /**
   * Get the 3DSpace asset referenced by this tree node.
   *
   * @return asset associated with this tree node
   */
  public Asset getAsset() {
    return asset;
  }

  /**
   * Set the 3DSpace asset referenced by this tree node.
   *
   * @param asset asset to reference
   */
  public void setAsset(Asset asset) {
    // The asset must be non-null, because its title is read straight away to become this node's
    // label.
    this.asset = asset;
    // update this nodes title to asset title
    this.setGuidoLabel(asset.getTitle());
  }

  /**
   * Get the status Icon Overlay of this node.
   *
   * @return status IconOverlay
   */
   public IconOverlay getStatus() {
    return status;
  }

  /**
   * Get the current temporary status Icon Overlay of this node.
   *
   * @return temporary status IconOverlay
   */
  public IconOverlay getTempStatus() {
    return tempStatus;
  }

  /**
   * @param inStatus the status to set
   */
   public void setStatus(IconOverlay inStatus) {
     // The display is refreshed only when the node is attached to a tree that has refresh enabled;
     // otherwise the new value shows on the next repaint.
     this.status = inStatus;
	 GuidoTree tree = getTree();
	  if (tree != null && tree.isRefreshEnabled()) {
	    tree.refreshTreeNode(this);
	  }
   }

   /**
    * @param inStatus the temporary status to set
    */
   public void setTempStatus(IconOverlay inStatus) {
     this.tempStatus = inStatus;
	 GuidoTree tree = getTree();
	  if (tree != null && tree.isRefreshEnabled()) {
	    tree.refreshTreeNode(this);
	  }
   }

  /**
   * get the tree this node belongs to
   *
   * @return 3DX tree node belongs to or null if not found
   */
  public Guido3DSpaceTree get3DSpaceTree() {
    GuidoTree tree = getTree();

    // Returns null both when the node is detached and when its tree is some other GuidoTree type.
    if (tree instanceof Guido3DSpaceTree) {
      return (Guido3DSpaceTree) tree;
    }

    return null;
  }

  /**
   * Set the file filter
   *
   * @param filter file filter
   */
  public void setFileFilter(ExtensionFileFilter filter) {
    // Compared by reference, so passing the same filter instance again does not re-filter. Passing
    // null removes filtering and shows every child.
    if (fileFilter != filter) {
      // save the new filter
      fileFilter = filter;

      // reload the file filter
      loadFilteredChildren();
    }
  }

  @Override
  public void add(MutableTreeNode node) {
    // check node is a 3DX branch
    if (node instanceof Guido3DSpaceTreeBranch) {
        // Nodes that are not 3DX branches are silently ignored.
        Guido3DSpaceTreeBranch treeNode = (Guido3DSpaceTreeBranch) node;
        this.add(treeNode);
    }
  }

  @Override
  public void add(GuidoTreeNode node) {
    // check node is a 3DX branch
    if (node instanceof Guido3DSpaceTreeBranch) {
        Guido3DSpaceTreeBranch treeNode = (Guido3DSpaceTreeBranch) node;
        this.add(treeNode);
    }
  }

  /**
   * Every add re-runs the filter, so bulk loading costs one full pass over the children per added
   * node.
   */
  public void add(Guido3DSpaceTreeBranch node) {
    // add new node to the end
    childNodes.add(node);

    // filter out files
    loadFilteredChildren();
  }

  @Override
  public void insert(MutableTreeNode node, int index) {
    // check node is a 3DX branch
    if (node instanceof Guido3DSpaceTreeBranch) {
        Guido3DSpaceTreeBranch treeNode = (Guido3DSpaceTreeBranch) node;
      this.insert(treeNode, index);
    }
  }

  @Override
  public void insert(GuidoTreeNode node, int index) {
    // check node is a 3DX branch
    if (node instanceof Guido3DSpaceTreeBranch) {
        Guido3DSpaceTreeBranch treeNode = (Guido3DSpaceTreeBranch) node;
      this.insert(treeNode, index);
    }
  }

  /**
   * The index refers to the unfiltered childNodes list, not to the displayed children. An index
   * outside 0..size throws IndexOutOfBoundsException.
   */
  public void insert(Guido3DSpaceTreeBranch node, int index) {
    // add new node to the given index
    childNodes.add(index, node);

    // filter out files
    loadFilteredChildren();
  }

  @Override
  public void remove(MutableTreeNode node) {
    Guido3DSpaceTreeBranch nodeToRemove = null;

    // check node is a 3DX branch
    if (node instanceof Guido3DSpaceTreeBranch) {
        Guido3DSpaceTreeBranch treeNode = (Guido3DSpaceTreeBranch) node;

      // find and remove the node from the childNodes list that matches the given
      // node
      for (Guido3DSpaceTreeBranch childNode : childNodes) {
        // Matches by asset phid, not by instance, so a different node object for the same asset
        // still removes the tracked child. Both nodes must have a non-null asset.
        if (childNode.getAsset().getPhid().equals(treeNode.getAsset().getPhid())) {
            nodeToRemove = childNode;
            break;
        }
      }

      if (nodeToRemove != null) {
        childNodes.remove(nodeToRemove);
      }
      else {
          // No matching phid leaves the children unchanged, so no re-filter is needed.
          return;
      }

      // re-filter this node's children
      loadFilteredChildren();
    }
  }

  /**
   * Clears both the tracked list and the displayed children so that a later re-filter cannot bring
   * old nodes back.
   */
  @Override
  public void removeAllChildren() {
    // remove all tracked nodes
    childNodes.clear();

    // remove all nodes
    super.removeAllChildren();
  }

  /**
   * The displayed children are rebuilt lazily after invalidate(), so any read of them first
   * applies the filter.
   */
  @Override
  public int getChildCount() {
    // reload the filter if necessary
    if (!filterApplied) {
      loadFilteredChildren();
    }

    return super.getChildCount();
  }

  @Override
  public TreeNode getChildAt(int index) {
    // reload the filter if necessary
    if (!filterApplied) {
      loadFilteredChildren();
    }

    return super.getChildAt(index);
  }

  @Override
  public Enumeration children() {
    // reload the filter if necessary
    if (!filterApplied) {
      loadFilteredChildren();
    }

    return super.children();
  }

  /**
   * Returns a copy of the unfiltered list, so callers cannot change the tracked children through
   * it.
   */
  public List<GuidoTreeBranch> getBranchChildren() {
    return new ArrayList<>(childNodes);
  }

  public void invalidate() {
    // This method will put the node into a state where the next time an attribute is invoked,
    // the children are re-evaluated against the "filter".
    filterApplied = false;
  }

  /**
   * Find the currently displayed child that is the same instance as the given node from the
   * childNodes list.
   *
   * @param inNode node to find
   * @return the matching displayed child or null if it isn't displayed
   */
  private Guido3DSpaceTreeBranch findChildNode(Guido3DSpaceTreeBranch inNode) {
    // track the matching existing node
    Guido3DSpaceTreeBranch result = null;

    // Matches by identity only. It reads children(), which is safe inside loadFilteredChildren
    // because filterApplied is already true by then, so there is no re-entry.
    if (inNode != null) {
      // check each of the existing nodes
      for (Iterator iterator = Collections.list(this.children()).iterator(); iterator.hasNext(); ) {
        GuidoTreeBranch child = (GuidoTreeBranch)iterator.next();

        if (child instanceof Guido3DSpaceTreeBranch) {
          Guido3DSpaceTreeBranch childNode = (Guido3DSpaceTreeBranch)child;
          // Uses reference equality, unlike remove(), which matches by phid.
          if (childNode != null && childNode == inNode) {
            // track the matching node
            result = childNode;
            break;
          }
        }
      }
    }
    return result;
  }

  /** Fill this node with new matching nodes and remove old/changed ones */
  private void loadFilteredChildren() {
    // mark filter as being applied
    filterApplied = true;

    // we'll use this list to track any existing nodes that have been filtered out
    List<Guido3DSpaceTreeBranch> filteredOutNodes =
            new ArrayList<Guido3DSpaceTreeBranch>();

    // add all current nodes in
    for (int i = 0; i < super.getChildCount(); i++) {
      // Every displayed child starts out as a removal candidate; those still accepted by the
      // filter are taken off the list below.
      TreeNode childNode = super.getChildAt(i);

      if (childNode instanceof Guido3DSpaceTreeBranch) {
          Guido3DSpaceTreeBranch fileNode = (Guido3DSpaceTreeBranch)childNode;
        filteredOutNodes.add(fileNode);
      }
    }

    // check each of the file nodes to find out if any change needs to be made
    int nodeIndex = 0;

    // nodeIndex is the position just after the last accepted child, so new nodes are inserted in
    // childNodes order. For
    // example, with childNodes [A,B,C], displayed [A,C] and every child accepted, B is inserted at
    // index 1, giving [A,B,C]. Existing nodes are never moved.
    for (Guido3DSpaceTreeBranch childNode : childNodes) {
      // get the asset
      Asset childAsset = childNode.getAsset();

      // check filter before adding nodes
      if (fileFilter == null || fileFilter.accept(childAsset)) {
        // try to find an existing node that represents this file node
        Guido3DSpaceTreeBranch node = findChildNode(childNode);

        if (node == null) {
          // add a new node for the given file
          super.insert(childNode, nodeIndex);
        } else {
          // remove the existing node from the filteredOutNodes list
          filteredOutNodes.remove(childNode);

          // continue after the existing node's displayed position
          nodeIndex = super.getIndex(node);
        }

        // move to the next index
        nodeIndex++;
      }
    }

    // remove any remaining old filtered out nodes
    for (Guido3DSpaceTreeBranch removeNode : filteredOutNodes) {
      // The superclass remove is used so that childNodes keeps the node and it can reappear if the
      // filter changes.
      super.remove(removeNode);
    }
  }

    /**
     * @return A string for display when the node is hovered over
     */
    public String getToolTip() {
        String tooltip = null;
        try {
            // ErrorListing is checked before ErroneousFile and wins when both are set. Any other
            // asset has no tooltip (null). The asset must be non-null.
            if (asset.getAttributes().contains(Asset.Attribs.ErrorListing)) {
                // Waits on the translation; an interruption or a failed lookup yields no tooltip.
                tooltip = ClientManager.getMLT().getMessageTranslation("3DSPACE_INVALID_FILES_DONT_EXIST_ON_SERVER").get();
            } else if (asset.getAttributes().contains(Asset.Attribs.ErroneousFile)) {
                tooltip = ClientManager.getMLT().getMessageTranslation("3DSPACE_INVALID_FILE_DOESNT_EXIST_ON_SERVER").get();
            }
        } catch (InterruptedException | ExecutionException e1) {
            // do nothing, no tooltip
        }
        return tooltip;
    }

}
