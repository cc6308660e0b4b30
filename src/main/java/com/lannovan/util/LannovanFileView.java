/*
 * Supplies a file chooser view that provides each file's icon, display name, type text, hidden and
 * traversable flags, and a popup menu of file operations. Icons come from the file's lowercased
 * extension, looked up in a table the constructor builds (reader plugin masks first, then fixed
 * entries), and then loaded by resource name through a static cache that all instances share.
 * Directories get a folder icon, a drive icon for roots, or a separate icon for 3DEXPERIENCE drive
 * roots. The popup menu combines actions listed by FileUtils, each sent to the server as an
 * OpenFile request, with clipboard, delete, properties and rename items.
 */
package com.lannovan.util;

import com.beldano.util.AbstractFile;
import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.dman.FormatPlugin;
import com.lannovan.dman.PluginManager;
import com.lannovan.gui.Messager;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * The purpose of this class is to provide different icons for a file based on
 * the file extension.
 */
public class LannovanFileView extends LannovanBaseView
{
    /**
     * getIcon matches this text, trailing space included, as a substring of a directory's absolute
     * path to detect 3DEXPERIENCE drive roots.
     */
    public static final String THREE_D_EXPERIENCE_DRIVE_NODE_NAME = "3DEXPERIENCE DRIVE ";

    /**
     * Static, so an icon loaded for a name is reused across every LannovanFileView instance; keys
     * are bare icon names such as "log_file".
     */
    private static Cache resourceIconCache = new Cache();

    /**
     * Resolves a bare icon name to the resource "icons/16/<name>.png"; for example "string_file"
     * becomes "icons/16/string_file.png".
     */
    public static Icon getResourceIcon(String name)
    {
        Icon icon = (Icon) resourceIconCache.get(name);
        // A null from the cache means the icon has not been loaded. A load that itself returns
        // null leads to another attempt on the next call.
        if (icon == null)
        {
            icon = Guido.getResourceIcon("icons/16/" + name + ".png");
            resourceIconCache.put(name, icon);
        }

        return icon;
    }

    /**
     * The folder icon is a resource icon rather than the look-and-feel one; getIcon uses it for
     * every non-root directory.
     */
    private Icon directoryIcon = getResourceIcon("Folder_Closed_Yellow");
    private Icon fileIcon = UIManager.getIcon("FileView.fileIcon");
    private Icon computerIcon = UIManager.getIcon("FileView.computerIcon");
    private Icon hardDriveIcon = UIManager.getIcon("FileView.hardDriveIcon");
    /**
     * Shown instead of hardDriveIcon for directories whose path marks them as a 3DEXPERIENCE drive
     * root.
     */
    private Icon dsDriveIcon = getResourceIcon("3DExperience_Node_16x16");
    private Icon floppyDriveIcon = UIManager.getIcon("FileView.floppyDriveIcon");

    /**
     * Maps an extension, without its dot, to an icon name passed to getResourceIcon; getIcon looks
     * keys up in lowercase.
     */
    private HashMap<String, String> extensionIconMap = new HashMap<String, String>();
    private Cache iconCache = new Cache();

    /**
     * Both description strings come from the current look and feel at construction, so a later
     * look-and-feel change does not reach an existing view.
     */
    private String fileDescriptionText = UIManager.getString("FileChooser.fileDescriptionText");
    private String directoryDescriptionText = UIManager.getString("FileChooser.directoryDescriptionText");

