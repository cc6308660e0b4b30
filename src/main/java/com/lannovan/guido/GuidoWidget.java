package com.lannovan.guido;

/**
 * A Guido UI object that holds a value: the value, its validation and the error highlight.
 */
public interface GuidoWidget extends GuidoUIObject {
	public String getCurrentValue();
	public void setCurrentValue(String value);
	public GuidoValidation getValidation();
	public GuidoWidgetData getWidgetData();
	public boolean isGuidoValid();
	public boolean isValidated();
	public void setValidated(boolean flag);
	public void showErrorHighlight();
	public void hideErrorHilight();
}
