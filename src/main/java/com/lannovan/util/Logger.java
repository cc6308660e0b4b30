package com.lannovan.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A Logger class which sends formatted messages to a file.
 */
public class Logger implements StringConstants, Disposable
{
	private boolean dateStamped = false;
	private PrintWriter out = null;
    /**
     * SimpleDateFormat is not thread safe, so concurrent date-stamped logging from many threads
     * can garble dates.
     */
    private final SimpleDateFormat dateFormatter;
	

    /**
     * Creates a Logger attached to the given file.
     */
    public Logger(String name) throws IOException
    {
        this(name, false);
    }
    
    public Logger(String name, boolean append) throws IOException
    {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // Autoflush is on, and print also flushes, so each message reaches the file at once.
        out = new PrintWriter(new FileWriter(name, append),true);
    }

    /**
     * Sets whether the log messages should be date stamped or not.
     */
    public void setDateStamped(boolean dateStamped)
    {
        this.dateStamped = dateStamped;
    }

    /**
     * Gets whether the log messages are date stamped.
     */
    public boolean isDateStamped()
    {
        return dateStamped;
    }

    /**
     * Sends the given string to the file.
     */
    public void print(String message)
    {
        out.print(message);
        out.flush();
    }

    /**
     Sends the given message to the output without a location.
     */
    public void debug(String message)
    {
        // Jump straight down to the next method
        debug(null, message);
    }

    /**
     * Sends the given message to the output, designed such that you
     * can just pass in 'this' as object and get
     * <code>[object class name]: [message]</code>
     * Performance may be a problem as this uses "object.getClass().getName()" for
     * the object name.
     */
    public void debug(Object object, String message)
    {
        // Jump straight down to the next method
        
        debug(object.getClass().getName(), message);
    }

    /**
     * As debug(Object, String) except that the location and message are
     * strings. If location is null, then it won't be included in the output.
     */
    public void debug(String location, String message)
    {
        StringBuilder data = new StringBuilder();
        
        if (isDateStamped())
        {
        	String dateString = getDateString();
            data.append(dateString);
            data.append("\t");
        }

        if (location != null)
        {
            data.append(location);
            data.append(": ");
        }

        data.append(message);
        // Ensures exactly one trailing newline per message; a null message throws
        // NullPointerException.
        if (!message.endsWith("\n"))
            data.append("\n");
        
        print(data.toString());

    }

    /** Just gets the date+time for now */
    public String getDateString()
    {
        Date currentDate =  new Date();
        
        return dateFormatter.format(currentDate);
    }

    /**
     * Closes the attached file.
     */
    public void dispose()
    {
        // Any later print writes to a closed PrintWriter and is silently dropped.
        out.close();
    }
}
