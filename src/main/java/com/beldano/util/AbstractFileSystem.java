package com.beldano.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * AbstractFileSystem provides support for consistent file access independent of
 * whether or not case-sensitive file access is supported.
 *
 */
class AbstractFileSystem {

   /**
    * The separator character for this file system.
    */
   private final char slash;

   /**
    * The alternate separator character for this file system.
    */
   private final char altSlash;  

   /**
    * ConcreteFileSystem instance to use.
    */
   private ConcreteFileSystem fs;
   
   /**
     * Constructor.
     * @param fs concrete file system to use
     */
   AbstractFileSystem(ConcreteFileSystem fs) {
      // Only the first character of the directory separator is used; the other of '/' and '\' is
      // also accepted as a separator.
      slash = fs.getDirSep().charAt(0);
      altSlash = (slash == '\\') ? '/' : '\\';
      this.fs = fs;
   }
   /**
     * Converts file to AbstractFile (if not already)
     */ 
   AbstractFile toAbstractFile(File f) {
      AbstractFile result = null;
      if (f != null) {
         // A file that belongs to a different AbstractFileSystem is rebuilt here, so prefix
         // lengths and the cache always come from this instance.
         if ((f instanceof AbstractFile) && (((AbstractFile)f).getFileSystem() == this)) {
            result = (AbstractFile)f;
         } else {
            try {
               // A failed canonicalization falls back to the absolute path, so a File argument
               // still gives an object.
               result = (AbstractFile)createFileObject(f.getCanonicalPath());
            } catch (IOException ioe) {
               result = (AbstractFile)createFileObject(f.getAbsolutePath());
            }
         }
      }
      return result;
   }
   
   /**
    * Return the directory separator character of the file system.
    */
   public char getSeparator() {
       return slash;
   }
   
   /**
    * The directory separator is returned here, not a path-list separator.
    */
   public char getPathSeparator() {
      return getSeparator();
   }
   
   /*
    * Check for valid slash
    */
   private boolean isSlash(char c) {
       return (c == slash) || (c == altSlash);
   }
   
   String remoteNormalize(String path) {
       // Every native separator becomes '/', so all later code sees forward slashes; on a system
       // whose separator is already '/', this changes nothing.
       return path.replace(slash, '/');
   }
   
   String remoteNormalize(File f) {
      return remoteNormalize(f.getAbsolutePath());
   }

   String getSystemDisplayName(AbstractFile f) {
      return fs.getSystemDisplayName(f);
   }
   
   /* --- Normalization and construction --- */
   
