package com.lannovan.jni;

/**
 * jniName must match the name passed to System.loadLibrary in NativeInterface.
 */
public class Version {

    /**
     * Name of the JNI library, the same one loaded by NativeInterface.
     */
    public static final String jniName = "LannovanJNI_vc143_2759";
}
