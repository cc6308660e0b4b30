/*
 * Jackson JSON binding for a response with nb_result, request_id, result and sourceInfos, written
 * in that order and skipped when null. Unknown keys go through the any-setter into
 * additionalProperties and come back out through the any-getter. getServToken reaches into the
 * nested Result, so result must be filled, by deserialization or setResult, before it is called.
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
@JsonPropertyOrder({
    "nb_result",
    "request_id",
    "result",
    "sourceInfos"
})
public class GeoCEF3DSwymGetTicketTokenResponse {

    @JsonProperty("nb_result")
    private String nbResult;
    // Typed as Object so request_id can hold any JSON value. Jackson's untyped mapping then gives
    // a String, number, Boolean, List, Map or null.
    @JsonProperty("request_id")
    private Object requestId;
    @JsonProperty("result")
    private Result result;
    // Starts null, so NON_NULL leaves sourceInfos out of the output until a list is set. An empty
    // list is still written.
    @JsonProperty("sourceInfos")
    private List<Object> sourceInfos = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     * 
     * @return
     *     The nbResult
     */
    @JsonProperty("nb_result")
    public String getNbResult() {
        return nbResult;
    }

    /**
     * 
     * @param nbResult
     *     The nb_result
     */
    @JsonProperty("nb_result")
    public void setNbResult(String nbResult) {
        this.nbResult = nbResult;
    }

    /**
     * 
     * @return
     *     The requestId
     */
    @JsonProperty("request_id")
    public Object getRequestId() {
        return requestId;
    }

    /**
     * 
     * @param requestId
     *     The request_id
     */
    @JsonProperty("request_id")
    public void setRequestId(Object requestId) {
        this.requestId = requestId;
    }

    /**
     * 
     * @return
     *     The result
     */
    @JsonProperty("result")
    public Result getResult() {
        return result;
    }

    /**
     * 
     * @param result
     *     The result
     */
    @JsonProperty("result")
    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * 
     * @return
     *     The sourceInfos
     */
    @JsonProperty("sourceInfos")
    public List<Object> getSourceInfos() {
        return sourceInfos;
    }

    /**
     * 
     * @param sourceInfos
     *     The sourceInfos
     */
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

    // Delegates to result.getServerToken(). If result is null, for example when the input had no
    // result key, this throws NullPointerException instead of returning null.
    public String getServToken() {
        return result.getServerToken();
    }
    

}
