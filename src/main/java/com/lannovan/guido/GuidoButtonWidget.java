package com.lannovan.guido;

/**
 * A Guido widget shown as a button: a caption, the values it stands for when selected or not, and
 * its commands and its priority in a tool bar.
 */
public interface GuidoButtonWidget extends GuidoWidget {
	public void setCaption(String caption);
	public String getCaption();
	public void setSelectedValue(String value);
	public String getSelectedValue();
	public void setUnselectedValue(String value);
	public String getUnselectedValue();
	/**
	 * The command list sets the button's action command by its state; see
	 * GuidoButtonActionChanger.
	 */
	public GuidoCommandList getCommands();
	public int getButtonPriority();
}
