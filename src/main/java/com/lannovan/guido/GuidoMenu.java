/*
 * A Swing menu built on JideMenu and driven by Tcl through Jacl: `cmdProc` passes each Tcl method
 * call through a chain of handlers, starting with this menu's own methods. The menu's items can
 * come from a delayed script, which runs once an interpreter can be found for the menu's frame, or
 * else just before the popup is first built. The menu can also be bound to a parent split button,
 * which then shows the same text, icon, tooltip, preferred size and selection state. It registers
 * with `ClientManager` as a status item, so status updates select or deselect it.
 */
package com.lannovan.guido;

import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.lannovan.client.ClientCommand;
import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.AncestorAdapter;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.TclWriter;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.FileUtils;
import com.lannovan.util.TclUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoMenu extends JideMenu implements Command, GuidoContainer, Configurable, StatusItem, GuidoMLTHandler, GuidoContextMenuItem {
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	Object layoutConstraint = null;

	private boolean labelBorder = false;
	/**
	 * Public and set only by the Tcl `buttonBorder` method.
	 */
	public boolean buttonBorder = false;
	
	////////////////////////////////////////////////////////////
	// delayed scripting
	//
	private String delayedScript = null;
	/**
	 * Turns true as soon as `processDelayedScript` starts the script, so the script runs at most
	 * once; `setDelayedScript` clears it so that a newly set script can run.
	 */
	private boolean scriptProcessed = false;
	//
	////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	//  context menu properties
	private String menuContext = null;
	//
	//  context menu properties
	////////////////////////////////////////////////////////////////////////////

	private GuidoCommandList commandList = null;
	/**
	 * Only the first `addCommand` call is recorded; once this is true, later calls are ignored
	 * without error.
	 */
	private boolean hasCommand = false;
	private boolean delayedScriptLocal = false;

	//////////////////////////////////////////////////////////////////////
	// dependencies 
	//
	private boolean isEnabledFromDependencyFlag = true;
	//
	//////////////////////////////////////////////////////////////////////


	private StatusItemHandler statusItemHandler = new StatusItemHandler(this) {
		@Override
		public void setText(GuidoObject parent, String prefix, String text) {
			if (parentSplitButton != null) {
				parentSplitButton.setText(text);
			}
			else{
				((GuidoMenu) parent).setText(text);	
			}
		}
	};

	/**
	 * Both ancestor and hierarchy events go to a single handler, so whichever event comes first
	 * after the menu joins a frame can start the delayed script.
	 */
	public GuidoMenu() {
		super();
		addMenuKeyListener(new GuidoMenuKeyListener());
		DelayedScriptHandler handler = new DelayedScriptHandler();
		addAncestorListener( handler );
		addHierarchyListener( handler );
		commandList = new GuidoCommandList(this);
	}
	
	class DelayedScriptHandler extends AncestorAdapter implements HierarchyListener
	{
		@Override
		public void ancestorAdded(AncestorEvent event)
		{
			callProcessDelayedScript();
		}

		public void hierarchyChanged(HierarchyEvent e) {
			callProcessDelayedScript();
		}
		
		/**
		 * The listeners stay attached only while the script has not run and no interpreter is
		 * found for the frame. Once an interpreter exists they are removed, even if no script has
		 * been set yet. A script set after that runs only through `createWinListener`.
		 */
		private void callProcessDelayedScript()
		{
			boolean removeListeners = true;
			if( !scriptProcessed )
			{
				Interp interp = Guido.getInterpForFrame(GuidoMenu.this);
				if( interp == null )
				{
					removeListeners = false;
				}
				else
				{
					processDelayedScript((GuidoInterp) interp);
				}
			}
			if( removeListeners )
			{
				removeAncestorListener(this);
				removeHierarchyListener(this);
			}
		}
	}
	
	public class GuidoMenuKeyListener implements MenuKeyListener{

		/**
		 * Escape closes the popup and clears selection. When the menu is bound to a split button,
		 * this is done on the button, which owns the visible dropdown.
		 */
		public void menuKeyPressed(MenuKeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (parentSplitButton != null) {
					JideSplitButton button = (JideSplitButton) parentSplitButton;
					button.setPopupMenuVisible(false);
					button.setSelected(false);
				} else {
					GuidoMenu.this.setPopupMenuVisible(false);
					GuidoMenu.this.setSelected(false);
				}
			}
		}

		public void menuKeyReleased(MenuKeyEvent e) {
		}

		public void menuKeyTyped(MenuKeyEvent e) {
		}
	}

	/**
	 * The no-argument constructor runs first, so the listeners and the command list exist before
	 * the Tcl body is processed.
	 */
	public GuidoMenu(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public void setDelayedScript(String delayedScript) {
		this.delayedScript = delayedScript;
		this.scriptProcessed = false;
	}

	public String getDelayedScript() {
		return delayedScript;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(" + this.getClass().getName() + ")");
		buffer.append("[");
		buffer.append(paramString());
		buffer.append("]");
		return buffer.toString();
	}

	public String paramString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("name=" + getName());
		return buffer.toString();
	}

	/**
	 * Only `JMenuItem` instances are removed; any other `GuidoObject` is silently ignored.
	 */
	public void remove(GuidoObject obj) {
		if (obj instanceof JMenuItem) {
			super.remove((JMenuItem) obj);
		}

	}	
	/**
	 * `argv[0]` is the object name and `argv[1]` is the method, so at least two words are
	 * expected. The handlers are tried in order and the first one that returns true wins, which
	 * means a menu method hides any generic object method with the same name. If no handler
	 * accepts the call, an unknown-method exception is thrown.
	 */
	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		String cmpName = argv[0].toString();
		String cmd = argv[1].toString();
		if (processMenuMethods(interp, argv)) {
			return;
		}
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) {
			return;
		}
		if (statusItemHandler.processMethods(interp, argv)) {
			return;
		}
		if (GuidoContextMenu.processContextMenuItemMethods(this, interp, argv)) {
			return;
		}
		throw new GuidoUnknownMethodException(interp, "GuidoMenu", getName(), cmd);
	}

	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject(this);
	}

	public String getProcName() {
		return GuidoObjectHelper.getProcName(this);
	}

	public String getTypeString() {
		return GuidoObjectHelper.getTypeString(this);
	}


	/**
	 * The walk stops at the nearest menu bar or enclosing menu. If a toolbar is reached first, the
	 * method returns before any text is set.
	 */
	public void setGuidoLabel(String text) {
		// if part of a toolbar, leave the label unset
		for ( GuidoObject obj = getAncestry().getAncestor();
		obj != null && (!(obj instanceof GuidoMenuBar)) && (!(obj instanceof GuidoMenu)); obj = obj.getAncestry()
		.getAncestor()) {
			if (obj instanceof GuidoToolBar) {
				return;
			}
		}
		applyTranslatedText(text);
		int index = 0;
		// Only the first `&` counts, and one followed by a space is kept as literal text.
		// Examples: "&File" becomes "File" with mnemonic `F`; "Go&" becomes "Go" with no mnemonic;
		// "Save & Exit" is left unchanged.
		if ((index = text.indexOf('&')) != -1) {
			if ((text.length() == index + 1) || (text.charAt(index + 1) != ' ')) {
				String beginText = text.substring(0, index);
				String endText = text.substring(index + 1, text.length());
				text = beginText + endText;
				if (endText.length() >= 1) {
					setMnemonic(text.charAt(index));
				}
			}
		}
		// The text with the `&` removed is registered for translation; the translator later calls
		// `applyTranslatedText`.
		if (ClientManager.getMLT() != null) {
			ClientManager.getMLT().registerGuidoTranslation(text, this);
		}
	}


	public GuidoLabel getGuidoLabel() {
		return GuidoContainerHelper.getGuidoLabel(label, labelBorder);
	}


	public String getLabelText() {
		return GuidoObjectHelper.getLabelText(this);
	}


	public String getLabelMLTKey() {
		return GuidoObjectHelper.getLabelMLTKey(this);
	}


	public void setWidthBaseChar(double x) {
		GuidoObjectHelper.setWidthBaseChar(this, x);
	}


	public double getWidthBaseChar() {
		return GuidoObjectHelper.getWidthBaseChar(this);
	}


	public void setHeightBaseChar(double y) {
		GuidoObjectHelper.setHeightBaseChar(this, y);
	}


	public double getHeightBaseChar() {
		return GuidoObjectHelper.getHeightBaseChar(this);
	}


	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}


	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor(this, color);
	}


	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle(this);
	}


	/**
	 * The stored constraint is cast to `String`, so a constraint of any other type makes this
	 * throw `ClassCastException`.
	 */
	public String getLayoutConstraint() {
		return (String) layoutConstraint;
	}


	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}


	public JToolTip createToolTip() {
		return GuidoObjectHelper.createToolTip(this);
	}


	public Point getToolTipLocation(MouseEvent me) {
		return GuidoObjectHelper.getToolTipLocation(this, me);
	}

	public String getToolTipText() {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}

	/**
	 * The mouse position is ignored; this returns the same text as the no-argument form.
	 */
	public String getToolTipText(MouseEvent me) {
		return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
	}


	public void setInputAllowed(boolean b) {
		GuidoContainerHelper.setInputAllowed(this, b);
		// Disabling input can change how the menu is drawn, so the parent is revalidated and
		// repainted. The `instanceof` test also skips a null parent.
		if (!b) {
			Component p = getParent();
			if (p instanceof Container) {
				p.invalidate();
				p.validate();
				p.repaint();
			}
		}
	}


	public boolean isInputAllowed() {
		return GuidoContainerHelper.isInputAllowed(this);
	}


	public void setDependent(Object obj) {
		if ( !dependentSet ) {
			dependentSet = true;
		}
		// A `GuidoObject` passed here must also be a `GuidoUIObject`, or the cast fails. Its
		// dependency listener is added to this menu's handler, so events fired by this menu reach
		// that object.
		if (obj instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}


	public void addGuidoListener(GuidoEventListener l) {
		getGuidoEventHandler().addGuidoListener(l);
	}


	public void removeGuidoListener(GuidoEventListener l) {
		getGuidoEventHandler().removeGuidoListener(l);
	}

	public void fireGuidoActionEvent(String type) {
		getGuidoEventHandler().fireGuidoActionEvent(type);
	}


	public void fireGuidoDependencyEvent() {
		getGuidoEventHandler().fireGuidoDependencyEvent();
	}


	public void setDependencyPassed(boolean isEnabledFromDependency) {
		// The flag is only stored here and read back through `getDependencyPassed`.
		this.isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	public boolean getDependencyPassed() {
		return this.isEnabledFromDependencyFlag;
	}
	

	public void fireGuidoValidationEvent() {
		getGuidoEventHandler().fireGuidoValidationEvent();
	}


	/**
	 * Created on first use; it is created again after cleanup if cleanup left it null.
	 */
	public GuidoEventHandler getGuidoEventHandler() {
		if (guidoEventHandler == null) {
			guidoEventHandler = new GuidoEventHandler(this);
		}
		return guidoEventHandler;
	}


	public Ancestry getAncestry() {
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}


	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup(this);
		if (guidoEventHandler != null) {
			// The field takes whatever `cleanup` returns rather than being forced to null.
			guidoEventHandler = guidoEventHandler.cleanup();
			
		}
		statusItemHandler.cleanup();
		if (label != null) {
			label.guidoObjectCleanup();
			label = null;
		}
		if (ancestry != null) {
			ancestry.dispose();
			ancestry = null;
		}
		layoutConstraint = null;
		if ( commandList != null )
		{
			commandList.guidoObjectCleanup();
			// After cleanup, `getCommands` returns null until a new list is set, whereas the event
			// handler and ancestry are recreated on demand.
			commandList = null;
		}
	}

	@Override
	public void addGuidoObject(Object obj) {
		// A `GuidoSeparator` becomes a standard menu separator instead of being added as a
		// component. Null is ignored, and any other non-`Component` fails the cast.
		if (obj instanceof GuidoSeparator) {
			addSeparator();
		}
		else if (obj != null) {
			super.add((Component) obj);
		}
	}


	/**
	 * Unlike the one-argument form, this form does not convert separators.
	 */
	public void addGuidoObject(Object obj, Object constraint) {
		if (obj != null) {
			super.add((Component) obj, constraint);
		}
	}


	public void removeGuidoObject(Object obj) {
		if (obj != null) {
			super.remove((Component) obj);
		}
	}


	public void readConfig(BufferedReader in) throws IOException {
	}

	/**
	 * Only logs a debug message; no configuration is written.
	 */
	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, "writeConfig: " + this);
	}


	// a simple output function for delayed script methods
	public void writeDelayedScript(TclWriter tclOut) throws IOException {
		TclWriter tclwriter = tclOut ;
		String name =getName();
		String labelText = getText();
		
		// The label is quoted only when it contains a space after its first character. For
		// example, "Open File" is written as `"Open File"`, while "Open" is written as is.
		if (labelText.indexOf(" ") > 0 ) {
			labelText = "\"" + labelText + "\"";
		}
		
		// For a menu named fileMenu, this writes a `set fileMenu_items` block holding the trimmed
		// script, then a `GuidoMenu fileMenu` block with `-delayed_script $fileMenu_items`. Any
		// exception raised while writing is swallowed, so nothing reaches the caller.
		try{
			tclwriter.writeObjBegin(1,"set",name+"_items");
			// print out the delayed_script proc body
			if(delayedScript != null && !delayedScript.isEmpty()){
				tclwriter.writeProperty(2,delayedScript.trim() + "\n") ;
			}
			
			tclwriter.writeObjEnd(1);

			tclwriter.writeObjBegin(1,"GuidoMenu",name);
			tclwriter.writeProperty(2,"-label "+labelText) ;
			tclwriter.writeProperty(2,"-delayed_script $"+name+"_items") ;

			tclwriter.writeObjEnd(1);
		}
		catch (IOException e) {
		} catch (Exception e) {
		} 
	}


	public void applyTranslatedText(String text) {
		// `setText` is wrapped in the `SwingTools` begin and end calls, and the translator uses
		// this same path for translated text.
		SwingTools.beginChangeMenuText(this);
		setText(text);
		SwingTools.endChangeMenuText(this);
	}

	public void processDelayedScript(Interp interp) {
		if ((interp != null) && (delayedScript != null) && !scriptProcessed) {
			try {
				// The flag is set before the script runs, so a script that fails is not retried,
				// and a call made while the script is running does not start it again. Errors are
				// only logged.
				scriptProcessed = true;
				Messager.debug(this, "processing delayed script for '" + getName() + "'");
				GuidoObjectHelper.processCommandBody(this, interp, delayedScript);
			} catch (TclException e) {
				Messager.debug(this, "Error processing script: " + e);
				Messager.debug(this, "Interp result: " + interp.getResult());
			}
		}
	}

	/**
	 * Swing calls this when the menu's popup is first created, so a script that the ancestor and
	 * hierarchy events missed still runs before the items are shown.
	 */
	protected WinListener createWinListener(JPopupMenu p) {
		if ((!scriptProcessed) && (delayedScript != null)) {
			Interp interp = Guido.getInterpForFrame(this);
			processDelayedScript(interp);
		}
		return super.createWinListener(p);
	}

	public GuidoCommandList getCommands() {
		return commandList;
	}

	/**
	 * Returns true if the call was handled here. It returns false for unknown methods and for a
	 * three-word `setStatusItem`, so the later handlers in `cmdProc` get those calls.
	 */
	protected boolean processMenuMethods(Interp interp, TclObject argv[]) throws TclException {
		boolean processed = true;
		String cmpName = argv[0].toString();
		String cmd = argv[1].toString();
		if (cmd.equals("addCommand")) {
			if (!hasCommand && argv.length >= 3) {
				// The command is made from every word after the method name. The same string
				// becomes the action command that the split-button listener reads.
				String command = TclUtils.objectArrayToString(argv, 2);
				getCommands().add(command);
				setActionCommand(command);

				// The "action" form expects exactly four words, and the fourth word is stored as
				// the node action.
				if ("action".equals(argv[2].toString())) {
					assert argv.length == 4;
					String actionName = argv[3].toString();
					setNodeAction(actionName);	
				} 
				hasCommand = true;
			}
		}
		else if (cmd.equals("setStatusItem")) {
			// The four-word form binds a status key and the value that selects this menu, as in
			// `name setStatusItem key value`.
			if (argv.length != 4) {
				// the single-argument form is left to the other handlers
				if (argv.length == 3) {
					return false;
				}
				throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(),
						Guido.getMethodSignature("setStatusItem"));
			}
			setStatusItem(argv[2].toString(), argv[3].toString());
		}
		else if ( cmd.equals("buttonBorder") )
		{
			if( argv.length != 3 )
			{
				throw new GuidoInvalidSignatureException(interp, "buttonBorder", getTypeString(), getName(),
						Guido.getMethodSignature("buttonBorder"));
			}
			buttonBorder = Guido.stringToBoolean(interp, argv[2].toString());
			System.out.println("Setting button border " + buttonBorder);
		}
		else if (cmd.equals("setStatusItemIcon")) {
			// Expects five words: status key, matching value and icon path. The icon path is
			// adjusted once here, but the icon bytes are loaded again on each matching update.
			if (argv.length != 5) {
				throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(),
						Guido.getMethodSignature("setStatusItem"));
			}
			final String key = argv[2].toString();
			
			final String value = argv[3].toString();
			
			final String iconPath = FileUtils.adjustIconName( argv[4].toString());
			
			ClientManager.getSharedInstance().registerStatusItem(key, new StatusItem() {
				public void updateStatus(String key, String statusValue) {
					// The match ignores case. The key "poweredby icon" with the exact value "user"
					// uses the profile image when one exists, and falls back to the given icon
					// otherwise.
					if (value.equalsIgnoreCase(statusValue)) {
						if (key.equals("poweredby icon")
								&& statusValue.equals("user")
								&& GuidoPoweredByPanel.getProfileImage() != null) {
							setIcon(GuidoPoweredByPanel.getProfileImage());
						} else {
							setIcon(new ImageIcon(ClientManager
									.getSharedInstance().getResourceBytes(
											iconPath)));
						}
					}
				}
				
				public void clearStatus(String key) {
				}
			});
		}
		else if (cmd.equals("setTip")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setTip", getTypeString(), getName(),
						Guido.getMethodSignature("setTip"));
			}
			// The tooltip is only stored here; `setParentButton` applies it, so it has an effect
			// only if set before the button is bound.
			parentToolTipText = argv[2].toString();
		}
		else if (cmd.equals("setDelayedScript")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setDelayedScript", getTypeString(), getName(),
						Guido.getMethodSignature("setDelayedScript"));
			}
			setDelayedScript(argv[2].toString());
		} else if ( cmd.equals("setDelayedScriptLocal")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, "setDelayedScript", getTypeString(), getName(),
						Guido.getMethodSignature("setDelayedScript"));
			}
			delayedScriptLocal = true;
			setDelayedScript(argv[2].toString());
		} 
		else if (cmd.equals("setNoMLT")) {
		}	
		else {
			processed = false;
		}

		return processed;
	}

	public boolean hasStatusFocusObject()
	{
		return this.statusItemHandler.hasStatusFocusObject();	
	}
	
	/**
	 * While this is set, text, icon, tooltip, preferred size and selection changes on this menu
	 * are copied to the button.
	 */
	private AbstractButton parentSplitButton = null;
	private String parentToolTipText = null;

	public void setParentButton(AbstractButton c) {
		parentSplitButton = c;
		if (parentSplitButton instanceof JideSplitButton) {
			JideSplitButton button = (JideSplitButton) parentSplitButton;
			if (parentToolTipText != null) {
				// When a translator is present, the tooltip is registered with it so the button
				// shows the translated text; otherwise the raw text is set directly.
				if (ClientManager.getMLT() != null) {
					ClientManager.getMLT().registerGuidoTranslation(parentToolTipText, new GuidoMLTHandler() {
					
						public void applyTranslatedText(String translatedText) {
							parentSplitButton.setToolTipText(translatedText);
						}
					});
				}
				else {
					parentSplitButton.setToolTipText(parentToolTipText);
				}
			}
			button.addMenuKeyListener(new GuidoMenuKeyListener());
		}
		// This branch needs `addCommand` to have run before the button was bound. It turns off the
		// always-dropdown mode so that clicking the button's main part fires an action.
		if (hasCommand && parentSplitButton instanceof JideSplitButton) {
			final JideSplitButton button = (JideSplitButton) parentSplitButton;
			
			button.setAlwaysDropdown(false);
			if (parentToolTipText != null) {
				parentSplitButton.setToolTipText(parentToolTipText);
			}
			button.addMenuKeyListener(new GuidoMenuKeyListener());
			
			button.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					String actionCommand = getActionCommand() ;
					// Only commands that begin with the quoted word server are handled; all others
					// do nothing here. For example, `"server" refresh` sends "refresh". The
					// command is sent on a new thread, so the event thread is not blocked while it
					// is processed.
					if( actionCommand.startsWith("\"server\""))
					{
						try{	

	        				Thread thread = new Thread()
	        				{
	        					public void run()
	        					{
	            	            	ClientCommandHandler handler = ClientCommandHandler.getInstance();
	            	            	if (handler != null)
	            	            	{
	            	            		String name = actionCommand.replace("\"server\"","").trim();
	            	    				String cmd = ClientCommand.createCommand(0, name);
	            	            		handler.processActionCommand(cmd);
	            	            		
	            	            	}
	        					}
	        				};
	        				thread.start();
						}		
						catch( Exception ex )
						{
	        				Messager.println( ex.toString() );
						}
					}
				}
				
			});
		}
	}
	public AbstractButton getParentButton() {
		return parentSplitButton;
	}
	/**
	 * Holds free-form per-menu values; a missing key returns null.
	 */
	private Map<String,Object> guido_properties = new HashMap<String,Object>();
	public void setGuidoProperty(String key, Object value) {
		guido_properties.put(key, value);
	}
	public Object getGuidoProperty(String key) {
		return guido_properties.get(key);
	}
	public void clearGuidoProperties(){
		guido_properties.clear();
	}
	// context menu properties
	//
	public void setContext(String context) {
		this.menuContext = context;
	}

	public String getContext() {
		return this.menuContext;
	}
	//
	// context menu properties
	///////////////////////////////////////////////////
	
	public GuidoMenu clone()
	{
		// The copy gets only the text and icon. Items, scripts, commands, status bindings and the
		// parent button are not carried over.
		GuidoMenu m = new GuidoMenu();
		m.setText(getText());
		m.setIcon(getIcon());
		return m;
	}
	
	@Override
	public void setIcon(Icon defaultIcon) {
		super.setIcon(defaultIcon);
		// The icon is copied to the split button so that both always show the same image.
		if (parentSplitButton != null) { 
			parentSplitButton.setIcon(defaultIcon); 
		}
	}
	
	public void updateSplitButtonStatus(boolean value)
	{
		if( (parentSplitButton != null) && (parentSplitButton instanceof JideSplitButton) )
		{
			((JideSplitButton) parentSplitButton).setButtonSelected(value);
		}
	}
	
	
	public void updateStatus(String key, String value) {
		// When the flag is set, any case-insensitive substring match selects the menu; otherwise
		// the whole value must match, ignoring case. For example, with value "paused", the status
		// "Running,Paused" selects the menu only when the flag is set. This runs on the caller's
		// thread.
		if (statusItemFlag) {
			setSelected(value.toLowerCase().indexOf(statusItemValue.toLowerCase()) != -1);
			updateSplitButtonStatus(value.toLowerCase().indexOf(statusItemValue.toLowerCase()) != -1);
		} else {
			setSelected(value.equalsIgnoreCase(statusItemValue));
			updateSplitButtonStatus(value.equalsIgnoreCase(statusItemValue));
		}
	}
	
	public void clearStatus(String key) {
		// Deselection is posted to the Swing event thread, and the split button's state is left
		// unchanged.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setSelected(false);
			}
		});
	}
	
	private String statusItemValue = null;
	private String statusItemKey = null;
	/**
	 * Chooses substring matching (true) or whole-value matching (false) in `updateStatus`.
	 */
	private boolean statusItemFlag = false;

	private String nodeAction;
	
	/**
	 * Registers the key without a value, so `statusItemValue` keeps whatever value it had before.
	 */
	void setStatusItem(String key) {
		statusItemKey = key;
		ClientManager.getSharedInstance().registerStatusItem(key,this);
	}
	
	void setStatusItem(String key, String value) {
		statusItemKey = key;
		statusItemValue = value;
		ClientManager.getSharedInstance().registerStatusItem(key,this);
	}
	
	void setStatusItem(String key, String value, boolean flag) {
		setStatusItem(key, value);
		// The flag is set after registration, so an update that arrives in between uses the
		// previous matching mode.
		statusItemFlag = flag;
	}
	
	public String getNodeAction() {
		return this.nodeAction;
	}
	
	private void setNodeAction(String action) {
		this.nodeAction = action;
	}
	
	/**
	 * Each size query also pushes this menu's preferred size onto the split button, which keeps
	 * the two the same size.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		if (parentSplitButton != null) {
			parentSplitButton.setPreferredSize(d);
		}
		return d;
	}

	
	
}
