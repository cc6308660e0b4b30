package com.lannovan.guido;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * One named Tcl method on a Guido object type; subclasses implement call for that method name.
 */
abstract class GuidoMethod<Type extends GuidoObject>
{
    public final String name; // the name of the method (this is the Tcl command name on the target object)

    public GuidoMethod(String methodName)
    {
        name = methodName;
    }

    /**
     * Always throws, reporting the expected signature looked up by this method's name.
     */
    public final void throwException(Interp interp, Type obj)
        throws TclException
    {
        throw new GuidoInvalidSignatureException(interp, name, obj.getTypeString(), obj.getName(),
                                                 Guido.getMethodSignature(name));
    }

    abstract void call(Type object, Interp interp, TclObject[] argv)
        throws TclException;
}
