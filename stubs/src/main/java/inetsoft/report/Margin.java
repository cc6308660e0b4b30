// Stand-in for InetSoft Style Report's Margin, written from this project's callers; not the vendor's code.
package inetsoft.report;

/** Page margins in inches. */
public class Margin {
	public double top, left, bottom, right;

	public Margin(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
