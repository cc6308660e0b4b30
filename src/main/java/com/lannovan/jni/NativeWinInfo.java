/*
 * Holds a component with its native window, colormap and depth as plain ints, which stay zero or
 * null until set; NativeInterface.getNativeWindowInfo returns this type.
 */
package com.lannovan.jni;

import java.awt.Component;

public class NativeWinInfo
{
    private Component component;
    private int window;
    private int depth;
    private int colormap;

    public NativeWinInfo()
    {
        component = null;
        window    = 0;
        depth     = 0;
        colormap  = 0;
    }

    /**
     * Only the first non-null component sticks, and a null argument leaves the field null, so a
     * later call can still set it.
     */
    public void setComponent(Component component)
    {
        // Once set, it cannot be changed
        if (this.component == null)
            this.component = component;
    }
    public Component getComponent()
    {
        return component;
    }

    public void setWindowHandle(int window)
    {
        this.window = window;
    }
    public int getWindowHandle()
    {
        return window;
    }

    public void setColormapHandle(int colormap)
    {
        this.colormap = colormap;
    }
    public int getColormapHandle()
    {
        return colormap;
    }

    public void setWindowDepth(int depth)
    {
        this.depth = depth;
    }
    public int getWindowDepth()
    {
        return depth;
    }

    /**
     * Validity depends only on the component being set, not on any handle being nonzero.
     */
    public boolean isValid()
    {
        if (component == null)
            return false;
        else
            return true;
    }

}
