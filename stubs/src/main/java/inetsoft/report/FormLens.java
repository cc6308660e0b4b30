// Stand-in for InetSoft Style Report's FormLens, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

/** Label/field pairs laid out getFieldPerRow() to a row. */
public interface FormLens {
	int getFieldCount();

	int getFieldPerRow();

	Object getLabel(int i);

	Object getField(int i);

	Font getLabelFont();
}
