package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.MultiLineLabel;
import com.lannovan.gui.SclLibrarySetup;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoField;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoProgressPanel;
import com.lannovan.guido.GuidoStatusBarButton;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/** Commands from the main window's menus, tool bar and chooser, and what the engine stand-in answers with them. */
class CommandsAndFormsTest
{
	@TempDir
	static Path dir;
	static ClientHarness h;

	@BeforeAll
	static void start() throws Exception
	{
		// One client for the whole class; each test closes the forms it opens, so later tests find
		// none left.
		h = ClientHarness.start(dir);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		h.await(condition, 10000);
	}

	static <T> T edt(Supplier<T> s) throws Exception
	{
		AtomicReference<T> r = new AtomicReference<T>();
		// A RuntimeException in s reaches the caller wrapped by invokeAndWait.
		SwingUtilities.invokeAndWait(() -> r.set(s.get()));
		return r.get();
	}

	/** Clicks later on the event thread, so a modal window it opens does not block the test. */
	static void click(AbstractButton b)
	{
		SwingUtilities.invokeLater(b::doClick);
	}

	interface Steps
	{
		void run(java.io.ByteArrayOutputStream log) throws Exception;
	}

	/** Runs the steps with System.out, where the engine stand-in in this JVM logs, caught in log; the log as text. */
	static String engineLog(Steps steps) throws Exception
	{
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// System.out is global: anything printed on any thread while the steps run, the client
		// included, lands in the log.
		System.setOut(new java.io.PrintStream(log, true));
		try
		{
			steps.run(log);
		}
		finally
		{
			// Restored even when a step fails, so later output is not captured.
			System.setOut(out);
		}
		return log.toString();
	}

	static JMenuItem menu(String name)
	{
		AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
		// find() is used only for its predicate: the predicate records a matching item and ends
		// the search. Only items inside a JMenu are found.
		ClientHarness.find(h.frame, JMenu.class, m -> {
			for (Component c : m.getMenuComponents())
				if (c instanceof JMenuItem && name.equals(c.getName()))
					item.set((JMenuItem) c);
			return item.get() != null;
		});
		if (item.get() == null)
			throw new AssertionError("no menu item " + name);
		return item.get();
	}

	static String messages()
	{
		return h.messages();
	}

