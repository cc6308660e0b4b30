// Stand-in for InetSoft Style Report's NoLinesSeparator table style, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

/** No lines but the one under the header. */
public class NoLinesSeparator extends TableStyle {
	public NoLinesSeparator() {
		super(null, null, null, false, false, true);
	}
}
