/*
 * Routes text commands from menus, toolbar buttons and other GUI sources, and starts Tcl scripts.
 * processActionCommand parses the text into a ClientCommand and picks a handler by its type: a
 * server call, a local function from ClientFunctionStore, help, or a script. Scripts pass through
 * spawnTclScript, which holds the tclScriptList lock while it checks whether the script may start
 * and records its name. The script then runs through processTclScript on a ThreadManager thread,
 * and its name is removed from the list once it returns.
 */
package com.lannovan.client;

import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoToolbarButton;
import com.lannovan.selection.SelectionContextManager;
import com.lannovan.util.ParseException;
import com.lannovan.util.ThreadManager;

import java.awt.event.ActionEvent;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * This class processes the actions from the gui
 * Note: these events can come from menus, toggle buttons, combo boxes, etc.
 * 
 */
public class ClientCommandHandler 
{
	// singleton
	private static ClientCommandHandler handlerInstance = new ClientCommandHandler();
	public static ClientCommandHandler getInstance()
	{
		return (handlerInstance);
	}

	/** List of scripts currently being processed */
	private static TreeSet tclScriptList = new TreeSet();
	
	
	// support the action events
	public void processActionCommand(
		String cmd
	)
	{
		// Overloads that take no oneInstance flag pass true, so a script started through them is
		// dropped while any other script is running. A missing action or invokedBy is passed as
		// null.
		processActionCommand(cmd, null /* action */, true /* oneInstance */, null /* invokedBy */);
	}
	public void processActionCommand(
		String cmd,
		String invokedBy
	)
	{
		processActionCommand(cmd, null /* action */, true /* oneInstance */, invokedBy);
	}
	public void processActionCommand(
		String cmd,
		SelectionContextManager.NamedAction action
	)
	{
		processActionCommand(cmd, action, true /* oneInstance */, null /* invokedBy */);
	}
	public void processActionCommand(
		String cmd,
		SelectionContextManager.NamedAction action,
		String invokedBy
	)
	{
		processActionCommand(cmd, action, true /* oneInstance */, invokedBy);
	}
	public void processActionCommand(
		String cmd,
		boolean oneInstance
	)
	{		
		processActionCommand(cmd, null /* action */, oneInstance, null /* invokedBy */);
	}
	public void processActionCommand(
		String cmd,
		boolean oneInstance,
		String invokedBy
	)
	{		
		processActionCommand(cmd, null /* action */, oneInstance, invokedBy);
	}
	public void processActionCommand(
		String cmd, 
		SelectionContextManager.NamedAction action,
		boolean oneInstance,
		String invokedBy
	)
	{
		// get the action recorded
		if (action != null)
		{
			// The action is recorded before the text is checked, so it joins the recent commands
			// even when cmd is empty or malformed.
			ClientManager.getSelectionContextManager().addRecentCommand(action);
		}
		
		Messager.debug("Processing action command - \"" + cmd + "\"");
		if (cmd != null && !cmd.equals(""))
		{
			// Process command appropriately
			try
			{
				// A malformed command throws MalformedClientCommandException, which is caught
				// below and only logged.
				ClientCommand clientCmd = new ClientCommand(cmd);
                			    
				// Types 0 and 6 both go to the server and differ only in the isAction flag (false
				// and true). Type 1 is a local function, 3 and 4 are transient and persistent
				// scripts, and 5 shows help.
				switch (clientCmd.getType())
				{
				case 0:
					processServerCommand(clientCmd, invokedBy);
					break;
				case 1:
					processClientCommand(clientCmd);
					break;
				case 2:
					processProgramCommand(clientCmd);
					break;
				case 3:
					processScriptCommand(clientCmd, false /* persistent */, oneInstance);
					break;
				case 4:
					processScriptCommand(clientCmd, true /* persistent */, oneInstance);
					break;
				case 5:
					ClientManager.getSharedInstance().showHelp(clientCmd.getValue(), null /* helpHint */);
					break;
				case 6:
					// Because clientCmd is a ClientCommand, this call resolves to the private
					// overload, which sends the command to the server with isAction set to true.
					processActionCommand(clientCmd, invokedBy);
					break;
				default:
					Messager.debug(this, "invalid client command type: " + clientCmd.getType());
						break;
				}
			}
			catch(MalformedClientCommandException mccex)
			{
				Messager.debug(mccex);
			}
			catch (Throwable e)
            {
                // Every failure in a handler is logged and swallowed, so the GUI code that raised
                // the event never sees an exception.
                Messager.debug(e);
            }
		}
	}
	
