package com.lannovan.gui;

/**
 * Names the property grid's font editor context, under which a node's font property is edited.
 */
public class FontCell
{
	public static final String CONTEXT = "Font";

	/**
	 * Every instance reports the same context, the class constant.
	 */
	public String getContext()
	{
		return CONTEXT;
	}
}
