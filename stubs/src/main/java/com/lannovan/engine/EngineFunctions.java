/*
 * Stand-in for the native Lannovan engine's server functions (part of EngineStandIn; written from this project's
 * ExecServerFunction/ServerApp callers; not the vendor's code). Each function reads its inputs from the client's
 * DataBuffer and answers from the engine's state; "status" is 0 on success and -1 on failure.
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.util.ParseException;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;

class EngineFunctions
{
	final EngineState state;
	final EngineCloud cloud;
	String graphicsContext;

	EngineFunctions(EngineState state)
	{
		this.state = state;
		cloud = new EngineCloud(state);
	}

	/** CALLBACK request text "<function> <DataBuffer>" (the function name may hold spaces). */
	String callback(String request)
	{
		int eq = request.indexOf('=');
		int sp = request.lastIndexOf(' ', eq);
		return sp < 0 ? call(request.trim(), "") : call(request.substring(0, sp), request.substring(sp + 1));
	}

	/** Runs the function on the buffer text and returns the buffer text with the outputs and "status". */
	String call(String function, String bufferText)
	{
		DataBuffer b;
		try
		{
			b = DataBuffer.parseString(bufferText);
		}
		catch (ParseException | RuntimeException e)
		{
			b = new DataBuffer();
			b.setStringValue("error", e.toString());
			b.setIntegerValue("status", -1);
			return b.toString();
		}
		boolean done;
		try
		{
			done = run(function, b) || cloud.run(function, b) || state.files.run(function, b) || state.trees.run(function, b);
			if (!done)
				b.setStringValue("error", "unknown function " + function);
		}
		catch (RuntimeException e)
		{
			done = false;
			b.setStringValue("error", e.toString());
		}
		EngineStandIn.log("function " + function + (done ? "" : " failed"));
		b.setIntegerValue("status", done ? 0 : -1);
		return b.toString();
	}

	boolean run(String function, DataBuffer b)
	{
		switch (function)
		{
			case "GetCustomisedKeys":
				for (Map.Entry<String, String> e : state.settings("keys").entrySet())
					b.setStringValue(e.getKey(), e.getValue());
				return true;
			case "GetProfileList":
				String config = b.getStringValue("custom_config_file");
				synchronized (state)
				{
					b.setStringValue("profile(-1)", "");
					int size = 1;
					for (String p : state.profiles)
						if (config == null || state.file("profiles/" + p + "/" + config).isFile())
						{
							b.setStringValue("profile(-1)", p);
							size++;
						}
					b.setIntegerValue("profiles_size", size);
					b.setStringValue("current_profile", state.currentProfile);
					b.setStringValue("default_profile", state.defaultProfile);
				}
				return true;
			case "SetProfile":
				String profile = b.getStringValue("profile");
				synchronized (state)
				{
					if (!profile.isEmpty())
					{
						state.file("profiles/" + profile).mkdirs();
						state.profiles.add(profile);
					}
					state.currentProfile = profile;
					if ("yes".equals(b.getStringValue("setDefault")))
						state.defaultProfile = profile;
				}
				return true;
			case "GetVersionInformation":
				for (Map.Entry<String, String> e : state.settings("version").entrySet())
					b.setStringValue(e.getKey(), e.getValue());
				return true;
			case "GetThemeList":
				int count = 0;
				File[] themes = state.file("themes").listFiles((d, n) -> n.endsWith(".properties"));
				if (themes != null)
					for (File t : themes)
					{
						b.setStringValue("File(-1)", t.getName().substring(0, t.getName().length() - 11));
						count++;
					}
				b.setIntegerValue("count", count);
				return true;
			case "GetTheme":
				Map<String, String> theme = state.settings("../themes/" + b.getStringValue("Name"));
				for (Map.Entry<String, String> e : theme.entrySet())
					b.setStringValue(e.getKey(), e.getValue());
				b.setBooleanValue("success", !theme.isEmpty());
				return true;
			case "ServerHelpURL":
				// the engine's own help page, the one Help > Index shows (DISPLAY HELP opens it from help/)
				if (!state.file("help/index.html").isFile())
					throw new IllegalStateException("no help page help/index.html");
				b.setStringValue("helpURL", "index.html");
				return true;
			case "SetSSIOption":
				state.options.put(b.getStringValue("key"), b.getStringValue("option"));
				return true;
			case "FioMapFile":
				String physical = state.mapLogical(b.getStringValue("logicalFile"));
				b.setStringValue("physicalFile", physical == null ? "NO_TRANSLATION" : physical);
				b.setBooleanValue("logicalExists", physical != null && new File(physical).exists());
				return true;
			case "ClipWindowToDesktop":
				Rectangle desk = GraphicsEnvironment.isHeadless() ? null
					: GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				if (desk == null)
					return true;
				int w = Math.min(b.getIntegerValue("width"), desk.width), h = Math.min(b.getIntegerValue("height"), desk.height);
				b.setIntegerValue("width", w);
				b.setIntegerValue("height", h);
				b.setIntegerValue("left", Math.max(desk.x, Math.min(b.getIntegerValue("left"), desk.x + desk.width - w)));
				b.setIntegerValue("top", Math.max(desk.y, Math.min(b.getIntegerValue("top"), desk.y + desk.height - h)));
				return true;
			case "HighlightSelectedElement":
				return state.nodes.highlight(b);
			case "GraphicsEvent":
				graphicsContext = b.getStringValue("context");
				return true;
			default:
				return state.forms.run(function, b) || EngineSettings.run(state, function, b);
		}
	}

	/**
	 * APPLICATION request text "<appName>\n<DataBuffer>": the reply buffer's "_return_code" is the status. An application
	 * this engine does not perform (it does not edit strings, legends or planes) is named, with its values, in a message.
	 */
	String application(String request, EngineStandIn.Connection conn)
	{
		int nl = request.indexOf('\n');
		String app = nl < 0 ? request : request.substring(0, nl);
		DataBuffer b = EngineForms.parse(nl < 0 ? "" : request.substring(nl + 1));
		if (cloud.application(app, b) || state.forms.frameClosing(conn, app, b))
			return b.toString();
		EngineStandIn.log("application " + app + " is not served");
		String values = EngineForms.describe(b);
		EngineForms.message(conn, app + " is not performed by this engine (received " + (values.isEmpty() ? "no values" : values) + ")");
		b.setStringValue("_return_code", "-1");
		b.setStringValue("error", "unknown application " + app);
		return b.toString();
	}
}
