package com.lannovan.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter that
 * filters out all files except for those type
 * .tcl and lets
 * directories pass.
 *
 * @see FileFilter
 */
public class TclExtensionFilter extends FileFilter {

    // The accepted extension and the description
    // of the files allowed by this filter.
    private final static String TCL_EXTENSION = ".tcl";
    /**
     * This is the text the file chooser shows for the filter.
     */
    private final static String TCL_EXTENSION_DESC = "Tcl files (.tcl)";

    @Override
    public boolean accept(File f) {
        // Always accept directories, regardless of their extension
        if (f.getName().endsWith(TCL_EXTENSION)|| f.isDirectory() ) return true;

        // Otherwise only accept files that are .tcl files
        return false;
    }

    @Override
    public String getDescription() {
        return TCL_EXTENSION_DESC;
    };

}
