// Stand-in for InetSoft Style Report's MaxFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Largest value: numbers compare as numbers, other values as text; empty values are skipped. */
public class MaxFormula implements Formula {
	private Object best;

	public void reset() {
		best = null;
	}

	public void addValue(Object v) {
		if (v != null && !v.toString().isEmpty() && (best == null || sign() * SortFilter.compare(v, best) > 0)) {
			best = SumFormula.num(v) != null ? SumFormula.num(v) : v;
		}
	}

	public Object getResult() {
		return best;
	}

	int sign() {
		return 1;
	}
}
