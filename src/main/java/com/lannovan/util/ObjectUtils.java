/*
 * Returns an object's runtime class name with any package prefix stripped, or null for a null
 * object.
 */
package com.lannovan.util;

public class ObjectUtils
{
	private static final String DOT = ".";
	private static final String PACKAGE_SEP = DOT;
	
	public static String getBaseClassName(Object object)
	{
		String result = null;
		
		if (object != null)
		{
			String className = object.getClass().getName();
			
			result = className;
			int ipos = className.lastIndexOf(PACKAGE_SEP);
			// With no dot, lastIndexOf gives -1 and the full name is kept.
			if (ipos > 0)
			{
				result = className.substring(ipos + 1);
			}			
		}
		return result;
	}
}
