package com.lannovan.selection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * this class handles the node related actions. 
 * Actions are registered in this class together with the conditions under which they apply to a selection
 */
public class NodeActionManager {

	public static NodeActionManager getInstance() {
		return instance;
	}

	/**
	 * Each construction replaces the shared instance; getInstance returns null until one has been
	 * built.
	 */
	public NodeActionManager() {
		instance = this;
	}
	
	/**
	 * Temporary names are static and shared by all manager instances, although the action maps
	 * belong to one instance.
	 */
	private static Vector<String> temporaryActions = new Vector<String>();
	private static NodeActionManager instance;

	/**
	 * registers an action making it available with the given context
	 * @param conditions the conditions denoting the proper context
	 * @param action the action to register
	 * @param isTemporary marks the action to be removed when clearing temporary actions
	 */
	public void registerAction(ActionConditions conditions, NodeAction action, boolean isTemporary) {
		// Registering a second action under the same name replaces it by name, but the old
		// action's conditions remain in typesForActions.
		registeredActions.put(action.name, action);
		typesForActions.put(action, conditions);

		if (isTemporary) {
			temporaryActions.add(action.name);
		}
	}

	// clears anything that was registered as temporary
	public void clearTemporaryActions() {
		Vector<NodeAction> actionsToRemove = new Vector<>();
		
		for (int i = 0; i < temporaryActions.size(); i++) {
			registeredActions.remove(temporaryActions.get(i));

			// Removal goes by name, so every action with that name is dropped, including a
			// replaced one left over from an earlier registration.
			Iterator<NodeAction> j = typesForActions.keySet().iterator();
			while (j.hasNext()) {
				NodeAction action = j.next();
				if (action.name.equals(temporaryActions.get(i))) {
					actionsToRemove.add(action);
				}
			}
		}
		
		// Removal is done after iteration so the key-set iterator is not invalidated.
		for (NodeAction action : actionsToRemove) {
			typesForActions.remove(action);
		}
		
		temporaryActions.clear();
	}

	/**
	 * 
	 * @param name the name of the action to retrieve
	 * @return the requested node action, null for unknown names
	 */
	public NodeAction getAction(String name) {
		return registeredActions.get(name);
	}

	/**
	 * return the currently registered actions for the given selection
	 * @param objects the selection to get the actions for
	 * @return the list of allowed actions
	 */
	public List<NodeAction> getActionsFor(Iterable<Object> objects) {
		List<NodeAction> result = new LinkedList<NodeAction>();
		// The result follows HashMap order, not registration order.
		for (String actionName : registeredActions.keySet()) {
			NodeAction action = registeredActions.get(actionName);
			ActionConditions condition = typesForActions.get(action);
			if (condition.matches(objects)) {
				result.add(action);
			}

		}
		return result;
	}

	public List<String> getActionNamesForActions(Iterable<NodeAction> actions) {
		List<String> result = new LinkedList<String>();
		for (NodeAction action : actions) {
			result.add(action.name);
		}
		return result;
	}

	public List<String> getActionNamesFor(Iterable<Object> list) {
		return getActionNamesForActions(getActionsFor(list));
	}

	/**
	 * runs a registered action with the given selection
	 * @param selectedObjects the selection to run the action with
	 * @param action the name of the action to run
	 */
	public void applyAction(SelectionList selectedObjects, String action) {
		NodeAction a = registeredActions.get(action);
		if (a != null) {
			// The returned future is ignored; unknown names do nothing.
			a.applyTo(selectedObjects);
		}
	}

	private Map<String, NodeAction> registeredActions = new HashMap<String, NodeAction>();

	private Map<NodeAction, ActionConditions> typesForActions = new HashMap<NodeAction, ActionConditions>();

}
