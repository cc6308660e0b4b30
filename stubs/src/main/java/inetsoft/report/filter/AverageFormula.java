// Stand-in for InetSoft Style Report's AverageFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Mean of the numeric values; null when there are none. */
public class AverageFormula extends SumFormula {
	public Object getResult() {
		return n == 0 ? null : sum / n;
	}
}
