/*
 * Supplies icons, display names and a right-click menu for entries under the planes folders of a
 * file chooser. getIcon picks an icon by searching the lowercased absolute path for one of three
 * section prefixes. For plane files it also registers three one-shot status listeners (name,
 * group, type) that write shared boolean fields, and it shows the active variant only when all
 * three are true at the moment it checks. getName blanks the three section roots. getMenuFor
 * delegates to getMenuForFile, which builds a popup from server-listed actions, clipboard
 * commands, delete, properties and rename; clicks go through ExecServerFunction or FileUtils.
 */
package com.lannovan.util;

import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * File view for the planes folders. Maps inclined, plan and vertical
 * section folders and plane files to their icons and builds the
 * popup menu for plane files.
 */
public class LannovanPlaneView extends LannovanBaseView {
    /**
     * Used for ordinary folders, and also returned by the computer, hard disk and floppy icon
     * getters.
     */
    private Icon directoryIcon = getResourceIcon("Folder_Closed_Yellow");
    private Icon currentDirectoryIcon = getResourceIcon("working_folder_open_yellow");

    private Icon fileIcon = UIManager.getIcon("FileView.fileIcon");

    /**
     * These paths are lowercase because callers lowercase the path before comparing. getIcon
     * treats them as substrings of the absolute path, so any entry below a section root matches,
     * while getName needs an exact match of the whole path.
     */
    private static final String INCLINE_SECTIONS				= "planes:\\incline sections";
    private static final String HORIZONTAL_SECTIONS				= "planes:\\plan view";
    private static final String VERTICAL_SECTIONS				= "planes:\\vertical sections";
    
    private Icon inclinedPlaneFolderIcon = getResourceIcon("menu_create_inclined_planes");
    private Icon horizontalPlaneFolderIcon = getResourceIcon("menu_create_horizontal_planes");
    private Icon verticalPlaneFolderIcon = getResourceIcon("menu_create_vertical_planes");
    
    private Icon inclinedPlaneIcon = getResourceIcon("IPlaneF");
    private Icon horizontalPlaneIcon = getResourceIcon("HPlaneF");
    private Icon verticalPlaneIcon = getResourceIcon("VPlaneF");
    
    private Icon inclinedPlaneActiveIcon = getResourceIcon("IPlaneFA");
    private Icon horizontalPlaneActiveIcon = getResourceIcon("HPlaneFA");
    private Icon verticalPlaneActiveIcon = getResourceIcon("VPlaneFA");
    
    /**
     * These three flags are shared across every getIcon call. Each plane file resets them to false
     * and they are then set by its own status listeners, so they only ever describe the file
     * checked most recently.
     */
    private boolean active_plane_type;
    private boolean active_plane_group;
    private boolean active_plane_name;
    
    private Cache iconCache = new Cache();

    
    public LannovanPlaneView(FileSystemView fsv) {
    	super(fsv);
    }

    public Icon getDirectoryIcon() {
        return directoryIcon;
    }

