// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/** Names which editor a property's cells use. */
public class EditorContext extends AbstractContext {
	public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

	public EditorContext(String name) {
		super(name);
	}

	public EditorContext(String name, Object userObject) {
		super(name, userObject);
	}
}