    /**
     * Fills extensionIconMap in two passes; because HashMap.put replaces, the last entry for an
     * extension wins.
     */
    public LannovanFileView(FileSystemView fsv)
    {
        super(fsv);

        FormatPlugin[] plugins = PluginManager.getInstance().getReaderPlugins();
        for (int plugIndex = 0; plugIndex < plugins.length; plugIndex++)
        {
        	// Lannovan's own reader plugins are skipped here; their extensions get specific icons
        	// from the fixed table below.
        	if (!plugins[plugIndex].isLannovanPlugin())
        	{
		        // Each mask is reduced to the text after its last dot, so "*.dwg" becomes "dwg"; a
		        // mask with no dot is stored whole.
		        String fileMasks[] = plugins[plugIndex].getFileMasks();
		        for (int maskIndex = 0; maskIndex < fileMasks.length; maskIndex++)
		        {
		            String extension = fileMasks[maskIndex];
		            int dotIndex = extension.lastIndexOf('.');
		            if (dotIndex != -1)
		            {
		                extension = extension.substring(dotIndex + 1, extension.length());
		            }
		            extensionIconMap.put(extension, "plugin_file");
		        }
        	}
        }
        // These fixed entries are added after the plugin loop, so any extension that a non-Lannovan
        // reader plugin also claims ends up with the icon given here, not "plugin_file".
        extensionIconMap.put("bm", "block_model_file");
        extensionIconMap.put("bmr", "block_model_report_file");
        extensionIconMap.put("cf", "device_independent_plot_file");
        extensionIconMap.put("cmd", "macro_playback");
        extensionIconMap.put("con", "block_model_constraint_file");
        extensionIconMap.put("ddb", "database_file");
        extensionIconMap.put("dr", "datarecorder_config_file");
        extensionIconMap.put("dtm", "dtm_file");
        extensionIconMap.put("sdm", "sdm_file");
        extensionIconMap.put("dwf", "device_independent_plot_file");
        extensionIconMap.put("eco", "block_model_file");
        extensionIconMap.put("log", "log_file");
        extensionIconMap.put("mdl", "block_model_file");
        extensionIconMap.put("mod", "block_model_file");
        extensionIconMap.put("msq", "block_model_file");
        extensionIconMap.put("not", "note_file");
        extensionIconMap.put("pf", "device_independent_plot_file");
        extensionIconMap.put("res", "block_model_file");
        extensionIconMap.put("rej", "note_file");
        extensionIconMap.put("rng", "range_file");
        extensionIconMap.put("scl", "macro_playback");
        extensionIconMap.put("sdb", "survey_database_file");
        extensionIconMap.put("ssi", "styles_file");
        extensionIconMap.put("str", "string_file");
        extensionIconMap.put("tcl", "macro_playback");
        extensionIconMap.put("cmz", "macro_playback");
        extensionIconMap.put("tbc", "macro_playback");
        extensionIconMap.put("sul", "note_file");
        extensionIconMap.put("evg", "variogram_file");
        extensionIconMap.put("vgm", "variogram_model_file");
        extensionIconMap.put("tif", "geotiff_file");
        extensionIconMap.put("tiff", "geotiff_file");
        extensionIconMap.put("xml", "stope_optimisation_file");
        extensionIconMap.put("dbf", "plugin_file");
	    extensionIconMap.put("shx", "plugin_file");
	    extensionIconMap.put("asc", "plugin_file");
	    extensionIconMap.put("ply", "plugin_file");
	    extensionIconMap.put("bt2", "plugin_file");
	    extensionIconMap.put("tr5", "plugin_file");
	    extensionIconMap.put("00t", "plugin_file");
        extensionIconMap.put("grid", "plugin_file");
        extensionIconMap.put("mif", "plugin_file");
    	extensionIconMap.put("tab", "plugin_file");
    	extensionIconMap.put("gm3", "plugin_file");   
    	extensionIconMap.put("dgd", "plugin_file");   
        extensionIconMap.put("swa", "swa_file");
        
        // Grid format
        extensionIconMap.put("grids", "2d_grid");
        
        // Block Model formats
        extensionIconMap.put("bmf", "plugin_block_model_file");
        extensionIconMap.put("fbm", "block_model_file");
        extensionIconMap.put("bpr", "block_model_file");
        extensionIconMap.put("bpr2", "block_model_file");

        // Lannovan Stope Designer
        extensionIconMap.put("sdproj", "stope_project_file");
        
        // Point cloud
        extensionIconMap.put("dspc", "cloud");
        extensionIconMap.put("las", "cloud_import");
        extensionIconMap.put("laz", "cloud_import");
        // "asc" was mapped to "plugin_file" earlier in this constructor; this later put replaces
        // it, so .asc files show the "cloud_import" icon.
        extensionIconMap.put("asc", "cloud_import");
        extensionIconMap.put("xyz", "cloud_import");
    }

