/*
 * Extends GuidoObject with listener registration, firing of action and validation events, and
 * access to the backing GuidoEventHandler.
 */
package com.lannovan.guido;

public interface GuidoHasEventHandling extends GuidoObject
{
	public void addGuidoListener(GuidoEventListener listener);
	public void removeGuidoListener(GuidoEventListener listener);
	public void fireGuidoActionEvent(String callbackidentifier);
	public void fireGuidoValidationEvent();
	public GuidoEventHandler getGuidoEventHandler();
}
