// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Properties grouped under category rows, or (when not categorized) listed by name. */
public class PropertyTableModel<T extends Property> extends AbstractPropertyTableModel<T> {
	private final List<T> properties;
	private final Map<String, CategoryRow> categories = new LinkedHashMap<>();
	private boolean categorized = true;

	/** The row heading one category. */
	private static class CategoryRow extends Property {
		CategoryRow(String name) {
			super(name);
			setEditable(false);
		}

		public Object getValue() { return null; }
		public void setValue(Object v) {}
		public boolean isCategoryRow() { return true; }
	}

	public PropertyTableModel() {
		this(new ArrayList<T>());
	}

	public PropertyTableModel(List<T> properties) {
		this.properties = properties;
	}

	public List<T> getProperties() { return properties; }
	public T getProperty(int index) { return properties.get(index); }
	public int getPropertyCount() { return properties.size(); }

	public void setCategorized(boolean c) {
		categorized = c;
		refresh();
	}

	protected List<Property> topRows() {
		List<Property> l = new ArrayList<>();
		if (!categorized) {
			l.addAll(properties);
			l.sort(Comparator.comparing(p -> String.valueOf(p.getDisplayName()), String.CASE_INSENSITIVE_ORDER));
			return l;
		}
		Map<String, CategoryRow> used = new LinkedHashMap<>();
		for (T p : properties) {
			String c = p.getCategory();
			if (c == null || c.isEmpty()) {
				l.add(p);
				continue;
			}
			CategoryRow row = used.get(c);
			if (row == null) {
				row = categories.computeIfAbsent(c, CategoryRow::new);
				row.getChildren().clear();
				used.put(c, row);
				l.add(row);
			}
			row.getChildren().add(p);
		}
		return l;
	}

	/** Moves every property of category oldName to newName (e.g. its translated name). */
	public void renameCategory(String oldName, String newName) {
		if (oldName == null || oldName.equals(newName))
			return;
		for (T p : properties)
			if (oldName.equals(p.getCategory()))
				p.setCategory(newName);
		CategoryRow row = categories.remove(oldName);
		if (row != null && !categories.containsKey(newName)) {
			CategoryRow r = new CategoryRow(newName);
			r.setExpanded(row.isExpanded());
			categories.put(newName, r);
		}
		refresh();
	}
}
