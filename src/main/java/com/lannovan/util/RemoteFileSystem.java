/*
 * Gives local-style file operations on a remote computer by sending text queries to the NFSV
 * service over an SSIP channel and parsing the replies. Each operation builds a query of a command
 * name followed by newline-separated arguments, then passes it to getAnswer. getAnswer blocks
 * until the reply for that query has arrived, checks that the reply starts with the echoed query,
 * and returns the rest split on newlines. The listener callbacks and getAnswer share three
 * counters under the object's monitor, so concurrent callers read replies strictly in the order
 * their queries were sent. Canonical paths and file objects are cached locally, and the file cache
 * folds paths to lower case unless the server reported case sensitivity.
 */
package com.lannovan.util;

import com.beldano.util.ConcreteFileSystem;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** The RemoteFileSystem is a concrete file system class that talks to the NFSV service over an SSIP channel, so that files on a remote computer can be used as if they were local.
*/
public class RemoteFileSystem
implements SSIPChannelListener, ConcreteFileSystem {
	
	/** Indicates whether the remote file system treats path names as case sensitive */
	private boolean isCaseSensitive = false; 
	
	/** The SSIP communication channel over which dialogs between the remote computer and this client are mediated */
	private SSIPChannel channel = null;
	
	/**
	 * The channel calls back into this object, so channelAccepted sets isCaseSensitive and
	 * channelMessageIncoming counts replies; until acceptance, paths are treated as
	 * case-insensitive.
	 */
	public RemoteFileSystem(SSIPConnection connection) {
		channel = connection.connect("NFSV", null, this);
	}
    
	public void channelAccepted(SSIPChannel channel, byte[] msg) {
		// Only the exact accept text "case sensitive" turns case sensitivity on; any other accept
		// data leaves cache keys lower-cased.
		isCaseSensitive = com.lannovan.mlt.Language.bytesToString(msg).equals("case sensitive");
	}
	
	public synchronized void channelClosed(SSIPChannel channel, String msg) {
		// Waking every waiter lets getAnswer leave its wait loop on channel == null and fail with
		// the "no data in channel" exception instead of blocking forever.
		this.channel = null;
		notifyAll();
	}
	
	/**
	 * query_no counts queries sent, reply_no counts replies announced by channelMessageIncoming,
	 * and next_no is the request number whose turn it is to read; all three change only under this
	 * object's lock.
	 */
	long query_no = 0;
	long reply_no = 0;
	long next_no = 1;
	
	/**
	 * Sends a query and waits until the reply for it is available.
	 * Replies are consumed strictly in the order the queries were sent.
	 */
	protected synchronized StringTokenizer getAnswer(String query) {
		// The number is taken under the lock, and wait() releases that lock, so other threads may
		// send further queries while this one waits.
		long request_no = ++query_no;
		channel.send(com.lannovan.mlt.Language.stringToBytes(query));
		do {
			try { wait(); } catch (InterruptedException e) {}
		} while (channel != null && (reply_no < request_no || request_no != next_no));
		// The turn passes to the next request before reading, so the following caller can go as
		// soon as a reply is counted for it.
		next_no = next_no + 1;
		if (channel != null && channel.recvDataAvail()) {
			String replyString = com.lannovan.mlt.Language.bytesToString(channel.recv());
			// If replies were counted faster than they were read (e.g. reply_no=2 after next_no
			// became 2), the next waiter is woken here, because no further channelMessageIncoming
			// call will do it.
			if (reply_no >= next_no) {
				notifyAll();
			}
			// The server echoes the whole query as a prefix; a mismatch means replies and queries
			// are out of step.
			if (!replyString.startsWith(query)) {
				throw new RuntimeException("NFSV: protocol error: Reply is \""+replyString+"\" for query \""+query+"\" "+Thread.currentThread());
			}
			// StringTokenizer skips empty fields, so a reply that is only the echoed query gives
			// no tokens, which callers treat as failure or absence.
			StringTokenizer reply = new StringTokenizer(replyString.substring(query.length()), "\n");
			return reply;
		}
		else throw new RuntimeException("NFSV: protocol error: no data in channel "+Thread.currentThread()+" "+request_no+" "+reply_no+" "+next_no);
	}
	
	/**
	 * Only counts the reply; the thread whose turn it is reads the data in getAnswer, which keeps
	 * order by reply count, not by which thread wakes first.
	 */
	public synchronized void channelMessageIncoming(SSIPChannel channel) {
		++reply_no;
		notifyAll();
	}
	
    public String getDirSep() {
        // Uses the separator of the local JVM, not one reported by the remote side.
        return new String(new char[]{java.io.File.separatorChar});
    }
    
    public boolean getIsCaseSensitive() {
        return isCaseSensitive;
    }
    
    /**
     * Returns null when the reply has no tokens; attributes is cleared first, then given the
     * optional second token, and a third token is a protocol error.
     */
    public String getHomeDirectory(StringBuffer attributes) {
    	String path = null;
    	attributes.delete(0, attributes.length());
    	String query = "getHomeDirectory";
    	StringTokenizer reply = getAnswer(query);
        if (reply.hasMoreTokens()) {
           	path = reply.nextToken();
        	if (reply.hasMoreTokens()) {
        		attributes.append(reply.nextToken());
        		if (reply.hasMoreTokens()) {
        			throw new RuntimeException("NFSV: protocol error");
        		}
        	}
        }
        return path;
    }
    
    /**
     * ".." keeps its bare name; other files show their full path only if they exist, and a null
     * file gives null.
     */
    public String getSystemDisplayName(com.beldano.util.AbstractFile f) {
        String name = null;
        if (f != null) {
            name = f.getName();
            if (!name.equals("..")) {
                if (f.exists()) name = f.getPath();
            }
        }
        return name;
    }
    
    /**
     * A cache hit returns at once without clearing or filling attributes; on a miss with an empty
     * reply, pathName is returned unchanged and nothing is cached.
     */
    public String canonicalize(String pathName, StringBuffer attributes) throws IOException {
        String path = pathName;
        Object canonicalPath = canonicalPaths.get(path);
        if (canonicalPath instanceof String) {
            path = (String)canonicalPath;
        }
        else {
        	attributes.delete(0, attributes.length());
        	String query = "canonicalize\n"+pathName;
        	StringTokenizer reply = getAnswer(query);
        	if (reply.hasMoreTokens()) {
        		path = reply.nextToken();
        		// The path is cached before the attribute token is checked, so it stays cached
        		// even if the protocol error below is thrown.
        		canonicalPaths.put(pathName, path);
        		if (reply.hasMoreTokens()) {
        			attributes.append(reply.nextToken());
        			if (reply.hasMoreTokens()) {
        				throw new RuntimeException("NFSV: protocol error");
        			}
        		}
			}
    	}
        return path;
    }
    
    /**
     * Shares canonicalPaths with the attribute-returning variant, so a path cached by either is
     * returned by both without a query.
     */
    public String canonicalize(String pathName) throws IOException {
        String path = pathName;
        Object canonicalPath = canonicalPaths.get(path);
        if (canonicalPath instanceof String) {
            path = (String)canonicalPath;
        }
        else {
        	String query = "canonicalizeNoAttrs\n"+pathName;
        	StringTokenizer reply = getAnswer(query);
        	if (reply.hasMoreTokens()) {
        		path = reply.nextToken();
        		canonicalPaths.put(pathName, path);
        		if (reply.hasMoreTokens()) {
        			throw new RuntimeException("NFSV: protocol error");
        		}
			}
    	}
        return path;
    }
    
    /**
     * fileCache keys come from getFSPath, while canonicalPaths keys are the exact path text the
     * caller passed.
     */
    Hashtable fileCache = new Hashtable();
    Hashtable canonicalPaths = new Hashtable();
    
    /**
     * When not case sensitive, "/A/b" and "/a/B" map to the same key; toLowerCase uses the default
     * locale.
     */
    private final String getFSPath(String path) {
        String searchPath;
        if (getIsCaseSensitive()) {
            searchPath = path;
        }
        else {
            searchPath = path.toLowerCase();
        }
        return searchPath;
    }
  
    public void cacheFile(String path, com.beldano.util.AbstractFile file) {
        String searchPath = getFSPath(path);
        fileCache.put(searchPath, file);
    }
    
    public com.beldano.util.AbstractFile getCachedFile(String path) {
        String searchPath = getFSPath(path);
        return (com.beldano.util.AbstractFile)fileCache.get(searchPath);
    }
    
	/**
	 * An empty reply gives "" rather than null.
	 */
	public String getAttributes(String pathName) {
		String attrString = "";
		String query = "getAttributes\n"+pathName;
		StringTokenizer reply = getAnswer(query);
		if (reply.hasMoreTokens()) {
			attrString = reply.nextToken();
			if (reply.hasMoreTokens()) {
				throw new RuntimeException("NFSV: protocol error");
			}
		}
		return attrString;
	}
    
    /**
     * True only when the server returns an attribute token; an empty reply means the file was not
     * created.
     */
    public boolean createFileExclusively(String pathName, StringBuffer attributes) throws IOException {
    	boolean result = false;
    	attributes.delete(0, attributes.length());
    	String query = "createFileExclusively\n"+pathName;
    	StringTokenizer reply = getAnswer(query);
    	if (reply.hasMoreTokens()) {
    		attributes.append(reply.nextToken());
    		if (reply.hasMoreTokens()) {
    			throw new RuntimeException("NFSV: protocol error");
    		}
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Returns the server's single token, or null if the reply is empty.
     */
    public String delete(String pathName) {
        String deleteAttrs = null;
        String query = "delete\n"+pathName;
        StringTokenizer reply = getAnswer(query);
        if (reply.hasMoreTokens()) {
            deleteAttrs = reply.nextToken();
            if (reply.hasMoreTokens()) {
                throw new RuntimeException("NFSV: protocol error");
            }
        }
        return deleteAttrs;
    }
    
    /**
     * Same reply shape as delete: one optional token, null when absent.
     */
    public String deleteOnExit(String pathName) {
        String deleteAttrs = null;
        String query = "deleteOnExit\n"+pathName;
        StringTokenizer reply = getAnswer(query);
        if (reply.hasMoreTokens()) {
            deleteAttrs = reply.nextToken();
            if (reply.hasMoreTokens()) {
                throw new RuntimeException("NFSV: protocol error");
            }
        }
        return deleteAttrs;
    }
    
    /**
     * The reply alternates name and attribute tokens; "." and ".." are dropped together with their
     * attributes so both lists stay aligned, and attributesList is appended to, not cleared.
     */
    public String[] getFiles(String pathName, ArrayList attributesList) {
        ArrayList filenames = new ArrayList();
        String query = "getFiles\n"+pathName;
        StringTokenizer reply = getAnswer(query);
        while (reply.hasMoreTokens()) {
			String path = reply.nextToken();
			if (reply.hasMoreTokens()) {
				String attrString = reply.nextToken();
				if (!path.equals(".") && !path.equals("..")) {
					filenames.add(path);
					attributesList.add(attrString);
				}
			}
            else {
                throw new RuntimeException("NFSV: protocol error: attributes missing for path: "+path);
            }
        }
        return (String[])filenames.toArray(new String[0]);
    }
    
    /**
     * Unlike the other queries, extra tokens after the status are ignored rather than treated as a
     * protocol error.
     */
    public String getThreeDDriveFileStatus(String pathName) {
        String status = "";
		String query = "getThreeDDriveFileStatus\n"+pathName;
		StringTokenizer reply = getAnswer(query);
		if (reply.hasMoreTokens()) {
			status = reply.nextToken();
		}
		return status;
    }
    
    /**
     * True only when an attribute token comes back; attributes is cleared first.
     */
    public boolean createDirectory(String pathName, StringBuffer attributes) {
        boolean result = false;
        attributes.delete(0, attributes.length());
		String query = "createDirectory\n"+pathName;
		StringTokenizer reply = getAnswer(query);
    	if (reply.hasMoreTokens()) {
    		attributes.append(reply.nextToken());
    		if (reply.hasMoreTokens()) {
    			throw new RuntimeException("NFSV: protocol error");
    		}
    		result = true;
    	}
    	return result;
    }
	
    /**
     * Expects two tokens, both added to attributes; one token throws, naming newName, and none
     * returns false.
     */
    public boolean rename(String oldName, String newName, ArrayList attributes) {
        boolean result = false;
       	attributes.clear();
       	String query = "rename\n"+oldName+"\n"+newName;
       	StringTokenizer reply = getAnswer(query);
       	if (reply.hasMoreTokens()) {
       		attributes.add(reply.nextToken());
       		if (reply.hasMoreTokens()) {
       			attributes.add(reply.nextToken());
       			if (reply.hasMoreTokens()) {
       				throw new RuntimeException("NFSV: protocol error");
       			}
       		}
       		else {
       			throw new RuntimeException("NFSV: protocol error: attributes missing for path: "+newName);
       		}
       		result = true;
       	}
       	return result;
    }
    
    /**
     * The time goes as decimal text; attributes is appended to without being cleared.
     */
    public boolean setLastModifiedTime(String pathName, long time, StringBuffer attributes) {
        boolean result = false;
    	String query = "setLastModifiedTime\n"+pathName+"\n"+time;
    	StringTokenizer reply = getAnswer(query);
    	if (reply.hasMoreTokens()) {
    		attributes.append(reply.nextToken());
    		if (reply.hasMoreTokens()) {
    			throw new RuntimeException("NFSV: protocol error");
    		}
    		result = true;
    	}
    	return result;
    }
    
    /**
     * As with setLastModifiedTime, attributes is not cleared before the reply token is appended.
     */
    public boolean setReadOnly(String pathName, StringBuffer attributes) {
        boolean result = false;
    	String query = "setReadOnly\n"+pathName;
    	StringTokenizer reply = getAnswer(query);
    	if (reply.hasMoreTokens()) {
    		attributes.append(reply.nextToken());
    		if (reply.hasMoreTokens()) {
    			throw new RuntimeException("NFSV: protocol error");
    		}
    		result = true;
    	}
    	return result;
    }
    
    /**
     * A root named "planes:" in any case is hidden together with its attributes, so
     * attributes stays aligned with the returned array.
     */
    public String[] getRoots(ArrayList attributes) {
        // Like getFiles, an odd token count throws, and attributes is appended to rather than
        // cleared.
        ArrayList files = new ArrayList();
        String query = "getRoots";
        StringTokenizer reply = getAnswer(query);
        while (reply.hasMoreTokens()) {
			String path = reply.nextToken();
			if (reply.hasMoreTokens()) {
				String attrString = reply.nextToken();
				if (!path.toLowerCase().equals("planes:")) {
					files.add(path);
					attributes.add(attrString);
				}
			}
			else {
				throw new RuntimeException("NFSV: protocol error: attributes missing for path: "+path);
			}
        }
        return (String[])files.toArray(new String[0]);
    }
    
    /**
     * Null when the reply is empty.
     */
    public String getTempDir() {
        String dir = null;
        String query = "getTempDir";
        StringTokenizer reply = getAnswer(query);
        if (reply.hasMoreTokens()) {
            dir = reply.nextToken();
            if (reply.hasMoreTokens()) {
                throw new RuntimeException("NFSV: protocol error");
            }
        }
        return dir;
    }
    
    /**
     * Returns the path as given, without querying the server.
     */
    public String getPathCaseSensitive(String path) {
    	return path;
    }
    
}
