/*
 * Exposes one process-wide revision tree UI object to Tcl scripts through Jacl, with the
 * interpreter calling cmdProc and argv[1] naming the method. Before getDocumentRevisionTree is
 * used, setRevisionTree must supply the tree; that method then registers the tree as its own
 * command and returns its proc name. saveDocumentRevisionTree only relabels that tree. Naming,
 * type string and cleanup are delegated to GuidoObjectHelper, and the ancestry is built lazily and
 * disposed on cleanup.
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.guido.Ancestry;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoAncestry;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoInvalidSignatureException;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoObjectHelper;
import com.lannovan.guido.GuidoUIObject;
import com.lannovan.guido.GuidoUnknownMethodException;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoRevisionModuleManager implements Command, GuidoObject {

    private GuidoAncestry ancestry = null;
    /**
     * Static, so every instance and the static save method share one tree; getDocumentRevisionTree
     * calls methods on it, so it must be set first.
     */
    private static GuidoUIObject revisionTree = null;
    private String name = null;

    public GuidoRevisionModuleManager() {
    }

    public GuidoRevisionModuleManager(Interp interp, String name) throws TclException {
        // Hands setup with the interpreter and name to the shared helper, passing an empty Tcl
        // string as the extra argument.
        GuidoObjectHelper.jaclConstructor(this, interp, name, TclString.newInstance(""));
    }

    public static void setRevisionTree(GuidoUIObject tree) {
        revisionTree = tree;
    }

    public static void saveRevisionTreeState() {
        // Acts only when the SSI option is exactly "true" and the shared tree is a
        // Guido3DSpaceDocumentTree; a null tree fails the instanceof test, so nothing happens.
        if ("true".equals(ClientManager.getSharedInstance().getSSIOption("3DSpace show Revision tree"))) {
            if (revisionTree instanceof Guido3DSpaceDocumentTree) {
                Guido3DSpaceDocumentTree tree = (Guido3DSpaceDocumentTree) revisionTree;
                tree.setGuidoLabel("REVISION TREE");
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Ancestry getAncestry() {
        // Built on first request, and built again after cleanup has cleared it.
        if (null == ancestry) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        // Clearing the field after dispose lets a later getAncestry create a fresh ancestry
        // instead of returning a disposed one.
        if (null != ancestry) {
            ancestry.dispose();
            ancestry = null;
        }
    }

    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // argv[0] is the command and argv[1] the method; neither method takes arguments, so argv
        // must have exactly two entries.
        String cmd = argv[1].toString();
        if (cmd.equals("getDocumentRevisionTree")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "getDocumentRevisionTree", this.getTypeString(), this.getName(), Guido.getMethodSignature("getDocumentRevisionTree"));
            }
            String procName = revisionTree.getProcName();
            ((GuidoInterp) interp).addToCurrentAncestor(revisionTree);
            interp.createCommand(procName, (Command) revisionTree);
            interp.setResult(TclString.newInstance(procName));

        } else if (cmd.equals("saveDocumentRevisionTree")) {
            if (argv.length != 2) {
                throw new GuidoInvalidSignatureException(interp, "saveDocumentRevisionTree", this.getTypeString(), this.getName(), Guido.getMethodSignature("saveEnterpriseCollabTreeState"));
            }
            saveRevisionTreeState();

        } else {
            // Any other method name raises an error carrying this object's type and name.
            throw new GuidoUnknownMethodException(interp, "GuidoRevisionModuleManager", this.getName(), cmd);
        }

    }
}
