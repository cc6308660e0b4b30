/*
 * Empty GuidoValidationListener: guidoValidationEvent does nothing unless a subclass overrides it.
 */
package com.lannovan.guido;

public class GuidoValidationListenerAdapter
    implements GuidoValidationListener
{
    public void guidoValidationEvent(GuidoValidationEvent e) {}
}
