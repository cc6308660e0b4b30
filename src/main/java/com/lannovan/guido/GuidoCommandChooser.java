/*
 * Provides a single-line command entry field, driven from Tcl, with autocompletion from a
 * server-supplied command list, a shared command history, and queuing of keystrokes that arrive
 * while it lacks focus. The first chooser constructed sends one request on an SSIGUI channel, and
 * CommandItemCreator parses the reply into a sorted static command array plus static alias and
 * script maps shared by all instances. Typing goes through reallyProcessKeyEvent: the document
 * listener flags edits, and doAutocomplete fills in the closest command with the added tail
 * selected. The apply key calls processSelection, which resolves aliases and runs either a client
 * Tcl script or a server command.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIGUIAdapter;
import com.lannovan.gui.SSIGUIChannel;
import com.lannovan.gui.SSIGUIMessage;
import com.lannovan.gui.SelectionModeStatus;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.net.SSIPConnection;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;

/*
 * A Command Chooser for entering commands. This looks like a GuidoTextField,
 * but with autocompletion and a command history.
 */

public class GuidoCommandChooser
    extends GuidoField implements Command, UIActivationListener {

    /**
     * Wraps the graphics in Guido's anti-aliasing hints before the inherited painting runs.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(Guido.getAAHints(g));
    }

    private static final String COMMAND_LIST_MESSAGE = "COMMAND CHOOSER DETAILS";
    private static final String COMMAND_LIST_ITEM_DELIM = "\n";

    /**
     * Channel for the command-list request; it is only assigned on the instance that actually
     * sends the request.
     */
    private SSIGUIChannel channel = null;
    private static String[] commandsArray = null;
    /**
     * Static, so only the first chooser in the process ever requests the command list; later
     * instances reuse the shared array and maps.
     */
    private static boolean gotCommands = false;
    private boolean isUIActive = false;
    /**
     * Key events received while unfocused or disabled, replayed in arrival order by
     * flushStoredKeyPresses.
     */
    private Vector storedKeyPresses = new Vector();
    private static CommandHistory cmdHistory = new CommandHistory();
    private boolean valueChanged = false;
    private boolean autoCompleteOn = true;
    private CommandChooserPreventDragNDropHandler disableDragAndDrop;
    /**
     * The four maps are filled by extractCommands. aliasCommand maps alias to function and
     * commandAlias the reverse, with entries only when they differ. commandScript maps function to
     * a script name or ScriptArgs, and scriptCommand maps the script text back to the function.
     */
    private static HashMap aliasCommand = new HashMap();
    private static HashMap commandAlias = new HashMap();
    private static HashMap commandScript = new HashMap();
    private static HashMap scriptCommand = new HashMap();
    /**
     * Filled through the two status keys registered in the Tcl constructor; shouldHandleKeyEvent
     * reads its mode and tool to decide who gets Escape.
     */
    private SelectionModeStatus selectionStatus = new SelectionModeStatus();

    public GuidoCommandChooser() {
	super();
	setTranslate("upper");
	addFocusListener(new ChooserFocusListener());
	// Sends the command-list request during construction; the reply arrives later through
	// CommandItemCreator, so commandsArray may still be null while the user types.
	requestCommands();
	getDocument().addDocumentListener(new ChooserDocumentListener());
	disableDragAndDrop = new CommandChooserPreventDragNDropHandler();
    } //GuidoCommandChooser

    public GuidoCommandChooser(Interp interp, String name, TclObject body) throws TclException {
	this();
	// Runs the Tcl body through the common Guido constructor before the status registrations
	// below.
	GuidoObjectHelper.jaclConstructor(this, interp, name, body);

	/* Register as a context status item */
	String context = "graphics";
	selectionStatus.setContext(context);
	String selectKey = "graphics_select_mode";
	// The same selectionStatus object is registered under both the select-mode key and the
	// current-tool key, so updates of either kind land in it.
	ClientManager.getSharedInstance().registerStatusItem(selectKey,
							     this.selectionStatus);
	String toolKey = "graphics_current_tool";
	ClientManager.getSharedInstance().registerStatusItem(toolKey,
							     this.selectionStatus);
    }

    public String paramString() {
	StringBuffer buffer = new StringBuffer();
	buffer.append("name=" + getName());
	return buffer.toString();
    } //paramString

    /**
     * The command proc that handles GuidoCommandChooser methods.
     */
    public void cmdProc(Interp interp, TclObject argv[])
	throws TclException {
	// argv[0] is the object and argv[1] the method name; argv[2], when present, is the single
	// argument.
	String className = argv[0].toString();
	String cmd = argv[1].toString();

	/* Process command methods common to all Guido objects */
	if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
	    return;

	/* Process configuration methods common to all Guido objects */
	if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this))
	    return;

	/* Process callback handling methods common to all Guido objects */
	if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
	    return;

	/* Process methods common to all fields */
	if (processFieldMethods(interp, argv))
	    return;
	
	/* Specific GuidoCommandChooser methods */
	if (cmd.equals("setUIActive")) {
	    if (argv.length == 3) {
		setUIActive(Guido.stringToBoolean(interp, argv[2].toString()));
	    } else if (argv.length == 2) {
		// With no argument, setUIActive and setAutoComplete both mean true.
		setUIActive(true);
	    } else {
		throw new GuidoInvalidSignatureException(interp, "setUIActive",
							 getTypeString(), getName(),
							 Guido.getMethodSignature("setUIActive"));
	    }
	} else if (cmd.equals("setAutoComplete")) {
	    if (argv.length == 3) {
		setAutoComplete(Guido.stringToBoolean(interp, argv[2].toString()));
	    } else if (argv.length == 2) {
		setAutoComplete(true);
	    } else {
		throw new GuidoInvalidSignatureException(interp,  "setAutoComplete",
							 getTypeString(), getName(),
							 Guido.getMethodSignature("setAutoComplete"));
	    }
	} else if (cmd.equals("getAutoComplete")) {
	    if (argv.length == 2) {
		interp.setResult(TclBoolean.newInstance(getAutoComplete()));
	    } else {
		throw new GuidoInvalidSignatureException(interp,  "getAutoComplete",
							 getTypeString(), getName(),
							 Guido.getMethodSignature("getAutoComplete"));
	    }
	} else if (cmd.equals("setCommandHistorySize")) {
	    if (argv.length == 3) {
		// The history is static, so resizing it through any chooser changes it for all of them.
		cmdHistory.setHistorySize(TclInteger.get(interp, argv[2]));
	    } else {
		throw new GuidoInvalidSignatureException(interp, "setCommandHistorySize",
							 getTypeString(), getName(),
							 Guido.getMethodSignature("setCommandHistorySize"));
	    }
	} else if (cmd.equals("getCommandHistorySize")) {
	    if (argv.length == 2) {
		interp.setResult(TclInteger.newInstance(cmdHistory.getHistorySize()));
	    } else {
		throw new GuidoInvalidSignatureException(interp, "getCommandHistorySize",
							 getTypeString(), getName(),
							 Guido.getMethodSignature("getCommandHistorySize"));
	    }
	} else {
	    throw new GuidoUnknownMethodException(interp, "GuidoToggleButton",
						  getName(), cmd );
	}
    } //cmdProc

    public void readConfig(BufferedReader in) throws IOException { }

    public void writeConfig(PrintWriter out, int indent) 
	throws IOException {
	Guido.debug(this, "writeConfig: " + this);

	GuidoConfigTools.printlnDQ(out, indent, "-label", getLabelText());
	// ui_active is always written; auto_complete only when it is off, and history_size only when
	// it differs from 16, so unchanged values are left out of the saved configuration.
	GuidoConfigTools.println(out, indent, "-ui_active", getUIActive());
	if (!getAutoComplete())
	    GuidoConfigTools.println(out, indent, "-auto_complete", getAutoComplete());
	if (cmdHistory.getHistorySize() != 16)
	    GuidoConfigTools.println(out, indent, "-history_size", cmdHistory.getHistorySize());
    } //writeConfig

    public void setUIActive(boolean active) {
	isUIActive = active;
	// Registration with UIActiveManager is kept in step with the flag; passing the same value
	// twice registers or deregisters again.
	if (active)
	    UIActiveManager.registerComponent(this);
	else
	    UIActiveManager.deregisterComponent(this);	
    } //setUIActive

    public boolean getUIActive() {
	return isUIActive ;
    } //getUIActive

    void setAutoComplete(boolean active) {
	autoCompleteOn = active;
    }

    boolean getAutoComplete() {
	return autoCompleteOn;
    }

    /**
     * Returns the commands received from the server.
     */
    public String[] getCommandsArray() {
	return commandsArray;
    }

    public List<String> getRecentCommands(int maxCount) {
	return cmdHistory.getRecentCommands( maxCount );
    }

    public String[] getScriptArray() {
      int idx = 0;
      // The order follows HashMap iteration, not the sorted command array. A ScriptArgs entry
      // renders as "name, args", for example "draw.tcl, -x 1"; a plain entry is just the script
      // name.
      String[] scriptArray = new String[commandScript.size()];
      Iterator it = commandScript.values().iterator();
      while ( it .hasNext() )
      {
          Object  script =  it .next();
          if (script instanceof ScriptArgs)
          {
              scriptArray[idx] =  ((ScriptArgs)script).getScriptName() + ", ";
              scriptArray[idx] += ((ScriptArgs)script).getScriptArgs();              
          } else {
            scriptArray[idx] = (String)script;              
          }
          idx++;
      }
      
      return scriptArray;
    }

    public void executeCommand (String cmd) {
	/* Pass the command to the appropriate processing method */
	setCurrentValue(cmd);
	// Runs exactly as if the user had typed cmd and pressed apply, including the selectAll and
	// alias resolution in processSelection.
	processSelection();
    }

    public void reallyProcessKeyEvent(KeyEvent event) {
	// Cleared before each event so that only document edits caused by this event, flagged by
	// ChooserDocumentListener, can trigger autocompletion.
	valueChanged = false;
	if (hasFocus() && isEnabled()) {
	    char C = event.getKeyChar();

	    //	Perform the processing associated with apply. Since
	    //	processSelection uses selectAll, command line highlighting
	    //	is preserved.
	    if (Guido.isApplyKey (event.getKeyCode())) {
		// Apply runs on KEY_PRESSED only, but is consumed for every event ID so the inherited
		// handling never sees it.
		if (event.getID() == KeyEvent.KEY_PRESSED)
		    processSelection();

		event.consume();
	    }

	    if (event.getID() == KeyEvent.KEY_PRESSED) {
		/* "up arrow" and "down arrow" step through the command history */
		if (event.getKeyCode() == KeyEvent.VK_UP) {
		    // Up steps back and down steps forward through the shared history, replacing the whole
		    // field text.
		    setCurrentValue(cmdHistory.goBackOneCommand());
		    event.consume();
		} else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
		    setCurrentValue(cmdHistory.goForwardOneCommand());
		    event.consume();
		}

		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
		    setCurrentValue("");
		    event.consume();
		}

		if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
		    // Deletes the selected autocompleted tail first, then clears the edit flag that this
		    // removal set in the document listener.
		    replaceSelection("");
		    valueChanged = false;
		}
	    }

	    // Keys consumed above skip the inherited field handling.
	    if(!event.isConsumed())
		super.reallyProcessKeyEvent(event);

	    // Autocompletes only when the text changed and the caret is at the end, so edits in the
	    // middle of the text are left alone.
	    if (autoCompleteOn && valueChanged && getCaretPosition() == getCurrentValue().length()) {
		doAutocomplete();
	    }
	} else {
	    /* The widget currently doesn't have focus so store the event */
	    storedKeyPresses.add( event );
	}
    }

    public synchronized void flushStoredKeyPresses() {
	if (hasFocus() && isEnabled()) {
	    /* Process any key presses that came when we didn't have focus */
	    for (int i = 0; i < storedKeyPresses.size(); i++) {
		// Replays each queued event through processKeyEvent, then empties the queue; synchronized
		// so two flushes cannot replay the same events twice.
		processKeyEvent((KeyEvent) storedKeyPresses.get(i));
	    }
	    storedKeyPresses.removeAllElements();
	}
    }

    public static String getClosestCommand(String cmd) {
	// Returns "" until the server reply has been parsed.
	if( commandsArray == null )
	    return "";

        // An exact alias is returned unchanged, so aliases are never expanded during
        // autocompletion.
        if (aliasCommand.containsKey(cmd))
            return cmd;

	if ( commandsArray != null ) {
	    for (int n = 0; n < commandsArray.length; n++) {
		// The array is sorted, so the first alphabetical prefix match wins. With DELETE and DRAW,
		// "d" becomes "D" and returns DELETE, while "dr" returns DRAW.
		if( commandsArray[n].startsWith( cmd.toUpperCase() ) ) {
		    return commandsArray[n];
		}
	    }
	}
	return "";
    } //getClosestCommand

    public void processFocusEvent(FocusEvent e) {
	if (e.getID() == FocusEvent.FOCUS_GAINED) {
	    super.processFocusEvent(e);
	    // Keys typed before focus arrived are replayed only after the inherited focus handling has
	    // run.
	    flushStoredKeyPresses();
	} else {
	    super.processFocusEvent(e);
	}

	if (!this.isEnabled()) {
	    // A disabled chooser passes focus on to its top-level window so keystrokes are not stuck
	    // in an inert field.
	    getTopLevelAncestor().requestFocusInWindow();
	}	 
    }

    public boolean shouldHandleKeyEvent(KeyEvent keyEvent) {
	if(!isEnabled())
	    return false;

	//  If the Esc key has been pressed while a selection mode or tool is
	//  active, leave the event to the GUI event queue and don't delete
	//  any contents of the widget. Else handle normally.
	if ((keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE || keyEvent.getKeyChar() == KeyEvent.VK_ESCAPE) 
	    && !(selectionStatus.getMode() == SelectionModeStatus.Mode.NORMAL && ((String)selectionStatus.getTool()).equals(""))) {
	    return false;
	} else {
	    return true;
	}
    } //shouldHandleKeyEvent

    private void doAutocomplete() {
	String val = getCurrentValue();
	if (val.length() > 0) {
	    String cmd = getClosestCommand(val);

	    if (cmd.length() > 0) {
		if (!cmd.equals(val)) {
		    // Example: val "DR" and cmd "DRAW" give len 2, and select(2, 4) highlights "AW", so
		    // the next typed character replaces the suggested tail.
		    int len = val.length();
		  
		    setCurrentValue( cmd);
		    select(len, cmd.length());
		}
	    } 
	}
    } //doAutocomplete

    private void requestCommands() {
	if (!gotCommands) {
	    ClientManager cm = ClientManager.getSharedInstance();

	    if (cm != null) {
		SSIPConnection connection = cm.getConnection();
		channel = new SSIGUIChannel(connection,
					    new CommandItemCreator(this));
	    
		if (channel != null) { 
		    try {
			// Sent with id -1 and empty arguments; the reply is matched by message name in
			// ssiguiIncoming, not by id.
			int dummy_id = -1;
			channel.send(dummy_id, COMMAND_LIST_MESSAGE, "");
		    } catch (IOException e) {
			Messager.debug(this, "Error requesting commands: " + e.toString());
		    }
		}
	    }
	    // Set even when no ClientManager exists or the send failed, so the request is never
	    // retried by later choosers.
	    gotCommands = true;
	} else if (commandsArray != null) {
	}
    } //requestCommands

    private void setCommandsArray(String[] commandsArray) {
	this.commandsArray = commandsArray;
    } //setCommandsArray

    private int getCommandsArrayLength() {
	if (commandsArray == null)
	    return 0;
	else
	    return commandsArray.length;
    } //getCommandsArrayLength

    private String getCommandsArrayElement(int pos) {
	String result = null;
	
	if (commandsArray != null) {
	    result = commandsArray[pos];
	}
	return result;
    } //getCommandsArrayElement

    private final class CommandValue {
	public String value		= null;
	public Boolean exact_match	= null;

	public CommandValue(String value) {
	    this.value = value;
	} //CommandValue
    }

    public void setCurrentValueFromClient(String script, String args) {
      // Rebuilds the same "script args" text that extractCommands stored as a key in
      // scriptCommand, so both must use one space as the separator.
      if (args != null && !args.equals(""))
        script = script + " " + args;

      // Scripts that map to no known function are ignored, leaving the field unchanged.
      if (scriptCommand.containsKey(script)) {
        String command = (String)scriptCommand.get(script);
        String full_command = command;
        if (commandAlias.containsKey(command)) {
          // Display form is "FUNCTION (ALIAS)"; processSelection strips the part from " (" onward
          // before resolving.
          full_command += " (";
          full_command += (String)commandAlias.get(command);
          full_command += ")";
        }

        setCurrentValueFromServer(full_command, true);
      }
    }

    public void setCurrentValueFromServer(String value, boolean isMatch) {
	if (isMatch) {
	    final String runnable_value = value;
	    // Deferred to the Swing event thread, and skipped when the owning frame is not a
	    // GuidoFrame or is being disposed, so a closing window's field is not updated.
	    SwingUtilities.invokeLater(new Runnable(){
		    public void run() {
			GuidoBaseFrame frame = Guido.getFrameForComponent(GuidoCommandChooser.this);
			if (frame instanceof GuidoFrame) {
			    if (!((GuidoFrame)frame).isDisposing()) {
				// Server matches are pushed onto the shared history, so they become reachable with
				// the up arrow.
				cmdHistory.pushCommand(runnable_value);
				setCurrentValue(runnable_value);
				selectAll();
			    }
			}
		    }
		});
	}
    } //setCurrentValueFromServer

    /**
     * Process the current command.
     */
    protected void processSelection() {	
	// Selects the whole text first so that the next keystroke replaces the command just run.
	selectAll();
	String command = getCurrentValue();

        // Text beginning with "-command" in any case is a client action; substring(9) skips those
        // eight characters plus the following one, so "-command Undo" yields "undo".
        if (command.toLowerCase().indexOf("-command") == 0) {
            String actionCommand = command.substring(9).toLowerCase();
            ClientCommandHandler.getInstance().processActionCommand(actionCommand);
        } else {
          int bracketIndex = command.indexOf(" (");
          if (bracketIndex >= 0) {
              // Example: "DELETE (DL)" becomes "DELETE" before the alias lookup.
              command = command.substring(0, bracketIndex);
          }

          // An alias typed on its own, such as "DL", is replaced by its function here.
          if (aliasCommand.containsKey(command))
            command = (String)aliasCommand.get(command);

          if (commandScript.containsKey(command)) {
            String full_command = command;
            if (commandAlias.containsKey(command)) {
              full_command += " (";
              full_command += (String)commandAlias.get(command);
              full_command += ")";
            }

            // Rewrites the field in display form so the user sees the function and its alias after
            // running.
            setCurrentValue(full_command);

            Object script_info = commandScript.get(command);
            String name;
            String args;

            if (script_info instanceof ScriptArgs) {
              name = ((ScriptArgs)script_info).getScriptName();
              args = ((ScriptArgs)script_info).getScriptArgs();
            } else {
              name = (String)script_info;
              args = null;
            }

            // Records the command as a client script in the recent list before invoking it.
            ClientManager.getSelectionContextManager().addRecentCommand(command, "\"script\" \"" + name + "\"");
            ClientManager.getSharedInstance().invokeClientScript(name, args);
          } else {
            if (commandAlias.containsKey(command))
              ClientManager.getSelectionContextManager().addRecentCommand(command, "\"server\" \"" + command + "\"");
            ClientManager.getSharedInstance().invokeServerCommand(command, false, "keyboard");
          }
        }
    } //processSelection

    /**
     * Static, so the background remembered from one enabled chooser is restored on every chooser.
     */
    static Color enabledBackgroundColor = null;

    public void setEnabled(boolean enabled) {
	if (isEnabled()) {
	    // Captures the current background only while still enabled, before the disabled colour can
	    // overwrite it.
	    enabledBackgroundColor = getBackground();	    
	}

	// A chooser whose dependency has not passed stays disabled even when asked to enable.
	enabled = enabled && getDependencyPassed();

	super.setEnabled(enabled);


	if (!enabled) {
	    setBackground(UIManager.getColor("control"));
	} else {
	    if (enabledBackgroundColor == null)
		enabledBackgroundColor = UIManager.getColor("TextField.background");
	    setBackground(enabledBackgroundColor);
	}

	if (enabled) {
	    // Try and grab the focus if we are enabled and our window is active
	    Container container = getTopLevelAncestor();
	    // Takes focus only when its window is already active, so enabling does not pull focus to
	    // an inactive window.
	    if (container instanceof Window && ((Window)container).isActive()) {
		this.requestFocus();
	    }
	    flushStoredKeyPresses();
	} else {
	    // On disable the text is left selected, so input replayed after re-enabling replaces it.
	    selectAll();
	}
    } //setEnabled

    class ChooserFocusListener extends FocusAdapter {
	public void focusGained(FocusEvent e) {
	    // Replays queued keystrokes on focus gain, alongside the same flush done in
	    // processFocusEvent.
	    flushStoredKeyPresses();
	}
    } //ChooserFocusListener

    class ChooserDocumentListener implements DocumentListener {
	public ChooserDocumentListener () {
	}

	public void changedUpdate(DocumentEvent e) {}

	/**
	 * Both inserts and removals set the flag that reallyProcessKeyEvent reads after inherited
	 * handling, including programmatic setCurrentValue calls.
	 */
	public void insertUpdate(DocumentEvent e) {valueChanged = true;}

	public void removeUpdate(DocumentEvent e) {valueChanged = true;}
    } //ChooserDocumentListener

    class CommandItemCreator extends SSIGUIAdapter {

	GuidoCommandChooser target = null;

	public CommandItemCreator(GuidoCommandChooser target) {
	    super();
	    this.target = target;
	} //CommandItemCreator

	public void ssiguiIncoming(SSIGUIMessage msg){
	    int msgType = msg.getId();
	    String msgName = msg.getType();
	    String msgArgs = msg.getStringArgs();

	    // Only the reply named like the request is parsed; other messages on this channel are
	    // ignored, and a null parse result leaves the previous array in place.
	    if (msgName != null && msgName.equalsIgnoreCase(COMMAND_LIST_MESSAGE)) {
		String[] commands = extractCommands(msgArgs);
		
		if (commands != null) {
		    setCommandsArray(commands);
		}
	    }
	} //ssiguiIncoming

	private String[] extractCommands(String msg) {
	    String[] return_result = null;

	    if (msg != null) {
		// The payload holds one command per line; each line splits on ';' into alias, function and
		// script, for example "DL;DELETE;NULL".
		StringTokenizer commandList = new StringTokenizer(msg,
								  COMMAND_LIST_ITEM_DELIM);
		int numItems = commandList.countTokens();
		    
		if (numItems > 0) {
		    // A TreeSet removes duplicate functions and keeps them sorted, which getClosestCommand
		    // relies on for its first-match rule.
		    TreeSet<String> result = new TreeSet<String>();
		    int index = 0;
		    while (commandList.hasMoreTokens()) {
                        String commandInfo = commandList.nextToken();
                        StringTokenizer cmd = new StringTokenizer(commandInfo, ";");
              	        String alias = cmd.nextToken();
              	        String function = cmd.nextToken();
              	        String script = cmd.nextToken();
			result.add(function);
                        if (!alias.equals(function)) {
              	          aliasCommand.put(alias,function);
                          commandAlias.put(function, alias);
                        }
                        // "NULL" means no script, so the function runs as a server command;
                        // entries from earlier replies are overwritten, never cleared.
                        if (!script.equals("NULL")) {
                          scriptCommand.put(script,function);
                          if (script.endsWith(".tcl")) {
              	            commandScript.put(function, script);
                          } else { //script and args
                            // A script with arguments is split after ".tcl" and one separator
                            // character: "draw.tcl -x 1" gives name "draw.tcl" and args "-x 1".
                            int idx = script.indexOf(".tcl");
                            String name = script.substring(0,idx + 4);
                            String args = script.substring(idx+5);
                            ScriptArgs script_args;
                            script_args = new ScriptArgs(name, args);
                            commandScript.put(function, script_args);
                          }
                        }
                        cmd = null;
		    }
		    return_result = new String[result.size()];
		    Iterator it = result.iterator();
		    int i = 0;
                    while (it.hasNext())
                        return_result[i++] = (String)it.next();
		} else {
		    return_result = null;
		}
		commandList = null;
	    } else {
		return_result = null;
	    }

	    return return_result;
	} //extractCommands
    } //CommandItemCreator

    class CommandChooserPreventDragNDropHandler extends DropTargetAdapter {
	CommandChooserPreventDragNDropHandler() {
	    // Constructing the DropTarget attaches this listener to the chooser, so every drag and
	    // drop onto the field is rejected by the handlers below.
	    DropTarget d = new DropTarget(GuidoCommandChooser.this, this);
	} //CommandChooserPreventDragNDropHandler

	public void dragEnter(DropTargetDragEvent e) {
	    e.rejectDrag();
	} //dragEnter

	public void dragOver(DropTargetDragEvent e) {
	    e.rejectDrag();
	} //dragOver

	public void dropActionChanged(DropTargetDragEvent e) {
	    e.rejectDrag();
	} //dropActionChanged

	public void drop(DropTargetDropEvent e) {
	    e.rejectDrop();
	} //drop
    } //CommandChooserPreventDragNDropHandler
}