   /**
    * Normalize the given pathname, replacing duplicate separators with single
    * separators, collapsing '.' and '..' components, upper-casing a drive
    * prefix and dropping a trailing separator.
    */
   public String normalize(String path) {
       StringBuffer result = new StringBuffer();
       int prefixLength;
       // The prefix counts as a drive only when a ':' comes before any separator; for example,
       // "c:x" gives a prefix of "C:" and the body "/x".
       path = remoteNormalize(path);
       int n = path.length();
       // find prefix length here
       for (prefixLength = 0; 
            (prefixLength < n) &&
            !isSlash(path.charAt(prefixLength)) && 
            (path.charAt(prefixLength) != ':'); 
            prefixLength++);
       // is prefix bona fides?
       if ((prefixLength < n) && (path.charAt(prefixLength) == ':')) {
          prefixLength++;
       } else {
          prefixLength = 0; 
       }
       int from = 0;
       String dotSlashPrefix = "";
       // For a relative path, leading separators, "." and ".." are copied into dotSlashPrefix, so
       // that "../a" keeps its "..", while "/./" and doubled separators are dropped.
       if (prefixLength <= 0) {
          // if not absolute (has no prefix), keep leading '.', '..' and separators as a prefix
          while (from < path.length()) {
             if (isSlash(path.charAt(from))) {
                if ((from + 1 < path.length()) &&
                   isSlash(path.charAt(from + 1))) {
                   from++;
                   continue;
                } else if ((from + 2 < path.length()) &&
                          (path.charAt(from + 1) == '.') &&
                          isSlash(path.charAt(from + 2))) {
                   from += 2;
                   continue;
                } else if ((from + 3 < path.length()) &&
                          (path.charAt(from + 1) == '.') &&
                          (path.charAt(from + 2) == '.') &&
                          isSlash(path.charAt(from + 3))) {
                   // preserve /.. in relative paths
                   dotSlashPrefix += path.charAt(from);
                   from++;
                   dotSlashPrefix += "..";
                   from += 2;
                   continue;
                } else {
                   dotSlashPrefix += path.charAt(from);
                   from++;
                   continue;
                }
             } else if (path.charAt(from) == '.') {
                dotSlashPrefix += path.charAt(from);
                from++;
                continue;
             } else {
                break;
             }
          }
       } else {
          result.append(path.substring(0, prefixLength).toUpperCase());
          path = path.substring(prefixLength);
          if ((path.length() == 0) || (!isSlash(path.charAt(0)))) {
             // A drive with no separator after it is made rooted, so "C:" becomes "C:/".
             path = slash + path;
          }
       }
       int start = result.length();
       while (from < path.length()) {
          // collapse duplicate separators, /./ and /../ components
          while (isSlash(path.charAt(from))) {
             if ((from + 1 < path.length()) &&
                isSlash(path.charAt(from + 1))) {
                from++;
                continue;
             } else if ((from + 2 < path.length()) &&
                       (path.charAt(from + 1) == '.') &&
                       isSlash(path.charAt(from + 2))) {
                from += 2;
                continue;
             } else if ((from + 3 < path.length()) &&
                       (path.charAt(from + 1) == '.') &&
                       (path.charAt(from + 2) == '.') &&
                       isSlash(path.charAt(from + 3))) {
                // A "/../" removes the last component already written, but never goes past start,
                // so ".." at the root stays at the root.
                int newLength = result.length();
                if (newLength > start) {
                   while ((--newLength > start) && (!isSlash(result.charAt(newLength))));
                   result.setLength(newLength);
                }
                from += 3;
                continue;
             } else {
                break;
             }
          }
          if (isSlash(path.charAt(from))) {
             result.append(slash);
             from++;
             continue;
          }
          result.append(path.charAt(from));
          from++;
          continue;
       }
       // remove trailing ./ and /../ component
       int newLength = result.length();
       // A trailing "/." is removed; when the whole body is "/.", only the separator is kept, so
       // "C:/." becomes "C:/".
       if (((newLength - start) >= 2) && (result.charAt(newLength - 1) == '.') &&
          isSlash(result.charAt(newLength - 2))) {
          if ((newLength - start) == 2) {
             newLength--;
          } else {
             newLength -= 2;
          }
       } else if (((newLength - start) >= 3) && (result.charAt(newLength - 1) == '.') &&
                 (result.charAt(newLength - 2) == '.') &&
                  isSlash(result.charAt(newLength - 3))) {
          // remove last directory before ../ (if any)?
          if ((newLength - start) == 3) {
             newLength -= 2;
          } else {
             newLength -= 3;
             while ((--newLength > start) && (!isSlash(result.charAt(newLength))));
          }
       }
       // remove any / at end (root dir of UNIX file system has been handled)
       if (((newLength - start) > 1) &&
          isSlash(result.charAt(newLength - 1))) {
          newLength--;
       }
       result.setLength(newLength);
       // The preserved relative prefix goes in front unchanged, so leading "." or ".." segments
       // are never collapsed.
       return dotSlashPrefix + result.toString();
   }

   /**
    * Infers the prefix length for a normalised pathname.
    */
   public int prefixLength(String path) {
      int pl = 0;
      int n = path.length();
      if (n > 0) {
         // see if : in first '/' or the start of the string
         int i;
         // The first separator or ':' decides: a ':' before any separator makes a drive prefix,
         // and one separator after it is also counted, so "C:/a" gives 3 and "/a" gives 1.
         for (i = 0; i < n; i++) {
            if ((isSlash(path.charAt(i)) || (path.charAt(i) == ':'))) {
               break;
            }
         }
         if ((i < n) && (path.charAt(i) == ':')) {
            // include ':' in prefix length
            pl = i + 1;
         }     
        // include '/' in prefix length if present    
        if ((pl < n) && isSlash(path.charAt(pl))) pl++;                  
      }
      return pl;
   }
    
   /**
    * Resolve a child relative to a parent.
    */
   public String resolve(String parent, String child) {
      if (child.length() == 0)
          return parent;
      // An empty parent is replaced by the default parent, so the result is rooted.
      if (parent.length() == 0) 
         parent = getDefaultParent();
      // Joining with '/' is enough because normalize removes any doubled separator.
      return normalize(parent + "/" + child);
   }
   
