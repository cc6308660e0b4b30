package com.beldano.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A File whose operations are delegated to an AbstractFileSystem, so that file
 * access behaves consistently regardless of the underlying platform.  It changes
 * the behaviour of:-
 *
 *      1. getCanonicalPath() - will always return full path (i.e. canonical path
 *      as well as full path)
 *      2. equals() - performs case sensitive/insensitive comparison as
 *      appropriate for the file system.
 *      3. compareTo() - performs a case insensitive comparison, component by
 *      component.
 *      4. Native methods.
 *         The native methods have been replaced by calls to the ConcreteFileSystem
 *      object.  Accessor methods are used to avoid (unintentional) modification of
 *      object attributes.
 */

public class AbstractFile extends File {
        private final int TYPE_UNKNOWN = 0;
        private final int TYPE_FILE = 1;
        private final int TYPE_DIRECTORY = 2;

        private AbstractFileSystem afs;

        AbstractFileSystem getFileSystem () {
                return afs;
        }

        /** normalized path string */
        private String path = null;
        /** path found by getCanonicalPath() */
        private String canonicalPath = null;
        /** file type (TYPE_UNKNOWN, TYPE_FILE or TYPE_DIRECTORY) */
        private int fileType = TYPE_UNKNOWN;

        private transient int prefixLength;

        /* Used by AbstractFileSystem */

        int getPrefixLen () {
                return prefixLength;
        }

        /**
         * Creates a File instance from a pathname string by normalizing
         * the pathname.
         *
         * @param pathname A pathname string
         * @exception NullPointerException If the 'pathname' argument is 'null'
         */
        public AbstractFile(AbstractFileSystem afs, String pathname) {
                // super() already throws on a null pathname, so this explicit check only documents
                // the contract; the File superclass fields are not used afterwards, since every
                // accessor here reads the normalized path instead.
                super(pathname);
                if (pathname == null) {
                        throw new NullPointerException();
                }
                this.afs = afs;
                // Normalization must come before prefixLength is computed, because prefixLength()
                // assumes a normalized path, e.g. "c:\a\\b\" becomes "C:/a/b" with a prefix length
                // of 3.
                path = afs.normalize(pathname);
                prefixLength = afs.prefixLength(path);
        }

        /**
         * Creates a File instance from a parent pathname string and a child
         * pathname string.
         *
         * <p> If 'parent' is 'null' then the path is the normalized 'child'.
         *
         * <p> If 'parent' is the empty string then a 'child' with a prefix is
         * used as it is (normalized); otherwise 'child' is resolved against the
         * default parent.  In all other cases the normalized 'child' is resolved
         * against the normalized 'parent'.
         *
         * @param parent The parent pathname string
         * @param child The child pathname string
         * @exception NullPointerException If 'child' pathname string is 'null'
         */
        public AbstractFile(AbstractFileSystem afs, String parent, String child) {
                super(parent, child);
                if (child == null) {
                        throw new NullPointerException();
                }
                this.afs = afs;
                if (parent != null) {
                        // An empty parent is treated differently from a null one: a child with a
                        // drive prefix stays as it is, and any other child is resolved against the
                        // default parent, the single separator.
                        if (parent.equals("")) {
                                int len = afs.prefixLength(child);
                                if (len > 0) {
                                        path = path = afs.normalize(child);
                                } else {
                                        path = afs.resolve(afs.getDefaultParent(), afs.normalize(child));
                                }
                        } else {
                                path = afs.resolve(afs.normalize(parent), afs.normalize(child));
                        }
                } else {
                        path = afs.normalize(child);
                }
                prefixLength = afs.prefixLength(path);
        }

        /**
         * Creates a File instance from a parent abstract pathname and a 
         * child pathname string, using the path of 'parent' (or 'null' if
         * 'parent' is 'null') as the parent pathname string.
         *
         * @param parent The parent abstract pathname
         * @param child The child pathname string
         * @exception NullPointerException If 'child' is 'null'
         */
        public AbstractFile(AbstractFileSystem afs, File parent, String child) {
                // A null parent is passed on as a null string, so the child alone becomes the
                // path.
                this(afs, (parent != null) ? parent.getPath() : null, child);
        }

        /**
         * Returns the name of the file or directory denoted by this abstract
         * pathname.  This is just the last name in the pathname's name 
         * sequence.  If the pathname's name sequence is empty, then the empty
         * string is returned.
         *
         * @return The name of the file or directory denoted by this abstract
         * pathname, or the empty string if this pathname's name sequence is
         * empty
         */
        public String getName() {
                // A separator inside the prefix, such as the one in "C:/", does not start a name,
                // so a root gives back whatever follows its prefix, which is empty for "C:/".
                int index = path.lastIndexOf(separatorChar);
                if (index < prefixLength) return path.substring(prefixLength); 
                return path.substring(index + 1);
        }

