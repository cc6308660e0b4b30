/*
 * Holds one node of a value tree. A non-null values list makes it an aggregate; otherwise value is
 * its scalar. set and clear switch between the two forms. search walks dotted and indexed paths
 * through member and element, and can create nodes along the way. write, writeKey and writeString
 * produce the text form, and Parser reads it back by recursing through token and value. The typed
 * getters convert between the scalar kinds.
 */
package com.lannovan.data;

import com.lannovan.util.ParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One named value of a DataBuffer: a scalar (String, Integer, Real, Boolean or null) or an aggregate of
 * member values, named or indexed. The text form is described at the top of DataBuffer.java.
 */
public class DataValue
{
	/**
	 * Matches a segment like "x(2)(-1)": group 1 is the name before the brackets (it may be empty)
	 * and group 2 is the run of indices. "T(2)_Label" fails the full match, so it is used as a
	 * plain name.
	 */
	private static final Pattern INDEXED = Pattern.compile("([^()]*)((?:\\(-?\\d+\\))+)");
	private static final Pattern INDEX = Pattern.compile("\\((-?\\d+)\\)");
	/**
	 * These are the characters a key may be written with unquoted, and also what a bare token
	 * reads as when parsing.
	 */
	private static final Pattern BARE = Pattern.compile("[^\\s=,{}\"\\\\]+");

	private String name;
	/**
	 * The scalar, meaningful only while values is null.
	 */
	private Object value = null;
	private List<DataValue> values = null;

