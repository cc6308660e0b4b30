package com.lannovan.guido;

/**
 * This listener interface can be used to create an event handler for
 * <em>dependency</em>, <em>validation</em>, or <em>action</em> behavior
 * for a GuidoUIObject from within a Java application.
 */
public interface GuidoListener extends
	GuidoDependencyListener,
	GuidoValidationListener,
	GuidoActionListener
{

}
