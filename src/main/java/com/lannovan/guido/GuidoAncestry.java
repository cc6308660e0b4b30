/*
 * Keeps one GuidoObject's links: the constructor draws a fresh token and registers the subject
 * under it in the token map, and setSubject re-registers it or, for null, unregisters it. Children
 * keep insertion order without duplicates. Load, save and dispose recurse through each child's own
 * ancestry over a copy of that list, so children are read back in the order they were written.
 * Saving writes the header, the subject's configuration, then the children, and closes the body
 * only when the subject has one.
 */
package com.lannovan.guido;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default Ancestry: links a GuidoObject to its ancestor and children, and registers the subject in
 * the GuidoTokenMap under a unique token (the qualified name used in its proc name).
 */
public class GuidoAncestry implements Ancestry, GuidoConstants {
	private GuidoObject subject = null;
	private GuidoObject ancestor = null;
	private Vector<GuidoObject> children = new Vector<GuidoObject>();
	private String token = null;

	public GuidoAncestry(GuidoObject subject) {
		// The token is drawn before setSubject, so the subject is registered as soon as it is
		// constructed.
		token = GuidoTokenMap.getUniqueString();
		setSubject(subject);
	}

	public void setSubject(GuidoObject subject) {
		this.subject = subject;
		if (token != null) {
			if (subject != null) GuidoTokenMap.put(token, subject); else GuidoTokenMap.remove(token);
		}
	}

	public GuidoObject getSubject() { return subject; }

	public void setAncestor(GuidoObject ancestor) { this.ancestor = ancestor; }

	public GuidoObject getAncestor() { return ancestor; }

	public String getToken() { return token; }

	public void addChild(GuidoObject child) {
		if (!children.contains(child)) children.add(child);
	}

	public boolean removeChild(GuidoObject child) { return children.remove(child); }

	public void clearChildren() { children.clear(); }

	/**
	 * A copy, so recursive walks keep working while disposal removes children from the live list.
	 */
	public GuidoObject[] getAllChildren() { return children.toArray(new GuidoObject[children.size()]); }

	public Enumeration<GuidoObject> getChildEnum() { return children.elements(); }

	public int getChildCount() { return children.size(); }

	public boolean containsChild(GuidoObject child) { return children.contains(child); }

	public boolean hasChildren() { return !children.isEmpty(); }

	public GuidoObject getChildByName(String name) {
		for (GuidoObject c : children) {
			// A null name matches nothing, and a child whose name is null is never matched.
			if (name != null && name.equals(c.getName())) return c;
		}
		return null;
	}

	public void load(BufferedReader in) throws IOException {
		if (subject instanceof Configurable) ((Configurable) subject).readConfig(in);
		loadChildren(in);
	}

	public void loadChildren(BufferedReader in) throws IOException {
		for (GuidoObject c : getAllChildren()) c.getAncestry().load(in);
	}

	/** Writes the subject as a Tcl declaration: "Type name {", its attributes, its children, "}". */
	public void save(PrintWriter out) throws IOException {
		int indent = GuidoConfigTools.getIndentForLevel(subject);
		boolean body = GuidoConfigTools.hasCommandBody(subject);
		GuidoConfigTools.printIndent(out, indent);
		out.println(subject.getTypeString() + " " + subject.getName() + (body ? " " + BEGIN_CMD_BODY : ""));
		if (subject instanceof Configurable) ((Configurable) subject).writeConfig(out, indent + BODY_INDENT);
		saveChildren(out);
		if (body) {
			GuidoConfigTools.printIndent(out, indent);
			out.println(END_CMD_BODY);
		}
	}

	public void saveChildren(PrintWriter out) throws IOException {
		for (GuidoObject c : getAllChildren()) c.getAncestry().save(out);
	}

	/** Unlinks the subject from its ancestor and the token map; children are left alone. */
	public void dispose() {
		disposeJustThis();
	}

	public void disposeWithChildren() {
		for (GuidoObject c : getAllChildren()) c.getAncestry().disposeWithChildren();
		disposeJustThis();
	}

	public void disposeJustThis() {
		// The check against this skips an ancestor that uses this very record, such as an object
		// that is its own ancestor.
		if (ancestor != null && ancestor.getAncestry() != null && ancestor.getAncestry() != this) {
			ancestor.getAncestry().removeChild(subject);
		}
		ancestor = null;
		children.clear();
		// The token is removed only while it still maps to this subject, so an entry already
		// pointing to another object is kept.
		if (token != null && GuidoTokenMap.get(token) == subject) GuidoTokenMap.remove(token);
	}
}
