// Stand-in for InetSoft Style Report's io.Builder, written from this project's callers; not the vendor's code.
package inetsoft.report.io;

import inetsoft.report.FormElement;
import inetsoft.report.NewlineElement;
import inetsoft.report.PageBreakElement;
import inetsoft.report.PainterElement;
import inetsoft.report.ReportElement;
import inetsoft.report.SeparatorElement;
import inetsoft.report.SpaceElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TabElement;
import inetsoft.report.TableElement;
import inetsoft.report.TextElement;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/** Walks a report's elements through a formatter. */
public class Builder {
	private final BaseFormatter fmt;

	public Builder(BaseFormatter fmt) {
		this.fmt = fmt;
	}

	public static Builder getBuilder(int type, OutputStream out) {
		return getBuilder(type, out, null);
	}

	/** type 4: RTF; 5: HTML (its images go as PNG files into dir). */
	public static Builder getBuilder(int type, OutputStream out, String dir) {
		switch (type) {
		case 4:
			return new Builder(new RTFFormatter(out));
		case 5:
			return new Builder(new HTMLFormatter(out, dir));
		default:
			throw new IllegalArgumentException("No builder of type " + type);
		}
	}

	public void write(StyleSheet ss) {
		boolean hf = !"false".equals(ss.getProperty("HeaderFooterEnabled"));
		fmt.prolog(ss);
		heads(ss.getHeaders(), hf, false);
		for (int i = 0; i < ss.getElementCount(); i++) {
			write(ss.getElement(i));
		}
		heads(ss.getHeaders(), hf, true);
		fmt.end();
	}

	private void heads(Map<Integer, List<ReportElement>> heads, boolean enabled, boolean footers) {
		for (Map.Entry<Integer, List<ReportElement>> h : heads.entrySet()) {
			if (enabled && h.getKey() >= 512 == footers) {
				fmt.startHeader(h.getKey());
				h.getValue().forEach(this::write);
				fmt.endHeader();
			}
		}
	}

	private void write(ReportElement e) {
		if (e instanceof TextElement) {
			fmt.write((TextElement) e);
		}
		else if (e instanceof NewlineElement) {
			fmt.write((NewlineElement) e);
		}
		else if (e instanceof TableElement) {
			fmt.write((TableElement) e);
		}
		else if (e instanceof FormElement) {
			fmt.write((FormElement) e);
		}
		else if (e instanceof PainterElement) {
			fmt.write((PainterElement) e);
		}
		else if (e instanceof TabElement) {
			fmt.write((TabElement) e);
		}
		else if (e instanceof SpaceElement) {
			fmt.write((SpaceElement) e);
		}
		else if (e instanceof SeparatorElement) {
			fmt.write((SeparatorElement) e);
		}
		else if (e instanceof PageBreakElement) {
			fmt.write((PageBreakElement) e);
		}
	}
}