   /**
    * Return the parent pathname string to be used when the parent-directory
    * argument in one of the two-argument File constructors is the empty 
    * pathname.
    */
   public String getDefaultParent() {
      return "" + slash;
   }
   
   /**
    * Return true if the argument specifies an absolute pathname.
    */
   public boolean isAbsolute(File f) {
      return (toAbstractFile(f).getPrefixLen() != 0);
   }

   /**
     * Return the home directory of the concrete file system.
     * @return a File instance corresponding to the directory.
     */
   public File getHomeDirectory() {
      File homeDir = null;
      StringBuffer attribs = new StringBuffer();
      // The concrete file system may fill attribs with an attribute string for the home directory,
      // and that string is cached along with it.
      String path = fs.getHomeDirectory(attribs);
      if (path != null) {
         homeDir = createFileObject(path);
         if (attribs.length() > 0) {
            setAttributes(homeDir, attribs.toString());
         }
      }
      return homeDir;
   }
      
   /**
     * Resolve a file to an absolute path (relative paths against the home directory)
     */
   public String resolve(File f) {
      String path = f.getPath();
      if (isAbsolute(f)) {
         return path;
      } else {
         // Each call fetches the home directory again and loads its attributes, so resolving
         // relative paths costs a round trip to the concrete file system.
         return normalize(getHomeDirectory().getAbsolutePath() + "/" + path);
      }
   }
   
   /**
     * Return the canonical pathname string, including case information.
     */
   public String getCanonicalPath(File f) {
      String path = resolve(f);
      return fs.getPathCaseSensitive(path);
   }

   /**
     * Get canonical path for a file
     */
   public String canonicalize(String path) throws IOException {
      StringBuffer attribs = new StringBuffer();
      // The canonicalized path is the key under which these attributes are cached.
      path = fs.canonicalize(remoteNormalize(path), attribs);
      if (attribs.length() > 0) {
         setAttributes(path, attribs.toString());
      }
      return path;
   }
   
   public File createFileObject(File dir, String filename) {
      File result = null;
      if (filename != null) {
         AbstractFile dirFile = null;
         if (dir != null) {
            dirFile = toAbstractFile(dir);
         }
         // "." and ".." are handled without building a path; with no directory given, they refer
         // to the home directory and its parent.
         if (filename.equals(".")) {
            if (dirFile != null) {
               result = dirFile;
            } else {
               result = getHomeDirectory();
            }
         } else if (filename.equals("..")) {
            File parent;
            if (dirFile != null) {
               parent = dirFile.getParentFile();
            } else {
               parent = getHomeDirectory().getParentFile();
            }
            result = parent;
         } else if (dirFile == null) {
            result = createFileObject(filename);
         } else {
            try {
               // turn into canonical path
               result = createFileObject(dirFile.getCanonicalPath() + slash + filename);
            }
            catch (IOException ioe) {
               // turn into normalized path at least
               result = createFileObject(dirFile.getAbsolutePath() + slash + filename);
            }
         }
      }
      return result;
   }

   /**
     * File cache; file objects are actually cached by the concrete file system.
     */
   Hashtable fileCache = new Hashtable();

   /**
    * AbstractFile factory method to avoid object duplication
    */
   public File createFileObject(String path) {
      // The path is normalized before the cache lookup, so different spellings of the same path
      // share one AbstractFile object.
      path = normalize(path);
      AbstractFile file = fs.getCachedFile(path);
      if (file == null) {
         file = new AbstractFile(this, path);
         // The AbstractFile constructor normalizes the path again, which has no effect on a path
         // that is already normalized.
         fs.cacheFile(path, file);
      }
      return file;
   }

    /**
     * Boolean attributes 
     */
    public final static int BA_EXISTS    = 0x01;
    public final static int BA_REGULAR   = 0x02;
    public final static int BA_DIRECTORY = 0x04;
    public final static int BA_HIDDEN    = 0x08;

   /**
     * Stores attributes for remote files.  Cached on the assumption that they
     * change infrequently, so that random access will work fast.
     */
   class RemoteFileAttributes {
      boolean exists = false;
      boolean hidden = false;
      boolean readable = false;
      boolean writable = false;
      boolean directory = false;
      boolean file = false;
      long lastModified = 0;
      long length = 0;
   }

