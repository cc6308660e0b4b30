/*
 * Shows the server's layers as a Swing tree and keeps it in step with the server. Form-feed
 * separated commands arrive on the LAYERTREE channel in channelMessageIncoming, which parses them
 * and queues tree edits onto the Swing event thread; ensurePathExists and getNode build the
 * hierarchy of root, layer, type, element and leaf, and long lists are paged behind "Show more"
 * rows. A registered status item feeds per-layer flags into updateLayerTree. MyRenderer draws each
 * row, and MyMouseListener turns clicks and context menus into server commands run on one
 * single-thread executor. Static fields hold the most recently constructed tree, its model and the
 * layers hidden by the name filter, so the static helpers act on that instance.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.ServerApp;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.PopupMenuAdapter;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.Language;
import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;
import com.lannovan.modelbasepowerby.datamodel.MySessionNativeContextMenuDataModel;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.util.ParseException;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Tree depth fixes meaning throughout: a path count of 2 is a layer, 3 a type node such as
 * "Strings", 4 a string or object element branch, and 5 a GuidoLayerTreeNode leaf for a segment or
 * trisolation. The renderer, the paging code, the delete walks and the mouse handler all rely on
 * these levels, so adding a level would need changes in each of them.
 */
public class GuidoLayerTree extends GuidoTree implements SSIPChannelListener {
	/**
	 * Set by the constructor's connect call and cleared to null by channelClosed;
	 * channelMessageIncoming reads from the channel it is handed rather than from this field.
	 */
	private SSIPChannel channel = null;
	/**
	 * Written by the "clear" command with whether the branch about to be removed was both visible
	 * and expanded at that moment.
	 */
	private boolean clearedOpenBranch = false; // Open state of a branch that is to
												// be entirely cleared.
	public static Color selectedColor = null;
	private GuidoLazySizer sizer;
	/**
	 * Path last clicked, stored by mouseClicked; the renderer paints the row whose path equals it
	 * with selectedColor, since the constructor installs an empty selection model that keeps no
	 * selection.
	 */
	private static TreePath highlightedPath;
	/**
	 * Name and caption of the paging rows. Nodes with this name are passed over by numeric
	 * ordering, stripped before additions, re-added at the end and drawn as a button;
	 * loadMoreElements and loadMoreSubElements compare against the same text written out as a
	 * literal.
	 */
	public static final String SHOWMORE = "Show more";
	/**
	 * Static and reassigned by every constructor call, so filterLayerTree, sortLayers,
	 * collapseLayerTree and the other static helpers act on the most recently built tree.
	 */
	private static JTree tree;
	private static DefaultTreeModel layerTreeModel;
	static final int GID_PROGRESS = 101;
	/**
	 * Layers hidden by filterLayerTree, detached from the root and kept here until a later query
	 * matches them again; the "delete" command also drops entries from it.
	 */
	static List<GuidoLayerTreeBranch> layerBranch;
	/**
	 * Page size for element rows under a type node, parsed from the maximum_string_object_show
	 * option in the constructor and again before each single "add" or "addString".
	 */
	private int maxElements;
	/**
	 * Page size for leaf rows under one element, parsed from maximum_segment_trisolation_show at
	 * the same points as maxElements.
	 */
	private int maxSubElements;

	/**
	 * A pool of one thread, so server commands queued by runApplication run one at a time, in the
	 * order queued, away from the thread that queued them.
	 */
	private Executor executor;

	@Override
	public void channelAccepted(SSIPChannel chan, byte[] acceptData) {
	}

	@Override
	public void channelClosed(SSIPChannel chan, String reason) {
		// Dropping the reference is the only reaction to a closed channel in this class; nothing
		// here connects again.
		channel = null;
	}

	/**
	 * Construct or get a new tree node in the layer tree The label is used as
	 * node name if required
	 * 
	 * @param branch The container branch
	 * @param label The label of the node to obtain
	 * @param icon The object type
	 * @return The found or newly created node
	 */
	private GuidoLayerTreeBranch getNode(GuidoLayerTreeBranch branch, String label, String icon) {
		// Defaults to appending after the last child; the loop below may move the insertion point
		// forward or return an existing node.
		int pos = branch.getChildCount();

		for (int i = 0; i < branch.getChildCount(); i++)
			try {
				GuidoLayerTreeBranch next = (GuidoLayerTreeBranch) branch.getChildAt(i);
				// The container's own depth picks the ordering rule: a container path of three
				// nodes (root, layer, type) holds element branches whose names are numbers.
				TreeNode[] path = ((DefaultMutableTreeNode) branch).getPath();
				// icon is non-empty only for the first path part, so the icon rule orders layers
				// under the root: a "Graphics" layer is placed before the first non-Graphics
				// layer, and any other icon before the first non-Graphics layer whose icon sorts
				// after it by String.compareTo.
				int pathDepth = path.length;

				// Order layer to sort under layer
				if (!icon.equals("") && !next.getIcon().equals("Graphics")
						&& (next.getIcon().compareTo(icon) > 0 || icon.equals("Graphics"))) {
					pos = i;
					break;
				}

				// Find entry branch
				if (next.getName().equals(label))
					return next;

				// Insert in numeric order
				if (pathDepth == 3 && next.getName().equals(SHOWMORE)) {
					// Meeting the paging row under a type node means the label sorts after every
					// shown element, so nothing is created and null is returned; for a three-part
					// path ensurePathExists returns that null, which the bulk handlers test. E.g.
					// children 1, 2, 3 and Show more with label 7 give null, while label 2 returns
					// the existing node.
					return null;
				} else if (pathDepth == 3 && !next.getName().equals(SHOWMORE)) {
					// Insert before show more entry
					if (!label.equals(SHOWMORE) && (Integer.parseInt(label) < Integer.parseInt(next.getName()))) {
						pos = i;
						break;
					}
				}
			} catch (ClassCastException cce) {
			}

		// Generate, initialise, add and search
		GuidoLayerTreeBranch tableNode = new GuidoLayerTreeBranch();
		tableNode.setName(label);
		tableNode.setIcon(icon);
		// The two type branches "DTM's and 3DM's" and "Strings" get an empty GuidoLabel; every
		// other created node shows its own name as its label.
		if (!(label.equals("DTM's and 3DM's") | label.equals("Strings"))) {
			tableNode.setGuidoLabel(label);
		} else {
			tableNode.setGuidoLabel("");
		}
		// Every node this method creates ends up with setNoMLT(true) on its label.
		tableNode.getGuidoLabel().setNoMLT(true);
		if (!label.equals("DTM's and 3DM's") && !label.equals("Strings") && !label.equals("Default")
				&& (!label.equals(SHOWMORE))) {
			tableNode.getGuidoLabel().setNoMLT(true);
		}
		// addChild places the node at pos computed by the scan, which keeps numeric and icon order
		// among siblings.
		branch.addChild(tableNode, pos);
		return getNode(branch, label, icon);
	}

	/**
	 * Check existence of a tree node in the layer tree
	 * @param branch The container branch
	 * @param label The label of the node to search for
	 * @return The found node, or null if it doesn't exist
	 */
	private GuidoLayerTreeBranch checkNode(GuidoLayerTreeBranch branch, String label) {
		// Lookup by name among direct children without creating anything; a child that is not a
		// GuidoLayerTreeBranch throws ClassCastException on the cast and is skipped, so leaves
		// never match here.
		for (int i = 0; i < branch.getChildCount(); i++)
			try {
				GuidoLayerTreeBranch next = (GuidoLayerTreeBranch) branch.getChildAt(i);

				// Find entry branch
				if (next.getName().equals(label))
					return next;
			} catch (ClassCastException cce) {
			}
		return null;
	}

