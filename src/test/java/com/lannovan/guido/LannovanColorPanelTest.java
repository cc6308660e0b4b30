package com.lannovan.guido;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannovan.engine.ClientHarness;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JColorChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The colour panel's program: a typed r/g/b colour, then its closest named colour. */
class LannovanColorPanelTest
{
	@Test
	void typedColourThenClosestNamedColour() throws Exception
	{
		LannovanColorPanel.main(new String[0]);
		// main shows the panel asynchronously, so the test waits for it to appear.
		ClientHarness.waitFor(() -> ClientHarness.find(LannovanColorPanel.class, p -> true) != null, 10000);
		LannovanColorPanel panel = ClientHarness.find(LannovanColorPanel.class, p -> true);
		JColorChooser chooser = (JColorChooser) SwingUtilities.getAncestorOfClass(JColorChooser.class, panel);
		GuidoComboBox colours = ClientHarness.find(panel, GuidoComboBox.class, c -> true);
		// Only the button directly inside the panel is taken, not any button within the combo box.
		GuidoButton closest = ClientHarness.find(panel, GuidoButton.class, b -> b.getParent() == panel);
		Window window = SwingUtilities.getWindowAncestor(panel);
		// the user types into the colour field, then clicks the button, which takes the focus and so ends the typing
		ClientHarness.waitFor(() -> {
			SwingUtilities.invokeLater(() -> { window.toFront(); colours.getGuidoField().requestFocusInWindow(); });
			return colours.getGuidoField().isFocusOwner();
		}, 5000);
		SwingUtilities.invokeAndWait(() -> colours.getGuidoField().setText("r=0.5 g=1 b=0"));
		// Moving the focus ends the edit. r=0.5 gives 0.5 × 255 = 127.5, which becomes 128, so the
		// colour is (128, 255, 0).
		SwingUtilities.invokeAndWait(closest::requestFocusInWindow);
		ClientHarness.waitFor(() -> new Color(128, 255, 0).equals(chooser.getColor()), 5000);
		SwingUtilities.invokeAndWait(closest::doClick);
		assertEquals("yellow green", colours.getCurrentValue());
		// The closest named colour replaces the typed one, 3 lower in red.
		assertEquals(new Color(125, 255, 0), chooser.getColor());
		SwingUtilities.invokeAndWait(window::dispose);
	}
}
