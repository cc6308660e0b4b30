/*
 * Listener interface whose single method receives a GuidoValidationEvent.
 */
package com.lannovan.guido;

public interface GuidoValidationListener
    extends GuidoEventListener
{
    public void guidoValidationEvent(GuidoValidationEvent e);
}
