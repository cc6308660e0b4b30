/*
 * Stand-in for the native Lannovan engine's channel services (part of EngineStandIn; written from the client-side
 * channel classes of this project; not the vendor's code).
 */
package com.lannovan.engine;

import com.lannovan.engine.EngineStandIn.Channel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

class EngineServices
{
	static final String FORM_SEP = "\u0005";
	final EngineState state;

	EngineServices(EngineState state)
	{
		this.state = state;
	}

	static String text(byte[] b)
	{
		return new String(b, EngineStandIn.CS);
	}

	void open(Channel c, byte[] body)
	{
		String request = text(body);
		int nl = request.indexOf('\n');
		c.service = nl < 0 ? request : request.substring(0, nl);
		String extra = nl < 0 ? "" : request.substring(nl + 1);
		switch (c.service)
		{
			case "SSIOPTION":
				c.accept(state.optionText());
				c.conn.session.put("SSIOPTION", c);
				break;
			case "SSIGUI":
				c.accept("");
				if (c.conn.session.putIfAbsent("SSIGUI", c) == null)
				{
					c.send(gui(0, "STARTED", ""));
					c.send(gui(0, "SET MAIN FRAME TITLE", state.settings("version").getOrDefault("product_version", "")));
					c.send(gui(1, "MENU ENABLE", ""));
				}
				break;
			case "StatusItem":
				c.accept("");
				c.conn.session.put("StatusItem", c);
				c.send("licensed=false");
				c.send("cwd=" + state.folder.getPath());
				state.panes.showTools(c);
				state.trees.showDetails(c);
				state.functions.cloud.statusItems = c;
				c.send("busy=false");
				break;
			case "CLIENTSYNC":
				c.accept("");
				c.send("SYNC " + System.currentTimeMillis());
				break;
			case "NFSV":
				c.accept(new File("a").equals(new File("A")) ? "case insensitive" : "case sensitive");
				break;
			case "CALLBACK":
				c.accept(state.functions.callback(extra));
				break;
			case "APPLICATION":
				c.accept("");
				if (extra.matches("(?s)(LAYER OPTIONS|SELECT LAYER|DELETE LAYER|CLEAN LAYER|GRAPHICS LAYER MATHS|LAYER BOUNDARY|GRAPHICS CREATE DTM)\n.*"))
					c.send(state.panes.layerApp(extra, c.conn.session.get("StatusItem")));
				else if (extra.matches("(?s)(BLOCK MODEL OPTIONS|BM SELECT ACTIVE|BM CLOSE MODEL|BLOCK MODEL SAVE)\n.*"))
					c.send(state.trees.blockApp(extra));
				else
					c.send(extra.startsWith("SETTINGS\n") ? EngineSettings.apply(state, extra, c.conn.session.get("SSIOPTION")) : state.functions.application(extra, c.conn));
				c.close("done");
				break;
			case "MLT":
				c.accept("");
				break;
			case "SELECTION":
				c.accept("");
				state.nodes.select(c);
				break;
			case "ClientCounter":
				c.accept("");
				state.nodes.showContext(c.conn.session.get("StatusItem"));
				if (c.conn.session.put("ClientCounter", c) == null && c.conn.session.get("LAYERTREE") != null)
				{
					state.trees.layers((Channel) c.conn.session.get("LAYERTREE"));
					((Channel) c.conn.session.get("StatusItem")).send("layer details=" + state.panes.layerDetails());
				}
				EngineStandIn.log("client finished starting");
				break;
			case "Security": case "RESOURCES": case "SSIFORM": case "NODES": case "REPORT": case "ALERT_POPUP":
			case "SESSION": case "CONNECTION_MANAGER":
			case "TOOLPROPERTIES": case "DATABASE":
				c.accept("");
				break;
			case "ServerFileIO":
				state.files.open(c, extra);
				break;
			case "LAYERTREE": case "LEGENDS":
				c.accept("");
				if (c.service.equals("LAYERTREE") && c.conn.session.containsKey("ClientCounter"))
					state.trees.layers(c);
				if (c.service.equals("LAYERTREE"))
					c.conn.session.put("LAYERTREE", c);
				else
					state.trees.legends(c);
				break;
			case "BASICSTATSCHART":
				state.charts.open(c, extra);
				break;
			default:
				c.close("Unknown Service: " + c.service);
		}
	}

	void data(Channel c, byte[] body)
	{
		String msg = text(body);
		switch (c.service)
		{
			case "SSIOPTION":
				if (msg.startsWith("SET:") && msg.indexOf(':', 4) > 0)
					state.options.put(msg.substring(4, msg.indexOf(':', 4)), msg.substring(msg.indexOf(':', 4) + 1));
				break;
			case "SSIGUI":
				if (body.length >= 8)
					gui(c, text(Arrays.copyOfRange(body, 8, body.length)));
				if (body.length >= 8)
					state.forms.gui(c, java.nio.ByteBuffer.wrap(body, 4, 4).getInt(), text(Arrays.copyOfRange(body, 8, body.length)));
				break;
			case "Security":
				c.send(msg + "\n" + msg.equals("ALIVE:"));
				break;
			case "RESOURCES":
				resource(c, body);
				break;
			case "CLIENTSYNC":
				EngineStandIn.log("client in sync, round trip " + (System.currentTimeMillis() - Long.parseLong(msg.substring(5))) + " ms");
				break;
			case "NODES":
				c.send(state.nodes.answer(msg));
				break;
			case "NFSV":
				c.send(msg + "\n" + RemoteFiles.answer(state.trees.planesQuery(msg)));
				break;
			case "ServerFileIO":
				state.files.data(c, body);
				break;
			case "SSIFORM":
				form(c, msg);
				break;
			case "MLT":
				c.send(translate(msg));
				break;
			case "TOOLPROPERTIES":
				state.panes.tool(c, msg);
				break;
			default:
				EngineStandIn.log(c.service + " " + msg);
		}
	}

