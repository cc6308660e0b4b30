// Helper of the InetSoft Style Report stand-in (not a vendor name): lays a sheet's elements out on pages as drawing
// steps for a PageCanvas. Written from this project's callers; not the vendor's code.
package inetsoft.report;

import inetsoft.report.lens.AbstractTableLens;
import inetsoft.report.lens.AttributeTableLens;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class Pager {
	public interface Op {
		void paint(PageCanvas c) throws IOException;
	}

	private interface Seg {
		void paint(PageCanvas c, float x, float base) throws IOException;
	}

	private static class Part {
		Seg seg;
		float x, w, asc, desc;
		int align;
	}

	public static final Font DEFAULT = new Font("SansSerif", Font.PLAIN, 10);
	private static final Graphics2D G = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
	private static final float PAD = 2;

	/** Page size in points. */
	public final float pw, ph;
	public final List<List<Op>> pages = new ArrayList<>();
	private List<Op> ops;
	private final float left, width, top, bottom;
	private final boolean paginate;
	private final double[] tabs;
	private final UnaryOperator<String> map;
	private final List<Part> line = new ArrayList<>();
	private float y, lx;
	private Font cur = DEFAULT;

	private Pager(float pw, float ph, float left, float width, float top, float bottom, boolean paginate, double[] tabs,
			UnaryOperator<String> map) {
		this.pw = pw;
		this.ph = ph;
		this.left = left;
		this.width = width;
		this.top = top;
		this.bottom = bottom;
		this.paginate = paginate;
		this.tabs = tabs;
		this.map = map;
		newPage();
	}

	/** Lays the body out page by page, then adds the header and footer to each page ({P} page, {N} page count). */
	public static Pager layout(ReportSheet s) {
		boolean land = Integer.valueOf(0).equals(s.layout.orientation);
		float pw = land ? 792 : 612, ph = land ? 612 : 792;
		boolean hf = !"false".equals(s.getProperty("HeaderFooterEnabled"));
		List<ReportElement> head = hf ? s.heads.get(256) : null, foot = hf ? s.heads.get(512) : null;
		double[] tabs = s instanceof StyleSheet ? ((StyleSheet) s).tabs : new double[0];
		Margin m = s.margin;
		float left = (float) m.left * 72, width = pw - left - (float) m.right * 72;
		float top = (float) m.top * 72, bottom = ph - (float) m.bottom * 72, ht = (float) s.headerFromEdge * 72, ft = 0;
		if (head != null) {
			top = Math.max(top, region(head, pw, ph, left, width, ht, tabs, t -> t).y + 4);
		}
		if (foot != null) {
			ft = ph - (float) s.footerFromEdge * 72 - region(foot, pw, ph, left, width, 0, tabs, t -> t).y;
			bottom = Math.min(bottom, ft - 4);
		}
		Pager p = new Pager(pw, ph, left, width, top, bottom, true, tabs, t -> t);
		p.run(s.elements);
		String n = String.valueOf(p.pages.size());
		for (int i = 0; i < p.pages.size(); i++) {
			String pg = String.valueOf(i + 1);
			UnaryOperator<String> num = t -> t.replace("{P}", pg).replace("{N}", n);
			if (head != null) {
				p.pages.get(i).addAll(region(head, pw, ph, left, width, ht, tabs, num).ops);
			}
			if (foot != null) {
				p.pages.get(i).addAll(region(foot, pw, ph, left, width, ft, tabs, num).ops);
			}
		}
		return p;
	}

	private static Pager region(List<ReportElement> els, float pw, float ph, float left, float width, float top,
			double[] tabs, UnaryOperator<String> map) {
		Pager p = new Pager(pw, ph, left, width, top, Float.MAX_VALUE, false, tabs, map);
		p.run(els);
		return p;
	}

	private void run(List<ReportElement> els) {
		for (ReportElement e : els) {
			cur = e.font == null ? DEFAULT : e.font;
			if (e instanceof TextElement) {
				text(map.apply(((TextElement) e).getText()), e.alignment);
			}
			else if (e instanceof NewlineElement) {
				for (int i = 0; i < ((NewlineElement) e).getCount(); i++) {
					endLine(true);
				}
			}
			else if (e instanceof TabElement) {
				tab();
			}
			else if (e instanceof SpaceElement) {
				lx += ((SpaceElement) e).space;
			}
			else if (e instanceof PainterElement) {
				image(((PainterElement) e).image, e.alignment);
			}
			else {
				endLine(false);
				if (e instanceof SeparatorElement) {
					border(Math.max(1, ((SeparatorElement) e).style & 15), left, y + 3, left + width, y + 3);
					y += 6;
				}
				else if (e instanceof PageBreakElement && paginate) {
					newPage();
				}
				else if (e instanceof TableElement) {
					table(((TableElement) e).getTable(), e.alignment, ((TableElement) e).layout);
				}
				else if (e instanceof FormElement) {
					table(formTable(((FormElement) e).getForm()), e.alignment, 1);
				}
			}
		}
		endLine(false);
	}

	private void newPage() {
		ops = new ArrayList<>();
		pages.add(ops);
		y = top;
	}

	private void text(String s, int align) {
		Font f = cur;
		FontMetrics fm = G.getFontMetrics(f);
		String[] lines = s.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				endLine(true);
			}
			String rest = lines[i];
			// left-aligned text wraps at spaces (or anywhere in a word wider than the line)
			while ((align & 6) == 0 && !rest.isEmpty() && lx + fm.stringWidth(rest) > width) {
				int cut = rest.length();
				while (cut > 0 && lx + fm.stringWidth(rest.substring(0, cut)) > width) {
					cut = rest.lastIndexOf(' ', cut - 1);
				}
				if (cut <= 0 && lx > 0) {
					endLine(false);
					continue;
				}
				if (cut <= 0) {
					for (cut = 1; cut < rest.length() && fm.stringWidth(rest.substring(0, cut + 1)) <= width; cut++) {
					}
				}
				words(rest.substring(0, cut), f, fm, align);
				endLine(false);
				rest = rest.substring(cut).stripLeading();
			}
			if (!rest.isEmpty()) {
				words(rest, f, fm, align);
			}
		}
	}

	private void words(String s, Font f, FontMetrics fm, int align) {
		part(fm.stringWidth(s), fm.getAscent(), fm.getDescent() + fm.getLeading(), align,
				(c, x, b) -> c.text(s, x, b, f, Color.black));
	}

	private void image(Image img, int align) {
		float w = img.getWidth(null), h = img.getHeight(null);
		if (w > width) {
			h = h * width / w;
			w = width;
		}
		float iw = w, ih = h;
		if (w > 0 && h > 0) {
			part(w, h, 0, align, (c, x, b) -> c.image(img, x, b - ih, iw, ih));
		}
	}

	private void part(float w, float asc, float desc, int align, Seg seg) {
		Part p = new Part();
		p.seg = seg;
		p.x = lx;
		p.w = w;
		p.asc = asc;
		p.desc = desc;
		p.align = align;
		if ((align & 6) == 0) {
			lx += w;
		}
		line.add(p);
	}

	private void tab() {
		for (double t : tabs) {
			if (t * 72 > lx + 0.5) {
				lx = (float) t * 72;
				return;
			}
		}
		lx = (float) (Math.floor(lx / 36) + 1) * 36;
	}

	/** Ends the current line: left parts flow from the margin, centred and right-aligned parts gather in the middle and at the right. */
	private void endLine(boolean force) {
		if (line.isEmpty() && !force) {
			lx = 0;
			return;
		}
		FontMetrics fm = G.getFontMetrics(cur);
		float asc = line.isEmpty() ? fm.getAscent() : 0, desc = line.isEmpty() ? fm.getDescent() + fm.getLeading() : 0;
		float cw = 0, rw = 0;
		for (Part p : line) {
			asc = Math.max(asc, p.asc);
			desc = Math.max(desc, p.desc);
			if ((p.align & 2) != 0) {
				cw += p.w;
			}
			else if ((p.align & 4) != 0) {
				rw += p.w;
			}
		}
		if (paginate && y + asc + desc > bottom && y > top) {
			newPage();
		}
		float base = y + asc, cx = left + (width - cw) / 2, rx = left + width - rw;
		for (Part p : line) {
			float x;
			if ((p.align & 2) != 0) {
				x = cx;
				cx += p.w;
			}
			else if ((p.align & 4) != 0) {
				x = rx;
				rx += p.w;
			}
			else {
				x = left + p.x;
			}
			Seg s = p.seg;
			ops.add(c -> s.paint(c, x, base));
		}
		y += asc + desc;
		line.clear();
		lx = 0;
	}

	private void table(TableLens t, int align, int layout) {
		int rows = t.getRowCount(), cols = t.getColCount(), hdr = Math.min(t.getHeaderRowCount(), rows);
		if (layout == 3 && paginate && y > top) {
			newPage();
		}
		AttributeTableLens a = t instanceof AttributeTableLens ? (AttributeTableLens) t : null;
		boolean colAuto = a == null || a.isColAutoSize(), rowAuto = a == null || a.isRowAutoSize();
		String[][] txt = new String[rows][cols];
		Font[][] fonts = new Font[rows][cols];
		float[] cw = new float[cols], rh = new float[rows];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				Object o = t.getObject(r, c);
				String s = o == null ? "" : o.toString();
				if (!rowAuto) {
					s = s.split("\n", 2)[0];
				}
				Font f = t.getFont(r, c);
				f = f == null ? cur : f;
				if (r >= hdr && !t.isDataRow(r)) {
					f = f.deriveFont(f.getStyle() | Font.BOLD);
				}
				FontMetrics fm = G.getFontMetrics(f);
				String[] ls = s.split("\n", -1);
				for (String l : ls) {
					cw[c] = Math.max(cw[c], fm.stringWidth(l) + 2 * PAD);
				}
				rh[r] = Math.max(rh[r], ls.length * fm.getHeight() + 2 * PAD);
				txt[r][c] = s;
				fonts[r][c] = f;
			}
		}
		float tw = 0;
		for (float w : cw) {
			tw += w;
		}
		if (cols > 0 && (!colAuto || tw > width)) {
			for (int c = 0; c < cols; c++) {
				cw[c] = colAuto ? cw[c] * width / tw : width / cols;
			}
			tw = width;
		}
		float x0 = left + ((align & 2) != 0 ? (width - tw) / 2 : (align & 4) != 0 ? width - tw : 0);
		for (int r = 0; r < rows; r++) {
			if (paginate && y + rh[r] > bottom && y > top) {
				newPage();
				for (int h = 0; h < hdr && r >= hdr; h++) {
					row(t, h, txt, fonts, cw, rh[h], x0);
				}
			}
			row(t, r, txt, fonts, cw, rh[r], x0);
		}
	}

	private void row(TableLens t, int r, String[][] txt, Font[][] fonts, float[] cw, float h, float x0) {
		float x = x0, yy = y;
		for (int c = 0; c < cw.length; c++) {
			float cx = x, w = cw[c];
			Color bg = t.getBackground(r, c), fg = t.getForeground(r, c), fgc = fg == null ? Color.black : fg;
			if (bg != null) {
				ops.add(k -> k.fill(cx, yy, w, h, bg));
			}
			Font f = fonts[r][c];
			FontMetrics fm = G.getFontMetrics(f);
			int al = t.getAlignment(r, c);
			String[] ls = txt[r][c].split("\n", -1);
			for (int i = 0; i < ls.length; i++) {
				String s = ls[i];
				while (!s.isEmpty() && fm.stringWidth(s) > w - 2 * PAD) {
					s = s.substring(0, s.length() - 1);
				}
				float sw = fm.stringWidth(s), tx = cx + ((al & 2) != 0 ? (w - sw) / 2 : (al & 4) != 0 ? w - PAD - sw : PAD);
				float ty = yy + PAD + fm.getAscent() + i * fm.getHeight();
				String cs = s;
				if (!s.isEmpty()) {
					ops.add(k -> k.text(cs, tx, ty, f, fgc));
				}
			}
			border(t.getRowBorder(r - 1, c), cx, yy, cx + w, yy);
			border(t.getRowBorder(r, c), cx, yy + h, cx + w, yy + h);
			border(t.getColBorder(r, c - 1), cx, yy, cx, yy + h);
			border(t.getColBorder(r, c), cx + w, yy, cx + w, yy + h);
			x += w;
		}
		y += h;
	}

	private void border(int w, float x1, float y1, float x2, float y2) {
		if (w > 0) {
			ops.add(k -> k.line(x1, y1, x2, y2, w * 0.5f));
		}
	}

	/** A form as a borderless table: label and field cells, getFieldPerRow() pairs a row (all in one row when not set). */
	public static TableLens formTable(FormLens f) {
		int n = f.getFieldCount(), per = f.getFieldPerRow() > 0 ? f.getFieldPerRow() : Math.max(1, n);
		return new AbstractTableLens() {
			public int getRowCount() {
				return (n + per - 1) / per;
			}

			public int getColCount() {
				return per * 2;
			}

			public Object getObject(int r, int c) {
				int i = r * per + c / 2;
				return i >= n ? null : c % 2 == 0 ? f.getLabel(i) : f.getField(i);
			}

			public Font getFont(int r, int c) {
				return c % 2 == 0 ? f.getLabelFont() : null;
			}

			public int getRowBorder(int r, int c) {
				return 0;
			}

			public int getColBorder(int r, int c) {
				return 0;
			}
		};
	}

	/** Index into the 12 standard PDF/PostScript fonts: Helvetica, Times, Courier, each plain/bold/italic/both. */
	public static int fontIndex(Font f) {
		String n = f.getFamily().toLowerCase();
		int fam = n.contains("mono") || n.contains("courier") ? 2 : n.contains("serif") && !n.contains("sans") || n.contains("times") ? 1 : 0;
		return fam * 4 + (f.getStyle() & 3);
	}

	public static float width(String s, Font f) {
		return G.getFontMetrics(f).stringWidth(s);
	}

	/** The image drawn on white in RGB, as PDF, PostScript, HTML and RTF output embed it. */
	public static BufferedImage rgb(Image img) {
		BufferedImage b = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.drawImage(img, 0, 0, Color.white, null);
		g.dispose();
		return b;
	}
}
