/*
 * Channel protocol (service "SELECTION", opened by the client; the server sends, the client only listens):
 *   server DATA  S<context>\n<node>[\u001E<node>]...   the whole selection of <context> (no nodes: cleared)
 *                node := <type>\u001F<data>: a class of com.lannovan.gui.nodes built from its data text,
 *                e.g. "StringNode\u001Flayer1\nstring7" (a FileNode's data is its path)
 *   server DATA  C<context>\n<index>                  the node at <index> of that selection has changed
 */
package com.lannovan.selection;

import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;
import com.lannovan.net.SSIPChannel;
import com.lannovan.net.SSIPChannelListener;
import com.lannovan.net.SSIPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the engine's selection for each selection context.
 */
public class SelectionListManager implements SSIPChannelListener
{
	private static SelectionListManager instance = null;

	private Map<String, SelectionList> lists = new HashMap<String, SelectionList>();

	public SelectionListManager(SSIPConnection connection)
	{
		// The manager built last is the one that getInstance returns.
		instance = this;
		// Without a connection, lists are still handed out but never get updates from the server.
		if (connection != null)
			connection.connect("SELECTION", this);
	}

	public static SelectionListManager getInstance()
	{
		return instance;
	}

	/** The selection of the context (made empty on first use); null for a null context. */
	public synchronized SelectionList getList(String context)
	{
		if (context == null)
			return null;
		SelectionList list = lists.get(context);
		if (list == null)
		{
			list = new SelectionList();
			lists.put(context, list);
		}
		return list;
	}

	static Object createNode(String text) throws Exception
	{
		int sep = text.indexOf('\u001F');
		String data = sep < 0 ? "" : text.substring(sep + 1);
		Class<?> type = Class.forName("com.lannovan.gui.nodes." + (sep < 0 ? text : text.substring(0, sep)));
		try
		{
			return type.getConstructor(String.class).newInstance(data);
		}
		catch (NoSuchMethodException e)
		{
			return type.getConstructor(File.class).newInstance(new File(data));
		}
	}

	public void channelMessageIncoming(SSIPChannel chan)
	{
		// A null from recv means there is nothing to read.
		byte[] data = chan.recv();
		if (data == null)
			return;
		String msg = Language.bytesToString(data);
		int nl = msg.indexOf('\n');
		// A message needs its kind letter and a newline after the context; anything else is
		// dropped.
		if (msg.length() == 0 || nl < 0)
			return;
		// The context is the text between the kind letter and the newline: "Smain\n..." gives
		// "main".
		SelectionList list = getList(msg.substring(1, nl));
		String body = msg.substring(nl + 1);
		if (msg.charAt(0) == 'S')
		{
			List<Object> nodes = new ArrayList<Object>();
			// An empty body means no nodes, so the selection is cleared; splitting "" would give
			// one empty node.
			for (String node : body.isEmpty() ? new String[0] : body.split("\u001E"))
			{
				try
				{
					nodes.add(createNode(node));
				}
				catch (Exception e)
				{
					// An unknown node is skipped and the rest of the selection is still taken.
					Messager.debug(this, "unknown selected node " + node + ": " + e);
				}
			}
			list.setNodes(nodes);
		}
		else if (msg.charAt(0) == 'C')
		{
			try
			{
				int index = Integer.parseInt(body.trim());
				int i = 0;
				// An index out of range fires nothing, and so does a body that is not a number.
				for (Object node : list)
				{
					if (i++ == index)
						list.fireNodeChanged(node);
				}
			}
			catch (NumberFormatException e)
			{
			}
		}
	}

	public void channelAccepted(SSIPChannel chan, byte[] acceptData)
	{
	}

	public void channelClosed(SSIPChannel chan, String message)
	{
	}
}
