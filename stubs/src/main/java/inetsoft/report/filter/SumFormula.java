// Stand-in for InetSoft Style Report's SumFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Sum of the numeric values (numbers or numeric text); other values are skipped. */
public class SumFormula implements Formula {
	double sum;
	int n;

	public void reset() {
		sum = 0;
		n = 0;
	}

	public void addValue(Object v) {
		Double d = num(v);
		if (d != null) {
			sum += d;
			n++;
		}
	}

	public Object getResult() {
		return sum;
	}

	/** The value as a number, or null when it is not one. */
	static Double num(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? null : Double.valueOf(v.toString().trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}
}
