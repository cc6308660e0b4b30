package com.lannovan.gui;

import com.jidesoft.alert.Alert;
import com.lannovan.mlt.MLTHandler;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class AlertTranslationHandler implements MLTHandler {

	public void applyTranslatedText(String msg) {
		
		final String message = msg;
		
		// The check runs at translation time, against whatever key and isOnceOff are current then.
		if( AlertPopup.hasPopupBeenStopped() ){	//check user has not stopped popup already
			return;
		}

		
		
        //Show Alert in the event dispatch thread (edt)
        SwingUtilities.invokeLater(new Runnable() {
		    public void run() {

				// The panel reads the static isOnceOff on the event thread, where it may already
				// have been changed by a later call.
				JPanel panel = AlertPopup.createPanel(message, AlertPopup.isOnceOff);
				AlertPopup.alertMessage = message;
				Alert alert = AlertPopup.createAlert(panel);
				// alertMessage is set before the alert is created so that saveState can match the
				// text.
				alert.showPopup(4);
            }
		});
	}
}
