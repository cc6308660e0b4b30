/*
 * Extends GuidoObject with setters for border title text, highlight state, alignment and position.
 */
package com.lannovan.guido;

public interface GuidoHasBorder extends GuidoObject
{
	public void setBorder(String text,boolean highlightedState);
	public void setBorderTitleAlignment(String alignment);	
	public void setBorderTitlePosition(String position);	
}
