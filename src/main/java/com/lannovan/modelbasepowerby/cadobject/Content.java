/*
 * Jackson bean for a folder's ID and label; null fields are not serialized, and unknown properties
 * are skipped during deserialization so extra input fields cause no error.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Content {
	private String folderID;
	private String folderLabel;

	public String getFolderID() { return folderID; }
	public void setFolderID(String folderID) { this.folderID = folderID; }
	public String getFolderLabel() { return folderLabel; }
	public void setFolderLabel(String folderLabel) { this.folderLabel = folderLabel; }
}