        /**
         * Returns the pathname string of this abstract pathname's parent.
         * This is the pathname string denoted by this pathname less its last
         * name.
         *
         * @return The pathname string of the parent directory component of this 
         * pathname string; 'null' is returned if there is no parent.
         */
        public String getParent() {
                int index = path.lastIndexOf(separatorChar);
                // For "C:/a" the parent is the root "C:/"; for "C:/" itself, or for a relative
                // path with no separator, there is no parent and null is returned.
                if (index < prefixLength) {
                        if ((prefixLength > 0) && (path.length() > prefixLength)) return path.substring(0, prefixLength);
                        return null;
                } 
                return path.substring(0, index);
        }

        /**
         * Returns the abstract pathname of this abstract pathname's parent.
         * If the pathname has no defined parent then 'null' is returned.
         *
         * @return The abstract pathname of the parent directory component of 
         * this pathname or 'null' if no parent directory is defined.
         */
        public File getParentFile() {
                String p = this.getParent();
                if (p == null) return null;
                // The parent is created through the factory, so a path that is already cached
                // gives back that shared instance.
                return afs.createFileObject(p);
        }

        /**
         * Converts this abstract pathname into a pathname string.
         *
         * @return The string form of this abstract pathname
         */
        public String getPath() {
                return path;
        }

        /**
         * Tests whether this pathname is absolute.
         *
         * @return 'true' if this pathname is absolute, 'false' otherwise.
         */
        public boolean isAbsolute() {
                return afs.isAbsolute(this);
        }

        /**
         * Returns the absolute path for this object.
         * @return the absolute path for this file.
         */
        public String getAbsolutePath() {
                // Relative paths are resolved against the file system's home directory, not the
                // process working directory.
                return afs.resolve(this);
        }

        /**
         * Returns the absolute form of this abstract pathname.
         * @return The absolute abstract pathname denoted by this abstract
         * pathname
         */
        public File getAbsoluteFile() {
                return afs.createFileObject(this.getAbsolutePath());
        }

        /**
         * Returns the canonical path of this file object.  The path is
         * computed once and then kept.
         */
    public String getCanonicalPath() throws IOException {
      // The canonical path is worked out only once, so a later change on the concrete file system
      // is not picked up by this object.
      if ((canonicalPath == null) && (path != null)) {
        canonicalPath = afs.getCanonicalPath(this);
      }
      return canonicalPath;
    }

        /**
         * Returns the canonical form of this abstract pathname.
         */
        public File getCanonicalFile() throws IOException {
      return afs.createFileObject(this.getCanonicalPath());
    }

        /**
         * Tests whether the application can read the file denoted by this abstract 
         * pathname.
         *
         * @return 'true' if the file is readable; 'false' otherwise
         */
        public boolean canRead() {
                return afs.checkAccess(this, false);
        }

        /**
         * Tests whether the application can write to the file denoted by this abstract
         * pathname.
         *
         * @return 'true' if the file is writable; 'false' otherwise.
         */
        public boolean canWrite() {
                return afs.checkAccess(this, true);
        }

        /**
         * Tests whether the file or directory denoted by this abstract pathname
         * exists.
         * @return 'true' if and only if the file or directory denoted by this
         * abstract pathname exists; 'false' otherwise
         */
        public boolean exists() {
                return ((afs.getBooleanAttributes(this) & AbstractFileSystem.BA_EXISTS) != 0);
        }

        /**
         * Tests whether the file denoted by this abstract pathname is a
         * directory.
         *
         * @return 'true' if and only if the file denoted by this abstract
         * pathname exists <em>and</em> is a directory; 'false' otherwise
         */
        public boolean isDirectory() {
                // The file type is cached after the first lookup for an existing file, and it is
                // never reset, so a path that is later replaced by a different kind of entry keeps
                // its old answer; a non-existent file leaves the type unknown and reports false.
                if (this.exists() && fileType == TYPE_UNKNOWN) {
                        if ((afs.getBooleanAttributes(this) & AbstractFileSystem.BA_DIRECTORY) != 0) {
                                fileType = TYPE_DIRECTORY;
                        } else {
                                fileType = TYPE_FILE;
                        }
                }
                return this.exists() && (fileType == TYPE_DIRECTORY);
        }

