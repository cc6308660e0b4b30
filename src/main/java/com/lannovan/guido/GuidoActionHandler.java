package com.lannovan.guido;

import com.lannovan.client.ClientCommandHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <code>GuidoActionHandler</code> implements the ActionListener interface
 * for the target of a Guido component.
 */
public class GuidoActionHandler implements ActionListener
{
	private GuidoObject target = null;

	/** Creates an instance of GuidoActionHandler with a target. */
	public GuidoActionHandler(GuidoObject target)
	{
		this.target = target;
	}

	/** Returns the target of the GuidoActionHandler. */
	public GuidoObject getTarget()
	{
		return target;
	}

	/**
	 * Invoked when an action occurs. Events whose source is the target
	 * are given to the ClientCommandHandler for processing
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		// Compared by identity, so an equal but distinct source object is ignored.
		if(source == target)
		{
			ClientCommandHandler.getInstance().processActionEvent(event);
		}
	}

	/**
	 * Function Name : toString Description : toString of the handler
	 * Parameters Name Description Return Value :
	 */
	public String toString()
	{
		StringBuffer details = new StringBuffer();
		details.append("(" + getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return details.toString();
	}

	/**
	 * Function Name : paramString Description : Returns a string
	 * representation of the handler Parameters Name Description Return Value :
	 */
	public String paramString()
	{
		StringBuffer params = new StringBuffer();
		// Prints the target through its own toString.
		params.append("target=" + target);
		return params.toString();
	}
}
