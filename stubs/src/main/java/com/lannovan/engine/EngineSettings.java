/*
 * Stand-in for the native Lannovan engine's settings and profile services (part of EngineStandIn; written from this
 * project's DefaultPreferences and Profiles callers; not the vendor's code).
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;
import com.lannovan.engine.EngineStandIn.Connection;
import com.lannovan.util.ParseException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;

class EngineSettings
{
	/** GetDefaultPreferencesValues: the SSI options; BackupProfile: copies a profile script to <name>.bak. */
	static boolean run(EngineState state, String function, DataBuffer b)
	{
		switch (function)
		{
			case "GetDefaultPreferencesValues":
				synchronized (state.options)
				{
					for (Map.Entry<String, String> e : state.options.entrySet())
						if (e.getKey().indexOf(' ') < 0)
							b.setStringValue(e.getKey(), e.getValue());
				}
				return true;
			case "BackupProfile":
				File f = resource(state, b.getStringValue("profileName"));
				try
				{
					Files.copy(f.toPath(), new File(f.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (IOException e)
				{
					throw new UncheckedIOException(e);
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * A resource path; the control panel scripts (scripts/customconfig*) and the default layout script
	 * (scripts/defaultcustomconfig*) live in the current profile's folder.
	 */
	static File resource(EngineState state, String path)
	{
		synchronized (state)
		{
			boolean custom = !state.currentProfile.isEmpty() && path.replace('\\', '/').matches("scripts/(default)?customconfig.*");
			return state.file(custom ? "profiles/" + state.currentProfile + "/" + path : path);
		}
	}

	/**
	 * FONT EDITOR applied: "family-style-size" of a font this machine has becomes the option surpacfont.menu, sent to the
	 * client as "SET:surpacfont.menu:<font>"; a font it does not have is refused with a message.
	 */
	static boolean menuFont(EngineState state, Connection conn, DataBuffer b)
	{
		String font = b.getStringValue("family") + "-" + b.getStringValue("style") + "-" + b.getStringValue("size");
		if (!java.awt.Font.decode(font).getFamily().equalsIgnoreCase(b.getStringValue("family")))
		{
			EngineForms.message(conn, "FONT EDITOR: no font " + b.getStringValue("family") + " on this machine");
			return false;
		}
		state.options.put("surpacfont.menu", font);
		Channel options = EngineForms.channel(conn, "SSIOPTION");
		if (options != null)
			options.send("SET:surpacfont.menu:" + font);
		return true;
	}

	/**
	 * The SETTINGS application ("SETTINGS\n<DataBuffer>"): each changed value becomes the option of that name and is
	 * sent to the client as "SET:<name>:<value>". An integer option takes only whole numbers.
	 */
	static String apply(EngineState state, String request, Object optionChannel)
	{
		DataBuffer b;
		try
		{
			b = DataBuffer.parseString(request.substring(request.indexOf('\n') + 1));
		}
		catch (ParseException e)
		{
			b = new DataBuffer();
			b.setStringValue("error", e.toString());
			b.setStringValue("_return_code", "-1");
			return b.toString();
		}
		String status = "0";
		for (Enumeration<?> names = b.getNameEnumeration(); names.hasMoreElements();)
		{
			String name = (String) names.nextElement(), value = b.getStringValue(name);
			String old = state.options.get(name);
			if (old != null && old.matches("-?\\d+") && !value.matches("-?\\d+"))
			{
				b.setStringValue("error", "not a whole number for " + name + ": " + value);
				status = "-1";
				continue;
			}
			state.options.put(name, value);
			if (optionChannel != null)
				((Channel) optionChannel).send("SET:" + name + ":" + value);
			EngineStandIn.log("setting " + name + "=" + value);
		}
		b.setStringValue("_return_code", status);
		return b.toString();
	}
}
