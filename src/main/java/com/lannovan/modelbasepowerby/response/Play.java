/*
 * Binds the play object nested inside ResultMedia. download_original_url maps to its own type,
 * 3d_streams maps to a list of _3dStream, and best_streams and original_file_extension map to
 * strings. Every other known key is held as an untyped Object. Keys that match no declared
 * property are collected by the any-setter into an ordered map and written back by the any-getter
 * after the declared keys, and null fields are omitted on output.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        {
                "download_original_url",
                "view",
                "av_streams",
                "doc_streams",
                "preview_scans",
                "subtitles",
                "chapters",
                "best_streams",
                "original_file_extension",
                "wake_up_url",
                "2d_streams",
                "3d_streams"
})
class Play {

    @JsonProperty("download_original_url")
    private DownloadOriginalUrl downloadOriginalUrl;
    // Left untyped, like the other Object fields here, so a JSON object arrives as a Map and an
    // array as a List. Callers have to inspect the runtime type before using the value.
    @JsonProperty("view")
    private Object view;
    @JsonProperty("av_streams")
    private Object avStreams;
    @JsonProperty("doc_streams")
    private Object docStreams;
    @JsonProperty("preview_scans")
    private Object previewScans;
    @JsonProperty("subtitles")
    private Object subtitles;
    @JsonProperty("chapters")
    private Object chapters;
    // Held as a single String, even though the other stream keys are free-form objects or lists.
    @JsonProperty("best_streams")
    private String bestStreams;
    @JsonProperty("original_file_extension")
    private String originalFileExtension;
    @JsonProperty("wake_up_url")
    private Object wakeUpUrl;
    // A Java name cannot start with a digit, so the 2d and 3d fields carry a leading underscore
    // and their accessors are named get2dStreams and get3dStreams. The JsonProperty annotations on
    // the field and on both accessors are what tie them to the keys 2d_streams and 3d_streams, so
    // all of them must change together if a key is renamed.
    @JsonProperty("2d_streams")
    private Object _2dStreams;
    // Unlike 2d_streams, this key is bound element by element into _3dStream objects. Under
    // Jackson's defaults, a non-array value or an element that does not fit _3dStream fails the
    // read instead of being kept as raw data.
    @JsonProperty("3d_streams")
    private List<_3dStream> _3dStreams;

    @JsonProperty("3d_streams")
    public List<_3dStream> get3dStreams() {
        return _3dStreams;
    }

    @JsonProperty("3d_streams")
    public void set3dStreams(List<_3dStream> _3dStreams) {
        this._3dStreams = _3dStreams;
    }

    // Declared after the 3d_streams accessors; where a field is declared has no effect on binding
    // or on output order. JsonIgnore hides the map itself, and the any-getter exposes its entries.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("download_original_url")
    public DownloadOriginalUrl getDownloadOriginalUrl() {
        return downloadOriginalUrl;
    }

    @JsonProperty("download_original_url")
    public void setDownloadOriginalUrl(DownloadOriginalUrl downloadOriginalUrl) {
        this.downloadOriginalUrl = downloadOriginalUrl;
    }

    @JsonProperty("view")
    public Object getView() {
        return view;
    }

    @JsonProperty("view")
    public void setView(Object view) {
        this.view = view;
    }

    @JsonProperty("av_streams")
    public Object getAvStreams() {
        return avStreams;
    }

    @JsonProperty("av_streams")
    public void setAvStreams(Object avStreams) {
        this.avStreams = avStreams;
    }

    @JsonProperty("doc_streams")
    public Object getDocStreams() {
        return docStreams;
    }

    @JsonProperty("doc_streams")
    public void setDocStreams(Object docStreams) {
        this.docStreams = docStreams;
    }

    @JsonProperty("preview_scans")
    public Object getPreviewScans() {
        return previewScans;
    }

    @JsonProperty("preview_scans")
    public void setPreviewScans(Object previewScans) {
        this.previewScans = previewScans;
    }

    @JsonProperty("subtitles")
    public Object getSubtitles() {
        return subtitles;
    }

    @JsonProperty("subtitles")
    public void setSubtitles(Object subtitles) {
        this.subtitles = subtitles;
    }

    @JsonProperty("chapters")
    public Object getChapters() {
        return chapters;
    }

    @JsonProperty("chapters")
    public void setChapters(Object chapters) {
        this.chapters = chapters;
    }

    @JsonProperty("best_streams")
    public String getBestStreams() {
        return bestStreams;
    }

    @JsonProperty("best_streams")
    public void setBestStreams(String bestStreams) {
        this.bestStreams = bestStreams;
    }

    @JsonProperty("original_file_extension")
    public String getOriginalFileExtension() {
        return originalFileExtension;
    }

    @JsonProperty("original_file_extension")
    public void setOriginalFileExtension(String originalFileExtension) {
        this.originalFileExtension = originalFileExtension;
    }

    @JsonProperty("wake_up_url")
    public Object getWakeUpUrl() {
        return wakeUpUrl;
    }

    @JsonProperty("wake_up_url")
    public void setWakeUpUrl(Object wakeUpUrl) {
        this.wakeUpUrl = wakeUpUrl;
    }

    @JsonProperty("2d_streams")
    public Object get2dStreams() {
        return _2dStreams;
    }

    @JsonProperty("2d_streams")
    public void set2dStreams(Object _2dStreams) {
        this._2dStreams = _2dStreams;
    }

    // Returns the live map, so changes made by a caller show up in the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives each key that matches no declared property. A repeated key keeps only its last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