    /**
     * Reports only what File.isHidden says; nothing here depends on the file system view.
     */
    public Boolean isHidden(File f)
    {
        return new Boolean(f.isHidden());
    }

	public Icon getDirectoryIcon()
	{
		return directoryIcon;
	}

	public Icon getFileIcon()
	{
		return directoryIcon;
	}

	public Icon getComputerIcon()
	{
		return directoryIcon;
	}

	public Icon getHardDiskIcon()
	{
		return directoryIcon;
	}

	public Icon getFloppyDriveIcon()
	{
		return directoryIcon;
	}

    /**
     * The description is just the bare file name, with no type text added.
     */
    public String getDescription(File f)
    {
        return f.getName();
    }
    
    /**
     * Returns null only for a null file; any other file gets a directory, drive or extension-based
     * icon, with "unknown_file" as the last resort.
     */
    public Icon getIcon(File f)
    {
        Icon icon = null;

        if (f == null)
        {
            return null;
        }
        
    	// A hit in iconCache is returned as is; on a miss the icon is chosen below.
    	icon = (Icon)iconCache.get(f);
    	if (icon == null)
    	{
	        // When f is not an AbstractFile, fsv must be an AbstractFileSystemView, because it is
	        // cast to one to rebuild the file before the root check.
	        if (f.isDirectory())
	        {
	        	// Determine if we have a valid directory here
				File newDir = f instanceof AbstractFile ? f : ((AbstractFileSystemView)fsv).createFileObject(f.getAbsolutePath());

				// Get file name
				String path = f.getAbsolutePath();
	        	
	            // A path that contains the drive node name and ends in ":\", ":/" or ":" gets
	            // dsDriveIcon; any other directory gets hardDriveIcon if fsv calls it a root, or
	            // else the folder icon.
	            if (path.contains(THREE_D_EXPERIENCE_DRIVE_NODE_NAME) && (path.endsWith(":\\") || path.endsWith(":/") || path.endsWith(":")))
	            	icon = dsDriveIcon;
	            else
	            	icon = fsv.isRoot(newDir) ? hardDriveIcon : directoryIcon;
	        }
	        else
	        { // Check if we have a specific file handler	        	
	            String fileName = f.getName();
	            f.getAbsolutePath();
	        	
	            // Requiring pos > 0 means a name that starts with its only dot, such as
	            // ".profile", has no extension and falls through to "unknown_file".
	            int pos = fileName.lastIndexOf('.');
	            String iconName = null;
	            if (pos > 0)
	            {
	            	// Only the text after the last dot counts, in lowercase, so "Pit.STR" looks up
	            	// "str" and gets "string_file", while "data.tar.gz" looks up "gz".
	            	String extension = fileName.substring(pos + 1).toLowerCase();
	            	iconName = extensionIconMap.get(extension);	            	
	            }
	            
	            // Do we have an icon for the file
	            if (iconName == null)
	            {
	            	iconName = "unknown_file";
	            }
				// Icons are loaded through the shared static cache.
				icon = getResourceIcon(iconName);
	        }
    	}

        return icon;
    }

    /**
     * Returns null for a null file. When File.getName is empty, as for a file system root, the
     * full path is shown instead.
     */
    public String getName(File f)
    {
        String fileName = null;

        if (f != null)
        {
            fileName = f.getName();

            if (fileName.equals(""))
            {
                fileName = f.getPath();
            }           
        }

        return fileName;
    }

    /**
     * Directories and files each get a single shared text; no per-extension description is
     * produced.
     */
    public String getTypeDescription(File f)
    {
        if (f.isDirectory())
        {
            return directoryDescriptionText;
        }
        else
        {
            return fileDescriptionText;
        }
    }