	// this forwards onto processActionCommand(String, NamedAction, String)
	public void processActionEvent(ActionEvent event) 
	{		
		String command = event.getActionCommand();
		
		// Menu items and toolbar buttons become NamedActions tagged "Menu" or "Toolbar". Any other
		// source gives a null action and an empty invokedBy, which is not null, so an invokedBy
		// parameter is still set on the options path.
		SelectionContextManager.NamedAction action = null;
		Object source = event.getSource();
		String invokedBy = "";
		if (source instanceof JMenuItem)
		{
		    action = new SelectionContextManager.NamedAction((JMenuItem)source);
		    invokedBy = "Menu";
		}
		else if (source instanceof GuidoToolbarButton)
		{
		    action = new SelectionContextManager.NamedAction((GuidoToolbarButton)source);
		    invokedBy = "Toolbar";
		}
		
		processActionCommand(command, action, invokedBy);
	}
	
	public static void processClientFunction(String function)
	{
	    ClientManager.getSharedInstance().invokeClientCommand(function);
	}
	
	/**
	 * Private, so the static handlerInstance is the only instance.
	 */
	private ClientCommandHandler()
	{
	}
	
	private void processActionCommand(ClientCommand cmd)
	{
		processServerCommand(cmd, true /* isAction */);
	}
	private void processActionCommand(ClientCommand cmd, String invokedBy)
	{
		processServerCommand(cmd, true /* isAction */, invokedBy);
	}
	private void processServerCommand(ClientCommand cmd)
	{
		processServerCommand(cmd, false /* isAction */);
	}
	private void processServerCommand(ClientCommand cmd, String invokedBy)
	{
		processServerCommand(cmd, false /* isAction */, invokedBy);
	}
	private void processServerCommand(ClientCommand cmd, boolean isAction)
	{
		processServerCommand(cmd, isAction, null /* invokedBy */);
	}
	private void processServerCommand(ClientCommand cmd, boolean isAction, String invokedBy)
	{
		Messager.debug(this, "processServerCommand ...");
		Messager.debug(this, "cmd: (" + cmd + ")");
		if (cmd != null)
		{
			ClientManager cm = ClientManager.getSharedInstance();
			if (cm != null)
			{
				String name = cmd.getValue();
				if (name != null)
				{
					String opt = cmd.getOptions();
					if (opt != null)
					{
						// With options present, the command is sent as a ServerApp that carries a
						// parsed parameter buffer. Without options, the name and flags go straight
						// to invokeServerCommand.
						ServerApp app = new ServerApp(name);						
						try
						{
							// single quotes in the options are turned into double quotes before parsing
							String replaced = opt.replace('\'', '\"');
							// For example, options 'abc' are parsed as "abc".
							app.paramBuffer = DataBuffer.parseString(replaced);
						}
						catch (ParseException pExcep)
						{
						    // After a parse failure the stack trace is printed and the ServerApp
						    // is still sent, without the parsed options.
						    pExcep.printStackTrace();
						}
						// isAction and invokedBy are set after the options are parsed.
						app.setParamValue("isAction", (isAction ? "true" : "false"));
						if (invokedBy != null)
						{
						    app.setParamValue("invokedBy", invokedBy);
						}
						cm.invokeServerCommand(app);
					}
					else
					{
						cm.invokeServerCommand(name, isAction, invokedBy);
					}
				}
			}
		}
	}
	private void processClientCommand(ClientCommand cmd)
	{
		Messager.debug(this, "processClientCommand ...");
		Messager.debug(this, "cmd: (" + cmd + ")");
		
		if (cmd != null)
		{
			String key = null;
			if (cmd.getValue() != null)
			{
				// Upper-casing lets "change language" match the installed key "CHANGE LANGUAGE".
				// The upper-cased key is also passed to invoke as the alias, so an object stored
				// under several keys can tell which one was used.
				key = cmd.getValue().toUpperCase();
			}
			
			if (key != null)
			{
				ClientFunctionStore functionStore = ClientFunctionStore.getInstance();
				if (functionStore != null)
				{
					Invokable function = functionStore.get(key);
					// An unknown key is ignored without any message.
					if (function != null)
					{
						Messager.debug(this, "invoking " + key);
						function.invoke(key, cmd.getOptions());
					}
				}
			}
		}
	}
	private void processProgramCommand(ClientCommand cmd)
	{
		// Type 2 commands are only logged.
		Messager.debug(this, "processProgramCommand ...");
		Messager.debug(this, "cmd: (" + cmd + ")");
	}
	private void processScriptCommand(ClientCommand cmd, boolean persistent)
	{
		processScript(cmd.getValue(), cmd.getOptions(), persistent);
	}
	private void processScriptCommand(ClientCommand cmd, boolean persistent, boolean oneInstance)
	{
		// The command value is the script's resource name and its options become the interpreter's
		// arguments.
		processScript(cmd.getValue(), cmd.getOptions(), persistent, oneInstance);
	}
	public void processScript(String rName)
	{
		// The public processScript overloads default oneInstance to false, unlike
		// processActionCommand.
		processScript(rName, null /* argv */, false /* persistent */, false /* oneInstance */);
	}
	public void processScript(String rName, String argv)
	{
		processScript(rName, argv, false /* persistent */, false /* oneInstance */);
	}
	public void processScript(String rName, String argv, boolean persistent)
	{
		processScript(rName, argv, persistent, false);
	}
	public void processScript(String rName, String argv, boolean persistent, boolean oneInstance)
	{		
		// run the script in its own thread
		spawnTclScript(rName, argv, persistent, oneInstance);
	}
	
