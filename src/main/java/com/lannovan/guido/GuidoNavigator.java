/*
 * Provides a Tcl-scriptable file tree widget with a filter combo box above it and a preview pane
 * that can be shown or hidden. The constructor fills the combo box from the shared filter list, in
 * the same order, so a combo index always maps to the filter at that index. Tcl calls arrive at
 * cmdProc, which tries callback handlers, then generic object methods, then the navigator's own
 * togglePreviewer and setDefaultFilter. Preview changes run on the event dispatch thread, and a
 * relayout is queued after each change.
 */
package com.lannovan.guido;

import com.jidesoft.plaf.basic.ThemePainter;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.StringPreviewer;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.navtree.NavTree;
import com.lannovan.guido.navtree.NavTreeNode;
import com.lannovan.util.ExtensionFileFilter;
import com.lannovan.util.LannovanFileView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoNavigator extends GuidoFileTree implements Command, GuidoWidget, Configurable, GuidoMouseWheelHandler {

	@Override
	protected void paintComponent(Graphics g) {
		// Paints with the graphics returned by Guido.getAAHints instead of the raw context.
		super.paintComponent(Guido.getAAHints(g));
	}

	// Implements GuidoWidget
	@Override
	public void showErrorHighlight() {}


	// Implements GuidoWidget
	@Override
	public void hideErrorHilight() {}


	/**
	 * Combo box for choosing the file filter of the tree.
	 */
	private JComboBox navFilter = null;

	/**
	 * Constructor
	 */
	public GuidoNavigator() {
		super(new NavTree(new NavTreeNode(), new LannovanFileView(ClientManager.getSharedInstance().getServerFileSystemView()), true));
		setGuidoProperty("lannovan.SelectionContext", "navigator");
		// Set up a filter combobox
		filters = GuidoFileFilterList.getFileFilterList();
		// Focus follows mouseOverNavFilter, so the combo can only take keyboard focus while the
		// pointer is over it.
		navFilter = new JComboBox() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(Guido.getAAHints(g));
			}
			@Override
			public boolean isFocusable() {
				// Only focusable while the mouse is over it
				return mouseOverNavFilter;
			}
		};
		navFilter.setMinimumSize(new Dimension(navFilter.getHeight(), 50));

		// Populate the combo box with the filters
		for (int filterNo = 0; filterNo < filters.size(); filterNo ++) {
			navFilter.addItem(filters.get(filterNo).getDescription());
		}

		// Add an Action Listener to change what the filter does
		final JComboBox finalNavFilter = navFilter;
		navFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// For example, picking the third entry applies filters.get(2) to the tree.
				FileFilter filter = filters.get(finalNavFilter.getSelectedIndex());
				tree.setFileFilter(filter);

			}

		});
		// Only enter and exit matter; they keep the flag that isFocusable reads in step with the
		// pointer.
		navFilter.addMouseListener(new MouseListener() {

			@Override
			public void mouseEntered(MouseEvent e) {
				mouseOverNavFilter = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				mouseOverNavFilter = false;
			}

			@Override
			public void mouseClicked(MouseEvent e) {}

			@Override
			public void mousePressed(MouseEvent e) {}

			@Override
			public void mouseReleased(MouseEvent e) {}
		});


		// Add the FileFilter box to the tree
		add(navFilter, BorderLayout.NORTH);
	}
	/**
	 * Starts false, so the combo is not focusable until the mouse first enters it.
	 */
	private boolean mouseOverNavFilter = false;
	/**
	 * Constructor
	 * @param theInterpreter the instance of Interp
	 * @param name The name of this Navigator
	 * @param body The Navigator's code body
	 * @throws TclException
	 */
	public GuidoNavigator(Interp theInterpreter,
			String name, TclObject body)
	throws TclException {
		// Use default constructor
		this();

		// Runs after the default constructor, so the tree and combo box already exist when the Tcl
		// name and body are applied.
		GuidoObjectHelper.jaclConstructor(this, theInterpreter, name, body);
	}


	/**
	 * Main method which receives
	 * all commands.
	 */
	public void cmdProc(Interp interp,		//!< the current interpreter
			TclObject argv[]		//!< source arguments
	)
	throws TclException			//!< for any fatal Guido problems
	{
		// argv[0] is the object name and argv[1] the method name, so at least two arguments are
		// assumed.
		String objName = argv[0].toString();
		String cmd = argv[1].toString();

		// Process commands in order

		if (
				GuidoEventHandler.processCallbackMethods(interp, argv, this) ||
				// ProcObject methods
				GuidoObjectHelper.processObjectMethods(interp, argv, this)  ||
				// Navigator specific methods
				processNavigatorMethods(interp, argv)) {

			// Evaluation short-circuits: the first handler that returns true stops the rest, so
			// callback methods take precedence over object methods, and object methods over
			// navigator methods.
			return;

		}


		// Reached only when no handler claimed the method name.
		throw new GuidoUnknownMethodException(interp,
				"GuidoNavigator", getName(), cmd );
	}

	/**
	 * Matches against each filter's name, ignoring case, not the description shown in the combo;
	 * the first match is selected, and the combo's action listener then applies it. With no match,
	 * the selection stays unchanged.
	 */
	private void setDefaultFileFilter(String filter) {
		for (int filterNo = 0; filterNo < filters.size(); filterNo ++) {
			if(filters.get(filterNo).getName().equalsIgnoreCase(filter)) {
				navFilter.setSelectedIndex(filterNo);
				break;
			}
		}
	}
	/**
	 * Returns true only for togglePreviewer with exactly two arguments or setDefaultFilter with
	 * exactly three; a known name with the wrong count throws, and any other name returns false.
	 */
	private boolean processNavigatorMethods(Interp interp,
			TclObject[] argv)
	throws TclException {
		// Validate the correct method signatures has been received

		String objName = argv[0].toString();
		String cmd = argv[1].toString();

		// Default signature is fail
		boolean processed = false;

		if (cmd.equals("togglePreviewer")) {

			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(interp
						,"togglePreviewer",getTypeString(), getName(),
						Guido.getMethodSignature("togglePreviewer"));
			}
			togglePreviewer();
			processed = true;

		}
		else if (cmd.equals("setDefaultFilter")) {

			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp
						,"setDefaultFilter",getTypeString(), getName(),
						Guido.getMethodSignature("setDefaultFilter"));
			}
			String filter = argv[2].toString();
			setDefaultFileFilter(filter);
			processed = true;

		}


		return processed;
	}

	StringPreviewer preview = null;
	/**
	 * Non-null exactly while the preview pane is shown; togglePreviewer uses it as its on/off
	 * state.
	 */
	Component previewPane = null;
	Component treePane = null;
	List<ExtensionFileFilter> filters;
	/**
	 * Walks the component hierarchy depth-first, recursing into every nested container.
	 */
	private static void invalidateAll(Container c) {

		for (final Component comp : c.getComponents()) {
			if (comp instanceof Container) {
				invalidateAll((Container) comp);
			}
			c.invalidate();

		}
	}
	/**
	 * Recurses like invalidateAll, laying out and repainting each container it visits.
	 */
	private static void repaintAll(Container c) {
		for (final Component comp : c.getComponents()) {
			if (comp instanceof Container) {
				repaintAll((Container) comp);
			}
			c.doLayout();
			c.repaint();
		}
	}
	public void togglePreviewer() {
		SwingTools.invokeLaterIfNeeded(new Runnable() {
			public void run() {
				// Holds because invokeLaterIfNeeded puts this body on the event dispatch thread.
				assert SwingUtilities.isEventDispatchThread();

				if (previewPane == null) {
					GuidoPanel panel = new GuidoPanel();
					panel.setLayout(new BorderLayout());
					panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));

					preview = new StringPreviewer(GuidoNavigator.this, panel);
					preview.setPreferredSize(new Dimension(250, 250));
					HashMap painterMap = (HashMap) UIManager.get("Theme.painter");
					// Takes the first painter registered under "Theme.painter"; the gradient
					// background is set only when that painter is non-null.
					Object painterKey = painterMap.keySet().toArray()[0];
					ThemePainter painter = (ThemePainter) painterMap.get(painterKey);
					if (painter != null) {
						panel.setGradientBackground(painter.getBackgroundDk(), painter.getCollapsiblePaneContentBackground(), true);
					}

					// Keeps the component returned by addPane so a later toggle removes exactly
					// this pane.
					previewPane = splitPane.addPane(panel);
					// Deferred until after the pane change so layout and repaint see the new
					// split, then scrolls the current selection back into view.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							invalidateAll(GuidoNavigator.this);
							repaintAll(GuidoNavigator.this);
							if (tree.getSelectionPath() != null) {
								tree.scrollPathToVisible(tree.getSelectionPath());
							}
						}
					});
				} else {
					splitPane.removePane(previewPane);
					// Clearing the field makes the next toggle build a new panel and previewer.
					previewPane = null;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							invalidateAll(GuidoNavigator.this);
							repaintAll(GuidoNavigator.this);
							if (tree.getSelectionPath() != null) {
								tree.scrollPathToVisible(tree.getSelectionPath());
							}
						}
					});
				}
			}
		});
	}

}
