package com.lannovan.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CollectionUtils
{
	private CollectionUtils()
	{
	}

	/**
	 * The elements of a that are also in b, in the order of a.
	 */
	public static <T> List<T> intersection(Collection<T> a, Collection<T> b)
	{
		// Hashing b keeps each lookup constant in time; duplicates in a are all kept.
		HashSet<T> inB = new HashSet<T>(b);
		List<T> result = new ArrayList<T>();
		for (T t : a)
		{
			if (inB.contains(t))
			{
				result.add(t);
			}
		}
		return result;
	}
}
