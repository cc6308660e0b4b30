// Stand-in for InetSoft Style Report's SpaceElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class SpaceElement extends ReportElement {
	final int space;

	SpaceElement(int space, int alignment, Font font) {
		super(alignment, font);
		this.space = space;
	}

	/** Horizontal space in points (pixels at 72 dpi). */
	public int getSpace() {
		return space;
	}
}
