// Stand-in for InetSoft Style Report's TextElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class TextElement extends ReportElement {
	private final String text;

	TextElement(String text, int alignment, Font font) {
		super(alignment, font);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
