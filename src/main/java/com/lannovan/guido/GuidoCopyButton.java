/*
 * A button that, when pressed, puts a fixed three-line text on the system clipboard. The
 * no-argument constructor installs that action. The Tcl constructor runs it first and then binds
 * the widget to a Tcl name and body through the shared helper. Any exception raised while reaching
 * or writing the clipboard is caught and dropped, so a failed press shows no sign.
 */
package com.lannovan.guido;

import com.lannovan.mlt.GuidoMLTHandler;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoCopyButton extends GuidoButton implements GuidoMLTHandler
{

	public GuidoCopyButton()
	{


		setAction(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
						String str ="ERROR 1A000035: License not authorized for this user.\n" +
									"MESSAGE: Unable to get a usage token.\n" +
									"DSLS Server: licensing.example:4085";
						StringSelection stringSelection = new StringSelection(str);
						Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
						// The selection is passed as both contents and owner, so it is also the
						// object told when another copy replaces it.
						clpbrd.setContents(stringSelection, stringSelection);
				} catch (Exception exx) {
				}
			}
		});

	}

	/**
	 * Tcl entry point: the Swing setup runs first through this(), and only then is the widget
	 * bound to its Tcl name and body.
	 */
	public GuidoCopyButton(Interp interp, String name, TclObject body)
		throws TclException
	{
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

}