    @Override
    public Icon getCurrentDirectoryIcon() {
        return currentDirectoryIcon;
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

    @Override
    public Icon getIcon(File f)
    {
	// A null file gets no icon. A cached icon, when present, skips all path matching.
	if(f == null)
		return null;
	Icon icon = (Icon)iconCache.get(f);
	if(icon == null)
	{
		if (f.isDirectory())
		{
			// The checks run in the order incline, plan, vertical, and the first match wins. For
			// example, "...\Planes:\Plan View\group1" lowercases to a path containing
			// "planes:\plan view", so it gets the horizontal folder icon.
			if (f.getAbsolutePath().toLowerCase().indexOf(INCLINE_SECTIONS) >= 0)
			{
				icon = inclinedPlaneFolderIcon;
			}
			else if (f.getAbsolutePath().toLowerCase().indexOf(HORIZONTAL_SECTIONS) >= 0)
			{
				icon = horizontalPlaneFolderIcon;
			}
			else if (f.getAbsolutePath().toLowerCase().indexOf(VERTICAL_SECTIONS) >= 0)
			{
				icon = verticalPlaneFolderIcon;
			}
			else
			{
				icon = directoryIcon;
			}
		} 
		else 
		{
			// These are captured as finals so the anonymous listeners below can compare against
			// this file's name, folder and path.
			final String fileName = f.getName();
			final String filePath = f.getAbsolutePath();
			final String group = f.getParentFile().getName();
			
			// A file outside all three sections skips this block, leaving icon null.
			if (filePath.toLowerCase().indexOf(INCLINE_SECTIONS) >= 0			||
				filePath.toLowerCase().indexOf(HORIZONTAL_SECTIONS) >= 0		||
				filePath.toLowerCase().indexOf(VERTICAL_SECTIONS) >= 0)
			{
				// The flags are reset first so a match left over from an earlier file cannot mark
				// this one active.
				active_plane_type = false;
				active_plane_group = false;
				active_plane_name = false;
				
				// The listener compares the reported plane name with this file's name, ignoring
				// case, and then unregisters itself, so it reacts to one update only.
				ClientManager.getSharedInstance().registerStatusItem("plane name", new StatusItem()
				{
					@Override
					public void updateStatus(String key, String value)
					{			
						active_plane_name = value.toLowerCase().equals(fileName.toLowerCase());
						ClientManager.getSharedInstance().unRegisterStatusItem("plane name", this);	
					}
					
					@Override
					public void clearStatus(String key)
					{
					}
				});	
		
				// This matches the reported group against the name of the file's parent folder,
				// ignoring case, and is also one-shot.
				ClientManager.getSharedInstance().registerStatusItem("plane group", new StatusItem()
				{
					@Override
					public void updateStatus(String key, String value)
					{
						active_plane_group = value.toLowerCase().equals(group.toLowerCase());
						ClientManager.getSharedInstance().unRegisterStatusItem("plane group", this);	
					}
					
					@Override
					public void clearStatus(String key)
					{
					}
				});
				
				ClientManager.getSharedInstance().registerStatusItem("plane type", new StatusItem()
				{
					@Override
					public void updateStatus(String key, String value)
					{				
						// The type matches when the reported value names a kind whose section the
						// path lies in. For example, the value "Vertical" with a path under
						// "planes:\vertical sections" sets the flag to true.
						active_plane_type = (value.toLowerCase().indexOf("inclined")>= 0 && filePath.toLowerCase().indexOf(INCLINE_SECTIONS)>=0)			||
											(value.toLowerCase().indexOf("vertical")>=0 && filePath.toLowerCase().indexOf(VERTICAL_SECTIONS)>=0)		||
											(value.toLowerCase().indexOf("plan")>=0 && filePath.toLowerCase().indexOf(HORIZONTAL_SECTIONS)>=0);
						
						ClientManager.getSharedInstance().unRegisterStatusItem("plane type", this);	
					}
					
					@Override
					public void clearStatus(String key)
					{
					}
				});
				
				// The active icon is chosen only if all three flags are true when this line runs.
				// Otherwise the plain plane icon of the matching section is used.
				if (filePath.toLowerCase().indexOf(INCLINE_SECTIONS)>= 0)
				{
					icon = (active_plane_type && active_plane_name && active_plane_group) ? inclinedPlaneActiveIcon : inclinedPlaneIcon;
				}
				else if (filePath.toLowerCase().indexOf(HORIZONTAL_SECTIONS)>=0)
				{
					icon = (active_plane_type && active_plane_name && active_plane_group) ? horizontalPlaneActiveIcon : horizontalPlaneIcon;
				}
				else if (filePath.toLowerCase().indexOf(VERTICAL_SECTIONS)>= 0)
				{
					icon = (active_plane_type && active_plane_name && active_plane_group) ? verticalPlaneActiveIcon : verticalPlaneIcon;
				}
			}
		}
	}

		return icon;
    }

    /*
     * The section root folders are shown with an empty name.
     */
    @Override
    public String getName(File f)
    {
		// A null file yields a null name.
		String fileName = null;
		if (f != null) 
		{
		    fileName = f.getName();
		
		    // An entry with an empty name, such as a root, falls back to its full path.
		    if (fileName.equals(""))  fileName = f.getPath();

			// A path equal to a section root, ignoring case, is shown with an empty name. Deeper
			// entries keep their own name.
			if (f.getPath().toLowerCase().equals(INCLINE_SECTIONS))
			{
				fileName = "";
			}
			else if (f.getPath().toLowerCase().equals(HORIZONTAL_SECTIONS))
			{
				fileName = "";
			}
			else if (f.getPath().toLowerCase().equals(VERTICAL_SECTIONS))
			{
				fileName = "";
			}
		}
		
		return fileName;
    }
    
   	protected GuidoPopupMenu getMenuForFile(final File file,
   			final ActionListener renameAction,
   			final ActionListener deleteAction) 
   	{
   		// The menu is built in a fixed order: server actions between two separators, then cut,
   		// copy and paste, then a separator, then delete, properties and rename. Each item appears
   		// only when its condition holds.
   		final GuidoPopupMenu menu = new GuidoPopupMenu();
   		
   		ClientManager.getDataBufferFactory().create();
		final ClientManager cm = ClientManager.getSharedInstance();
		// The file is wrapped in a vector so the action and clipboard helpers can work on a list.
		// Here the list always holds just this one file.
		final Vector<File> files = new Vector<File>();
   					
		files.add(file);
		
		final boolean fullAccess = true;
   	{
   		// The actions come back as a semicolon-separated string. A null result adds no action
   		// items and no separators.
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
   					if(option.equalsIgnoreCase(FileUtils.nonExceptedOSCommands[optionIndex])) 
   					{
   					}
   				}
   				// A final copy is kept for use inside the listener below.
   				String op = option;
   				final String fop = op;
   				GuidoMenuItem mi = new GuidoMenuItem();
   				mi.setGuidoLabel(option);
   				menu.add(mi);
   				mi.addActionListener(new ActionListener() 
   				{
   					@Override
   					public void actionPerformed(ActionEvent event) 
   					{
   				   		// On click, each file is sent to the server's OpenFile function with its
   				   		// path and the chosen operation. If the buffer is null nothing is sent,
   				   		// and a timeout ends the call silently.
   				   		DataBuffer buf = ClientManager.getDataBufferFactory().create();
   				   		if (buf != null) 
   				   		{
   				   			for (int i = 0; i < files.size(); i++)
   				   			{
   				   				File file = files.get(i);
   				   				buf.setStringValue("fileName", file.getAbsolutePath());
   				   				buf.setStringValue("operation", fop);
   					   			try 
   					   			{
   					   				ExecServerFunction.exec("OpenFile", buf);
   					   			}
   					   			catch (TimedOutException e) {}
   				   			}
   				   		}
   					}
   				});
   			}
   			menu.addSeparator();
   		}
   	}

   	{
   		// Each item below is added only if the command set for this file contains its key. The key
   		// also serves as the item's label.
   		Set commands = FileUtils.getCommandsForFile(file);
   		if (commands.contains("SSI_DEFMGR_CUT")) 
   		{
   			GuidoMenuItem mi = new GuidoMenuItem();
   			mi.setGuidoLabel("SSI_DEFMGR_CUT");
   			menu.add(mi);
   			if (fullAccess) 
   			{
   					ImageIcon CUT_ICON = null;
   					CUT_ICON = new ImageIcon(cm.getResourceBytes("icons/16/Cut.png"));
   					mi.setIcon(CUT_ICON);
   					mi.addActionListener(
   							new ActionListener() 
   							{
   								@Override
   								public void actionPerformed(ActionEvent event) 
   								{
   									FileUtils.filesToClipboard(files, "CUT");
   								}
   							}
   					);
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
   								ImageIcon COPY_ICON = null;
   								COPY_ICON = new ImageIcon(cm.getResourceBytes("icons/16/Copy.png"));
   								mi.setIcon(COPY_ICON);
   				mi.addActionListener(
   						new ActionListener() 
   						{
   							@Override
   							public void actionPerformed(ActionEvent event) {
   								// Copy to clipboard
   								FileUtils.filesToClipboard(files, "COPY");
   							}
   						}
   				);
   			} else {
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
   						// The clipboard is queried when the menu is built, not when the item is
   						// clicked. If the buffer is null or the call times out, numFiles stays 0
   						// and Paste is disabled.
   						int numFiles = 0;
   						DataBuffer buf = ClientManager.getDataBufferFactory().create();
   								ImageIcon PASTE_ICON = null;
   											PASTE_ICON = new ImageIcon(cm.getResourceBytes("icons/16/Paste.png"));
   											mi.setIcon(PASTE_ICON);
   						if (buf != null) 
   						{
   							try 
   							{
   								ExecServerFunction.exec("NumFilesClipboard", buf);
   								numFiles = buf.getIntegerValue("numFiles");
   							} catch (TimedOutException e1) {}
   						}
   						if (numFiles > 0)
   						{
   									mi.addActionListener(
   											new ActionListener() {
   												@Override
   												public void actionPerformed(ActionEvent event) 
   												{
   													// The paste target is the clicked file's absolute
   													// path.
   													File file = files.get(0);
   													String dir = file.getAbsolutePath();
   													FileUtils.pasteFiles(dir);
   												}
   											}
   									);
   						} else {
   							mi.setEnabled(false);
   						}
   				}
   		}
   		
   		menu.addSeparator();
   		if (commands.contains("FIO_DELETE_LABEL")) 
   		{
   			GuidoMenuItem mi = new GuidoMenuItem();
   			mi.setGuidoLabel("FIO_DELETE_LABEL");
   			menu.add(mi);
   			mi.addActionListener(new ActionListener() 
   			{
   				@Override
   				public void actionPerformed(ActionEvent e) 
   				{
   					// When the delete succeeds, the server file system view is flagged to refresh
   					// its directory, provided it is an AbstractFileSystemView. After that,
   					// deleteAction is called with a null event, so it must not depend on the
   					// event.
   					if (file.delete()) 
   					{
   						// raise flag to have the directory refreshed
   						FileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();
   								if (fsv instanceof AbstractFileSystemView) 
   								{
   								((AbstractFileSystemView)fsv).setUpdateDirectory(true);
   							}
   						deleteAction.actionPerformed(null);
   					} 
   					else 
   					{
   						// When the delete fails, an error is shown with the file's path as its
   						// argument.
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
   				@Override
   				public void actionPerformed(ActionEvent e) 
   				{
   					FileUtils.showFileProperties(file);
   				}
   			});
   		}
   	}
   	
   	{

   		// Rename is offered only when the caller supplied an action, and the click is handed
   		// straight to that action.
   		if(renameAction != null) 
   		{
   			GuidoMenuItem mi = new GuidoMenuItem();
   			mi.setGuidoLabel("FIO_RENAME_LABEL");
   			menu.add(mi);
   			mi.addActionListener(renameAction);
   		}
   	}
   		return menu;
   	}

	/**
	 * This is the public entry point; it returns the menu built by getMenuForFile unchanged.
	 */
	public JPopupMenu getMenuFor(final File f, final ActionListener renameAction, final ActionListener deleteAction)
	{
		return getMenuForFile(f, renameAction, deleteAction);
	}
}
