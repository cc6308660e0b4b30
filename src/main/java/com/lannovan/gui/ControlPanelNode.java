/*
 * Tree node whose user object is a ControlPanelItem, whose label, command, image and state it
 * exposes through delegating getters. These getters return null, 0 or false when the node has no
 * item. Setting a String relabels the item instead of replacing it. clone copies the whole subtree
 * and can make every copied item mutable.
 */
package com.lannovan.gui;

import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ControlPanelNode 
extends DefaultMutableTreeNode {

	/**
	 * When true, clone calls makeMutable on the copied item. clone also pushes this flag down to
	 * every child before cloning it, so setting it on the root affects the whole subtree.
	 */
	boolean stripImmutable = false;

	public ControlPanelNode() {
		super();
	}

	public ControlPanelNode(Object o){
		super(o);
	}

	public ControlPanelNode(Object o, boolean childrenFlag){
		super(o, childrenFlag);
	}

	/**
	 *	Sets user object to pass in reference... or sets dialog label if string is passed.
	 */
	public void setUserObject(Object o){
		if (o instanceof String) {
			if (this.userObject != null && this.userObject instanceof ControlPanelItem)
				((ControlPanelItem)this.userObject).setLabel(o.toString());
		} else {
			this.userObject = o;
		}
	}

	/**
	 * Returns a deep clone of this node's user object and all of its
	 * descendants.
	 */
	public Object clone() {
		ControlPanelNode newNode = null;
		// The super call yields a node with no parent and no children. The item and each child are
		// then cloned, so the copy shares no ControlPanelItem with the source.
		newNode = (ControlPanelNode) super.clone();
		// A node without a user object gives a clone without one.
		ControlPanelItem newData = super.getUserObject() == null ? null :
			(ControlPanelItem)((ControlPanelItem)super.getUserObject()).clone();

		// makeMutable runs on the copied data, so stripping changes the clone and not the source
		// tree.
		if (stripImmutable && newData != null) {
			newData.makeMutable();
		}
		newNode.setUserObject(newData);

		if (children != null && !children.isEmpty()) {
			int num = children.size();
			newNode.children = new Vector();
			for (int i = 0; i < num; i++) {
				ControlPanelNode ptr = (ControlPanelNode)children.get(i);
				// The flag stays set on the source child after cloning.
				ptr.setStripImmutableOnClone(stripImmutable);
				newNode.add((ControlPanelNode)ptr.clone());
			}
		}
		return newNode;
	}

	public void setStripImmutableOnClone(boolean strip) {
		stripImmutable = strip;
	}

	/**
	 * Every delegate casts the user object, so a non-ControlPanelItem object set through
	 * setUserObject makes these methods throw ClassCastException.
	 */
	public ControlPanelItem getNodeData(){
		return (ControlPanelItem) this.userObject;
	}

	public String getLabel(){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getLabel();
		else
			return null;
	}

	public int getDataType (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getDataType();
		else
			return 0;
	}

	public String getCmdType (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getCmdType();
		else
			return null;
	}

	public String getCmdType(int field){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getCmdType(field);
		else
			return null;
	}

	public String getCmdStr(){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getCmdStr();
		else
			return null;
	}

	public String getCmdStr(int field){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getCmdStr(field);
		else
			return null;
	}


	public String getImage() {
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getImage();
		else
			return null;
	}

	public String getImage(int field) {
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getImage(field);
		else
			return null;
	}

	public String getToolTip(){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getToolTip();
		else
			return null;
	}

	public String getStatusItem(){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getStatusItem();
		else
			return null;
	}

	public Icon getIcon(){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getIcon();
		else
			return null;
	}

	public Icon getIcon(int field){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).getIcon(field);
		else
			return null;
	}

	/**
	 * Does nothing when the node has no item.
	 */
	public void setLabel(String l){
		if (this.userObject != null)
			((ControlPanelItem)this.userObject).setLabel(l);
	}

	public void setDataType (int dtype){
		if (this.userObject != null)
			((ControlPanelItem)this.userObject).setDataType(dtype);
	}


	public boolean isImmutable (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).isImmutable();
		else
			return false;
	}


	public boolean isTitle (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).isTitle();
		else
			return false;
	}


	public boolean isHidden (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).isHidden();
		else
			return false;
	}


	public boolean isUIActive (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).isUIActive();
		else
			return false;
	}

	public boolean isSelected (){
		if (this.userObject != null)
			return  ((ControlPanelItem)this.userObject).isSelected();
		else
			return false;
	}


	/**
	 * Overloads rather than overrides Object.equals, so collections and callers of equals(Object)
	 * do not use it. It compares data type, label, tool tip, command string and command type, and
	 * a null argument throws NullPointerException.
	 */
	public boolean equals(ControlPanelItem i){
		if ( i.getDataType() != this.getDataType() )
			return false;

		if ( i.getLabel() != this.getLabel() )
			return false;

		if ( i.getToolTip() != this.getToolTip() )
			return false;

		if ( i.getCmdStr() != this.getCmdStr() )
			return false;

		if ( i.getCmdType() != this.getCmdType() )
			return false;

		return true;
	}
}
