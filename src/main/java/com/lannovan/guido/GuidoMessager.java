/*
 * Wraps a buffered message panel in a Guido container and ties it to the client's messager while
 * the panel exists. The constructor registers it, and cleanup unregisters it before tearing the
 * panel down. Tcl calls go first to the shared object, container and callback handlers, then to
 * the messager's own clearBuffer method. Anything unmatched is rejected as an unknown method.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.BufferedMessagePanel;
import com.lannovan.gui.Messager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A Guido wrapper for a message panel.
 *
 */
public class GuidoMessager
    extends GuidoPanel
    implements GuidoMouseWheelHandler
{

    public GuidoMessager()
    {
        super();
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The field initializer sets panel after super() returns and before this constructor body
        // runs, so it is already non-null here.
        add(panel, BorderLayout.CENTER);
        // Register this message panel with the messager
        ClientManager.getMessager().registerGuidoMessager(this);
    }

    /**
     * Implementation of the command procedure.
     */
    public void cmdProc(Interp interp, TclObject argv[])
        throws TclException
    {
        String procName = argv[0].toString();
        String cmd = argv[1].toString();
        // The first handler that recognises the method name consumes it, so a name accepted by an
        // earlier helper never reaches processGuidoMessagerMethods.
        if (!GuidoObjectHelper.processObjectMethods(interp, argv, this))
        if (!GuidoContainerHelper.processContainerMethods(interp, argv, this))
        if (!GuidoEventHandler.processCallbackMethods(interp, argv, this))
        if (!processGuidoMessagerMethods(interp, argv))
        {
            throw new GuidoUnknownMethodException(interp, "GuidoPanel", getName(), cmd);
        }
    }

    /**
     * Implement custom command processing here.
     */
    boolean processGuidoMessagerMethods(Interp interp, TclObject argv[])
        throws TclException
    {
        boolean foundFlag = true;
        String cmd = argv[1].toString();
        if (cmd.equals("clearBuffer"))
        {
            Messager.getMessager().clearBuffer();
        }
        else
        {
            foundFlag = false;
        }
        return foundFlag;

    }

    /**
     * Tcl constructor for the message panel
     */
    public GuidoMessager(Interp interp, String procName, TclObject objv)
        throws TclException
    {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, procName, objv);
    }

    public void guidoObjectCleanup()
    {
        // Make sure the Messager will not message the container anymore.
        ClientManager.getMessager().unregisterGuidoMessager(this);
        // Unregistering first stops the messager from writing to the panel while it is cleaned.
        // Afterwards panel is null, so getMessagePanel returns null and getWheelMouseComponent
        // must not be called.
        panel.cleanPanel();
        panel = null;
        super.guidoObjectCleanup();
    }

    private BufferedMessagePanel panel = new BufferedMessagePanel();

    public BufferedMessagePanel getMessagePanel()
    {
        return (panel);
    }

    public java.awt.Dimension getMinimumSize()
    {
        return (Guido.getMinimumSize()); 
    }

    public java.awt.Dimension getPreferredSize()
    {
        // Asks for no preferred space, while the minimum and maximum come from the shared Guido
        // sizes.
        return (new Dimension(0, 0)); 
    }

    public java.awt.Dimension getMaximumSize()
    {
        return (Guido.getMaximumSize()); 
    }
    public void writeConfig(PrintWriter out, int indentLevel)
        throws IOException
    {
        // nothing is written out
    }

    public Component getWheelMouseComponent()
    {
        return(panel.getScrollPane());
    }
}
