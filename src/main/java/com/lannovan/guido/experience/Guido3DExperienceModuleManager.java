/*
 * Exposes two methods to a Tcl interpreter through cmdProc: one returns a collaboration tree as a
 * Tcl command, the other saves which of the tree's workspaces and folders are expanded. The tree
 * is held in a static field shared by every instance, so setEnterpriseCollabTree must be called
 * before either method needs it. Saving sends the expanded ids to the server in one indexed server
 * command, and only while the client reports the sign-in option as "true".
 */
package com.lannovan.guido.experience;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ServerApp;
import com.lannovan.guido.Ancestry;
import com.lannovan.guido.Guido;
import com.lannovan.guido.GuidoAncestry;
import com.lannovan.guido.GuidoInterp;
import com.lannovan.guido.GuidoInvalidSignatureException;
import com.lannovan.guido.GuidoObject;
import com.lannovan.guido.GuidoObjectHelper;
import com.lannovan.guido.GuidoUIObject;
import com.lannovan.guido.GuidoUnknownMethodException;

import java.util.Iterator;
import java.util.List;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class Guido3DExperienceModuleManager implements Command, GuidoObject
{
    private GuidoAncestry ancestry = null;
    /**
     * Static, so one tree serves all instances; getEnterpriseCollabTree casts it to Command, and
     * saving needs it to be a Guido3DSpaceTree.
     */
    private static GuidoUIObject enterpriseCollabTree = null;
    private String name = null;

    public Guido3DExperienceModuleManager()
    {
    }

    public Guido3DExperienceModuleManager(Interp interp, String name) throws TclException
    {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, TclString.newInstance(""));
    }

    public static void setEnterpriseCollabTree(GuidoUIObject tree)
    {
        enterpriseCollabTree = tree;
    }

    public static void saveEnterpriseCollabTreeState()
    {
        ClientManager cm = ClientManager.getSharedInstance();
        String str3DExpOption = ClientManager.getSSIOption("3DEXPERIENCE signed in");
        // Comparing against a non-null string means a missing option or any value other than
        // "true" skips saving silently; a tree that is not a Guido3DSpaceTree is skipped the same
        // way.
        if (str3DExpOption != null && str3DExpOption.equals("true"))
        {
            if (enterpriseCollabTree instanceof Guido3DSpaceTree)
            {
                Guido3DSpaceTree tree = (Guido3DSpaceTree) enterpriseCollabTree;
                ServerApp saveTreeApp = new ServerApp("3DSPACE SAVE TREE STATE");
                // Each list gets its own index run from 0, so two expanded workspaces "w1" and
                // "w2" become workspaceIds(0)=w1 and workspaceIds(1)=w2, and the folder list
                // restarts at folderIds(0).
                int i = 0;
                List<String> workspaceIds = tree.getExpandedWorkspaces();
                Iterator<String> iterWorkspaceId = workspaceIds.iterator();
                while (iterWorkspaceId.hasNext())
                {
                    saveTreeApp.setParamValue("workspaceIds(" + i + ")", iterWorkspaceId.next());
                    i++;
                }
                i = 0;
                List<String> folderIds = tree.getExpandedFolders();
                Iterator<String> iterFolderId = folderIds.iterator();
                while (iterFolderId.hasNext())
                {
                    saveTreeApp.setParamValue("folderIds(" + i + ")", iterFolderId.next());
                    i++;
                }
                cm.invokeServerCommand(saveTreeApp);
            }
        }
    }
    
    @Override
    public String getName()
    {
        return this.name;
    }
    @Override
    public void setName(String name)
    {
        this.name = name;
    }
    @Override
    public Ancestry getAncestry()
    {
        // Built lazily on first request and then reused until guidoObjectCleanup disposes it.
        if (this.ancestry == null)
        {
            this.ancestry = new GuidoAncestry(this);
        }
        return this.ancestry;
    }

    @Override
    public void guidoObjectCleanup()
    {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (this.ancestry != null)
        {
            this.ancestry.dispose();
            // Cleared after dispose so a later getAncestry builds a fresh ancestry instead of
            // returning the disposed one.
            this.ancestry = null;
        }
    }
    @Override
    public GuidoObject getObject()
    {
        return GuidoObjectHelper.getObject(this);
    }
    @Override
    public String getProcName()
    {
        return GuidoObjectHelper.getProcName(this);
    }
    @Override
    public String getTypeString()
    {
        return GuidoObjectHelper.getTypeString(this);
    }

    @Override
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException
    {
        // argv[0] is the command name and argv[1] the method name, so an argv length of exactly 2
        // means the method got no arguments, which both methods require.
        String cmd = argv[1].toString();
        if (cmd.equals("getEnterpriseCollabTree"))
        {
            if (argv.length != 2)
            {
                throw new GuidoInvalidSignatureException(interp,
                        "getEnterpriseCollabTree",
                        this.getTypeString(),
                        this.getName(),
                        Guido.getMethodSignature("getEnterpriseCollabTree"));
            }
            else
            {
                // register the tree as a Tcl command and return its name
                String procName = enterpriseCollabTree.getProcName();
                ((GuidoInterp) interp).addToCurrentAncestor(enterpriseCollabTree);
                // The interpreter must be a GuidoInterp and the tree a Command, or the casts here
                // and on the line above throw ClassCastException.
                interp.createCommand(procName, (Command) enterpriseCollabTree);
                interp.setResult(TclString.newInstance(procName));
            }
        }
        else if (cmd.equals("saveEnterpriseCollabTreeState"))
        {
            if (argv.length != 2)
            {
                throw new GuidoInvalidSignatureException(interp,
                        "saveEnterpriseCollabTreeState",
                        this.getTypeString(),
                        this.getName(),
                        Guido.getMethodSignature("saveEnterpriseCollabTreeState"));
            }
            else
            {
                saveEnterpriseCollabTreeState();
            }
        }
        else
        {
            // Any other method name raises an unknown-method error naming this type and instance.
            throw new GuidoUnknownMethodException(interp,
                            "Guido3DExperienceModuleManager",
                            this.getName(),
                            cmd);
        }
    }
}
