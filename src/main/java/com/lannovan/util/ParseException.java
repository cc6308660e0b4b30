/*
 * Carries a parse error message plus, when a tokenizer is given, that tokenizer's text, which
 * toString reports as the location.
 */
package com.lannovan.util;

public class ParseException extends Exception {
	String		msg;
	String		token;
	
	public ParseException(String msg) {
		this((UnicodeStreamTokenizer)null, msg);
	}
	
	public ParseException(UnicodeStreamTokenizer t, String msg) {
		if (t != null)
			this.token = t.toString();
		else
			this.token = null;
		this.msg = msg;
	}
	
	public String toString() {
		if (token != null)
			return "Parse Error: near " + token + " : " + msg;
	
		return "Parse Error: " + msg;
	}
}