	public static void spawnTclScript(String scriptName)
	{
		spawnTclScript(scriptName, null /* argv */, false /* persistent */);
	}
	public static void spawnTclScript(String scriptName, String argv)
	{
		spawnTclScript(scriptName, argv, false /* persistent */);
	}
	public static void spawnTclScript(String scriptName, boolean persistent)
	{
		spawnTclScript(scriptName, null /* argv */, persistent);
	}
	public static void spawnTclScript(final String scriptName, final String args, final boolean persistent)
	{
		spawnTclScript(scriptName, args, persistent, false);
	}
	public static void spawnTclScript(final String scriptName, final String args, final boolean persistent, final boolean oneInstance)
	{
		Messager.debug("spawn tcl script - " + scriptName);
		
		// The checks and the add happen under one lock, so two concurrent calls cannot both pass
		// the oneInstance test.
		synchronized (tclScriptList)
		{
			final ClientManager cm = ClientManager.getSharedInstance();
		
			if (oneInstance)
			{
				Messager.debug("spawn tcl script - one instance");
				// Any running script blocks the request, whatever its name.
				if (tclScriptList.size() > 0)
				{
					Messager.debug("spawn tcl script - more than 1 script");
					return;
				}
			}
			
			// testing if macro is currently playing
			if (cm.macroIsPlaying())
			{
				Messager.debug("spawn tcl script - macro is playing");
				return;
			}
	
			// testing if a cancel stack exists 
			ClientSSIGUIChannel channel = ClientManager.getSSIGUIChannel();
			if (channel != null)
			{
				// Pending cancellable activity stops this request. If no form is active, the
				// activity is cancelled and the script is started again by the menu-enable
				// callback. If a form is active, the request is simply dropped.
				if (channel.isCancelStackEmpty() == false)
				{
					if (channel.getActiveForm() == null)
					{
						channel.setMenuEnableCallback
						(
								new Runnable()
								{
									public void run()
									{
										// The retry uses the three-argument overload, so it runs
										// with oneInstance false.
										ClientCommandHandler.getInstance().processScript(scriptName, args, persistent);
									}
								}
						);
					
						cm.cancelCurrentActivity();
					}
					return;
				}	
			}
			else
			{
				// The command chooser is checked only when there is no SSIGUI channel.
				GuidoCommandChooser function_chooser = 
					ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());
				
				if (function_chooser != null)
				{
					if (function_chooser.isEnabled() == false)
					{
						Messager.debug("spawn tcl script - function chooser disabled");
						return;
					}
				}
			}
			
			// add the script to the list of running scripts
			Messager.debug("spawn tcl script - adding to list");
			// The set holds names, so two runs of the same script share one entry.
			tclScriptList.add(scriptName);
		}
		
