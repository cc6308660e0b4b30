// Stand-in for InetSoft Style Report's Previewer, written from this project's callers; not the vendor's code.
package inetsoft.report;

import inetsoft.report.j2d.Previewer2D;

public class Previewer {
	public static PreviewView createPreviewer() {
		return new Previewer2D("Report Preview");
	}
}
