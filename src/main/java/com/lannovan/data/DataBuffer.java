/*
 * Text form (what toString writes and parseString reads back exactly):
 *   buffer    := name '=' value                      e.g.  buffer7={status=0,name="a b",xy={1.5,2.0},none=null}
 *   value     := null | true | false | integer | real | string | aggregate
 *   integer   := [-]digits (fits an int; a longer one reads as real)
 *   real      := Java Double.toString (always has '.' or 'E', or is NaN/Infinity/-Infinity)
 *   string    := '"' ... '"' with \" \\ \n \r \t and \\uXXXX for other chars below 0x20, so the text holds no
 *                control characters (no newline, tab, 0x05, 0x1C)
 *   aggregate := '{' [member (',' member)*] '}'   member := [key '='] value   (no key: an indexed element)
 *   key       := bare chars other than whitespace = , { } " \  or else a quoted string
 * Whitespace between tokens is skipped when parsing; none is written.
 * Names in calls: dotted paths ("a.b"), "x(i)" is element i of aggregate x ("x(i)(j)" nests), "x(-1)" appends on
 * set; a segment with text after ')' (e.g. "T(2)_Label") is a plain name. Elements are counted by position among
 * all members, named or not.
 */
package com.lannovan.data;

import com.lannovan.util.ParseException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named, typed, hierarchical set of values passed between the client and the server.
 */
public class DataBuffer
{
	/**
	 * Shared by all buffers. nextName is synchronized, so names are unique: buffer1, buffer2, and
	 * so on.
	 */
	private static int count = 0;
	private DataValue root;
	DataBufferFactory factory = null;

	public DataBuffer()
	{
		this(nextName());
	}

	DataBuffer(String name)
	{
		root = new DataValue(name);
		// Starts as an empty aggregate, so a new buffer prints as e.g. buffer1={}.
		root.clear();
	}

	private static synchronized String nextName()
	{
		return "buffer" + (++count);
	}

	public static DataBuffer parseString(String text) throws ParseException
	{
		DataBuffer buffer = new DataBuffer();
		// The name comes from the text, though a counter name was used up. The buffer has no
		// factory.
		buffer.root = DataValue.parseString(text);
		return buffer;
	}

	public String getName()
	{
		return root.getName();
	}

	public DataValue getDataValue()
	{
		return root;
	}

	/** Takes the contents of the given value; the buffer keeps its own name. */
	public void setDataValue(DataValue value)
	{
		// Members are copied deeply, while scalar objects are shared.
		root.copy(value);
	}

	public DataValue getValue(String name)
	{
		return root.search(name, false);
	}

	public DataValue searchValue(String name, boolean create)
	{
		return root.search(name, create);
	}

	public void setValue(String name, String value)
	{
		// Stored as text, not parsed, so "12" stays a string and is written quoted. Creating the
		// path turns scalars along it into aggregates and drops their values.
		root.search(name, true).set(value);
	}

	public void setStringValue(String name, String value)
	{
		root.search(name, true).set(value);
	}

	public void setIntegerValue(String name, int value)
	{
		root.search(name, true).set(Integer.valueOf(value));
	}

	public void setRealValue(String name, double value)
	{
		root.search(name, true).set(Double.valueOf(value));
	}

	public void setBooleanValue(String name, boolean value)
	{
		root.search(name, true).set(Boolean.valueOf(value));
	}

	public void setNullValue(String name)
	{
		// A stored null reads back as null, the same as a missing name.
		root.search(name, true).set(null);
	}

	public String getStringValue(String name)
	{
		DataValue v = getValue(name);
		// Null both for a missing name and for an aggregate.
		return v == null ? null : v.getStringValue();
	}

	public Integer getIntegerValue(String name)
	{
		DataValue v = getValue(name);
		return v == null ? null : v.getIntegerValue();
	}

	public Double getRealValue(String name)
	{
		DataValue v = getValue(name);
		return v == null ? null : v.getRealValue();
	}

	public Boolean getBooleanValue(String name)
	{
		DataValue v = getValue(name);
		return v == null ? null : v.getBooleanValue();
	}

	/** The full names of all non-aggregate values, in order, e.g. "a", "b.c", "x(0)". */
	public Enumeration getNameEnumeration()
	{
		Vector<String> names = new Vector<String>();
		// Empty aggregates add no name.
		root.collectNames("", names);
		return names.elements();
	}

	/** Removes every value. */
	public void clearContext()
	{
		root.clear();
	}

	/** Removes every value and forgets the buffer in its factory. */
	public void dispose()
	{
		root.clear();
		if (factory != null)
		{
			// factory is cleared, so a second dispose does not remove the buffer again.
			factory.remove(this);
			factory = null;
		}
	}

	public String toString()
	{
		// Includes the name, e.g. buffer3={a=1}.
		return root.toString();
	}
}
