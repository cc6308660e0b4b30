// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

/** A property that holds its own value and tells its listeners when the value changes. */
public class DefaultProperty extends Property {
	private Object value;

	public DefaultProperty() {
	}

	public Object getValue() { return value; }

	public void setValue(Object v) {
		Object old = value;
		value = v;
		firePropertyChange(PROPERTY_VALUE, old, v);
	}
}
