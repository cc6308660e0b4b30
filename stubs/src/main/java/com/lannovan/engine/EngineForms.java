/*
 * Stand-in for the native Lannovan engine's command and form handling (part of EngineStandIn; written from this
 * project's ClientSSIGUIChannel, SSIFormChannel, SSIGUIFormDialog, AlertPopup and GuidoForm callers; not the vendor's
 * code). A MENU SELECT runs the command that settings/menu_commands.properties names (or shows forms/<command>.tcl);
 * a running command is one cancellable activity (CANCEL NEST/UNNEST), named in the status items "command" and "busy".
 */
package com.lannovan.engine;

import com.lannovan.data.DataBuffer;
import com.lannovan.engine.EngineStandIn.Channel;
import com.lannovan.engine.EngineStandIn.Connection;
import com.lannovan.util.ParseException;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class EngineForms
{
	static final String FS = "\u001c", SEP = EngineServices.FORM_SEP;
	final EngineState state;
	final Map<String, String> applied = new LinkedHashMap<String, String>();
	final Map<String, LinkedList<String>> fieldHistory = new HashMap<String, LinkedList<String>>();
	final Map<String, DataBuffer> defaultTypes = new HashMap<String, DataBuffer>();
	final Map<Integer, String> frameRequests = new HashMap<Integer, String>();
	int nextId = 100, alerts = 0;
	Activity current;

	/** The running command: its cancel id, name and kind (form, legacy, progress, ...). */
	static class Activity
	{
		int id;
		String command, kind;
		volatile boolean aborted;
	}

	EngineForms(EngineState state)
	{
		this.state = state;
	}

	static Channel channel(Connection conn, String service)
	{
		synchronized (conn.channels)
		{
			for (Channel c : conn.channels.values())
				if (service.equals(c.service) && !c.closing)
					return c;
		}
		return null;
	}

	static void gui(Connection conn, int id, String type, String args)
	{
		Channel c = channel(conn, "SSIGUI");
		if (c != null)
			c.send(EngineServices.gui(id, type, args));
	}

	static void status(Connection conn, String item)
	{
		Channel c = channel(conn, "StatusItem");
		if (c != null)
			c.send(item);
	}

	/** A message for the client's message window. */
	static void message(Connection conn, String text)
	{
		EngineStandIn.log("message: " + text);
		gui(conn, 0, "MSG", text);
	}

	static DataBuffer parse(String text)
	{
		try
		{
			return text == null || text.isEmpty() || text.equals("null") ? new DataBuffer() : DataBuffer.parseString(text);
		}
		catch (ParseException e)
		{
			return new DataBuffer();
		}
	}

	/** "a=1, b=2" from a buffer's leaves. */
	static String describe(DataBuffer b)
	{
		StringBuilder sb = new StringBuilder();
		for (Enumeration e = b.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			sb.append(sb.length() == 0 ? "" : ", ").append(name).append('=').append(b.getStringValue(name));
		}
		return sb.toString();
	}

	/** SSIGUI from the client, with its message id. */
	synchronized void gui(Channel c, int id, String m)
	{
		int colon = m.indexOf(':');
		String type = colon < 0 ? m : m.substring(0, colon), args = colon < 0 ? "" : m.substring(colon + 1);
		switch (type)
		{
			case "MENU SELECT":
				String[] f = args.split(";");
				if (f.length > 1)
					command(c.conn, f[1], f[0].equals("isAction"));
				break;
			case "CANCEL":
				if (current != null && current.id == id)
					cancel(c.conn);
				break;
			case "ABORT":
				if (current != null)
					current.aborted = true;
				break;
			case "FORM APPLY":
				if (current != null && current.id == id && current.kind.matches("legacy|tcl|validate"))
				{
					gui(c.conn, id, "FORM UNDISPLAY", "");
					applied(c.conn, args.substring(args.indexOf(SEP) + 1), args.substring(0, Math.max(args.indexOf(SEP), 0)));
				}
				break;
			case "LEGACY CALLBACK":
				legacyCallback(c, id, args);
				break;
			case "MSG CONFIRM":
				EngineStandIn.log("message " + id + " confirmed");
				break;
			case "FRAME CONFIRM":
				String frame = frameRequests.remove(id);
				if (args.endsWith("FAIL"))
					c.conn.session.remove("frame " + frame);
				message(c.conn, "Frame " + frame + ": " + args);
				break;
			case "DOCKABLE FRAME STATUS RESULT":
				message(c.conn, "Dockable frame shown: " + args);
				break;
			case "DISPLAY HELP":
				help(c.conn, args);
				break;
		}
	}

	/** A menu command's table entry, else "form forms/<command>.tcl" if there is that form; null for any other command. */
	String spec(String name)
	{
		String spec = state.settings("menu_commands").get(name);
		String form = "forms/" + name.toLowerCase().replace(' ', '_') + ".tcl";
		return spec == null && state.file(form).isFile() ? "form " + form : spec;
	}

	/** Runs a menu command that spec names; other commands are answered in EngineServices. */
	void command(Connection conn, String name, boolean isAction)
	{
		String spec = spec(name);
		if (spec == null)
			return;
		String[] w = spec.split("\\s+");
		if (current != null)
			cancel(conn);
		Activity a = new Activity();
		a.id = nextId++;
		a.command = name;
		a.kind = w[0];
		EngineStandIn.log("command " + name + (isAction ? " (action)" : "") + ": " + spec);
		switch (a.kind)
		{
			case "form":
			case "legacy":
			case "tcl":
			case "validate":
				String script;
				try
				{
					script = new String(Files.readAllBytes(state.file(w[1]).toPath()), EngineStandIn.CS);
				}
				catch (IOException e)
				{
					message(conn, name + ": no form " + w[1]);
					return;
				}
				begin(conn, a);
				DataBuffer last = parse(applied.get(a.kind.equals("validate") ? spec.split("\\s+", 3)[2] : name));
				if (a.kind.equals("form"))
				{
					DataBuffer init = new DataBuffer();
					for (Enumeration e = last.getNameEnumeration(); e.hasMoreElements();)
					{
						String field = (String) e.nextElement();
						init.setStringValue(field + "._value", last.getStringValue(field));
					}
					Channel c = channel(conn, "SSIFORM");
					c.send("DISPLAY FORM" + SEP + script + SEP + init);
				}
				else if (a.kind.equals("tcl"))
				{
					gui(conn, a.id, "TCL FORM", script + FS + name + FS + last + FS + w[1]);
					gui(conn, a.id, "FORM ENABLE", "");
				}
				else if (a.kind.equals("validate"))
					gui(conn, a.id, "TCL FORM VALIDATE", script + FS + name + FS + last + FS + "apply" + FS + w[1]);
				else
				{
					String empty = new DataBuffer().toString();
					gui(conn, a.id, "FORM", script + FS + name + FS + last + FS + empty + FS + empty + FS + empty + FS + empty
						+ FS + w[1]);
					gui(conn, a.id, "FORM ENABLE", "");
				}
				return;
			case "alert":
				alerts++;
				Channel c = channel(conn, "ALERT_POPUP");
				c.send((w.length > 1 && w[1].equals("persistent") ? "PERSISTANT:" : "") + "Alert " + alerts + " from " + name);
				return;
			case "progress":
			case "progressbar":
				begin(conn, a);
				int steps = Integer.parseInt(w[1]);
				Thread t = new Thread(() -> progress(conn, a, steps), "engine progress");
				t.setDaemon(true);
				t.start();
				return;
			case "frame":
				frameRequests.put(a.id, w[1]);
				if (conn.session.remove("frame " + w[1]) == null)
				{
					conn.session.put("frame " + w[1], a.id);
					gui(conn, a.id, "FRAME OPEN", w[1] + "\n" + w[2]);
				}
				else
					gui(conn, a.id, "FRAME CLOSE", w[1]);
				return;
			case "title":
				String file = null;
				for (String values : applied.values())
					if (parse(values).getStringValue(w[1]) != null)
						file = parse(values).getStringValue(w[1]);
				gui(conn, a.id, "SET MAIN FRAME TITLE", state.settings("version").getOrDefault("product_version", "") + " - "
					+ (file == null || file.isEmpty() ? state.folder.getName() : file));
				return;
			case "dockable":
				gui(conn, a.id, "DOCKABLE FRAME STATUS", w[1] + ",shown");
				return;
			case "msg":
				message(conn, name + ": " + applied.size() + " form(s) applied, " + alerts + " alert(s) shown");
				return;
			case "confirm":
				gui(conn, a.id, "MSG CONFIRM", name + ": " + applied.size() + " form(s) applied so far");
				return;
			case "assist":
				message(conn, "Assist: " + name);
				return;
			case "bell":
				gui(conn, a.id, "RING BELL", "");
				return;
			case "status":
				status(conn, spec.substring(w[0].length()).trim() + "=" + name);
				return;
		}
	}

	/** The shutdown callback "CLOSE FRAME <frame>" of a frame this engine opened, as the user closes it: the engine closes it. */
	synchronized boolean frameClosing(Connection conn, String app, DataBuffer b)
	{
		if (!app.startsWith("CLOSE FRAME "))
			return false;
		String frame = app.substring(12);
		int id = nextId++;
		conn.session.remove("frame " + frame);
		frameRequests.put(id, frame);
		gui(conn, id, "FRAME CLOSE", frame);
		b.setStringValue("_return_code", "0");
		return true;
	}

	/** A cancellable activity starts: the client may cancel it with CANCEL on its id. */
	void begin(Connection conn, Activity a)
	{
		current = a;
		gui(conn, a.id, "CANCEL NEST", "");
		status(conn, "command=" + a.command);
		status(conn, "busy=true");
	}

	synchronized void end(Connection conn, Activity a)
	{
		if (current != a)
			return;
		current = null;
		gui(conn, a.id, "CANCEL UNNEST", "");
		status(conn, "command");
		status(conn, "busy=false");
		gui(conn, 1, "MENU ENABLE", "");
	}

	void cancel(Connection conn)
	{
		Activity a = current;
		if (a.kind.equals("form"))
			channel(conn, "SSIFORM").send("DESTROY FORM");
		else if (a.kind.matches("legacy|tcl|validate"))
			gui(conn, a.id, "FORM UNDISPLAY", "");
		a.aborted = true;
		message(conn, a.command + " cancelled");
		end(conn, a);
	}

	/** SSIFORM FORM APPLY/CANCEL (the form is already destroyed). */
	synchronized void formDone(Connection conn, String[] f)
	{
		if (current == null || !current.kind.equals("form"))
			return;
		if (f[0].startsWith("FORM APPLY"))
			applied(conn, f.length > 1 ? f[1] : "", "");
		else
		{
			message(conn, current.command + " cancelled");
			end(conn, current);
		}
	}

	void applied(Connection conn, String values, String button)
	{
		Activity a = current;
		DataBuffer b = parse(values);
		if (a.command.equals("FONT EDITOR") && !EngineSettings.menuFont(state, conn, b))
		{
			end(conn, a);
			return;
		}
		applied.remove(a.command);
		applied.put(a.command, b.toString());
		message(conn, a.command + (button.isEmpty() ? "" : " (" + button + ")") + " applied: " + describe(b));
		String[] w = state.settings("menu_commands").getOrDefault(a.command, "").split("\\s+", 4);
		if (w.length == 4 && w[2].equals("script") && new File(String.valueOf(b.getStringValue("scriptPath"))).isFile())
			status(conn, w[3] + "=" + b);
		else if (w.length == 4 && w[2].equals("script"))
			message(conn, a.command + ": no script " + b.getStringValue("scriptPath"));
		end(conn, a);
	}

	/** Counts steps, updating the progress panel, until done or aborted. */
	void progress(Connection conn, Activity a, int steps)
	{
		boolean bar = a.kind.equals("progressbar");
		gui(conn, a.id, bar ? "START PROGRESSBAR" : "PROGRESS ENABLE", bar ? "B" + a.command : "");
		if (!bar)
			gui(conn, a.id, "PROGRESS START", "N" + a.command + " (" + steps + " steps)");
		int step = 0;
		while (step < steps && !a.aborted)
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
			step++;
			gui(conn, a.id, "PROGRESS UPDATE", bar ? "" : String.valueOf(step * 100 / steps));
		}
		gui(conn, a.id, bar ? "END PROGRESSBAR" : "PROGRESS END", "");
		if (!bar)
			gui(conn, a.id, "PROGRESS DISABLE", "");
		message(conn, a.command + (a.aborted ? " aborted after step " + step : " done: " + steps + " steps"));
		end(conn, a);
	}

	/** "type\nfield\nvalues<0x05>active" answered with eight length-prefixed fields computed from the values. */
	void legacyCallback(Channel c, int id, String args)
	{
		String[] f = args.split("\n", 3);
		String[] v = f.length > 2 ? f[2].split(SEP, 2) : new String[] { "" };
		DataBuffer values = parse(v[0]), active = parse(v.length > 1 ? v[1] : "");
		String type = f[0], field = f.length > 1 ? f[1] : "", result = "true";
		DataBuffer updates = new DataBuffer();
		if (type.equals("formValidation"))
		{
			List<String> empty = new ArrayList<String>();
			for (Enumeration e = values.getNameEnumeration(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				String value = values.getStringValue(name);
				if ((value == null || value.trim().isEmpty()) && !Boolean.FALSE.equals(active.getBooleanValue(name)))
					empty.add(name);
			}
			if (!empty.isEmpty())
			{
				result = "false";
				message(c.conn, current.command + ": fill in " + String.join(", ", empty));
			}
		}
		else if (type.equals("validation") || type.startsWith("focus"))
		{
			String value = values.getStringValue(field);
			result = String.valueOf(value != null && !value.trim().isEmpty());
		}
		else if (values.getStringValue("status") != null)
			updates.setStringValue("status", type + " " + field + "=" + values.getStringValue(field));
		String empty = new DataBuffer().toString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes))
		{
			for (String s : new String[] { field, type, result, updates.toString(), empty, empty, empty, empty })
			{
				byte[] b = s.getBytes(EngineStandIn.CS);
				out.writeShort(b.length);
				out.write(b);
			}
		}
		catch (IOException e)
		{
		}
		byte[] head = EngineServices.gui(id, "LEGACY CALLBACK RESPONSE", "");
		byte[] m = java.util.Arrays.copyOf(head, head.length + bytes.size());
		System.arraycopy(bytes.toByteArray(), 0, m, head.length, bytes.size());
		c.send(m);
		// A form played back unseen (TCL FORM VALIDATE) that the engine refuses is done: nothing else will come from it.
		if (result.equals("false") && type.equals("formValidation") && current.kind.equals("validate"))
			cancel(c.conn);
	}

	/** DISPLAY HELP "<topic> <language> [master]": opens help/<topic> in this machine's browser, if it has one. */
	void help(Connection conn, String args)
	{
		String topic = args.split(" ")[0];
		File page = state.file("help/" + (topic.startsWith("#") ? topic.substring(1) : topic));
		if (!page.isFile())
			message(conn, "no help page " + topic);
		else if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			message(conn, "no browser on this machine to show help page " + page);
		else
			try
			{
				Desktop.getDesktop().browse(page.toURI());
				message(conn, "Help page " + topic + " opened in the browser");
			}
			catch (IOException | RuntimeException e)
			{
				message(conn, "the browser did not open " + page + ": " + e.getMessage());
			}
	}

	/** Form callbacks: last values and defaults per function, form, field and table row, from the applied values. */
	synchronized boolean run(String function, DataBuffer b)
	{
		if (!function.matches("SaveFormValue|GetLastValues|GetFieldDefaultValue|SetDefaultType"))
			return false;
		String key = b.getStringValue("function_name") + "/" + b.getStringValue("form_name") + "/" + b.getStringValue("field_name")
			+ "/" + b.getStringValue("table") + "/" + (b.getIntegerValue("table_row") == null ? "" : b.getIntegerValue("table_row"));
		LinkedList<String> history = fieldHistory.computeIfAbsent(key, k -> new LinkedList<String>());
		switch (function)
		{
			case "SaveFormValue":
				String value = b.getStringValue("value") == null ? "" : b.getStringValue("value");
				history.remove(value);
				history.addFirst(value);
				while (history.size() > 5)
					history.removeLast();
				return true;
			case "GetLastValues":
				for (int i = 0; i < history.size(); i++)
					b.setStringValue("last_" + i, history.get(i));
				b.setIntegerValue("num_vals", history.size());
				DataBuffer type = defaultTypes.get(key);
				b.setIntegerValue("type", type == null ? 0 : type.getIntegerValue("type"));
				if (type != null && type.getStringValue("constant") != null)
					b.setStringValue("constant", type.getStringValue("constant"));
				return true;
			case "GetFieldDefaultValue":
				DataBuffer t = defaultTypes.get(key);
				String current = b.getStringValue("current_value");
				if (t != null && Integer.valueOf(2).equals(t.getIntegerValue("type")))
					b.setStringValue("default", t.getStringValue("constant"));
				else
					b.setStringValue("default", history.isEmpty() || current != null && !current.trim().isEmpty() ? "APPLICATION" : history.getFirst());
				return true;
			case "SetDefaultType":
				defaultTypes.put(key, b);
				return true;
			default:
				return true;
		}
	}
}
