/*
 * Stand-in for the native Lannovan engine's tool properties (part of EngineStandIn; written from this project's
 * guido/GuidoToolPropertiesPane and GuidoLayersPane; not the vendor's code). The current tool of each pane context
 * comes from settings/tools.properties; the values the pane sends are kept per context. The layers are those of the
 * strings the engine holds (settings/strings.properties), the first one active.
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;
import com.lannovan.util.ParseException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class EnginePanes
{
	final EngineState state;
	final Map<String, Map<String, String>> toolValues = new HashMap<String, Map<String, String>>();
	Map<String, DataBuffer> layers;

	EnginePanes(EngineState state)
	{
		this.state = state;
	}

	/** StatusItem opened: "<context>_current_tool=<tool>" for each context's tool, and the layer details. */
	void showTools(Channel statusItem)
	{
		for (Map.Entry<String, String> e : state.settings("tools").entrySet())
			statusItem.send(e.getKey() + "_current_tool=" + e.getValue());
		statusItem.send("layer details=" + layerDetails());
	}

	/** The "layer details" status: one DataBuffer per layer, separated by tabs. */
	synchronized String layerDetails()
	{
		if (layers == null)
		{
			layers = new LinkedHashMap<String, DataBuffer>();
			for (String key : state.settings("strings").keySet())
			{
				String name = key.substring(0, Math.max(key.indexOf('/'), 0));
				if (!layers.containsKey(name))
				{
					DataBuffer l = new DataBuffer();
					l.setStringValue("name", name);
					for (String flag : new String[] { "visible", "selectable", "facesVisible", "edgesVisible" })
						l.setBooleanValue(flag, true);
					for (String flag : new String[] { "active", "modified", "edgesLit", "colourInterpolation" })
						l.setBooleanValue(flag, layers.isEmpty() && flag.equals("active"));
					l.setStringValue("shading", "none");
					l.setStringValue("phId", "");
					layers.put(name, l);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (DataBuffer l : layers.values())
			sb.append(sb.length() == 0 ? "" : "\t").append(l);
		return sb.toString();
	}

	/** A layer recalled from a file joins the layers, shown and selectable, with the platform object it came from. */
	synchronized void addLayer(String name, String phId)
	{
		layerDetails();
		DataBuffer l = new DataBuffer();
		l.setStringValue("name", name);
		for (String flag : new String[] { "visible", "selectable", "facesVisible", "edgesVisible" })
			l.setBooleanValue(flag, true);
		for (String flag : new String[] { "active", "modified", "edgesLit", "colourInterpolation" })
			l.setBooleanValue(flag, false);
		l.setStringValue("shading", "none");
		l.setStringValue("phId", phId);
		layers.put(name, l);
	}

	/** A layer renamed where it stands, its options kept, now of the object phId; the layer tree hears the new name. */
	synchronized void renameLayer(String from, String to, String phId, Channel statusItem)
	{
		Map<String, DataBuffer> renamed = new LinkedHashMap<String, DataBuffer>();
		for (DataBuffer l : layers.values())
		{
			if (l.getStringValue("name").equals(from))
			{
				l.setStringValue("name", to);
				l.setStringValue("phId", phId);
			}
			renamed.put(l.getStringValue("name"), l);
		}
		layers = renamed;
		tree(statusItem, from, "delete");
		tree(statusItem, to, "addLayer");
	}

	/** The layer tree of the status item's connection, when it is open, hears the layer's change ("addLayer", "delete"). */
	static void tree(Object statusItem, String name, String change)
	{
		if (statusItem != null && ((Channel) statusItem).conn.session.get("LAYERTREE") != null)
			((Channel) ((Channel) statusItem).conn.session.get("LAYERTREE")).send("Graphics\f" + name + "\f" + change);
	}

	/**
	 * LAYER OPTIONS, SELECT LAYER and DELETE LAYER change the layers, the layer tools (CLEAN LAYER, GRAPHICS LAYER
	 * MATHS, LAYER BOUNDARY, GRAPHICS CREATE DTM) run on one; the client then gets the new layer details (and, on
	 * DELETE LAYER, its layer tree a "delete" of the layer; a layer recalled from a file is closed, EngineCloud.closed).
	 */
	synchronized String layerApp(String request, Object statusItem)
	{
		layerDetails();
		String app = request.substring(0, request.indexOf('\n'));
		DataBuffer b = EngineForms.parse(request.substring(request.indexOf('\n') + 1));
		String name = b.getStringValue(app.equals("LAYER OPTIONS") ? "layername" : app.equals("SELECT LAYER") ? "activelayer" : "layer");
		DataBuffer layer = name == null ? null : layers.get(name);
		b.setStringValue("_return_code", layer == null ? "-1" : "0");
		EngineStandIn.log(app + " on layer " + name + (layer == null ? ": no such layer" : ""));
		if (layer == null)
			b.setStringValue("error", "no layer " + name);
		else if (app.equals("DELETE LAYER"))
		{
			layers.remove(name);
			tree(statusItem, name, "delete");
			state.functions.cloud.closed(name);
		}
		else if (app.equals("SELECT LAYER"))
			for (DataBuffer l : layers.values())
				l.setBooleanValue("active", l == layer);
		else
			for (Enumeration<?> names = b.getNameEnumeration(); names.hasMoreElements();)
			{
				String key = (String) names.nextElement();
				if (layer.getValue(key) != null && !key.equals("name"))
					layer.setValue(key, b.getStringValue(key));
			}
		if (layer != null && statusItem != null)
			((Channel) statusItem).send("layer details=" + layerDetails());
		return b.toString();
	}

	/** TOOLPROPERTIES "changed\n<context>\n<DataBuffer>": keeps the values; answers "total\n<distance x copies>". */
	void tool(Channel c, String msg)
	{
		String[] f = msg.split("\n", 3);
		DataBuffer b;
		try
		{
			b = DataBuffer.parseString(f.length < 3 || !f[0].equals("changed") ? "" : f[2]);
		}
		catch (ParseException e)
		{
			EngineStandIn.log("tool properties: " + e);
			return;
		}
		Map<String, String> values;
		synchronized (toolValues)
		{
			values = toolValues.computeIfAbsent(f[1], k -> new HashMap<String, String>());
			for (Enumeration<?> names = b.getNameEnumeration(); names.hasMoreElements();)
			{
				String name = (String) names.nextElement();
				values.put(name, b.getStringValue(name));
			}
		}
		EngineStandIn.log("tool properties " + f[1] + " " + values);
		if (values.get("distance") != null && values.get("copies") != null && (b.getValue("distance") != null || b.getValue("copies") != null))
			c.send("total\n" + Double.parseDouble(values.get("distance")) * Integer.parseInt(values.get("copies")));
	}
}
