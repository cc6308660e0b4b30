package com.lannovan.guido;

/**
 * 
 * Interface to indicate that the object to which this is applied can be
 * managed by the TrackableMenu class.
 */
public interface Trackable {

	/**
	 * Sets the value of the trackable property. If the value passed is false,
	 * the component can't be managed by the TrackableMenu.
	 * 
	 * @param trackable
	 *            The new value of the trackable property.
	 */
	public void setTrackable(boolean trackable);

	/**
	 * Returns the value of the trackable property. False means the component
	 * can't be managed by the TrackableMenu.
	 * 
	 * @return The value of the trackable property.
	 */
	public boolean isTrackable();

	/**
	 * Returns the name of the trackable object.
	 * 
	 * @return The name of the Trackable.
	 */
	public String getTrackableName();

	/**
	 * Returns whether the trackable object is visible or not.
	 * 
	 * @return The value of the visible property.
	 */
	public boolean isTrackableShowing();

	/**
	 * Returns whether the trackable object is enabled or not.
	 * 
	 * @return The value of the enabled property.
	 */
	public boolean isEnabled();

}
