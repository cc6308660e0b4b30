/*
 * Maps colour names to java.awt.Color values held in a TreeMap. Lookups run by name, by exact RGB
 * match, or by the nearest palette entry in RGB space. The constructor builds the palette once,
 * and no method changes it afterwards. Iteration over it follows the alphabetical order of the
 * names.
 */
package com.lannovan.gui;

import java.awt.Color;
import java.util.Iterator;
import java.util.TreeMap;

public class CrayolaColourMap{

    /**
     * Keyed by lowercase name; TreeMap keeps the keys sorted, which fixes the order in which
     * searches visit entries and the order of getNameList.
     */
    TreeMap palette = null;

    public CrayolaColourMap(){

	initPalette();

    }

    /**
     * Compares the packed ARGB int, so alpha counts: the palette colours are opaque, so a
     * translucent argument never matches. When two names share a value, as "teal" and "teal blue"
     * do, the alphabetically first is returned. Returns null when nothing matches.
     */
    public String getExactCrayolaName(Color colour){
    	Iterator nameList = palette.keySet().iterator();
		int colourValue = colour.getRGB();
		String return_value = null;
	
    	while (nameList.hasNext()){
    		Object name = nameList.next();
    		Color nameColour = (Color) palette.get(name);
			int nameColourValue = nameColour.getRGB();
    		if (nameColourValue == colourValue){
    			return_value = (String) name;
    			break;
    		}
    	}
    	return return_value;
	}

    /**
     * Measures the squared Euclidean distance between channels scaled to 0..1. For example, a
     * colour 51 below an entry in red only gives a difference of 0.2 and a distance of 0.04. The
     * largest possible distance is 3, so the starting bound of 10 makes the first entry a
     * candidate, and a name is returned for any non-null colour. Ties keep the alphabetically
     * earlier name because the test is strict.
     */
    public String getNearestColour(Color colour){
    	// get intensity difference across RGB space for closest match    	
		colour.getRGB();
    	
    	double closestDistance = 10;
    	String closestColor = null;
    	
    	Iterator nameList = palette.keySet().iterator();
    	
    	while (nameList.hasNext()){
    		Object name = nameList.next();
    		Color nameColor = (Color) palette.get(name);
        	// get normalised values
        	double r = (double)nameColor.getRed() / 255;
        	double g = (double)nameColor.getGreen() / 255;
        	double b = (double)nameColor.getBlue() / 255;    		

        	r = r - (double)colour.getRed() / 255;
        	g = g - (double)colour.getGreen() / 255;
        	b = b - (double)colour.getBlue() / 255;    		

        	double distance = r*r + g*g + b*b;
        	if (distance < closestDistance){
        		closestDistance = distance;
        		closestColor = (String) name;
        		if (distance == 0.001) break;
        	}
    	}
		return closestColor;
	}

    /**
     * Returns the names in ascending order.
     */
    public String[] getNameList(){
	return (String[]) palette.keySet().toArray(new String[0]);
    }

    /**
     * Lookup is exact and case-sensitive; an unknown name returns null.
     */
    public Color getColourByName(String colourName){
	return (Color) palette.get(colourName);
    }

