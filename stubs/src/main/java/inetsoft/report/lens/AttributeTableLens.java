// Stand-in for InetSoft Style Report's AttributeTableLens, written from this project's callers; not the vendor's code.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.HashMap;
import java.util.Map;

/** Shows another table with fonts, alignments and number formats set on it; everything else comes from that table. */
public class AttributeTableLens extends AbstractTableLens {
	protected TableLens table;
	private final Map<Integer, Font> colFonts = new HashMap<>(), rowFonts = new HashMap<>();
	private final Map<Integer, Integer> colAligns = new HashMap<>();
	private final Map<Integer, Format> rowFormats = new HashMap<>();
	private boolean colAuto, rowAuto;

	public AttributeTableLens() {
	}

	public AttributeTableLens(TableLens table) {
		this.table = table;
	}

	public void setTable(TableLens table) {
		this.table = table;
	}

	public void setColFont(int c, Font f) {
		colFonts.put(c, f);
	}

	public void setRowFont(int r, Font f) {
		rowFonts.put(r, f);
	}

	public void setColAlignment(int c, int align) {
		colAligns.put(c, align);
	}

	/** Numbers in row r are shown through the format. */
	public void setRowFormat(int r, Format f) {
		rowFormats.put(r, f);
	}

	/** Columns as wide as their content (otherwise they share the page width equally). */
	public void setColAutoSize(boolean auto) {
		colAuto = auto;
	}

	/** Rows as high as their content's lines (otherwise one line). */
	public void setRowAutoSize(boolean auto) {
		rowAuto = auto;
	}

	public boolean isColAutoSize() {
		return colAuto || table instanceof AttributeTableLens && ((AttributeTableLens) table).isColAutoSize();
	}

	public boolean isRowAutoSize() {
		return rowAuto || table instanceof AttributeTableLens && ((AttributeTableLens) table).isRowAutoSize();
	}

	public int getRowCount() {
		return table.getRowCount();
	}

	public int getColCount() {
		return table.getColCount();
	}

	public int getHeaderRowCount() {
		return table.getHeaderRowCount();
	}

	public int getHeaderColCount() {
		return table.getHeaderColCount();
	}

	public Object getObject(int r, int c) {
		Object v = table.getObject(r, c);
		Format f = rowFormats.get(r);
		return f != null && v instanceof Number ? f.format(v) : v;
	}

	public int getAlignment(int r, int c) {
		Integer a = colAligns.get(c);
		return a != null ? a : table.getAlignment(r, c);
	}

	public Font getFont(int r, int c) {
		Font f = rowFonts.containsKey(r) ? rowFonts.get(r) : colFonts.get(c);
		return f != null ? f : table.getFont(r, c);
	}

	public Color getForeground(int r, int c) {
		return table.getForeground(r, c);
	}

	public Color getBackground(int r, int c) {
		return table.getBackground(r, c);
	}

	public int getRowBorder(int r, int c) {
		return table.getRowBorder(r, c);
	}

	public int getColBorder(int r, int c) {
		return table.getColBorder(r, c);
	}

	public boolean isDataRow(int r) {
		return table.isDataRow(r);
	}
}
