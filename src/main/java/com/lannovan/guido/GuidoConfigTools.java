package com.lannovan.guido;

import java.io.PrintWriter;
import java.net.URL;

public class GuidoConfigTools implements GuidoConstants {
    
    /**
     * Prints the indent whitespace to the writer
     */
    public static void printIndent(PrintWriter out, int indent) {
    	for(int i=0;i<indent;i++) {
    		out.print(" ");
    	}
    }
    
    /**
     * Returns the indent for this object based on GuidoAncestryTools.getLevel()
     */
    public static int getIndentForLevel(GuidoObject obj) {
    	// The indent grows with ancestry depth; for example level 2 gives 2 * BODY_INDENT = 6
    	// spaces.
    	return getIndent(GuidoAncestryTools.getLevel(obj));
    }
    
    /**
     * Return the indent required for this level
     */
    public static int getIndent(int level) {
    	return level * BODY_INDENT;
    }

    /**
     * True if the config should write out command 
     * bodies with { } delimiters
     */
    public static boolean hasCommandBody(GuidoObject obj) {
    	boolean hasBody=false;
    	// Every object except a script is written with a braced body; a script writes its contents
    	// without braces.
    	if(!(obj instanceof GuidoScript)) {
    		hasBody = true;
    	}
    	return hasBody;    	
    }

	/**
	 * Determines if a String is a URL or not
	 * @param spec - A String to determine if it's a URL or not.
	 */
	public static boolean isURL(String spec) {
		boolean valid=true;
		// Any exception from the URL constructor, including a null or malformed spec or an unknown
		// protocol, counts as not a URL; no connection is made.
		try {
			new URL(spec);
		}catch (Exception e)
		{
			valid=false;
		}
		return valid;
	}  
    
	/**
	 * Prints out boolean attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, boolean value) {
    	// The value is written as "true" or "false".
    	Boolean booleanValue = new Boolean(value);
    	printIndent(out, indent);
    	out.println(attribute + " " + booleanValue.toString());
    }
    
    /**
	 * Prints out integer attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, int value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out long attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, long value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out float attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, float value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out double attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, double value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out byte attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, byte value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out char attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, char value) {
    	printIndent(out, indent);
    	out.println(attribute + " " + value);
    }
    
    /**
	 * Prints out String attribute value pairs
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void println(PrintWriter out, int indent, String attribute, String value) {
    	// A null value writes nothing, not even the indent, so an unset attribute is left out of
    	// the output.
    	if(value!=null) {
        	printIndent(out, indent);
        	out.println(attribute + " " + value);
    	}
    }
    
    /**
	 * Prints out String attribute and value enclosed within single quotes
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void printlnSQ(PrintWriter out, int indent, String attribute, String value) {
    	// The value is not escaped, so a quote inside the value ends up inside the written quotes
    	// as it stands.
    	if(value!=null) {
        	printIndent(out, indent);
        	out.println(attribute + " " + "'" + value + "'");
    	}
    }
    
    /**
	 * Prints out String attribute and value enclosed within double quotes and attribute and value
	 * are separated by just white space (i.e. no double quotes between attribute and value)
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void printlnDQ(PrintWriter out, int indent, String attribute, String value) {
    	if(value!=null) {
        	printIndent(out, indent);
        	out.println(attribute + " " + "\"" + value + "\"");
    	}
    }
    
    /**
	 * Prints out String attribute and value enclosed within double quotes and attribute and value
	 * are separated by just white space (i.e. no double quotes between attribute and value)
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value - the first value
	 * @param values - possibly more values
	 */
    public static void printlnDQ(PrintWriter out, int indent, String attribute, String value, String ... values) {
    	// A null first value drops the whole line, but later values are written even when null and
    	// then show as "null" inside quotes; for example "a", "b" gives: attr "a" "b".
    	if(value!=null) {
    		StringBuilder str = new StringBuilder();
    		str.append(attribute);
    		str.append(" ");
    		str.append("\"");
    		str.append(value);
    		str.append("\"");
    		for(String v : values) {
    			str.append(" ");
    			str.append("\"");
    			str.append(v);
    			str.append("\"");
    		}
        	printIndent(out, indent);
        	out.println(str.toString());
    	}
    }
    
    /**
	 * Prints out String attribute and value enclosed within braces and attribute and value
	 * are separated by just white space (i.e. no double quotes between attribute and value)
	 * @param out - printWriter
	 * @param indent - number of white space characters in front of each line
	 * @param attribute - the attribute String (note will be written as value "attribute")
	 * @param value 
	 */
    public static void printlnBraced(PrintWriter out, int indent, String attribute, String value) {
    	// Only the opening and closing lines get the indent; the body text is written with no
    	// indent and keeps its own line breaks.
    	if(value!=null) {
        	printIndent(out, indent);
        	out.println(attribute + " " + "{");
        	out.println(value);
        	printIndent(out, indent);
        	out.println("}");
    	}
    }
	
}
