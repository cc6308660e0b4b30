package com.lannovan.guido;

import com.lannovan.client.ClientManager;

import java.awt.Component;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * A popup menu whose entries carry a selection context: when it is shown, only the entries
 * without a context or with the current one are visible. Entries take the Tcl methods
 * "setContext context" and "getContext".
 */
public class GuidoContextMenu extends GuidoPopupMenu {

    public GuidoContextMenu(Interp interp, String name, TclObject body) throws TclException {
        super(interp, name, body);
    }

    public void show(Component invoker, int x, int y) {
        // The context is read each time the menu opens, so visibility follows the current
        // selection.
        String current = ClientManager.getSelectionContextManager().getCurrentContext();
        for (Component c : getComponents()) {
            if (c instanceof GuidoContextMenuItem) {
                String context = ((GuidoContextMenuItem) c).getContext();
                // A null or empty context is always visible. Other components keep whatever
                // visibility they have.
                c.setVisible(context == null || context.length() == 0 || context.equals(current));
            }
        }
        super.show(invoker, x, y);
    }

    /** Handles an entry's context methods; false if the method is not one of them */
    public static boolean processContextMenuItemMethods(GuidoContextMenuItem item, Interp interp, TclObject argv[]) throws TclException {
        String cmd = argv[1].toString();
        if (cmd.equals("setContext") && argv.length == 3) {
            item.setContext(argv[2].toString());
        } else if (cmd.equals("getContext") && argv.length == 2) {
            // A null context reads as "", the same as an empty one, matching the rule in show.
            interp.setResult(TclString.newInstance(item.getContext() == null ? "" : item.getContext()));
        } else {
            // false lets the item's caller try its other handlers.
            return false;
        }
        return true;
    }
}
