// Helper of the InetSoft Style Report stand-in (not a vendor name): what a laid-out page is drawn on. Coordinates are
// points from the page's top left; y of text is its baseline. Written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public interface PageCanvas {
	void startPage(float w, float h) throws IOException;

	void text(String s, float x, float y, Font f, Color c) throws IOException;

	void line(float x1, float y1, float x2, float y2, float width) throws IOException;

	void fill(float x, float y, float w, float h, Color c) throws IOException;

	void image(Image img, float x, float y, float w, float h) throws IOException;

	void endPage() throws IOException;

	static PageCanvas of(Graphics2D g) {
		return new PageCanvas() {
			public void startPage(float w, float h) {
				fill(0, 0, w, h, Color.white);
			}

			public void text(String s, float x, float y, Font f, Color c) {
				g.setFont(f);
				g.setColor(c);
				g.drawString(s, x, y);
			}

			public void line(float x1, float y1, float x2, float y2, float width) {
				g.setColor(Color.black);
				g.setStroke(new java.awt.BasicStroke(width));
				g.draw(new Line2D.Float(x1, y1, x2, y2));
			}

			public void fill(float x, float y, float w, float h, Color c) {
				g.setColor(c);
				g.fill(new Rectangle2D.Float(x, y, w, h));
			}

			public void image(Image img, float x, float y, float w, float h) {
				g.drawImage(img, Math.round(x), Math.round(y), Math.round(w), Math.round(h), null);
			}

			public void endPage() {
			}
		};
	}
}
