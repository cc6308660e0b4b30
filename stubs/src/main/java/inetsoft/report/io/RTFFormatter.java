// Helper of the InetSoft Style Report stand-in (not a vendor name): the RTF output of Builder.getBuilder(4, ...). Written from this project's callers; not the vendor's code.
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

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

/** An RTF document; header and footer areas go first (as RTF needs them), then the body. */
class RTFFormatter extends BaseFormatter {
	private final OutputStream os;
	private final StringBuilder doc = new StringBuilder(), body = new StringBuilder();
	private StringBuilder cur = body;
	/** In a header or footer: centre and right text go to centre and right tab stops; col is the stop reached. */
	private static final String STOPS = "\\pard\\tqc\\tx4680\\tqr\\tx9360 ";
	private int col = -1;

	RTFFormatter(OutputStream os) {
		this.os = os;
	}

	public void prolog(StyleSheet ss) {
		doc.append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Helvetica;}{\\f1\\froman Times New Roman;}{\\f2\\fmodern Courier New;}}\n");
	}

	public void startHeader(int type) {
		cur = doc.append(type >= 512 ? "{\\footer" : "{\\header").append(STOPS);
		col = 0;
	}

	public void endHeader() {
		doc.append("\\par}\n");
		cur = body;
		col = -1;
	}

	public void write(TextElement e) {
		if (col < 0) {
			cur.append(align(e.getAlignment()));
		}
		for (int to = (e.getAlignment() & 2) != 0 ? 1 : (e.getAlignment() & 4) != 0 ? 2 : 0; col >= 0 && col < to; col++) {
			cur.append("\\tab ");
		}
		String s = esc(e.getText());
		if (col >= 0) {
			s = s.replace("\\{P\\}", "{\\field{\\*\\fldinst PAGE}{\\fldrslt 1}}").replace("\\{N\\}", "{\\field{\\*\\fldinst NUMPAGES}{\\fldrslt 1}}");
		}
		cur.append('{').append(font(e.getFont())).append(s).append('}');
	}

	public void write(NewlineElement e) {
		for (int i = 0; i < e.getCount(); i++) {
			cur.append(col < 0 ? "\\par\\pard\n" : "\\par" + STOPS + "\n");
			col = Math.min(col, 0);
		}
	}

	public void write(TableElement e) {
		table(e.getTable(), e.getFont());
	}

	public void write(FormElement e) {
		table(Pager.formTable(e.getForm()), e.getFont());
	}

	/** Columns as wide as their widest cell, shrunk to 6.5 inches when wider. */
	private void table(TableLens t, Font base) {
		int rows = t.getRowCount(), cols = t.getColCount();
		float[] w = new float[cols];
		float total = 0;
		for (int c = 0; c < cols; c++) {
			for (int r = 0; r < rows; r++) {
				Object v = t.getObject(r, c);
				w[c] = Math.max(w[c], Pager.width(v == null ? "" : v.toString(), font(t, r, c, base)) + 8);
			}
			total += w[c];
		}
		float scale = total > 468 ? 468 / total : 1;
		for (int r = 0; r < rows; r++) {
			cur.append("\\trowd\\trgaph60");
			float x = 0;
			for (int c = 0; c < cols; c++) {
				cur.append(side("t", t.getRowBorder(r - 1, c))).append(side("b", t.getRowBorder(r, c)));
				cur.append(side("l", t.getColBorder(r, c - 1))).append(side("r", t.getColBorder(r, c)));
				cur.append("\\cellx").append(Math.round((x += w[c] * scale) * 20));
			}
			for (int c = 0; c < cols; c++) {
				Object v = t.getObject(r, c);
				cur.append("\\pard\\intbl").append(align(t.getAlignment(r, c))).append('{').append(font(font(t, r, c, base)));
				cur.append(esc(v == null ? "" : v.toString())).append("}\\cell");
			}
			cur.append("\\row\n");
		}
		cur.append("\\pard\n");
	}

	public void write(PainterElement e) {
		try {
			BufferedImage img = Pager.rgb(e.getImage());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			cur.append("{\\pict\\pngblip\\picw").append(img.getWidth()).append("\\pich").append(img.getHeight());
			cur.append("\\picwgoal").append(img.getWidth() * 20).append("\\pichgoal").append(img.getHeight() * 20).append('\n');
			for (byte b : png.toByteArray()) {
				cur.append(String.format("%02x", b & 0xff));
			}
			cur.append('}');
		}
		catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	public void write(TabElement e) {
		cur.append("\\tab ");
	}

	public void write(SpaceElement e) {
		cur.append(' ');
	}

	public void write(SeparatorElement e) {
		cur.append("\\pard\\brdrb\\brdrs\\brdrw10\\brsp20\\par").append(col < 0 ? "\\pard\n" : STOPS);
		col = Math.min(col, 0);
	}

	public void write(PageBreakElement e) {
		cur.append("\\page\n");
	}

	public void end() {
		try {
			os.write(doc.append(body).append("}\n").toString().getBytes(StandardCharsets.US_ASCII));
			os.flush();
		}
		catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	private static Font font(TableLens t, int r, int c, Font base) {
		Font f = t.getFont(r, c) != null ? t.getFont(r, c) : base != null ? base : Pager.DEFAULT;
		return r >= t.getHeaderRowCount() && !t.isDataRow(r) ? f.deriveFont(f.getStyle() | Font.BOLD) : f;
	}

	private static String side(String s, int w) {
		return w > 0 ? "\\clbrdr" + s + "\\brdrs\\brdrw10" : "";
	}

	private static String align(int a) {
		return (a & 2) != 0 ? "\\qc" : (a & 4) != 0 ? "\\qr" : "\\ql";
	}

	private static String font(Font f) {
		f = f == null ? Pager.DEFAULT : f;
		return "\\f" + Pager.fontIndex(f) / 4 + "\\fs" + f.getSize() * 2 + (f.isBold() ? "\\b" : "") + (f.isItalic() ? "\\i" : "") + " ";
	}

	private static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '\\' || ch == '{' || ch == '}') {
				b.append('\\').append(ch);
			}
			else if (ch == '\n') {
				b.append("\\line ");
			}
			else if (ch == '\t') {
				b.append("\\tab ");
			}
			else if (ch > 127) {
				b.append("\\u").append((int) (short) ch).append('?');
			}
			else {
				b.append(ch);
			}
		}
		return b.toString();
	}
}
