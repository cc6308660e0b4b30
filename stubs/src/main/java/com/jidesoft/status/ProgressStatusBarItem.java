// Stand-in for JIDE status bar items (com.jidesoft.status), written from this project's callers; not the vendor's code.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JProgressBar;

/** A status cell that shows a progress bar once showProgress is called. */
public class ProgressStatusBarItem extends StatusBarItem {
	protected final JProgressBar _progressBar = new JProgressBar(0, 100);

	public ProgressStatusBarItem() {
		super("Progress");
		_progressBar.setStringPainted(true);
	}

	public void setProgressBarWidth(int w) {
		_progressBar.setPreferredSize(new Dimension(w, _progressBar.getPreferredSize().height));
		revalidate();
	}

	public void showProgress() {
		add(_progressBar, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void setProgress(int percent) { _progressBar.setValue(percent); }
	public void setIndeterminate(boolean b) { _progressBar.setIndeterminate(b); }
}
