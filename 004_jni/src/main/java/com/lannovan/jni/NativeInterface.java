/*
 * Exposes static native methods backed by a JNI library that the static initializer loads once,
 * when the class is first initialized; a load failure is printed rather than thrown.
 */
package com.lannovan.jni;

import java.awt.Component;

public class NativeInterface
{
    static
        {
            try {
                System.loadLibrary(Version.jniName);
            } catch (UnsatisfiedLinkError e){
                // Catching the error lets class initialization complete even without the library.
                System.out.println(e);
            }
        }

        public native static int    getSystemType    ();
        public native static NativeWinInfo getNativeWindowInfo (Component cmp);
        public native static void   fixIcon     (Component cmp, String bigIco, String smallIco);
        public native static boolean  setClipping  (Component clippingArea, int clip[]);
        public native static int    getTickCount    ();

        public final static int UNKNOWN_SYSTEM = 0;
        public final static int X11_SYSTEM     = 1;
        public final static int WIN32_SYSTEM   = 2;
}
