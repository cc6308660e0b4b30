package com.lannovan.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses JSON text into plain objects: an object becomes a HashMap, an array an Object[], a null
 * null, and every other value its text as a String.
 */
public class ParseJSON
{
	private static final ObjectMapper mapper = new ObjectMapper();

	private ParseJSON()
	{
	}

	public static Object parse(String json) throws IOException
	{
		return convert(mapper.readTree(json));
	}

	private static Object convert(JsonNode node)
	{
		// A null node, JSON null and a missing node all give null.
		if (node == null || node.isNull() || node.isMissingNode())
		{
			return null;
		}
		if (node.isObject())
		{
			// Keeps the fields in the order of the text.
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();)
			{
				Map.Entry<String, JsonNode> e = it.next();
				map.put(e.getKey(), convert(e.getValue()));
			}
			return map;
		}
		if (node.isArray())
		{
			Object[] array = new Object[node.size()];
			for (int i = 0; i < array.length; i++)
			{
				array[i] = convert(node.get(i));
			}
			return array;
		}
		// Numbers and booleans become their text: 1.5 gives "1.5" and true gives "true".
		return node.asText();
	}
}
