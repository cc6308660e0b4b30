/*
 * Starts a progress bar, then runs the generic open action on a Swing background worker so the
 * event thread stays free, feeding the worker's progress values to the bar and ending the bar once
 * the worker finishes.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.client.ProgressManagerUtility;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;

import java.util.function.Consumer;

import javax.swing.SwingWorker;

/** Opens the requested platform objects in the background, showing the progress bar meanwhile. */
public class GeoCEFOpenProgressAction implements IAction {
	private static final int PROGRESS_ID = 104;

	@Override
	public void Execute(GeoCEFRequest requestObj) {
		ProgressManagerUtility progress = new ProgressManagerUtility(PROGRESS_ID, "NOpen from the cloud platform");
		progress.ProgressStart();
		Consumer<Integer> progressConsumer = value -> {
			// Values above 100 are dropped, so the bar never passes full.
			if (value <= 100)
				progress.updateProgressBar(value);
		};
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				new GeoCEFOpenGenericAction().ExecuteWithProgress(requestObj, progressConsumer);
				return null;
			}

			@Override
			protected void done() {
				// The bar is ended before get(), so it closes even when the open threw; get()
				// rethrows that failure so it can be logged.
				progress.ProgressEnd();
				try {
					get();
				} catch (Exception e) {
					Messager.debug(e);
				}
			}
		}.execute();
	}
}
