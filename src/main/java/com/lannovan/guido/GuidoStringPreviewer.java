package com.lannovan.guido;

import com.lannovan.gui.StringPreviewer;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.SwingUtilities;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * GuidoStringPreviewer class for Guido.
 *
 * A panel that holds a StringPreviewer for a navigator and a panel.
 */

public class GuidoStringPreviewer extends GuidoPanel {

    public GuidoStringPreviewer() {
    }

    /**
     * Only setNavigator is handled here. Every other method goes to GuidoPanel.
     */
    public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
        String methodname = argv[1].toString();
        if (methodname.equals("setNavigator")) {
            if (argv.length != 4)
                throw new GuidoInvalidSignatureException(interp, "setNavigator", getTypeString(), getName(),
                        Guido.getMethodSignature("setNavigator"));

            // Expects the arguments navigator then panel. If either handle resolves to null, the
            // call returns quietly without any error.
            final GuidoPanel panel = (GuidoPanel) ReflectObject.get(interp, argv[3]);

            if (panel == null)
                return;

            final GuidoNavigator navigator = (GuidoNavigator) ReflectObject.get(interp, argv[2]);

            if (navigator == null)
                return;

            final GuidoPanel finalThis = this;

            // The previewer is built on a low priority background thread.
            Thread t = new Thread(new Runnable() {

                public void run() {
                    final StringPreviewer stringPreviewer = new StringPreviewer(navigator, panel);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finalThis.setLayout(new BorderLayout());
                            finalThis.add(stringPreviewer, BorderLayout.CENTER);
                            finalThis.revalidate();
                            finalThis.repaint();
                        }
                    });
                }
            });
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } else {
            super.cmdProc(interp, argv);
        }
    }

    /**
     * Constructor for <code>GuidoStringPreviewer</code>.
     *
     * @param interp
     *            the Jacl <code>Interp</code> object.
     * @param objname
     *            name assigned to the <code>GuidoPanel</code>.
     * @param body
     *            the Jacl <code>TclObject</code> for this object.
     *
     * @throws tcl.lang.TclException
     *             if a Jacl error occurs.
     */

    public GuidoStringPreviewer(Interp interp, String objname, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, objname, body);
    }

    /*
     * Writes no configuration for this widget.
     */
    public void writeConfig(PrintWriter pw, int indent) throws IOException {
    }
}
