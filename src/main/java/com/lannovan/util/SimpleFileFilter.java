/*
 * Accepts a filename when the text after its last dot, lower-cased, equals the stored extension.
 */
package com.lannovan.util;

import java.io.File;
import java.io.FilenameFilter;

/** A simple file filter class
 */
public class SimpleFileFilter implements FilenameFilter {

  String extension = new String();

  public SimpleFileFilter(String _extension) {
    extension = _extension;
  }

  public boolean accept(File dir, String filename) {
    if (filename != null) {
      int i = filename.lastIndexOf('.');
      // The dot may be neither first nor last: ".rc" and "a." are rejected, and a mixed-case
      // extension never matches.
      if (i>0 && i<filename.length()-1) {
	String ext = filename.substring(i+1).toLowerCase();
	return ext.equals(extension);
      }
    }
    return false;
  }
}
