/*
 * Memoises PatternFill patterns and icons in a lazily created shared instance, keyed by the
 * pattern name joined with the string name. clearCache drops the instance, so the next getCache
 * starts empty.
 */
package com.lannovan.guido;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;

class PatternCache{
	static PatternCache singleton = null;
	public HashMap patterns;
	public HashMap patternIcons;

	public PatternCache(){
		patterns = new HashMap();
		patternIcons = new HashMap();
	}
	public Vector getPattern(String patternName,String stringName){
		String key = patternName+stringName;
		// Testing containsKey rather than comparing with null means a null result from PatternFill
		// is cached too and not fetched again.
		if (patterns.containsKey(key))return (Vector)patterns.get(key);
		Vector pattern = PatternFill.get_pattern(patternName,stringName);
		patterns.put(key,pattern);
		return pattern;
	}

	public Icon getIcon(String patternName,String stringName){
		String key = patternName+stringName;
		if (patternIcons.containsKey(key))return (Icon)patternIcons.get(key);
		Icon pattern = PatternFill.get_icon(patternName,stringName);
		patternIcons.put(key,pattern);
		return pattern;
	}

  public static PatternCache getCache(){
    if (singleton==null) singleton = new PatternCache();
    return singleton;
  }
  
  public static void clearCache(){
    singleton = null;
  }

}