    /**
     * Only directories can be opened into; f must not be null.
     */
    public Boolean isTraversable(File f)
    {
        if (f.isDirectory())
        {
            return Boolean.TRUE;
        }
        else
        {
            return Boolean.FALSE;
        }
    }
    
    /**
     * Builds the menu in a fixed order: server actions between separators, then Cut, Copy and
     * Paste, a separator, then Delete, Properties and Rename. The command set from FileUtils
     * decides which items appear.
     */
    protected GuidoPopupMenu getMenuForFile(File file, ActionListener renameAction, ActionListener deleteAction) {
		GuidoPopupMenu menu = new GuidoPopupMenu();
		
		ClientManager.getDataBufferFactory().create();
		ClientManager cm = ClientManager.getSharedInstance();
		
		// Add actions 
		Vector<File> files = new Vector<File>();
		// The single-element vector lets the clipboard and action helpers, which take a list, be
		// used for this one file.
		files.add(file);
		
		boolean fullAccess = true;
		
        // getActions returns a semicolon-separated string or null. With "Open;Edit", for example,
        // two items are added; with null, the whole section and its separators are left out.
        String actions = FileUtils.getActions(files);
        if (actions != null)
        {
        	menu.addSeparator();
        	
        	String[] options = actions.split(";");
            for(int i = 0; i < options.length; i++)
            {
            	String option = options[i];
            	
            	for(int optionIndex = 0; optionIndex < FileUtils.nonExceptedOSCommands.length; optionIndex++)
            	{
    	        	if (option.equalsIgnoreCase(FileUtils.nonExceptedOSCommands[optionIndex]))
    	        	{
    	        	}
            	}
            	String op = option;

        	    // The item's label is the raw action text, so setGuidoLabel sees the same string
        	    // that is later sent as the operation.
        	    GuidoMenuItem mi = new GuidoMenuItem();
    		    mi.setGuidoLabel(option);
    		    menu.add(mi);        		             
    		    
                // Each click creates a new buffer and sends one OpenFile request per file, naming
                // the file's absolute path and the action text. A timeout is ignored, so nothing
                // is shown to the user.
                mi.addActionListener(new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e)
                    { 
                    	// Request a file operation
                    	DataBuffer buf = ClientManager.getDataBufferFactory().create();
                    	if (buf != null)
                    	{
                        	for (int i = 0; i < files.size(); i++)
                        	{
                        		File file = files.get(i);	
                                buf.setStringValue("fileName", file.getAbsolutePath());
                                buf.setStringValue("operation", op);
                                try {
									ExecServerFunction.exec("OpenFile", buf);
								} catch (TimedOutException e1) {
								}
                        	}	                            
                    	}
                    }
                });
            }               
            
