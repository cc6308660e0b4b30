/*
 * Lazily loads the nodes of the planes navigation tree from directories, filtered by names the
 * server reports. The root node adds type children for the directories named "incline sections",
 * "plan view" and "vertical sections". A type node asks the server's "PlaneTreeStructure" for its
 * series names and adds a series node for each matching subdirectory. Two static maps are shared
 * by all nodes: cached plane names for each series, and type nodes by name. The first root load
 * creates both maps, and later root loads only invalidate the type nodes.
 */
package com.lannovan.guido.navtree;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.gui.Messager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

@SuppressWarnings("serial")
public class PlanesTreeNode extends NavTreeNode {
	
	/**
	 * The role of root or type nodes and their label. It stays null for series and plane nodes,
	 * whose label is the file name.
	 */
	protected String navNodeRole;
	/**
	 * Maps a series directory to its list of plane names. It stays null until the first root load,
	 * so it also serves as the first-load flag.
	 */
	protected static TreeMap planesWithinSeries;
	/**
	 * Maps a type name to its node; entries are filled by addTypeWithMatchingFile.
	 */
	protected static TreeMap typeNodes;

	public PlanesTreeNode(File value, String role) {
		super(value);
		navNodeRole = role;		
	}
	
	public PlanesTreeNode(File value) {
		super(value);
	}

	public String toString() {
		if (navNodeRole != null && navNodeRole != "") 
			return navNodeRole;
		File f = (File)getUserObject();
		if (f == null)
			return "";
		return f.getName();
	}

	public boolean getAllowsChildren() {
		if (navNodeRole != null && navNodeRole != "") 
			return true;
		return super.getAllowsChildren();
	}
	
	
	/**
	 * A type node clears its children and adds series in the sorted key order of the TreeMap. It
	 * adds a series only when a subdirectory matches the name case-insensitively.
	 */
	protected void loadChildren() {
		childrenValid = true;
		
		Boolean firstLoad = (planesWithinSeries == null);
		if (navNodeRole.equals("root")) {		
			if (firstLoad) {
				planesWithinSeries = new TreeMap();
				typeNodes = new TreeMap();
				File rootDir = (File) getUserObject();
				File[] files = rootDir.listFiles();
				addTypeWithMatchingFile(files, "incline sections");
				addTypeWithMatchingFile(files, "plan view");
				addTypeWithMatchingFile(files, "vertical sections");
			}	else {
					for (Object typeObj : typeNodes.values()) {
						PlanesTreeNode typeNode =	(PlanesTreeNode)typeObj;
						typeNode.invalidate();
					}
			}
		} else {
			// this should be a type node; its children are the series
			removeAllChildren();
			TreeMap planesForType = getPlanesFromServer(this.navNodeRole);
			File typeRoot = (File)getUserObject();
			File[] seriesDirsInType = typeRoot.listFiles();
			for (Object seriesObj : planesForType.keySet()) {
				String seriesName = (String)seriesObj;
				File seriesDir = fileMatchingName(seriesDirsInType, seriesName);
				if (seriesDir != null)
					add(new PlanesTreeSeriesNode(seriesDir));
			}
		}
	}
	
	/**
	 * Reads "nSeries" and then series_0 up to series_{n-1}, skipping missing keys. The TreeMap
	 * sorts the names and drops duplicates. A failed call or an exception yields an empty map.
	 */
	protected TreeMap getPlanesFromServer(String typeKey) {
	
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		buffer.setStringValue("type", typeKey);
		buffer.setStringValue("scope", "OnlyGroupNames");
		TreeMap ret = new TreeMap();
		
		try {
		  if (ExecServerFunction.exec("PlaneTreeStructure",buffer) >= 0) {
			DataValue value = buffer.getValue("nSeries");
			int numSeries = 0;
			if (value != null && (numSeries = value.getIntegerValue())>0) {
				for( int si=0; si<numSeries; si++) {
					String seriesKey = String.format("series_%d",si);
					DataValue seriesVal = buffer.getValue(seriesKey);
					if (seriesVal != null) {
						String seriesName = seriesVal.getStringValue();
						ret.put(seriesName, ""); // just some null value, keys are all that matter
					}
				}
			}
		  }
		} catch (Exception e) {
			Messager.println(e.toString());
		}
		return ret;
	}

	/**
	 * Returns null when the call fails, "nPlanes_0" is missing, or the count is zero, and the
	 * caller treats null as nothing to cache.
	 */
	protected ArrayList getPlanesFromServer(String typeKey, String seriesName) {
	
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		buffer.setStringValue("type", typeKey);
		buffer.setStringValue("series", seriesName);
		ArrayList planeNames = null;
		
		try {
		  if (ExecServerFunction.exec("PlaneTreeStructure",buffer) >= 0) {
			DataValue planesCountVal = buffer.getValue("nPlanes_0");
			int numPlanes = 0;
			if (planesCountVal != null && (numPlanes = planesCountVal.getIntegerValue())>0) {
				planeNames = readPlanesForSeries(buffer, 0,numPlanes);
			}
		  }
		} catch (Exception e) {
			Messager.println(e.toString());
		}
		return planeNames;
	}

	/**
	 * For example, seriesNum 0 with numPlanes 2 reads plane_0_0 and plane_0_1, and absent keys are
	 * skipped.
	 */
	protected ArrayList readPlanesForSeries(DataBuffer buffer, int seriesNum, int numPlanes) {
		ArrayList ret = new ArrayList(numPlanes);
		for( int i=0; i<numPlanes; i++) {
			String planeKey = String.format("plane_%d_%d",seriesNum,i);
			DataValue planeVal = buffer.getValue(planeKey);
			if (planeVal != null) {
				ret.add( planeVal.getStringValue() );
			}
		}
		return ret;
	}
	
	/**
	 * Adds nodes in the order of the wanted list; names with no matching file are left out.
	 */
	protected void addNodesForFilesMatching(File[] absFiles, ArrayList wanted) {
	  Iterator it = wanted.iterator();
	  while (it.hasNext()) {
		String name = (String)it.next();
		File matchedPlaneFile = fileMatchingName(absFiles, name);
		if (matchedPlaneFile != null) {
			add(new PlanesTreeNode(matchedPlaneFile));
		}
	  }
	}
	
	protected void addTypeWithMatchingFile(File[] absFiles, String typeName) {
		File matchedPlaneFile = fileMatchingName(absFiles, typeName);
		if (matchedPlaneFile != null) {
			PlanesTreeNode tn = new PlanesTreeNode(matchedPlaneFile, typeName);
			add(tn);
			typeNodes.put(typeName, tn);
		}
	}
		
		
	/**
	 * Returns the first file whose name matches ignoring case, or null. The array must be
	 * non-null.
	 */
	protected static File fileMatchingName(File[] searching, String matchName) {
		for (File f : searching) {
			String searchName = f.getName();
			if (matchName.equalsIgnoreCase(searchName)) {
				return f;
			}
		}
		return null;
	}
	
	/**
	 * Equality and hashCode both follow the label, so nodes with the same name under different
	 * parents compare equal.
	 */
	public boolean equals(Object o) {
		return toString().equals(o.toString());
	}
	
	public int hashCode() {
		return toString().hashCode();
	}

}// PlanesTreeNode
