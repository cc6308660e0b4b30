/*
 * Guido UI object holding child objects, each added with a constraints value.
 */
package com.lannovan.guido;

public interface GuidoContainer extends GuidoUIObject, GuidoObjectContainer {

	public void addGuidoObject(Object comp, Object constraints);
				
}
