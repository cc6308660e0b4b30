/*
 * Shows a Swing tree that is also a Tcl command object, so scripts can drive it by sending a
 * method name in argv[1]. cmdProc tries the tree methods first, then the callback, container and
 * generic object handlers, and raises an unknown-method error if none of them matches. The model
 * holds GuidoTreeBranch and GuidoTreeLeaf nodes under one root branch; it can be rebuilt from a
 * server function's DataBuffer as database, table, field and index levels, grafted from copies, or
 * encoded as a brace-nested string. Inner renderer and editor classes draw childless branches as
 * folders, draw checkbox icons for some leaves, and grey out nodes that refuse input. Selection
 * changes become focus events on nodes and valueChanged events on the tree, while sizing, labels,
 * tooltips and listeners are delegated to shared helper objects.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.datatype.DataType;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.experience.Guido3DSpaceTreeBranch;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.TclUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Command makes each instance callable as a Tcl command; GuidoContainer routes children added from
 * scripts to the root node; LazySized hands preferred-size work to a GuidoLazySizer.
 */
public class GuidoTree extends JTree implements Command, GuidoContainer, Configurable, LazySized {

	// ***********************************************************
	// Class Attributes
	// ***********************************************************

	// checkbox icons for icon rendered at front of checkbox tree nodes
	private static Icon selectedCheckBoxIcon = null;
	/**
	 * Built together with selectedCheckBoxIcon on first use in getCheckBoxIcon and shared by every
	 * tree afterwards, so a non-null selected icon means this one is set too.
	 */
	private static Icon unselectedCheckBoxIcon = null;

	// ***********************************************************
	// Instance Attributes
	// ***********************************************************

	private GuidoEventHandler guidoEventHandler;
	/**
	 * Becomes true on the first setDependent call and is never cleared afterwards.
	 */
	private boolean dependentSet;
	/**
	 * Created lazily by getAncestry on its first call.
	 */
	private GuidoAncestry ancestry;

	private boolean label_border = false;
	/**
	 * Holds the label returned by GuidoObjectHelper.setGuidoLabel and stays null until
	 * setGuidoLabel runs, so getGuidoLabel can return null.
	 */
	private GuidoLabel guidoLabel = null;
	/**
	 * Computes the lazy preferred size; it is marked stale on every resize and on every explicit
	 * setPreferredSize.
	 */
	private GuidoLazySizer sizer;
	/**
	 * The same object as the model root; guidoObjectCleanup sets it to null, after which the
	 * container and label methods have no root to delegate to.
	 */
	private GuidoTreeBranch rootNode;

	/**
	 * getLayoutConstraint casts this to String, so callers must store a String or null here.
	 */
	private Object layoutConstraint = null;

	/**
	 * Recorded from outside through setLastDropNode and handed to scripts by getLastDropNode; it
	 * is null until a drop has been recorded.
	 */
	private GuidoTreeNode lastDropNode = null;
	/**
	 * The last node the user expanded; it is only updated when the default listeners are
	 * installed, so with defaultMenu false it stays null.
	 */
	private GuidoTreeNode expandedNode = null;

	/**
	 * Tree-wide fallback menus, used on right-click only when the clicked node has no menu of its
	 * own.
	 */
	private GuidoPopupMenu leafMenu = null;
	/**
	 * Checked after the menu has been chosen, so turning it off hides a leaf's own menu as well as
	 * the fallback.
	 */
	private boolean isLeafMenuEnabled = true;
	private GuidoPopupMenu branchMenu = null;
	private boolean isBranchMenuEnabled = true;
	/**
	 * While false, refreshTreeNode posts nothing; loadDatabaseTreeStructure turns it off while it
	 * rebuilds the model.
	 */
	private boolean refreshEnabled = true;
	/**
	 * Sent to the server under the key DatabaseHandle when the tree is loaded; it starts as an
	 * empty string, and a null value makes the loader do nothing.
	 */
	private String databaseHandle;

	/**
	 * Backslash-separated path set by the expandPath script method; its second and third parts
	 * name the table and field that the next load selects.
	 */
	private String pathToOpen = "";

	// The following boolean controls whether to use MLT lookups on the
	// GuidoTree items.
	private boolean use_mlt = true;

	/**
	 * When false, every node built by loadDatabaseTreeStructure gets setNoMLT(true) on its label;
	 * nodes added in other ways are left as they are.
	 */
	public boolean useMLT() {
		return use_mlt;
	}

	public void setUseMLT(boolean use) {
		use_mlt = use;
	}

	// ***********************************************************
	// Constructors
	// ***********************************************************

	public GuidoTree(GuidoTreeBranch rootNode, boolean defaultMenu) {
		// Wraps the root in a DefaultTreeModel; much of this class casts getModel() to
		// DefaultTreeModel, so this model type is required.
		this(new DefaultTreeModel(rootNode), defaultMenu);
	}

	/**
	 * The model root must be a GuidoTreeBranch, or the cast below throws ClassCastException.
	 */
	protected GuidoTree(TreeModel model, boolean defaultMenu) {
		super(model);

		// set up the root node
		rootNode = (GuidoTreeBranch) getModel().getRoot();
		// The root is always renamed and relabelled Root here, whatever it held before; setTree
		// gives the node a back reference to this tree.
		rootNode.setName("Root");
		rootNode.setGuidoLabel("Root");
		rootNode.setTree(this);
		rootNode.setAllowsChildren(true);
		this.rootNode = rootNode;
		databaseHandle = "";
		// Editing is on by default, but isPathEditable still refuses nodes that do not allow
		// input.
		setEditable(true);

		// Must exist before the component listener below is added, because that listener uses it.
		sizer = new GuidoLazySizer(this);

		setAlignmentX(Component.LEFT_ALIGNMENT);
		setAlignmentY(Component.TOP_ALIGNMENT);

		// helper for managing event listeners
		guidoEventHandler = new GuidoEventHandler(this);

		// listen to our own size change events to re-calculate "lazy"
		// preferred size
		addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
				// Only marks the lazy preferred size as stale; the sizer recomputes it on the next
				// getPreferredSize.
				sizer.setSizeChanged(true);
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
			}

