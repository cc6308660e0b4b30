/*
 * Queues the save dialog for the given request on the Swing event thread, so Execute returns
 * before the dialog appears.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.ui.MySessionSaveDialog;

import javax.swing.SwingUtilities;

/** Shows the MySession save dialog for the request. */
public class GeoCEFSaveSessionAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		SwingUtilities.invokeLater(() -> new MySessionSaveDialog(requestObj).showMSSaveDialog());
	}
}
