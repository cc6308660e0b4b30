package com.lannovan.modelbasepowerby.service;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Remembers the geoscience dataset iterations downloaded by the current open; their download
 * folders (cache folder/iteration id) are removed once the open has mapped them to DDB files.
 */
public class GeoCEFGDSServices {
	private static final GeoCEFGDSServices instance = new GeoCEFGDSServices();
	private final List<String> iterationIdList = new ArrayList<>();

	public static GeoCEFGDSServices getInstance() {
		return instance;
	}

	public synchronized void addIdToiterationIdList(String iterationId) {
		// Duplicates are dropped, so each folder is walked only once.
		if (!iterationIdList.contains(iterationId))
			iterationIdList.add(iterationId);
	}

	public synchronized void clearIterationFolderFromCache() {
		for (String id : iterationIdList) {
			Path dir = new File(ClientManager.getSSIOption("PWDBY_3DSPACE_CACHE"), id).toPath();
			// A folder that is missing or not a directory is skipped, since Files.walk would fail
			// on it.
			if (!Files.isDirectory(dir))
				continue;
			try (Stream<Path> paths = Files.walk(dir)) {
				// Reverse order visits the deepest paths first, so files go before their folders
				// and each folder is empty when deleted. A failed delete is passed over silently.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				Messager.debug(e);
			}
		}
		// The list is emptied even if some deletes failed, so those folders are not tried again.
		iterationIdList.clear();
	}
}
