package com.lannovan.gui;

import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.guido.GuidoGraphics;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Handles graphics view messages arriving on the GUI channel: "CREATE VIEW" opens a document
 * showing a graphics view, "CLOSE VIEW" removes it. The arguments are newline-separated key=value
 * lines: context (default "main"), canvas, view, title (default the view) and activate.
 */
public class GraphicsDocumentFactory implements ClientSSIGUIChannel.MessageHandler
{
	static Map<String, String> parse(String args)
	{
		Map<String, String> values = new HashMap<String, String>();
		// This is the default context; a context line overrides it.
		values.put("context", "main");
		for (String line : args.split("\n"))
		{
			int eq = line.indexOf('=');
			// A line without '=', or with nothing before it, is skipped. Keys are lower-cased and
			// trimmed, and the value keeps any later '='. A repeated key keeps its last value.
			if (eq > 0)
				values.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
		}
		return values;
	}

	public boolean processMessage(String msgType, String msgArgs)
	{
		if (msgType.equalsIgnoreCase("CREATE VIEW"))
		{
			final Map<String, String> args = parse(msgArgs);
			// A missing view gives the document an empty key.
			final String view = args.getOrDefault("view", "");
			String title = args.getOrDefault("title", view);
			DocumentManager.addDocument(args.get("context"), view, title, new DocumentManager.ComponentFactory()
			{
				public JComponent createComponent()
				{
					return new GuidoGraphics(args.getOrDefault("canvas", ""), view);
				}
			}, "", 16, "true".equalsIgnoreCase(args.get("activate")));
			return true;
		}
		if (msgType.equalsIgnoreCase("CLOSE VIEW"))
		{
			Map<String, String> args = parse(msgArgs);
			DocumentManager.removeDocument(args.get("context"), args.getOrDefault("view", ""));
			return true;
		}
		return false;
	}
}
