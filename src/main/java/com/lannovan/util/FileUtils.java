package com.lannovan.util;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.Security;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class FileUtils implements StringConstants {
	private static boolean hasCopied = false;
	private static boolean hasCut = false; 
	private static int fileAmount = 0;
	static Vector cutFiles;
	public static String[] nonExceptedOSCommands = new String[]{"new", "open", "edit", "printto", "openAsReadOnly"};
	private static String iconSize;
	public static final String tempDirPath = System.getProperty("java.io.tmpdir") + "\\SurpacIEFClient\\";

	
	/**
	 * Replace the template part (substring "<iconsize>") in the icon image
	 * name. For example, if the icon name passed down from the server is
	 * "<iconsize>/ssi_setwd_label.png", it will be adjusted to
	 * "16/ssi_setwd_label.png".
	 * 
	 * This function does nothing if the icon template part is not found.
	 * 
	 * @param iconName
	 *            name of the icon
	 */
	public static String adjustIconName(String iconName) {
		// The option is read once per run and cached in iconSize; a later change to the option is
		// not picked up until restart.
		if(iconSize == null) {
			// get icon size option
			iconSize = ClientManager.getSSIOption("UI.toolbar.icon_size");
		}
		
		// Any value other than 16, 24 or 32, or a missing option, falls back to "16", so the
		// returned name always holds one of those three sizes.
		if (iconSize == null || !iconSize.equals("16") && !iconSize.equals("24") && !iconSize.equals("32")) {
			iconSize = "16";
		}

		return iconName.replace("<iconsize>", iconSize);
	}

	public static String copyTextFileToString(String name) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader in = new BufferedReader(new FileReader(name));
		while (true) {
			String line = in.readLine();
			if (line == null)
				break;
			sb.append(line);
			// Every line, including the last, ends with "\n", whatever line ending the file used.
			sb.append("\n");
		}
		in.close();
		return sb.toString();
	}

	public static String getExtension(String filename) {
		int index = filename.lastIndexOf(".");
		if (index != -1) {
			return filename.substring(index + 1);
		} else
			return "";

	}

	public static String getFileNameNoExtension(String filename) {
		int index = filename.lastIndexOf(".");
		if (index != -1) {
			return filename.substring(0, index);
		} else
			return filename;

	}

	public static String appendExtension(String name, String ext) {
		String result = null;
		
		// Returns null, not the name, when either argument is null or the name already ends with
		// ext; ext must include its own dot, such as ".str".
		if (name != null && ext != null && !name.endsWith(ext)) {
			result = name + ext;
		}
		
		return result;
	}
	
	public static String getFileNameForAbsolutePath(String filename){
		// With no "\" or "/", the whole string is returned; "C:\dir\a.str" and "/dir/a.str" give
		// "a.str".
		return filename.substring(Math.max(filename.lastIndexOf('\\'), filename.lastIndexOf('/')) + 1);
	}
	
	public static String getFileNameForAnyDelimiter(String filename){
		// The name after the last "\" or "/", so both Windows and Unix paths give their file name.
		return filename.substring(Math.max(filename.lastIndexOf('\\'), filename.lastIndexOf('/')) + 1);
	}

	public static String getDirectoryNameForAbsolutePath(String filename){
		// The result keeps the trailing separator, for example "C:\dir\" or "/dir/", and is "" when
		// no "\" or "/" is present.
		return filename.substring(0, Math.max(filename.lastIndexOf('\\'), filename.lastIndexOf('/')) + 1);
	}
	
	public static String create3DEXPERIENCECacheFilePath(String filePath){
		String dirName = getDirectoryNameForAbsolutePath(filePath);
		String fileName = getFileNameForAbsolutePath(filePath);		
		// "C:\dir\a.str" becomes "C:\dir\.3DEXPERIENCE\a.str.xml".
		return dirName + ".3DEXPERIENCE\\" + fileName + ".xml";
	}

	/**
	 * Returns a set of String objects representing the shortcut commands that
	 * can be performed on the file described by the given File object.
	 */
	public static Set<String> getCommandsForFile(File file) {
		String name = file.getAbsolutePath();
		Security security = ClientManager.getSharedInstance().getSecurity();
		Set<String> commands = new HashSet<String>();

		if (!file.isDirectory()) {
			commands.add("Open");
			commands.add("Edit");
			commands.add("Convert File(s)");
		} else {
			commands.add("Set as work directory");
			commands.add("New Folder");
			commands.add("Open in Windows Explorer");

		}
		commands.add("SSI_DEFMGR_CUT");
		commands.add("Copy");
		if (file.isDirectory()) {
			commands.add("SSI_DEFMGR_PASTE");
		}
		// 46 is the character '.'; the extension kept below includes the dot, for example ".dwf".
		int index = name.lastIndexOf(46);
		if (index != -1) {
			String ext = name.substring(index);
			if (ext.equalsIgnoreCase(".mdl"))
				commands.add("View Audit");
			else if (ext.equalsIgnoreCase(".dwf")) {
				if (security.classEnabled("DraftSight Connector")) {
					commands.add("Open in DraftSight");
					// This throws if the "plot_editor" option is not set.
					if (ClientManager.getSSIOption("plot_editor").equals(
							"draftsight")) {
						commands.remove("Open");
						commands.add("Open in Plotting Window");
					}
				}
			} else if (ext.equalsIgnoreCase(".asc")) {
				String s = System.getProperty("os.arch");
				// Point cloud and GEMS commands are offered only when the JVM architecture name
				// contains "64", such as "amd64".
				if (s.contains("64")) {
					commands.add("Open as Point Cloud");
					commands.add("Open as GEMS Polyline");

				}
			}
		}

		commands.add("FIO_DELETE_LABEL");
		commands.add("FIO_RENAME_LABEL");
		commands.add("FIO_PROPERTIES_LABEL");
		commands.add("Refresh");
		return commands;
	}

	public static void showFileProperties(File file) {
		if (!ClientManager.getSharedInstance().getServerFileSystemView()
				.isRoot(file)) {
			ClientManager.getSharedInstance().getServerFileSystemView()
					.invalidateFileAttributes(file.getPath());
		}
		Vector<String> args = new Vector<String>();
		args.add(file.getPath()); // file name
		args.add(String.valueOf(file.length())); // size
		args.add(DateFormat.getDateInstance().format(
				new Date(file.lastModified()))); // last
															// modified
		// date
		int index = file.getAbsolutePath().lastIndexOf('.');
		if (index != -1) {
			// A dotted name is labelled by its extension, so "a.dtm" shows ".dtm File" even when
			// it is a directory.
			args.add(file.getAbsolutePath().substring(index)
					+ String.valueOf(" File"));
		} else if (file.isDirectory()) {
			args.add("Directory");
		} else
			args.add("Unknown File");
		args.add(String.valueOf(file.isHidden()));
		args.add(String.valueOf(!file.canWrite()));

		Messager.report("FILE_PROPERTIES", args);
	}

	/**
	 * This function returns an integer (return code), the status reported by
	 * the server. Copies all the files in the list files to the clipboard; the
	 * file paths are passed to the server separated by ";".
	 **/
	public static int filesToClipboard(Vector files, String action) {
		int return_code = 0;

		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null) {
			String allFiles = "";
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i);
				// Each path is followed by ";", so two files give "C:\a.txt;C:\b.txt;" with a
				// trailing separator, and an empty list gives "".
				allFiles = allFiles + file.getAbsolutePath() + ";";
			}
			try {
				buffer.setStringValue("fileNames", allFiles);
				ExecServerFunction.exec("CopyFiles", buffer);

				// Only the exact actions "CUT" and "COPY", in any case, change the clipboard
				// flags; any other action leaves the previous cut or copy state in place.
				if(action.equalsIgnoreCase("CUT")){
					hasCut = true;
					hasCopied = false;
					// The caller's Vector is kept by reference, and pasteFiles later clears it
					// after a successful cut paste.
					cutFiles = files;
				}
				if(action.equalsIgnoreCase("COPY")){
					hasCut = false;
					hasCopied = true;
				}
				fileAmount = buffer.getIntegerValue("numFiles");
			} catch (TimedOutException e) {
			}
			// The status is read even after a timeout, so it then reflects whatever the buffer
			// held before the call.
			return_code = buffer.getIntegerValue("status");
		}

		return return_code;
	}

	/**
	 * This function gets a string of the actions (meaning commands) which the
	 * file may perform.
	 **/
	public static String getActions(Vector files) {
		boolean noActions = false;
		String actions = "";
		String currentExt = "";
		String name;
		// determine if all files have the same extension
		for (int i = 0; i < files.size(); i++) {
			name = ((File) files.get(i)).getAbsolutePath();
			int index = name.lastIndexOf('.');
			// A file with no dot in its absolute path stops the scan, and no actions are fetched.
			if (index == -1 ) {
				noActions = true;
				break;
			}
			if (i != 0) {
				// Extensions are compared without regard to case, so ".STR" and ".str" count as
				// the same; only the first file's name is sent to the server.
				if (!currentExt.equalsIgnoreCase(name.substring(index))) {
					noActions = true;
					break;
				}
			}
			currentExt = name.substring(index);
		}

		if (!noActions) {
			DataBuffer buffer = ClientManager.getDataBufferFactory().create();
			if (buffer != null) {
				try {
					buffer.setStringValue("fileName",
							((File) files.get(0)).getAbsolutePath());
					ExecServerFunction.exec("GetFileOptions", buffer);
					actions = buffer.getStringValue("actions");
				} catch (TimedOutException e) {
				}
			}
		}

		return actions;
	}

	/**
	 * This function returns a integer (return code): -1 if the server reports
	 * a failure, otherwise 0.
	 **/
	public static int deleteFiles(Vector files, boolean cutPasteOperation) {
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null) {
			String allFiles = "";
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i);
				allFiles = allFiles + file.getAbsolutePath() + ";";
			}
			try {
				buffer.setStringValue("fileNames", allFiles);
				if (cutPasteOperation) {
					buffer.setIntegerValue("cutPasteOperation", 1);
				} else {
					buffer.setIntegerValue("cutPasteOperation", 0);
				}
				ExecServerFunction.exec("DeleteFiles", buffer);
			} catch (TimedOutException e) {
			}
			int return_code = buffer.getIntegerValue("status");
			
			// Any negative status counts as failure; the warning lists every path in the joined
			// form, and no parent folders are refreshed.
			if (return_code < 0) {
				Vector<String> args = new Vector<String>();
				args.add(allFiles);
				Messager.warning("FIO_DELETE_ERR", args);
				
				return -1;
			}
					
			// Refresh all parents of deleted and cut files
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i); 
				String path = file.getAbsolutePath();
				int index = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
				if (index != -1) {
					ClientManager.refreshNavigator(path.substring(0, index));
				}
			}
		}
		return 0;
	}

	/**
	 * This function returns a integer (return code), 0 or -1. To be used for
	 * normal delete operation.
	 **/
	public static int deleteFiles(Vector files) {
		return deleteFiles(files, false);
	}

	/**
	 * This function returns an integer (return code). Return codes are: 0 for
	 * success, -1 if the server aborted a cut and paste. Pastes all the files
	 * in the clipboard to the selected directory.
	 **/
	public static int pasteFiles(String directory) {
		int return_code = 0;
		String files = "";
		int numFiles = 0;
		DataBuffer buf = ClientManager.getDataBufferFactory().create();
		if (buf != null) {
			try {
				ExecServerFunction.exec("NumFilesClipboard", buf);
			} catch (TimedOutException e1) {
			}
		}
		// This read happens even when the factory returned null, so buf is dereferenced without a
		// check.
		numFiles = buf.getIntegerValue("numFiles");

		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		if (buffer != null) {
			try {
				buffer.setStringValue("directory", directory);
				//Check if cut or copy is pressed
				if (hasCut) {
					buffer.setStringValue("action", "CUT");
					ExecServerFunction.exec("PasteFiles", buffer);
					String quit = buffer.getStringValue("quit");
					if (quit.equalsIgnoreCase("true")) {
						return_code = -1;
					}
					//No problems in cut and paste
					if (return_code == 0) {
						// Source folders are refreshed only when the server's clipboard count
						// matches the count recorded at cut time; if they differ, the cut files
						// are still cleared below without a refresh.
						if (fileAmount == numFiles) {
							//Refresh the source directories
							for (int i = 0; i < cutFiles.size(); i++) {
								File file = (File) cutFiles.get(i); 
								String path = file.getAbsolutePath();
								int index = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
								if (index != -1) {
									ClientManager.refreshNavigator(path.substring(0, index));
								}
							}
						}
						cutFiles.clear();
					}
				} else {
					buffer.setStringValue("action", "COPY");
					ExecServerFunction.exec("PasteFiles", buffer);
				}

			} catch (TimedOutException e) {
			}
			
			ClientManager.refreshNavigator(directory);
		}

		return return_code;
	}

	/**
	 * This function displays an information message dialog.
	 **/
	private static void messageDialog(String title) {
		JOptionPane show = new JOptionPane(title, JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = show.createDialog(null, "Program Message");
		dialog.setVisible(true);

	}

	public static String removeFileExtension(String filename, boolean removeAllExtensions) {
	    if (filename == null || filename.isEmpty()) {
	        return filename;
	    }

	    // The lookbehind keeps a leading dot, so ".profile" is unchanged; "a.b.c" becomes "a" when
	    // all extensions are removed and "a.b" otherwise.
	    String extPattern = "(?<!^)[.]" + (removeAllExtensions ? ".*" : "[^.]*$");
	    return filename.replaceAll(extPattern, "");
	}
	
	/**
     * Deletes the folder and its sub contents
     * @param directoryFile The folder to be deleted
     */
    public static void deleteDirectory(File directoryFile) {
        // listFiles returns null for a path that is not a readable directory, which makes this
        // loop throw.
        for (File subfile : directoryFile.listFiles()){
            if(subfile.isDirectory()) {
                deleteDirectory(subfile);
            }
            // Subfolders are emptied first because File.delete does not remove a non-empty
            // directory; failed deletes are not reported.
            subfile.delete();
        }
        directoryFile.delete();
    }
    
    /**
     * Calculates the folder size
     * @param directoryPath The folder whose size is to be calculated
     * @return size in bytes
     */
    public static long getDirectorySize(String directoryPath){
        long folderSize = 0;
        File directoryFile = new File(directoryPath);
        if(!directoryFile.exists())
            return folderSize;
        for (File subfile : directoryFile.listFiles()) {
            if(subfile.isDirectory()) {
                folderSize += getDirectorySize(subfile.getAbsolutePath());
            }
            // For a subfolder this also adds the folder entry's own length on top of its contents.
            folderSize += subfile.length();
        }
        return folderSize;
    }
    
    /**
     * Checks whether a folder is an ancestor of another path
     * @param mayBeChild path to be checked for being inside the other folder
     * @param mayBeParent checks whether this folder is an ancestor of the first path in argument
     * @return true if mayBeParent is an ancestor of mayBeChild path
     */
    public static boolean isSubDirectory(String mayBeChild, String mayBeParent) {
    	File mayBeChildFile = new File(mayBeChild);
    	File mayBeParentFile = new File(mayBeParent);
        // The check starts at the child's parent, so a path is never its own subdirectory;
        // File.equals compares path strings, so mayBeParent should be given in absolute form to
        // match.
        File parent = mayBeChildFile.getAbsoluteFile().getParentFile();
        while (parent != null) {
            if (parent.equals(mayBeParentFile))
                return true;
            parent = parent.getParentFile();
        }
        return false;
    }
}
