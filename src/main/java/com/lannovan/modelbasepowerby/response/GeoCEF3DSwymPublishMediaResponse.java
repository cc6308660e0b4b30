/*
 * Binds the JSON reply to a media publish call. The reply holds a request id, a result count, a
 * ResultMedia object, source entries, session information and a success flag, written in that
 * order. Keys outside these six go into an ordered extra map and are written after them.
 * getMediaId is a shortcut to the media id inside the result.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "request_id",
    "nb_result",
    "result",
    "sourceInfos",
    "sessionInfos",
    "success"
})
@SuppressWarnings("unused")
public class GeoCEF3DSwymPublishMediaResponse {

    // The Object type lets the id bind as a number, a string or null from the reply.
    @JsonProperty("request_id")
    private Object requestId;
    // The count is kept as a string, so any arithmetic needs parsing first.
    @JsonProperty("nb_result")
    private String nbResult;
    @JsonProperty("result")
    private ResultMedia result;
    @JsonProperty("sourceInfos")
    private List<SourceInfo> sourceInfos;
    @JsonProperty("sessionInfos")
    private SessionInfos sessionInfos;
    // Boolean rather than boolean, so a reply without success leaves this null instead of false.
    // NON_NULL then keeps it out of output.
    @JsonProperty("success")
    private Boolean success;
    // Filled by the any-setter; if an unknown key repeats, only its last value is kept.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("request_id")
    public Object getRequestId() {
        return requestId;
    }

    @JsonProperty("request_id")
    public void setRequestId(Object requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("nb_result")
    public String getNbResult() {
        return nbResult;
    }

    @JsonProperty("nb_result")
    public void setNbResult(String nbResult) {
        this.nbResult = nbResult;
    }

    @JsonProperty("result")
    public ResultMedia getResult() {
        return result;
    }

    @JsonProperty("result")
    public void setResult(ResultMedia result) {
        this.result = result;
    }

    @JsonProperty("sourceInfos")
    public List<SourceInfo> getSourceInfos() {
        return sourceInfos;
    }

    @JsonProperty("sourceInfos")
    public void setSourceInfos(List<SourceInfo> sourceInfos) {
        this.sourceInfos = sourceInfos;
    }

    @JsonProperty("sessionInfos")
    public SessionInfos getSessionInfos() {
        return sessionInfos;
    }

    @JsonProperty("sessionInfos")
    public void setSessionInfos(SessionInfos sessionInfos) {
        this.sessionInfos = sessionInfos;
    }

    @JsonProperty("success")
    public Boolean getSuccess() {
        return success;
    }

    @JsonProperty("success")
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    // This goes through getResult, so a result must have been read or set first. The id itself
    // comes from ResultMedia.getIdMedia.
    public String getMediaId() {
		return this.getResult().getIdMedia();
	}

}
