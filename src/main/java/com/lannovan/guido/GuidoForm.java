/*
 * A Swing dialog built and driven by a Jacl script: cmdProc tries generic object, container,
 * callback and then form-specific commands, in that order. Buttons, registered keys and the window
 * close box all end in setStatus, which may save last-used values and then fires stateChanged. The
 * listener that showFrame installs turns that event into showing help, hiding the form, or waking
 * a script blocked in vwait. Validation and non-modal display run on worker threads that serialise
 * on frameLock, while packing and placing happen on the event thread. Fields are found by name
 * through lazily collected maps, and table cells are addressed as table(row).column.
 */
package com.lannovan.guido;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.data.DataBuffer;
import com.lannovan.data.DataValue;
import com.lannovan.gui.CentreLineLayout;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIGUIFormDialog;
import com.lannovan.gui.SwingTools;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.gui.XPLookAndFeelHack;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.mlt.MLTranslator;
import com.lannovan.util.DragAndDropFix;
import com.lannovan.util.StringUtils;
import com.lannovan.util.ThreadManager;
import com.lannovan.util.TimedOutException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import tcl.lang.Command;
import tcl.lang.EventDeleter;
import tcl.lang.Interp;
import tcl.lang.Notifier;
import tcl.lang.TclBoolean;
import tcl.lang.TclEvent;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclList;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoForm extends JDialog implements Command, GuidoBaseFrame, Configurable, GuidoMLTHandler, UIActivationListener, GuidoHelpInvoker
{

	/**
	 * Named widgets (or button group panels) keyed by component name, filled by
	 * collectNamedFields; null means not collected yet, and each by-name accessor collects on
	 * demand when it finds null.
	 */
	private LinkedHashMap<String, Object> fields = null;

	private LinkedHashMap<String, Object> tables = null; /* value type is GuidoTable */
	/**
	 * Per table, one more than the highest row index written through setFieldValue since the last
	 * updateTablesOnForm; writing cell "grid(4).depth" raises the count for grid to 5, and
	 * updateTablesOnForm trims the table back to that count and resets it to zero.
	 */
	private LinkedHashMap<String, Integer> tablesRowCount = null;

	/**
	 * Table column cells keyed by cell name across all collected tables; a later table with the
	 * same column name overwrites the earlier entry. setFieldUpdates and setFieldDefinitionUpdates
	 * look here when a name is not a plain field.
	 */
	private LinkedHashMap<String, GuidoTableCell> columns = null;
	/**
	 * Named buttons found during collection; setButtonInputState looks buttons up here, not in
	 * fields, because collectNamedFields keeps buttons out of the fields map.
	 */
	private LinkedHashMap<String, GuidoButton> buttons = null;


	/**
	 * When non-null, turns defaults management on even during macro playback and is used as the
	 * function key; getDefaultsFunctionKey also caches the command chooser's value here, so after
	 * the first lookup it behaves as if set explicitly.
	 */
	private String defaults_key = null;
	private boolean use_defaults_management = true;
	/**
	 * setStatus saves last values for all fields when the new status equals this string; with the
	 * default "apply", pressing apply saves while cancel does not.
	 */
	private String save_defaults_status = "apply";
	/**
	 * Becomes true once the user picks "last value for all fields" from a field's popup; scripts
	 * read it through the useLastValues command.
	 */
	private boolean use_last_values = false;

	private GuidoLabel label = null;

	/**
	 * Created in GuidoFormCreate and replaced by whatever its cleanup returns in
	 * guidoObjectCleanup, which is why every listener and fire method tests it for null first.
	 */
	private GuidoEventHandler guidoEventHandler = null;
	/**
	 * Keeps showFrame from installing its stateChanged listener more than once when the same form
	 * is shown repeatedly.
	 */
	private boolean listenerExist = false;
	private boolean dependentSet = false;
	/**
	 * Created on first call to getAncestry.
	 */
	private GuidoAncestry ancestry = null;

	/**
	 * Set by the setLegacyValidation method or script command and only read back through
	 * getLegacyValidation.
	 */
	private boolean legacyValidation = false;

	/**
	 * Central link to Jacl interpreter
	 */
	private Interp interp = null;

	/**
	 * Centre of the content pane's BorderLayout; every component added to the form, and all size,
	 * font and tooltip settings, are routed to this panel.
	 */
	private GuidoPanel mainPanel = null;
	/**
	 * South of the content pane; button rows are stacked in it vertically.
	 */
	private GuidoPanel controlPanel = null;

	/**
	 * Created by addApplyButton, addCancelButton and addHelpButton, or adopted from existing
	 * script buttons by setApplyCancelComponents; collectNamedFields compares against these so it
	 * does not add its own validation listeners to them.
	 */
	protected GuidoButton okButton, cancelButton, helpButton;

	/**
	 * Requested once on the next window activation and then cleared.
	 */
	private Component focusComponent = null;
	/**
	 * The right and left boxes made by createDefaultButtonPanel; the add*Button methods put their
	 * buttons into these, so createDefaultButtonPanel must run before any of them.
	 */
	private Container rightButtonPanel = null;
	private Container leftButtonPanel = null;

	/**
	 * Last status chosen on the form, such as "apply", "cancel" or a custom button value; null
	 * until the first choice or after resetStatus.
	 */
	private String status = null;

	/* true for legacy forms; disables defaults management and displayed-form registration */
	private boolean isLegacyForm = false;

	/* whether values are processed the legacy way */
	private boolean legacyProcess = true;

	/* Data buffer to pass input variables into the form. */
	private DataBuffer inputBuffer = null;
	/**
	 * Created by preprocessInit, or by setLegacyProcessValues when legacy processing is turned
	 * off; writeToOutputBuffer needs both this and activeBuffer to exist.
	 */
	private DataBuffer outputBuffer = null;
	/**
	 * Records which output keys have been written, each with the value "true".
	 */
	private DataBuffer activeBuffer = null;

	/**
	 * Set by interactFrame and cleared by the stateChanged listener once a finishing status
	 * arrives on a form with an interpreter.
	 */
	private boolean calledInteractFrame = false;
	/**
	 * Cleared by hideFrame, so a non-modal display thread that is still waiting for translation
	 * does not show a form that was hidden meanwhile.
	 */
	private boolean makeFrameVisible = false;	//only true while the frame is not hidden
	/**
	 * Pairs nestedDisableUI with nestedEnableUI: each show disables the rest of the UI once and
	 * the matching hide re-enables it once, however many times show or hide is called.
	 */
	private boolean frameShown = false;
	/**
	 * Serialises the validation threads, the non-modal display thread, the hide runnable and
	 * disposeFrame, so a form is not validated, shown, hidden and disposed at the same moment.
	 */
	private Object frameLock = new Object();

	/**
	 * Shared by the cancel button and the cancel keys registered on the content pane, so both
	 * report the same "cancel" status.
	 */
	private ActionListener cancelListener = new StatusActionListener("cancel");
	private ActionListener helpListener = new StatusActionListener("help");
	private String helpURL = null;
	/**
	 * Master document name that goes with a help ID; setHelpID keeps the previous value when given
	 * null.
	 */
	private String helpMaster = null;
	private boolean helpURLType = false; //true if user help
	private boolean useSharedPlacement = true; //if false, the dialog centre is not updated when the form closes

	/**
	 * Static, so all forms share it; it chooses whether the help popup heading reads "Form help"
	 * or "Field help".
	 */
	private static boolean FormHelpDisplayed = false;

	/**
	 * Guards bufferIsReady so only one validation is started; it is cleared when validation starts
	 * and set again when validation fails or after a legacy preprocess apply.
	 */
	private boolean bufferReady = true;

	//help text
	private static boolean auto_help = false;
	/**
	 * Built lazily by createHelpPanel; help_height is its visible height in character rows.
	 */
	private GuidoTextArea help_area = null;
	private GuidoScrollPane help_area_pane = null;
	private int help_height = 4;

	// fire valueChanged actions after applying last values from the defaults menu
	private boolean defaultsManagementCallsActions = false;

	public void setUsingClientForm(boolean clientForm)
	{
		usingClientForm = clientForm;
	}

	public boolean isUsingClientForm()
	{
		return usingClientForm;
	}

	public int getHelpHeight()
	{
		return help_height;
	}

	public boolean hasHelpEnabled()
	{
		return auto_help;
	}

	/**
	 * Only acts while auto help is on. The popup heading is picked from the form-help flag as it
	 * stood before this call; the flag is then cleared, so later updates show the field heading.
	 */
	public void setHelpText(String msg)
	{
		if (auto_help)
		{
			this.createHelpPopup(msg, this);
			setShowingFormHelp(false);
		}
	}

	/**
	 * A non-empty development option triggers a warning aimed at script authors. The URL type flag
	 * set here is passed to showHelp when the "help" status arrives.
	 */
	public void setHelpURL(String helpFile)
	{
		String development = ClientManager.getSSIOption("development");
		if (development != null && development.length() > 0)
		{
			Messager.warning("-help_url is to be used for invoking non-lannovan reference manual help.  If you are trying to invoke Lannovan reference manual help with this command, please use -help_id instead.");
		}
		helpURLType = true;
		helpURL = helpFile;
	}

	/**
	 * The ID is stored in the same field as a URL, and the type flag set to false tells showHelp
	 * to treat it as an ID rather than a URL.
	 */
	@Override
	public void setHelpID(String helpID, String helpIDMaster)
	{
		helpURLType = false;
		helpURL = helpID;
		if (helpIDMaster != null)
			helpMaster = helpIDMaster;
	}

	@Override
	public String getHelpURL()
	{
		return helpURL;
	}

	@Override
	public String getHelpMaster()
	{
		return helpMaster;
	}

	/**
	 * Static flag shared by all forms.
	 */
	public void setShowingFormHelp(boolean help)
	{
		FormHelpDisplayed = help;
	}

	public boolean isShowingFormHelp()
	{
		return FormHelpDisplayed;
	}

	public boolean isUsingSharedPlacement()
	{
		return useSharedPlacement;
	}

	/**
	 * When disabled, closing this form does not move the shared dialog centre, so the next form
	 * opens where the previous centre was.
	 */
	public void enableSharedPlacement(boolean enable)
	{
		useSharedPlacement = enable;
	}

	/**
	 * Class constructor.
	 */

	public GuidoForm()
	{
		// Each constructor calls GuidoFormCreate, which builds the panels and key bindings that
		// all other methods assume exist.
		super();
		GuidoFormCreate();
	}

	public GuidoForm(JFrame f)
	{
		super(f);
		GuidoFormCreate();
	}

	public GuidoForm(JDialog d)
	{
		super(d);
		GuidoFormCreate();
	}

	/**
	 * Seeds the shared dialog centre with the screen middle the first time any form is created; on
	 * a 1920x1080 screen that is (960, 540). It then lays out a 3x3 filler at the top, the main
	 * panel in the centre and the control panel at the bottom.
	 */
	protected void GuidoFormCreate()
	{
		Messager.setHelpDisplayed(auto_help);

		if (DialogPlacementHelper.getSharedInstance().getDialogCenter() == null)
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			DialogPlacementHelper.getSharedInstance().setDialogCenter(new Point(screenSize.width / 2, screenSize.height / 2));
		}

		guidoEventHandler = new GuidoEventHandler(this);
		addWindowListener(new FrameListener());
		this.addComponentListener(new CentreTrackingListener());
		getContentPane().setLayout(new BorderLayout());
		GuidoPanel fillerPanel = new GuidoPanel();
		Dimension size = new Dimension(3, 3);
		fillerPanel.setMinimumSize(size);
		fillerPanel.setPreferredSize(size);
		fillerPanel.setMaximumSize(size);
		fillerPanel.setLayout(new FlowLayout());
		getContentPane().add(fillerPanel, BorderLayout.NORTH);
		GuidoPanel mainPanel = new GuidoPanel();
		mainPanel.setName("main");

		mainPanel.setLayout(new CentreLineLayout());
		mainPanel.setBorder(BorderFactory.createEtchedBorder());

		// The local panel shadows the field; the field is still null here, so setMainPanel has
		// nothing to remove before adding the new one.
		setMainPanel(mainPanel);
		GuidoPanel controlPanel = new GuidoPanel();
		controlPanel.setName("control");
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS)); // button panels are stacked vertically
		setControlPanel(controlPanel);

		// set keys into guidoform listeners
		Iterator it;
		int keyCode;
		// Help and cancel keys are bound on the content pane with
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire wherever focus is inside the dialog
		// without each field handling them.
		it = Guido.getHelpIterator();
		while (it.hasNext())
		{
			keyCode = ((Integer) it.next()).intValue();
			((JComponent) getContentPane()).registerKeyboardAction(helpListener, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		it = Guido.getCancelIterator();
		while (it.hasNext())
		{
			keyCode = ((Integer) it.next()).intValue();
			((JComponent) getContentPane()).registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}

	} // GuidoForm

	/**
	 * Class constructor.  Creates a GuidoForm given the Jacl interpreter object, a name and a TclObject containing SDL
	 *
	 * @param interp Jacl interpreter
	 * @param name   name associated with object
	 * @param body   TclObject containing SDL
	 */

	public GuidoForm(JFrame parent, Interp interp, String name, TclObject body) throws TclException
	{
		// The interpreter is stored before jaclConstructor runs the SDL body, because commands in
		// that body may need it.
		this(parent);
		setInterp(interp);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public GuidoForm(JDialog parent, Interp interp, String name, TclObject body) throws TclException
	{
		this(parent);
		setInterp(interp);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/**
	 * Jacl native callback.
	 *
	 * @param interp Jacl interpreter
	 * @param argv   command input argument list.
	 */

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		// argv[0] is the object's command name and argv[1] the method. Dispatch stops at the first
		// handler that accepts the method, so a name handled by the generic object methods never
		// reaches processFormMethods; a method no handler accepts raises an unknown-method error.
		String procName = argv[0].toString();
		String cmd = argv[1].toString();

		Guido.debug(procName + " " + cmd);

		if (GuidoObjectHelper.processObjectMethods(interp, argv, this))
		{
			return;
		}

		// disable border methods
		if (cmd.equals("setBorder") ||
				cmd.equals("setBorderTitleAlignment") ||
				cmd.equals("setBorderTitlePosition"))
		{
			// Forms do not accept the border methods that other containers do; they are refused
			// with an invalid-context error before the container handler would apply them.
			throw new GuidoInvalidContextException(interp, cmd, getTypeString());
		}

		// Container methods such as adding children are applied to the main panel, not to the
		// dialog itself.
		if (GuidoContainerHelper.processContainerMethods(interp, argv, getMainPanel()))
		{
			return;
		}

		if (GuidoEventHandler.processCallbackMethods(interp, argv, this))
		{
			return;
		}

		if (processFormMethods(interp, argv))
		{
			return;
		}

		throw new GuidoUnknownMethodException(interp, "GuidoForm", this.getName(), cmd);

	} // cmdProc

	/**
	 * Returns a string representation of this GuidoForm.
	 * @return the string representation of this com.lannovan.guido.GuidoForm.
	 */

	public String toString()
	{
		// For a form named "main" this yields "(com.lannovan.guido.GuidoForm)[name=main]".
		StringBuffer details = new StringBuffer();
		details.append("(" + this.getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return details.toString();
	} // toString

	/**
	 * Returns string indicating GuidoForm parameters.
	 * @return a string describing the GuidoForm's parameters.
	 */

	public String paramString()
	{
		StringBuffer params = new StringBuffer();
		params.append("name=" + this.getName());
		return params.toString();
	} // paramString()


	public GuidoPanel getMainPanel()
	{
		return mainPanel;
	}

	/**
	 * Replaces whatever is in the content pane's centre; the invalidate, validate and repaint
	 * sequence makes the dialog lay itself out again with the new panel.
	 */
	public void setMainPanel(GuidoPanel panel)
	{
		if (mainPanel != null)
		{
			getContentPane().remove(mainPanel);
		}

		getContentPane().add(panel, BorderLayout.CENTER);
		mainPanel = panel;

		invalidate();
		validate();
		repaint();
	} // setMainPanel

	public GuidoPanel getControlPanel()
	{
		return controlPanel;
	}

	/**
	 * Same replacement as setMainPanel, for the south region.
	 */
	public void setControlPanel(GuidoPanel panel)
	{
		if (controlPanel != null)
		{
			getContentPane().remove(controlPanel);
		}

		getContentPane().add(panel, BorderLayout.SOUTH);
		controlPanel = panel;

		invalidate();
		validate();
		repaint();
	} // setControlPanel

	/**
	 * Sets the status of the form to the specified string
	 * @param status A string that is set to a valid String result value that the user
	 *               chooses on the form.
	 */
	public synchronized void setStatus(String status)
	{
		// Synchronised with getStatus so worker threads see the latest status. Last values are
		// saved only for non-legacy forms whose new status matches save_defaults_status and that
		// either have an explicit defaults key or have management on while no macro is playing.
		// stateChanged fires for every call, even when the status is unchanged.
		this.status = status;

		ClientManager cm = ClientManager.getSharedInstance();

		if (!isLegacyForm && (defaults_key != null || (!cm.macroIsPlaying() && use_defaults_management)) && status.equals(save_defaults_status))
		{
			SaveLastValueForAllFields(this);
		}

		fireGuidoActionEvent("stateChanged");
	} // setStatus()

	public void resetStatus()
	{
		// Clears the status without firing stateChanged, so no listener reacts.
		this.status = null;
	}

	/**
	 * Returns the status of the form
	 * @return the last form status
	 */
	public synchronized String getStatus()
	{
		return status;
	}

	/**
	 * @param newInputBuffer Actual data to be passed into the Jacl form.
	 */
	public void setInputBuffer(DataBuffer newInputBuffer)
	{
		inputBuffer = newInputBuffer;
	}

	/**
	 * Called when a script signals it has finished writing fields; starts one asynchronous apply
	 * validation and ignores further calls until validation fails or a legacy preprocess apply
	 * resets the flag.
	 */
	public void bufferIsReady()
	{
		if (bufferReady)
		{
			bufferReady = false;
			validateFrame("apply");
		}
	}

	public DataBuffer getOutputBuffer()
	{
		return outputBuffer;
	}

	public DataBuffer getActiveBuffer()
	{
		return activeBuffer;
	}

	public void writeToOutputBuffer(String key, String Value)
	{
		// Keys starting with "GuidoTableRowCounter." are extra row counters, not form fields, so
		// they are written out but not marked active.
		outputBuffer.setStringValue(key, Value);
		/* The extra fields added to Data Buffer start with "GuidoTableRowCounter." */
		if (!key.startsWith("GuidoTableRowCounter."))
			activeBuffer.setStringValue(key, "true");
	}

	public void preprocessInit()
	{
		outputBuffer = new DataBuffer();
		activeBuffer = new DataBuffer();
	}

	/**
	 * Turning legacy processing off gives fresh output and active buffers and changes the apply
	 * button's value to "legacy preprocess apply", which tryToApplyFrame treats as a direct status
	 * change with no validation. The apply button must already exist.
	 */
	public void setLegacyProcessValues(String value)
	{
		legacyProcess = Guido.isGuidoTrueValue(value);

		if (!legacyProcess)
		{
			outputBuffer = new DataBuffer();
			activeBuffer = new DataBuffer();
			okButton.setSelectedValue("legacy preprocess apply");
		}
		else
		{
			okButton.setSelectedValue("apply");
		}
	}

	public void requestOKButtonFocus()
	{
		if (okButton != null)
		{
			okButton.requestFocus();
		}
		else
		{
			this.requestFocus();
		}
	}

	public boolean shouldLegacyProcess()
	{
		return legacyProcess;
	}

	/**
	 * @param obj object to add
	 * @return the component added
	 */
	public Component add(Component obj)
	{
		// Routes children to the main panel so nothing lands directly in the content pane beside
		// the filler and control panel.
		return this.getMainPanel().add(obj);
	} // add()

	/**
	 * Built once and returned on every later call. The text colour comes from the
	 * formfield_help_colour option, or plain blue (0, 0, 255) when unset; the area is read-only
	 * and not focusable so tabbing skips it.
	 */
	public GuidoScrollPane createHelpPanel()
	{
		Color foreground;
		if (help_area == null)
		{
			String help_colour_str = ClientManager.getSSIOption("formfield_help_colour");
			if (help_colour_str != null)
			{
				foreground = GuidoColourBrowserField.getColour(help_colour_str);
			}
			else
			{
				foreground = new Color(0, 0, 255);
			}
			help_area_pane = new GuidoScrollPane();
			help_area_pane.setHeightBaseChar(help_height);

			help_area = new GuidoTextArea();
			help_area.setLineWrap(true);
			help_area.setWrapStyleWord(true);
			help_area.setForeground(foreground);
			help_area.setEditable(false);
			help_area.setRequestFocusEnabled(false);
			help_area.setFocusable(false);
			help_area.setHeightBaseChar(50.0);
			help_area_pane.addGuidoObject(help_area);
			help_area_pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		}
		return help_area_pane;
	}

	/**
	 * Sets the borders for panels used for forms
	 * @param pane
	 */
	static public void setDefaultPanelBorder(JPanel pane)
	{
		pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	/**
	 * Sets the layout for button panels used for forms
	 * @param pane
	 */
	static public void setDefaultButtonLayout(JPanel pane)
	{
		pane.setLayout(new FlowLayout(FlowLayout.RIGHT));
	}

	/**
	 * Sets the properties for buttons used for forms
	 * @param button
	 */
	static public void setDefaultButtonSize(JButton button)
	{
		setDefaultButtonSize(button, false);
	}

	/**
	 * Sizes buttons only when the current look and feel id is not the product theme and the XP
	 * look and feel is enabled; otherwise the button keeps its own sizing. The fixed size is 78 by
	 * 23 pixels; with minOnly only the minimum is fixed and the margin is widened.
	 */
	static public void setDefaultButtonSize(JButton button, boolean minOnly)
	{
		int preferredHeight;
		int preferredWidth;

		if (!"LannovanThemeLookAndFeel".equals(UIManager.getLookAndFeel().getID()))
		{
			if (XPLookAndFeelHack.isXPLafEnabled())
			{
				button.getPreferredSize();
				preferredHeight = 23;
				preferredWidth = 78;
				button.setMinimumSize(new Dimension(preferredWidth, preferredHeight));
				if (!minOnly)
				{
					button.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
					button.setMargin(new Insets(0, 0, 0, 0));
				}
				else
				{
					button.setMargin(new Insets(2, 5, 5, 2));
				}
			}
		}
	}

	/**
	 * @param value  value the button will set in the guido form when clicked
	 * @param legacy true if the button validates the guido form and sets the status
	 * @param text   string (SSI_TRANSLATABLE) for display on button
	 * @param icon   "icons/16/help.png" style label
	 */
	public void addButton(final String value, final boolean legacy, final String text, final String icon)
	{
		addButton(value, legacy, text, icon, false);
	}

	/**
	 * Requires createDefaultButtonPanel to have run, since the button goes into the right box.
	 * Adding it to the right box after the control panel moves it, because a Swing component has
	 * only one parent, so it ends up in the right box after a 5-pixel gap.
	 */
	public void addButton(final String value, final boolean legacy, final String text, final String icon, final boolean useDefaultSize)
	{
		ClientManager cm = ClientManager.getSharedInstance();
		ActionListener newListener = new StatusActionListener(value);

		GuidoButton button = new GuidoButton();
		if (text == null)
		{
			button.setCaption("");
		}
		else
		{
			button.setCaption(text);
		}
		if (icon != null)
		{
			ImageIcon OK_ICON = null;
			// Icon bytes come from the client's resources by path, such as "icons/16/help.png".
			OK_ICON = new ImageIcon(cm.getResourceBytes(icon));
			button.setIcon(OK_ICON);
		}
		button.setHeightBaseChar(1.0);
		button.setSelectedValue(value);
		button.setLegacyButton(legacy);
		// Clicking sets the form status to this button's value, which the stateChanged listener
		// then handles.
		button.addActionListener(newListener);
		if (useDefaultSize)
		{
			setDefaultButtonSize(button, false);
		}
		getControlPanel().add(button);
		// store user button with ok and cancel buttons
		rightButtonPanel.add(Box.createHorizontalStrut(5));
		rightButtonPanel.add(button);
	}

	/**
	 * Creates a named button of the given size on the button panel
	 * @param value  value the button will set in the guido form when clicked
	 * @param legacy true if the button validates the guido form and sets the status
	 * @param text   string (SSI_TRANSLATABLE) for display on button
	 * @param icon   "icons/16/help.png" style label
	 */
	public void addButton(final String value, final boolean legacy, final String text, final String icon, final Dimension size, final String name)
	{
		// Like the other addButton, but the button size comes from the given dimension in
		// character units and the button can be named so collectNamedFields finds it.
		ClientManager cm = ClientManager.getSharedInstance();
		ActionListener newListener = new StatusActionListener(value);

		GuidoButton button = new GuidoButton();
		if (name != null)
		{
			button.setName(name);
		}
		if (text == null)
		{
			button.setCaption("");
		}
		else
		{
			button.setCaption(text);
		}
		if (icon != null)
		{
			ImageIcon OK_ICON = null;
			OK_ICON = new ImageIcon(cm.getResourceBytes(icon));
			button.setIcon(OK_ICON);
		}
		button.setHeightBaseChar(size.height);
		button.setWidthBaseChar(size.width);
		button.setSelectedValue(value);
		button.setLegacyButton(legacy);
		button.addActionListener(newListener);
		getControlPanel().add(button);
		// store user button with ok and cancel buttons
		rightButtonPanel.add(Box.createHorizontalStrut(5));
		rightButtonPanel.add(button);
	}

	/**
	 * Creates apply button used for Geovia forms
	 */
	public void addApplyButton(String okText)
	{
		ClientManager.getSharedInstance();
		ActionListener applyListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ClientManager.setSSIOption("Last form action", "accept");
				tryToApplyFrame();
			}
		};

		FocusListener applyFocusListener = new FocusListener()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				synchronized (applyButtonFocusLock)
				{
					// Only the thread holding the lock can unlock it; the listener runs on the
					// event thread, which is where tryToApplyFrame takes the lock after a click or
					// key.
					if (applyButtonFocusLock.isLocked())
						applyButtonFocusLock.unlock();
				}
			}
		};


		okButton = new GuidoButton();
		okButton.setHeightBaseChar(1.0);
		okButton.setSelectedValue("apply");
		okButton.addActionListener(applyListener);
		okButton.addFocusListener(applyFocusListener);

		boolean minOnly = false;
		if (okText == null)
		{
			// With no caption given, a translatable key is used as the label.
			okButton.setCaption("FRM_APPLY_LABEL");
		}
		else
		{
			okButton.setCaption(okText);
			minOnly = true;
		}
		setDefaultButtonSize(okButton, false);

		Color bgColor = UIManager.getColor("ApplyButton.background");
		Color foreground = UIManager.getColor("ApplyButton.foreground");
		Font font = UIManager.getFont("ApplyButton.font");
		Color border = UIManager.getColor("ApplyButton.border");
		Color okButtonBgColor = UIManager.getColor("ApplyButton.selectionbackground");

		if (okButtonBgColor != null)
		{
			okButton.setBackgroundOfState(2, new Color(okButtonBgColor.getRed(), okButtonBgColor.getGreen(), okButtonBgColor.getBlue()));
		}
		if (bgColor != null)
		{
			// Copying into a plain Color drops any UIResource marker, so a later look-and-feel
			// update does not replace the explicit background.
			Color fixedBGColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
			// set the background color explicitly
			okButton.setOpaque(true);
			okButton.setContentAreaFilled(true);
			okButton.setBackground(fixedBGColor);
		}
		if (foreground != null)
		{
			okButton.setForeground(foreground);
		}
		if (font != null)
		{
			okButton.setFont(font);
		}
		if (border != null)
		{
			// A one-pixel line border plus 25 pixels of horizontal padding on each side.
			okButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border, 1, false), BorderFactory.createEmptyBorder(0, 25, 0, 25)));
		}

		// set keys into guidoform listeners
		Iterator it;
		int keyCode;
		// Apply keys are bound on the content pane, so they work wherever focus is inside the
		// dialog.
		it = Guido.getApplyIterator();
		while (it.hasNext())
		{
			keyCode = ((Integer) it.next()).intValue();
			((JComponent) getContentPane()).registerKeyboardAction(applyListener, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}


		getControlPanel().add(okButton);
		// store ok and cancel buttons in a horizontally aligned button panel
		rightButtonPanel.add(Box.createHorizontalStrut(5));
		rightButtonPanel.add(okButton);
		// Making it the root pane's default button lets the look and feel show it as the default
		// and activate it from the default key.
		getRootPane().setDefaultButton(okButton);
	}

	/**
	 * Creates cancel button used for Geovia forms
	 */
	public void addCancelButton(String cancelText)
	{
		ClientManager.getSharedInstance();
		cancelButton = new GuidoButton();

		Color bgColor = UIManager.getColor("CancelButton.selectionforeground");

		cancelButton.setHeightBaseChar(1.0);
		cancelButton.setSelectedValue("cancel");
		cancelButton.addActionListener(cancelListener);
		ActionListener cancelListener1 = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ClientManager.setSSIOption("Last form action", "cancel");
				GuidoFileSaveMonitor.getInstance().stopAll();
			}
		};

		cancelButton.addActionListener(cancelListener1);

		if (bgColor != null)
		{
			cancelButton.setForegroundOfState(2, new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue()));
			Color bgsColor = UIManager.getColor("Panel.background");
			if (bgsColor != null)
			{
				// The state background is set to the panel background, copied into a plain Color.
				Color okButtonBgColor = new Color(bgsColor.getRed(), bgsColor.getGreen(), bgsColor.getBlue());
				cancelButton.setBackgroundOfState(2, new Color(okButtonBgColor.getRed(), okButtonBgColor.getGreen(), okButtonBgColor.getBlue()));
			}
		}


		boolean minOnly = false;
		if (cancelText == null)
		{
			cancelButton.setCaption("FRM_CANCEL_LABEL");
		}
		else
		{
			cancelButton.setCaption(cancelText);
			minOnly = true;
		}

		setDefaultButtonSize(cancelButton, false);

		Font font = UIManager.getFont("CancelButton.font");
		Color border = UIManager.getColor("CancelButton.border");
		Color foreground = UIManager.getColor("CancelButton.foreground");

		if (foreground != null)
		{
			cancelButton.setForeground(foreground);
		}
		if (font != null)
		{
			cancelButton.setFont(font);
		}
		if (border != null)
		{
			cancelButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(border, 1, false), BorderFactory.createEmptyBorder(0, 25, 0, 25)));
		}

		getControlPanel().add(cancelButton);
		// store ok and cancel buttons in a horizontally aligned button panel
		rightButtonPanel.add(Box.createHorizontalStrut(5));
		rightButtonPanel.add(cancelButton);
	}

	/**
	 * Creates help button used for Geovia forms
	 */
	public void addHelpButton()
	{
		final ClientManager cm = ClientManager.getSharedInstance();
		helpButton = new GuidoButton();
		helpButton.setSelectedValue("help");
		helpButton.setHeightBaseChar(1.0);
		helpButton.addActionListener(helpListener);
		helpButton.setPreferredSize(new Dimension(23, 23));
		ImageIcon HELP_ICON = null;
		HELP_ICON = new ImageIcon(cm.getResourceBytes("icons/16/help.png"));
		helpButton.setMargin(new Insets(0, 0, 0, 0));
		helpButton.setIcon(HELP_ICON);
		getControlPanel().add(helpButton);
		leftButtonPanel.add(helpButton);
	}

	/**
	 * Creates the standard button panel for Lannovan/Geovia forms: a left box
	 * (for the help button) and a right box (for the other buttons).
	 * Does nothing if the boxes already exist.
	 */
	public void createDefaultButtonPanel()
	{
		// Does nothing when both boxes exist, so calling it before every button add is harmless.
		if (leftButtonPanel == null || rightButtonPanel == null)
		{
			Box left = new Box(BoxLayout.LINE_AXIS);
			Box right = new Box(BoxLayout.LINE_AXIS);

			// The extra 30 pixels to the right of the left box keep the help button apart from the
			// other buttons.
			left.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 30));
			right.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			GuidoPanel buttonPanel = new GuidoPanel();
			buttonPanel.setName("buttons");

			buttonPanel.setLayout(new BorderLayout());
			buttonPanel.add(left, BorderLayout.WEST);
			buttonPanel.add(right, BorderLayout.EAST);

			getControlPanel().add(buttonPanel);
			leftButtonPanel = left;
			rightButtonPanel = right;
		}

	}

	/**
	 * This method adds the default Geovia Cancel, Apply and Help buttons to the
	 * buttons panel.
	 */
	public void addDefaultButtons()
	{
		addDefaultButtons(null, null);
	}

	/**
	 * Apply is added before cancel, so apply sits to the left of cancel in the right box, each
	 * preceded by a 5-pixel gap.
	 */
	public void addDefaultButtons(String okText, String cancelText)
	{
		createDefaultButtonPanel();
		addApplyButton(okText);
		addCancelButton(cancelText);
		addHelpButton();
	}

	/**
	 * @param value  value the button will set in the guido form when clicked
	 * @param legacy true if the button validates the guido form and sets the status
	 * @param text   string (SSI_TRANSLATABLE) for display on button
	 * @param icon   "icons/16/help.png" style label
	 */
	public void addNewButton(String value, boolean legacy, String text, String icon, boolean useDefaultSize)
	{
		// The reserved values "default_apply", "default_cancel" and "default_help" produce the
		// standard buttons, with text used as the caption; the help button ignores text and icon.
		// Any other value becomes a custom button.
		createDefaultButtonPanel();
		if (value.equals("default_apply"))
		{
			addApplyButton(text);
		}
		else if (value.equals("default_cancel"))
		{
			addCancelButton(text);
		}
		else if (value.equals("default_help"))
		{
			addHelpButton();
		}
		else
		{
			addButton(value, legacy, text, icon, useDefaultSize);
		}
	}

	public void setLegacyValidation(boolean flag)
	{
		legacyValidation = flag;
	}

	public boolean getLegacyValidation()
	{
		return legacyValidation;
	}

	public void setInterp(Interp interp)
	{
		this.interp = interp;
	}

	public Interp getInterp()
	{
		return interp;
	}

	/**
	 * Pop up the frame and wait for the end user to select a status
	 */
	public void interactFrame()
	{
		// Marks the form as interacting and shows it with the translation wait; for non-modal
		// forms the interact script command then blocks in vwait until a finishing status arrives.
		calledInteractFrame = true;
		showFrame(true);
	}

	/**
	 * Request that the form title is translated using the MLT.
	 * If the MLT is not active then the form's title stays whatever it was.
	 *
	 * @param waitForSync wait up to two seconds for the translation
	 */
	public void requestMLTSync(boolean waitForSync)
	{
		// Named fields are collected before translation is requested, so lookups during
		// translation find the maps ready.
		synchronized (this)
		{
			// All the named fields must be found up front
			if (fields == null)
			{
				collectNamedFields();
			}
		}

		if (ClientManager.getMLT() != null)
		{
			ClientManager.getMLT().registerSync(this);
		}
		else
		{
			// With no translator, the call with null only notifies waiters; the title stays as it
			// is.
			applyTranslatedText(null);

		}
		synchronized (this)
		{
			if (waitForSync)
			{
				try
				{
					// wait releases this form's monitor, so the synchronised applyTranslatedText
					// can run and notify; the wait ends on that notify or after two seconds, and
					// an interrupt is ignored.
					this.wait(2000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}

	}

	/**
	 * This method is called by the MLTranslator when the
	 * translated version of the form title is available
	 *
	 * @param text if text is null, the waiting thread is notified.
	 */
	public synchronized void applyTranslatedText(String text)
	{
		// null is a wake signal from the translator and notifies the thread waiting in
		// requestMLTSync; any other text becomes the title, with one specific title string
		// replaced by its upper-case form.
		if (text == null)
		{
			this.notifyAll();
		}
		else
		{
			if (text.equals("Geovia"))
			{
				text = "GEOVIA";
			}
			setTitle(text);
		}
	}

	/**
	 * Runs on the event thread and waits for it. Hidden parts are made visible while the dialog is
	 * packed, so the packed size leaves room for them, and are hidden again afterwards.
	 */
	private void makeFrameVisible()
	{

		JDialog dialog = this;
		final DialogInflater inflater = new DialogInflater(dialog);
		SwingTools.invokeAndWaitNoThrow(new Runnable()
		{
			@Override
			public void run()
			{
				inflater.inflate();
				doMakeFrameVisible();
				inflater.cleanup();
			}
		});
	}

	private void doMakeFrameVisible()
	{
		// Pack first so the size is known before the dialog is centred on the shared dialog
		// centre.
		this.pack();
		DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
		if (!isLegacyForm)
		{
			// Legacy forms are not registered as displayed forms, matching hideFrame, which also
			// skips deregistration for them.
			ClientManager.getSharedInstance().RegisterDisplayedForm(this);
		}

		ClientManager.showDialog(this);
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				setVisible(true);
				toFront();
			}
		};
		// setVisible and toFront are handed to invokeLaterIfNeeded, so they run on the event
		// thread.
		SwingTools.invokeLaterIfNeeded(r);

	}

	/**
	 * Display the frame to the user but do not wait for it to complete
	 */
	public void showFrame()
	{
		showFrame(true);
	}

	public void showFrame(boolean waitForSync)
	{
		synchronized (this)
		{
			// frameShown keeps repeated shows from disabling the UI more than once before a
			// matching hide.
			if (!frameShown)
			{
				UIActiveManager.nestedDisableUI();
				frameShown = true;
			}
		}
		makeFrameVisible = true;
		if (!listenerExist)
		{
			this.addGuidoListener(new GuidoActionListenerAdapter()
			{

				// Reacts to each status change: "help" opens help and keeps the form open,
				// "hideFrame" is ignored, and any other status hides non-legacy forms and, when
				// the form has an interpreter, wakes a non-modal script caller. For example,
				// pressing cancel hides the form and sets interactStatus to "cancel".
				public void guidoStateChangedActionEvent(GuidoActionEvent e)
				{
					if (status != null)
					{
						if (status.equalsIgnoreCase("help"))
						{
							ClientManager.getSharedInstance().showHelp(GuidoForm.this, helpURLType);
						}
						else if (!status.equals("hideFrame"))
						{
							if (!isLegacyForm)
							{
								hideFrame();
							}

							if (interp != null)
							{
								// The interact command enters vwait only for non-modal forms, so
								// modal ones have no waiting script to wake.
								if (!isModal())
								{
									wakeUpWaitingTclCaller();
								}
								calledInteractFrame = false;
							}
						}
					}
				}
			});
			listenerExist = true;
		} // if (!listenerExist)
		// Modal forms translate and show on the calling thread. Non-modal forms do it on a
		// "displayForm" thread and check makeFrameVisible under frameLock first, so a hide in
		// between cancels the display.
		if (isModal())
		{
			requestMLTSync(waitForSync);
			makeFrameVisible();

		}
		else
		{
			ThreadManager.invoke("displayForm",
					new Runnable()
					{
						public void run()
						{
							try
							{
								requestMLTSync(true);

								synchronized (frameLock)
								{
									if (makeFrameVisible)
										makeFrameVisible();
								}
							}
							catch (Throwable t)
							{
								Messager.debug(t);
							}

						}
					});
		}

	}

	/**
	 * Hides the frame on the screen, but does not destroy it.
	 */
	public void hideFrame()
	{
		synchronized (this)
		{
			// The UI is re-enabled only if this form disabled it. Before that, a snapshot is taken
			// during macro playback or the DUMP ALL FORMS function.
			if (frameShown)
			{
				ClientManager cm = ClientManager.getSharedInstance();
				String functionName = ClientManager.getSSIOption("current function name");
				if (cm.macroIsPlaying() || (functionName != null && functionName.equals("DUMP ALL FORMS")))
				{
					takeSnapshot();
				}

				UIActiveManager.nestedEnableUI();
				frameShown = false;
			}
		}

		// Cleared outside the lock so a pending display thread sees it before it takes frameLock.
		this.makeFrameVisible = false;

		if (!isLegacyForm)
		{
			ClientManager.getSharedInstance().DeregisterDisplayedForm(this);
		}

		Runnable r = new Runnable()
		{
			public void run()
			{
				synchronized (frameLock)
				{
					setVisible(false);
					ClientManager.hideDialog(GuidoForm.this);
					ClientManager.refreshGuidoGraphics(GuidoForm.this);
				}
			}
		};

		// Modal forms hide on the calling thread; non-modal ones hand the runnable to
		// DragAndDropFix.invoke.
		if (isModal())
		{
			r.run();
		}
		else
		{
			DragAndDropFix.invoke(r);
		}

	}

	/**
	 * Hides the frame on the screen and destroys it.  This frees all memory associated
	 * with the frame but the frame has to be re-constructed to be used again.
	 */
	public void destroyFrame()
	{
		// put removed tabs back into their tabbed panes before disposing
		cleaning = true;
		for (int idx = 0; idx < allRemoved.size(); idx++)
		{
			// The two vectors are parallel: the container at each index came from the tabbed pane
			// at the same index.
			allRemovedP.elementAt(idx).insertTab("", null, allRemoved.elementAt(idx), "", 0);
		}

		allRemoved = null;
		allRemovedP = null;

		hideFrame();

		// Delay the actual destruction of the frame so the call stack
		// can return.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				disposeFrame();
			}
		});
	} // destroyFrame()

	/**
	 * Set once destruction starts; addRemovedContainer then ignores calls, which it must because
	 * the vectors become null.
	 */
	boolean cleaning = false;
	Vector<Container> allRemoved = new Vector<Container>();
	Vector<GuidoTabbedPane> allRemovedP = new Vector<GuidoTabbedPane>();

	public void addRemovedContainer(GuidoTabbedPane g, Container c)
	{
		if (!cleaning)
		{
			allRemoved.add(c);
			allRemovedP.add(g);
		}
	}

	/**
	 * Guarded by mainPanel, which guidoObjectCleanup sets to null, so a second call does nothing.
	 * "final" actions fire on the main panel's children and on the form before anything is torn
	 * down.
	 */
	public void disposeFrame()
	{
		synchronized (frameLock)
		{
			if (mainPanel != null)
			{
				fireGuidoActions(mainPanel, "final");
				fireGuidoActionEvent("final");

				if (interp != null)
				{
					// A deleter that returns 1 for every event removes all pending Tcl events, so
					// no queued script callback runs against the dismantled form.
					class MyDeleter implements EventDeleter
					{
						public int deleteEvent(TclEvent evt)
						{
							return 1;
						}
					}

					interp.getNotifier().deleteEvents(new MyDeleter());
				}

				cleanupAll(getContentPane());

				guidoObjectCleanup();

				dispose();
			}
		}
	} // disposeFrame()

	// Stub
	public void setFocusOrder(Container container)
	{
	}

	/**
	 * Fires the action type on the container's widgets through the helper, then on the form's own
	 * listeners.
	 */
	public void fireGuidoActions(Container container, String type)
	{
		GuidoContainerHelper.fireGuidoActions(container, type);

		// fire any form actions
		fireGuidoActionEvent(type);

	}

	public void fireGuidoDependencies(Container container)
	{
		GuidoContainerHelper.fireGuidoDependencies(container);
	}

	/**
	 * Walks the component tree writing each widget's tooltip as HTML. A GuidoLabel's text is
	 * remembered and becomes the heading of following unlabeled widgets until a widget with its
	 * own label appears; a heading is written only when the widget has a tooltip. A remembered
	 * label does not carry into nested containers.
	 */
	private void writeAllHelp(Container container, FileWriter writer) throws IOException
	{
		String lastLabel = null;
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			boolean writeLabel = false;
			Component component = container.getComponent(i);

			if (component instanceof GuidoWidget)
			{
				GuidoWidget obj = (GuidoWidget) component;
				String label = obj.getLabelText();
				if (label != null && (label.length() > 0))
				{
					if (obj instanceof GuidoLabel)
					{
						lastLabel = label;
						continue;
					}
					else
					{
						writeLabel = true;
						lastLabel = null;
					}
				}
				else if (!(obj instanceof GuidoLabel) && lastLabel != null)
				{
					label = lastLabel;
					writeLabel = true;
				}
				String val = obj.getToolTipText();
				if (val != null)
				{
					if (writeLabel)
					{
						writer.write("<h3>");
						writer.write(label + "</h3>\n");
					}
					String eol = "";
					eol = eol + "\n";
					// Newlines become HTML breaks; tooltip "a\nb" under label "Depth" produces
					// "<h3>Depth</h3>", then "a<br>", "b" and a blank line.
					val = val.replace(eol, "<br>\n");
					writer.write(val + "\n\n");
				}
			}
			else if (component instanceof Container)
			{
				writeAllHelp((Container) component, writer);
			}
		}
	}

	private void writeHTMLHeader(FileWriter writer, String htmFile) throws IOException
	{
		writer.write("<HTML>\n\n");
		writer.write("<HEAD>\n");
		writer.write("<TITLE>" + getTitle() + "</TITLE>\n");
		writer.write("</HEAD>\n\n");
		writer.write("<BODY>\n");

		// The current function name, when set, is listed upper-cased under a small heading.
		String function = ClientManager.getSSIOption("current function name");

		if (function != null)
		{
			writer.write("<h6>Function Name(s) :</h6>\n");
			writer.write("<ul>\n");
			writer.write("<li>" + "<h6>");
			writer.write(function.toUpperCase());
			writer.write("</h6>\n");
			writer.write("</ul>\n");
		}
	}

	private void writeHTMLFooter(FileWriter writer) throws IOException
	{
		writer.write("</BODY>\n");
		writer.write("</HTML>\n");
	}

	/**
	 * Only acts when the form_snapshot_directory option is set. It captures the form's screen area
	 * to a PNG and, when no page exists yet, writes an HTML page with the overview tooltip, the
	 * image and every field's help. Any failure ends in a single warning.
	 */
	public void takeSnapshot()
	{
		String imageDir = ClientManager.getSSIOption("form_snapshot_directory");
		boolean imageWrite = imageDir != null;

		int count = -1;
		File file;

		if (imageWrite)
		{
			try
			{
				String functionName = ClientManager.getSSIOption("current function name");

				if (functionName.equals("DUMP ALL FORMS"))
				{
					Thread.sleep(0L);
				}
				else
				{
					// One second before capture for forms shown normally; DUMP ALL FORMS takes its
					// capture without delay.
					Thread.sleep(1000L); /* give the form time to settle before the capture */
				}

				// The directory is normalised to backslashes with a trailing backslash; images go
				// in an "images" subfolder. mkdir creates only one level, so the parent of the
				// snapshot directory must already exist.
				imageDir = StringUtils.replace(imageDir, "/", "\\");
				if (imageDir.charAt(imageDir.length() - 1) != '\\')
				{
					imageDir = imageDir.concat("\\");
				}
				String htmlDir = imageDir;
				imageDir = imageDir.concat("images\\");
				File htmlDirFile = new File(htmlDir);
				if (!htmlDirFile.exists())
				{
					htmlDirFile.mkdir();
				}
				File imageDirFile = new File(imageDir);
				if (!imageDirFile.exists())
				{
					imageDirFile.mkdir();
				}

				if (imageDirFile.exists() && htmlDirFile.exists())
				{
					// Picks the first free image name: "name.png", then "name-0.png", "name-1.png"
					// and so on. With name.png and name-0.png present, count runs -1, 0, 1 and the
					// file is name-1.png.
					do
					{
						if (count >= 0)
						{
							file = new File(imageDir + getName() + "-" + count + ".png");
						}
						else
						{
							file = new File(imageDir + getName() + ".png");
						}
						count++;
					}
					while (file.exists());

					Robot rob = new Robot();
					ImageIO.write(rob.createScreenCapture(getBounds()), "png", file);

					String htmFile = htmlDir + getName() + ".htm";
					file = new File(htmFile);
					// An existing page is never overwritten; the page always links to the
					// unnumbered image name.
					if (!file.exists())
					{
						FileWriter writer = new FileWriter(file);
						writeHTMLHeader(writer, htmFile);
						String tip = getToolTipText();
						if (tip != null && tip.length() > 0)
						{
							writer.write(this.getToolTipText());
						}
						else
						{
							// A placeholder heading stands in when the form has no overview
							// tooltip.
							writer.write("<h1>TODO: Add Function Overview Here</h1>");
						}
						writer.write("<hr size=2>\n");
						writer.write("<center><img src=images/" + getName() + ".png></center>\n");
						writer.write("<p>\n");
						writeAllHelp(getContentPane(), writer);
						writeHTMLFooter(writer);
						writer.close();
					}
				}
				else
				{
					Vector<String> args = new Vector<String>();
					args.add(imageDir);

					Messager.warning("Unable to take for snapshots, directory {0} does not exist and cannot be created", args);
				}
			}
			catch (Exception e)
			{
				Messager.warning("Error taking for snapshot for unknown reasons");
			}
		}
	}

	/**
	 * If the form is already cancelled, it records cancel and fires the cancel button's
	 * valueChanged. With an apply button it waits for the focus lock, moves focus to the apply
	 * button, snapshots, and then either sets the legacy preprocess status directly or records
	 * apply and starts asynchronous validation. Without an apply button nothing further happens.
	 */
	public void tryToApplyFrame()
	{
		if (getStatus() == "cancel")
		{
			ClientManager.setSSIOption("Last form action", "cancel");
			cancelButton.fireGuidoActionEvent("valueChanged");
		}

		if (okButton != null)
		{
			if (!okButton.hasFocus())
			{
				// Taking the lock before focus moves makes validateFrame's thread wait until the
				// apply button's focus listener releases it; if it cannot be had within a second,
				// the problem is only logged.
				try
				{
					if (!this.applyButtonFocusLock.tryLock(1000, java.util.concurrent.TimeUnit.MILLISECONDS))
					{
						Messager.debug("Unable to retrieve the apply button lock - this is an error condition that needds to be resolved");
					}
				}
				catch (InterruptedException e)
				{
				}
			}
			okButton.requestFocus();
			takeSnapshot();
			if (okButton.getSelectedValue().equals("legacy preprocess apply"))
			{
				setStatus("legacy preprocess apply");
				// The legacy preprocess path skips validation and re-arms bufferIsReady for the
				// next write cycle.
				bufferReady = true;
			}
			else
			{
				ClientManager.setSSIOption("Last form action", "apply");
				validateFrame("apply");
			}
		}
	}

	/**
	 * Runs on a "validateFrame" thread under frameLock. It waits up to a second for the apply
	 * button to take focus and for the Guido event queue to drain, then validates the whole
	 * content pane. A valid form that is still active gets its status set on the event thread; an
	 * invalid one re-arms bufferIsReady. A valid but inactive form gets no status.
	 */
	public void validateFrame(final String status)
	{
		final String stat = status;
		ThreadManager.invoke("validateFrame",
				new Runnable()
				{
					public void run()
					{
						synchronized (frameLock)
						{
							try
							{
								if (applyButtonFocusLock.tryLock(1000, java.util.concurrent.TimeUnit.MILLISECONDS))
									applyButtonFocusLock.unlock();
							}
							catch (InterruptedException e)
							{
							}
							GuidoEventHandler.waitForEmptyEventQueue();

							if (validateContainer(getContentPane()))
							{ //make sure form is still active before updating state
								if (ClientManager.getSharedInstance().IsFormActive())
								{

									SwingUtilities.invokeLater(new Runnable()
									{
										public void run()
										{
											setStatus(stat);
										}
									});

								}

							}
							else
							{
								bufferReady = true;
							}

						}
					}
				});

	}

	/**
	 * Same threading and lock as validateFrame but with no validation; used by legacy buttons
	 * flagged to skip it.
	 */
	public void validateFrameNoValidate(final String status)
	{
		final String stat = status;
		ThreadManager.invoke("validateFrame",
				new Runnable()
				{
					public void run()
					{
						synchronized (frameLock)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									setStatus(stat);
								}
							});

						}
					}
				});
	}

	/**
	 * Depth first: keyboard bindings are reset on every JComponent, children are cleaned before
	 * their parent, all children are removed, and the container itself is cleaned last if it is a
	 * GuidoObject. Swing components are Containers, so they are cleaned by their own recursive
	 * call; the GuidoObject branch here reaches only plain AWT leaves.
	 */
	public void cleanupAll(Container container)
	{
		if (container instanceof JComponent)
		{
			((JComponent) container).resetKeyboardActions();
		}
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component component = container.getComponent(i);

			// Reset keyboard inputs for all containers, incl. GuidoPanels.
			if (component instanceof JComponent)
			{
				((JComponent) component).resetKeyboardActions();
			}

			if (component instanceof Container)
			{
				cleanupAll((Container) component);
			}
			else if (component instanceof GuidoObject)
			{
				((GuidoObject) component).guidoObjectCleanup();
			}
		}

		container.removeAll();

		if (container instanceof GuidoObject)
		{
			((GuidoObject) container).guidoObjectCleanup();
		}

	}

	public void addGuidoObject(Object obj)
	{
		// null is ignored; objects go to the main panel.
		if (obj != null)
		{
			this.getMainPanel().addGuidoObject(obj);
		}
	}

	public void addGuidoObject(Object obj, Object constraint)
	{
		if (obj != null)
		{
			this.getMainPanel().addGuidoObject(obj, constraint);
		}
	}

	public void removeGuidoObject(Object obj)
	{
		this.getMainPanel().removeGuidoObject(obj);
	}

	public GuidoObject getObject()
	{
		return GuidoObjectHelper.getObject(this);
	}

	public String getProcName()
	{
		return GuidoObjectHelper.getProcName(this);
	}

	public String getTypeString()
	{
		return GuidoObjectHelper.getTypeString(this);
	}

	public void setGuidoLabel(String text)
	{
		// A null title becomes empty text; with a translator active the title is set when its
		// translation arrives, otherwise at once.
		if (text == null)
		{
			text = "";
		}

		if (ClientManager.getMLT() != null)
		{
			ClientManager.getMLT().registerGuidoTranslation(text, this);
		}
		else
		{
			applyTranslatedText(text);
		}
	}

	public GuidoLabel getGuidoLabel()
	{
		return label;
	}

	public String getLabelText()
	{
		return GuidoObjectHelper.getLabelText(this);
	}

	public String getLabelMLTKey()
	{
		return GuidoObjectHelper.getLabelMLTKey(this);
	}

	/**
	 * Size, font, layout constraint, tooltip and input state all live on the main panel, so these
	 * calls need it to exist and cannot be used after guidoObjectCleanup.
	 */
	public void setWidthBaseChar(double x)
	{
		mainPanel.setWidthBaseChar(x);
	}

	public double getWidthBaseChar()
	{
		return mainPanel.getWidthBaseChar();
	}

	public void setHeightBaseChar(double y)
	{
		mainPanel.setHeightBaseChar(y);
	}

	public double getHeightBaseChar()
	{
		return mainPanel.getHeightBaseChar();
	}

	public void setFontStyle(String style)
	{
		mainPanel.setFontStyle(style);
	}

	public void setFontColor(Color color)
	{
		mainPanel.setFontColor(color);
	}

	public String getFontStyle()
	{
		// Returns null whatever style was set on the main panel.
		return null;
	}


	public String getLayoutConstraint()
	{
		return mainPanel.getLayoutConstraint();
	}

	public void setLayoutConstraint(Object constraint)
	{
		mainPanel.setLayoutConstraint(constraint);
	}

	public JToolTip createToolTip()
	{
		return mainPanel.createToolTip();
	}


	public Point getToolTipLocation(MouseEvent event)
	{
		return mainPanel.getToolTipLocation(event);
	}

	public synchronized void setToolTipText(String text)
	{
		// The null test allows calls before the main panel exists or after cleanup.
		if (mainPanel != null)
		{
			mainPanel.setToolTipText(text);
		}
	}

	public String getToolTipText()
	{
		return mainPanel.getToolTipText();
	}

	public String getToolTipText(MouseEvent event)
	{
		// The mouse position is ignored; the whole form shows one tooltip.
		return mainPanel.getToolTipText();
	}

	public void setInputAllowed(boolean b)
	{
		// Only the main panel's enabled state changes; the control panel and its buttons are
		// untouched.
		mainPanel.setEnabled(b);
	}

	public boolean isInputAllowed()
	{
		return mainPanel.isEnabled();
	}

	public void setPadding(int value)
	{
		// Replaces the main panel's etched border with an empty border of the given pixels on all
		// four sides.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(value, value, value, value));
	}

	public void setDependent(Object obj)
	{
		// Connects another UI object's dependency listener to this form's events, so form events
		// trigger that object's dependency checks; objects that are not UI objects, or have no
		// handler, are ignored.
		if (obj instanceof GuidoUIObject)
		{
			GuidoEventHandler eh = ((GuidoUIObject) obj).getGuidoEventHandler();
			// Connect to the single dependency listener
			if (eh != null)
			{
				addGuidoListener(eh.getGuidoDependencyListener());
			}
		}
	} // setDependent

	public void addGuidoListener(GuidoEventListener l)
	{
		if (guidoEventHandler != null)
		{
			guidoEventHandler.addGuidoListener(l);
		}

	}

	public void removeGuidoListener(GuidoEventListener l)
	{
		if (guidoEventHandler != null)
		{
			guidoEventHandler.removeGuidoListener(l);
		}
	}

	public void fireGuidoActionEvent(String type)
	{
		if (guidoEventHandler != null)
		{
			guidoEventHandler.fireGuidoActionEvent(type);
		}
	}

	public void fireGuidoDependencyEvent()
	{
		if (guidoEventHandler != null)
		{
			guidoEventHandler.fireGuidoDependencyEvent();
		}
	}

	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private boolean isEnabledFromDependencyFlag = true;

	public void setDependencyPassed(boolean isEnabledFromDependency)
	{
		isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}

	public void fireGuidoValidationEvent()
	{
		if (guidoEventHandler != null)
		{
			guidoEventHandler.fireGuidoValidationEvent();
		}
	}

	public GuidoEventHandler getGuidoEventHandler()
	{
		return guidoEventHandler;
	}

	public Ancestry getAncestry()
	{
		if (ancestry == null)
		{
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}

	/**
	 * Buffers disposed during guidoObjectCleanup; set to null then, so later queueForCleanup calls
	 * are ignored.
	 */
	HashSet<DataBuffer> buffers = new HashSet<DataBuffer>();

	public void queueForCleanup(DataBuffer buffer)
	{
		if (buffers != null)
		{
			buffers.add(buffer);
		}
	}

	/**
	 * Releases helper, handler, ancestry and queued buffers, then drops the maps, interpreter and
	 * panels. disposeFrame relies on mainPanel becoming null here to recognise that cleanup has
	 * run.
	 */
	public synchronized void guidoObjectCleanup()
	{
		GuidoObjectHelper.guidoObjectCleanup(this);

		if (guidoEventHandler != null)
		{
			guidoEventHandler = guidoEventHandler.cleanup();
		}
		// Called before ancestry is set to null below, so getAncestry must have created it by this
		// point.
		ancestry.dispose();

		if (buffers != null)
		{
			for (DataBuffer b : buffers)
				b.dispose();
			buffers.clear();
			buffers = null;
		}

		fields = null;
		tables = null;
		label = null;
		dependentSet = false;
		ancestry = null;
		interp = null;
		mainPanel = null;
		controlPanel = null;

	}

	public void readConfig(BufferedReader in) throws IOException
	{
		Guido.debug(this, "readConfig" + this);
	} // readConfig

	public void writeConfig(PrintWriter out,
							int indent) throws java.io.IOException
	{
		Guido.debug(this, "writeConfig" + this);
	}

	public void waitForFormInteractionToComplete() throws TclException
	{
		// vwait processes Tcl events until interactStatus is written, which wakeUpWaitingTclCaller
		// does when a finishing status arrives.
		interp.eval("vwait interactStatus");
	}

	public void wakeUpWaitingTclCaller()
	{
		// This will quit the vwait in the Jacl script
		try
		{
			// Writing the status into interactStatus satisfies the vwait in
			// waitForFormInteractionToComplete.
			interp.setVar("interactStatus",
					TclString.newInstance(status),
					1);

			Notifier n = interp.getNotifier();

			// Schedule an event so the Jacl code will run
			n.queueEvent(new TclEvent()
			{
				public int processEvent(int eventFlags)
				{
					return 1;
				}
			},
					0);
		}
		catch (TclException e1)
		{
			// setVar() should not throw any errors.
			// All arguments have been verified non-null by now.
		}
	}

	public void flagAsLegacyForm()
	{
		isLegacyForm = true;
	}

	/**
	 * Depth first in component order. The first invalid widget or table gets focus and stops the
	 * walk with false; other UI objects that allow input fire validation events without affecting
	 * the result. Browser subtrees are skipped because they validate themselves.
	 */
	public boolean validateContainer(Container container)
	{
		boolean validated = true;
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component component = container.getComponent(i);

			if (component instanceof GuidoWidget)
			{
				if (!((GuidoWidget) component).isGuidoValid())
				{
					validated = false;
					component.requestFocus();
					return validated;
				}
			}
			else if (component instanceof GuidoUIObject)
			{
				GuidoUIObject object = (GuidoUIObject) component;
				if (object.isInputAllowed())
				{
					object.fireGuidoValidationEvent();
				}
			}

			if (component instanceof GuidoTable)
			{
				if (!((GuidoTable) component).isGuidoValid())
				{
					validated = false;
					component.requestFocus();
					return validated;
				}
			}
			else if (component instanceof Container)
			{
				// ignore browsers, etc, which have their own test validation
				if (!((component instanceof GuidoBrowser)) &&
						!(validateContainer((Container) component)))
				{
					validated = false;
					return validated;
				}
			}
		}

		return validated;

	} // validateContainer

	public void setFocusToComponent(Component c)
	{
		focusComponent = c;
	}

	private class FrameListener extends WindowAdapter
	{
		/**
		 * Fills defaults for non-legacy forms under the same conditions as saving, then runs
		 * dependencies, then fires "initial" actions with edit-value validation switched off so
		 * initial values are not rejected, and finally focuses the first focusable named
		 * component.
		 */
		public void windowOpened(WindowEvent e)
		{
			SSIGUIFormDialog.setEditingValueValidation(true);
			setFocusOrder(mainPanel);

			ClientManager cm = ClientManager.getSharedInstance();

			if (!isLegacyForm && (defaults_key != null || (!cm.macroIsPlaying() && use_defaults_management)))
			{
				SetDefaultValuesForAllFields(GuidoForm.this);
			}

			fireGuidoDependencies(mainPanel);

			SSIGUIFormDialog.setEditingValueValidation(false);

			fireGuidoActions(mainPanel, "initial");

			SSIGUIFormDialog.setEditingValueValidation(true);

			String first_component = GuidoObjectHelper.getNextFocusableComponentName(GuidoForm.this);

			if (first_component != null)
			{
				Component c = Guido.getComponentByName(GuidoForm.this.mainPanel, first_component);
				if (c != null)
				{
					// A table column cannot take focus itself, so the table is focused and editing
					// starts in row 0 of that column.
					if (c instanceof GuidoTableCell && ((GuidoTableCell) c).isTableColumn())
					{
						GuidoTableCell tableCell = (GuidoTableCell) c;
						GuidoTable table = tableCell.getColumnsTable();
						table.requestFocus();
						table.editCellAt(0, table.getDataModelIndexOf(tableCell));
					}
					else
					{
						c.requestFocus();
					}
				}

			}

		} // windowOpened

		public void windowClosed(WindowEvent e)
		{
			// Remembers where this form was so the next form opens centred in the same place.
			if (isUsingSharedPlacement())
			{
				DialogPlacementHelper.getSharedInstance().updateDialogCenter(GuidoForm.this);
			}
			ClientManager.currentDialogToFront();
		} // windowClosed

		public void windowClosing(WindowEvent e)
		{
			// The window close box counts as cancel.
			GuidoForm.this.setStatus("cancel");
		} // windowClosing

		public void windowActivated(WindowEvent e)
		{
			// A component chosen with setFocusToComponent gets focus on the next activation only.
			if (focusComponent != null)
			{
				focusComponent.requestFocus();
				focusComponent = null;
			}
		} // windowActivated
	} // FrameListener

	/**
	 * Every move or resize updates the shared centre, so the shared centre always follows the last
	 * form the user moved.
	 */
	class CentreTrackingListener extends ComponentAdapter
	{
		public void componentMoved(ComponentEvent e)
		{
			DialogPlacementHelper.getSharedInstance().updateDialogCenter(GuidoForm.this);
		}

		public void componentResized(ComponentEvent e)
		{
			DialogPlacementHelper.getSharedInstance().updateDialogCenter(GuidoForm.this);
		}
	} // CentreTrackingListener

	public void setSaveDefaultsStatus(String status)
	{
		save_defaults_status = status;
	}

	public String getSaveDefaultsStatus()
	{
		return save_defaults_status;
	}

	public void setDefaultsManagement(boolean value)
	{
		use_defaults_management = value;
	}

	public void setDefaultsKey(String key)
	{
		defaults_key = key;
	}

	public String getDefaultsFunctionKey()
	{
		// Empty for legacy forms. Otherwise the explicit key, or the command chooser's current
		// value cut before " (" and cached; "DRAW (graphics)" becomes "DRAW". With no chooser the
		// result is empty and nothing is cached, so the lookup is retried next time.
		String function_key = "";

		if (!isLegacyForm)
		{
			if (defaults_key != null)
			{
				function_key = defaults_key;
			}
			else
			{
				GuidoCommandChooser function_chooser = ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());

				if (function_chooser != null)
				{
					function_key = function_chooser.getCurrentValue();

					int pos = function_key.indexOf(" (");

					if (pos != -1)
					{
						function_key = function_key.substring(0, pos);
					}

					defaults_key = function_key;
				}
			}
		}

		return function_key;
	}

	public String getDefaultsFormKey()
	{
		// Name plus a dot, so form "main" gives "main."; empty for legacy forms.
		String form_key = "";

		if (!isLegacyForm)
		{
			form_key = getName() + ".";
		}

		return form_key;
	}

	public boolean useLastValues()
	{
		return use_last_values;
	}

	/**
	 * Sets the form status to a fixed string on each action; shared by buttons and keyboard
	 * bindings.
	 */
	private class StatusActionListener implements ActionListener
	{
		String action;

		public StatusActionListener(String action)
		{
			this.action = action;
		}

		public void actionPerformed(ActionEvent e)
		{
			setStatus(action);
		}
	}

	/**
	 * Handles the form-only script methods; returns false for an unknown method so cmdProc can
	 * raise its own error. Each branch checks argument counts where it needs them.
	 */
	private boolean processFormMethods(Interp interp, TclObject argv[]) throws TclException
	{
		boolean processed = true;
		String cmd = argv[1].toString();

		if (cmd.equals("addButton"))
		{
			if (argv.length < 3)
			{
				throw new GuidoInvalidSignatureException(interp, "addButton", getTypeString(), getName(), Guido.getMethodSignature("addButton"));
			}
			// Arguments after the method: value, then optional caption, legacy flag, icon path and
			// default-size flag; an empty icon string means no icon.
			String value = argv[2].toString();
			String text = null;
			boolean legacy = false;
			String icon = null;
			boolean useDefaultSize = false;

			if (argv.length > 3)
			{
				text = argv[3].toString();
			}

			if (argv.length > 4)
			{
				legacy = Guido.stringToBoolean(interp, argv[4].toString());
			}

			if (argv.length > 5)
			{
				icon = argv[5].toString();
				if (icon != null && icon.isEmpty())
				{
					icon = null;
				}
			}

			if (argv.length > 6)
			{
				useDefaultSize = Guido.stringToBoolean(interp, argv[6].toString());
			}

			addNewButton(value, legacy, text, icon, useDefaultSize);
		}
		else if (cmd.equals("addDefaultButtons"))
		{
			// Either both captions or none; any other count uses the default captions.
			if (argv.length == 4)
			{
				String okText = argv[2].toString();
				String cancelText = argv[3].toString();
				addDefaultButtons(okText, cancelText);
			}
			else
			{
				addDefaultButtons();
			}
		}
		else if (cmd.equals("setApplyCancelComponents"))
		{
			// Adopts two existing script buttons, found by command name, as apply and cancel.
			// Apply runs tryToApplyFrame and then fires the button's valueChanged; cancel sets the
			// status and fires valueChanged. Apply and cancel keys are bound to the same
			// listeners.
			final ActionListener applyListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					tryToApplyFrame();
					okButton.fireGuidoActionEvent("valueChanged");
				}
			};

			final ActionListener cancelList = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setStatus("cancel");
					cancelButton.fireGuidoActionEvent("valueChanged");
				}
			};

			Object ok = interp.getCommand(argv[2].toString());
			okButton = (GuidoButton) ok;
			okButton.setSelectedValue("apply");
			okButton.addActionListener(applyListener);
			Object cancel = interp.getCommand(argv[3].toString());
			cancelButton = (GuidoButton) cancel;
			cancelButton.setSelectedValue("cancel");
			cancelButton.addActionListener(cancelList);
			// set keys into guidoform listeners
			Iterator it;
			int keyCode;
			it = Guido.getApplyIterator();
			while (it.hasNext())
			{
				keyCode = ((Integer) it.next()).intValue();
				((JComponent) getContentPane()).registerKeyboardAction(applyListener, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			}

			it = Guido.getCancelIterator();
			while (it.hasNext())
			{
				keyCode = ((Integer) it.next()).intValue();
				((JComponent) getContentPane()).registerKeyboardAction(cancelList, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			}
		}
		else if (cmd.equals("interact"))
		{
			// The status flag is turned off while the user interacts and restored in finally, even
			// when a script error ends the wait. The result is the status that ended the
			// interaction.
			ClientManager.getSharedInstance().updateStatus("PoweredByEnabled", "false");
			try
			{
				interactFrame();
				if (!isModal())
				{
					waitForFormInteractionToComplete();
				}
				interp.setResult(TclString.newInstance(status));
			}
			finally
			{
				ClientManager.getSharedInstance().updateStatus("PoweredByEnabled", "true");
			}
		}
		else if (cmd.equals("show"))
		{
			// An optional "modal" or "MODAL" argument makes the form modal before showing; any
			// other argument shows it with its current modality. Showing from a script does not
			// wait for translation.
			if (argv.length != 3)
			{
				showFrame(false);
			}
			else
			{
				String param = argv[2].toString();
				if (param.equals("modal") || param.equals("MODAL"))
				{
					setModal(true);
				}
				showFrame(false);
			}
		}
		else if (cmd.equals("hide"))
		{
			hideFrame();
		}
		else if (cmd.equals("destroy"))
		{
			destroyFrame();
		}
		else if (cmd.equals("confirm"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "confirm", getTypeString(), getName(), Guido.getMethodSignature("confirm"));
			}
			// Yes and No map directly; Cancel and closing the dialog both report "Cancel".
			int result = GuidoQuickDialogs.confirm(this, argv[2].toString(), JOptionPane.YES_NO_CANCEL_OPTION);
			switch (result)
			{
				case JOptionPane.YES_OPTION:
					interp.setResult(TclString.newInstance("Yes"));
					break;
				case JOptionPane.NO_OPTION:
					interp.setResult(TclString.newInstance("No"));
					break;
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					interp.setResult(TclString.newInstance("Cancel"));
					break;
				default:
					interp.setResult(TclString.newInstance("Unknown"));
					break;
			}
		}
		else if (cmd.equals("setHelpID"))
		{
			if (argv.length == 3)
				setHelpID(argv[2].toString(), null);
			else if (argv.length == 4)
				setHelpID(argv[2].toString(), argv[3].toString());
			else
				throw new GuidoInvalidSignatureException(interp, "getField", getTypeString(), getName(), Guido.getMethodSignature("getField"));
		}
		else if (cmd.equals("setHelpURL"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "getField", getTypeString(), getName(), Guido.getMethodSignature("getField"));
			}
			setHelpURL(argv[2].toString());
		}
		else if (cmd.equals("setField"))
		{
			if (argv.length != 4)
			{
				throw new GuidoInvalidSignatureException(interp, "setField", getTypeString(), getName(), Guido.getMethodSignature("setField"));
			}
			String name = argv[2].toString();
			String value = argv[3].toString();

			setFieldValue(name, value);
		}
		else if (cmd.equals("getField"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "getField", getTypeString(), getName(), Guido.getMethodSignature("getField"));
			}
			String name = argv[2].toString();
			String value = getFieldValue(name);
			interp.setResult(TclString.newInstance(value));
		}
		else if (cmd.equals("legacyProcessValues"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "getField", getTypeString(), getName(), Guido.getMethodSignature("getField"));
			}

			String value = argv[2].toString();

			setLegacyProcessValues(value);
		}
		else if (cmd.equals("updateFieldList"))
		{
			if (argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp, "legacyProcessValues", getTypeString(), getName(), Guido.getMethodSignature("legacyProcessValues"));
			}

			// Rebuilds every name map, including table row counts, after a script has added or
			// removed widgets.
			fields = null;
			collectNamedFields();
		}
		else if (cmd.equals("numberInputFields"))
		{
			// Counts values stored under a name, or in the whole input buffer with no name; a
			// missing value counts as 0. The input buffer must have been set.
			if (argv.length == 3)
			{
				DataValue value = inputBuffer.getValue(argv[2].toString());
				if (value != null)
				{
					interp.setResult(TclInteger.newInstance(value.cardinality()));
				}
				else
				{
					interp.setResult(TclInteger.newInstance(0));
				}
			}
			else if (argv.length == 2)
			{
				DataValue value = inputBuffer.getDataValue();
				if (value != null)
				{
					interp.setResult(TclInteger.newInstance(value.cardinality()));
				}
				else
				{
					interp.setResult(TclInteger.newInstance(0));
				}
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "numberInputFields", getTypeString(), getName(), Guido.getMethodSignature("numberInputFields"));
			}
		}
		else if (cmd.equals("readInputField"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "readInputField", getTypeString(), getName(), Guido.getMethodSignature("readInputField"));
			}
			// Aggregate values become a Tcl list of their string parts; a missing name leaves the
			// interpreter result as it was.
			DataValue value = inputBuffer.getValue(argv[2].toString());
			if (value != null)
			{
				if (value.isAggregate())
				{
					TclObject list = TclList.newInstance();
					for (int i = 0; i < value.cardinality(); i++)
					{
						TclList.append(interp,
								list,
								TclString.newInstance(value.getValue(i).getStringValue()));
					}
					interp.setResult(list);
				}
				else
				{
					interp.setResult(TclString.newInstance(value.getStringValue()));
				}
			}
		}
		else if (cmd.equals("finishedWritingFields"))
		{
			bufferIsReady();
		}
		else if (cmd.equals("writeOutputField"))
		{
			if (argv.length != 4)
			{
				throw new GuidoInvalidSignatureException(interp, "writeOutputField", getTypeString(), getName(), Guido.getMethodSignature("writeOutputField"));
			}
			String name = argv[2].toString();
			String value = argv[3].toString();
			writeToOutputBuffer(name, value);
		}
		else if (cmd.equals("getStatus"))
		{
			if (argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp, "getStatus", getTypeString(), getName(), Guido.getMethodSignature("getField"));
			}
			interp.setResult(TclString.newInstance(status));
		}
		else if (cmd.equals("setStatus"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "setStatus", getTypeString(), getName(), Guido.getMethodSignature("setStatus"));
			}

			setStatus(argv[2].toString());
		}
		else if (cmd.equals("setLegacyValidation"))
		{
			// Takes no argument and always turns legacy validation on.
			if (argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp, "setLegacyValidation", getTypeString(), getName(), Guido.getMethodSignature("setLegacyValidation"));
			}

			setLegacyValidation(true);
		}
		else if (cmd.equals("preprocessInit"))
		{
			// Only runs with no extra arguments; other counts are silently ignored.
			if (argv.length == 2)
			{
				preprocessInit();
			}
		}
		else if (cmd.equals("setSaveDefaultsStatus"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "setSaveDefaultsStatus", getTypeString(), getName(), Guido.getMethodSignature("setSaveDefaultsStatus"));
			}

			setSaveDefaultsStatus(argv[2].toString());
		}
		else if (cmd.equals("setDefaultsManagement"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "setDefaultsManagement", getTypeString(), getName(), Guido.getMethodSignature("setDefaultsManagement"));
			}

			setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
		}
		else if (cmd.equals("setDefaultsKey"))
		{
			if (argv.length == 3)
			{
				// Keys containing '.', '"' or '?' are rejected with a warning and the old key
				// kept; for example "my.key" is refused.
				boolean valid_key = true;
				String illegal_characters = ".\"?";
				String key = argv[2].toString();

				for (int i = 0; i < illegal_characters.length(); i++)
				{
					if (key.indexOf(illegal_characters.charAt(i)) != -1)
					{
						valid_key = false;
						break;
					}
				}

				if (valid_key)
				{
					setDefaultsKey(key);
				}
				else
				{
					Vector<String> args = new Vector<String>();
					args.add(illegal_characters);
					Messager.warning("SSI_INVALID_DEFMGR_KEY", args);
				}
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "setDefaultsKey", getTypeString(), getName(), Guido.getMethodSignature("setDefaultsKey"));
			}
		}
		else if (cmd.equals("setContainerDefaultValues"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "setContainerDefaultValues", getTypeString(), getName(), Guido.getMethodSignature("setContainerDefaultValues"));
			}

			// The container is found by its Tcl command name. Defaults are applied to it and then
			// its dependencies are fired.
			Object object = interp.getCommand(argv[2].toString());

			if (object instanceof Container)
			{
				setFocusOrder((Container) object);
				SetDefaultValuesForAllFields((Container) object);
				fireGuidoDependencies((Container) object);
			}
			else
			{
				throw new TclException(interp, "GuidoForm setContainerDefaultValues <container>" + "called with a non-Container argument");
			}
		}
		else if (cmd.equals("setContainerLastValues"))
		{
			if (argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp, "setContainerLastValues", getTypeString(), getName(), Guido.getMethodSignature("setContainerLastValues"));
			}

			// Same lookup as setContainerDefaultValues, but restores last values instead of
			// defaults.
			Object object = interp.getCommand(argv[2].toString());

			if (object instanceof Container)
			{
				setFocusOrder((Container) object);
				UseLastValueForAllFields((Container) object);
				fireGuidoDependencies((Container) object);
			}
			else
			{
				throw new TclException(interp, "GuidoForm setContainerLastValues <container>" + "called with a non-Container argument");
			}
		}
		else if (cmd.equals("useLastValues"))
		{
			if (argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp, "useLastValues", getTypeString(), getName(), Guido.getMethodSignature("useLastValues"));
			}

			interp.setResult(TclBoolean.newInstance(useLastValues()));
		}
		else if (cmd.equals("setDefaultsManagementCallsActions"))
		{
			// No argument is read; the flag can only be switched on.
			defaultsManagementCallsActions = true;
		}
		else
		{
			processed = false;
		}

		return processed;

	} // processFormMethods

	/**
	 * Parsed form of "table(row).column": the table and its model, the row, and the column both as
	 * a name and as a model index.
	 */
	private class TableFieldSpec
	{
		String tableName;
		int row;
		String columnName;
		int col;
		GuidoTable table;
		GuidoTableModel tableModel;
	}

	/**
	 * Splits at the first dot. For "grid(3).depth": column "depth", table "grid", row 3, then the
	 * model column whose cell is named "depth". Returns null for plain names without a dot,
	 * missing parentheses, negative or non-numeric rows, unknown tables or unknown columns. The
	 * tables map must already be collected.
	 */
	TableFieldSpec decodeTableFieldSpec(String spec)
	{
		int pos = spec.indexOf('.');
		if (pos >= 0)
		{
			TableFieldSpec tableSpec = new TableFieldSpec();
			tableSpec.columnName = spec.substring(pos + 1);
			spec = spec.substring(0, pos);
			if ((pos = spec.indexOf('(')) >= 0)
			{
				tableSpec.tableName = spec.substring(0, pos);
				spec = spec.substring(pos + 1);
				if (spec.endsWith(")"))
				{
					spec = spec.substring(0, spec.length() - 1);
					try
					{
						tableSpec.row = Integer.parseInt(spec);
						if (tableSpec.row < 0)
						{
							return null;
						}
						if ((tableSpec.table = (GuidoTable)tables.get(tableSpec.tableName)) == null)
						{
							return null;
						}
						tableSpec.tableModel = tableSpec.table.getGuidoTableModel();
						for (tableSpec.col = 0; tableSpec.col < tableSpec.tableModel.getColumnCount(); tableSpec.col++)
						{
							GuidoWidget w = tableSpec.tableModel.getGuidoTableCell(tableSpec.col);
							if (w != null && tableSpec.columnName.equals(w.getName()))
							{
								return tableSpec;
							}
						}
					}
					catch (NumberFormatException e)
					{
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The latest legacy translation handler per field name; an older handler's late result is
	 * dropped because it no longer matches.
	 */
	private Hashtable<String, GuidoMLTHandler> legacyFieldTranslations = new Hashtable<String, GuidoMLTHandler>();

	/**
	 * Index of the constant entry in DefaultTypeString, sent to the server as the default type.
	 */
	private static final int DefaultType_Constant = 2;

	/**
	 * Legacy translation values are registered with the translator, and the translated text is set
	 * later on the event thread through this same method. Other values go to a plain field by name
	 * or to a table cell; a table grows rows until the target row exists, and its written-row
	 * count rises to cover it.
	 */
	public void setFieldValue(final String name, final String value)
	{
		//
		// Catch forms using "legacy translations"
		//
		if (MLTranslator.isLegacyTranslation(value))
		{
			GuidoMLTHandler handler = new GuidoMLTHandler()
			{

				public void applyTranslatedText(final String text)
				{
					// Only apply the translated text if this handler is
					// still the most current for the given field name
					if (legacyFieldTranslations.get(name) == this)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								setFieldValue(name, text);
							}
						});
					}
				}
			};

			legacyFieldTranslations.put(name, handler);
			ClientManager.getMLT().registerLegacyTranslation(value, handler);

		}
		else
		{
			// Get rid of any legacy translation handler in place for the
			// given field name

			legacyFieldTranslations.remove(name);

			if (fields == null)
			{
				collectNamedFields();
			}

			TableFieldSpec tableSpec = decodeTableFieldSpec(name);

			if (tableSpec == null)
			{
				GuidoWidget field = (GuidoWidget) fields.get(name);
				if (field != null)
				{
					if (field instanceof GuidoComboBox && value.indexOf("\n") != -1 && ((GuidoComboBox) field).isEditable())
					{
						String firstValue = value.substring(0, value.indexOf("\n"));
						field.setCurrentValue(firstValue);
					}

					field.setCurrentValue(value);
				}
				else
				{
					Messager.debug(this, "Setting unknown field name : " + name);
				}
			}
			else
			{

				// Rows are appended one at a time; writing row 5 into a 2-row table adds rows at
				// indices 2, 3, 4 and 5, leaving 6 rows.
				while (tableSpec.row >= tableSpec.table.getRowCount())
				{
					tableSpec.tableModel.addRow(tableSpec.table.getRowCount());
				}
				tableSpec.tableModel.setValueAt(value, tableSpec.row, tableSpec.col);
				int editingRow = tableSpec.table.getCurrentRow(), editingColumn = tableSpec.table.getCurrentColumn();
				// When the target cell is being edited, its editor is also given the value so the
				// value is not replaced when editing stops.
				if (editingRow == tableSpec.row && tableSpec.table.convertColumnIndexToModel(editingColumn) == tableSpec.col)
				{
					GuidoTableCell cell = tableSpec.tableModel.getGuidoTableCell(editingColumn);
					TableCellEditor editor = cell.getTableCellEditor();
					if (editor != null && editor instanceof GuidoTableCellEditor)
					{
						((GuidoTableCellEditor) editor).setCellEditorValue(value);
					}
				}
				int i = tablesRowCount.get(tableSpec.tableName);
				if (i < tableSpec.row + 1)
				{
					tablesRowCount.put(tableSpec.tableName, tableSpec.row + 1);
				}
			}
		}

	}

	/**
	 * Returns null for an unknown plain name; a table cell returns its model value as a string
	 * and, unlike setFieldValue, adds no rows.
	 */
	public String getFieldValue(String name)
	{
		String value = null;

		if (fields == null)
		{
			collectNamedFields();
		}

		TableFieldSpec tableSpec = decodeTableFieldSpec(name);

		if (tableSpec == null)
		{
			GuidoWidget field = (GuidoWidget) fields.get(name);
			if (field != null)
			{
				value = field.getCurrentValue();
			}
			else
			{
				Messager.debug(this, "Getting unknown field name : " + name);
			}
		}
		else
		{
			value = tableSpec.tableModel.getValueAt(tableSpec.row, tableSpec.col).toString();
		}

		return value;
	} // getFieldValue

	public void setFieldInputState(String name, boolean flag)
	{
		if (fields == null)
		{
			collectNamedFields();
		}

		TableFieldSpec tableSpec = decodeTableFieldSpec(name);

		if (tableSpec == null)
		{
			GuidoUIObject field = (GuidoUIObject) fields.get(name);
			if (field != null)
			{
				field.setInputAllowed(flag);
			}
			else
			{
				Messager.debug(this, "Setting unknown field name : " + name);
			}
		}
		else
		{
			// Enabling or disabling a table cell first grows the table to include the row, as
			// setFieldValue does.
			while (tableSpec.row >= tableSpec.table.getRowCount())
			{
				tableSpec.tableModel.addRow(tableSpec.table.getRowCount());
			}
			tableSpec.tableModel.setCellEnabled(flag, tableSpec.row, tableSpec.col);
		}
	} // setFieldInputState

	/**
	 * Updates the visibility of any button on a form
	 */
	public void setButtonInputState(String name, boolean active)
	{
		if (fields == null)
		{
			collectNamedFields();
		}

		GuidoObject button = (GuidoObject) buttons.get(name);
		JComponent c = (JComponent) button;
		c.setVisible(active);
	}

	public void setFieldUpdates(String name, String values)
	{
		if (fields == null)
		{
			collectNamedFields();
		}

		String AltValuesStr = "";
		// Character code 29 separates the item list from an alternative list. For example "a\nb",
		// then code 29, then "A\nB" gives items a and b with alternatives A and B. Each list is
		// split on newlines, and empty lines are dropped.
		int DelimeterPos = values.indexOf(29);
		if (DelimeterPos != -1)
		{
			AltValuesStr = values.substring(DelimeterPos + 1, values.length());
			values = values.substring(0, DelimeterPos);
		}

		GuidoObject field = (GuidoObject) fields.get(name);

		if (field == null)
		{
			field = (GuidoObject) columns.get(name);
		}

		if (field != null)
		{
			StringTokenizer st = new StringTokenizer(values, "\n");

			// Combos and combo browsers get their new items and, when given, the alternative
			// values; button widgets take their selected value from the first line and their
			// unselected value from the second.
			if (field instanceof GuidoComboBox || field instanceof GuidoComboBrowser)
			{
				boolean browser = (field instanceof GuidoComboBrowser);
				String[] elements = new String[st.countTokens()];

				int i = 0;
				for (; st.hasMoreElements(); i++)
				{
					elements[i] = st.nextToken();
				}

				if (!browser)
				{
					((GuidoComboBox) field).setInternalValuesNoMLTIfNew(elements);
				}
				else
				{
					((GuidoComboBrowser) field).setMultipleItems(elements);
				}

				if (AltValuesStr.length() != 0)
				{
					StringTokenizer AltSt = new StringTokenizer(AltValuesStr, "\n");
					String[] AltElem = new String[AltSt.countTokens()];
					i = 0;
					while (AltSt.hasMoreElements())
					{
						AltElem[i] = AltSt.nextToken();
						i++;
					}
					if (!browser)
					{
						((GuidoComboBox) field).setAlternativeValues(AltElem);
					}
					else
					{
						((GuidoComboBrowser) field).setAlternativeValues(AltElem);
					}
				}
			}
			else if (field instanceof GuidoButtonWidget)
			{
				if (st.hasMoreElements())
				{
					((GuidoButtonWidget) field).setSelectedValue(st.nextToken());
				}
				if (st.hasMoreElements())
				{
					((GuidoButtonWidget) field).setUnselectedValue(st.nextToken());
				}

			}
		} // if (field!=null)
		else
		{
			Messager.debug(this, "Setting update on unknown field name : " + name);
		}

	}

	/**
	 * Each line holds a keyword and a value separated by a space, such as "max_length 20" or "null
	 * false"; only the first two tokens are read. Labels are skipped without a message.
	 */
	public void setFieldDefinitionUpdates(String name, String values)
	{
		if (fields == null)
		{
			collectNamedFields();
		}

		GuidoWidget field = (GuidoWidget) fields.get(name);

		if (field == null)
		{
			field = columns.get(name);
		}

		if (field != null && !(field instanceof GuidoLabel))
		{
			StringTokenizer st = new StringTokenizer(values, "\n");

			while (st.hasMoreElements())
			{
				StringTokenizer option = new StringTokenizer(st.nextToken(), " ");
				String keyword = option.nextToken();
				String value = option.nextToken();

				if (keyword.equals("format"))
				{
					try
					{
						int formatType = GuidoValidation.getFormatNumber(value);
						// The format is reset only when the named format's number differs, so
						// resending the current format changes nothing; an unknown format name is
						// only logged.
						if (field.getValidation().getFormat() != formatType)
						{
							field.getValidation().setFormat(value);
						}
					}
					catch (IllegalArgumentException e)
					{
						Messager.debug(this, "Unknown format type (" + value + ") for " + name);
					}
				}
				else if (keyword.equals("null"))
				{
					field.getValidation().setNullAllowed(Guido.stringToBoolean(value));
				}
				else if (keyword.equals("high_bound"))
				{
					field.getValidation().setHighBound(value);
				}
				else if (keyword.equals("low_bound"))
				{
					field.getValidation().setLowBound(value);
				}
				else if (keyword.equals("max_length"))
				{
					if (field instanceof GuidoField)
					{
						((GuidoField) field).setMaximumLength(value);
					}
					if (field instanceof GuidoComboBox)
					{
						((GuidoComboBox) field).setMaximumLength(value);
					}
					if (field instanceof GuidoBrowser)
					{
						((GuidoBrowser) field).setMaximumLength(value);
					}
					if (field instanceof GuidoComboBrowser)
					{
						((GuidoComboBrowser) field).setMaximumLength(value);
					}
				}
				else if (keyword.equals("translate"))
				{
					if (field instanceof GuidoField)
					{
						if (!((GuidoField) field).getTranslate().equals(value))
						{
							((GuidoField) field).setTranslate(value);
						}
					}
					if (field instanceof GuidoComboBox)
					{
						if (!((GuidoComboBox) field).getTranslate().equals(value))
						{
							// The combo's translate setting is changed later on the event thread.
							final GuidoComboBox finalField = (GuidoComboBox) field;
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									finalField.setTranslate(value);
								}
							});
						}
					}
					if (field instanceof GuidoBrowser)
					{
						if (!((GuidoBrowser) field).getTranslate().equals(value))
						{
							((GuidoBrowser) field).setTranslate(value);
						}
					}
					if (field instanceof GuidoComboBrowser)
					{
						if (!((GuidoComboBrowser) field).getTranslate().equals(value))
						{
							((GuidoComboBrowser) field).setTranslate(value);
						}
					}
				}
				else if (keyword.equals("exclusive"))
				{
					if (field instanceof GuidoComboBox)
					{
						((GuidoComboBox) field).setExclusive(Guido.stringToBoolean(value));
					}
					if (field instanceof GuidoComboBrowser)
					{
						((GuidoComboBrowser) field).setExclusive(Guido.stringToBoolean(value));
					}
				}
			}
		} // if (field!=null)
		else if (!(field instanceof GuidoLabel))
		{
			Messager.debug(this, "Setting definition on unknown field name : " + name);
		}

	}

	/**
	 * Updates the validation status of any field on a form
	 */
	public void setFieldValidationState(String name, boolean flag)
	{
		if (fields == null)
		{
			collectNamedFields();
		}

		TableFieldSpec tableSpec = decodeTableFieldSpec(name);

		if (tableSpec == null)
		{
			GuidoWidget field = (GuidoWidget) fields.get(name);
			if (field != null)
			{
				field.setValidated(flag);
			}
			else
			{
				Messager.debug(this, "Setting unknown field name : " + name);
			}
		}
		else
		{
			while (tableSpec.row >= tableSpec.table.getRowCount())
			{
				tableSpec.tableModel.addRow(tableSpec.table.getRowCount());
			}
		}
	}

	/**
	 * Removes trailing rows down to the count written since the last call, stopping if a removal
	 * fails, then resets each count to zero. A table of 8 rows with count 5 loses rows 7, 6 and 5;
	 * a table with no writes since the last call is emptied.
	 */
	public void updateTablesOnForm()
	{
		Iterator e = tablesRowCount.entrySet().iterator();
		while (e.hasNext())
		{
			Map.Entry entry = (Map.Entry) e.next();
			String tableName = ((String) entry.getKey());
			int maxRows = tablesRowCount.get(tableName);
			GuidoTable tableHandle = (GuidoTable) tables.get(tableName);

			boolean removeSuccessful = true;
			while ((maxRows < tableHandle.getRowCount()) && removeSuccessful)
			{
				removeSuccessful = tableHandle.removeRow(tableHandle.getRowCount() - 1);
			}
			tablesRowCount.put(tableName, 0);
		}
	}

	/**
	 * Builds the maps only while fields is null; to rebuild, fields is set to null first, as
	 * updateFieldList does.
	 */
	public void collectNamedFields()
	{
		if (fields == null)
		{
			fields = new LinkedHashMap<String, Object>();
			tables = new LinkedHashMap<String, Object>();
			tablesRowCount = new LinkedHashMap<String, Integer>();
			columns = new LinkedHashMap<String, GuidoTableCell>();
			buttons = new LinkedHashMap<String, GuidoButton>();

			collectNamedFields(this);
		}

	} // collectNamedFields()

	/**
	 * Widgets other than fillers and buttons go in by name, a duplicate replacing the earlier one
	 * with a debug note. Tables other than database tables go in with their named columns.
	 * Recursion enters plain containers only, so the insides of widgets, tables and button group
	 * panels are not collected.
	 */
	void collectNamedFields(Object c)
	{

		String name;

		if (c instanceof GuidoWidget && !(c instanceof GuidoFiller) && !(c instanceof GuidoButton))
		{
			name = null;
			if (c instanceof Component)
			{
				name = ((Component) c).getName();
			}
			else if (c instanceof GuidoButtonGroupPanel)
			{
				name = ((GuidoButtonGroupPanel) c).getName();
			}

			if (name != null && fields.put(name, c) != null)
			{
				Messager.debug(this, "Duplicate field in script: " + name);
			}

		}
		else if (c instanceof GuidoTable && !(c instanceof GuidoDatabaseTable))
		{
			GuidoTable table = (GuidoTable) c;
			name = table.getName();

			if (name != null)
			{
				if (tables.put(name, c) != null)
				{
					Messager.debug(this, "Duplicate table in script: " + name);
				}
				else
				{
					tablesRowCount.put(name, 0);
				}
			}
			GuidoTableModel model = table.getGuidoTableModel();
			for (int i = 0; i < model.getColumnCount(); i++)
			{
				GuidoTableCell cell = model.getGuidoTableCell(i);
				if (cell.getName() != null)
				{
					columns.put(cell.getName(), cell);
				}
			}

		}

		if (c instanceof GuidoButton)
		{
			final GuidoButton b = (GuidoButton) c;
			// Legacy buttons get a listener that uses their action command as the status: through
			// validation normally, or directly when they are flagged to skip it. Apply, cancel and
			// help are left out because their own handling already sets the status.
			if (b.isLegacyButton())
			{
				if (!b.getLegacyNoValidate())
				{
					// Avoid the default/cancel buttons as they are
					// handled by the standard cancel and apply processing
					if (b != okButton && b != cancelButton && b != helpButton)
					{
						b.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								validateFrame(e.getActionCommand());
							}
						});
					}
				}
				else
				{
					b.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							validateFrameNoValidate(e.getActionCommand());
						}
					});
				}
			}
			if (b.getName() != null)
			{
				buttons.put(b.getName(), b);
			}
		}

		if (c instanceof Container && !(c instanceof GuidoButtonGroupPanel) &&
				!(c instanceof GuidoWidget) && !(c instanceof GuidoTable))
		{
			Container container = (Container) c;
			Component[] children = container.getComponents();

			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					collectNamedFields(children[i]);
				}
			}
		}

	}

	public LinkedHashMap getFieldsMap()
	{
		return fields;
	}

	public LinkedHashMap getTablesMap()
	{
		return tables;
	}

	public LinkedHashMap getButtonsMap()
	{
		return buttons;
	}

	public LinkedHashMap getColumnsMap()
	{
		return columns;
	}

	/**
	 * Popup menu labels; a label's index is the default type number sent to and read from the
	 * server.
	 */
	public static final String[] DefaultTypeString =
			{
					"SSI_DEFMGR_MENU_LAST_VALUE_IF_BLANK",
					"SSI_DEFMGR_MENU_LAST_VALUE",
					"SSI_DEFMGR_MENU_CONSTANT",
					"SSI_DEFMGR_MENU_APPLICATION"
			};

	/**
	 * Sets each settable field to its default, recursing through containers. For tables, rows are
	 * first added up to the default row count, then each named column's cells ask the server
	 * GetFieldDefaultValue with the current value; a default of "APPLICATION" leaves the cell
	 * alone, and a timeout skips that cell.
	 */
	public void SetDefaultValuesForAllFields(Container c)
	{
		Component object;
		int num_fields = c.getComponentCount();

		for (int idx = 0; idx < num_fields; idx++)
		{
			object = c.getComponent(idx);

			if (object instanceof GuidoField ||
					object instanceof GuidoComboBox ||
					object instanceof GuidoCheckBox ||
					object instanceof GuidoRadioButton ||
					object instanceof GuidoSlider)
			{
				((GuidoSettable) object).setToDefaultValue();
			}
			else if (object instanceof GuidoTable)
			{
				int row_count;
				int default_rows = ((GuidoTable) object).getDefaultNumberOfRows();
				row_count = ((GuidoTable) object).getRowCount();

				DataBuffer buffer = ClientManager.getDataBufferFactory().create();

				if (buffer != null)
				{
					String function_name = getDefaultsFunctionKey();
					buffer.setStringValue("function_name", function_name);
					String form_name = getDefaultsFormKey();
					buffer.setStringValue("form_name", form_name);
					buffer.setStringValue("table", ((GuidoTable) object).getName());

					// Adds the shortfall; a default of 5 rows on a 2-row table adds 3 rows.
					for (; default_rows > row_count; default_rows--)
					{
						((GuidoTable) object).addRow();
					}

					GuidoTableModel model = ((GuidoTable) object).getGuidoTableModel();

					for (int col_iter = 0; col_iter < model.getColumnCount(); col_iter++)
					{
						GuidoTableCell cell = model.getGuidoTableCell(col_iter);
						// The model column index is converted to a view index because getValueAt
						// and setValueAt on a JTable use view columns.
						int col = ((GuidoTable) object).convertColumnIndexToView(col_iter);

						if (cell.getName() != null)
						{
							buffer.setStringValue("field_name", cell.getName());

							for (int row = 0; row < ((GuidoTable) object).getRowCount(); row++)
							{
								buffer.setIntegerValue("table_row", row);
								buffer.setStringValue("current_value", (String) ((GuidoTable) object).getValueAt(row, col));

								try
								{
									ExecServerFunction.exec("GetFieldDefaultValue", buffer);
									String default_value = buffer.getStringValue("default").trim();

									if (!default_value.equals("APPLICATION"))
									{
										((GuidoTable) object).setValueAt(default_value, row, col);
									}
								}
								catch (com.lannovan.util.TimedOutException e)
								{
								}
							} // for (row)
						} // if (cell.getName())
					} // for (col_iter)

					buffer.dispose();

				} // if (buffer)
			} // if (GuidoTable)
			else if (object instanceof Container)
			{
				SetDefaultValuesForAllFields((Container) object);
			}
		}

	} // SetDefaultValuesForAllFields

	/**
	 * Restores last values, recursing through containers. For tables, the stored row count under
	 * "__num_instances" (last value or constant) resizes the table, "-1" meaning none stored. Each
	 * editable named cell is then fetched with GetLastValues, set and put into editing, and
	 * editing finally returns to the original cell.
	 */
	public void UseLastValueForAllFields(Container c)
	{
		Component object;
		int num_fields = c.getComponentCount();

		for (int idx = 0; idx < num_fields; idx++)
		{
			object = c.getComponent(idx);

			if (object instanceof GuidoField ||
					object instanceof GuidoComboBox ||
					object instanceof GuidoCheckBox ||
					object instanceof GuidoRadioButton ||
					object instanceof GuidoSlider)
			{
				((GuidoSettable) object).setToLastValue();
			}
			else if (object instanceof GuidoTable)
			{
				int row_count;

				row_count = ((GuidoTable) object).getRowCount();

				DataBuffer buffer = ClientManager.getDataBufferFactory().create();

				if (buffer != null)
				{
					String function_name = getDefaultsFunctionKey();
					buffer.setStringValue("function_name", function_name);
					String form_name = getDefaultsFormKey();
					buffer.setStringValue("form_name", form_name);
					buffer.setStringValue("table", ((GuidoTable) object).getName());
					buffer.setIntegerValue("table_row", 0);
					buffer.setStringValue("field_name", "__num_instances");

					try
					{
						ExecServerFunction.exec("GetLastValues", buffer);
						String default_value = buffer.getStringValue("last_0");
						if (default_value == null)
						{
							default_value = buffer.getStringValue("constant");
						}

						if (default_value != null && !default_value.equals("-1"))
						{
							int num_instances = new Integer(default_value).intValue();

							// A stored count of 3 on a 5-row table removes rows 4 and 3; a count
							// of 7 adds 2 rows.
							if (num_instances > row_count)
							{
								for (; num_instances > row_count; num_instances--)
								{
									((GuidoTable) object).addRow();
								}
							}
							else if (num_instances < row_count)
							{
								while (row_count > num_instances)
								{
									((GuidoTable) object).removeRow(--row_count);
								}
							}
						}
					}
					catch (com.lannovan.util.TimedOutException e)
					{
					}

					((GuidoTable) object).selectAll();
					((GuidoTable) object).clearSelection();

					int origCol = ((GuidoTable) object).getCurrentColumn();
					int origRow = ((GuidoTable) object).getCurrentRow();

					GuidoTableModel model = ((GuidoTable) object).getGuidoTableModel();

					for (int col_iter = 0; col_iter < model.getColumnCount(); col_iter++)
					{
						GuidoTableCell cell = model.getGuidoTableCell(col_iter);
						int col = ((GuidoTable) object).convertColumnIndexToView(col_iter);

						((GuidoTable) object).setCurrentColumn(col_iter);

						if (cell.getName() != null)
						{
							buffer.setStringValue("field_name", cell.getName());

							for (int row = 0; row < ((GuidoTable) object).getRowCount(); row++)
							{
								buffer.setIntegerValue("table_row", row);

								((GuidoTable) object).setCurrentRow(row);

								try
								{
									// Cleared before each request so a cell with no saved value
									// does not inherit the previous cell's value.
									buffer.setNullValue("last_0");
									ExecServerFunction.exec("GetLastValues", buffer);
									String val = buffer.getStringValue("last_0");
									if (val != null)
									{
										val = val.trim();
									}

									// The literal text "null" means no saved value.
									if (val != null && !val.equals("null"))
									{
										if (((GuidoTable) object).isCellEditable(row, col))
										{
											// set the value and edit the cell so the value
											// appears in the table and is saved later
											((GuidoTable) object).setValueAt(val, row, col);
											((GuidoTable) object).editCellAt(row, col);
										}
									}
								}
								catch (com.lannovan.util.TimedOutException e)
								{
								}

							} // for (row)
						} // if (cell.getName())
					} // for (col_iter)

					buffer.dispose();
					// restore the original editing cell
					((GuidoTable) object).editCellAt(origRow, origCol);
				} // if (buffer)
			} // if (GuidoTable)
			else if (object instanceof Container)
			{
				UseLastValueForAllFields((Container) object);
			}
		}

	} // UseLastValueForAllFields

	/**
	 * Saves each settable field's value, file browser fields included, recursing through
	 * containers. For tables it saves the row count as a constant under "__num_instances", for
	 * example "4" for a 4-row table, and then each named cell through SaveFormValue.
	 */
	public void SaveLastValueForAllFields(Container c)
	{
		Component object;
		int num_fields = c.getComponentCount();

		for (int idx = 0; idx < num_fields; idx++)
		{
			object = c.getComponent(idx);

			if (object instanceof GuidoField ||
					object instanceof GuidoComboBox ||
					object instanceof GuidoCheckBox ||
					object instanceof GuidoRadioButton ||
					object instanceof GuidoFileBrowserField ||
					object instanceof GuidoSlider)
			{
				((GuidoSettable) object).saveLastValue();
			}
			else if (object instanceof GuidoTable)
			{
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();

				if (buffer != null)
				{
					String function_name = getDefaultsFunctionKey();
					buffer.setStringValue("function_name", function_name);
					String form_name = getDefaultsFormKey();
					buffer.setStringValue("form_name", form_name);
					buffer.setStringValue("table", ((GuidoTable) object).getName());
					buffer.setIntegerValue("table_row", 0);
					buffer.setStringValue("field_name", "__num_instances");
					buffer.setIntegerValue("type", DefaultType_Constant);
					// The row count is stored as a constant default under "__num_instances". The
					// restore side reads the same field name.
					buffer.setStringValue("constant", Integer.toString(((GuidoTable) object).getRowCount()));

					try
					{
						ExecServerFunction.exec("SetDefaultType", buffer);
					}
					catch (com.lannovan.util.TimedOutException e)
					{
					}

					GuidoTableModel model = ((GuidoTable) object).getGuidoTableModel();

					for (int col_iter = 0; col_iter < model.getColumnCount(); col_iter++)
					{
						GuidoTableCell cell = model.getGuidoTableCell(col_iter);
						int col = ((GuidoTable) object).convertColumnIndexToView(col_iter);

						if (cell.getName() != null)
						{
							buffer.setStringValue("field_name", cell.getName());

							for (int row = 0; row < ((GuidoTable) object).getRowCount(); row++)
							{
								buffer.setIntegerValue("table_row", row);
								buffer.setStringValue("value", (String) ((GuidoTable) object).getValueAt(row, col));
								try
								{
									ExecServerFunction.exec("SaveFormValue", buffer);
								}
								catch (com.lannovan.util.TimedOutException e)
								{
								}

							} // for (row)
						} // if (cell.getName())
					} // for (col_iter)

					buffer.dispose();

				} // if (buffer)
			} // if (GuidoTable)
			else if (object instanceof Container)
			{
				SaveLastValueForAllFields((Container) object);
			}
		}

	} // SaveLastValueForAllFields

	/**
	 * Static, so it moves the shared dialog centre for every form.
	 */
	static synchronized void setLastFormCentre(Point centre)
	{
		Toolkit.getDefaultToolkit().getScreenSize();
		DialogPlacementHelper.getSharedInstance().setDialogCenter(centre);
	}

	public DataBuffer getInputBuffer()
	{
		return inputBuffer;
	}

	/**
	 * Builds a field's context menu: last values and the default-type choices when defaults
	 * management applies, cut, copy and paste for text fields and areas, and field or form help.
	 * The menu is sized and shown from the translator's sync callback, once labels are translated.
	 */
	public void mouseReleasedMethod(final MouseEvent e, final GuidoTable table, final GuidoTableCellEditor editor, final String field_help, final Component component, final String component_name)
	{
		GuidoPopupMenu popup_menu = new GuidoPopupMenu();
		int default_type = -1;

		// The static constant is reset on each popup; it is filled when the field's default type
		// is constant and offered as the starting value when a new constant is chosen.
		constant = "";

		String ssi_option = "bypass default system";

		ClientManager cm = ClientManager.getSharedInstance();

		// The "bypass default system" option set to "on" removes all defaults management entries
		// from the menu.
		if (ClientManager.getSSIOption(ssi_option) == null || !ClientManager.getSSIOption(ssi_option).equals("on"))
		{
			if (isLegacyForm || defaults_key != null || (!cm.macroIsPlaying() && use_defaults_management))
			{
				DataBuffer buffer = ClientManager.getDataBufferFactory().create();

				if (buffer != null)
				{
					String function_name = getDefaultsFunctionKey();
					buffer.setStringValue("function_name", function_name);
					String form_name = getDefaultsFormKey();
					buffer.setStringValue("form_name", form_name);
					buffer.setStringValue("field_name", component_name);

					if (table != null)
					{
						buffer.setStringValue("table", table.getName());
						buffer.setIntegerValue("table_row", table.getCurrentRow());
					}
					else
					{
						buffer.setStringValue("table", "");
					}

					String int_variable = null;
					String list_item = null;
					GuidoMenuItem val;

					try
					{
						ExecServerFunction.exec("GetLastValues", buffer);
						int_variable = "num_vals";
						int num_vals = buffer.getIntegerValue(int_variable);
						int_variable = "type";
						default_type = buffer.getIntegerValue(int_variable);

						if (default_type == DefaultType_Constant)
						{
							constant = buffer.getStringValue("constant");
						}

						for (int idx = 0; idx < num_vals; idx++)
						{
							// Each non-blank stored value becomes an item; for a radio button the
							// item shows the matching button's text while its value stays the
							// stored one.
							list_item = buffer.getStringValue("last_" + idx).trim();
							String list_item_displayed = list_item;

							if (list_item.length() > 0)
							{
								val = new GuidoMenuItem();

								if (component instanceof GuidoRadioButton)
								{
									// A radio button's parent is its button group panel, which is
									// searched for the button whose selected value matches.
									Enumeration enum_ = ((GuidoButtonGroupPanel) component.getParent()).ButtonIterateStart();
									GuidoRadioButton b;

									while ((b = (GuidoRadioButton) ((GuidoButtonGroupPanel) ((GuidoRadioButton) component).getParent()).ButtonIterateNext(enum_)) != null)
									{
										if (list_item.equals(b.getSelectedValue()))
										{
											list_item_displayed = b.getText();
											break;
										}
									}
								}

								val.setGuidoLabel(list_item_displayed);
								val.setSelectedValue(list_item);
								popup_menu.add(val);
								val.addActionListener(new ActionListener()
								{
									public void actionPerformed(ActionEvent e)
									{
										GuidoMenuItem mi = (GuidoMenuItem) (e.getSource());
										((GuidoSettable) component).setCurrentValueFromMenu(mi.getSelectedValue());
									}
								});
							} // if (list_item.length()>0)
						} // for (idx)
					}
					catch (com.lannovan.util.TimedOutException GuidoEx)
					{
					}

					buffer.dispose();

				}  // if (buffer)

				GuidoMenuItem val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_MENU_LAST_VALUE_FOR_ALL_FIELDS");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{
					// Restores last values across the whole form; a table cell editor also gets
					// the value its component restores, and valueChanged actions fire only when a
					// script asked for that.
					public void actionPerformed(ActionEvent e)
					{
						use_last_values = true;
						UseLastValueForAllFields(GuidoForm.this);

						if (editor != null)
						{
							editor.setCellEditorValue(((GuidoSettable) component).setToLastValue());
						}

						if (defaultsManagementCallsActions)
						{
							fireGuidoActions(mainPanel, "valueChanged");
						}
					}
				});

				popup_menu.addSeparator();

			} // if using defaults management...
		} // if default system not bypassed...



		// support popup menu for cutting, copying and pasting from fields
		if (component instanceof GuidoField)
		{
			final GuidoField field = (GuidoField) component;
			//Cut
			if (field.selectedText.length() > 0)
			{
				GuidoMenuItem val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_CUT");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						final JTextField f = new JTextField();
						f.setText(field.selectedText);
						f.selectAll();
						f.copy();
						((GuidoSettable) component).setCurrentValueFromMenu(field.head + field.tail);
						field.force_caret_pos = field.head.length();
						field.other_end = -1;
					}
				});

				//Copy
				val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_COPY");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						final JTextField f = new JTextField();
						f.setText(field.selectedText);
						f.selectAll();
						f.copy();
					}
				});
			}

			//Paste
			final JTextField test = new JTextField();
			// Pasting into a scratch field tests whether the clipboard holds non-blank text; the
			// paste item is offered only then.
			test.paste();

			if (test.getText().trim().length() > 0)
			{
				GuidoMenuItem val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_PASTE");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						// The clipboard text is pasted after head in a scratch field, tail is
						// appended, and the caret goes right after the pasted text.
						final JTextField f = new JTextField();
						f.setText(field.head);
						f.paste();
						((GuidoSettable) component).setCurrentValueFromMenu(f.getText() + field.tail);
						field.force_caret_pos = f.getText().length();
						field.other_end = -1;
					}
				});
			}
		}

		if (component instanceof GuidoTextArea)
		{
			final GuidoTextArea field = (GuidoTextArea) component;
			//Cut
			if (field.selectedText.length() > 0)
			{
				GuidoMenuItem val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_CUT");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						final JTextField f = new JTextField();
						f.setText(field.selectedText);
						f.selectAll();
						f.copy();
						((GuidoSettable) component).setCurrentValueFromMenu(field.head + field.tail);
						field.force_caret_pos = field.head.length();
						field.other_end = -1;
					}
				});


				//Copy
				val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_COPY");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						final JTextArea f = new JTextArea();
						f.setText(field.selectedText);
						f.selectAll();
						f.copy();
					}
				});
			}

			//Paste
			final JTextArea test = new JTextArea();
			test.paste();

			if (test.getText().trim().length() > 0)
			{
				GuidoMenuItem val = new GuidoMenuItem();
				val.setGuidoLabel("SSI_DEFMGR_PASTE");
				popup_menu.add(val);
				val.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						final JTextArea f = new JTextArea();
						f.setText(field.head);
						f.paste();
						((GuidoSettable) component).setCurrentValueFromMenu(f.getText() + field.tail);
						field.force_caret_pos = f.getText().length();
						field.other_end = -1;
					}
				});
			}

		}



		popup_menu.addSeparator();

		GuidoMenuItem val;

		val = new GuidoMenuItem();
		val.setGuidoLabel("SSI_DEFMGR_MENU_FIELD_HELP");
		popup_menu.add(val);
		val.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Uses the field's own help text, or the form tooltip when it has none; clearing
				// the flag first gives the popup the field-help heading.
				if (e.getSource() instanceof Component)
				{
					setShowingFormHelp(false);
					if (field_help != null && field_help.length() > 0)
					{
						createHelpPopup(field_help, GuidoForm.this);
					}
					else
					{
						String help = getToolTipText();
						createHelpPopup(help, GuidoForm.this);
					}
				}
			}
		});


		val = new GuidoMenuItem();
		val.setGuidoLabel("SSI_DEFMGR_MENU_FORM_HELP");
		popup_menu.add(val);

		val.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Shown only when the form has a tooltip; the flag makes the popup use the
				// form-help heading.
				String help = getToolTipText();
				if (help != null && help.length() > 0)
				{
					setShowingFormHelp(true);
					createHelpPopup(help, GuidoForm.this);
				}
			}
		});

		if (ClientManager.getSSIOption(ssi_option) == null || !ClientManager.getSSIOption(ssi_option).equals("on"))
		{
			if (isLegacyForm || defaults_key != null || (!cm.macroIsPlaying() && use_defaults_management))
			{
				// Fields whose constant default is "__callback_target" do not get the default-type
				// choices.
				if (!(default_type == DefaultType_Constant && constant.equals("__callback_target")))
				{
					popup_menu.addSeparator();

					GuidoRadioButtonMenuItem Item;

					// One radio item per DefaultTypeString entry, named by its index; the item
					// matching the current type is preselected.
					for (int idx = 0; idx < 4; idx++)
					{
						Item = new GuidoRadioButtonMenuItem();
						Item.setGuidoLabel(DefaultTypeString[idx]);
						Item.setName("" + idx);
						popup_menu.add(Item);

						if (default_type == idx)
						{
							Item.setSelected(true);
						}

						Item.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								final GuidoRadioButtonMenuItem mi = (GuidoRadioButtonMenuItem) (e.getSource());

								// Choosing constant opens a dialog, after translation sync, for
								// the new value; only an applied dialog sets the field and sends
								// SetDefaultType. Other types are sent to the server at once.
								if (new Integer(mi.getName()).intValue() == DefaultType_Constant)
								{
									final GuidoGetConstant c = new GuidoGetConstant(GuidoForm.constant, (Container) component, "SSI_DEFMGR_MENU_CONSTANT_VALUE");

									if (ClientManager.getMLT() != null)
									{
										ClientManager.getMLT().registerSync(new GuidoMLTHandler()
										{
											public void applyTranslatedText(String text)
											{
												DataBuffer buffer = ClientManager.getDataBufferFactory().create();

												if (buffer != null)
												{
													String function_name = getDefaultsFunctionKey();
													buffer.setStringValue("function_name", function_name);
													String form_name = getDefaultsFormKey();
													buffer.setStringValue("form_name", form_name);
													buffer.setStringValue("field_name", component_name);
													buffer.setIntegerValue("type", new Integer(mi.getName()).intValue());

													if (table != null)
													{
														buffer.setStringValue("table", table.getName());
														buffer.setIntegerValue("table_row", table.getCurrentRow());
													}
													else
													{
														buffer.setStringValue("table", "");
													}

													c.interact();

													if (!c.formApplied())
													{
														buffer.dispose();
														return;
													}

													buffer.setStringValue("constant", c.getConstant());
													((GuidoSettable) component).setCurrentValueFromMenu(c.getConstant());

													try
													{
														ExecServerFunction.exec("SetDefaultType", buffer);
													}
													catch (com.lannovan.util.TimedOutException GuidoEx)
													{
													}

													buffer.dispose();
												} // if (buffer)
											}
										}
										);
									}
								}
								else
								{
									DataBuffer buffer = ClientManager.getDataBufferFactory().create();

									if (buffer != null)
									{
										String function_name = getDefaultsFunctionKey();
										buffer.setStringValue("function_name", function_name);
										String form_name = getDefaultsFormKey();
										buffer.setStringValue("form_name", form_name);
										buffer.setStringValue("field_name", component_name);
										buffer.setIntegerValue("type", new Integer(mi.getName()).intValue());

										if (table != null)
										{
											buffer.setStringValue("table", table.getName());
											buffer.setIntegerValue("table_row", table.getCurrentRow());
										}
										else
										{
											buffer.setStringValue("table", "");
										}

										try
										{
											ExecServerFunction.exec("SetDefaultType", buffer);
										}
										catch (com.lannovan.util.TimedOutException GuidoEx)
										{
										}

										buffer.dispose();
									}
								}
							}
						});

					} // for (int idx...)
				}
			}
		}

		final int x = e.getX();
		final int y = e.getY();

		if (ClientManager.getMLT() != null)
		{
			ClientManager.getMLT().registerSync(new GuidoMLTHandler()
			{
				public void applyTranslatedText(String text)
				{
					// Each item is shrunk to its minimum size before pack so the menu width
					// follows the translated labels.
					int i, num_items = popup_menu.getComponentCount();

					Component item;

					for (i = 0; i < num_items; i++)
					{
						item = popup_menu.getComponent(i);
						item.setSize(item.getMinimumSize());
					}

					popup_menu.pack();
					popup_menu.show(component, x, y);
				}
			});
		}
	}


	/**
	 * Static, shared by all forms' popups.
	 */
	static String constant = "";

	// help popup
	private JidePopup helpPopup = null;
	private JEditorPane helpView = null;
	private JLabel helpHeading = null;

	/**
	 * Built once and reused until its close button hides it and drops the references, so the next
	 * call builds a fresh popup. Building it turns auto help on; the checkbox toggles auto help
	 * without closing the popup.
	 */
	private void createPopup()
	{
		if (helpPopup == null)
		{
			auto_help = true;

			helpPopup = new JidePopup();
			helpPopup.setMovable(true);
			helpPopup.setResizable(true);
			helpPopup.setTransient(false);
			helpPopup.setDetached(false);
			helpPopup.getContentPane().setLayout(new BorderLayout());

			JPanel eastPanel = new JPanel(new BorderLayout());
			ClientManager cm = ClientManager.getSharedInstance();
			final JideButton closeButton = new JideButton((new ImageIcon(cm.getResourceBytes("icons/close.png"))));
			eastPanel.add(closeButton, BorderLayout.NORTH);
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// disappear immediately
					helpPopup.hidePopupImmediately();
					auto_help = false;
					Messager.setHelpDisplayed(false);
					helpView = null;
					helpHeading = null;
					helpPopup = null;
				}
			});

			JPanel helpPanel = new JPanel();
			helpPanel.add(eastPanel, BorderLayout.EAST);

			JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			final JCheckBox autoHelpCheckBox = new JCheckBox("<HTML><FONT COLOR=BLUE>" + "Enable auto help" + "</FONT></HTML>", true);
			southPanel.add(autoHelpCheckBox, BorderLayout.EAST);
			autoHelpCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					auto_help = ((JCheckBox) e.getSource()).isSelected();
				}
			});

			helpView = new JEditorPane();
			helpView.setContentType("text/html");
			helpView.setEditable(false);
			helpView.setBackground(SystemColor.info);

			HTMLEditorKit editorKit = new HTMLEditorKit();
			StyleSheet styles = new StyleSheet();
			// The body font matches the look and feel's tooltip font, so help text looks like
			// tooltips.
			styles.addRule("body {font-size:" + UIManager.getFont("ToolTip.font").getSize() + "pt;font-family:" + UIManager.getFont("ToolTip.font").getFamily() + ";}");
			editorKit.setStyleSheet(styles);
			helpView.setEditorKit(editorKit);

			JScrollPane helpViewPanel = new JScrollPane(helpView);
			helpViewPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			helpViewPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			helpViewPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			helpViewPanel.setPreferredSize(new Dimension(352, 312));
			helpViewPanel.setMinimumSize(new Dimension(10, 10));

			helpHeading = new JLabel();

			JPanel centrePanel = new JPanel(new BorderLayout());
			centrePanel.add(helpViewPanel, BorderLayout.CENTER);
			centrePanel.add(helpHeading, BorderLayout.NORTH);

			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.add(centrePanel, BorderLayout.CENTER);
			mainPanel.add(eastPanel, BorderLayout.EAST);
			mainPanel.add(southPanel, BorderLayout.SOUTH);

			helpPopup.getContentPane().add(mainPanel);

			Container popupContentPane = helpPopup.getContentPane();

			// Contents are made non-opaque so the info background set on the content pane shows
			// through.
			for (int i = 0; i < popupContentPane.getComponentCount(); i++)
			{
				JideSwingUtilities.setOpaqueRecursively(popupContentPane.getComponent(i), false);
			}
			popupContentPane.setBackground(SystemColor.info);

			Messager.setHelpDisplayed(true);
		}
	}

	/**
	 * With a translator active, sets a translated heading by the form-help flag and the help text,
	 * or a translated "No help available" for empty text. The popup is shown at the north-east,
	 * 100 pixels from the screen border, only when not already visible.
	 */
	private void createHelpPopup(String text, Component owner)
	{
		createPopup();
		helpPopup.setOwner(owner);

		MLTranslator mlt = ClientManager.getMLT();

		if (helpView != null && mlt != null)
		{
			if (text != null && text.length() > 0)
			{
				String componentName = "";

				if (isShowingFormHelp())
				{
					mlt.registerGuidoTranslation("Form help", new GuidoMLTHandler()
					{
						public void applyTranslatedText(String text)
						{
							helpHeading.setText("<HTML><B>" + text + "</B></HTML>");
						}
					});
				}
				else
				{
					mlt.registerGuidoTranslation("Field help", new GuidoMLTHandler()
					{
						public void applyTranslatedText(String text)
						{
							helpHeading.setText("<HTML><B>" + text + "</B> </HTML>");
						}
					});
				}
				// Plain text is wrapped as HTML with newlines turned into breaks, so "a\nb"
				// becomes "<html>a<br>b</html>"; text already containing an HTML tag is used as
				// given.
				if (text.indexOf("<HTML") < 0 && text.indexOf("<html") < 0)
				{
					helpView.setText("<html>" + text.replaceAll("\n", "<br>") + "</html>");
				}
				else
				{
					helpView.setText(text);
				}
			}
			else
			{
				mlt.registerGuidoTranslation("No help available", new GuidoMLTHandler()
				{
					public void applyTranslatedText(String text)
					{
						helpView.setText("<HTML><I>" + text + "</I></HTML>");
					}
				});
			}
		}

		if (!helpPopup.isPopupVisible())
		{
			helpPopup.DISTANCE_TO_SCREEN_BORDER = 100;
			helpPopup.showPopup(SwingConstants.NORTH_EAST);
		}
	}

	/**
	 * Free-form key and value store for the Guido property methods.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();

	@Override
	public void setGuidoProperty(String key, Object value)
	{
		properties.put(key, value);
	}

	@Override
	public Object getGuidoProperty(String key)
	{
		return properties.get(key);
	}

	@Override
	public void clearGuidoProperties()
	{
		properties.clear();
	}

	@Override
	public void processKeyEvent(KeyEvent event)
	{

		boolean callSuperProcessKeyEvent = true;

		// Cancel and apply keys are handled here and consumed, so the dialog never gets them.
		// Apply tries to apply, which validates before setting the status. A form without an apply
		// button has nothing to validate and sets the status at once.
		if (event.getID() == KeyEvent.KEY_PRESSED && Guido.isCancelKey(event.getKeyCode()))
		{
			setStatus("cancel");
			callSuperProcessKeyEvent = false;
			event.consume();
		}
		else if (event.getID() == KeyEvent.KEY_PRESSED && Guido.isApplyKey(event.getKeyCode()))
		{
			if (okButton == null)
			{
				setStatus("apply");
			}
			tryToApplyFrame();
			callSuperProcessKeyEvent = false;
			event.consume();
		}

		if (callSuperProcessKeyEvent) super.processKeyEvent(event);

	}

	private boolean usingClientForm = false;

	/**
	 * Taken in tryToApplyFrame before focus moves to the apply button and released by that
	 * button's focus listener; validateFrame waits on it so validation starts after the focus
	 * change.
	 */
	private ReentrantLock applyButtonFocusLock = new ReentrantLock();

	// makes hidden components visible while the dialog is laid out, then hides them again
	protected class DialogInflater
	{

		/**
		 * Components this inflater made visible, which cleanup hides again.
		 */
		private HashSet<Component> components = new HashSet<Component>();
		private JDialog dialog = null;

		public DialogInflater(JDialog d)
		{
			this.dialog = d;
		}

		public void inflate()
		{
			// Shows every hidden component under the content pane and lays the dialog out before
			// packing.
			inflate(dialog.getContentPane(), true);
			dialog.doLayout();
		}

		public void cleanup()
		{
			for (Component c : components)
			{
				c.setVisible(false);
			}
		}

		private void makeInvisible(Component c)
		{
			c.setVisible(false);
			if (c instanceof Container)
			{
				Container cont = (Container) c;
				for (int i = 0; i < cont.getComponentCount(); i++)
					makeInvisible(cont.getComponent(i));
			}
		}

		private void inflate(Component c, boolean visible)
		{
			// Secret panels and all their descendants are hidden and not recorded, so they stay
			// hidden after cleanup.
			if (c instanceof GuidoPanel && ((GuidoPanel) c).isPanelSecret())
			{
				makeInvisible(c);
				return;
			}

			if (!c.isVisible())
			{
				components.add(c);
				c.setVisible(visible);
			}
			if (c instanceof Container)
			{
				Container cont = (Container) c;

				for (int i = 0; i < cont.getComponentCount(); i++)
					inflate(cont.getComponent(i), visible);
			}
		}
	}

}
