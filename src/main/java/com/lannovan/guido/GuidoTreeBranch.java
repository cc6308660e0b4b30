/*
 * Implements a tree node that holds child nodes and lets Tcl scripts manage them.
 * processTreeNodeMethods handles a Tcl method call in order: generic container methods first, then
 * the child operations here, then the superclass. When the branch belongs to a GuidoTree, child
 * changes go through that tree's DefaultTreeModel so the view is notified; otherwise the node is
 * changed directly. When the tree has refresh enabled, added nodes also get a handler registered
 * with the MLT sync that refreshes them. Cleanup cascades through every descendant before the
 * branch cleans up itself.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.TclUtils;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

public class GuidoTreeBranch extends GuidoTreeNode implements GuidoContainer {
	@Override
	public void guidoObjectCleanup ()
	{
		// Children are cleaned up before this branch, depth-first, so a child that is itself a
		// branch clears its own subtree before the parent's cleanup runs.
		for (int ii = 0; ii < this.getChildCount(); ii ++) {
			GuidoTreeNode node = (GuidoTreeNode) this.getChildAt(ii);
			node.guidoObjectCleanup ();
		}
		super.guidoObjectCleanup ();
	}

	//=============================================================================
	// Icon accessors
	//=============================================================================
	String icon;
	public void setIcon (String use_icon)
	{
		this.icon = use_icon;
	}
	public String getIcon ()
	{
		return (this.icon);
	}
	//=============================================================================

	public GuidoTreeBranch ()
	{
		this.setAllowsChildren (true);
	}

	public GuidoTreeBranch (Interp interp,
							String name,
							TclObject tclInitFragment)
		throws TclException
	{
		super (interp, name, tclInitFragment);
	}

	/**
	 * Labels that both contain "  -  " are ordered by the number before their first space, so "10
	 * -  a" against "9  -  b" gives 1, where plain string comparison would put "10" first; any
	 * other pair is compared as strings.
	 */
	public static int compareLabels (String existing_node_label, String new_node_label)
	{
		if (new_node_label.indexOf ("  -  ") >= 0 &&
			existing_node_label.indexOf ("  -  ") >= 0) {
			try {
				// A prefix that is not numeric throws inside parseDouble, and the empty catch
				// falls through to the string comparison below.
				double existing_double =
					Double.parseDouble (
						existing_node_label.substring (0, existing_node_label.indexOf (" ")));
				double new_double =
					Double.parseDouble (
						new_node_label.substring (0, new_node_label.indexOf (" ")));
				if (existing_double > new_double)
					return (1);
				else if (existing_double < new_double)
					return (-1);
				else
					return (0);
			}
			catch (Exception e) {
			}
		}
		return (existing_node_label.compareTo (new_node_label));
	}

	//===============================================================================
	//  method:  processTreeNodeMethods
	//  args:    the interp and argument list
	//  retrns:  success flag
	//===============================================================================
	protected boolean processTreeNodeMethods (Interp interp, TclObject args[])
			throws TclException
	{
		boolean processed = true;

		//  get the handle assocaited with our object and the method name
		String handle = args[0].toString ();
		String method = args[1].toString ();

		// try to process as generic container
		boolean processed_as_container = 				GuidoContainerHelper.processContainerMethods (interp, args, this);
		if (!processed_as_container) {
			//===========================================================================
			//  addChild
			//===========================================================================
			if (method.equals ("addChild")) {
				//  we'll accept one or two arguments
				if (args.length == 3) {

					//  get the object and make sure it is a GuidoTreeNode
					Object someObject = interp.getCommand (args[2].toString ());
					if (!(someObject instanceof GuidoTreeNode)) {
						throw new TclException (interp,
							"GuidoTreeBranch addChild <node>" +
							"called with a non-GuidoTreeNode argument");
					}

					addChild ((GuidoTreeNode) someObject);
				}
				else if (args.length == 4) {
					//  get the object and make sure it is a GuidoTreeNode
					Object someObject = interp.getCommand (args[2].toString ());
					int position = TclInteger.get (interp, args[3]);
					if (!(someObject instanceof GuidoTreeNode)) {
						throw new TclException (interp,
							"GuidoTreeBranch addChild <node> <index>" +
							"called with a non-GuidoTreeNode argument");
					}
					// Children are scanned for the first label that sorts at or after the new one,
					// and the node goes in before it; with children "1  -  a" and "5  -  b", a new
					// "3  -  c" stops at index 1. This keeps order only if the children are
					// already sorted.
					if (position < 0) {
						//  a negative index inserts the node in label order
						int ii = 0;
						for (ii = 0; ii < this.getChildCount (); ii ++) {
							GuidoTreeNode childNode =
								(GuidoTreeNode) this.getChildAt (ii);
							if (compareLabels (
									childNode.getGuidoLabel ().getLabelText (),
									((GuidoTreeNode) someObject).getGuidoLabel ().getLabelText ()) >= 0) {
								break;
							}
						}
						// If no child compares at or after the new label, ii ends equal to the
						// child count and the node is appended.
						addChild ((GuidoTreeNode) someObject, ii);
					}
					else {
						addChild ((GuidoTreeNode) someObject, position);
					}
				}
				else {
					throw new GuidoInvalidSignatureException (
						interp,
						"addChild", getTypeString (), getName (),
						Guido.getMethodSignature ("addChild"));
				}
			}
			//===========================================================================
			// removeChild
			//===========================================================================
			else if (method.equals ("removeChild")) {
				//  we'll accept one argument
				if (args.length == 3) {

					//  get the object and make sure it is a GuidoTreeNode
					Object someObject = interp.getCommand (args[2].toString ());
					if (!(someObject instanceof GuidoTreeNode)) {
						throw new TclException (interp,
							"GuidoTreeBranch removeChild <node>" +
							"called with a non-GuidoTreeNode argument");
					}

					// Removal also runs guidoObjectCleanup on the whole removed subtree; see
					// removeChild.
					removeChild ((GuidoTreeNode) someObject);
				}
				else {
					throw new GuidoInvalidSignatureException (
						interp, "removeChild", getTypeString (), getName (),
						Guido.getMethodSignature ("removeChild"));
				}
			}
			//===========================================================================
			// getChildCount
			//===========================================================================
			else if (method.equals ("getChildCount")) {
				//  we'll accept no arguments
				if (args.length == 2) {
					interp.setResult (TclInteger.newInstance (this.getChildCount ()));

				}
				else {
					throw new GuidoInvalidSignatureException (
						interp, "getChildCount", getTypeString (), getName (),
						Guido.getMethodSignature ("getChildCount"));
				}
			}
			//===========================================================================
			// getChildAt
			//===========================================================================
			else if (method.equals ("getChildAt")) {
				//  we'll accept one int argument
				if (args.length == 3) {
					// Only a GuidoTreeNode child becomes the Tcl result; any other child leaves
					// the interpreter result as it was.
					TreeNode childNode =
						this.getChildAt (Integer.parseInt (args[2].toString ()));
					if (childNode instanceof GuidoTreeNode) {
						TclUtils.setGuidoObjectAsResult (interp, (GuidoTreeNode) childNode);
					}
				}
				else {
					throw new GuidoInvalidSignatureException (
						interp, "getChildAt", getTypeString (), getName (),
						Guido.getMethodSignature ("getChildAt"));
				}
			}
			//===========================================================================
			// getChildIndex
			//===========================================================================
			else if (method.equals ("getChildIndex")) {
				//  we'll accept one node argument
				if (args.length == 3) {
					// Unlike addChild and removeChild, the node is read here as a reflected Java
					// object rather than looked up by command name.
					Object someObject = ReflectObject.get (interp, args[2]);
					if (someObject instanceof GuidoTreeNode) {
						GuidoTreeNode node = (GuidoTreeNode) someObject;

						// Children are compared by identity; if the node is not a child of this
						// branch, no result is set.
						for (int ii = 0; ii < this.getChildCount (); ii ++) {
							if (this.getChildAt (ii) == node) {
								interp.setResult (TclInteger.newInstance (ii));
								break;
							}
						}
					}
					else {
						throw new TclException (interp,
							"GuidoTreeBranch getChildIndex <node>" +
							"called with a non-GuidoTreeNode argument");
					}
				}
				else {
					throw new GuidoInvalidSignatureException (
						interp, "getChildCount", getTypeString (), getName (),
						Guido.getMethodSignature ("getChildCount"));
				}
			}
			//===========================================================================
			// setChildIndex
			//===========================================================================
			else if (method.equals ("setChildIndex")) {
				//  we'll accept a node and an int argument
				if (args.length == 4) {
					Object someObject = ReflectObject.get (interp, args[2]);
					if (someObject instanceof GuidoTreeNode) {
						GuidoTreeNode node = (GuidoTreeNode) someObject;
						// Removes and re-adds through the tree model, so the tree model is
						// notified of the move.
						int index = Integer.parseInt (args[3].toString ());
						// When attached to a tree, the node is removed before reinsertion, so the
						// index counts positions among the remaining children: moving A in A,B,C
						// to index 2 gives B,C,A.
						GuidoTree tree = this.getTree ();
						if (tree != null && node.getParent () != null) {
							((DefaultTreeModel) tree.getModel ()).removeNodeFromParent (node);
						}
						this.addChild (node, index);
					}
					else {
						throw new TclException (interp,
							"GuidoTreeBranch insert <node> <index>" +
							"called with a non-GuidoTreeNode argument");
					}
				}
				else {
					throw new GuidoInvalidSignatureException (
						interp, "setChildIndex", getTypeString (), getName (),
						Guido.getMethodSignature ("setChildIndex"));
				}
			}
			//===========================================================================
			//  anything else
			//===========================================================================
			else {
				// Methods not handled above fall through to the generic tree-node methods, whose
				// return value becomes this call's result.
				processed = super.processTreeNodeMethods (interp, args);
			}
		}
		//  return the result
		return processed;
	}

	//===============================================================================
	//  methods for adding and removing from containers
	//===============================================================================
	public void addGuidoObject (Object object)
	{
		// A tree node becomes a child; any other object replaces this branch's user object.
		if (object instanceof GuidoTreeNode) {
			this.add ((GuidoTreeNode) object);
		}
		else {
			this.setUserObject (object);
		}
	}


	//===============================================================================
	//  methods for adding and removing from containers
	//===============================================================================
	public void addGuidoObject (Object object, Object constraint)
	{
		// The constraint has no meaning for a tree branch and is ignored.
		this.addGuidoObject (object);
	}


	//===============================================================================
	//  removeGuidoObject
	//===============================================================================
	public void removeGuidoObject (Object object)
	{
		// A non-node argument clears the user object, whatever object was passed.
		if (object instanceof GuidoTreeNode) {
			this.remove ((GuidoTreeNode) object);
		}
		else {
			this.setUserObject (null);
		}
	}


	/**
	 * Border settings have no effect on a tree branch, so these methods accept and ignore their
	 * arguments.
	 */
	public void setBorder ( String type, boolean label_flag )
	{
	}

	public void setBorderTitleAlignment ( String justification )
	{
	}

	public void setBorderTitlePosition ( String position )
	{
	}

	//===============================================================================
	//  method:  add
	//  args:    the node to be added
	//  retrns:  none
	//===============================================================================
	public void add (GuidoTreeNode theNode)
	{
		super.add (theNode);


		//  make local copies for closure
		final GuidoTreeNode thisNode = theNode;

		// A refresh is registered only when the branch already belongs to a tree with refresh
		// enabled; the final copy above lets the anonymous handler capture the node.
		if (this.getTree () != null && this.getTree ().isRefreshEnabled ()) {
			ClientManager.getMLT().registerSync(new MLTHandler() {
				public void applyTranslatedText(String translatedText) {
					getTree ().refreshTreeNode (thisNode);
				}
			});
		}
	}

	//===============================================================================
	//  method:  insert
	//  args:    the node to be added and the position
	//  retrns:  none
	//===============================================================================
	public void insert (GuidoTreeNode theNode, int idx)
	{

		// Same as add, but at a given position, with the same conditional refresh registration.
		super.insert (theNode, idx);

		//  make local copies for closure
		final GuidoTreeNode thisNode = theNode;

		if (this.getTree () != null && this.getTree ().isRefreshEnabled ()) {
			ClientManager.getMLT().registerSync(new MLTHandler() {
				public void applyTranslatedText(String translatedText) {
					getTree ().refreshTreeNode (thisNode);
				}
			});
		}
	}

	//===============================================================================
	//  method:  addChild
	//  args:    the node to be added
	//  retrns:  none
	//===============================================================================
	public void addChild (GuidoTreeNode theNode)
	{
		// Using the current child count as the index appends the node at the end.
		this.addChild (theNode, this.getChildCount ());
	}

	//===============================================================================
	//  method:  addChild
	//  args:    the node to be added and the position
	//  retrns:  none
	//===============================================================================
	public void addChild (final GuidoTreeNode theNode, final int idx)
	{
		final GuidoTree tree = this.getTree ();
		if (tree != null) {
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel ();
			// Inserting through the model both adds the child and fires the nodes-inserted event
			// the JTree needs in order to redraw.
			model.insertNodeInto (theNode, this, idx);
			if (tree.isRefreshEnabled ()) {
				ClientManager.getMLT().registerSync(new MLTHandler() {
					public void applyTranslatedText(String translatedText) {
						tree.refreshTreeNode (theNode);
					}
				});
			}
		}
		else {
			// Without a tree there is no model to notify, so the node is inserted directly.
			this.insert (theNode, idx);
		}
	}

	//===============================================================================
	//  method:  removeChild
	//  args:    the node to be removed
	//  retrns:  none
	//===============================================================================
	public void removeChild (GuidoTreeNode theNode)
	{
		GuidoTree tree = this.getTree ();
		if (tree != null) {
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel ();
			// The model removes the node from its actual parent and notifies listeners of the
			// removal.
			model.removeNodeFromParent (theNode);
		}
		else {
			this.remove (theNode);
		}
		// Cleanup runs after detaching in both branches, so the removed node and its descendants
		// are cleaned up even when no tree is attached.
		theNode.guidoObjectCleanup ();
	}
}
