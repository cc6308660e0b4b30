package com.lannovan.util;

import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * A stream tokenizer that reads characters, not bytes, so any Unicode text tokenizes; characters
 * above 255 are word characters.
 */
public class UnicodeStreamTokenizer extends StreamTokenizer
{
	public UnicodeStreamTokenizer(Reader r)
	{
		// Only passes the reader on to StreamTokenizer; it adds no other behaviour.
		super(r);
	}
}
