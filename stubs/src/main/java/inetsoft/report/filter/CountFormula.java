// Stand-in for InetSoft Style Report's CountFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Number of non-empty values. */
public class CountFormula implements Formula {
	private int n;

	public void reset() {
		n = 0;
	}

	public void addValue(Object v) {
		if (v != null && !v.toString().isEmpty()) {
			n++;
		}
	}

	public Object getResult() {
		return n;
	}
}
