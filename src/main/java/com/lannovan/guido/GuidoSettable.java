package com.lannovan.guido;

/**************************************************************************
 * An interface for any GuidoInput objects that can have their values set to default,
 *	set to last or known.  
 **************************************************************************/

public	interface GuidoSettable {
	
	/**
	 * Returns a String, unlike the other setters here.
	 */
	public String setToLastValue();
	
	public void setToDefaultValue();
	
	public void setCurrentValueFromMenu(String str);
	
	public void saveLastValue();
	
}
