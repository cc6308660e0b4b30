/*
 * Runs one Tcl messaging call, chosen by its first argument. ringBell, clearBuffer and language
 * need no more words. debug, message or print, warning, error and translate need a message key and
 * may take extra words. For translate, the key goes to the messager with this object as handler.
 * The command thread then blocks in getTranslation until applyTranslatedText has stored a value,
 * and that value becomes the Tcl result.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;
import com.lannovan.mlt.MLTHandler;

import java.util.Vector;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Internal class to implement the GuidoMessage command
 */
public class GuidoMessageCmd
    implements Command, MLTHandler
{


    public GuidoMessageCmd()
    {
        super();
    }

    public void cmdProc(Interp interp, TclObject[] argv)
        throws TclException
    {
        // Only the function word is checked here. The three functions that take no arguments
        // ignore any further words.
        if (argv.length < 2)
        {
            throw new GuidoInvalidSignatureException(interp, "GuidoMessage",
                "name {command body}");
        }
        else
        {
            String function = argv[1].toString();
            if( function.equals("ringBell"))
            {
                ClientManager.getMessager().ringBell();
            }
            else if( function.equals("clearBuffer"))
            {
                ClientManager.getMessager().clearBuffer();
            }
            else if( function.equals("language")) // get current language
            {
                interp.setResult(TclString.newInstance(Language.getCurrentLanguage().getName()));
            }
            else
            {
                if ( argv.length == 2)
                {
                    throw new GuidoInvalidSignatureException(interp, "GuidoMessage",
                                    "name {command body}");
                }
                // For example, warning key a b gives message key and args a and b, taken in order
                // from index 3 onward.
                String message = argv[2].toString();
                Vector args = new Vector();
                for( int i=3; i<argv.length; i++) {
                    args.add(argv[i].toString());
                }
                if( function.equals("debug"))
                {
                    Messager.debug(message);
                }
                else if( function.equals("message") || function.equals("print"))
                {
                    Messager.message(message, args);
                }
                else if( function.equals("warning"))
                {
                    Messager.warning(message,args);
                }
                else if( function.equals("error"))
                {
                    Messager.error(message,args);
                }
                else if( function.equals("translate")) // return MLT value for key
                {
                    Messager.translateKey(message,args,this);
                    // Blocks until a translation has been delivered.
                    interp.setResult(TclString.newInstance(getTranslation()));
                }
                else
                {
                    throw new GuidoInvalidSignatureException(interp, "GuidoMessage",
                                    "name {command body}");
                }
            }
        }
    }


    private String  translationVal;
    /**
     * True while translationVal holds a value not yet taken. Each get clears it and each set waits
     * until it is clear, so one value passes for each pair of calls.
     */
    private boolean available = false;
    public synchronized String getTranslation() {
        while (available == false) {
            try {
                // An interrupt is swallowed and the loop waits again, so only a delivered value
                // ends the wait.
                wait();
            } catch (InterruptedException e) { }
        }
        available = false;
        notifyAll();
        return (translationVal);
    }
    public synchronized void setTranslation(String  text) {
        while (available == true) {
            try {
                wait();
            } catch (InterruptedException e) { }
        }
        translationVal = text;
        available = true;
        notifyAll();
    }
   public void applyTranslatedText(String msg)
   {
         setTranslation(msg);
   }
}
