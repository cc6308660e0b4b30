/*
 * Carries an action type string, the underlying EventObject and an optional data payload, and
 * exposes them both to Java callers and to Tcl scripts through cmdProc. Data is classed by its
 * runtime type as String, Text (a ByteArrayInputStream) or Object, and getDataType and
 * isDataTypeSupported apply the same three-way split. Subcommands it does not recognise are passed
 * on to GuidoEvent.cmdProc.
 */
package com.lannovan.guido;

import com.lannovan.util.TclUtils;

import java.io.ByteArrayInputStream;
import java.util.EventObject;

import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 * <code>GuidoActionEvent</code> abstracts the actual implementation of the
 * actionEvent.
 */
public class GuidoActionEvent extends GuidoEvent
{
	String actionType;

	EventObject event;

	Object data;

	public GuidoActionEvent(Object source, EventObject event, String type,
			Object data)
	{
		// Every instance hands the event id 2002 to GuidoEvent, whichever constructor is used.
		super(source, 2002);
		actionType = type;
		this.event = event;
		this.data = data;
	}

	public GuidoActionEvent(Object source, EventObject event, String type)
	{
		// Data defaults to null, which getDataType reports as Object.
		this(source, event, type, null);
	}

	/**
	 * Function Name : getActionType Description : Gets the action type of this
	 * event Parameters N/A Return Value : The action type.
	 */
	public String getActionType()
	{
		return actionType;
	}

	public EventObject getEventObject()
	{
		return event;
	}

	public Object getData()
	{
		return data;
	}

	public String getDataType()
	{
		if(data instanceof String)
		{
			return "String";
		}
		if(data instanceof ByteArrayInputStream)
		{
			return "Text";
		}
		return "Object";
	}

	/**
	 * Matching is case-insensitive and mirrors getDataType: for example
	 * isDataTypeSupported("text") is true when data is a ByteArrayInputStream, and "Object" is
	 * true for null data. An unrecognised type name returns false.
	 */
	public boolean isDataTypeSupported(String type)
	{
		if(type.equalsIgnoreCase("String"))
		{
			if(data instanceof String)
			{
				return true;
			}
		}
		else if(type.equalsIgnoreCase("Text"))
		{
			if(data instanceof ByteArrayInputStream)
			{
				return true;
			}
		}
		else if(type.equalsIgnoreCase("Object"))
		{
			if(!(data instanceof String)
					&& !(data instanceof ByteArrayInputStream))
			{
				return true;
			}
		}
		return false;
	}

	public String paramString()
	{
		return "GUIDO_ACTION (" + actionType + ") [data=" + data + "]";
	}

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException
	{
		// Ensure we have correct signature
		String className = argv[0].toString();
		// argv[1] selects the subcommand; each branch checks its own argument count before doing
		// any work.
		String command = argv[1].toString();
		if(command.equals("getAction"))
		{
			if(argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp,
						"getAction", "ActionEvent", actionType,
						Guido.getMethodSignature("getAction"));
			}

			interp.setResult(TclString.newInstance(actionType));
		}
		else if(command.equals("getEventObject"))
		{
			if(argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp,
						"getEventObject", "ActionEvent", actionType,
						Guido.getMethodSignature("getEventObject"));
			}

			// A null event is returned as an empty string; GuidoObject events go through TclUtils,
			// and anything else is wrapped by reflection.
			if(event != null)
			{
				if(event instanceof GuidoObject)
				{
					TclUtils.setGuidoObjectAsResult(interp, (GuidoObject)event);
				}
				else
				{
					interp.setResult(ReflectObject.newInstance(interp, event
							.getClass(), event));
				}
			}
			else
			{
				interp.setResult(TclString.newInstance(""));
			}
		}
		else if(command.equals("getData"))
		{
			if(argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp,
						"getData", "ActionEvent", actionType,
						Guido.getMethodSignature("getData"));
			}

			if(data != null)
			{
				// Strings come back as plain Tcl strings rather than reflected objects;
				// GuidoObject and other payloads are handled as in getEventObject, and null data
				// gives an empty string.
				if(data instanceof String)
				{
					interp.setResult(TclString.newInstance(data.toString()));
				}
				else if(data instanceof GuidoObject)
				{
					TclUtils.setGuidoObjectAsResult(interp, (GuidoObject)data);
				}
				else
				{
					interp.setResult(ReflectObject.newInstance(interp, data
							.getClass(), data));
				}
			}
			else
			{
				interp.setResult(TclString.newInstance(""));
			}
		}
		else if(command.equals("getDataType"))
		{
			if(argv.length != 2)
			{
				throw new GuidoInvalidSignatureException(interp,
						"getDataType", "ActionEvent", actionType,
						Guido.getMethodSignature("getDataType"));
			}

			interp.setResult(TclString.newInstance(getDataType()));
		}
		else if(command.equals("isDataTypeSupported"))
		{
			// The requested type name is the third word, argv[2].
			if(argv.length != 3)
			{
				throw new GuidoInvalidSignatureException(interp,
						"isDataTypeSupported", "ActionEvent",
						actionType, Guido.getMethodSignature("isDataTypeSupported"));
			}

			interp.setResult(TclBoolean
					.newInstance(isDataTypeSupported(argv[2].toString())));
		}
		else
		{
			// Call the superclass
			super.cmdProc(interp, argv);
		}
	}
}
