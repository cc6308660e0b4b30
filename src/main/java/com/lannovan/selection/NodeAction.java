/*
 * Base for named actions that run on a selection and return a Future. Each instance takes a
 * sequence number from a shared counter, and compareTo orders actions by that number, which is
 * their creation order.
 */
package com.lannovan.selection;

import java.util.concurrent.Future;

/**
 * this class describes a named action that can be applied to a selection
 */
public abstract class NodeAction implements Comparable<NodeAction> {
	public final String name;

	public final String displayKey;

	public final int id;

	private static int actionCount = 0;

	public abstract Future<Object> applyTo(SelectionList selection);

	public NodeAction(String actionName, String actionDisplay) {
		name = actionName;
		displayKey = actionDisplay;
		id = actionCount++;
	}

	@Override
	public int compareTo(NodeAction o) {
		int thisId = id;
		int otherId = o.id;
		if (thisId < otherId) {
			return -1;
		} else if (thisId > otherId) {
			return 1;
		} else {
			return 0;
		}
	}
}
