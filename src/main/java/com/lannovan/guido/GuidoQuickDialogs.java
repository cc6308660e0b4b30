/*
 * Shows pop-up information, warning, error and confirmation dialogs whose title and message first
 * go through the client's message translator. Each static helper fills in a parent when none is
 * given and then constructs an instance. The constructor does all the work: it registers the title
 * and message for translation, resolves the button labels, waits for a sync callback, and then
 * shows either a JOptionPane dialog or a placement-aware dialog. The translator callbacks write
 * translatedTitle and translatedMsg, which the display step reads, so display must come after the
 * wait. The confirm helpers read rval once the constructor returns.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.mlt.MLTranslator;

import java.awt.Container;
import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

public class GuidoQuickDialogs {

  /**
   * Option-set selectors passed through as JOptionPane's optionType. The values 0, 1 and 2
   * (including OK_CANCEL below) match YES_NO_OPTION, YES_NO_CANCEL_OPTION and OK_CANCEL_OPTION.
   * Any other value, such as the -1 that inform, warn and error pass, gets a single OK button.
   */
  public static final int YES_NO = 0;
  public static final int YES_NO_CANCEL = 1;

  /**
   * Confirm results. In the plain path each equals the clicked button's index in the options
   * array, and CLOSED matches JOptionPane's -1 for a dismissed window.
   */
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;
  public static final int CLOSED = -1;

  public static final int OK = 0;
  public static final int OK_CANCEL = 2;

  /**
   * UNDEFINED doubles as the option type for non-confirm dialogs and as the "no answer" result.
   */
  private static final int UNDEFINED = -1;
  private static final int QD_INFORM = 0;
  private static final int QD_WARN = 1;
  private static final int QD_ERROR = 2;
  private static final int QD_CONFIRM = 3;

  /**
   * Flag bit OR'd onto a mode to request the placement-aware dialog; the constructor strips it
   * before switching on the mode.
   */
  private static final int QD_ENABLE_DIALOG_PLACEMENT = 0x80;

  /**
   * Prefers the client's current dialog and falls back to the active frame when there is none.
   */
  private static Container getDefaultParent() {
    Container c = ClientManager.getCurrentDialog();
    if (c == null) {
      c = ClientManager.getActiveFrame();
    }
    return c;
  }

  public static void inform(Container parent, String msg) {
    inform(parent, "Information", msg, (Vector)null);
  }

  public static void inform(Container parent, String title, String msg) {
    inform(parent, title, msg, (Vector)null);
  }

  /**
   * Wraps a single substitution argument in a one-element Vector; warn, error and confirm use the
   * same pattern.
   */
  public static void inform(Container parent, String title, String msg, String arg) {
    Vector args = new Vector();
    args.add(arg);
    inform(parent, title, msg, args);
  }

  public static void inform(Container parent, String title, String msg, Vector args) {
    if (parent == null) {
      parent = getDefaultParent();
    }

    // The instance is built only for its side effect, since the constructor displays the dialog.
    GuidoQuickDialogs qdialog = new GuidoQuickDialogs(QD_INFORM, parent, title, null, msg, args, UNDEFINED);
  }

  public static void warn(Container parent, String msg) {
    warn(parent, "Warning", msg, (Vector)null);
  }

  public static void warn(Container parent, String title, String msg) {
    warn(parent, title, msg, (Vector)null);
  }

  public static void warn(Container parent, String title, String msg, String arg) {
    Vector args = new Vector();
    args.add(arg);
    warn(parent, title, msg, args);
  }

  public static void warn(Container parent, String title, String msg, Vector args) {
    if (parent == null) {
      parent = getDefaultParent();
    }

    GuidoQuickDialogs qdialog = new GuidoQuickDialogs(QD_WARN, parent, title, null, msg, args, UNDEFINED);
  }

  public static void error(Container parent, String msg) {
    error(parent, "Error", msg);
  }

  public static void error(Container parent, String title, String msg) {
    error(parent, title, msg, (Vector)null);
  }

  public static void error(Container parent, String title, String msg, String arg) {
    Vector args = new Vector();
    args.add(arg);
    error(parent, title, msg, args);
  }

  public static void error(Container parent, String title, String msg, Vector args) {
    if (parent == null) {
      parent = getDefaultParent();
    }

    GuidoQuickDialogs qdialog = new GuidoQuickDialogs(QD_ERROR, parent, title, null, msg, args, UNDEFINED);
  }

  public static int confirm(Container parent, String msg, int type) {
    return confirm(parent, "Confirm", msg, (Vector)null, type);
  }

  public static int confirm(Container parent, String title, String msg, int type) {
    return confirm(parent, title, msg, (Vector)null, type);
  }

  public static int confirm(Container parent, String title, String msg, String arg, int type) {
    Vector args = new Vector();
    args.add(arg);
    return confirm(parent, title, msg, args, type);
  }

  public static int confirm(Container parent, String title, String msg, Vector args, int type) {
    if (parent == null) {
      parent = getDefaultParent();
    }

    GuidoQuickDialogs qdialog = new GuidoQuickDialogs(QD_CONFIRM, parent, title, null, msg, args, type);
    // rval was set by the display step inside the constructor, so it is read only after
    // construction finishes.
    return qdialog.getReturnValue();
  }

  /**
   * Takes no parent because the placement-aware path builds its dialog with a null owner and
   * centres it through the shared placement helper.
   */
  public static int confirmEx(String title, String msg, Vector args, int type) {
    GuidoQuickDialogs qdialog = new GuidoQuickDialogs(QD_CONFIRM | QD_ENABLE_DIALOG_PLACEMENT, null, title, null, msg, args, type);
    return qdialog.getReturnValue();
  }

  private int mode = UNDEFINED;
  private Container parent = null;
  private String translatedTitle = null;
  private String translatedMsg = null;
  private int type = YES_NO;
  /**
   * Starts at 0, the same as YES and OK. Only confirm mode overwrites it, so for other modes the
   * value carries no answer.
   */
  private int rval = YES_NO;
  /**
   * The localized button labels are kept as fields because optionStringToInt matches the selected
   * label against them.
   */
  String okMsg;
  String cancelMsg;
  String yesMsg;
  String noMsg;
  /**
   * Monitor the constructor waits on until SyncHandler notifies it.
   */
  private Object translationLock = new Object();

  public GuidoQuickDialogs(int mode, Container parent, String title, Vector titleArgs, String msg, Vector msgArgs, int type) {
    // Example: confirmEx passes 0x83, so this.mode becomes 3 (QD_CONFIRM) while the raw parameter
    // keeps 0x80 for the later useExtendedVersion check.
    this.mode = mode & ~QD_ENABLE_DIALOG_PLACEMENT;
    this.parent = getForm(parent);
    this.type = type;

    MLTranslator mlt = ClientManager.getMLT();
    mlt.registerMessageTranslation(title, titleArgs, new TitleTextHandler());
    mlt.registerMessageTranslation(msg, msgArgs, new MsgTextHandler());

    // An exception while fetching any of the four labels resets all of them to the English
    // defaults, so the labels are never a mix of translated and untranslated.
    try {
      okMsg = ClientManager.getMLT().getMessageTranslation("OK").get();
      cancelMsg = ClientManager.getMLT().getMessageTranslation("Cancel").get();
      yesMsg = ClientManager.getMLT().getMessageTranslation("Yes").get();
      noMsg = ClientManager.getMLT().getMessageTranslation("No").get();
    }catch (Exception e) {
      okMsg = "OK";
      cancelMsg = "Cancel";
      yesMsg = "Yes";
      noMsg = "No";
    }
    
    // The switch below replaces this value in every branch. Order matters because the plain path
    // returns an index: YES_NO_CANCEL gives {Yes, No, Cancel}, so No maps to 1.
    Object[] options = {okMsg, cancelMsg};

    switch (type) {
    case YES_NO:
      options = new Object[]{yesMsg, noMsg};
      break;
    case YES_NO_CANCEL:
      options = new Object[]{yesMsg, noMsg, cancelMsg};
      break;
    case OK_CANCEL:
      options = new Object[]{okMsg, cancelMsg};
      break;
    default:
      options = new Object[]{okMsg};
    }

    // registerSync is called while the lock is held. SyncHandler needs the same lock to notify, so
    // a notifyAll from another thread waits until wait() releases the monitor and the signal is
    // not lost.
    synchronized (translationLock) {
      // Wait until the translator has processed the registered title and message
      try {
        mlt.registerSync(new SyncHandler());
        translationLock.wait();
      }
      catch (InterruptedException e) {
        // After an interrupt the dialog is still shown with whatever text has arrived, and
        // untranslated fields display as empty strings.
        Messager.debug(e.toString());
      }
    }

    int messageType = JOptionPane.INFORMATION_MESSAGE;
    switch (this.mode) {
    case QD_INFORM:
      messageType = JOptionPane.INFORMATION_MESSAGE;
      break;
    case QD_WARN:
      messageType = JOptionPane.WARNING_MESSAGE;
      break;
    case QD_ERROR:
      messageType = JOptionPane.ERROR_MESSAGE;
      break;
    case QD_CONFIRM:
      messageType = JOptionPane.QUESTION_MESSAGE;
      break;
    }

    // Reads the raw mode parameter, not this.mode, because the placement flag was cleared from the
    // field.
    boolean useExtendedVersion = ((mode & QD_ENABLE_DIALOG_PLACEMENT) == QD_ENABLE_DIALOG_PLACEMENT);
    
    if(useExtendedVersion) {
      showOptionDialogEx(messageType, options);
    }
    else {
      showOptionDialog(messageType, options);
    }
  }

  // Convert JOptionPane selected option strings to the Guido return codes
  // Just need to handle Yes/No/OK cases
  private int optionStringToInt(String msg) {
    if (msg == null) {
      return UNDEFINED;
    }
    if (msg.equalsIgnoreCase(okMsg)) {
      return OK;
    }
    if (msg.equalsIgnoreCase(yesMsg)) {
      return YES;
    }
    if (msg.equalsIgnoreCase(noMsg)) {
      return NO;
    }
    return UNDEFINED;
  }

  private void showOptionDialog(int messageType, Object[] options) {
  	// Returns the clicked option's index, or -1 if the window is closed. With the option arrays
  	// built above, that index already equals the YES/NO/CANCEL code.
  	int selectedOption = JOptionPane.showOptionDialog(
      parent,
      translatedMsg == null ? "" : translatedMsg,
      translatedTitle == null ? "" : translatedTitle,
      this.type,
      messageType,
      null, // icon
      options,
      options[0] // default
    );
    
    // For non-confirm modes the selection is discarded.
    if (mode == QD_CONFIRM) {
      rval = selectedOption;
    }
  }

  private void showOptionDialogEx(int messageType, Object[] options) {
    // The pane is built by hand so it can be placed inside a PlacementRecallDialog instead of a
    // JOptionPane-created dialog.
    final JOptionPane optionPane = new JOptionPane(
        translatedMsg == null ? "" : translatedMsg,
        messageType,
        this.type,
        null,
        options,
        options[0]    
    );

    // The dialog gets a null owner, and pack sizes it to the pane before the helper positions it.
    final PlacementRecallDialog dlg = new PlacementRecallDialog((Dialog)null, translatedTitle == null ? "" : translatedTitle, true);
    dlg.setContentPane(optionPane);
    dlg.pack();
    DialogPlacementHelper.getSharedInstance().applyDialogCenter(dlg);

    if (mode == QD_CONFIRM) {
      // JOptionPane fires a "value" property change when a button is pressed. The listener ignores
      // other properties and any event while the pane is hidden, maps the chosen label through
      // optionStringToInt, then hides and disposes the dialog.
      optionPane.addPropertyChangeListener((PropertyChangeEvent e) -> {
        String prop = e.getPropertyName();
        if (optionPane.isVisible() && e.getSource() == optionPane && "value".equals(prop)) {
          Object value = optionPane.getValue();
          for(Object option : options) {
            if(option.equals(value)) {
              rval = optionStringToInt((String)value);
              break;
            }
          }
          dlg.setVisible(false);
          dlg.dispose();
          return;
        }
      });
    }

    // Reset before showing so that a window closed without a button press reports -1.
    rval = UNDEFINED;
    dlg.setVisible(true);
  }
  
  /**
   * A null parent resolves to the active frame; otherwise Guido resolves the form.
   */
  private Container getForm(Container parent) {
    if (parent == null) {
      return ClientManager.getActiveFrame();
    }

    return Guido.getForm(parent);
  }

  private int getReturnValue() {
    return rval;
  }

  /**
   * Wakes the constructor's wait and ignores its text argument.
   */
  class SyncHandler implements MLTHandler {
    public void applyTranslatedText(String text) {
      synchronized (translationLock) {
        translationLock.notifyAll();
      }
    }
  }

  class TitleTextHandler implements MLTHandler {
    public void applyTranslatedText(String text) {
      // Null text is ignored, so the field stays null and the dialog shows an empty title.
      if (text != null)
        translatedTitle = text;
    }
  }

  class MsgTextHandler implements MLTHandler {
    public void applyTranslatedText(String text) {
      if (text != null)
        translatedMsg = text;
    }
  }


}
