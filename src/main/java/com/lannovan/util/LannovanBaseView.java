package com.lannovan.util;

import com.lannovan.guido.Guido;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * This class describes how to represent files and directories graphically in a
 * FileChooser using icons loaded through Guido.
 * <P>
 * This class should be used as a base class for a lannovan FileView which
 * describes conditions for the appearance of hidden files.
 * 
 * @see javax.swing.filechooser.FileView
 * @see javax.swing.filechooser.FileSystemView
 * @see javax.swing.JFileChooser
 * 
 */
public class LannovanBaseView extends FileView {

	/**
	 * Caches a set of icons loaded by name from the 16 pixel icon resources.
	 * 
	 * @see com.lannovan.util.Cache
	 */
	private static Cache resourceIconCache = new Cache();

	/**
	 * Stores the current working directory icon.
	 * default setting: "working_folder_open_yellow"
	 */
	private Icon currentDirectoryIcon = LannovanBaseView
			.getResourceIcon("working_folder_open_yellow");

	/**
	 * Maps a status name to its icon.
	 */
	private static HashMap<String, Icon> iconMappings = new HashMap<String, Icon>();

	static {
		// These run during class initialisation, so resourceIconCache must be declared above this
		// block or it is still null here.
		iconMappings.put("THREEDDRIVE_SYNCED", LannovanBaseView.getResourceIcon("threeddrive_synced"));
		iconMappings.put("THREEDDRIVE_SYNCING", LannovanBaseView.getResourceIcon("threeddrive_syncing"));
		iconMappings.put("THREEDDRIVE_CONFLICT", LannovanBaseView.getResourceIcon("threeddrive_conflict"));
	}

	// Returns the icon for resource, loading it into the cache if needed
	public static Icon getResourceIcon(String name) {
		// A null from the cache means not yet loaded; a load that itself yields null is stored and
		// retried on each call.
		Icon icon = (Icon) resourceIconCache.get(name);
		if (icon == null) {
			// Names are resolved under the 16 pixel icon folder, so "threeddrive_synced" loads
			// "icons/16/threeddrive_synced.png".
			icon = Guido.getResourceIcon("icons/16/" + name + ".png");
			resourceIconCache.put(name, icon);
		}

		return icon;
	}

	// Returns the icon for status
	public static Icon GetIconForStatus(String status) {

		// Returns null for any status not registered in the static block, including a null status.
		return iconMappings.get(status);

	}

	// Constructor
	public LannovanBaseView(FileSystemView fsv) {
		// The description strings are field initialisers and run before this assignment, when the
		// instance is created.
		this.fsv = fsv;
	}

	/**
	 * The text describing a generic file type. This is obtained from the UI
	 * manager at the time the file chooser instance is created.
	 */
	private String fileDescriptionText = UIManager.getString("FileChooser.fileDescriptionText");

	/**
	 * The text describing a generic directory type. This is obtained from the UI
	 * manager at the time the file chooser instance is created.
	 */
	private String directoryDescriptionText = UIManager.getString("FileChooser.directoryDescriptionText");

	/**
	 * Used in the represent files and directories graphically. This is obtained
	 * at the time the file chooser instance is created.
	 */
	protected FileSystemView fsv = null;

	/**
	 * Determines whether a file should appear as hidden or non-hidden file in a
	 * file chooser.
	 * 
	 * @param f
	 *            File whose 'hidden status' is determined.
	 */
	public Boolean isHidden(File f) {
		// Defers to the file system's own hidden flag; subclasses override this to add their own
		// hiding rules.
		return new Boolean(f.isHidden());
	}

	/**
	 * Returns the icon associated with the current working directory.
	 */
	public Icon getCurrentDirectoryIcon() {
		return currentDirectoryIcon;
	}

	/**
	 * Returns the name of the file as its description.
	 */
	public String getDescription(File f) {

		return f.getName();

	}

	/**
	 * Returns the type description text for lannovan file or a general directory.
	 */
	public String getTypeDescription(File f) {
		String type = null;

		// A path that does not exist reports false for isDirectory and so gets the generic file
		// text.
		if (f.isDirectory()) {
			type = directoryDescriptionText;
		} else {
			type = fileDescriptionText;
		}
		return type;

	}

	/**
	 * Returns true if the file (directory) can be visited.
	 * 
	 * @see JFileChooser#setCurrentDirectory
	 */
	public Boolean isTraversable(File f) {
		// Only directories can be entered; every plain file, and any path that does not exist,
		// reports false.
		if (f.isDirectory()) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
}
