package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ItemEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ListExComboBoxTest {
	@Test
	void choosingFromThePopupSelectsTheItem() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ListExComboBox box = new ListExComboBox(new DefaultComboBoxModel<>(new String[] { "a", "b", "c" }), String.class);
			Object[] selected = new Object[1];
			box.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED)
					selected[0] = e.getItem();
			});
			JFrame w = new JFrame();
			w.add(box);
			w.pack();
			w.setVisible(true);
			box.showPopup();
			assertTrue(box.isPopupVisible());
			PopupPanel panel = (PopupPanel) SwingUtilities.getAncestorOfClass(PopupPanel.class,
					findList(SwingUtilities.getWindowAncestor(box)));
			panel.setSelectedObject("b");
			assertFalse(box.isPopupVisible());
			assertEquals("b", box.getSelectedItem());
			assertEquals("b", selected[0]);
			assertEquals("b", box.getEditor().getText());
			w.dispose();
		});
	}

	private static JList<?> findList(java.awt.Container c) {
		for (java.awt.Window w : java.awt.Window.getWindows())
			for (JList<?> l : lists(w))
				return l;
		return null;
	}

	private static java.util.List<JList<?>> lists(java.awt.Container c) {
		java.util.List<JList<?>> out = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JList)
				out.add((JList<?>) k);
			if (k instanceof java.awt.Container)
				out.addAll(lists((java.awt.Container) k));
		}
		return out;
	}
}