    // in rgb format
    private void initPalette(){
	

	// Each name maps to an opaque Color built from three channel values.
	palette = new TreeMap();
	palette.put("apricot",new Color(0xff,0xc2,0xa6));
	palette.put("aquamarine",new Color(0x00,0xf2,0xd6));
	palette.put("bittersweet",new Color(0xcf,0x0a,0x00));
	palette.put("black",new Color(0x00,0x00,0x00));
	palette.put("blue",new Color(0x00,0x00,0xff));
	palette.put("blue green",new Color(0x00,0xb5,0xa8));
	palette.put("blue grey",new Color(0x29,0x75,0xa6));
	palette.put("blue violet",new Color(0x19,0x00,0x40));
	palette.put("brick red",new Color(0xa3,0x03,0x00));
	palette.put("brown",new Color(0x33,0x08,0x00));
	palette.put("burnt orange",new Color(0xb5,0x4f,0x00));
	palette.put("burnt sienna",new Color(0x8f,0x19,0x0d));
	palette.put("cadet blue",new Color(0x4f,0x4f,0x8f));
	palette.put("cerulean",new Color(0x00,0x52,0x66));
	palette.put("copper",new Color(0x85,0x36,0x00));
	palette.put("cornflower",new Color(0x6b,0x6b,0xff));
	palette.put("cyan",new Color(0x00,0xff,0xff));
	palette.put("dandelion",new Color(0xe6,0xbf,0x00));
	palette.put("forest green",new Color(0x00,0x5c,0x17));
	palette.put("fuchsia",new Color(0xa6,0x00,0x66));
	palette.put("gold",new Color(0xad,0x5e,0x00));
	palette.put("goldenrod",new Color(0xff,0x5c,0x00));
	palette.put("green",new Color(0x00,0xff,0x00));
	palette.put("green blue",new Color(0x00,0x94,0xcc));
	palette.put("green yellow",new Color(0xe6,0xff,0x00));
	palette.put("grey",new Color(0x80,0x80,0x80));
	palette.put("indian red",new Color(0x80,0x00,0x00));
	palette.put("jungle green",new Color(0x00,0xa6,0x66));
	palette.put("lavender",new Color(0xff,0x8f,0xc7));
	palette.put("lemon yellow",new Color(0xff,0xdb,0x0a));
	palette.put("magenta",new Color(0xff,0x00,0x9c));
	palette.put("mahogany",new Color(0x87,0x00,0x00));
	palette.put("maize",new Color(0xff,0xab,0x00));
	palette.put("maroon",new Color(0x80,0x00,0x3b));
	palette.put("melon",new Color(0xf5,0x5e,0x4d));
	palette.put("midnight blue",new Color(0x00,0x00,0x5c));
	palette.put("mulberry",new Color(0xc2,0x00,0x78));
	palette.put("navy blue",new Color(0x00,0x00,0x7a));
	palette.put("olive green",new Color(0x7d,0x7d,0x00));
	palette.put("orange",new Color(0xff,0x1f,0x00));
	palette.put("orange red",new Color(0xbf,0x08,0x00));
	palette.put("orange yellow",new Color(0xff,0x80,0x00));
	palette.put("orchid",new Color(0xf2,0x38,0xcf));
	palette.put("peach",new Color(0xff,0xa3,0x7d));
	palette.put("periwinkle",new Color(0xad,0xbf,0xff));
	palette.put("pine green",new Color(0x00,0x5c,0x45));
	palette.put("pink",new Color(0xff,0x59,0x85));
	palette.put("plum",new Color(0x8a,0x00,0x70));
	palette.put("purple",new Color(0x17,0x00,0x1f));
	palette.put("raw sienna",new Color(0x94,0x38,0x03));
	palette.put("raw umber",new Color(0x52,0x26,0x00));
	palette.put("red",new Color(0xff,0x00,0x00));
	palette.put("red orange",new Color(0xff,0x0a,0x00));
	palette.put("red violet",new Color(0x9e,0x00,0x8c));
	palette.put("royal purple",new Color(0x40,0x00,0x66));
	palette.put("salmon",new Color(0xff,0x7d,0x5e));
	palette.put("sea green",new Color(0x29,0xff,0x29));
	palette.put("sepia",new Color(0x29,0x08,0x00));
	palette.put("silver",new Color(0xb8,0xb8,0xb8));
	palette.put("sky blue",new Color(0x70,0xd9,0xff));
	palette.put("spring green",new Color(0xbd,0xff,0x42));
	palette.put("strawberry",new Color(0xcc,0x00,0x33));
	palette.put("tan",new Color(0xb5,0x29,0x00));
	palette.put("tangerine",new Color(0xff,0x66,0x00));
	palette.put("teal",new Color(0x00,0x66,0x52));
	palette.put("teal blue",new Color(0x00,0x66,0x52));
	palette.put("thistle",new Color(0xd1,0x0a,0xa8));
	palette.put("turquoise blue",new Color(0x00,0x8f,0xa3));
	palette.put("violet red",new Color(0xa3,0x00,0x40));
	palette.put("white",new Color(0xff,0xff,0xff));
	palette.put("yellow",new Color(0xff,0xff,0x00));
	palette.put("yellow green",new Color(0x7d,0xff,0x00));
	palette.put("yellow orange",new Color(0xff,0x3b,0x00));
    }

}
