/*
 * A Swing panel that shows an editable tree of menubars, menus, toolbars and their items, each row
 * a ControlPanelNode wrapping a ControlPanelItem inside one DefaultTreeModel. Eight shared
 * actions, reached from a right-click popup and from keyboard shortcuts, route to selection
 * methods that add, edit, delete, cut, copy, paste and reorder nodes, and every one of those
 * methods sets the public dirty flag first. Inserts, removals and value changes go through the
 * tree model so the JTree repaints, while moves reinsert directly and then report nodesChanged. A
 * copy buffer kept between calls holds cloned nodes for later pastes. The info pane is rebuilt
 * from the selected node's data after clicks, key releases and dialog edits, and in-place label
 * edits are checked afterwards for forbidden characters and sibling name clashes.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ControlPanelTree extends JPanel {

	// these are raw, untranslated strings
	private final static String 
		TITLE_LANNOVAN = "Lannovan Menus/Toolbars",
		TITLE_IMPORTS = "Imported Menus/Toolbars",
		TITLE_USER = "User Menus/Toolbars";
	
	/**
	 * Container titles that initUI places under both the Lannovan branch and the user branch.
	 */
	private final static String
		TITLE_TOOLBARS = "Toolbars", 
		TITLE_MENUBARS = "Menubars";
	
	/**
	 * Branch nodes held so the getters can hand them out; rootNode is hidden by initUI and only
	 * holds the top-level title nodes.
	 */
	ControlPanelNode 
		rootNode,
		lannovanNode, importNode,
		lannovanMenuNode, lannovanToolbarNode, 
		importedMenuNodeVision, importedToolbarNodeVision, 
		userNode, userMenuNode, userToolbarNode;
	
	/**
	 * Every structural change goes through this model, so listeners and the JTree are notified;
	 * the model's root is rootNode.
	 */
	DefaultTreeModel treeModel;
	JTree tree;
	/**
	 * Supplied by the caller; refreshProperties looks up styles named bold, plain, icon and icon2
	 * in this pane, so the pane is expected to define them.
	 */
	JTextPane tpnInfo;
	JPopupMenu pmnuTree = new JPopupMenu();

	Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * Null means there is nothing to paste; copySelection replaces it on every copy and resets it
	 * to null when the selection holds a container.
	 */
	CopyBuffer copyBuffer = null;
	/**
	 * Counters used to generate default labels; they only grow, and addSelection keeps bumping
	 * them until the label is free among the target's children, so with Menu_1 already present and
	 * menuCounter at 1 the new menu becomes Menu_2.
	 */
	int 
		copyBufferCounter = 1,
		toolbarCounter = 1,
		menubarCounter = 1,
		menuCounter = 1;
	
	/**
	 * Set by every editing entry point before it knows whether anything changes, so a cancelled
	 * dialog still marks the tree dirty; nothing in this class clears it.
	 */
	public boolean dirty = false;
	/**
	 * Gates refreshTreeNode and whether setRefreshEnabled registers the translation handler.
	 */
	private boolean refreshEnabled = true;
	/**
	 * English fallbacks used as action labels when the translation lookup below fails.
	 */
	private static String newActionStr = "New", editActionStr = "Edit", deleteActionStr = "Delete", cutActionStr = "Cut", copyActionStr = "Copy", pasteActionStr = "Paste",
			moveUpActionStr = "Up", moveDownActionStr = "Down";
	 
	static {
		// Lookups run in order, so an exception part way through keeps the translations already
		// obtained and the English fallbacks for the rest.
		try {
			newActionStr = ClientManager.getMLT().getMessageTranslation("New").get();
			editActionStr = ClientManager.getMLT().getMessageTranslation("Edit").get();
			deleteActionStr = ClientManager.getMLT().getMessageTranslation("Delete").get();
			cutActionStr = ClientManager.getMLT().getMessageTranslation("Cut").get();
			copyActionStr = ClientManager.getMLT().getMessageTranslation("Copy").get();
			pasteActionStr = ClientManager.getMLT().getMessageTranslation("Paste").get();
			moveUpActionStr = ClientManager.getMLT().getMessageTranslation("Up").get();
			moveDownActionStr = ClientManager.getMLT().getMessageTranslation("Down").get();
		} catch (Exception e) {}
	}
	
	
	/**
	 * Instance fields, so they exist before the constructor body runs and before
	 * MyTreeSelectionListener disables them; their labels are fixed from the static strings
	 * resolved once at class load.
	 */
	public final AbstractAction 
		newAction = new AbstractAction(newActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				addSelection();
			}
		}, 
		editAction = new AbstractAction(editActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				editSelection();
			}
		},
		deleteAction = new AbstractAction(deleteActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				// True asks the user once before the first removable node goes.
				deleteSelection(true);
			}
		},
		cutAction = new AbstractAction(cutActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				cutSelection();
			}
		},
		copyAction = new AbstractAction(copyActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				copySelection();
			}
		},
		pasteAction = new AbstractAction(pasteActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				pasteSelection();
			}
		},
		moveUpAction = new AbstractAction(moveUpActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				moveSelectionUp();
			}
		},
		moveDownAction = new AbstractAction(moveDownActionStr) {
			@Override
			public void actionPerformed(ActionEvent event) {
				moveSelectionDown();
			}
		};
	
	/**
	 * The caller's text pane becomes the info pane, and initUI then builds the model, view,
	 * renderer, editor, fixed branches and popup.
	 */
	public ControlPanelTree(JTextPane textarea) {
		this.tpnInfo = textarea;
		initUI();
	}

	/**
	 * These getters return the branch nodes built in initUI, letting other code fill the fixed
	 * containers.
	 */
	public ControlPanelNode getSysMenuBranch() {
		return lannovanMenuNode;
	}
	
	public ControlPanelNode getSysToolbarBranch() {
		return lannovanToolbarNode;
	}

	public ControlPanelNode getUserMenuBranch() {
		return userMenuNode;
	}

	public ControlPanelNode getUserToolbarBranch() {
		return userToolbarNode;
	}

	public ControlPanelNode getImportedMenuBranchVision() {
		return importedMenuNodeVision;
	}

	public ControlPanelNode getImportedToolbarBranchVision() {
		return importedToolbarNodeVision;
	}

	/****************************************************************************** 
     * add data to a control panel tree parent's node
     */ 
	public ControlPanelNode addDataToParent(ControlPanelNode parentNode, 
												ControlPanelItem newData){
        // Returns null when the parent is null or when a child already matches; the match test
        // passes the item itself to ControlPanelNode.equals. The new node is appended without
        // scrolling the view to it.
        if (parentNode != null){
            boolean exists = false;
            for (int i=0; i<parentNode.getChildCount(); i++){
                if (((ControlPanelNode)parentNode.getChildAt(i)).equals(newData)) return null;
            }            
            return addObject(parentNode,newData, false);
        }
        return null;
    }
    
	/**
	 * The kind of node that is created depends on the selected node: containers get an auto-named
	 * child, menus and toolbars get a child from the item dialog, and any other node gets a new
	 * sibling in its parent.
	 */
	public void addSelection(){
		dirty = true;
		
		ControlPanelItem newData = null;
		ControlPanelNode parentNode;
		ControlPanelNode thisNode = getSelectedNode();
		if (thisNode == null) return;
		
		ControlPanelItem thisData = getDataAtNode(thisNode);
		parentNode = (ControlPanelNode)thisNode.getParent();
		String label = new String();

		// A selected menubar receives a new menu, the menubars container a new menubar, and the
		// toolbars container a new toolbar.
		switch(thisData.getDataType()){
			case ControlPanelItem.MENUBAR:
			do{
				label = "Menu_"+(menuCounter++);
			} while(!isUnique(thisNode,label,-1));
			addObject(thisNode,getMenuObj(label), true);
			break;
			case ControlPanelItem.MENUBAR_TITLE:
			do{
				label = "MenuBar_"+(menubarCounter++);
			} while(!isUnique(thisNode, label, -1));
			addObject(thisNode,getMenuBarObj(label), true);
			break;
			
			case ControlPanelItem.MENU:
				// A null result from the dialog means nothing was entered, and the tree is left as
				// it was.
				newData = ControlPanelEditDialog.showNewDialog("Create Menu Item",true);
				if (newData != null) addObject(thisNode,newData, true);
				
				break;
			
			case ControlPanelItem.TOOLBAR:
				newData = ControlPanelEditDialog.showNewDialog("Create Toolbar Item",false);
				if (newData != null) addObject(thisNode,newData, true);
				break;
			
			case ControlPanelItem.TOOLBAR_TITLE:
			do{
				label = "Toolbar_"+(toolbarCounter++);
			} while(!isUnique(thisNode, label, -1));
			addObject(thisNode,getToolbarObj(label), true);
			break;
			
			// The selection is an item, so the new item goes into its parent; addObject appends at
			// the end of the parent rather than after the selection. Immutable parents refuse
			// additions.
			default:
			ControlPanelItem parentData = getDataAtNode(parentNode);
			if (parentData.isImmutable()) return;
			if (parentData.isMenu()){
				newData = ControlPanelEditDialog.showNewDialog("Create Menu Item",true);
			} else if (parentData.isToolbar()){
				newData = ControlPanelEditDialog.showNewDialog("Create Toolbar Item",false);
			}
			if (newData != null) addObject(parentNode,newData, true);
			
			break;
		}
	}

	/**
	 * Only marks the tree as changed.
	 */
	public void importScript() {
		dirty = true;
	}
	
	/**
	 * Menubars, menus and toolbars are renamed in place through the JTree editor, whose stop event
	 * then runs the validation in CellEditorHandler; items are changed through a dialog and
	 * written back with replaceCurrentNode.
	 */
	public void editSelection(){
		dirty = true;
		
		ControlPanelItem newData = null;
		ControlPanelNode thisNode = getSelectedNode();
		if (thisNode == null) return;
		
		ControlPanelItem thisData = getDataAtNode(thisNode);
		if (thisData == null || thisData.isImmutable()) return;
		
		MutableTreeNode parentNode;	
		
		switch(thisData.getDataType()){
			// Containers and components have nothing editable here.
			case ControlPanelItem.IMMUTABLE:
			case ControlPanelItem.MENUBAR_TITLE:
			case ControlPanelItem.TOOLBAR_TITLE:
			case ControlPanelItem.COMPONENT:
			break;
			case ControlPanelItem.MENUBAR:
			case ControlPanelItem.MENU:
				tree.startEditingAtPath(tree.getSelectionPath());
			break;
			case ControlPanelItem.TOOLBAR:
			tree.startEditingAtPath(tree.getSelectionPath());
			break;
			// The dialog variant follows the parent's kind; under a parent that is neither a menu
			// nor a toolbar, newData stays null and nothing changes.
			default:
				
				parentNode =  (MutableTreeNode)thisNode.getParent();
				ControlPanelItem parentData = getDataAtNode((ControlPanelNode)parentNode);
				if (parentData.isMenu()){
					newData = ControlPanelEditDialog.showEditDialog("Edit Menu Item",true, thisData);
				} else if (parentData.isToolbar()){
					newData = ControlPanelEditDialog.showEditDialog("Edit Toolbar Item",false, thisData);
				}
				if (newData != null) replaceCurrentNode( thisNode, newData);
			
			break;
		}
	}	
	
	/**
	 * Immutable and title nodes in the selection are skipped. The question is asked once, at the
	 * first removable node, and the answer applies to the rest; with showConfirm false, as
	 * cutSelection calls it, confirm starts true. If the selection is a title plus menus A and B,
	 * the title is skipped, the dialog appears for A, and a yes removes both A and B.
	 */
	public void deleteSelection(boolean showConfirm) {
		dirty = true;
		
		ControlPanelNode[] nodeList = getSelectedNodes();
		boolean confirm = ! showConfirm;

		if (nodeList != null) {
			int num = nodeList.length;
			
			for(int i=0;i<nodeList.length;i++){
				if(nodeList[i] != null){ 
					if (nodeList[i].isImmutable()) continue;
					if (nodeList[i].isTitle()) continue;
					
					if (showConfirm){		// confirm only the first
						confirm = confirmDialog("Remove Item(s)", "Remove current selection?");
						showConfirm = false;
					}
					
					if (confirm) {
						removeNode(nodeList[i],null);
					}
				}
			}
		}
	}

	/**
	 * Copying runs first so the clones are taken before the nodes are removed from the model; the
	 * delete then runs without a prompt.
	 */
	public void cutSelection(){
		dirty = true;
		copySelection();
		deleteSelection(false);
	}

	/**
	 * The buffer is sized to the whole selection. A single container in the selection aborts the
	 * copy with an error and clears the buffer, so a later paste does nothing. Clones are stored,
	 * so later edits to the tree do not reach the buffer.
	 */
	public void copySelection(){
		dirty = true;
		
		ControlPanelNode[] nodeList = getSelectedNodes();
		if (nodeList == null)
			return;
		int type;
			
		int num = nodeList.length;
		copyBuffer = new CopyBuffer(num);
		
		for(int i=0;i< num; i++){
			type = nodeList[i].getDataType();
			// cannot copy the root or the menubar and toolbar containers
			
			switch(type){
				case ControlPanelItem.IMMUTABLE:
				case ControlPanelItem.TITLE:
				case ControlPanelItem.MENUBAR_TITLE:
				// Types are combined with bit OR, so immutable containers carry their own case
				// values and need their own labels.
				case ControlPanelItem.MENUBAR_TITLE | ControlPanelItem.IMMUTABLE:
				case ControlPanelItem.TOOLBAR_TITLE:
				case ControlPanelItem.TOOLBAR_TITLE | ControlPanelItem.IMMUTABLE:
					Messager.error("SSI_CUSTOMISE_COPY_ERROR"); 
				    copyBuffer = null;
					return;
			}
			
			copyBuffer.set(i, (ControlPanelNode) nodeList[i].clone());
		}
	}

	/**
	 * Each buffered node is cloned again by CopyBuffer.get, so pasting twice inserts independent
	 * copies. The target is chosen from the buffered node's type and from the types of the
	 * selection and its parent; a node with no allowed target is skipped without a message.
	 */
	public void pasteSelection(){
		dirty = true;
		int i, num;

		ControlPanelNode thisNode = getSelectedNode(); 
		if (thisNode == null) return;
		
		ControlPanelNode parentNode = getNodeParent(thisNode);
		if (copyBuffer == null || thisNode == null)
			return;

		num = copyBuffer.size();
		for(i=0;i< num; i++){
			ControlPanelNode bufferNode = copyBuffer.get(i);
			if(bufferNode == null) continue;
				
			ControlPanelNode pasteNode = null;
			int bufferType, thisType, parentType;
			
			bufferType = bufferNode.getDataType();
			thisType = thisNode.getDataType();
			parentType = parentNode.getDataType();
			
			switch(bufferType){
				case ControlPanelItem.MENUBAR: // a menubar can only be pasted into the menubars container
					if (thisType == ControlPanelItem.MENUBAR_TITLE) pasteNode = thisNode; 
				break;
				case ControlPanelItem.MENU: // menus can be pasted into menubars or menus
					if ((thisType == ControlPanelItem.MENUBAR) || (thisType == ControlPanelItem.MENU))
					    pasteNode = thisNode; 
					else if ( parentType == ControlPanelItem.MENU )
						pasteNode = parentNode;
				break;
				case ControlPanelItem.TOOLBAR: // a toolbar can only be pasted into the toolbars container
					if (thisType == ControlPanelItem.TOOLBAR_TITLE) pasteNode = thisNode; 
				break;
				case ControlPanelItem.COMPONENT:
				    if (thisType == ControlPanelItem.TOOLBAR)
						pasteNode = thisNode;
                    else if( parentType == ControlPanelItem.TOOLBAR)
                        pasteNode = parentNode;
				    break;
			// Items go into a toolbar parent first, then into a selected toolbar, then into a menu
			// parent, then into a selected menu. For example, an item pasted while another item
			// under toolbar T is selected is appended to T.
			default:
			    // result of paste is contingent on the parent's data type
			    if( parentType == ControlPanelItem.TOOLBAR) {
			        pasteNode = parentNode;
			    } else if (thisType == ControlPanelItem.TOOLBAR){
			        pasteNode = thisNode;
			    } else {
			        if( parentType == ControlPanelItem.MENU) {
			            pasteNode = parentNode;
			        } else if (thisType == ControlPanelItem.MENU){
			            pasteNode = thisNode;
			        }
				}
				
			}
			// addNode appends at the end of the target and scrolls to the pasted node.
			if (pasteNode != null) addNode(pasteNode, bufferNode, true);
		}
	}

	/**
	 * Swaps the selected node with its previous sibling. Immutable nodes and containers stay where
	 * they are.
	 */
	public void moveSelectionUp() {
		dirty = true;
		
		ControlPanelItem newData = null;
		ControlPanelNode parentNode;
		ControlPanelNode thisNode = getSelectedNode();
		if (thisNode == null) return;

		parentNode =  getNodeParent(thisNode);
		ControlPanelItem thisData = getDataAtNode(thisNode);
		if (thisNode.isImmutable()) return;
        
		switch(thisData.getDataType()){
			case ControlPanelItem.IMMUTABLE:
			case ControlPanelItem.MENUBAR_TITLE:
			case ControlPanelItem.TOOLBAR_TITLE:
			
			break;
			
			default:
			
			int thisIndex =  parentNode.getIndex(thisNode);
            // An index of 0 means the node is already first and cannot move up.
            if ((thisIndex>0) && (thisIndex<parentNode.getChildCount())){
                ControlPanelNode aboveNode = (ControlPanelNode)parentNode.getChildAt(thisIndex-1);
				
                // Both nodes are collapsed before the move because the model reports only
                // nodesChanged, not a structure change, so the view would otherwise keep expanded
                // rows laid out for the old order.
                if (!aboveNode.isLeaf())  
                    tree.collapsePath(new TreePath(aboveNode.getPath()));
                
        		if (!thisNode.isLeaf())  
                    tree.collapsePath(new TreePath(thisNode.getPath()));
                
				// For children [A,B,C] with B selected, thisIndex is 1 and B is reinserted at 0,
				// giving [B,A,C].
				parentNode.insert(thisNode, thisIndex-1);
                
                // Repaints the two rows whose contents swapped.
                treeModel.nodesChanged(parentNode,new int[]{thisIndex-1, thisIndex});

                // The moved node is selected again so repeated presses keep moving the same node,
                // and it is scrolled into view.
                tree.getSelectionModel().setSelectionPath(new TreePath(thisNode.getPath()));            
                tree.scrollPathToVisible(new TreePath(thisNode.getPath()));
            }
			break;
		}
	}

	/**
	 * Mirror of moveSelectionUp: swaps the node with its next sibling, and the same types are
	 * excluded.
	 */
	public void moveSelectionDown() {
		dirty = true;
		
		ControlPanelItem newData = null;
		ControlPanelNode parentNode;		
		ControlPanelNode thisNode = getSelectedNode();
		if (thisNode == null) return;

		parentNode =  getNodeParent(thisNode);
		ControlPanelItem thisData = getDataAtNode(thisNode);
		
		if (thisNode.isImmutable()) return;
		
		switch(thisData.getDataType()){
			case ControlPanelItem.IMMUTABLE:
			case ControlPanelItem.MENUBAR_TITLE:
			case ControlPanelItem.TOOLBAR_TITLE:
			
			break;
			
			default:
			int thisIndex =  parentNode.getIndex(thisNode);
            // The last child, at getChildCount()-1, cannot move down.
            if ((thisIndex<parentNode.getChildCount()-1) && (thisIndex>=0)){
                ControlPanelNode belowNode = 
                    ((ControlPanelNode)parentNode.getChildAt(thisIndex+1));
                
                if (!belowNode.isLeaf())  
                		tree.collapsePath(new TreePath(belowNode.getPath()));
                
        		if (!thisNode.isLeaf())  
                    tree.collapsePath(new TreePath(thisNode.getPath()));
                    
				// For [A,B,C] with B selected, B is reinserted at 2, giving [A,C,B].
				parentNode.insert(thisNode, thisIndex+1);
        
                treeModel.nodesChanged(parentNode,new int[]{thisIndex, thisIndex+1});
                
                tree.getSelectionModel().setSelectionPath(new TreePath(thisNode.getPath()));            
                tree.scrollPathToVisible(new TreePath(thisNode.getPath()));
            }
			break;
		}
	}

	/**
	 * A label containing any of the slash, backslash, colon, star, question mark, angle brackets,
	 * pipe, double quote or a space fails, so "My Menu" is rejected. On failure the method shows
	 * an error, repaints the node, reopens the editor on it and returns false.
	 */
	public boolean verifyCellValue(ControlPanelNode thisNode)	{
		boolean isVerified = true;
        String label = thisNode.getLabel();
        
        if (StringUtils.containsAnyChar(label, "/\\:*?<>|\" ")){
            Messager.error("SSI_CUSTOMISE_INVALID_CHARACTERS"); 
            thisNode.setLabel(new String(label));
            treeModel.nodeChanged(thisNode);
            tree.startEditingAtPath( new TreePath(thisNode.getPath()));
            isVerified = false;
        }
        return isVerified;
	}

	/**
	 * Make sure the label of the given node is unique among its siblings
	 */
	public boolean verifyCellUnique(ControlPanelNode currentNode){
        ControlPanelNode thisNode = currentNode;
        String label = thisNode.getLabel();
		String msg = null;
        
		MutableTreeNode parentNode = (MutableTreeNode)thisNode.getParent();
		
		boolean unique = true;

		int thisIndex =  parentNode.getIndex(thisNode);

        if (!label.equals("")){
        	// An immutable menubar carries a combined type, so it matches none of these labels and
        	// is never checked.
        	switch (thisNode.getDataType()) {
	        	case ControlPanelItem.MENUBAR:
	        	case ControlPanelItem.MENU:
	        	case ControlPanelItem.TOOLBAR:
	        		 unique = isUnique(parentNode, label, thisIndex);
	        		 break;
        	}
		} else {
            thisNode.setLabel(" ");
            treeModel.nodeChanged(thisNode);
			unique = true;
		}
       
		if (!unique){
       		Messager.error("SSI_CUSTOMISE_NAME_NOT_UNIQUE");
       		tree.startEditingAtPath( new TreePath(thisNode.getPath()));
       		unique = false;
       	}
		return unique;
	}	

	/**
	 * Keeps the actions in step with the selection. At construction all eight are disabled; after
	 * that, any selection enables copy, and enables the others only when the selected node is not
	 * immutable.
	 */
	class MyTreeSelectionListener implements TreeSelectionListener{
		
		MyTreeSelectionListener(){
			change(false, true);
		}

		private void change(boolean enabled, boolean init) {
			copyAction.setEnabled(!init);
			editAction.setEnabled(enabled);
			newAction.setEnabled(enabled);
			cutAction.setEnabled(enabled);
			pasteAction.setEnabled(enabled);
			deleteAction.setEnabled(enabled);
			moveUpAction.setEnabled(enabled);
			moveDownAction.setEnabled(enabled);
		}

		public void valueChanged(TreeSelectionEvent e){
			if (e.getPath() != null) {
				Object obj = e.getPath().getLastPathComponent();
				
				 // if we have a valid node, only enable the actions if not immutable
				 if (obj instanceof ControlPanelNode)
					change(!((ControlPanelNode)obj).isImmutable(), false);
			}
		}
	}
	
	/**
	 * Building runs with refresh disabled, and re-enabling it at the end registers the translation
	 * handler. The fixed skeleton is two top-level titles under the hidden root, each holding a
	 * menubars container and a toolbars container; the Lannovan containers are immutable and the
	 * user ones are editable.
	 */
	private void initUI() {
		setRefreshEnabled(false);
		rootNode = new ControlPanelNode(new ControlPanelItem());
		treeModel = new DefaultTreeModel(rootNode);
		treeModel.addTreeModelListener(new TreeModelHandler());

		tree= new JTree(treeModel);
		tree.addTreeSelectionListener(new MyTreeSelectionListener());
		// Discontiguous selection lets delete, cut and copy work on several rows at once.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setShowsRootHandles(false);
		tree.setRootVisible(false);
		tree.setEditable(true);
		
		MyTreeCellRenderer renderer = new MyTreeCellRenderer();
		MyTreeCellEditor editor = new MyTreeCellEditor(tree, renderer);
		
		ClientManager cm = ClientManager.getSharedInstance();
		
		// Folder icons come from resource bytes held by the client manager; leaf icons are set by
		// the renderer.
		renderer.setOpenIcon(new ImageIcon(cm.getResourceBytes("icons/controlbar_open.png")));
		renderer.setClosedIcon(new ImageIcon(cm.getResourceBytes("icons/controlbar_closed.png")));
		
		editor.addCellEditorListener(new CellEditorHandler());
		
		tree.setCellEditor(editor);
		tree.setCellRenderer(renderer);
		// 2 is the data type of the top level title nodes
		lannovanNode = addObject(rootNode, new ControlPanelItem(TITLE_LANNOVAN,ControlPanelItem.TITLE), true);
		lannovanMenuNode = addObject(lannovanNode, getMenuBarTitleObj(TITLE_MENUBARS, true), true);
		lannovanToolbarNode = addObject(lannovanNode, getToolBarTitleObj(TITLE_TOOLBARS,true),true);
		userNode = addObject(rootNode, new ControlPanelItem(TITLE_USER,ControlPanelItem.TITLE),true);
		userMenuNode = addObject(userNode, getMenuBarTitleObj(TITLE_MENUBARS,false), true);
		userToolbarNode = addObject(userNode, getToolBarTitleObj(TITLE_TOOLBARS, false),true);
		tree.addMouseListener(new TreeMouseHandler() );
		tree.addKeyListener(new TreeKeyHandler());

		pmnuTree.add(editAction);
		pmnuTree.add(newAction);
		pmnuTree.add(deleteAction);
		pmnuTree.addSeparator();
		pmnuTree.add(cutAction);
	
		// The popup's Copy entry is its own action rather than copyAction, so the selection
		// listener never disables it.
		pmnuTree.add(
			new AbstractAction( copyActionStr ) {
				@Override
				public void actionPerformed( ActionEvent event ){
					copySelection();
				}
		});
		pmnuTree.add(pasteAction);

		JScrollPane scrollPane = new JScrollPane(tree);
		// A 1-by-0 grid lets the single scroll pane fill the panel.
		setLayout(new GridLayout(1,0));
		add(scrollPane);
		setRefreshEnabled(true);
	}

	private void collapseAllNodes() {
	}
	
	@SuppressWarnings("unused")
	private void expandAllNodes(){
	}


	/**
	 * refresh the given node.
	 * @param node The node to refresh
	 */
	public void refreshTreeNode(final ControlPanelNode node) {
		if (refreshEnabled)
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					treeModel.valueForPathChanged(new TreePath((node).getPath()), node.getLabel());
				}
			});
	}
	

	/**
	 * Each call with true registers a new handler with the translation service; each handler
	 * redraws the whole tree on the event thread whenever translated text is applied.
	 */
	public void setRefreshEnabled(boolean isEnabled) {
		refreshEnabled = isEnabled;
		if (refreshEnabled) {
			ClientManager.getMLT().registerSync(new GuidoMLTHandler() {
				@Override
				public void applyTranslatedText(String text) {
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							refreshTreeNodeRecursive(getRootNode());
						}
					});
				}
			});
		}
	}

	/**
	 * refresh the given node and all of its descendants.
	 * @param node The node to refresh
	 */
	private void refreshTreeNodeRecursive(final ControlPanelNode node) {
		treeModel.valueForPathChanged(new TreePath((node).getPath()), node.getLabel());

		Enumeration<?> elements = node.children();
		while (elements.hasMoreElements()) {
			ControlPanelNode child = (ControlPanelNode) elements.nextElement();
			refreshTreeNodeRecursive(child);
		}
	}
	
	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}
	
	/**
	 * @return the root node of the tree
	 */
	public ControlPanelNode getRootNode() {
		return rootNode;
	}
	
	/**
	 * Wraps the item in a new node and appends it; returns the node so callers can keep branch
	 * references.
	 */
	private ControlPanelNode addObject(ControlPanelNode parentNode, ControlPanelItem childData, boolean shouldBeVisible) {
		ControlPanelNode childNode = new ControlPanelNode(childData);
		addNode(parentNode, childNode, shouldBeVisible);
		return childNode;
	}
	
	/**
	 * insertNodeInto fires the insert event the JTree needs; using getChildCount as the index
	 * always appends.
	 */
	private void addNode(ControlPanelNode parentNode,  ControlPanelNode childNode, boolean shouldBeVisible) {
		treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
		
		if (shouldBeVisible) {
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}
	}
	
	/**
	 * The model hands newData to the node's setUserObject, replacing its item, and the info pane
	 * is then rebuilt from the current selection, which is thisNode when editSelection calls it.
	 */
	private void replaceCurrentNode( ControlPanelNode thisNode, ControlPanelItem newData){
		if( thisNode == null || newData == null) return;
		
		treeModel.valueForPathChanged(new TreePath((thisNode).getPath()), newData);
		refreshProperties();
	}
	
	/**
	 * A node without a parent is ignored here, because DefaultTreeModel.removeNodeFromParent
	 * throws IllegalArgumentException for a parentless node.
	 */
	private void removeNode(ControlPanelNode thisNode, ControlPanelNode parentNode){
		if(parentNode == null) parentNode = getNodeParent(thisNode);
		if(parentNode == null) return;
		treeModel.removeNodeFromParent(thisNode);
	}
	
	/**
	 * Returns the node at the end of the first selected path, or null with no selection; with
	 * several rows selected, only that first path is used.
	 */
	private ControlPanelNode getSelectedNode() {
		TreePath selPath = tree.getSelectionPath();
		if (selPath != null) {
			return (ControlPanelNode) selPath.getLastPathComponent();
		} 
		
		return null;
	}
	
	/**
	 * @return the selected nodes in row order, or null if nothing is selected
	 */
	private ControlPanelNode[] getSelectedNodes() {
		ControlPanelNode[] selNodes = null;
		
		// The TreeSet both removes duplicate rows and sorts them, so the result follows the order
		// of rows on screen.
		TreeSet<Integer> rows = new TreeSet<Integer>();
		int[] selectionRows = tree.getSelectionRows();
		if (selectionRows == null)
			return null;
		for (int i : selectionRows) {
			rows.add(Integer.valueOf(i));
		}
		
		int num = rows.size();
		
		selNodes = new ControlPanelNode[num];
		Iterator<Integer> it = rows.iterator();
		for (int i=0 ;it.hasNext(); i++   ) {
			selNodes[i] = (ControlPanelNode) tree.getPathForRow(it.next()).getLastPathComponent();
		}
		return selNodes;
	}


	private ControlPanelNode getNodeParent(ControlPanelNode thisNode){
		if (thisNode != null)
			return (ControlPanelNode)thisNode.getParent();
		return null;
	}
	
	private ControlPanelItem getDataAtNode(ControlPanelNode thisNode){
		if (thisNode != null)
			return (ControlPanelItem)thisNode.getUserObject();
		return null;
	}
		
	/**
	 * Only an explicit yes returns true; no or closing the dialog returns false.
	 */
	private boolean confirmDialog(String title, String msg) {
		int rval = GuidoQuickDialogs.confirm(this, title, msg, JOptionPane.YES_NO_OPTION);
		if (rval == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * The immutable flag is OR-ed into the container type, giving the combined values that
	 * copySelection checks for.
	 */
	private ControlPanelItem getMenuBarTitleObj(String label, boolean immutable){
		if (!immutable) {
			return new ControlPanelItem(label,ControlPanelItem.MENUBAR_TITLE);
		} else {
			return new ControlPanelItem(label,ControlPanelItem.MENUBAR_TITLE | ControlPanelItem.IMMUTABLE);
		}
	}
	
	private ControlPanelItem getToolBarTitleObj(String label, boolean immutable){
		if (!immutable)  {
			return new ControlPanelItem(label,ControlPanelItem.TOOLBAR_TITLE);
		} else {
			return new ControlPanelItem(label,ControlPanelItem.TOOLBAR_TITLE | ControlPanelItem.IMMUTABLE);
		}
	}
		
	private ControlPanelItem getMenuBarObj(String label){
		return new ControlPanelItem(label,ControlPanelItem.MENUBAR);
	}
	
	private ControlPanelItem getMenuObj(String label){
		return new ControlPanelItem(label,ControlPanelItem.MENU);
	}
	
	private ControlPanelItem getToolbarObj(String label) {
		return new ControlPanelItem(label,ControlPanelItem.TOOLBAR);
	}
	
	private ControlPanelItem getToolbarItemObj(String label, final String cmdType, String cmdStr, String image){
		return new ControlPanelItem(label, cmdType, cmdStr, image, ControlPanelItem.ITEM);
	}
	
	/**
	 * A fixed-size array whose slots are filled by copySelection. get returns a fresh clone on
	 * each call and null for an index outside the array.
	 */
	class CopyBuffer {
		ControlPanelNode[] buffer = new ControlPanelNode[0];
		
		public CopyBuffer(int size) {
			buffer = new ControlPanelNode[size];
		}
				
		public void set(int i, ControlPanelNode node) {
			node.setStripImmutableOnClone(true);
			buffer[i] = node;
		}
		public int size() {
			return buffer.length;
		}
		
		public ControlPanelNode get(int i) {
			if ( i < 0 || i >= buffer.length)
				return null;
			
			return (ControlPanelNode) buffer[i].clone();
		}
	}
	
	/**
	 * Shows the properties of the selected node in the info pane
	 */
	private void refreshProperties(){
		int propLen=0;
		String [] propText = new String [8];
		String [] propStyles = new String [8];
			
		ControlPanelNode thisNode = getSelectedNode();
		ControlPanelNode parentNode = getNodeParent(thisNode);
		
		ControlPanelItem thisData = getDataAtNode(thisNode);
		ControlPanelItem parentData = getDataAtNode(parentNode);
		boolean hasIcon = false;
		boolean isToggle = false;
		Icon icon = null;
		Icon icon2 = null;
	
		tpnInfo.setText("");
		
		try {
			
			ClientManager.getSharedInstance();
			String label = ClientManager.getMLT().getMessageTranslation("Label").get() + ": ";
			ClientManager.getSharedInstance();
			String typeStr = ClientManager.getMLT().getMessageTranslation("Type").get() + ": ";
			ClientManager.getSharedInstance();
			String command = ClientManager.getMLT().getMessageTranslation("Command").get() + ": ";
			ClientManager.getSharedInstance();
			String image = ClientManager.getMLT().getMessageTranslation("Image").get() + ": ";
			ClientManager.getSharedInstance();
			String menu = ClientManager.getMLT().getMessageTranslation("menu").get() + ": ";
			ClientManager.getSharedInstance();
			String link = ClientManager.getMLT().getMessageTranslation("Link").get() + ": ";
			ClientManager.getSharedInstance();
			String component = ClientManager.getMLT().getMessageTranslation("Component").get() + ": ";
			ClientManager.getSharedInstance();
			String menuBar = ClientManager.getMLT().getMessageTranslation("MenuBar").get() + ": ";
			ClientManager.getSharedInstance();
			String toolbar = ClientManager.getMLT().getMessageTranslation("Toolbar").get() + ": ";
			
			// Titles with no parent data, and an empty selection, leave the pane blank.
			if (thisData == null || parentData == null) return;
			if (!thisData.isTitle()){
				if (thisData.isMenuBar()){
					propLen = 2;
					propText[0] =  menuBar;
					propText[1] = thisData.getLabel()+"\n";
					propStyles[0] = "bold";
					propStyles[1] = "plain";
				} else if (thisData.isMenu()){
					propLen = 2;
					propText[0] = menu;
					propText[1] = thisData.getLabel()+"\n";
					propStyles[0] = "bold";
					propStyles[1] = "plain";
				} else if (thisData.isToolbar()){
					propLen = 2;
					propText[0] = toolbar;
					propText[1] = thisData.getLabel()+"\n";
					propStyles[0] = "bold";
					propStyles[1] = "plain";
				} else if (parentData.isMenu()) {
					int dataType = thisData.getDataType();
					// immutable types are one above their mutable counterparts
					if (thisData.isImmutable()) dataType--;
					switch (dataType){
						case ControlPanelItem.LABEL:
							propLen = 2;
							propText[0] = label;
							propText[1] = thisData.getLabel()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
						break;
						
						case ControlPanelItem.ITEM:
							propLen = 8;
							icon = thisData.getIcon();
							propText[0] = label;
							propText[1] = thisData.getLabel()+"\n";
							propText[2] = typeStr;
							propText[3] = thisData.getCmdType()+"\n";
							propText[4] = command;
							propText[5] = thisData.getCmdStr()+"\n";
							propText[6] = image;
							propText[7] = thisData.getImage()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
							propStyles[2] = "bold";
							propStyles[3] = "plain";
							propStyles[4] = "bold";
							propStyles[5] = "plain";
							propStyles[6] = "bold";
							propStyles[7] = "plain";
							hasIcon = true;
						break;
						
						case ControlPanelItem.SEPARATOR:
							propLen = 1;
							propText[0] = "<separator>";
							propStyles[0] = "plain";
						break;
						
						case ControlPanelItem.LINK:
							propLen = 2;
						propText[0] = link;
						propText[1] = thisData.getCmdStr()+"\n";
						propStyles[0] = "bold";
						propStyles[1] = "plain";
						break;
						
						case ControlPanelItem.RADIO_ITEM:
							propLen = 6;
							propText[0] = label;
							// A trailing star marks a selected entry, e.g. "Bold (CheckBox
							// Item)*".
							String radioStr = " (Radio Item)" + (thisData.isSelected()? "*": "");
							propText[1] = thisData.getLabel() + radioStr + "\n";
							propText[2] = typeStr;
							propText[3] = thisData.getCmdType()+"\n";
							propText[4] = command;
							propText[5] = thisData.getCmdStr()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
							propStyles[2] = "bold";
							propStyles[3] = "plain";
							propStyles[4] = "bold";
							propStyles[5] = "plain";
						break;
						
						case ControlPanelItem.CHECKBOX_ITEM:
							propLen = 6;
							propText[0] = label;
							String checkBoxStr = " (CheckBox Item)" + (thisData.isSelected()? "*": "");
							propText[1] = thisData.getLabel() + checkBoxStr + "\n";
							propText[2] = typeStr;
							propText[3] = thisData.getCmdType()+"\n";
							propText[4] = command;
							propText[5] = thisData.getCmdStr()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
							propStyles[2] = "bold";
							propStyles[3] = "plain";
							propStyles[4] = "bold";
							propStyles[5] = "plain";
						break;
					}
				} else if ( parentData.isToolbar()) {
					int dataType = thisData.getDataType();
					if (thisData.isImmutable()) dataType--;
					
					switch (dataType){
						case ControlPanelItem.ITEM:
							propLen = 6;
							icon = thisData.getIcon();
							propText[0] = typeStr;
							propText[1] = thisData.getCmdType()+"\n";
							propText[2] = command;
							propText[3] = thisData.getCmdStr()+"\n";
							propText[4] = image;
							propText[5] = thisData.getImage()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
							propStyles[2] = "bold";
							propStyles[3] = "plain";
							propStyles[4] = "bold";
							propStyles[5] = "plain";
							hasIcon = true;
						break;
						
						case ControlPanelItem.SEPARATOR:
							propLen = 1;
							propText[0] = "<separator>";
							propStyles[0] = "plain";
						break;
						
						case ControlPanelItem.COMPONENT:
							propLen = 2;
							propText[0] = component;
							propText[1] = thisData.getLabel()+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
						break;
						
						// A toggle shows both states separated by commas, and both icons are
						// appended.
						case ControlPanelItem.TOGGLE_ITEM:
							propLen = 6;
							icon = thisData.getIcon(0);
							icon2 = thisData.getIcon(1);
							
							propText[0] = typeStr;
							propText[1] = thisData.getCmdType(0)+", "+thisData.getCmdType(1)+"\n";
							propText[2] = command;
							propText[3] = thisData.getCmdStr(0)+", "+thisData.getCmdStr(1)+"\n";
							propText[4] = image;
							propText[5] = thisData.getImage(0)+", "+thisData.getImage(1)+"\n";
							propStyles[0] = "bold";
							propStyles[1] = "plain";
							propStyles[2] = "bold";
							propStyles[3] = "plain";
							propStyles[4] = "bold";
							propStyles[5] = "plain";
							hasIcon = true;
							isToggle = true;
						break;
					}
				}
			}
				
			Document doc = tpnInfo.getDocument();
			for( int i=0; i < propLen; i++ ) {
				doc.insertString(doc.getLength(), propText[i], tpnInfo.getStyle(propStyles[i]));
			}
		
			// Icons are appended only for item kinds that set hasIcon, and the second icon only
			// for toggles.
			if (hasIcon && icon != null){
				Style styleIcon = tpnInfo.getStyle("icon");
                StyleConstants.setIcon(styleIcon, icon);			
				doc.insertString(doc.getLength(), " ", styleIcon);
				
				if ( isToggle && icon2 != null ){
					Style styleIcon2 = tpnInfo.getStyle("icon2");
	                StyleConstants.setIcon(styleIcon2, icon2);			
					doc.insertString(doc.getLength(), " ", styleIcon2);
				}
			}
		} catch( BadLocationException ble ) {
			// A bad insert position replaces everything in the pane with a fixed error line.
			tpnInfo.setText("ControlPanelTree:Display Error!");
		} catch( Exception e ){ /* ignore */ } 
	}

	/**
	 * Same check as the public overload, but it works on the selected node and returns nothing;
	 * CellEditorHandler calls it when an edit stops.
	 */
	private void verifyCellValue(){
        ControlPanelNode thisNode = getSelectedNode();
        String label = thisNode.getLabel();
        
        if (StringUtils.containsAnyChar(label, "/\\:*?<>|\" ")){
            Messager.error("SSI_CUSTOMISE_INVALID_CHARACTERS"); 
            thisNode.setLabel(new String(label));
            treeModel.nodeChanged(thisNode);
            tree.startEditingAtPath( new TreePath(thisNode.getPath()));
        }
	}

	/**
	 * @return false if a child of parentNode other than the one at thisIndex has the given label
	 */
	private boolean isUnique(final MutableTreeNode parentNode, final String label, final int thisIndex) {
		ControlPanelNode childNode = null;
		
        for (int i=0, num = parentNode.getChildCount(); i<num; i++){
        	if (i == thisIndex) continue;
        	
			childNode = (ControlPanelNode)parentNode.getChildAt(i);
			if (label.equals(childNode.getLabel())){
		   		return false;
			}
        }
		
        return true;
	}

	/**
	 * Make sure the label of the selected node is unique among its siblings
	 */
	private void verifyCellUnique(){
        ControlPanelNode thisNode = getSelectedNode();
        String label = thisNode.getLabel();
		String msg = null;
        
		MutableTreeNode parentNode = (MutableTreeNode)thisNode.getParent();
		
		boolean unique = true;

		int thisIndex =  parentNode.getIndex(thisNode);

        if (!label.equals("")){
        	switch (thisNode.getDataType()) {
	        	case ControlPanelItem.MENUBAR:
	        	case ControlPanelItem.MENU:
	        	case ControlPanelItem.TOOLBAR:
	        		 unique = isUnique(parentNode, label, thisIndex);
	        		 break;
        	}
		} else {
            thisNode.setLabel(" ");
            treeModel.nodeChanged(thisNode);
			unique = true;
		}
       
		if (!unique){
       		Messager.error("SSI_CUSTOMISE_NAME_NOT_UNIQUE");
       		tree.startEditingAtPath( new TreePath(thisNode.getPath()));
       	}
	}	
	
	/**
	 * Both checks run on the selected node, on the assumption that it is the one that was just
	 * edited, and each can show its own error. A cancelled edit runs no check and keeps the old
	 * label.
	 */
	class CellEditorHandler implements CellEditorListener{
		public void editingStopped(ChangeEvent e){
            verifyCellValue();
            verifyCellUnique();
		}
		
		public void editingCanceled(ChangeEvent e) {
		}
	}
	
	/**
	 * A right press selects the row under the pointer, replacing any multi-selection, and shows
	 * the popup even over empty space. A left press refreshes the info pane, and a double-click on
	 * a row opens editSelection for items only.
	 */
	class TreeMouseHandler extends MouseAdapter {
		public void mousePressed (MouseEvent event){
			
			int 
				selRow = tree.getRowForLocation (event.getX(), event.getY());
			TreePath 
				selPath = tree.getPathForLocation(event.getX(), event.getY());
			ControlPanelNode
				thisNode = getSelectedNode();
			
		  if(	SwingUtilities.isRightMouseButton ( event )
		    	) {
		    	
	        // right mouse button: select the clicked node and show the popup menu
	          if (selPath	!= null){	
	       		tree.getSelectionModel().setSelectionPath(selPath);
	          }
	         pmnuTree.show (tree, event.getX(), event.getY());
			   
		    } else {
		    	refreshProperties();
		        
		    	if ((selRow != -1) &&(event.getClickCount() == 2)) {
		        	
					ControlPanelItem thisData = getDataAtNode( thisNode );
					if(thisData != null) {
		        		// Containers, menubars, menus and toolbars are left out, so a double-click
		        		// on them does not open editSelection.
		        		switch(thisData.getDataType()){
			        		case ControlPanelItem.IMMUTABLE:
			        		case ControlPanelItem.MENUBAR:
			        		case ControlPanelItem.MENUBAR_TITLE:
		        			case ControlPanelItem.MENU:
							case ControlPanelItem.TOOLBAR:
							case ControlPanelItem.TOOLBAR_TITLE:
							break;
				        	default:
		        			editSelection();
							break;
		        		}
		        	}
		   		}
			}
		}
	}
	
	/**
	 * Handled on key release: Ctrl+C, Ctrl+V and Ctrl+X copy, paste and cut; Insert adds and
	 * Delete removes with a prompt. The info pane is refreshed after every release, including keys
	 * with no action.
	 */
	class TreeKeyHandler extends KeyAdapter {
		public void keyReleased(KeyEvent event){
			if(event.isControlDown()){
				switch(event.getKeyCode()) {
					case KeyEvent.VK_C:
						copySelection();
					break;
						case KeyEvent.VK_V:
						pasteSelection();
					break;
					case KeyEvent.VK_X:
						cutSelection();
					break;
				}
			} else {
				switch(event.getKeyCode()) {
					case KeyEvent.VK_INSERT:
						addSelection();
						break;
					case KeyEvent.VK_DELETE:
						deleteSelection(true);
						break;
				}
			}
			refreshProperties();
		}
	}
	
	class TreeModelHandler implements TreeModelListener {
		public void treeNodesChanged(TreeModelEvent e){
			ControlPanelNode
				node,
				thisNode = (ControlPanelNode)e.getTreePath().getLastPathComponent();
				
			// getChildIndices returns null when the changed node is the root, and the
			// NullPointerException that follows is caught.
			try{
				int index = e.getChildIndices()[0];
				node = (ControlPanelNode)thisNode.getChildAt(index);
			} catch (NullPointerException ex){
			}
		}
		public void treeNodesInserted(TreeModelEvent e){}		
		public void treeNodesRemoved(TreeModelEvent e)	{}
		public void treeStructureChanged(TreeModelEvent e){}
	}

	/**
	 * Refuses editing for immutable nodes, separators, titles and links before deferring to the
	 * default triggers. The test reads the selected node, not the node under the event.
	 */
	public class MyTreeCellEditor extends DefaultTreeCellEditor {
		TreePath thisPath = null;
		ControlPanelItem thisData = null;

		MyTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree,renderer);
		}
		
		MyTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
			super(tree, renderer, editor);
		}
		
		public boolean isCellEditable(EventObject event) {
			thisData = getDataAtNode(getSelectedNode());
			if (thisData != null
					&& ( thisData.isImmutable() ||  thisData.isSeparator() || thisData.isTitle() || thisData.isLink())) 
				return false;

			return super.isCellEditable(event);
		}
	}

	/**
	 * Draws each row with the default look, then swaps in the item's icon for leaves that have one
	 * and widens blank labels.
	 */
	public class MyTreeCellRenderer extends DefaultTreeCellRenderer {
		TreePath thisPath = null;
		ControlPanelNode thisNode = null;
		ControlPanelItem thisData = null;
		Font thisFont = null;
		Font italicFont = null;
		Font boldFont = null;
		Color textColor = null;
		
		public Component getTreeCellRendererComponent(JTree thisTree, 
										Object value, boolean sel, boolean expanded, 
										boolean leaf, int row, boolean hasFocus) {
			// The superclass call sets the text, the selection colours and the default icon first,
			// so the overrides below win.
			super.getTreeCellRendererComponent(thisTree, value, sel, expanded, leaf, row, hasFocus);
			
		  	thisNode = (ControlPanelNode)   (value);
		  	
		  	thisData = getDataAtNode(thisNode);
		    if( thisData != null && leaf && thisData.getIcon() != null ) {
		        setIcon(thisData.getIcon());
		    }
		    
		    // keep blank labels clickable
		    if (thisData != null) {
		    	String text = thisData.toString();
		    	// A label that is empty or only whitespace is drawn as twenty spaces, so the row
		    	// keeps enough width to be clicked.
		    	if ( text != null && text.trim().equals("")) {
		    		setText("                    ");
		    	}
		    }
		  	
		   	// One renderer component is reused for every row.
		   	return this;
	    }
	}
}
