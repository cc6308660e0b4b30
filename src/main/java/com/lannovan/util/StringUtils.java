package com.lannovan.util;

import java.util.StringTokenizer;

/**
 * Utility string functions not provided for in the StringTokenizer or String
 * classes.
 */
public class StringUtils implements StringConstants {
	/**
	 * Constant to indicate left alignment.
	 */
	public static final int LEFT = 0;
	/**
	 * Constant to indicate right alignment.
	 */
	public static final int RIGHT = 1;
	/**
	 * Constant to indicate centre alignment.
	 */
	public static final int CENTER = 2;

	public StringUtils() {
		super();
	}

	/**
	 * Convert the string to a suitable form for source code that doesn't use
	 * Latin-1 encoding. Control characters and quotes are escaped, other
	 * Latin-1 characters become octal escapes and the remaining characters
	 * become \\u escapes.
	 * 
	 * @param original
	 *            The original string.
	 * 
	 * @return The converted string.
	 */
	public static String exchangeForm(String original) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < original.length(); i++)
			switch (original.charAt(i)) {
			case 7:
				buff.append('\\');
				buff.append('a');
				break;

			case 8:
				buff.append('\\');
				buff.append('b');
				break;

			case 9:
				buff.append('\\');
				buff.append('t');
				break;

			case 10:
				buff.append('\\');
				buff.append('n');
				break;

			case 12:
				buff.append('\\');
				buff.append('f');
				break;

			case 13:
				buff.append('\\');
				buff.append('r');
				break;

			case 27:
				buff.append('\\');
				buff.append('e');
				break;

			case 34:
			case 39:
			case 92:
				// Escape ("), (') and (\)
				buff.append('\\');
				buff.append(original.charAt(i));
				break;

			default:
				if ((original.charAt(i) >= 32) && (original.charAt(i) < 127)) {
					buff.append(original.charAt(i));
					break;
				}
				if (original.charAt(i) <= 255) {
					// Three-digit octal escape
					buff.append('\\');
					buff.append((char) ('0' + ((original.charAt(i) >> 6) & 3)));
					buff.append((char) ('0' + ((original.charAt(i) >> 3) & 7)));
					buff.append((char) ('0' + ((original.charAt(i) >> 0) & 7)));
				} else {
					buff.append('\\');
					buff.append('u');
					buff.append(Character.forDigit((original.charAt(i) >> 12) & 15, 16));
					buff.append(Character.forDigit((original.charAt(i) >> 8) & 15, 16));
					buff.append(Character.forDigit((original.charAt(i) >> 4) & 15, 16));
					buff.append(Character.forDigit((original.charAt(i) >> 0) & 15, 16));
				}
				break;

			}

		return buff.toString();
	}

	/**
	 * Generates an ASCII representation of the specified character,
	 * in the form \u001B for unprintable characters, or the standard
	 * escape char \\ convention, or just the character for printable
	 * characters.
	 * 
	 * @param c The character.
	 * @return An ASCII string representing the character.
	 */
	public static String toAscii(char c) {
		switch (c) {
		default:
			if (c < 32 || c > 126) {
				// Convert to hex as a 4-digit unicode sequence.
				String hx = Integer.toHexString(c);

				switch (hx.length()) {
				default:
				case 0:
				case 5:
					throw new IllegalStateException("character outside range 0 - FFFF");

				case 1:
					hx = "000" + hx;
					break;

				case 2:
					hx = "00" + hx;
					break;

				case 3:
					hx = "0" + hx;
					break;

				case 4:
					break;
				}

				return "\\u" + hx;
			}

			return "" + c;

		case '\u0007':
			return "\\a";

		case '\b':
			return "\\b";

		case '\t':
			return "\\t";

		case '\n':
			return "\\n";

		case '\u000B':
			return "\\v";

		case '\f':
			return "\\f";

		case '\r':
			return "\\r";

		case '\u001B':
			return "\\e";

		case '\"':
			return "\\\"";

		case '\'':
			return "\\'";

		case '\\':
			return "\\\\";
		}
	}

	/**
	 * Globally search a string and replace instances of one string
	 * with another.
	 * 
	 * @param base The string to replace in.
	 * @param replaceThis The string to replace.
	 * @param withThis The replacement string.
	 * 
	 * @return The resulting string.
	 */
	public static String replace(String base, String replaceThis, String withThis) {
		StringBuffer baseBuffer = new StringBuffer(base);
		int match_size = replaceThis.length();
		int i = 0;

		if (match_size > 0) { // match_size must be greater than zero or the
			// below loop will never terminate.
			while (i <= (baseBuffer.length() - match_size)) {
				if (baseBuffer.substring(i, i + match_size).equals(replaceThis)) {
					baseBuffer.replace(i, i + match_size, withThis);
					i += withThis.length();
				} else
					i++;
			}
		}

		return baseBuffer.toString();
	}

	/**
	 * Globally search a string buffer and replace instances of one string
	 * with another.
	 * 
	 * @param baseBuffer The buffer to replace in.
	 * @param replaceThis The string to replace.
	 * @param withThis The replacement string.
	 * 
	 */
	public static void replace(StringBuffer baseBuffer, String replaceThis, String withThis) {
		int index = -1;
		int startPos = baseBuffer.toString().length();
		while ((index = baseBuffer.toString().lastIndexOf(replaceThis, startPos - 1)) != -1) {
			baseBuffer.replace(index, index + replaceThis.length(), withThis);
			startPos = index;
		}
	}

	  /**
	   * Generate a whitespace string of size 0 .. n
	   *
	   * @param indent Integer in the range 0..n.
	   *
	   * @return String Generated string or null if invalid index.
	   */
	  public static String getIndentString(int indent) {
	    
		 String indentString = null;
		 
		 // Range check
		 if (indent >= 0) {
			 StringBuffer indentBuffer = new StringBuffer();
			 
			 // Build the string
			 for (int i = 0; i < indent; ++i) {
				 indentBuffer.append(" ");
			 }
	    
			 // Store the result
			 indentString = indentBuffer.toString();
		 }
		 
		 return indentString;
	  }
	
	  /**
	   * Indent a paragraph with a variable number of spaces.  Indentation is
	   * based on line breaks are processed accordingly (using the default line
	   * marker representing the line feed character.
	   *
	   * @param indent Integer representing the number of spaces (see above).
	   * @param paragraph String containing the paragraph.
	   *
	   * @return String containing the paragraph with all lines indended.
	   *
	   * @see com.lannovan.util.StringUtils#indentParagraph(int,
	   *    java.lang.String, java.lang.String)
	   */
	  public static String indentParagraph(int indent,
				  String paragraph) {
	    
		 return (indentParagraph(indent, paragraph, "\n"));
	  }
	
	  /**
	   * Indent a paragraph.  Paragraph indentation is based on line breaks
	   * as defined by the user selected lineMarker.  The generated space is a
	   * String of whitespace characters.
	   *
	   * @param indent Integer representing the number of spaces (see above).
	   * @param paragraph String containing the paragraph to indent.
	   * @param lineMarker String used to identify line breaks.
	   *
	   * @return Paragraph with inserted whitespace Strings.
	   *
	   * @see com.lannovan.util.StringUtils#getIndentString(int)
	   */
	  public static String indentParagraph(int indent,
					String paragraph,
					String lineMarker) {
			
		 String indentedParagraph = null;
	     
		 if (paragraph != null) {
			 
			 // Extract the formatting string
			 String indentString = StringUtils.getIndentString(indent);
	       
			 StringBuffer indentedBuffer = new StringBuffer();
			 StringTokenizer lines = new StringTokenizer(paragraph, lineMarker);
	       
			 String token = "";
			 while (lines.hasMoreTokens()) {
				 token = lines.nextToken();
	         
				 // Append the whitespace first
				 if (indentString != null) {
					 indentedBuffer.append(indentString);
				 }
	         
				 indentedBuffer.append(token);
				 indentedBuffer.append(lineMarker);
			 }
			 
			 // Store the result
			 indentedParagraph = indentedBuffer.toString();
		 }
	     
	     
		 return indentedParagraph;
	  }

	/**
	 * Skip a sequence of whitespace tokens and return the next non-whitespace
	 * token. The state of the StringTokenizer is used by this function.
	 * 
	 * @param tokens
	 *            The string tokenizer.
	 * @return The next significant token, or an empty string if there is no
	 *         such token.
	 */
	public static String skipWhitespace(StringTokenizer tokens) {
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();

			if (token.length() != 1 || !Character.isWhitespace(token.charAt(0)))
				return token;
		}

		return "";
	}

	/**
	  * Get the nth occurrence of a specified character. The intention is for
	  * people to get more than one parameter from a single token in the error
	  * message catalogue file, in separate instances of java.text.MessageFormat,
	  * instead of having a unique token for each parameter. If n > the number
	  * of occurrences, then -1 is returned.
	  * @param str The string to search.
	  * @param c The character to find.
	  *
	  * @param n The occurrence to find.
	  *
	  * @return The character index of the nth occurrence.
	  */
	public static int getNthIndexOf(String str,
			char c,
			int n) {
		// Input validity check
		if (n <= 0) {
			return -1;
		} else {
			int index = -1;
			do {
				index = str.indexOf(c, index + 1);
				--n;
			} while (index != -1 && n > 0); 
		
			return index;
		}
	}
	
	  /**
	   * Check if the text is of the set. 
	   *
	   * @param str String to be casted.
	   *
	   * @return boolean.
	   */
	private static boolean isLowerCaseText(String str) {
		boolean b = false;
		String[] lowercase_text_list = { "the", "an", "a", "at", "for", "by",
				"in", "of", "and", "or" };

		for (int i = 0; i < lowercase_text_list.length; i++) {
			if (str.equals(lowercase_text_list[i])) {
				b = true;
				break;
			}
		}

		return b;
	}

	/**
	 * Check if the text is of the set.
	 * 
	 * @param str
	 *            String to be casted.
	 * 
	 * @return boolean.
	 */
	private static boolean isUpperCaseText(String str) {
		boolean b = false;

		String[] uppercase_text_list = { "2D", "3D" };

		for (int i = 0; i < uppercase_text_list.length; i++) {
			if (str.equals(uppercase_text_list[i])) {
				b = true;
				break;
			}
		}

		return b;
	}

	  public static String titleString(String title) {   
      return (titleString(title, " \t\n\r\f"));
	  }

	  public static String titleString(String title,
					   String delim) {
    
		  StringTokenizer strtok = new StringTokenizer(title, delim);
		  String newtitle = new String();
    
		  String tmp = null;
		  char cstr[] = null;
    
		  int count = 0;
		  int index = 0;
		  while (strtok.hasMoreTokens()) {
			  tmp = strtok.nextToken();
			  
			  if (isUpperCaseText(tmp))
				  tmp = tmp.toUpperCase();
			  else
				  tmp = tmp.toLowerCase();

			  if ((!isLowerCaseText(tmp)) || (count == 0)) {
				  cstr = tmp.toCharArray();
				  cstr[0] = Character.toTitleCase(cstr[0]);
				  tmp = new String(cstr);
			  }
      
			  newtitle += (tmp + " ");
			  ++count;
		  }
    
		  return newtitle;
	  }

	/**
	 * Pad a string with spaces either on the 'LEFT', 'RIGHT', or 'CENTER' of
	 * the original string. By default the original string is trimmed of its
	 * whitespace characters before padding the string with spaces.
	 * 
	 * @param str
	 *            String to manipulate.
	 * @param width
	 *            Integer representing the padded string. This value should be
	 *            greater than the length of the original string if padding is
	 *            desired. If the width of the
	 * @param align
	 *            Integer indicating the alignment StringUtils.LEFT,
	 *            StringUtils.RIGHT, or StringUtils.CENTER.
	 * @param skipLeft
	 *            Boolean where 'true' stops this function from operating on the
	 *            string and returns it immediately.
	 * 
	 * @return String of width 'width' with 'str' spaced out left, right or
	 *         centered on the specified width.
	 */
	public static String padString(String str, int width, int align, boolean skipLeft) {
		return padString(str, width, align, true, skipLeft);
	}

	  /**
	   * Pad a string with spaces either on the 'LEFT', 'RIGHT', or 'CENTER' of
	   * the original string.  Depending on the flags the original string is
	   * trimmed of its whitespace characters and the string is padded with the
	   * spaces.
	   *
	   * @param str String to manipulate.
	   * @param width Integer representing the padded string.  This value should
	   *    be greater than the length of the original string if padding is
	   *    desired.  If the width of the 
	   * @param align Integer indicating the alignment StringUtils.LEFT,
	   *    StringUtils.RIGHT, or StringUtils.CENTER.
	   * @param trimStr Boolean where 'true' trims the string of its whitespaces.
	   * @param skipLeft Boolean where 'true' stops this function from operating
	   *    on the string and returns it immediately.
	   *
	   * @return String of width 'width' with 'str' spaced out left, right or
	   *    centered on the specified width.
	   */
	  public static String padString(String str,
					int width,
					int align,
					boolean trimStr,
					boolean skipLeft) {

		  String paddedStr = str;
    
		  // Only operate on the string when not skipped
		  if (!skipLeft) {
        
			  // Trim the whitespaces
			  if (trimStr) {
				  paddedStr = paddedStr.trim();
			  }
        
			  StringBuffer buff = new StringBuffer(paddedStr);
        
			  // Calculate the amount of padding
			  int padding = width - paddedStr.length();
			  int i = 0;
			  char padChar = ' ';
        
			  // Add a miminum amount of padding
			  if (padding < 0) {
				  padding = 0;
			  }
        
			  switch (align) {
			  case LEFT:
				  // Append the padding string to the end
				  for (i = 0; i < padding; i++)
					  buff.append(padChar);
				  break;
        
			  case RIGHT:
				  // Insert the padding at the beginning
				  for (i = 0; i < padding; i++)
					  buff.insert(0, padChar);
				  break;
        
			  case CENTER:
				  // Divide up the padding into 2 halves
				  int before = Math.round(padding / 2.0f);
        
				  // Add whatever padding is remaining on the right.  This
				  // is one less than the prepended padding when the padding
				  // is odd, so the string remains within the specified width.
				  int after = padding - before;
        
				  // Prepend the left padding first
				  for (i = 0; i < before; i++)
					  buff.insert(0, padChar);
          
				  // Append the right padding  
				  for (i = 0; i < after; i++)
					  buff.append(padChar);
				  break;
			  }
        
			  paddedStr = buff.toString();
		  }
    
		  return paddedStr;
	  }
	   
	  /**
	   * Convert a string value to a boolean value where a match is a successful
      * conversion to a boolean.
      *
      * @param booleanString String to be converted to a boolean.
      *
      * @return boolean value if there was a match or the supplied string
      *    represented something other than a boolean value.
      */
      public static boolean stringToBoolean(String booleanString) {
    	  boolean result = false;

    	  if (booleanString != null
    			  && (booleanString.equalsIgnoreCase("true")
    					  || booleanString.equalsIgnoreCase("yes")
    					  || booleanString.equalsIgnoreCase("on")
    					  || booleanString.equalsIgnoreCase("1"))) {
    		  result = true;
    	  }

    	  return result;
      }
      
     /**
	   * Test if two strings are equivalent. Two null strings are considered
	   * equivalent.
	   * 
	   * @param a
	   *            String to test.
	   * @param b
	   *            String to test.
	   * 
	   * @return boolean which is true if the two strings are equivalent or both
	   *         are null.
	   */
	  public static boolean equals(String a, String b) {
		  return ((a == null && b == null) ||
			  (a != null && b != null && a.equals(b)));
	  }

	  /**
	   * Test if the string forms of two objects are equivalent. Two null
	   * objects are considered equivalent.
	   * 
	   * @param a
	   *            Object to test.
	   * @param b
	   *            Object to test.
	   * 
	   * @return boolean which is true if the two strings are equivalent or both
	   *         are null.
	   */
	  public static boolean equals(Object a, Object b) {
		  return ((a == null && b == null) || (a != null && b != null && a.toString()
				.equals(b.toString())));
	  }
	 
	  /**
  	   * Test if two strings are equivalent ignoring case. Two null strings are
  	   * considered equivalent.
  	   * 
  	   * @param a
  	   *            String to test.
  	   * @param b
  	   *            String to test.
  	   * 
  	   * @return boolean which is true if the two strings are equivalent or both
  	   *         are null.
  	   */
	  public static boolean equalsIgnoreCase(String a, String b) {
		  return ((a == null && b == null) ||
        	  (a != null && b != null && a.equalsIgnoreCase(b)));
	  }

	  /**
       * Test if the string forms of two objects are equivalent ignoring case.
       * Two null objects are considered equivalent.
       * 
       * @param a
       *            Object to test.
       * @param b
       *            Object to test.
       * 
       * @return boolean which is true if the two strings are equivalent or both
       *         are null.
       */
      public static boolean equalsIgnoreCase(Object a, Object b) {
          return ((a == null && b == null) || (a != null && b != null && a
              .toString().equalsIgnoreCase(b.toString())));
      }

      /**
       * Check a string for any of a series of characters.
       * 
       * @param str
       *            String to check.
       * @param invalidChars
       *            The characters not allowed in the string.
       * 
       * @return true if the string contains any of the specified characters,
       *         otherwise false.
       */
    public static boolean containsAnyChar(String str, String invalidChars) {
		StringBuffer newStr = new StringBuffer();
		boolean valid = true;
		int len = str.length();

		for (int i = 0; i < len; i++) {
			char thisChar = str.charAt(i);

			if (invalidChars.indexOf(thisChar) == -1)
				newStr.append(thisChar);
			else
				valid = false;
		}

		if (!valid) {
			str = newStr.toString();
			return true;
		}
		else 
			return false;
	}
      
      /**
       * Remove the trailing blanks from a string.
       * 
       * @param str
       *            The String
       * 
       * @return The blank-trimmmed string
       */
      public static String trimTrailing(String str) {
      	  int i, len = str.length();
      	  
      	  for (i = len - 1; (i >= 0) 
      	  && (str.charAt(i) == ' '); i--);
      	  			
      	  if (i >= 0)
      		  return str.substring(0, i+1);
      	  else
      		  return "";
         }
      
  	/**
  	 * Retrieve prefix (encrypted format 1.0) of security context
  	 * 
  	 * @param securityContext
  	 *            full name of the security context
  	 * 
  	 * @return prefix of the supplied security context (i.e. 1.0.JOB.ABCTTT)
  	 */
  	public static String getSecurityContextPrefix(String securityContext) {
  		if (securityContext == null) {
  			return null;
  		}
  		int prefixFirstIndex = securityContext.indexOf('.');
  		int prefixLastIndex = securityContext.indexOf('.', prefixFirstIndex + 1);
  		if (prefixLastIndex != -1 && prefixLastIndex < securityContext.length() - 1) {
  			return securityContext.substring(0, prefixLastIndex + 1);
  		}

  		return "";
  	}
  	
  	/**
  	 * Retrieve security context without the encrypted format prefix.
  	 * 
  	 * @param securityContext
  	 *            full name of the security context
  	 * 
  	 * @return The security context with the prefix removed.
  	 */
  	public static String removeSecurityContextPrefix(String securityContext) {
  		if (securityContext == null) {
  			return null;
  		}
  		String prefix = getSecurityContextPrefix(securityContext);			
  		if (prefix.isEmpty() || securityContext.length() < prefix.length()) {
  			return "";
  		}
  		return securityContext.substring(prefix.length());
  	}

	/**
	 * Returns true if String str is null, empty or only whitespace.
	 * 
	 * @return boolean
	 * @param str
	 *            String
	 */
	public static boolean isNullOrEmpty(String str) {
		if (str == null) {
			return true;
		}
		if (str.trim().isEmpty()) {
			return true;
		}
		return false;
	}


}
