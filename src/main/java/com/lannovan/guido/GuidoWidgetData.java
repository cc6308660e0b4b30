package com.lannovan.guido;

/**
 * Per-widget data kept by GuidoWidgetHelper: the default value and whether the widget captures key
 * events (which then bypass the client's default key handling).
 */
public class GuidoWidgetData {
	private boolean capturingKeyEvents = false;
	private String defaultValue = null;

	public boolean IsCapturingKeyEvents() { return capturingKeyEvents; }

	public void SetCapturingKeyEvents(boolean flag) { capturingKeyEvents = flag; }

	public String getDefaultValue() { return defaultValue; }

	public void setDefaultValue(String value) { defaultValue = value; }
}
