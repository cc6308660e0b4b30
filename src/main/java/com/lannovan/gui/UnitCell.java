package com.lannovan.gui;

/**
 * Names the property grid's unit editor context, under which a node's unit property is edited.
 */
public class UnitCell
{
	/**
	 * getContext always returns this constant, so every instance names the same context.
	 */
	public static final String CONTEXT = "Unit";

	public String getContext()
	{
		return CONTEXT;
	}
}
