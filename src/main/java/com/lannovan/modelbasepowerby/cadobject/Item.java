package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for one item entry; unknown JSON fields are skipped on read, and null fields are
 * left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Item {

    private String envId;
    private String objectId;
    private String serviceId;
    private String objectType;
    private String displayName;
    /**
     * Array of Path entries, stored as passed in, not copied; a null array is omitted from written
     * JSON.
     */
    private Path[] path;

    /**
     * @return the path
     */
    public Path[] getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(Path[] path) {
        this.path = path;
    }

    /**
     * @return the envId
     */
    public String getEnvId() {
        return envId;
    }

    /**
     * @param envID the envId to set
     */
    public void setEnvId(String envID) {
        this.envId = envID;
    }

    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectID the objectId to set
     */
    public void setObjectId(String objectID) {
        this.objectId = objectID;
    }

    /**
     * @return the serviceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * @param serviceID the serviceId to set
     */
    public void setServiceId(String serviceID) {
        this.serviceId = serviceID;
    }

    /**
     * @return the objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * @param objectType the objectType to set
     */
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Stores every argument as given, without checks, so any of them may be null.
     */
    public Item(String envId, String objectId, String serviceId, String objectType, String displayName, Path[] path) {
        this.envId = envId;
        this.objectId = objectId;
        this.serviceId = serviceId;
        this.objectType = objectType;
        this.displayName = displayName;
        this.path = path;
    }
    
    /**
     * No-argument constructor that Jackson uses before it calls the setters.
     */
    public Item(){}
}
