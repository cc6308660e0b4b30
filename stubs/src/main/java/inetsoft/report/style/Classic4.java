// Stand-in for InetSoft Style Report's Classic4 table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** Grey bold header, full grid. */
public class Classic4 extends TableStyle {
	public Classic4() {
		super(new Color(0xd0d0d0), Color.black, null, true, true, true);
	}
}
