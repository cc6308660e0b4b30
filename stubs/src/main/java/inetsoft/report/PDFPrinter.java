// Stand-in for InetSoft Style Report's PDFPrinter (drawing handed to Apache PDFBox), written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

/** Writes the printed pages to a PDF file on close(). */
public class PDFPrinter implements PageCanvas {
	private static final PDType1Font[] FONTS = {PDType1Font.HELVETICA, PDType1Font.HELVETICA_BOLD,
			PDType1Font.HELVETICA_OBLIQUE, PDType1Font.HELVETICA_BOLD_OBLIQUE, PDType1Font.TIMES_ROMAN, PDType1Font.TIMES_BOLD,
			PDType1Font.TIMES_ITALIC, PDType1Font.TIMES_BOLD_ITALIC, PDType1Font.COURIER, PDType1Font.COURIER_BOLD,
			PDType1Font.COURIER_OBLIQUE, PDType1Font.COURIER_BOLD_OBLIQUE};
	private final File file;
	private final PDDocument doc = new PDDocument();
	private boolean compressText = true, compressImage = true;
	private PDPageContentStream cs;
	private float h;

	public PDFPrinter(File file) {
		this.file = file;
	}

	public void setCompressText(boolean compress) {
		compressText = compress;
	}

	/** Compressed images are stored as JPEG, others lossless. */
	public void setCompressImage(boolean compress) {
		compressImage = compress;
	}

	public PageCanvas getPrintJob() {
		return this;
	}

	public void startPage(float w, float h) throws IOException {
		PDPage page = new PDPage(new PDRectangle(w, h));
		doc.addPage(page);
		cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.OVERWRITE, compressText);
		this.h = h;
	}

	public void text(String s, float x, float y, Font f, Color c) throws IOException {
		PDType1Font font = FONTS[Pager.fontIndex(f)];
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			try {
				font.encode(s.substring(i, i + 1));
				b.append(s.charAt(i));
			}
			catch (IllegalArgumentException e) {
				b.append('?');
			}
		}
		cs.beginText();
		cs.setFont(font, f.getSize2D());
		cs.setNonStrokingColor(c);
		cs.newLineAtOffset(x, h - y);
		cs.showText(b.toString());
		cs.endText();
	}

	public void line(float x1, float y1, float x2, float y2, float width) throws IOException {
		cs.setStrokingColor(Color.black);
		cs.setLineWidth(width);
		cs.moveTo(x1, h - y1);
		cs.lineTo(x2, h - y2);
		cs.stroke();
	}

	public void fill(float x, float y, float w, float hh, Color c) throws IOException {
		cs.setNonStrokingColor(c);
		cs.addRect(x, h - y - hh, w, hh);
		cs.fill();
	}

	public void image(Image img, float x, float y, float w, float hh) throws IOException {
		cs.drawImage(compressImage ? JPEGFactory.createFromImage(doc, Pager.rgb(img))
				: LosslessFactory.createFromImage(doc, Pager.rgb(img)), x, h - y - hh, w, hh);
	}

	public void endPage() throws IOException {
		cs.close();
	}

	public void close() throws IOException {
		doc.save(file);
		doc.close();
	}
}
