package com.lannovan.util;

import com.lannovan.gui.Messager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the system constants received during initialisation.
 */
public class SSIConstants{

    /**
     * Shared by all callers and filled by SSIOption when the CONSTANTS section arrives.
     */
    private static Map map = Collections.synchronizedMap( new HashMap() );

    /**
     * Set an option. Can be used when updating an option.
     * @param option option to be set
     * @param value the value for the option
     */
    public static void set( String option, String value )
    {
        map.put( option, value );
    }

    /**
     * Get the value of an option that is a String
     * @param option the name of the option
     * @return the value of the option or an empty String if the option does
     * not exist.
     */
    public static String getString( String option )
    {
        // A missing option logs a warning and yields "", so callers cannot tell it apart from an
        // option set to "".
        if( map.containsKey( option ) )
        {
            return (String)map.get( option );
        }

        //this option has not been loaded yet
        Vector msg_args = new Vector();
        msg_args.add( option );
        Messager.warning( "SYS_CONST_NOT_FOUND", msg_args );
        return "";
    }

    /**
     * Get the value of an option that is a floating point value.
     * @param option the name of the option
     * @return the value of the option or 0 if the option does not exist.
     */
    public static double getDouble( String option )
    {
        double value;

        if( map.containsKey( option ) )
        {
            try
            {
                // A stored value that is not a number logs a warning and yields 0, the same as a
                // missing option.
                value = Double.parseDouble( (String)map.get( option ) );
            }
            catch( NumberFormatException e )
            {
                Vector msg_args = new Vector();
                msg_args.add( option );
                Messager.warning( "SYS_CONST_WRONG_FORMAT", msg_args );
                value = 0;
            }

        }
        else
        {
            Vector msg_args = new Vector();
            msg_args.add( option );
            Messager.warning( "SYS_CONST_NOT_FOUND", msg_args );
            value = 0;
        }

        return value;
    }

    /**
     * Get the value of an option that is an integer.
     * If the option does not exist, the given text itself is parsed.
     * @param option the name of the option
     * @return the parsed value, or 0 if it is not a valid integer
     */
    public static int getInteger( String option )
    {
        int value;

        // When no such option is stored, the option name itself is parsed, so getInteger("42")
        // returns 42.
        if( map.containsKey( option ) )
        {
            option = (String)map.get( option );
        }

        try
        {
            // Any unparseable text, including a missing non-numeric name, logs a warning and
            // yields 0.
            value = Integer.parseInt( option );
        }
        catch( NumberFormatException e )
        {
            Vector msg_args = new Vector();
            msg_args.add( option );
            Messager.warning( "SYS_CONST_WRONG_FORMAT", msg_args );
            value = 0;
        }
        return value;
    }
}