	/** An SSIGUI message: int32 version 0, int32 id, then "TYPE:args". */
	static byte[] gui(int id, String type, String args)
	{
		byte[] t = (type + ":" + args).getBytes(EngineStandIn.CS);
		byte[] m = new byte[8 + t.length];
		m[4] = (byte) (id >> 24); m[5] = (byte) (id >> 16); m[6] = (byte) (id >> 8); m[7] = (byte) id;
		System.arraycopy(t, 0, m, 8, t.length);
		return m;
	}

	/**
	 * SSIGUI from the client: the command chooser asks for the commands; EXIT from the menu ends the session. A menu
	 * command that runs a form first becomes the chooser's value, under which the client keeps the form's last values
	 * (GuidoForm.getDefaultsFunctionKey); a command this engine does not run is named in a message when the user invoked
	 * it: the menu, a button and the chooser add who invoked it ("Menu", empty, "keyboard"), the client's own commands
	 * (such as the TOOL MODE it sends at start) add nothing.
	 */
	void gui(Channel c, String m)
	{
		EngineStandIn.log("SSIGUI " + m);
		String[] select = m.startsWith("MENU SELECT:") ? m.substring(12).split(";", -1) : null;
		String command = select == null ? null : select[1];
		if (m.startsWith("COMMAND CHOOSER DETAILS:"))
		{
			StringBuilder sb = new StringBuilder();
			for (String line : EngineState.lines(state.file("settings/commands.txt")))
				if (line.split(";").length >= 3 && !line.startsWith("#"))
					sb.append(line).append('\n');
			c.send(gui(-1, "COMMAND CHOOSER DETAILS", sb.toString()));
		}
		else if (command != null && state.forms.spec(command) != null)
			c.send(gui(0, "COMMAND CHOOSER VALUE", "T" + command));
		else if ("EXIT".equals(command))
		{
			// the client answers by closing this channel; the connection ends then (EngineStandIn.Connection.end)
			c.send(gui(0, "EXIT", ""));
			c.exiting = true;
		}
		else if (command != null && !state.reports.menu(c, command) && !state.charts.menu(c, command) && select.length > 2)
			EngineForms.message(c.conn, "Unknown command: " + command);
	}

	/** "<n>\n<OP>:<path>\n[payload]" answered with "<n>\n<status>\n<data>". */
	void resource(Channel c, byte[] body)
	{
		int nl1 = indexOf(body, 0), nl2 = indexOf(body, nl1 + 1);
		if (nl1 < 0)
			return;
		if (nl2 < 0)
			nl2 = body.length;
		String n = text(Arrays.copyOf(body, nl1));
		String request = text(Arrays.copyOfRange(body, nl1 + 1, nl2));
		byte[] payload = nl2 < body.length ? Arrays.copyOfRange(body, nl2 + 1, body.length) : new byte[0];
		String status = request;
		byte[] data = new byte[0];
		try
		{
			int colon = request.indexOf(':');
			String op = request.substring(0, colon);
			File f = EngineSettings.resource(state, request.substring(colon + 1).replaceFirst("^ForceRes:", ""));
			if (op.equals("GET"))
				data = Files.readAllBytes(f.toPath());
			else if (op.equals("EXIST"))
				data = String.valueOf(f.isFile()).getBytes(EngineStandIn.CS);
			else if (op.equals("PUT"))
			{
				f.getParentFile().mkdirs();
				Files.write(f.toPath(), payload);
			}
			else
				status = "unknown operation " + op;
		}
		catch (IOException | RuntimeException e)
		{
			status = "failed " + request + ": " + e;
		}
		byte[] head = (n + "\n" + status + "\n").getBytes(EngineStandIn.CS);
		byte[] reply = Arrays.copyOf(head, head.length + data.length);
		System.arraycopy(data, 0, reply, head.length, data.length);
		c.send(reply);
	}

	static int indexOf(byte[] b, int from)
	{
		for (int i = Math.max(from, 0); i < b.length; i++)
			if (b[i] == '\n')
				return i;
		return -1;
	}

	/** MLT "<id>\n<language>\n<key>" answered "<id>\n<text>" from mlt/messages[_<language>].properties, else the key. */
	String translate(String msg)
	{
		String[] f = msg.split("\n", 3);
		String key = f.length > 2 ? f[2] : "";
		String text = state.settings("../mlt/messages_" + (f.length > 1 ? f[1] : "")).get(key);
		if (text == null)
			text = state.settings("../mlt/messages").getOrDefault(key, key);
		return f[0] + "\n" + text;
	}

	/** SSIFORM: server functions called while a form shows; an applied or cancelled form is destroyed. */
	void form(Channel c, String msg)
	{
		String[] f = msg.split(FORM_SEP, -1);
		if (f[0].equalsIgnoreCase("CALLBACK") && f.length >= 3)
		{
			String result = state.functions.call(f[1], f[2]);
			c.send("CALLBACK" + FORM_SEP + result);
		}
		else if (f[0].startsWith("FORM APPLY") || f[0].startsWith("FORM CANCEL"))
		{
			EngineStandIn.log("form " + msg.replace(FORM_SEP, " | "));
			c.send("DESTROY FORM");
			state.forms.formDone(c.conn, f);
		}
	}
}
