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

		Interp interp = new Interp();
		interp.eval("proc GuidoMenuBar {name body} { global items; eval $body }");
		interp.eval("proc GuidoMenuItem {name body} { global items; lappend items $name $body }");
		interp.eval("proc GuidoSeparator {name body} { global items; lappend items $name }");
		interp.eval(out.toString());
		interp.eval("array set item [lindex $items 1]; lindex $items 2");
		assertEquals("separator0", interp.getResult().toString());
		interp.eval("list $item(-label) $item(-status_item) $item(-ui_active) $item(-command) $item(-icon)");
		assertEquals(label, list(interp, 0));
		assertEquals("saved", list(interp, 1));
		assertEquals("true", list(interp, 2));
		assertEquals("server SAVE ALL", list(interp, 3));
		assertEquals("icons/save.png", list(interp, 4));
		interp.dispose();
	}

	private static String list(Interp interp, int i) throws Exception
	{
		return tcl.lang.TclList.index(interp, interp.getResult(), i).toString();
	}
}
