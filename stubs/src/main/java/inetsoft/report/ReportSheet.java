// Stand-in for InetSoft Style Report's ReportSheet, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Holds a report's elements in order (body, and header/footer areas by their codes) and prints it. */
public abstract class ReportSheet {
	final List<ReportElement> elements = new ArrayList<>();
	/** Header areas (256-259) and footer areas (512-515), each with its elements. */
	final Map<Integer, List<ReportElement>> heads = new LinkedHashMap<>();
	final Properties props = new Properties();
	Margin margin = new Margin(1, 1, 1, 1);
	PageLayout layout = new PageLayout();
	double headerFromEdge = 0.5, footerFromEdge = 0.75;

	public int getElementCount() {
		return elements.size();
	}

	public ReportElement getElement(int i) {
		return elements.get(i);
	}

	public void removeElement(int i) {
		elements.remove(i);
	}

	public Map<Integer, List<ReportElement>> getHeaders() {
		return heads;
	}

	public void setProperty(String name, String value) {
		props.setProperty(name, value);
	}

	public String getProperty(String name) {
		return props.getProperty(name);
	}

	/** Lays the report out and draws its pages on the job. */
	public void print(PageCanvas job) throws IOException {
		Pager p = Pager.layout(this);
		for (List<Pager.Op> page : p.pages) {
			job.startPage(p.pw, p.ph);
			for (Pager.Op op : page) {
				op.paint(job);
			}
			job.endPage();
		}
	}

	/** Prints on the first printer (a file named after it when the machine has none). */
	public void print() throws IOException {
		Win32Printer printer = Win32Printer.getPrinter(0);
		print(printer.getPrintJob());
		printer.close();
	}
}