	static int count(String text)
	{
		// split with -1 keeps trailing empty strings, so length - 1 is the number of occurrences:
		// "a x b x" on "x" gives 3 parts, so 2.
		return messages().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	static GuidoForm form(String name)
	{
		// Matched by component name, not by title.
		for (Window w : Window.getWindows())
			if (w instanceof GuidoForm && w.isShowing() && name.equals(w.getName()))
				return (GuidoForm) w;
		return null;
	}

	static <T extends Component> T named(Class<T> type, String name)
	{
		return ClientHarness.find(type, c -> name.equals(c.getName()));
	}

	static void set(GuidoForm f, String field, String value) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> f.setFieldValue(field, value));
	}

	static void apply(GuidoForm f)
	{
		// Later, as with click, so a window the apply opens cannot block the test.
		SwingUtilities.invokeLater(f::tryToApplyFrame);
	}

	@Test
	void menuAndToolbarSendTheirCommand() throws Exception
	{
		click(named(GuidoButton.class, "tool_open"));
		waitFor(() -> form("file_open") != null);
		// A cancelled status makes the engine log "FILE OPEN cancelled" and close the form.
		SwingUtilities.invokeLater(() -> form("file_open").setStatus("cancel"));
		waitFor(() -> messages().contains("FILE OPEN cancelled") && form("file_open") == null);
		click(menu("cmd_point"));
		waitFor(() -> form("point_entry") != null);
		SwingUtilities.invokeLater(() -> form("point_entry").setStatus("cancel"));
		waitFor(() -> messages().contains("POINT ENTRY cancelled") && form("point_entry") == null);
	}

	@Test
	void ssiformFormAppliesItsValuesAndAnswersCallbacks() throws Exception
	{
		click(menu("file_open"));
		waitFor(() -> form("file_open") != null);
		GuidoForm f = form("file_open");
		set(f, "file", "survey.txt");
		set(f, "copies", "12");
		apply(f);
		// A refused apply changes nothing that can be waited for, so the test waits a fixed time
		// before checking that the form is still showing.
		Thread.sleep(1500);
		assertTrue(f.isShowing(), "12 copies is out of bounds: the form stays");
		assertFalse(messages().contains("FILE OPEN applied"));
		set(f, "copies", "3");
		apply(f);
		waitFor(() -> messages().contains("FILE OPEN applied: ") && form("file_open") == null);
		assertTrue(messages().contains("file=survey.txt") && messages().contains("copies=3"), messages());
		// Typed as its alias in the main window's chooser, the form opens again with the values applied through the
		// menu; a field's menu lists its last values.
		ClientHarness.activate(h.frame);
		// "open" is the form's alias; the chooser is the main window's, so that window is made
		// active first.
		SwingUtilities.invokeLater(() -> ClientHarness.find(h.frame, GuidoCommandChooser.class, c -> true).executeCommand("open"));
		waitFor(() -> form("file_open") != null);
		GuidoForm g = form("file_open");
		waitFor(() -> "survey.txt".equals(g.getFieldValue("file")));
		Component copies = (Component) g.getFieldsMap().get("copies");
		// a left click gives the field the focus; then its right click
		waitFor(() -> {
			SwingUtilities.invokeLater(() -> {
				copies.dispatchEvent(new MouseEvent(copies, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
				copies.dispatchEvent(new MouseEvent(copies, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
			return copies.hasFocus();
		});
		SwingUtilities.invokeLater(() -> {
			copies.dispatchEvent(new MouseEvent(copies, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			copies.dispatchEvent(new MouseEvent(copies, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
		});
		// "3" is the last value applied to copies, listed in the field's menu.
		waitFor(() -> ClientHarness.find(JMenuItem.class, m -> "3".equals(m.getText()) && m.isShowing()) != null);
		// The popup is closed before the form is cancelled, so it does not stay showing.
		SwingUtilities.invokeAndWait(() -> ClientHarness.find(JPopupMenu.class, m -> true).setVisible(false));
		SwingUtilities.invokeLater(() -> g.setStatus("cancel"));
		waitFor(() -> form("file_open") == null);
	}

	@Test
	void legacyFormCallbacksAndMessages() throws Exception
	{
		click(menu("cmd_point"));
		waitFor(() -> form("point_entry") != null);
		GuidoForm f = form("point_entry");
		SwingUtilities.invokeAndWait(() -> {
			GuidoField x = (GuidoField) f.getFieldsMap().get("x");
			x.setCurrentValue("1.5");
			// Fired as the user's change would be; the engine's callback writes "action x=1.5"
			// into status.
			x.fireGuidoActionEvent("valueChanged");
		});
		waitFor(() -> "action x=1.5".equals(f.getFieldValue("status")));
		set(f, "y", "2");
		apply(f);
		waitFor(() -> messages().contains("POINT ENTRY: fill in name"));
		assertTrue(f.isShowing(), "the engine refused the form without a name");
		set(f, "name", "P1");
		apply(f);
		waitFor(() -> messages().contains("POINT ENTRY applied: ") && form("point_entry") == null);
		assertTrue(messages().contains("name=P1") && messages().contains("x=1.5"), messages());
		// MSG CONFIRM: the message and a dialog; the engine gets the confirmation.
		engineLog(log -> {
			click(menu("cmd_confirm"));
			waitFor(() -> ClientHarness.find(JOptionPane.class, p -> p.isShowing() && String.valueOf(p.getMessage()).contains("CONFIRM SUMMARY")) != null);
			JOptionPane p = ClientHarness.find(JOptionPane.class, JOptionPane::isShowing);
			assertTrue(String.valueOf(p.getMessage()).contains("form(s) applied so far"));
			// closed with its OK, as the user does
			Window dialog = SwingUtilities.getWindowAncestor(p);
			click(ClientHarness.find(p, javax.swing.JButton.class, b -> "OK".equals(b.getText())));
			// (?s) lets .* cross the line ends in the log.
			waitFor(() -> !dialog.isDisplayable() && log.toString().matches("(?s).*engine: message \\d+ confirmed.*"));
		});
	}

	@Test
	void tclFormAndItsPlaybackAreValidatedByTheEngine() throws Exception
	{
		// TCL FORM VALIDATE plays back the last applied values unseen; with none yet the engine refuses them.
		click(menu("cmd_repeat"));
		waitFor(() -> messages().contains("REPEAT SAMPLE INTERVAL: fill in hole, from, to, grade"));
		click(menu("cmd_sample"));
		waitFor(() -> form("sample_interval") != null);
		GuidoForm f = form("sample_interval");
		set(f, "from", "5");
		set(f, "to", "10");
		set(f, "grade", "2.4");
		// Counted first, since the earlier "REPEAT SAMPLE INTERVAL: fill in hole, ..." contains
		// this text too.
		int refusals = count("SAMPLE INTERVAL: fill in hole");
		apply(f);
		waitFor(() -> count("SAMPLE INTERVAL: fill in hole") > refusals);
		assertTrue(f.isShowing(), "the engine refused the form without a hole");
		set(f, "hole", "DH1");
		apply(f);
		waitFor(() -> messages().contains("SAMPLE INTERVAL applied: ") && form("sample_interval") == null);
		click(menu("cmd_repeat"));
		// The replay uses the values from the last apply.
		waitFor(() -> messages().contains("REPEAT SAMPLE INTERVAL applied: hole=DH1, from=5, to=10"));
	}

	@Test
	void statusItemsFollowTheRunningCommand() throws Exception
	{
		GuidoStatusBarButton command = named(GuidoStatusBarButton.class, "status_command");
		GuidoButton abort = named(GuidoButton.class, "tool_abort");
		assertFalse(abort.isEnabled());
		// The status shows the folder the engine serves, the temporary dir.
		assertTrue(named(GuidoStatusBarButton.class, "status_cwd").getText().endsWith(dir.getFileName().toString()));
		int runs = count("RUN PROGRESS done");
		click(menu("cmd_progress"));
		// While the command runs, its name shows and abort is enabled; afterwards the name is
		// empty and abort is disabled.
		waitFor(() -> "RUN PROGRESS".equals(command.getText()) && abort.isEnabled());
		waitFor(() -> count("RUN PROGRESS done") > runs);
		waitFor(() -> "".equals(command.getText()) && !abort.isEnabled());
	}

	@Test
	void alertsAndProgress() throws Exception
	{
		click(menu("cmd_alert"));
		// The alert number varies, so it is matched as \d+.
		waitFor(() -> ClientHarness.find(JLabel.class, l -> l.getText() != null && l.getText().matches("Alert \\d+ from SHOW ALERT")) != null);
		click(menu("cmd_palert"));
		waitFor(() -> ClientHarness.find(JLabel.class, l -> l.getText() != null && l.getText().matches("Alert \\d+ from SHOW PERSISTENT ALERT")) != null);
		assertTrue(ClientHarness.find(AbstractButton.class, b -> String.valueOf(b.getText()).contains("Don't show again")) != null);
		// A bouncing bar shown in the progress panel, aborted from the tool bar.
		GuidoProgressPanel panel = ClientHarness.find(h.frame, GuidoProgressPanel.class, x -> true);
		click(menu("cmd_bar"));
		waitFor(() -> ClientHarness.find(panel, JLabel.class, l -> "RUN PROGRESSBAR".equals(l.getText())) != null);
		click(named(GuidoButton.class, "tool_abort"));
		waitFor(() -> messages().contains("RUN PROGRESSBAR aborted after step"));
	}

	@Test
	void framesTitleDockableAndCancelNesting() throws Exception
	{
		click(menu("cmd_frame"));
		// cmd_frame opens the second frame the first time and closes it the second time.
		waitFor(() -> messages().contains("Frame second_frame: FRAME OPEN SUCCESS"));
		// The window list is read on the event thread.
		assertTrue(edt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof GuidoFrame && w != h.frame && w.isShowing())
					return true;
			return false;
		}));
		click(menu("cmd_frame"));
		waitFor(() -> messages().contains("Frame second_frame: FRAME CLOSE SUCCESS"));
		click(menu("file_open"));
		waitFor(() -> form("file_open") != null);
		set(form("file_open"), "file", "pit.dm");
		set(form("file_open"), "copies", "1");
		apply(form("file_open"));
		waitFor(() -> form("file_open") == null);
		click(menu("cmd_title"));
		// The title takes the file applied just before.
		waitFor(() -> h.frame.getTitle().endsWith(" - pit.dm"));
		// The main window is the one asked about, active again as when the user clicks its menu.
		ClientHarness.activate(h.frame);
		click(menu("cmd_dockable"));
		waitFor(() -> messages().contains("Dockable frame shown: true"));
		// A command while a form shows cancels the form's nested activity first (CANCEL NEST/UNNEST), then runs.
		click(menu("file_open"));
		waitFor(() -> form("file_open") != null);
		int runs = count("RUN PROGRESS done");
		click(menu("cmd_progress"));
		waitFor(() -> form("file_open") == null && messages().contains("FILE OPEN cancelled"));
		waitFor(() -> count("RUN PROGRESS done") > runs);
	}

	@Test
	void clientCommandsOfEachType() throws Exception
	{
		// script: runs in its own interpreter with the menu's arguments
		click(menu("cmd_greet"));
		waitFor(() -> form("greet") != null);
		set(form("greet"), "who", "Ann");
		apply(form("greet"));
		waitFor(() -> messages().contains("Hello Ann, from greet.tcl with 2 argument(s): alpha beta"));
		// persistent script: its frame's callbacks run in its interpreter after the script returned
		click(menu("cmd_tally"));
		waitFor(() -> named(GuidoButton.class, "tally_count") != null);
		// Two clicks, so the interpreter's state must persist between callbacks to reach "Tally:
		// 2".
		click(named(GuidoButton.class, "tally_count"));
		click(named(GuidoButton.class, "tally_count"));
		waitFor(() -> messages().contains("Tally: 2"));
		Window tally = SwingUtilities.getWindowAncestor(named(GuidoButton.class, "tally_count"));
		assertTrue(tally.getWidth() > 100, "the tally frame is sized");
		// closed with its window's close button, the frame goes and its interpreter ends without an error
		ClientHarness.activate(tally);
		// Dispatched as the window's close button would, not disposed directly.
		SwingUtilities.invokeLater(() -> tally.dispatchEvent(new WindowEvent(tally, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !tally.isDisplayable());
		// Lets events queued by the closing run first, so an error they post is in the messages
		// before the check.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(messages().contains("TclRuntimeError"), messages());
		// help: the engine opens the page in a browser, or says there is none
		click(menu("help_index"));
		waitFor(() -> messages().contains("index.html"));
		// action and client function
		int summaries = count("SHOW SUMMARY: ");
		click(menu("cmd_summary"));
		waitFor(() -> count("SHOW SUMMARY: ") > summaries);
		// Dialogs left open by the summary are disposed, so later lookups across all windows do
		// not find their buttons.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !(w instanceof GuidoForm))
				SwingUtilities.invokeAndWait(w::dispose);
	}

	@Test
	void menuFontEditorSendsTheChosenFontBack() throws Exception
	{
		click(menu("opt_menu_font"));
		waitFor(() -> form("font_editor") != null);
		set(form("font_editor"), "family", "Serif");
		set(form("font_editor"), "size", "14");
		set(form("font_editor"), "style", "BOLD");
		apply(form("font_editor"));
		waitFor(() -> menu("file_open").getFont().getFamily().equals("Serif") && menu("file_open").getFont().isBold());
		// the font is the language's: French shows its own, and English, chosen again, the chosen one
		try
		{
			click(menu("opt_language"));
			// French uses its own menu font, so the family changes away from Serif.
			waitFor(() -> "Ouvrir...".equals(menu("file_open").getText()) && !menu("file_open").getFont().getFamily().equals("Serif"));
		}
		finally
		{
			// Always back to the default language, which brings back the chosen Serif bold.
			click(menu("opt_language_default"));
			waitFor(() -> "Open...".equals(menu("file_open").getText()));
		}
		waitFor(() -> menu("file_open").getFont().getFamily().equals("Serif") && menu("file_open").getFont().isBold());
	}

	@Test
	void sclSetupListReachesTheEngineThroughItsForm() throws Exception
	{
		click(menu("opt_scl_form"));
		waitFor(() -> form("scl_setup") != null);
		set(form("scl_setup"), "sclLibraryPath", "/opt/scl;/home/scl");
		click(named(GuidoButton.class, "scl_edit"));
		// Limited to the SCL editor's window, as the form may hold an Apply button too.
		java.util.function.Supplier<AbstractButton> sclApply = () -> ClientHarness.find(AbstractButton.class, b -> "Apply".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof SclLibrarySetup);
		waitFor(() -> sclApply.get() != null);
		click(sclApply.get());
		// The editor returns the list with a trailing ';', which then reaches the engine as is.
		waitFor(() -> "/opt/scl;/home/scl;".equals(named(GuidoField.class, "sclLibraryPath").getCurrentValue()));
		apply(form("scl_setup"));
		waitFor(() -> messages().contains("SCL SETUP applied: sclLibraryPath=/opt/scl;/home/scl;"));
	}

	@Test
	void actionMenuItemShowsItsLabel() throws Exception
	{
		waitFor(() -> "Show Summary (action)".equals(menu("cmd_summary").getText()));
	}

	@Test
	void statusBarAbortStopsTheShownTaskAndIsSentOnce() throws Exception
	{
		// The progress panel's Abort, not the tool bar's tool_abort.
		AbstractButton abort = ClientHarness.find(ClientHarness.find(h.frame, GuidoProgressPanel.class, x -> true), AbstractButton.class, b -> "Abort".equals(b.getText()));
		waitFor(() -> !abort.isEnabled());
		int runs = count("RUN PROGRESS aborted after step");
		String engineLog = engineLog(log -> {
			// counted in the engine's log of this test alone: the message window may still be showing an earlier run's end
			java.util.function.ToIntFunction<String> logged = text -> log.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
			// The task lasts about a second: on a busy machine the click may come after it ended, so it is run again.
			for (int i = 0; i < 3 && logged.applyAsInt("RUN PROGRESS aborted after step") == 0; i++)
			{
				// The last attempt's count of "done", so a run that ended before the click is
				// noticed.
				int done = logged.applyAsInt("RUN PROGRESS done");
				click(menu("cmd_progress"));
				waitFor(abort::isEnabled);
				click(abort);
				// Waits until abort is disabled again, so the next attempt does not click a stale
				// button.
				waitFor(() -> (logged.applyAsInt("RUN PROGRESS aborted after step") > 0 || logged.applyAsInt("RUN PROGRESS done") > done) && !abort.isEnabled());
			}
			// The message window must also show a new abort, not only the engine log.
			waitFor(() -> count("RUN PROGRESS aborted after step") > runs);
			// Leaves time for later progress updates, so a repeated ABORT would reach the log
			// before it is counted.
			Thread.sleep(1000);
		});
		// the engine got the client's ABORT once for the aborted task, not again on its later progress updates
		assertEquals(1, engineLog.split("SSIGUI ABORT:", -1).length - 1, engineLog);
	}

	@Test
	void assistOpensTheAssistanceWindow() throws Exception
	{
		click(menu("cmd_assist"));
		waitFor(() -> ClientHarness.find(MultiLineLabel.class, l -> "ASSIST".equals(l.getText())) != null);
	}

	@Test
	void formHelpButtonShowsTheEnginesHelpPage() throws Exception
	{
		click(menu("file_open"));
		waitFor(() -> form("file_open") != null);
		// The help button is the one whose selected value is "help".
		GuidoButton help = ClientHarness.find(form("file_open"), GuidoButton.class, b -> "help".equals(b.getSelectedValue()));
		assertTrue(help.getIcon().getIconWidth() == 16, "the help button shows the engine's icon");
		// Counted first, as Help > Index in an earlier test shows the same page.
		int pages = count("index.html");
		click(help);
		// as Help > Index: the form's command is cancelled and the engine shows its help page, or says why it can't
		waitFor(() -> count("index.html") > pages && form("file_open") == null);
	}
}
