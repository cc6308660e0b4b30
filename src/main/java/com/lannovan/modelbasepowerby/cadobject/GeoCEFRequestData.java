/*
 * Holds request data that Jackson reads and writes, ignoring unknown JSON properties and leaving
 * out null fields on output. It also flattens its attribute map into a plain string list. The
 * map's keys are file ids, and each value supplies a label and a type, which getFileAttribute
 * turns into three strings per file.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lannovan.gui.Messager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GeoCEFRequestData Class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFRequestData {

	/**
	 * Each inner array is one path; the setter and getter pass the same array reference through
	 * without copying.
	 */
	private String[][] paths;

	/**
	 * tenant.
	 */
	private String tenant;

	/**
	 * version.
	 */
	private String version;

	/**
	 * shared id.
	 */
	private String sharedID;

	/**
	 * focus-on flag.
	 */
	private boolean focusOn;

	/**
	 * folderPath.
	 */
	private FolderPath[] folderPath;

	/**
	 * attributes.
	 */
	private Map<String, AttributesTemp> attributes;

	/**
	 * null Constructor of GeoCEFRequestData Class.
	 */
	public GeoCEFRequestData() {
	}

	/**
	 * Parameter order differs from field order: attributes comes third, with version and sharedID
	 * after it.
	 */
	public GeoCEFRequestData(final String[][] paths, final String tenant,
			final Map<String, AttributesTemp> attributes, final String version,
			final String sharedID, final boolean focusOn,
			final FolderPath[] folderPath) {

		this.attributes = attributes;
		this.paths = paths;
		this.tenant = tenant;
		this.version = version;
		this.sharedID = sharedID;
		this.focusOn = focusOn;
		this.folderPath = folderPath;
	}

	public String[][] getPaths() {
		return paths;
	}

	public void setPaths(String[][] paths) {
		this.paths = paths;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSharedID() {
		return sharedID;
	}

	public void setSharedID(String sharedID) {
		this.sharedID = sharedID;
	}

	public boolean isFocusOn() {
		return focusOn;
	}

	public void setFocusOn(boolean focusOn) {
		this.focusOn = focusOn;
	}

	public FolderPath[] getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(FolderPath[] folderPath) {
		this.folderPath = folderPath;
	}

	public Map<String, AttributesTemp> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, AttributesTemp> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Adds key, label and type for each map entry, in the map's iteration order. For example,
	 * entries f1→(label "a.prt", type "Part") and f2→(label "b.prt", type "Asm") give [f1,
	 * "a.prt", "Part", f2, "b.prt", "Asm"]. All three strings are read before any is added, so the
	 * list size stays a multiple of three.
	 */
	public List<String> getFileAttribute() {
		List<String> fileInfo = new ArrayList<String>();
		try {
			for (Map.Entry<String, AttributesTemp> entry : getAttributes()
					.entrySet()) {
				AttributesTemp attributesTemp = entry.getValue();
				String fileId = entry.getKey();
				String fileName = attributesTemp.getLabel();
				String fileType = attributesTemp.getType();
				fileInfo.add(fileId);
				fileInfo.add(fileName);
				fileInfo.add(fileType);
			}
		} catch (Exception e) {
			// When attributes is null or a map value is null, the exception is only logged. The
			// triples collected so far are returned, so callers get an empty or partial list
			// rather than an error.
			Messager.debug(e);
		}
		return fileInfo;
	}

}