			public void componentHidden(ComponentEvent e) {
			}
		});

		// One renderer instance is shared with the editor so that editing shows the same icons;
		// setTreeIcons later replaces the renderer but not the editor's copy.
		GuidoTreeCellRenderer renderer = new GuidoTreeCellRenderer();
		setCellRenderer(renderer);
		setCellEditor(new GuidoTreeCellEditor(renderer));
		// Installed whatever defaultMenu is, so nodes get focus events on selection even when
		// there are no menus.
		addTreeSelectionListener(new GuidoTreeSelectionListener());
		// With defaultMenu false, neither expansion tracking nor right-click menus are installed.
		if (defaultMenu) {
			addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent tee) {
					TreePath tp = tee.getPath();
					// Stored before the event is fired, so a getExpandedNode call made from a
					// treeExpanded callback returns this node.
					expandedNode = (GuidoTreeNode) tp.getLastPathComponent();
					fireGuidoActionEvent("treeExpanded");
				}

				public void treeCollapsed(TreeExpansionEvent tee) {

				}
			});
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only right clicks open a menu; a click over empty space gives a null path
					// and is ignored.
					if (SwingUtilities.isRightMouseButton(e)) {
						int x = e.getX();
						int y = e.getY();
						TreePath path = getPathForLocation(x, y);
						if (path != null) {
							// Selecting the clicked row first makes menu actions that read the
							// selection act on this node.
							setSelectionPath(path);
							GuidoTreeNode node = (GuidoTreeNode) path
									.getLastPathComponent();
							GuidoPopupMenu menu = null;
							// A node with menus disabled shows no menu at all, not even the
							// tree-wide ones.
							if (node.isMenuEnabled()) {
								menu = node.getMenu();
								// Falls back by node type; a node that is neither a branch nor a
								// leaf keeps a null menu.
								if (menu == null) {
									if (node instanceof GuidoTreeBranch) {
										menu = getBranchMenu();
									} else if (node instanceof GuidoTreeLeaf) {
										menu = getLeafMenu();
									}
								}
								// Applied after the fallback, so the per-type flag also hides a
								// node's own menu. Example: a branch with its own menu shows
								// nothing once setBranchMenuEnabled(false) has been called.
								if (menu != null) {
									if (node instanceof GuidoTreeBranch) {
										if (!isBranchMenuEnabled()) {
											menu = null;
										}
									} else if (node instanceof GuidoTreeLeaf) {
										if (!isLeafMenuEnabled()) {
											menu = null;
										}
									}
								}
							}
							if (menu != null) {
								// The click point is already in this tree's coordinates, so it is
								// passed through unchanged.
								menu.show(GuidoTree.this, x, y);
							}
						}

					}
				}
			});
		}
	}

	/**
	 * Same as passing defaultMenu true, which installs expansion tracking and the right-click
	 * menus.
	 */
	public GuidoTree(GuidoTreeBranch rootNode) {
		this(rootNode, true);
	}

	// makeWidget constructor
	public GuidoTree(Interp interp, String name, TclObject body)
			throws TclException {
		// Starts from a fresh, empty root branch before the Tcl body adds children and options.
		this(new GuidoTreeBranch());

		// build from tcl using GuidoObjectHelper to process inherited
		// object "-" options
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);

		// show the root node expanded
		expandPath(new TreePath(
				((GuidoTreeNode) ((DefaultTreeModel) getModel()).getRoot())
						.getPath()));
	}

	// ***********************************************************
	// Dump() Support
	// ***********************************************************

	public String toString() {
		StringBuffer details = new StringBuffer();

		// Gives (class name)[name=...], with the bracket part taken from paramString.
		details.append("("+this.getClass().getName()+")");
		details.append("[");
		details.append(paramString());
		details.append("]");

		return (details.toString());
	}

	/**
	 * Replaces JTree's inherited parameter string with only the component name.
	 */
	public String paramString() {
		StringBuffer params = new StringBuffer();

		params.append("name=" + getName());

		return (params.toString());
	}

	// ***********************************************************
	// Accessor Methods
	// ***********************************************************

	public GuidoTreeBranch getRootNode() {
		return (rootNode);
	}

	public void setLastDropNode(GuidoTreeNode node) {
		lastDropNode = node;
	}

	public GuidoTreeNode getLastDropNode() {
		return (lastDropNode);
	}

	// ***********************************************************
	// Instance Methods
	// ***********************************************************

	// insert copy of specified branchNode into specified branch/tree
	public void graftTreeNode(GuidoTreeBranch branch, GuidoTreeNode graft) {
		// determine node type leaf or branch and copy it
		if (graft instanceof GuidoTreeLeaf) {
			// handle leaf node
			GuidoTreeLeaf newLeaf = new GuidoTreeLeaf();
			// Only the name, label text and current value are copied onto the new leaf; the copy
			// is then appended at the end of branch through the model so that tree listeners see
			// the insert.
			newLeaf.setName(graft.getName());
			newLeaf.setGuidoLabel(graft.getLabelText());
			newLeaf.setCurrentValue(graft.getCurrentValue());

			((DefaultTreeModel) getModel()).insertNodeInto(newLeaf, branch,
					branch.getChildCount());

		} else {
			// handle branch node
			GuidoTreeBranch graftBranch = (GuidoTreeBranch) graft;
			// The new branch goes into the model before its children are copied, so each recursive
			// call inserts into a node that is already attached and fires its own insert event.
			GuidoTreeBranch newBranch = new GuidoTreeBranch();
			newBranch.setName(graftBranch.getName());
			newBranch.setGuidoLabel(graftBranch.getLabelText());
			newBranch.setCurrentValue(graftBranch.getCurrentValue());

			((DefaultTreeModel) getModel()).insertNodeInto(newBranch, branch,
					branch.getChildCount());

			// recurse for every graft childNode

			for (int i = 0; i < graftBranch.getChildCount(); i++) {
				// Each copy is appended at the end of newBranch, so the children keep their
				// original order.
				graftTreeNode(newBranch,
						(GuidoTreeNode) graftBranch.getChildAt(i));
			}
			// Only branch copies are scrolled into view; a grafted leaf is inserted without
			// scrolling.
			scrollPathToVisible(new TreePath(newBranch.getPath()));
		}

	}

	/**
	 * Calls the named server function with the database handle, then replaces every child of the
	 * root with a table, field and index hierarchy read from the returned buffer. Nothing happens
	 * when the handle is null, the factory returns null, or serverFunction is empty.
	 */
	public void loadDatabaseTreeStructure(String serverFunction) {
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (databaseHandle != null) {
			if (buffer != null) {
				if (!"".equals(serverFunction)) {
					buffer.setStringValue("DatabaseHandle", databaseHandle);
					// Refresh stays off while the model is rebuilt, so refreshTreeNode posts no
					// label updates in between; the success, failure and timeout paths below all
					// turn it back on, which also registers a new MLT handler.
					setRefreshEnabled(false);
					try {
						// A negative return counts as failure: the buffer is released and refresh
						// re-enabled without touching the tree.
						if (ExecServerFunction.exec(serverFunction, buffer) >= 0) {
							String tableExpand = "", fieldExpand = "";
							// Example: pathToOpen X\Orders\Id skips X and gives tableExpand Orders
							// and fieldExpand Id; with fewer than three parts both stay empty and
							// no field is preselected.
							if (!pathToOpen.equals("")) {
								StringTokenizer st = new StringTokenizer(
										pathToOpen, "\\");
								if (st.countTokens() >= 3) {
									st.nextToken();
									tableExpand = st.nextToken();
									fieldExpand = st.nextToken();
								}
							}

							GuidoTreeBranch rootNode = getRootNode();
							// Children are removed one by one through the model so that each
							// removal fires a model event; index 0 is always the next remaining
							// child.
							while (rootNode.getChildCount() > 0) {
								((DefaultTreeModel) getModel())
										.removeNodeFromParent((MutableTreeNode) getModel()
												.getChild(rootNode, 0));
							}
							((DefaultTreeModel) getModel())
									.nodeChanged((TreeNode) getModel()
											.getRoot());
							// The database name becomes both the root label and its current value.
							String databaseName = buffer
									.getStringValue("DatabaseName");
							rootNode.setGuidoLabel(databaseName);
							if (!useMLT()) {
								rootNode.getGuidoLabel().setNoMLT(true);
							}
							rootNode.setCurrentValue(databaseName);
							// Table must be an aggregate; its cardinality is the table count, and
							// table i is read from keys such as Table(0)_Label and
							// Table(0)_CurrentValue.
							DataValue value = buffer.getValue("Table");
							if (value != null) {
								if (value.isAggregate()) {
									for (int i = 0; i < value.cardinality(); i++) {
										String tableLabel = "Table(";
										tableLabel += i;
										tableLabel += ")_Label";
										String tableValue = "Table(";
										tableValue += i;
										tableValue += ")_CurrentValue";
										// The table's name is taken from its label key, so name
										// and displayed label start out equal.
										GuidoTreeBranch tableNode = new GuidoTreeBranch();
										tableNode
												.setName(buffer
														.getStringValue(tableLabel));
										tableNode
												.setGuidoLabel(buffer
														.getStringValue(tableLabel));
										if (!useMLT()) {
											tableNode.getGuidoLabel().setNoMLT(
													true);
										}
										tableNode
												.setCurrentValue(buffer
														.getStringValue(tableValue));
										rootNode.addChild(tableNode);
										String bufferName = "Table(";
										bufferName += i;
										bufferName += ")_Field";
										// Fields of table i sit under Table(i)_Field; field j
										// takes its label from Table(i)_Field(j)_Label and its
										// value from Table(i)_Field(j)_CurrentValue.
										DataValue fieldValue = buffer
												.getValue(bufferName);
										if (fieldValue != null) {
											if (fieldValue.isAggregate()) {
												// Read once per table: the text leaf, in any letter
												// case, makes every field node a leaf, and any other
												// text makes it a branch.
												String fieldNodeType = buffer
														.getStringValue("FieldNode");
												for (int j = 0; j < fieldValue
														.cardinality(); j++) {
													String fieldLabel = "Table(";
													fieldLabel += i;
													fieldLabel += ")_Field(";
													fieldLabel += j;
													fieldLabel += ")_Label";
													String fieldCurrentValue = "Table(";
													fieldCurrentValue += i;
													fieldCurrentValue += ")_Field(";
													fieldCurrentValue += j;
													fieldCurrentValue += ")_CurrentValue";
													GuidoTreeNode fieldNode;
													if (fieldNodeType
															.equalsIgnoreCase("leaf")) {
														fieldNode = new GuidoTreeLeaf();
													} else {
														fieldNode = new GuidoTreeBranch();
													}

													fieldNode
															.setName(buffer
																	.getStringValue(fieldLabel));
													// The selection is set as soon as the matching
													// field's name is known, before the field is
													// labelled or added; the path is built by appending
													// that field to the table's path.
													if (tableNode.getName()
															.equals(tableExpand)
															&& fieldNode
																	.getName()
																	.equals(fieldExpand)) {
														setSelectionPath(new TreePath(
																tableNode.getPath())
																.pathByAddingChild(fieldNode));
													}
													fieldNode
															.setGuidoLabel(buffer
																	.getStringValue(fieldLabel));
													if (!useMLT()) {
														fieldNode
																.getGuidoLabel()
																.setNoMLT(true);
													}
													fieldNode
															.setCurrentValue(buffer
																	.getStringValue(fieldCurrentValue));
													tableNode
															.addChild(fieldNode);
												}
											}
										}

										// Index names for table i are the elements of the
										// aggregate Table(i)_IndexName; an Indexes branch is added
										// only when that key holds an aggregate.
										bufferName = "Table(";
										bufferName += i;
										bufferName += ")_IndexName";
										DataValue indexes = buffer
												.getValue(bufferName);
										if (indexes != null) {
											if (indexes.isAggregate()) {
												GuidoTreeBranch newIndexBranch = new GuidoTreeBranch();
												newIndexBranch.setName("Indexes");
												newIndexBranch
														.setGuidoLabel("Indexes");
												newIndexBranch
														.setCurrentValue("Indexes");
												tableNode.addChild(newIndexBranch);
												// IndexFieldNode chooses leaf or branch for index
												// field nodes in the same way that FieldNode does
												// for table fields.
												String idxFldNodeType = buffer
														.getStringValue("IndexFieldNode");
												for (int j = 0; j < indexes
														.cardinality(); j++) {
													// Unlike tables and fields, each index name is taken
													// straight from the aggregate's element and serves
													// as name, label and value.
													String indexName = indexes
															.getValue(j)
															.getStringValue();
													GuidoTreeBranch indexNameBranch = new GuidoTreeBranch();
													indexNameBranch
															.setName(indexName);
													indexNameBranch
															.setGuidoLabel(indexName);
													if (!useMLT()) {
														indexNameBranch
																.getGuidoLabel()
																.setNoMLT(true);
													}
													indexNameBranch
															.setCurrentValue(indexName);
													newIndexBranch
															.addChild(indexNameBranch);
													// Index fields use the shorter
													// Tab(i)_Ind(j)_FieldName key instead of the Table
													// prefix. Example: table 2, index 0 reads
													// Tab(2)_Ind(0)_FieldName.
													bufferName = "Tab(";
													bufferName += i;
													bufferName += ")_Ind(";
													bufferName += j;
													bufferName += ")_FieldName";
													DataValue indexValue = buffer
															.getValue(bufferName);
													if (indexValue != null) {
														if (indexValue
																.isAggregate()) {
															for (int k = 0; k < indexValue
																	.cardinality(); k++) {
																String fieldName = indexValue
																		.getValue(
																				k)
																		.getStringValue();
																GuidoTreeNode idxFieldNode;
																if (idxFldNodeType
																		.equalsIgnoreCase("leaf")) {
																	idxFieldNode = new GuidoTreeLeaf();
																} else {
																	idxFieldNode = new GuidoTreeBranch();
																}
																idxFieldNode
																		.setName(fieldName);
																idxFieldNode
																		.setGuidoLabel(fieldName);
																if (!useMLT()) {
																	idxFieldNode
																			.getGuidoLabel()
																			.setNoMLT(
																					true);
																}
																idxFieldNode
																		.setCurrentValue(fieldName);
																indexNameBranch
																		.addChild(idxFieldNode);
															}
														}
													}
												}
											}
										}
									}
								}
							}

							// Expands the root so the table level is shown; this goes through the
							// override below, which skips nodes that are not expandable.
							expandPath(new TreePath(rootNode.getPath()));
						} else {
							buffer.dispose();
							setRefreshEnabled(true);
							return;
						}
					} catch (TimedOutException e) {
					}
					// A TimedOutException is swallowed and also ends up here, so the buffer is
					// still released and refresh re-enabled.
					buffer.dispose();
					setRefreshEnabled(true);
				}
			}
		}
	}

	/**
	 * The flag is checked when this is called, not when the posted task runs; the label update
	 * itself is posted to the event thread, so callers on other threads do not touch Swing
	 * directly.
	 */
	public void refreshTreeNode(final GuidoTreeNode node) {
		if (refreshEnabled) {
			// Guido3DSpaceTreeBranch nodes show getNodeLabelText instead of getLabelText, matching
			// convertValueToText.
			if (node instanceof Guido3DSpaceTreeBranch) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						getModel().valueForPathChanged(
								new TreePath(node.getPath()),
								node.getNodeLabelText());
					}
				});
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						getModel().valueForPathChanged(
								new TreePath(node.getPath()),
								node.getLabelText());
					}
				});
			}
		}
	}

	/**
	 * Each call with true registers one more MLTHandler with the shared MLT service; calling it
	 * with false only clears the flag.
	 */
	public void setRefreshEnabled(boolean isEnabled) {
		refreshEnabled = isEnabled;
		if (refreshEnabled) {
			ClientManager.getMLT().registerSync(new MLTHandler() {

				// When translated text arrives, the labels of the whole tree, not of one node, are
				// pushed back into the model on the event thread.
				public void applyTranslatedText(String text) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {

							refreshTreeNodeRecursive(getRootNode());
						}
					});
				}
			});
		}
	}

	/**
	 * Walks depth first from the given node; an exception ends the walk below the node where it
	 * was raised and is ignored.
	 */
	private void refreshTreeNodeRecursive(GuidoTreeNode node) {
		try {
			// On a DefaultTreeModel, valueForPathChanged passes the text to the node's
			// setUserObject and fires nodeChanged, which repaints the row.
			getModel().valueForPathChanged(new TreePath(node.getPath()),
					node.getLabelText());
			Enumeration childNodes = node.children();
			while (childNodes.hasMoreElements()) {
				refreshTreeNodeRecursive((GuidoTreeNode) childNodes
						.nextElement());
			}
		} catch (Exception e) {
		}
	}

	public boolean isRefreshEnabled() {
		return (refreshEnabled);
	}

	/**
	 * Only GuidoTreeNodes whose isExpandable is true are expanded; every other path is silently
	 * left collapsed, including the calls made by the constructor and the loader.
	 */
	public void expandPath(TreePath path) {
		Object obj = path.getLastPathComponent();
		if (obj instanceof GuidoTreeNode) {
			if (((GuidoTreeNode) obj).isExpandable()) {
				super.expandPath(path);
			}
		}
	}

	// ***********************************************************
	// Command Methods
	// process the glu command syntax - called from Tcl world
	// delegate to inherited handlers for common methods
	// trap local methods
	// ***********************************************************

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// argv[0] is the command name and argv[1] the method; each handler returns true once it
		// has handled the method, so the first match wins and the later handlers are not asked.
		String intfClass = argv[0].toString();
		String cmd = argv[1].toString();

		// delegate to inherited handlers for common methods
		// trap local methods
		if ((!processTreeMethods(interp, argv))
				&& (!GuidoEventHandler.processCallbackMethods(interp, argv,
						this))
				&& (!GuidoContainerHelper.processContainerMethods(interp, argv,
						this))
				&& (!GuidoObjectHelper.processObjectMethods(interp, argv, this))) {

			// Reached only when none of the four handlers recognised the method name.
			throw new GuidoUnknownMethodException(interp, "GuidoTree",
					getName(), cmd);
		}
	}

	// tree methods
	private boolean processTreeMethods(Interp interp, TclObject argv[])
			throws TclException {
		// Returns false only for unknown names so that cmdProc can try the next handler. Each
		// known method first checks argv.length, counting the command and the method name; for
		// example getSelectedNode takes no arguments, so the length must be 2.
		boolean processed = true;
		String intfClass = argv[0].toString();
		String cmd = argv[1].toString();
		if (cmd.equals("getSelectedNode")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"getSelectedNode", getTypeString(), getName(),
						Guido.getMethodSignature("getSelectedNode"));
			}
			// With no selection, or a selected node that is not a GuidoTreeNode, the interpreter
			// result is left unchanged.
			TreePath path = getSelectionPath();
			if (path != null) {
				Object lastComponent = path.getLastPathComponent();
				if (lastComponent instanceof GuidoTreeNode) {
					GuidoTreeNode node = (GuidoTreeNode) lastComponent;
					TclUtils.setGuidoObjectAsResult(interp, node);
				}
			}
		} else if (cmd.equals("getSelectedNodes")) {
			// argv[2] is a zero-based index into the selected paths; with no selection, or an
			// index at or past the count, the result is -1.
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"getSelectedNodes", getTypeString(), getName(),
						Guido.getMethodSignature("getSelectedNodes"));
			}
			TreePath[] paths = getSelectionPaths();
			if (paths != null) {
				int num = paths.length;
				if (Integer.parseInt(argv[2].toString()) < num) {
					Object node = paths[Integer.parseInt(argv[2].toString())]
							.getLastPathComponent();
					if (node instanceof GuidoTreeNode) {
						GuidoTreeNode guidoNode = (GuidoTreeNode) node;
						TclUtils.setGuidoObjectAsResult(interp, guidoNode);
					}
				} else {
					interp.setResult(TclInteger.newInstance(-1));
				}
			} else {
				interp.setResult(TclInteger.newInstance(-1));
			}
		} else if (cmd.equals("setMultipleSelection")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"setMultipleSelection", getTypeString(), getName(),
						Guido.getMethodSignature("setMultipleSelection"));
			} else {
				// A new selection model replaces the old one and drops the current selection; only
				// the exact text false gives single selection, and any other value keeps
				// DefaultTreeSelectionModel's default mode, which allows several separate paths.
				DefaultTreeSelectionModel sm = new DefaultTreeSelectionModel();
				if (argv[2].toString().equals("false")) {
					sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
				}
				setSelectionModel(sm);
			}
		} else if (cmd.equals("setTreeIcons")) {
			// Takes the open, closed and leaf icon resource names, in that order, as argv[2] to
			// argv[4].
			if (argv.length != 5) {
				throw new GuidoInvalidSignatureException(interp,
						"getSelectedNodes", getTypeString(), getName(),
						Guido.getMethodSignature("getSelectedNodes"));
			} else {
				setTreeIcons(argv[2].toString(), argv[3].toString(), argv[4]
						.toString());
			}
		} else if (cmd.equals("setSelectedNode")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"setSelectedNode", getTypeString(), getName(),
						Guido.getMethodSignature("setSelectedNode"));
			} else {
				// argv[2] names a Tcl command; it is selected only when that command object is a
				// GuidoTreeNode, and otherwise the call does nothing.
				Object object = interp.getCommand(argv[2].toString());
				if (object instanceof GuidoTreeNode) {
					TreePath path = new TreePath(
							((GuidoTreeNode) object).getPath());
					setSelectionPath(path);
				}
			}
		} else if (cmd.equals("getSelectionCount")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"getSelectionCount", getTypeString(), getName(),
						Guido.getMethodSignature("getSelectionCount"));
			} else {
				interp.setResult(TclInteger.newInstance(getSelectionCount()));
			}
		} else if (cmd.equals("getLastDropNode")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"getLastDropNode", getTypeString(), getName(),
						Guido.getMethodSignature("getLastDropNode"));
			} else {
				GuidoTreeNode node = getLastDropNode();
				if (node != null) {
					TclUtils.setGuidoObjectAsResult(interp, node);
				}
			}
		} else if (cmd.equals("removeAllSelections")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"removeAllSelections", getTypeString(), getName(),
						Guido.getMethodSignature("removeAllSelections"));
			} else {
				this.clearSelection();
			}
		} else if (cmd.equals("addSelectedNode")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"addSelectedNode", getTypeString(), getName(),
						Guido.getMethodSignature("addSelectedNode"));
			} else {
				// Adds to the existing selection instead of replacing it.
				Object object = interp.getCommand(argv[2].toString());
				if (object instanceof GuidoTreeNode) {
					TreePath path = new TreePath(
							((GuidoTreeNode) object).getPath());
					addSelectionPath(path);
				}
			}
		} else if (cmd.equals("removeSelectedNode")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"removeSelectedNode", getTypeString(), getName(),
						Guido.getMethodSignature("removeSelectedNode"));
			} else {
				Object object = interp.getCommand(argv[2].toString());
				if (object instanceof GuidoTreeNode) {
					TreePath path = new TreePath(
							((GuidoTreeNode) object).getPath());
					removeSelectionPath(path);
				}
			}
		} else if (cmd.equals("graftTreeNode")) {
			if (argv.length != 4) {
				throw new GuidoInvalidSignatureException(interp,
						"graftTreeNode", getTypeString(), getName(),
						Guido.getMethodSignature("graftTreeNode"));
			} else {
				// Unlike the name-based methods, these arguments are resolved as reflected Java
				// objects: argv[2] is the target branch and argv[3] the node to copy.
				Object object1 = ReflectObject.get(interp, argv[2]);
				Object object2 = ReflectObject.get(interp, argv[3]);
				if ((object1 instanceof GuidoTreeBranch)
						&& (object2 instanceof GuidoTreeNode)) {
					graftTreeNode((GuidoTreeBranch) object1,
							(GuidoTreeNode) object2);
				} else {
					throw new TclException(interp,
							"GuidoTreeBranch graft <node> <index>"
									+ "called with a non-GuidoTreeNode argument");
				}
			}
		} else if (cmd.equals("installTreeLoader")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"installTreeLoader", getTypeString(), getName(),
						Guido.getMethodSignature("installTreeLoader"));
			} else {
				// argv[2] is the server function name; an empty name makes the load do nothing.
				loadDatabaseTreeStructure(argv[2].toString());
			}
		} else if (cmd.equals("getDataBufferString")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"getDataBufferString", getTypeString(), getName(),
						Guido.getMethodSignature("getDataBufferString"));
			} else {
				// Returns the brace-nested encoding of the whole tree built by encodeNode.
				interp.setResult(TclString.newInstance(getDataBufferString()));
			}
		} else if (cmd.equals("setLeafMenu")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setLeafMenu",
						getTypeString(), getName(), Guido
								.getMethodSignature("setLeafMenu"));
			} else {
				// The menu is looked up by Tcl command name and must be a GuidoPopupMenu; anything
				// else raises an invalid-signature error.
				Object menu = interp.getCommand(argv[2].toString());
				if (menu instanceof GuidoPopupMenu) {
					setLeafMenu((GuidoPopupMenu) menu);
				} else {
					throw new GuidoInvalidSignatureException(interp,
							"setLeafMenu", getTypeString(), getName(),
							"the argument is not a GuidoPopupMenu");
				}
			}
		} else if (cmd.equals("setBranchMenu")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"setBranchMenu", getTypeString(), getName(), Guido
								.getMethodSignature("setBranchMenu"));
			} else {
				Object menu = interp.getCommand(argv[2].toString());
				if (menu instanceof GuidoPopupMenu) {
					setBranchMenu((GuidoPopupMenu) menu);
				} else {
					throw new GuidoInvalidSignatureException(interp,
							"setBranchMenu", getTypeString(), getName(),
							"the argument is not a GuidoPopupMenu");
				}
			}
		} else if (cmd.equals("setRefreshEnabled")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"setRefreshEnabled", getTypeString(), getName(), Guido
								.getMethodSignature("setRefreshEnabled"));
			} else {
				// Uses the one-argument stringToBoolean, whereas setEditable and setNoMLT pass the
				// interpreter too.
				setRefreshEnabled(Guido.stringToBoolean(argv[2].toString()));
			}
		} else if (cmd.equals("getRootNode")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "getRootNode",
						getTypeString(), getName(), Guido
								.getMethodSignature("getRootNode"));
			} else {
				GuidoTreeNode node = getRootNode();
				if (node != null) {
					TclUtils.setGuidoObjectAsResult(interp, node);
				}
			}
		} else if (cmd.equals("setEditable")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setEditable",
						getTypeString(), getName(), Guido
								.getMethodSignature("setEditable"));
			} else {
				setEditable(Guido.stringToBoolean(interp, argv[2].toString()));
			}
		} else if (cmd.equals("scrollPathToVisible")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"scrollPathToVisible", getTypeString(), getName(),
						Guido.getMethodSignature("scrollPathToVisible"));
			} else {
				Object object = interp.getCommand(argv[2].toString());
				if (object instanceof GuidoTreeNode) {
					TreePath path = new TreePath(
							((GuidoTreeNode) object).getPath());
					scrollPathToVisible(path);
				}
			}
		} else if (cmd.equals("setDatabaseHandle")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
						"setDatabaseHandle", getTypeString(), getName(), Guido
								.getMethodSignature("setDatabaseHandle"));
			} else {
				setDatabaseHandle(argv[2].toString());
			}
		} else if (cmd.equals("setNoMLT")) {
			// setNoMLT with no argument turns MLT off; with an argument, true turns it off and
			// false turns it on. This only affects nodes built by later loads.
			if (argv.length == 2) {
				setUseMLT(false);
			} else if (argv.length == 3) {
				setUseMLT(!Guido.stringToBoolean(interp, argv[2].toString()));
			} else {
				throw new GuidoInvalidSignatureException(interp, "setNoMLT",
						getTypeString(), getName(), Guido
								.getMethodSignature("setNoMLT"));
			}
		} else if (cmd.equals("expandPath")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "expandPath",
						getTypeString(), getName(), Guido
								.getMethodSignature("expandPath"));
			} else {
				// The path is stored even when nothing is selected, so the next
				// loadDatabaseTreeStructure can use it to preselect a field.
				pathToOpen = argv[2].toString();
				if (getSelectionPath() == null) {
					return processed;
				} else {
					// Searches only the direct children of the selected node and stops at the
					// first one whose label ends the path after a backslash. Example: path
					// X\Orders\Id matches a child labelled Id but not one labelled Uid.
					GuidoTreeNode expandFieldNode = (GuidoTreeNode) getSelectionPath()
							.getLastPathComponent();
					for (int idx = 0; idx < expandFieldNode.getChildCount(); idx++) {
						GuidoTreeNode node = (GuidoTreeNode) getModel()
								.getChild(expandFieldNode, idx);
						if (pathToOpen.endsWith("\\" + node.getLabelText())) {
							// makeVisible expands the ancestors, then the row is scrolled into
							// view and becomes the only selection.
							makeVisible(new TreePath(node.getPath()));
							scrollPathToVisible(new TreePath(node.getPath()));
							setSelectionPath(new TreePath(node.getPath()));
							break;
						}

					}
				}
			}
		} else if (cmd.equals("getExpandedNode")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
						"getExpandedNode", getTypeString(), getName(), Guido
								.getMethodSignature("getExpandedNode"));
			} else {
				// Leaves the result unchanged when no node has been expanded yet.
				if (expandedNode != null) {
					TclUtils.setGuidoObjectAsResult(interp, expandedNode);
				}
			}
		} else {
			processed = false;
		}
		return (processed);
	}

	// ***********************************************************
	// GuidoContainer interface methods
	// delegated to the root node
	// ***********************************************************

	public void addGuidoObject(Object obj) {
		// Passes any object straight to the root, while the two-argument form below accepts only
		// MutableTreeNodes and ignores the constraint.
		rootNode.addGuidoObject(obj);
	}

	public void addGuidoObject(Object obj, Object constraint) {
		if (obj instanceof MutableTreeNode) {
			rootNode.addGuidoObject((MutableTreeNode) obj);
		}
	}

	/**
	 * Objects that are not MutableTreeNodes are ignored.
	 */
	public void removeGuidoObject(Object obj) {
		if (obj instanceof MutableTreeNode) {
			rootNode.removeGuidoObject((MutableTreeNode) obj);
		}
	}

	// ***********************************************************
	// GuidoObject interface methods
	// delegate implementation methods to GuidoObjectHelper
	// ***********************************************************

	public GuidoObject getObject() {
		return (GuidoObjectHelper.getObject(this));
	}

	public String getProcName() {
		return (GuidoObjectHelper.getProcName(this));
	}

	public String getTypeString() {
		return (GuidoObjectHelper.getTypeString(this));
	}

	/**
	 * Sets the tree's own label and also relabels and renames the root node to the same text.
	 */
	public void setGuidoLabel(String newLabel) {
		guidoLabel = GuidoObjectHelper.setGuidoLabel(this, newLabel);
		rootNode.setGuidoLabel(newLabel);
		rootNode.setName(newLabel);
	}

	/**
	 * Null until setGuidoLabel has been called.
	 */
	public GuidoLabel getGuidoLabel() {
		return (guidoLabel);
	}

	public String getLabelText() {
		return (GuidoObjectHelper.getLabelText(this));
	}

	public String getLabelMLTKey() {
		return (GuidoObjectHelper.getLabelMLTKey(this));
	}

	// ***********************************************************
	// LazySized interface methods
	// delegate implementation methods to GuidoLazySizer
	// use Lazy versions where possible
	// ***********************************************************
	public void setWidthBaseChar(double x) {
		sizer.setWidthBaseChar(x);
	}

	public double getWidthBaseChar() {
		return (sizer.getWidthBaseChar());
	}

	public void setHeightBaseChar(double y) {
		sizer.setHeightBaseChar(y);
	}

	public double getHeightBaseChar() {
		return (sizer.getHeightBaseChar());
	}

	/**
	 * Gives the sizer access to JTree's own preferred size, because getPreferredSize below is
	 * routed through the sizer.
	 */
	public Dimension getSuperPreferredSize() {
		return (super.getPreferredSize());
	}

	public Dimension getPreferredSize() {
		return (sizer.getPreferredSize());
	}

	/**
	 * Marks the cached size stale so that the explicit size is seen on the next query.
	 */
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		sizer.setSizeChanged(true);
	}

	/**
	 * Raises JTree's maximum to at least the lazy preferred size in each dimension. Example: a
	 * maximum of 100x50 and a preferred size of 120x40 give 120x50.
	 */
	public Dimension getMaximumSize() {
		Dimension maxSize = super.getMaximumSize();
		Dimension size = getPreferredSize();
		if (size.height > maxSize.height) {
			maxSize.height = size.height;
		}
		if (size.width > maxSize.width) {
			maxSize.width = size.width;
		}
		return maxSize;
	}

	/**
	 * Lowers the minimum to at most the preferred size in each dimension, so the minimum never
	 * exceeds the preferred size. Example: a minimum of 80x30 and a preferred size of 60x40 give
	 * 60x30.
	 */
	public Dimension getMinimumSize() {
		Dimension minSize = super.getMinimumSize();
		Dimension size = getPreferredSize();
		if (size.height < minSize.height) {
			minSize.height = size.height;
		}
		if (size.width < minSize.width) {
			minSize.width = size.width;
		}
		return minSize;
	}

	// ***********************************************************
	// GuidoUIObject interface methods
	// delegate implementation methods to GuidoObjectHelper
	// ***********************************************************
	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}

	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor(this, color);
	}

	public String getFontStyle() {
		return (GuidoObjectHelper.getFontStyle(this));
	}

	public String getLayoutConstraint() {
		return ((String) layoutConstraint);
	}

	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}

	public JToolTip createToolTip() {
		return (GuidoObjectHelper.createToolTip(this));
	}

	public Point getToolTipLocation(MouseEvent me) {
		return (GuidoObjectHelper.getToolTipLocation(this, me));
	}

	/**
	 * Both forms ignore the mouse position and pass JTree's no-argument tooltip text to the
	 * helper.
	 */
	public String getToolTipText() {
		return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
	}

	public String getToolTipText(MouseEvent me) {
		return (GuidoObjectHelper.getToolTipText(this, super.getToolTipText()));
	}

	// ***********************************************************
	// GuidoContainer/GuidoUIObject interface methods
	// delegate implementation methods to GuidoContainerHelper
	// ***********************************************************
	public void setInputAllowed(boolean b) {
		// Turning input off re-lays out and repaints the parent; turning it on leaves the parent
		// alone.
		GuidoContainerHelper.setInputAllowed(this, b);
		if (!b) {
			Component p = getParent();
			if (p != null) {
				p.invalidate();
				p.validate();
				p.repaint();
			}
		}
	}

	public boolean isInputAllowed() {
		return (GuidoContainerHelper.isInputAllowed(this));
	}

	/**
	 * Only GuidoObjects are wired up, and they are cast to GuidoUIObject, so such an argument must
	 * also be a GuidoUIObject; its dependency listener then hears this tree's events.
	 */
	public void setDependent(Object obj) {
		if (!dependentSet) {
			dependentSet = true;
		}
		if (obj instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler()
					.getGuidoDependencyListener());
		}
	}

	// ***********************************************************
	// GuidoListener/GuidoEventHandler interface methods
	// delegate implementation methods to GuidoEventHandler
	// ***********************************************************

	public void addGuidoListener(GuidoEventListener l) {
		guidoEventHandler.addGuidoListener(l);
	}

	public void removeGuidoListener(GuidoEventListener l) {
		guidoEventHandler.removeGuidoListener(l);

	}

	public void fireGuidoActionEvent(String type) {
		guidoEventHandler.fireGuidoActionEvent(type);
	}

	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}

	/**
	 * Starts true and is only written and read through setDependencyPassed and
	 * getDependencyPassed.
	 */
	private boolean isEnabledFromDependencyFlag = true;

	public void setDependencyPassed(boolean isEnabledFromDependency) {

		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	public boolean getDependencyPassed() {
		return isEnabledFromDependencyFlag;
	}

	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}

	public GuidoEventHandler getGuidoEventHandler() {
		return (guidoEventHandler);
	}

	// ***********************************************************
	// Ancestry
	// lazily created GuidoAncestry
	// ***********************************************************
	public Ancestry getAncestry() {
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return (ancestry);
	}

	// ***********************************************************
	// Cleanup method
	// ***********************************************************

	public void guidoObjectCleanup() {
		// Runs the helper cleanup first, then replaces the event handler with whatever its cleanup
		// returns, then clears JTree's protected treeModel field directly; unlike setModel, that
		// assignment fires no model change event.
		GuidoObjectHelper.guidoObjectCleanup(this);
		if (guidoEventHandler != null) {
			guidoEventHandler = guidoEventHandler.cleanup();
		}
		treeModel = null;

		if (rootNode != null) {
			rootNode.guidoObjectCleanup();
			rootNode = null;
		}
	}

	// ***********************************************************
	// Configurable methods
	// implement readConfig(), writeConfig() of Configurable interface
	// ***********************************************************

	public void readConfig(BufferedReader in) throws IOException {
		// Reading configuration only logs the call; no settings are restored.
		Guido.debug(this, " readConfig");
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, " writeConfig " + this);
		// Writes only the -layout option, and only when the layout string is non-empty.
		String layoutString = SwingTools.getLayoutString(this);
		if ((layoutString != null) && (layoutString.length() > 0)) {
			GuidoConfigTools.println(out, indent, "-layout", layoutString);
		}
	}

	/* ---- tree methods overridden to support isInputAllowed ---- */

	// Overriden to support isInputAllowed

	public boolean isPathEditable(TreePath path) {
		// A path is editable only when JTree allows it and, for a Guido node, when that node also
		// allows input.
		boolean result = super.isPathEditable(path);
		if (result) {
			Object node = path.getLastPathComponent();
			if (node instanceof GuidoTreeNode) {
				result = ((GuidoTreeNode) node).isInputAllowed();
			}
		}
		return (result);
	}

	/**
	 * The text is chosen in this order: label text, then current value, then name, each used only
	 * when the one before is null; for a Guido3DSpaceTreeBranch the first choice is its node label
	 * text.
	 */
	public String convertValueToText(Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {

		String result = null;

		if (value instanceof Guido3DSpaceTreeBranch) {
			GuidoTreeNode node = (GuidoTreeNode) value;
			result = node.getNodeLabelText();
			if (result == null) {
				result = node.getCurrentValue();
			}
			if (result == null) {
				result = node.getName();
			}
		} else if (value instanceof GuidoTreeNode) {
			GuidoTreeNode node = (GuidoTreeNode) value;
			result = node.getLabelText();
			if (result == null) {
				result = node.getCurrentValue();
			}
			if (result == null) {
				result = node.getName();
			}
		} else {
			result = super.convertValueToText(value, selected, expanded, leaf,
					row, hasFocus);
		}

		return (result);
	}
	
	/**
	 * Encodes the tree from the root as label, then =value when the value is not null, then each
	 * child wrapped in braces. Example: root Db with value Db, holding table T with value t,
	 * holding leaf F with no value, gives Db=Db{T=t{F}}.
	 */
	public String getDataBufferString()
	{
	    StringBuffer result = new StringBuffer();
	    encodeNode(rootNode, result);
	    return result.toString();
	}

    private void encodeNode(GuidoTreeNode node,  StringBuffer result)
	{
	    result.append(node.getLabelText());
	    if(node.getCurrentValue() != null)
		    result.append("=" + node.getCurrentValue());
	    if(node instanceof GuidoTreeBranch)
	    {
		    Enumeration children = node.children();
	    	// Only branches get braces, so an empty branch writes {} and can be told apart from a
	    	// leaf, which writes none.
	    	if(!children.hasMoreElements())
	    		result.append("{}");
	    	else
	    	{
			    while(children.hasMoreElements() == true)
			    {
				    Object child = children.nextElement();
				    // Children that are not GuidoTreeNodes are skipped and write no braces.
				    if(child instanceof GuidoTreeNode)
				    {
				    	result.append("{");
				    	encodeNode((GuidoTreeNode)child, result);
				    	result.append("}");
				    }
			    }
	    	}
	    }
	}

	/**
	 * While the tree is not showing, selection events are dropped entirely, including the Swing
	 * listeners notified by super, so nodes then get no focusGained or focusLost. The Guido
	 * valueChanged event carries the previous lead node, or null when there was none.
	 */
	protected void fireValueChanged(TreeSelectionEvent e) {
		if (isShowing()) {
			super.fireValueChanged(e);
			TreePath path = e.getOldLeadSelectionPath();
			Object node = null;
			if (path != null) {
				node = path.getLastPathComponent();
			}
			guidoEventHandler.fireGuidoActionEvent("valueChanged", e, node);
		}
	}

	// ***********************************************************
	// Additional instance methods
	// ***********************************************************

	public GuidoPopupMenu getLeafMenu() {
		return (leafMenu);
	}

	public void setLeafMenu(GuidoPopupMenu m) {
		leafMenu = m;
	}

	public boolean isLeafMenuEnabled() {
		return (isLeafMenuEnabled);
	}

	public void setLeafMenuEnabled(boolean b) {
		isLeafMenuEnabled = b;
	}

	public GuidoPopupMenu getBranchMenu() {
		return (branchMenu);
	}

	public void setBranchMenu(GuidoPopupMenu m) {
		branchMenu = m;
	}

	public boolean isBranchMenuEnabled() {
		return (isBranchMenuEnabled);
	}

	public void setBranchMenuEnabled(boolean b) {
		isBranchMenuEnabled = b;
	}

	/**
	 * Builds a fresh renderer from three resources fetched through the shared ClientManager and
	 * installs it; the editor keeps the renderer made in the constructor.
	 */
	public void setTreeIcons(String OpenIcon, String ClosedIcon, String LeafIcon) {
		ImageIcon TREE_CLOSE_ICON = null;
		ImageIcon TREE_OPEN_ICON = null;
		ImageIcon TREE_LEAF_ICON = null;
		GuidoTreeCellRenderer renderer = new GuidoTreeCellRenderer();

		ClientManager cm = ClientManager.getSharedInstance();
		TREE_OPEN_ICON = new ImageIcon(cm.getResourceBytes(OpenIcon)); //$NON-NLS-1$
		TREE_CLOSE_ICON = new ImageIcon(cm.getResourceBytes(ClosedIcon)); //$NON-NLS-1$
		TREE_LEAF_ICON = new ImageIcon(cm.getResourceBytes(LeafIcon)); //$NON-NLS-1$

		renderer.setLeafIcon(TREE_LEAF_ICON);
		renderer.setClosedIcon(TREE_CLOSE_ICON);
		renderer.setOpenIcon(TREE_OPEN_ICON);

		setCellRenderer(renderer);
	}

	/**
	 * Used as DatabaseHandle by the next load; a null handle makes loadDatabaseTreeStructure do
	 * nothing.
	 */
	public void setDatabaseHandle(String handle) {
		databaseHandle = handle;
		Guido.debug("db handle = " + handle);
	}

	/* -/- tree methods overridden to support isInputAllowed -/- */

	private class GuidoTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * A branch without children would otherwise be drawn as a leaf; it is passed on as an
		 * expanded non-leaf so that branches always look like folders.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			if ((value instanceof GuidoTreeBranch) && (leaf)) {
				leaf = false;
				expanded = true;
			}
			super.getTreeCellRendererComponent(tree, value, selected, expanded,
					leaf, row, hasFocus);
			if (value instanceof GuidoTreeNode) {
				GuidoTreeNode guidoNode = (GuidoTreeNode) value;
				if (guidoNode instanceof GuidoTreeLeaf) {
					GuidoTreeLeaf guidoLeaf = (GuidoTreeLeaf) guidoNode;
					if (guidoLeaf.getValidation() != null) {
						// Leaves whose validation format is 15 replace the default icon with a
						// checkbox that shows their current value.
						if (guidoLeaf.getValidation().getFormat() == 15) {
							setIcon(getCheckBoxIcon(guidoLeaf));
						}
					}
				}
			}

			if (value instanceof GuidoTreeNode) {
				GuidoTreeNode node = (GuidoTreeNode) value;
				// Nodes without input are drawn disabled, with the current icon reused as the
				// disabled icon so that the icon, checkbox included, is shown unchanged.
				if (!node.isInputAllowed()) {
					setDisabledIcon(getIcon());
					setEnabled(false);
				}
			}
			return (this);
		}

	}

	/**
	 * Applies the same branch-as-folder rule as the renderer, and for checkbox leaves sets
	 * DefaultTreeCellEditor's editingIcon so the editor shows the checkbox too.
	 */
	private class GuidoTreeCellEditor extends DefaultTreeCellEditor {
		GuidoTreeCellEditor(GuidoTreeCellRenderer renderer) {
			super(GuidoTree.this, renderer);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row) {

			if ((value instanceof GuidoTreeBranch) && (leaf)) {
				leaf = false;
				expanded = true;
			}
			Component result = super.getTreeCellEditorComponent(tree, value,
					selected, expanded, leaf, row);

			// set the icon
			if (value instanceof GuidoTreeLeaf) {
				GuidoTreeLeaf guidoLeaf = (GuidoTreeLeaf) value;
				if (guidoLeaf.getValidation() != null
						&& guidoLeaf.getValidation().getFormat() == 15) {
					editingIcon = getCheckBoxIcon(guidoLeaf);
				}
			}
			return (result);
		}

	}

	/**
	 * Turns each added path into focusGained and each removed path into focusLost on its node;
	 * moving the selection from A to B gives focusLost on A and focusGained on B.
	 */
	private class GuidoTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {
			TreePath[] paths = event.getPaths();
			for (int i = 0; i < paths.length; i++) {
				Object lastComponent = paths[i].getLastPathComponent();
				if (lastComponent instanceof GuidoTreeNode) {
					GuidoTreeNode node = (GuidoTreeNode) lastComponent;
					if (event.isAddedPath(paths[i])) {
						node.fireGuidoActionEvent("focusGained");
					} else {
						node.fireGuidoActionEvent("focusLost");
					}
				}
			}
		}
	}

	/**
	 * Both icons are built once from real JCheckBox components and reused afterwards. The leaf
	 * must have a validation; a null value or one that fails to parse gives the unselected icon.
	 */
	protected static Icon getCheckBoxIcon(GuidoTreeLeaf leaf) {
		if (selectedCheckBoxIcon == null) {
			// Use the JCheckBox to tell Swing how to orient its selected and
			// unselected state
			JCheckBox checkbox = new JCheckBox();
			checkbox.setSelected(true);
			selectedCheckBoxIcon = new JComponentIcon(checkbox);

			checkbox = new JCheckBox();
			checkbox.setSelected(false);
			unselectedCheckBoxIcon = new JComponentIcon(checkbox);
		}

		// is the current data value true or false
		DataType type = leaf.getValidation().getDataType();
		Boolean value = null;
		try {
			if (leaf.getCurrentValue() != null) {
				value = (Boolean) type.parse(leaf.getCurrentValue());
			}
		} catch (IllegalArgumentException e) {
			// it wasn't a boolean.
			// we allow the default "false" which the jcheckbox will be set to.
		}

		// return the proper icon according to the value
		Icon result = null;
		// This compares identity, so the box is shown checked only when the parser returns the
		// Boolean.TRUE instance itself.
		if (value == Boolean.TRUE) {
			result = selectedCheckBoxIcon;
		} else {
			result = unselectedCheckBoxIcon;
		}
		return (result);
	}

	// wrap an existing JComponent as Icon so we can define
	// an icon that has both the check mark and the label
	private static class JComponentIcon implements Icon {
		JComponent component;
		int height;
		int width;

		/**
		 * The size is fixed from the component's preferred size at creation; later changes to the
		 * component do not resize the icon.
		 */
		JComponentIcon(JComponent component) {
			this.component = component;
			Dimension size = component.getPreferredSize();
			width = size.width;
			height = size.height;
		}

		public int getIconHeight() {
			return height;
		}

		public int getIconWidth() {
			return width;
		}

		/**
		 * Paints the wrapped component into a copy of the graphics that is translated to the icon
		 * position and clipped to the icon size.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			component.paint(g.create(x, y, width, height));
		}
	}

	public String getDatabaseHandle() {
		return databaseHandle;
	}

	/**
	 * Per-tree property map: setting an existing key replaces its value, and getGuidoProperty
	 * returns null for keys never set.
	 */
	private Map<String, Object> guido_properties = new HashMap<String,Object>();

	@Override
	public void setGuidoProperty(String key, Object value)
	{
		guido_properties.put(key,value);
	}

	@Override
	public Object getGuidoProperty(String key)
	{
		return guido_properties.get(key);
	}

	@Override
	public void clearGuidoProperties()
	{
		guido_properties.clear();
	}
}
