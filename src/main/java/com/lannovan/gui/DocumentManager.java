package com.lannovan.gui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameListener;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Adds, finds and removes documents in the document pane of the frame showing a context. A
 * document for a frame that is not there yet waits until flushPendingDocuments.
 */
public class DocumentManager
{
	/** Makes a document's component and its frame listener */
	public static abstract class ComponentFactory
	{
		public abstract JComponent createComponent();

		public DockableFrameListener createFrameListener()
		{
			return null;
		}

		public void customizeDocument(DocumentFrame doc)
		{
		}
	}

	/**
	 * Each entry is addDocument's seven arguments in call order: context, key, title, factory,
	 * icon name, icon size, activate. flushPendingDocuments casts them back by position, so the
	 * order here and there must match.
	 */
	private static final List<Object[]> pending = new ArrayList<Object[]>();

	private static DockingManager getManager(String context)
	{
		GuidoFrame frame = GuidoFrame.getFrameWithContext(context);
		if (frame == null || frame.getDocumentPane() == null)
			return null;
		return frame.getDocumentPane().getDockingManager();
	}

	public static synchronized void addDocument(String context, String key, String title, ComponentFactory factory,
			String iconName, int iconSize, boolean activate)
	{
		DockingManager manager = getManager(context);
		if (manager == null)
		{
			// There is no docking manager for this context yet, so the call is kept to be replayed
			// later. iconSize and activate are boxed here.
			pending.add(new Object[] { context, key, title, factory, iconName, iconSize, activate });
			return;
		}
		// An empty or null icon name gives no icon. Otherwise the path is icons/<size>/<name>,
		// e.g. icons/16/open.png.
		ImageIcon icon = iconName != null && iconName.length() > 0
			? new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/" + iconSize + "/" + iconName)) : null;
		// the document's components are made and added on the event thread, which lays out and paints them
		SwingTools.invokeLaterIfNeeded(() -> {
			DocumentFrame doc = new DocumentFrame(key, title, icon, factory.createComponent());
			factory.customizeDocument(doc);
			manager.addFrame(doc);
			if (activate)
				manager.activateFrame(key);
		});
	}

	public static DockableFrame getDocument(String context, String key)
	{
		DockingManager manager = getManager(context);
		return manager == null ? null : manager.getFrame(key);
	}

	public static void removeDocument(String context, String key)
	{
		DockingManager manager = getManager(context);
		if (manager != null)
			manager.removeFrame(key);
	}

	/** Adds the waiting documents whose frames are now there */
	public static synchronized void flushPendingDocuments()
	{
		// The list is copied and cleared before the replay, because addDocument queues again any
		// document whose frame is still missing. Looping over pending itself would change it
		// mid-iteration.
		List<Object[]> waiting = new ArrayList<Object[]>(pending);
		pending.clear();
		for (Object[] d : waiting)
			addDocument((String) d[0], (String) d[1], (String) d[2], (ComponentFactory) d[3], (String) d[4], (Integer) d[5], (Boolean) d[6]);
	}
}