		// The name is removed only after processTclScript has returned on the worker thread.
		ThreadManager.invoke("process tcl script", new Runnable()
		{
			public void run()
			{

				Messager.debug("spawn tcl script - in script thread");
	            processTclScript(scriptName, args, persistent);
				synchronized (tclScriptList)
				{
				    // remove the script from the list of running scripts
				    tclScriptList.remove(scriptName);
				}
				
				Messager.debug("spawn tcl script - finished script thread");
			}
		});
	}
	
	public static void processTclScript(String scriptName)
	{
		processTclScript(scriptName, null /* argv */, false /* persistent */);
	}
	public static void processTclScript(String scriptName, String argv)
	{
		processTclScript(scriptName, argv, false /* persistent */);
	}
	public static void processTclScript(String scriptName, boolean persistent)
	{
		processTclScript(scriptName, null /* argv */, persistent);
	}
	/**
	 * Runs on the calling thread. A non-persistent interpreter is disposed only after the event
	 * queue has drained; a persistent one is made on the event thread, where its frame disposes of it.
	 */
	public static void processTclScript(final String scriptName, final String args, final boolean persistent) 
	{
		Messager.debug("ClientCommandHandler.processTclScript(" + scriptName + "," + args + "," + persistent + ")");
		
		GuidoInterp interp = null; 
		try
		{
			ClientManager cm = ClientManager.getSharedInstance();
			// The currently active form should be cancelled. It is message enabled
			// and waiting for input.
			ClientSSIGUIChannel channel = ClientManager.getSSIGUIChannel();
			if (channel != null)
			{
				if (channel.isCancelStackEmpty() == false)
				{
					// processTclScript can be called without going through spawnTclScript, so
					// pending activity is cancelled here as well.
					cm.cancelCurrentActivity();
				}
			}

			GuidoCommandChooser function_chooser = 
				ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());

			if (function_chooser != null)
			{
				// The chooser's current value is set to the script name and its arguments.
				function_chooser.setCurrentValueFromClient(scriptName, args);
			}

			// The script text is looked up by name through ClientManager.getResource.
			String script = cm.getResource(scriptName);
			if (persistent)
			{
				// The frame of a persistent script disposes of its interpreter on the event thread,
				// after this thread has ended, and Jacl disposes only on the making thread.
				final GuidoInterp[] made = new GuidoInterp[1];
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						made[0] = new GuidoInterp(args);
					}
				});
				interp = made[0];
			}
			else
				interp = new GuidoInterp(args);
			// eval runs on the calling thread, which is the ThreadManager thread when the call
			// comes from spawnTclScript.
			interp.eval(script);
		}
		catch(Throwable t)
		{
			Messager.debug("failed to execute the script '" + scriptName + "'");
			Messager.debug("ClientCommandHandler.processTclScript", t);
			// The interpreter's result is reported only if it was created before the failure.
			if (interp != null && interp.getResult() != null)
				Messager.debug("Error was '" + interp.getResult().toString() + "'");
		}
		finally 
		{
			if (!persistent && interp != null)
			{
			    // Wait until the events already queued on the event thread
			    // have been processed before disposing of the interpreter.
			    
			    final GuidoInterp interpToDispose = interp;
			    final Object syncObject = new Object();
			    final boolean[] readyToDispose = new boolean[]{false};
			    // invokeLater places this runnable at the end of the event queue. When it sets the
			    // flag, every event queued before it has already been handled.
			    SwingUtilities.invokeLater(new Runnable()
			    {
			        public void run()
			        {
			            synchronized (syncObject)
			            {
			                readyToDispose[0] = true;
			                syncObject.notifyAll();
			            }
			        }
			    });

			    try
			    {
			        synchronized (syncObject)
			        {
			            // The flag loop covers a notify that arrives before the wait begins, and
			            // also spurious wakeups.
			            while (readyToDispose[0] == false)
			            {
			                syncObject.wait();
			            }
			        }
			    }
			    catch (InterruptedException ie)
			    {
			        // An interrupt ends the wait early, but the finally block below still disposes
			        // of the interpreter.
			        Messager.debug("Thread interrupted. GuidoInterp may not be properly disposed.");
			    }
			    finally
			    {
			        interpToDispose.dispose();
			    }
				
			}
		}
	}
}