   /**
     * Parse the attribute string into it's tokens.
     */
   RemoteFileAttributes parseAttributes(String attrString) {
      RemoteFileAttributes attrs = null;
      // Tokens are read by position in this order: exists, file or directory, hidden, readable,
      // writable, modification seconds, length; any other word in a slot leaves that flag false.
      StringTokenizer attrsT = new StringTokenizer(attrString, " ");
      if (attrsT.hasMoreTokens())  {
         attrs = new RemoteFileAttributes();
         String token = attrsT.nextToken();
         if (token.equals("exists")) attrs.exists = true;
         if (attrsT.hasMoreTokens()) {
            token = attrsT.nextToken();
            if (token.equals("file")) attrs.file = true;
            else if (token.equals("directory")) attrs.directory = true;
            if (attrsT.hasMoreTokens()) {
               token = attrsT.nextToken();
               if (token.equals("hidden")) attrs.hidden = true;
               if (attrsT.hasMoreTokens()) {
                  token = attrsT.nextToken();
                  if (token.equals("readable")) attrs.readable = true;
                  if (attrsT.hasMoreTokens()) {
                     token = attrsT.nextToken();
                     if (token.equals("writable")) attrs.writable = true;
                     if (attrsT.hasMoreTokens()) {
                        token = attrsT.nextToken();
                        // The time is sent in seconds and stored in milliseconds, so "1700"
                        // becomes 1700000; a token that is not a number throws
                        // NumberFormatException.
                        attrs.lastModified = 1000 * Long.parseLong(token);
                        if (attrsT.hasMoreTokens()) {
                           token = attrsT.nextToken();
                           attrs.length = Long.parseLong(token);
                        }
                     }
                  }
               }
            }
         }
      }
      // A blank or empty string gives null, not an object with every flag false.
      return attrs;
   }
   
   /**
    * Flush the attribute cache for a pathname (if presently cached).
    */
   public void refresh(String pathname) {
      refresh(createFileObject(pathname));
   }

   /**
    * Flush the attribute cache for a file (if presently cached).
    */
   public void refresh(AbstractFile f) {
      flushAttributes(f.getAbsolutePath());
   }

   public void refresh(File f) {
      refresh(toAbstractFile(f));
   }

   public void refresh() {
      flushAttributes();
   }

   /*
     * Cache for storing attributes of remote files so that random Java access
     * (which calls up the file system many times) will proceed at a reasonable
     * rate.
     */
   Hashtable attributeCache = new Hashtable();
  
   /**
    * Flush any cached attributes (force refresh).
    */
   void flushAttributes() {
      attributeCache.clear();
   }

   /**
    * Keep a record of attributes of a file.
    */
   void setAttributes(String path, RemoteFileAttributes attrs) {
      if (attrs != null) {
         // Attributes are cached only for files that exist; a report that a file is gone removes
         // any entry for that path.
         if (attrs.exists) {
            try {
               // If canonicalization fails, the path is kept as it was and still used as the cache
               // key.
               path = fs.canonicalize(remoteNormalize(path));
            } catch (IOException ioe) {}
            attributeCache.put(path, attrs);
         } else if (attributeCache.get(path) != null) {
            flushAttributes(path);
         }
      }
   }

   /** 
     * Keep a record of attributes of file (from attribute string).
     */
   void setAttributes(String path, String attrString) {
      if (attrString != null) {
         setAttributes(path, parseAttributes(attrString));
      }
   }

   /**
    * Flush cached attributes for one file
    */
   void flushAttributes(String path) {
      attributeCache.remove(path);
   }

   /**
    * Get attributes for a file object.
    */
   RemoteFileAttributes getAttributes(String path) {
      RemoteFileAttributes attrs = (RemoteFileAttributes)
                                   attributeCache.get(path);
      if (attrs == null) {
         // try changing to canonical path in case path is not canonical
         try {
            // A miss is tried again under the canonical path, because entries are stored under
            // canonical keys.
            path = fs.canonicalize(remoteNormalize(path));
         } catch (IOException ioe) {}
         attrs = (RemoteFileAttributes)attributeCache.get(path);
      }
      if (attrs == null) {
         // This empty object is replaced straight away by the parsed result, so a blank reply from
         // the file system leaves attrs null.
         attrs = new RemoteFileAttributes();
         // no record was found in the cache, so ask the concrete file system
         String attrString = fs.getAttributes(path);
         attrs = parseAttributes(attrString);
         setAttributes(path, attrs);
      }
      return attrs;
   }

