/*
 * Provides a button that opens a modal file chooser over the client's server file system view and
 * stores the chosen path as its own value, driven from Tcl scripts. Tcl calls arrive through
 * cmdProc, which tries a fixed chain of handlers until one accepts the method name. A press runs
 * the four action listeners registered in the constructor, one of which calls showBrowser.
 * showBrowser sets up the shared chooser from the current value or the remembered plugin filename,
 * shows it in a new GuidoForm, and turns the selection into a relative path split into location,
 * id and extension parts. It then fills the linked type, id and extension widgets and calls
 * setCurrentValue, which fires dependency events; the chooser instance, the file system view and
 * qualifiedFilename persist between presses.
 */
package com.lannovan.guido;

import com.jidesoft.swing.JideButton;
import com.beldano.util.AbstractFileSystemView;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.dman.FormatPlugin;
import com.lannovan.dman.PluginManager;
import com.lannovan.dman.QualifiedFilename;
import com.lannovan.gui.Messager;
import com.lannovan.gui.StringPreviewer;
import com.lannovan.gui.SwingTools;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.ExtensionFileFilter;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TclUtils;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoFileBrowserButton extends JideButton implements Command, GuidoButtonWidget,
                                                    GuidoLegacyCallbackWidget, Commandable, GuidoMLTHandler, LazySized {
    /**
     * Priority levels kept only through setButtonPriority; DEFAULT_PRIORITY has the same value (1)
     * as HIGH_PRIORITY, so a button left at the default cannot be told apart from one set high.
     */
    public static final int LOW_PRIORITY = 3;
    public static final int MEDIUM_PRIORITY = 2;
    public static final int HIGH_PRIORITY = 1;
    public static final int DEFAULT_PRIORITY = 1;
    private GuidoLabel label = null;      // this is the label for this GUIDO button, might be null 
    private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet = false; // true only if a dependent button 
                                          //   has been added to this object
    private GuidoAncestry ancestry = null;
    Object layoutConstraint = null;
    private boolean validated = false;
    private GuidoValidation validation = null;
    /**
     * setSelectedValue also copies this into the action command, so it replaces any command set by
     * addCommand or setCommand.
     */
    private String selectedValue = null;  // the value of the button when it is pressed
    private GuidoCommandList commandList = null;
    /**
     * Makes addCommand take effect only once; later addCommand calls are ignored until setCommand
     * replaces the list.
     */
    private boolean hasCommand = false;
    private boolean legacyButton = false;
    private boolean legacyAction = false;
    private boolean legacyDependency = false;
    private boolean legacyValidation = false;
    private boolean legacyFocusGainedAction = false;
    private boolean legacyFocusLostAction = false;
    private boolean legacyNoValidate = false;
    private String statusValue = "";
    protected GuidoFileChooser file_chooser = null;
    protected String browserType = "file";
    /**
     * Read once when the button is built: true only when the SSI option "use_plugin_file_browser"
     * is exactly "on". setUsingPluginAlias can overwrite it later, and setFileMask reads it to
     * decide whether the str, obs and dtm masks turn plugins on.
     */
    protected boolean usingPluginsAlias = ((ClientManager.getSSIOption("use_plugin_file_browser") != null) && ClientManager.getSSIOption("use_plugin_file_browser").equals("on")) ? true : false;
    /**
     * Holds the mask string handed to the chooser; setFileMask may rewrite it, for example by
     * expanding a "reports" entry into a list of report extensions.
     */
    protected String fileMask = null;
    protected GuidoWidget id_field = null;
    protected GuidoLazySizer sizer;
    private int buttonPriority = DEFAULT_PRIORITY;
    private GuidoWidgetData m_widgetData = null;
    private boolean isEnabledFromDependencyFlag = true;
    protected AbstractFileSystemView afsv = null;
    protected String type_field_name = null;
    protected GuidoWidget type_field = null;
    /**
     * Recomputed from scratch by each setFileMask call, so it reflects only the most recent mask.
     */
    private boolean usingPlugins = false;
    /**
     * showBrowser compares this with "read" and "write" to pick labels, dialog type and preview;
     * any other value keeps the apply label and the generic title.
     */
    protected String fileAccessMode = "read";
    protected String extension_field_name = null;
    protected boolean extension = true;  // always assume that is should be specified
    /**
     * Written by the chooser listener just before it hides the modal dialog, and read by
     * showBrowser once setVisible(true) returns.
     */
    protected int returnValue = GuidoFileChooser.CANCEL_OPTION;
    /**
     * A fresh form is built on each showBrowser call and is disposed and set to null at its end,
     * so it is only non-null while the browser is open.
     */
    protected GuidoForm dialog = null;
    /**
     * When true the path is echoed back through the "AbsolutePath" buffer field instead of being
     * turned into a relative path by the server.
     */
    protected boolean returnAbsolutePath = false;
    /**
     * Name of a widget that receives the trailing numeric id or range of the chosen file; when
     * set, the id is left out of the returned value.
     */
    protected String id_field_name = null;

    /**
     * Routes status text into the caption as prefix plus text; a null parent, which is what
     * cleanup leaves behind, makes it do nothing.
     */
    private StatusItemHandler statusItemHandler = new StatusItemHandler(this) {
        public void setText(GuidoObject parent, String prefix, String text) {
            if (parent != null)
                ((GuidoFileBrowserButton)parent).setCaption(prefix + text);
        }
    };
    
    //////////////////////////////////////////////////////////////////////////
    // Guido Table Row Interface methods
    public void setFontColor(Color c) {
        // currently do nothing
    }
    public void showErrorHighlight() {
        // currently do nothing
    }
    public void hideErrorHilight() {
        // currently do nothing
    }
    //////////////////////////////////////////////////////////////////////////
    
    
    public GuidoFileBrowserButton() {
        super();
        // Without rollover the pressed icon stays drawn after the mouse is released.
        this.setRolloverEnabled(true); //to get pressed icon to disappear when mouse released
        setOpaque(false);
        // The button is built unfocusable; isFocusable is overridden below but still defers to
        // this flag outside a tool bar.
        setFocusable(false);
        setRequestFocusEnabled(false);
        // Takes the text field border so the button lines up visually with the fields beside it.
        setBorder(UIManager.getBorder("TextField.border"));
        setAlignmentX(LEFT_ALIGNMENT);
        setAlignmentY(TOP_ALIGNMENT);
        sizer = new GuidoLazySizer(this);
        m_widgetData = new GuidoWidgetData();
        // This writes to the global UIDefaults, so every JideButton built afterwards gets the same
        // SPACE press and release bindings; it is rewritten on each construction.
        UIDefaults uid = UIManager.getDefaults();
        uid.put("JideButton.focusInputMap", new UIDefaults.LazyInputMap(new Object[]{"SPACE", "pressed","released SPACE", "released"}));
        label = null;
        dependentSet = false;
        // A button starts out validated; isGuidoValid always reports true as well.
        validated = true;
        guidoEventHandler = new GuidoEventHandler(this);
        // Four listeners run on each press: the value and dependency events, the browser itself,
        // validation and the Tcl command handler. Swing does not promise an order among them.
        addActionListener(new ButtonActionListener());
        addActionListener(new BrowserActionListener());
        validation = new GuidoValidation(this);
        addActionListener(validation);
        commandList = new GuidoCommandList(this);
        addActionListener(new GuidoActionHandler(this));
        // While help display is on, gaining focus shows the owning form's tooltip as help text; an
        // empty or null tooltip shows nothing.
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe) {
                if (Messager.getHelpDisplayed() && Guido.getForm(GuidoFileBrowserButton.this) != null) {
                    String help = Guido.getForm(GuidoFileBrowserButton.this).getToolTipText();
                    if (help != null && help.length() > 0) {
                        Messager.showHelp(help);
                    }
                }                                            
            }
            public void focusLost(FocusEvent fe) {
            }
        });
        this.addComponentListener(
            new ComponentListener () {
                public void componentResized(ComponentEvent e) {
                    // Marks the cached size as stale so the lazy sizer recomputes on the next size
                    // query.
                    sizer.setSizeChanged(true);
                }
                public void componentMoved(ComponentEvent e) {
                    // do nothing
                }
                public void componentShown(ComponentEvent e)  {
                    // do nothing
                }
                public void componentHidden(ComponentEvent e) {
                    // do nothing
                }
            }
        );
    }
    
    /**
     * Builds the button from a Tcl argument list, with jaclConstructor applying the options first.
     * When the arguments contain neither "-caption" nor "-width" but do contain "-icon", the width
     * and height are set in character units from the icon plus insets. For example, a 16-pixel
     * icon with insets of 2 and 2 and a metrics width of 8 gives (16+2+2)/8 = 2.5 characters. The
     * test is a substring search over the whole argument text, so a matching word inside an option
     * value counts too.
     */
    public GuidoFileBrowserButton(Interp interp, String name, TclObject arg) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, arg);    

        if ((arg.toString().indexOf("-caption") < 0) && (arg.toString().indexOf("-width") < 0)) {
            if (arg.toString().indexOf("-icon") >= 0) {
                double width = getIcon().getIconWidth() + sizer.getInsets().left
                                                      + sizer.getInsets().right;
                setWidthBaseChar(width / sizer.getMetricsWidth());
                double height = getIcon().getIconHeight() + sizer.getInsets().top
                                                      + sizer.getInsets().bottom;
                setHeightBaseChar(height / sizer.getMetricsHeight());
            }
        }
    }

    /**
     * Produces text such as "(com.lannovan.guido.GuidoFileBrowserButton)[name=browse]", with
     * paramString supplying the bracketed part.
     */
    public String toString() {
        StringBuffer details = new StringBuffer();
        details.append("("+this.getClass().getName()+")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return(details.toString());
    }

    public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }


    //////////////////////////////////////////////////////////////////////////
    // From GuidoWidget
    //////////////////////////////////////////////////////////////////////////
    
    public GuidoWidgetData getWidgetData() {
        return m_widgetData;    
    }
    
    public void setLegacyButton(boolean b) {legacyButton = b;}
    public void setLegacyNoValidate(boolean noValidation) {legacyNoValidate = noValidation;}
    public boolean isLegacyButton() {return legacyButton;}
    public boolean getLegacyNoValidate() {return legacyNoValidate;}
    
    public GuidoCommandList getCommands() {return commandList;}
    
    /**
     * argv[0] is the object name and argv[1] the method name. Handlers are tried in this fixed
     * order and the first that returns true ends the call, so a method handled by
     * processOtherButtonMethods hides a same-named method in a later helper. A name no handler
     * accepts raises GuidoUnknownMethodException reported against the type "GuidoButton".
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        String optionStr = argv[0].toString();
        String cmd = argv[1].toString();
                
        if (processOtherButtonMethods(interp, argv)) return;
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
        if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this)) return;
        if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
        if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;
        if (GuidoWidgetHelper.processButtonMethods(interp, argv, this)) return;
        if (statusItemHandler.processMethods(interp, argv)) return;
        
        throw new GuidoUnknownMethodException(interp, "GuidoButton", getName(), cmd);        
    }
    
    // i don't think we need these at this stage
    public void readConfig(BufferedReader in) throws IOException {
        // Nothing is read back; writeConfig's output is not parsed here.
        return;
    }

    /**
     * Writes the caption as -label, then the status item settings, then the icon name as -icon,
     * all double-quoted.
     */
    public void writeConfig(PrintWriter out, int indentLevel) throws IOException {
        GuidoConfigTools.printlnDQ(out, indentLevel, "-label", getCaption());
        statusItemHandler.writeConfig(out, indentLevel);
        String iconName = GuidoObjectHelper.getIconName(this);
        GuidoConfigTools.printlnDQ(out, indentLevel, "-icon", iconName);
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // From GuidoButtonWidget
    
    public void setButtonPriority(int priority) { buttonPriority = priority;}
    public int getButtonPriority() { return buttonPriority; }
    
    /**
     * With a translation service present the caption is registered with it for translation;
     * otherwise it is set directly through applyTranslatedText.
     */
    public void setCaption(String caption) {
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerGuidoTranslation(caption, this);
        } else {
            applyTranslatedText(caption);
        }
    }
    
    public String getCaption() { return getText(); }

    /**
     * A null value is ignored, so the stored value can be replaced but never cleared. The copy is
     * also made the action command, which setToolTipText uses to look up the key for the tooltip
     * suffix.
     */
    public void setSelectedValue(String v) {
        if ( v != null) {
            selectedValue = new String(v);
            setActionCommand(selectedValue);
        }
    }
    
    public String getSelectedValue() { return selectedValue;}
    
    // Irrelevant
    public void setUnselectedValue(String v) { /* Do nothing */ }
    public String getUnselectedValue() { return null; }
    
    /**
     * Until a value has been set this falls back to the component name, which is also what
     * getCurrentPath starts from.
     */
    public String getCurrentValue() { return (selectedValue==null) ? getName() : selectedValue; }

    /**
     * Only a changed value is stored and announced; reselecting the same path fires no dependency
     * event. The event is fired whether or not a dependent has been added, unlike the press
     * listener.
     */
    public void setCurrentValue(String value) {
        if (!StringUtils.equals(getSelectedValue(), value)) {
            setSelectedValue(value);
            //This will fire dependent events
            fireGuidoDependencyEvent();
        }
    }

    
    //////////////////////////////////////////////////////////////////////////
    // From GuidoValidationSource
    
    public void setValidated(boolean valid) {validated = valid;}
    public boolean isValidated() {return validated;}
    public GuidoValidation getValidation(){return validation;}
    public boolean isGuidoValid() {return true;} //by definition the button cannot be invalid because it has been pressed
    
    //////////////////////////////////////////////////////////////////////////
    // From GuidoObject
        
    public GuidoObject getObject() {return GuidoObjectHelper.getObject(this);}   
    public String getProcName() {return GuidoObjectHelper.getProcName(this);}
    public String getTypeString() {return GuidoObjectHelper.getTypeString(this);}
    public void setGuidoLabel(String l) {label = GuidoObjectHelper.setGuidoLabel(this, l);}
    public GuidoLabel getGuidoLabel() {return label;}
    //
    //////////////////////////////////////////////////////////////////////////


    
    /**
     * Get the file mask.
     *
     * @return the file mask.
     */
    public String getFileMask() {
        return fileMask;
    }

    /**
     * Expects a non-null mask. Entries are split on "|", and a mask with only one such entry is
     * split again on whitespace, so "*.str *.dtm" yields "*.str" and "*.dtm". The rewritten mask
     * is pushed into the shared chooser at the end, which creates the chooser on first use.
     */
    public void setFileMask(String mask) {
        fileMask = mask;
        // Cleared first so that only tokens in this mask can turn plugins on.
        usingPlugins = false;
        StringTokenizer t = new StringTokenizer(fileMask, "|");
        if ( t.countTokens() == 1 ) {
            t = new StringTokenizer(fileMask);
        }
        while (t.hasMoreTokens()) {
	    String token = t.nextToken();
	    // "reports" consumes the next token as the preferred extension and rebuilds the mask from
	    // it. For "reports *.txt" the result is "*.txt" followed by csv, htm, log, not, ps and pdf
	    // masks, trimmed at the ends but with doubled spaces inside. When the preferred extension
	    // is one of those six, it is not repeated.
	    if (token.equals("reports")) {
		String fil = "";
		if ( t.hasMoreTokens() ) {
		    fil = t.nextToken();
		    if ( fil.startsWith("*.") && fil.length() > 2 ) {
		        fil = fil.substring(2);
		    }
		    fileMask = "*." + fil + " ";
		}
		else {
		    // With no token after "reports" the mask starts empty and holds just the six report
		    // extensions.
		    fileMask = "";
		}

		if (!fil.equalsIgnoreCase("csv")) {
	            fileMask = fileMask + "*.csv ";
		}

		if (!fil.equalsIgnoreCase("htm")) {
	            fileMask = fileMask + " *.htm ";
		}

		if (!fil.equalsIgnoreCase("log")) {
	            fileMask = fileMask + " *.log ";
		}

		if (!fil.equalsIgnoreCase("not")) {
	            fileMask = fileMask + " *.not ";
		}

                if (!fil.equalsIgnoreCase("ps")) {
                    fileMask = fileMask + " *.ps ";
                }
                if (!fil.equalsIgnoreCase("pdf")) {
                    fileMask = fileMask + " *.pdf ";
                }

		fileMask = fileMask.trim();
		// Skips the plugin checks for the "reports" entry; its extension token was already
		// consumed above.
		continue;
	    }
            
            // Stripping "*." lets "*.str" and "str" match the same checks below.
            if (token.startsWith("*.") && token.length() > 2) {
                token = token.substring(2);
            }
            
            // str, obs and dtm only enable plugins when the alias option is on; str_plugins and
            // obj_plugins enable them regardless.
            if ((token.equals("str") || token.equals("obs")) && usingPluginsAlias) {
                usingPlugins = true;
            } else if (token.equals("dtm") && usingPluginsAlias) {
                usingPlugins = true;
            } else if (token.equals("str_plugins")) {
                usingPlugins = true;
            } else if (token.equals("obj_plugins")) {
                usingPlugins = true;
            }
        }
		
	getFileChooser().setFileMask(fileMask);
    }

    
    public String getLabelText() {return GuidoObjectHelper.getLabelText(this);}
    public String getLabelMLTKey() {return GuidoObjectHelper.getLabelMLTKey(this);}
    public void setWidthBaseChar(double x) {sizer.setWidthBaseChar(x);}
    public double getWidthBaseChar() {return sizer.getWidthBaseChar();}
    public void setHeightBaseChar(double y) {sizer.setHeightBaseChar(y);}
    public double getHeightBaseChar() {return sizer.getHeightBaseChar();}
    public Dimension getSuperPreferredSize() {return super.getPreferredSize();}
    /**
     * Width comes from the lazy sizer, but height is taken from a freshly built GuidoField so the
     * button matches the row height of a text field. The minimum and maximum sizes return this
     * same value, so layouts keep the button at a fixed size.
     */
    public Dimension getPreferredSize() {
        Dimension size = sizer.getPreferredSize();
        GuidoField guidoFieldForHeight = new GuidoField();
        size.height = guidoFieldForHeight.getPreferredSize().height;
        return size;
    }
    public Dimension getMinimumSize() {return getPreferredSize();}
    public Dimension getMaximumSize() {return getPreferredSize();}
    public void setPreferredSize(Dimension d) {super.setPreferredSize(d); sizer.setSizeChanged(true);}
    public void setFontStyle(String style) {GuidoObjectHelper.setFontStyle(this, style);}
    public String getFontStyle() {return GuidoObjectHelper.getFontStyle(this);}
    /**
     * Callers must store a String constraint, since it is cast on the way out.
     */
    public String getLayoutConstraint() {return (String)layoutConstraint;}
    public void setLayoutConstraint(Object constraint) {layoutConstraint = constraint;}    
    public Point getToolTipLocation(MouseEvent e) {return GuidoObjectHelper.getToolTipLocation(this, e);}
    /**
     * A null tip is ignored. Otherwise the customised key bound to the action command is appended,
     * so "Browse" with the key "F4" shows as "Browse (F4)", and an empty key leaves the tip
     * unchanged.
     */
    public void setToolTipText(String tip) {
        if (tip != null) {
            String key_string = ClientManager.getCustomisedKeyForFunction(getActionCommand());
            if (!(key_string.equals(""))) {
                super.setToolTipText(tip + " (" + key_string + ")");
            } else {
                super.setToolTipText(tip);
            }
        }
    }
    
    public String getToolTipText() {return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());}
    public String getToolTipText(MouseEvent e) {return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());}
    public void setInputAllowed(boolean allow) {GuidoObjectHelper.setInputAllowed(this, allow);}
    public boolean isInputAllowed() {return GuidoObjectHelper.isInputAllowed(this);}
    
    /**
     * dependentSet only ever turns true here. Only GuidoObject dependents are wired up, through
     * their dependency listener, and they are cast to GuidoUIObject to reach it.
     */
    public void setDependent(Object dep) {
        if (!dependentSet) {
            dependentSet = true;
        }
        if (dep instanceof GuidoObject) {
            addGuidoListener(((GuidoUIObject)dep).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }
    
    public void addGuidoListener(GuidoEventListener l)    {guidoEventHandler.addGuidoListener(l);}
    public void removeGuidoListener(GuidoEventListener l) {guidoEventHandler.removeGuidoListener(l);}
    public void fireGuidoActionEvent(String s) {guidoEventHandler.fireGuidoActionEvent(s);}
    public void fireGuidoDependencyEvent()     {guidoEventHandler.fireGuidoDependencyEvent();}
    public void setDependencyPassed(boolean enable) {isEnabledFromDependencyFlag = enable;}
    public boolean getDependencyPassed() {return isEnabledFromDependencyFlag;}
    public void fireGuidoValidationEvent()     {guidoEventHandler.fireGuidoValidationEvent();}
    public GuidoEventHandler getGuidoEventHandler() {return guidoEventHandler;}
    /**
     * Created lazily on first request and reused afterwards.
     */
    public Ancestry getAncestry() {if (ancestry == null) ancestry = new GuidoAncestry(this); return ancestry;}
    
    /**
     * Call this only when the button is finished with. cmdProc and writeConfig use
     * statusItemHandler, which is null afterwards, and the event handler is replaced by whatever
     * its cleanup returns.
     */
    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null)
            guidoEventHandler = guidoEventHandler.cleanup();
        if (statusItemHandler != null) {
            statusItemHandler.cleanup();
            statusItemHandler.parent = null;
            statusItemHandler = null;
        }
    }
    
    //////////////////////////////////////////////////////////////////////////
    // From GuidoLegacyCallbackWidget
    //////////////////////////////////////////////////////////////////////////
    public void setLegacyAction(boolean legacy) {legacyAction = legacy;}
    public boolean getLegacyAction() {return legacyAction;}
    public void setLegacyDependency(boolean legacy) {legacyDependency = legacy;}
    public boolean getLegacyDependency() {return legacyDependency;}
    public void setLegacyValidation(boolean legacy) {legacyValidation = legacy;}
    public boolean getLegacyValidation() {return legacyValidation;}
    public void setLegacyFocusGainedAction(boolean legacy) {legacyFocusGainedAction = legacy;}
    public boolean getLegacyFocusGainedAction() {return legacyFocusGainedAction;}
    public void setLegacyFocusLostAction(boolean legacy) {legacyFocusLostAction = legacy;}
    public boolean getLegacyFocusLostAction() {return legacyFocusLostAction;}
    //////////////////////////////////////////////////////////////////////////

        
    ////////////////////////////////////////////////////////////////////////////////////////////////////    
    //                           Methods for Guido -- Internal use only..
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void applyTranslatedText(String text) {setText(text);}
    
    /**
     * Process all other methods that have not yet been done
     *
     * @param interp The interpreter
     * @param argv The method arguments
     * @return True if one of the additional methods was processed
     */
    private boolean processOtherButtonMethods(Interp interp, TclObject argv[]) throws TclException{
        // Handles the button's own Tcl methods and returns false for any other name so that
        // cmdProc moves on to the shared helpers. Extra arguments from index 2 onward are joined
        // into one command string by TclUtils.
        boolean processed=true;
        String optionStr = argv[0].toString();
        String cmd = argv[1].toString();
        // Only the first addCommand is kept; it also becomes the action command. Later addCommand
        // calls are accepted silently but change nothing.
        if (cmd.equals("addCommand")) {
            if (!hasCommand){
                if (argv.length<3) {
                    throw new GuidoInvalidSignatureException(interp,
                        "addCommand", getTypeString(), getName(), Guido.getMethodSignature("addCommand"));
                }
                String command = TclUtils.objectArrayToString(argv, 2);
                getCommands().add(command);
                //To avoid adding multiple commands
                this.setActionCommand(command);
                hasCommand=true;
            }
        } else if (cmd.equals("setCommand")) {
            if (argv.length<3) {
                throw new GuidoInvalidSignatureException(interp,
                    "addCommand", getTypeString(), getName(), Guido.getMethodSignature("addCommand"));
            }
            String command = TclUtils.objectArrayToString(argv, 2);
            //Clear the commands
            getCommands().clear();
            getCommands().add(command);
            this.setActionCommand(command);
            hasCommand=true;
        } else if (cmd.equals("setLegacyButton")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "setLegacyButton", getTypeString(), getName(),
                    Guido.getMethodSignature("setLegacyButton"));
            }
            setLegacyButton(true);
        
        } else if (cmd.equals("setFileMask")) {
            if (argv.length < 3) {
                throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
                    Guido.getMethodSignature("setFileMask"));
            }

            // Each argument is applied in turn and each call overwrites the mask and the plugin
            // flag, so the last one wins: "*.str" "*.txt" ends with mask "*.txt" and plugins off.
            for (int i = 2; i < argv.length; i++) {
                setFileMask(argv[i].toString());
            }
        } else if (cmd.equals("getFileMask")) {
            
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "setTranslate", getTypeString(), getName(),
                    Guido.getMethodSignature("getFileMask"));
            }

            interp.setResult(TclString.newInstance(getFileMask()));
        } else if (cmd.equals("setLegacyNoValidate")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "setLegacyNoValidate", getTypeString(), getName(),
                    Guido.getMethodSignature("setLegacyNoValidate"));
            }
            setLegacyNoValidate(true);
        } else if (cmd.equals("buttonBorder")) {
            if (argv.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "buttonBorder", getTypeString(), getName(),
                    Guido.getMethodSignature("buttonBorder"));
            }
            // true installs a raised bevel and paints it; false only stops painting and keeps
            // whatever border object is set.
            boolean border = Guido.stringToBoolean(interp, argv[2].toString());
            if (border) {
                this.setBorder(BorderFactory.createRaisedBevelBorder());
            }
            this.setBorderPainted(border);
        } else {
            processed=false;
        }
        return processed;
    }
    
    /**
     * On each press this fires "valueChanged"; the dependency event is fired only once a dependent
     * has been added through setDependent.
     */
    class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            fireGuidoActionEvent("valueChanged");
            if (dependentSet) fireGuidoDependencyEvent();

        }       

    }
    
    /**
     * Inside a GuidoToolBar the button never takes focus; elsewhere the flag set in the
     * constructor decides.
     */
    public boolean isFocusable() {
        if (this.getParent() instanceof GuidoToolBar)
            return false;
        else
            return super.isFocusable();
    }        
    
    /**
     * Opens the chooser on every press; showBrowser blocks until the modal dialog closes.
     */
    class BrowserActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            showBrowser();
        }
    }
    
    /**
     * Free-form key-value store; keys are not checked and a missing key returns null.
     */
    private Map<String, Object> guido_properties = new HashMap<String, Object>();
    public void setGuidoProperty(String key, Object value) {
        guido_properties.put(key, value);
    }
    public Object getGuidoProperty(String key) {
        return guido_properties.get(key);
    }
    public void clearGuidoProperties() {
        guido_properties.clear();
    }
    
    /**
     * Fetched from ClientManager on first use and then cached; while the fetch returns null it is
     * retried on later calls.
     */
    public AbstractFileSystemView getAbstractFileSystemView() {
        if (afsv == null) {
            afsv = ClientManager.getSharedInstance().getServerFileSystemView();
        }
	return afsv;
    }
    
    /**
     * The chooser is shared through ClientManager, so every setting showBrowser relies on is
     * reapplied on each call. Loading the file system view here fills the afsv field that
     * getStartDir and showBrowser read directly.
     */
    public GuidoFileChooser getFileChooser() {
        if (file_chooser == null) {
            file_chooser = ClientManager.getSharedInstance().getFileChooser();
            getAbstractFileSystemView();
        }
	return file_chooser;
    }
    
    /**
     * Starts from "" and is replaced after a plugin selection. It persists between presses and
     * steers both getCurrentPath and the filter chosen when browsing opens again.
     */
    private QualifiedFilename qualifiedFilename = new QualifiedFilename("");

    /**
     * Purely a text test: a trailing "/", "\", "." or ":" marks a directory or logical name, so
     * "DATA:" gives false and "pit.dtm" gives true.
     */
    private boolean isFile(String fileName) {
        if (fileName.endsWith("/") || fileName.endsWith(".") || fileName.endsWith("\\") || fileName.endsWith(":")) {
            return false;
        } else {
            return true;
        }
    }    
    
    /**
     * Looked up by name on demand and cached once found; while no widget of that name is found the
     * lookup is repeated.
     */
    public GuidoWidget getTypeField() {
        if (type_field == null && type_field_name != null) {
            type_field = (GuidoWidget)Guido.findComponentNamed(this, type_field_name);
        }
        return type_field;
    }
    
    /**
     * Builds the path shown when browsing opens. qualifiedFilename starts from "" and is only set
     * after a plugin selection; while its physical name is empty the current value is the path.
     */
    public String getCurrentPath() {
        String path = getCurrentValue();
        
        // For a Lannovan filename the physical name is used, and a name with no extension gets one
        // appended. The extension widget's value takes priority; otherwise the type field's value
        // is used, with a dot added when missing. For example, "/d/model" with type "dtm" becomes
        // "/d/model.dtm".
        if (qualifiedFilename.isLannovanFilename()) {
            path = qualifiedFilename.getPhysicalFilename();
            if (path != null && isFile(path)) {
                int sepIndex = path.lastIndexOf(File.separator);
                int dotIndex = path.lastIndexOf('.');

                // A dot before the last separator belongs to a directory name: in "/d.v/model" the
                // dot at 2 precedes the separator at 4, so the name counts as having no extension.
                if (dotIndex < sepIndex) {
                    dotIndex = -1;
                }

                if (dotIndex == -1) {
                    if (getTypeField() != null) {
                        if (getFileExtensionFieldWidget() != null) {
                            path += getFileExtensionFieldWidget().getCurrentValue();
                        } else {
                            String fileType = getTypeField().getCurrentValue();
                            path += (fileType.startsWith(".") ? fileType : "." + fileType);
                        }
                    }
                }
            }
        } else if (qualifiedFilename.getPhysicalFilename() != null && qualifiedFilename.getPhysicalFilename().length() > 0) {
            path = qualifiedFilename.getPhysicalFilename();
        }
        
        return path;
    }
    
    public void setBrowserType(String type) {
        browserType = type;
    }
    
    public String getBrowserType() {
        return browserType;
    }
    
    /**
     * Paths resolve through the server file system view when one is available, and as local files
     * otherwise.
     */
    public File getPathAsFile(String path) {
        AbstractFileSystemView afsv = getAbstractFileSystemView();
        if (afsv!=null) {
            return afsv.createFileObject(path);
        } else {
            return new File(path);
        }
    }
    
    /**
     * Reads the field without loading it, so it returns null unless the view was already fetched,
     * which getFileChooser does.
     */
    public String getStartDir() {
        String start_dir = null;
        if (afsv != null) {
            start_dir = afsv.getHomeDirectory().getAbsolutePath();
        }
        return start_dir;
    }
    
    public String getFileAccess() {
	return fileAccessMode;
    }
    
    public boolean isUsingPlugins() {
        return usingPlugins;
    }

    public GuidoWidget getFileExtensionFieldWidget() {
	if (extension_field_name!=null) {
	    return (GuidoWidget)Guido.findComponentNamed(this, extension_field_name);
	}
	return null;
    }

    /**
     * Returns the index of the last '.' in the filename as given, or -1. The test is made on the
     * resolved absolute path, where the dot must follow the last separator. For example, "pit.dtm"
     * gives 3, while "d.v/pit" gives -1 where "/" is the separator.
     */
    private int filenameHasExtension(String filename) {
        boolean has_extension = false;
        File f = getPathAsFile(filename);
        String abs_path = f.getAbsolutePath();
        int sep_posn = abs_path.lastIndexOf(File.separator);
        int dot_posn = abs_path.lastIndexOf('.');
        
        if (dot_posn != -1) {
            if (sep_posn == -1) {
                has_extension = true;
            } else if (dot_posn > sep_posn) {
                    has_extension = true;
            }
        } 

        if (has_extension) {
          return (filename.lastIndexOf('.'));
        } else {
          return(-1);
        }
    }
    
    /**
     * Scans backwards for a trailing id or range made of digit groups joined by ';' or ',', with
     * spaces allowed between groups, and returns where it starts; with no trailing digits it
     * returns the length. For "/d/pit12;3" it takes "3", crosses ';', takes "12" and stops at 't',
     * returning 6. Spaces at the very end are not skipped, so "pit1 " returns its length.
     */
    private int determinefilenameRange(String filename) {
        boolean lookForDigit = true;
        boolean validRangeCharacter = true;
        int idPos = filename.length();
        int currentPos = idPos;
        while (validRangeCharacter==true && idPos > 0) {
            // Allow for white space after full filename
            if (idPos != filename.length()) {
                while (currentPos>0 && filename.charAt(currentPos-1) == ' ') {
                    currentPos--;
                }
            }
            if (lookForDigit == true) {
                // Check that the character is a number
                int checkPos=currentPos;
                while (currentPos>0 && Character.isDigit(filename.charAt(currentPos-1))) {
                    currentPos--;
                }
                if (currentPos<checkPos) {
                    idPos = currentPos;
                    lookForDigit = false;
                }
                else {
                    validRangeCharacter = false;
                }
            }
            else {
                // Check that the character is a range seperator
                if (currentPos>0 
                    && (filename.charAt(currentPos-1)==';' 
                        || filename.charAt(currentPos-1)==',')) {
                    currentPos--;
                    lookForDigit = true;
                }
                else {
                    validRangeCharacter = false;
                }
            }
        }
        return idPos;
    }
        
    /**
     * Used during initialisation. Not to be called elsewhere.
     **/
    public void setUsingPluginAlias(String b) {
        usingPluginsAlias = b.equals("true");

        String fileMask = getFileMask();
        if (fileMask != null) {
            setFileMask(fileMask);
        }
    }
    
    public void showBrowser() {
	File selectedFile = null;
	// The chooser is shared with other buttons, so the browser type, alias and mask are set again
	// on each call.
	file_chooser = getFileChooser();
        file_chooser.setBrowserType(browserType);
        if (usingPluginsAlias) {
            file_chooser.setUsingPluginAlias("true");
        } else {
            file_chooser.setUsingPluginAlias("false");      
        }
        file_chooser.setFileMask(fileMask);
        String currentPath = getCurrentPath();
        if (currentPath != null && currentPath.length() > 0) {
            // A trailing "." gets a separator added so that "." opens as a directory.
            if (currentPath.endsWith(".")) {
                currentPath += File.separatorChar;
            }
	    selectedFile = getPathAsFile(currentPath).getAbsoluteFile();
	    // A ":" marks a logical directory prefix, which is mapped including its colon. If the
	    // mapping answers "NO_TRANSLATION" and the file does not exist, the user is warned and
	    // browsing starts at the home directory; for example, "SCRATCH:pit.dtm" is checked as
	    // "SCRATCH:".
	    if (currentPath.indexOf(":") != -1) {
                String mappedLogical = ClientManager.fioMapFile(currentPath.substring(0, currentPath.indexOf(":")+1)); // Mapping needs ":"
                if (mappedLogical.equals("NO_TRANSLATION") && selectedFile != null && !selectedFile.exists()) {
                    Vector<Object> args = new Vector<Object>();
		    args.add(currentPath.substring(0, currentPath.indexOf(":")+1));
		    Messager.warning("LOGICAL_DIRECTORY_NOT_EXIST", args);
		    selectedFile = afsv.getHomeDirectory().getAbsoluteFile();
		}
	    }
	    file_chooser.setCurrentDirectory(selectedFile);
            // An existing file is preselected; for a directory or a missing file the selection is
            // cleared so that no earlier button's choice shows.
            if (selectedFile.isFile()) {
                // hmmm, shouldn't there be a method to just set the file name?
                file_chooser.setSelectedFile(selectedFile);
            } else {
                file_chooser.setSelectedFile(null);
            }
	} else {
	    // With no current path, browsing starts at the server home directory when the view is
	    // loaded.
	    String start_dir = getStartDir();
	    if (start_dir!=null) {
		file_chooser.setCurrentDirectory(getPathAsFile(start_dir));
		file_chooser.setSelectedFile(null);
	    }
	    else {
                Messager.debug("Not implemented");
	    }
	}

	// These are message keys, except for the literal "Save". The defaults remain when the access
	// mode is neither "read" nor "write".
	String approveText = "FRM_APPLY_LABEL";
	String dialogTitle = "FILE_BROWSER_CHOOSE_A_FILE";
        boolean showPreview = false;
        // The directory type outranks the access mode and sets no dialog type, so the shared
        // chooser keeps whatever type an earlier call set.
        if (browserType.equals("directory")) {
	    approveText = "APP_OPEN_LABEL";
	    dialogTitle = "FILE_BROWSER_OPEN_A_DIRECTORY";
	}
	else if (getFileAccess().equals("read")) {
	    approveText = "APP_OPEN_LABEL";
	    dialogTitle = "FILE_BROWSER_OPEN_A_FILE";
            showPreview = true;
            file_chooser.setDialogType(GuidoFileChooser.OPEN_DIALOG);
	}
	else if (getFileAccess().equals("write")) {
	    approveText = "Save";
	    dialogTitle = "FILE_BROWSER_SAVE_A_FILE";
            file_chooser.setSaveAsTypeLabel();
            showPreview = false;
            file_chooser.setDialogType(GuidoFileChooser.SAVE_DIALOG);
	}
	
        // Filter preselection only happens in plugin mode; a remembered file tries the two named
        // Lannovan plugin filters first and then a match on the type field.
        if (isUsingPlugins()) {   
	    if (selectedFile!=null) {
                boolean isLannovanFile = false;
                if (qualifiedFilename.getFormatPrefix() != null) {
                    // The only filters mapped here are the two named Lannovan types from the type
                    // field. Any other value leaves isLannovanFile false, and the generic filter
                    // match below runs instead.
                    if (qualifiedFilename.isLannovanFilename() && (getTypeField() != null) && (getTypeField() != null)) {
                        String fileType = getTypeField().getCurrentValue();
                        if (fileType.equals("Lannovan DTM Files")) {
                            qualifiedFilename.setFormatPrefix("lannovan2dtm:");
                            isLannovanFile = true;
                        } else if (fileType.equals("Lannovan String Files")) {
                            qualifiedFilename.setFormatPrefix("lannovan2str:");
                            isLannovanFile = true;
                        }
                    }                            
                
                    // When the prefix maps to a format plugin, its filter is selected and only the
                    // bare file name is put in the name field.
                    if (isLannovanFile) {
                        FormatPlugin format = PluginManager.getInstance().getFormatPlugin(qualifiedFilename.getFormatPrefix());
                    
                        if (format != null) {
                            file_chooser.setFileFilter(format.getFileFilter());
                            if (file_chooser.getUI() instanceof BasicFileChooserUI) {
                                BasicFileChooserUI basicFileChooserUI = (BasicFileChooserUI) file_chooser.getUI();
                                // superclass has a method to update the file name field with only the file name...
                                basicFileChooserUI.setFileName(selectedFile.getName());
                            } else {
                                // but should not get here
                                file_chooser.setSelectedFile(selectedFile);
                            }
                        }        
                    }      
                }
                
                // Looks for a filter whose message key equals the type field value and which
                // accepts the file name. When an extension widget exists, its value is appended to
                // the name first so that the filter can match it. Every choosable filter is cast
                // to ExtensionFileFilter, and the first match wins.
                if (!isLannovanFile && (getTypeField() != null)) {
                    String fileType = getTypeField().getCurrentValue();

                    // to set the type filed of the ComboBox
                    FileFilter[] filters = file_chooser.getChoosableFileFilters();

                    File path = selectedFile;

                    // if already has a file extension, then 
                    // we have to add the file extension so we
                    // can match it with the file type filter.
                    if (getFileExtensionFieldWidget() != null) {
                        String pathWithFileExtensionField = selectedFile.getName() + getFileExtensionFieldWidget().getCurrentValue();
                        path = new File(pathWithFileExtensionField);
                    }
                    
                    for (int i = 0; i < filters.length; i++) {
                        String fileTypeDesc = ((ExtensionFileFilter)filters[i]).getDescriptionMLTKey(); 
                        if (filters[i].accept(path) && fileTypeDesc.equals(fileType)) {
                            file_chooser.setFileFilter(filters[i]);
                            file_chooser.setCurrentValue(currentPath);
                            break;
                        }
                    }
                }
            } else {
                // With no remembered file, reading selects the all-readable filter, while writing
                // selects the filter described by the type field value and clears the selection.
                if (getFileAccess().equals("read")) {
                    file_chooser.setFileFilterByDescription("ALL_LANNOVAN_READABLE_FILES_FILTER_TEXT");
                } else {
                    if (getTypeField()!=null){
                        String strFileExtension = getTypeField().getCurrentValue();
			file_chooser.setFileFilterByDescription(strFileExtension);
			file_chooser.setSelectedFile(null);
                    }
                }
            }
	}

	file_chooser.setApproveButtonText(approveText);
	// Hiding the dialog is what makes the modal setVisible(true) call return; returnValue is set
	// first so that the code after it sees the outcome.
	ActionListener chooserListener =
	    new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
		    if (ae.getActionCommand().equals("ApproveSelection")) {
			returnValue = GuidoFileChooser.APPROVE_OPTION;
			dialog.setVisible(false);
		    }
		    else if (ae.getActionCommand().equals("CancelSelection")) {
			returnValue = GuidoFileChooser.CANCEL_OPTION;
			dialog.setVisible(false);
		    }
		}
	    };
	file_chooser.addActionListener(chooserListener);

	// Only read access gets a preview; passing null still clears any preview an earlier call left
	// on the shared chooser.
	StringPreviewer preview = null;
        if (showPreview) {
            preview = new StringPreviewer(file_chooser);
        }
	file_chooser.setAccessory(preview);

	// Walks up to the nearest JFrame or JDialog so the form has an owner; reaching a null parent
	// builds a form with a null frame.
	Container parent = getParent();
        while (true) {
            if (parent instanceof JFrame || parent == null) {
                dialog = new GuidoForm((JFrame) parent);
                break;
            } else if (parent instanceof JDialog) {
                dialog = new GuidoForm((JDialog) parent);
                break;
            }
            parent = parent.getParent();
        }
        URL url = GuidoFrame.class.getResource("Resources/lannovan.png");
        if (url != null) {
            dialog.setIconImage(new ImageIcon(url).getImage());
        }
	// Modal, so setVisible(true) below blocks until the chooser listener hides the dialog.
	dialog.setModal(true);
	dialog.setGuidoLabel(dialogTitle);
	dialog.getContentPane().add(file_chooser);
        // Enter triggers the chooser's approve button, and the Guido listener lets Escape close
        // the form.
        dialog.getRootPane().setDefaultButton(file_chooser.getApproveButton());
        dialog.addGuidoListener(file_chooser.getGuidoFormActionListener()); //Allow the escape key on the dialog to close it

        SwingTools.fixJComboBoxEscapeKeyStroke(dialog.getContentPane());
	dialog.pack();
        // Width is the chooser's preferred width plus 50 pixels and height is fixed at 300; the
        // size is set after pack so it overrides the packed size.
        dialog.setSize((int)file_chooser.getPreferredSize().getWidth() + 50, 300);
	dialog.setLocationRelativeTo(parent);

	// Collects every accepted path, joined with ";", and becomes the new value when non-empty.
	String chooser_return = "";

	dialog.setVisible(true);
	if (returnValue == GuidoFileChooser.APPROVE_OPTION) {
	    // file is a File object
	    File[] files;
	    // Under multi-selection the type and extension widgets are not updated.
	    if (file_chooser.isMultiSelectionEnabled()) {
		files = file_chooser.getSelectedFiles();
	    }
	    else {
		files = new File[1];
		files[0] = file_chooser.getSelectedFile();
                // Set type at field at caller end
                if (getTypeField() != null) {
                    if (getTypeField() instanceof GuidoComboBox) {
                        GuidoComboBox box = (GuidoComboBox)getTypeField();
                        // oops, label is localized
                        String plugin = file_chooser.getFileFilter().getDescription();
                        // Expects a description of the form "Name (patterns)". Without " ("
                        // the whole description is used.
                        if (plugin.indexOf(" (") != -1) {
                            plugin = plugin.substring(0,plugin.indexOf(" ("));
                        }
                
                        // Every matching item is applied, so when several items have the same text
                        // the last one wins.
                        for (int i = 0; i < box.getItemCount(); i++) {
                            String item = box.getInternalItemAt(i).toString();
                            if (item.equals(plugin)) {
                                box.setCurrentValue(item);
                            }
                        }
                    }
                }
                // Set filename extension at field at caller end
                if (getFileExtensionFieldWidget() != null) {
                    if (getFileExtensionFieldWidget() instanceof GuidoComboBox) {
                        GuidoComboBox box = (GuidoComboBox)getFileExtensionFieldWidget();
                        String name = files[0].getName();
                        int extIndex = filenameHasExtension(name);
                        if (extIndex >= 0) {
                            box.setCurrentValue(name.substring(extIndex));
                        }
                    }
                }
            }

	    for (int idx = 0; idx < files.length; idx++) {
                File file = files[idx];
                // A null selection warns and reopens the same dialog until a file is chosen.
                // Cancelling here removes the listener and returns, leaving the current value
                // unchanged.
                while (file == null) {
                    Messager.warning("FILE_NOT_SELECTED");
                    dialog.setVisible(true);
                    // They cancelled the dialog
                    if (returnValue == GuidoFileChooser.CANCEL_OPTION) {
                        file_chooser.removeActionListener(chooserListener);
                        return;
                    } else {
                        file = file_chooser.getSelectedFile();
                    }
                }

                String path = file.getAbsolutePath();

                // Drop the separator that follows an existing logical directory name
                int Pos_of_Slash = path.indexOf(":\\");
                if (Pos_of_Slash == -1) {
                   Pos_of_Slash = path.indexOf(":/");
                }
                if (Pos_of_Slash!=-1) {
                   String logical =  path.substring(0, Pos_of_Slash);
                   if (ClientManager.fioLogicalExists(logical + ":")) {
                        // For example, "DATA:\pit.dtm" becomes "DATA:pit.dtm" when "DATA:" is a
                        // known logical; an unknown prefix keeps the separator.
                        String New_Path = path.substring(0, Pos_of_Slash + 1) + path.substring(Pos_of_Slash + 2, path.length());
                        path = New_Path;
                    }
                }

		// try converting the path into relative, 
		// this is just for presentation purpose.
                DataBuffer buffer = ClientManager.getDataBufferFactory().create();

                // The buffer is the argument to a server call. The relative path is used only when
                // GetRelativePath returns zero or more, and a timeout leaves the path unchanged;
                // the buffer is disposed after the try either way.
                if (buffer != null) {
                    try {
			buffer.setStringValue("AbsolutePath", path);
                        if (returnAbsolutePath) {
                            path = (buffer.getStringValue("AbsolutePath"));
                        } else {
                            if (ExecServerFunction.exec("GetRelativePath", buffer) >= 0) {
                                path = (buffer.getStringValue("RelativePath"));
                            }
                        }
		    } catch (TimedOutException e) {
                    }
                    buffer.dispose();
                }

                // Treat empty directory paths as "."
                if (file_chooser.getFileSelectionMode()==GuidoFileChooser.DIRECTORIES_ONLY) {
                    if (path.length()==0) {
                        path = ".";
                    }
                    // Directory mode returns only the first path and skips the splitting below.
                    chooser_return = path;
                    break;
                }
                if (isUsingPlugins()) {
                                
                    // Reading builds the qualified name from the path alone; writing also ties it
                    // to the writer plugin that owns the selected filter.
                    if (getFileAccess().equals("read")) {
                        qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);			
                    } else {
			qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path);

                        if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
                            ExtensionFileFilter selectedFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
                            FormatPlugin[] plugins = null;
                            plugins = PluginManager.getInstance().getWriterPlugins();
                            
                            FormatPlugin plugin = null;
                            for(int i = 0 ; i < plugins.length ; i++) {
                                // Filters are compared by identity, so only the exact filter
                                // object a writer plugin returned counts as its filter.
                                if (plugins[i].getFileFilter() == selectedFilter) {
                                    plugin = plugins[i];
                                    break;
                                }
                            }
                            
                            if (plugin != null) {
                                // A file its filter rejects is still accepted when the plugin
                                // supports unknown extensions. Otherwise the user is warned and
                                // the file is skipped; for "/d/pit.xyz" the warning names the
                                // extension "xyz".
                                if (selectedFilter.accept(file) || plugin.canSupportUnknownExtension()) {
                                    qualifiedFilename.setFormatPrefix(plugin.getPrefix());
                                    qualifiedFilename.setPhysicalFilename(path);
                                } else {
                                    Vector<Object> args = new Vector<Object>();
                                    args.add(plugin.getName());              // Which Plugin ?
                                    args.add(path.substring(filenameHasExtension(path) + 1));    // What Extension ?
                                    Messager.warning("FIO_INVALID_PLUGIN_FILE_EXTENSION", args);
                                    continue;
                                }
                            } else {
                                qualifiedFilename = QualifiedFilename.getPluginQualifiedName(path); 
                            }                        
                        }
                    }
                }
                                
                // Non-plugin paths and Lannovan names are split into location, id and extension;
                // other plugin names are returned whole in their qualified form.
                if (!isUsingPlugins() || qualifiedFilename.isLannovanFilename()) {                    
		    String extensionPart = "";
                    File file1 = file;
	            int filePos = path.lastIndexOf(File.separatorChar);
	            int extPos = path.lastIndexOf('.');

	            // As in getCurrentPath, a dot before the last separator is not an extension.
	            if (extPos < filePos) {
		        extPos = -1;
	            }
                    String nonExtensionPart;
                    if (extPos >= 0) {
                        extensionPart = path.substring(extPos + 1);
                        nonExtensionPart = path.substring(0, extPos);
                    } else {
                        // With no extension typed, the selected filter's extension is used;
                        // without an extension filter the file's absolute path replaces the
                        // possibly relative one.
                        if (file_chooser.getFileFilter() instanceof ExtensionFileFilter) {
                            ExtensionFileFilter extFilter = (ExtensionFileFilter) file_chooser.getFileFilter();
                            extensionPart = extFilter.getExtension();
                            nonExtensionPart = path;
                        } else
                            nonExtensionPart = file.getAbsolutePath();
                    }
                   
                    // need to replace "\" with "/" to cater for users who 
                    // type in the path manually, if they continue to type        
                    // the file path in with "\", it would be more complicated
                    // to seperate the id and any range from the body of the filename
                    String tempstr = "";
                    for (int i = 0 ; i < nonExtensionPart.length() ; i++) {
                        if (nonExtensionPart.charAt(i) == '\\') {
                            tempstr += String.valueOf('/');
                        } else {
                            tempstr += String.valueOf(nonExtensionPart.charAt(i));
                        }
                    }
                    nonExtensionPart = tempstr;
                    
                    // For "/d/pit12" this gives the location "/d/pit" and the id "12".
                    int idPos = determinefilenameRange(nonExtensionPart);        
                    
                    String locationPart = nonExtensionPart.substring(0, idPos);
                    String idPart = nonExtensionPart.substring(idPos);
                    
                    // The type field receives the extension without its dot, for example "dtm".
                    if (getTypeField() != null && extensionPart != null) {
                        getTypeField().setCurrentValue(extensionPart);
                    }
                    // if caller wants the id part in a seperate variable.
                    if (id_field == null && id_field_name != null) {
                        id_field = (GuidoWidget)Guido.findComponentNamed(this, id_field_name);
                    }
                    
                    if (id_field != null) {
                        id_field.setCurrentValue(idPart);
                    }
                    
                    // With no id field configured the id is joined back on. The extension is
                    // appended only when extension is on, no type field name is set and the
                    // extension is non-empty, so "/d/pit12" with "dtm" returns "/d/pit12.dtm".
                    if (id_field_name == null) {
                        locationPart += idPart;                    
                        // If extension is true and type_field_name set,
                        //  then means the type_field is specified to set the
                        //  extension part, no need to append to the returned
                        //  value.
                        if (extension && type_field_name == null && !"".equals(extensionPart)) {
                            locationPart += "." + extensionPart;
                        }
                    }

                    // Makes paths under the home directory relative to it: with home "/proj",
                    // "/proj/pit12.dtm" becomes "pit12.dtm" once one leading separator is dropped.
                    String cwd = afsv.getHomeDirectory().getAbsolutePath();

                    if (cwd != null && locationPart.startsWith(cwd)) {
                        locationPart = locationPart.substring(cwd.length());
                        if (locationPart.charAt(0)=='/' || locationPart.charAt(0)=='\\') {
                            locationPart = locationPart.substring(1);
                        }
                    }

                    if (chooser_return.length() > 0) {
                        chooser_return += ";";
                    }
                    chooser_return += locationPart;
                } else {
                    if (chooser_return.length() > 0) {
                        chooser_return += ";";
                    }
                    chooser_return += qualifiedFilename.getQualifiedFilename();
                }
	    }
	}
        
	// With nothing chosen the path the browser opened at is set again. When no value had been set,
	// that path was the component name, so the name becomes the value.
	if (chooser_return.equals("")) {
            // THE USER COULD NOT HAVE SELECT OTHER FILE MUST BE 
            // TOLD WHICH WAS SELECTED 
            setCurrentValue(currentPath);	   
	}
        else {
            setCurrentValue(chooser_return);
        }

        // The user does not expect the browser to leave a dialog behind and 
        // disappear, while the dialog disappears, get current dialog to front
        JDialog currentDialog = ClientManager.getCurrentDialog();
        // Only when this button's window is the client's current dialog is that dialog raised, so
        // a form opened from a menu is not raised in place of another.
        Window currentActiveWindow = SwingUtilities.windowForComponent(this);
        //Bring the current button's owning dialog to front. Might be another form
        //launched from a menu
        if (currentActiveWindow == currentDialog) {
            ClientManager.currentDialogToFront();
            if (currentDialog instanceof GuidoForm) {
            }
        }

	// Releases the preview made for this call so that the shared chooser does not keep it.
	if (preview != null) {
	    preview.dispose();
	    preview = null;
	}
        
	// If left in place, the listener would call setVisible on this button's nulled dialog when
	// another button uses the shared chooser.
	file_chooser.removeActionListener(chooserListener);
	// Process for garbage collector
	dialog.dispose();
	// Cleared so that dialog is non-null only while a browse is in progress.
	dialog = null;
    }


}
