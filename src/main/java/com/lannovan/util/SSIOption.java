package com.lannovan.util;

import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * SSIOption provides the option values received over the
 * SSIOPTION channel. It also loads the system constants and
 * the list of system fonts sent with the initial data.
 */
public class SSIOption implements SSIPChannelListener {

    private static final int OPTIONS = 1;
    private static final int CONSTANTS = 2;
    private static final int FONTS = 3;

    private boolean initialised = false;
    private boolean waitingForStart = false;

    private SSIPChannel channel = null;
    // dictionary associating values with options
    private static Map<String,String> map =
	Collections.synchronizedMap( new HashMap<>() );

    private Vector<String> systemFonts = null;
// constructor
    public SSIOption(SSIPConnection connection, Vector<String> fonts) {
        systemFonts = fonts;
        // Fonts found in the initial data are added to the caller's vector, which must not be null
        // if a FONTS section is sent.
        channel = connection.connect("SSIOPTION", this);
    }

    // implementation of SSIPChannelListener interface

    public void channelAccepted( SSIPChannel chan, byte[] acceptData ){

        String data = com.lannovan.mlt.Language.bytesToString(acceptData);

        // Empty fields between separators are skipped; sections run in order options, then
        // CONSTANTS, then FONTS, and a marker switches the section for all following tokens.
        StringTokenizer st = new StringTokenizer( data, "|" );
	int currentlyLoading = OPTIONS;

	// the data starts with option-value pairs; the CONSTANTS and
	// FONTS markers switch to loading constants and font names.

	while (st.hasMoreTokens()) {
	    String token = st.nextToken();
	    if (token.length() > 0) {
		if (token.equals("CONSTANTS")) {
		    currentlyLoading = CONSTANTS;
		} else if (token.equals("FONTS")) {
		    currentlyLoading = FONTS;
		} else if (currentlyLoading == FONTS) {
		    systemFonts.add(token);
		} else {
		    // Splits at the first "=", so values may contain "="; for example "a=b=c" sets a to
		    // "b=c". Tokens without "=" are ignored outside the FONTS section.
		    int seperator = token.indexOf( "=" );
		    if (seperator != -1) {
			String option = token.substring( 0, seperator );
			String value = token.substring( seperator+1 );
			if (currentlyLoading == OPTIONS) {
			    map.put( option, value );
			} else if (currentlyLoading == CONSTANTS) {
			    SSIConstants.set( option, value );
			}
		    }
		}
	    }
        }

        // SSIOption is now ready to accept queries
        synchronized (this) {
           initialised = true;
           if( waitingForStart ){
               notifyAll();
               waitingForStart = false;
           }
        }
    }

    public void channelClosed( SSIPChannel chan, String reason ){
        channel = null;
    }

    public void channelMessageIncoming( SSIPChannel channel ){
        if( channel != null ){
            byte[] data = channel.recv();

            String msg = com.lannovan.mlt.Language.bytesToString(data);

            // check the incoming string contains an operation and an option name
            StringTokenizer countdelimiters = new StringTokenizer( msg, ":", true );
            StringTokenizer st = new StringTokenizer( msg, ":" );

            if( countdelimiters.countTokens() - st.countTokens() < 2 ){
                // packet didn't contain enough data so discard it
                return;
            }

            // check for empty option value field
            boolean empty = (st.countTokens() == 2);

            String operation = st.nextToken();
            String option = st.nextToken();

            String value = "";

            if( !empty ){
                // Colons inside the value are restored; "SET:a:b:c" gives value "b:c". Runs of
                // colons collapse because empty fields are not tokens.
                while( st.hasMoreTokens() ){
                    value += st.nextToken();
                    if( st.hasMoreTokens() ){
                        value += ":";
                    }
                }
            }

            // Only SET is acted on; other operations are dropped. Listeners receive the new value
            // as the event source.
            if( operation.equals( "SET" ) ){
		map.put( option, value );
		Vector<ChangeListener> listenerSet = listenerMap.get( option );
		if (listenerSet != null) {
		    Iterator<ChangeListener> it = listenerSet.iterator();
		    while (it.hasNext()) {
			ChangeListener l = it.next();
			l.stateChanged( new ChangeEvent( value ) );
	    	    }
		}
            }

        }
    }


    /**
     * This map is not synchronized, unlike the option map, though it is read on the channel
     * thread.
     */
    private static HashMap<String,Vector<ChangeListener>> listenerMap =
	new HashMap<String,Vector<ChangeListener>>();

    public static void addListener(String option, ChangeListener listener) {
	if (listener == null) {
	    assert(false);
	} else {
	    // The same listener may be added twice for one option and is then notified twice.
	    Vector<ChangeListener> listenerSet = listenerMap.get( option );
	    if (listenerSet == null) {
		listenerSet = new Vector<ChangeListener>();
	    }
	    listenerSet.add( listener );
	    listenerMap.put( option, listenerSet );
	}
    }

    /**
     * Removes one occurrence of the listener from every option's list; empty lists stay in the
     * map.
     */
    public static void removeListener(ChangeListener listener) {
	if (listener == null) {
	    assert(false);
	} else {
	    // iterate over the listeners removing
	    // instances of listener
	    Iterator<Vector<ChangeListener>> it = listenerMap.values().iterator();
	    while (it.hasNext()) {
		Vector<ChangeListener> listenerSet = it.next();
		listenerSet.remove( listener );
	    }
	}
    }

    /**
     * Sets an option. Can be used when updating an option
     * @param option the String to store the value for
     * @param value  the value for the option
     */
    public static void set( String option, String value ){
        map.put( option, value );
    }

    /**
     * Gets an option whose value is a String
     * @param option the name of the option to get
     * @return the option value or null
     */
    public static String getString( String option ){
        // Returns null for an unknown option, unlike SSIConstants.getString.
        return map.get( option );
    }

    /**
     * Gets an option whose value is a double precision
     * floating-point number.
     * @param option the name of the option to get
     * @return the option value
     */
    public static Double getDouble( String option ){
        // An unknown option or a non-numeric value makes Double.valueOf throw.
        return Double.valueOf( map.get( option ) );
    }

    /**
     * This method blocks until the initial option data has been received.
     */
    public void waitForStart(){
        synchronized (this) {
            if( !initialised ){
                waitingForStart = true;
                while( !initialised ){
                    try
                    {
                        wait();
                    }
                    catch( InterruptedException e )
                    {
                    }
                }
            }
        }
    }
}
