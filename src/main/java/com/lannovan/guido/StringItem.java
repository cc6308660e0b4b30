package com.lannovan.guido;

import com.lannovan.util.Orderable;

/**
 * A string kept in a sorted Vector by VectorUtils.
 */
public class StringItem implements Orderable
{
	private String value;

	public StringItem(String value)
	{
		this.value = value;
	}

	/**
	 * Compares the text of both arguments. This item's own value plays no part.
	 */
	public int compareTo(Object p, Object q)
	{
		return p.toString().compareTo(q.toString());
	}

	public String toString()
	{
		return value;
	}
}
