/*
 * Declares a single method that returns this object's GuidoCommandList.
 */
package com.lannovan.guido;

public interface Commandable {

	public GuidoCommandList getCommands();
}
