/*
 * Registers the parent folder of the absolute path with a new watch service for create and modify
 * events, and start runs the loop on a daemon thread named after the file. The loop blocks on take
 * and checks each event's name against the file, reporting once and ending when the file is
 * non-empty. stop closes the service, so a blocked take throws and the thread ends with no report.
 * An IOException from the size check reports FAILURE.
 */
package com.lannovan.guido;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/**
 * Watches one file's folder and tells the listener SUCCESS once the file has been written
 * (created or modified and no longer empty).
 */
public class FileWatcher implements Runnable
{
	private final Path path;
	private final FileSaveStatusListener listener;
	private final WatchService service;
	private Thread thread;

	public FileWatcher(Path path, FileSaveStatusListener listener) throws IOException
	{
		this.path = path;
		this.listener = listener;
		service = FileSystems.getDefault().newWatchService();
		// Only folders can be registered, so events for every other file in the folder arrive too
		// and are filtered in run.
		path.toAbsolutePath().getParent().register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
	}

	public void start()
	{
		thread = new Thread(this, "FileWatcher " + path.getFileName());
		// Daemon, so a watcher that never sees the file does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	public void stop()
	{
		try
		{
			service.close();
		}
		catch (IOException e)
		{
		}
	}

	public void run()
	{
		try
		{
			while (true)
			{
				WatchKey key = service.take();
				for (WatchEvent<?> event : key.pollEvents())
				{
					// The event context is the name relative to the watched folder, hence the
					// comparison with the file name alone. The size test skips the create event of
					// a still empty file.
					if (path.getFileName().equals(event.context()) && Files.size(path) > 0)
					{
						listener.onFileSaveComplete(path, State.SUCCESS.getValue());
						return;
					}
				}
				// Without reset the key is never queued again, and take would wait forever.
				key.reset();
			}
		}
		catch (ClosedWatchServiceException | InterruptedException e)
		{
		}
		catch (IOException e)
		{
			listener.onFileSaveComplete(path, State.FAILURE.getValue());
		}
	}
}
