package com.lannovan.util;

/**
 Some standard string constants used throughout the code.
<UL>
<LI>Spaces are permitted in constants - these can be used for string padding etc.</LI>
</UL>
*/

public interface StringConstants {

    /** Left curly brace { */
    final static String LEFT_CURLY_BRACE = "{";

    /** Right curly brace }*/
    final static String RIGHT_CURLY_BRACE = "}";

    /** Left ROUND brace ( */
    final static String LEFT_ROUND_BRACE = "(";

    /** Right ROUND brace )*/
    final static String RIGHT_ROUND_BRACE = ")";

    /** Left SQUARE brace [ */
    final static String LEFT_SQUARE_BRACE = "[";

    /** Right SQUARE brace ]*/
    final static String RIGHT_SQUARE_BRACE = "]";

    /** " " space  */
    final static String SPACE = " ";

    /** CR - holds the newline character '\n' (ASCII decimal 10) */
    final static String CR = "\n";
    
    /** LF - holds the carriage return character '\r' (ASCII decimal 13) */
    final static String LF = "\r";
    
    /** "," comma */
    final static String COMMA = ",";

    /** ":" colon */
    final static String COLON = ":";

    /** "." dot */
    final static String DOT = ".";

    /** ";" semi-colon */
    final static String SEMI_COLON = ";";

    /** \t tab */
    final static String TAB = "\t";
    
    /** Character used to define single quote. */
    final static String SINGLE_QUOTE = "'";

    /** Character used to define double quote. */
    final static String DOUBLE_QUOTE = "\"";

    /** Character used to define the directory separator. On Windows platform the directory
     separator is represented by a single backslash (\) character.
     */
    final static String DIR_SEPARATOR = "\\";

    /** Represents true literal in string format */
    final static String TRUE = "true";

    /** Represents false literal in string format */
    final static String FALSE = "false";

}
