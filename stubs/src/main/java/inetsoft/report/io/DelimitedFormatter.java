// Stand-in for InetSoft Style Report's DelimitedFormatter, written from this project's callers; not the vendor's code.
package inetsoft.report.io;

import inetsoft.report.FormElement;
import inetsoft.report.FormLens;
import inetsoft.report.NewlineElement;
import inetsoft.report.PageBreakElement;
import inetsoft.report.PainterElement;
import inetsoft.report.SeparatorElement;
import inetsoft.report.SpaceElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TabElement;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.TextElement;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Comma-separated text: body text as is, each table row and form field as a line of cells (quoted when they hold a
 * comma, quote or line end). Header and footer areas, pictures, spaces, separators and page breaks have no such form.
 */
public class DelimitedFormatter extends BaseFormatter {
	protected PrintWriter writer;
	private final String delim = ",";
	private boolean inHeader;

	public DelimitedFormatter(OutputStream out) {
		writer = new PrintWriter(new OutputStreamWriter(out));
	}

	public void prolog(StyleSheet ss) {
	}

	public void startHeader(int type) {
		inHeader = true;
	}

	public void endHeader() {
		inHeader = false;
	}

	public void write(TextElement elem) {
		if (!inHeader) {
			writer.print(elem.getText());
		}
	}

	public void write(NewlineElement elem) {
		for (int i = 0; i < elem.getCount() && !inHeader; i++) {
			writer.println();
		}
	}

	public void write(TableElement elem) {
		TableLens t = elem.getTable();
		for (int r = 0; r < t.getRowCount(); r++) {
			for (int c = 0; c < t.getColCount(); c++) {
				writer.print((c > 0 ? delim : "") + cell(t.getObject(r, c)));
			}
			writer.println();
		}
	}

	public void write(FormElement elem) {
		FormLens f = elem.getForm();
		for (int i = 0; i < f.getFieldCount(); i++) {
			writer.println(cell(f.getLabel(i)) + delim + cell(f.getField(i)));
		}
	}

	/** A tab separates cells. */
	public void write(TabElement elem) {
		if (!inHeader) {
			writer.print(delim);
		}
	}

	public void write(PainterElement elem) {
	}

	public void write(SpaceElement elem) {
	}

	public void write(SeparatorElement elem) {
	}

	public void write(PageBreakElement elem) {
	}

	public void end() {
		writer.flush();
	}

	private String cell(Object v) {
		String s = v == null ? "" : v.toString();
		return s.contains(delim) || s.contains("\"") || s.contains("\n") || s.contains("\r") ? '"' + s.replace("\"", "\"\"") + '"' : s;
	}
}
