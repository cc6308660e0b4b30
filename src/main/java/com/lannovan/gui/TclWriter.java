/*
 * Writes Tcl text for Guido objects to a Writer, one line at a time, four spaces per indent level,
 * flushing after each line. The public methods are built from private helpers: line writes raw
 * text, option drops empty values, call emits a method call on $name, and command wraps
 * addCommand. Begin and end calls must be paired by the caller; writeMenuBegin opens a block that
 * only writeMenuEnd closes.
 */
package com.lannovan.gui;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes Guido object definitions as Tcl: "Type name {", one "-option value" or "$name method args"
 * line each, "}". Values are double-quoted with Tcl's special characters escaped, so the text
 * reads back as written.
 */
public class TclWriter
{
	private static final String INDENT = "    ";
	private Writer out;

	public TclWriter(Writer out)
	{
		this.out = out;
	}

	/**
	 * Example: a$b"c becomes "a\$b\"c", a newline becomes \n, and null gives ""; other characters,
	 * tabs and carriage returns included, are copied unchanged.
	 */
	public static String quote(String value)
	{
		StringBuilder b = new StringBuilder("\"");
		for (char c : (value == null ? "" : value).toCharArray())
		{
			// The escaped set is backslash, double quote, dollar, square brackets and braces.
			if ("\\\"$[]{}".indexOf(c) >= 0)
				b.append('\\');
			// Writing the newline as an escape keeps the value on one line.
			b.append(c == '\n' ? "\\n" : String.valueOf(c));
		}
		return b.append('"').toString();
	}

	private void line(int indent, String text) throws IOException
	{
		for (int i = 0; i < indent; i++)
			out.write(INDENT);
		out.write(text);
		// A newline is added only when missing, so a text ending in one is not doubled; newlines
		// inside the text are written as they are.
		if (!text.endsWith("\n"))
			out.write("\n");
		// Flushing each line pushes it on through the Writer at once.
		out.flush();
	}

	private void option(int indent, String name, String value) throws IOException
	{
		// A null or empty value leaves the option out entirely.
		if (value != null && value.length() > 0)
			line(indent, name + " " + quote(value));
	}

	private void call(int indent, String name, String method, String args) throws IOException
	{
		// args are written raw; callers quote whatever needs it.
		line(indent, "$" + name + " " + method + " " + args);
	}

	private void command(int indent, String name, String type, String command) throws IOException
	{
		// Only the command is quoted: type "tcl" with "puts hi" gives $name addCommand tcl "puts
		// hi"; a null command still writes the line with "".
		call(indent, name, "addCommand", type + " " + quote(command));
	}

	public void writeObjBegin(int indent, String type, String name) throws IOException
	{
		// Type and name are written unquoted.
		line(indent, type + " " + name + " {");
	}

	public void writeObjEnd(int indent) throws IOException
	{
		line(indent, "}");
	}

	/**
	 * The text is written verbatim, without quoting.
	 */
	public void writeProperty(int indent, String text) throws IOException
	{
		line(indent, text);
	}

	public void writeComment(int indent, String text) throws IOException
	{
		line(indent, "# " + text);
	}

	public void writeLabel(int indent, String name, String label) throws IOException
	{
		writeObjBegin(indent, "GuidoLabel", name);
		// Unlike option, the label line is always written, empty as "" when null.
		line(indent + 1, "-label " + quote(label));
		writeObjEnd(indent);
	}

	public void writeSeparator(int indent, String name) throws IOException
	{
		// A single line with empty braces, so no writeObjEnd follows.
		line(indent, "GuidoSeparator " + name + " {}");
	}

	public void writeFiller(int indent, String name, float size) throws IOException
	{
		writeObjBegin(indent, "GuidoFiller", name);
		// The size is formatted by Float.toString, so 2 is written as 2.0.
		line(indent + 1, "-size " + size);
		writeObjEnd(indent);
	}

	public void writeScript(int indent, String path) throws IOException
	{
		// The script path is quoted and opens no block.
		line(indent, "GuidoScript " + quote(path));
	}

