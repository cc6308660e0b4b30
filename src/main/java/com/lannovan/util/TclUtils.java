package com.lannovan.util;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.GuidoObject;

import java.util.StringTokenizer;
import java.util.Vector;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Utility class that collects assorted Tcl-related functions
 * such as parsing variable body strings.
 */
public class TclUtils implements StringConstants 
{
	private static final String DOUBLE_QUOTE = "\"";
	private static final String SPACE = " ";

	/**
	 * Convert an array of TclObjects into a quoted string
	 * with objects separated by spaces.
	 */
	public static String objectArrayToString(TclObject[] objectArray) 
	{
		return objectArrayToString(objectArray, 0, true);
	}

	public static String objectArrayToString(TclObject[] objectArray, boolean quoted) 
	{
		return objectArrayToString(objectArray, 0, quoted);
	}

	/**
	 * Convert an array of TclObjects into a quoted string
	 * with objects in the range startIndex to objectArray.length separated by spaces.
	 */
	public static String objectArrayToString(TclObject[] objectArray, int startIndex) 
	{
		return objectArrayToString(objectArray, startIndex, true);
	}

	/**
	 * Convert an array of TclObjects into a string
	 * with objects in the range startIndex to objectArray.length separated by spaces.
	 */
	public static String objectArrayToString(TclObject[] objectArray, int startIndex, boolean quoted) 
	{
		String result = null;
		// A null array or a negative start returns null. A start at or past the length returns an
		// empty string.
		if (objectArray != null && startIndex >= 0) 
		{
			StringBuffer sb = new StringBuffer();
			String strValue = null;
			for (int i = startIndex; i < objectArray.length; i++) 
			{
				if (quoted)
				{
					strValue = DOUBLE_QUOTE + objectArray[i].toString() + DOUBLE_QUOTE;
				}
				else
				{
					strValue = objectArray[i].toString();
				}
				sb.append(strValue);
				// Spaces go only between items: {a,b} quoted gives "\"a\" \"b\"".
				if (i < objectArray.length - 1) 
				{
					sb.append(SPACE);
				}
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Parse the body of a Geement variable and store all of
	 * its contents in a DataBuffer. <p>
	 * The body is assumed to be in proper form for a Geement
	 * file variable block. If the body is malformed, a 
	 * ParseException will be thrown.
	 */
	public static void parseVariableBody(String body, DataBuffer buffer) throws ParseException 
	{
		// Delimiters come back as tokens so braces can be recognised; parseValue relies on this.
		StringTokenizer st = new StringTokenizer(body, " \n\t\f\r{}", true);
		String token = StringUtils.skipWhitespace(st);

		while (st.hasMoreTokens()) 
		{
			// A Params block lists names, then one {...} group of values per row. Row n sets index
			// n of each named value, in the order the names were listed.
			if (token.equals("Params")) 				// Found params block
			{
				Vector variables = new Vector();
				token = StringUtils.skipWhitespace(st);	// Next token is list of record names
				while (!token.equals("{")) 				// Build Vector of parameter names
				{
					if (!isValidName(token)) 
					{
						throw new ParseException("Expected variable name or '{'");
					}
					variables.add(token);
					token = StringUtils.skipWhitespace(st);
				}
				token = StringUtils.skipWhitespace(st);

				int n = 0;
				while (!token.equals("}")) 				// Store each Param name/value combination
				{
					if (!token.equals("{")) 
					{
						throw new ParseException("Expected '{' or '}' while parsing Param body");
					}
					for (int i=0; i<variables.size(); i++) 
					{
						buffer.searchValue(variables.get(i).toString(), true).setValue(
							n, parseValue(st));
					}

					// Each row must supply exactly one value per name before its closing brace.
					if (!StringUtils.skipWhitespace(st).equals("}"))
					{
						throw new ParseException("Expected '}' while parsing Param body");
					}
					token = StringUtils.skipWhitespace(st);
					n++;
				}	
			}
			else 
			{
				if (!isValidName(token)) 
				{
					throw new ParseException("Expected variable name");
				}
				String name = token;

				token = StringUtils.skipWhitespace(st);
				if (!token.equals("=")) 
				{
					throw new ParseException("Expected '=' after variable name " + name);
				}
				buffer.setValue(name, parseValue(st));
			}

			token = StringUtils.skipWhitespace(st);
		}
	}

	/**
	 * Return true if the given name is a valid Geement value name.
	 */
	public static boolean isValidName(String name) 
	{
		// A name must be non-blank and made only of letters, digits and underscores.
		if (name==null || name.trim().equals("")) 
		{
			return false;
		}

		for (int i=0; i<name.length(); i++) 
		{
			if ((name.charAt(i) != '_') && (!Character.isLetter(name.charAt(i))) && (!Character.isDigit(name.charAt(i)))) 
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Parse a String value from the given StringTokenizer and
	 * return its value. The given tokenizer _must_ return
	 * its delimiters as tokens. 
	 * Returns the next string value from the given tokenizer. <p>
	 * If the value is double-quoted, the starting and ending
	 * quotes are removed.
	 */
	public static String parseValue(StringTokenizer st) throws ParseException 
	{
		String token = StringUtils.skipWhitespace(st);
		if (token.equals("")) 
		{
			throw new ParseException("Expected value string");
		}

		StringBuffer value = new StringBuffer();	
		if (token.startsWith("\"")) 		// If starting a double-quoted string
		{
			token = token.substring(1);		// remove starting quote...
			// A quoted value runs across tokens until one ends with a quote. Delimiter tokens,
			// including whitespace, are kept, so inner spacing is preserved.
			while (!token.endsWith("\"")) 	// ...then add tokens to the value until...
			{
				if (!st.hasMoreTokens()) 
				{
					throw new ParseException("Expected end-quote");
				}
				value.append(token);
				token = st.nextToken();
			}
			// This strips the closing quote. A lone token "\"" becomes empty after the opening
			// quote is removed and then ends the loop without a closing quote being found.
			value.append(token.substring(0, token.length()-1));	// ...ending quote is found
		}
		else 
		{
			value.append(token);
		}
		return value.toString();
	}


    /**
     * Registers the object's proc name as a Tcl command if it is not
     * yet known and sets that name as the interpreter result.
     */
    public static void setGuidoObjectAsResult(Interp interp, GuidoObject object){
        String procName = object.getProcName();

        // The command is registered only once, so a name that is already bound keeps its existing
        // command.
        if (interp.getCommand(procName) == null){
          // The cast assumes every GuidoObject passed here also implements Command.
          interp.createCommand(procName, (Command)object);
        }

        interp.setResult(TclString.newInstance(procName));
    }

	/**
	 * Helper Runnable class that wraps a function which may throw a TclException.
	 * The TclException, if any, will be stored so that it can be rethrown.
	 */
	private static abstract class TclRunnable implements Runnable 
	{
		@Override
		public void run() 
		{
			try 
			{
				apply();
			}
			catch (TclException e) 
			{
				// The exception is stored, not thrown, because run cannot throw checked exceptions
				// across the Swing thread boundary.
				exception = e;
			}
		}

		TclException getException() 
		{
			return exception;
		}

		abstract void apply() throws TclException;

		private TclException exception = null;
	}

	/**
	 * Run the given SwingCmdProc on the Swing Event Thread.
	 * If the invocation causes a TclException to be thrown,
	 * it will be rethrown.
	 */
	public static void runProcOnSwingThread(final SwingCmdProc proc, final Interp interp, final TclObject[] args) throws TclException 
	{
		TclRunnable r = new TclRunnable() 
		{
			@Override
			public void apply() throws TclException 
			{
				proc.swingCmdProc(interp, args);
			}
		};

		// The call waits for the Swing thread, so the stored exception is set before it is
		// checked.
		SwingTools.invokeAndWaitNoThrow(r);
		if (r.getException() != null) 
		{
			throw r.getException();
		}
	}
}
