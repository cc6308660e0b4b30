// Stand-in for InetSoft Style Report's Formula, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

/** Summarises the values added since the last reset. */
public interface Formula {
	void reset();

	void addValue(Object v);

	Object getResult();
}
