// Stand-in for InetSoft Style Report's PSPrinter, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/** Writes the printed pages as PostScript on close(): to a file, or to a named printer (a file named after it when this machine has no such printer). */
public class PSPrinter implements PageCanvas {
	private static final String[] FONTS = {"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
			"Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Courier", "Courier-Bold", "Courier-Oblique",
			"Courier-BoldOblique"};
	private final StringBuilder ps = new StringBuilder();
	private final File file;
	private final PrintService service;
	private int pages;
	private float h;

	public PSPrinter(File file) {
		this.file = file;
		service = null;
	}

	public PSPrinter(String printer) {
		PrintService found = null;
		for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
			found = s.getName().equalsIgnoreCase(printer) ? s : found;
		}
		service = found;
		file = found == null ? new File(printer.replaceAll("[^A-Za-z0-9._-]", "_") + ".ps") : null;
	}

	public PageCanvas getPrintJob() {
		return this;
	}

	public void startPage(float w, float h) {
		this.h = h;
		pages++;
		ps.append("%%Page: ").append(pages).append(' ').append(pages).append("\n<< /PageSize [").append(w).append(' ').append(h)
				.append("] >> setpagedevice\n");
	}

	public void text(String s, float x, float y, Font f, Color c) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '(' || ch == ')' || ch == '\\') {
				b.append('\\').append(ch);
			}
			else {
				b.append(ch < 32 || ch > 126 ? '?' : ch);
			}
		}
		ps.append(rgb(c)).append('/').append(FONTS[Pager.fontIndex(f)]).append(" findfont ").append(f.getSize2D())
				.append(" scalefont setfont ").append(x).append(' ').append(h - y).append(" moveto (").append(b).append(") show\n");
	}

	public void line(float x1, float y1, float x2, float y2, float width) {
		ps.append("0 setgray ").append(width).append(" setlinewidth ").append(x1).append(' ').append(h - y1).append(" moveto ")
				.append(x2).append(' ').append(h - y2).append(" lineto stroke\n");
	}

	public void fill(float x, float y, float w, float hh, Color c) {
		ps.append(rgb(c)).append(x).append(' ').append(h - y - hh).append(' ').append(w).append(' ').append(hh).append(" rectfill\n");
	}

	public void image(Image img, float x, float y, float w, float hh) {
		BufferedImage b = Pager.rgb(img);
		int iw = b.getWidth(), ih = b.getHeight();
		ps.append("gsave ").append(x).append(' ').append(h - y - hh).append(" translate ").append(w).append(' ').append(hh)
				.append(" scale /pic ").append(iw * 3).append(" string def ").append(iw).append(' ').append(ih).append(" 8 [")
				.append(iw).append(" 0 0 -").append(ih).append(" 0 ").append(ih)
				.append("] {currentfile pic readhexstring pop} false 3 colorimage\n");
		for (int j = 0; j < ih; j++) {
			for (int i = 0; i < iw; i++) {
				ps.append(String.format("%06x", b.getRGB(i, j) & 0xffffff));
			}
			ps.append('\n');
		}
		ps.append("grestore\n");
	}

	public void endPage() {
		ps.append("showpage\n");
	}

	public void close() throws IOException {
		byte[] b = ("%!PS-Adobe-3.0\n%%Pages: " + pages + "\n%%EndComments\n" + ps + "%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
		if (service == null) {
			Files.write(file.toPath(), b);
			return;
		}
		try {
			service.createPrintJob().print(new SimpleDoc(b, DocFlavor.BYTE_ARRAY.POSTSCRIPT, null), null);
		}
		catch (PrintException e) {
			throw new IOException(e);
		}
	}

	private static String rgb(Color c) {
		return c.getRed() / 255f + " " + c.getGreen() / 255f + " " + c.getBlue() / 255f + " setrgbcolor ";
	}
}
