/*
 * Package-private Jackson JSON bean holding identifier strings and a numeric timestamp. Jackson
 * binds its fields through the getter and setter pairs under the names uid, originUid, timestamp,
 * appid, xappid and originWidgetId.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown JSON fields are dropped during reading, and null strings are left out when writing.
 * timestamp is a primitive long, so it is always written, as 0 when never set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Metadata
{

    private String uid;
    private String originUid;
    private long timestamp;
    private String appid;
    private String xappid;
    private String originWidgetId;

    /**
     * Sets every field in one call; the no-argument constructor is still needed for Jackson to
     * create the object before calling the setters.
     */
    public Metadata(String uid, String originUid, long timestamp, String appid, String xappid, String originWidgetId) {
        super();
        this.uid = uid;
        this.originUid = originUid;
        this.timestamp = timestamp;
        this.appid = appid;
        this.xappid = xappid;
        this.originWidgetId = originWidgetId;
    }

    public Metadata() {
    }

    /**

     * @return The uid

     */
    public String getUid() {

        return uid;

    }
    /**

     * @param uid The uid
     *
     */
    public void setUid(String uid) {

        this.uid = uid;

    }
    /**

     * @return The originUid

     */
    public String getOriginUid() {

        return originUid;

    }
    /**

     * @param originUid The originUid
     *
     */
    public void setOriginUid(String originUid) {

        this.originUid = originUid;

    }
    /**

     * @return The timestamp

     */
    public long getTimestamp() {

        return timestamp;

    }
    /**

     * @param timestamp The timestamp
     *
     */
    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;


    }

    /**
     * @return The appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * @param appid The appid
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * @return The xappid
     */
    public String getXappid() {
        return xappid;
    }

    /**
     * @param xappid The xappid
     */
    public void setXappid(String xappid) {
        this.xappid = xappid;
    }

    /**
     * @return The originWidgetId
     */
    public String getOriginWidgetId() {
        return originWidgetId;
    }

    /**
     * @param originWidgetId The originWidgetId
     */
    public void setOriginWidgetId(String originWidgetId) {
        this.originWidgetId = originWidgetId;
    }

}
