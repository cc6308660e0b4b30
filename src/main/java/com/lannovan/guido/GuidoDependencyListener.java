/*
 * Callback interface for GuidoDependencyEvent notifications, extending GuidoEventListener.
 */
package com.lannovan.guido;

public interface GuidoDependencyListener
    extends GuidoEventListener
{
    public void guidoDependencyEvent(GuidoDependencyEvent e);
}
