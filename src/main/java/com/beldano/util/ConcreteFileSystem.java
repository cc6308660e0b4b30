/*
 * Operations an AbstractFileSystem needs from an underlying file system, all addressed by path
 * strings: separator and case rules, canonical paths, listing, roots, create, delete, rename,
 * attributes and a per-path cache of AbstractFile objects. Many methods take a StringBuffer or
 * ArrayList status argument next to their return value.
 */
package com.beldano.util;

import java.io.IOException;
import java.util.ArrayList;

/* Interface to the underlying file system */
public interface ConcreteFileSystem {
	public String getDirSep();
	
	public boolean getIsCaseSensitive();

	public String getHomeDirectory(StringBuffer status);
		
	public String canonicalize(String path, StringBuffer status) throws IOException;

	public String canonicalize(String path) throws IOException;
	
	/**
	 * Pairs with getCachedFile, which looks up by the same path string.
	 */
	public void cacheFile(String path, AbstractFile af);
	
	public AbstractFile getCachedFile(String path);
	
	public String getSystemDisplayName(AbstractFile af);

	public String getAttributes(String path);

	public boolean createFileExclusively(String path, StringBuffer status) throws IOException;
	
	public String delete(String path);

	public String deleteOnExit(String path);
	
	/**
	 * Returns names of the entries under path; AbstractFileSystemView treats a null listing as
	 * empty.
	 */
	public String[] getFiles(String path, ArrayList status);
	
	public boolean createDirectory(String path, StringBuffer status);
	
	public boolean rename(String fromPath, String toPath, ArrayList status);

	public boolean setLastModifiedTime(String path, long time, StringBuffer status);
	
	public boolean setReadOnly(String path, StringBuffer status);
	
	public String[] getRoots(ArrayList status);

	public String getTempDir();
	
	public String getPathCaseSensitive(String path);
}
