// Stand-in for InetSoft Style Report's MinFormula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Smallest value, compared as MaxFormula does. */
public class MinFormula extends MaxFormula {
	int sign() {
		return -1;
	}
}
