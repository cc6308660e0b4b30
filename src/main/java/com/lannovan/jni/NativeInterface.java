/*
 * Declares static JNI methods for native window, clipping, icon and tick-count calls, with
 * constants for matching the value getSystemType returns.
 */
package com.lannovan.jni;

import java.awt.Component;

public class NativeInterface
{
    public static final int UNKNOWN_SYSTEM = 0;
    public static final int X11_SYSTEM     = 1;
    public static final int WIN32_SYSTEM   = 2;

    public static native int getSystemType();
    public static native NativeWinInfo getNativeWindowInfo(Component component);
    public static native void fixIcon(Component component, String exePath, String icon);
    public static native boolean setClipping(Component component, int[] clipping);

    public static native int getTickCount();

    static
    {
        try
        {
            System.loadLibrary(Version.jniName);
        }
        catch ( UnsatisfiedLinkError e )
        {
            // Printing instead of rethrowing lets the class load without the library, but each
            // native method then throws UnsatisfiedLinkError when called.
            System.out.println(e);
        }
    }
}
