package com.lannovan.guido;

import com.lannovan.client.ServerApp;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * Tcl-facing wrapper around one ServerApp; each instance registers its own Tcl command that
 * dispatches to cmdProc.
 */
public class GuidoApp implements Command {

    String name;
    String appName;
    public String procName;
    private String status = null;

    /**
     * @param name Name of the connection object created
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return name of the connection object
     */
    public String getName() {
        return (name);
    }

    /**
     * @param appName, Lannovan ServerApp appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
        // Needs serverApp already set; the default constructor leaves it null, so calling this on
        // such an instance fails.
        serverApp.setAppName(appName);
    }

    /**
     * @return appName of thew new Guido Command
     */
    public String getAppName() {
        return (appName);
    }

    public GuidoApp() {
    }

    /**
     * Shared counter appended to every command name so two objects with the same name still get
     * distinct Tcl commands.
     */
    static int instance_no = 0;
    ServerApp serverApp = null;

    /**
     * Construct a new com.lannovan.guido.GuidoApp based on Tcl arguments.
     * 
     * <p>
     * A new Tcl command of the form <code>_GuidoAppProc@name:n</code> is
     * created to act as the 'object method', and its name is stored in the
     * Tcl variable given by the argument 'name'.
     * 
     * <p>
     * The command is processed by the cmdProc(Interp,TclObject[]) method of this class.
     * 
     * @param interp a Interp argument
     * @param name a String argument corresponding to the 'name' of this application connection object.
     * @param appName A String which is anm valid lannovan ServerApp appname name
     * @throws TclException Exception thrown while creating a new com.lannovan.guido.GuidoApp
     */
    public GuidoApp(Interp interp, String name, String appName) throws TclException {
        this();
        // The ServerApp must exist before setAppName, which forwards to it.
        serverApp = new ServerApp(appName);
        setName(name);
        setAppName(appName);
        // make a new tcl command for this object
        // and assign its name to the Tcl variable 'name'
        procName = "_GuidoAppProc@" + (name != null ? name : "") + ":" + (++instance_no);
        interp.createCommand(procName, this);
        // The Tcl variable named by 'name' receives the command name, so scripts invoke methods
        // through that variable.
        interp.setVar(name, TclString.newInstance(procName), 0);
    }

    public String toString() {
        StringBuffer details = new StringBuffer();
        details.append("(" + this.getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return details.toString();
    }

    public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        params.append("appName=" + getAppName());
        return params.toString();
    }

    /**
     * Invoke a method of this object from Tcl.
     * 
     * @param interp a Interp argument
     * @param argv an array of TclObject arguments.
     * argv[0] - the name of the com.lannovan.guido.GuidoApp Object whose method is to be invoked.
     * argv[1] - the method name of the com.lannovan.guido.GuidoApp method.
     * 
     * argv[2....n] - parameters for the method call.
     */
    @Override
    public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
        // Expects at least two arguments; fewer raises an index exception before any dispatch.
        String commandName = argv[0].toString();
        String cmd = argv[1].toString();

        if (processAppMethods(interp, argv)) {
            return;
        }
        throw new GuidoUnknownMethodException(interp, "GuidoApp", this.getName(), cmd);
    }

    /**
     * Destroy this com.lannovan.guido.GuidoApp, delete its Tcl command counterpart
     * and dispose of its ServerApp.
     * 
     * @param interp a Interp argument
     */
    public void destroy(Interp interp) {
        if (interp != null) {
            // remove the Tcl command and the variable holding its name
            interp.deleteCommand(procName);
            try {
                // A missing variable is ignored so the ServerApp is still disposed.
                interp.unsetVar(name, 0);
            } catch (TclException e) {
            }
        }
        if (serverApp != null) {
            // Nulling the reference makes a repeat destroy skip disposal; later invoke or param
            // calls on this object then fail.
            serverApp.dispose();
            serverApp = null;
        }
    }

    /**
     * Returns false only for an unrecognised method name, letting cmdProc raise the unknown-method
     * error.
     */
    private boolean processAppMethods(Interp interp, TclObject[] argv) throws TclException {
        boolean processed = true;
        String commandName = argv[0].toString();
        String cmd = argv[1].toString();
        if (cmd.equals("destroy")) {
            destroy(interp);
        } else if (cmd.equals("invoke")) {
            serverApp.invoke();
            interp.setResult(TclString.newInstance(serverApp.getStatus()));
        } else if (cmd.equals("setParam")) {

            // setParam takes exactly a name and a value after the method name.
            if (argv.length != 4) {
                throw new RuntimeException("Invalid args");
            }
            String name = argv[2].toString();
            String value = argv[3].toString();
            serverApp.setParamValue(name, value);
            
        } else if (cmd.equals("getParam")) {
            // getParam takes exactly one name after the method name.
            if (argv.length != 3) {
                throw new RuntimeException("Invalid args");
            }
            String name = argv[2].toString();
            String value = serverApp.getParamValue(name);
            interp.setResult(TclString.newInstance(value));
        } else {
            processed = false;
        }
        return processed;
    }
}
