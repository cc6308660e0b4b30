package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoQuickDialogs;
import com.lannovan.util.SimpleFileFilter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JOptionPane;

public class DefMenuConverter {
    
    public static final String IMPORT_SCRIPT = "scripts/imported.tcl";

    final static int GID_PROGRESS = 101;
    static ClientManager clientManager = null;
    /**
     * Static counter, so menu names stay unique across calls within one run, e.g. Menu1, Menu2.
     */
    static int menuCounter = 1;
    static DefMenuConverter thisObj = new DefMenuConverter();

    /**
     * Converts all def menu files in a given directory into Tcl versions, which are added to the scripts/imported.tcl script. 
     *
     * @param srcPath full path to the directory that contains the def menu files. 
     */
    public static void convert(String srcPath) {
	
	int i = 0;
	String fileList[] = null;
	boolean rval = false;
	int numProcessed = 0;
	
	ProgressDialog progress = null;
	
	clientManager = ClientManager.getSharedInstance();

	try {
	    fileList = getAllFiles(srcPath);
	    // File.list returns null when the path is not a readable directory. An empty directory
	    // gives an empty array instead, which leads to the "bad" dialog.
	    if (fileList == null) {
		Messager.debug(thisObj, ":convert:No files found.");
		return;
	    }
	
	    //get existing script
	    String importScript = clientManager.getResource(IMPORT_SCRIPT);
	    StringWriter strOut = new StringWriter();
	    // New menus are appended after the existing script content, not written in place of it.
	    strOut.write(importScript);
	    
	    TclWriter tclOut = new TclWriter(strOut);

	    progress = new ProgressDialog(ClientManager.getActiveFrame());
	    int size = fileList.length;
	    progress.add("Processing...", 0, size, GID_PROGRESS);
	    
	    for (i = 0; i < size; i++) {
		DefReader defIn = new DefReader(srcPath + File.separator + fileList[i]);
		String tclName = stripExt(fileList[i]);
		rval = putTclFile(srcPath, tclOut, tclName, defIn);
		// Progress is updated only for files that convert. Returning true from update stops the
		// loop, and whatever was converted so far is still saved.
		if (rval) {
		    numProcessed++;
		    Messager.debug(thisObj, ":convert:Converting file " + i + " of " + size + " : " 
				   + srcPath + "/"+ fileList[i]);
		    if (progress.update(i, GID_PROGRESS))
			break;
		}
	    }
	    
	    progress.remove(GID_PROGRESS);
	
	    if(numProcessed > 0) {
		//save script
		clientManager.putResource(IMPORT_SCRIPT, strOut.toString());
		GuidoQuickDialogs.inform(null, "FRM_IMPORT_MENUS_TITLE_OK", "FRM_IMPORT_MENUS_BODY_OK");
	    }
	    else {
		GuidoQuickDialogs.inform(null, "FRM_IMPORT_MENUS_TITLE_BAD", "FRM_IMPORT_MENUS_BODY_BAD");
	    }
	    
	}//try
	catch (Exception e) {
	    e.printStackTrace();
	    // fileList[i] is the file being converted when the exception occurred. If the failure
	    // happens before the loop, i is 0.
	    Messager.error("Failed while reading : " + fileList[i]);
	    if(progress != null)
		progress.remove(GID_PROGRESS);
	}
    }
    
    private static void infoDialog(String title, String msg) {
	JOptionPane.showMessageDialog(ClientManager.getActiveFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns an array of just the def file names from the given directory. 
     *
     * @param path full path to the directory that contains def menu files. 
     * @return array containing def menu files names .
     */
    private static String[] getAllFiles( String path ) {
	
	SimpleFileFilter filter = new SimpleFileFilter("def");
	File file = new File(path);
	return file.list(filter);
    }

    /**
     * Strips the extension from the given filename. 
     *
     * @param filename a filename with extension e.g. Foo.bar.
     * @return filename without extension e.g. Foo.
     */
    private static String stripExt( String filename ) {
	// Assumes a dot is present. Files listed through the "def" filter always have one.
	int pos = filename.lastIndexOf('.');
	return filename.substring(0, pos);
    }

    /**
     * Strips the path from a file url
     *
     * @param link path + filename
     * @return just the filename
     */
    private static String stripLink( String link ) {
	int posToken = 0;
	int posColon = link.lastIndexOf(':');
	int posSlash = 0;
	int posSlash1 = link.lastIndexOf('/');
	int posSlash2 = link.lastIndexOf('\\');
	posSlash = (posSlash1 > posSlash2) ? posSlash1 : posSlash2;
	posToken = (posSlash > posColon) ? posSlash : posColon;
	return link.substring(posToken+1, link.length());
    }

    
    /**
     * Reads a def file and generates a corresponding scripts which is added to the imported.tcl script. 
     * The scripts are an item list followed by MenuBegin/MenuEnd commands. 
     *
     * @param srcPath directory of the def file
     * @param tclOut output handle to the imported.tcl
     * @param filename name of the def file
     * @param defIn input handle to the def file
     * @return true if successfully created scripts
     */
    private static boolean putTclFile(String srcPath, TclWriter tclOut, String filename, DefReader defIn) throws IOException {
	
	int num = defIn.getNumItems();

	if (num == 0) {
	    Messager.debug(thisObj, ":putTclFile:Empty menu file.");
	    return false;
	}
	
	tclOut.writeComment(1, "#################################################");
	tclOut.writeComment(1, "");
	tclOut.writeComment(1, "       Automatically generated menu file.");
	tclOut.writeComment(1, "");
	tclOut.writeComment(1, "#################################################");

	String menuName = "Menu" + menuCounter++;

	tclOut.writeObjBegin(1, "set", menuName + "_items");
	for (int i = 0; i < num; i++) {
	    DefReader.DefItem item = defIn.getItem(i);

	    // Ignored items are already filtered out in DefMenu.addItem, so this check only repeats
	    // it.
	    if (!item.isIgnore()) {
		if (item.isLabel()) {
		    // Items are named by their index, so gaps can appear in the numbering when items are
		    // skipped.
		    tclOut.writeLabel(2, "item" + i, item.getLabel());
		}
		else {
		    tclOut.writeMenuItem(2, "item" + i, item.getLabel(), 
					 "server", item.getFunc(), null);
		}
	    }
	}
	
	tclOut.writeObjEnd(1);
	
	tclOut.writeMenuBegin(1, menuName, filename, true);
	tclOut.writeMenuEnd(1);

	return true;
    }

}
