/*
 * Hosts a Swing window that loads Tcl scripts into a GuidoInterp and shows the form or frame they
 * build. Load reads the named .tcl file on a background thread and stores the resulting container
 * in shared static state. Run takes that container, shows it on another thread and clears it, so a
 * second Run reloads the script from the remembered path. Reads and writes of the container are
 * synchronized on the GuidoShell class. System.err and System.out are redirected into the window's
 * two text areas.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.SwingLookAndFeel;
import com.lannovan.guido.builder.FormTreeGuido;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**************************************************************************
 * Manages tcl scripts interactively
 **************************************************************************/

public class GuidoShell extends JFrame implements SwingConstants {
	/**
	 * One interpreter serves the whole shell. Reload swaps in a new one, and closing the window or
	 * pressing Quit disposes it before exit.
	 */
	static GuidoInterp interp = null;
	/**
	 * Set by main. LookAndFeelChanger uses it to restyle the whole window.
	 */
	static GuidoShell shell = null;
	static JTextField filename = null;
	static JCheckBox isclear = null;
    static JCheckBox isdebug = null;
    static JCheckBox istree = null;
	static JTextArea debugDisplay = null;
	static JTextArea errorDisplay = null;
	/**
	 * Holds the container from the last Load, or null once Run has taken it. It is guarded by the
	 * GuidoShell class lock.
	 */
	static GuidoContainer currentContainer = null;
	/**
	 * Absolute path of the last script that was found. It is kept after Run so a later Run can
	 * reload it.
	 */
	static String pathname = null;
	
	static FormTreeGuido formTreeView = null;

