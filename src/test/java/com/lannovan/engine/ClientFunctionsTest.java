package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.TextFieldCellEditor;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Profiles;
import com.lannovan.client.function.ShowDockableFrame;
import com.lannovan.gui.CustomiseControlPanel;
import com.lannovan.gui.plaf.refresh.LannovanThemeLookAndFeel;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoCheckBox;
import com.lannovan.guido.GuidoComboBox;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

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
		harness = ClientHarness.start(dir);
	}

	/** Clicks the main frame's menu item for that client function, later on the event thread, as a modal dialog may follow. */
	static void click(String function) throws InterruptedException
	{
		String command = "\"client\" \"" + function + "\"";
		ClientHarness.waitFor(() -> item(harness.frame, command) != null, 5000);
		SwingUtilities.invokeLater(item(harness.frame, command)::doClick);
	}

	static AbstractButton item(Container c, String command)
	{
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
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
		ClientHarness.waitFor(() -> table.getRowCount() > 2, 5000);
		for (int r = 0; r < table.getRowCount(); r++)
		{
			Property p = table.getPropertyAt(r);
			if (p.getName().equals("window.size_x"))
			{
				assertTrue(((TextFieldCellEditor) p.getCellEditor()).validate(1024, 99999) != null, "width above 4000 refused");
				p.setValue(1100);
			}
			if (p.getName().equals("product_title"))
				p.setValue("Pit 2");
		}
		SwingUtilities.invokeAndWait(form::tryToApplyFrame);
		ClientHarness.waitFor(() -> "1100".equals(ClientManager.getSSIOption("window.size_x")), 5000);
		assertEquals("Pit 2", ClientManager.getSSIOption("product_title"));
		assertEquals("720", ClientManager.getSSIOption("window.size_y"), "unchanged values stay");
	}

	static GuidoForm settingsForm()
	{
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
	void changeLanguageStoresOptionAndTranslatesMenus() throws Exception
	{
		JMenu file = ClientHarness.find(harness.frame, JMenu.class, m -> "File".equals(m.getText()));
		click("CHANGE LANGUAGE");
		ClientHarness.waitFor(() -> "french".equals(harness.engine.state.options.get("language")), 5000);
		ClientHarness.waitFor(() -> "french".equals(ClientManager.getSSIOption("language")), 5000);
		ClientHarness.waitFor(() -> "Fichier".equals(file.getText()), 5000);
	}

	@Test
	void messageOptionsFormSetsMessagerFlags() throws Exception
	{
		boolean beep = ClientManager.getMessager().isBeepEnabled();
		click("MESSAGE OPTIONS");
		ClientHarness.waitFor(() -> ClientHarness.find(GuidoCheckBox.class, b -> b.getText().equals("Beep on error")) != null, 10000);
		GuidoCheckBox box = ClientHarness.find(GuidoCheckBox.class, b -> b.getText().equals("Beep on error"));
		assertEquals(beep, box.isSelected());
		SwingUtilities.invokeAndWait(box::doClick);
		SwingUtilities.invokeLater(ClientHarness.find(SwingUtilities.getWindowAncestor(box), AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> ClientManager.getMessager().isBeepEnabled() != beep, 5000);
	}

	@Test
	void dockableFrameOptionsTogglesNotesPinning() throws Exception
	{
		DockableFrame notes = harness.frame.getDockingManager().getFrame("notes");
		assertTrue(notes.isAutohide());
		click("DOCKABLE FRAME OPTIONS");
		ClientHarness.waitFor(notes::isDocked, 5000);
		assertTrue(ShowDockableFrame.queryDockableFrame("notes,pinned"));
		assertTrue(!ShowDockableFrame.queryDockableFrame("notes"), "no query named");
		click("DOCKABLE FRAME OPTIONS");
		ClientHarness.waitFor(notes::isAutohide, 5000);
	}

	@Test
	void closeFrameClosesTheActiveSecondFrame() throws Exception
	{
		SwingUtilities.invokeLater(item(harness.frame, "\"server\" \"OPEN SECOND FRAME\"")::doClick);
		ClientHarness.waitFor(() -> ClientManager.getSharedInstance().getFrameCount() == 2 && ClientManager.getActiveFrame() != harness.frame, 10000);
		Window second = ClientManager.getActiveFrame();
		SwingUtilities.invokeLater(ClientHarness.find(second, GuidoButton.class, b -> "second_close".equals(b.getName()))::doClick);
		ClientHarness.waitFor(() -> !second.isShowing() && ClientManager.getSharedInstance().getFrameCount() == 1, 5000);
		assertTrue(harness.frame.isShowing());
		ClientHarness.waitFor(() -> {
			SwingUtilities.invokeLater(() -> { harness.frame.toFront(); harness.frame.requestFocus(); });
			return ClientManager.getActiveFrame() == harness.frame;
		}, 5000);
	}

	@Test
	void lookAndFeelAppliesTheEnginesTheme() throws Exception
	{
		click("CHANGE LOOK AND FEEL");
		ClientHarness.waitFor(() -> UIManager.getLookAndFeel() instanceof LannovanThemeLookAndFeel && new Color(0xc8d0d8).equals(UIManager.getColor("Panel.background")), 10000);
		assertTrue(!ClientManager.getSharedInstance().setLookAndFeelCustomTheme("none"), "no theme none");
	}

	@Test
	void profilesListSwitchAndBackup() throws Exception
	{
		Files.createDirectories(dir.resolve("profiles/north/scripts"));
		Files.createDirectories(dir.resolve("profiles/south"));
		Profiles.setProfile("north", false);
		assertEquals("north", harness.engine.state.currentProfile);
		String script = "scripts/customconfig-lannovan.jide";
		Files.writeString(dir.resolve("profiles/north/" + script), "layout");
		assertTrue(Profiles.getProfiles(script).contains("north"));
		assertTrue(!Profiles.getProfiles(script).contains("south"), "south has no control panel script");
		Profiles.backupScript(script);
		assertEquals("layout", Files.readString(dir.resolve("profiles/north/" + script + ".bak")));
		Profiles.backupScript("scripts/none.jide");
		assertTrue(!new File(dir.toFile(), "scripts/none.jide.bak").exists());
	}

	@Test
	void customiseControlPanelOpensWithProfiles() throws Exception
	{
		click("CUSTOMISE CONTROL PANEL");
		ClientHarness.waitFor(() -> customise() != null, 10000);
		Window dialog = customise();
		GuidoComboBox name = ClientHarness.find(dialog, GuidoComboBox.class, GuidoComboBox::isEditable);
		SwingUtilities.invokeAndWait(() -> name.getGuidoField().setText("west"));
		SwingUtilities.invokeLater(ClientHarness.find(dialog, AbstractButton.class, b -> "Apply".equals(b.getText()))::doClick);
		ClientHarness.waitFor(() -> !dialog.isShowing() && "west".equals(harness.engine.state.currentProfile), 10000);
	}

	static Window customise()
	{
		for (Window w : Window.getWindows())
			if (w instanceof CustomiseControlPanel && w.isShowing())
				return w;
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
			ClientHarness.waitFor(() -> ClientManager.getSharedInstance().getFrameCount() == 2 && ClientManager.getActiveFrame() != harness.frame, 10000);
			Window second = ClientManager.getActiveFrame();
			SwingUtilities.invokeLater(ClientHarness.find(second, GuidoButton.class, b -> "second_close".equals(b.getName()))::doClick);
			ClientHarness.waitFor(() -> !second.isShowing() && ClientManager.getSharedInstance().getFrameCount() == 1, 5000);
		}
		ClientHarness.waitFor(() -> {
			SwingUtilities.invokeLater(() -> { harness.frame.toFront(); harness.frame.requestFocus(); });
			return ClientManager.getActiveFrame() == harness.frame;
		}, 5000);
	}
}
