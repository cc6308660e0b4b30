package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.guido.GuidoButton;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.DragAndDropFix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Dialog used to display progress meters for long running operations in the
 * background.<br>
 * <br>
 * This is a "global" singleton progress indicator dialog which is -shared- by
 * all objects within the program which are displaying progress meters.
 * Internally, it is made up of a dynamic list (a stack) of 'tasks'. Each
 * task 'pushed' on an it presumably will have its own message text string, and
 * minimum and maximum 'values' for the progress bar.
 */
public class ProgressDialog	extends JDialog
{
	public final static int BOUNCE_TIME = 1000;

	//--------------------------------------------------------------------------
	Vector tasks = new Vector();

	//--------------------------------------------------------------------------
	boolean isAborted;
	boolean isAbortEnabled = true;

	//--------------------------------------------------------------------------
	JLabel progressLabel = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	JPanel abortPanel = new JPanel();
	GuidoButton abortButton = new GuidoButton();

	//--------------------------------------------------------------------------
	AnimationThread animationThread = null;

	//--------------------------------------------------------------------------
	// To turn debugging messages on and off
	//--------------------------------------------------------------------------
	static final boolean DEBUG_PROGRESS_FEEDBACK = false;


	public Frame actualParent = null;
	public boolean minimized = false;


	//--------------------------------------------------------------------------
	/**
	 * Create a new progress dialog.
	 */
    public ProgressDialog(Frame parent)
	{
		// The dialog itself has no parent; the given frame is kept separately
		super((GuidoFrame)null, false);
		actualParent = parent;
		// The dialog starts hidden-minimized if the given frame is iconified, so the first add()
		// registers it without making it visible; actualParent must not be null.
		minimized = (actualParent.getState() == Frame.ICONIFIED);

		//
		// Create the top label and progress bar for the main
		// parent panel.
		//
        progressBar.setPreferredSize(new Dimension(250, 20));
        progressLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

		//
		// Sub panel for abort button
		//
        abortButton.setCaption("Abort Process");

		// force height to character
		abortButton.setHeightBaseChar(1.0);

	    abortPanel.setLayout(new FlowLayout());
		abortPanel.add(abortButton, null);

		// MyLayout keeps the dialog from shrinking between pack() calls, so the window does not
		// jitter as shorter messages replace longer ones.
		getContentPane().setLayout(new MyLayout());
		getContentPane().add(progressLabel, BorderLayout.NORTH);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		getContentPane().add(abortPanel, BorderLayout.SOUTH);

		// Centered once here and again when the first task is shown, since pack() changes the size
		// in between.
		DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
		setResizable(false);
		// Closing the window never hides it; it only raises the abort flag, and only while abort
		// is enabled.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter()
		{
			// Counts activations; every second one brings the parent and this dialog to the front
			int idx = 0;

			public void windowClosing(WindowEvent e)
			{
				if (isAbortEnabled)
					isAborted = true;
			}
			public void windowActivated(WindowEvent e)
			{
				// Only odd-numbered activations raise the windows; when the parent is iconified
				// the extra increment keeps the count odd, so the next activation tries again.
				if ( idx % 2 == 1 ) {
					if ( actualParent.getState() != Frame.ICONIFIED) {
						actualParent.toFront();
						toFront();
					}else
						++idx;
				}
				++idx;
			}
		});

		abortButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isAbortEnabled)
					isAborted = true;
			}
		});
	}


	//--------------------------------------------------------------------------
	/**
	 * Adds a task to the stack of tasks. The most recent task 'pushed' on the
	 * stack is the active one.
	 *
	 * @param message text string used as task description
	 * @param minValue minimum value for the progress bar
	 * @param maxValue maximum value for the progress bar
	 * @param isBouncy <tt>true</tt> if the task is not measurable and the progress
	 * bar should 'bounce' back and forth at the maximum and minimum values
	 * @param id the task id
	 */
	protected void add(String message, final int minValue, final int maxValue,
	                   boolean isBouncy, final int id)
	{
		// The task object is built on the calling thread, but the stack is only touched inside the
		// queued Runnable on the event thread.
		final Task task = new Task(message, id, minValue, maxValue, isBouncy);

		DragAndDropFix.invokeLater(new Runnable() {
			public void run() {
				// update value if some top task
				if (tasks.size() > 0)
				{
					// Saves the current bar position of the task being covered so remove() can
					// restore it when this new task ends; bouncy tasks are reset instead.
					Task prevtask = (Task)tasks.lastElement();

					if (!prevtask.isBouncy)
					{
						prevtask.value = progressBar.getValue();
					}
				}

				tasks.add(task);

				// Only the first task on an empty stack clears the abort flag, resets the
				// grow-only layout and shows the dialog; nested tasks just replace bar and label.
				boolean setVisible = (tasks.size() == 1);

				if (setVisible)
				{
					// Reset the flag
					isAborted = false;

					((MyLayout)getContentPane().getLayout()).reset();
				}

	            // The bar always starts at minValue and this call passes false for adjusting,
	            // unlike remove() which passes isBouncy.
	            progressBar.getModel().setRangeProperties(minValue, 0, minValue, maxValue, false);
		        progressLabel.setText(task.message);

		        // One animation thread serves all tasks; it ends itself once remove() clears this
		        // field.
		        if (animationThread == null)
				{
		            animationThread = new AnimationThread(100);
					animationThread.start();
		        }

				pack();
				//
				// We need to show the dialog to the user
				//
				if ( setVisible ) // this is the 1st task. Show dialog
				{
					// Once again we need the centered dialog
					DialogPlacementHelper.getSharedInstance().applyDialogCenter(ProgressDialog.this);
					ClientManager.showDialog(ProgressDialog.this);
					// ClientManager is told about the dialog even when minimized, so it is still
					// hidden later by remove().
					if ( !minimized )
						setVisible(true);
				}
			}
		});
	}


	//--------------------------------------------------------------------------
	/**
	 * Adds a named non-bouncy task to the task stack.
	 *
	 * @param message text string used as task description
	 * @param minValue minimum value for the progress bar
	 * @param maxValue maximum value for the progress bar
	 */
	public void add(String message, int minValue, int maxValue, int id)
	{
		add(message, minValue, maxValue, false, id);
	}


	//--------------------------------------------------------------------------
	/**
	 * Adds an unnamed non-bouncy task to the task stack.
	 *
	 * @param message text string used as task description
	 * @param maxValue maximum value for the progress bar
	 */
	public void add(String message, int maxValue, int id)
	{
		add(message, 0, maxValue, false, id);
	}


	//--------------------------------------------------------------------------
	/**
	 * Adds a bouncy task to the task stack.
	 *
	 * @param message text string used as task description
	 */
	public void add(String message, int id)
	{
		// A bouncy task runs the bar from 0 to BOUNCE_TIME and back; animate() drives the value,
		// so callers need not update it.
		add(message, 0, BOUNCE_TIME, true, id);
	}


	//--------------------------------------------------------------------------
	/**
	 * Updates the progress bar with a new value.
	 *
	 * @param value the new value for the progress bar
	 * @param id the task id
	 * @return <tt>true</tt> if the task has been aborted
	 */
	public boolean update(final int value, final int id)
	{
		// The returned flag is read now, before the queued update runs, so it reflects aborts seen
		// up to this call only.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = getIndex(id);

				// no ids found
				if (index == -1)
					return;

				Task task = (Task)tasks.elementAt(index);

				// Get rid of all subtasks related to this task
				while (index < tasks.size() - 1)
				{
					// Each call removes the task above index; remove() queues its work, so the
					// loop relies on that work running before the size is checked again.
					remove(((Task)tasks.elementAt(index + 1)).id);
				}

				task.value = value;

				// Values outside the current bar range are stored on the task but not shown, so an
				// update for a covered task with a different range does not disturb the bar.
				if ((value >= progressBar.getMinimum()) && (value <= progressBar.getMaximum()))
					progressBar.setValue(value);
			}
		});

		return isAborted;
	}


	//--------------------------------------------------------------------------
	/**
	 * Removes all subtasks of the specified task.
	 *
	 * @param id the task id
	 * @return <tt>true</tt> if the task has been aborted
	 */
	public boolean update(final int id)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int index = getIndex(id);

				// no ids found
				if (index == -1)
					return;

				Task task = (Task)tasks.elementAt(index);

				// Get rid of all subtasks related to this task
				while (index < tasks.size() - 1)
				{
					remove(((Task)tasks.elementAt(index + 1)).id);
				}
			}
		});

		return isAborted;
	}



	//--------------------------------------------------------------------------
	/**
	 * Removes a task from the stack of tasks. If this is the active task,
	 * then the next task on the stack will be activated. If there are no
	 * tasks left, then the dialog will be hidden.
	 *
	 * @param id the task to remove
	 *
	 */
	public void remove(final int id)
	{
		DragAndDropFix.invokeLater(new Runnable() {
			public void run() {
				int index = getIndex(id);

				if (index < 0)
					return;

				// Get rid of all subtasks related to this task
				while(index < tasks.size() - 1)
				{
					remove(((Task)tasks.elementAt(index + 1)).id);
				}

				Task task = (Task) tasks.remove(index);

				Task prevtask = tasks.size() > 0 ?
					(Task)tasks.lastElement() : null;

				//
				// Get the previous task and restore its settings.
				//
				if (prevtask != null)
				{
					if (prevtask.isBouncy)
					{
						// A restored bouncy task restarts at 0 rising rather than from its saved
						// value.
						prevtask.value = 0;
						prevtask.isRising = true;
					}

					progressBar.getModel().setRangeProperties(prevtask.value, 0,
						prevtask.minValue, prevtask.maxValue, prevtask.isBouncy);
					progressLabel.setText(prevtask.message);
					pack();
				}
				else
				{
					if (animationThread != null)
						animationThread = null;

					setVisible(false);
					ClientManager.hideDialog(ProgressDialog.this);
					// Reset so the next first task shows the dialog.
					minimized = false;
				}
			}
		});
	}


	//--------------------------------------------------------------------------
	/**
	 * Set whether or not the dialog is abortable.
	 *
	 * @param isEnabled set to <tt>true</tt> to turn abort on
	 */
	public void setAbortEnabled(boolean isEnabled)
	{
		isAbortEnabled = isEnabled;

		// With abort disabled, the wait cursor over the dialog signals that the operation cannot
		// be stopped.
		if (isEnabled)
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		else
			setCursor(new Cursor(Cursor.WAIT_CURSOR));

		abortButton.setEnabled(isEnabled);
	}


	//--------------------------------------------------------------------------
	/**
	 * Finds the stack index of the specified task.
	 *
	 * @param id the task id
	 * @return the stack index of the specified task, or -1 if id does
	 * not match any of the current tasks
	 */
	protected int getIndex(int id)
	{
		int i;

		for (i = 0; i < tasks.size(); i++)
		{
			if (((Task)tasks.elementAt(i)).id == id)
				return i;
		}

		return -1;
	}


	//--------------------------------------------------------------------------
	void animate(long time)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (tasks.size() > 0)
				{
					Task task = (Task)tasks.lastElement();

					if (task.isBouncy)
					{
						int value;

						if (task.isRising)
						{
							// time is the milliseconds since the last tick, so a full sweep from 0
							// to BOUNCE_TIME takes about one second, e.g. ten ticks of 100 ms.
							value = progressBar.getValue() + (int) time;

							if (value >= BOUNCE_TIME)
							{
								task.isRising = false;
								value = BOUNCE_TIME;
							}
						}
						else
						{
							value = progressBar.getValue() - (int) time;

							if (value <= 0)
							{
								task.isRising = true;
								value = 0;
							}
						}
	
						// Goes through update(), which also drops any tasks pushed above the
						// bouncy one.
						update(value, task.id);
					}
				}
			}
		});
	}


	//--------------------------------------------------------------------------
	public void setTaskMessage(int id, String message)
	{
	    // Unlike the other task methods this runs on the caller's thread, not through the event
	    // queue.
	    int taskIndex = getIndex(id);
	    
	    if(taskIndex != -1)
	    	((Task)tasks.elementAt(taskIndex)).setMessage(message);
	}


 //---------------------------------------------------------------------------
	//
	// PROTECTED
	//
	//---------------------------------------------------------------------------
	//---------------------------------------------------------------------------
	// Task
	//---------------------------------------------------------------------------
	/**
	 * Management class for the progress bar 'tasks'.
	 */
	protected class Task implements GuidoMLTHandler
	{
		String message = ". . .";
		int id;

		int minValue;
		int maxValue;
		int value;

		boolean isBouncy;
		boolean isRising;

		//--------------------------------------------------------------------------
		// Task	- sets the message fields
		//--------------------------------------------------------------------------
		Task(String message, int id, int minValue, int maxValue, boolean isBouncy)
		{
			this.id = id;

			this.minValue	= minValue;
			this.maxValue	= maxValue;
			this.isBouncy	= isBouncy;

			isRising = false;
			value = minValue;

			setMessage(message);
		}

		//--------------------------------------------------------------------------
		// setMessage - register the message with the register legacy translation
		//--------------------------------------------------------------------------
		void setMessage(String message)
		{
			// With a translator present, the message field keeps its previous text until
			// applyTranslatedText() delivers the translation.
			if (ClientManager.getMLT() != null)
			{
				ClientManager.getMLT().registerLegacyTranslation(message, this);
			}
			else
				this.message = message;
		}

		//--------------------------------------------------------------------------
		// applyTransalatedText - Get the translated text the MLT worker
		//                          (Multi-Language-Translation) will give us
		//--------------------------------------------------------------------------
		public void applyTranslatedText(String text)
		{
			// set message after translation received
			message = text;

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Only the task on top of the stack owns the label; translations for covered
					// tasks are stored and shown when they become top again.
					if ((tasks.size() > 0) && (tasks.lastElement() == Task.this))
					{
						progressLabel.setText(message);
						progressLabel.invalidate();
						progressLabel.validate();
						progressLabel.repaint();
					}
				}
			});
		}
	}

	//---------------------------------------------------------------------------
	//
	// INNER CLASS
	//
	//---------------------------------------------------------------------------
	//---------------------------------------------------------------------------
	/**
	 * Makes it so the dialog can only get bigger. If the layout is pack()ed
	 * with smaller components, the window size will not decrease.
	 */
	protected class MyLayout extends BorderLayout
	{
		int minwidth;
		int minheight;

		//------------------------------------------------------------------------
		public MyLayout()
		{
			reset();
		}

		//------------------------------------------------------------------------
		public Dimension minimumLayoutSize(Container target)
		{
			// Minimum equals preferred, so the layout never lets the dialog be packed smaller than
			// what it has already reached.
			return preferredLayoutSize(target);
		}

		//------------------------------------------------------------------------
		public Dimension preferredLayoutSize(Container target)
		{
			Dimension dim = super.preferredLayoutSize(target);

			// Each dimension grows independently; e.g. a 300x60 layout followed by a 250x80 one
			// yields 300x80.
			if (dim.width < minwidth)
				dim.width = minwidth;
			else
				minwidth = dim.width;

			if (dim.height < minheight)
				dim.height = minheight;
			else
				minheight = dim.height;

			return dim;
		}

		//------------------------------------------------------------------------
		public void reset()
		{
			minwidth = 0;
			minheight = 0;
		}
	}


	//---------------------------------------------------------------------------
	//
	// INNER CLASS
	//
	//---------------------------------------------------------------------------
	//---------------------------------------------------------------------------
	/**
	 * A simple thread used to animate the time-variant progress bars.
	 *
	 */
	protected class AnimationThread extends Thread
	{
		int delay;

		AnimationThread(int delay)
		{
			this.delay = delay;
		}

		public void run()
		{
			long tm = System.currentTimeMillis();
			long now;
			long time;
			long lastTime = tm;

			// The thread runs only while it is the one stored in animationThread; setting the
			// field to null or to another thread ends this loop.
			while (Thread.currentThread() == animationThread)
			{
				now = System.currentTimeMillis();
				time = now - lastTime;

				animate(time);

				lastTime = now;

				// don't wait
				if (delay <= 0)
					continue;

				try
				{
					// tm advances in whole delay steps, so ticks stay on a fixed 100 ms grid
					// instead of drifting by the time animate() took.
					while(tm < System.currentTimeMillis())
					{
						tm += delay;
					}
					Thread.sleep(Math.max(0, tm - System.currentTimeMillis()));
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}
	}
}
