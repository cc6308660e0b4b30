package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ClientSSIGUIChannel;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoGraphics;
import com.lannovan.guido.GuidoMessager;
import com.lannovan.guido.GuidoSplitPane;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.util.Disposable;
import com.lannovan.util.DragAndDropFix;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The Messager class provides both static and non-static methods for displaying information to the user and to log files. A
 * shared instance is available through getMessager(); the static methods pass their messages on to it.
 */
public class Messager implements Disposable {
	private static final String DEBUG_PREFIX = "Debug: ";
	private static final String ERROR_PREFIX = "Error: ";
	private static final String REPORT_PREFIX = "Report: ";
	private static final String WARNING_PREFIX = "Warning: ";
	private static final String PUTS_PREFIX = "Puts: ";
	private static final String FATAL_PREFIX = "FATAL ERROR: ";
	private static final String ASSIST_PREFIX = "Assist: ";

	private static final int DEFAULT_BUFFER_SIZE = 1000;
	private static boolean initialVisibleState = false;
	private static boolean forceInvisible = false;
	/**
	 * A single shared instance is created when the class loads. Every static method sends its
	 * message to it.
	 */
	private static Messager messager = new Messager();

	private static boolean helpDisplayed = false;

	private LogWriter logwriter;
	private static String nullPtrBuffer = null;
	private JDialog message_dialog;

	/**
	 * Returns the Messager.
	 * 
	 * @return Messager the Messager.
	 */
	public static Messager getMessager() {
		return messager;
	}

	/**
	 * Gets an output stream for the Messager.
	 * 
	 * @return OutputStream the output stream for the Messager.
	 */
	public static OutputStream getOutputStream() {
		return new DebugOutputStream();
	}

	/**
	 * Writes a message to the Messager. The message is also appended to any registered GuidoMessagers.
	 * 
	 * @param msg The message to be written.
	 */
	public static void println(String msg) {
		messager.writeMessage(msg);
	}

	/**
	 * Writes an empty message to the Messager. The message is also appended to any registered GuidoMessagers.
	 */
	public static void println() {
		messager.writeMessage("");
	}

	/**
	 * Displays the MLT translation for the key to the Messager.
	 * 
	 * @param key The MLT message key.
	 */
	public static void message(String key) {
		message(key, null);
	}

	/**
	 * Displays the MLT translation for the key to the Messager.
	 * 
	 * @param key  The MLT message key.
	 * @param args A Vector containing additional information that applies to the message.
	 */
	public static void message(String key, Vector args) {
		// Only informational messages check use_info here. Errors, reports and assists are always
		// translated.
		if (messager.use_info) {
			messager.translate(key, args, messager.message_handler);
		}
	}

	/**
	 * Translates a key with an MLT handler.
	 * 
	 * @param key     The MLT message key.
	 * @param args    A Vector containing additional information that applies to the message.
	 * @param handler The MLT handler.
	 */
	public static void translateKey(String key, Vector args, MLTHandler handler) {
		messager.translate(key, args, handler);
	}

	/**
	 * Converts a legacy message to a translated message.
	 * 
	 * @param msg The message to be translated.
	 */
	public static void legacyMessage(String msg) {
		// handle off-line mode
		if (ClientManager.getMLT() != null) {
			ClientManager.getMLT().registerLegacyTranslation(msg, messager.legacy_handler);
		}
		// if translation not available (e.g. offline mode): write message untranslated
		else {
			// Offline fallback. The legacy text is written with a marker instead of being sent
			// through legacy_handler, so its prefixes are not acted on.
			println("ENCODED: " + msg);
		}
	}

	/**
	 * Displays a debugging message with the global handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled.
	 * 
	 * @param msg The message to be displayed.
	 */
	public static void debug(String msg) {
		if (messager.use_debug) {
			// handle off-line mode
			if (ClientManager.getMLT() != null) {
				ClientManager.getMLT().registerGuidoTranslation("Debug", new MLTHandler() {
					@Override
					public void applyTranslatedText(String translatedDebug) {
						// The translated "Debug" prefix arrives in a callback, so the line may be
						// written after messages sent later.
						messager.writeMessage(translatedDebug + ": " + msg);
					}
				});
			}
			// if translation not available (e.g. offline mode): write message untranslated
			else {
				messager.writeMessage(DEBUG_PREFIX + msg);
			}
		}
	}

	/**
	 * Displays a throwable with the global handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled.
	 * 
	 * @param t The throwable to be processed.
	 */
	public static void debug(Throwable t) {
		if (messager.use_debug) {
			debug(t.toString());
			// Stack traces go to stderr, not to the message panel.
			t.printStackTrace();
		}
	}

	/**
	 * Displays a debugging message with a named handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled.
	 * 
	 * @param source The source.
	 * @param msg    The message to be displayed.
	 */
	public static void debug(Object source, String msg) {
		if (messager.use_debug) {
			if (source != null) {
				String class_name = source.getClass().toString();
				// Class.toString() adds "class " ahead of the name. 17 is the length of "class
				// com.lannovan.", so "class com.lannovan.gui.X" becomes "gui.X".
				if (class_name.startsWith("class com.lannovan.")) {
					class_name = class_name.substring(17);
				}
				debug(class_name + ": " + msg);
			} else {
				debug(msg);
			}
		}
	}

	/**
	 * Displays a throwable with a named handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled.
	 * 
	 * @param source The source.
	 * @param t      The throwable to be displayed.
	 */
	public static void debug(Object source, Throwable t) {
		if (messager.use_debug) {
			debug(source, t.toString());
			t.printStackTrace();
		}
	}

	/**
	 * Displays a message and a throwable with the global handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled. This method will print a stack trace to stderr.
	 * 
	 * @param msg The message to be displayed.
	 * @param t   The throwable to be displayed.
	 */
	public static void debug(String msg, Throwable t) {
		if (messager.use_debug) {
			if (t != null) {
				debug(msg + "\n" + t.toString());
				t.printStackTrace();
			} else {
				debug(msg);
			}
		}
	}