	DataValue(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public boolean isAggregate()
	{
		return values != null;
	}

	/** The number of members of an aggregate; a scalar counts as one value. */
	public int cardinality()
	{
		return values == null ? 1 : values.size();
	}

	/** Member i of an aggregate (a scalar is its own member 0), or null. */
	public DataValue getValue(int i)
	{
		if (values == null)
			return i == 0 ? this : null;
		return i >= 0 && i < values.size() ? values.get(i) : null;
	}

	public DataValue getValue(String name)
	{
		return search(name, false);
	}

	public Iterator getValues()
	{
		return values == null ? new ArrayList<DataValue>().iterator() : values.iterator();
	}

	/** Sets member i (appending when i is -1) to a string. */
	public void setValue(int i, String value)
	{
		element(i, true).set(value);
	}

	public String getStringValue()
	{
		return values != null || value == null ? null : value.toString();
	}

	public Integer getIntegerValue()
	{
		if (value instanceof Integer)
			return (Integer) value;
		// The double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
		if (value instanceof Double)
			return Integer.valueOf(((Double) value).intValue());
		if (value instanceof Boolean)
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		if (value instanceof String)
		{
			try
			{
				return Integer.valueOf(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				// A string that is not an integer falls back to the real reading: "2.5" gives 2,
				// and "abc" gives null.
				Double d = getRealValue();
				return d == null ? null : Integer.valueOf(d.intValue());
			}
		}
		return null;
	}

	public Double getRealValue()
	{
		if (value instanceof Number)
			return Double.valueOf(((Number) value).doubleValue());
		if (value instanceof Boolean)
			return Double.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		if (value instanceof String)
		{
			try
			{
				return Double.valueOf(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return null;
	}

	public Boolean getBooleanValue()
	{
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return Boolean.valueOf(((Number) value).doubleValue() != 0);
		if (value instanceof String)
		{
			String s = ((String) value).trim();
			Double d = getRealValue();
			// A numeric string is true when nonzero, so "0" is false and "0.5" is true. Any other
			// string is true only for true, on or yes in any case, so "maybe" gives false rather
			// than null.
			return Boolean.valueOf(d != null ? d.doubleValue() != 0 : s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("yes"));
		}
		return null;
	}

	void set(Object scalar)
	{
		values = null;
		value = scalar;
	}

	void clear()
	{
		values = new ArrayList<DataValue>();
		value = null;
	}

	/**
	 * Members are copied deeply and the node keeps its own name, but the scalar object itself is
	 * shared, not copied.
	 */
	void copy(DataValue from)
	{
		List<DataValue> source = from.values;
		value = from.value;
		values = null;
		if (source != null)
		{
			values = new ArrayList<DataValue>();
			for (DataValue v : source)
			{
				DataValue c = new DataValue(v.name);
				c.copy(v);
				values.add(c);
			}
		}
	}

	/** Finds the value at a dotted/indexed path, creating it (and turning scalars into aggregates) if asked. */
	DataValue search(String path, boolean create)
	{
		DataValue v = this;
		// The -1 limit keeps empty segments. An empty segment neither names a member nor matches
		// INDEXED, so it leaves v unchanged: "a..b" finds the same as "a.b", and "" returns this
		// node.
		for (String segment : path.split("\\.", -1))
		{
			Matcher m = INDEXED.matcher(segment);
			boolean indexed = m.matches();
			String member = indexed ? m.group(1) : segment;
			// A segment such as "(1)" has an empty name and indexes the current node itself.
			if (member.length() > 0)
				v = v.member(member, create);
			if (indexed)
			{
				Matcher im = INDEX.matcher(m.group(2));
				while (v != null && im.find())
					v = v.element(Integer.parseInt(im.group(1)), create);
			}
			if (v == null)
				return null;
		}
		return v;
	}

	private DataValue member(String member, boolean create)
	{
		if (values != null)
		{
			for (DataValue v : values)
			{
				// The first member with an equal name wins. Unnamed elements never match, because
				// their name is null.
				if (member.equals(v.name))
					return v;
			}
		}
		if (!create)
			return null;
		// Creating a member under a scalar turns it into an empty aggregate, and the scalar is
		// lost.
		if (values == null)
			clear();
		DataValue v = new DataValue(member);
		values.add(v);
		return v;
	}

	private DataValue element(int i, boolean create)
	{
		// A negative index never finds an existing element. It returns null on lookup and appends
		// when creating.
		if (values != null && i >= 0 && i < values.size())
			return values.get(i);
		if (!create)
			return null;
		if (values == null)
			clear();
		if (i < 0)
			i = values.size();
		// Padding adds unnamed null scalars. For example, element(3) on a one-member aggregate
		// adds members 1, 2 and 3.
		while (values.size() <= i)
			values.add(new DataValue(null));
		return values.get(i);
	}

	void collectNames(String prefix, List<String> names)
	{
		if (values == null)
		{
			names.add(prefix);
			return;
		}
		for (int i = 0; i < values.size(); i++)
		{
			DataValue v = values.get(i);
			// A named member adds ".name" (with no dot at the top level) and an unnamed one adds
			// "(i)", where i counts all members. So the 2 in {a=1,{2}} is named "(1)(0)", and an
			// empty aggregate contributes no name.
			v.collectNames(v.name != null ? (prefix.length() > 0 ? prefix + "." : "") + v.name : prefix + "(" + i + ")", names);
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// A null name is written as "" quoted, because BARE needs at least one character.
		writeKey(sb, name == null ? "" : name);
		sb.append('=');
		write(sb);
		return sb.toString();
	}

	private void write(StringBuilder sb)
	{
		if (values != null)
		{
			sb.append('{');
			for (int i = 0; i < values.size(); i++)
			{
				DataValue v = values.get(i);
				if (i > 0)
					sb.append(',');
				if (v.name != null)
				{
					writeKey(sb, v.name);
					sb.append('=');
				}
				v.write(sb);
			}
			sb.append('}');
		}
		else if (value instanceof String)
			writeString(sb, (String) value);
		else
			sb.append(value);
	}

	private static void writeKey(StringBuilder sb, String key)
	{
		if (BARE.matcher(key).matches())
			sb.append(key);
		else
			writeString(sb, key);
	}

	private static void writeString(StringBuilder sb, String s)
	{
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Reads the text form "name=value" back into a value of that name. */
	public static DataValue parseString(String text) throws ParseException
	{
		if (text == null)
			throw new ParseException("no data value text");
		Parser p = new Parser(text);
		p.skip();
		Object key = p.token();
		p.skip();
		// A null key means the text starts with a delimiter.
		if (key == null || !p.next('='))
			throw new ParseException("expected name= at " + p.pos);
		DataValue v = p.value(key.toString(), null);
		p.skip();
		// Only whitespace may follow the value.
		if (p.pos != text.length())
			throw new ParseException("unexpected text at " + p.pos);
		return v;
	}

	private static class Parser
	{
		String s;
		int pos = 0;

		Parser(String s)
		{
			this.s = s;
		}

		void skip()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		boolean next(char c)
		{
			if (pos < s.length() && s.charAt(pos) == c)
			{
				pos++;
				return true;
			}
			return false;
		}

		/** A quoted string (as a StringBuilder) or a bare word (as a String), or null at a delimiter. */
		Object token() throws ParseException
		{
			if (next('"'))
			{
				StringBuilder sb = new StringBuilder();
				while (true)
				{
					if (pos >= s.length())
						throw new ParseException("unterminated string");
					char c = s.charAt(pos++);
					if (c == '"')
						return sb;
					if (c != '\\')
					{
						sb.append(c);
						continue;
					}
					if (pos >= s.length())
						throw new ParseException("unterminated string");
					c = s.charAt(pos++);
					switch (c)
					{
					case '"': case '\\': sb.append(c); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u':
						try
						{
							// If fewer than four characters remain, substring throws, and that is
							// reported as a ParseException.
							sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						}
						catch (RuntimeException e)
						{
							throw new ParseException("bad \\u escape at " + pos);
						}
						pos += 4;
						break;
					default:
						throw new ParseException("bad escape at " + pos);
					}
				}
			}
			Matcher m = BARE.matcher(s).region(pos, s.length());
			if (!m.lookingAt())
				return null;
			pos = m.end();
			return m.group();
		}

		/** Parses one value; first is a token already read (or null to read one). */
		DataValue value(String name, Object first) throws ParseException
		{
			DataValue v = new DataValue(name);
			skip();
			// A token that has already been read (first is not null) means the value cannot be a
			// brace.
			if (first == null && next('{'))
			{
				v.clear();
				skip();
				if (next('}'))
					return v;
				do
				{
					skip();
					// A member starting with '{' is an unnamed aggregate, so no token is read here
					// and value consumes the brace.
					Object t = s.startsWith("{", pos) ? null : token();
					skip();
					// A token followed by '=' is a key; otherwise the token is itself an unnamed
					// scalar element. In {1,x=2}, "1" becomes element 0 and "x" names member 1.
					if (t != null && next('='))
						v.values.add(value(t.toString(), null));
					else
						v.values.add(value(null, t));
					skip();
				}
				while (next(','));
				if (!next('}'))
					throw new ParseException("expected , or } at " + pos);
				return v;
			}
			Object t = first != null ? first : token();
			if (t == null)
				throw new ParseException("expected a value at " + pos);
			// Quoted text stays a String even when it reads "12" or "null"; this is why token
			// returns quoted text as a StringBuilder.
			if (t instanceof StringBuilder)
				v.value = t.toString();
			else if (t.equals("null"))
				v.value = null;
			else if (t.equals("true") || t.equals("false"))
				v.value = Boolean.valueOf((String) t);
			else
			{
				try
				{
					// An integer too large for an int, such as 3000000000, falls through to
					// Double, and so does "1e3".
					v.value = Integer.valueOf((String) t);
				}
				catch (NumberFormatException e)
				{
					try
					{
						v.value = Double.valueOf((String) t);
					}
					catch (NumberFormatException e2)
					{
						throw new ParseException("bad value '" + t + "' at " + pos);
					}
				}
			}
			return v;
		}
	}
}
