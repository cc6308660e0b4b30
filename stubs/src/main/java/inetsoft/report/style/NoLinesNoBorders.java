// Stand-in for InetSoft Style Report's NoLinesNoBorders table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

/** No lines or borders at all. */
public class NoLinesNoBorders extends TableStyle {
	public NoLinesNoBorders() {
		super(null, null, null, false, false, false);
	}
}