   /** 
    * Keep a record of attributes of file.
    */
   void setAttributes(File file, RemoteFileAttributes attrs) {
      setAttributes(file.getAbsolutePath(), attrs);
   }

   /** 
     * Keep a record of attributes of file (from attribute string).
     */
   void setAttributes(File file, String attrString) {
      setAttributes(file.getAbsolutePath(), attrString);
   }

   /**
    * Get attributes for a file object.
    */
   RemoteFileAttributes getAttributes(File f) {
      AbstractFile file = toAbstractFile(f);
      String path = file.getAbsolutePath();
      return getAttributes(path);
   }

   /**
    * Get boolean file attributes
    */
   public int getBooleanAttributes(File f) {
      // Callers rely on getAttributes not being null; a blank attribute reply would throw
      // NullPointerException here.
      RemoteFileAttributes attr = getAttributes(f);
      int result = 0;
      if (attr.exists)    result = result | BA_EXISTS;
      if (attr.file)      result = result | BA_REGULAR;
      if (attr.directory) result = result | BA_DIRECTORY;
      if (attr.hidden)    result = result | BA_HIDDEN;
      return result;
   }

   /**
    * Check read/write access to a file.
    */
   public boolean checkAccess(File f, boolean write) {
        // The attributes are looked up for the requested flag only, and answers come from the
        // cache until refresh() or flushAttributes() is called.
        return (write ? (getAttributes(f).writable) : (getAttributes(f).readable));
   }
   
   /**
    * Get time of last modification of a file.
    */
   public long getLastModifiedTime(File f) {
      return getAttributes(f).lastModified;
   }
   
   /**
    * Get the size of a file.
    */
   public long getLength(File f) {
      return getAttributes(f).length;
   }
   
   /**
    * Create a new file if it does not exist yet.
    */
   public boolean createFileExclusively(String pathname) throws IOException {
      StringBuffer attribs = new StringBuffer();
      boolean result = fs.createFileExclusively(remoteNormalize(pathname), attribs);
      if (result && (attribs.length() > 0)) {
         setAttributes(createFileObject(pathname), attribs.toString());
      }
      return result;
   }

   /**
    * Delete a file
    */
   public boolean delete(File f) {
      boolean result = false;
      String attrString = fs.delete(remoteNormalize(f));
      if (attrString != null) {
         setAttributes(f, attrString);
         result = true;
      }
      return result;
   }

   /**
    * Request deletion of a file on exit
    */
   public boolean deleteOnExit(File f) {
      boolean result = false;
      String attrString = fs.deleteOnExit(remoteNormalize(f));
      if (attrString != null) {
         setAttributes(f, attrString);
         result = true;
      }
      return result;
   }

   /**
    * Get list of files in a directory
    */
   public String[] list(File f) {
      ArrayList attributes = new ArrayList();
      AbstractFile dirFile = toAbstractFile(f);
      String[] files = fs.getFiles(remoteNormalize(dirFile), attributes);
      // The attribute strings must line up with the names by index; the "." and ".." entries are
      // skipped and get no attributes.
      String[] attrs = (String[])attributes.toArray(new String[0]);         
      for (int i = 0; i < files.length; i++) {
         String path = files[i];
         if ((path != null) && (!path.equals(".")) && (!path.equals(".."))) {
            File file = createFileObject(dirFile, path);
            setAttributes(file, attrs[i]);
         }
      }
      return files;
   }
   
   /**
    * Make a directory
    */
   public boolean createDirectory(File f) {
      StringBuffer attrs = new StringBuffer();
      boolean result = fs.createDirectory(remoteNormalize(f), attrs);
      if (attrs.length() > 0) {
         setAttributes(f, attrs.toString());
      }
      return result;
   }

   /**
    * Rename a file
    */
   public boolean rename(File f1, File f2) {
      ArrayList attributes = new ArrayList();
      boolean result = fs.rename(remoteNormalize(f1), remoteNormalize(f2), attributes);
      String[] attrs = (String[]) attributes.toArray(new String[0]);         
      // The rename counts as successful only when the file system returns attribute strings for
      // both the old and the new path.
      if (attrs.length == 2) {
         setAttributes(f1, attrs[0]);
         setAttributes(f2, attrs[1]);
      } else {
         result = false;
      }
      return result;
   }
   
