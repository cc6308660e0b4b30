// Stand-in for InetSoft Style Report's Professional table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** Navy header with white text, light stripes, outline and header line. */
public class Professional extends TableStyle {
	public Professional() {
		super(new Color(0x1f3864), Color.white, new Color(0xeef1f6), false, true, true);
	}
}
