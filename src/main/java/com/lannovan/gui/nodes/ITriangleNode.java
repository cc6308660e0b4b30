/*
 * Triangle with three vertices numbered 1 to 3, each with writable x, y and z doubles. Its own id,
 * the owning triobject and trisolation ids, and its layer are read-only text.
 */
package com.lannovan.gui.nodes;

public interface ITriangleNode {

    // Geometry
    public double getX1();
    public void setX1(double value);
    public double getY1();
    public void setY1(double value);
    public double getZ1();
    public void setZ1(double value);
    public double getX2();
    public void setX2(double value);
    public double getY2();
    public void setY2(double value);
    public double getZ2();
    public void setZ2(double value);
    public double getX3();
    public void setX3(double value);
    public double getY3();
    public void setY3(double value);
    public double getZ3();
    public void setZ3(double value);

    // Identification
    public String getTriangleId();
    public String getTriobjectId();
    public String getTrisolationId();
    public String getLayer();

}
