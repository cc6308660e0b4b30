/*
 * Shows a non-modal window with a scrolling text log, a progress bar and a report button, and lets
 * callers drive one progress task through it. Callers append text, call progressStart or
 * progressStartIndeterminate, then progressUpdate, then progressEnd. The inProgress and
 * batchComplete flags these calls set decide whether closing the window or a progress-panel event
 * first asks for confirmation. Confirmation runs through the modal OptionDialog inside doCancel,
 * and an accepted cancel fires the onCancelled listeners. After a run ends, the report button
 * opens BatchReportDialog and passes its address and extension to the create-report listener.
 */
package com.lannovan.gui;

import com.lannovan.client.ClientManager;
import com.lannovan.client.function.DialogPlacementHelper;
import com.lannovan.client.function.PlacementRecallDialog;
import com.lannovan.guido.GuidoActionEvent;
import com.lannovan.guido.GuidoActionListenerAdapter;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoLabel;
import com.lannovan.guido.GuidoProgressPanel;
import com.lannovan.guido.GuidoScrollPane;
import com.lannovan.modelbasepowerby.config.Config;
import com.lannovan.util.CustomEvent;
import com.lannovan.util.ICustomAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StatusDialog extends PlacementRecallDialog {

  /**
   * The one task id passed to every progressPanel call, so start, update and end all address the
   * same task.
   */
  private static final int ProgressID = 0xABCD;
  private GuidoProgressPanel progressPanel = new GuidoProgressPanel();
  private JPanel pnlBase = new JPanel();
  private JPanel pnlMain = new JPanel();
  private JPanel pnlLower = new JPanel();
  private JPanel pnlTextArea = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JButton reportButton = new JButton();
  private JTextArea statusTextArea = new JTextArea();
  private GuidoScrollPane scrollTextArea = new GuidoScrollPane();
  private ImageIcon dlgIcon;
  private CustomEvent onCancelled;
  private ICustomAction createReportAction;
  /**
   * Set by progressEnd and never cleared; once it is true, closing the window while no task runs
   * disposes it without a prompt.
   */
  private Boolean batchComplete = false;
  /**
   * True from a progressStart call until the next progressEnd.
   */
  private Boolean inProgress = false; 

  private final Config config = Config.getInstance();
  private final String fontName = config.getProperty("MYSESSION_FONT_NAME");
  /**
   * These fields are read while the instance is initialised, before the constructor body's try
   * block runs, so a missing or non-numeric size or style property makes parseInt throw out of the
   * constructor.
   */
  private final int fontSize = Integer.parseInt(config.getProperty("3DS_FONT_SIZE"));
  private final int fontStyle = Integer.parseInt(config.getProperty("3DS_FONT_STYLE"));
  
  public StatusDialog() {

    this("");

  }

  public StatusDialog(String title) {

    // Casting null to JDialog selects the owner-dialog overload, and false makes the window
    // non-modal, so the constructor returns right after showing it.
    super( (JDialog) null, title, false);
    try {

      init();
      this.pack();
      setResizable(false);
      this.getContentPane().setBackground(new Color(255, 255, 255));
      DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
      setVisible(true);

    }

    catch (Exception We) {
      // Any exception from building or showing the window is handed to Messager.debug and not
      // rethrown to the caller.
      Messager.debug(We);
    }

  }

  private void init() throws Exception {

    // Closing is left to the windowClosing listener added below, so it can ask before cancelling a
    // running task.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    pnlTextArea.setLayout(new BorderLayout());
    pnlBase.setLayout(new BorderLayout());
    pnlBase.setBackground(Color.WHITE);
    pnlBase.setForeground(Color.BLACK);
    pnlMain.setLayout(new GridBagLayout());
    pnlMain.setBackground(Color.WHITE);
    pnlMain.setForeground(Color.BLACK);
    pnlLower.setLayout(new BoxLayout(pnlLower, BoxLayout.LINE_AXIS));
    pnlLower.setBackground(Color.WHITE);
    pnlLower.setForeground(Color.BLACK);
    pnlTextArea.setBorder(BorderFactory.createEtchedBorder());
    pnlTextArea.setPreferredSize(new Dimension(600, 360));
    pnlTextArea.setBackground(Color.WHITE);
    pnlTextArea.setForeground(Color.BLACK);
    statusTextArea.setLineWrap(false);
    statusTextArea.setBorder(BorderFactory.createEmptyBorder( 8, 8, 8, 8));
    statusTextArea.setBackground(Color.WHITE);
    statusTextArea.setForeground(Color.BLACK);

    getContentPane().add(pnlBase);
    scrollTextArea.setViewportView(statusTextArea);
    pnlTextArea.add(scrollTextArea, BorderLayout.CENTER);
    pnlMain.add(pnlTextArea, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 4, 4, 4, 4), 0, 0));
    pnlBase.add(pnlMain, BorderLayout.CENTER);
    pnlBase.add(pnlLower, BorderLayout.SOUTH);
    GuidoForm.setDefaultPanelBorder(pnlBase);
    GuidoForm.setDefaultButtonLayout(progressPanel);
    progressPanel.setBackground(Color.WHITE);
    progressPanel.setForeground(Color.BLACK);
    // The button stays disabled until progressEnd, so a report can only be requested after a run
    // has finished.
    reportButton.setEnabled(false);
    reportButton.setSize(100, 38);
    reportButton.addActionListener((ActionEvent e) -> {
      buttonOpenReportDialog();
    });
    
    reportButton.setText("Create Report");
    reportButton.setBackground(Color.WHITE);
    reportButton.setFont(new Font(fontName, fontStyle, fontSize));    
    reportButton.setForeground(Color.BLACK);    
    pnlButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlButtons.add(reportButton);
    pnlButtons.setBackground(Color.WHITE);
    pnlButtons.setForeground(Color.BLACK);
    pnlLower.add(pnlButtons);
    pnlLower.add(Box.createHorizontalGlue());
    pnlLower.add(progressPanel);
    dlgIcon = new ImageIcon( ClientManager.getSharedInstance().getResourceBytes(
      "icons/Lannovan_dkblue20.gif"));
    setIconImage(dlgIcon.getImage());
    progressPanel.addGuidoListener(new GuidoActionListenerAdapter() {

      @Override
      public void guidoStateChangedActionEvent(GuidoActionEvent event) {
        // Any state-change event from the progress panel runs the confirmation, which passes at
        // once when no task runs, and then fires onCancelled; the task itself is not removed here.
        if (doCancel()) {
          cancel();
        }
      }
    });
    addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent we) {
        // Three cases apply. A finished, idle dialog closes silently. A running task prompts and
        // closes only on OK. A dialog that never started gets true from doCancel without a prompt,
        // so onCancelled fires before it closes.
        if(batchComplete && !inProgress) {
          dispose();
        } else if (doCancel()) {
          cancel();
          dispose();
        }
      }

    });
    onCancelled = new CustomEvent();

  }

  protected void buttonOpenReportDialog() {
    try {
      // The report dialog is made application-modal, so setVisible blocks until the user closes
      // it. Only an applied dialog calls createReportAction, which is set through
      // addCreateReportEventListener.
      final BatchReportDialog batchReportDialog = new BatchReportDialog(this);
      batchReportDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      batchReportDialog.setVisible(true);
      if (batchReportDialog.isApplied()) {
        createReportAction.accept(batchReportDialog.getAddress() , 
                                  batchReportDialog.getExtension());
      }
      SwingTools.invokeAndWaitNoThrow(() -> {            
        batchReportDialog.dispose();
        this.toFront();
        this.requestFocus();
      });
    } catch (Exception ex) {
      ex.printStackTrace(); 
    }
  }
  
  public void appendStatusText(String appendText) {
    statusTextArea.append(appendText);
  }
  
  public void appendStatusTextLine(String appendTextLine) {

    // A newline is added only when it is missing: "done" becomes "done\n", while "done\n" is
    // appended as it is.
    if (appendTextLine.endsWith("\n")) {
      appendStatusText(appendTextLine);
    } else {
      appendStatusText(appendTextLine + "\n");
    }
  }
  
  public void progressStart(String message) {
    reportButton.setEnabled(false);
    progressPanel.setAbortEnabled(true);
    // This creates a determinate task with the range 0 to 100, which matches the clamp in
    // progressUpdate.
    progressPanel.add(message, 0, 100, ProgressID);
    inProgress = true;
  }

  public void progressStartIndeterminate(String message) {
    reportButton.setEnabled(false);
    progressPanel.setAbortEnabled(true);
    // Without a range the task is indeterminate; progressUpdate still reaches it through
    // ProgressID.
    progressPanel.add(message, ProgressID);
    inProgress = true;
  }
  
  public void progressUpdate(int updateValue) {
    // Values are clamped into 0 to 100, so 150 is sent as 100 and -5 as 0.
    progressPanel.update(Math.max(0, Math.min(100, updateValue)), ProgressID);
  }

  public void progressEnd() {
    progressPanel.removeTask(ProgressID);
    progressPanel.setAbortEnabled(false);
    reportButton.setEnabled(true);
    inProgress = false;
    batchComplete = true;
  }
  
  /**
   * Ends the indeterminate task, then starts a determinate one, sets it to 0 and ends it again.
   * The flags and the buttons end the same way as after a single progressEnd.
   */
  public void progressEndIndeterminate() {
    progressEnd();
    progressStart("");
    progressPanel.update(0, ProgressID);
    progressEnd();
  }

  public void addOnCancelledEventListener( ICustomAction listener) {
    onCancelled.addListener(listener);
  }

  public void removeOnCancelledEventListener( ICustomAction listener) {
    onCancelled.removeListener(listener);
  }
  
  public void addCreateReportEventListener( ICustomAction listener) {
    // Each call replaces the previously stored listener.
    createReportAction = listener;
  }

  
  /**
   * Returns true without a prompt when no task runs. While a task runs, it picks the report or
   * save cancel message by batchComplete and shows OptionDialog, whose constructor blocks because
   * the dialog is modal. It then returns the button choice. If the message lookup throws, the
   * exception is swallowed and true is returned.
   */
  private Boolean doCancel() {
     
    boolean cancel = true;
    try {
      if (inProgress) {
        String message;
        if(batchComplete) {
          message = ClientManager.getMLT().
              getMessageTranslation("POWEREDBY_BATCH_REPORT_CANCEL").get();
        } else {
          message = ClientManager.getMLT().
              getMessageTranslation("POWEREDBY_BATCH_SAVE_CANCEL").get();
        }
        OptionDialog option =new OptionDialog(message); 
        cancel = option.getValue();
        option.dispose();
      }

    } catch (Exception ex) {
      //do nothing
    }
    return (cancel);
  }

  /**
   * This only notifies the onCancelled listeners and leaves the progress task and both flags
   * unchanged.
   */
  private void cancel() {
    onCancelled.invoke();
  }
  
  /**
   * An inner class, so it reuses the outer dialog's font settings. Its value starts false and
   * becomes true only through the OK button.
   */
  class OptionDialog extends JDialog {

    Boolean value = false;
    
    public OptionDialog(String message) {

      super();
      init(message);

    }
    
    public Boolean getValue() {
      return value;
    }
    
    private void setValue( Boolean value) {
      this.value = value;
    }
    
    private void init(String message) {
      try {

        this.getContentPane().setBackground(Color.WHITE);
        this.getContentPane().setForeground(Color.BLACK);
        GuidoLabel text = new GuidoLabel();
        text.setText( message);
        text.setHeightBaseChar(1.0);
        // Closing with the window control only hides the dialog and leaves value false, which
        // doCancel reads as "do not cancel".
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        try {
          setTitle(ClientManager.getMLT().getMessageTranslation("CANCEL_PROCESS").get() );
        } catch (InterruptedException | ExecutionException e) {
          // A failed title lookup leaves the title unset, and an interrupt is re-flagged on the
          // current thread.
          if(e instanceof InterruptedException)
              Thread.currentThread().interrupt();
        }
        setAlwaysOnTop(true);
        // Being modal, setVisible(true) at the end of init blocks the caller until OK or Cancel
        // hides the dialog.
        setModal(true);
        setResizable(false);
        this.setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        JPanel panel = new JPanel();
        GuidoForm.setDefaultPanelBorder(mainPanel);
        panel.setLayout( new BorderLayout());
        panel.add( text, BorderLayout.CENTER);
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setForeground(Color.BLACK);
        mainPanel.setLayout(new BorderLayout());
        JButton okButton = new javax.swing.JButton();
        okButton.setBackground(Color.WHITE);
        okButton.setForeground(Color.BLACK);        
        okButton.setEnabled(true);
        okButton.setSize(100, 38);
        okButton.addActionListener((ActionEvent e) -> {
          // Hiding rather than disposing ends the modal wait; doCancel disposes the dialog after
          // reading the value.
          setValue(true);
          setVisible(false);
        });
        okButton.setText(ClientManager.getMLT().getMessageTranslation("OK").get());
        okButton.setFont(new Font(fontName, fontStyle, fontSize));
        GuidoForm.setDefaultButtonSize(okButton);
        JButton cancelButton = new javax.swing.JButton();
        cancelButton.setBackground(Color.WHITE);
        cancelButton.setForeground(Color.BLACK);        
        cancelButton.setEnabled(true);
        cancelButton.setSize(100, 38);
        cancelButton.addActionListener((ActionEvent e) -> {
          setValue(false);
          setVisible(false);
        });
        cancelButton.setText(ClientManager.getMLT().
            getMessageTranslation("FRM_CANCEL_LABEL").get());
        cancelButton.setFont(new Font(fontName, fontStyle, fontSize));
        GuidoForm.setDefaultButtonSize(cancelButton);
        JPanel panelButtons = new JPanel();
        GuidoForm.setDefaultButtonLayout(panelButtons);
        panelButtons.setVisible(true);
        panelButtons.add( Box.createHorizontalStrut( 5));
        panelButtons.add( okButton);
        panelButtons.add( Box.createHorizontalStrut( 5));
        panelButtons.add( cancelButton);
        panelButtons.setBackground(Color.WHITE);
        panelButtons.setForeground(Color.BLACK);
        mainPanel.add(panel, BorderLayout.CENTER);
        mainPanel.add(panelButtons, BorderLayout.SOUTH);
        this.add(mainPanel, java.awt.BorderLayout.CENTER);
        pack();

        DialogPlacementHelper.getSharedInstance().applyDialogCenter(this);
        setVisible(true);

      } catch (InterruptedException ex) {
        // If a button-label lookup fails, the rest of the layout and setVisible are skipped, so
        // the dialog never appears and getValue returns false.
        Logger.getLogger(StatusDialog.class.getName()).log(Level.SEVERE, null, ex);
      } catch (ExecutionException ex) {
        Logger.getLogger(StatusDialog.class.getName()).log(Level.SEVERE, null, ex);
      }

    }
  }
  
}
