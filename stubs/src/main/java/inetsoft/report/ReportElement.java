// Stand-in for InetSoft Style Report's report element (common base of the elements a StyleSheet holds), written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public abstract class ReportElement {
	final int alignment;
	final Font font;

	ReportElement(int alignment, Font font) {
		this.alignment = alignment;
		this.font = font;
	}

	/** 1 left, 2 centre, 4 right. */
	public int getAlignment() {
		return alignment;
	}

	public Font getFont() {
		return font;
	}
}
