package com.lannovan.guido;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * A separator entry in the status bar. It is not a Swing component and only carries a name and an
 * ancestry. Its command handler accepts any method and does nothing.
 */
public class GuidoStatusBarSeparator
implements Command,GuidoObject {

    /**
     * The ancestry object
     */
    private GuidoAncestry ancestry = null;

    /**
     * Need a name to pass to toString via paramstring and getName()
     */
    private String name = "";

 /**
     * Constructor for GuidoStatusBarSeparator.
     */

    public GuidoStatusBarSeparator () {
    }

    /**
     * Constructor for GuidoStatusBarSeparator.
     * @param interp - the Jacl <code>Interp</code> object.
     * @param objname - name assigned to the <code>GuidoObject</code>.
     * @param body    - the Jacl <code>TclObject</code> for this object.
     * @exception tcl.lang.TclException if a Jacl error occurs.
     */

    public GuidoStatusBarSeparator(Interp interp, String objname, TclObject body) throws TclException {
        this ();
        GuidoObjectHelper.jaclConstructor(this,interp,objname,body);
    }
    /**
     * This method constructs a <code>String</code> containing information
     * about the <code>GuidoStatusBarSeparator</code>. This method is intended to be used
     * only for debugging purposes. The contents and format of the returned
     * <code>String</code> may vary dependent upon the <code>GuidoStatusBarSeparator</code>'s
     * current state.
     */
    public String toString() {

        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append(  "[" );
        details.append( paramString() );
        details.append(  "]" );
        return details.toString();
    }

    /**
     * This method constructs a <code>String</code> of parameters for this
     * object. This method is intended to be used only for debugging purposes.
     * The contents and format of the returned string may vary dependent upon the
     * state of this <code>GuidoObject</code>.
     *
     * @return String of parameters of this object in debug format.
     */
    public String paramString()
    {

        StringBuffer params = new StringBuffer();
        params.append("name="    + getName());
        return params.toString();
    }

/**
 * Command handler for a <code>GuidoStatusBarSeparator</code>; it accepts no methods.
 * @param interp - the Jacl <code>Interp</code> object.
 * @param argv - an array of arguments to the method/command.
 * @exception tcl.lang.TclException if Jacl error occurs.
 */
    public void cmdProc (Interp interp, TclObject argv[]) throws TclException {
    }


    /**
     * The ancestry object is created lazily on the first request and reused after that.
     */
    public Ancestry getAncestry (){
        if (ancestry == null) ancestry = new GuidoAncestry (this);
        return ancestry;
    }

    /**
     * Gets the GuidoObject Type String.
     */
    public String getTypeString() {
        return(GuidoObjectHelper.getTypeString(this));
    }

    /**
     * Gets the GuidoObject procname.
     */
    public String getProcName() {
        return (GuidoObjectHelper.getProcName(this));
    }

    /**
     * Returns the GuidoObject.
     * @return GuidoObject
     */
    public GuidoObject getObject() {
        return(GuidoObjectHelper.getObject(this));
    }

    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
    }

    /**
     * Sets the name associated with the <code>GuidoObject</code>.
     * @param objname - name set for the <code>GuidoObject</code>.
     */
    public void setName(String objname) {
        name= objname;
    }

    /**
     * Gets the name associated with the <code>GuidoObject</code>.
     * @return String - name associated with this <code>GuidoObject</code>.
     */
    public String getName() {
        return(name);
    }
}
