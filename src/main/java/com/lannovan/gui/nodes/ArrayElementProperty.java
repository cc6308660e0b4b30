/*
 * Abstract grid property that also records which array element it stands for: the element's index,
 * the array's name and a type string, all fixed at construction.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;

public abstract class ArrayElementProperty extends Property {

private final int arrayIndex;
private final String arrayName;
private final String type;

	public ArrayElementProperty(String name, String description, int index, String basename) {
		super(name, description);
		this.arrayIndex = index;
		this.arrayName = basename;
		// This constructor sets the type to an empty string, so getArrayType returns "" for
		// properties built this way.
		this.type="";
	}

	public ArrayElementProperty(String name, String type, String description, int index, String basename) {
		super(name, description);
		this.arrayIndex = index;
		this.arrayName = basename;
		this.type = type;
	}

	/**
	 * @return the arrayIndex
	 */
	public int getArrayIndex() {
		return arrayIndex;
	}

	/**
	 * @return the arrayName
	 */
	public String getArrayName() {
		return arrayName;
	}
	
	public String getArrayType() {
		return type;
	}

}
