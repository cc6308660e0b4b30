/*
 * Holds the library name that NativeInterface passes to System.loadLibrary.
 */
package com.lannovan.jni;

public class Version
{
    public static final String jniName = "LannovanJNI_vc143_2730";
}
