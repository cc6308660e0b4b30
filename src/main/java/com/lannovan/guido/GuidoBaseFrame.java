/*
 * Declares what a top-level Guido frame offers: it holds a Tcl interpreter, has a lifecycle
 * (interact, show, hide, destroy, dispose), and handles focus order, action and dependency firing,
 * validation and cleanup over AWT containers.
 */
package com.lannovan.guido;

import java.awt.Container;

import tcl.lang.Interp;

public interface GuidoBaseFrame extends GuidoContainer
{
    public void setInterp(Interp interp);
    public Interp getInterp();
    public void interactFrame();
    public void showFrame();
    public void hideFrame();
    public void destroyFrame();
    public void disposeFrame();
    public void setFocusOrder(Container c);
    public void fireGuidoActions(Container wnd, String cmd);
    public void fireGuidoDependencies(Container childWidget);
    public void validateFrame(String v);
    public void cleanupAll(Container wnd);
}
