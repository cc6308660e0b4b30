package com.lannovan.guido;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Shows the progress of the engine's tasks, the last started one on top: its message and a bar,
 * which moves to and fro for a task without a range. The abort button marks the shown task
 * aborted (update answers true for it once) and fires "stateChanged".
 */
public class GuidoProgressPanel extends GuidoPanel {
    private static class Task {
        String message;
        int min, max, value;
        boolean bouncy, aborted, abortAnswered;
    }

    /**
     * Insertion-ordered, so the last key is the most recently started task; removeTask relies on
     * this to choose the task to show next.
     */
    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private final JLabel message = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar();
    private final JButton abort = new JButton("Abort");
    private Integer shown;

    public GuidoProgressPanel() {
        setLayout(new BorderLayout(4, 0));
        add(message, BorderLayout.WEST);
        add(bar, BorderLayout.CENTER);
        add(abort, BorderLayout.EAST);
        abort.setEnabled(false);
        abort.addActionListener(e -> {
            // The button can be enabled through setAbortEnabled while no task is shown; the event
            // then fires without marking anything.
            if (shown != null)
                tasks.get(shown).aborted = true;
            fireGuidoActionEvent("stateChanged");
        });
        // Starts empty: blank message, hidden bar and disabled abort button.
        show(null);
    }

    public GuidoProgressPanel(Interp interp, String objname, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, objname, body);
    }

    /** Starts a task without a known range */
    public void add(String msg, int id) {
        Task t = new Task();
        t.message = msg;
        t.bouncy = true;
        start(id, t);
    }

    public void add(String msg, int min, int max, int id) {
        Task t = new Task();
        t.message = msg;
        t.min = min;
        t.max = max;
        t.value = min;
        start(id, t);
    }

    private void start(int id, Task t) {
        // Removing first moves a restarted id to the end of the map, so it counts as the latest
        // task; put alone would keep its old position.
        tasks.remove(id);
        tasks.put(id, t);
        show(id);
    }

    /** Sets a task's value; true the first time after the user has aborted it */
    public boolean update(int value, int id) {
        Task t = tasks.get(id);
        if (t == null)
            return false;
        t.value = value;
        // Only the shown task moves the bar; the others keep their value until they are shown.
        if (Integer.valueOf(id).equals(shown))
            bar.setValue(value);
        // The assignment inside the condition sets abortAnswered, so one abort is reported only
        // once and later calls return false.
        return t.aborted && !t.abortAnswered && (t.abortAnswered = true);
    }

    /** A task without a range is still running; true the first time after the user has aborted it */
    public boolean update(int id) {
        Task t = tasks.get(id);
        // An unknown id returns false.
        return t != null && t.aborted && !t.abortAnswered && (t.abortAnswered = true);
    }

    public void removeTask(int id) {
        tasks.remove(id);
        Integer last = null;
        // Picks the last inserted remaining task; null when none remain, which blanks the panel.
        for (Integer key : tasks.keySet())
            last = key;
        show(last);
    }

    public void setAbortEnabled(boolean enabled) {
        abort.setEnabled(enabled);
    }

    private void show(Integer id) {
        shown = id;
        Task t = id == null ? null : tasks.get(id);
        // A space rather than empty text keeps the label from collapsing.
        message.setText(t == null ? " " : t.message);
        bar.setIndeterminate(t != null && t.bouncy);
        bar.setVisible(t != null);
        abort.setEnabled(t != null);
        // A task without a range keeps the bar's old minimum, maximum and value; the indeterminate
        // bar does not show them.
        if (t != null && !t.bouncy) {
            bar.setMinimum(t.min);
            bar.setMaximum(t.max);
            bar.setValue(t.value);
        }
    }

    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
