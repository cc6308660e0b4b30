package com.lannovan.mlt;

import java.util.Comparator;

/**
 * Compares Strings numerically where they are integers; integers sort before
 * other Strings, which are compared lexically.
 */
class StrNumComparator implements Comparator
{
	
	/**
	 * Constructor.
	 */
	public StrNumComparator()
	{
	}
	
	
	/**
	 * Compare o1 and o2, where each is a String.
	 * Strings that are integers are treated as numbers.
	 * @param o1  The first String to compare.
	 * @param o2  The second String to compare.
	 * @return  Returns:
	 *   -1 if o1 < o2
	 *   0 if o1 = o2
	 *   1 if o1 > o2
	 */
	public int compare(Object o1, Object o2)
	{
		// Stays 1 only if neither branch below reassigns it.
		int ret = 1; // default to o1 > o2
		// Integer.MIN_VALUE marks "did not parse", since a parse failure leaves the initial value.
		int a = Integer.MIN_VALUE;
		int b = Integer.MIN_VALUE;
		boolean aOk = false;
		boolean bOk = false;
		try {
			// A non-String argument throws ClassCastException; a null throws NumberFormatException
			// here and is then treated as a non-number.
			a = Integer.parseInt((String)o1);
		} catch (NumberFormatException nfe) {
			// not a number
		}
		try {
			b = Integer.parseInt((String)o2);
		} catch (NumberFormatException nfe) {
			// not a number
		}
		aOk = (a != Integer.MIN_VALUE);
		bOk = (b != Integer.MIN_VALUE);
		// Compares the parsed values first; the checks below override this when either side is not
		// a number.
		if (a < b)
			ret = -1;
		else if(a == b)
			ret = 0;
		
		// Numbers sort before non-numbers, e.g. "7" before "abc", and two non-numbers compare as
		// Strings, so "10" < "9" only when both fail to parse.
		if (!aOk) {
			if (bOk)
				ret = 1;
			else
				ret = ((String)o1).compareTo((String)o2);
		} else if (!bOk) {
			ret = -1;
		}
		
		return ret;
	}
	
}
