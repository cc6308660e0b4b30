/*
 * Jackson bean describing one file of a batch save: its name, its upload status and its phid. Null
 * fields are dropped from output, and unknown input properties are ignored, so partial status
 * replies still parse.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFBatchSaveFileInfo {
	private String fileName;
	private String uploadStatus;
	private String filePhid;

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getUploadStatus() { return uploadStatus; }
	public void setUploadStatus(String uploadStatus) { this.uploadStatus = uploadStatus; }
	public String getFilePhid() { return filePhid; }
	public void setFilePhid(String filePhid) { this.filePhid = filePhid; }
}
