package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.ServerApp;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoGraphics;
import com.lannovan.guido.GuidoMenuBar;
import com.lannovan.util.ShutdownManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the engine stand-in and the real client through its launcher: the main frame shows with its menu bar and
 * the unlicensed title. The client runs in a JVM of its own (main below), as only one ClientManager may exist per JVM.
 * The client of the exit test runs in this JVM.
 */
class EngineClientTest
{
	@Test
	void clientShowsMainFrameFromStartScript(@TempDir Path dir) throws Exception
	{
		ClientHarness.copyResources(dir);
		EngineStandIn engine = new EngineStandIn(0, "pw", dir.toFile());
		new Thread(engine::serve).start();
		Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
				"java.desktop/sun.awt.image=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				EngineClientTest.class.getName(), String.valueOf(engine.getPort())).inheritIO().start();
		boolean ended = client.waitFor(90, TimeUnit.SECONDS);
		if (!ended)
			client.destroyForcibly();
		engine.close();
		int result = ended ? client.exitValue() : 1;
		assertEquals(0, result, result == 2 ? "the title lacks the unlicensed text" : "no main frame with its menu bar");
	}

	/** The client: exits 0 once its main frame shows its menu bar and the unlicensed title, 2 without that title. */
	public static void main(String[] args) throws Exception
	{
		ClientHarness.launch(args[0], "pw");
		int result = 1;
		for (long end = System.currentTimeMillis() + 60000; result != 0 && System.currentTimeMillis() < end; Thread.sleep(200))
			for (Frame f : Frame.getFrames())
				if (f instanceof GuidoFrame && f.isShowing() && showingMenuBar(f))
					result = f.getTitle().startsWith("[Unlicensed]") ? 0 : 2;
		System.exit(result);
	}

	private static boolean showingMenuBar(Container c)
	{
		for (Component child : c.getComponents())
			if (child instanceof GuidoMenuBar && child.isShowing()
					|| child instanceof Container && showingMenuBar((Container) child))
				return true;
		return false;
	}

	@Test
	void exitTypedInChooserShutsTheClientDown(@TempDir Path dir) throws Exception
	{
		ClientHarness h = ClientHarness.start(dir);
		// this JVM runs the tests: the client's shutdown is seen, and vetoed, by a listener of its own
		CountDownLatch shutdown = new CountDownLatch(1);
		ShutdownManager.getInstance().add(verify -> {
			shutdown.countDown();
			return true;
		});
		// a graphics view asks for a workspace, which the engine never sends
		FutureTask<String> session = new FutureTask<String>(() -> new GuidoGraphics().getSession());
		Thread asker = new Thread(session);
		asker.setDaemon(true);
		asker.start();
		ClientHarness.waitFor(() -> asker.getState() == Thread.State.TIMED_WAITING, 10000);
		GuidoCommandChooser chooser = ClientHarness.find(h.frame, GuidoCommandChooser.class, c -> true);
		SwingUtilities.invokeLater(() -> chooser.executeCommand("exit"));
		assertTrue(shutdown.await(20, TimeUnit.SECONDS), "the client did not shut down");
		// the connection has ended, and the request with it
		assertNull(session.get(10, TimeUnit.SECONDS));
		// the engine has ended the connection: a frame's shutdown callback returns rather than waiting for a reply
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ServerApp.exec("CLOSE FRAME second_frame"));
		h.engine.close();
	}
}
