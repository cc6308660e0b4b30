// Stand-in for InetSoft Style Report's PreviewView, written from this project's callers; not the vendor's code.
package inetsoft.report;

/** A window showing a report's laid-out pages. */
public interface PreviewView {
	void pack();

	void setVisible(boolean visible);

	void zoom(double factor);

	void print(StyleSheet report);
}
