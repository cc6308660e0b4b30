package com.lannovan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClientCommandTest {

	@Test
	void parsesEachTypeFromItsCreatedText() throws Exception {
		for (int type = 0; type <= 6; type++) {
			ClientCommand cmd = new ClientCommand(ClientCommand.createCommand(type, "FILE OPEN", "x='1' y='2'"));
			assertEquals(type, cmd.getType());
			assertEquals("FILE OPEN", cmd.getValue());
			assertEquals("x='1' y='2'", cmd.getOptions());
		}
	}

	@Test
	void keepsQuotedValuesAndJoinsScriptArguments() throws Exception {
		// As a menu's addCommand builds it, and as NavTree hands a script and its files.
		ClientCommand menu = new ClientCommand(ClientCommand.createCommand(0, "\"EXIT\""));
		assertEquals("EXIT", menu.getValue());
		assertNull(menu.getOptions());
		ClientCommand script = new ClientCommand(ClientCommand.createCommand(3, "\"scripts/convertFile.tcl \"C:\\a.str;\""));
		assertEquals(3, script.getType());
		assertEquals("scripts/convertFile.tcl", script.getValue());
		assertEquals("C:\\a.str;", script.getOptions());
		assertEquals("a b", new ClientCommand("\"script\" \"x.tcl\" \"a\" \"b\"").getOptions());
	}

	@Test
	void rejectsMalformedCommands() {
		assertThrows(MalformedClientCommandException.class, () -> new ClientCommand("\"server\""));
		assertThrows(MalformedClientCommandException.class, () -> new ClientCommand("\"unknown\" \"X\""));
	}
}
