package com.lannovan.selection;

import com.jidesoft.grid.Property;
import com.lannovan.gui.nodes.INode;
import com.lannovan.gui.nodes.NodeJideDescriptor;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected nodes of one selection context. Property values are read through the whole list:
 * a value shows only when every node that has the property agrees on it.
 */
public class SelectionList implements Iterable<Object>
{
	public interface ChangeListener
	{
		public void listCleared();

		public void nodeChanged(Object node);

		public void listChanged();
	}

	/**
	 * Copy-on-write, so listeners and property readers iterate a snapshot that a change to the
	 * selection cannot disturb.
	 */
	private List<Object> nodes = new CopyOnWriteArrayList<Object>();
	private List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

	/**
	 * One list per context, made by SelectionListManager.getList.
	 */
	SelectionList()
	{
	}

	public Iterator<Object> iterator()
	{
		return nodes.iterator();
	}

	public int size()
	{
		return nodes.size();
	}

	public void add(Object node)
	{
		nodes.add(node);
		fireListChanged();
	}

	/** Makes the node the only one selected. */
	public void replaceWithNode(Object node)
	{
		setNodes(List.of(node));
	}

	/** Takes the given nodes as the selection; an empty one clears it. */
	void setNodes(List<Object> newNodes)
	{
		// A new list replaces the old one, so an iteration already under way keeps the old
		// selection.
		nodes = new CopyOnWriteArrayList<Object>(newNodes);
		// An empty selection fires only listCleared, and any other selection fires only
		// listChanged.
		if (nodes.isEmpty())
		{
			for (ChangeListener l : listeners)
				l.listCleared();
		}
		else
			fireListChanged();
	}

	void fireNodeChanged(Object node)
	{
		for (ChangeListener l : listeners)
			l.nodeChanged(node);
	}

	public void fireListChanged()
	{
		for (ChangeListener l : listeners)
			l.listChanged();
	}

	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}

	/**
	 * True when any node has the property, even when the nodes disagree and getPropertyValue gives
	 * null.
	 */
	public boolean hasPropertyValue(String name)
	{
		for (Object node : nodes)
		{
			if (node instanceof INode && ((INode) node).hasProperty(name))
				return true;
		}
		return false;
	}

	public Object getPropertyValue(String name)
	{
		return commonValue(name, -1);
	}

	public Object getPropertyValue(String name, int index)
	{
		return commonValue(name, index);
	}

	/**
	 * An index below 0 reads the plain property. Nodes without it are ignored: values 3 and 3 give
	 * 3, values 3 and 4 give null, and no such node also gives null.
	 */
	private Object commonValue(String name, int index)
	{
		Object result = null;
		boolean first = true;
		for (Object node : nodes)
		{
			if (!(node instanceof INode) || !((INode) node).hasProperty(name))
				continue;
			Object value = index < 0 ? ((INode) node).getPropertyValue(name) : ((INode) node).getPropertyValue(name, index);
			if (first)
				result = value;
			else if (!Objects.equals(result, value))
				return null;
			first = false;
		}
		return result;
	}

	/** Sets the property on every node that has it. */
	public void setPropertyValue(String name, Object value)
	{
		for (Object node : nodes)
		{
			// Writes go through the Jide properties, so a node that is an INode but not a
			// NodeJideDescriptor keeps its value.
			if (!(node instanceof NodeJideDescriptor))
				continue;
			for (Property p : ((NodeJideDescriptor) node).getJideProperties())
			{
				if (p.getName().equals(name))
					p.setValue(value);
			}
		}
	}
}
