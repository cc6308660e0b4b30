/*
 * Series node whose children are plane leaves. Plane names come from the server once per series
 * directory and are cached in the shared static map. Leaves are added only for files matching
 * those names. invalidate drops the cache entry, so the next load queries the server again.
 */
package com.lannovan.guido.navtree;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PlanesTreeSeriesNode extends PlanesTreeNode {
	
	public PlanesTreeSeriesNode(File value) {
		super(value);
	}

	
	public void invalidate() {
		childrenValid = false;
		planesWithinSeries.remove(getUserObject());
	}
	
	/**
	 * On a cache miss, the children are cleared and the parent directory's name is sent as the
	 * type key. A null result is not cached, so the next load tries again.
	 */
	protected void loadChildren() {
		childrenValid = true;
		File seriesDir = (File) getUserObject();
		File[] planesInSeries = seriesDir.listFiles();
		ArrayList planesNames = (ArrayList) planesWithinSeries.get(seriesDir);
		if (planesNames == null) {		
			removeAllChildren();
			String seriesName = seriesDir.getName();
			String typeName = seriesDir.getParentFile().getName();
			planesNames = getPlanesFromServer(typeName,seriesName);
			if (planesNames != null) {
				planesWithinSeries.put(seriesDir, planesNames);
				addNodesForFilesMatching(planesInSeries, planesNames);				
			}						
		} else {
			// use the cached plane names
			addNodesForFilesMatching(planesInSeries, planesNames);				
		}
	}

		
	public boolean equals(Object o) {
		return toString().equals(o.toString());
	}
	
	public int hashCode() {
		return toString().hashCode();
	}
}// class PlanesTreeSeriesNode
