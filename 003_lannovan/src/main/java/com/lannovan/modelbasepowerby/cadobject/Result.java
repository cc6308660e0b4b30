/*
 * Package-private bean pairing an id with a phid; Jackson leaves out whichever is null when
 * writing.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
class Result
{
    private String id;
    private String phid;

    /**
     * Jackson names this property id from the getID and setID pair.
     */
    public String getID() { return id; }
    public void setID(String value) { this.id = value; }

    public String getPhid() { return phid; }
    public void setPhid(String value) { this.phid = value; }

    public Result()
    {}
    public Result(String id, String phid)
    {
        this.id = id;
        this.phid = phid;
    }
}
