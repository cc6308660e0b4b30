/*
 * Buffers messages appended from any thread and lets a background thread move them into the text
 * area in batches on the Swing event thread. append adds text under bufferLock and, after more
 * than 25 calls since the last signal, wakes the consumer early; otherwise the consumer wakes
 * every 400 ms, or 500 ms in efficient mode. Each wake-up with pending text copies and resets the
 * buffer, then schedules an append, a clip to the line limit and a scroll to the bottom on the
 * event thread. A right-click on the text area shows a popup menu placed to stay inside the
 * visible area.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientCommand;
import com.lannovan.client.ClientCommandHandler;
import com.lannovan.client.ClientManager;
import com.lannovan.guido.GuidoMenuItem;
import com.lannovan.guido.GuidoPopupMenu;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class BufferedMessagePanel extends MessagePanel
{
	private static final int BUFFER_WAIT_NORMAL = 400;
	private static final int BUFFER_WAIT_EFFICIENT = 500;
	/**
	 * The count resets each time it fires, so the 26th append since the last signal wakes the
	 * consumer.
	 */
	private static final int FLUSH_THRESHOLD = 25;
	/**
	 * Line limit for the text area, enforced by clipBufferBounds.
	 */
	private int bufferMaxSize = 1000;
	/**
	 * Guards msgBuffer and msgBufferSize between appending threads and the consumer thread.
	 */
	private Object bufferLock = new Object();
	private StringBuffer msgBuffer = new StringBuffer();
	private int msgBufferSize = 0;
	private Thread bufferConsumer;
	private boolean efficientMode = false;

	public BufferedMessagePanel()
	{
		super();
		// The consumer starts in the constructor and loops until setRunning(false) or cleanPanel.
		bufferConsumer = new Thread(new BufferConsumer(), "MessageBufferConsumer");
		bufferConsumer.start();
		
		text_area.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				if(SwingUtilities.isRightMouseButton(event))
				{
					GuidoPopupMenu menu = null;
					menu = getPopupMenu();

					if(menu != null)
					{
						Dimension pmSize = menu.getSize();
						// When the current size has a zero side, the preferred size is used for
						// the placement checks below.
						if((pmSize.width == 0) || (pmSize.height == 0))
						{
							pmSize = menu.getPreferredSize();
						}
						Rectangle rv = text_area.getVisibleRect();
						text_area.computeVisibleRect(rv);
						// Extends the visible rectangle 25 pixels downward before the fit checks.
						rv.height = rv.height + 25;
						// Where the menu would cross both the bottom and right edges from the
						// click point, its bottom-right corner is pinned to the visible corner;
						// the next two branches shift along only the crossing axis. Example:
						// visible height 300 (325 after padding), menu 100 high, click at y 250:
						// 325 <= 350, so y = 225.
						if((rv.y + rv.height <= pmSize.height + event.getY()) && (rv.x + rv.width <= pmSize.width + event.getX()))
						{
							menu.show(text_area, (rv.x + rv.width) - pmSize.width, (rv.y + rv.height) - pmSize.height);
						}
						else if(rv.y + rv.height <= pmSize.height + event.getY())
						{
							menu.show(text_area, event.getX(), (rv.y + rv.height) - pmSize.height);
						}
						else if(rv.x + rv.width <= pmSize.width + event.getX())
						{
							menu.show(text_area, (rv.x + rv.width) - pmSize.width, event.getY());
						}
						else
						{
							menu.show(text_area, event.getX(), event.getY());
						}
					}
				}
			}
		});
	}
	
	public GuidoPopupMenu getPopupMenu()
	{

		GuidoPopupMenu menu = new GuidoPopupMenu(true);
		
		ClientManager cm = ClientManager.getSharedInstance();
		final Messager messager = Messager.getMessager();

		GuidoMenuItem mi = new GuidoMenuItem();

		//
		//		Clear Window
		//
		mi.setGuidoLabel("Clear Window");
		menu.add(mi);
		ImageIcon MESSAGER_CLEAR_ICON = null;
		MESSAGER_CLEAR_ICON = new ImageIcon(cm.getResourceBytes("icons/16/messager_clear.png"));
		mi.setIcon(MESSAGER_CLEAR_ICON);
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Clears through the shared Messager rather than this panel directly.
				messager.clearBuffer();
			}
		});

		//
		//		Copy
		//
		mi = new GuidoMenuItem();
		mi.setGuidoLabel("Copy");
		menu.add(mi);
		ImageIcon COPY_ICON = null;
		COPY_ICON = new ImageIcon(cm.getResourceBytes("icons/16/Copy.png"));
		mi.setIcon(COPY_ICON);
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				text_area.copy();
			}
		});

		//
		//		Properties
		//
		menu.addSeparator();
		mi = new GuidoMenuItem();
		mi.setGuidoLabel("Properties");
		menu.add(mi);
		ImageIcon PROPERTIES_ICON = null;
		PROPERTIES_ICON = new ImageIcon(cm.getResourceBytes("icons/16/message_options.png"));
		mi.setIcon(PROPERTIES_ICON);
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				try
				{
					// Failures while opening the message options form are only logged.
					String command = ClientCommand.createCommand(3, "forms/MessageOptions.tcl");
					ClientCommandHandler.getInstance().processActionCommand(command, true);
				} catch(Exception e)
				{
					Messager.debug(this, e.toString());
				}
			}
		});

		return menu;
	}


	public synchronized void append(String msg)
	{
		synchronized(this.bufferLock)
		{
			// Text is held here until the consumer's next wake-up.
			msgBuffer.append(msg);
			msgBufferSize++;
			if(msgBufferSize > FLUSH_THRESHOLD)
			{
				this.bufferLock.notify();
				msgBufferSize = 0;
			}
		}
	}

	public synchronized void setBufferSize(int size)
	{
		// Non-positive sizes fall back to a 10-line limit.
		bufferMaxSize = (size <= 0) ? 10 : size;
		// Clips at once when the text already has more lines than requested.
		if(size < text_area.getLineCount())
		{
			clipBuffer();
		}
	}

	public int getBufferSize()
	{
		return bufferMaxSize;
	}

	public synchronized void scrollToEnd()
	{
		// Scrolling touches Swing components, so it is deferred to the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				toBufferBottom();
			}
		});
	}

	public void setEfficientMode(boolean eff)
	{
		this.efficientMode = eff;
	}

	public synchronized void clearBuffer()
	{
		// Discards pending, not yet shown text as well as the visible text.
		msgBuffer = new StringBuffer();
		msgBufferSize = 0;
		text_area.setText("");
	}

	public String getText()
	{
		return text_area.getText();
	}

	public void setText(String text)
	{
		text_area.setText(text);
	}

	public JScrollPane getScrollPane()
	{
		return this.scroll_pane;
	}

	private synchronized void clipBuffer()
	{
		clipBufferBounds();
	}

	private void toBufferBottom()
	{
		JScrollBar scroll_bar = scroll_pane.getVerticalScrollBar();
		if(scroll_bar != null)
		{
			scroll_bar.setValue(scroll_bar.getMaximum());
		}
	}

	/**
	 * Clips the message text when it exceeds bufferMaxSize lines, removing the
	 * overflow plus a further fifth of bufferMaxSize from the start.
	 */
	private void clipBufferBounds()
	{
		try
		{
			int index;
			int overflow = text_area.getLineCount() - bufferMaxSize;
			index = (overflow > 0) ? text_area.getLineEndOffset(overflow + (int)(bufferMaxSize * .2)) : (-1);
			if(index > 0)
			{
				text_area.setCaretPosition(text_area.getText().length() - 1);
				text_area.replaceRange("", 0, index);
			}
		} catch(BadLocationException e)
		{
		}
	}

	public void cleanPanel()
	{
		setRunning(false);
	}

	/**
	 * Sets whether the buffer consumer thread keeps running. Once false, the
	 * thread exits after its next wake-up.
	 */
	public void setRunning(boolean run)
	{
		running = run;
	}

	private boolean running = true;

	private class BufferConsumer implements Runnable
	{
		/**
		 * Runs on a separate thread and prints messages out to the console from
		 * the buffer.
		 */
		public void run()
		{
			// The lock is held for the whole loop and released only inside wait, so appenders
			// block while a batch is taken.
			synchronized(bufferLock)
			{
				while(running)
				{
					try
					{
						if(efficientMode)
						{
							bufferLock.wait(BUFFER_WAIT_EFFICIENT);
						}
						else
						{
							bufferLock.wait(BUFFER_WAIT_NORMAL);
						}
						if(msgBuffer.length() > 0)
						{
							final String temp = new String(msgBuffer.toString());
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									text_area.append(temp);
									clipBufferBounds();
									scrollToEnd();
								}
							});
							// Reset happens before the lock is released, so no append can land
							// between the copy and the reset.
							msgBuffer = new StringBuffer();
						}
					} catch(InterruptedException e)
					{
					}
				}
			}
		}
	}

}
