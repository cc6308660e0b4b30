/*
 * Holds the info part of a lock/unlock reply, the object list and a failure reason, which Jackson
 * fills through the no-argument constructor and setters; GeoCEFLockUnlockExResponse reads both
 * through getters that return null when this info is missing.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Wrapper for the cadobjectlist element; unknown content is ignored and nulls are omitted on
 * output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class LockUnlockInfo {

    private Cadobjectlist cadobjectlist;
    private String reason;

    public LockUnlockInfo() {
    }

    /**
     * Leaves reason null, so getReason returns null until setReason runs.
     */
    public LockUnlockInfo(Cadobjectlist cadobjectlist) {
        this.cadobjectlist = cadobjectlist;
    }

    public Cadobjectlist getCadobjectlist() {
        return cadobjectlist;
    }

    public void setCadobjectlist(Cadobjectlist cadobjectlist) {
        this.cadobjectlist = cadobjectlist;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
