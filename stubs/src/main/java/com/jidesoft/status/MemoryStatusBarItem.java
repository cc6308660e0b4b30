// Stand-in for JIDE status bar items (com.jidesoft.status), written from this project's callers; not the vendor's code.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/** Shows the heap in use against the maximum, refreshed every second; a click runs the garbage collector. */
public class MemoryStatusBarItem extends StatusBarItem {
	protected JComponent _statusArea;
	private final JProgressBar bar = new JProgressBar();
	private final Timer timer = new Timer(1000, e -> update());

	public MemoryStatusBarItem() {
		super("Memory");
		_statusArea = bar;
		bar.setStringPainted(true);
		bar.setToolTipText("Click to free memory");
		bar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				System.gc();
				update();
			}
		});
		add(bar, BorderLayout.CENTER);
		update();
		timer.start();
	}

	private void update() {
		Runtime rt = Runtime.getRuntime();
		long used = (rt.totalMemory() - rt.freeMemory()) >> 20, max = rt.maxMemory() >> 20;
		bar.setMaximum((int) max);
		bar.setValue((int) used);
		bar.setString(used + "M of " + max + "M");
	}

	public void setFillColor(Color c) { bar.setForeground(c); }
}
