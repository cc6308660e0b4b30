// Stand-in for InetSoft Style Report's StandardDeviationFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Sample standard deviation of the numeric values; null for fewer than two. */
public class StandardDeviationFormula extends SumFormula {
	private double squares;

	public void reset() {
		super.reset();
		squares = 0;
	}

	public void addValue(Object v) {
		Double d = num(v);
		super.addValue(d);
		if (d != null) {
			squares += d * d;
		}
	}

	public Object getResult() {
		return n < 2 ? null : Math.sqrt(Math.max(0, (squares - sum * sum / n) / (n - 1)));
	}
}
