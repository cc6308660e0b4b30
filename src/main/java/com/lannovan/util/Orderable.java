package com.lannovan.util;

// =====================================================================================
// Object that can be compared with each other
// =====================================================================================

public interface Orderable
{
	/**
	 * Returns negative, zero or positive as p orders before, with or after q.
	 */
	public int compareTo(Object p, Object q);
}
