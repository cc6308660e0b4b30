/*
 * Shows a read-only preview of the file selected in a file chooser or a navigator tree: up to the
 * first 4096 bytes as text or, when those bytes contain a zero byte, only the name and length.
 * Each constructor registers the panel as a listener on its own source, and dispose removes it. No
 * selection, a non-file node or a path that is not a regular file shows empty text.
 */
package com.lannovan.gui;

import com.lannovan.guido.GuidoNavigator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Previews the file selected in a file chooser or a navigator: the head of a text file, or the
 * size of a binary one.
 */
public class StringPreviewer extends JPanel implements PropertyChangeListener, TreeSelectionListener
{
	private static final int PREVIEW_BYTES = 4096;
	private JTextArea text = new JTextArea();
	private JFileChooser chooser;
	private JTree tree;

	public StringPreviewer(JFileChooser chooser)
	{
		super(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		this.chooser = chooser;
		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	public StringPreviewer(GuidoNavigator navigator, Container panel)
	{
		super(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		// The navigator's wheel-mouse component is cast to JTree; another component type would
		// throw ClassCastException here.
		tree = (JTree) navigator.getWheelMouseComponent();
		tree.addTreeSelectionListener(this);
		panel.add(this, BorderLayout.CENTER);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		preview((File) e.getNewValue());
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		Object node = e.getPath().getLastPathComponent();
		// Only nodes whose user object is a File give a preview; other nodes clear it.
		Object file = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
		preview(file instanceof File ? (File) file : null);
	}

	void preview(File file)
	{
		text.setText(file == null || !file.isFile() ? "" : readHead(file));
		// Moves the caret to the start so the view shows the top of the new text.
		text.setCaretPosition(0);
	}

	static String readHead(File file)
	{
		byte[] b = new byte[PREVIEW_BYTES];
		int n = 0;
		try (InputStream in = new FileInputStream(file))
		{
			// A read may return fewer bytes than asked, so this loops until the buffer is full or
			// the stream ends.
			for (int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0;)
				n += r;
		}
		catch (IOException e)
		{
			// On a read error the exception's message becomes the preview text.
			return e.getMessage();
		}
		// Any zero byte in the part read marks the file as binary.
		for (int i = 0; i < n; i++)
			if (b[i] == 0)
				return file.getName() + "\n" + file.length() + " bytes";
		// Decoded with the platform's default charset.
		return new String(b, 0, n);
	}

	public void dispose()
	{
		// Detaches from whichever source the constructor registered with.
		if (chooser != null)
			chooser.removePropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
		if (tree != null)
			tree.removeTreeSelectionListener(this);
	}
}
