/*
 * Keeps two child lists for one tree node: the full list of branch children in childNodes, and the
 * visible children held by the superclass. loadFilteredChildren rebuilds the visible list from the
 * full list using the current file filter. Every add, insert and remove edits the full list and
 * then rebuilds at once. invalidate only clears filterApplied, so the rebuild happens lazily on
 * the next getChildCount, getChildAt or children call. Each node also carries its asset, whose
 * title becomes the label, and two icon overlays for the renderer, where a temporary overlay other
 * than Base takes precedence.
 */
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
 * Acts as a node for the tree and is the container for an object/folder in the Space.
 */
public class Guido3DSpaceDocumentTreeBranch extends GuidoTreeBranch {

    /**
     * Persistent overlay, drawn only while tempStatus is Base.
     */
    private IconOverlay status;
    private IconOverlay tempStatus;

    private Asset asset;

    /**
     * Null means every child is visible.
     */
    private ExtensionFileFilter fileFilter = null;
    /**
     * False after invalidate; the child accessors then rebuild the visible list before answering.
     */
    private boolean filterApplied = false;

    /**
     * All children in insertion order, including those the filter hides; the superclass's children
     * are the visible subset of this list.
     */
    private List<Guido3DSpaceDocumentTreeBranch> childNodes;

    public Guido3DSpaceDocumentTreeBranch() {
        status = IconOverlay.Base;
        tempStatus = IconOverlay.Base;
        asset = null;

        childNodes = new ArrayList<>();
    }

    public Asset getAsset() {
        return asset;
    }

    /**
     * The asset must not be null, since its title is read at once to set the label.
     */
    public void setAsset(Asset asset) {
        this.asset = asset;
        setGuidoLabel(asset.getTitle());
    }

    public IconOverlay getStatus() {
        return status;
    }

    public IconOverlay getTempStatus() {
        return tempStatus;
    }

    /**
     * The node is repainted only when it is attached to a tree whose refresh is enabled; otherwise
     * only the field changes.
     */
    public void setStatus(IconOverlay inStatus) {
        status = inStatus;
        final GuidoTree tree = getTree();

        if (tree != null && tree.isRefreshEnabled()) {
            tree.refreshTreeNode(this);
        }
    }

    public void setTempStatus(IconOverlay inStatus) {
        tempStatus = inStatus;
        final GuidoTree tree = getTree();

        if (tree != null && tree.isRefreshEnabled()) {
            tree.refreshTreeNode(this);
        }
    }

    public Guido3DSpaceDocumentTree get3DSpaceDocumentTree() {
        final GuidoTree tree = getTree();

        if (tree instanceof Guido3DSpaceDocumentTree) {
            return (Guido3DSpaceDocumentTree) tree;
        }
        return null;
    }

    /**
     * Filters are compared by reference, so passing the same instance again skips the rebuild,
     * while a distinct but equivalent filter still triggers it.
     */
    public void setFileFilter(ExtensionFileFilter filter) {
        if (fileFilter != filter) {
            fileFilter = filter;

            loadFilteredChildren();
        }
    }

