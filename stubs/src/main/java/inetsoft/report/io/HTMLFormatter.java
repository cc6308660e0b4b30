// Helper of the InetSoft Style Report stand-in (not a vendor name): the HTML output of Builder.getBuilder(5, ...). Written from this project's callers; not the vendor's code.
package inetsoft.report.io;

import inetsoft.report.FormElement;
import inetsoft.report.NewlineElement;
import inetsoft.report.PageBreakElement;
import inetsoft.report.Pager;
import inetsoft.report.PainterElement;
import inetsoft.report.SeparatorElement;
import inetsoft.report.SpaceElement;
import inetsoft.report.StyleSheet;
import inetsoft.report.TabElement;
import inetsoft.report.TableElement;
import inetsoft.report.TableLens;
import inetsoft.report.TextElement;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/** One HTML page; header and footer areas become divs (page numbers read 1), pictures PNG files in dir. */
class HTMLFormatter extends BaseFormatter {
	private final PrintWriter out;
	private final String dir;
	private boolean inHeader;

	HTMLFormatter(OutputStream os, String dir) {
		out = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
		this.dir = dir;
	}

	public void prolog(StyleSheet ss) {
		out.println("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Report</title></head><body>");
	}

	public void startHeader(int type) {
		inHeader = true;
		out.println("<div class=\"" + (type >= 512 ? "footer" : "header") + "\">");
	}

	public void endHeader() {
		inHeader = false;
		out.println("</div>");
	}

	public void write(TextElement e) {
		String s = inHeader ? e.getText().replace("{P}", "1").replace("{N}", "1") : e.getText();
		s = esc(s).replace("\n", "<br>\n");
		if ((e.getAlignment() & 6) != 0) {
			out.print("<div style=\"text-align:" + align(e.getAlignment()) + ";" + font(e.getFont()) + "\">" + s + "</div>");
		}
		else {
			out.print("<span style=\"" + font(e.getFont()) + "\">" + s + "</span>");
		}
	}

	public void write(NewlineElement e) {
		for (int i = 0; i < e.getCount(); i++) {
			out.println("<br>");
		}
	}

	public void write(TableElement e) {
		table(e.getTable(), e.getFont());
	}

	public void write(FormElement e) {
		table(Pager.formTable(e.getForm()), e.getFont());
	}

	private void table(TableLens t, Font base) {
		out.println("<table style=\"border-collapse:collapse;" + font(base) + "\">");
		for (int r = 0; r < t.getRowCount(); r++) {
			out.print("<tr>");
			for (int c = 0; c < t.getColCount(); c++) {
				String tag = r < t.getHeaderRowCount() ? "th" : "td";
				StringBuilder st = new StringBuilder("padding:2px 4px;text-align:" + align(t.getAlignment(r, c)) + ";");
				st.append(font(t.getFont(r, c))).append(r >= t.getHeaderRowCount() && !t.isDataRow(r) ? "font-weight:bold;" : "");
				side(st, "top", t.getRowBorder(r - 1, c));
				side(st, "bottom", t.getRowBorder(r, c));
				side(st, "left", t.getColBorder(r, c - 1));
				side(st, "right", t.getColBorder(r, c));
				color(st, "color", t.getForeground(r, c));
				color(st, "background", t.getBackground(r, c));
				Object v = t.getObject(r, c);
				out.print("<" + tag + " style=\"" + st + "\">" + (v == null ? "" : esc(v.toString()).replace("\n", "<br>")) + "</" + tag + ">");
			}
			out.println("</tr>");
		}
		out.println("</table>");
	}

	public void write(PainterElement e) {
		try {
			File f = File.createTempFile("image", ".png", new File(dir == null ? "." : dir));
			ImageIO.write(Pager.rgb(e.getImage()), "png", f);
			out.print("<img src=\"" + f.getName() + "\">");
		}
		catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	public void write(TabElement e) {
		out.print("&emsp;");
	}

	public void write(SpaceElement e) {
		out.print("<span style=\"display:inline-block;width:" + e.getSpace() + "pt\"></span>");
	}

	public void write(SeparatorElement e) {
		out.println("<hr>");
	}

	public void write(PageBreakElement e) {
		out.println("<div style=\"page-break-after:always\"></div>");
	}

	public void end() {
		out.println("</body></html>");
		out.flush();
	}

	private static void side(StringBuilder st, String side, int w) {
		if (w > 0) {
			st.append("border-").append(side).append(":1px solid black;");
		}
	}

	private static void color(StringBuilder st, String what, Color c) {
		if (c != null) {
			st.append(what).append(String.format(":#%06x;", c.getRGB() & 0xffffff));
		}
	}

	private static String align(int a) {
		return (a & 2) != 0 ? "center" : (a & 4) != 0 ? "right" : "left";
	}

	private static String font(Font f) {
		return f == null ? "" : "font-family:" + f.getFamily() + ";font-size:" + f.getSize() + "pt;" + (f.isBold() ? "font-weight:bold;" : "")
				+ (f.isItalic() ? "font-style:italic;" : "");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
