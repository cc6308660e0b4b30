/*
 * Wraps another GuidoTableModel and shows its rows through indexes, which maps each shown row to a
 * wrapped row. The wrapped model's events arrive in tableChanged, which rebuilds or re-sorts the
 * array before passing the change on. sortByColumn and header clicks choose the column and order,
 * and setColumnSort(false) restores the wrapped model's own order. Row-taking methods translate
 * the row through row() before delegating; column-only methods pass straight through.
 */
package com.lannovan.guido;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

/**
 * Shows a GuidoTableModel's rows sorted by a column, chosen by clicking the column header (again
 * to reverse). Rows are passed to the wrapped model through the sorted index; column sorting can
 * be switched off.
 */
public class GuidoTableSorterModel extends GuidoTableModel implements TableModelListener {
    private final GuidoTableModel model;
    /**
     * indexes[i] is the wrapped model's row shown at row i. Its length should match the wrapped
     * row count, which tableChanged checks.
     */
    private Integer[] indexes = new Integer[0];
    /**
     * -1 means unsorted, which gives the identity order 0, 1, 2 and so on.
     */
    private int sortColumn = -1;
    private boolean ascending = true;
    private boolean columnSort = true;

    public GuidoTableSorterModel(GuidoTableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        reallocate();
    }

    private void reallocate() {
        indexes = new Integer[model.getRowCount()];
        for (int i = 0; i < indexes.length; i++)
            indexes[i] = i;
        // A sort column left out of range after columns were removed is skipped, leaving the
        // identity order.
        if (sortColumn >= 0 && sortColumn < model.getColumnCount())
            sort();
    }

    private void sort() {
        final int column = sortColumn;
        // The comparator reads the wrapped model's rows directly, since indexes holds model row
        // numbers.
        Comparator<Integer> byValue = (a, b) -> compare(model.getValueAt(a, column), model.getValueAt(b, column));
        // Arrays.sort on objects is stable, and a descending sort reverses the comparator rather
        // than the array. Either way, rows with equal values keep their model order.
        Arrays.sort(indexes, ascending ? byValue : byValue.reversed());
    }

    /** Numbers compare by value, anything else by its text; null sorts first */
    static int compare(Object a, Object b) {
        // compare(null, 5) is -1, compare(5, null) is 1, and two nulls are 0.
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        try {
            // When both parse, "10" against "9" gives 1 by value, where text order would give -1.
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            // At least one side failed to parse, and a number sorts before text: compare("7",
            // "abc") is -1.
            boolean na = isNumber(a), nb = isNumber(b);
            if (na != nb)
                return na ? -1 : 1;
            // Both sides are text, compared ignoring case, so "apple" and "Apple" compare as 0.
            return a.toString().compareToIgnoreCase(b.toString());
        }
    }

    private static boolean isNumber(Object o) {
        try {
            Double.parseDouble(o.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void sortByColumn(int column, boolean ascending) {
        sortColumn = column;
        this.ascending = ascending;
        reallocate();
        fireTableDataChanged();
    }

    public void setColumnSort(boolean enabled) {
        columnSort = enabled;
        if (!enabled && sortColumn >= 0) {
            sortColumn = -1;
            reallocate();
            fireTableDataChanged();
        }
    }

    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.setColumnSelectionAllowed(false);
        final JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Converts the clicked view column to a model column, so moved columns sort their
                // own data. columnAtPoint gives -1 outside any column.
                int column = table.convertColumnIndexToModel(header.columnAtPoint(e.getPoint()));
                // A single click on the sorted column flips the order, and a new column starts
                // ascending. Double clicks and clicks made while column sorting is off are
                // ignored.
                if (columnSort && e.getClickCount() == 1 && column != -1)
                    sortByColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    public void tableChanged(TableModelEvent e) {
        // A header change, a row count mismatch, or an insert or delete rebuilds the array from
        // scratch. The event is then passed on with its range and type.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW || indexes.length != model.getRowCount()
                || e.getType() != TableModelEvent.UPDATE) {
            reallocate();
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else {
            // A plain update keeps the same rows, so only their order can change. The whole table
            // is reported changed because updated rows may have moved.
            if (sortColumn >= 0)
                sort();
            fireTableDataChanged();
        }
    }

    private int row(int row) {
        // Rows outside the array, such as -1 or the row count used for an append, pass through
        // untranslated.
        return row >= 0 && row < indexes.length ? indexes[row] : row;
    }

    public int getRowCount() { return model.getRowCount(); }
    public int getColumnCount() { return model.getColumnCount(); }
    public String getColumnName(int column) { return model.getColumnName(column); }
    public Class<?> getColumnClass(int column) { return model.getColumnClass(column); }
    public Object getValueAt(int row, int column) { return model.getValueAt(row(row), column); }
    public void setValueAt(Object value, int row, int column) { model.setValueAt(value, row(row), column); }
    public GuidoTableCell getGuidoTableCell(int column) { return model.getGuidoTableCell(column); }
    public void addColumn(GuidoTableCell cell, int index) { model.addColumn(cell, index); }
    public void removeColumn(int index) { model.removeColumn(index); }
    /**
     * The insert position is translated like any row, and an index equal to the row count passes
     * through, so appends go to the end of the model.
     */
    public void addRow(Vector values, int index) { model.addRow(values, row(index)); }
    public void addRow(int index) { model.addRow(row(index)); }
    public void removeRow(int index) { model.removeRow(row(index)); }
    public boolean isValidRow(int row) { return model.isValidRow(row(row)); }
    public void setColumnEnabled(boolean isEnabled, int column) { model.setColumnEnabled(isEnabled, column); }
    public void setCellEnabled(boolean isEnabled, int row, int column) { model.setCellEnabled(isEnabled, row(row), column); }
    /**
     * The enabled state is kept only in the wrapped model; this object's inherited flag is
     * bypassed.
     */
    public void setTableEnabled(boolean enabled) { model.setTableEnabled(enabled); }
    public boolean isTableEnabled() { return model.isTableEnabled(); }
    public boolean isColumnEnabled(int column) { return model.isColumnEnabled(column); }
    public boolean isCellEnabled(int row, int column) { return model.isCellEnabled(row(row), column); }
}
