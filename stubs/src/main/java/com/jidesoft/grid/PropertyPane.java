// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/** A property table with a tool bar (categorized/sorted view, expand/collapse, description on/off) and a description area. */
public class PropertyPane extends JPanel {
	private final PropertyTable table;
	private final JToolBar toolBar = new JToolBar();
	private final Map<String, Action> actions = new HashMap<>();
	private final JLabel descName = new JLabel();
	private final JTextArea descText = new JTextArea(3, 20);
	private final JComponent descriptionPanel;
	private final JSplitPane split;
	private String defaultName = "", defaultDescription = "";

	public PropertyPane(PropertyTable table) {
		super(new BorderLayout());
		this.table = table;
		action("CATEGORIED", "Categorized", () -> setCategorized(true));
		action("ALPHEBETIC", "Sort", () -> setCategorized(false));
		action("EXPAND", "Expand", table::expandAll);
		action("COLLAPSE", "Collapse", table::collapseAll);
		action("DESCRIPTION", "Description", () -> setShowDescription(!isShowDescription()));
		for (String k : new String[] { "CATEGORIED", "ALPHEBETIC" })
			toolBar.add(new JButton(actions.get(k)));
		toolBar.addSeparator();
		for (String k : new String[] { "EXPAND", "COLLAPSE" })
			toolBar.add(new JButton(actions.get(k)));
		toolBar.addSeparator();
		toolBar.add(new JButton(actions.get("DESCRIPTION")));
		toolBar.setFloatable(false);
		descriptionPanel = createDescriptionPanel();
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), descriptionPanel);
		split.setResizeWeight(1);
		add(toolBar, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		table.getSelectionModel().addListSelectionListener(e -> showSelected());
	}

	private void action(String key, String text, Runnable r) {
		actions.put(key, new AbstractAction(text) {
			public void actionPerformed(ActionEvent e) {
				r.run();
			}
		});
	}

	private void setCategorized(boolean c) {
		if (table.getPropertyTableModel() != null)
			table.getPropertyTableModel().setCategorized(c);
	}

	private void showSelected() {
		Property p = table.getSelectedProperty();
		if (p == null)
			updateDescription(defaultName, defaultDescription);
		else {
			descName.setText(p.getDisplayName());
			descText.setText(p.getDescription() == null ? "" : p.getDescription());
		}
	}

	protected JComponent createDescriptionPanel() {
		JPanel p = new JPanel(new BorderLayout());
		descName.setFont(descName.getFont().deriveFont(Font.BOLD));
		descText.setEditable(false);
		descText.setLineWrap(true);
		descText.setWrapStyleWord(true);
		descText.setOpaque(false);
		p.add(descName, BorderLayout.NORTH);
		p.add(descText, BorderLayout.CENTER);
		p.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		return p;
	}

	/** The name and text shown while no property is selected. */
	protected void updateDescription(String name, String description) {
		defaultName = name == null ? "" : name;
		defaultDescription = description == null ? "" : description;
		if (table.getSelectedProperty() == null) {
			descName.setText(defaultName);
			descText.setText(defaultDescription);
		}
	}

	public PropertyTable getPropertyTable() { return table; }
	public JComponent getToolBar() { return toolBar; }
	public Action getAction(String key) { return actions.get(key); }
	public void setShowToolBar(boolean b) { toolBar.setVisible(b); }
	public boolean isShowDescription() { return descriptionPanel.isVisible(); }

	public void setShowDescription(boolean b) {
		descriptionPanel.setVisible(b);
		split.resetToPreferredSizes();
	}
}
