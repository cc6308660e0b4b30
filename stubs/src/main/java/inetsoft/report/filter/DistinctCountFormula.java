// Stand-in for InetSoft Style Report's DistinctCountFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import java.util.HashSet;
import java.util.Set;

/** Number of different non-empty values. */
public class DistinctCountFormula implements Formula {
	private final Set<Object> seen = new HashSet<>();

	public void reset() {
		seen.clear();
	}

	public void addValue(Object v) {
		if (v != null && !v.toString().isEmpty()) {
			seen.add(v);
		}
	}

	public Object getResult() {
		return seen.size();
	}
}
