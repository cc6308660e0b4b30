/*
 * Opens the options dialog later on the Swing event thread, so Execute returns at once and never
 * reads the request.
 */
package com.lannovan.modelbasepowerby.action;

import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequest;
import com.lannovan.modelbasepowerby.ui.MySessionOptionsDialog;

import javax.swing.SwingUtilities;

/** Shows the MySession options dialog. */
public class GeoCEFOptionSettingsAction implements IAction {
	@Override
	public void Execute(GeoCEFRequest requestObj) {
		SwingUtilities.invokeLater(() -> new MySessionOptionsDialog().showMSOptionsDialog());
	}
}
