package com.lannovan.util;

import java.util.Vector;

public class VectorUtils
{
	/**
	 * private constructor so that you cannot instantiate this class
	 * you must use its exposed methods
	 */
	private VectorUtils()
	{
		//do nothing
	}

	/**
	 * Inserts objp into the sorted vector at the position found by
	 * binary search; an element that compares equal is not inserted again.
	 * assumes that the Objects being held are Orderable
	 *
	 * @param v - cannot be null
	 * @param objp - cannot be null
	 */
	public static synchronized void insert(Vector v, Orderable objp)
	{
		if (v == null || objp == null)
		{
			throw new IllegalArgumentException("null arg");
		}

		int low = 0;
		int high = v.size();
		while (low < high)
		{
			// Low and high stay far below Integer.MAX_VALUE for any Vector size, so the sum cannot
			// overflow.
			int mid = (low + high) / 2;
			if (objp.compareTo(objp, v.elementAt(mid)) <= 0)
			{
				high = mid;
			}
			else
			{
				low = mid + 1;
			}
		}
		// high is the first position not less than objp; an equal element already there means
		// nothing is inserted, so the vector keeps no duplicates.
		if (high == v.size() || objp.compareTo(objp, v.elementAt(high)) != 0)
		{
			v.add(high, objp);
		}
	}

	/**
	 * binary search
	 *
	 * assumes that the Objects being held are Orderable
	 * @param v - cannot be null
	 * @param objp - cannot be null
	 * @return the index of a matching element, or -1 if none is found
	 */
	public static synchronized int search(Vector v, Orderable objp)
	{
		if (v == null || objp == null)
		{
			throw new IllegalArgumentException("null arg");
		}

		int low = 0;
		int high = v.size() - 1;
		while (low <= high)
		{
			int mid = (low + high) / 2;
			// The vector must already be sorted by this same compareTo, or the search may miss a
			// present element.
			int res = objp.compareTo(objp, v.elementAt(mid));
			if (res < 0)
			{
				high = mid - 1;
			}
			else if (res > 0)
			{
				low = mid + 1;
			}
			else
			{
				// With duplicates, any matching index may be returned, not necessarily the first.
				return mid;
			}
		}
		return -1;
	}
}
