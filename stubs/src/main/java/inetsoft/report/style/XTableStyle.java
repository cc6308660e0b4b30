// Stand-in for InetSoft Style Report's XTableStyle, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** A style whose look is given when it is made; the project only names the type in its formatters. */
public class XTableStyle extends TableStyle {
	public XTableStyle(Color headerBg, Color headerFg, Color stripe, boolean grid, boolean outline, boolean headerLine) {
		super(headerBg, headerFg, stripe, grid, outline, headerLine);
	}
}