        /**
     * Tests whether the file denoted by this abstract pathname is a
     * normal file.
     *
     * @return 'true' if and only if the file denoted by this abstract
     * pathname exists <em>and</em> is a normal file; 'false' otherwise
     */
    public boolean isFile() {
      // isFile() and isDirectory() share one cache, so whichever runs first fixes both answers:
      // anything that is not a regular file is recorded as a directory here.
      if (this.exists() && fileType == TYPE_UNKNOWN) {
        if ((afs.getBooleanAttributes(this) & AbstractFileSystem.BA_REGULAR) != 0) {
          fileType = TYPE_FILE;
        } else {
          fileType = TYPE_DIRECTORY;
        }
      }
      return this.exists() && (fileType == TYPE_FILE);
    }

        /**
     * Tests whether the file named by this abstract pathname is a hidden
     * file, as reported by the file system.
     *
     * @return 'true', if the file is marked as hidden; 'false' otherwise.
         */
    public boolean isHidden() {
          return ((afs.getBooleanAttributes(this) & AbstractFileSystem.BA_HIDDEN) != 0);
    }

    /**
     * Returns the time that the file denoted by this abstract pathname was
         * last modified.
         *
     * @return A 'long' value representing the time the file was
         * last modified, measured in milliseconds since the epoch
         * (00:00:00 GMT, January 1, 1970)
     */
    public long lastModified() {
          return afs.getLastModifiedTime(this);
    }

    /**
     * Returns the length of the file denoted by this abstract pathname.
         *
     * @return The length, in bytes, of the file denoted by this abstract pathname.
         */
    public long length() {
          return afs.getLength(this);
    }

    /**
     * Creates a new, empty file named by this abstract pathname
     * if and only if a file with this name does not yet exist.
         *
     * @return 'true' if the named file does not exist and was 
         * successfully created; 'false' otherwise
         *
     * @exception IOException If an I/O error occurred
         */
    public boolean createNewFile() throws IOException {
                // The raw path string is passed on; AbstractFileSystem converts its separators
                // before calling the concrete file system.
                return afs.createFileExclusively(path);
    }

    /**
     * Deletes the file or directory denoted by this abstract pathname.
     *
         * @return 'true' if and only if the file or directory is
         * successfully deleted; 'false' otherwise
         */
    public boolean delete() {
                return afs.delete(this);
    }

    /**
     * Requests that the file or directory denoted by this abstract pathname
     * be deleted on exit.
     */
    public void deleteOnExit() {
                afs.deleteOnExit(this);
    }

    /**
     * Returns an array of strings naming the files and directories in the 
         * directory denoted by this abstract pathname.  Each string is a file
         * name rather than a complete path.
         *
     * @return An array of strings naming the files and directories in the
         * directory denoted by this abstract pathname.
         */
    public String[] list() {
                return afs.list(this);
    }

    /**
     * Returns an array of abstract pathnames denoting the files and 
         * directories in the directory denoted by this abstract pathname.
         *
     * @return  An array of abstract pathnames denoting the files and directories
         * in the directory denoted by this abstract pathname, or 'null' if
         * no list of names could be obtained.
     */
    public File[] listFiles() {
            String[] ss = list();
            if (ss == null) return null;
            int n = ss.length;
            File[] fs = new File[n];
            for (int i = 0; i < n; i++) {
                    // Each name is resolved through the factory relative to this directory, so "."
                    // and ".." are mapped to this directory and its parent rather than becoming
                    // child paths.
                    fs[i] = afs.createFileObject(this, ss[i]);
            }
            return fs;
    }

    /**
     * Returns an array of abstract pathnames denoting the files and 
     * directories in the directory denoted by this abstract pathname whose
         * names are accepted by the specified filter.  A 'null' filter accepts
         * every name.
         *
     * @param  filter   A filter
     *
     * @return  An array of abstract pathnames denoting the accepted files and
     *          directories, or 'null' if no list of names could be obtained.
         */
    public File[] listFiles(FilenameFilter filter) {
                String ss[] = list();
                if (ss == null) return null;
                ArrayList v = new ArrayList();
                for (int i = 0 ; i < ss.length ; i++) {
                        if ((filter == null) || filter.accept(this, ss[i])) {
                                v.add(afs.createFileObject(this, ss[i]));
                        }
                }
                // The raw ArrayList needs the typed toArray call to give back a File[] rather than
                // an Object[].
                return (File[])(v.toArray(new File[0]));
    }

