/*
 * Stand-in for the native engine's cloud-platform functions and applications (part of
 * EngineStandIn; written from this project's modelbasepowerby callers; not the vendor's code).
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

class EngineCloud
{
	final EngineState state;
	boolean connected;
	/** Layers recalled from the platform: layer name -> file. */
	final java.util.Map<String, String> layers = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
	/** Recalled layer name -> its object's phid; file -> last-modified time seen (watchLayers). */
	final java.util.Map<String, String> phids = new java.util.concurrent.ConcurrentHashMap<>();
	final java.util.Map<String, Long> stamps = new java.util.concurrent.ConcurrentHashMap<>();
	String sessionCache = "";
	/** The client's StatusItem channel: layer events go back on it. */
	EngineStandIn.Channel statusItems;

	EngineCloud(EngineState state)
	{
		this.state = state;
		Thread watch = new Thread(this::watchLayers, "layer watch");
		watch.setDaemon(true);
		watch.start();
	}

	/**
	 * The engine's layers are their files: a recalled layer whose file changes is modified in the engine's session, which it
	 * reports as the status item "Handle Layer Modification" (tab-separated buffers naming phId).
	 */
	void watchLayers()
	{
		while (true)
		{
			try
			{
				Thread.sleep(300);
			}
			catch (InterruptedException e)
			{
				return;
			}
			java.util.List<java.util.Map.Entry<String, String>> open;
			synchronized (layers)
			{
				open = new java.util.ArrayList<>(layers.entrySet());
			}
			StringBuilder changed = new StringBuilder();
			for (java.util.Map.Entry<String, String> l : open)
			{
				long now = new File(l.getValue()).lastModified();
				Long before = stamps.put(l.getValue(), now);
				if (before != null && before != now && phids.containsKey(l.getKey()))
				{
					DataBuffer d = new DataBuffer();
					d.setStringValue("phId", phids.get(l.getKey()));
					changed.append(changed.length() == 0 ? "" : "\t").append(d);
				}
			}
			if (changed.length() > 0 && statusItems != null)
			{
				EngineStandIn.log("layers modified: " + changed);
				statusItems.send("Handle Layer Modification=" + changed);
			}
		}
	}

	/** A server function of this area run on b; false when the function is not one of them. */
	boolean run(String function, DataBuffer b)
	{
		switch (function)
		{
			case "IEFOperation":
				if (!"SetIEFClientConnectionStatus".equals(b.getStringValue("operation")))
					return false;
				connected = Boolean.parseBoolean(b.getStringValue("isIEFClientConnected"));
				EngineStandIn.log("IEF client " + (connected ? "connected" : "disconnected"));
				return true;
			case "LoadDataModelFromCache":
				sessionCache = b.getStringValue("cacheFileContent");
				EngineStandIn.log("session cache loaded, " + sessionCache.length() + " characters");
				return true;
			case "CloseLayer":
				return layers.remove(b.getStringValue("layer")) != null;
			case "MysessionClose":
				return close(b.getStringValue("layer"));
			case "RenameLayer":
				return rename(b);
			case "CreateAndLoadDDBFromGDS":
				return loadDatasets(b);
			default:
				return false;
		}
	}

	/**
	 * A deleted layer (DELETE LAYER) that was recalled is closed: it leaves the layers and the client hears it as the status
	 * item "Handle Layer Closure" (listOfIds: its object's phid), on which the object leaves the session.
	 */
	void closed(String name)
	{
		if (layers.remove(name) == null || statusItems == null)
			return;
		DataBuffer d = new DataBuffer();
		d.setStringValue("layer", name);
		d.setStringValue("listOfIds", phids.get(name));
		statusItems.send("Handle Layer Closure=" + d);
	}

	/**
	 * MysessionClose: deletes the layer recalled from the file of that name, as the layers pane's DELETE LAYER does, which
	 * closes it (closed).
	 */
	boolean close(String file)
	{
		String name = null;
		synchronized (layers)
		{
			for (java.util.Map.Entry<String, String> l : layers.entrySet())
				if (new File(l.getValue()).getName().equals(file))
					name = l.getKey();
		}
		EngineStandIn.log("close " + file + (name == null ? ": no such layer" : ", layer " + name));
		if (name == null)
			return false;
		DataBuffer d = new DataBuffer();
		d.setStringValue("layer", name);
		state.panes.layerApp("DELETE LAYER\n" + d, statusItems);
		return true;
	}

	/**
	 * RenameLayer (after a check-in): each layer old_layer_nameN becomes new_layer_nameN where it stands in the layers and
	 * the layer tree, its options and file kept, watched as the object newPhIDN; one layer report follows them all. An
	 * asset given no new name has no entries. False when one of them is not open.
	 */
	boolean rename(DataBuffer b)
	{
		boolean renamed = true;
		for (int i = 0; i < b.getIntegerValue("assetCount"); i++)
		{
			String from = b.getStringValue("old_layer_name" + i), to = b.getStringValue("new_layer_name" + i), file = from == null ? null : layers.remove(from);
			renamed &= from == null || file != null;
			if (file == null)
				continue;
			layers.put(to, file);
			phids.remove(from);
			phids.put(to, b.getStringValue("newPhID" + i));
			state.panes.renameLayer(from, to, b.getStringValue("newPhID" + i), statusItems);
		}
		EngineStandIn.log("renamed layers: " + layers.keySet());
		if (statusItems != null)
			statusItems.send("layer details=" + state.panes.layerDetails());
		return renamed;
	}

	/** RECALL MULTIPLE FILE: loads each file (filePathN) as layer layerNameN and gives 0 when all exist, else loads none and gives -1 naming the missing. */
	String recall(DataBuffer b)
	{
		StringBuilder missing = new StringBuilder();
		for (int i = 0; i < b.getIntegerValue("assetCount"); i++)
			if (!new File(b.getStringValue("filePath" + i)).isFile())
				missing.append(missing.length() == 0 ? "" : ", ").append(b.getStringValue("filePath" + i));
		for (int i = 0; missing.length() == 0 && i < b.getIntegerValue("assetCount"); i++)
			load(b.getStringValue("filePath" + i), b.getStringValue("layerName" + i), b.getStringValue("phId" + i));
		EngineStandIn.log("recalled layers " + layers.keySet() + (missing.length() == 0 ? "" : ", missing " + missing));
		if (missing.length() == 0 && statusItems != null)
		{
			statusItems.send("layer details=" + state.panes.layerDetails());
			statusItems.send("Handle Layer Open Action=" + b);
		}
		if (missing.length() > 0)
			notFound("RECALL MULTIPLE FILE", b, missing);
		return missing.length() == 0 ? "0" : "-1";
	}

	/**
	 * Loads the file as that layer, of the object phId, watched from here on; it joins the layers and the layer tree. False
	 * when there is no such file.
	 */
	boolean load(String file, String name, String phId)
	{
		phids.put(name, phId);
		if (!new File(file).isFile())
			return false;
		layers.put(name, file);
		stamps.put(file, new File(file).lastModified());
		state.panes.addLayer(name, phId);
		EnginePanes.tree(statusItems, name, "addLayer");
		return true;
	}

	/**
	 * RECALL ANY FILE: a file of a string or DTM format (settings/plugins.txt) or an .sdm becomes a layer named after it,
	 * which the client hears as the status item "Handle Layer Creation" (layerCount, currentPhIdN: an id of this engine's
	 * own, kept for the layer's name, layerNameN); 0, or -1 when there is no such file, named in a message. False for a
	 * file of another format.
	 */
	boolean recallAny(DataBuffer b)
	{
		File file = state.files.file(b.getStringValue("file"));
		String type = state.files.type(file), phId = phids.getOrDefault(file.getName(), "LAYER-" + java.util.UUID.randomUUID());
		if (!"string".equals(type) && !"dtm".equals(type) && !file.getName().toLowerCase().endsWith(".sdm"))
			return false;
		boolean loaded = load(file.getPath(), file.getName(), phId);
		EngineStandIn.log("recalled " + file + (loaded ? " as layer " + file.getName() : ": no such file"));
		if (loaded && statusItems != null)
		{
			DataBuffer d = new DataBuffer();
			d.setIntegerValue("layerCount", 1);
			d.setStringValue("currentPhId0", phId);
			d.setStringValue("layerName0", file.getName());
			statusItems.send("layer details=" + state.panes.layerDetails());
			statusItems.send("Handle Layer Creation=" + d);
		}
		if (!loaded)
			notFound("RECALL ANY FILE", b, file);
		b.setStringValue("_return_code", loaded ? "0" : "-1");
		return true;
	}

	/** A recall of files that are not there: its error "no such file: <files>" into b, named in the message panel under app. */
	void notFound(String app, DataBuffer b, Object files)
	{
		b.setStringValue("error", "no such file: " + files);
		if (statusItems != null)
			EngineForms.message(statusItems.conn, app + ": " + b.getStringValue("error"));
	}

	/**
	 * CreateAndLoadDDBFromGDS: for each downloaded dataset i (GDS_phidi) the descriptor GDS_dsc_stri names its tables, one
	 * "table,file" line each, the files beside it; the database GDS_FilePathi gets each table's rows under a "[table]"
	 * heading and joins the databases pane. The client sends both paths lower-cased: they are found case ignored.
	 */
	boolean loadDatasets(DataBuffer b)
	{
		DataBuffer opened = new DataBuffer();
		StringBuilder missing = new StringBuilder();
		int count = 0;
		for (int i = 0; i < b.getIntegerValue("size"); i++)
		{
			File dsc = actual(b.getStringValue("GDS_dsc_str" + i)), ddb = actual(b.getStringValue("GDS_FilePath" + i));
			try
			{
				StringBuilder db = new StringBuilder();
				for (String line : Files.readAllLines(dsc.toPath()))
					if (line.indexOf(',') > 0)
						db.append('[').append(line.substring(0, line.indexOf(','))).append("]\n")
							.append(Files.readString(actual(new File(dsc.getParentFile(), line.substring(line.indexOf(',') + 1).trim()).getPath()).toPath()));
				Files.writeString(ddb.toPath(), db);
			}
			catch (IOException | RuntimeException e)
			{
				missing.append(missing.length() == 0 ? "" : ", ").append(dsc);
				continue;
			}
			state.trees.addDatabase(ddb.getName(), b.getStringValue("GDS_phid" + i));
			opened.setStringValue("phId" + count, b.getStringValue("GDS_phid" + i));
			opened.setStringValue("filePath" + count++, ddb.getPath());
		}
		opened.setIntegerValue("size", count);
		EngineStandIn.log("databases made from " + count + " dataset(s)" + (missing.length() == 0 ? "" : ", unreadable " + missing));
		if (statusItems != null)
			statusItems.send("Handle Geoscience Dataset Open Action=" + opened);
		if (missing.length() > 0)
			b.setStringValue("error", "unreadable dataset: " + missing);
		return missing.length() == 0;
	}

	/** The file of that path, each name matched case ignored where it does not exist as written. */
	static File actual(String path)
	{
		File f = new File(path);
		if (f.exists() || f.getParentFile() == null)
			return f;
		File dir = actual(f.getParent());
		File[] files = dir.listFiles();
		for (File c : files == null ? new File[0] : files)
			if (c.getName().equalsIgnoreCase(f.getName()))
				return c;
		return new File(dir, f.getName());
	}

	/**
	 * MULTIPLE FILE SAVE: writes each open layer (layerN) to its file (filePathN); the saved ones go back to the client as
	 * the status item "Handle Layer Checkin Action" (phidN, output_file_nameN, unlockFlag). 0 when all were saved, else -1.
	 */
	String save(DataBuffer b)
	{
		DataBuffer saved = new DataBuffer();
		int n = 0, count = b.getIntegerValue("assetCount");
		for (int i = 0; i < count; i++)
		{
			String name = b.getStringValue("layer" + i), from = layers.get(name);
			File to = new File(b.getStringValue("filePath" + i));
			try
			{
				if (from == null)
					continue;
				if (!new File(from).equals(to))
					Files.copy(new File(from).toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			catch (java.io.IOException e)
			{
				continue;
			}
			layers.put(name, to.getPath());
			saved.setStringValue("phid" + n, b.getStringValue("phid" + i));
			saved.setStringValue("output_file_name" + n++, to.getName());
		}
		saved.setIntegerValue("savedAssets", n);
		saved.setStringValue("unlockFlag", b.getStringValue("unlockFlag"));
		EngineStandIn.log("saved " + n + " of " + count + " layers");
		if (statusItems != null)
			statusItems.send("Handle Layer Checkin Action=" + saved);
		return n == count ? "0" : "-1";
	}

	/** An application of this area: its "_return_code" into b; false when it is not one of them. */
	boolean application(String app, DataBuffer b)
	{
		switch (app)
		{
			case "3DSPACE IEF CONNECT":
				b.setStringValue("_return_code", connect());
				EngineStandIn.log("IEF connect: " + b.getStringValue("_return_code"));
				return true;
			case "RECALL MULTIPLE FILE":
				b.setStringValue("_return_code", recall(b));
				return true;
			case "RECALL ANY FILE":
				return recallAny(b);
			case "3DSPACE IEF DISCONNECT":
				connected = false;
				b.setStringValue("_return_code", "0");
				return true;
			case "MULTIPLE FILE SAVE":
				b.setStringValue("_return_code", save(b));
				return true;
			case "3DEXPERIENCE LOGOUT CONFIRM":
				// the sign-out the client asks for (a user without a valid role): the status item on which the browser's
				// client signs out of the platform and loads the sign-out page
				if (statusItems != null)
					statusItems.send("settingChangedToFilebased=true");
				b.setStringValue("_return_code", statusItems != null ? "0" : "-1");
				EngineStandIn.log("logout confirmed");
				return true;
			default:
				return false;
		}
	}

	/** The exchange client's port (option, else first line of ~/decengine.port): 7 without one, 8 when nothing listens, else 0. */
	String connect()
	{
		String port = state.options.get("POWERBY_CEF_DECENGINE_PORT");
		File file = new File(System.getProperty("user.home"), "decengine.port");
		try
		{
			if ((port == null || port.isEmpty()) && file.isFile())
				port = Files.readAllLines(file.toPath()).get(0).trim();
			if (port == null || port.isEmpty())
				return "7";
			new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port)).close();
			return "0";
		}
		catch (Exception e)
		{
			return "8";
		}
	}
}
