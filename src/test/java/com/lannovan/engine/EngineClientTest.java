package com.lannovan.engine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.client.Launcher;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the engine stand-in and the real client through its launcher: the main frame shows with its menu bar. */
class EngineClientTest
{
	@Test
	void clientShowsMainFrameFromStartScript(@TempDir Path dir) throws Exception
	{
		Path resources = new File("src/main/resources/engine").toPath();
		try (Stream<Path> files = Files.walk(resources))
		{
			for (Path p : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(p))
				{
					Path to = dir.resolve(resources.relativize(p).toString());
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
		}
		EngineStandIn engine = new EngineStandIn(0, "pw", dir.toFile());
		new Thread(engine::serve).start();
		Thread client = new Thread(() -> {
			try
			{
				Launcher.main(new String[] { "lannovan", String.valueOf(engine.getPort()), "localhost", "pw" });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		});
		client.setDaemon(true);
		client.start();
		boolean shown = false, unlicensed = false;
		for (long end = System.currentTimeMillis() + 60000; !unlicensed && System.currentTimeMillis() < end; Thread.sleep(200))
			for (Frame f : Frame.getFrames())
				if (f instanceof GuidoFrame && f.isShowing() && showingMenuBar(f))
				{
					shown = true;
					unlicensed |= f.getTitle().startsWith("[Unlicensed]");
				}
		engine.close();
		assertTrue(shown, "main frame with its menu bar is showing");
		assertTrue(unlicensed, "the title shows the unlicensed text");
	}

	private static boolean showingMenuBar(Container c)
	{
		for (Component child : c.getComponents())
			if (child instanceof GuidoMenuBar && child.isShowing()
					|| child instanceof Container && showingMenuBar((Container) child))
				return true;
		return false;
	}
}
