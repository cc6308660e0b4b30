// Stand-in for InetSoft Style Report's DefaultFormLens, written from this project's callers; not the vendor's code.
package inetsoft.report.lens;

import inetsoft.report.FormLens;

import java.awt.Font;

public class DefaultFormLens implements FormLens {
	private final Object[] labels, fields;
	private int perRow = 1;
	private Font labelFont;

	public DefaultFormLens(Object[] labels, Object[] fields) {
		this.labels = labels;
		this.fields = fields;
	}

	public void setFieldPerRow(int n) {
		perRow = n;
	}

	public void setLabelFont(Font f) {
		labelFont = f;
	}

	public int getFieldCount() {
		return labels.length;
	}

	public int getFieldPerRow() {
		return perRow;
	}

	public Object getLabel(int i) {
		return labels[i];
	}

	public Object getField(int i) {
		return i < fields.length ? fields[i] : "";
	}

	public Font getLabelFont() {
		return labelFont;
	}
}
