package com.lannovan.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A command as menus, tool bars and scripts hand it on: quoted tokens, first the type name, then
 * the value, then any options, e.g. "script" "forms/x.tcl" "a b". A token may also stand bare.
 * The options are the remaining tokens without their quotes, joined by spaces (null if none).
 */
public class ClientCommand
{
	/** Type names, indexed by type: 0 server, 1 client, 2 program, 3 script, 4 persistent script, 5 help, 6 action. */
	private static final String[] TYPES = { "server", "client", "program", "script", "persistent", "help", "action" };

	private final String command;
	private final int type;
	private final String value;
	private final String options;

	public ClientCommand(String command) throws MalformedClientCommandException
	{
		this.command = command;
		List<String> tokens = tokenize(command);
		// A type alone, e.g. "script", is rejected, because every command needs a value.
		if (tokens.size() < 2)
		{
			throw new MalformedClientCommandException("expected a type and a value: " + command);
		}
		int t = -1;
		for (int i = 0; i < TYPES.length; i++)
		{
			// Case and surrounding blanks of the type are ignored. The names all differ, so at
			// most one matches.
			if (TYPES[i].equalsIgnoreCase(tokens.get(0).trim()))
			{
				t = i;
			}
		}
		if (t < 0)
		{
			throw new MalformedClientCommandException("unknown command type '" + tokens.get(0) + "': " + command);
		}
		type = t;
		value = tokens.get(1).trim();
		// With exactly two tokens the join is empty and options become null. Quotes are lost, so
		// "a b" and a b give the same options.
		String opts = String.join(" ", tokens.subList(2, tokens.size())).trim();
		options = opts.isEmpty() ? null : opts;
	}

	private static List<String> tokenize(String s)
	{
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (c == '"')
			{
				// A quote left open runs to the end, as in the text NavTree builds for convertFile.tcl.
				int end = s.indexOf('"', i + 1);
				if (end < 0)
				{
					end = s.length();
				}
				tokens.add(s.substring(i + 1, end));
				// An open quote leaves i past the end, which ends the loop. A pair of quotes with
				// nothing between them gives an empty token.
				i = end + 1;
			}
			else
			{
				int end = i;
				// A bare token also ends at a quote: ab"c" yields ab and c.
				while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && s.charAt(end) != '"')
				{
					end++;
				}
				tokens.add(s.substring(i, end));
				i = end;
			}
		}
		return tokens;
	}

	/**
	 * Quotes value and options unless they come quoted already.
	 */
	public static String createCommand(int type, String value)
	{
		return createCommand(type, value, null);
	}

	public static String createCommand(int type, String value, String options)
	{
		// type must be 0 to 6 and value must be non-null, or this throws.
		String cmd = quote(TYPES[type]) + " " + quote(value);
		return options == null ? cmd : cmd + " " + quote(options);
	}

	private static String quote(String s)
	{
		// Only a leading quote counts as already quoted.
		return s.startsWith("\"") ? s : "\"" + s + "\"";
	}

	public int getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public String getOptions()
	{
		return options;
	}

	public String toString()
	{
		// The text as given, not rebuilt from the parsed parts.
		return command;
	}
}
