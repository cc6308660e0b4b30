// Stand-in for InetSoft Style Report's Subtle1 table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** Pale header and stripes, no lines. */
public class Subtle1 extends TableStyle {
	public Subtle1() {
		super(new Color(0xe8e8f0), Color.black, new Color(0xf5f5f8), false, false, false);
	}
}
