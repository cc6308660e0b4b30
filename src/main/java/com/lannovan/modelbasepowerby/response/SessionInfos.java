/*
 * Binds a small JSON object whose one declared key is is_session_initialized_with_usergroup, read
 * into a boxed Boolean. Any other key is kept in an ordered map by the any-setter and emitted
 * again by the any-getter after the declared key.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * With NON_NULL, the flag is left out of the output entirely while it is null, for example when
 * the input lacked the key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "is_session_initialized_with_usergroup"
})
class SessionInfos {

    @JsonProperty("is_session_initialized_with_usergroup")
    private Boolean isSessionInitializedWithUsergroup;
    // Ignored as a property itself. The LinkedHashMap preserves the arrival order of unknown keys
    // for writing back.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     *
     * @return
     *     The isSessionInitializedWithUsergroup
     */
    @JsonProperty("is_session_initialized_with_usergroup")
    public Boolean getIsSessionInitializedWithUsergroup() {
        return isSessionInitializedWithUsergroup;
    }

    /**
     *
     * @param isSessionInitializedWithUsergroup
     *     The is_session_initialized_with_usergroup
     */
    @JsonProperty("is_session_initialized_with_usergroup")
    public void setIsSessionInitializedWithUsergroup(Boolean isSessionInitializedWithUsergroup) {
        this.isSessionInitializedWithUsergroup = isSessionInitializedWithUsergroup;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called by Jackson for each unmatched key; a later value under the same key overwrites the
    // earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
