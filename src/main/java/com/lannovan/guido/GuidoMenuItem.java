package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TclUtils;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A GuidoMenuItem is the equivalent of a Tcl/Tk menu entry.
 */
public class GuidoMenuItem
    extends JMenuItem
    implements Command, GuidoButtonWidget, Configurable, Commandable, GuidoMLTHandler, UIActivationListener, GuidoContextMenuItem
{

    /*
    * Labels - for internationalisation suppport
    */
    private GuidoLabel label = null;
    // GuidoObject bookkeeping
    private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet = false;

    // Tcl bookkeeping
    private GuidoAncestry ancestry = null;
    Object layoutConstraint = null;

    private boolean validated = false;
    private GuidoValidation validation = null; // all button widgets have validation capabilities
    private String selectedValue = null;
    private GuidoCommandList commandList = null;
    private boolean hasCommand = false;


    private String menuContext = null;

    // Registry of listeners for this event
    protected GuidoListener guidoListener = null;

    public String procName = null;
    // The priority of the button (default is 1).
    private int buttonPriority = 1;

    private GuidoWidgetData m_widgetData = null;

    private boolean isEnabledFromDependencyFlag = true;

    public void showErrorHighlight()
    {
    }

    public void hideErrorHilight()
    {
    }

      private StatusItemHandler statusItemHandler = new StatusItemHandler(this)
      {
          public void setText(GuidoObject parent,String prefix,String text)
          {
              if(prefix != null)
              {
                  GuidoMenuItem.this.setCaption(prefix + text);
              }
              else
              {
                  GuidoMenuItem.this.setCaption(text);
              }
          }

          public void setStatusItem(String key,StatusTypeEnum statusType,String trueFlag)
          {
              if(statusType == StatusItemHandler.StatusTypeEnum.STATUS_TEXT)
              {
                  GuidoMenuItem.this.statusItemTextKey = key;
              }
              super.setStatusItem(key,statusType,trueFlag);
          }

      };



    /**
     * With addListeners false, neither the validation nor the action handler is attached, so
     * selecting the item fires no Guido action; clone passes true.
     */
    public GuidoMenuItem(boolean addListeners)
    {
        super();

        m_widgetData = new GuidoWidgetData();
        label = null;
        dependentSet = false;

        validated = true;
        guidoEventHandler = new GuidoEventHandler(this);
        commandList = new GuidoCommandList(this);
        validation = new GuidoValidation(this);
        if (addListeners)
        {
            addActionListener(validation);
            addActionListener(new GuidoActionHandler(this));
        }
    }


    public GuidoMenuItem()
    {
        this(true);
    }

    /**
    * Constructor for the GuidoMenuItem object
    *
    * @param interp The interpreter in which to execute
    * @param procName The fully qualified name of the created procedure
    * @param objv The creation procedure parameters
    */
    public GuidoMenuItem(Interp interp, String procName, TclObject objv) throws TclException
    {
        // The no-argument constructor runs first, so the event handler, command list and
        // validation exist before the Tcl body is processed.
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, procName, objv);
        // Looks up a user-customised key for this item's action command, which the Tcl body may
        // have just set through addCommand or setCommand.
        String key_string = ClientManager.getCustomisedKeyForFunction(getActionCommand());
        // An empty string means no customised key, so any existing accelerator is kept.
        if (!key_string.equals(""))
        {
              setAccelerator(KeyStroke.getKeyStroke(key_string));
        }
    }

    /**
     * Override toString() to provide a more detailed string representation.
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
     * Add some supporting details to the toString() representation of this
     * object.
     */
    public String paramString()
    {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }


    public GuidoWidgetData getWidgetData()
    {
       return m_widgetData;
    }

    public GuidoCommandList getCommands()
    {
        return commandList;
    }


    /**
    * Implementation of the command procedure
    *
    * @param interp The tcl interpreter
    * @param argv The command arguments
    */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException
    {
        String procName = argv[0].toString();
        String cmd = argv[1].toString();

        // Handlers are tried in this order and the first to claim the method wins, so a method
        // name is served by the earliest handler that knows it; only when all of them decline is
        // an unknown-method error raised.
        if (!processMenuItemMethods(interp, argv))
        if (!GuidoObjectHelper.processObjectMethods(interp, argv, this))
        if (!GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
        if (!GuidoWidgetHelper.processButtonMethods(interp, argv, this))
        if (!GuidoEventHandler.processCallbackMethods(interp, argv, this))
        if (!GuidoContextMenu.processContextMenuItemMethods(this, interp, argv))
        if (!statusItemHandler.processMethods(interp,argv))
        {
            throw new GuidoUnknownMethodException(interp, "GuidoMenuItem", getName(), cmd);
        }
    }

    /**
     * Return the GuidoObject that wraps this object.
     */
    public GuidoObject getObject()
    {
        return GuidoObjectHelper.getObject(this);
    }

    /**
    * Gets the procName attribute of the GuidoMenuItem object
    *
    * @return The procName value
    */
    public String getProcName()
    {
        return GuidoObjectHelper.getProcName(this);
    }

    /**
    * Gets the typeString attribute of the GuidoMenuItem object
    *
    * @return The typeString value
    */
    public String getTypeString()
    {
        return GuidoObjectHelper.getTypeString(this);
    }

    /**
     * Set the label for this object.
     */
    public void setGuidoLabel(String caption)
    {
        // The label is marked as not MLT-translated and the raw caption, '&' included, is shown
        // first; the flattened text is only used for MLT registration.
        label = new GuidoLabel(caption);
        label.setNoMLT(true);
        applyTranslatedText(caption);
        // An '&' marks the mnemonic character, e.g. "&File" gives caption "File" with mnemonic
        // 'F'.
        int pos = caption.indexOf('&');
        if(pos != -1)
        {
            // An '&' followed by a space is kept literally, e.g. "A & B"; a trailing '&' is
            // stripped but sets no mnemonic.
            if(caption.length() == pos +1 || caption.charAt(pos +1) != ' ')
            {
                // flatten caption and set mnemonic
                String head = caption.substring(0,pos);
                String tail = caption.substring(pos +1,caption.length());
                caption = head + tail;
                // Only the first '&' is considered; after flattening, the character at pos is the
                // one that followed it.
                if(tail.length() >= 1)
                {
                    setMnemonic(caption.charAt(pos));
                }
            }
        }
        // Registration is skipped when no MLT is available.
        if(ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerGuidoTranslation(caption,this);
        }
    }

    /**
     * Get the label for this object.
     */
    public GuidoLabel getGuidoLabel()
    {
        return label;
    }

    /**
    * Gets the labelText attribute of the GuidoMenuItem object
    *
    * @return The labelText value
    */
    public String getLabelText()
    {
        return GuidoObjectHelper.getLabelText(this);
    }

    /**
    * Gets the labelMLTKey attribute of the GuidoMenuItem object
    *
    * @return The labelMLTKey value
    */
    public String getLabelMLTKey()
    {
        return GuidoObjectHelper.getLabelMLTKey(this);
    }

    /**
    * Sets the widthBaseChar attribute of the GuidoMenuItem object
    *
    * @param width The new widthBaseChar value
    */
    public void setWidthBaseChar(double width)
    {
        GuidoObjectHelper.setWidthBaseChar(this, width);
    }

    /**
    * Gets the widthBaseChar attribute of the GuidoMenuItem object
    *
    * @return The widthBaseChar value
    */
    public double getWidthBaseChar()
    {
        return GuidoObjectHelper.getWidthBaseChar(this);
    }

    /**
    * Sets the heightBaseChar attribute of the GuidoMenuItem object
    *
    * @param height The new heightBaseChar value
    */
    public void setHeightBaseChar(double height)
    {
        GuidoObjectHelper.setHeightBaseChar(this, height);
    }

    /**
    * Gets the heightBaseChar attribute of the GuidoMenuItem object
    *
    * @return The heightBaseChar value
    */
    public double getHeightBaseChar()
    {
        return GuidoObjectHelper.getHeightBaseChar(this);
    }

    /**
    * Sets the fontStyle attribute of the GuidoMenuItem object
    *
    * @param fontStyle The new fontStyle value
    */
    public void setFontStyle(String fontStyle)
    {
        GuidoObjectHelper.setFontStyle(this, fontStyle);
    }

    /**
    * Sets the fontColor attribute of the GuidoMenuItem object
    *
    * @param fontColor The new fontColor value
    */
    public void setFontColor(Color fontColor)
    {
        GuidoObjectHelper.setFontColor(this, fontColor);
    }

    /**
    * Gets the fontStyle attribute of the GuidoMenuItem object
    *
    * @return The fontStyle value
    */
    public String getFontStyle()
    {
        return GuidoObjectHelper.getFontStyle(this);
    }

    /**
    * Gets the layoutConstraint attribute of the GuidoMenuItem object
    *
    * @return The layoutConstraint value
    */
    public String getLayoutConstraint()
    {
        // The setter accepts any Object, but this getter casts to String and throws
        // ClassCastException for anything else.
        return (String) layoutConstraint;
    }

    /**
    * Sets the layoutConstraint attribute of the GuidoMenuItem object
    *
    * @param layoutConstraint The new layoutConstraint value
    */
    public void setLayoutConstraint(Object layoutConstraint)
    {
        this.layoutConstraint = layoutConstraint;
    }

    /**
    * Creates the tool tip for this item.
    *
    * @return The tool tip
    */
     public JToolTip createToolTip()
     {
         return GuidoObjectHelper.createToolTip(this);
     }
    /**
    * Gets the tool tip location for the given mouse event.
    *
    * @return The tool tip location
    */
     public Point getToolTipLocation(MouseEvent me)
     {
         return GuidoObjectHelper.getToolTipLocation(this, me);
     }
    public String getToolTipText()
    {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
    * Gets the toolTipText attribute of the GuidoMenuItem object
    *
    * @return The toolTipText value
    */
    public String getToolTipText(MouseEvent me)
    {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
    * Sets the inputAllowed attribute of the GuidoMenuItem object
    *
    * @param b The new inputAllowed value
    */
    public void setInputAllowed(boolean b)
    {
        GuidoObjectHelper.setInputAllowed(this, b);
    }

    /**
    * Gets the inputAllowed attribute of the GuidoMenuItem object
    *
    * @return The inputAllowed value
    */
    public boolean isInputAllowed()
    {
        return GuidoObjectHelper.isInputAllowed(this);
    }

    /**
    * Sets the dependent attribute of the GuidoMenuItem object
    *
    * @param dependent The new dependent value
    */

    public void setDependent(Object dependent)
    {
        // The item listener is added only once, however many dependents are set, so a state change
        // fires one dependency event.
        if (!dependentSet)
        {
            addItemListener(new MenuItemListener());
            dependentSet = true;
        }
        // The check is against GuidoObject but the cast is to GuidoUIObject, so a dependent that
        // is only a GuidoObject fails here with ClassCastException.
        if (dependent instanceof GuidoObject)
        {
            addGuidoListener(
                ((GuidoUIObject)dependent).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }

    /**
     * Add a callback to this event
     */
    public void addGuidoListener(GuidoEventListener listener)
    {
        guidoEventHandler.addGuidoListener(listener);
    }

    /**
     * Remove a callback for this event
     */
    public void removeGuidoListener(GuidoEventListener listener)
    {
        guidoEventHandler.removeGuidoListener(listener);
    }

    /**
     * Fire a Gui Action event for any interested listeners
     */
    public void fireGuidoActionEvent(String type)
    {
        guidoEventHandler.fireGuidoActionEvent(type);
    }
    /**
     * Fire a Dependent Event to all interested listeners.
    */
    public void fireGuidoDependencyEvent()
    {
        guidoEventHandler.fireGuidoDependencyEvent();
    }

    /**
     * Pass or fail a dependency check.
     */
    public void setDependencyPassed(boolean success)
    {
          // This flag is only stored and returned here; it does not enable or disable the item
          // itself.
          isEnabledFromDependencyFlag = success;
    }

    public boolean getDependencyPassed()
    {
          return isEnabledFromDependencyFlag;
    }


    /**
     * Fire a Validation Event for any interested listeners
     */
    public void fireGuidoValidationEvent()
    {
        guidoEventHandler.fireGuidoValidationEvent();
    }

    /**
     * Get the guidoEventHandler for this event
     */
    public GuidoEventHandler getGuidoEventHandler()
    {
        return guidoEventHandler;
    }

    /**
    * Gets the ancestry attribute of the GuidoMenuItem object
    *
    * @return The ancestry value
    */
    public Ancestry getAncestry()
    {
        // The ancestry is created lazily on first request and disposed in cleanup.
        if (ancestry == null)
        {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    /**
     * Release the resources held by this object.
     */
    public void guidoObjectCleanup()
    {
        // Helper cleanup runs before the event handler is released; each field is nulled
        // afterwards, so the object must not be used after cleanup.
        GuidoObjectHelper.guidoObjectCleanup(this);

        if (guidoEventHandler != null)
        {
            guidoEventHandler = guidoEventHandler.cleanup();
        }
        // A UI-active item is deregistered from UIActiveManager so that manager no longer refers
        // to it.
        if(isUIActive)
        {
            setUIActive(false);
        }
        // application writers
        if (label != null)
        {
            label.guidoObjectCleanup();
            label = null;
        }
        // internal to this object
        if (ancestry != null)
        {
            ancestry.dispose();
            ancestry = null;
        }
        layoutConstraint = null;
        if (validation !=null)
        {
             // The widget back-reference is cleared so the validation no longer points at this
             // item.
             validation.widget = null;
             validation = null;
        }
        if (commandList != null)
        {
            commandList.guidoObjectCleanup();
            commandList = null;
        }
        if (statusItemHandler  != null)
        {
           statusItemHandler.cleanup();
           // The handler's parent is nulled; writeConfig and setStatusItem rely on this handler
           // and will fail after cleanup.
           statusItemHandler.parent = null;
           statusItemHandler = null;
        } 
        guidoListener = null;
    }

    /**
     * Falls back to the component name when no selected value has been set.
     */
    public String getCurrentValue()
    {
        String res = null;
        if (selectedValue != null)
        {
            res = selectedValue;
        }
        else
        {
            res = getName();
        }
        return res;
    }

    /**
     * The dependency event fires only when the value actually changes, compared with
     * StringUtils.equals.
     */
    public void setCurrentValue(String value)
    {
        if (!StringUtils.equals(getSelectedValue(), value))
        {
            setSelectedValue(value);
            fireGuidoDependencyEvent();
        }
    }

    public void setValidated(boolean validated)
    {
        this.validated = validated;
    }

    public boolean isValidated()
    {
        return validated;
    }

    public GuidoValidation getValidation()
    {
        return validation;
    }

    /**
     * When input is not allowed the item always counts as valid; otherwise validation updates the
     * validated flag as a side effect.
     */
    public boolean isGuidoValid()
    {
        if (isInputAllowed())
        {
            getValidation().validate(getCurrentValue());
        }
        else
        {
            setValidated(true);
        }
        return (isValidated());
    }

    /**
     * Set the priority of this button.
     */
    public void setButtonPriority(int priority)
    {
        buttonPriority = priority;
    }
    /**
     * Get the priority of this button.
     */
    public int getButtonPriority()
    {
        return buttonPriority;
    }

    /**
     * Set the label text for this button.
     */
    public void setCaption(String caption)
    {
        setGuidoLabel(caption);
    }

    /**
     * Get the label text for this button.
     */
    public String getCaption()
    {
        return getText();
    }

    /**
     * Set the value to associate with this button when it is selected.
     */
    public void setSelectedValue(String value)
    {
        selectedValue = value;
        // The selected value also becomes the action command, replacing any command set by
        // addCommand or setCommand.
        setActionCommand(value);
    }

    /**
     * Get the value to associate with this button when it is selected.
     */
    public String getSelectedValue()
    {
        return (selectedValue);
    }

    /**
     * Set the value to associate with this button when it is unselected.
     */
    public void setUnselectedValue(String value)
    {
        // this has no meaning for a simple button
    }

    /**
     * Get the value to associate with this button when it is unselected.
     */
    public String getUnselectedValue()
    {
        return (null);
    }


    /**
    * GuidoWidget implements reading of configuration
    *
    * @throws java.io.IOException
    */
    public void readConfig(BufferedReader in)
                    throws IOException
    {
    }

    public void writeConfig(PrintWriter out, int indentLevel)
                    throws IOException
    {
        GuidoConfigTools.printlnDQ(out, indentLevel, "-label", getCaption());
        // The caption comes from getText, so the label is written as displayed, with the '&'
        // marker still present.
        statusItemHandler.writeConfig(out,indentLevel);
    }

    public void applyTranslatedText(String text)
    {
        // The text change is bracketed by SwingTools begin and end calls around the menu text
        // update.
        SwingTools.beginChangeMenuText(this);
        setText(text);
        SwingTools.endChangeMenuText(this);
    }

    private boolean isUIActive =  false;

    public void setUIActive(boolean active)
    {
         isUIActive = active;
         if(active)
         {
             UIActiveManager.registerComponent(this);
         }
         else
         {
             UIActiveManager.deregisterComponent(this);
         }
    }

    public boolean getUIActive()
    {
          return isUIActive;
    }

    /**
     * Returns false only for method names not handled here, so cmdProc can try the next handler.
     */
    private boolean processMenuItemMethods(Interp interp, TclObject argv[]) throws TclException
    {
        boolean foundFlag = true;
        String cmd = argv[1].toString();

        if (cmd.equals("addCommand"))
        {
            // Only the first addCommand is recorded; later calls are silently ignored once a
            // command is set, whereas setCommand replaces it.
            if (!hasCommand)
            {
                if (argv.length < 3)
                {
                    throw new GuidoInvalidSignatureException(interp, "addCommand", getTypeString(), getName(),Guido.getMethodSignature("addCommand"));
                }
                // All arguments from index 2 on are joined into one command string.
                String command = TclUtils.objectArrayToString(argv, 2);
                getCommands().add(command);
                setActionCommand(command);
                // For the "action" form the action name also becomes the caption and the node
                // action; the assert only runs when assertions are enabled.
                if ("action".equals(argv[2].toString())) {
                  assert(argv.length == 4);
                  String actionName = argv[3].toString();
                  setCaption(actionName);
                  setNodeAction(actionName);
                }
                hasCommand = true;
            }
        }
        else if (cmd.equals("setCommand"))
        {
            if (argv.length < 3)
            {
                throw new GuidoInvalidSignatureException(interp, "setCommand", getTypeString(), getName(),Guido.getMethodSignature("setCommand"));

            }
            String command = TclUtils.objectArrayToString(argv, 2);
            getCommands().clear();
            getCommands().add(command);
            setActionCommand(command);
            if ("action".equals(argv[2].toString())) {
              assert(argv.length == 4);
              String actionName = argv[3].toString();
              setCaption(actionName);
              setNodeAction(actionName);
            }
            hasCommand = true;
        }
        else
        if(cmd.equals("setUIActive"))
        {
            // With no argument, setUIActive defaults to true; any other argument count is a
            // signature error.
            if(argv.length == 3)
            {
                setUIActive(Guido.stringToBoolean(interp,argv[2].toString()));
            }
            else
            if(argv.length == 2)
            {
                setUIActive(true);
            }
            else
            {
                throw new GuidoInvalidSignatureException(interp,"setUIActive",getTypeString(),getName(),Guido.getMethodSignature("setUIActive"));
            }
        }
        else
        {
            foundFlag = false;
        }

        return foundFlag;
    }

    /**
     * Any item state change is forwarded as a Guido dependency event to dependents.
     */
    class MenuItemListener
        implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            fireGuidoDependencyEvent();
        }
    }
    private String statusItemTextKey = null;


    void setStatusItem(String token)
    {
        statusItemHandler.setStatusItem(token);
    }

     public void setStatusItem(String token,String type)
    {
        statusItemHandler.setStatusItem(token,statusItemHandler.getTypeFromString(type),"");
    }

    public void setStatusItem(String token,String type,String msgType)
    {
        statusItemHandler.setStatusItem(token,statusItemHandler.getTypeFromString(type),msgType);
    }

    public String getStatusItem()
    {
        return statusItemTextKey;
    }

    private void setNodeAction(String str)
    {
            nodeAction = str;
    }

    public String getNodeAction()
    {
            return nodeAction;
    }

    private String nodeAction;
 
    private Map<String, Object> guido_properties = new HashMap<String, Object>();
 
    public void setGuidoProperty(String key, Object value)
    {
        guido_properties.put(key, value);
    }

    public Object getGuidoProperty(String key)
    {
        return guido_properties.get(key);
    }

    public void clearGuidoProperties()
    {
        guido_properties.clear();
    }
 
	public void setContext(String context)
	{
            menuContext = context;
	}
	
        public String getContext()
        {
            return menuContext;
        }

        /**
         * Only the action, text, icon, command and command flag are copied, so the clone has fresh
         * listeners, validation and command list.
         */
        public GuidoMenuItem clone()
        {
          GuidoMenuItem m = new GuidoMenuItem(true);
          m.setAction(getAction());
          m.setText(getText());
          m.setIcon(getIcon());
          m.setActionCommand(getActionCommand());
          m.hasCommand = hasCommand;

          // only the action, text, icon and command are copied;
          // other configurations are ignored.
          return m;
        }

}
