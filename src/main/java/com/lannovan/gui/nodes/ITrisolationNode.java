/*
 * Trisolation view: the owning triobject id, its own id and its name are writable, while the layer
 * and summary values are read-only text. Indexed user data pairs a name and a type with a writable
 * value at each index.
 */
package com.lannovan.gui.nodes;

public interface ITrisolationNode {

    // Identification
    public String getTriobjectId();
    public void setTriobjectId(String value);
    public String getTrisolationId();
    public void setTrisolationId(String value);
    public String getName();
    public void setName(String value);
    public String getLayer();

    // Volume and Summary
    public String getVolume();
    public String getTriangleCount();
    public String getStatus();
    public String getValid();
    public String getFoldbacksStatus();

    // Data
    public int getUserDataCount();
    public String getUserDataName(int index);
    public String getUserDataType(int index);
    public String getUserData(int index);
    public void setUserData(int index, String value);

}
