/*
 * Reads numbers, quoted strings, keywords and single characters from a string or reader, keeping
 * only the current token in the inherited fields. The constructor reads the first token, so
 * callers can inspect it at once. Parsers test it with the is methods, assert it with the ensure
 * methods (which throw ParseException), read it with the get methods, and then call consumeToken
 * to move on. The get methods return null when the current token is of another kind.
 */
package com.lannovan.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class Tokenizer extends UnicodeStreamTokenizer {

	public static final int EOF = -1;
	public static final int STRING = '"';
	public static final int NUMBER = -2;
	public static final int KEYWORD = -3;
	public Tokenizer(String data) throws ParseException {
		this(new StringReader(data));
	}
	public Tokenizer(Reader data) throws ParseException {
		super(data);
		wordChars('_', '_');
		slashStarComments(true);
		ordinaryChar('/');
		// The first token is read here so that token() is meaningful straight after construction.
		consumeToken();
	}
	public int token() {
		return ttype;
	}
	public boolean isToken(int token) {
		return (token() == token);
	}
	public boolean isNumber() {
		return isToken(NUMBER);
	}
	public boolean isInteger() {
		if (!isNumber()) return false;
		double d = getNumber().doubleValue();
		// The range check stops intValue from clamping; for example, 3e10 is rejected here.
		if ((d < Integer.MIN_VALUE) || (d > Integer.MAX_VALUE))
			return false;
		// Only whole values pass: rint(2.5) is 2.0, so 2.5 is rejected, while 4.0 passes.
		return (Math.rint(d) == d);
	}
	public boolean isString() {
		return isToken(STRING);
	}
	public boolean isEOF() {
		return isToken(EOF);
	}
	public boolean isKeyword() {
		return isToken(KEYWORD);
	}
	public boolean isKeyword(String keyword) {
		// The match ignores case, so the keyword SELECT matches "select".
		return (isKeyword() && keyword.equalsIgnoreCase(getKeyword()));
	}
	public void ensureToken(int token) throws ParseException {
		switch (token) {
		case NUMBER: {
			ensureNumber();
			break;
		}
		case STRING: {
			ensureString();
			break;
		}
		case EOF: {
			ensureEOF();
			break;
		}
		case KEYWORD: {
			ensureKeyword();
			break;
		}
		default: {
			if (!isToken(token)) {
				// Any other code is treated as a single character, so ';' (59) gives "Expected
				// ';'".
				throw new ParseException(this, "Expected '" + (char)token + "'");
			}
		}
		};
	}
	public void ensureNumber() throws ParseException {
		if (!isNumber()) {
			throw new ParseException(this, "Expected Number");
		}
	}
	public void ensureInteger() throws ParseException {
		if (!isInteger()) {
			throw new ParseException(this, "Expected Number");
		}
	}
	public void ensureString() throws ParseException {
		if (!isString()) {
			throw new ParseException(this, "Expected String");
		}
	}
	public void ensureEOF() throws ParseException {
		if (!isEOF()) {
			throw new ParseException(this, "Expected end of file");
		}
	}
	public void ensureKeyword() throws ParseException {
		if (!isKeyword()) {
			throw new ParseException(this, "Expected keyword");
		}
	}
	public void ensureKeyword(String keyword) throws ParseException {
		if (!isKeyword(keyword)) {
			throw new ParseException(this, "Expected keyword " + keyword);
		}
	}

	public Double getNumber() {
		if (!isNumber()) {
			return null;
		}
		return new Double(nval);
	}
	public Integer getInteger() {
		if (!isInteger()) {
			return null;
		}
		// isInteger has already checked the range and that the value is whole, so intValue loses
		// nothing.
		return new Integer(getNumber().intValue());
	}
	public String getString() {
		if (!isString()) {
			return null;
		}
		return sval;
	}
	public String getKeyword() {
		if (!isKeyword()) {
			return null;
		}
		return sval;
	}
	
	public void consumeToken() throws ParseException {
		try {
			nextToken();
		} catch (IOException ioe) {
			// IO errors are wrapped so callers only need to handle ParseException.
			throw new ParseException(this, "Unexpected IO error " + ioe);
		}
	}
}
