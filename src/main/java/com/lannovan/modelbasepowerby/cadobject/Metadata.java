package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for metadata; null strings are omitted on write, unknown input fields are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class Metadata {

    /**
     * Stores every argument as given, with no validation.
     */
    public Metadata(String uid, String originUid, long timestamp, String appid, String xappid, String originWidgetId) {
        this.uid = uid;
        this.originUid = originUid;
        this.timestamp = timestamp;
        this.appid = appid;
        this.xappid = xappid;
        this.originWidgetId = originWidgetId;
    }

    /**
     * Needed so Jackson can build the object and then fill it through the setters.
     */
    public Metadata() {
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return the originUid
     */
    public String getOriginUid() {
        return originUid;
    }

    /**
     * @param originUid the originUid to set
     */
    public void setOriginUid(String originUid) {
        this.originUid = originUid;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * @param appid the appid to set
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * @return the xappid
     */
    public String getXappid() {
        return xappid;
    }

    /**
     * @param xappid the xappid to set
     */
    public void setXappid(String xappid) {
        this.xappid = xappid;
    }

    /**
     * @return the originWidgetId
     */
    public String getOriginWidgetId() {
        return originWidgetId;
    }

    private String uid;
    private String originUid;
    /**
     * Primitive long, so it is never null and is always written, as 0 when it was never set.
     */
    private long timestamp;
    private String appid;
    private String xappid;
    private String originWidgetId;

    /**
     * @param originWidgetId the originWidgetId to set
     */
    public void setOriginWidgetId(String originWidgetId) {
        this.originWidgetId = originWidgetId;
    }

}
