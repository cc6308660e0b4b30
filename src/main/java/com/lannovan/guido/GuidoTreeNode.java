package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.TclUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JToolTip;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * The GuidoTreeNode inherits from DefaultMutableTreeNode and adds the 
 * Tcl support through the implementation of Command interface.  
 *
 */
public class GuidoTreeNode extends DefaultMutableTreeNode
		implements Command,
		Configurable,
		GuidoWidget {

	/**
	 * Set once by setDependent and never cleared; nothing in this class reads it back.
	 */
	private boolean dependentSet;

	/**
	 * Built lazily by getAncestry and disposed in guidoObjectCleanup, so it may be null before
	 * first use or after cleanup.
	 */
	private GuidoAncestry ancestry;

	/** The name */
	private String name = null;

	/** The validated */
	private boolean validated = false;

	/** The validation */
	private GuidoValidation validation;

	/** The Tcl scripting can set the IsInputAllowed flag */
	private boolean isInputAllowed = true;

	/** The collection of action expressions */
	private HashMap<String, Vector<String>> actionExpressionsMap = new HashMap<String, Vector<String>>();

	/** The interp */
	private Interp interp = null;

	/**
	 * The optional GuidoLabel, used to hold information about the text label to display to the user,
	 * or the translation to a different language, etc. The getLabelText() method of this GuidoLabel
	 * is responsible for retrieving the correct text from a Message Language Translator (MLT).
	 */
	private GuidoLabel guidoLabel = null;

	/** 
	 * Value of the current text in GuidoTreeNode 
	 * default is null
	 */
	private String currentValue = null;

	/** The tree */
	private GuidoTree tree;

	/** The popup ui*/
	private GuidoPopupMenu popupMenu = null;

	/** The popup menu is enabled by default */
	private boolean isPopupMenuEnabled = true;

	/** Set true if we are to allow expansion */
	private boolean expandable = true;

	/** The widgetData */
	private GuidoWidgetData m_widgetData = null;

	/** Flag set if we have a dependency */
	private boolean isEnabledFromDependencyFlag = true;

	/** Constructor with no interpreter */
	public GuidoTreeNode() {
		// Passes true so the node allows children even before any are added, which lets Tcl
		// scripts nest nodes under it.
		super(null,true);
		m_widgetData = new GuidoWidgetData();
		// A non-null validation marks the node as live; guidoObjectCleanup uses it as its guard so
		// cleanup runs only once.
		validation = new GuidoValidation(this);		
		setUserObject(null);
	}

	/** Constructor with an interpreter */
	public GuidoTreeNode(Interp interp, String name, TclObject body)
			throws TclException {

		this();
		// The proc name is derived from this object before the name is set, so it does not depend
		// on the Tcl variable name given by the script.
		String procName = getProcName();
		setName(name);		
		// The node's text starts out as its own name, so getLabelText has a fallback when no label
		// or key is available.
		setCurrentValue(name);
		((GuidoInterp) interp).addToCurrentAncestor(this);
		// The command must be registered before the body is processed, since the body may call
		// methods on this node through its proc name.
		interp.createCommand(procName, this);
		// Binds the script-visible variable to the proc name, so scripts reach the node by the
		// name they gave it.
		interp.setVar(name, TclString.newInstance(procName), 0);

		GuidoObjectHelper.processCommandBody(this, interp, body);
		// The interp is stored only after the body has run, so actions fired while the body is
		// still being processed are ignored by fireGuidoActionEvent.
		this.interp = interp;
	}

	/**
	 * Returns a string representation of this object. 
	 * @return  a string representation of this object.
	 */
	public String toString() {
		StringBuffer details = new StringBuffer();
		details.append("(" + getClass().getName() + ")");
		details.append("[");
		details.append(this.paramString());
		details.append("]");
		return details.toString();
	}

	/**
	 * Returns a string representation of this object's
	 * identifying information. 
	 * @return a string representation of this object's
	 * identifying information.
	 */
	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + getName());
		return params.toString();
	}

	@Override
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}

	/**
	 * Guido Command Processor for GuidoTreeNode
	 * 
	 * <pre>
	 * Supports the following GuidoTreeNode methods
	 * Note: GuidoTreeNodes may be either be leaf or non-leaf node (case).
	 * - getParent {}
	 * - setUserObject {userObject}
	 * - getUserObject {}
	 * - setNoMLT
	 * - getLabel: Returns the tree label to be displayed.
	 * - setActionCallback actionType arg: registers an action callback
	 * - isLeaf {}: return 1 if this GuidoTreeNode is a leaf
	 * - getMenu {}: returns the popup menu object if defined
	 * - setMenu menuObjName {}: sets the popup menu
	 * - isMenuEnabled {}
	 * - setMenuEnabled 1|0 {}
	 * </pre>
	 * 
	 * @see tcl.lang.Command#cmdProc(tcl.lang.Interp, tcl.lang.TclObject[])
	 */
	public void cmdProc(Interp interp, TclObject[] argv)
			throws TclException {
		// Reads the command word without using it; argv[1] is the method name and would throw if a
		// script called the proc with no method.
		argv[0].toString();
		String cmd = argv[1].toString();

		// Node-specific methods are tried first, so a method name here shadows any shared widget,
		// object, validation or callback method of the same name.
		if (processTreeNodeMethods(interp, argv) == true) {			
		} else if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this) ||
			GuidoObjectHelper.processObjectMethods(interp, argv, this) ||
			GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this) ||
			GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
		} else {
			// Reports the type as GuidoTree even though the receiver is a node.
			throw new GuidoUnknownMethodException(interp, "GuidoTree",
				getName(), cmd);
		}
	}

	/**
	 * Process the GuidoTreeNode specific Tcl input methods
	 * @param argv
	 * @throws TclException
	 */
	protected boolean processTreeNodeMethods(Interp interp, TclObject[] argv)
			throws TclException {
		boolean processed = true;
		argv[0].toString();
		String cmd = argv[1].toString();

		if (cmd.equals("getParent")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "getParent",
					getTypeString(), getName(),
					Guido.getMethodSignature("getParent"));
			}
			TreeNode parent = getParent();
			// A parent that is not a GuidoTreeNode, or no parent at all at the root, leaves the
			// Tcl result empty.
			if (parent instanceof GuidoTreeNode)
			{
				GuidoTreeNode parentNode = (GuidoTreeNode) parent;
				TclUtils.setGuidoObjectAsResult(interp, parentNode);
			}
		} else if (cmd.equals("getUserObject")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
					"getUserObject", getTypeString(), getName(),
					Guido.getMethodSignature("getUserObject"));
			}
			Object object = getUserObject();
			// A null user object leaves the Tcl result empty rather than returning a null reflect
			// handle.
			if (object != null) {
				interp.setResult(ReflectObject.newInstance(interp, object
					.getClass(), object));
			}
		} else if (cmd.equals("setUserObject")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
					"setUserObject", getTypeString(), getName(),
					Guido.getMethodSignature("setUserObject"));
			}
			setUserObject(ReflectObject.get(interp, argv[2]));
		} else if (cmd.equals("setNoMLT")) {
			// Throws NullPointerException if setGuidoLabel has not been called, because the label
			// is created only there.
			getGuidoLabel().setNoMLT(true);
		} else if (cmd.equals("getLabel")) {
			// Uses this node's getLabelText, which also answers when no label has been set.
			interp.setResult(TclString.newInstance(getLabelText()));
		} else if (cmd.equals("setActionCallback")) {
			// Any argument count other than four is silently ignored here instead of raising a
			// signature error.
			if (argv.length == 4) {
				String action = argv[2].toString();
				Vector<String> actionExpressions =
					actionExpressionsMap.get(action);
				// Several callbacks may be registered for one action type; they accumulate in
				// registration order and none is ever replaced.
				if (actionExpressions == null) {
					actionExpressions = new Vector<String>();
					actionExpressionsMap.put(action, actionExpressions);
				}
				actionExpressions.add(GuidoEventHandler.createTclExpr(interp, this, argv[3]
					.toString(), 2002));
			}
		} else if (cmd.equals("isLeaf")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "isLeaf",
					getTypeString(), getName(),
					Guido.getMethodSignature("isLeaf"));
			}
			// Reports leaf status by type, not by child count as DefaultMutableTreeNode.isLeaf
			// would, so an empty GuidoTreeNode still answers false.
			interp.setResult(TclBoolean.newInstance(this instanceof GuidoTreeLeaf));
		} else if (cmd.equals("getMenu")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp, "getMenu",
					getTypeString(), getName(),
					Guido.getMethodSignature("getMenu"));
			}
			GuidoPopupMenu menu = getMenu();
			if (menu != null) {
				interp.setResult(ReflectObject.newInstance(interp, menu
					.getClass(), menu));
			}
		} else if (cmd.equals("setMenu")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setMenu",
					getTypeString(), getName(),
					Guido.getMethodSignature("setMenu"));
			}
			// The argument is a Tcl command name; the command object itself must be the
			// GuidoPopupMenu.
			Object menu = interp.getCommand(argv[2].toString());
			if (!(menu instanceof GuidoPopupMenu)) {
				throw new TclException(interp,
					"setMenu called with a non-GuidoPopupMenu argument");
			}
			setMenu((GuidoPopupMenu) menu);
		} else if (cmd.equals("isMenuEnabled")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp,
					"isMenuEnabled", getTypeString(), getName(),
					Guido.getMethodSignature("isMenuEnabled"));
			}
			interp.setResult(TclBoolean.newInstance(isMenuEnabled()));
		} else if (cmd.equals("setMenuEnabled")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp,
					"setMenuEnabled", getTypeString(), getName(),
					Guido.getMethodSignature("setMenuEnabled"));
			}
			setMenuEnabled(Guido.stringToBoolean(interp, 
					argv[2].toString()));
		} else {
			processed = false;
		}
		return processed;
	}

	/**
	 * Sets the Tree to which this GuidoTreeNode belongs
	 * @param tree
	 */
	public void setTree(GuidoTree tree) {
		this.tree = tree;
	}

	/**
	 * Returns the Tree to which this GuidoTreeNode belongs
	 * @return
	 */
	public GuidoTree getTree() {

		// The tree is held only by the root node, so this returns null until setTree has been
		// called on the root. The cast fails if the root is not a GuidoTreeNode.
		GuidoTreeNode rootNode = (GuidoTreeNode) this.getRoot();
		return rootNode.tree;
	}

	/**
	 * Set Name.
	 * 
	 * @param name
	 *                the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get Name.
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	// -------------- Begin GuidoWidget methods
	/**
	 * @see com.lannovan.guido.GuidoWidget#getObject()
	 */
	public GuidoObject getObject() {
		return this;
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getProcName()
	 */
	public String getProcName() {
		return GuidoObjectHelper.getProcName(this);
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getTypeString()
	 */
	public String getTypeString() {
		return GuidoObjectHelper.getTypeString(this);
	}

	/**
	 * The text used to label the Tree in the user interface.
	 */
	private String labelText = "";

	/**
	 * Set the text for a GuidoLabel for the Tree in the user interface.
	 * The text may, or may not, be used if a Message Language Translator (MLT)
	 * is enabled for this GuidoWidget. 
	 * @param s the text of the GuidoLabel
	 */
	public void setGuidoLabel(String s) {
		// The label is replaced before the tree is looked up, so the refresh callback redraws the
		// new text.
		guidoLabel = GuidoObjectHelper.setGuidoLabel(this, s);
		final GuidoTree tree = getTree();
		// When there is no tree yet, or refresh is off, no translation handler is registered, and
		// a later translation will not redraw this node.
		if (tree != null && tree.isRefreshEnabled())
		{
			ClientManager.getMLT().registerSync(new MLTHandler() {
				@Override
				public void applyTranslatedText(String translatedText) {
					// Redraws only this node when the translated text arrives; the text itself is
					// read again through getLabelText.
					tree.refreshTreeNode(GuidoTreeNode.this);
				}
			});
		}
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getGuidoLabel()
	 */
	public GuidoLabel getGuidoLabel() {
		return guidoLabel;
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getLabelText()
	 */
	public String getLabelText() {
		// Without a label the text stays empty, not null, so the current value is not used as a
		// fallback in that case.
		String text = "";
		GuidoLabel l = getGuidoLabel();
		if (l != null) {
			// With MLT on, the translated text is used; otherwise the raw key serves as the
			// display text.
			if (l.useMLT()) {
				text = GuidoObjectHelper.getLabelText(this);
			} 
			else {
				text = l.getMLTKey();
			}
		}
		// The current value is returned only when the label gave back null.
		if (text != null) {
			return text;
		} else {
			return getCurrentValue();
		}
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getLabelText()
	 */
	public String getNodeLabelText() {
		// Always shows the raw key and never translates it, unlike getLabelText.
		String text = "";
		GuidoLabel l = getGuidoLabel();
		if (l != null) {
			text = l.getMLTKey();
		}
		if (text != null) {
			return text;
		} else {
			return getCurrentValue();
		}
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getLabelText()
	 */
	public String getLabelMLTKey() {
		// Same fallback rule as getLabelText: an empty string when there is no label, the current
		// value only when the key is null.
		String text = "";
		GuidoLabel l = getGuidoLabel();
		if (l != null) {
			text = GuidoObjectHelper.getLabelMLTKey(this);
		}
		if (text != null) {
			return text;
		} else {
			return getCurrentValue();
		}
	}

	/**
	 * No width for a GuidoTreeNode
	 */
	public void setWidthBaseChar(double w) {
	}

	/**
	 * @return 0 always
	 */
	public double getWidthBaseChar() {
		return 0;
	}

	/**
	 * No height for a GuidoTreeNode
	 */
	public void setHeightBaseChar(double h) {
	}

	/**
	 * @return 0 always
	 */
	public double getHeightBaseChar() {
		return 0;
	}

	/**
	 * Has no affect on the GuidoTreeNode 
	 */
	public void setFontStyle(String aFontSpec) {
	}

	/**
	 * Has no affect on the GuidoTreeNode
	 * @see com.lannovan.guido.GuidoWidget#setFontColor(java.awt.Color)
	 */
	public void setFontColor(Color color) {
	}

	/**
	 * @return Returns null always
	 */
	public String getFontStyle() {
		return null;
	}

	/**
	 * Returns the layout constraint for this GuidoTreeNode. 
	 * @return the layout constraint for this GuidoTreeNode. Always returns null
	 */
	public String getLayoutConstraint() {
		return null;
	}

	/**
	 * Has no affect on the GuidoTreeNode.
	 */
	public void setLayoutConstraint(Object layoutConstraint) {
	}

	/**
	 * Returns <code>null</code>; a GuidoTreeNode creates no tool tip of its own.
	 * @see com.lannovan.guido.GuidoWidget#createToolTip()
	 * @return <code>null</code>
	 */
	public JToolTip createToolTip() {
		return null;
	}

	/**
	 * Has no affect on the GuidoTreeNode.
	 * @see com.lannovan.guido.GuidoWidget#setToolTipText(java.lang.String)
	 */
	public void setToolTipText(String newToolTipText) {

	}

	/**
	 * Has no affect on the GuidoTreeNode.
	 * @see com.lannovan.guido.GuidoWidget#getToolTipLocation(java.awt.event.MouseEvent)
	 * @return <code>null</code>
	 */
	public Point getToolTipLocation(MouseEvent event) {
		return null;
	}

	/**
	 * Has no affect on the GuidoTreeNode.
	 * @see com.lannovan.guido.GuidoWidget#getToolTipText()
	 * @return <code>null</code>
	 */
	public String getToolTipText() {
		return null;
	}

	/**
	 * Has no affect on the GuidoTreeNode.
	 * @see com.lannovan.guido.GuidoWidget#getToolTipText(java.awt.event.MouseEvent)
	 * @return <code>null</code>
	 */
	public String getToolTipText(MouseEvent event) {
		return null;
	}

	/**
	 * Sets the GuidoTreeNode state which controls whether the node can be expanded by the user. 
	 * @param isInputAllowed Should the GuidoTreeNode be expandable?
	 */
	public void setInputAllowed(boolean isInputAllowed) {
		this.isInputAllowed = isInputAllowed;
		// Input permission and expandability are tied together, so disabling input also stops the
		// user from expanding the node.
		this.expandable = isInputAllowed;
		if (isInputAllowed == false) {
			GuidoTree tree = getTree();
			if (tree != null) {
				// Collapses the node at once when input is switched off; this has no effect until
				// the root has a tree.
				tree.collapsePath(new TreePath(getPath()));
			}
		}
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#isInputAllowed()
	 * @return <code>true</code> if user has input access to the GuidoTreeNode, <code>false</code> otherwise
	 */
	public boolean isInputAllowed() {
		return isInputAllowed;
	}

	/**
	 * Answers whether this GuidoTreeNode has been set to be expandable.
	 * @return <code>true</code> if allowed to expand, <code>false</code> otherwise.
	 */
	public boolean isExpandable() {
		return expandable;
	}

	/**
	 * Set the value of <code>obj</code> as the dependent of this GuidoTreeNode.
	 * If it is a GuidoObject, its dependency listener is added to this GuidoTreeNode.
	 * @see com.lannovan.guido.GuidoWidget#setDependent(java.lang.Object)
	 */
	public void setDependent(Object obj) {
		// The flag is set on every call, including when obj is not a GuidoObject.
		if (!this.dependentSet) {
			this.dependentSet = true;
		}

		if (obj instanceof GuidoObject) {
			// The test is for GuidoObject but the cast is to GuidoUIObject, so a GuidoObject that
			// is not a GuidoUIObject throws ClassCastException. The listener is then passed to
			// addGuidoListener, which does nothing here.
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler()
				.getGuidoDependencyListener());
		}
	}

	/** Does nothing for a GuidoTreeNode. */
	public void addGuidoListener(GuidoEventListener l) {
	}

	/** Does nothing for a GuidoTreeNode. */
	public void removeGuidoListener(GuidoEventListener l) {
	}

	/**
	 * Fire a GuidoActionEvent of the given type for this GuidoTreeNode
	 * @see com.lannovan.guido.GuidoWidget#fireGuidoActionEvent(java.lang.String)
	 */
	public void fireGuidoActionEvent(String actionType) {

		// Actions fired before the constructor has finished with the body, or on a node built
		// without an interp, do nothing.
		if (interp != null) {
			// This may be null when no callback was registered for the type; it is passed on as it
			// stands.
			Vector actionExpressions =
				actionExpressionsMap.get(actionType);
			GuidoActionEvent e =
				new GuidoActionEvent(this, null, actionType, this);
			GuidoEventHandler.processActionExpressions(interp, e,
				actionExpressions, this);
		}
	}

	/**
	 * Fire a GuidoActionEvent of the given type for this GuidoTreeNode
	 * @param e the GuidoActionEvent
	 */
	public void fireGuidoActionEvent(GuidoActionEvent e) {

		if (interp != null) {
			Vector actionExpressions =
				actionExpressionsMap.get(e.getActionType());
			GuidoEventHandler.processActionExpressions(interp, e,
				actionExpressions, this);
		}
	}

	public void fireGuidoDependencyEvent() {
	}

	public void setDependencyPassed(boolean isEnabled) {
		isEnabledFromDependencyFlag = isEnabled;
	}

	public boolean getDependencyPassed() {
		return isEnabledFromDependencyFlag;
	}

	public void fireGuidoValidationEvent() {
	}

	public GuidoEventHandler getGuidoEventHandler() {
		// A tree node has no event handler of its own. This matters because other widgets'
		// setDependent casts to GuidoUIObject and calls this.
		return null;
	}

	// -------------- End GuidoWidget methods

	/**
	 * @see com.lannovan.guido.GuidoObject#getAncestry()
	 * @return the Ancestry of this GuidoTreeNode
	 */
	public Ancestry getAncestry() {
		// Created on first request and cached until cleanup.
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}

	/**
	 * Clean up
	 */
	public void guidoObjectCleanup() {
		// The null test on validation makes a second cleanup a no-op. Every reference is released
		// so the node and its tree can be garbage collected.
		if (validation != null) {
			GuidoObjectHelper.guidoObjectCleanup(this);
			tree = null;
			popupMenu = null;
			if (guidoLabel != null) {
				guidoLabel.guidoObjectCleanup();
				guidoLabel = null;
			}
			if (ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			// Breaks the back-reference from the validation to this node before dropping it.
			validation.widget = null;
			validation = null;
			name = null;
		}
	}

	/**
	 * @see com.lannovan.guido.Configurable#readConfig(java.io.BufferedReader)
	 */
	public void readConfig(BufferedReader in)
			throws IOException {
		Guido.debug(this, " readConfig");
	}

	/**
	 * @see com.lannovan.guido.Configurable#writeConfig(java.io.PrintWriter, int)
	 */
	public void writeConfig(java.io.PrintWriter out, int indent)
			throws java.io.IOException {
		Guido.debug(this, " writeConfig " + this);

	}

	/** Set the value of the current text in this GuidoTreeNode */
	public void setCurrentValue(String value) {
		currentValue = value;

	}

	/** Get the value of this GuidoTreeNode */
	public String getCurrentValue() {
		return currentValue;
	}

	/**
	 * Set Validated flag.
	 * 
	 * @param validated
	 *                the validated to set
	 */
	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	/**
	 * Get Validated flag.
	 * 
	 * @return Returns the validated.
	 */
	public boolean isValidated() {
		return validated;
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#getValidation()
	 */
	public GuidoValidation getValidation() {
		return validation;
	}

	/**
	 * @see com.lannovan.guido.GuidoWidget#isGuidoValid()
	 */
	public boolean isGuidoValid() {
		// A node that does not accept input counts as valid without running validation. Calling
		// this after cleanup throws NullPointerException, because validation is then null.
		if(isInputAllowed()) {
			getValidation().validate(getCurrentValue());
		} else {
			setValidated(true);
		}
		return isValidated();
	}

	/** Does nothing for a GuidoTreeNode */
	public void showErrorHighlight() {
	}

	/** Does nothing for a GuidoTreeNode */
	public void hideErrorHilight() {
	}

	/** Returns the GuidoPopupMenu */
	public GuidoPopupMenu getMenu() {
		return popupMenu;
	}

	/** Sets the GuidoPopupMenu */
	public void setMenu(GuidoPopupMenu menu) {
		this.popupMenu = menu;
	}

	/** Returns if the menu is enabled */
	public boolean isMenuEnabled() {
		return isPopupMenuEnabled;
	}

	/** Enables or disables the popup menu */
	public void setMenuEnabled(boolean enabled) {
		isPopupMenuEnabled = enabled;
	}

	/**
	 * Holds free-form properties; keys are unique and putting an existing key replaces its value.
	 */
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	/**
	 * @see com.lannovan.guido.GuidoUIObject#setGuidoProperty(java.lang.String, java.lang.Object)
	 */
	public void setGuidoProperty(String propName, Object property) {
		guido_properties.put(propName, property);
	}
	/**
	 * @see com.lannovan.guido.GuidoUIObject#getGuidoProperty(java.lang.String)
	 */
	public Object getGuidoProperty(String propName) {
		return guido_properties.get(propName);
	}

	/**
	 * @see com.lannovan.guido.GuidoUIObject#clearGuidoProperties()
	 */
	public void clearGuidoProperties() {
		guido_properties.clear();
	}

}