	public GuidoShell() {
        super("Guido Shell");

		interp = new GuidoInterp();
		ClientManager.setActiveFrame(this);

		WindowListener frameListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
				if (interp != null) { interp.dispose(); }
                System.exit(0);
            }
        };
        addWindowListener(frameListener);
	
		LoadListener load_listener = new LoadListener();
		JPanel scriptPanel = new JPanel();
		scriptPanel.add(new JLabel("Script:"));
		filename = new JTextField(30);
		filename.addActionListener(load_listener);
		scriptPanel.add(filename);

		JButton openButton = new JButton("Browse...");
		openButton.addActionListener(new OpenListener());
		scriptPanel.add(openButton);

		JPanel accessPanel = new JPanel();
		JButton loadButton = new JButton("Load");
		loadButton.addActionListener(load_listener);
		accessPanel.add(loadButton);
		JButton runButton = new JButton("Run");
		runButton.addActionListener(new RunListener());
		accessPanel.add(runButton);
		isdebug = new JCheckBox("Debug", false);
		isdebug.addItemListener(new ItemListener (){
			public void itemStateChanged(ItemEvent e) {
                try{
					if (e.getStateChange() == ItemEvent.SELECTED) {
						Guido.setDebug(true);
					}else{
						Guido.setDebug(false);
					}
                } catch (Exception tcle) {
                	errorDisplay.append("EXCEPTION: "+  tcle + "\n");
				}
			}
		});
		accessPanel.add(isdebug);
		isclear = new JCheckBox("Clear", true);
		isclear.addActionListener(new ClearListener());
		accessPanel.add(isclear);
		istree = new JCheckBox("Show Tree View", false);
		accessPanel.add(istree);
		JButton reload = new JButton("Reload");
		reload.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					debugDisplay.setText("");
					errorDisplay.setText("");
					System.err.print("Reloading Jacl interpreter .... ");

					// Throws away the old interpreter and its loaded scripts; currentContainer
					// is cleared along with it.
					if(interp != null) { interp.dispose(); }
					interp = null;
					currentContainer = null;
					// The pathname is kept, so a Run after Reload loads the last script again into
					// the new interpreter.
					interp = new GuidoInterp();

					System.err.println("Done!");
				}
			}
		);
		accessPanel.add(reload);
		JButton quit = new JButton("Quit");
		quit.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(interp != null) { interp.dispose(); }
					System.exit(0);
				}
			}
		);
		accessPanel.add(quit);
		JPanel lookPanel = new JPanel();
		ButtonGroup lookAndFeelGroup = new ButtonGroup();
        LookAndFeelChanger lookChanger = new LookAndFeelChanger();
        // Makes one radio button for each look and feel that SwingLookAndFeel reports. Each button
        // carries the class name as its action command, which LookAndFeelChanger applies and the
        // preselection loop below matches.
        JRadioButton lookButtons[] = new JRadioButton[SwingLookAndFeel.getLength()];
		int ibutton=0;
		Enumeration lookEnum = SwingLookAndFeel.getElements();
		while(lookEnum.hasMoreElements()) {
			SwingLookAndFeel swingLook = (SwingLookAndFeel) lookEnum.nextElement();
			lookButtons[ibutton] = new JRadioButton(swingLook.getName());
			lookButtons[ibutton].setActionCommand(swingLook.getClassName());
			lookAndFeelGroup.add(lookButtons[ibutton]);
			lookButtons[ibutton].addActionListener(lookChanger);
			lookPanel.add(lookButtons[ibutton]);
			ibutton++;
		}

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
		controlPanel.add(scriptPanel);
		controlPanel.add(accessPanel);
		controlPanel.add(lookPanel);

		debugDisplay = new JTextArea(10, 0);
		debugDisplay.setLineWrap(true);
		debugDisplay.setEditable(false);
		JScrollPane debugScroll = new JScrollPane(debugDisplay);
		debugScroll.setColumnHeaderView(new JLabel("Debug Messages"));
		errorDisplay = new JTextArea(5, 0);
		errorDisplay.setLineWrap(true);
		errorDisplay.setEditable(false);
		JScrollPane errorScroll = new JScrollPane(errorDisplay);
		errorScroll.setColumnHeaderView(new JLabel("Standard Output"));
		
		JSplitPane displayPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, debugScroll, errorScroll);
        getContentPane().add(controlPanel, BorderLayout.NORTH);
        getContentPane().add(displayPane, BorderLayout.CENTER);

		// The streams are redirected only after the text areas sit inside scroll panes, because
		// TextStream finds its scroll bar through the area's parent viewport. Only the debug area
		// highlights lines.
		System.setErr(new TextStream(System.err, debugDisplay, true));
		System.setOut(new TextStream(System.out, errorDisplay, false));

		String lookClassName = null;
		try{
			lookClassName = UIManager.getLookAndFeel().getClass().getName();
		}catch(Exception e){}

		// Selects the button whose class name matches the look and feel in force. If none matches,
		// no button is selected.
		if(lookClassName != null) {
			int ilook=0;
			boolean found=false;
			while(ilook<lookButtons.length && !found) {
				if(lookClassName.equals(lookButtons[ilook].getActionCommand())) {
					lookButtons[ilook].setSelected(true);
					found=true;
				} else {
					ilook++;
				}
			}
		}
		
		// Starts with debug off, to match the unchecked Debug box.
		Guido.setDebug(false);
	}
	
	class OpenListener implements ActionListener { 
		public void actionPerformed(ActionEvent e) {
			JFileChooser filechooser = new JFileChooser();
			filechooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
			FileFilter filter = new TclFilter();
			filechooser.addChoosableFileFilter(filter);
			filechooser.setFileFilter(filter);
			int returnVal = filechooser.showOpenDialog(GuidoShell.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = filechooser.getSelectedFile();
				filename.setText(file.getAbsolutePath());
			}
		}
 	}

	class TclFilter extends FileFilter {
		public boolean accept(File f) {
			// only accept Tcl files for loading
			if(!f.getName().endsWith(".tcl") && !f.isDirectory()) {
				return false;
			} else {
				return true;
			}
		}
	
		public String getDescription() {
			return "Tcl files (.tcl)";
		}
	}
	
	class ClearListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(isclear.isSelected()) {
				debugDisplay.setText("");
				errorDisplay.setText("");
			}
		}
	}

	class LoadListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if(isclear.isSelected()) {
				debugDisplay.setText("");
				errorDisplay.setText("");
			}
			String text = filename.getText();
			// A name that contains a dot must already end in .tcl, and a name without a dot gets
			// .tcl appended. So 'forms/test' becomes 'forms/test.tcl', while 'test.txt' is
			// rejected.
			if(text.indexOf('.') > -1) {
				if(!text.endsWith(".tcl")) {
					System.err.println("File must have a \".tcl\" extension");
					return;
				}
			} else {
				text = text.concat(".tcl");
			}
			File file = new File(text);
			if (file.exists()) {
				pathname = file.getAbsolutePath();
				try {

					System.out.println("Loading [" + pathname + "] ...");
					// The checkbox state and the path are copied to finals so the thread uses the
					// values from this click and not later edits.
					final boolean _istree = istree.isSelected();
					final String _pathname = pathname;
					Thread t = new Thread() {
						public void run() {
							GuidoContainer container;
							// Storing the container under the class lock keeps it from changing
							// while RunListener checks and clears it.
							synchronized(GuidoShell.class) {
								container = interp.loadContainer(_pathname);
								currentContainer = container;
							}
							// The tree view is built only for forms, and only when the box was
							// ticked at load time.
							if(_istree && container instanceof GuidoForm) {
								formTreeView = new FormTreeGuido((GuidoForm) container);
							}
							System.out.println("[" + pathname + "] load completed.");
						}
					};
					t.start();
				} catch (Exception e) { 
					errorDisplay.append("EXCEPTION: "+ e + "\n");
				}
			} else {
				System.out.println("ERROR: File not found.");
      		}
		}
	}

	class RunListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			synchronized(GuidoShell.class) {
			// If a Run has already used the last load, the script is reloaded here, on the event
			// thread, while the lock is held.
			if(currentContainer == null && pathname != null) {
				System.out.print("Re-initialising [" + pathname + "] ...");
				currentContainer = interp.loadContainer(pathname);
				System.out.println("... complete.");
			}
			if(currentContainer != null) {
				if(currentContainer instanceof GuidoForm) {
					GuidoForm form = (GuidoForm) currentContainer;
					System.out.println("Running [" + form.getName() + "]");
					new Thread(new RunInterp(form)).start();
				} else if(currentContainer instanceof GuidoFrame) {	
					GuidoFrame frame = (GuidoFrame) currentContainer;
					System.out.println("Running [" + frame.getName() + "]");
					new Thread(new RunInterp(frame)).start();
				}
				// Cleared after every run, including containers that are neither form nor frame,
				// so the same loaded instance is never shown twice.
				currentContainer = null;
      		} else {
        		System.out.println("ERROR: Nothing loaded.");
			}
			}
		}
	}

	class RunInterp implements Runnable {
		GuidoContainer container = null;

		RunInterp(GuidoContainer container) {
			this.container = container;
		}

		public synchronized void run() {
			try {
				if(container instanceof GuidoForm) {	
					GuidoForm form = (GuidoForm) container;
					// Only forms get a listener, which closes them when Apply or Cancel sets their
					// status.
					form.addGuidoListener(new FormListener());
					form.showFrame();
				} else if(container instanceof GuidoFrame) {	
					GuidoFrame frame = (GuidoFrame) container;
					frame.showFrame();
				}
			} catch (Exception e) {
				errorDisplay.append("EXCEPTION: "+ e + "\n");
			}
		}
	}

	class FormListener extends GuidoActionListenerAdapter {
		public void guidoStateChangedActionEvent(GuidoActionEvent e) {
			GuidoForm f = (GuidoForm) e.getSource();
			// A null status is ignored. Apply and cancel match without regard to case, and each
			// disposes the tree view, removes this listener and destroys the form's frame. Any
			// other status only prints a line.
			if(f.getStatus() != null) {
				if(f.getStatus().equalsIgnoreCase("apply")) {
					System.out.println("Apply pressed on form " + f.getName());
					if(formTreeView != null) formTreeView.dispose();
					f.removeGuidoListener(this);
					f.destroyFrame();
				} else if(f.getStatus().equalsIgnoreCase("cancel")) {
					System.out.println("Cancel pressed on form " + f.getName());
					if(formTreeView != null) formTreeView.dispose();
					f.removeGuidoListener(this);
					f.destroyFrame();
				} else {
					System.out.println("don't give a rat's arse");
				}
			}
		}
	}

    class LookAndFeelChanger implements ActionListener {

        public void actionPerformed(ActionEvent e) {

			final String lookName = e.getActionCommand();
            try {
                UIManager.setLookAndFeel(lookName);
                SwingUtilities.updateComponentTreeUI(shell);
                pack();
            } catch (Exception exc) {
                // A look and feel that fails to load has its button disabled, so it cannot be
                // picked again.
                JRadioButton button = (JRadioButton)e.getSource();
                button.setEnabled(false);
                System.err.println("Could not load LookAndFeel: "+lookName);
                System.err.println("exception: "+exc);
            }
        }
    }
	
	class TextStream extends PrintStream {
		JTextArea display = null;
		JScrollBar sb = null;
		DefaultHighlighter.DefaultHighlightPainter painter = null;

		TextStream(OutputStream s, JTextArea display, boolean highlight) {
			super(s);
			this.display = display;
			display.setFont(new Font("Monospaced", Font.PLAIN, 12));
			if (highlight) {
				painter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);
			}
		}

		public void println(String s) {
			// Goes through print so that println output gets the same highlighting and scrolling.
			print(s.concat("\n"));
		}

		public void print(String s) {
			// In a highlighting stream, text with a colon and no hyphen is marked yellow, for
			// example 'Could not load LookAndFeel: Foo' sent through println. The range stops one
			// character short of the end, which leaves out the trailing newline.
			if(painter != null && s.indexOf(':') > -1 && s.indexOf('-') == -1) {
				int start = display.getText().length();
				display.append(s);
				try {
					Highlighter hl = display.getHighlighter();
					hl.addHighlight(start, display.getText().length()-1, painter);
				} catch (Exception e) { }
			} else {
				display.append(s);
			}
			// The scroll bar is looked up once, on the first print, from the scroll pane around
			// the area's viewport.
			if (sb == null) {
				JViewport vp = (JViewport) display.getParent();
				sb = ((JScrollPane) vp.getParent()).getVerticalScrollBar();
			}
			if (sb != null) {
				// Moving to the maximum keeps the newest text in view.
				sb.setValue(sb.getMaximum());
			}
		}
	}

	public static void main(String[] argv) {
		if(argv.length > 0) {
			System.out.println("dir = " + argv[0]);
			// The given directory becomes user.dir, where the Browse dialog starts.
			System.setProperty("user.dir", argv[0]);
		}
		try {
            // The cross-platform look and feel is set before any window is built.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("Exception setting look and feel: "+e.toString());
        }
		// The shell runs without an engine: a DUMMY client manager makes no connection.
		try {
			new ClientManager(ClientManager.DUMMY, "release", 0, "localhost", false, false, false);
		} catch (Exception e) {
			System.out.println("Exception starting the client manager: " + e.toString());
		}
		// Built on the event thread, where Quit and Reload dispose its interpreter (Jacl disposes only on the thread that made it).
		SwingUtilities.invokeLater(() -> {
		GuidoShell.shell = new GuidoShell();
		GuidoShell.shell.pack();
        GuidoShell.shell.setVisible(true);
		});
	}
}
