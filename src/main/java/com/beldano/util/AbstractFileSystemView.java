/*
 * Adapts a pluggable file system to Swing's FileSystemView by forwarding most queries to an
 * AbstractFileSystem built around the given ConcreteFileSystem. Files handed out are AbstractFile
 * objects created through that wrapper, and several methods cast to AbstractFile on that basis.
 * getFiles caches the last directory listing in fileArray/currentDir; createNewFolder and refresh
 * set updateDirectory so the next getFiles rebuilds the listing instead of returning the cache.
 */
package com.beldano.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class AbstractFileSystemView extends FileSystemView
{
	/**
	 * Wrapper that creates, refreshes and resolves every file this view returns.
	 */
	AbstractFileSystem afs;
	
	public AbstractFileSystemView(ConcreteFileSystem cfs)
	{
		afs = new AbstractFileSystem(cfs);
	}
	
	public boolean isRoot(File f)
	{
		return afs.isRoot(f);
	}

	/**
	 * Tries "NewFolder", then "NewFolder.1" up to "NewFolder.99"; if all 100 names exist it throws
	 * rather than overwriting.
	 */
	public File createNewFolder(File containingDir) throws IOException
	{
        if (containingDir == null)
            throw new IOException("Containing directory is null:");
        File newFolder = null;
        // Forces the next getFiles to relist, so the new folder shows up.
        setUpdateDirectory(true);
        newFolder = createFileObject(containingDir, "NewFolder");
        int i = 1;
        while(newFolder.exists() && (i < 100))
        {
            newFolder = createFileObject(containingDir, "NewFolder." + i);
            i++;
        }
        if(newFolder.exists())
            throw new IOException("Directory already exists:" + newFolder.getAbsolutePath());
        else
        {
            newFolder.mkdirs();
        }
        return newFolder;
		
	}

	public boolean isHiddenFile(File f)
	{
		return f.isHidden();
	}

	public File[] getRoots()
	{
		return afs.listRoots();
	}

	public File getHomeDirectory()
	{
		// Resolves "." through the wrapper and rebuilds it from its absolute path, giving the
		// working directory as the wrapper sees it.
		return afs.createFileObject(afs.createFileObject(".").getAbsolutePath());
	}

	public File createFileObject(File dir, String filename)
	{
	 
		// A null parent means the name is resolved on its own as a path.
		if (dir==null) {
		  return afs.createFileObject(filename);
		} else {
		  return afs.createFileObject(dir, filename);
		}

	}

	public File createFileObject(String path)
	{
		return afs.createFileObject(path);
	}
	/**
	 * When true, getFiles ignores its cached listing once and then resets this to false.
	 */
	private boolean updateDirectory = false;
	public void setUpdateDirectory(boolean UpdateDir)
	{
		updateDirectory = UpdateDir;
	}
	/**
	 * Directory whose listing is held in fileArray; used with it as a one-entry cache.
	 */
	File currentDir = null;
	File[] fileArray;
	/**
	 * Synchronized because the cache fields are read and replaced here. The cached array is
	 * returned only for the same directory with no pending update and all entries still existing;
	 * otherwise the directory is listed again, a null list counts as empty, and hidden entries are
	 * dropped when useFileHiding is set.
	 */
	public synchronized File[] getFiles(File directory, boolean useFileHiding)
	{
		// Re-creating from the absolute path yields an AbstractFile even if a plain File was
		// passed in.
		AbstractFile dir = (AbstractFile)createFileObject(directory.getAbsolutePath()); 
		afs.refresh(dir);
		// Drop the cached listing as soon as any cached file no longer exists.
		if (fileArray != null) {
		  for (int i=0; i<fileArray.length; i++) {
			if (!fileArray[i].exists()) {
		      fileArray = null;
		      break;
			}
		  }
		}
		
		if (fileArray != null && !updateDirectory && currentDir != null  && currentDir.equals(dir))
		{
			return fileArray;
		}
		
		currentDir = dir;
		Vector files = new Vector();
		currentDir = dir;
		
        String[] names = dir.list();
        int nameCount = (names == null) ? 0 : names.length;
        for (int i = 0; i < nameCount; i++) {
            File f = createFileObject(dir, names[i]);
            if (useFileHiding) {
                if (!isHiddenFile(f)) {
                    files.addElement(f);
                }
            } else {
                files.addElement(f);
            }
        }
        fileArray = new File[files.size()];
        files.copyInto(fileArray);
        // Clears a forced update only after the fresh listing is stored.
        setUpdateDirectory(false);
        
        return fileArray;
	}

	/**
	 * Directories are refreshed by forcing a relist (with hiding on); other files are refreshed in
	 * the wrapper only.
	 */
	public void refresh(File file)
	{
		AbstractFile af = (AbstractFile) createFileObject(file.getAbsolutePath());
		if (af.isDirectory()) {
			setUpdateDirectory(true);
			getFiles(af, true);
		} else {
			afs.refresh(af);
		}
	}
	
	public File getParentDirectory(File dir)
	{
        if (dir != null) {
		    File f = createFileObject(dir.getAbsolutePath());
		    return f.getParentFile();
        }
        return null;
	}
	
	public void invalidateFileAttributes(String path) {
		afs.invalidateFileAttributes(path);
	}
	
	public File getDefaultDirectory()
	{
		return afs.getHomeDirectory();
	}

  	public File createFileSystemRoot(File f) {
        return new AbstractFileSystemRoot(afs, f);
    }

	/**
	 * Root entry that always reports itself as a directory and uses its whole path as its name, so
	 * roots display by path.
	 */
	static class AbstractFileSystemRoot extends AbstractFile
	{
		public AbstractFileSystemRoot(AbstractFileSystem afs, File f) 
		{
			super(afs, f, "");
		}
		
		public AbstractFileSystemRoot(AbstractFileSystem afs, String path) 
		{
			super(afs, path);
		}
		
		public boolean isDirectory() {
			return true;
		}
		
		public String getName() {
    		return getPath();
		}
	}

    public String getSystemDisplayName(File f)
    {
    	String name = null;
    	if (f != null) {
    	  AbstractFile af = afs.toAbstractFile(f);	
    	  name =  afs.getSystemDisplayName(af);
    	} 
        return name;
    }

    public Icon getSystemIcon(File f)
    {
    		// Picks the look-and-feel's directory or file icon; if checking the file throws, the
    		// directory icon is used; null gives null.
    		if (f != null) {
      		try {
        		return UIManager.getIcon(f.isDirectory()?"FileView.directoryIcon":"FileView.fileIcon");
      		} catch (Exception e) {
      		    return UIManager.getIcon("FileView.directoryIcon");
      		}
    	    }
    	    return null;
    }

    public boolean isFileSystem(File f) 
    {
        return true;
    }

    /**
     * A file counts as a root exactly when the wrapper's version of it has no parent.
     */
    public boolean isFileSystemRoot(File dir)
    {
    	if (afs.toAbstractFile(dir).getParent() == null)
        	return true;
        else
            return false;
    }

    public Boolean isTraversable(File f) 
    {
        // Null input is not traversable; otherwise traversable means the wrapper reports a
        // directory.
        Boolean result = Boolean.FALSE;
        if (f != null) {
            AbstractFile af = afs.toAbstractFile(f);
		    result = af.isDirectory() ;
        } 
        
		return result;
    }
}
