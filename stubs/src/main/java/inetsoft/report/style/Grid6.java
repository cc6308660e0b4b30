// Stand-in for InetSoft Style Report's Grid6 table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** Light blue header, full grid. */
public class Grid6 extends TableStyle {
	public Grid6() {
		super(new Color(0xcfe2f3), Color.black, null, true, true, true);
	}
}
