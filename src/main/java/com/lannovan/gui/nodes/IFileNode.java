/*
 * File view with path, size and a triangles flag as text and the modified time as a Date; only
 * filename and extension are writable.
 */
package com.lannovan.gui.nodes;

import java.util.Date;

public interface IFileNode {

    // Statistics
    public String getPath();
    public String getFilename();
    public void setFilename(String filename);
    public String getExtension();
    public void setExtension(String extension);
    public String getSize();
    public Date getModified();
    public String getContainsTriangles();

}
