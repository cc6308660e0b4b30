package com.lannovan.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import tcl.lang.Interp;

class TclWriterTest
{
	@Test
	void writtenMenuReadsBackInTcl() throws Exception
	{
		StringWriter out = new StringWriter();
		TclWriter writer = new TclWriter(out);
		String label = "Save \"all\" [now] $x {a}\\";
		writer.writeObjBegin(0, "GuidoMenuBar", "bar");
		writer.writeMenuItem(1, "item0", label, "saved", true, "server", "SAVE ALL", "icons/save.png");
		writer.writeSeparator(1, "separator0");
		writer.writeObjEnd(0);

		// As Guido reads it: an object runs its body, "-option value" sets an option and
		// "$name method args" calls the object.
		Interp interp = new Interp();
		interp.eval("proc object {type name body} { global got; lappend got(objects) $name; proc $name {method args} "
				+ "\"global got; lappend got(\\[list $name \\$method\\]) \\$args\"; uplevel #0 [list set $name $name]; uplevel #0 $body }");
		interp.eval("foreach t {GuidoMenuBar GuidoMenuItem GuidoSeparator} { proc $t {name body} \"object $t \\$name \\$body\" }");
		interp.eval("foreach o {-label -status_item -ui_active -icon} { proc $o {value} \"global got; set got($o) \\$value\" }");
		interp.eval(out.toString());
		assertEquals("bar item0 separator0", get(interp, "got(objects)"));
		assertEquals(label, get(interp, "got(-label)"));
		assertEquals("saved", get(interp, "got(-status_item)"));
		assertEquals("true", get(interp, "got(-ui_active)"));
		assertEquals("icons/save.png", get(interp, "got(-icon)"));
		assertEquals("{server {SAVE ALL}}", get(interp, "got(item0\\ addCommand)"));
		interp.dispose();
	}

	private static String get(Interp interp, String var) throws Exception
	{
		interp.eval("set " + var);
		return interp.getResult().toString();
	}
}
