/*
 * Implementation of GuidoDependencyListener whose event callback does nothing.
 */
package com.lannovan.guido;

public class GuidoDependencyListenerAdapter
    implements GuidoDependencyListener
{
    public void guidoDependencyEvent(GuidoDependencyEvent e) {}
}