	/**
	 * Displays a message and a throwable with a named handler.
	 * <p>
	 * Note that this handler will only be used if debugging is enabled. This method will print a stack trace to stderr.
	 * 
	 * @param source The source.
	 * @param msg    The message to be displayed.
	 * @param t      The throwable to be displayed.
	 */
	public static void debug(Object source, String msg, Throwable t) {
		if (messager.use_debug) {
			if (t != null) {
				debug(source, msg + "\n" + t.toString());
				t.printStackTrace();
			} else {
				debug(source, msg);
			}
		}
	}

	/**
	 * Displays a message to the user with the error handler.
	 * 
	 * @param key The message key.
	 */
	public static void error(String key) {
		error(key, null);
	}

	/**
	 * Displays a message to the user with the error handler.
	 * 
	 * @param key  The message key.
	 * @param args Additional arguments for the message.
	 */
	public static void error(String key, Vector args) {
		messager.translate(key, args, messager.error_handler);
	}

	/**
	 * Has a help document been brought up previously?
	 * 
	 * @return boolean True if a help document has been brought up, otherwise false.
	 */
	public static boolean getHelpDisplayed() {
		return helpDisplayed;
	}

	/**
	 * Set whether a help document has been brought up.
	 * 
	 * @param helpVal True if a help document has been brought up, otherwise false.
	 */
	public static void setHelpDisplayed(boolean helpVal) {
		helpDisplayed = helpVal;
	}

	/**
	 * Shows help for the key.
	 * 
	 * @param key The help key.
	 */
	public static void showHelp(String key) {
		messager.translate(key, null, messager.help_handler);
	}

	/**
	 * Shows a report to the user with the default handler.
	 * 
	 * @param key The report.
	 */
	public static void report(String key) {
		report(key, null);
	}

	/**
	 * Shows a report to the user with the default handler.
	 * 
	 * @param key  The report.
	 * @param args Additional arguments for the report.
	 */
	public static void report(String key, Vector args) {
		messager.translate(key, args, messager.report_handler);
	}

	/**
	 * Provides on-line assistance to the user.
	 * 
	 * @param key The assistance.
	 */
	public static void assist(String key) {
		assist(key, null);
	}

	/**
	 * Provides on-line assistance to the user.
	 * 
	 * @param key  The assistance.
	 * @param args Additional arguments for the assist.
	 */
	public static void assist(String key, Vector args) {
		messager.translate(key, args, messager.assist_handler);
	}

	/**
	 * Displays a warning to the user with the default handler.
	 * <p>
	 * Note that the warning is only written if warnings are enabled.
	 * 
	 * @param key The warning.
	 */
	public static void warning(String key) {
		warning(key, null);
	}

	/**
	 * Displays a warning to the user with the default handler.
	 * <p>
	 * Note that the warning is only written if warnings are enabled.
	 * 
	 * @param key  The warning.
	 * @param args Additional arguments for the warning.
	 */
	public static void warning(String key, Vector args) {
		messager.translate(key, args, messager.warning_handler);
	}

	/**
	 * Sets whether the Messager should be invisible.
	 * 
	 * @param vis Whether the Messager is invisible.
	 */
	public static void setForceInvisible(boolean vis) {
		forceInvisible = vis;
	}

	/**
	 * Returns whether the Messager should be invisible.
	 * 
	 * @return boolean Whether the Messager should be invisible.
	 */
	public static boolean isForceInvisible() {
		return forceInvisible;
	}

	/**
	 * Sets whether the Messager should be initially visible.
	 * 
	 * @param vis Whether the Messager is initially visible.
	 */
	public static void setInitialVisibleState(boolean vis) {
		initialVisibleState = vis;
	}

	/**
	 * Returns whether the Messager is initially visible.
	 * 
	 * @return boolean Whether the Messager is initially visible.
	 */
	public static boolean isInitiallyVisible() {
		return initialVisibleState;
	}

	private final BufferedMessagePanel message_panel = new BufferedMessagePanel();
	private Point message_location = null;
	private Dimension message_size = null;
	private JDialog reportDialogPlain = null;
	private JTextArea reportTextPlain = null;
	private JDialog reportDialogHTML = null;
	private JTextPane reportTextHTML = null;
	private Point reportLocation = null;

	private DraggableWindow assist_dialog = null;
	private MultiLineLabel assist_label = null;
	private Point assist_location = null;

	private MLTHandler message_handler; // The default message handler is simply to write the message to the message panel
	private MLTHandler error_handler; // The default error handler displays an error box and writes to the message panel
	private MLTHandler legacy_handler; // The legacy handler uses the message format to call other handlers
	private MLTHandler help_handler; // The default help handler displays a help message in the help panel (if it exists).
	private MLTHandler report_handler; // The default report handler displays a report
	private MLTHandler plain_report_title_handler; // The default plain report title handler passes the translated string
													// "Report" to the report panel.
	private MLTHandler html_report_title_handler; // The default html report title handler passes the translated string "Report"
													// to the report
													// panel.
	private MLTHandler assist_handler; // The default assist handler displays on-line assistance in a tooltip window.
	private MLTHandler warning_handler; // The default warning handler writes to the message panel

	private boolean use_debug = false;
	private boolean use_info = true; // Informational messages written to message window
	private boolean use_warning = true; // Warning messages written to message window

	private boolean use_beep = false; // Beep preference setting
	private boolean use_report_dialog = true; // Toggles whether reports are written to the message window or brought up in a
												// dialog
	private boolean log_to_file = false;
	private String log_file = null;
	Vector guidoMessagers = new Vector();
	Vector splitPanesToIgnore = new Vector();

