/*
 * Stand-in for the native Lannovan engine's trees and data panes (part of EngineStandIn; written from this project's
 * guido/GuidoLayerTree, GuidoLegendTree, GuidoPlanesTree, GuidoDataBasesPane and GuidoBlockModelsPane; not the vendor's
 * code). Tree messages are "icon\fpath\fcommand\ffields...". The layer tree shows the strings the engine holds
 * (settings/strings.properties) segment by segment; the legend tree the entries of settings/legends.properties
 * ("icon|path|label=face r,g,b|line r,g,b|pattern|showLine"). The planes are the files of data/planes/<type>/<series>/,
 * seen by the client as PLANES:\. The databases (settings/databases.properties, "name=visible active modified") and block
 * models (settings/blockmodels.properties, "name=visible active modified facesVisible edgesVisible") go out as the
 * "database details" and "block model details" status.
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

class EngineTrees
{
	final EngineState state;
	static final String[][] KINDS = { { "database", "databases", "phid", "visible", "active", "modified" },
		{ "block model", "blockmodels", "docPhid", "visible", "active", "modified", "facesVisible", "edgesVisible" } };
	Map<String, Map<String, DataBuffer>> lists;
	Channel statusItems;

	EngineTrees(EngineState state)
	{
		this.state = state;
	}

	/** LAYERTREE opened and the client started (its tree placed): "addLayer" per layer the engine still holds, then "addString" per segment under layer\Strings\string. */
	void layers(Channel c)
	{
		Map<String, String> strings = state.settings("strings"), legends = state.settings("legends");
		Set<String> layers = new LinkedHashSet<String>();
		state.panes.layerDetails();
		for (String key : strings.keySet())
			if (key.indexOf('/') > 0 && state.panes.layers.containsKey(key.substring(0, key.indexOf('/'))) && layers.add(key.substring(0, key.indexOf('/'))))
				c.send("Graphics\f" + key.substring(0, key.indexOf('/')) + "\faddLayer");
		for (Map.Entry<String, String> e : strings.entrySet())
		{
			String[] id = e.getKey().split("/", 2);
			if (id.length < 2 || !layers.contains(id[0]))
				continue;
			String[] style = legends.getOrDefault("Graphics|" + id[0] + "\\Strings|" + id[1], "||").split("\\|");
			String line = (style.length > 1 && !style[1].isEmpty() ? style[1] : "0,0,0").replace(',', '\f');
			int points = e.getValue().trim().split("\\s+").length;
			for (int segment = 1; segment < points; segment++)
				c.send("Graphics\f" + id[0] + "\\Strings\\" + id[1] + "\faddString\f" + segment + "\f" + line + "\f0\fsolid\fline");
		}
	}

	/**
	 * LEGENDS opened: "add" per legend entry, its fields as they stand ("add\flabel\fR\fG\fB\fr\fg\fb\fpattern\fshowLine"),
	 * a string entry (Graphics|<layer>\Strings) as "addString" ("...\fpattern\fmarker\fline\fmethod": no marker, a solid
	 * line, drawn as a polygon and, where showLine, a line), then "expand" per path.
	 */
	void legends(Channel c)
	{
		Set<String> paths = new LinkedHashSet<String>();
		for (Map.Entry<String, String> e : state.settings("legends").entrySet())
		{
			String[] where = e.getKey().split("\\|", 3);
			if (where.length < 3)
				continue;
			paths.add(where[0] + "\f" + where[1]);
			String fields = e.getValue().replace(',', '\f').replace('|', '\f');
			if (where[0].equals("Graphics") && where[1].endsWith("\\Strings"))
				c.send(where[0] + "\f" + where[1] + "\faddString\f" + where[2] + "\f" + fields.substring(0, fields.lastIndexOf('\f'))
					+ "\f0\fsolid\f" + (fields.endsWith("true") ? "polygon,line" : "polygon"));
			else
				c.send(where[0] + "\f" + where[1] + "\fadd\f" + where[2] + "\f" + fields);
		}
		for (String path : paths)
			c.send(path + "\fexpand");
	}

	/** An NFSV query with the logical PLANES:\ root in its paths turned into data/planes. */
	String planesQuery(String query)
	{
		return query.replaceAll("(?m)^[^\n]*PLANES:[\\\\/]?", Matcher.quoteReplacement(state.file("data/planes").getPath() + File.separator));
	}

	/** PlaneTreeStructure: with "scope" the series (folders) of a type, else the planes (files) of "series"; unknown ones fail. */
	boolean run(String function, DataBuffer b)
	{
		if (function.matches("SetDataBaseActive|DrawDataBase|EraseDataBase"))
			return database(function, b);
		if (function.equals("ServerSetSelectedLegendItem"))
			return legendItem(b.getStringValue("fullPath"));
		if (!function.equals("PlaneTreeStructure"))
			return false;
		File dir = child(state.file("data/planes"), b.getStringValue("type"));
		boolean series = b.getValue("scope") != null;
		if (!series)
			dir = child(dir, b.getStringValue("series"));
		if (dir == null)
			throw new IllegalArgumentException("no planes of " + b.getStringValue("type") + " " + b.getStringValue("series"));
		File[] found = dir.listFiles(f -> f.isDirectory() == series);
		Arrays.sort(found);
		b.setIntegerValue(series ? "nSeries" : "nPlanes_0", found.length);
		for (int i = 0; i < found.length; i++)
			b.setStringValue((series ? "series_" : "plane_0_") + i, found[i].getName());
		return true;
	}

	/** ServerSetSelectedLegendItem: the legend tree's "path\label" chosen for its editor must name a legend entry. */
	boolean legendItem(String fullPath)
	{
		String path = String.valueOf(fullPath), entry = "|" + path.substring(0, Math.max(path.lastIndexOf('\\'), 0)) + "|" + path.substring(path.lastIndexOf('\\') + 1);
		if (state.settings("legends").keySet().stream().noneMatch(key -> key.endsWith(entry)))
			throw new IllegalArgumentException("no legend item " + fullPath);
		EngineStandIn.log("legend item selected: " + fullPath);
		return true;
	}

	/** The folder's child of that name, case ignored, or null. */
	static File child(File dir, String name)
	{
		File[] files = dir == null || name == null ? null : dir.listFiles();
		for (File f : files == null ? new File[0] : files)
			if (f.isDirectory() && f.getName().equalsIgnoreCase(name))
				return f;
		return null;
	}

	/** StatusItem opened: "database details" and "block model details", one DataBuffer per item separated by tabs. */
	synchronized void showDetails(Channel statusItem)
	{
		statusItems = statusItem;
		if (lists == null)
		{
			lists = new HashMap<String, Map<String, DataBuffer>>();
			for (String[] kind : KINDS)
			{
				Map<String, DataBuffer> items = new LinkedHashMap<String, DataBuffer>();
				for (Map.Entry<String, String> e : state.settings(kind[1]).entrySet())
				{
					String[] flags = (e.getValue() + " false false false false false").split("\\s+");
					DataBuffer d = new DataBuffer();
					d.setStringValue("name", e.getKey());
					d.setStringValue(kind[2], "");
					for (int i = 3; i < kind.length; i++)
						d.setBooleanValue(kind[i], Boolean.parseBoolean(flags[i - 3]));
					items.put(e.getKey(), d);
				}
				lists.put(kind[0], items);
			}
		}
		for (String[] kind : KINDS)
			details(kind[0]);
	}

	void details(String kind)
	{
		StringBuilder sb = new StringBuilder();
		for (DataBuffer d : lists.get(kind).values())
			sb.append(sb.length() == 0 ? "" : "\t").append(d);
		statusItems.send(kind + " details=" + sb);
	}

	/** SetDataBaseActive (activeDataBase), DrawDataBase and EraseDataBase (DataBaseName); the pane then gets the new details. */
	synchronized boolean database(String function, DataBuffer b)
	{
		Map<String, DataBuffer> databases = lists.get("database");
		String name = b.getStringValue(function.equals("SetDataBaseActive") ? "activeDataBase" : "DataBaseName");
		if (!databases.containsKey(name))
			throw new IllegalArgumentException("no database " + name);
		if (function.equals("SetDataBaseActive"))
			for (DataBuffer d : databases.values())
				d.setBooleanValue("active", d == databases.get(name));
		else
			databases.get(name).setBooleanValue("visible", function.equals("DrawDataBase"));
		details("database");
		return true;
	}

	/** A database the engine made (from a platform object phid) joins the databases, drawn; the pane then gets the new details. */
	synchronized void addDatabase(String name, String phid)
	{
		DataBuffer d = new DataBuffer();
		d.setStringValue("name", name);
		d.setStringValue("phid", phid);
		d.setBooleanValue("visible", true);
		d.setBooleanValue("active", false);
		d.setBooleanValue("modified", false);
		lists.get("database").put(name, d);
		details("database");
	}

	/** BLOCK MODEL OPTIONS, BM SELECT ACTIVE, BM CLOSE MODEL and BLOCK MODEL SAVE on the named block model; "_return_code" -1 for an unknown one. */
	synchronized String blockApp(String request)
	{
		String app = request.substring(0, request.indexOf('\n'));
		DataBuffer b = EngineForms.parse(request.substring(request.indexOf('\n') + 1));
		Map<String, DataBuffer> models = lists.get("block model");
		String name = b.getStringValue(app.equals("BLOCK MODEL OPTIONS") ? "blockmodelname" : app.equals("BM SELECT ACTIVE") ? "activeBlockModel"
			: app.equals("BM CLOSE MODEL") ? "blockModelName" : "blockModel");
		DataBuffer model = name == null ? null : models.get(name);
		b.setStringValue("_return_code", model == null ? "-1" : "0");
		if (model == null)
		{
			b.setStringValue("error", "no block model " + name);
			return b.toString();
		}
		if (app.equals("BM CLOSE MODEL"))
			models.remove(name);
		else if (app.equals("BM SELECT ACTIVE"))
			for (DataBuffer d : models.values())
				d.setBooleanValue("active", d == model);
		else if (app.equals("BLOCK MODEL SAVE"))
			model.setBooleanValue("modified", false);
		else
			for (String flag : new String[] { "visible", "edgesVisible", "facesVisible" })
				if (b.getValue(flag) != null)
					model.setBooleanValue(flag, Boolean.parseBoolean(b.getStringValue(flag)));
		details("block model");
		return b.toString();
	}
}
