// Stand-in for JIDE alert (com.jidesoft.alert), written from this project's callers; not the vendor's code.
package com.jidesoft.alert;

import java.awt.Window;
import javax.swing.SwingUtilities;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.popup.JidePopup;

/** A popup notice that animates in and out. */
public class Alert extends JidePopup {
	private CustomAnimation showAnimation, hideAnimation;
	private boolean hiding;

	public void setShowAnimation(CustomAnimation a) { showAnimation = a; }
	public void setHideAnimation(CustomAnimation a) { hideAnimation = a; }

	protected void showPopupImmediately() {
		super.showPopupImmediately();
		Window w = SwingUtilities.getWindowAncestor(this);
		if (showAnimation != null && w != null && w != SwingUtilities.getWindowAncestor(getOwner()))
			showAnimation.start(w, null);
	}

	public void hidePopup() {
		Window w = SwingUtilities.getWindowAncestor(this);
		if (hideAnimation == null || w == null || hiding || !isPopupVisible()) {
			super.hidePopup();
			return;
		}
		hiding = true;
		hideAnimation.start(w, () -> {
			hiding = false;
			hidePopupImmediately();
		});
	}
}
