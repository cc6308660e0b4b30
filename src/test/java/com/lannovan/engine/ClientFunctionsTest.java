package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.PropertyTable;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.CustomiseControlPanel;
import com.lannovan.gui.plaf.refresh.LannovanThemeLookAndFeel;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoCheckBox;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoMenuBar;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoToolBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client functions from the start script's Options menu, and profiles, against the engine stand-in. */
class ClientFunctionsTest
{
	@TempDir
	static Path dir;
	static ClientHarness harness;

	@BeforeAll
	static void start() throws Exception
	{
		// Runs once before all tests, so whatever one test leaves open or set is seen by the tests
		// after it, in whatever order JUnit runs them.
		harness = ClientHarness.start(dir);
	}

	/** Clicks the main frame's menu item for that client function, later on the event thread, as a modal dialog may follow. */
	static void click(String function) throws InterruptedException
	{
		// A client function's menu item has an action command that begins with the quoted target
		// and function: for EDIT SETTINGS that is "client" "EDIT SETTINGS". item matches by
		// prefix, so an item whose command adds more arguments is still found.
		String command = "\"client\" \"" + function + "\"";
		ClientHarness.waitFor(() -> item(harness.frame, command) != null, 5000);
		// Queued rather than run with invokeAndWait: a modal dialog opened by the click would
		// block until it closed, leaving the test thread stuck.
		SwingUtilities.invokeLater(item(harness.frame, command)::doClick);
	}

