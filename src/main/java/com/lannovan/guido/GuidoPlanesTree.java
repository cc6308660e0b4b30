package com.lannovan.guido;

import com.jidesoft.swing.JideSplitPane;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.navtree.NavTreeNode;
import com.lannovan.guido.navtree.PlanesTree;
import com.lannovan.guido.navtree.PlanesTreeNode;
import com.lannovan.util.LannovanPlaneView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JScrollPane;
import javax.swing.filechooser.FileSystemView;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * The Class GuidoPlanesTree.
 */
public class GuidoPlanesTree
		extends GuidoFileTree implements Command, GuidoWidget, Configurable, GuidoMouseWheelHandler {
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	private Object layoutConstraint = null;
	private boolean validated=false;
	private GuidoValidation validation=null;
	private GuidoWidgetData m_widgetData = null;
	JideSplitPane splitPane;
	JScrollPane scrollPane;
	
	// The planes tree is expected to start at Planes root directory
	// in the identified FileSystemView file
	private static NavTreeNode GetPlanesRootNode() {
		// Find the root directory of the tree
		FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();
		// The tree is rooted at the server's PLANES: root as seen through the server file system
		// view, not the local disk.
		File file = fsv.createFileObject("PLANES:\\");
		return new PlanesTreeNode(file,"root");
	}	
	
	/** Constructor */
	public GuidoPlanesTree() {
		// The root node and plane view are built before the superclass exists, which is why the
		// root lookup is a static method.
		super(new PlanesTree(GetPlanesRootNode(), new LannovanPlaneView(ClientManager.getSharedInstance().getServerFileSystemView()), false));
		m_widgetData = new GuidoWidgetData();
		setGuidoProperty("lannovan.SelectionContext", "planesTree");
		// Registering with the shared client manager keeps a reference to this tree there, so it
		// lives beyond its own widget scope.
		ClientManager.getSharedInstance().addPlanesTree(this);
	}
	
	/**
	 * @param name - name of this tree
	 * @param body - TclObject body to process
	 * @throws TclException - if error occurred
	 */
	public GuidoPlanesTree(Interp interp, String name, TclObject body) throws TclException {
		// The plain constructor must run first so the tree, widget data and selection context
		// exist before the script body is processed.
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}	

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		argv[0].toString();
		// Assumes at least two arguments; a bare object command with no method name fails here
		// with an index exception.
		String method = argv[1].toString();
		// Callback methods are tried before general object methods, so a callback name shadows an
		// object method of the same name.
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) {
			return;
		}
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		}
		// Reached only when neither handler recognises the method.
		throw new GuidoUnknownMethodException(interp, "GuidoPlanesTree", getName(), method);
	}

	/** Called when reading in saved capi script.  Currently does nothing */
	public void readConfig(BufferedReader in) throws IOException {
	} 
	
	/** Called when saved in capi script.  Currently does nothing */
	public void writeConfig(PrintWriter out, int indent) throws IOException {
	} 

	
}
