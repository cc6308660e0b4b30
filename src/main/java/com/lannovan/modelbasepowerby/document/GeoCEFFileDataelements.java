/*
 * Holds the descriptive properties of a stored file, all as strings exactly as received. Dates and
 * fileSize are not parsed, so any caller that compares, sorts or sums them must convert them
 * first.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFFileDataelements {
	private String name;
	private String title;
	private String comments;
	private String revision;
	private String originated;
	private String modified;
	/**
	 * Because fileSize is text, a plain string comparison puts "1000" before "999"; parse it to a
	 * number before ordering by size.
	 */
	private String fileSize;
	private String locker;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }
	public String getRevision() { return revision; }
	public void setRevision(String revision) { this.revision = revision; }
	public String getOriginated() { return originated; }
	public void setOriginated(String originated) { this.originated = originated; }
	public String getModified() { return modified; }
	public void setModified(String modified) { this.modified = modified; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getLocker() { return locker; }
	public void setLocker(String locker) { this.locker = locker; }
}
