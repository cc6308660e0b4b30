/*
 * Receives typed messages from the server over an SSIGUI channel and turns each into client
 * actions: form dialogs, script-built frames, progress panels, menu state, message options and
 * replies. ssiguiIncoming compares the message type against a fixed chain of names, ignoring case,
 * and passes any type it does not match to the registered MessageHandlers. Shared state links the
 * messages together: forms by message id, frames by name, the active form id, the menu id, a stack
 * of cancel ids and the current progress panel. Outgoing calls such as formApply, menuSelect,
 * doCancel and invokeLegacyCallback send back through the same channel, so Init must run before
 * any of them except send, which skips when no channel exists. Most Swing work is queued on the
 * event thread, and waitForStart blocks a caller until a STARTED message arrives.
 */
package com.lannovan.client;

import com.lannovan.client.function.ChangeLanguage;
import com.lannovan.client.function.ChangeLookAndFeel;
import com.lannovan.client.function.ShowDockableFrame;
import com.lannovan.gui.Messager;
import com.lannovan.gui.SSIGUIChannel;
import com.lannovan.gui.SSIGUIFormDialog;
import com.lannovan.gui.SSIGUIListener;
import com.lannovan.gui.SSIGUIMessage;
import com.lannovan.gui.SwingTools;
import com.lannovan.guido.GuidoActionEvent;
import com.lannovan.guido.GuidoActionListenerAdapter;
import com.lannovan.guido.GuidoCommandChooser;
import com.lannovan.guido.GuidoForm;
import com.lannovan.guido.GuidoFrame;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoProgressPanel;
import com.lannovan.mlt.MLTHandler;
import com.lannovan.net.SSIPConnection;
import com.lannovan.util.ParseException;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import tcl.lang.ReflectObject;
import tcl.lang.TclException;

public class ClientSSIGUIChannel implements SSIGUIListener
{
  /**
   * Obtained for the active frame on PROGRESS ENABLE or START PROGRESSBAR and cleared on PROGRESS
   * DISABLE or END PROGRESSBAR; PROGRESS START, UPDATE and END do nothing while it is null.
   */
  private GuidoProgressPanel progressdialog = null;
  /**
   * Stays null until Init; send checks for null, but the other senders call it directly.
   */
  private SSIGUIChannel ssiguiChannel = null;
  /**
   * Set by MENU ENABLE and cleared by MENU DISABLE; menuSelect sends nothing while it is false.
   */
  private boolean menuEnabled = false;
  /**
   * Id of the latest MENU ENABLE message, or -1 before any arrives; MENU SELECT is sent under this
   * id, and a form parse error cancels it.
   */
  private int menu_id = -1;
  /**
   * Id of the one form whose apply, cancel, abort, callback and nulls-validation messages are
   * sent; -1 means none. FORM ENABLE and TCL FORM VALIDATE set it, FORM DISABLE clears it, and
   * showing a FORM does not change it.
   */
  private int active_form_id = -1;
  /**
   * Dialogs keyed by message id, added when a form is shown or validated and removed on FORM
   * UNDISPLAY; callback responses and getActiveForm look dialogs up here.
   */
  private Hashtable<Integer,SSIGUIFormDialog> forms = new Hashtable<Integer,SSIGUIFormDialog>();
  /**
   * Frames built by FRAME OPEN, keyed by the frame name from that message; FRAME CLOSE removes
   * them, and the iconify messages find them here.
   */
  private Hashtable<String,GuidoFrame> frames = new Hashtable<String,GuidoFrame>();
  /**
   * Ids pushed by CANCEL NEST and popped by CANCEL UNNEST; a pop out of order is only logged.
   */
  private Stack<Integer> cancelStack = new Stack<Integer>();
  
  /**
   * Consulted in insertion order for message types that ssiguiIncoming does not match itself; the
   * first handler that returns true stops the search.
   */
  private Vector<MessageHandler> handlers = new Vector<MessageHandler>();
  /**
   * Duplicates are allowed; a handler added twice is asked twice unless its first answer is true,
   * and remove takes out one occurrence.
   */
  public void addMessageHandler(MessageHandler handler) { handlers.add(handler); }
  public void removeMessageHandler(MessageHandler handler) { handlers.remove(handler); }

  //for ssiguiClosed to check for socket socket closed error message
  //so ClientManager can call shutdown
  public void ssiguiClosed( String reason )
  {
    Messager.debug(this, "ssiguiClosed: reason: " + reason);
     
    // Only this reason, in any case, starts a shutdown; a null or any other reason is only logged.
    if( reason != null && reason.equalsIgnoreCase("Socket socket closed") )
	{
      ClientManager cm = ClientManager.getSharedInstance();
      if( cm != null )
	  {
        Messager.debug(this, "invoking shutdown ...");
		cm.shutdown();
	  }	
	  // kill runs even when there is no shared ClientManager and asks the channel to close with
	  // the reason "Client Exiting".
	  kill();
	}
  }
  
  
  //callback run once when the menu is next enabled
  private Runnable serverCommandCallback = null;
  /**
   * Replaces any pending callback, so only the latest one runs; the next MENU ENABLE runs it once
   * on the receiving thread and then clears it.
   */
  public void setMenuEnableCallback(Runnable callback){
	  serverCommandCallback = callback;
  }
  
  /**
   * Called from the last branch of ssiguiIncoming with the raw type and string arguments.
   */
  public interface MessageHandler {
    // returns true if message has been fully processed, false otherwise
    boolean processMessage(String msgType, String msgArgs);
  }

  /**
   * Holds the separated fields of a form message and the dialog built from them; the constructor
   * sets every string to empty, so fields missing from a short message stay empty rather than
   * null.
   */
  private class tclFormParams {
        public String formDef = "";
        public String formTitle;
        public String formInit;
        public String formInitState;
        public String formButtonInitState;
        public String formInitSetValues;
        public String formInitDefinitionValues;
        public String playbackType;
        public SSIGUIFormDialog formDialog;
        tclFormParams () {
            formDef = "";
            formTitle = "";
            formInit = "";
            formInitState = "";
            formButtonInitState = "";
            formInitSetValues = "";
            formInitDefinitionValues = "";
            playbackType = "";
            formDialog = null;
        }
  }
  
