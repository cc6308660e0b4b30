/*
 * Defines the common contract for Guido objects: name, ancestry, cleanup, wrapped object, proc
 * name and type string.
 */
package com.lannovan.guido;

public interface GuidoObject {
    public abstract String getName();

    public abstract void setName(String name);

    public abstract Ancestry getAncestry();

    public void guidoObjectCleanup();

	public GuidoObject getObject();

	public String getProcName();
	
	public String getTypeString();


}
