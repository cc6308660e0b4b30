package com.lannovan.mlt;

import java.nio.charset.Charset;

/**
 * Conversion between Strings and the Windows-1251 (Cyrillic) byte encoding.
 */
public class CP1251
{
	private static final Charset CHARSET = Charset.forName("windows-1251");

	/**
	 * Bytes that do not decode come out as the replacement character.
	 */
	public static String fromCP1251(byte[] bytes, int offset, int length)
	{
		return new String(bytes, offset, length, CHARSET);
	}

	/**
	 * Characters outside the encoding become the charset's replacement byte.
	 */
	public static byte[] toCP1251(String str)
	{
		return str.getBytes(CHARSET);
	}
}
