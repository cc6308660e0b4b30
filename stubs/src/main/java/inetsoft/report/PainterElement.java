// Stand-in for InetSoft Style Report's PainterElement (here: an image placed in the flow), written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;
import java.awt.Image;

public class PainterElement extends ReportElement {
	final Image image;

	PainterElement(Image image, int alignment, Font font) {
		super(alignment, font);
		this.image = image;
	}

	public Image getImage() {
		return image;
	}
}
