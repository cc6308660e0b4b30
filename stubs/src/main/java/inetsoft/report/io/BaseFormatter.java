// Stand-in for InetSoft Style Report's BaseFormatter, written from this project's callers; not the vendor's code.
package inetsoft.report.io;

import inetsoft.report.FormElement;
import inetsoft.report.NewlineElement;
import inetsoft.report.PageBreakElement;
import inetsoft.report.PainterElement;
import inetsoft.report.SeparatorElement;
import inetsoft.report.SpaceElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TabElement;
import inetsoft.report.TableElement;
import inetsoft.report.TextElement;

/**
 * Writes a report in some format as a Builder walks it: prolog, each header area between startHeader and endHeader,
 * the body elements in order, the footer areas, then end.
 */
public abstract class BaseFormatter {
	public abstract void prolog(StyleSheet ss);

	/** type: 256-259 a header area, 512-515 a footer area. */
	public abstract void startHeader(int type);

	public abstract void endHeader();

	public abstract void write(TextElement elem);

	public abstract void write(NewlineElement elem);

	public abstract void write(TableElement elem);

	public abstract void write(FormElement elem);

	public abstract void write(PainterElement elem);

	public abstract void write(TabElement elem);

	public abstract void write(SpaceElement elem);

	public abstract void write(SeparatorElement elem);

	public abstract void write(PageBreakElement elem);

	public abstract void end();
}
