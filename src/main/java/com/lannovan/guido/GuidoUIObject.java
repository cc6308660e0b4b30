package com.lannovan.guido;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

/**
 * The GuidoUIObject is the base class of all 'visual' Guido objects,
 * that is, objects which at run time can hold a visual representation.
 */
public interface GuidoUIObject extends GuidoObject, GuidoHasEventHandling {

	/**
	 * The key under which a GuidoUIObject holds the MLTHandler for its title text, alongside the
	 * tooltip key below.
	 */
	public static final String TITLE_MLT_HANDLER = "title mlt handler";
	/**
	 * The key used for a GuidoUIObject to hold the MLTHandler for its tool tip text.
	 */
	public static final String TOOLTIP_MLT_HANDLER = "tooltip mlt handler"; //$NON-NLS-1$

	/**
	 * The key used for a GuidoUIObject to hold an MLTKey used for the tip text for the GuidoUIObject.
	 */
	public static final String TOOLTIP_MLT_KEY = "tooltip mlt key";

	//! The key used to store the property that defines the resize action for the MLT Handler (when necessary)
	public static final String RESIZE_MLT_HANDLER = "resize mlt handler";
	//! The key used to register a property that the Tool Tip text for the object should always be displayed.
	public static final String FORCE_TOOL_TIP = "force tool tip";
	
	/**
	 * A degenerate method, simply returns this GuidoObject.
	 * @return this GuidoObject as the basic type
	 */
	public GuidoObject getObject();

	/**
	 * @see com.lannovan.guido.GuidoObject#getProcName()
	 */
	public String getProcName();

	/**
	 * @see com.lannovan.guido.GuidoObject#getTypeString()
	 */
	public String getTypeString();

	/**
	 * The string label for the GuidoUIObject in the user interface.
	 * @param label the text of the string label
	 */
	public void setGuidoLabel(String label);

	/**
	 * Get GuidoLabel. 
	 * @return the GuidoLabel associated with this GuidoUIObject, or null if a GuidoLabel is not associated
	 * with this GuidoUIObject
	 */
	public GuidoLabel getGuidoLabel();

	/**
	 * Get GuidoLabel text.
	 * 
	 * @return A label text string, from the MLT or local label, or key if known.
	 */
	public String getLabelText();

	/**
	 * Get GuidoLabel MLT Key.
	 * 
	 * @return A label text string, from the MLT or local label if known.
	 */
	public String getLabelMLTKey();

	/**
	 * Set the width of a GuidoUIObject in base char units where the composite
	 * font height is the base.
	 * @param width the width of this GuidoUIObject in a multiple of the base char unit
	 */
	public void setWidthBaseChar(double width);

	/**
	 * Get the width of a GuidoUIObject in base char units where the
	 * composite font height is the base
	 * @return the width of this GuidoUIObject in a multiple of the base char unit
	 */
	public double getWidthBaseChar();

	/**
	 * Set the height of a GuidoUIObject in base char units where the composite
	 * font height is the base.
	 * @param height the height of this GuidoUIObject in a multiple of the base char unit
	 */
	public void setHeightBaseChar(double height);

	/**
	 * Get the height of a GuidoUIObject in base char units where the
	 * composite font height is the base.
	 * @return the height of this GuidoUIObject in a multiple of the base char unit
	 */
	public double getHeightBaseChar();

	/**
	 * @param fontStyle the font specification string of the form "&lt;fontName&gt; &lt;pointSize&gt; bold italic" order not required.
	 */
	public void setFontStyle(String fontStyle);

	/**
	 * @return the font specification.
	 */
	public String getFontStyle();

	/**
	 * Get the definition of this objects layout specification string.
	 * @return
	 * the layout specification string.
	 */
	public String getLayoutConstraint();

	/**
	 * Set the layout constraint for this GuidoObject.
	 * @param layoutConstraint the layout constraint object
	 */
	public void setLayoutConstraint(Object layoutConstraint);

	/**
	 * Sets the color of this GuidoUIObject's font to the specified color
	 * @param color the font color
	 */
	public void setFontColor(Color color);
	/**
	 * Returns the JToolTip to display this GuidoObject as a tool tip.
	 * @return the JToolTip
	 * @see javax.swing.JComponent#createToolTip()
	 */
	public JToolTip createToolTip();

	/**
	 * Sets the tool tip text
	 * @param toolTipText the tool tip text
	 * @see javax.swing.JComponent#setToolTipText(java.lang.String)
	 */
	public void setToolTipText(String toolTipText);

	/**
	 * Returns the tool tip location in the given MouseEvent.
	 * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
	 */
	public Point getToolTipLocation(MouseEvent event);

	/**
	 * Returns the tool tip text
	 * @see javax.swing.JComponent#getToolTipText()
	 * @return the tool tip text
	 */
	public String getToolTipText();

	/**
	 * Returns the tool tip text depending on the given MouseEvent
	 * @param event the MouseEvent
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 * @return the tool tip text
	 */
	public String getToolTipText(MouseEvent event);

	/**
	 * Set the input allowed flag.  If this flag is true then user
	 * can input data; otherwise the GuidoUIObject will be read only. 
	 * @param isInputAllowed
	 */
	public void setInputAllowed(boolean isInputAllowed);

	/**
	 * Get the input allowed flag. If this is false then the GuidoUIObject behaves as if read only.
	 * @return true if user can input data; otherwise, GuidoUIObject is read only.
	 */
	public boolean isInputAllowed();

	/**
	 * Sets the given Object as a dependent of this GuidoUIObject.
	 * @param dependent the object representing a dependent of this GuidoUIObject
	 */
	public void setDependent(Object dependent);

	/** Fires a GuidoDependencyEvent to a dependency. */
	public void fireGuidoDependencyEvent();

	/**
	 * Sets the status of the dependency for this GuidoObject.
	 */
	public void setDependencyPassed(boolean isEnabledFromDependency);

	/**
	 * Returns the status of the dependency for this GuidoObject.
	 * @return <code>true</code> if the dependency check for the GuidoObject is satisfied,
	 * <code>false</code> otherwise
	 */
	public boolean getDependencyPassed();

	/**
	 * A generic storage mechanism for properties added at run time.
	 * If a property already exists for the key, it is replaced.
	 * @param propName a String key to the object property
	 * @param property a property to be associated with the passed key.
	 */
	public void setGuidoProperty(String propName, Object property);

	/**
	 * Gets the value, as an Object, for the property associated with the given key. 
	 * @param propName the String with which the object is associated
	 * @return the Object associated with the given String, or null if there is no such object
	 */
	public Object getGuidoProperty(String propName);

	/**
	 * Clears all the properties
	 */
	public void clearGuidoProperties();
}
