package com.lannovan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.engine.ClientHarness;
import com.lannovan.engine.EngineStandIn;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelAdapter;
import com.lannovan.net.SSIPConnection;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The programs with a main, each started as the README starts it: a JVM of its own, in the test's folder, its output
 * in a file there.
 */
class ProgramsTest
{
	@Test
	void echoClientsMessagesReachEchoServer(@TempDir Path dir) throws Exception
	{
		Process server = java(dir, "server.txt", "com.lannovan.net.SSIPEchoServer");
		try
		{
			// the server prints "run ..." just before it listens on its fixed port 1235
			ClientHarness.waitFor(() -> read(dir, "server.txt").contains("run ...") && listening(1235), 20000);
			Process client = java(dir, "client.txt", "com.lannovan.net.SSIPEchoClient");
			assertTrue(client.waitFor(30, TimeUnit.SECONDS), "the echo client did not end");
			ClientHarness.waitFor(() -> read(dir, "server.txt").contains("reason:  and goodbye"), 10000);
			for (String word : new String[] { "hello", "there", "you", "great", "big", "sod" })
				assertTrue(read(dir, "server.txt").contains("data: (" + word + ")"), read(dir, "server.txt"));
			// the server sends each message back on the channel it came on
			BlockingQueue<String> echoes = new ArrayBlockingQueue<String>(5);
			SSIPConnection connection = new SSIPConnection("localhost", 1235);
			connection.connect("SSIECHO", new SSIPChannelAdapter()
			{
				public void channelMessageIncoming(SSIPChannel c)
				{
					echoes.add(new String(c.recv()));
				}
			}).send("hello".getBytes());
			assertEquals("hello", echoes.poll(5, TimeUnit.SECONDS));
			connection.close("done");
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	void lookAndFeelCatalogueFindsItsEntries(@TempDir Path dir) throws Exception
	{
		assertEquals(0, java(dir, "out.txt", "com.lannovan.gui.SwingLookAndFeel").waitFor());
		String out = read(dir, "out.txt");
		assertTrue(out.contains("Found: (com.lannovan.gui.SwingLookAndFeel)[name=lannovan_theme,className=com.lannovan.gui.plaf.refresh.LannovanThemeLookAndFeel]"), out);
		assertTrue(out.contains("Cross platform look and feel name: metal"), out);
	}

	@Test
	void reportSampleWritesItsNotFile(@TempDir Path dir) throws Exception
	{
		Process report = java(dir, "out.txt", "com.lannovan.report.ReportStyler");
		try
		{
			// once written, the file is handed to the navigator, which needs a running client: the sample stops there
			ClientHarness.waitFor(() -> read(dir, "out.txt").contains("ClientManager.refreshNavigator"), 60000);
		}
		finally
		{
			report.destroy();
		}
		assertTrue(Files.readAllLines(dir.resolve("dummy.not")).stream().anyMatch(l -> l.matches("Grand Total +1518\\.0 *")),
				Files.readString(dir.resolve("dummy.not")));
	}

	@Test
	void actionConditionSelfChecksPass(@TempDir Path dir) throws Exception
	{
		assertEquals(0, java(dir, "out.txt", "com.lannovan.selection.ActionConditions").waitFor(), read(dir, "out.txt"));
	}

	@Test
	void clientRefusedByEngineShowsReasonAndEnds(@TempDir Path dir) throws Exception
	{
		int status = againstEngine(dir, port -> new String[] { ProgramsTest.class.getName(), port });
		assertTrue(status >= 0, "the client did not end: " + read(dir, "client.txt"));
		assertEquals(0, status, read(dir, "client.txt"));
		assertTrue(read(dir, "dialog.txt").startsWith("Unable to connect to the Lannovan server, reason: "), read(dir, "dialog.txt"));
	}

	@Test
	void clientWithoutStartScriptSaysSoAndEnds(@TempDir Path dir) throws Exception
	{
		// the engine has no start script for this product
		int status = againstEngine(dir, port -> new String[] { "com.lannovan.client.Launcher", "statistics", port, "localhost", "pw" });
		assertTrue(status > 0, "the client did not end with a failure: " + read(dir, "client.txt"));
		assertTrue(read(dir, "client.txt").contains("Empty configuration script"), read(dir, "client.txt"));
	}

	/** The refused client: launched with a wrong password; writes the dialog's text to dialog.txt (the client takes
	 * over System.out) and clicks its OK, as the user does; the client then ends the JVM itself (this main ends it with
	 * 3 if it does not). */
	public static void main(String[] args) throws Exception
	{
		ClientHarness.launch(args[0], "wrong");
		ClientHarness.waitFor(() -> ClientHarness.find(JOptionPane.class, p -> true) != null, 60000);
		JOptionPane pane = ClientHarness.find(JOptionPane.class, p -> true);
		Files.writeString(Path.of("dialog.txt"), String.valueOf(pane.getMessage()));
		SwingUtilities.invokeLater(ClientHarness.find(pane, JButton.class, b -> "OK".equals(b.getText()))::doClick);
		Thread.sleep(30000);
		System.exit(3);
	}

	/** Runs the program that mainAndArgs names, given the port, in a JVM of its own against the engine stand-in serving
	 * dir (password "pw"), its output and errors in dir/client.txt; its exit status, -1 if it did not end in 90 s. */
	private static int againstEngine(Path dir, java.util.function.Function<String, String[]> mainAndArgs) throws Exception
	{
		ClientHarness.copyResources(dir);
		EngineStandIn engine = new EngineStandIn(0, "pw", dir.toFile());
		new Thread(engine::serve).start();
		Process client = java(dir, "client.txt", mainAndArgs.apply(String.valueOf(engine.getPort())));
		boolean ended = client.waitFor(90, TimeUnit.SECONDS);
		if (!ended)
			client.destroyForcibly();
		engine.close();
		return ended ? client.exitValue() : -1;
	}

	/** Starts java with the test's class path on that class, in dir, its output and errors in dir/out. */
	private static Process java(Path dir, String out, String... mainAndArgs) throws IOException
	{
		String[] command = new String[mainAndArgs.length + 5];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "--add-exports";
		command[2] = "java.desktop/sun.awt.image=ALL-UNNAMED";
		command[3] = "-cp";
		command[4] = System.getProperty("java.class.path");
		System.arraycopy(mainAndArgs, 0, command, 5, mainAndArgs.length);
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve(out).toFile()).start();
	}

	private static String read(Path dir, String file)
	{
		try
		{
			return Files.readString(dir.resolve(file));
		}
		catch (IOException e)
		{
			return "";
		}
	}

	private static boolean listening(int port)
	{
		try (Socket s = new Socket("localhost", port))
		{
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
