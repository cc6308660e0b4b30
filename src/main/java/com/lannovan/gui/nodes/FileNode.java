/*
 * Backs a file node with a java.io.File, reading name, path, size and modification time straight
 * from the file. setFilename renames the file and then fires a filename change event, plus
 * extension and modified events when those values change. setExtension works on top of
 * setFilename. getContainsTriangles asks the server through ExecServerFunction and a DataBuffer
 * whether the file contains triangles.
 */
package com.lannovan.gui.nodes;

import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;

import java.io.File;
import java.util.Date;

public class FileNode extends FileNodeBase {
  
  /**
   * Replaced by the renamed File after a successful rename, so later getters see the new name.
   */
  private File file;
   
  public FileNode(File f) {
    file = f;
  }

  public String getPath() {
    return file.getAbsolutePath();
  }

  public String getFilename() {
    return file.getName();
  }

  public void setFilename(String value) {
    // get current values for change information
    java.util.Date oldModified = new java.util.Date(file.lastModified());
    String oldFilename = getFilename();
    String oldExtension = getExtension();
    // actual file rename operation
    String newPath = getPath();
    // Swaps the trailing file name for the new value: "/data/a.txt" with value "b.las" gives
    // "/data/b.las".
    newPath = newPath.substring(0, newPath.length() - oldFilename.length()) + value;
    AbstractFileSystemView fsv = ClientManager.getSharedInstance().getServerFileSystemView();
    File newFile = fsv.createFileObject(newPath);
    
    // Events fire only when the name differs and renameTo succeeds; a failed rename leaves file
    // unchanged and sends nothing.
    if (!oldFilename.equals(value)) { 
      if (file.renameTo(newFile)) {
        file = newFile;
        // generate change notifications
        propertySupport.firePropertyChange("filename", oldFilename, value);
        // Fired after file is reassigned so listeners that query the node see the new values;
        // extension and modified are recomputed from the new file.
        if (!getExtension().equals(oldExtension)) {
          propertySupport.firePropertyChange("extension", oldExtension, getExtension());
        }
        // oldModified is a separate Date built before the rename, so it stays comparable with the
        // shared instance that getModified updates.
        if (!getModified().equals(oldModified)) {
          propertySupport.firePropertyChange("modified", oldModified, getModified());
        }
      }
    }
  }

  public String getExtension() {
    String name = getFilename();
    int lastSeparatorPos = name.lastIndexOf(File.separatorChar);
    int index = name.lastIndexOf('.');
    // For "archive.tar.gz" the text after the last dot, "gz", is returned; a name without a dot
    // gives "", and ".hidden" gives "hidden".
    if ((index != -1) && (index > lastSeparatorPos)) {
      return name.substring(index+1);
    }    
    return "";
  }

  public void setExtension(String value) {
    String ext = getExtension();
    String newFilename = getFilename();
    // Strips the current extension and appends the new one: "a.txt" with "las" gives "a.las". With
    // no current extension nothing is stripped, so the value is appended directly.
    newFilename = newFilename.substring(0, newFilename.length() - ext.length()) + value;
    setFilename(newFilename);
  }

  /*
   * Getter method for property 'size'
   */
  public String getSize() {
    return Long.toString(file.length());
  }
  
  /*
  * Getter method for property 'containsTriangles'
  */
  public String getContainsTriangles() {

    // Stays "Indeterminate" when the server returns no value or the call throws; the server call
    // runs on every read of this property.
    String containsTriangles = "Indeterminate";
    DataBuffer buffer = new DataBuffer();
    
    if (buffer != null){
      buffer.setStringValue("FileName", this.getPath());

      try {
        // run the function
        ExecServerFunction.exec(
          "IfSDMContainsTriangles",
          buffer);

        // extract and return the result from the output buffer
        containsTriangles = buffer.getStringValue("ContainsTriangles");
        if (containsTriangles == null)
          containsTriangles = "Indeterminate";
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    
    }
    
    
    return containsTriangles;

  }
  /*
   * Getter method for property 'modified'
   */
  public java.util.Date getModified() {
    // Updates and returns one shared Date rather than a new one, so a caller holding an earlier
    // result sees it change.
    dateObject.setTime(file.lastModified());
    return dateObject;
  }
  private Date dateObject = new Date();

}
