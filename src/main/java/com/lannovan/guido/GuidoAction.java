package com.lannovan.guido;

import com.lannovan.client.ClientCommandHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * <code>GuidoAction</code> is an <code>AbstractAction</code> whose action
 * events are handed to the <code>ClientCommandHandler</code>.
 */
public class GuidoAction extends AbstractAction
{
	/***************************************************************************************************************
	 * Function Name : GuidoAction Description : Constructs a <code>GuidoAction</code> with the
	 * specified name Parameters Name Description name The name of the action.
	 *
	 **************************************************************************************************************/
	public GuidoAction(String name)
	{
		// A null icon creates the action with a name only.
		this(name, null);
	}

	/***************************************************************************************************************
	 * Function Name : GuidoAction Description : Constructs a <code>GuidoAction</code> with the
	 * specified name and icon Parameters Name Description name The name of the action.
	 * icon The icon for action.
	 *
	 **************************************************************************************************************/
	public GuidoAction(String name, Icon icon)
	{
		super(name, icon);
	}

	/***************************************************************************************************************
	 * Function Name : toString Description : return the string representation of the
	 * action Parameters Name Description
	 *
	 **************************************************************************************************************/
	public String toString()
	{
		StringBuffer details = new StringBuffer();
		// Yields, for example, "(com.lannovan.guido.GuidoAction)[name=Save]".
		details.append("(" + getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return details.toString();
	}

	/***************************************************************************************************************
	 * Function Name : paramString Description : Returns a string representation of the state of
	 * this action Parameters Name Description
	 *
	 **************************************************************************************************************/
	public String paramString()
	{
		StringBuffer params = new StringBuffer();
		// A null name shows as "name=null".
		params.append("name=" + getName());
		return params.toString();
	}

	/***************************************************************************************************************
	 * Function Name : setName Description : Sets the name of the action Parameters Name
	 * Description name The name of this action.
	 *
	 **************************************************************************************************************/
	public void setName(String name)
	{
		// Going through putValue lets AbstractAction notify property change listeners, so bound
		// components pick up the new name.
		putValue(NAME, name);
	}

	/***************************************************************************************************************
	 * Function Name : getName Description : Gets the name of the action Parameters Name
	 * Description
	 *
	 * Return Value : The name of the action.
	 *
	 **************************************************************************************************************/
	public String getName()
	{
		// Throws ClassCastException if a non-String value was stored under NAME elsewhere.
		return(String)getValue(NAME);
	}

	/***************************************************************************************************************
	 * Function Name : setIcon Description : Sets the icon for the action Parameters Name
	 * Description icon The updated icon for this action.
	 *
	 **************************************************************************************************************/
	public void setIcon(Icon icon)
	{
		// SMALL_ICON is the key buttons built from an action read their icon from.
		putValue(SMALL_ICON, icon);
	}

	/***************************************************************************************************************
	 * Function Name : getIcon Description : Gets the icon of the action Parameters Name
	 * Description
	 *
	 * Return Value : The icon of the action.
	 *
	 **************************************************************************************************************/
	public Icon getIcon()
	{
		return(Icon)getValue(SMALL_ICON);
	}

	/***************************************************************************************************************
	 * Function Name : actionPerformed Description : Pass the event to the ClientCommandHandler Parameters Name
	 *
	 **************************************************************************************************************/
	public void actionPerformed(ActionEvent e)
	{
		// Ignore all null events
		if(e != null)
		{
			// Events are not filtered by source here, unlike GuidoActionHandler.
			ClientCommandHandler.getInstance().processActionEvent(e);
		}
	}
}
