package com.lannovan.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class HoopsColourFactoryTest
{
	@Test
	void readsNamesAndSpecs()
	{
		assertEquals(new Color(0x00, 0xb5, 0xa8), HoopsColourFactory.getColour("Blue Green"));
		assertEquals(new Color(128, 255, 0), HoopsColourFactory.getColour(" r=0.5 g=1 b=0 "));
		assertEquals(Color.white, HoopsColourFactory.getColour("r=0 g=0 b=0").getForegroundColour());
	}

	@Test
	void rejectsMalformedSpecs()
	{
		assertNull(HoopsColourFactory.getColour("no such colour"));
		assertNull(HoopsColourFactory.getColour("r=0.5 g=1"));
		assertNull(HoopsColourFactory.getColour("r=0.5 g=1 b=1.5"));
		assertNull(HoopsColourFactory.getColour("r=0.5 g=x b=0"));
		assertNull(HoopsColourFactory.getColour("r=0.5 r=1 b=0"));
	}
}
