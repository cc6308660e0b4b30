/*
 * JSON binding for a single string property, sharebylink, which is omitted when null.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * There is no ignoreUnknown and no any-setter here. With Jackson's default settings, any key
 * besides sharebylink makes deserialization fail.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "sharebylink"
})

public class GeoCEFExternalSharingAllowedResponse {

    @JsonProperty("sharebylink")
    private String sharebylink;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GeoCEFExternalSharingAllowedResponse() {
    }

    // Stores the value as given. A null value leaves sharebylink out of the serialized output.
    public GeoCEFExternalSharingAllowedResponse(String sharebylink) {
        super();
        this.sharebylink = sharebylink;
    }

    /**
     * 
     * @return
     *     The sharebylink
     */
    public String getSharebylink() {
        return sharebylink;
    }

    /**
     * 
     * @param sharebylink
     *     The sharebylink
     */
    public void setSharebylink(String sharebylink) {
        this.sharebylink = sharebylink;
    }

}
