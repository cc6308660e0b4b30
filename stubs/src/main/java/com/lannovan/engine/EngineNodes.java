/*
 * Stand-in for the native Lannovan engine's nodes and selections (part of EngineStandIn; written from this project's
 * selection/NodeManager, SelectionListManager and gui/nodes callers; not the vendor's code). The engine holds the
 * strings of settings/strings.properties (layer/string=x,y,z x,y,z ...) and the selections of
 * settings/selection.properties (context=Type:data;Type:data, data lines joined by '/').
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;

import java.util.HashMap;
import java.util.Map;

class EngineNodes
{
	final EngineState state;
	final Map<String, String> values = new HashMap<String, String>();
	Channel selection;

	EngineNodes(EngineState state)
	{
		this.state = state;
	}

	/** SELECTION opened: each held selection, "S<context>\n<node>\u001E<node>". */
	void select(Channel c)
	{
		selection = c;
		for (Map.Entry<String, String> e : state.settings("selection").entrySet())
		{
			StringBuilder sb = new StringBuilder("S" + e.getKey() + "\n");
			for (String node : e.getValue().split(";"))
				if (node.indexOf(':') > 0)
					sb.append(sb.charAt(sb.length() - 1) == '\n' ? "" : "\u001E").append(node.replaceFirst(":", "\u001F").replace('/', '\n'));
			c.send(sb.toString());
		}
	}

	/**
	 * HighlightSelectedElement (layer tree): the string "stringNumber" of "layerName" (or its segment "segmentNumber",
	 * counted from 1) becomes the selection of the properties pane's context. Empty ids (a layer shown or hidden)
	 * select nothing; a string or segment the engine does not hold fails.
	 */
	boolean highlight(DataBuffer b)
	{
		String layer = b.getStringValue("layerName"), string = b.getStringValue("stringNumber"), segment = b.getStringValue("segmentNumber");
		if (string == null || string.isEmpty())
			return true;
		String points = state.settings("strings").get(layer + "/" + string);
		int count = points == null ? 0 : points.trim().split("\\s+").length;
		if (points == null || segment != null && !segment.isEmpty() && !(segment.matches("\\d+") && Integer.parseInt(segment) >= 1 && Integer.parseInt(segment) < count))
			throw new IllegalArgumentException("no " + b.getStringValue("dataType") + " " + string + (segment == null || segment.isEmpty() ? "" : " segment " + segment) + " in layer " + layer);
		String context = state.settings("selection").keySet().iterator().next();
		boolean whole = segment == null || segment.isEmpty();
		selection.send("S" + context + "\n" + (whole ? "StringNode\u001F" : "SegmentNode\u001F") + layer + "\n" + string + (whole ? "" : "\n" + segment));
		state.trees.statusItems.send("override properties context=" + context);
		return true;
	}

	/** The client finished starting: its properties pane shows the first held selection. */
	void showContext(Object statusItem)
	{
		for (String context : state.settings("selection").keySet())
		{
			((Channel) statusItem).send("override properties context=" + context);
			return;
		}
	}

	/**
	 * NODES requests: G<id>\n<property>\n<index>\n<interface>\n<data>, S<id>\n<property>\n<index>\n<interface>\n<value>\n<data>,
	 * A<id>\n<property>\n<interface>\n<data>, N/T<id>\n<property>\n<index>\n<interface>\n<data>; answered V<id>\n<value>.
	 * A value set by the client wins; a string's figures are computed from its points.
	 */
	String answer(String msg)
	{
		String[] f = msg.substring(1).split("\n", msg.charAt(0) == 'S' ? 6 : msg.charAt(0) == 'A' ? 4 : 5);
		String reply = "";
		synchronized (values)
		{
			switch (msg.charAt(0))
			{
				case 'G':
					reply = values.containsKey(key(f[4], f[1], f[2])) ? values.get(key(f[4], f[1], f[2])) : computed(f[4], f[1]);
					break;
				case 'S':
					values.put(key(f[5], f[1], f[2]), f[4]);
					reply = f[4];
					break;
				case 'A':
					int count = 0;
					while (values.containsKey(key(f[3], f[1], String.valueOf(count))))
						count++;
					reply = String.valueOf(count);
					break;
				default:
					reply = values.getOrDefault(key(f[4], f[1], f[2]) + "/" + msg.charAt(0), "");
			}
		}
		return "V" + f[0] + "\n" + reply;
	}

	static String key(String data, String property, String index)
	{
		return data + "/" + property + "/" + index;
	}

	/** A string's property from its points ("layer\nstring" data; "layer\nstring\nsegment" for one segment); "" for what the engine does not hold. */
	String computed(String data, String property)
	{
		String[] id = data.split("\n");
		String points = id.length == 2 || id.length == 3 ? state.settings("strings").get(id[0] + "/" + id[1]) : null;
		if (points == null)
			return "";
		String[] p = points.trim().split("\\s+");
		if (id.length == 3)
			p = java.util.Arrays.copyOfRange(p, Integer.parseInt(id[2]) - 1, Integer.parseInt(id[2]) + 1);
		double len = 0, len2 = 0;
		for (int i = 1; i < p.length; i++)
		{
			double[] a = xyz(p[i - 1]), b = xyz(p[i]);
			len2 += Math.hypot(b[0] - a[0], b[1] - a[1]);
			len += Math.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]) + (b[2] - a[2]) * (b[2] - a[2]));
		}
		switch (property)
		{
			case "stringID": return id[1];
			case "segmentIndexStr": return id.length == 3 ? id[2] : "";
			case "layerName": return id[0];
			case "pointCount": return String.valueOf(p.length);
			case "segmentCount": return String.valueOf(Math.max(p.length - 1, 0));
			case "closed": return String.valueOf(p.length > 2 && p[0].equals(p[p.length - 1]));
			case "length": return String.format("%.3f", len);
			case "length2D": return String.format("%.3f", len2);
			default: return "";
		}
	}

	static double[] xyz(String point)
	{
		String[] c = point.split(",");
		return new double[] { Double.parseDouble(c[0]), Double.parseDouble(c[1]), c.length > 2 ? Double.parseDouble(c[2]) : 0 };
	}
}
