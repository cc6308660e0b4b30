package com.lannovan.engine;

import com.lannovan.client.Launcher;
import com.lannovan.guido.GuidoFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Test helper: the engine stand-in and the real client, started through its launcher, in this JVM (surefire gives
 * each test class a JVM of its own, as a JVM holds one ClientManager). The engine serves a copy of the resource folder.
 */
public class ClientHarness
{
	public final EngineStandIn engine;
	public final Path folder;
	public final GuidoFrame frame;

	private ClientHarness(EngineStandIn engine, Path folder, GuidoFrame frame)
	{
		this.engine = engine;
		this.folder = folder;
		this.frame = frame;
	}

	/** Starts both, with password "pw", and waits for the client's main frame. */
	public static ClientHarness start(Path dir) throws Exception
	{
		return start(dir, java.util.Map.of());
	}

	/** Starts the client through its launcher, on a daemon thread, against the engine on this port. */
	public static void launch(String port, String password)
	{
		// A daemon thread, so a launcher that never returns does not keep the JVM alive after the
		// tests.
		Thread client = new Thread(() -> {
			try
			{
				Launcher.main(new String[] { "lannovan", port, "localhost", password });
			}
			catch (Exception e)
			{
				// A failure here only prints; start() then times out waiting for the main frame.
				e.printStackTrace();
			}
		}, "launcher");
		client.setDaemon(true);
		client.start();
	}

	/** As start(dir), with these SSI options added to (overriding) the copied settings/options.properties. */
	public static ClientHarness start(Path dir, java.util.Map<String, String> extraOptions) throws Exception
	{
		copyResources(dir);
		// Each entry is appended as a line, and Properties.load keeps a key's last value, so these
		// override earlier lines.
		for (java.util.Map.Entry<String, String> o : extraOptions.entrySet())
			Files.writeString(dir.resolve("settings/options.properties"), o.getKey() + "=" + o.getValue() + "\n", java.nio.file.StandardOpenOption.APPEND);
		EngineStandIn engine = new EngineStandIn(0, "pw", dir.toFile());
		Thread server = new Thread(engine::serve, "engine");
		server.setDaemon(true);
		server.start();
		launch(String.valueOf(engine.getPort()), "pw");
		// Needs both: a showing main frame and finished startup.
		waitFor(() -> mainFrame() != null && com.lannovan.client.ClientManager.clientStartupIsComplete(), 60000);
		return new ClientHarness(engine, dir, mainFrame());
	}

	/** Copies the engine's resource folder into dir, the folder the engine stand-in serves. */
	public static void copyResources(Path dir) throws java.io.IOException
	{
		// Relative to the working directory, so tests run from the project root.
		Path resources = new File("src/main/resources/engine").toPath();
		try (Stream<Path> files = Files.walk(resources))
		{
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(p))
				{
					Path to = dir.resolve(resources.relativize(p).toString());
					Files.createDirectories(to.getParent());
					// There is no REPLACE_EXISTING, so a file already in dir throws; dir must
					// start empty.
					Files.copy(p, to);
				}
		}
	}

	private static GuidoFrame mainFrame()
	{
		// The first showing GuidoFrame; start() calls it before any second frame can open.
		for (Frame f : Frame.getFrames())
			if (f instanceof GuidoFrame && f.isShowing())
				return (GuidoFrame) f;
		return null;
	}

	/** Waits until the condition holds; fails the test after the given time. A condition that throws (the client is
	 * still changing what it reads) does not hold yet. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException
	{
		// Polls every 100 ms and checks before each deadline test, so 5000 ms means about 50
		// tries. A condition true at the last try still passes.
		for (long end = System.currentTimeMillis() + millis; !holds(condition); Thread.sleep(100))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
	}

	/** Brings the window to the front until the client takes it for its active frame, as when the user clicks it. */
	public static void activate(Window w) throws InterruptedException
	{
		waitFor(() -> {
			// Each try queues another toFront and focus request until the client reports the
			// window as its active frame.
			javax.swing.SwingUtilities.invokeLater(() -> { w.toFront(); w.requestFocus(); });
			return com.lannovan.client.ClientManager.getActiveFrame() == w;
		}, 10000);
	}

	private static boolean holds(BooleanSupplier condition)
	{
		try
		{
			return condition.getAsBoolean();
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	/** The text of the client's message window. */
	public String messages()
	{
		return find(find(frame, com.lannovan.guido.GuidoMessager.class, x -> true), javax.swing.text.JTextComponent.class, x -> true).getText();
	}

	/** As waitFor, failing with the message window's text. */
	public void await(BooleanSupplier condition, long millis) throws InterruptedException
	{
		try
		{
			waitFor(condition, millis);
		}
		catch (AssertionError e)
		{
			// Replaces the timeout message with the message window's text.
			throw new AssertionError("timed out; messages:\n" + messages());
		}
	}

	/** Presses, releases and clicks that mouse button on the table's cell, as the user's mouse does: a right press is
	 * the popup trigger, which shows the table's menu. */
	public static void click(javax.swing.JTable table, int row, int column, int button) throws Exception
	{
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle r = table.getCellRect(row, column, true);
			// Only the press carries the button's down mask, and only a right-button press is
			// marked as the popup trigger.
			int mask = java.awt.event.InputEvent.getMaskForButton(button);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? mask : 0,
					r.x + r.width / 2, r.y + r.height / 2, 1, id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3, button));
		});
	}

	/** Chooses the item with that text in the showing popup menu, as the user's click on it does: the menu closes and
	 * the item acts (a disabled item does nothing). */
	public static void choose(String text) throws Exception
	{
		waitFor(() -> find(javax.swing.JMenuItem.class, i -> i.isShowing() && text.equals(i.getText())) != null, 10000);
		javax.swing.JMenuItem item = find(javax.swing.JMenuItem.class, i -> i.isShowing() && text.equals(i.getText()));
		javax.swing.SwingUtilities.invokeLater(() -> {
			// Clearing the selection first closes the popup, as the user's click on an item does;
			// doClick(0) then fires without a press delay.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick(0);
		});
	}

	/** The first showing component of that type under any window, or null. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test)
	{
		for (Window w : Window.getWindows())
		{
			T found = w.isShowing() ? find(w, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test)
	{
		for (Component child : c.getComponents())
		{
			// Each child is tested before its contents, so an outer match wins over one nested in
			// it; c itself is never tested.
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
