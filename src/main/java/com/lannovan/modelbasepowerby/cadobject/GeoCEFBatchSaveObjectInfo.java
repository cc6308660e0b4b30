/*
 * Jackson bean for a batch save: a default CGR path and a list of folder entries. Null fields,
 * including a missing folder list, are left out of output, and unknown input fields are skipped
 * when reading.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFBatchSaveObjectInfo {
	private String defaultCGRPath;
	private List<GeoCEFBatchSaveFolderInfo> folders;

	public String getDefaultCGRPath() { return defaultCGRPath; }
	public void setDefaultCGRPath(String defaultCGRPath) { this.defaultCGRPath = defaultCGRPath; }
	public List<GeoCEFBatchSaveFolderInfo> getFolders() { return folders; }
	public void setFolders(List<GeoCEFBatchSaveFolderInfo> folders) { this.folders = folders; }
}