    /**
     * Returns an array of abstract pathnames denoting the files and directories in the
         * directory denoted by this abstract pathname that satisfy the specified filter.
         * A 'null' filter accepts every file.
     *
     * @param  filter  A file filter
     *
     * @return  An array of abstract pathnames denoting the accepted files and
     *          directories, or 'null' if no list of names could be obtained.
         */
    public File[] listFiles(FileFilter filter) {
                String ss[] = list();
                if (ss == null) return null;
                ArrayList v = new ArrayList();
                for (int i = 0 ; i < ss.length ; i++) {
                        // The File object is built before filtering because a FileFilter tests
                        // File objects, unlike the FilenameFilter variant, which tests names.
                        File f = afs.createFileObject(this, ss[i]);
                        if ((filter == null) || filter.accept(f)) {
                                v.add(f);
                        }
                }
                return (File[])(v.toArray(new File[0]));
    }

    /**
     * Creates the directory named by this abstract pathname, including any
     * necessary but nonexistent parent directories.
         *
     * @return 'true' if and only if the directory was created,
         * along with all necessary parent directories; 'false' otherwise
         */
    public boolean mkdirs() {
                // An existing path returns false even when it is already a directory, which
                // matches java.io.File.
                if (exists()) {
                        return false;
                }
                // Creating the directory directly is tried first, so the parents are walked only
                // when that fails; recursion stops at a path with no parent.
                if (mkdir()) {
                        return true;
                }
                File parent = getParentFile();
                return (parent != null && (parent.mkdirs() && mkdir()));
        }

        /**
     * Creates the directory named by this abstract pathname.
         *
     * @return 'true' if and only if the directory was created;
     * 'false' otherwise
     *
    */
    public boolean mkdir() {
                return afs.createDirectory(this);
        }

        /**
     * Renames the file or directory denoted by this abstract pathname to the
         * new pathname named by the argument.
         *
         * @return 'true' if and only if the renaming succeeded;
         * 'false' otherwise
     */
    public boolean renameTo(File p) {
                return afs.rename(this, p);
        }

    /**
         * Sets the last-modified time of the file or directory named by this 
         * abstract pathname.
     *
         * @param time The new last-modified time, measured in milliseconds since
         * the epoch (00:00:00 GMT, January 1, 1970)
     * @return 'true' if and only if the operation succeeded;
     *          'false' otherwise
     * @exception IllegalArgumentException If the argument is negative
     */
    public boolean setLastModified(long time) {
      // Negative times are rejected before any call reaches the file system.
      if (time < 0) throw new IllegalArgumentException("Negative time");
      return afs.setLastModifiedTime(this, time);
    }

        /**
     * Marks the file or directory named by this abstract pathname so that 
     * only read operations are allowed.
     * @return 'true' if and only if the operation succeeded;
     * 'false' otherwise
     */
    public boolean setReadOnly() {
      return afs.setReadOnly(this);
    }

        /**
     * Compares two abstract pathnames component by component, ignoring case.
     *
         * @param pathname The abstract pathname to be compared to this abstract
     * pathname
         *
         * @return  A negative integer, zero, or a positive integer as this abstract
         *          pathname is less than, equal to, or greater than the given abstract
         *          pathname
     */
    public int compareTo(File pathname) {
                return afs.compare(this, pathname);
    }

        /**
         * Computes a hash code for this abstract pathname from its absolute
         * path with case folded and a fixed constant.
         */ 
    public int hashCode() {
                // Hashing folds the case of the absolute path, so files that equals() treats as
                // the same, with or without case, always hash alike.
                String p = getAbsolutePath();
                int h = 1234321;
                for (int i = 0; i < p.length(); i++) {
                        h = 31 * h + Character.toLowerCase(Character.toUpperCase(p.charAt(i)));
                }
                return h;
        }
 
        /**
     * Tests this abstract pathname for equality with the given object.
         * Returns 'true' if and only if the argument is an AbstractFile whose
         * absolute path equals this one's, compared with or without case
         * depending on the file system.
         *
     * @param obj The object to be compared with this abstract pathname
     *
     * @return 'true' if and only if the objects are the same
     * @see  #compareTo(File)
     */
    public boolean equals(Object obj) {
                // Plain java.io.File instances are never equal to an AbstractFile, even when they
                // name the same path.
                if (obj instanceof AbstractFile) {
                        AbstractFile f = (AbstractFile)obj;
                        // Both sides are compared through this object's file system, so its case
                        // rule decides the result.
                        return afs.equals(getAbsolutePath(), f.getAbsolutePath());
                } else {
                        return false;
                }
        }

}
