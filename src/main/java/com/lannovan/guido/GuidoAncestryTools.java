package com.lannovan.guido;

/**
 * Static helpers over the ancestry tree of Guido objects and the GuidoTokenMap.
 */
public class GuidoAncestryTools {

	/** The unique token under which the object stands in the GuidoTokenMap. */
	public static String getQualifiedName(GuidoObject obj) {
		return obj.getAncestry().getToken();
	}

	public static GuidoObject findGuidoObject(String qualifiedName) {
		return GuidoTokenMap.get(qualifiedName);
	}

	/** Number of ancestors above the object (0 for a root). */
	public static int getLevel(GuidoObject obj) {
		int level = 0;
		GuidoObject ancestor = obj.getAncestry().getAncestor();
		// A root gives 0 and its child 1; stopping at obj itself keeps an object that is its own
		// ancestor from looping.
		while (ancestor != null && ancestor != obj) {
			level++;
			ancestor = ancestor.getAncestry().getAncestor();
		}
		return level;
	}

	/** Takes a root object and every object below it out of the GuidoTokenMap. */
	public static void removeRootNode(GuidoObject root) {
		Ancestry ancestry = root.getAncestry();
		for (GuidoObject child : ancestry.getAllChildren()) {
			if (child != root) removeRootNode(child);
		}
		// Only the token map is cleared; ancestor and child links are kept.
		String token = ancestry.getToken();
		if (token != null && GuidoTokenMap.get(token) == root) GuidoTokenMap.remove(token);
	}
}