	/**
	 * Constructs a new Messager
	 */
	public Messager() {
		logwriter = new LogWriter();
		message_panel.setBufferSize(DEFAULT_BUFFER_SIZE);

		message_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				writeMessage(msg);
			}
		};

		error_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(final String msg) {
				// The prefix translation arrives later through a callback, so the log line can be
				// written after the error dialog has been queued.
				if (ClientManager.getMLT() != null) {
					ClientManager.getMLT().registerGuidoTranslation("Error", new MLTHandler() {
						@Override
						public void applyTranslatedText(String translatedError) {
							writeMessage(translatedError + ": " + msg);
						}
					});
				} else {
					writeMessage(ERROR_PREFIX + msg);
				}

				// Called for both online and offline paths, so the dialog never depends on the
				// prefix translation.
				showError(msg);
			}
		};

		legacy_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				// Prefixes are tested in this order and only the first match counts. The text is
				// English and case-sensitive, so translated prefixes fall through to the info
				// branch.
				if (msg.startsWith(ERROR_PREFIX)) {
					writeMessage(msg);
					// The dialog shows the text without the prefix, but the log keeps it.
					showError(msg.substring(ERROR_PREFIX.length()));
				} else if (msg.startsWith(FATAL_PREFIX)) {
					writeMessage(msg);
					showError(msg);
					// A fatal message shuts the client down right after queuing the dialog. The
					// dialog itself is queued with invokeLater.
					ClientManager.getSharedInstance().shutdown();
				} else if (msg.startsWith(WARNING_PREFIX)) {
					showWarning(msg);
				} else if (msg.startsWith(DEBUG_PREFIX)) {
					if (use_debug) {
						writeMessage(msg);
					}
				} else if (msg.startsWith(REPORT_PREFIX)) {
					showReport(msg.substring(REPORT_PREFIX.length()));
				} else if (msg.startsWith(ASSIST_PREFIX)) {
					showAssist(msg.substring(ASSIST_PREFIX.length()));
				} else if (msg.startsWith(PUTS_PREFIX)) {
					writeMessage(msg.substring(PUTS_PREFIX.length()));
				} else {
					// Text with no known prefix counts as informational and is dropped when info
					// messages are off.
					if (use_info) {
						writeMessage(msg);
					}
				}
			}
		};

		report_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				showReport(msg);
			}
		};

		help_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				JDialog currDialog = ClientManager.getCurrentDialog();
				// Help text only goes to a GuidoForm that has help enabled. Otherwise it is
				// dropped without notice.
				if (currDialog != null && currDialog instanceof GuidoForm && ((GuidoForm) currDialog).hasHelpEnabled()) {
					((GuidoForm) currDialog).setHelpText(msg);
				}
			}
		};

		html_report_title_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				// Assumes showReportDialogHTML has already built the dialog. showReport calls it
				// first, in the same runnable.
				reportDialogHTML.setTitle(msg);
			}
		};

		plain_report_title_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				reportDialogPlain.setTitle(msg);
			}
		};

		assist_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(String msg) {
				showAssist(msg);
			}
		};

		warning_handler = new MLTHandler() {
			@Override
			public void applyTranslatedText(final String msg) {
				if (ClientManager.getMLT() != null) {
					ClientManager.getMLT().registerGuidoTranslation("Warning", new MLTHandler() {
						@Override
						public void applyTranslatedText(String translatedWarning) {
							showWarning(translatedWarning + ": " + msg);
						}
					});
				} else {
					showWarning(WARNING_PREFIX + msg);
				}
			}
		};
		setLogFile(null);
	}

	/**
	 * Writes a message to the Messager.
	 * 
	 * @param msg The message to be written.
	 */
	public void writeMessage(String msg) {
		// The leading newline puts each message on its own line in the panel. The log file gets
		// msg without it.
		final String message = "\n" + msg;

		// The panels are Swing components, so they are only changed on the event thread. The log
		// write below is queued separately, so the file and the panels can receive a message at
		// different times.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				message_panel.append(message);
				message_panel.scrollToEnd();

				// Runs on the event thread. A messager registered or unregistered from another
				// thread while this loop runs can make the iterator fail.
				Iterator it = guidoMessagers.iterator();

				while (it.hasNext()) {
					GuidoMessager messager = (GuidoMessager) it.next();

					messager.getMessagePanel().append(message);
					messager.getMessagePanel().scrollToEnd();
				}
			}
		});

		// Runs on the caller's thread right away, while the panel update is deferred.
		writeToLogFile(msg);
	}

	/**
	 * Shows a report to the user.
	 * 
	 * @param message The report message.
	 */
	public void showReport(final String message) {
		showReport(message, use_report_dialog);
	}

	public void showReport(final String message, final boolean useReportDlg) {
		if (!useReportDlg) {
			writeMessage(message);
			return;
		}

		DragAndDropFix.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A report counts as HTML only when it starts with "<html>", ignoring case and
				// surrounding whitespace.
				boolean isHTML = message.toLowerCase().trim().startsWith("<html>");

				if (isHTML) {
					showReportDialogHTML(message);

					// The title is set after the dialog is shown, so the dialog first appears with
					// the literal "Report" title and may be retitled later.
					if (ClientManager.getMLT() != null) {
						ClientManager.getMLT().registerMessageTranslation("Report", null,
								html_report_title_handler);
					} else {
						html_report_title_handler.applyTranslatedText("Report");
					}
				} else {
					showReportDialogPlain(message);

					if (ClientManager.getMLT() != null) {
						ClientManager.getMLT().registerMessageTranslation("Report", null,
								plain_report_title_handler);
					} else {
						plain_report_title_handler.applyTranslatedText("Report");
					}
				}
			}
		});

		// Logged on the caller's thread, before the dialog is actually shown.
		writeToLogFile(message);
	}

	/**
	 * Shows an error within a dialog window.
	 * 
	 * @param msg An error message.
	 * @param options The options.
	 * @param defaultOption The default option.
	 */
	public void showError(final String msg, final Object[] options, final Object defaultOption) {
		ringBell();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showOptionDialog(ClientManager.getActiveFrame(), msg, "Error", JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options, defaultOption);
			}
		});
	}

	/**
	 * Shows an error within a dialog window.
	 * 
	 * @param msg An error message.
	 */
	public void showError(final String msg) {
		ringBell();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(ClientManager.getActiveFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Shows on-line assistance to the user in a tooltip-style window. An empty message hides the window.
	 * 
	 * @param msg The assistance message.
	 */
	public void showAssist(final String msg) {
		DragAndDropFix.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The window is rebuilt whenever the active frame changes, so it stays owned by
				// the frame the user is working in.
				if (assist_dialog == null || assist_dialog.getOwner() != ClientManager.getActiveFrame()) {
					createAssistWindow();
				}

				// Null or blank text hides the window instead of showing an empty one.
				if (msg == null || msg.trim().equals("")) {
					assist_dialog.setVisible(false);
				} else {
					assist_label.setText(msg);
					// invalidate/validate before pack lets the multi-line label re-measure its new
					// text, so pack gets the right size.
					assist_dialog.invalidate();
					assist_dialog.validate();
					assist_dialog.pack();
					assist_dialog.setVisible(true);
				}
			}
		});
	}

	/**
	 * Shows a warning to the user in the Messager.
	 * 
	 * @param msg The warning message.
	 */
	public void showWarning(String msg) {
		if (use_warning) {
			writeMessage(msg);
		}
	}

	/**
	 * Returns the file used to log messages.
	 * 
	 * @return String the file used to log messages.
	 */
	public String getLogFile() {
		if (log_file == null) {
			return "";
		} else {
			return log_file;
		}

	}

	/**
	 * Sets the file use to log messages. If the given filename is not absolute then it is taken to be relative to the home
	 * directory of the server file system view. A null or empty name writes to ssilog.txt in the temporary directory.
	 * 
	 * @param file_name The file used to log messages.
	 */
	public void setLogFile(String file_name) {
		if (file_name == null || file_name.equals("")) {
			// java.io.tmpdir is joined with no separator. The name lands in the temp directory
			// only when that property ends with a separator, which varies by platform.
			logwriter.setFilename(System.getProperty("java.io.tmpdir") + "ssilog.txt");
		} else {
			Path filePath = Paths.get(file_name);
			if (!filePath.isAbsolute()) {
				// A relative name is resolved against the server file system view's home
				// directory, not the process working directory.
				String cwd = ClientManager.getSharedInstance().getServerFileSystemView().getHomeDirectory().getAbsolutePath();
				file_name = Paths.get(cwd, file_name).toString();
			}

			logwriter.setFilename(file_name);
		}

		// Stores the argument as given, so a null or empty argument leaves log_file null or empty
		// and writeToLogFile stops writing, even though the LogWriter has a temp file name.
		log_file = file_name;
	}

	/**
	 * Returns whether debugging is enabled.
	 * 
	 * @return boolean Whether debugging is enabled.
	 */
	public boolean isDebugEnabled() {
		return use_debug;
	}

	/**
	 * Sets whether debugging is enabled.
	 * 
	 * @param use_debug Whether debugging is enabled.
	 */
	public synchronized void setDebugEnabled(boolean use_debug) {
		// The return value is ignored. The call is kept for its side effect of making sure the
		// shared instance exists before the channel is looked up.
		ClientManager.getSharedInstance();

		// enable/disable legacy debugging on the SSI GUI channel
		ClientSSIGUIChannel sscc = ClientManager.getSSIGUIChannel();

		if (sscc != null) {
			sscc.setLegacyDebug(use_debug);
		}

		// The static debug() methods read this field without locking, so other threads may see the
		// change late.
		this.use_debug = use_debug;
	}

	/**
	 * Returns whether informational messages are enabled.
	 * 
	 * @return boolean True if informational messages are displayed.
	 */
	public boolean isInformationalEnabled() {
		return use_info;
	}

	/**
	 * Sets whether informational messages are enabled.
	 * 
	 * @param use_info True to enable informational messages, false to disable them.
	 */
	public synchronized void setInformationalEnabled(boolean use_info) {
		this.use_info = use_info;
	}

	/**
	 * Returns whether warnings are enabled.
	 * 
	 * @return boolean Whether warnings are enabled.
	 */
	public boolean isWarningEnabled() {
		return use_warning;
	}

	/**
	 * Sets whether warnings are enabled.
	 * 
	 * @param use_warning Whether warnings are enabled.
	 */
	public synchronized void setWarningEnabled(boolean use_warning) {
		this.use_warning = use_warning;
	}

	/**
	 * Returns whether messages are logged to a file.
	 * 
	 * @return boolean Whether messages are logged to a file.
	 */
	public boolean isLogToFileEnabled() {
		return log_to_file;
	}

	/**
	 * Sets whether messages should be logged to a file.
	 * 
	 * @param log_to_file Whether messages should be logged to a file.
	 */
	public synchronized void setLogToFileEnabled(boolean log_to_file) {
		// Tests the old value, not the new one. Whenever logging was on, even if it stays on,
		// queued writes are finished before the flag changes. The caller blocks until then.
		if (this.log_to_file == true) {
			logwriter.flush();
		}

		this.log_to_file = log_to_file;
	}

	/**
	 * Returns whether the message window is visible.
	 * 
	 * @return boolean Whether the message window is visible.
	 */
	public boolean isMessageWindowVisible() {
		if (message_dialog == null) {
			return false;
		} else {
			return message_dialog.isVisible();
		}
	}

	/**
	 * Shows or hides the message window.
	 * 
	 * @param isVisible True to show the message window, false to hide it.
	 */
	public void setMessageWindowVisible(boolean isVisible) {
		if (isVisible) {
			// This runs on the calling thread, not the event thread, before the window is created.
			Iterator it = guidoMessagers.iterator();

			while (it.hasNext()) {
				minimiseGuidoMessager((GuidoMessager) it.next());
			}

			DragAndDropFix.invokeLater(new Runnable() {
				@Override
				public void run() {
					createMessageWindow();
					message_dialog.setVisible(true);
					message_panel.scrollToEnd();
				}
			});
		} else {
			Iterator it = guidoMessagers.iterator();

			while (it.hasNext()) {
				GuidoMessager messager = (GuidoMessager) it.next();

				if (messager.getParent() instanceof GuidoSplitPane) {
					GuidoSplitPane pane = (GuidoSplitPane) messager.getParent();

					// A pane that was already fully minimised when the window opened keeps its
					// divider. Its entry is used up here, so the next cycle is checked again.
					if (splitPanesToIgnore.contains(pane)) {
						splitPanesToIgnore.remove(pane);
					}

					else {
						// lastDividerLocation is only restored when it is above the current
						// divider, meaning the messager was pushed further down.
						if (pane.getLastDividerLocation() < pane.getDividerLocation()) {
							pane.setDividerLocation(pane.getLastDividerLocation());
						}
					}
				}
			}

			DragAndDropFix.invokeLater(new Runnable() {
				@Override
				public void run() {
					// message_dialog is null if the window was never shown, so there is nothing
					// to hide before the first show.
					if (message_dialog != null) {
						message_dialog.setVisible(false);
					}
				}
			});
		}
	}

	/**
	 * Returns the location of the assist window (if it has been instantiated).
	 * 
	 * @return the location on the screen.
	 */
	public Point getAssistWindowLocation() {
		Point location = null;

		if (assist_dialog != null) {
			location = assist_dialog.getLocation();
		}

		return location;
	}

	/**
	 * Set the location of the assist dialog.
	 * 
	 * @param p The location.
	 */
	public void setAssistWindowLocation(final Point p) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				assist_location = p;

				if (assist_dialog != null) {
					assist_dialog.setLocation(p);
				}
			}
		});
	}

	/**
	 * Returns the location of the report window (if it has been instantiated)
	 * 
	 * @return the location on the screen.
	 */
	public Point getReportWindowLocation() {
		Point location = null;

		// The plain dialog's location wins when both dialogs exist.
		if (reportDialogPlain != null) {
			location = reportDialogPlain.getLocation();
		} else if (reportDialogHTML != null) {
			location = reportDialogHTML.getLocation();
		}

		return location;
	}

	/**
	 * Set the location of the report dialog.
	 * 
	 * @param p The location.
	 */
	public void setReportWindowLocation(final Point p) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				reportLocation = p;

				if (reportDialogPlain != null) {
					reportDialogPlain.setLocation(p);
				}

				if (reportDialogHTML != null) {
					reportDialogHTML.setLocation(p);
				}
			}
		});
	}

	/**
	 * Returns the location of the message window (if it has been instantiated)
	 * 
	 * @return the location on the screen.
	 */
	public Point getMessageWindowLocation() {
		Point location = null;

		if (message_dialog != null) {
			location = message_dialog.getLocation();
		}

		return location;
	}

	/**
	 * Set the location of the message dialog.
	 * 
	 * @param p The location.
	 */
	public void setMessageWindowLocation(final Point p) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				message_location = p;

				if (message_dialog != null) {
					message_dialog.setLocation(p);
				}
			}
		});
	}

	/**
	 * Returns the size of the message window. If the window has been instantiated the most recent size is returned, otherwise the
	 * last set size is returned.
	 * 
	 * @return Dimension the size of the message window.
	 */
	public Dimension getMessageWindowSize() {
		Dimension size = null;

		if (message_dialog != null) {
			size = message_dialog.getSize();
		} else {
			size = message_size;
		}

		return size;
	}

	/**
	 * Set the size of the message dialog.
	 * 
	 * @param size The size to be set to.
	 */
	public void setMessageWindowSize(final Dimension size) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				message_size = size;

				if (message_dialog != null) {
					message_dialog.setSize(size);
				}
			}
		});
	}

	/**
	 * Returns the beep preference setting.
	 * 
	 * @return boolean Whether the beep preference is enabled.
	 */
	public boolean isBeepEnabled() {
		return use_beep;
	}

	/**
	 * Sets the beep preference setting.
	 * 
	 * @param use_beep Whether the beep preference is enabled.
	 */
	public synchronized void setBeepEnabled(boolean use_beep) {
		this.use_beep = use_beep;
	}

	/**
	 * Returns whether reports are automatically linked to the report dialog.
	 * 
	 * @return boolean True if reports are displayed in the report dialog.
	 */
	public boolean isReportDialogUsed() {
		return use_report_dialog;
	}

	/**
	 * Sets whether reports should be automatically linked to the report dialog.
	 * 
	 * @param use_report_dialog True if reports should be displayed in the report dialog, otherwise false
	 */
	public synchronized void setReportDialogUsed(boolean use_report_dialog) {
		this.use_report_dialog = use_report_dialog;
	}

	/**
	 * Returns the buffer size of the message panel.
	 * 
	 * @return int the buffer size of the message panel.
	 */
	public int getBufferSize() {
		return message_panel.getBufferSize();
	}

	/**
	 * Sets the buffer size of the message panel and of all registered GuidoMessagers.
	 * 
	 * @param size the buffer size of the message panel.
	 */
	public synchronized void setBufferSize(int size) {
		message_panel.setBufferSize(size);

		Iterator it = guidoMessagers.iterator();

		while (it.hasNext()) {
			GuidoMessager messager = (GuidoMessager) it.next();

			messager.getMessagePanel().setBufferSize(size);
		}
	}

	/**
	 * Clears the message text.
	 */
	public synchronized void clearBuffer() {
		message_panel.clearBuffer();

		Iterator it = guidoMessagers.iterator();

		while (it.hasNext()) {
			GuidoMessager messager = (GuidoMessager) it.next();

			messager.getMessagePanel().clearBuffer();
		}
	}

	/**
	 * Clears the contents of the log file.
	 */
	public synchronized void clearLogFile() {
		logwriter.clearFile();
	}

	/**
	 * Causes the system default "beep" to be sounded.
	 */
	public void ringBell() {
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Gets the Messager JComponent.
	 * 
	 * @return JComponent the Messager JComponent.
	 */
	public JComponent getMessagePanel() {
		return message_panel;
	}

	/**
	 * Registers an instance of a GuidoMessager to be notified of messages
	 * 
	 * @param messager The GuidoMessager to be registered
	 */
	public void registerGuidoMessager(final GuidoMessager messager) {
		guidoMessagers.add(messager);

		BufferedMessagePanel panel = messager.getMessagePanel();

		// A new messager copies the current buffer size and text so it starts in step with the
		// main panel.
		panel.setBufferSize(getBufferSize());
		panel.setText(message_panel.getText());
		panel.scrollToEnd();

		// The resize listener is only attached if the window is visible at the time of
		// registration. It then pushes the messager down again after every resize, even after the
		// window is closed.
		if (isMessageWindowVisible()) {
			messager.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					minimiseGuidoMessager(messager);
				}
			});
		}
	}

	/**
	 * Unregisters a GuidoMessager instance.
	 * 
	 * @param messager The GuidoMessager to be unregistered
	 */
	public void unregisterGuidoMessager(GuidoMessager messager) {
		guidoMessagers.remove(messager);
	}

	/*
	 * Translates a key using an MLTHandler. If translation is not available use a default translation.
	 */
	private void translate(String key, Vector args, MLTHandler handler) {
		// handle off-line mode
		if (ClientManager.getMLT() != null) {
			ClientManager.getMLT().registerMessageTranslation(key, args, handler);
		}
		// if translation not available (e.g. offline mode): write message untranslated
		else {
			// Offline fallback. The handler gets the raw key and args, so a null args shows up as
			// "ARGS: null".
			handler.applyTranslatedText("MSG: " + key + " ARGS: " + args);
		}
	}

	/*
	 * Writes a given message to the log file if (a) there is a valid log file specified, and (b) the user has selected it for use.
	 */
	private void writeToLogFile(String msg) {
		// An empty name is also skipped, though setLogFile never stores one.
		if (log_file != null && !log_file.equals("") && log_to_file) {
			logwriter.writeln(msg);
		}
	}

	/*
	 * Hides and disposes of the report, message and assist dialogs
	 */
	@Override
	public synchronized void dispose() {
		if (reportDialogPlain != null) {
			reportDialogPlain.setVisible(false);
			reportDialogPlain.dispose();
			reportDialogPlain = null;
		}

		if (reportDialogHTML != null) {
			reportDialogHTML.setVisible(false);
			reportDialogHTML.dispose();
			reportDialogHTML = null;
		}

		if (message_dialog != null) {
			message_dialog.setVisible(false);
			message_dialog.dispose();
			message_dialog = null;
		}

		if (assist_dialog != null) {
			assist_dialog.setVisible(false);
			assist_dialog.dispose();
			assist_dialog = null;
		}
	}

	private void showReportDialogHTML(String message) {
		// Only one report dialog is visible at a time. Showing the HTML one hides the plain one.
		if (reportDialogPlain != null && reportDialogPlain.isVisible()) {
			reportDialogPlain.setVisible(false);
		}

		// A dialog owned by a different frame is thrown away and rebuilt. Its location is kept so
		// the new one opens in the same place.
		if (reportDialogHTML != null && reportDialogHTML.getOwner() != ClientManager.getActiveFrame()) {
			reportLocation = reportDialogHTML.getLocation();

			reportDialogHTML.setVisible(false);
			reportDialogHTML.removeAll();
			reportDialogHTML.dispose();
			reportDialogHTML = null;
		}

		if (reportDialogHTML == null) {
			reportDialogHTML = new JDialog(ClientManager.getActiveFrame(), "Report", false);

			// Closing saves the location so the next report reopens where the user left it.
			reportDialogHTML.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					reportLocation = reportDialogHTML.getLocation();
				}
			});

			ClientManager.addDefaultKeyStrokes(reportDialogHTML.getRootPane());

			if (reportTextHTML == null) {
				reportTextHTML = new JTextPane();
				reportTextHTML.setEditable(false);
				reportTextHTML.setContentType("text/html");
				SwingTools.colourJComponent(reportTextHTML, null, "Label");
			}
			// The text pane is reused across rebuilt dialogs. It is moved from the disposed dialog
			// into the new one.
			reportDialogHTML.getContentPane().add(reportTextHTML);
		}

		reportTextHTML.setText(message);

		// pack runs twice, probably so HTML content gets its final preferred size after the first
		// layout pass.
		reportDialogHTML.pack();
		reportDialogHTML.pack();

		// A dialog that is already visible keeps its place. Only a newly shown one is moved.
		if (!reportDialogHTML.isVisible()) {
			if (reportLocation == null) {
				// The default position is the bottom-left of the active frame, for example frame
				// height 800 and dialog height 200 give (0, 600). This position is also stored for
				// later reports.
				reportLocation = new Point(0, ClientManager.getActiveFrame().getHeight() - reportDialogHTML.getHeight());
			}

			reportDialogHTML.setLocation(reportLocation);
			reportDialogHTML.setVisible(true);
		}

		// A new empty listener is added on every call, so listeners pile up on a reused dialog.
		reportDialogHTML.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
			}
		});
	}

	private void showReportDialogPlain(String message) {
		if (reportDialogHTML != null && reportDialogHTML.isVisible()) {
			reportDialogHTML.setVisible(false);
		}

		if (reportDialogPlain != null && reportDialogPlain.getOwner() != ClientManager.getActiveFrame()) {
			reportLocation = reportDialogPlain.getLocation();

			reportDialogPlain.setVisible(false);
			reportDialogPlain.removeAll();
			reportDialogPlain.dispose();
			reportDialogPlain = null;
		}

		if (reportDialogPlain == null) {
			reportDialogPlain = new JDialog(ClientManager.getActiveFrame(), "Report", false);

			reportDialogPlain.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					reportLocation = reportDialogPlain.getLocation();
				}
			});

			ClientManager.addDefaultKeyStrokes(reportDialogPlain.getRootPane());

			if (reportTextPlain == null) {
				reportTextPlain = new JTextArea();
				reportTextPlain.setEditable(false);
				SwingTools.colourJComponent(reportTextPlain, null, "Label");
			}
			reportDialogPlain.getContentPane().add(reportTextPlain);
		}

		reportTextPlain.setText(message);

		reportDialogPlain.pack();
		reportDialogPlain.pack();

		if (!reportDialogPlain.isVisible()) {
			if (reportLocation != null) {
				reportDialogPlain.setLocation(reportLocation);
			} else {
				// Same bottom-left default as the HTML dialog, but here it is not stored in
				// reportLocation.
				Point p = new Point(0, ClientManager.getActiveFrame().getHeight() - reportDialogPlain.getHeight());
				reportDialogPlain.setLocation(p);
			}

			reportDialogPlain.setVisible(true);
		}

		reportDialogPlain.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
			}
		});
	}

	/*
	 * Creates the assistance window
	 */
	private void createAssistWindow() {
		if (assist_label == null) {
			assist_label = new MultiLineLabel();
			assist_label.setBorder(UIManager.getBorder("ToolTip.border"));
			assist_label.setBackground(UIManager.getColor("ToolTip.background"));
		}

		if (assist_dialog != null) {
			assist_location = assist_dialog.getLocation();

			final DraggableWindow assistDialogToDispose = assist_dialog;

			// The old window is removed through DragAndDropFix.invoke before the new one is built,
			// so two assist windows never exist at once.
			DragAndDropFix.invoke(new Runnable() {
				@Override
				public void run() {
					assistDialogToDispose.setVisible(false);
					assistDialogToDispose.dispose();
				}
			});
		}

		assist_dialog = new DraggableWindow(ClientManager.getActiveFrame());

		if (assist_location == null) {
			JFrame frame = ClientManager.getActiveFrame();

			if (frame != null) {
				GuidoGraphics graphics = ClientManager.getGraphicsForFrame(frame);

				if (graphics != null && graphics.isShowing()) {
					assist_location = graphics.getLocationOnScreen();
					// The default position is 15 pixels right of and 15 above the graphics panel's
					// screen origin. For example, an origin at (100, 200) gives (115, 185).
					assist_location.x += 15;
					assist_location.y -= 15;
				}
			}

			if (assist_location == null) {
				// Fixed fallback when there is no active frame or its graphics panel is not on
				// screen.
				assist_location = new Point(250, 250);
			}
		}

		assist_dialog.setLocation(assist_location);
		assist_dialog.getContentPane().add(assist_label);

		assist_dialog.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				DragAndDropFix.invoke(new Runnable() {
					@Override
					public void run() {
						// Hiding and then showing again after a mouse release brings the window
						// back to the front after a drag.
						assist_dialog.setVisible(false);
						assist_dialog.setVisible(true);
					}
				});
			}
		});
		ClientManager.addDefaultKeyStrokes(assist_dialog.getRootPane());
	}

	/*
	 * Creates the message window
	 */
	private void createMessageWindow() {
		if (message_dialog != null) {
			// Location and size are kept before the old dialog is disposed, so the rebuilt window
			// reopens with the same geometry.
			message_location = message_dialog.getLocation();
			message_size = message_dialog.getSize();

			final JDialog messageDialogToDispose = message_dialog;
			DragAndDropFix.invoke(new Runnable() {
				@Override
				public void run() {
					messageDialogToDispose.setVisible(false);
					messageDialogToDispose.dispose();
				}
			});
		}

		message_dialog = new JDialog(ClientManager.getActiveFrame(), "Message Log", false);
		message_dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing goes through setMessageWindowVisible(false) so the split panes get their
				// dividers restored.
				setMessageWindowVisible(false);
			}
		});

		// Adding the shared panel to the new dialog moves it out of the previous dialog's content
		// pane.
		message_dialog.getContentPane().add(message_panel);

		if (message_size == null) {
			message_size = new Dimension(600, 150);
		}

		message_dialog.setSize(message_size);

		if (message_location == null && ClientManager.getActiveFrame() != null) {
			Dimension frameSize = ClientManager.getActiveFrame().getSize();

			// The default position puts the window's bottom-right corner at the frame's size. For
			// example, a 1000x700 frame and 600x150 window give (400, 550). These are frame
			// dimensions, not screen coordinates.
			message_location = new Point(frameSize.width - message_size.width, frameSize.height - message_size.height);
		}

		if (message_location != null) {
			message_dialog.setLocation(message_location);
		}

		ClientManager.addDefaultKeyStrokes(message_dialog.getRootPane());
	}

	/*
	 * Tries to minimise the parent GuidoSplitPane of a GuidoMessager by moving its divider to 100%.
	 *
	 * If the divider of the parent is already at the maximum position then the pane is recorded in splitPanesToIgnore so that its
	 * divider is left alone when the message window is hidden.
	 */
	private void minimiseGuidoMessager(GuidoMessager messager) {
		if (messager.getParent() instanceof GuidoSplitPane) {
			GuidoSplitPane pane = (GuidoSplitPane) messager.getParent();

			// Panes already at their maximum divider are recorded, so hiding the message window
			// does not restore a divider the user had set there.
			if (pane.getDividerLocation() == pane.getMaximumDividerLocation()) {
				splitPanesToIgnore.add(pane);
			} else {
				pane.setDividerLocation("100%");
			}
		}
	}

	private class CancelActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			println("CancelActionListener");

			ClientManager cm = ClientManager.getSharedInstance();

			if (cm != null) {
				cm.cancelCurrentActivity();
			}
		}
	}

	/**
	 * Character width will vary depending upon font, so this method returns a crude linebreak system. This implementation breaks
	 * lines at line-break boundaries once a set number of characters is reached.
	 * 
	 * @param target    The text to be broken into lines.
	 * @param maxLength Maximum number of characters on length. Hence 100 means a maximum of 100 characters wide (actual
	 *            pixel-width on screen/panel depends on font).
	 * @return the target, with suitable linebreaking characters inserted.
	 */
	static String formatLines(String target, int maxLength) {
		// Builds the result by joining strings in a loop. Cost grows with the square of the number
		// of segments.
		String result = "";
		BreakIterator boundary = BreakIterator.getLineInstance();
		boundary.setText(target);
		int start = boundary.first();
		int end = boundary.next();
		int lineLength = 0;

		while (end != BreakIterator.DONE) {
			String word = target.substring(start, end);
			lineLength = lineLength + word.length();

			// A segment is moved to the next line when adding it would reach maxLength. One
			// segment longer than maxLength is never split. A break can also come before the very
			// first segment, giving a leading newline.
			if (lineLength >= maxLength) {
				result += "\n";
				lineLength = word.length();
			}

			result += word;
			start = end;
			end = boundary.next();
		}

		return result;
	}

	/**
	 * Takes a string and breaks it down into multiple lines. Lines of <code>HELP_LINE_LENGTH</code> characters or more are
	 * reformatted with formatLines.
	 * 
	 * @param input The text to be split.
	 * @return input string divided into one or more lines, each preceded by a newline.
	 */
	public static String splitLines(String input) {
		Vector lines = new Vector();
		int ndx = 0, idx;

		// Splits on '\n' only. Each part, including an empty last one, becomes its own line.
		while ((ndx = input.indexOf('\n', ndx)) != -1) {
			lines.addElement(input.substring(0, ndx));
			input = input.substring(ndx + 1);
			ndx = 0;
		}

		lines.addElement(input);
		input = "";

		for (idx = 0; idx < lines.size(); idx++) {
			String line = (String) lines.elementAt(idx);

			// Lines shorter than HELP_LINE_LENGTH are kept as they are. Every output line,
			// including the first, is preceded by "\n".
			if (line.length() < HELP_LINE_LENGTH) {
				input += "\n" + line;
			} else {
				input += "\n" + formatLines(line, HELP_LINE_LENGTH);
			}
		}

		lines = null;
		return input;
	}

	public static final int HELP_LINE_LENGTH = 110;

	/*
	 * Defines an outputstream class to buffer 1 line of output. When flushed, this forms a single println() call. These are then
	 * sent to the GUI Messager object via Messager.println().
	 */
	static class DebugOutputStream extends OutputStream {
		/* Buffer up single characters until a newline arrives, then write entire line to Messager.println(). */
		StringBuffer buf = new StringBuffer();

		@Override
		public void write(int b) throws IOException {
			// Only '\n' ends a line; a '\r' before it stays in the buffer. Each byte is cast
			// straight to a char, so multi-byte characters come out as one char per byte.
			if ((char) b == '\n') {
				flush();
			} else {
				buf.append((char) b);
			}
		}

		@Override
		public void flush() throws IOException {
			/*
			 * A line starting with a NullPointerException is held back and written before the next line.
			 */
			if (buf.toString().startsWith("java.lang.NullPointerException")) {
				// The line is held back instead of printed, so the stack trace line that follows
				// decides when it appears; it is written just ahead of that next line, and a
				// second NullPointerException line before then replaces the first.
				nullPtrBuffer = buf.toString();
			} else {
				if (nullPtrBuffer != null) {
					Messager.println(nullPtrBuffer); /* previously buffered null ptr exception line */
					nullPtrBuffer = null; /* clear the null ptr exception buffer */
				}

				Messager.println(buf.toString());
			}

			// The buffer is emptied in both branches, so a held-back line is never written twice.
			buf.delete(0, buf.length());
		}
	}

	class LogWriter {
		private String filename = null;
		private String mappedFilename = null;
		private String absoluteName = null;

		/**
		 * A single worker thread runs every task in the order it was submitted. That keeps
		 * filename changes, clears and writes in the order they were called, and lets flush() wait
		 * behind all earlier writes.
		 */
		private Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "Log writing thread");
				t.setPriority(Thread.MIN_PRIORITY);

				return t;
			}
		});

		public void writeln(final String text) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					doWrite(text);
				}
			});
		}

		/**
		 * Queues an empty task and blocks until the worker reaches it. By then every earlier
		 * write, clear and rename has finished. Calling this on the log thread itself would wait
		 * forever.
		 */
		public void flush() {
			final CountDownLatch counter = new CountDownLatch(1);

			executor.execute(new Runnable() {
				@Override
				public void run() {
					counter.countDown();
				}
			});

			try {
				counter.await();
			} catch (InterruptedException e) {
				// After an interrupt the method returns without waiting, and the interrupt flag
				// stays cleared.
				e.printStackTrace();
			}
		}

		public void clearFile() {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					String name = getFilename();

					if (name != null) {
						try {
							PrintWriter out;
							out = new PrintWriter(new FileWriter(name, false));
							out.close();
						} catch (IOException e) {
							// getLogFile() is joined with no separator, so the name runs straight
							// on after the text.
							showError("Failed to clear log file" + getLogFile());
						}
					}
				}
			});
		}

		/**
		 * The name is changed on the worker thread, not directly, so writes queued before this
		 * call still go to the old file.
		 */
		public void setFilename(final String n) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					filename = n;
					// Clearing the cached names makes the next getFilename() map and resolve the
					// new name.
					mappedFilename = null;
					absoluteName = null;
				}
			});
		}

		private void doWrite(String text) {
			String name = getFilename();

			if (name != null) {
				try {
					// The file is opened in append mode and closed on every call. Nothing stays
					// open between writes, so clearFile can truncate it at any time.
					PrintWriter out = new PrintWriter(new FileWriter(name, true));
					// Embedded newlines are split so each part gets the platform line separator.
					// Trailing empty parts are dropped, so a message that ends in "\n" adds no
					// blank line.
					String[] lines = text.split("\n");

					for (String line : lines) {
						out.println(line);
					}

					out.close();
				} catch (Exception e) {
					showError("Error logging to file " + getLogFile());
				}
			}
		}

		/**
		 * Runs on the log thread. Logging is switched off before the message is raised, and the
		 * file is reset to the temp default, so a file that keeps failing does not cause a new
		 * error for every queued line.
		 */
		private void showError(String text) {
			// The flag is cleared directly, not through setLogToFileEnabled, because its flush
			// from the log thread would wait on itself.
			Messager.this.log_to_file = false;
			message(text);
			setLogFile(null);
		}

		private String getFilename() {
			if (filename == null) {
				return null;
			}

			if (mappedFilename == null) {
				try {
					mappedFilename = ClientManager.fioMapFile(filename);
					// The absolute name comes from the mapped filename.
					absoluteName = new File(mappedFilename).getAbsolutePath();
				} catch (Exception e) {
					// If mapping or resolving fails, mappedFilename stays null, so the next write
					// tries the mapping again.
					absoluteName = null;
				}
			}

			if (absoluteName == null) {
				// Fallback used when no absolute name could be made; a relative name resolves
				// against the process working directory.
				absoluteName = "ssi.log";
			}

			return absoluteName;
		}
	}
}
