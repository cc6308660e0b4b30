/*
 * Builds an apply and a cancel GuidoButton, each with a preferred size of 88 by 13 and styled from
 * UIManager keys; any key the look and feel does not define leaves that property at its default.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

class ApplyCancelButton {
	public static GuidoButton addApplyButton(String okText) {
		GuidoButton btnOK = new GuidoButton();
		btnOK.setCaption(okText);
		btnOK.setPreferredSize(new Dimension(88,13));

		Color bgColor = UIManager.getColor("ApplyButton.background");
		if(bgColor != null) {
			// Rebuilding the colour from its red, green and blue parts gives a plain, fully opaque
			// Color, whatever type or alpha the UIManager value had.
			Color fixedBGColor = new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue());
			// The background colour only shows when the button is opaque and fills its content
			// area.
			btnOK.setOpaque(true);
			btnOK.setContentAreaFilled(true);
			btnOK.setBackground(fixedBGColor);
		}

		Color okbutton = UIManager.getColor("ApplyButton.foreground");
		if (okbutton != null)
			btnOK.setForeground(okbutton);

		// The border is a one-pixel line around 25 pixels of empty padding on the left and right.
		Color border = UIManager.getColor("ApplyButton.border");
		if (border != null)
			btnOK.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border, 1,false),BorderFactory.createEmptyBorder(0, 25, 0, 25)));

		Color okButtonBgColor = UIManager.getColor("ApplyButton.selectionbackground");
		if(okButtonBgColor != null)
			btnOK.setBackgroundOfState(2,new Color(okButtonBgColor.getRed(),okButtonBgColor.getGreen(),okButtonBgColor.getBlue()));

		return btnOK;
	}

	public static GuidoButton addCancelButton() {
		GuidoButton btnCancel = new GuidoButton();
		btnCancel.setCaption("FRM_CANCEL_LABEL");
		btnCancel.setPreferredSize(new Dimension(88,13));

		Color bgColor = UIManager.getColor("CancelButton.selectionforeground");

		// All cancel styling depends on this key: without CancelButton.selectionforeground the
		// button keeps every default, even if the other cancel keys are set.
		if(bgColor != null) {
			btnCancel.setForegroundOfState(2,new Color(bgColor.getRed(),bgColor.getGreen(),bgColor.getBlue()));

			// State 2 gets the Panel.background colour as its background.
			Color bgsColor = UIManager.getColor("Panel.background");

			if(bgsColor != null) {
				Color okButtonBgColor = new Color(bgsColor.getRed(),bgsColor.getGreen(),bgsColor.getBlue());
				btnCancel.setBackgroundOfState(2,new Color(okButtonBgColor.getRed(),okButtonBgColor.getGreen(),okButtonBgColor.getBlue()));
			}

			Color foreground = UIManager.getColor("CancelButton.foreground");
			if (foreground != null)
				btnCancel.setForeground(foreground);

			Color border = UIManager.getColor("CancelButton.border");
			if (border != null)
				btnCancel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border, 1,false),BorderFactory.createEmptyBorder(0, 25, 0, 25)));
		}

		return btnCancel;
	}
}
