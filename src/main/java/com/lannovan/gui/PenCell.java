package com.lannovan.gui;

/**
 * Names the property grid's pen editor context, under which a node's pen property is edited.
 */
public class PenCell
{
	public static final String CONTEXT = "Pen";

	/**
	 * Every instance reports the same context, the class constant.
	 */
	public String getContext()
	{
		return CONTEXT;
	}
}
