/*
 * A Guido object that can also add and remove child objects.
 */
package com.lannovan.guido;

public interface GuidoObjectContainer extends GuidoObject {
	public void addGuidoObject(Object object);
	
    public void removeGuidoObject(Object object);


}
