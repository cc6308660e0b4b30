// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import javax.swing.CellEditor;
import com.jidesoft.converter.ConverterContext;

/** One row of a property table: a named, typed value read and written through getValue/setValue. */
public abstract class Property implements Row {
	public static final String PROPERTY_VALUE = "value", PROPERTY_EDITABLE = "editable";
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final List<Property> children = new ArrayList<>();
	private String name, displayName, description, category = "";
	private Class<?> type = String.class;
	private boolean editable = true, expanded = true;
	private ConverterContext converterContext;
	private EditorContext editorContext;
	private Property parent;

	protected Property() {
	}

	protected Property(String name) {
		this.name = name;
	}

	protected Property(String name, String description) {
		this(name);
		this.description = description;
	}

	protected Property(String name, String description, Class<?> type) {
		this(name, description);
		this.type = type;
	}

	protected Property(String name, String description, Class<?> type, String category) {
		this(name, description, type);
		this.category = category;
	}

	public abstract Object getValue();
	public abstract void setValue(Object value);

	public boolean hasValue() { return true; }
	public String getName() { return name; }
	public void setName(String n) { name = n; }
	public String getDisplayName() { return displayName != null ? displayName : name; }
	public void setDisplayName(String n) { displayName = n; }
	public String getDescription() { return description; }
	public void setDescription(String d) { description = d; }
	public String getCategory() { return category; }
	public void setCategory(String c) { category = c == null ? "" : c; }
	public Class<?> getType() { return type; }
	public void setType(Class<?> t) { type = t; }
	public boolean isEditable() { return editable; }

	public void setEditable(boolean e) {
		boolean old = editable;
		editable = e;
		changes.firePropertyChange(PROPERTY_EDITABLE, old, e);
	}

	public ConverterContext getConverterContext() { return converterContext; }
	public void setConverterContext(ConverterContext c) { converterContext = c; }
	public EditorContext getEditorContext() { return editorContext; }
	public void setEditorContext(EditorContext c) { editorContext = c; }
	public boolean isCategoryRow() { return false; }

	/** The editor for this property's value cell, chosen by its editor context and type. */
	public CellEditor getCellEditor() {
		if (BooleanCheckBoxCellEditor.CONTEXT.equals(editorContext) || type == Boolean.class || type == boolean.class)
			return new BooleanCheckBoxCellEditor();
		if (type == Integer.class || type == int.class)
			return new IntegerCellEditor();
		if (type == Double.class || type == double.class || type == Float.class || type == float.class)
			return new DoubleCellEditor();
		if (Color.class.isAssignableFrom(type))
			return new ColorCellEditor();
		return new StringCellEditor(type);
	}

	public Property getParent() { return parent; }

	public void addChild(Property p) {
		children.add(p);
		p.parent = this;
	}

	public List<Property> getChildren() { return children; }
	public boolean hasChildren() { return !children.isEmpty(); }
	public boolean isExpanded() { return expanded; }
	public void setExpanded(boolean e) { expanded = e; }

	public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }
	public void removePropertyChangeListener(PropertyChangeListener l) { changes.removePropertyChangeListener(l); }
	public PropertyChangeListener[] getPropertyChangeListeners() { return changes.getPropertyChangeListeners(); }
	public void firePropertyChange(String name, Object oldValue, Object newValue) { changes.firePropertyChange(name, oldValue, newValue); }

	public String toString() { return getDisplayName(); }
}
