package com.jidesoft.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import com.jidesoft.action.event.DockableBarsRearrangedEvent;

class DockableBarManagerTest {
	@Test
	void barIsPlacedHiddenFloatedAndLayoutRestored() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame window = new JFrame();
			JPanel background = new JPanel();
			window.getContentPane().add(background);
			DockableBarManager m = new DefaultDockableBarManager(window, background);
			List<Integer> events = new ArrayList<>();
			m.addDockableBarsRearrangedListener(e -> events.add(e.getID()));
			CommandBar bar = new CommandBar("edit", "Edit");
			bar.add(new JButton("Cut"));
			m.addDockableBar(bar);
			window.setSize(400, 300);
			window.setVisible(true);
			assertTrue(SwingUtilities.isDescendingFrom(bar, background));
			assertTrue(bar.getY() + bar.getParent().getY() < m.getMainContainer().getY());
			byte[] docked = m.getLayoutRawData();

			m.hideDockableBar("edit");
			assertFalse(bar.isShowing());
			assertThrows(IllegalArgumentException.class, () -> m.hideDockableBar("nothing"));

			m.showDockableBar("edit");
			m.floatDockableBar(bar, null);
			assertTrue(bar.isFloating());
			assertNotSame(window, SwingUtilities.getWindowAncestor(bar));

			m.setLayoutRawData(docked);
			assertFalse(bar.isFloating());
			assertSame(window, SwingUtilities.getWindowAncestor(bar));
			assertEquals(List.of(DockableBarsRearrangedEvent.DOCKABLE_BAR_DOCKED, DockableBarsRearrangedEvent.DOCKABLE_BAR_HIDDEN,
					DockableBarsRearrangedEvent.DOCKABLE_BAR_DOCKED, DockableBarsRearrangedEvent.DOCKABLE_BAR_SHOWN,
					DockableBarsRearrangedEvent.DOCKABLE_BAR_FLOATING, DockableBarsRearrangedEvent.DOCKABLE_BAR_DOCKED), events);
			window.dispose();
		});
	}
}
