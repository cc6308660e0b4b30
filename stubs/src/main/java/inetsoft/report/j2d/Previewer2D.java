// Stand-in for InetSoft Style Report's j2d.Previewer2D, written from this project's callers; not the vendor's code.
package inetsoft.report.j2d;

import inetsoft.report.PageCanvas;
import inetsoft.report.Pager;
import inetsoft.report.PreviewView;
import inetsoft.report.StyleSheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/** Shows the pages one under the other, scaled by the zoom factor. */
public class Previewer2D extends JFrame implements PreviewView {
	private static final int GAP = 12;
	private List<List<Pager.Op>> pages = new ArrayList<>();
	private float pw = 612, ph = 792;
	private double zoom = 1;
	private final JLabel info = new JLabel();
	private final JPanel view = new JPanel() {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.translate(GAP, GAP);
			g2.scale(zoom, zoom);
			PageCanvas c = PageCanvas.of(g2);
			try {
				for (List<Pager.Op> page : pages) {
					c.startPage(pw, ph);
					for (Pager.Op op : page) {
						op.paint(c);
					}
					g2.translate(0, ph + GAP / zoom);
				}
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			g2.dispose();
		}
	};

	public Previewer2D(String title) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		view.setBackground(Color.gray);
		JToolBar bar = new JToolBar();
		JButton in = new JButton("Zoom In"), out = new JButton("Zoom Out"), close = new JButton("Close");
		in.addActionListener(e -> zoom(zoom * 1.25));
		out.addActionListener(e -> zoom(zoom / 1.25));
		close.addActionListener(e -> dispose());
		bar.add(in);
		bar.add(out);
		bar.add(close);
		bar.addSeparator();
		bar.add(info);
		JScrollPane scroll = new JScrollPane(view);
		scroll.setPreferredSize(new Dimension(680, 760));
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(bar, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
	}

	public void zoom(double factor) {
		zoom = factor;
		view.setPreferredSize(new Dimension((int) (pw * zoom) + 2 * GAP, (int) ((ph * zoom + GAP) * pages.size()) + GAP));
		view.revalidate();
		view.repaint();
		info.setText(pages.size() + " page(s), " + Math.round(zoom * 100) + "%");
	}

	/** Lays the report out and shows its pages. */
	public void print(StyleSheet report) {
		Pager p = Pager.layout(report);
		pages = p.pages;
		pw = p.pw;
		ph = p.ph;
		zoom(zoom);
	}
}
