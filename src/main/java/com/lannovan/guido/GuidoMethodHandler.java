/*
 * Maps Tcl method names to GuidoMethod objects and runs the matching one on a target object.
 */
package com.lannovan.guido;

import java.util.HashMap;
import java.util.Map;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

class GuidoMethodHandler<Type extends GuidoObject>
{
    public void add(GuidoMethod<Type> action)
    {
        // A later method with the same name replaces the earlier one.
        actions.put(action.name, action);
    }

    public boolean processMethod(Type obj, Interp interp, TclObject[] argv)
        throws TclException
    {
        assert(argv.length >= 2);
        // argv[1] names the method. A miss returns false so that callers can try other handlers.
        GuidoMethod<Type> action = actions.get(argv[1].toString());
        if (action != null) {
            action.call(obj, interp, argv);
            return true;
        }
        return false;
    }

    private Map<String, GuidoMethod<Type>> actions = new HashMap<String, GuidoMethod<Type>>();
}
