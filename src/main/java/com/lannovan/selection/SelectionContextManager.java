/*
 * Tracks which selection context the focused component belongs to and keeps a most-recently-used
 * list of commands for each context. A listener on the focus manager's focusOwner property calls
 * componentChanged, which walks up the component's parents to find the context. Through setContext
 * it notifies ContextChangeListeners only when the context changes. NamedAction wraps a name and
 * command, a menu item or a toolbar button; addRecentCommand puts it at the front of the current
 * context's list, which getMRUList returns.
 */
package com.lannovan.selection;

import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoToolbarButton;
import com.lannovan.guido.GuidoUIObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JMenuItem;

public class SelectionContextManager {
    
    /**
     * Starts empty, so getMRUList called before any context is found uses the list stored under
     * the empty key.
     */
    private String currentContext = "";
    
    public SelectionContextManager() {
        // Only Component values are passed on; when focus leaves, the new value is null and is
        // ignored here, unlike checkForContextChange, which falls back to the active frame.
        FocusManager.getCurrentManager().addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() instanceof Component) {
                    componentChanged((Component)evt.getNewValue());
                }
            }
        });   
    }
    
    public String getCurrentContext() {
        return currentContext;
    }
    
    /**
     * Re-reads the focus owner on demand, for when the context is to be checked without a focus
     * event.
     */
    public void checkForContextChange() {
        componentChanged(FocusManager.getCurrentManager().getFocusOwner());
    }
    
    public interface ContextChangeListener {
        public void contextChanged(String newContext);
    }
    
    public void addChangeListener(ContextChangeListener l) {
        listeners.add(l);
    }
    
    public void removeChangeListener(ContextChangeListener l) {
        listeners.remove(l);
    }
    
    /**
     * Listeners hear only of real changes; moving focus between components of the same context
     * fires nothing.
     */
    private void setContext(String context) {
        if (!currentContext.equals(context)) {
            currentContext = context;
            fireContextChanged(context);
        }
    }
    
    /**
     * Runs listeners on the calling thread in HashSet order, which is unspecified; a listener that
     * adds or removes listeners during the call makes the iterator throw
     * ConcurrentModificationException.
     */
    private void fireContextChanged(String context) {
        Iterator i = listeners.iterator();
        while (i.hasNext())
            ((ContextChangeListener)i.next()).contextChanged(context);
    }
    
    public static class NamedAction extends AbstractAction {
        
        /**
         * Set only by the menu-item and toolbar constructors; when present, actionPerformed clicks
         * it instead of sending a command.
         */
        AbstractButton button;
        
        /**
         * Command text sent by actionPerformed; null unless passed to the name and command
         * constructor.
         */
        private String action = null;

        public NamedAction(String name, String action) {
            super(name);
            this.putValue(Action.NAME, name);
            this.action = action;
        }
        
        public NamedAction(JMenuItem item) {
            super(item.getText());
            this.putValue(SMALL_ICON, item.getIcon());
            this.putValue(NAME, item.getText());
            button = item;
        }

        /**
         * The tooltip text serves as both name and description, so actions from toolbar buttons
         * are told apart by tooltip.
         */
        public NamedAction(GuidoToolbarButton item) {
            super(item.getToolTipText());
            this.putValue(SMALL_ICON, item.getIcon());
            this.putValue(SHORT_DESCRIPTION, item.getToolTipText());
            this.putValue(NAME, item.getToolTipText());
            button = item;
        }
        
        /**
         * Checks whether NAME is among the stored keys; getKeys gives null when nothing is stored,
         * which counts as unnamed. addRecentCommand(NamedAction) records only actions this
         * accepts.
         */
        public boolean isNamedAction() {
            if (getKeys() != null) {
                Iterator i = Arrays.asList(getKeys()).iterator();
                while (i.hasNext()) {
                    if (((String)(i.next())).equals(NAME)) return true;
                }
            }
            return false;
        }
        
        /**
         * Two actions are equal when their NAME values are equal, or both null, whatever their
         * command or button; the MRU lists rely on this to find an existing entry. Non-Action
         * objects fall back to identity.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Action) {
                Action other = (Action)obj;
                if (this.getValue(NAME) == null) return (other.getValue(NAME)==null);
                return this.getValue(NAME).equals(other.getValue(NAME));
            }
            return super.equals(obj);
        }
        
        /**
         * With no command, the NAME value is sent: NamedAction("Copy", null) sends "Copy". The
         * action itself goes along with it.
         */
        public void actionPerformed(ActionEvent e) {
            if (button != null) {
                button.doClick();
            }
            else {
		String actionCommand = null;
		if (action != null) actionCommand = action;
		else actionCommand = this.getValue(NAME).toString();
                ClientCommandHandler.getInstance().processActionCommand(actionCommand, this);
            }
        }
    }
    
    /**
     * Lookup uses equals, so a new action with an existing name adds no copy: the stored instance
     * is kept and moved. For [A, B, C], adding an action named like B gives [B, A, C].
     */
    public void addRecentCommandForContext(String context, NamedAction action) { 
        Vector<NamedAction> recentActions = getMRUListForContext(context);
        
        int index = recentActions.indexOf(action);
        if (index == -1) {
            // add to top of list
            recentActions.insertElementAt(action, 0);
        }
        else {
            // move to the top of the list
            action = recentActions.get(index);
            recentActions.remove(index);
            recentActions.insertElementAt(action, 0);
        }
    }
    
    public void addRecentCommand(NamedAction action) {
        if (action.isNamedAction()) addRecentCommandForContext(currentContext, action);
    }

    /**
     * Builds a fresh NamedAction on each call; an entry with the same name is moved to the front
     * rather than duplicated.
     */
    public void addRecentCommand(String name, String action) {
        addRecentCommandForContext(currentContext, new NamedAction(name, action));
    }

    
    /**
     * Walks from the component up through its parents to the first GuidoUIObject with a
     * "lannovan.SelectionContext" property. If none is found, the context stays unchanged.
     */
    private void componentChanged(Component component) {
        // A null focus owner falls back to ClientManager.getActiveFrame(); if that is null too,
        // the context stays as it is.
        if (component == null) component = ClientManager.getActiveFrame();
        if (component == null) return;
        
        // Holding the AWT tree lock keeps the parent chain from changing while it is walked.
        synchronized (component.getTreeLock()) {
            while (component != null) {
                if (component instanceof GuidoUIObject) {
                    Object o = ((GuidoUIObject)component).getGuidoProperty("lannovan.SelectionContext");
                    if (o != null) {
                        setContext(o.toString());
                        return;
                    }
                }
                component = component.getParent();
            }
        }
    }
    
    /**
     * Creates and stores an empty list the first time a context is asked for, so each call returns
     * the same live Vector and changes made to it are kept.
     */
    public Vector<NamedAction> getMRUListForContext(String context) {
        Vector<NamedAction> result = null;
        if (!contextMRUs.containsKey(context)) {
            result = new Vector<NamedAction>();
            contextMRUs.put(context, result);
        }
        else {
            result = contextMRUs.get(context);
        }
        return result;           
    }
    
    public Vector<NamedAction> getMRUList() {
        return getMRUListForContext(currentContext);
    }
    

    Map<String, Vector<NamedAction>> contextMRUs = new HashMap<String, Vector<NamedAction>>();  // map of <string>, most recently used gui commands
    
    /**
     * A set, so adding the same listener twice registers it once.
     */
    private Set<ContextChangeListener> listeners = new HashSet<ContextChangeListener>();
}