	public void writeMenuBegin(int indent, String name, String label, boolean delayed) throws IOException
	{
		writeObjBegin(indent, "GuidoMenu", name);
		line(indent + 1, "-label " + quote(label));
		// When delayed, the line names the variable $<name>_items unquoted; for name file it reads
		// -delayed_script $file_items.
		if (delayed)
			line(indent + 1, "-delayed_script $" + name + "_items");
	}

	public void writeMenuEnd(int indent) throws IOException
	{
		// Only closes the brace; items are written between the begin and end calls.
		writeObjEnd(indent);
	}

	public void writeMenuItem(int indent, String name, String label, String cmdType, String cmd, String image) throws IOException
	{
		// The short form writes no status item and no -ui_active line.
		writeMenuItem(indent, name, label, null, false, cmdType, cmd, image);
	}

	public void writeMenuItem(int indent, String name, String label, String statusItem, boolean uiActive,
			String cmdType, String cmd, String image) throws IOException
	{
		writeObjBegin(indent, "GuidoMenuItem", name);
		itemOptions(indent + 1, label, statusItem, uiActive);
		// Lines appear in call order: label options, then the command, then the icon.
		command(indent + 1, name, cmdType, cmd);
		option(indent + 1, "-icon", image);
		writeObjEnd(indent);
	}

	public void writeRadioButtonMenuItem(int indent, String name, String label, String statusItem, boolean uiActive,
			boolean selected, String cmdType, String cmd) throws IOException
	{
		writeObjBegin(indent, "GuidoRadioButtonMenuItem", name);
		itemOptions(indent + 1, label, statusItem, uiActive);
		// The selected state is written as true or false through setCurrentValue before the
		// command.
		call(indent + 1, name, "setCurrentValue", String.valueOf(selected));
		command(indent + 1, name, cmdType, cmd);
		writeObjEnd(indent);
	}

	public void writeCheckBoxMenuItem(int indent, String name, String label, String statusItem, boolean uiActive,
			boolean selected, String cmdType, String cmd, String cmdType2, String cmd2) throws IOException
	{
		writeObjBegin(indent, "GuidoCheckBoxMenuItem", name);
		itemOptions(indent + 1, label, statusItem, uiActive);
		call(indent + 1, name, "setCurrentValue", String.valueOf(selected));
		command(indent + 1, name, cmdType, cmd);
		// The second command is added by a second addCommand call.
		command(indent + 1, name, cmdType2, cmd2);
		writeObjEnd(indent);
	}

	public void writeButton(int indent, String name, String label, String cmdType, String cmd, String toolTip, String image) throws IOException
	{
		writeObjBegin(indent, "GuidoButton", name);
		option(indent + 1, "-label", label);
		command(indent + 1, name, cmdType, cmd);
		option(indent + 1, "-tip", toolTip);
		option(indent + 1, "-icon", image);
		writeObjEnd(indent);
	}

	public void writeToggleButton(int indent, String name, String label, String cmdType, String cmdType2, String cmd,
			String cmd2, String statusItem, boolean uiActive, String toolTip, String image, String image2) throws IOException
	{
		writeObjBegin(indent, "GuidoToggleButton", name);
		itemOptions(indent + 1, label, statusItem, uiActive);
		command(indent + 1, name, cmdType, cmd);
		command(indent + 1, name, cmdType2, cmd2);
		option(indent + 1, "-tip", toolTip);
		option(indent + 1, "-icon", image);
		// The second image is written only when non-empty, as a setSelectedIconByName call rather
		// than an option.
		if (image2 != null && image2.length() > 0)
			call(indent + 1, name, "setSelectedIconByName", quote(image2));
		writeObjEnd(indent);
	}

	private void itemOptions(int indent, String label, String statusItem, boolean uiActive) throws IOException
	{
		option(indent, "-label", label);
		option(indent, "-status_item", statusItem);
		// -ui_active is written only when true; false leaves the line out.
		if (uiActive)
			line(indent, "-ui_active true");
	}
}
