package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.TextFieldCellEditor;
import com.lannovan.client.ClientManager;
import com.lannovan.client.Profiles;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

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

	/** Clicks the main frame's menu item with that text, from another thread, as a modal dialog may follow. */
	static void click(String text) throws InterruptedException
	{
		ClientHarness.waitFor(() -> item(harness.frame, text) != null, 5000);
		SwingUtilities.invokeLater(item(harness.frame, text)::doClick);
	}

	static AbstractButton item(Container c, String text)
	{
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
		{
			if (child instanceof GuidoMenuItem && text.equals(((GuidoMenuItem) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? item((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void editSettingsSendsChangedValuesToSettingsApp() throws Exception
	{
		click("Settings...");
		ClientHarness.waitFor(() -> ClientHarness.find(GuidoForm.class, f -> true) != null, 10000);
		GuidoForm form = ClientHarness.find(GuidoForm.class, f -> true);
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

	@Test
	void toggleMessageLogHidesAndShowsMessages() throws Exception
	{
		boolean shown = ClientManager.getMessager().isMessageWindowVisible();
		click("Message Window");
		ClientHarness.waitFor(() -> ClientManager.getMessager().isMessageWindowVisible() != shown, 5000);
		click("Message Window");
		ClientHarness.waitFor(() -> ClientManager.getMessager().isMessageWindowVisible() == shown, 5000);
	}

	@Test
	void changeLanguageTranslatesMenus() throws Exception
	{
		click("Language: French");
		ClientHarness.waitFor(() -> ClientHarness.find(harness.frame, AbstractButton.class, b -> "Fichier".equals(b.getText())) != null, 10000);
		assertEquals("french", ClientManager.getSSIOption("language"));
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
}
