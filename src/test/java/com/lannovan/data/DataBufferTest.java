package com.lannovan.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovan.util.ParseException;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class DataBufferTest {

	@Test
	void everyTypeAndNestingSurvivesTheTextForm() throws Exception {
		DataBuffer b = new DataBuffer();
		b.setStringValue("s", "a \"q\"\n\t\u0005\u001c\\ {x=1,y}");
		b.setIntegerValue("i", -3);
		b.setRealValue("r", 1.0);
		b.setRealValue("nan", Double.NaN);
		b.setBooleanValue("t", true);
		b.setNullValue("z");
		b.setStringValue("row1.column2", "v");
		b.setStringValue("x(-1)", "e0");
		b.setIntegerValue("x(-1)", 7);
		b.setRealValue("dash(1)(2)", 2.5);
		b.setStringValue("Table(2)_Label", "plain name");
		b.setValue("odd key=,{}", "k");
		String text = b.toString();
		assertTrue(text.startsWith(b.getName() + "="));
		assertTrue(text.chars().noneMatch(c -> c < 0x20), text);

		DataBuffer c = DataBuffer.parseString(text);
		assertEquals(b.getName(), c.getName());
		assertEquals(text, c.toString());
		assertEquals("a \"q\"\n\t\u0005\u001c\\ {x=1,y}", c.getStringValue("s"));
		assertEquals(-3, c.getIntegerValue("i"));
		assertEquals(1.0, c.getRealValue("r"));
		assertTrue(c.getRealValue("nan").isNaN());
		assertEquals(true, c.getBooleanValue("t"));
		assertNull(c.getStringValue("z"));
		assertEquals("v", c.getStringValue("row1.column2"));
		assertEquals(2, c.getValue("x").cardinality());
		assertEquals(7, c.getValue("x").getValue(1).getIntegerValue());
		assertEquals(2.5, c.getRealValue("dash(1)(2)"));
		assertEquals("plain name", c.getStringValue("Table(2)_Label"));
		assertEquals("k", c.getStringValue("odd key=,{}"));
		assertEquals(java.util.List.of("s", "i", "r", "nan", "t", "z", "row1.column2", "x(0)", "x(1)", "dash(0)",
				"dash(1)(0)", "dash(1)(1)", "dash(1)(2)", "Table(2)_Label", "odd key=,{}"),
				Collections.list(c.getNameEnumeration()));
	}

	@Test
	void malformedTextIsRejected() {
		for (String bad : new String[] { "noequals", "a={1,", "a=\"open", "a={b=}", "a=1 2", "a=word", "a=\"\\q\"" })
			assertThrows(ParseException.class, () -> DataBuffer.parseString(bad), bad);
	}

	@Test
	void aBufferGivenAnothersValueKeepsItsOwnCopy() {
		DataBuffer a = new DataBuffer(), b = new DataBuffer();
		a.setStringValue("m.x", "1");
		b.setDataValue(a.getDataValue());
		a.setStringValue("m.x", "2");
		a.setStringValue("m.y", "3");
		assertEquals("1", b.getStringValue("m.x"));
		assertNull(b.getValue("m.y"));
	}
}