  /**
   * Splits msg_args on the FS character into definition, title and initial values, then reads the
   * fields for the type, and whatever follows becomes the form name. For TCL FORM, "def FS title
   * FS init FS Name" gives formDef "def", formTitle "title", formInit "init" and the name "Name".
   * It then builds the dialog and applies the values in a fixed order. After a ParseException it
   * cancels the form and the menu and returns null.
   */
  public tclFormParams processTclFormMessage(String msg_type, String msg_args, int id) {
    tclFormParams params = new tclFormParams();
    String currentFormName = "";
    String messageRemainder = "";

    // The form name is kept so that parse errors can report which form failed.
    try {
        // Parts are separated by FS (field separator, 0x1C).
        char separator = 0X1C;
        int sepPos = 0;

        // Get formDef portion.
        sepPos = msg_args.indexOf(separator);
        // With no separator the whole rest becomes this field and the remainder turns empty, so
        // each later indexOf returns -1 and every remaining field stays empty.
        if (sepPos >= 0) {
            params.formDef = msg_args.substring(0, sepPos);
            messageRemainder = msg_args.substring(sepPos + 1);
        }
        else { // problem, according to documented protocol
            params.formDef = msg_args;
            messageRemainder = "";
        }
        
        // Get title.
        sepPos = messageRemainder.indexOf(separator);
        if (sepPos >= 0) {
            params.formTitle = messageRemainder.substring(0, sepPos);
            messageRemainder = messageRemainder.substring(sepPos + 1);
        }
        else { // problem, according to documented protocol
            params.formTitle = messageRemainder;
            messageRemainder = "";
        }
        
        // Get init.
        sepPos = messageRemainder.indexOf(separator);
        if (sepPos >= 0) {
            params.formInit = messageRemainder.substring(0, sepPos);
            messageRemainder = messageRemainder.substring(sepPos + 1);
        }
        else { // problem, according to documented protocol
            params.formInit = messageRemainder;
            messageRemainder = "";
        }
        
        // Handle message type-specific contents.
        if (msg_type.equalsIgnoreCase("FORM")) {
            // Get formInitState.
            sepPos = messageRemainder.indexOf(separator);
            if (sepPos >= 0) {
                params.formInitState = messageRemainder.substring(0, sepPos);
                messageRemainder = messageRemainder.substring(sepPos + 1);
            }
            else { // problem, according to documented protocol
                params.formButtonInitState = messageRemainder;
                messageRemainder = "";
            }
            
            // Get formButtonInitState.
            sepPos = messageRemainder.indexOf(separator);
            if (sepPos >= 0) {
                params.formButtonInitState = messageRemainder.substring(0, sepPos);
                messageRemainder = messageRemainder.substring(sepPos + 1);
            }
            else { // problem, according to documented protocol
                params.formButtonInitState = messageRemainder;
                messageRemainder = "";
            }

            // Get formInitSetValues.
            sepPos = messageRemainder.indexOf(separator);
            if (sepPos >= 0) {
                params.formInitSetValues = messageRemainder.substring(0, sepPos);
                messageRemainder = messageRemainder.substring(sepPos + 1);
            }
            else { // problem, according to documented protocol
                params.formInitSetValues = messageRemainder;
                messageRemainder = "";
            }

            // Get formInitDefinitionValues.
            sepPos = messageRemainder.indexOf(separator);
            if (sepPos >= 0) {
                params.formInitDefinitionValues = messageRemainder.substring(0, sepPos);
                messageRemainder = messageRemainder.substring(sepPos + 1);
            }
            else { // problem, according to documented protocol
                params.formInitDefinitionValues = messageRemainder;
                messageRemainder = "";
            }
        }
        else if (msg_type.equalsIgnoreCase("TCL FORM VALIDATE")) {
            // Get playbackType.
            sepPos = messageRemainder.indexOf(separator);
            if (sepPos >= 0) {
                params.playbackType = messageRemainder.substring(0, sepPos);
                messageRemainder = messageRemainder.substring(sepPos + 1);
            }
            else { // problem, according to documented protocol
                params.playbackType = messageRemainder;
                messageRemainder = "";
            }
        }
        // else - TCL FORM has no type-specific fields.

        // Whatever is left in messageRemainder should be the form name.
        currentFormName = messageRemainder;
        
        // OK - we've got what we need for the form.
        params.formDialog = SSIGUIFormDialog.createFormDialog( this, id, params.formDef );
        // True for TCL FORM and TCL FORM VALIDATE, false only for a plain FORM.
        params.formDialog.getGuidoForm().setUsingClientForm( !msg_type.equalsIgnoreCase("FORM") );
        
        // form titles keep their case
        params.formDialog.setTitle(params.formTitle);
        
	    /*********************
	     * initialize Field Updates if any
	     *********************/
	    params.formDialog.setFieldsUpdates( params.formInitSetValues  );
	    
	    params.formDialog.setFieldsDefinitionUpdates( params.formInitDefinitionValues );

	    // set form from legacy server
        params.formDialog.setFields( params.formInit);
        /***************************************************************************
                 * set fields input state based on field states (sensitive or not)
                 * Applied AFTER setFields
                 * ****************************/
                  
        params.formDialog.setFieldsInputState( params.formInitState );
        /*****************************************************
                 * set buttons input state
                 * Applied AFTER setFields
                 * ***********************/
        params.formDialog.setButtonsState( params.formButtonInitState );  
            
    } catch (ParseException pe) {
        // The warning is only shown when a form name was found; the exception itself always goes
        // to the debug log.
        if (currentFormName.length() > 0) {
            Messager.warning("Parse error occurred in form " + currentFormName);
        }
        Messager.debug(this, pe);
        // Both the form's own id and the current menu id get CANCEL; the menu id is -1 if no MENU
        // ENABLE has arrived yet.
        doCancel(id);
        doCancel(menu_id);
        params = null;
    }
    
    return params;
  }

  
   /**
    * Each type is compared without regard to case and the first matching branch handles it; types
    * that match none go to the handlers list at the end.
    */
   public void ssiguiIncoming(SSIGUIMessage msg)
  {
    final int id = msg.getId();
		// Boxed once and used as the key for every forms lookup in this call.
		Integer ID = new Integer(id);
	final String msg_type = msg.getType();
 	final String msg_args = msg.getStringArgs();

    if( msg_type.equalsIgnoreCase("MACRO EVENT") )
	{
	  // The argument string is handed on whole.
	  ClientManager.getSharedInstance().macroEvent(msg_args);
	}
    else if( msg_type.equalsIgnoreCase("SNAPSHOT") )
	{
	  // nothing to do
	}
    else if( msg_type.equalsIgnoreCase("FORM FIELD") )
	{
	  // nothing to do
	}
    else if (msg_type.equalsIgnoreCase("FORM")||msg_type.equalsIgnoreCase("TCL FORM") 
    		||msg_type.equalsIgnoreCase("TCL FORM VALIDATE"))
	{
        // Throwable is caught so that any failure while building or showing a form is logged and
        // printed rather than thrown back to the caller.
        try
        {
            // Validation runs later on the event thread. It waits for translations, then fires
            // dependencies, stores the dialog under its id (the validation thread looks it up there)
            // and validates with the playback type. The dialog is never shown.
            if( msg_type.equalsIgnoreCase("TCL FORM VALIDATE") ){
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        // processTclFormMessage returns null after a parse error, and then there
                        // is nothing to validate.
                        tclFormParams params = processTclFormMessage(msg_type, msg_args, id);
                        if (params == null) return;
                        // From here on formApply, invokeLegacyCallback and the other id-checked
                        // senders act for this dialog.
                        active_form_id = id;
                        String pbtype = params.playbackType;
                        //do playback after translations have been loaded
                        ClientManager.getMLT().waitForTranslations();
                        params.formDialog.fireDependenciesForMacroPlayback();
                        forms.put(ID, params.formDialog);
                        params.formDialog.validate(pbtype);
                    }
                });
            } else {
                // FORM and TCL FORM are parsed on the calling thread, and the splash window is
                // hidden even when parsing fails; the dialog is shown first and then stored under
                // its id.
                tclFormParams params = processTclFormMessage(msg_type, msg_args, id);
                ClientManager.getSharedInstance().hideSplashWindow();
                if (params != null) { // means message processed w/o exception
                    params.formDialog.show();
                    forms.put(ID, params.formDialog);
                }
            }

        } catch (Throwable t) {
            Messager.debug(this, "Form display: ", t);
            t.printStackTrace();
        }
	}
    else if( msg_type.equalsIgnoreCase("LEGACY CALLBACK RESPONSE") )
    {
      // A response for an id with no stored form is dropped without a log entry.
      final SSIGUIFormDialog form = forms.get(ID);
      if( form != null )
      {
        String fieldName = null;
        String callbackType = null;
        String callbackResult = null;
        String fieldValues = null;
        String fieldInputStates = null;
        String buttonInputStates = null;
        String fieldUpdates = null;
        String fieldDefinitionUpdates = null;

        try
        {
          // The binary arguments hold eight fields in order: field name, callback type, result,
          // values, input states, button states, updates and definition updates. Each is a
          // two-byte big-endian length followed by that many bytes, decoded with the platform
          // charset; for example the bytes 00 03 then "abc" give "abc".
          DataInputStream istream = new DataInputStream(new ByteArrayInputStream(msg.getArgs()));

          int length = istream.readShort();
          byte[] b = new byte[length];
          istream.read(b);
          fieldName = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          callbackType = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          callbackResult = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          fieldValues = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          fieldInputStates = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          buttonInputStates = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          fieldUpdates = new String(b);
          length = istream.readShort();
          b = new byte[length];
          istream.read(b);
          fieldDefinitionUpdates = new String(b);
        }
        catch( Exception e )
        {
          Messager.debug(this, "failed to parse legacy callback response", e);
	    }

        form.setCallbackData( fieldName, fieldValues, fieldInputStates, buttonInputStates,
                              fieldUpdates, fieldDefinitionUpdates, callbackType, callbackResult );
      }
    }
	else if( msg_type.equalsIgnoreCase("FORM UNDISPLAY") )
	{
      // The dialog is marked destroyed and removed from the table at once, while disposal waits
      // for the event thread; an unknown id is ignored.
      final SSIGUIFormDialog f = forms.get(ID);
      if( f != null )
	  {
	    f.setFormIsDestroyed(true);
        forms.remove(ID);

        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                f.dispose();
            }
        });

	  }
	}
	  else if (msg_type.equalsIgnoreCase("FORM ENABLE"))
	  {
		// An unknown id leaves the active form unchanged; a known one has its destroyed flag
		// cleared and becomes the active form.
		SSIGUIFormDialog f = forms.get(ID);
	    if (f != null) 
	    {
	   	   f.setFormIsDestroyed(false);
		   active_form_id = id;
	    }
	  }
	  else if (msg_type.equalsIgnoreCase("FORM DISABLE"))
	  {
		// Clears the active form whatever the incoming id is.
		active_form_id = -1;
	  }
	  else if (msg_type.equalsIgnoreCase("MENU"))
	  {
		// nothing to do
	  }
	  else if (msg_type.equalsIgnoreCase("MENU ENABLE"))
	  {
		menuEnabled = true;
		// Later MENU SELECT messages go out under this id until another MENU ENABLE replaces it.
		menu_id = id;
		
		if( serverCommandCallback != null ){
			serverCommandCallback.run();
			serverCommandCallback = null;
		}
	  }
	  else if (msg_type.equalsIgnoreCase("MENU DISABLE"))
	  {
		menuEnabled = false;
	  }
	  else if( msg_type.equalsIgnoreCase("MSG ASSIST") )
	  {
	    // An empty MSG ASSIST logs nothing.
	    if (msg_args.length() > 0)
		{
	      if( msg_args.length() > 0 )
		  {
            Messager.debug(this, "ASSIST: " + msg_args);
		  }
		  else
		  {
            Messager.debug(this, "ASSIST END");
		  }
		}
	  }
	  else if( msg_type.equalsIgnoreCase("MSG") )
	  {
        Messager.legacyMessage(msg_args);
	  }
	  else if( msg_type.equalsIgnoreCase("MSG CONFIRM") )
	  {
		  // The legacy text is translated first; when that finishes, the translation goes to the
		  // status area, the bell rings, and a second translation of "Error" is registered whose
		  // handler shows the error dialog. The MSG CONFIRM reply is sent right after that second
		  // registration, under the id of this message.
		  final int confirm_id = id;
	  	
		  MLTHandler handler = new MLTHandler(){
	      	 public void applyTranslatedText(String msg){
		    	 // write to status area
	             ClientManager.getMessager().writeMessage(msg);
	             ClientManager.getMessager().ringBell();
		    	 // build options - synchronous
	             String errorString = "Error";
	             // The error dialog is created by a second translation handler, so its title is
	             // the translated "Error". It shows on the event thread, this thread waiting until it
	             // is closed: shown from another thread, a close that came before its modal loop
	             // started left the main window blocked for good.
	             MLTHandler handler = new MLTHandler(){
	                 public void applyTranslatedText( String errorTranslatedText ){
	                     SwingTools.invokeAndWaitNoThrow(new Runnable(){
	                         public void run(){
	                             JOptionPane.showMessageDialog(
	                                 ClientManager.getActiveFrame(),
	                                 msg, errorTranslatedText, JOptionPane.ERROR_MESSAGE);
	                         }
	                     });
	                 }
	             };
	             ClientManager.getMLT().registerGuidoTranslation( errorString, handler );
	         
	             try
	             {
	                 send(confirm_id, "MSG CONFIRM", "");
	             }
			     catch( IOException ioe)
			     {
					   Messager.debug(this, ioe);
			     }
	         }

	      };

          // Without a translation service nothing is shown and no MSG CONFIRM reply is sent; the
          // message is only printed.
          if( ClientManager.getMLT() != null )
            ClientManager.getMLT().registerLegacyTranslation(msg_args, handler);
	      else{
		    // Debugging info
	    	ClientManager.getMessager();
		    Messager.println("ENCODED: " + msg);
	      }
	  }
	  // Cancel Nesting
	  else if( msg_type.equalsIgnoreCase("CANCEL NEST"))
	  {
        // Pushed ids are matched by the pops that CANCEL UNNEST does.
        pushCancelId(id);
	  }
	  else if( msg_type.equalsIgnoreCase("CANCEL UNNEST"))
	  {
	   	  // The top id is popped even when it differs from the incoming id; the mismatch is only
	   	  // logged, so the stack does not resynchronise.
	   	  if( isCancelStackEmpty() )
          {
              Messager.debug(this, "Unable to unnest current cancellable activity - cancel stack is empty");
          }
          else
          {
		      try
		      {
 		          // pop top cancel id
 		          int currentCancelId = popCancelId();

		          Messager.debug(this, "incoming cancel id: " + id);
		          Messager.debug(this, "current cancel id: " + currentCancelId);

                  if (currentCancelId != id)
                  {
                     Messager.debug(this, "Cancel stack out of sequence. Incoming id " + id + " - expecting id " + currentCancelId );
                  }   
		      }
		      catch( EmptyStackException e )
		      {
                 Messager.debug(this, "Empty cancel stack");
		      }
          }
	  }
	  // *** PROGRESS ENABLE just means - allow progress messages to proceed ***

	  else if (msg_type.equalsIgnoreCase("PROGRESS ENABLE"))
	  {
		// Only acts when no panel is held; the panel is fetched for the active frame, and the wait
		// cursor and visibility are set later on the event thread.
		if (progressdialog == null )
		{
		  progressdialog = ClientManager.getProgressForFrame(ClientManager.getActiveFrame());
		  
		  
		  if (progressdialog != null) {
		      // The runnable uses this local copy, so clearing or replacing the field before it
		      // runs does not change which panel it shows.
		      final GuidoProgressPanel p = progressdialog;
	          SwingUtilities.invokeLater(new Runnable(){
	                public void run(){
	                    ClientManager.getActiveFrame().setCursor(Cursor.WAIT_CURSOR);
	                    p.setVisible(true);
	                }
	            });
		  }
		}
	  }
	  else if (msg_type.equalsIgnoreCase("PROGRESS DISABLE"))
	  {
		// The field is cleared at once, not on the event thread, so later PROGRESS START, UPDATE
		// and END messages are ignored until progress is enabled again.
		if (progressdialog != null )
	    {
	        final GuidoProgressPanel p = progressdialog;
            SwingUtilities.invokeLater(new Runnable(){
                  public void run(){
                      ClientManager.getActiveFrame().setCursor(null);
                      p.setVisible(false);
                  }
              });
            progressdialog = null;
          }
	  }
	  else if (msg_type.equalsIgnoreCase("PROGRESS START"))
	  {
	    if (progressdialog != null )
	    {
           // The first character chooses the kind of task: 'B' adds one with only a message, 'N'
           // adds one with a range of 0 to 100. For example "BLoading" gives a 'B' task with the
           // message "Loading"; any other first character is only logged.
           boolean isBouncy = false;
    		
		  if(msg_args.charAt(0) == 'B' || msg_args.charAt(0) == 'N')
		  {
		    isBouncy = (msg_args.charAt(0) == 'B');
		    String message = msg_args.substring(1);
            progressStart(id, message, isBouncy); 
	      }
		  else
		  {
   			Messager.debug(this, "unknown bouncy type '" + msg_args.charAt(0) + "' for PROGRESS START message");
		  }
            
	    }
      }
	  else if (msg_type.equalsIgnoreCase("PROGRESS UPDATE"))
	  {
          // A numeric argument such as "42" updates the task to 42; a non-numeric one becomes -1
          // and takes the update without a value, as does the literal "-1".
          int updateValue = -1;

		  try { updateValue = Integer.parseInt(msg_args); }
		  catch(NumberFormatException e) { updateValue = -1; }
          if (progressdialog != null) {
              if (updateValue != -1) {
                  progressUpdate(id, updateValue);
              }
              else {
                  progressUpdate(id);
              }
          }
	  }
	  else if (msg_type.equalsIgnoreCase("PROGRESS END"))
	  {
	    if (progressdialog != null)
	    {
            progressEnd(id);
	    }
	  }
	  else if( msg_type.equalsIgnoreCase("START PROGRESSBAR") )
      {
	    // Combines PROGRESS ENABLE and PROGRESS START in one event-thread task; when a panel is
	    // already held the whole message is ignored.
	    if (progressdialog == null ) {
		  progressdialog = ClientManager.getProgressForFrame(ClientManager.getActiveFrame());
		  if (progressdialog != null) {
              final GuidoProgressPanel p = progressdialog;
              SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        ClientManager.getActiveFrame().setCursor(Cursor.WAIT_CURSOR);
                        p.setVisible(true);

                        if( msg_args.charAt(0) == 'B' || msg_args.charAt(0) == 'N') {
                            boolean isBouncy = false;
                            isBouncy = (msg_args.charAt(0) == 'B');
                            String message = msg_args.substring(1);
                            progressStart(id, message, isBouncy);
                        }
                        else {
                            Messager.debug(this, "unknown bouncy type '" +
                                    msg_args.charAt(0) + "' for PROGRESS START message");
                        }
                    }
                });
		  }
		}
	  }
      else if( msg_type.equalsIgnoreCase("END PROGRESSBAR") )
      {
          // Fetches a panel if none is held, so the task can be cleaned up without a prior start;
          // the task is set to 0 and removed, the cursor is reset, the panel hidden and the field
          // cleared.
          if (progressdialog == null ) {
              progressdialog = ClientManager.getProgressForFrame(ClientManager.getActiveFrame());
          }
	      if (progressdialog != null) {
              final GuidoProgressPanel p = progressdialog;
              SwingUtilities.invokeLater(new Runnable(){
                  public void run(){
                      p.update(0, id);
                      p.removeTask(id);
                      ClientManager.getActiveFrame().setCursor(null);
                      p.setVisible(false);
                  }
              });
              progressdialog = null;
	      }
      }
	  else if( msg_type.equalsIgnoreCase("RING BELL") )
	  {
		  Messager messager = ClientManager.getMessager();
		  if( messager != null ){
			  messager.ringBell();
		  }
	  }
	  else if (msg_type.equalsIgnoreCase("STARTED"))
	  {
		  // Set under this object's monitor, which is the monitor waitForStart waits on.
		  synchronized(this){
			  started = true;
			  if(waitingForStart) {
 		        notifyAll();
		      }
		  }
	  }
	  // Server is exiting. Respond by closing the channel.
	  else if (msg_type.equalsIgnoreCase("EXIT"))
	  {
        // Closing the channel is the whole response; no reply is sent.
        ssiguiChannel.close("Server exited");
	  }
	  else if (msg_type.equalsIgnoreCase("CLIENT FUNCTION"))
	  {
        try
	    {
	      // The arguments split on '|': the first part is the function, the second the options,
	      // and any further parts are ignored. For example "OPEN|x" gives the function "OPEN" with
	      // the options "x".
	      String [] splits = msg_args.split("\\|");
          String function = null;
		  String options = null;
		  if( splits.length > 0)
		    function = splits[0];
 		  if( splits.length > 1)
		    options = splits[1];
		  if( function != null )
		  {
		    String command = ClientCommand.createCommand(1,
		                                                 function, options);
			ClientCommandHandler.getInstance().processActionCommand(command);
		  }
	    }
	    catch(Exception e)
	    {
             Messager.debug(this, "Client function" + msg_args +
                              "had the following problem");
             Messager.debug(this, e.toString());
	    }
	  }
	  else if (msg_type.equalsIgnoreCase("FRAME OPEN"))
	  {
		  // Arguments are "frameName\nscriptName". The script is read as the resource "ForceRes:"
		  // plus the script name and evaluated in a new interpreter, on the event thread while
		  // this thread waits. For example "Main\nmain.tcl" names the frame "Main" and loads
		  // "main.tcl".
		  final int sepPos = msg_args.indexOf('\n');
		  if( sepPos >= 0 )
		  {
			  Runnable r = new Runnable(){
				  public void run(){
					  ClientManager cm = ClientManager.getSharedInstance();
					  String frameName = msg_args.substring(0, sepPos);
					  String scriptName = msg_args.substring(sepPos + 1);
					  String script = cm.getResource("ForceRes:" + scriptName);
					  GuidoInterp interp = new GuidoInterp();
					  try{
					 	interp.eval(script);
						// The interpreter's result is read as a reflected object that must be a
						// GuidoFrame.
						GuidoFrame frame = (GuidoFrame)ReflectObject.get(interp, interp.getResult());
						if( frame != null )
						{
						  // The frame is registered before interaction starts, so FRAME CLOSE and
						  // the iconify messages can find it by name.
						  frames.put(frameName,frame);
						  ClientManager.setScriptForObject(frame, scriptName);

						  // The following sends "FRAME OPEN SUCCESS" only once the
						  // frame's initial action event is processed.
						  final GuidoFrame frame2 = frame;
						  // FRAME OPEN SUCCESS is sent only when the frame's initial action event
						  // arrives, not when the script finishes.
						  frame.addGuidoListener(new GuidoActionListenerAdapter()
						  {	
						     public void guidoInitialActionEvent(GuidoActionEvent e)
						     {
						        sendFrameConfirm(id, "FRAME OPEN SUCCESS");
						        // bring the frame to the front
						        frame2.toFront();
						     }
						  });
						  frame.interactFrame();
						} else {
						  throw new TclException(interp, "script " + scriptName +
						                         "did not contain a frame");
						}
					  }
					  catch(TclException e)
					  {
						 Vector<String> arg = new Vector<String>();
						 arg.add(scriptName);
						 Messager.error("SCRIPT_TCL_EXCEPTION", arg );
						 Messager.debug(this, "FORM OPEN EXCEPTION", e);
						 // On failure the error is reported with the script name, FRAME OPEN FAIL
						 // is sent and the interpreter is disposed.
						 sendFrameConfirm(id, "FRAME OPEN FAIL");
						 interp.dispose();
					  }
				  }
			  };
			  SwingTools.invokeAndWaitNoThrow(r);
		  }
		  else
		  {
			  Messager.debug(this, "FRAME OPEN: no separator found");
			  sendFrameConfirm(id, "FRAME OPEN FAIL");
		  }
	  }
	  else if (msg_type.equalsIgnoreCase("FRAME CLOSE"))
	  {
	      // The whole argument is the frame name; an unknown name gets FRAME CLOSE FAIL at once.
	      final GuidoFrame frame = frames.get(msg_args);
	      if( frame != null )
	      {
	    	  Runnable r = new Runnable(){
	    		  public void run(){
				      frames.remove(msg_args);
				      // The listener sends FRAME CLOSE SUCCESS when the frame's final action event
				      // arrives during destruction; the name is removed from the table before
				      // that.
				      frame.addGuidoListener(new GuidoActionListenerAdapter()
				      {	
				      	public void guidoFinalActionEvent(GuidoActionEvent e)
				      	{
				      		sendFrameConfirm(id, "FRAME CLOSE SUCCESS");
				      	}
				      });
				      frame.destroyFrame();
	    		  }
	    	  };
	    	  SwingTools.invokeAndWaitNoThrow(r);
	      }
	      else
              sendFrameConfirm(id, "FRAME CLOSE FAIL");
	  }
	  else if (msg_type.equalsIgnoreCase("FRAME ICONIFY") ||
		       msg_type.equalsIgnoreCase("FRAME DEICONIFY") ||
			   msg_type.equalsIgnoreCase("FRAME BRING TO FRONT"))
	  {
	  	  ClientManager cm = ClientManager.getSharedInstance();
	  	  if( cm != null )
	  	  {
	  	  	  JFrame frame;
	  	  	  // "graphics" names the main frame and any other name is looked up in frames; an
	  	  	  // unknown name is ignored without a reply.
	  	  	  if( msg_args.equals("graphics"))
	  	  	  	  frame = ClientManager.getMainFrame();
	  	  	  else
	  	  	  	  frame = frames.get(msg_args);
	  	  	 
	  	  	  if( frame != null )
	  	  	  {
				  final JFrame frame_final = frame;
				  if (msg_type.equalsIgnoreCase("FRAME ICONIFY")) {
					  Runnable r_frame = new Runnable() {public void run() {frame_final.setExtendedState(Frame.ICONIFIED);}};
					  SwingTools.invokeAndWaitNoThrow(r_frame);
				  }
				  else if (msg_type.equalsIgnoreCase("FRAME DEICONIFY")) {
					  Runnable r_frame = new Runnable() {public void run() {frame_final.setExtendedState(Frame.NORMAL);}};
					  SwingTools.invokeAndWaitNoThrow(r_frame);
				  }
				  else if (msg_type.equalsIgnoreCase("FRAME BRING TO FRONT")) {
				      Runnable r_frame = new Runnable() {
					      public void run() {
						      frame_final.setExtendedState(Frame.NORMAL);
						      frame_final.toFront();
						  }
						  };
						  SwingTools.invokeAndWaitNoThrow(r_frame);
					  }
				  }
	  	  }
	  }
	  else if (msg_type.equalsIgnoreCase("REFRESH NAVIGATOR"))
	  {
		  // During fast macro playback only flag the update; slow playback
		  // performs the refresh.
	      if( ClientManager.getSharedInstance().macroIsPlaying() &&
	      	  !ClientManager.getSharedInstance().macroIsSlowPlay() )
	      {
	      	  ClientManager.setNavigatorUpdate(true);
	      } else {
			  ClientManager.refreshNavigator(msg_args);
		  }

		  ClientManager.getSharedInstance().getServerFileSystemView().setUpdateDirectory(true);
	  }
	  else if (msg_type.equalsIgnoreCase("REFRESH PLANES"))
	  {
		  // Same caveat as REFRESH NAVIGATOR.  See above.
		  //
		  if( ClientManager.getSharedInstance().macroIsPlaying() &&
			  !ClientManager.getSharedInstance().macroIsSlowPlay() )
		  {
		  		ClientManager.setPlanesUpdate(true);
		  } else {
		  		ClientManager.refreshPlanes(msg_args);
		  }

		  ClientManager.getSharedInstance().getServerFileSystemView().setUpdateDirectory(true);
	  }
	  else if( msg_type.equalsIgnoreCase("COMMAND CHOOSER VALUE") )
	  {
		  // The first character is a flag that is true only for 'T', and the rest is the value;
		  // "Tfoo" sets "foo" with true.
		  GuidoCommandChooser chooser =
			  ClientManager.getCommandChooserForFrame(ClientManager.getActiveFrame());
		  if( chooser != null )
			  chooser.setCurrentValueFromServer(msg_args.substring(1), msg_args.charAt(0) == 'T');

	  }
	  else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET LANGUAGE") )
      {
          ChangeLanguage changer = new ChangeLanguage();
          changer.invoke("CHANGE LANGUAGE",msg_args);
      }
	  else if (msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET LOOKANDFEEL")) {
          ChangeLookAndFeel changer = new ChangeLookAndFeel();
          changer.invoke("CHANGE LOOK AND FEEL",msg_args);
  	  } else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET DEBUG") ){
  	      // Only the exact lowercase "on" enables; any other value disables. The INFO, WARNING,
  	      // LOG TO FILE and BEEP ON ERROR options read their arguments the same way.
  	      if( msg_args.equals("on")){
  	          ClientManager.getMessager().setDebugEnabled(true);
  	      } else {
  	          ClientManager.getMessager().setDebugEnabled(false);
  	      }
  	  } else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET INFO") ){
          if( msg_args.equals("on")){
              ClientManager.getMessager().setInformationalEnabled(true);
          } else {
              ClientManager.getMessager().setInformationalEnabled(false);
          }
	  } else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET WARNING") ){
          if( msg_args.equals("on")){
              ClientManager.getMessager().setWarningEnabled(true);
          } else {
              ClientManager.getMessager().setWarningEnabled(false);
          }
      } else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET LOG FILE") ){
          // need to wait until we have finished with translations
          // before we attempt to translate log data
          if(started)
              ClientManager.getMLT().waitForTranslations();
          // The confirmation goes back under the same id after the log file is set; before STARTED
          // no wait for translations happens.
          ClientManager.getMessager().setLogFile(msg_args);
          try{
               send(id, "CONFIRM CHANGE MESSAGE LOG FILE", "");
          } catch( IOException ioe)  {
              Messager.debug(this, ioe);
          }
      } else if( msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET LOG TO FILE") ){
          // need to wait until we have finished with translations
          // before we attempt to translate log data
          if(started)
              ClientManager.getMLT().waitForTranslations();
          if( msg_args.equals("on")){
              ClientManager.getMessager().setLogToFileEnabled(true);
          } else {
              ClientManager.getMessager().setLogToFileEnabled(false);
          }
          try{
              send(id, "CONFIRM CHANGE MESSAGE LOGGING", "");
          } catch( IOException ioe)  {
              Messager.debug(this, ioe);
          }
      } else if( msg_type.equalsIgnoreCase("DOCKABLE FRAME STATUS") ){
          // The reply carries "true" or "false" under the same id.
          boolean value = ShowDockableFrame.queryDockableFrame(msg_args);
          try{
            send(id, "DOCKABLE FRAME STATUS RESULT", (value ? "true" : "false"));
          } catch( IOException ioe)  {
            Messager.debug(this, ioe);
          }
	  } else if( msg_type.equalsIgnoreCase("SET MAIN FRAME TITLE") ){
		ClientManager.getSharedInstance();
                  ClientManager.setMainFrameLabel(msg_args);
	  } else if (msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET BUFFER SIZE")){
		  // The argument must be a decimal integer; parseInt throws NumberFormatException
		  // otherwise, and this branch does not catch it.
		  int width = Integer.parseInt(msg_args);
		  ClientManager.getMessager().setBufferSize(width);
	  } else if (msg_type.equalsIgnoreCase("MESSAGE OPTIONS SET BEEP ON ERROR")){
	      if( msg_args.equals("on")){
	          ClientManager.getMessager().setBeepEnabled(true);
	      } else {
	    	  ClientManager.getMessager().setBeepEnabled(false);
	      }
	  }
	  else {
	      // SAVE ALL CHARTS is confirmed only when a handler reports it as processed; an
	      // unprocessed type gets no reply.
	      boolean processed = false;
	      for( MessageHandler h : handlers ){
	        if( h.processMessage(msg_type, msg_args) ){
	            processed = true;
	            break;
	        }
	      }
	      if( processed ){
	        // handle any special case messages
	        if( msg_type.equalsIgnoreCase("SAVE ALL CHARTS") ){
	            try {
	                send(id, "CHARTS CONFIRM", "SAVE ALL CHARTS SUCCESS");
	            } catch(IOException e){
	                Messager.debug(this, e);
	            }
	        }
	      }
	  }
	}
  
  /**
   * The channel is created in Init, not here.
   */
  ClientSSIGUIChannel()
  {
    ssiguiChannel=null;
  }
  public void Init(SSIPConnection connection)
  {
	  // This object becomes the listener, so the channel's incoming messages and close notices
	  // come to ssiguiIncoming and ssiguiClosed.
	  ssiguiChannel = new SSIGUIChannel(connection, this);
  }
  public void kill()
  {
    ssiguiChannel.close("Client Exiting");
  }
  public void menuSelect(String function) {
    menuSelect(function, false);
  }
  public void menuSelect(String function, boolean action) {
    menuSelect(function,action,null);
  }
  /**
   * Builds "isAction" or "notAction", then ";" and the function, then ";" and invokedBy when
   * given. menuSelect("OPEN", true, "toolbar") sends "isAction;OPEN;toolbar" as MENU SELECT under
   * menu_id; nothing is sent while the menu is disabled.
   */
  public void menuSelect(String function, boolean action,String invokedBy)
  {
    if( menuEnabled )
	{
	  try
	  {
        String msg = (action ? "isAction" : "notAction") + ";" + function;
        if( invokedBy != null )
          msg += ";" + invokedBy;
		ssiguiChannel.send(menu_id, "MENU SELECT", msg);
	  }
	  catch( IOException e)
	  {
		Messager.debug(this, e);
	  }
	}
  }

  /**
   * Sends CANCEL with empty arguments; the overload below sends the given argument instead.
   */
  public void doCancel(int id) {
    Messager.debug(this, "doCancel: id: " + id);
    try {
	  ssiguiChannel.send(id, "CANCEL", "");
    } catch( IOException e) {
      Messager.debug(this, e);
    }
  }

  public void doCancel(int id, String arg) {
    Messager.debug(this, "doCancel: id: " + id);
    try {
	  ssiguiChannel.send(id, "CANCEL", arg);
    } catch( IOException e) {
      Messager.debug(this, e);
    }
  }

  /**
   * Unlike doCancel this is not logged before sending; it is also called when a progress update
   * returns true.
   */
  public void doAbort(int id) {
    try {
	  ssiguiChannel.send(id, "ABORT", "");
    } catch( IOException e) {
      Messager.debug(this, e);
    }
  }

  /**
   * Only the active form may apply; for any other dialog the call is ignored.
   */
  public void formApply(SSIGUIFormDialog formDialog)
  {
	if (formDialog.id == active_form_id)
    {
     try {
	  ssiguiChannel.send(formDialog.id, "FORM APPLY", formDialog.response());
      } catch( IOException e)    {
          Messager.debug(this, e);
      }
	}
  }
  public  void formCancel (SSIGUIFormDialog formDialog) {
    if (formDialog.id == active_form_id) doCancel (formDialog.id);
  }
  public  void formAbort (SSIGUIFormDialog formDialog) {
    if (formDialog.id == active_form_id) doAbort (formDialog.id);
  }
  /**
   * While there is no channel the message is dropped without an exception.
   */
  public  void send (int id, String type, String args) throws IOException {
    if (ssiguiChannel != null)
      ssiguiChannel.send (id, type, args);
  }

  public void displayHelpURL (String url) {
    ClientManager cm = ClientManager.getSharedInstance();
    cm.showHelp(url,null);
  }
  
  /**
   * Sent under id -1 with "on" or "off"; an IOException is ignored without logging, as in
   * setLegacyLanguage.
   */
  public synchronized void setLegacyDebug(final boolean is_debug)
  {
   final String value = (is_debug) ? "on" : "off";
    try
    {
	  ssiguiChannel.send(-1, "DEBUG", value);
    }
    catch( IOException ex )
    { }
  }
  public synchronized void setLegacyLanguage(final String language)
  {
    try
    {
      ssiguiChannel.send(-1, "LANGUAGE", language);
    }
    catch( IOException ex )
    { }
  }
  
  /**
   * pop and peek throw EmptyStackException when the stack is empty, so callers check
   * isCancelStackEmpty first.
   */
  public void pushCancelId(int cancelId){cancelStack.push(new Integer(cancelId));}
  public int popCancelId () throws EmptyStackException {Object obj =cancelStack.pop();int result =((Integer) obj).intValue();return result;}
  public int peekCancelId() throws EmptyStackException {Object obj =cancelStack.peek();int result =((Integer) obj).intValue();return result;}
  public boolean isCancelStackEmpty(){return cancelStack.empty();}

  final char client_separator = (char)5; // separates field values from active field values
  // Returns true if we successfully sent the callback, else false.
  public boolean invokeLegacyCallback( SSIGUIFormDialog formDialog, String fieldName, String callbackType)
  {
    // Sends "type\nfield\nvalues", then the separator, then the active values, under the form's
    // id; the result is false when the form is not active or the send fails.
    if( formDialog.id == active_form_id )
    {
      try
      {
        Messager.debug("Invoking Legacy Callback: " + callbackType + " from field " + fieldName + "\n   " + formDialog.fieldValueString());
        ssiguiChannel.send( formDialog.id, "LEGACY CALLBACK", callbackType + "\n" + fieldName + "\n" + formDialog.fieldValueString() + client_separator + formDialog.fieldValueStringActive());
      }
      catch( IOException e)
      {
        Messager.debug(this, e);
	    return false;
      }
    }
    else return false;

    return true;
  }

  public void updateNullsValidation( SSIGUIFormDialog formDialog, String fieldName, boolean value )
  {
    // Sends "field\ntrue" or "field\nfalse"; a form that is not active sends nothing.
    if( formDialog.id == active_form_id )
    {
      try
      {
        String nullsAllowed = value ? "true" : "false";
        ssiguiChannel.send( formDialog.id, "UPDATE FIELD NULLS VALIDATION", fieldName + "\n" + nullsAllowed);
      }
      catch( IOException e)
      {
        Messager.debug(this, e);
	  }
    }
  }

  // Set by the STARTED message; waitForStart blocks until then.
  boolean started=false;
  /**
   * Set once by the first waiter and never reset; STARTED only calls notifyAll when it is true.
   */
  boolean waitingForStart = false;
  public void waitForStart(){
      synchronized(this){
    	  if( !started ){
    		  waitingForStart = true;
    		  // The loop waits again after a spurious wakeup, and an interrupt is ignored, so only
    		  // started ends the wait.
    		  while(!started) {
    		      try{ wait();} catch(InterruptedException e){};
    		  }
    	  }
      }
  }

  /**
   * The current activity is cancelled first, then the current language and the optional help
   * master are appended with spaces; "index" with the language "en" and no master sends "index en"
   * under id 0.
   */
  public void displayHelp(String url, String helpMaster){
      
      Messager.debug(this, "displayHelp("+url+")");
      ClientManager.getSharedInstance().cancelCurrentActivity();
      url += " " + ClientManager.getMLT().getCurrentLanguage();
      if (helpMaster != null) {
      	  url += " " + helpMaster;
      }
      try{
          send(0, "DISPLAY HELP", url);
      } catch( IOException e){
          Messager.debug(this, e);
      }
  }

  /**
   * Sent under the fixed id 0 with empty arguments, like APPLY KEY below.
   */
  public void sendAssist() {
    try{
       send(0, "ASSIST KEY", "");
    } catch( IOException e){
       Messager.debug(this, e);
    }
  }

  public void sendApply(){
      try{
          send(0, "APPLY KEY", "");
       } catch( IOException e){
           Messager.debug(this, e);
       }
  }

  public void sendViewerMessage(String mode) {
      try{
          send(0, "VIEWER", mode);
       } catch( IOException e){
           Messager.debug(this, e);
       }
  }

  public void sendFrameConfirm(int id, String value) {
        try{
            send(id, "FRAME CONFIRM", value);
        } catch( IOException e){
            Messager.debug(this, e);
        }
  
      }
  
  /**
   * The panel is captured when the call is made and checked for null on the event thread.
   */
  private void progressStart(int id, String message, boolean isBouncy) {
	  final GuidoProgressPanel p = progressdialog;
	  final boolean is_bouncy = isBouncy;
	  final String msg = message;
	  final int info_id = id;
      SwingUtilities.invokeLater(new Runnable(){
          public void run(){
        	  if (null != p) {
	              if( is_bouncy){
	                  p.add(msg, info_id);
	              }
	              else {
	                  p.add(msg, 0, 100, info_id);
	              }
              }
      }});
      
  }
  /**
   * The task is set to 0 before it is removed, both later on the event thread.
   */
  private void progressEnd(int id) {
      if (progressdialog != null)
        {
            final GuidoProgressPanel p = progressdialog;
            final int info_id = id;
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    p.update(0, info_id);
                    p.removeTask(info_id);
            }});
        }
  }
  /**
   * When update returns true on the event thread, an ABORT is sent for that id.
   */
  private void progressUpdate(int id, int updateValue) {
        if (progressdialog != null)
        {
            final GuidoProgressPanel p = progressdialog;
            final int info_id = id;
            final int value = updateValue;
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    if( p.update(value, info_id))
                        doAbort(info_id);
            }});
        }
  }
  /**
   * Unlike the other progress helpers this runs on the calling thread, not on the event thread.
   */
  private void progressUpdate(int id) {
        if (progressdialog != null)
        {
          if( progressdialog.update(id) )
            doAbort(id);
      }
  }
  
    /**
     * Sent under id 0 with the argument "cancelPause".
     */
    public void macroCancelPause() {
           // Tell server to continue.
           try {
               send(0, "MACRO EVENT", "cancelPause");
           } catch( IOException e )
           {
               Messager.debug(this, e);
           }
    }
  
    /**
     * Null when no form is active or the active id has no stored dialog, for example after FORM
     * DISABLE or FORM UNDISPLAY.
     */
    public GuidoForm getActiveForm() {
        GuidoForm result = null;
        if( active_form_id != -1) {
            SSIGUIFormDialog d = forms.get(new Integer(active_form_id));
            if( d != null ){
                result = d.getGuidoForm();
            }
        }
        return result;
    }

    public SSIGUIFormDialog getActiveFormDialog() {
        SSIGUIFormDialog result = null;
        if( active_form_id != -1) {
            result = forms.get(new Integer(active_form_id));
        }
        return result;
    }
}