        	menu.addSeparator();
        }        	

		// Get commands
		Set commands = FileUtils.getCommandsForFile(file);

		// Each clipboard item is added only when FileUtils lists its command for this file; the
		// command string also serves as the item label.
		if (commands.contains("SSI_DEFMGR_CUT"))
		{
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("SSI_DEFMGR_CUT");
		    menu.add(mi);        		
		    
			if (fullAccess)
			{
		        ImageIcon cutIcon = null;
		        cutIcon = new ImageIcon(cm.getResourceBytes("icons/16/Cut.png"));		        	
		        mi.setIcon(cutIcon);    		        		    		          
		        mi.addActionListener(new ActionListener() 
		        {
		            public void actionPerformed(ActionEvent e)
		            { 
			        	// The "CUT" mode string tells FileUtils this is a move; Copy below passes
			        	// "COPY" with the same file list.
			        	FileUtils.filesToClipboard(files, "CUT");
		            }
		        });
			}
			else
			{
				mi.setEnabled(false);
			}
		}      	
		if (commands.contains("Copy"))
		{		    
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("Copy");
		    menu.add(mi);        		
		    
			if (fullAccess)
			{
		        ImageIcon copyIcon = null;
		        copyIcon = new ImageIcon(cm.getResourceBytes("icons/16/Copy.png"));		        	
		        mi.setIcon(copyIcon);    		        		    		          
		        mi.addActionListener(new ActionListener() 
		        {
		            public void actionPerformed(ActionEvent e)
		            { 
			        	FileUtils.filesToClipboard(files, "COPY");
		            }
		        });
			}
			else
			{
				mi.setEnabled(false);
			}
		}      	
   	
		if (commands.contains("SSI_DEFMGR_PASTE"))
		{
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("SSI_DEFMGR_PASTE");
		    menu.add(mi);        		
		    
			if (fullAccess)
			{		    			
				// numFiles stays 0 when no buffer is created or the server call times out, which
				// leaves Paste disabled.
				int numFiles = 0;
				// Check if can enable the paste operation
				DataBuffer buf = ClientManager.getDataBufferFactory().create();

				ImageIcon pasteIcon = null;
				pasteIcon = new ImageIcon(cm.getResourceBytes("icons/16/Paste.png"));	        
				mi.setIcon(pasteIcon);
		    	
				if (buf != null)
				{
					try {
						// The clipboard count is asked of the server once, while the menu is
						// built, so files placed on the clipboard while the menu is open do not
						// enable Paste.
						ExecServerFunction.exec("NumFilesClipboard", buf);
						numFiles = buf.getIntegerValue("numFiles");
					} catch (TimedOutException e1) {
					}
				}
				
				// Enable only if files on the clipboard
				if (numFiles > 0)
				{
	                mi.addActionListener(new ActionListener() 
	                {
	                    public void actionPerformed(ActionEvent e)
	                    { 
	                    	// Paste the files into the directory
	                    	File file = files.get(0);
	                    	String dir = file.getAbsolutePath();
	                    	FileUtils.pasteFiles(dir);
	                    }
	                });
				}
				else
				{
					// Turn off option
					mi.setEnabled(false);
				}

			}

        }      	
      	
		// This separator is always added, even when no items above or below it were added.
		menu.addSeparator();
		
		if (commands.contains("FIO_DELETE_LABEL"))
		{
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("FIO_DELETE_LABEL");
		    menu.add(mi);        		
		    
	        // Deletes the local File directly rather than through the server, and leaves the
	        // user's confirmation, if any, to deleteAction.
	        mi.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {	            	
	            	if (file.delete())
					{
	            		// After a successful delete, the server file system view is flagged to
	            		// refresh its directory. deleteAction is then called with a null event, so
	            		// it must be non-null whenever the delete command is offered.
	            		FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();	
						if (fsv instanceof AbstractFileSystemView)
						{
							((AbstractFileSystemView)fsv).setUpdateDirectory(true);
						}	            		 
						deleteAction.actionPerformed(null);
					}
					else
					{
						// On failure the file's absolute path is the single message argument for
						// "FIO_DELETE_ERR".
						Vector<String> args = new Vector<String>();
						args.add(file.getAbsolutePath());
						Messager.error("FIO_DELETE_ERR", args);
					}
	            }
	        });
		}        		

		if (commands.contains("FIO_PROPERTIES_LABEL"))
		{
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("FIO_PROPERTIES_LABEL");
		    menu.add(mi);        		
		    
	        mi.addActionListener(new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	            	FileUtils.showFileProperties(file);
	            }
	        });
		}   
		
		// Rename is offered only when the caller passes a listener; the caller's listener does all
		// the work.
		if (renameAction  != null)
		{
	        GuidoMenuItem mi = new GuidoMenuItem();
		    mi.setGuidoLabel("FIO_RENAME_LABEL");
		    menu.add(mi);        		
		    
		    mi.addActionListener(renameAction);
		}   
		  		
		return menu;
    }    
    
	/** Build the popup menu of file operations for the given file.
	*/
	public JPopupMenu getMenuFor(File f, ActionListener renameAction, ActionListener deleteAction)
	{
		// The GuidoPopupMenu is returned as a JPopupMenu, which it must extend for this line to
		// compile.
		return getMenuForFile(f, renameAction, deleteAction);	
	}
}
