package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.Language;

import java.io.IOException;
import java.util.HashSet;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.ReflectObject;
import tcl.lang.TCL;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/** Represents the Guido Interpreter */
@SuppressWarnings("rawtypes")
public class GuidoInterp extends Interp
{
	// List of Forms which are active in the guido Interpreter
	// Popped when form is rendered or if error occurs during rendering.
	private Stack<Object> currentObjectStack = new Stack<Object>();
	
	/**
	 * Tracks the enclosing ancestor objects, kept apart from the container stack above.
	 */
	private Stack<Object> currentAncestorStack = new Stack<Object>(); 
	
	// List of Scripts which are being processed in Guido
	private Stack<Object> currentScriptStack = new Stack<Object>();
	
	// List of Guido forms currently on Desktop (i.e instantiated)
	private Vector<Object> instantiatedGuidoForms = new Vector<Object>();

	/**
	 * Constructor. Load the Guido extensions.
	 */
	public GuidoInterp()
	{
		try
		{	
			new com.lannovan.guido.GuidoExtension().init(this);
		}
		catch (Exception e)
		{
			Messager.debug(this,"Error loading Guido extensions: ",e);
		}
	}
	public GuidoInterp(String argv)
	{
		this();
		
		parseArgvString(argv);
	}

	public void guidoEvalResource(String resName) throws TclException
    {
        java.io.InputStream stream;

        stream = this.getClass().getResourceAsStream(resName);

        if (stream == null)
        {
            throw new TclException(this, "cannot read resource \"" + resName
                    + "\"");
        }

        try
        {
            // available() only sizes the read buffer; the loop reads until the end of the stream.
            int num = stream.available();
            byte byteArray[] = new byte[Math.max(num, 1)];
            java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream(byteArray.length);

            int readLen;
            while ((readLen = stream.read(byteArray, 0, byteArray.length)) != -1)
            {
                content.write(byteArray, 0, readLen);
            }
            this.eval(Language.bytesToString(content.toByteArray()), 0);
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
            }
        }
    }
            
	/**
	 * Interprets and 'Evals' a file in the Tcl interpreter
	 */
	public void interpretFile(String filename)
	{
		try
		{
			// Eval the file
			evalFile(filename);
		}
		catch (TclException e)
		{
			try
			{
				// Get and print the error stack
				TclObject errorInfo = this.getVar("errorInfo",0);
				Messager.println("\n" + errorInfo.toString() );
			}
			catch (TclException ee)
			{
				Messager.debug(this,e);
				Messager.debug(this,ee);
			}
		}
	}
	
	/**
	 * Interprets and 'Evals' a series of string commands
	 */
	public void interpret(String script)
	{
		try
		{
			// Eval the script
			eval (script);
		}
		catch (TclException e)
		{
			try
			{
				// Get and print the error stack
				TclObject errorInfo = this.getVar("errorInfo",0);
				Messager.println("\n" + errorInfo.toString() );
			}
			catch (TclException ee)
			{
				Messager.debug(this,e);
				Messager.debug(this,ee);
			}
		}		
	}
	
	public GuidoContainer loadContainer(String filename)
	{
		try
		{
			// Eval the file
			evalFile(filename);
	        // Result will be the returned form	
			return (GuidoContainer) ReflectObject.get(this, this.getResult());		
		}
		catch (TclException e)
		{
			try
			{
				// Read the error stack
				getVar("errorInfo",0);
			}
			catch (TclException ee)
			{
			}
		}
		return null;
	}	
	
	//-------------------------------------------------
    // Current object (form/panel/container) management
    //-------------------------------------------------
	public void pushCurrentObject(GuidoObject object)
	{
		currentObjectStack.push(object);
		
		// Forms are also recorded as instantiated so dispose can close any that are still open.
		if (object instanceof GuidoForm)
			instantiatedGuidoForms.add(object);
	}
	
	public GuidoObject popCurrentObject()
	{
		// Throws EmptyStackException if the stack is empty; callers must pair pushes and pops.
		GuidoObject obj = (GuidoObject) currentObjectStack.pop();
		
		if (obj instanceof GuidoForm)
			instantiatedGuidoForms.remove(obj);
		
		return obj;
	}
	
	public GuidoObject peekCurrentObject()
	{
		GuidoObject result = null; 
		if (!currentObjectStack.empty())
			result = (GuidoObject) currentObjectStack.peek();
		return result;
	}
	
	public GuidoObject peekPreviousObject()
	{
		GuidoObject result = null; 
		if (!currentObjectStack.empty())
		{
			try
			{
				int size = currentObjectStack.size();
				// With only one entry, index -1 throws and is caught, so the result stays null.
				result = (GuidoObject) currentObjectStack.elementAt(size-2);
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}	

	public int getCurrentObjectStackSize ()
	{
		return currentObjectStack.size();
	}
	
	public boolean insideCurrentObject()
	{
		return ! currentObjectStack.empty();
	}

	//---------------------------------
	// MISC Functionality
	//----------------------------------
	
	// Get the next control panel on the stack (getForm)
	public GuidoControlPanel nextControlPanelOnStack()
	{
		for (int i = currentObjectStack.size()-1 ; i >= 0 ; i--)
		{
			if (currentObjectStack.elementAt(i) instanceof GuidoControlPanel)
			{				
				return (GuidoControlPanel) currentObjectStack.elementAt(i);
			}
		}
		return null;
	}
	
	// Get a GuidoFrame which is on the current stack
	private com.lannovan.guido.GuidoFrame nextFrameOnStack()
	{
		for (int i = currentObjectStack.size()-1 ; i >= 0 ; i--)
		{
			// The nearest Component found counts, whether or not it is itself a frame; its owning
			// frame is looked up.
			if (currentObjectStack.elementAt(i) instanceof java.awt.Component)
			{				
				return com.lannovan.guido.GuidoFrame.getFrameForComponent( (java.awt.Component) currentObjectStack.elementAt(i));
			}
		}
		return null;
	}	
	
	// Add to the next GuidoContainer on the stack...
	@SuppressWarnings("unused")
	public void addToCurrentObject(Object obj)
	{
		if (obj != null)
		{
			GuidoObject  currentObject = peekCurrentObject();
			if (currentObject != null && currentObject instanceof GuidoObjectContainer)
			{
				// Add the docking bar to the frame
				com.lannovan.guido.GuidoFrame frame = nextFrameOnStack ();			    			
				if (frame != null)
				{
					// Control bar groups are excluded here because they are added through the
					// container path below.
					if (obj instanceof com.jidesoft.action.DockableBar && !(obj instanceof com.lannovan.guido.GuidoControlBarGroup))
					{
						// Add new bar to top left list
						com.jidesoft.action.DockableBar bar = (com.jidesoft.action.DockableBar) obj;
						try
						{
							frame.addDockableBar((GuidoControlBar) bar);
						}
						catch (Exception e)
						{
							Messager.debug(e.toString());
						}	        					
					}
				}

				// Add to the current Scrollable Area ControlBarGroup
				GuidoObjectContainer cont = null;
				if (currentObject instanceof GuidoControlBarGroup)
				{
					// For a bar group the object is added to the group and also to the nearest
					// control panel.
					cont  = nextControlPanelOnStack();
					((GuidoControlBarGroup) currentObject).addGuidoObject(obj);
				}
				else
				{
					cont = (GuidoObjectContainer) currentObject;
				}
				
				// Add the object to the panel
				cont.addGuidoObject(obj);
			}				
		}
	}
	
	public void addToCurrentObject(Object obj,Object constraint)
	{
		if (obj != null)
		{
			GuidoObject  currentObject = peekCurrentObject();	
			if (currentObject != null && currentObject instanceof GuidoContainer)
			{
				GuidoContainer container = (GuidoContainer) currentObject;
				container.addGuidoObject(obj,constraint);
			}
		}		
	}
	
	public void addToPreviousObject(Object obj)
	{
		if (obj != null)
		{
			GuidoObject  currentObject = peekPreviousObject();	
			if (currentObject != null && currentObject instanceof GuidoContainer)
			{
				GuidoContainer container = (GuidoContainer) currentObject;
				container.addGuidoObject(obj);
			}
		}		
	}
	
	public void addToPreviousObject(Object obj,Object constraint)
	{
		if (obj != null)
		{
			GuidoObject  currentObject = peekPreviousObject();	
			if (currentObject != null && currentObject instanceof GuidoContainer)
			{
				GuidoContainer container = (GuidoContainer) currentObject;
				container.addGuidoObject(obj,constraint);
			}
		}	
		
	}
	
	//-------------------------------------------------------------
    // Current Ancestor (e.g GuidoForm, GuidoTextButton) management
    //-------------------------------------------------------------
	public void pushCurrentAncestor(GuidoObject ancestor)
	{
		currentAncestorStack.push(ancestor);
	}
	
	public GuidoObject popCurrentAncestor()
	{
		return (GuidoObject) currentAncestorStack.pop();		
	}
	
	public GuidoObject peekCurrentAncestor()
	{
		GuidoObject result = null; 
		if (!currentAncestorStack.empty())
			result = (GuidoObject) currentAncestorStack.peek();
		return result;
	}
	
	public GuidoObject peekPreviousAncestor()
	{
		GuidoObject result = null; 
		if (!currentAncestorStack.empty())
		{
			try
			{
				int size = currentAncestorStack.size();
				result = (GuidoObject) currentAncestorStack.elementAt(size-2);
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}	

	public int getCurrentAncestorStackSize ()
	{
		return currentAncestorStack.size();
	}	
 
	public boolean belowCurrentAncestor()
	{
		return ! currentAncestorStack.empty();
	}
	
	public void addToCurrentAncestor(GuidoObject subject)
	{
		// An early return on null means the check that follows is always true.
		if (subject == null) { return; }		
		
		if (subject != null)
		{
			// Set the ancestor for the subject object, and 
			// add the subject to the list of children of ancestor
			// for the new subject
			GuidoObject currentAncestor = peekCurrentAncestor();
			if (currentAncestor != null)
			{
				subject.getAncestry().setAncestor(currentAncestor);
				currentAncestor.getAncestry().addChild( subject);
			}			
		}
	}
	
	
	//--------------------------------------
	// Current Script management
	// For GLT forms/etc
	//---------------------------------------
	public void pushCurrentScript(GuidoScript script)
	{
		currentScriptStack.push(script);
	}
	
	public GuidoScript popCurrentScript()
	{
		return (GuidoScript) currentScriptStack.pop();
	}
	
	public GuidoScript peekCurrentScript()
	{
		GuidoScript result = null; 
		if (!currentScriptStack.empty())
			result = (GuidoScript) currentScriptStack.peek();
		return result;
	}
	
	public boolean insideCurrentScript()
	{
		return ! currentScriptStack.empty();
	}		
	
	public int getCurrentScriptStackSize ()
	{
		return currentScriptStack.size();
	}	
	
	// Cleanup off questionable objects
	HashSet<DataBuffer> buffers = new HashSet<DataBuffer>();
	public void queueForCleanup (DataBuffer buffer)
	{
		GuidoForm form = null;
		// The object is queued on the current form when possible, otherwise on the active form,
		// and held here only if there is no form at all.
		if ( (peekCurrentObject() != null) && (peekCurrentObject() instanceof GuidoForm))
		{
			form = (GuidoForm) peekCurrentObject ();
		}
		else if (ClientManager.getSharedInstance().GetActiveForm() != null)
		{
			form = ClientManager.getSharedInstance().GetActiveForm();
		}
		
		if (form != null)
		{
			form.queueForCleanup(buffer);
		}
		else
		{		
			// buffers is null after dispose, so late calls are dropped instead of failing.
			if (buffers != null) buffers.add(buffer);
		}
	}
	
	// Cleanup off questionable objects
	Vector<GuidoScript> scripts = new Vector<GuidoScript>();
	public void queueForCleanup (GuidoScript script)
	{
		if (scripts != null) scripts.add(script);
	}
	public void dispose()
	{
		resetResult();
			
		// Dispose of all Forms currently implemented on the Desktop
		for (int idx = instantiatedGuidoForms.size() - 1 ; idx >= 0 ; idx--)
		{
			GuidoForm frm = (GuidoForm) instantiatedGuidoForms.elementAt(idx);
			frm.disposeFrame();
		}
		instantiatedGuidoForms.clear();
		
		currentObjectStack.clear();
		currentAncestorStack.clear();
		currentScriptStack.clear();		
		
		// Cleanup left over data buffers (should never be here)
		if (buffers != null)
		{
			for (DataBuffer b : buffers) { b.dispose(); }			
			buffers.clear();
			// Nulled so queueForCleanup calls made after disposal are ignored.
			buffers = null;
		}
		// Cleanup left over scripts (should never be here)
		if (scripts != null)
		{
			for (GuidoScript s : scripts) { s.dispose(); }	
			scripts.clear();
			scripts = null;
		}

		// The subclass state is cleared before the base interpreter is torn down.
		super.dispose();
	}
	
	// Dispose the interpreter if it has not been deleted yet
	protected void finalize() throws Throwable {
		// Guards against disposing twice when dispose was already called explicitly.
		if (!super.deleted) {
			this.dispose();
		}
		super.finalize();
	}
	
	public boolean isGuidoProc(String procName)
	{
		if (procName != null && procName.startsWith("_Guido@")) 
		{
			return true;
		}
		return false;
	}

	void createGuidoProc (String procName)
	{
		if (this.isGuidoProc(procName))
		{
			// The text after the prefix is the object name, for example "_Guido@abc" looks up
			// "abc".
			GuidoObject object = GuidoAncestryTools.findGuidoObject(procName.substring("_Guido@".length()));
			if (object != null && object instanceof Command)
			{
				this.createCommand (procName, (Command)object);
			}
		}
	}
	
	void parseArgvString (String argv)
	{
		// Process the arguments
		try
		{
			if (argv != null)
			{
				// Tokenize using a space.
				StringTokenizer t = new StringTokenizer(argv, " ");
				while(t.hasMoreTokens())
				{
					String arg = t.nextToken();

					try
					{
						// Each token is appended as a list element, so argv is built as a Tcl
						// list.
						this.setVar("argv", TclString.newInstance(arg), TCL.APPEND_VALUE | TCL.LIST_ELEMENT);
						
						if (isGuidoProc(arg))
						{
							createGuidoProc (arg);
						}
					}
					catch (TclException e) { Messager.debug(this,e.toString()); }
				}					
			}				
		}
		catch (Exception e)
		{
			Messager.debug(this,"Error initialise 'argv' array: ",e);
		}
	}
	
    public void guidoEventProcessor (String cmd)
    {
        EventProcessor ep = new EventProcessor(cmd);
        // Queued at the tail so the script runs after events already pending, not at once.
        getNotifier().queueEvent(ep, TCL.QUEUE_TAIL);
    }
    
    class EventProcessor extends tcl.lang.TclEvent
    {
        private String script;
	     
        EventProcessor(String s)
        {
            script = s;
        }
	     
        public int processEvent (int flags)
        {
	    	try
			{
	    		eval(script,flags);
			}
			catch (TclException e) { }	    
	    	// Returning 1 marks the event as handled so the notifier removes it, even when
	    	// evaluation failed.
	    	return 1;
        }
                
    }	
    

}
