/*
 * Stand-in for the native Lannovan engine's NFSV file service (part of EngineStandIn; written from
 * com.lannovan.util.RemoteFileSystem and com.beldano.util.AbstractFileSystem; not the vendor's code).
 * Answers the client's file queries from this machine's file system.
 */
package com.lannovan.engine;

import java.io.File;
import java.io.IOException;

class RemoteFiles
{
	static File home = new File(System.getProperty("user.dir"));

	/** Attribute line: exists file|directory hidden readable writable seconds length ("-" where not). */
	static String attributes(File f)
	{
		return (f.exists() ? "exists" : "-") + " " + (f.isFile() ? "file" : f.isDirectory() ? "directory" : "-") + " "
			+ (f.isHidden() ? "hidden" : "-") + " " + (f.canRead() ? "readable" : "-") + " "
			+ (f.canWrite() ? "writable" : "-") + " " + f.lastModified() / 1000 + " " + f.length();
	}

	/** The answer lines that follow the echoed query; an empty answer means the operation failed. */
	static String answer(String query)
	{
		String[] q = query.split("\n", -1);
		File f = q.length > 1 ? new File(q[1]) : null;
		try
		{
			switch (q[0])
			{
				case "getHomeDirectory":
					return home.getPath() + "\n" + attributes(home);
				case "canonicalize":
					return f.getCanonicalPath() + "\n" + attributes(f.getCanonicalFile());
				case "canonicalizeNoAttrs":
					return f.getCanonicalPath();
				case "getAttributes":
					return attributes(f);
				case "getFiles":
					StringBuilder sb = new StringBuilder();
					File[] files = f.listFiles();
					if (files != null)
						for (File c : files)
							sb.append(c.getName()).append('\n').append(attributes(c)).append('\n');
					return sb.toString();
				case "getRoots":
					StringBuilder roots = new StringBuilder();
					for (File r : File.listRoots())
						roots.append(r.getPath()).append('\n').append(attributes(r)).append('\n');
					return roots.toString();
				case "getTempDir":
					return System.getProperty("java.io.tmpdir");
				case "createDirectory":
					return f.mkdir() ? attributes(f) : "";
				case "createFileExclusively":
					return f.createNewFile() ? attributes(f) : "";
				case "delete":
					return f.delete() ? attributes(f) : "";
				case "deleteOnExit":
					f.deleteOnExit();
					return attributes(f);
				case "rename":
					File to = new File(q[2]);
					return f.renameTo(to) ? attributes(f) + "\n" + attributes(to) : "";
				case "setLastModifiedTime":
					return f.setLastModified(Long.parseLong(q[2])) ? attributes(f) : "";
				case "setReadOnly":
					return f.setReadOnly() ? attributes(f) : "";
				default:
					return "";
			}
		}
		catch (IOException | RuntimeException e)
		{
			return "";
		}
	}
}
