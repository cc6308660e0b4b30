/*
 * Describes one folder of a batch save as Jackson reads and writes it in JSON: its path,
 * collaborative space, bookmark and the list of files to save from it. Values arrive either
 * through the no-arg constructor and annotated setters during deserialization, or through the full
 * constructor and the chaining with* methods in code. type can be set only from JSON, since no
 * constructor or setter takes it.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys are dropped silently instead of failing the read. Null fields are left out on
 * write, but type, which starts as an empty string, is still written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "folderPath",
    "collabSpace",
    "bookmarkID",
    "bookmarkTitle",
    "files"
})
public class GeoCEFBatchSaveFolderInfo implements Serializable {

    // Keeps the Java serialization identity fixed across recompiles, so serialized forms still
    // match this class.
    private static final long serialVersionUID = 2473241633752184618L;
    @JsonProperty("id")
    private int id;
    @JsonProperty("folderPath")
    private String folderPath;

    @JsonProperty("collabSpace")
    private String collabSpace;

    @JsonProperty("bookmarkID")
    private String bookmarkID;

    @JsonProperty("bookmarkTitle")
    private String bookmarkTitle;

    // The part type the folder's files are saved as; read from the batch file. Nothing chooses one, so
    // it is empty, which the check-in takes as the default type.
    @JsonProperty("type")
    private String type = "";

    @JsonProperty("files")
    private List<GeoCEFBatchSaveFileInfo> files = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GeoCEFBatchSaveFolderInfo() {
    }

    /**
     * 
     * @param files
     * @param folderPath
     * @param id
     * @param bookmarkID
     * @param collabSpace
     * @param bookmarkTitle
     */
    public GeoCEFBatchSaveFolderInfo(int id, String folderPath, String collabSpace, String bookmarkID,
            String bookmarkTitle, List<GeoCEFBatchSaveFileInfo> files) {
        // Stores the given list reference itself, so later changes to that list show through
        // getFiles; type keeps its empty default.
        super();
        this.id = id;
        this.folderPath = folderPath;
        this.collabSpace = collabSpace;
        this.bookmarkID = bookmarkID;
        this.bookmarkTitle = bookmarkTitle;
        this.files = files;
    }

    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    // Each with* method changes this instance and returns it so calls can be chained; it does not
    // make a copy.
    public GeoCEFBatchSaveFolderInfo withId(int id) {
        this.id = id;
        return this;
    }

    @JsonProperty("folderPath")
    public String getFolderPath() {
        return folderPath;
    }

    @JsonProperty("folderPath")
    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public GeoCEFBatchSaveFolderInfo withFolderPath(String folderPath) {
        this.folderPath = folderPath;
        return this;
    }

    @JsonProperty("collabSpace")
    public String getCollabSpace() {
        return collabSpace;
    }

    @JsonProperty("collabSpace")
    public void setCollabSpace(String collabSpace) {
        this.collabSpace = collabSpace;
    }

    public GeoCEFBatchSaveFolderInfo withCollabSpace(String collabSpace) {
        this.collabSpace = collabSpace;
        return this;
    }

    @JsonProperty("bookmarkID")
    public String getBookmarkID() {
        return bookmarkID;
    }

    @JsonProperty("bookmarkID")
    public void setBookmarkID(String bookmarkID) {
        this.bookmarkID = bookmarkID;
    }

    public GeoCEFBatchSaveFolderInfo withBookmarkID(String bookmarkID) {
        this.bookmarkID = bookmarkID;
        return this;
    }

    @JsonProperty("bookmarkTitle")
    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    @JsonProperty("bookmarkTitle")
    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public GeoCEFBatchSaveFolderInfo withBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
        return this;
    }

    @JsonProperty("files")
    public List<GeoCEFBatchSaveFileInfo> getFiles() {
        return files;
    }

    @JsonProperty("files")
    public void setFiles(List<GeoCEFBatchSaveFileInfo> files) {
        this.files = files;
    }

    public GeoCEFBatchSaveFolderInfo withFiles(List<GeoCEFBatchSaveFileInfo> files) {
        this.files = files;
        return this;
    }


    public String getType() {
        return type;
    }
}
