// Stand-in for InetSoft Style Report's StyleSheet, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import javax.swing.ImageIcon;

/** Adds elements in order, each taking the current alignment and font. */
public class StyleSheet extends ReportSheet {
	int align = 1, tableLayout = 1, header = 256, footer = 512;
	Font font = Pager.DEFAULT;
	/** Tab stops in inches. */
	double[] tabs = {};

	public static StyleSheet createStyleSheet() {
		return new StyleSheet();
	}

	public void setCurrentAlignment(int align) {
		this.align = align;
	}

	public void setCurrentFont(Font font) {
		this.font = font;
	}

	public void setCurrentTableLayout(int layout) {
		tableLayout = layout;
	}

	public void setCurrentTabStops(double[] tabs) {
		this.tabs = tabs;
	}

	public void setCurrentHeader(int code) {
		header = code;
	}

	public void setCurrentFooter(int code) {
		footer = code;
	}

	public void setMargin(Margin margin) {
		this.margin = margin;
	}

	public void setPageLayout(PageLayout layout) {
		this.layout = layout;
	}

	public void setFooterFromEdge(double inches) {
		footerFromEdge = inches;
	}

	public void addText(String text) {
		elements.add(new TextElement(text, align, font));
	}

	public void addNewline(int n) {
		elements.add(new NewlineElement(n, align, font));
	}

	/** fill: the tab's leader; the project only uses 0, a blank tab. */
	public void addTab(int fill) {
		elements.add(new TabElement(align, font));
	}

	public void addSpace(int points) {
		elements.add(new SpaceElement(points, align, font));
	}

	public void addPageBreak() {
		elements.add(new PageBreakElement(align, font));
	}

	public void addImage(Image image) {
		elements.add(new PainterElement(new ImageIcon(image).getImage(), align, font));
	}

	public void addTable(TableLens table) {
		elements.add(new TableElement(table, tableLayout, align, font));
	}

	public void addForm(FormLens form) {
		elements.add(new FormElement(form, align, font));
	}

	public void addHeaderText(String text) {
		head(header, new TextElement(text, align, font));
	}

	/** A missing resource (null) adds nothing. */
	public void addHeaderImage(URL url) {
		if (url != null) {
			head(header, new PainterElement(new ImageIcon(url).getImage(), align, font));
		}
	}

	public void addHeaderNewline(int n) {
		head(header, new NewlineElement(n, align, font));
	}

	public void addHeaderSeparator(int style) {
		head(header, new SeparatorElement(style, align, font));
	}

	public void addFooterText(String text) {
		head(footer, new TextElement(text, align, font));
	}

	public void addFooterNewline(int n) {
		head(footer, new NewlineElement(n, align, font));
	}

	public void addFooterSeparator(int style) {
		head(footer, new SeparatorElement(style, align, font));
	}

	private void head(int code, ReportElement e) {
		heads.computeIfAbsent(code, k -> new ArrayList<>()).add(e);
	}
}