	/**
	 * Checks if a given path exists in the tree
	 * @param path The path to check
	 * @return The branch at the end of the path, or null if it doesn't exist
	 */
	private GuidoLayerTreeBranch doesPathExists(String path) {
		// The doubled escape in the pattern splits on a single backslash; e.g. "L1\Strings\5"
		// gives the parts L1, Strings and 5.
		String[] parseSemiColon = path.split("\\\\");
		GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) this.getRootNode();
		for (int i = 0; i < parseSemiColon.length; i++) {
			// Stops at the first part with no matching child and returns null; when every part is
			// found the deepest node is returned.
			branch = checkNode(branch, parseSemiColon[i]);
			if (branch == null & i < parseSemiColon.length) {
				break;
			}
		}
		return branch;
	}

	/**
	 * Create the appropriate path of branches for the given data description
	 * @param path The backslash separated data description to use
	 * @param icon The object type
	 * @return The found or newly generated path
	 */
	private GuidoLayerTreeBranch ensurePathExists(String path, String icon) {
		// Only the first part, the layer, carries the icon; deeper parts are created with an empty
		// icon so getNode's icon ordering applies only among layers.
		String[] parseSemiColon = path.split("\\\\");
		GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) this.getRootNode();
		// When getNode returns null for the last part, because the element sorts past a Show more
		// row, that null is what this method returns.
		for (int i = 0; i < parseSemiColon.length; i++)
			branch = getNode(branch, parseSemiColon[i], (i == 0 ? icon : ""));

		return branch;
	}

	/**
	 * Find the type node (second level) named by the first two parts of the path
	 * @param path The backslash separated data description to use
	 * @return The type node, or null if it doesn't exist
	 */
	private GuidoLayerTreeBranch doesTypeNodeExists(String path) {
		// Searches two levels by name and creates nothing: first the layer named by the first path
		// part, then its child named by the second part; the path therefore needs at least two
		// parts.
		String[] parseSemiColon = path.split("\\\\");
		GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) this.getRootNode();
		for (int i = 0; i < branch.getChildCount(); i++) {
			GuidoLayerTreeBranch child = (GuidoLayerTreeBranch) branch.getChildAt(i);
			if (child.getName().equals(parseSemiColon[0])) {
				for (int j = 0; j < child.getChildCount(); j++) {
					GuidoLayerTreeBranch childChild = (GuidoLayerTreeBranch) child.getChildAt(j);
					if (childChild.getName().equals(parseSemiColon[1])) {
						return childChild;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Delete the last child when it is Show more (both node and branch)
	 * @param branch The container branch
	 */
	void deleteShowMoreButton(GuidoLayerTreeBranch branch) {
		// Accepts null and childless branches. Only a trailing paging row is removed, whether it
		// is a leaf (under an element) or a branch (under a type node); a Show more row anywhere
		// else stays.
		if (branch != null && branch.getChildCount() > 0) {
			if (branch.getLastChild() instanceof GuidoLayerTreeNode) {
				GuidoLayerTreeNode node = (GuidoLayerTreeNode) branch.getLastChild();
				if (node.getName().equals(SHOWMORE))
					branch.removeChild(node);
			} else if (branch.getLastChild() instanceof GuidoLayerTreeBranch) {
				GuidoLayerTreeBranch leaf = (GuidoLayerTreeBranch) branch.getLastChild();
				if (leaf.getName().equals(SHOWMORE))
					branch.removeChild(leaf);
			}
		}
	}

	/**
	 * Add tree node representing a string segment
	 * @param branch The container branch
	 * @param label The label of the item
	 * @param lineR The Red value of the line colour
	 * @param lineG The Green value of the line colour
	 * @param lineB The Blue value of the line colour
	 * @param marker The marker number of the label
	 * @param line The line number of the string
	 * @param method The object and label method
	 * @param fileLoad Is loading from a file that was already saved
	 */
	private void addSegment(GuidoLayerTreeBranch branch, String label, String lineR, String lineG, String lineB,
			String marker, String line, String method, Boolean fileLoad) {
		GuidoLayerTreeNode tableNode;
		// makeVisible expands the ancestors so the branch row can be shown before children are
		// added under it.
		makeVisible(new TreePath(branch.getPath()));
		int pos = 0;
		// Child count taken before the scan; it is the count the paging check below uses.
		int y = branch.getChildCount();

		// Update existing entry if it exists
		for (pos = 0; pos < branch.getChildCount(); pos++) {
			tableNode = (GuidoLayerTreeNode) this.getModel().getChild(branch, pos);
			if (tableNode.getName().equals(label)) {
				// Add elemental details to node
				tableNode.setLineColour(lineR, lineG, lineB);
				tableNode.setMarker(marker);
				tableNode.setLine(line);
				tableNode.setMethod(method);
				refreshLayerTree();
				return;
			} else if (tableNode.getName().equals(SHOWMORE) || (label.equals(SHOWMORE))) {
			} else if (!(Integer.parseInt(label) < Integer.parseInt(tableNode.getName()))) {
			} else {
				break;
			}
		}

		// Paging applies only to live single additions; file loads and paging rows skip it. With
		// maxSubElements 10, a branch already holding 10 entries, not counting a trailing Show
		// more, gets a Show more row at index 10 and the new segment is not added; the same
		// happens at 20, 30 and so on, while 11 to 19 let the addition through.
		int it = 0;
		if (fileLoad || label.equals(SHOWMORE)) {
		} // Don't limit the number of children
		else {
			// The last child is cast to GuidoLayerTreeNode, so this relies on the branch holding
			// leaves only.
			if (y > 0 && ((GuidoLayerTreeNode) branch.getLastChild()).getName().equals(SHOWMORE))
				// Don't include the show more button in the y value
				y--;

			for (; y >= maxSubElements + (it * maxSubElements); it++) {
				// Create Show more node once if not exist
				if (y == maxSubElements + (it * maxSubElements)) {
					GuidoLayerTreeNode lastnode = (GuidoLayerTreeNode) branch.getLastChild();
					// Skipped when the paging row already exists, so repeated additions at the
					// limit do not stack several Show more rows.
					if (!lastnode.getName().equals(SHOWMORE)) {
						GuidoLayerTreeNode SLT = new GuidoLayerTreeNode();
						SLT.setName(SHOWMORE);
						SLT.setGuidoLabel(SHOWMORE);
						SLT.getGuidoLabel().setNoMLT(true);
						branch.addChild(SLT, y);
					}
					return;
				}
			}
		}

		// Add if it doesn't exist
		tableNode = new GuidoLayerTreeNode();
		// Add elemental details to node
		tableNode.setLineColour(lineR, lineG, lineB);
		tableNode.setMarker(marker);
		tableNode.setLine(line);
		tableNode.setMethod(method);
		tableNode.setName(label);
		tableNode.setGuidoLabel(label);
		tableNode.getGuidoLabel().setNoMLT(true);

		// New leaves start visible; pos from the scan keeps numeric order among the leaves.
		tableNode.setVisible(true);
		branch.addChild(tableNode, pos);
	}

	/**
	 * Add tree node representing the Triangular Irregular Network data
	 * @param branch The container branch
	 * @param label The label of the item
	 * @param faceR The Red value of the face colour
	 * @param faceG The Green value of the face colour
	 * @param faceB The Blue value of the face colour
	 * @param lineR The Red value of the line colour
	 * @param lineG The Green value of the line colour
	 * @param lineB The Blue value of the line colour
	 * @param face The face rendering pattern
	 * @param showLine Whether the line is shown ("true" or not)
	 * @param loadFile Is loading from a file that was already saved
	 */
	private void addDTMNodes(GuidoLayerTreeBranch branch, String label, String faceR, String faceG, String faceB,
			String lineR, String lineG, String lineB, String face, String showLine, Boolean loadFile) {
		GuidoLayerTreeNode tableNode;
		// Same update, paging and insert steps as addSegment, but for triangle-network leaves
		// carrying face and line colours.
		makeVisible(new TreePath(branch.getPath()));
		int pos = 0;
		int y = branch.getChildCount();
		// Update existing entry if it exists
		for (pos = 0; pos < branch.getChildCount(); pos++) {
			tableNode = (GuidoLayerTreeNode) this.getModel().getChild(branch, pos);
			// An existing leaf is updated in place and forced visible; showLine is not updated on
			// this path, only when the leaf is created.
			if (tableNode.getName().equals(label)) {
				// Add elemental details to node
				tableNode.setFaceColour(faceR, faceG, faceB);
				tableNode.setLineColour(lineR, lineG, lineB);
				tableNode.setFacePattern(face);
				tableNode.setMethod("Fixed.polygon");
				tableNode.setVisible(true);
				refreshLayerTree();
				return;
			} else if (tableNode.getName().equals(SHOWMORE)) {
				// Unlike addSegment, the scan stops at a paging row, so a new leaf whose number
				// sorts after every shown one is inserted just before Show more.
				break;
			} else if (label.equals(SHOWMORE)) {
			} else if (!(Integer.parseInt(label) < Integer.parseInt(tableNode.getName()))) {
			} else {
				break;
			}

		}

		int it = 0;
		if (loadFile || label.equals(SHOWMORE)) {
		} else {
			if (y > 0 && ((GuidoLayerTreeNode) branch.getLastChild()).getName().equals(SHOWMORE))
				// Don't include the show more button in the y value
				y--;

			// Same paging as addSegment: with maxSubElements 10 and 10 leaves shown, the addition
			// becomes a Show more row at index 10.
			for (; y >= maxSubElements + (it * maxSubElements); it++) {
				// Create Show more node once if not exist
				if (y == maxSubElements + (it * maxSubElements)) {
					GuidoLayerTreeNode lastnode = (GuidoLayerTreeNode) branch.getLastChild();
					if (!lastnode.getName().equals(SHOWMORE)) {
						GuidoLayerTreeNode SLT = new GuidoLayerTreeNode();
						SLT.setName(SHOWMORE);
						SLT.setGuidoLabel(SHOWMORE);
						SLT.getGuidoLabel().setNoMLT(true);
						branch.addChild(SLT, y);
					}
					return;
				}
			}
		}

		// Add if it doesn't exist
		tableNode = new GuidoLayerTreeNode();
		// Add elemental details to node
		tableNode.setFaceColour(faceR, faceG, faceB);
		tableNode.setLineColour(lineR, lineG, lineB);
		tableNode.setFacePattern(face);

		// showLine is true only for the exact lower-case text "true".
		tableNode.setShowLine(showLine.equals("true"));
		tableNode.setName(label);
		tableNode.setGuidoLabel(label);
		tableNode.getGuidoLabel().setNoMLT(true);

		// Every leaf made or updated here gets the method "Fixed.polygon"; the right-click handler
		// reads a leaf's method string.
		tableNode.setMethod("Fixed.polygon");
		tableNode.setVisible(true);
		branch.addChild(tableNode, pos);
	}

	@Override
	public void channelMessageIncoming(SSIPChannel channel) {
		// The parameter shadows the field of the same name; reading uses the channel this listener
		// call was given.
		if (channel != null) {
			byte[] data = channel.recv();
			final String msg = Language.bytesToString(data);
			// Message fields are separated by form feeds: icon, path and command come first, then
			// command-specific fields read in order through j.
			String[] parseArray = msg.split("\f");

			int j = 0;

			// Clear the search filter when the search field is not focused
			final Container frameObject = tree.getParent().getParent().getParent();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (!hasFocusedDescendant(frameObject)) {
						final GuidoField searchField = getSearchField(frameObject);
						if (searchField != null) {
							if (!searchField.getCurrentValue().isEmpty()) {
								searchField.setCurrentValue("");
								filterLayerTree("");
							}
						}
					}
				}
			});
			final String icon = parseArray[j++];
			final String path = parseArray[j++];
			final String command = parseArray[j++];

			// Each case reads its fields on the calling thread and defers tree edits to
			// SwingUtilities.invokeLater, so edits run on the event dispatch thread in the order
			// messages arrived.
			switch (command) {

				case "add" :
					// A message missing trailing fields throws ArrayIndexOutOfBoundsException, an
					// IndexOutOfBoundsException, and is dropped without any tree change.
					try {
						final String label = parseArray[j++];
						final String faceR = parseArray[j++];
						final String faceG = parseArray[j++];
						final String faceB = parseArray[j++];

						final String lineR = parseArray[j++];
						final String lineG = parseArray[j++];
						final String lineB = parseArray[j++];

						final String face = parseArray[j++];
						final String showLine = parseArray[j++];

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// The page sizes are re-read for each message, so option changes
								// apply to later additions without rebuilding the tree.
								maxElements = Integer
									.parseInt(ClientManager.getSSIOption("maximum_string_object_show"));
								maxSubElements = Integer
									.parseInt(ClientManager
										.getSSIOption("maximum_segment_trisolation_show"));
								
								// branch is non-null when the whole path, element included,
								// already exists; tNode is null when the type node is new, and
								// then the path is created and the leaf added with no element
								// paging check.
								GuidoLayerTreeBranch branch = doesPathExists(path);
								GuidoLayerTreeBranch tNode = doesTypeNodeExists(path);
								if (tNode == null) {
									branch = ensurePathExists(path, icon);
									addDTMNodes(branch, label, faceR, faceG, faceB, lineR, lineG, lineB, face,
										showLine, false);
									return;
								}

								// y counts element branches under the type node; a trailing Show
								// more is removed now and appended again at the end once the
								// element has been added.
								int y = tNode.getChildCount();
								Boolean showmoreDeleted = false;
								if (y > 0 && ((GuidoLayerTreeBranch) tNode.getLastChild()).getName()
										.equals(SHOWMORE)) {
									// Don't include the show more button in the y value
									y--;
									deleteShowMoreButton(tNode);
									showmoreDeleted = true;
								}
								int it = 0;
								// Paging runs only for a new element (branch == null). E.g. with
								// maxElements 50 and 50 elements shown, y is 50, the Show more row
								// is put back at index 50 and the new element is not created; an
								// existing element skips the loop and just gains the leaf.
								for (; branch == null
										&& y >= maxElements + (it * maxElements); it++) {
									// Create Show more node once if not exist
									if (y == maxElements + (it * maxElements)) {
										GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) tNode
												.getLastChild();
										if (!node.getName().equals(SHOWMORE)) {
											GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
											SLT.setName(SHOWMORE);
											SLT.setIcon("");
											SLT.setGuidoLabel(SHOWMORE);
											SLT.getGuidoLabel().setNoMLT(true);
											tNode.addChild(SLT, y);
										}
										return;
									}
								}

								// The leaf is added with loadFile false, so addDTMNodes also
								// applies the maxSubElements paging inside the element.
								branch = ensurePathExists(path, icon);
								addDTMNodes(branch, label, faceR, faceG, faceB, lineR, lineG, lineB, face,
										showLine, false);
								if (showmoreDeleted) {
									GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
									SLT.setName(SHOWMORE);
									SLT.setIcon("");
									SLT.setGuidoLabel(SHOWMORE);
									SLT.getGuidoLabel().setNoMLT(true);
									// The element's parent is the type node, so the re-created
									// paging row goes after the element just added.
									tNode = (GuidoLayerTreeBranch) branch.getParent();
									tNode.addChild(SLT);
								}
							}
						});
					} catch (IndexOutOfBoundsException iobe) {
					}
					break;

				case "addBulkStringNodes" :
					// Add multiple strings
					// showmoreStrings, then comma separated entries of
					// name:R:G:B:marker:line:method:showmore|segmentID;segmentID
					final String showmoreStrings = parseArray[j++];
					final String message = parseArray[j++];
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							String[] parseComma = message.split(",");
							GuidoLayerTreeBranch tNode = doesTypeNodeExists(path);
							// Records whether the type node existed before this batch; the
							// collapse rule at the end applies only to a newly created one.
							Boolean dataExist = false;
							if (tNode != null)
								dataExist = true;
							// Paging rows are stripped first because the batch ends by re-adding
							// them wherever the server flags that more remain;
							// deleteShowMoreButton accepts the null tNode of a new type.
							deleteShowMoreButton(tNode);
							for (String messageS : parseComma) {
								String[] parsePipe = messageS.split("\\|");
								String[] parseColon = parsePipe[0].split(":");

								String stringPath = path + "\\" + parseColon[0];

								GuidoLayerTreeBranch branch = ensurePathExists(
										stringPath, icon);
								// A null branch means the element sorted past a paging row still
								// under the type node, and the whole entry is skipped.
								if (branch != null) {
									deleteShowMoreButton(branch);
									String[] parseSemiColon = parsePipe[1].split(";");

									for (String segmentID : parseSemiColon) {
										// fileLoad true lifts the per-element page limit, so every
										// listed segment is added.
										addSegment(branch, segmentID, parseColon[1], parseColon[2],
												parseColon[3], parseColon[4], parseColon[5], parseColon[6], true);
									}
									if (Boolean.parseBoolean(parseColon[7])) {
										addSegment(branch, SHOWMORE, "", "", "", "", "", "", true);
									}
									// tNode is taken from the element's parent so it is set even
									// when this batch created the type node.
									tNode = (GuidoLayerTreeBranch) branch.getParent();
								}
							}

							if (Boolean.parseBoolean(showmoreStrings)) {
								GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
								SLT.setName(SHOWMORE);
								SLT.setIcon("");
								SLT.setGuidoLabel(SHOWMORE);
								SLT.getGuidoLabel().setNoMLT(true);
								// The type-level paging row goes after every element added by the
								// batch.
								tNode.addChild(SLT, tNode.getChildCount());
							}
							
							// getMessage("Finished load") yields the translation of "Finished
							// loading layer tree...".
							Messager.message(getMessage("Finished load"));
							// Collapse the layer if the setting to expand is off.
							GuidoLayerTreeBranch br = (GuidoLayerTreeBranch) tNode.getParent();

							// check whether there is an existing folder of the same type, if there is, don't collapse
							String autoExpand = ClientManager.getSSIOption("active_layer_expand");
							// Compared case-insensitively: with "off", a newly created type node
							// leaves its layer collapsed and scrolled into view, and the method
							// returns before the rule below.
							if (autoExpand.toLowerCase().equals("off")) {
								if (!dataExist) {
									collapsePath(new TreePath(br.getPath()));
									GuidoLayerTree.tree.scrollPathToVisible(new TreePath(br.getPath()));
									return;
								}
							}

							// Otherwise a type node that is not the first child of its layer gets
							// collapsePath when the tree does not report it expanded.
							int index = tNode.getParent().getIndex(tNode);
							if (index > 0 && !GuidoLayerTree.tree.isExpanded(new TreePath(tNode.getPath())))
								collapsePath(new TreePath(tNode.getPath()));
						}
					});
					break;

				case "addBulkDTMNodes" :
					final String showmoreObjects = parseArray[j++];
					final String message2 = parseArray[j++];
					// showmoreObjects, then comma separated entries of
					// name:R:G:B:r:g:b:face:showLine:showmore|trisolID;trisolID
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Entries carry one more colon field than string entries, with the
							// per-element paging flag at index 9.
							String[] parseComma = message2.split(",");
							GuidoLayerTreeBranch tNode = doesTypeNodeExists(path);
							Boolean dataExist = false;
							if (tNode != null)
								dataExist = true;
							deleteShowMoreButton(tNode);

							for (String messageS : parseComma) {
								String[] parsePipe = messageS.split("\\|");
								String[] parseColon = parsePipe[0].split(":");

								String objPath = path + "\\" + parseColon[0];

								GuidoLayerTreeBranch branch = ensurePathExists(
										objPath, icon);
								if (branch != null) {
									deleteShowMoreButton(branch);
									String[] parseSemiColon = parsePipe[1].split(";");
									for (String trisolID : parseSemiColon) {
										// loadFile true lifts the per-element page limit, as in
										// the string batch.
										addDTMNodes(branch, trisolID, parseColon[1], parseColon[2],
												parseColon[3], parseColon[4], parseColon[5], parseColon[6],
												parseColon[7], parseColon[8], true);
									}
									if (Boolean.parseBoolean(parseColon[9])) {
										addDTMNodes(branch, SHOWMORE, "", "", "", "", "", "", "", "", true);
									}
									tNode = (GuidoLayerTreeBranch) branch.getParent();
								}
							}

							if (Boolean.parseBoolean(showmoreObjects)) {
								GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
								SLT.setName(SHOWMORE);
								SLT.setIcon("");
								SLT.setGuidoLabel(SHOWMORE);
								SLT.getGuidoLabel().setNoMLT(true);
								tNode.addChild(SLT, tNode.getChildCount());
							}
							// Collapse the layer if the setting to expand is off.
							GuidoLayerTreeBranch br = (GuidoLayerTreeBranch) tNode.getParent();
							// Unlike the string batch, the collapse step does not scroll or return
							// early, and the finished message is shown after it.
							String autoExpand = ClientManager.getSSIOption("active_layer_expand");
							// check whether there is an existing folder of the same type, if there is, don't collapse
							if (autoExpand.toLowerCase().equals("off")) {
								if (!dataExist) {
									collapsePath(new TreePath(br.getPath()));
								}
							}
							Messager.message(getMessage("Finished load"));
						}
					});
					break;

				case "get" :
					final String label = parseArray[j++];
					try {
						// The sizes are parsed before anything is queued, so a non-numeric size
						// raises NumberFormatException here and the whole message is dropped.
						int xsize = Integer.parseInt(parseArray[j++]);
						int ysize = Integer.parseInt(parseArray[j++]);
						final String fileName = parseArray[j++];
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// ensurePathExists creates the path when it is missing; a new path
								// has no leaves, so no image is written.
								GuidoLayerTreeBranch branch = ensurePathExists(
										path, icon);

								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeNode tableNode = (GuidoLayerTreeNode) getModel().getChild(
											branch, i);

									if (tableNode.getName().equals(label)) {
										BufferedImage img = new BufferedImage(xsize, ysize,
												BufferedImage.TYPE_INT_RGB);
										Graphics2D grap = img.createGraphics();
										grap.fillRect(0, 0, img.getWidth(), img.getHeight());
										// The leaf is drawn with the same icon class the renderer
										// uses for leaf rows, scaled to the requested size.
										MyLayerTreeIcon IC = new MyLayerTreeIcon(tableNode);
										IC.setIconHeight(ysize);
										IC.setIconWidth(xsize);
										IC.paintIcon(null, grap, 0, 0);
										try {
											ImageIO.write(img, "png", new File(fileName));
										} catch (IOException e) {
											// A failed write is only reported on standard error;
											// the channel receives no reply from this code.
											System.err.println("Error creating: " + fileName);
										}
										return;
									}

								}
							}
						});

					} catch (NumberFormatException nfe) {
					}
					break;

				case "addString" :
						try {
							// Same flow as "add", but the leaf is a segment added by addSegment
							// and carries line colour, marker, line and method instead of face
							// data.
							final String label2 = parseArray[j++];
							final String lineR2 = parseArray[j++];
							final String lineG2 = parseArray[j++];
							final String lineB2 = parseArray[j++];
							
							final String marker = parseArray[j++];
							final String line = parseArray[j++];
							final String method = parseArray[j++];
	
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									maxElements = Integer
										.parseInt(ClientManager
											.getSSIOption("maximum_string_object_show"));
	
									maxSubElements = Integer
										.parseInt(ClientManager
											.getSSIOption("maximum_segment_trisolation_show"));

									GuidoLayerTreeBranch tNode = doesTypeNodeExists(path);
									GuidoLayerTreeBranch branch = doesPathExists(path);
									if (tNode == null) {
										branch = ensurePathExists(path, icon);
										addSegment(branch, label2, lineR2, lineG2, lineB2, marker, line, method, false);
										return;
									}
	
									Boolean showmoreDeleted = false;
									int y = tNode.getChildCount();
									if (y > 0 && ((GuidoLayerTreeBranch) tNode.getLastChild()).getName()
											.equals(SHOWMORE)) {
										y--;
										deleteShowMoreButton(tNode);
										showmoreDeleted = true;
									}
									int it = 0;
									// Same paging as "add": with maxElements 50 and 50 strings
									// shown, a new string is replaced by a Show more row at index
									// 50.
									for (; branch == null && y >= maxElements + (it * maxElements); it++) {
										// Create Show more node once if not exist
										if (y == maxElements + (it * maxElements)) {
											GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) tNode.getLastChild();
											if (!node.getName().equals(SHOWMORE)) {
												GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
												SLT.setName(SHOWMORE);
												SLT.setIcon("");
												SLT.setGuidoLabel(SHOWMORE);
												SLT.getGuidoLabel().setNoMLT(true);
												tNode.addChild(SLT, y);
											}
											return;
										}
									}
	
									branch = ensurePathExists(path, icon);
									// addSegment with fileLoad false applies the maxSubElements
									// paging within the string.
									addSegment(branch, label2, lineR2, lineG2, lineB2, marker, line, method, false);
									if (showmoreDeleted) {
										GuidoLayerTreeBranch SLT = new GuidoLayerTreeBranch();
										SLT.setName(SHOWMORE);
										SLT.setIcon("");
										SLT.setGuidoLabel(SHOWMORE);
										SLT.getGuidoLabel().setNoMLT(true);
	
										tNode = (GuidoLayerTreeBranch) branch.getParent();
										tNode.addChild(SLT);
									}
								}
							});
						} catch (IndexOutOfBoundsException iobe) {
						}
						break;

				case "addLayer" :
					try {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) getModel().getRoot();
								// Each existing layer is collapsed as the scan passes it; a layer
								// already named path ends the command, after being collapsed
								// itself, without adding a duplicate.
								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeBranch tableNode = (GuidoLayerTreeBranch) getModel().getChild(
											branch, i);
									// Collapse the existing layers
									collapsePath(new TreePath(tableNode.getPath()));
									if (tableNode.getName().equals(path))
										return;
								}
	
								// Add if it doesn't exist
								GuidoLayerTreeBranch tableNode = new GuidoLayerTreeBranch();
								tableNode.setName(path);
								tableNode.setIcon(icon);
								tableNode.setGuidoLabel(path);
								tableNode.getGuidoLabel().setNoMLT(true);
								tableNode.setVisible(true);
								tableNode.setActive(true);
								branch.addChild(tableNode);
								makeVisible(new TreePath(tableNode.getPath()));
							}
						});
					} catch (IndexOutOfBoundsException iobe) {
					}
					break;

				case "expand" :
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The path is created if missing, then expanded with its last child
							// scrolled into view; a node without children is left alone.
							GuidoLayerTreeBranch branch = ensurePathExists(path, icon);
								if (branch.getChildCount() > 0) {
									expandPath(new TreePath(branch.getPath()));
									GuidoTreeNode child = (GuidoTreeNode) branch.getChildAt(branch.getChildCount() - 1);
									scrollPathToVisible(new TreePath(child.getPath()));
								}
						}
					});
	
					break;

				case "clear" : // Clear a tree of data in the layer.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Unlike "expand", a missing path is not created; the command simply
							// ends.
							GuidoLayerTreeBranch branch = doesPathExists(path);
							if (branch == null)
								return;
							branch = ensurePathExists(path, icon);
							// Captured before removal, while the branch is still in the tree.
							clearedOpenBranch = isVisible(new TreePath(branch.getPath()))
									& isExpanded(new TreePath(branch.getPath()));

							// Walk up the path to the layer
							TreeNode[] parents = ((DefaultTreeModel) getModel()).getPathToRoot(ensurePathExists(
									path, icon));
							// The bound parents.length - 2 keeps the root and the layer. E.g. path
							// L1\Strings\5 gives [root, L1, Strings, 5]: i 0 removes 5, and i 1
							// removes Strings only if the model now reports it as a leaf.
							for (int i = 0; i < parents.length - 2; i++) {
								if (i == 0 || ((DefaultTreeModel) getModel()).isLeaf(parents[parents.length - i - 1])) {
									GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) parents[parents.length - i - 1];
									((DefaultTreeModel) getModel()).removeNodeFromParent(node);
									// Cleanup runs after the node has left the model.
									node.guidoObjectCleanup();
								}
							}
							((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
									.getRoot());
						}
					});

					break;

				case "delete" :
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// ensurePathExists creates any missing part before the walk, so the
							// walk has a node path to work from.
							TreeNode[] parents = ((DefaultTreeModel) getModel()).getPathToRoot(ensurePathExists(
									path, icon));
							if (parents == null)
								return;
							// The bound parents.length - 1 lets the layer go but never the root. A
							// one-part path "L1" gives [root, L1] and removes the layer; for
							// L1\Strings\5 the walk removes 5, then Strings if now a leaf, and
							// stops at L1 because a path longer than three ends at a layer
							// directly under the root.
							for (int i = 0; i < parents.length - 1; i++) {
								if (i == 0 || ((DefaultTreeModel) getModel()).isLeaf(parents[parents.length - i
										- 1])) {
									GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) parents[parents.length
											- i - 1];
									GuidoLayerTreeBranch parentNode = (GuidoLayerTreeBranch) node.getParent();
									// Do not allow deleting root node
									if (node.isRoot() || (parents.length > 3 && node.getParent() == (GuidoLayerTreeBranch) parents[0])) {
										break;
									}
									// REMOVE LAYERS FROM LAYERBRANCH
									Iterator<GuidoLayerTreeBranch> layerBranchReferenceIterator = layerBranch.iterator();
									// Only for a whole-layer delete (a two-node path): stashed
									// filter entries whose names contain the layer's name are
									// dropped as well, so filterLayerTree cannot reinsert the
									// removed layer.
									while (layerBranchReferenceIterator.hasNext() && parents.length == 2 ) {
										GuidoLayerTreeBranch lnode = layerBranchReferenceIterator.next();
										String lname = lnode.getName();
										if (lname.contains(node.getName())) {
											layerBranchReferenceIterator.remove();
										}
									}
									
									((DefaultTreeModel) getModel()).removeNodeFromParent(node);
									node.guidoObjectCleanup();
								}
							}
							((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
									.getRoot());
						}
					});

					break;

				case "deleteSegment" :
				case "deleteTrisolation" :
					final String index = parseArray[j++];
					@SuppressWarnings("unused")
					int intIndex = Integer.parseInt(index);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							
								TreeNode[] parents = ((DefaultTreeModel) getModel()).getPathToRoot(ensurePathExists(
										path, icon));
								if (parents == null)
									return;

								// The last entry of the path to root is the element branch itself.
								GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) parents[parents.length - 1];

								// Only the first leaf whose name equals the given index is
								// removed; the cast relies on the branch holding leaves only.
								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeNode childNode = (GuidoLayerTreeNode) branch.getChildAt(i);
									if (childNode.getName().equals(index)) {
										((DefaultTreeModel) getModel()).removeNodeFromParent(childNode);
										childNode.guidoObjectCleanup();
										break;
									}
								}
								((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
										.getRoot());
						}
					});

					break;

				case "smooth" :
					final String smooth = parseArray[j++];
					if (smooth.equals("true")) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								GuidoLayerTreeBranch branch = ensurePathExists(path, icon);
								// Face colours are copied first so neighbours come from the
								// original list. E.g. leaves A, B, C get bounds (none, B), (A, C)
								// and (B, none); a single leaf gets none on both sides.
								Color[] colours = new Color[branch.getChildCount()];
								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeNode tableNode = (GuidoLayerTreeNode) getModel().getChild(
											branch, i);
									colours[i] = tableNode.getFaceColour();
								}
								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeNode tableNode = (GuidoLayerTreeNode) getModel().getChild(
											branch, i);
									if (i == 0)
										tableNode.setBoundingColours(null, colours.length > 1 ? colours[1] : null);
									else if (i == branch.getChildCount() - 1)
										tableNode.setBoundingColours(colours[i - 1], null);
									else
										tableNode.setBoundingColours(colours[i - 1], colours[i + 1]);
									((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
											.getChild(branch, i));
								}
							}
						});
					} else {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Any value other than "true" clears the bounding colours of every
								// leaf under the path.
								GuidoLayerTreeBranch branch = ensurePathExists(path, icon);
								for (int i = 0; i < branch.getChildCount(); i++) {
									GuidoLayerTreeNode tableNode = (GuidoLayerTreeNode) getModel().getChild(
											branch, i);
									tableNode.setBoundingColours(null, null);
									((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
											.getChild(branch, i));
								}
							}
						});
					}

					break;

				case "snapshot" : // save an image of the layer tree
					final String fileName = parseArray[j++];
					final String format = parseArray[j++];
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Painting the component is done on the event thread through
							// invokeLater, like the other tree work.
							takeSnapshot(fileName, format);
						}
					});
					break;

				case "modified" :
					final String layerStatus = parseArray[j++];
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) getModel().getRoot();
							for (int i = 0; i < branch.getChildCount(); i++) {
								GuidoLayerTreeBranch nodeToChange = (GuidoLayerTreeBranch) branch.getChildAt(i);
								// Only a top-level layer named exactly path is touched, and only
								// when its flag differs; an empty path changes nothing, and any
								// text other than "true", ignoring case, counts as false.
								if (!(path.isEmpty()) && (path.equals(nodeToChange.getName()))
										&& (Boolean.parseBoolean(layerStatus) != nodeToChange.isModified())) {
									nodeToChange.setModified(Boolean.parseBoolean(layerStatus));
								}
							}
							((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
									.getRoot());
						}

					});
					break;

				case "active" :
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) getModel().getRoot();
							for (int i = 0; i < branch.getChildCount(); i++) {
								GuidoLayerTreeBranch nodeToChange = (GuidoLayerTreeBranch) branch.getChildAt(i);
								// Exactly the named layer becomes active and every other top-level
								// layer inactive; an empty or unknown path leaves no layer active.
								if (!(path.isEmpty()) && (path.equals(nodeToChange.getName()))) {
									nodeToChange.setActive(true);
								} else {
									nodeToChange.setActive(false);
								}
							}
							((DefaultTreeModel) getModel()).nodeChanged((TreeNode) getModel()
									.getRoot());
						}
					});
					break;

				default :
					// Unknown commands are ignored after the filter-clearing step above has
					// already been queued.
					break;
			}
		}
	}

	// Toggle whether the current value or override values are rendered
	public void toggleMultiplier() {
		// The multiplier state lives statically in GuidoLayerTreeNode; updateUI makes the rows
		// render again with it.
		GuidoLayerTreeNode.toggleMultiplier();
		updateUI();
	}

	// Snapshots
	public void takeSnapshot(String fileName, String format) {
		BufferedImage img;
		try {
			// The image matches the tree's preferred size so rows outside the viewport are
			// captured; fillRect clears it with the graphics' current colour before paint draws
			// the tree.
			img = new BufferedImage(getPreferredSize().width, getPreferredSize().height,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D grap = img.createGraphics();
			grap.fillRect(0, 0, img.getWidth(), img.getHeight());
			paint(grap);
			// The format doubles as file extension, e.g. ("tree", "png") writes tree.png; an
			// IOException is ignored and no file results.
			ImageIO.write(img, format, new File(fileName + "." + format));

		} catch (IOException e) {
		}
	}

	public void setOverride(String override) {
		// The override lives statically in GuidoLayerTreeNode; updateUI re-renders rows so it
		// takes effect.
		GuidoLayerTreeNode.setOverride(override);
		updateUI();
	}

	@Override
	public void expandPath(TreePath path) {
		Object obj = path.getLastPathComponent();
		// Only a GuidoTreeNode that reports itself expandable is opened; any other path is
		// ignored. Callers such as expandLayerTree and the "expand" command go through this check.
		if ((obj instanceof GuidoTreeNode) && (((GuidoTreeNode) obj).isExpandable())) {
			super.expandPath(path);
		}
	}

	private void runApplication(final ServerApp app) {
		// Calls reach this directly from the Swing thread or from ThreadManager tasks; in both
		// cases invokeServerCommand runs on the single executor thread.
		executor.execute(new Runnable() {
			public void run() {
				ClientManager.getSharedInstance().invokeServerCommand(app);
			}
		});
	}

	private void sendLayerUpdate(GuidoLayerTreeBranch node) {
		// Sends the full set of layer flags in one LAYER OPTIONS command, so toggling one flag
		// also resends the node's current values for all the others.
		ServerApp app = new ServerApp("LAYER OPTIONS");
		app.setParamValue("layername", node.getName());
		app.setParamValue("visible", Boolean.toString(node.isVisible()));
		app.setParamValue("selectable", Boolean.toString(node.isSelectable()));
		app.setParamValue("facesVisible", Boolean.toString(node.isFacesVisible()));
		app.setParamValue("edgesVisible", Boolean.toString(node.isEdgesVisible()));
		app.setParamValue("edgesLit", Boolean.toString(node.isEdgesLit()));
		app.setParamValue("colourInterpolation", Boolean.toString(node.isColourInterpolation()));
		app.setParamValue("shading", node.getShading());
		runApplication(app);
	}

	private void highlightSelectedElement(String dataType, String layerName, String stringNumber,
			String segmentNumber) {
		// Runs on the caller's thread, the Swing thread when called from mouseClicked; a null
		// buffer skips the call, a timeout is ignored, and the buffer is disposed either way.
		DataBuffer dB = ClientManager.getDataBufferFactory().create();
		if (dB != null) {
			try {
				dB.setStringValue("dataType", dataType);
				dB.setStringValue("layerName", layerName);
				dB.setStringValue("stringNumber", stringNumber);
				dB.setStringValue("segmentNumber", segmentNumber);
				ExecServerFunction.exec("HighlightSelectedElement", dB);
			} catch (TimedOutException e) {
			}
			dB.dispose();
		}
	}

	/**
	 * Like the other single-command wrappers below, builds one named ServerApp with the layer name
	 * and hands it to runApplication, so the method returns before the server acts.
	 */
	void setLayerActive(String layerName) {
		ServerApp app = new ServerApp("SELECT LAYER");
		app.setParamValue("activelayer", layerName);
		runApplication(app);
	}

	void cleanLayer(String layerName) {
		ServerApp app = new ServerApp("CLEAN LAYER");
		app.setParamValue("layer", layerName);
		runApplication(app);
	}

	void layerMaths(String layerName) {
		ServerApp app = new ServerApp("GRAPHICS LAYER MATHS");
		app.setParamValue("layer", layerName);
		runApplication(app);
	}

	void layerBoundary(String layerName) {
		ServerApp app = new ServerApp("LAYER BOUNDARY");
		app.setParamValue("layer", layerName);
		runApplication(app);

	}

	void createDTM(String layerName) {
		ServerApp app = new ServerApp("GRAPHICS CREATE DTM");
		app.setParamValue("layer", layerName);
		// Alone among these wrappers, flags that the request came from the context menu.
		app.setParamValue("ContextMenu", "true");
		runApplication(app);
	}

	void saveLayer(String layerName) {
		ServerApp app = new ServerApp("FILE SAVE");
		app.setParamValue("layer", layerName);
		runApplication(app);

	}

	void deleteLayer(String layerName) {
		ServerApp app = new ServerApp("DELETE LAYER");
		app.setParamValue("layer", layerName);
		runApplication(app);
	}

	public static void collapseLayerTree() {
		// Collapse entire tree
		if (tree == null)
			return;
		// reload fires a structure change for the whole model, which JTree answers by dropping
		// expansion state, so only the layer rows remain shown.
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.reload();
	}

	public static void expandLayerTree() {
		if (tree == null)
			return;
		// The local variable shadows the static field to reach GuidoLayerTree's own getRootNode
		// and expandPath.
		GuidoLayerTree tree = (GuidoLayerTree) GuidoLayerTree.tree;
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		GuidoLayerTreeBranch root = (GuidoLayerTreeBranch) model.getRoot();

		// Want to expand only one level below the layer, but if the user has
		// expanded any other branches beyond this point, collapse then
		model.reload(tree.getRootNode());

		// Expand the layer
		for (int i = 0; i < root.getChildCount(); i++) {
			GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) root.getChildAt(i);
			TreePath path = new TreePath(node.getPath());
			tree.expandPath(path);
		}
	}

	/*
	 * get the textfield that is used for search filtering
	 */
	public static GuidoField getSearchField(Container frameObject) {
		// Depth-first over children; recursion descends only into GuidoPanel, so a field inside
		// any other container type is not found. The first GuidoField met is returned.
		if (frameObject == null) {
			return null;
		}

		for (Component component : frameObject.getComponents()) {
			// Check if the component is a GuidoField
			if (component instanceof GuidoField) {
				return (GuidoField) component;
			}

			// If the component is a panel, recursively search within it
			if (component instanceof GuidoPanel) {
				GuidoField field = getSearchField((GuidoPanel) component);
				if (field != null) {
					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Method to find the focus of one of the child.
	 */
	public static boolean hasFocusedDescendant(Container parent) {
		// Checks the container, then every child, recursing into containers; the first focus owner
		// found ends the search.
		if (parent.isFocusOwner()) {
			return true;
		}

		for (Component child : parent.getComponents()) {
			if (child != null) {
				if (child.isFocusOwner()) {
					return true;
				}
				if (child instanceof Container) {
					if (hasFocusedDescendant((Container) child)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Method to filter layers of the layer tree.
	 */
	public static void filterLayerTree(String searchQuery) {
		if (tree == null)
			return;

		// Matching is a case-insensitive substring test on layer names; an empty query matches
		// every name and restores all stashed layers.
		String query = searchQuery.toLowerCase();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		GuidoLayerTreeBranch root = (GuidoLayerTreeBranch) layerTreeModel.getRoot();

		String activeLayerName = "";

		// Walks backwards so detaching a layer does not shift indexes still to visit, and
		// inserting at the front keeps the stash in tree order. E.g. layers A, B, C with query "b"
		// stash C then A, giving [A, C].
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			GuidoLayerTreeBranch layerNode = (GuidoLayerTreeBranch) root.getChildAt(i);
			String nodeName = layerNode.getName().toLowerCase();

			// The active name is taken from the attached layers, including those about to be
			// stashed.
			if (layerNode.isActive()) {
				activeLayerName = layerNode.getName();
			}

			if (!(nodeName.contains(query)) && !layerBranch.contains(layerNode)) {
				layerBranch.add(0, layerNode);
				layerNode.removeFromParent();
			}
		}
		Iterator<GuidoLayerTreeBranch> lbIt = layerBranch.iterator();

		while (lbIt.hasNext()) {
			GuidoLayerTreeBranch node = lbIt.next();
			String name = node.getName().toLowerCase();
			// Stashed layers whose names differ from the active one are marked inactive.
			if (!activeLayerName.isEmpty() && !name.equals(activeLayerName)) {
				node.setActive(false);
			}
		}
		Iterator<GuidoLayerTreeBranch> layerBranchIt = layerBranch.iterator();
		while (layerBranchIt.hasNext()) {
			GuidoLayerTreeBranch node = layerBranchIt.next();
			String name = node.getName().toLowerCase();

			// Matching stashed layers return at the end of the root, not at their old places;
			// continuing the example, clearing the query gives B, A, C.
			if (name.contains(query)) {
				if (model.getIndexOfChild(root, node) == -1) {
					model.insertNodeInto(node, root, root.getChildCount());
					layerBranchIt.remove();
				}
			}
		}
		// reload redraws the new child list and also drops expansion state.
		model.reload();
	}

	/**
	 * To expand all the folders of the layertree.
	 */
	@SuppressWarnings("unused")
	private static void expandAll(JTree tree) {
		// getRowCount grows as rows expand, so newly shown rows are visited too and the whole tree
		// ends up expanded.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	/**
	 * Method to sort all layers alphabetically.
	 */
	public static void sortLayers() {
		if (tree == null) {
			return;
		}

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		GuidoTreeBranch root = (GuidoTreeBranch) model.getRoot();
		int progressCount = 0;

		List<GuidoLayerTreeBranch> layers = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++) {
			layers.add((GuidoLayerTreeBranch) root.getChildAt(i));
		}

		// Sort layers by user object name - uses natural comparator
		layers.sort(Comparator.comparing(layer -> layer.getUserObject().toString()));

		// Re-add sorted layers
		root.removeAllChildren();
		for (GuidoLayerTreeBranch node : layers) {
			root.addChild(node);
		}

		model.reload();
	}

	/**
	 * method to focus on the active layer.
	 */
	public static void focusActiveLayer() {
		if (tree == null) {
			return;
		}

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		GuidoTreeBranch root = (GuidoTreeBranch) model.getRoot();
		GuidoLayerTreeBranch active = null;
		// Scans layers in order and stops at the first with its active flag set, then scrolls that
		// row into view.
		for (int i = 0; i < root.getChildCount(); i++) {
			active = (GuidoLayerTreeBranch) root.getChildAt(i);
			if (!active.isActive()) {
				continue;
			}
			break;
		}
		if (active != null) {
			TreePath path = new TreePath(active.getPath());
			tree.scrollPathToVisible(path);
		}
	}

	/**
	 * Get message based on type
	 * @param type The type of message to retrieve.
	 * @return The retrieved message.
	 */
	private static String getMessage(String type) {
		// The type is turned into a gerund phrase before translation, e.g. "Finished load" becomes
		// "Finished loading layer tree...".
		String progressMessage = type + "ing layer tree...";
		try {
			// Blocks on the translation future; if it is interrupted or fails, the untranslated
			// text is returned.
			progressMessage = ClientManager.getMLT().getMessageTranslation(progressMessage).get();
		} catch (InterruptedException | ExecutionException e) {
		}
		return progressMessage;
	}

	/**
	 * Use to update the layerTree from the server. This method will preserve the expansion visibility of the tree.
	 */
	public void refreshLayerTree() {
		GuidoLayerTreeBranch rootNode = (GuidoLayerTreeBranch) getRootNode();
		GuidoTree tree = getRootNode().getTree();

		List<TreePath> expanded = new ArrayList<TreePath>();
		// reload collapses everything, so expanded descendant paths are saved first and expanded
		// again afterwards in the order found.
		TreePath rootPath = new TreePath(rootNode);

		@SuppressWarnings("unchecked")
		Enumeration<TreePath> en = tree.getExpandedDescendants(rootPath);

		if (en != null) {
			while (en.hasMoreElements()) {
				TreePath tp = en.nextElement();
				expanded.add(tp);
			}
		}
		((DefaultTreeModel) getModel()).reload(tree.getRootNode());
		for (TreePath tp : expanded) {
			tree.expandPath(tp);
		}

	}

	/*
	 * method to update every layer status
	 */
	public void updateLayerTree(Vector<MySessionLayer> newLayers) {
		GuidoLayerTreeBranch rootNode = (GuidoLayerTreeBranch) getRootNode();
		Boolean changed = false;

		GuidoTree tree = getRootNode().getTree();

		int count = rootNode.getChildCount();
		// Layers are matched by name. A node is changed only when some flag or value differs, and
		// the tree is refreshed once at the end if any node changed; session layers without a node
		// are ignored and nodes without a session layer keep their state.
		for (int i = 0; i < count; i++) {
			GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) rootNode.getChildAt(i);
			String layerName = node.getName();
			for (MySessionLayer it : newLayers) {
				if (it.getName().equals(layerName) && ((it.isVisible() != node.isVisible())
						|| (it.isSelectable() != node.isSelectable())
						|| (it.isFacesVisible() != node.isFacesVisible())
						|| (it.isEdgesVisible() != node.isEdgesVisible())
						|| (it.isEdgesLit() != node.isEdgesLit()) || (it.isModified() != node.isModified())
						|| (it.isActive() != node.isActive())
						|| (it.isColourInterpolation() != node.isColourInterpolation())
						|| (!it.getShading().equals(node.getShading()))
						|| (!(it.getPhid().equals(node.getPhid()))))) {

					node.setVisible(it.isVisible());
					node.setSelectable(it.isSelectable());
					node.setActive(it.isActive());
					node.setFacesVisible(it.isFacesVisible());
					node.setEdgesVisible(it.isEdgesVisible());
					node.setEdgesLit(it.isEdgesLit());
					node.setModified(it.isModified());
					node.setColourInterpolation(it.isColourInterpolation());
					node.setShading(it.getShading());
					node.setPhid(it.getPhid());
					changed = true;
				}
			}

		}
		if (changed) {
			refreshLayerTree();
		}
	}

	/**
	 * Create a Guido LayerTree
	 */
	public GuidoLayerTree(GuidoLayerTreeBranch rootNode) {
		super(rootNode);

		// tree and layerTreeModel are static, so building another instance retargets every static
		// helper to the new tree.
		tree = rootNode.getTree();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		layerTreeModel = (DefaultTreeModel) tree.getModel();
		layerBranch = new ArrayList<GuidoLayerTreeBranch>();
		executor = Executors.newFixedThreadPool(1);

		// Connect into LAYERTREE
		channel = ClientManager.getSharedInstance().getConnection().connect("LAYERTREE", this);

		// A toggle count of Integer.MAX_VALUE stops double clicks from expanding or collapsing
		// rows, leaving double clicks to MyMouseListener.
		super.setToggleClickCount(Integer.MAX_VALUE);
		this.setToggleClickCount(Integer.MAX_VALUE);
		selectedColor = new java.awt.Color(115, 164, 209);
		MyRenderer treeRend = new MyRenderer();
		treeRend.setBackgroundSelectionColor(selectedColor);
		setCellRenderer(treeRend);

		// Let the renderer decide the row height
		setRowHeight(0);

		addMouseListener(new MyMouseListener());

		// Clear the default selection model so that nothing gets highlighted
		setSelectionModel(JTree.EmptySelectionModel.sharedInstance());

		// Ensure we do not put this thing into edit mode
		setEditable(false);
		// The options must parse as integers or construction fails with NumberFormatException;
		// they are read again for each single addition.
		maxElements = Integer.parseInt(ClientManager.getSSIOption("maximum_string_object_show"));
		maxSubElements = Integer.parseInt(ClientManager.getSSIOption("maximum_segment_trisolation_show"));
		// Each "layer details" update carries tab-separated records, one per layer, each parsed by
		// DataBuffer.parseString; a record that fails to parse is skipped and the rest still
		// apply.
		ClientManager.getSharedInstance().registerStatusItem("layer details", 
		new StatusItem() {
			
			public void clearStatus(String name) {
				
			}
			
			public void updateStatus(String name, String value) {
				 Vector<MySessionLayer> newLayers = new Vector<MySessionLayer>();
				int rowIndex = 0;
				String[]
						allLayerInfoStr = value.split("\t");
				int activeLayerRowIndex = 0;
				String strIEFConnection = ClientManager.getSSIOption("IEF_Connection_Status");
				// the layers reported: the others leave the map after the loop, while these stay in it throughout
				java.util.Set<String> reported = new java.util.HashSet<String>();

				for (String layerInfoStr : allLayerInfoStr) {
					try {
						DataBuffer layerInfo = DataBuffer.parseString(layerInfoStr);
						MySessionLayer layer = new MySessionLayer();
						layer.setName(layerInfo.getStringValue("name"));
						layer.setVisible(layerInfo.getBooleanValue("visible"));
						layer.setSelectable(layerInfo.getBooleanValue("selectable"));
						layer.setActive(layerInfo.getBooleanValue("active"));
						layer.setModified(layerInfo.getBooleanValue("modified"));
						layer.setFacesVisible(layerInfo.getBooleanValue("facesVisible"));
						layer.setEdgesVisible(layerInfo.getBooleanValue("edgesVisible"));
						layer.setEdgesLit(layerInfo.getBooleanValue("edgesLit"));
						layer.setColourInterpolation(layerInfo.getBooleanValue("colourInterpolation"));
						layer.setShading(layerInfo.getStringValue("shading"));
						layer.setPhid(layerInfo.getStringValue("phId"));
						newLayers.add(layer);
						/*
						 * Updates and saves the layer details into MySessionNativeContextMenuDatamodel only when IEF is connected
						 */
						if (strIEFConnection.equalsIgnoreCase("true")) {
							MySessionNativeContextMenuDataModel.INSTANCE.updateLayerDetails(layer);	
							reported.add(layer.getPhid());
						}

						if (layer.isActive()) {
							activeLayerRowIndex = rowIndex;
						}

						rowIndex++;
					} catch (ParseException e1) {
					}
				}
				MySessionNativeContextMenuDataModel.INSTANCE.retainMySessionLayers(reported);
				final int finalIndex = activeLayerRowIndex;
				// The parsed list is applied to the tree on the Swing thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateLayerTree(newLayers);
					}
				});
				
			}
		});	
	} // LayerTree

	/**
	 * Construct a GuidoLayerTree from the data when called from Jacl
	 */
	public GuidoLayerTree(Interp interp, String command, TclObject args) throws TclException {
		this(new GuidoLayerTreeBranch());
		executor = Executors.newFixedThreadPool(1);
		// The main constructor has already built the tree; GuidoObjectHelper then applies the Tcl
		// arguments before the root is expanded.
		GuidoObjectHelper.jaclConstructor(this, interp, command, args);

		// Expand the root
		expandPath(new TreePath(((GuidoTreeNode) ((DefaultTreeModel) getModel()).getRoot())
				.getPath()));
	}

	/**
	 * Every row is drawn with one shared panel that is emptied and refilled per call: icons chosen
	 * by depth, then either the label or a button for paging rows. The icon widths it records are
	 * also read by mouseClicked for hit-testing.
	 */
	@SuppressWarnings("serial")
	private class MyRenderer extends DefaultTreeCellRenderer {

		Icon nodeIcon;
		Icon selectableIcon;
		Icon unselectableIcon;
		Icon stringFileIcon;
		Icon dtmFileIcon;
		Icon visibleIcon;
		Icon invisibleIcon;
		Icon layerIcon;
		Icon activeIcon;
		/**
		 * Widths kept for MyMouseListener, which maps a click offset inside a layer row to the
		 * visible or selectable icon.
		 */
		int activeIconWidth;
		int visibleIconWidth;
		int selectableIconWidth;

		// set panel for holding layertree node components
		private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		private final GuidoButton button = new GuidoButton();

		public MyRenderer() {
			stringFileIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(
					"icons/16/string_file.png"));
			dtmFileIcon = new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(
					"icons/16/dtm_file.png"));
			visibleIcon = Guido.getResourceIcon("icons/16/layer_visible.png");
			invisibleIcon = Guido.getResourceIcon("icons/16/layer_invisible.png");
			layerIcon = Guido.getResourceIcon("icons/16/layers.png");
			selectableIcon = Guido.getResourceIcon("icons/16/layer_selectable.png");
			unselectableIcon = Guido.getResourceIcon("icons/16/layer_not_selectable.png");
			activeIcon= Guido.getResourceIcon("icons/16/layer_active.png");

			activeIconWidth = activeIcon.getIconWidth();
			visibleIconWidth = visibleIcon.getIconWidth();
			selectableIconWidth = selectableIcon.getIconWidth();

		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
					hasFocus);

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// Create plain and bold italic font variation
			Font boldItalic = new Font(getFont().getName(), Font.BOLD | Font.ITALIC, getFont().getSize());
			Font plain = new Font(getFont().getName(), Font.PLAIN, getFont().getSize());

			// Get the depth in the tree
			TreeNode[] path = ((DefaultMutableTreeNode) value).getPath();
			// Depth 0 is the root, 1 a layer, 2 a type, 3 an element and 4 a leaf.
			int depth = path.length - 1;

			label.setIcon(null);
			panel.removeAll();

			TreePath nodePath = tree.getPathForRow(row);

			GuidoLayerTreeBranch layerNode = null;

			switch (depth) {
				case 0 :
					// Root, we'll call this a layer
					panel.add(new JLabel(layerIcon));
					break;

				case 1 :

					// Render a custom panel
					layerNode = (GuidoLayerTreeBranch) value;

					Icon activeStateIcon = layerNode.isActive() ? activeIcon : null;
					
					// An inactive layer gets an empty label the size of the active icon, so the
					// visible and selectable icons stay at the x offsets mouseClicked tests.
					if (activeStateIcon == null) {
						JLabel activeSlot = new JLabel(activeStateIcon);
						activeSlot.setPreferredSize(new Dimension(activeIcon.getIconWidth(), activeIcon.getIconHeight()));
						panel.add(activeSlot);
					} else {
						panel.add(new JLabel(activeStateIcon));
					}
					// The 2-pixel struts match the +2 terms in mouseClicked; e.g. if all three
					// icons were 16 pixels wide, offsets 18 to 33 hit the visible icon and 36 to
					// 51 the selectable one.
					panel.add(Box.createHorizontalStrut(2));
					Icon visibleStateIcon = layerNode.isVisible() ? visibleIcon : invisibleIcon;
					panel.add(new JLabel(visibleStateIcon));
					panel.add(Box.createHorizontalStrut(2));
					Icon selectableStateIcon = layerNode.isSelectable() ? selectableIcon : unselectableIcon;
					panel.add(new JLabel(selectableStateIcon));

					// A modified layer's name is drawn in red.
					if (layerNode.isModified())
						label.setForeground(Color.RED);
					else
						label.setForeground(label.getForeground());
					break;

				case 2 :
					// String type
					GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) value;
					layerNode = (GuidoLayerTreeBranch) node.getParent();

					if (node.getName().equals("Strings"))
						panel.add(new JLabel(stringFileIcon));
					else
						panel.add(new JLabel(dtmFileIcon));

					break;
				case 3 :
					node = (GuidoLayerTreeBranch) value;
					GuidoLayerTreeBranch typeNode = (GuidoLayerTreeBranch) node.getParent();

					// Paging rows at element level get no icon; other elements take the icon of
					// their type.
					if (!node.getName().equals(SHOWMORE)) {
						layerNode = (GuidoLayerTreeBranch) typeNode.getParent();

						if (typeNode.getName().equals("Strings"))
							panel.add(new JLabel(stringFileIcon));
						else
							panel.add(new JLabel(dtmFileIcon));
					}
					break;

				case 4 :
					if (value instanceof GuidoLayerTreeNode) {
						GuidoLayerTreeNode node2 = (GuidoLayerTreeNode) value;
						// A leaf's layer is three parents up, used below to pick the bold italic
						// font.
						layerNode = (GuidoLayerTreeBranch) node2.getParent().getParent().getParent();
						if (!node2.getName().equals(SHOWMORE)) {
							// Leaf rows get an icon drawn from the leaf's own colour data, the
							// same class the "get" command saves to file.
							nodeIcon = new MyLayerTreeIcon((GuidoLayerTreeNode) value);
							panel.add(new JLabel(nodeIcon));
						}
					}
					break;
			}

			// Horizontal gap because the icon may paint outside its bounds
			panel.add(Box.createHorizontalStrut(6));
			// Paging rows are drawn as a button; a renderer component only paints, so clicks on it
			// reach mouseClicked, which acts by path depth.
			if ((value instanceof GuidoLayerTreeNode &&
					((GuidoLayerTreeNode) value).getName().equals(SHOWMORE))
					|| value instanceof GuidoLayerTreeBranch
							&& ((GuidoLayerTreeBranch) value).getName().equals(SHOWMORE)) {
				button.setCaption(SHOWMORE);
				button.setPreferredSize(new Dimension(80, 18));
				button.setFont(plain);
				button.setMargin(new Insets(1, 0, 1, 0));
				panel.add(button);
			} else {
				// Rows inside the active layer, the layer row included, use bold italic; the root
				// leaves layerNode null and uses the plain font.
				if (layerNode != null && layerNode.isActive())
					label.setFont(boldItalic);
				else
					label.setFont(plain);

				panel.add(label);
				// The row clicked last is painted with selectedColor in place of a selection
				// highlight.
				if (highlightedPath != null && highlightedPath.equals(nodePath)) {
					panel.setOpaque(true);
					label.setOpaque(true);
					panel.setBackground(selectedColor);
				} else {
					label.setOpaque(selected);
					panel.setOpaque(false);
				}
			}

			// The same filter reset as in channelMessageIncoming, here run on every row render.
			final Container frameObject = tree.getParent().getParent().getParent();

			if (!hasFocusedDescendant(frameObject)) {
				final GuidoField searchField = getSearchField(frameObject);
				if (searchField != null) {
					if (!searchField.getCurrentValue().isEmpty()) {
						searchField.setCurrentValue("");
						filterLayerTree("");
					}
				}
			}

			return panel;
		}
	} // MyRenderer



	/**
	 * Handles clicks by tree level; server work goes through ThreadManager tasks or
	 * runApplication, apart from highlightSelectedElement, which runs on the Swing thread.
	 */
	private class MyMouseListener extends MouseAdapter {
		void loadMoreElements(GuidoLayerTreeBranch layerNode, GuidoLayerTreeBranch typeNode,
				String m_LoadStringOrObj) {

			// Process in background
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {
					DataBuffer dB = new DataBuffer();
					int SegOrTrisolDisplayCount = 0;
					// stringCount counts every child, Show more included. E.g. children 1, 2 and
					// Show more give elementList "1:2:" and stringCount 3.
					int stringDisplayCount = typeNode.getChildCount();
					// elementList is sent only for "string" and "triobject", the two values
					// mouseClicked passes.
					if (m_LoadStringOrObj.equals("string")
							|| m_LoadStringOrObj.equals("triobject")) {
						String stringNameList = "";
						for (int i = 0; i < typeNode.getChildCount(); i++) {
							String stringName = ((GuidoLayerTreeBranch) typeNode.getChildAt(i)).getName();
							if (stringName.equals("Show more"))
								break;
							stringNameList = stringNameList + stringName + ":";
						}
						dB.setStringValue("elementList", stringNameList);
					}

					dB.setStringValue("layerName", layerNode.getName());

					dB.setStringValue("elementToAdd", m_LoadStringOrObj);
					dB.setStringValue("stringCount", String.valueOf(stringDisplayCount));

					try {

						ExecServerFunction.exec("ServerSetSelectedLayerTreeItem", dB);

					} catch (TimedOutException e) {
					}

				}
			});
		}

		// -------------------------------------------------------------------------------------------------
		void loadMoreSubElements(GuidoLayerTreeBranch layerNode, GuidoLayerTreeBranch typeNode,
				GuidoLayerTreeBranch SwaName, String m_LoadSegOrTrisol) {

			// Process in background
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {
					DataBuffer dB = new DataBuffer();
					int SegOrTrisolDisplayCount = 0;
					int stringDisplayCount = typeNode.getChildCount();
					// Same request for leaves of one element: elementList lists shown leaf names,
					// segmentCount is the element's child count including a Show more leaf, and
					// stringNumber is the element name.
					SegOrTrisolDisplayCount = SwaName.getChildCount();
					dB.setStringValue("stringNumber", SwaName.getName());
					String segmentNameList = "";
					for (int i = 0; i < SwaName.getChildCount(); i++) {
						String segmentName = ((GuidoLayerTreeNode) SwaName.getChildAt(i)).getName();
						if (segmentName.equals("Show more"))
							break;
						segmentNameList = segmentNameList + segmentName + ":";
					}
					dB.setStringValue("elementList", segmentNameList);
					dB.setStringValue("layerName", layerNode.getName());
					dB.setStringValue("elementToAdd", m_LoadSegOrTrisol);
					dB.setStringValue("stringCount", String.valueOf(stringDisplayCount));
					dB.setStringValue("segmentCount", String.valueOf(SegOrTrisolDisplayCount));

					try {
						ExecServerFunction.exec("ServerSetSelectedLayerTreeItem", dB);
					} catch (TimedOutException e) {
					}
				}
			});
		}

		void processStringContextMenu(String layerName, String stringId, String segmentId,
				String procedure) {
			// Process in background
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {
					String segmentnumber = segmentId;
					// Shown segment ids are one-based and the server gets zero-based ones, e.g.
					// "5" is sent as "4"; an empty id passes through unchanged.
					if (!segmentId.isEmpty()) {
						int segmentId1 = Integer.parseInt(segmentId) - 1;
						segmentnumber = String.valueOf(segmentId1);
					}

					ServerApp app = new ServerApp(procedure);
					app.setParamValue("segmentNumber", segmentnumber);
					app.setParamValue("stringNumber", stringId);
					app.setParamValue("functionName", procedure);
					app.setParamValue("swaName", layerName);
					runApplication(app);

				}
			});
		}

		void processObjectContextMenu(String layerName, String dtmId, String trisolId,
				String procedure) {

			// Process in background
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {
					// Object and trisolation ids are sent as shown, without the shift used for
					// segments.
					ServerApp app = new ServerApp(procedure);
					app.setParamValue("trisolationNumber", trisolId);
					app.setParamValue("objectNumber", dtmId);
					app.setParamValue("functionName", procedure);
					app.setParamValue("swaName", layerName);
					runApplication(app);

				}
			});
		}

		/**
		 * Perform action based on the context menu item selected
		 * @param action The context menu action to perform.
		 * @param type The type of the selected element.
		 * @param layerNode The name of the layer holding the element.
		 * @param strId The Id of the selected string or object.
		 * @param id The trisolationId or segmentId depending on the type.
		 */
		public void performAction(String action, String type, String layerNode, String strId, String id) {
			// Action names come from the Action elements of the context-menu XML; names outside
			// these groups do nothing.
			switch (action) {
				case "node_select_string_segments":
				case "node_select_segment_strings":
				case "node_select_triobject_trisolations":
				case "node_select_trisolation_triobjects":
				case "node_zoom_to_selected":
					selectElement(action, layerNode, type, strId, id);
					break;

				case "DRAW STRING STYLES":
				case "STRING PROPERTIES":
				case "DRAW OBJECTS":
				case "OBJECT PROPERTIES":
				case "ERASE STRINGS FROM LAYERS":
				case "ERASE OBJECTS":
					drawEraseElement(action, layerNode, type, strId, id);
					break;

				case "SEGMENT DELETE":
				case "SEGMENT RENUMBER":
				case "STRING REVERSE":
				case "SEGMENT REVERSE":
				case "STRING DELETE":
				case "STRING RENUMBER":
				case "EDIT STRING DESCRIPTION LABELS":
					processStringContextMenu(layerNode, strId, id, action);
					break;

				case "TRISOLATION DELETE":
				case "TRISOLATION RENUMBER":
				case "OBJECT REVERSE":
				case "TRISOLATION REVERSE":
				case "NEIGHBOURS AND VALIDATE OBJECT":
				case "VALIDATE AS DTM":
				case "SOLIDS REPAIR OPEN":
				case "OBJECT DELETE":
				case "OBJECT RENUMBER":
					processObjectContextMenu(layerNode, strId, id, action);
					break;
				default:
					break;
			}
		}

		void drawEraseElement(String functionName, String swaName, String type, String stringId,
				String segment) {
			// The segment id goes out as given, without the shift processStringContextMenu
			// applies.
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {
					ServerApp app = new ServerApp(functionName);
					app.setParamValue("segmentNumber", segment);
					app.setParamValue("stringNumber", stringId);
					app.setParamValue("functionName", functionName);
					app.setParamValue("swaName", swaName);
					runApplication(app);

				}
			});
		}

		void selectElement(String action, String layerName, String type, String elementId, String subElementId) {
			// Process in background
			ThreadManager.invoke("layerTree properties", new Runnable() {
				public void run() {

					// The action name is both the command name and a parameter; selections are
					// tagged as coming from the graphics context menu.
					ServerApp app = new ServerApp(action);
					app.setParamValue("trisolNumber", subElementId);
					app.setParamValue("objectNumber", elementId);
					app.setParamValue("action", action);
					app.setParamValue("context", "graphics");
					app.setParamValue("invokedBy", "ContextMenu");

					app.setParamValue("swaName", layerName);
					app.setParamValue("dataType", type);
					runApplication(app);
				}
			});
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A double click arrives after a click event with count 1, so the single-click
			// handling below has already run for its first press.
			boolean doubleClick = (e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e);
			boolean singleClick = (e.getClickCount() == 1) && SwingUtilities.isLeftMouseButton(e);

			// The closest path is used, so a click beside a row still picks the nearest row; it
			// becomes the highlighted row.
			TreePath selectedPath = getClosestPathForLocation(e.getX(), e.getY());
			highlightedPath = selectedPath;
			setSelectionPath(selectedPath);

			requestFocusInWindow();

			// Nothing below runs while the UI is inactive or when there are no rows.
			if (UIActiveManager.isUIActive() && selectedPath != null) {
				if (singleClick) {
					// Single click code:
					int level = selectedPath.getPathCount();
					// Path counts follow the class's levels: 2 layer, 4 element, 5 leaf; clicks on
					// type nodes do nothing here.
					switch (level) {
						case 2 : // Layer node:
							GuidoLayerTreeBranch layerNode = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							MyRenderer r = (MyRenderer) layerNode.getTree().getCellRenderer();
							Rectangle bounds = getPathBounds(selectedPath);
							// Offset from the row's left edge decides which layer icon was hit;
							// clicks on the label itself fall outside both ranges.
							int offset = e.getX() - bounds.x;
							int startPos = r.activeIconWidth + 2;
							if ((offset < r.visibleIconWidth + r.activeIconWidth + 2) && offset >= startPos) {
								layerNode.setVisible(!layerNode.isVisible());
								if (layerNode.getChildCount() > 0) {
									String type = ((GuidoLayerTreeBranch) layerNode.getChildAt(0)).getName();
									// After a visibility toggle the first child's name is sent as
									// data type with empty string and segment numbers.
									highlightSelectedElement(type, layerNode.getName(), "", "");
								}
								sendLayerUpdate(layerNode);

							} else if (offset < r.selectableIconWidth + startPos + r.visibleIconWidth + 2
									&& offset >= r.visibleIconWidth + startPos + 2) {
								layerNode.setSelectable(!layerNode.isSelectable());
								sendLayerUpdate(layerNode);
							}
							break;
						case 4 :
							GuidoLayerTreeBranch element = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							// A paging row among elements asks for more strings or objects
							// depending on the type node name.
							if (element.getName().equals(SHOWMORE)) {
								GuidoLayerTreeBranch typeNode = (GuidoLayerTreeBranch) element.getParent();
								GuidoLayerTreeBranch layerTree = (GuidoLayerTreeBranch) typeNode.getParent();
								if (typeNode.getName().equals("Strings"))
									loadMoreElements(layerTree, typeNode, "string");
								else
									loadMoreElements(layerTree, typeNode, "triobject");
								// The refresh runs right after the request is queued, not after
								// the server answers.
								refreshLayerTree();
							}
							break;

						case 5 :
							GuidoLayerTreeNode node = (GuidoLayerTreeNode) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							if (node.getName().equals(SHOWMORE)) {
								GuidoLayerTreeBranch element1 = (GuidoLayerTreeBranch) node.getParent();
								GuidoLayerTreeBranch typeNode = (GuidoLayerTreeBranch) element1.getParent();
								GuidoLayerTreeBranch layerTree1 = (GuidoLayerTreeBranch) typeNode.getParent();

								if (typeNode.getName().equals("Strings"))
									loadMoreSubElements(layerTree1, typeNode, element1, "segment");
								else
									loadMoreSubElements(layerTree1, typeNode, element1, "trisolation");
								refreshLayerTree();
							}
							break;

						default :
							break;
					}
				}

				if (doubleClick) {
					Integer level = selectedPath.getPathCount();

					switch (level) {
						case 2 :
							// Activate the layer
							GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							// The flag is set locally at once and the server is told through
							// SELECT LAYER.
							node.setActive(true);
							setLayerActive(node.getName());
							break;

						case 4 :
							// Querying needs both the layer and the element visible, then an
							// active layer; otherwise a warning key is shown.
							node = (GuidoLayerTreeBranch) selectedPath.getPathComponent(selectedPath.getPathCount() - 1);
							GuidoLayerTreeBranch layerNode = (GuidoLayerTreeBranch) node.getParent().getParent();
							GuidoLayerTreeBranch typeNode = (GuidoLayerTreeBranch) node.getParent();

							// Check whether Layer is visible, user can only query active layer on screen
							if (layerNode.isVisible() && node.isVisible()) {

								// Check if layer is active
								if (layerNode.isActive())
									highlightSelectedElement(typeNode.getName(), layerNode.getName(),
											node.getName(), "");
								else
									Messager.warning("SELECTED_DATA_NOT_IN_ACTIVELAYER");
							} else
								Messager.warning("SELECTED_DATA_NOT_IN_GRAPHICS");
							break;

						case 5 :
							GuidoLayerTreeNode node2 = (GuidoLayerTreeNode) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);

							// A leaf's layer is three parents up and its type two; the highlight
							// call adds the element and leaf names.
							layerNode = (GuidoLayerTreeBranch) node2.getParent().getParent().getParent();
							typeNode = (GuidoLayerTreeBranch) node2.getParent().getParent();

							// Check whether Layer is visible, user can only query active layer on screen
							if (layerNode.isVisible() && node2.isVisible()) {
								// Check if layer is active
								if (layerNode.isActive())
									highlightSelectedElement(typeNode.getName(), layerNode.getName(),
											((GuidoLayerTreeBranch) node2.getParent()).getName(),
											node2.getName());
								else
									Messager.warning("SELECTED_DATA_NOT_IN_ACTIVELAYER");
							} else
								Messager.warning("SELECTED_DATA_NOT_IN_GRAPHICS");
							break;
						default :
							break;
					}
				}

				if (SwingUtilities.isRightMouseButton(e)) {
					String pathName = "";
					String fullPathName = "";
					String icon = "";
					String method = "";
					boolean banding = false;
					// Builds names from the layer down, adding a backslash after each branch; e.g.
					// root, L1, Strings, 5 give "L1\Strings\5\", while a leaf below adds its name
					// with no trailing backslash.
					for (int i = 1; i < selectedPath.getPathCount(); i++) {
						if (selectedPath.getPathComponent(i) instanceof GuidoLayerTreeBranch) {
							GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(i);

							banding = banding || node.getName().indexOf("Colour banding") >= 0;
							if (i == 1)
								icon = node.getIcon();
							fullPathName += node.getName();
						}
						if (selectedPath.getPathComponent(i) instanceof GuidoLayerTreeNode) {
							GuidoLayerTreeNode node = (GuidoLayerTreeNode) selectedPath.getPathComponent(i);
							pathName = node.getName();
							method = node.method;
							fullPathName += node.getName();
						} else
							fullPathName += "\\";
					}

					final GuidoPopupMenu menu = new GuidoPopupMenu();
					String progId = "";
					if (icon.equals("Graphics")) {
						if (method.indexOf("Fixed") < 0)
							progId = "STYLES STRING";
						else if (banding)
							progId = "DRAW DTM/3DM";
						else
							progId = "STYLES OBJECT";
					}

					// Create menu items
					Integer level = selectedPath.getPathCount();
					switch (level) {
						// Layer menu: activation, flag check items, shading, layer commands and
						// delete.
						case 2 : {
							// Selecting a complete layer
							final GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							
							String useFullPathName = fullPathName;
							String fileName = "";
							int firstSlash = useFullPathName.indexOf("\\");
							if (firstSlash != -1) {
							    fileName = useFullPathName.substring(0, firstSlash);
							} else {
							    fileName = fullPathName;
							}

							GuidoMenuItem val = new GuidoMenuItem();
							val.setGuidoLabel("Make active");
							val.setIcon(Guido.getResourceIcon("icons/16/layer_selectable.png"));
							if (node.isActive())
								val.setEnabled(false);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									setLayerActive(node.getName());
								}
							});
							menu.add(val);
							menu.addSeparator();

							// Create checkboxMenuItem and specify the state value
							GuidoCheckBoxMenuItem checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Visible");
							checkBox.setSelected(node.isVisible());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									// Visible and selectable also refresh the tree because the
									// renderer shows those two flags as icons; the other flags are
									// not drawn.
									node.setVisible(!node.isVisible());
									sendLayerUpdate(node);
									refreshLayerTree(); // Update visible status in tree
								}
							});
							menu.add(checkBox);

							checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Selectable");
							checkBox.setSelected(node.isSelectable());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setSelectable(!node.isSelectable());
									sendLayerUpdate(node);
									refreshLayerTree(); // Update selectable status in tree
								}
							});
							menu.add(checkBox);

							checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Faces visible");
							checkBox.setSelected(node.isFacesVisible());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setFacesVisible(!node.isFacesVisible());
									sendLayerUpdate(node);
								}
							});
							menu.add(checkBox);

							checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Edges visible");
							checkBox.setSelected(node.isEdgesVisible());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setEdgesVisible(!node.isEdgesVisible());
									sendLayerUpdate(node);
								}
							});
							menu.add(checkBox);

							checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Edge lighting");
							checkBox.setSelected(node.isEdgesLit());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setEdgesLit(!node.isEdgesLit());
									sendLayerUpdate(node);
								}
							});
							menu.add(checkBox);

							checkBox = new GuidoCheckBoxMenuItem();
							checkBox.setGuidoLabel("Colour interpolation");
							checkBox.setSelected(node.isColourInterpolation());
							checkBox.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setColourInterpolation(!node.isColourInterpolation());
									sendLayerUpdate(node);
								}
							});
							menu.add(checkBox);

							menu.addSeparator();

							// The three shading items act as one choice, each sending its shading
							// name; their ticks are set when the menu opens.
							final GuidoCheckBoxMenuItem noShadingItem = new GuidoCheckBoxMenuItem();
							noShadingItem.setGuidoLabel("No shading");
							final GuidoCheckBoxMenuItem gouraudItem = new GuidoCheckBoxMenuItem();
							gouraudItem.setGuidoLabel("Smooth shading");
							final GuidoCheckBoxMenuItem phongItem = new GuidoCheckBoxMenuItem();
							phongItem.setGuidoLabel("Accurate smooth shading");
							noShadingItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setShading("none");
									sendLayerUpdate(node);
								}
							});
							menu.add(noShadingItem);
							gouraudItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setShading("gouraud");
									sendLayerUpdate(node);

								}
							});
							menu.add(gouraudItem);
							phongItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									node.setShading("phong");
									sendLayerUpdate(node);
								}
							});
							menu.add(phongItem);
							menu.addSeparator();

							// Layer maths, boundary, DTM creation, save and delete are enabled
							// only while the UI is active.
							boolean isUIActive = UIActiveManager.isUIActive();
							val = new GuidoMenuItem();
							val.setGuidoLabel("Clean layer");
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									cleanLayer(node.getName());
								}
							});
							menu.add(val);

							val = new GuidoMenuItem();
							val.setGuidoLabel("Layer maths");
							val.setEnabled(isUIActive);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									layerMaths(node.getName());
								}
							});
							menu.add(val);

							val = new GuidoMenuItem();
							val.setGuidoLabel("Layer Boundary");
							val.setEnabled(isUIActive);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									layerBoundary(node.getName());
								}
							});
							menu.add(val);

							val = new GuidoMenuItem();
							val.setGuidoLabel("Create DTM");
							val.setEnabled(isUIActive);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									createDTM(node.getName());
								}
							});
							menu.add(val);
							menu.addSeparator();
							val = new GuidoMenuItem();
							val.setGuidoLabel("Save layer");
							val.setIcon(Guido.getResourceIcon("icons/16/save_as.png"));
							val.setEnabled(isUIActive);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									saveLayer(node.getName());
								}
							});
							menu.add(val);
							val = new GuidoMenuItem();
							val.setGuidoLabel("Delete layer");
							val.setIcon(Guido.getResourceIcon("icons/close_layer.png"));
							GuidoLayerTreeBranch branch = (GuidoLayerTreeBranch) getModel().getRoot();
							// Delete is disabled when only one layer exists.
							val.setEnabled(branch.getChildCount() > 1 && isUIActive);
							val.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									deleteLayer(node.getName());
								}
							});
							menu.add(val);
							
							menu.addPopupMenuListener(new PopupMenuAdapter() {
								public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
									// Reset state on each show
									noShadingItem.setSelected(false);
									gouraudItem.setSelected(false);
									phongItem.setSelected(false);
									
									if (node.getShading().equals("gouraud"))
										gouraudItem.setSelected(true);
									else if (node.getShading().equals("phong"))
										phongItem.setSelected(true);
									else
										noShadingItem.setSelected(true);
								}
							});
							break;
						}
						case 4 : {
							// Selecting an individual element
							final GuidoLayerTreeBranch node = (GuidoLayerTreeBranch) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							GuidoLayerTreeBranch layerNode = (GuidoLayerTreeBranch) node.getParent().getParent();
							String type = ((GuidoLayerTreeBranch) node.getParent()).getName();
							String elementId = node.getName();
							// Paging rows get no menu; an element of a hidden layer gets a warning
							// and an empty menu.
							if (!elementId.equals(SHOWMORE)) {
								if (!layerNode.isVisible()) {
									Messager.warning("SELECTED_DATA_NOT_IN_GRAPHICS");
									break;
								}
								try {
									DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
									// Do not resolve external entities or DTDs
									dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
									dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
									dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
									DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
									String xmlFilePath = ClientManager.fioMapFile("SSI_RESOURCE:")
											+ "forms/SettingsLayerTreeContextMenu.xml";

									Document doc = dBuilder.parse(new File(xmlFilePath));
									doc.getDocumentElement().normalize();

									// Items come from each MenuItem whose parent element's name
									// attribute equals the type node name, e.g. "Strings", in file
									// order; an empty Action becomes a separator. Any failure
									// reading the file is swallowed and leaves the menu without
									// these items.
									NodeList items = doc.getElementsByTagName("MenuItem");
									for (int i = 0; i < items.getLength(); i++) {
										Element item = (Element) items.item(i);
										Node parent = item.getParentNode();
										if (parent instanceof Element) {
											Element category = (Element) parent;
											String rootManeName = category.getAttribute("name");
											if (rootManeName.equals(type)) {
												final String title = item.getElementsByTagName("Name").item(0)
														.getTextContent();
												final String action = item.getElementsByTagName("Action").item(0)
														.getTextContent();
												if (action.equals(""))
													menu.addSeparator();
												else {
													GuidoMenuItem val2 = new GuidoMenuItem();
													val2.setGuidoLabel(title);

													// Items are disabled in an inactive layer, and
													// "Description labels" also when the layer has more
													// than one type node.
													if (!layerNode.isActive() || (title.equals("Description labels") && (layerNode.getChildCount() > 1)))
														val2.setEnabled(false);
													final GuidoLayerTreeBranch layerNodeF = layerNode;
													final String typeF = type;
													final String elementIdF = elementId;
													val2.addActionListener(new ActionListener() {
														public void actionPerformed(ActionEvent event) {
															performAction(action, typeF, layerNodeF.getName(), elementIdF, "");
														}
													});
													menu.add(val2);
												}
											}
										}
									}
								} catch (Exception e2) {
								}
							}
							break;
						}
						case 5 : {
							// Selecting an individual element
							final GuidoLayerTreeNode node = (GuidoLayerTreeNode) selectedPath
									.getPathComponent(selectedPath.getPathCount() - 1);
							final GuidoLayerTreeBranch elementNode = (GuidoLayerTreeBranch) node.getParent();
							String elementId = elementNode.getName();
							GuidoLayerTreeBranch layerNode = (GuidoLayerTreeBranch) node.getParent().getParent().getParent();
							String type = ((GuidoLayerTreeBranch) elementNode.getParent()).getName();
							// Leaf menus read the "Segment" category under Strings and
							// "Trisolation" otherwise, with the leaf name passed as the
							// sub-element id.
							if (!node.getName().equals(SHOWMORE)) {
								if (!layerNode.isVisible()) {
									Messager.warning("SELECTED_DATA_NOT_IN_GRAPHICS");
									break;
								}
								try {
									DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
									// Do not resolve external entities or DTDs
									dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
									dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
									dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
									DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
									String xmlFilePath = ClientManager.fioMapFile("SSI_RESOURCE:")
											+ "forms/SettingsLayerTreeContextMenu.xml";

									Document doc = dBuilder.parse(new File(xmlFilePath));
									doc.getDocumentElement().normalize();

									NodeList items = doc.getElementsByTagName("MenuItem");
									String strType;
									if (type.equals("Strings")) // segments
										strType = "Segment";
									else // trisolation
										strType = "Trisolation";
									
									for (int i = 0; i < items.getLength(); i++) {
										Element item = (Element) items.item(i);
										Node parent = item.getParentNode();
										if (parent instanceof Element) {
											Element category = (Element) parent;
											String rootManeName = category.getAttribute("name");
											if (rootManeName.equals(strType)) {
												final String title = item.getElementsByTagName("Name").item(0)
														.getTextContent();
												final String action = item.getElementsByTagName("Action").item(0)
														.getTextContent();
												if (action.equals(""))
													menu.addSeparator();
												else {
													GuidoMenuItem val2 = new GuidoMenuItem();
													val2.setGuidoLabel(title);

													// In an inactive layer every item is listed but
													// disabled.
													if (!layerNode.isActive())
														val2.setEnabled(false);
													final GuidoLayerTreeBranch layerNodeF = layerNode;
													final String typeF = type;
													final String elementIdF = elementId;
													val2.addActionListener(new ActionListener() {
														public void actionPerformed(ActionEvent event) {
															performAction(action, typeF, layerNodeF.getName(), elementIdF, node.getName());
														}
													});
													menu.add(val2);
												}
											}
										}
									}

								} catch (Exception e2) {
								}
							}
							break;
						}
						default :
							break;
					}
					// The popup is shown at the click point, even when no case above added items.
					menu.pack();
					menu.show(GuidoLayerTree.this, e.getX(), e.getY());
				}
				// Repainting shows the new highlightedPath row and any flag changes made by the
				// click.
				GuidoLayerTree.this.repaint();
			} // UIActive
		}
	}
} // LayerTree