	static AbstractButton item(Container c, String command)
	{
		// A JMenu keeps its items in its pop-up menu rather than as child components, so
		// getMenuComponents is needed to reach them.
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
			// Searches depth-first in component order: the first GuidoMenuItem whose command
			// starts with the prefix wins, and the result is null when none lies anywhere under c.
			if (child instanceof GuidoMenuItem && ((GuidoMenuItem) child).getActionCommand().startsWith(command))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? item((Container) child, command) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void editSettingsSendsChangedValuesToSettingsApp() throws Exception
	{
		click("EDIT SETTINGS");
		ClientHarness.waitFor(() -> settingsForm() != null, 10000);
		GuidoForm form = settingsForm();
		PropertyTable table = ClientHarness.find(form, PropertyTable.class, t -> true);
		// The form appears after the click and its table fills later, so editing waits until more
		// than two property rows exist.
		ClientHarness.waitFor(() -> table.getRowCount() > 2, 5000);
		// the user's typing in the width and title cells; a width above 4000 is refused
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getPropertyAt(r).getName().equals("window.size_x") && table.editCellAt(r, 1))
				{
					((JTextField) table.getEditorComponent()).setText("99999");
					// stopCellEditing returns false when the editor rejects the value and keeps
					// the cell in editing. The same editor then takes 1100, which is in range and
					// is committed.
					assertFalse(table.getCellEditor().stopCellEditing(), "width above 4000 refused");
					((JTextField) table.getEditorComponent()).setText("1100");
					table.getCellEditor().stopCellEditing();
				}
				else if (table.getPropertyAt(r).getName().equals("product_title") && table.editCellAt(r, 1))
				{
					((JTextField) table.getEditorComponent()).setText("Pit 2");
					table.getCellEditor().stopCellEditing();
				}
		});
		// tryToApplyFrame sends the edited values, which reach ClientManager's options
		// asynchronously. That is why the width is waited for before the other two are checked.
		SwingUtilities.invokeAndWait(form::tryToApplyFrame);
		ClientHarness.waitFor(() -> "1100".equals(ClientManager.getSSIOption("window.size_x")), 5000);
		assertEquals("Pit 2", ClientManager.getSSIOption("product_title"));
		assertEquals("720", ClientManager.getSSIOption("window.size_y"), "unchanged values stay");
	}

	@Test
	void settingLockedWhileTheSettingItDependsOnHasTheGivenValue() throws Exception
	{
		// the window height is typed only while the window size is not remembered
		Path xml = harness.folder.resolve("forms/settings.xml");
		String original = Files.readString(xml);
		// The form definition on disk is changed before the form opens, so the client reads the
		// added option_equals condition. The replace needs the exact element text; if that text is
		// missing, the file stays the same, the height stays editable, and the second assertion
		// fails.
		Files.writeString(xml, original.replace("<integer name=\"window.size_y\" text=\"SETTINGS_HEIGHT\" min=\"200\" max=\"4000\"/>",
			"<integer name=\"window.size_y\" text=\"SETTINGS_HEIGHT\" min=\"200\" max=\"4000\"><option_equals name=\"window.remember_window_size_and_pos\" value=\"true\"/></integer>"));
		try
		{
			click("EDIT SETTINGS");
			ClientHarness.waitFor(() -> settingsForm() != null, 10000);
			GuidoForm form = settingsForm();
			PropertyTable table = ClientHarness.find(form, PropertyTable.class, t -> true);
			ClientHarness.waitFor(() -> table.getRowCount() > 2, 5000);
			// editable[i] records whether the height cell could be edited after the i-th click on
			// the Remember box. It is an array because the lambda may only capture effectively
			// final variables.
			boolean[] editable = new boolean[2];
			SwingUtilities.invokeAndWait(() -> {
				// the user unticks Remember size, then ticks it again
				for (int i = 0; i < 2; i++)
					for (int r = 0; r < table.getRowCount(); r++)
						if (table.getPropertyAt(r).getName().equals("window.remember_window_size_and_pos") && table.editCellAt(r, 1))
						{
							((AbstractButton) table.getEditorComponent()).doClick();
							for (int h = 0; h < table.getRowCount(); h++)
								if (table.getPropertyAt(h).getName().equals("window.size_y"))
									editable[i] = table.isCellEditable(h, 1);
						}
			});
			assertTrue(editable[0], "height typed while the size is not remembered");
			assertFalse(editable[1], "height locked while the size is remembered");
			SwingUtilities.invokeAndWait(form::dispose);
		}
		finally
		{
			// Runs in finally so the shared folder's form file is restored even when an assertion
			// fails, since the other settings test reads it too.
			Files.writeString(xml, original);
		}
	}

	static GuidoForm settingsForm()
	{
		// Window.getWindows also lists hidden and disposed windows, so isShowing keeps only the
		// open form, and the title picks it out from other GuidoForms.
		for (Window w : Window.getWindows())
			if (w instanceof GuidoForm && w.isShowing() && "Settings".equals(((GuidoForm) w).getTitle()))
				return (GuidoForm) w;
		return null;
	}

	@Test
	void toggleMessageLogHidesAndShowsMessages() throws Exception
	{
		boolean shown = ClientManager.getMessager().isMessageWindowVisible();
		click("TOGGLE MESSAGE LOG");
		ClientHarness.waitFor(() -> ClientManager.getMessager().isMessageWindowVisible() != shown, 5000);
		click("TOGGLE MESSAGE LOG");
		ClientHarness.waitFor(() -> ClientManager.getMessager().isMessageWindowVisible() == shown, 5000);
	}

	@Test
	void messageOptionsFormSetsMessagerFlags() throws Exception
	{
		boolean beep = ClientManager.getMessager().isBeepEnabled();
		click("MESSAGE OPTIONS");
		ClientHarness.waitFor(() -> ClientHarness.find(GuidoCheckBox.class, b -> b.getText().equals("Beep on error")) != null, 10000);
		GuidoCheckBox box = ClientHarness.find(GuidoCheckBox.class, b -> b.getText().equals("Beep on error"));
		// The check box starts at the messager's current flag. The click flips it and Apply sends
		// the change, so the messager must end opposite to beep; the flag is left flipped
		// afterwards.
		assertEquals(beep, box.isSelected());
		SwingUtilities.invokeAndWait(box::doClick);
		SwingUtilities.invokeLater(ClientHarness.find(SwingUtilities.getWindowAncestor(box), AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> ClientManager.getMessager().isBeepEnabled() != beep, 5000);
	}

	@Test
	void dockableFrameOptionsTogglesNotesPinning() throws Exception
	{
		// Notes starts auto-hidden. The first click docks it and the second returns it to
		// auto-hide, leaving it as the test found it.
		DockableFrame notes = harness.frame.getDockingManager().getFrame("notes");
		assertTrue(notes.isAutohide());
		click("DOCKABLE FRAME OPTIONS");
		ClientHarness.waitFor(notes::isDocked, 5000);
		click("DOCKABLE FRAME OPTIONS");
		ClientHarness.waitFor(notes::isAutohide, 5000);
	}

	@Test
	void lookAndFeelAppliesTheEnginesTheme() throws Exception
	{
		click("CHANGE LOOK AND FEEL");
		ClientHarness.waitFor(() -> UIManager.getLookAndFeel() instanceof LannovanThemeLookAndFeel && new Color(0xc8d0d8).equals(UIManager.getColor("Panel.background")), 10000);
	}

	@Test
	void profileSavedInCustomiseIsSwitchedFromTheControlBarsPopup() throws Exception
	{
		click("CUSTOMISE CONTROL PANEL");
		ClientHarness.waitFor(() -> customise() != null, 10000);
		Window dialog = customise();
		GuidoComboBox name = ClientHarness.find(dialog, GuidoComboBox.class, GuidoComboBox::isEditable);
		SwingUtilities.invokeAndWait(() -> name.getGuidoField().setText("east"));
		SwingUtilities.invokeLater(ClientHarness.find(dialog, AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> !dialog.isShowing() && "east".equals(harness.engine.state.currentProfile), 10000);
		GuidoToolBar bar = ClientHarness.find(harness.frame, GuidoToolBar.class, b -> "main_tools".equals(b.getKey()));
		// The empty string is shown in the pop-up as No Profile, so the loop ends with no profile
		// current, as at the start.
		for (String profile : new String[] { "east", "" })
		{
			popup(bar, "Profiles");
			ClientHarness.choose(profile.isEmpty() ? "No Profile" : profile);
			ClientHarness.waitFor(() -> profile.equals(harness.engine.state.currentProfile), 10000);
			SwingUtilities.invokeAndWait(() -> {}); // "east" is current already: let its switch on the event thread end before the next popup
		}
		// hidden from its own popup, the tool bar comes back from the menu bar's Toolbars
		popup(bar, null);
		ClientHarness.choose("Hide");
		ClientHarness.waitFor(() -> !bar.isShowing(), 5000);
		popup(ClientHarness.find(harness.frame, GuidoMenuBar.class, Component::isShowing), "Toolbars");
		ClientHarness.choose("Standard");
		ClientHarness.waitFor(bar::isShowing, 5000);
		// the start script's trackable Notes frame, unticked in Windows, hides; ticked, it shows again
		DockableFrame notes = harness.frame.getDockingManager().getFrame("notes");
		// The first choice of Notes unticks it and it must hide; the second ticks it and it must
		// show.
		for (boolean hidden : new boolean[] { true, false })
		{
			popup(bar, "Windows");
			ClientHarness.choose("Notes");
			ClientHarness.waitFor(() -> notes.isHidden() == hidden, 5000);
		}
		// hidden again, it comes back from Restore > Apply: under No Profile, the engine's default layout
		popup(bar, null);
		ClientHarness.choose("Hide");
		ClientHarness.waitFor(() -> !bar.isShowing(), 5000);
		popup(ClientHarness.find(harness.frame, GuidoMenuBar.class, Component::isShowing), null);
		ClientHarness.choose("Restore");
		ClientHarness.waitFor(() -> ClientHarness.find(AbstractButton.class, b -> "Apply".equals(b.getText())) != null, 10000);
		SwingUtilities.invokeLater(ClientHarness.find(AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(bar::isShowing, 5000);
		SwingUtilities.invokeAndWait(() -> {}); // the restore's last steps map the engine folder's etc: let them end first
	}

	/** The user's right-click at the bar's left end, which the frame hands to the component under the mouse; then the mouse resting on that submenu, if any, opens it. */
	static void popup(Component bar, String submenu) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The point is 2 pixels in from the bar's left edge at half its height, converted into
			// frame coordinates, because the event is dispatched to the frame.
			Point p = SwingUtilities.convertPoint(bar, 2, bar.getHeight() / 2, harness.frame);
			// The press carries the right-button mask and is flagged as the pop-up trigger. The
			// release carries no modifiers, as after a real release the button is no longer down.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				harness.frame.dispatchEvent(new MouseEvent(harness.frame, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON3_DOWN_MASK : 0,
					p.x, p.y, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
		});
		if (submenu == null)
			return;
		ClientHarness.waitFor(() -> ClientHarness.find(JMenu.class, m -> m.isShowing() && submenu.equals(m.getText())) != null, 5000);
		JMenu menu = ClientHarness.find(JMenu.class, m -> m.isShowing() && submenu.equals(m.getText()));
		// While a submenu is open, MenuSelectionManager holds the path parent pop-up, menu, menu's
		// own pop-up. Setting that path opens the submenu as hovering would.
		SwingUtilities.invokeLater(() -> MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { (MenuElement) menu.getParent(), menu, menu.getPopupMenu() }));
	}

	static Window customise()
	{
		for (Window w : Window.getWindows())
			if (w instanceof CustomiseControlPanel && w.isShowing())
				return w;
		return null;
	}

	@Test
	void closeWindowOnTheMainWindowAsksFirstWhileASecondFrameShows() throws Exception
	{
		AbstractButton second = item(harness.frame, "\"server\" \"OPEN SECOND FRAME\"");
		// split with limit -1 keeps trailing empty strings, so the count is always occurrences
		// plus one: "x FRAME OPEN SUCCESS" gives 2. A larger count later means a new success
		// message arrived.
		int opened = harness.messages().split("FRAME OPEN SUCCESS", -1).length;
		SwingUtilities.invokeLater(second::doClick);
		// Open once it has been brought to the front; then the user goes back to the main window.
		harness.await(() -> ClientManager.getSharedInstance().getFrameCount() == 2 && harness.messages().split("FRAME OPEN SUCCESS", -1).length > opened, 10000);
		ClientHarness.activate(harness.frame);
		click("CLOSE FRAME");
		ClientHarness.waitFor(() -> confirmExit() != null, 30000);
		// The user answers No: nothing closes.
		SwingUtilities.invokeLater(ClientHarness.find(confirmExit(), AbstractButton.class, b -> "No".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> confirmExit() == null, 5000);
		assertTrue(harness.frame.isShowing() && ClientManager.getSharedInstance().getFrameCount() == 2);
		SwingUtilities.invokeLater(second::doClick);
		ClientHarness.waitFor(() -> ClientManager.getSharedInstance().getFrameCount() == 1, 10000);
	}

	static Window confirmExit()
	{
		for (Window w : Window.getWindows())
			if (w instanceof java.awt.Dialog && w.isShowing() && "Confirm Application Exit".equals(((java.awt.Dialog) w).getTitle()))
				return w;
		return null;
	}

	@Test
	void customisedToggleButtonSendsItsSecondCommandWhileSelected() throws Exception
	{
		click("CUSTOMISE CONTROL PANEL");
		ClientHarness.waitFor(() -> customise() != null, 10000);
		Window dialog = customise();
		javax.swing.JTree tree = ClientHarness.find(dialog, javax.swing.JTree.class, t -> true);
		com.lannovan.gui.ControlPanelTree panel = ClientHarness.find(dialog, com.lannovan.gui.ControlPanelTree.class, t -> true);
		AbstractButton newItem = ClientHarness.find(dialog, AbstractButton.class, b -> "New".equals(b.getText()));
		// A new user tool bar, then a toggle on it: its default command, then its command while selected.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(panel.getUserToolbarBranch().getPath())));
		SwingUtilities.invokeAndWait(newItem::doClick);
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) panel.getUserToolbarBranch().getLastChild()).getPath())));
		SwingUtilities.invokeLater(newItem::doClick);
		ClientHarness.waitFor(() -> editDialog() != null, 10000);
		Window edit = editDialog();
		// Toggle makes the new item a toggle button. The first Function command typed is its
		// default, and after Selected the next one typed is its command while selected.
		SwingUtilities.invokeAndWait(ClientHarness.find(edit, AbstractButton.class, b -> "Toggle".equals(b.getText()))::doClick);
		SwingUtilities.invokeAndWait(() -> {
			ClientHarness.find(edit, javax.swing.JComboBox.class, c -> true).setSelectedItem("Function");
			besides(edit, "Command").setText("RUN PROGRESS");
			ClientHarness.find(edit, AbstractButton.class, b -> "Selected".equals(b.getText())).doClick();
			ClientHarness.find(edit, javax.swing.JComboBox.class, c -> true).setSelectedItem("Function");
			besides(edit, "Command").setText("SHOW SUMMARY");
			ClientHarness.find(edit, AbstractButton.class, b -> "Apply".equals(b.getText())).doClick();
		});
		ClientHarness.waitFor(() -> editDialog() == null, 5000);
		GuidoComboBox name = ClientHarness.find(dialog, GuidoComboBox.class, GuidoComboBox::isEditable);
		SwingUtilities.invokeAndWait(() -> name.getGuidoField().setText("toggles"));
		SwingUtilities.invokeLater(ClientHarness.find(dialog, AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> !dialog.isShowing(), 10000);
		ClientHarness.waitFor(() -> ClientHarness.find(harness.frame, com.lannovan.guido.GuidoToggleButton.class, b -> b.isShowing()) != null, 10000);
		AbstractButton toggle = ClientHarness.find(harness.frame, com.lannovan.guido.GuidoToggleButton.class, b -> b.isShowing());
		// The counts are taken before clicking, using the same split counting as above. The first
		// click selects the toggle and must send SHOW SUMMARY; the second deselects it and must
		// send RUN PROGRESS.
		int summaries = harness.messages().split("SHOW SUMMARY: ", -1).length, runs = harness.messages().split("RUN PROGRESS done", -1).length;
		SwingUtilities.invokeLater(toggle::doClick);
		harness.await(() -> harness.messages().split("SHOW SUMMARY: ", -1).length > summaries, 10000);
		SwingUtilities.invokeLater(toggle::doClick);
		harness.await(() -> harness.messages().split("RUN PROGRESS done", -1).length > runs, 10000);
	}

	static Window editDialog()
	{
		for (Window w : Window.getWindows())
			if (w instanceof com.lannovan.gui.ControlPanelEditDialog && w.isShowing())
				return w;
		return null;
	}

	/** The text field in the row of the edit dialog whose label reads so. */
	static javax.swing.JTextField besides(Container dialog, String label)
	{
		javax.swing.JLabel l = ClientHarness.find(dialog, javax.swing.JLabel.class, x -> label.equals(x.getText()));
		// The cast expects the label's parent to use a GridBagLayout. The field is the other child
		// in the same gridy row, and it is searched for inside that child since it may sit in a
		// wrapper container.
		java.awt.GridBagLayout grid = (java.awt.GridBagLayout) l.getParent().getLayout();
		for (Component c : l.getParent().getComponents())
			if (c != l && c instanceof Container && grid.getConstraints(c).gridy == grid.getConstraints(l).gridy)
				return ClientHarness.find((Container) c, javax.swing.JTextField.class, f -> true);
		return null;
	}

	@Test
	void secondFrameOpensAgainAfterItsOwnCloseWindow() throws Exception
	{
		AbstractButton open = item(harness.frame, "\"server\" \"OPEN SECOND FRAME\"");
		for (int i = 0; i < 2; i++)
		{
			// the second time, the first click after the frame's own Close Window opens it
			SwingUtilities.invokeLater(open::doClick);
			// the frame the engine opened, and active (its Close Window closes the active frame)
			java.util.function.Supplier<GuidoButton> close = () -> ClientHarness.find(GuidoButton.class, b -> "second_close".equals(b.getName()) && b.isShowing());
			// The close button must be showing and its window must be the active frame before the
			// click, because that button closes whichever frame is active.
			ClientHarness.waitFor(() -> close.get() != null && ClientManager.getActiveFrame() == SwingUtilities.getWindowAncestor(close.get()), 10000);
			Window second = ClientManager.getActiveFrame();
			SwingUtilities.invokeLater(close.get()::doClick);
			ClientHarness.waitFor(() -> !second.isShowing() && ClientManager.getSharedInstance().getFrameCount() == 1, 5000);
		}
		ClientHarness.activate(harness.frame);
	}

	/** The labelled menus and items under c whose text is not their label key's text in that catalogue (a menu keeps no
	 * key: not one of its texts), as "key=text". */
	static java.util.List<String> untranslated(Container c, java.util.Map<String, String> catalogue)
	{
		java.util.List<String> wrong = new java.util.ArrayList<String>();
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
			// Only menus and menu items that are GuidoUIObjects are checked. A menu has no key, so
			// its text need only be some value in the catalogue (and it is listed as "null=text");
			// an item's text must equal its own key's value.
			if (child instanceof AbstractButton && child instanceof com.lannovan.guido.GuidoUIObject && (child instanceof JMenu || child instanceof GuidoMenuItem))
			{
				String key = ((com.lannovan.guido.GuidoUIObject) child).getLabelMLTKey(), text = ((AbstractButton) child).getText();
				if (key == null ? !catalogue.containsValue(text) : !text.equals(catalogue.get(key)))
					wrong.add(key + "=" + text);
			}
			if (child instanceof Container)
				wrong.addAll(untranslated((Container) child, catalogue));
		}
		return wrong;
	}

	@Test
	void frenchTranslatesEveryMenuAndItemOfTheStartScript() throws Exception
	{
		java.util.Map<String, String> french = new java.util.HashMap<String, String>();
		// The catalogue is read from the source tree, relative to the working folder. Each line is
		// split at its first '=', and lines starting with # or with no key before the '=' are
		// skipped.
		for (String line : Files.readAllLines(Path.of("src/main/resources/engine/mlt/messages_french.properties"), java.nio.charset.StandardCharsets.UTF_8))
			if (!line.startsWith("#") && line.indexOf('=') > 0)
				french.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		JMenu file = ClientHarness.find(harness.frame, JMenu.class, m -> "file_menu".equals(m.getName()));
		javax.swing.JMenuBar bar = ClientHarness.find(harness.frame, javax.swing.JMenuBar.class, b -> true);
		SwingUtilities.invokeLater(item(harness.frame, "\"client\" \"CHANGE LANGUAGE\" \"french\"")::doClick);
		try
		{
			ClientHarness.waitFor(() -> untranslated(bar, french).isEmpty() && "french".equals(harness.engine.state.options.get("language")), 10000);
		}
		catch (AssertionError e)
		{
			throw new AssertionError("not in French: " + untranslated(bar, french) + "; engine's language " + harness.engine.state.options.get("language"));
		}
		finally
		{
			SwingUtilities.invokeLater(item(harness.frame, "\"client\" \"CHANGE LANGUAGE\" \"default\"")::doClick);
			ClientHarness.waitFor(() -> "File".equals(file.getText()) && "default".equals(harness.engine.state.options.get("language")), 5000);
		}
	}
}