   /**
    * Update the time of last modification.
    */
   public boolean setLastModifiedTime(File f, long time) {
      StringBuffer attrs = new StringBuffer();
      boolean result = fs.setLastModifiedTime(remoteNormalize(f), time, attrs);
      if (attrs.length() > 0) {
         setAttributes(f, attrs.toString());
      }
      return result;
   }
   
   /**
    * Force file to be read only.
    */
   public boolean setReadOnly(File f) {
      StringBuffer attrs = new StringBuffer();
      boolean result = fs.setReadOnly(remoteNormalize(f), attrs);
      if (attrs.length() > 0) {
         setAttributes(f, attrs.toString());
      }
      return result;
   }

   /**
     * Get a list of top level directories.
     */
   public File[] listRoots() {
      ArrayList attributes = new ArrayList();
      String[] paths = fs.getRoots(attributes);
      String[] attrs = (String[])attributes.toArray(new String[0]);         
      AbstractFile[] files = new AbstractFile[paths.length];
      for (int i = 0; i < paths.length; i++) {
         AbstractFile file = (AbstractFile)createFileObject(paths[i]);
         files[i] = file;
         setAttributes(file, attrs[i]);
      }
      return files;
   }

   /** 
    * compare - compare path strings, ignoring case and separator style
    */
   private int compare(String s1, String s2) {
       if (s1 == null) {
           if (s2 == null) return 0;
           return -1;
       }
       if (s2 == null) return 1;
       // Backslashes are turned into '/' and the comparison ignores case, so "A\b" and "a/b"
       // compare as equal.
       return s1.replace('\\', '/').compareToIgnoreCase(s2.replace('\\', '/'));
   }
   
   /**
    * compare - compare two files path component by component, ignoring case
    */
   public int compare(File f1, File f2)  {
      int pos1 = toAbstractFile(f1).getPrefixLen();
      String s1 = f1.getPath();
      int pos2 = toAbstractFile(f2).getPrefixLen();
      String s2 = f2.getPath();
      // The prefixes are compared first, then ever longer leading parts ending at each separator,
      // so at equal length one path ending first sorts earlier.
      int comp = compare(s1.substring(0, pos1), s2.substring(0, pos2));
      while (comp == 0) {
          if (pos1 >= s1.length()) {
              if (pos2 >= s2.length()) return 0;
              return -1;
          }
          if (pos2 >= s2.length()) return 1;
          pos1 = s1.indexOf(slash, pos1 + 1);
          if (pos1 < 0) pos1 = s1.length();
          pos2 = s2.indexOf(slash, pos2 + 1);
          if (pos2 < 0) pos2 = s2.length(); 
          comp = compare(s1.substring(0, pos1), s2.substring(0, pos2)); 
      }
      return comp;
   }

   /** 
     * Equals.
     */
   public boolean equals(String name1, String name2) {
      boolean result;
      if (fs.getIsCaseSensitive()) {
         result = name1.equals(name2);
      } else {
         result = name1.equalsIgnoreCase(name2);
      }
      return result;
   }
   
   /**
    * Get a hash code for the specified file object.
    */
   public int hashCode(File f) {
      // The constant only mixes the bits; the hash still depends on the exact case of the path.
      return f.getPath().hashCode() ^ 1234321;
   }
   
   /**
     * Get the temporary directory of the concrete file system.
     */
   public File getTempDir() {
      File dir = null;
      String path = fs.getTempDir();
      if (path != null) {
         dir = createFileObject(path);
      }
      return dir;
   }

   /**
    * Is a file the root of a file system?
    */
   public boolean isRoot(File f) {
      int pl = toAbstractFile(f).getPrefixLen();
      // A root is a path that is nothing but its prefix, such as "C:/" or "/".
      return ((pl > 0) && (f.getPath().length() == pl));
   }
  
   /**
     * Clear out the file attributes for a file so that they can be
     * retrieved again when needed.
     */
   public void invalidateFileAttributes(String path) {
      // The path is removed exactly as given, without canonicalizing, so it must match the key
      // used when the attributes were stored.
      attributeCache.remove(path);
   }

}
