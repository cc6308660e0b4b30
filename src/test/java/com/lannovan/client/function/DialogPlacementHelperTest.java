package com.lannovan.client.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class DialogPlacementHelperTest {

	@Test
	void keepsDialogsOnTheScreen() {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		JDialog dialog = new JDialog();
		dialog.setSize(200, 100);
		// A centre recalled at the screen's bottom right corner would put most of the dialog off it.
		DialogPlacementHelper.getSharedInstance().setDialogCenter(new Point(screen.x + screen.width - 1, screen.y + screen.height - 1));
		DialogPlacementHelper.getSharedInstance().applyDialogCenter(dialog);
		assertTrue(screen.contains(dialog.getBounds()), dialog.getBounds() + " not within " + screen);

		dialog.setBounds(screen.x - 50, screen.y, screen.width + 400, screen.height + 300);
		DialogPlacementHelper.clampToSafeScreenDimensions(dialog);
		assertEquals(screen.getSize(), dialog.getSize());
		dialog.dispose();
	}
}
