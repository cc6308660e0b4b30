// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import com.jidesoft.converter.ObjectConverterManager;

/** Shows a PropertyTableModel: category rows in bold (a click expands or collapses them), values edited with each property's editor. */
public class PropertyTable extends JideTable {
	public static final int SHOW_NONEDITABLE_NEITHER = 0, SHOW_NONEDITABLE_FOREGROUND = 1;
	private int showNonEditable = SHOW_NONEDITABLE_FOREGROUND;
	private final TableCellRenderer renderer = new Renderer();
	private final JCheckBox checkRenderer = new JCheckBox();

	private class Renderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int col) {
			Property p = getPropertyAt(row);
			String text = value == null ? "" : value.toString();
			if (p != null && col == 1 && value != null && !(value instanceof String)) {
				String s = ObjectConverterManager.toString(value, p.getType(), p.getConverterContext());
				if (s != null)
					text = s;
			}
			setForeground(null);
			setBackground(null);
			super.getTableCellRendererComponent(t, text, sel, focus, row, col);
			setToolTipText(text.isEmpty() ? null : text);
			setIcon(null);
			setFont(t.getFont());
			if (p == null)
				return this;
			if (p.isCategoryRow()) {
				setFont(t.getFont().deriveFont(Font.BOLD));
				setText(col == 0 ? (p.isExpanded() ? "\u2212 " : "+ ") + text : "");
				if (!sel)
					setBackground(UIManager.getColor("Panel.background"));
			} else if (col == 0) {
				setText("    " + (p.hasChildren() ? (p.isExpanded() ? "\u2212 " : "+ ") : "") + text);
				setToolTipText(p.getDescription());
			} else if (value instanceof Color) {
				setIcon(new javax.swing.Icon() {
					public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
						g.setColor((Color) value);
						g.fillRect(x, y, 12, 12);
						g.setColor(Color.BLACK);
						g.drawRect(x, y, 12, 12);
					}
					public int getIconWidth() { return 13; }
					public int getIconHeight() { return 13; }
				});
			}
			if (col == 1 && !p.isEditable() && showNonEditable != SHOW_NONEDITABLE_NEITHER && !sel)
				setForeground(UIManager.getColor("Label.disabledForeground"));
			return this;
		}
	}

	public PropertyTable() {
		this(new PropertyTableModel<Property>());
	}

	public PropertyTable(PropertyTableModel<?> model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTableHeader(null);
		checkRenderer.setHorizontalAlignment(JCheckBox.CENTER);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				Property p = getPropertyAt(row);
				if (p != null && columnAtPoint(e.getPoint()) == 0 && (p.isCategoryRow() || p.hasChildren())) {
					p.setExpanded(!p.isExpanded());
					if (getModel() instanceof AbstractPropertyTableModel)
						((AbstractPropertyTableModel<?>) getModel()).refresh();
				}
			}
		});
	}

	public PropertyTableModel getPropertyTableModel() {
		return getModel() instanceof PropertyTableModel ? (PropertyTableModel) getModel() : null;
	}

	public Property getPropertyAt(int row) {
		return getModel() instanceof AbstractPropertyTableModel ? ((AbstractPropertyTableModel<?>) getModel()).getPropertyAt(row) : null;
	}

	public Property getSelectedProperty() {
		return getPropertyAt(getSelectedRow());
	}

	public void expandAll() {
		if (getModel() instanceof AbstractPropertyTableModel)
			((AbstractPropertyTableModel<?>) getModel()).expandAll();
	}

	public void collapseAll() {
		if (getModel() instanceof AbstractPropertyTableModel)
			((AbstractPropertyTableModel<?>) getModel()).collapseAll();
	}

	public void setShowNonEditable(int mode) { showNonEditable = mode; }

	public TableCellRenderer getCellRenderer(int row, int column) {
		Property p = getPropertyAt(row);
		if (p != null && column == 1 && !p.isCategoryRow()
				&& (p.getType() == Boolean.class || BooleanCheckBoxCellEditor.CONTEXT.equals(p.getEditorContext()))) {
			return (t, v, sel, focus, r, c) -> {
				checkRenderer.setSelected(Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(String.valueOf(v)));
				checkRenderer.setBackground(sel ? t.getSelectionBackground() : t.getBackground());
				return checkRenderer;
			};
		}
		return renderer;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		Property p = getPropertyAt(row);
		if (p != null && column == 1) {
			CellEditor e = p.getCellEditor();
			if (e instanceof TableCellEditor)
				return (TableCellEditor) e;
		}
		return super.getCellEditor(row, column);
	}
}
