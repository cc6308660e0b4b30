package com.lannovan.guido;

import com.lannovan.client.ClientManager;

import java.io.File;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * A Tcl script file run inside the current object: "GuidoScript path ?arg ...?". The file is read
 * locally, or else fetched from the engine's resources. The objects it creates get the script as
 * their ancestor and are added to the enclosing container; the arguments are in "argv".
 */
public class GuidoScript implements GuidoObject {
	private String name = null;
	private GuidoAncestry ancestry = null;

	public GuidoScript(Interp interp, String path, TclObject[] args) throws TclException {
		name = path;
		GuidoInterp ginterp = (GuidoInterp) interp;
		String script = readScript(path);
		// Null from either source, an unreadable local file or a missing resource, ends here
		// before any state is changed.
		if (script == null) {
			throw new TclException(interp, "GuidoError: cannot read script \"" + path + "\"");
		}
		TclObject argv = TclList.newInstance();
		for (TclObject a : args) TclList.append(interp, argv, a);
		// Sets argv in the current variable scope, replacing any earlier value, before the script
		// runs.
		interp.setVar("argv", argv, 0);

		// Added to the enclosing ancestor before being pushed, so the script becomes a child of
		// the enclosing object and what the script creates becomes the script's children.
		ginterp.queueForCleanup(this);
		ginterp.addToCurrentAncestor(this);
		ginterp.pushCurrentAncestor(this);
		ginterp.pushCurrentScript(this);
		try {
			interp.eval(script, 0);
		} finally {
			ginterp.popCurrentScript();
			ginterp.popCurrentAncestor();
		}
	}

	private static String readScript(String path) {
		File file = new File(path);
		try {
			if (file.isFile()) {
				// Decoded with the platform default charset.
				return new String(java.nio.file.Files.readAllBytes(file.toPath()));
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return ClientManager.getSharedInstance().getResource(path);
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public Ancestry getAncestry() {
		if (ancestry == null) ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		if (ancestry != null) {
			ancestry.dispose();
			ancestry = null;
		}
	}

	public void dispose() { guidoObjectCleanup(); }

	public GuidoObject getObject() { return this; }

	public String getProcName() { return GuidoObjectHelper.getProcName(this); }

	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }

	public String toString() { return "(" + getClass().getName() + ")[name=" + name + "]"; }
}
