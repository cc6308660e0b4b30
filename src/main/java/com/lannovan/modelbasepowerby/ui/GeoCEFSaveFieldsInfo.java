/*
 * Carries the values gathered for one save as plain mutable fields: title, description, bookmark
 * label and ID, attachment target, credential, a local-save flag, parent ID, file path and a
 * further file ID. Objects are built either empty and filled in through the setters, or all at
 * once through the full constructor. The object does no checking of its own, so null and empty
 * strings are stored exactly as they are given.
 */
package com.lannovan.modelbasepowerby.ui;

public class GeoCEFSaveFieldsInfo {

    private String title;
    private String description;
    private String bookmarkLabel;
    private String bookmarkId;
    private String attached;
    private String credentials;
    private boolean islocalSave;
    private String attachementParentID;
    private String filePath;
    private String filePhid;

    /**
     * Only the flag is set, and it is set to false; every string field stays null until a setter
     * runs.
     */
    public GeoCEFSaveFieldsInfo() {
        this.islocalSave = false;
    }

    /**
     * The parameter order differs from the field order: description comes fifth, after attached;
     * parentID is stored as attachementParentID, pathValue as filePath and phidValue as filePhid.
     */
    public GeoCEFSaveFieldsInfo(String title, String bookmarkLabel, String bookmarkId, String attached, String description, String credentials, boolean islocalSave, String parentID, String pathValue, String phidValue) {
        this.title = title;
        this.description = description;
        this.bookmarkLabel = bookmarkLabel;
        this.bookmarkId = bookmarkId;
        this.attached = attached;
        this.credentials = credentials;
        this.islocalSave = islocalSave;
        this.attachementParentID = parentID;
        this.filePath = pathValue;
        this.filePhid = phidValue;
    }

    public String getBookmarkLabel() {
        return bookmarkLabel;
    }

    public void setBookmarkLabel(String bookmarkLabel) {
        this.bookmarkLabel = bookmarkLabel;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAttachementParentID() {
        return attachementParentID;
    }

    public void setAttachementParentID(String parentID) {
        this.attachementParentID = parentID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttached() {
        return attached;
    }

    public void setAttached(String attached) {
        this.attached = attached;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    /**
     * The getter name adds "is" to the field name as it stands, so callers have to use
     * isIslocalSave.
     */
    public boolean isIslocalSave() {
        return islocalSave;
    }

    public void setIslocalSave(boolean islocalSave) {
        this.islocalSave = islocalSave;
    }

    public String getFilePhid() {
        return filePhid;
    }

    public void setFilePhid(String filePhid) {
        this.filePhid = filePhid;
    }

}
