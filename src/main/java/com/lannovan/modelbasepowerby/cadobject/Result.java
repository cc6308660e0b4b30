/*
 * Pairs an id with a phid as a Jackson-bound value; null fields are omitted and unknown keys
 * skipped.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class Result {

    public Result(String id, String phid) {
        this.id = id;
        this.phid = phid;
    }

    public Result() {
    }

    
    /**
     * Jackson derives the property name id from getID and setID by lowercasing the leading
     * capitals.
     */
    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getPhid() {
        return phid;
    }

    public void setPhid(String value) {
        this.phid = value;
    }

    private String id;
    private String phid;

}
