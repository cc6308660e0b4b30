// Stand-in for InetSoft Style Report's SeparatorElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class SeparatorElement extends ReportElement {
	/** Line style; its low four bits are the line width. */
	final int style;

	SeparatorElement(int style, int alignment, Font font) {
		super(alignment, font);
		this.style = style;
	}
}
