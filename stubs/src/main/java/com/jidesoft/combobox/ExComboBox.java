// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import com.jidesoft.converter.ObjectConverterManager;

/** A text field with a button that drops down the panel from createPopupComponent. */
public abstract class ExComboBox extends javax.swing.JPanel implements java.awt.ItemSelectable {
	protected final JTextField _editor = new JTextField();
	protected AbstractButton _button;
	private final Class<?> type;
	private Object selectedItem;
	private JPopupMenu popup;

	protected ExComboBox(Class<?> type) {
		super(new BorderLayout());
		this.type = type;
		_editor.setEditable(false);
		_editor.setBorder(null);
		_editor.addActionListener(e -> {
			if (_editor.isEditable())
				setSelectedItem(fromText(_editor.getText()));
		});
		add(_editor, BorderLayout.CENTER);
		setBorder(UIManager.getBorder("TextField.border"));
	}

	/** Built on first use, so that subclasses' overrides see their own fields. */
	private void ensureButton() {
		if (_button != null)
			return;
		_button = createButtonComponent();
		_button.setFocusable(false);
		_button.addActionListener(e -> {
			if (isPopupVisible())
				hidePopup();
			else
				showPopup();
		});
		add(_button, BorderLayout.EAST);
	}

	public void addNotify() {
		ensureButton();
		super.addNotify();
	}

	public AbstractButton createButtonComponent() {
		return new JButton("\u25BC");
	}

	public abstract PopupPanel createPopupComponent();

	public Class<?> getType() { return type; }
	public Object getSelectedItem() { return selectedItem; }

	public void setSelectedItem(Object item) {
		Object old = selectedItem;
		selectedItem = item;
		_editor.setText(toText(item));
		if (!Objects.equals(old, item)) {
			if (old != null)
				fireItem(old, ItemEvent.DESELECTED);
			if (item != null)
				fireItem(item, ItemEvent.SELECTED);
		}
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
		for (ActionListener l : listenerList.getListeners(ActionListener.class))
			l.actionPerformed(e);
	}

	private void fireItem(Object item, int state) {
		ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, state);
		for (ItemListener l : listenerList.getListeners(ItemListener.class))
			l.itemStateChanged(e);
	}

	protected String toText(Object item) {
		if (item == null)
			return "";
		if (item instanceof Color)
			return String.format("#%06X", ((Color) item).getRGB() & 0xFFFFFF);
		String s = type == null || type == String.class ? null : ObjectConverterManager.toString(item, type);
		return s != null ? s : item.toString();
	}

	protected Object fromText(String text) {
		if (type == null || type == String.class)
			return text;
		Object o = ObjectConverterManager.fromString(text, type);
		return o != null ? o : text;
	}

	public Object[] getSelectedObjects() { return selectedItem == null ? null : new Object[] { selectedItem }; }
	public JTextField getEditor() { return _editor; }
	public boolean isEditable() { return _editor.isEditable(); }
	public void setEditable(boolean b) { _editor.setEditable(b); }
	public void addItemListener(ItemListener l) { listenerList.add(ItemListener.class, l); }
	public void removeItemListener(ItemListener l) { listenerList.remove(ItemListener.class, l); }
	public void addActionListener(ActionListener l) { listenerList.add(ActionListener.class, l); }
	public void removeActionListener(ActionListener l) { listenerList.remove(ActionListener.class, l); }
	public boolean isPopupVisible() { return popup != null && popup.isVisible(); }

	public void showPopup() {
		PopupPanel panel = createPopupComponent();
		panel.setSelectedObject(selectedItem);
		panel.addPropertyChangeListener(PopupPanel.SELECTED_OBJECT, e -> {
			hidePopup();
			setSelectedItem(e.getNewValue());
		});
		panel.addPropertyChangeListener(PopupPanel.CANCELLED, e -> hidePopup());
		popup = new JPopupMenu();
		popup.setLayout(new BorderLayout());
		popup.add(panel, BorderLayout.CENTER);
		popup.show(this, 0, getHeight());
	}

	public void hidePopup() {
		if (popup != null)
			popup.setVisible(false);
		popup = null;
	}
}
