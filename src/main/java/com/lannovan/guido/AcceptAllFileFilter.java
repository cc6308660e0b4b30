/*
 * File filter whose accept answers true for every file, so the *.* pattern never excludes
 * anything.
 */
package com.lannovan.guido;

import com.lannovan.util.ExtensionFileFilter;

import java.io.File;

class AcceptAllFileFilter extends ExtensionFileFilter {
	public AcceptAllFileFilter() {
		super("*.*","All Files","all_files");
	}
  public boolean accept(File f) {
		return true;
	}
}
