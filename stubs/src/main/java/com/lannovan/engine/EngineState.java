/*
 * Stand-in for the native Lannovan engine's state (part of EngineStandIn; not the vendor's code): the resource
 * folder, the SSI options, constants, profiles and logical file names, read from the folder's settings files.
 */
package com.lannovan.engine;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class EngineState
{
	final File folder;
	final Map<String, String> options;
	final Map<String, String> constants;
	final TreeSet<String> profiles = new TreeSet<String>();
	String currentProfile = "";
	String defaultProfile = "";
	final EngineServices services = new EngineServices(this);
	final EngineFunctions functions = new EngineFunctions(this);
	final EngineNodes nodes = new EngineNodes(this);
	final EnginePanes panes = new EnginePanes(this);
	final EngineTrees trees = new EngineTrees(this);
	final EngineReports reports = new EngineReports(this);
	final EngineCharts charts = new EngineCharts(this);
	final EngineFiles files = new EngineFiles(this);
	final EngineForms forms = new EngineForms(this);

	EngineState(File folder) throws IOException
	{
		this.folder = folder.getCanonicalFile();
		RemoteFiles.home = this.folder;
		options = Collections.synchronizedMap(settings("options"));
		// an option may name a path under the folder the engine started in (${user.dir}), as the converter's
		options.replaceAll((k, v) -> v.replace("${user.dir}", System.getProperty("user.dir")));
		constants = settings("constants");
		File[] dirs = file("profiles").listFiles(File::isDirectory);
		if (dirs != null)
			for (File d : dirs)
				profiles.add(d.getName());
		Map<String, String> p = settings("profile");
		defaultProfile = p.getOrDefault("default_profile", "");
		currentProfile = defaultProfile;
	}

	/** settings/<name>.properties as ordered key=value lines (split at the first '='; '#' lines are comments). */
	Map<String, String> settings(String name)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String line : lines(file("settings/" + name + ".properties")))
		{
			int eq = line.indexOf('=');
			if (eq > 0 && !line.startsWith("#"))
				map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return map;
	}

	static List<String> lines(File f)
	{
		try
		{
			return Files.readAllLines(f.toPath(), EngineStandIn.CS);
		}
		catch (IOException e)
		{
			return new ArrayList<String>();
		}
	}

	/** A path inside the resource folder; a path leading outside it is refused. */
	File file(String path)
	{
		File f = new File(folder, path.replace('\\', '/'));
		try
		{
			f = f.getCanonicalFile();
			if (f.toPath().startsWith(folder.toPath()))
				return f;
		}
		catch (IOException e)
		{
		}
		throw new IllegalArgumentException("outside the resource folder: " + path);
	}

	/** Maps a logical name such as "SSI_ETC:x" through settings/logical.properties, or null if its prefix is unknown. */
	String mapLogical(String logical)
	{
		int colon = logical.indexOf(':');
		if (colon < 1)
			return null;
		String dir = settings("logical").get(logical.substring(0, colon));
		if (dir == null)
			return null;
		dir = dir.replace("${user.dir}", System.getProperty("user.dir"));
		File d = new File(dir).isAbsolute() ? new File(dir) : new File(folder, dir);
		d.mkdirs();
		return d.getPath() + File.separator + logical.substring(colon + 1);
	}

	/** The SSIOPTION accept text: options, then CONSTANTS, then FONTS (the fonts this machine has). */
	String optionText()
	{
		StringBuilder sb = new StringBuilder();
		synchronized (options)
		{
			for (Map.Entry<String, String> e : options.entrySet())
				sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
		}
		sb.append("CONSTANTS|");
		for (Map.Entry<String, String> e : constants.entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('|');
		sb.append("FONTS");
		for (String font : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
			sb.append('|').append(font);
		return sb.toString();
	}
}
