package com.jidesoft.docking;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;

class DockingManagerTest {
	@Test
	void showHideAutohideFloatMoveTheFrameAndFireEvents() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame window = new JFrame();
			Container holder = new Container();
			holder.setLayout(new BorderLayout());
			window.getContentPane().add(holder);
			DockingManager dm = new DefaultDockingManager(window, holder);
			DockableFrame f = new DockableFrame("tools");
			f.getContext().setInitMode(DockContext.STATE_HIDDEN);
			List<String> events = new ArrayList<>();
			f.addDockableFrameListener(new DockableFrameAdapter() {
				public void dockableFrameShown(DockableFrameEvent e) { events.add("shown"); }
				public void dockableFrameHidden(DockableFrameEvent e) { events.add("hidden"); }
				public void dockableFrameDocked(DockableFrameEvent e) { events.add("docked"); }
				public void dockableFrameAutohidden(DockableFrameEvent e) { events.add("autohidden"); }
				public void dockableFrameFloating(DockableFrameEvent e) { events.add("floating"); }
				public void dockableFrameActivated(DockableFrameEvent e) { events.add("activated"); }
			});
			dm.addFrame(f);
			window.setSize(400, 300);
			window.setVisible(true);
			assertTrue(f.isHidden());
			assertNull(f.getParent());

			dm.showFrame("tools");
			assertTrue(f.isDocked());
			assertTrue(SwingUtilities.isDescendingFrom(f, dm.getContentContainer()));
			assertTrue(f.isActive());

			dm.toggleAutohideState("tools");
			assertTrue(f.isAutohide());
			assertNull(f.getParent());

			dm.toggleAutohideState("tools");
			dm.floatFrame("tools", null, false);
			assertTrue(f.isFloated());
			assertNotSame(window, SwingUtilities.getWindowAncestor(f));

			dm.hideFrame("tools");
			assertTrue(f.isHidden());
			assertNull(f.getParent());
			assertEquals(List.of("shown", "docked", "activated", "autohidden", "docked", "floating", "hidden"), events);
			window.dispose();
		});
	}
}
