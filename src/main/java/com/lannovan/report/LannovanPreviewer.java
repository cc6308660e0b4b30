package com.lannovan.report;

import inetsoft.report.j2d.Previewer2D;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Custom previewer that shuts the report down when its window is closed.
 */

class LannovanPreviewer extends Previewer2D {
    ReportStyler report;

    public LannovanPreviewer(ReportStyler report) {
	super("Acme Report Previewer");
	this.report = report;

        /* ensure report is shut down */
	addWindowListener(new WindowAdapter() {
		@Override
		public void windowClosed(WindowEvent evt) {
		    // Closing the preview window always shuts the report down through the ReportStyler
		    // passed in.
		    LannovanPreviewer.this.report.shutdown(true);
		}
	    });
    }
}
