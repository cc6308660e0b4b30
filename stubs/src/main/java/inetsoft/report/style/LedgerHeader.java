// Stand-in for InetSoft Style Report's LedgerHeader table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import java.awt.Color;

/** Dark green header with white text, green ledger stripes, outline. */
public class LedgerHeader extends TableStyle {
	public LedgerHeader() {
		super(new Color(0x2e5e3e), Color.white, new Color(0xe3f1e6), false, true, true);
	}
}
