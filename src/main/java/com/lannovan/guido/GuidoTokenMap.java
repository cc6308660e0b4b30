package com.lannovan.guido;

import java.util.HashMap;

/**
 * Stores all GUIdo Objects.
 */
public class GuidoTokenMap {
    
    /**
     * A single static map shared by every caller, with no synchronization; putting a name that
     * already exists replaces the earlier object.
     */
    static HashMap tokenMap = new HashMap();
    /**
     * Incremented without synchronization, so values are unique only when calls come from a single
     * thread; after Integer.MAX_VALUE it wraps to negative values, which print as eight hex
     * digits.
     */
    private static int tokenCounter = 0; // used to generate unique strings
    
    /**
     * Store item in map - 1 shared instance.
     * @param name Tcl name associated with the object.
     * @param obj Object associated with the Token mapping.
     */
    public static void put(String name, GuidoObject obj) {
        tokenMap.put(name, obj);
    }
    
    /**
     * Get item from map - 1 shared instance.
     * @param name Guido name see config file.
     * @return GuidoObject associated with name
     */
    public static GuidoObject get(String name) {
        return (GuidoObject)tokenMap.get(name);
    }
    
    /**
     * Get item from map from a proc name.
     * @param name Guido name see config file.
     * @return GuidoObject associated with name
     */
    public static GuidoObject getFromGuidoProc(String name) {
        // Strips the prefix by length and does not check that it is there; a name shorter than
        // "_Guido@" throws. For example, "_Guido@btn1" looks up "btn1".
        return (GuidoObject)tokenMap.get(name.substring("_Guido@".length()));
    }
    
    /**
     * Get item from map from a UI proc name.
     * @param name GUIdo name see config file.
     * @return GuidoUIObject associated with name
     */
    public static GuidoUIObject getFromGuidoUIProc(String name) {
        GuidoObject obj = getFromGuidoProc(name);
        if (obj instanceof GuidoUIObject) {
            return (GuidoUIObject)obj;
        }
        // Returns null both when the name is missing and when the object is not a UI object.
        return null;
    }
    
    /**
     * Remove item from map - 1 shared instance.
     * @param name Guido Name see Config file.
     */
    public static void remove(String name) {
        tokenMap.remove(name);
    }
    
    /**
     * Get a string rep of a unique integer.
     * @return unique integer in base 16 (hex)
     */
    public static String getUniqueString() {
        return Integer.toHexString(tokenCounter++);
    }
}
