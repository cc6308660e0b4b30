/*
 * Links status keys registered with the shared ClientManager to effects on one parent Swing
 * component. Each key stores a StatusTypeEnum and a flag string. updateStatus applies the effect
 * for that type, and clearStatus undoes it where an undo exists. After the per-type step, an
 * update shows and a clear hides either the parent or a named ancestor set through
 * setStatusFocusObject; "none" turns this step off. setStatusItem records a key and registers this
 * handler, and cleanup unregisters every recorded key. processMethods maps Tcl commands onto the
 * setters, writeConfig writes the prefix and keys out as config lines, and subclasses supply
 * setText.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.SwingTools;

import java.awt.Container;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public abstract class StatusItemHandler implements StatusItem
{
	protected enum StatusTypeEnum
	{
		STATUS_TEXT,
		STATUS_SELECTED,
		STATUS_ENABLED,
		STATUS_VISIBLE,
		STATUS_ICON,
		STATUS_FONT_HIGHLIGHT,
		STATUS_TOOLTIP;
		
		/**
		 * These names are what writeConfig writes; getTypeFromString matches them ignoring case,
		 * so each written type reads back as the same constant.
		 */
		public String toString()
		{
			switch (this)
			{
			case STATUS_TEXT:
				return "Text";
			case STATUS_SELECTED:
				return "Selected";
			case STATUS_ENABLED:
				return "Enabled";
			case STATUS_VISIBLE:
				return "Visible";
			case STATUS_ICON:
				return "Icon";
			case STATUS_FONT_HIGHLIGHT:
				return "fontHighlight";
			case STATUS_TOOLTIP:
				return "tooltip";
			}
			return "Text";
		}
	}
	
	protected class StatusItemDetails
	{
		public StatusTypeEnum statusItemType;
		/**
		 * Incoming values are tested against this. A Guido true value selects a plain boolean
		 * test, a Guido false value selects the inverted test, and any other string selects a
		 * case-insensitive match.
		 */
		public String trueStatusFlag;
		
		public StatusItemDetails(StatusTypeEnum type, String value)
		{
			statusItemType = type;
			trueStatusFlag = value;
		}
	}
	
	/**
	 * Text placed before the value for STATUS_TEXT; a clear leaves the prefix alone as the text.
	 */
	private String statusItemPrefix = null;

	/**
	 * Keyed by status key, so calling setStatusItem again with the same key replaces its earlier
	 * details.
	 */
	private HashMap<String, StatusItemDetails> statusItemKeys = null;
	
	// refer to an object higher in the chain
	private String statusFocusObject = null;	
	
	protected GuidoObject parent = null;
	
	public StatusItemHandler(GuidoObject parent)
	{
		// If the object is not a JComponent, parent stays null and both updateStatus and
		// clearStatus do nothing.
		if (parent instanceof JComponent)
		{
			this.parent = parent;
		}
		statusItemKeys = new HashMap<String, StatusItemDetails>();
	}
	
	public abstract void setText(GuidoObject component, String prefix, String text);

	public void updateStatus(final String key, final String value)
	{
		SwingTools.invokeAndWaitNoThrow(new Runnable(){
			public void run()
			{				
				// Keys never added through setStatusItem are ignored.
				StatusItemDetails itemDetails = statusItemKeys.get(key);
				if (itemDetails != null && parent != null)
				{
					switch (itemDetails.statusItemType)
					{
					case STATUS_TEXT:
						if (statusItemPrefix != null)
						{
							setText(parent, statusItemPrefix, value);
						}
						else
						{
							setText(parent, "", value);
						}
						break;
					case STATUS_SELECTED:
						if (parent instanceof AbstractButton)
						{
							AbstractButton button = (AbstractButton)parent;
							// With flag "true", value "true" selects the button; with flag
							// "false", value "false" selects it; with flag "ON", only a value
							// equal to "ON" ignoring case selects it.
							if (Guido.isGuidoTrueValue(itemDetails.trueStatusFlag))
							{
								button.setSelected(Guido.isGuidoTrueValue(value));
							}
							else if (Guido.isGuidoFalseValue(itemDetails.trueStatusFlag))
							{
								button.setSelected(Guido.isGuidoFalseValue(value));
							}
							else
							{
								button.setSelected(itemDetails.trueStatusFlag.equalsIgnoreCase(value));
							}
							
						}
						break;
					case STATUS_ENABLED:
						if (Guido.isGuidoTrueValue(itemDetails.trueStatusFlag))
						{
							((JComponent)parent).setEnabled(Guido.isGuidoTrueValue(value));
						}
						else if (Guido.isGuidoFalseValue(itemDetails.trueStatusFlag))
						{
							((JComponent)parent).setEnabled(Guido.isGuidoFalseValue(value));
						}
						else
						{
							((JComponent)parent).setEnabled(itemDetails.trueStatusFlag.equalsIgnoreCase(value));
						}
						break;
					case STATUS_VISIBLE:
						if (Guido.isGuidoTrueValue(itemDetails.trueStatusFlag))
						{
							((JComponent)parent).setVisible(Guido.isGuidoTrueValue(value));
						}
						else if (Guido.isGuidoFalseValue(itemDetails.trueStatusFlag))
						{
							((JComponent)parent).setVisible(Guido.isGuidoFalseValue(value));
						}
						else
						{
							((JComponent)parent).setVisible(itemDetails.trueStatusFlag.equalsIgnoreCase(value));
						}
						break;
					// The value is a resource name whose bytes, fetched through ClientManager,
					// form the icon.
					case STATUS_ICON:
						if (parent instanceof AbstractButton)
						{
							((AbstractButton)parent).setIcon(new ImageIcon(ClientManager.getSharedInstance().getResourceBytes(value)));
						}
						break;
					case STATUS_FONT_HIGHLIGHT:
						if (parent instanceof GuidoLabel)
						{
							// A value such as "a;b;c" gives three parts for setFontHighlight; any
							// other part count leaves the label unchanged.
							String[] fontValues = value.split(";");
							if (fontValues.length ==3)
							{
								((GuidoLabel)parent).setFontHighlight(fontValues[0], fontValues[1], fontValues[2]);
							}
						}
						break;
					case STATUS_TOOLTIP:
						((JComponent)parent).setToolTipText(value);
						break;
					}
					
					// A focus object that names something other than the parent redirects the show
					// to an ancestor. With no focus object, or one equal to the parent's name, the
					// parent itself is shown.
					if (statusFocusObject != null && !statusFocusObject.equalsIgnoreCase(parent.getName()))
					{
						if (statusFocusObject.equalsIgnoreCase("none"))
						{
							// do nothing - we don't want the component to be focused
						}
						else
						{
							// we are going to focus on an object above the current parent component
							Container obj = (Container)parent;
							// For a menu that has a parent button, the search begins at that
							// button and not at the menu.
							if (obj instanceof GuidoMenu && ((GuidoMenu)obj).getParentButton() != null)
								obj = ((GuidoMenu)obj).getParentButton();
							
							Container new_obj = null;
							// find the name in the chain and set that to be focused
							while ((new_obj = obj.getParent())!= null) // walk up the parent components until there is no parent any more
							{
								// Climbs getParent until a container's name matches ignoring case;
								// if nothing matches before the top, no component is shown.
								if (new_obj.getName() != null && new_obj.getName().equalsIgnoreCase(statusFocusObject))
								{
									((JComponent)new_obj).setVisible(true);
									break; // forget about anything else
								}
								obj = new_obj; // swap and onwards
							}
						}
					}
					else
					{
						// by default we set the component to be visible
						((JComponent)parent).setVisible(true);
					}
					
				}
			}
		});
	}
	
	public void clearStatus(final String key)
	{
		// Without a parent the runnable would do nothing, so it is not scheduled.
		if (parent == null)
		{
			return;
		}
		Runnable r = new Runnable(){
			public void run()
			{
				StatusItemDetails itemDetails = statusItemKeys.get(key);
				if (itemDetails != null && parent != null)
				{
					switch (itemDetails.statusItemType)
					{
					case STATUS_TEXT:
						if (statusItemPrefix != null)
						{
							// The prefix is passed as the text with an empty prefix, so only the
							// prefix stays visible.
							setText(parent, "", statusItemPrefix);
						}
						else
						{
							setText(parent, "", "");
						}
						break;
					case STATUS_SELECTED:
						if (parent instanceof AbstractButton)
						{
							AbstractButton button = (AbstractButton)parent;
							button.setSelected(false);							
						}
						break;
					case STATUS_ENABLED:
						// Enabled, visible, icon and tooltip have no undo here, and font highlight
						// is not listed, so all of these keep their last updated state.
						break;
					case STATUS_VISIBLE:
						break;
					case STATUS_ICON:
						break;
					case STATUS_TOOLTIP:
						break;
					}
					
					// Same ancestor search as updateStatus, but the matched container or the
					// parent is hidden.
					if (statusFocusObject != null && !statusFocusObject.equalsIgnoreCase(parent.getName()))
					{
						if (statusFocusObject.equalsIgnoreCase("none"))
						{
							// do nothing - we don't want the component to be focused
						}
						else
						{
							// we are going to focus on an object above the current parent component
							Container obj = (Container)parent;
							if (obj instanceof GuidoMenu && ((GuidoMenu)obj).getParentButton() != null)
								obj = ((GuidoMenu)obj).getParentButton();
							
							Container new_obj = null;
							// find the name in the chain and hide it
							while ((new_obj = obj.getParent())!= null) // walk up the parent components until there is no parent any more
							{
								if (new_obj.getName() != null && new_obj.getName().equalsIgnoreCase(statusFocusObject))
								{
									((JComponent)new_obj).setVisible(false);
									break; // forget about anything else
								}
								obj = new_obj; // swap and onwards
							}
						}
					}
					else
					{
						// by default we set the component to be hidden
						((JComponent)parent).setVisible(false);
					}					
				}
			}
		};
		// On the event dispatch thread the clear runs at once; from any other thread it is queued
		// with invokeLater and the caller does not wait.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
	
	public void setStatusItem(String key)
	{
		// A bare key defaults to STATUS_TEXT with an empty flag, and text updates never read the
		// flag.
		setStatusItem(key, StatusTypeEnum.STATUS_TEXT, "");
	}
	
	public void setStatusItem(String key, StatusTypeEnum statusType, String trueFlag)
	{
		statusItemKeys.put(key, new StatusItemDetails(statusType, trueFlag));
		// Registers again with ClientManager on every call, including for a key already in the
		// map.
		ClientManager.getSharedInstance().registerStatusItem(key, this);		
	}
	
	public StatusTypeEnum getTypeFromString(String statusType)
	{
		// Any string that matches no name below falls back to STATUS_TEXT.
		StatusTypeEnum enumType = StatusTypeEnum.STATUS_TEXT;
		
		if (statusType.equalsIgnoreCase("text"))
		{
			enumType = StatusTypeEnum.STATUS_TEXT;
		}
		else if (statusType.equalsIgnoreCase("selected"))
		{
			enumType = StatusTypeEnum.STATUS_SELECTED;
		}
		else if (statusType.equalsIgnoreCase("enabled"))
		{
			enumType = StatusTypeEnum.STATUS_ENABLED;
		}
		else if (statusType.equalsIgnoreCase("visible"))
		{
			enumType = StatusTypeEnum.STATUS_VISIBLE;
		}
		else if (statusType.equalsIgnoreCase("icon"))
		{
			enumType = StatusTypeEnum.STATUS_ICON;
		}
		else if (statusType.equalsIgnoreCase("fonthighlight"))
		{
			enumType = StatusTypeEnum.STATUS_FONT_HIGHLIGHT;
		}
		else if (statusType.equalsIgnoreCase("tooltip"))
		{
			enumType = StatusTypeEnum.STATUS_TOOLTIP;
		}
		return enumType;
	}
	
	public void setStatusItemPrefix(String statusItemPrefix)
	{
		this.statusItemPrefix = statusItemPrefix;
	}
	
	public void setStatusFocusObject(String statusFocusObject)
	{
		this.statusFocusObject = statusFocusObject;
	}
	
	public boolean hasStatusFocusObject()
	{
		return statusFocusObject != null;
	}
	
	public void cleanup()
	{
		if (statusItemKeys != null)
		{
			for (String entry : statusItemKeys.keySet())
			{
				// Each key is unregistered, but the map keeps its entries, so writeConfig still
				// lists them afterwards.
				ClientManager.getSharedInstance().unRegisterStatusItem(entry, this);
			}
		}
	}

	/**
	 * Writes the status item settings to the Guido config file
	 * 
	 * @param out
	 * @param indent
	 * @throws IOException
	 */
	public void writeConfig(PrintWriter out, int indent) throws IOException
	{
		if (statusItemPrefix != null)
		{
			GuidoConfigTools.printlnDQ(out, indent, "-status_item_prefix", statusItemPrefix);
		}
		if (statusItemKeys != null)
		{
			for (Map.Entry<String, StatusItemDetails> entry : statusItemKeys.entrySet())
			{
				// One line per key giving type name, key and flag, in the form getTypeFromString
				// and processMethods read back.
				GuidoConfigTools.printlnDQ(out, indent, "-status_item", entry.getValue().statusItemType.toString(), entry.getKey(), entry.getValue().trueStatusFlag);
			}
		}
	}
	
	/**
	 * Method to parse incoming Tcl methods for the component
	 * 
	 * @param interp
	 * @param argv
	 * @return - true if the command was found and handled, false otherwise
	 * @throws TclException
	 */
	public boolean processMethods(Interp interp, TclObject[] argv) throws TclException
	{
		boolean processed = true;
		argv[0].toString();
		String cmd = argv[1].toString();
		if (cmd.equals("setStatusItem"))
		{
			// Three arguments register a text key. Four register argv[3] with type argv[2] and
			// flag "true". Five use argv[4] as the flag. For example, "setStatusItem selected k
			// off" adds k as STATUS_SELECTED with flag "off".
			if (argv.length == 3)
			{
				this.setStatusItem(argv[2].toString());
			}
			else if (argv.length == 4)
			{
				this.setStatusItem(argv[3].toString(), this.getTypeFromString(argv[2].toString()), "true");
			}
			else if (argv.length == 5)
			{
				this.setStatusItem(argv[3].toString(), this.getTypeFromString(argv[2].toString()), argv[4].toString());
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "setStatusItem", GuidoObjectHelper.getTypeString(this.parent), this.parent.getName(), Guido.getMethodSignature("setStatusItem"));
			}
		}
		else if (cmd.equals("setStatusItemPrefix"))
		{
			if (argv.length == 3)
			{
				this.setStatusItemPrefix(argv[2].toString());
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "setStatusItemPrefix", GuidoObjectHelper.getTypeString(this.parent), this.parent.getName(), Guido.getMethodSignature("setStatusItemPrefix"));
			}
		}
		else if (cmd.equals("setStatusFocusItem"))
		{
			if (argv.length == 3)
			{
				this.setStatusFocusObject(argv[2].toString());
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "setStatusFocusItem", GuidoObjectHelper.getTypeString(this.parent), this.parent.getName(), Guido.getMethodSignature("setStatusFocusItem"));
			}
		}
		else
		{
			// Returning false lets the caller treat the command as one this handler does not know.
			processed = false;
		}
		return processed;
	}
}
