/*
 * Binds a JSON reply that carries a server token. The reply holds a result count kept as text, a
 * request id of any type, a Result object and a list of source entries. Other keys are kept in an
 * ordered map and written back after the listed ones. getServToken reaches into the parsed Result
 * for the token.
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
    "nb_result",
    "request_id",
    "result",
    "sourceInfos"
})
@SuppressWarnings("unused")
public class GeoCEF3DSwymGetTicketTokenResponse {

    @JsonProperty("nb_result")
    private String nbResult;
    // Typed as Object so the id binds whether the JSON gives a number, a string or null.
    @JsonProperty("request_id")
    private Object requestId;
    @JsonProperty("result")
    private Result result;
    @JsonProperty("sourceInfos")
    private List<Object> sourceInfos;
    // Collects every key not listed above through setAdditionalProperty. LinkedHashMap keeps their
    // original order on write.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("nb_result")
    public String getNbResult() {
        return nbResult;
    }

    @JsonProperty("nb_result")
    public void setNbResult(String nbResult) {
        this.nbResult = nbResult;
    }

    @JsonProperty("request_id")
    public Object getRequestId() {
        return requestId;
    }

    @JsonProperty("request_id")
    public void setRequestId(Object requestId) {
        this.requestId = requestId;
    }

    @JsonProperty("result")
    public Result getResult() {
        return result;
    }

    @JsonProperty("result")
    public void setResult(Result result) {
        this.result = result;
    }

    @JsonProperty("sourceInfos")
    public List<Object> getSourceInfos() {
        return sourceInfos;
    }

    @JsonProperty("sourceInfos")
    public void setSourceInfos(List<Object> sourceInfos) {
        this.sourceInfos = sourceInfos;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
    
    // Call this only after a result has been read or set, since the token is read straight from
    // it. As a public getter, it is also picked up by Jackson as a servToken property when
    // serializing.
    public String getServToken() {
		return this.result.getServerToken();
	}

}