    /**
     * Nodes of any other type are ignored without error.
     */
    @Override
    public void add(MutableTreeNode node) {
        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            add((Guido3DSpaceDocumentTreeBranch) node);
        }
    }

    @Override
    public void add(GuidoTreeNode node) {
        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            add((Guido3DSpaceDocumentTreeBranch) node);
        }
    }

    public void add(Guido3DSpaceDocumentTreeBranch node) {
        childNodes.add(node);
        loadFilteredChildren();
    }

    @Override
    public void insert(MutableTreeNode node, int index) {
        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            insert((Guido3DSpaceDocumentTreeBranch) node, index);
        }
    }

    @Override
    public void insert(GuidoTreeNode node, int index) {
        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            insert((Guido3DSpaceDocumentTreeBranch) node, index);
        }
    }

    /**
     * The index counts positions in the full list, hidden children included; an index past its
     * size makes ArrayList throw IndexOutOfBoundsException.
     */
    public void insert(Guido3DSpaceDocumentTreeBranch node, int index) {
        childNodes.add(index, node);
        loadFilteredChildren();
    }

    /**
     * Matches by asset phid rather than identity, so a different branch object for the same asset
     * removes the stored child; every child and the argument must have an asset. Only the first
     * match is removed, and when none matches nothing is rebuilt.
     */
    @Override
    public void remove(MutableTreeNode node) {
        if (node instanceof Guido3DSpaceDocumentTreeBranch) {
            Guido3DSpaceDocumentTreeBranch actualNode = (Guido3DSpaceDocumentTreeBranch) node;

            Guido3DSpaceDocumentTreeBranch nodeToRemove = null;
            for (Guido3DSpaceDocumentTreeBranch childNode : childNodes) {
                if (childNode.getAsset().getPhid().equals(actualNode.getAsset().getPhid())) {
                    nodeToRemove = childNode;
                    break;
                }
            }

            if (nodeToRemove != null) {
                childNodes.remove(nodeToRemove);
                loadFilteredChildren();
            }
        }
    }

    @Override
    public void removeAllChildren() {
        // Both lists are cleared so that a later rebuild cannot bring old children back.
        childNodes.clear();
        super.removeAllChildren();
    }

    @Override
    public int getChildCount() {
        // Rebuilds first when invalidated, so counts and indexes reflect the current full list and
        // filter.
        if (!filterApplied) {
            loadFilteredChildren();
        }
        return super.getChildCount();
    }

    @Override
    public TreeNode getChildAt(int index) {
        if (!filterApplied) {
            loadFilteredChildren();
        }
        return super.getChildAt(index);
    }

    @Override
    public Enumeration children() {
        if (!filterApplied) {
            loadFilteredChildren();
        }
        return super.children();
    }

    public List<GuidoTreeBranch> getBranchChildren() {
        // A copy of the full list, hidden children included, so callers can change it without
        // touching this node.
        return new ArrayList<>(childNodes);
    }

    public void invalidate() {
        filterApplied = false;
    }

    private Guido3DSpaceDocumentTreeBranch findChildNode(Guido3DSpaceDocumentTreeBranch node) {
        Guido3DSpaceDocumentTreeBranch result = null;

        if (node != null) {
            // children() cannot start a nested rebuild here, because loadFilteredChildren sets
            // filterApplied before calling this method.
            for (Iterator iterator = Collections.list(children()).iterator(); iterator.hasNext();/**/) {
                GuidoTreeBranch child = (GuidoTreeBranch) iterator.next();

                if (child instanceof Guido3DSpaceDocumentTreeBranch) {
                    Guido3DSpaceDocumentTreeBranch childNode = (Guido3DSpaceDocumentTreeBranch) child;

                    // Identity comparison: a different object for the same asset does not count as
                    // present.
                    if (childNode != null && childNode == node) {
                        result = childNode;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private void loadFilteredChildren() {
        // Set first so that the children() call inside findChildNode does not re-enter this
        // method.
        filterApplied = true;

        // Starts with every visible branch; each one still accepted is taken off, and the rest are
        // removed before any new child is inserted.
        List<Guido3DSpaceDocumentTreeBranch> filteredOutNodes = new ArrayList<>();
        for (int i = 0; i < super.getChildCount(); ++i) {
            TreeNode childNode = super.getChildAt(i);

            if (childNode instanceof Guido3DSpaceDocumentTreeBranch) {
                filteredOutNodes.add((Guido3DSpaceDocumentTreeBranch) childNode);
            }
        }

        // With a null filter, every full-list child stays visible.
        for (Guido3DSpaceDocumentTreeBranch childNode : childNodes) {
            if (fileFilter == null || fileFilter.accept(childNode.getAsset())) {
                filteredOutNodes.remove(childNode);
            }
        }

        for (Guido3DSpaceDocumentTreeBranch removeNode : filteredOutNodes) {
            super.remove(removeNode);
        }

        // nodeIndex counts accepted children in full-list order, so each missing child is inserted
        // after the accepted ones before it. Example: full list A(.str), B(.log), C(.str), a
        // filter accepting .str, and visible [A, B]. B is removed; A is found and nodeIndex
        // becomes 1; B is skipped; C is inserted at 1, giving [A, C].
        int nodeIndex = 0;
        for (Guido3DSpaceDocumentTreeBranch childNode : childNodes) {

            Asset childAsset = childNode.getAsset();
            if (fileFilter != null && !fileFilter.accept(childAsset)) {
                continue;
            }

            Guido3DSpaceDocumentTreeBranch node = findChildNode(childNode);

            if (node == null) {
                super.insert(childNode, nodeIndex);
            } else {
                filteredOutNodes.remove(childNode);
            }

            ++nodeIndex;
        }
    }

    /**
     * Returns a translated message for assets flagged ErrorListing, which is checked first, or
     * ErroneousFile. It returns null for any other asset, or when waiting for the translation is
     * interrupted or fails.
     */
    public String getToolTip() {
        String tooltip = null;

        try {
            if (asset.getAttributes().contains(Asset.Attribs.ErrorListing)) {
                tooltip = ClientManager.getMLT().getMessageTranslation("3DSPACE_INVALID_FILES_DONT_EXIST_ON_SERVER").get();
            } else if (asset.getAttributes().contains(Asset.Attribs.ErroneousFile)) {
                tooltip = ClientManager.getMLT().getMessageTranslation("3DSPACE_INVALID_FILE_DOESNT_EXIST_ON_SERVER").get();
            }
        } catch (InterruptedException | ExecutionException e) {
        }

        return tooltip;
    }

}
