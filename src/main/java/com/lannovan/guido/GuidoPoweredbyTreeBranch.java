/*
 * Tree node that shows a remote load or save state as an icon overlay and tooltip, and answers
 * script queries for its stored attribute, parameter, date and dirty values. setType subscribes
 * the node to keyed status messages through the shared ClientManager. Incoming values arrive in
 * updateStatus and are mapped to an IconOverlay. setStatus then recomputes each enclosing node of
 * this class from its children and refreshes the tree. setType must run before getToolTip,
 * unregisterStatus or guidoObjectCleanup, since those call equals on the type.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.Messager;
import com.lannovan.guido.experience.IconOverlay;

import tcl.lang.Interp;
import tcl.lang.TclBoolean;
import tcl.lang.TclException;
import tcl.lang.TclObject;
import tcl.lang.TclString;

public class GuidoPoweredbyTreeBranch extends GuidoTreeBranch implements StatusItem {
    /**
     * Node type chosen by setType; it selects which status keys are subscribed and which tooltip
     * and success rules apply. It stays null until setType runs.
     */
    private String type = null;
    private String baseTooltip = null;
    /**
     * Text after "error|" in the latest status message; it is cleared on every new status value
     * and shown in the tooltip when it is not an integer.
     */
    private String errorMessage = null;

    /**
     * Starts as Base, which means no overlay icon and, for a parent, that no child has reported a
     * state.
     */
    private IconOverlay status = IconOverlay.Base;
    /**
     * Read only by the tooltip for Earth Resource and Geologic Unit nodes in Base status, where
     * true selects the not-available message.
     */
    private boolean dirty=false;
    private String attributeName;
    private String attributeValue;
    private String modifiedDate;
    private String parameterName;
    private String parameterValue;
    /**
     * Value received on the selected-site key by a BoreholeCollection node; it is part of the
     * per-site keys and is needed again to unregister them.
     */
    private String site;

    GuidoPoweredbyTreeBranch(){
    }

    /**
     * Subscriptions are removed before the superclass cleanup, which requires that setType has
     * already run.
     */
    public void guidoObjectCleanup() {
    	unregisterStatus();
        super.guidoObjectCleanup();   
    }

    /**
     * Handles the script-facing getters: argv[1] names the method, and each getter accepts exactly
     * two arguments or a signature exception is thrown. Names not listed here fall through to the
     * superclass, whose answer becomes the return value.
     */
    protected boolean processTreeNodeMethods(Interp interp, TclObject [] argv)
    		throws TclException{
        String method = argv[1].toString();
        boolean processed = true;
        if (method.equals("getNodeType")) {
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp,
                                                         "getUserObject", getTypeString(),
                                                         getName(), Guido.getMethodSignature(
                                                         "getNodeType"));

            interp.setResult(TclString.newInstance(getType()));
        }
        else if (method.equals("getModifiedDate")){
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp,
                                                         "getUserObject", getTypeString(),
                                                         getName(), Guido.getMethodSignature(
                                                         "getModifiedDate"));

            interp.setResult(TclString.newInstance(getModifiedDate()));
        }
        else if (method.equals("getAttributeName")){
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp,
                                                         "getUserObject", getTypeString(),
                                                         getName(), Guido.getMethodSignature(
                                                         "getAttributeName"));

            interp.setResult(TclString.newInstance(getAttributeName()));
        }
        else if (method.equals("getAttributeValue")){
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp,
                                                         "getUserObject", getTypeString(),
                                                         getName(), Guido.getMethodSignature(
                                                         "getAttributeValue"));

            interp.setResult(TclString.newInstance(getAttributeValue()));
        }
		else if (method.equals("getParameterName")){
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getUserObject", getTypeString(),
						getName(), Guido.getMethodSignature(
						"getParameterName"));

			interp.setResult(TclString.newInstance(getParameterName()));
		}
        else if (method.equals("getParameterValue")){
            if (argv.length != 2)
                throw new GuidoInvalidSignatureException(interp,
                                                         "getUserObject", getTypeString(),
                                                         getName(), Guido.getMethodSignature(
                                                         "getParameterValue"));

            interp.setResult(TclString.newInstance(getParameterValue()));
        }
		else if (method.equals("getIsDirty")){
			if (argv.length != 2)
				throw new GuidoInvalidSignatureException(interp,
						"getUserObject", getTypeString(),
						getName(), Guido.getMethodSignature(
						"getIsDirty"));

			interp.setResult(TclBoolean.newInstance(getIsDirty()));
		}
        else {
            processed = super.processTreeNodeMethods(interp, argv);
        }
        return processed;
    }

    /**
     * inType must not be null. Simple status types listen on one key built from the node's current
     * value. A BoreholeCollection instead waits for the first selected-site message before
     * subscribing.
     */
    public void setType(String inType){
    	type = inType;
        if (inType.equals("dsgeology:GeologicUnit") || inType.equals("dsgeology:EarthResource")
                || inType.equals("StaticStructure") || inType.equals("Terrain")
                || inType.equals("PointSampleSet")){
        	ClientManager.getSharedInstance().registerStatusItem("PoweredbyStatus_" + getCurrentValue(), this);
        } else if (inType.equals("BoreholeCollection")){
        	// This listener runs once: it stores the site, removes itself and subscribes the node
        	// to per-site keys, so value "X" and site "S" give "PoweredbyStatus_X_S" and
        	// "Num_X_S".
        	ClientManager.getSharedInstance().registerStatusItem("poweredby selected site", new StatusItem() {
                public void updateStatus(String key, String value) {
                	site = value;
                	ClientManager.getSharedInstance().unRegisterStatusItem("poweredby selected site", this);
                	ClientManager.getSharedInstance().registerStatusItem("PoweredbyStatus_" + getCurrentValue() + "_" + value, GuidoPoweredbyTreeBranch.this);
                	ClientManager.getSharedInstance().registerStatusItem("Num_" + getCurrentValue() + "_" + value , GuidoPoweredbyTreeBranch.this);
                }
                public void clearStatus(String key) {
                }
            });
        }
    }

    public String getType(){
    	return type;
    }

    public void setBaseToolTip(String inToolTip){
        baseTooltip = inToolTip;
    }

    String getBaseToolTip(){
    	return baseTooltip;
    }

    /**
     * Builds the tooltip by type, and falls back to the base text in html tags when a translation
     * lookup throws. Types not named here return the base text unchanged.
     */
    public String getToolTip(){
    	String result = baseTooltip;
    	if (type.equals("dsgeology:EarthResource") || type.equals("dsgeology:GeologicUnit") ||
    			type.equals("Parameters")) {

    		// With no base text the result stays null for these types.
    		if (result != null) {
	    		try {
	    			//Get the tooltip for the status item
	    			if (type.equals("Parameters")){
	    				result = ClientManager.getMLT().getMessageTranslation("POWEREDBY_PARAMETER_TOOLTIP_WITHOUT_STATUS", result).get();
	    			} else {
	    				result = ClientManager.getMLT().getMessageTranslation("POWEREDBY_COMBINED_TOOLTIP",
	    						result, getToolTipTextForStatus()).get();
	    			}
	    		} catch(Exception ignoreNoResponse) {
	    			result = "<html>"+baseTooltip+"</html>";
	    		}
    		}
    	} else if (type.equals("StaticStructure") || type.equals("Terrain") || type.equals("PointSampleSet")) {
    		try {
    			//Get the tooltip for the status item
    			if (status == IconOverlay.Base){//There is no status icon
    				// Base status means there is no overlay, so only the base text is shown.
    				result = ClientManager.getMLT().getMessageTranslation("POWEREDBY_PARAMETER_TOOLTIP_WITHOUT_STATUS", result).get();
    			} else {
	    			// With an overlay, the node's label is wrapped as a name line and combined
	    			// with the status text.
	    			String objectName = ClientManager.getMLT().getMessageTranslation("POWEREDBY_NAME_TOOLTIP",
	    					this.getGuidoLabel().getLabelText()).get();
	    			result = ClientManager.getMLT().getMessageTranslation("POWEREDBY_COMBINED_TOOLTIP",
    						objectName, getToolTipTextForStatus()).get();
    			}
    		} catch(Exception ignoreNoResponse) {
    			result = "<html>"+baseTooltip+"</html>";
    		}
    	} else if (type.equals("BoreholeCollection")) {
			// Borehole collections show only the status text, which can be null.
			result = getToolTipTextForStatus();
		}
        return result;
    }

    /**
     * updateParentStatus must not be null because it is unboxed. doUpdateParentStatus passes false
     * when it sets ancestors, because it already walks the whole chain itself.
     */
    public void setStatus(IconOverlay inStatus, Boolean updateParentStatus){
        status = inStatus;

        if (updateParentStatus){
        	doUpdateParentStatus(this);
        }

        //need to refresh the icon
        GuidoTree tree = getTree();
        // The icon is only refreshed when the node is attached to a tree that has refreshing
        // enabled.
        if (tree != null && tree.isRefreshEnabled()) {
        	tree.refreshTreeNode(this);
        }

    }

    public void setStatus(IconOverlay inStatus){
        setStatus(inStatus, true);
    }

    /**
     * Walks upward while each parent is of this class and stops at the first parent that is not.
     * Each ancestor is recomputed against the original branch, not against the ancestor just below
     * it, and is set without further propagation.
     */
    public static void doUpdateParentStatus(GuidoPoweredbyTreeBranch branch){
    	if (branch.getParent() != null && (branch.getParent() instanceof GuidoPoweredbyTreeBranch)){
    		GuidoPoweredbyTreeBranch parentBranch = (GuidoPoweredbyTreeBranch)branch.getParent();
    	    do{
            	parentBranch.setStatus(getOverlayToApply(parentBranch, branch), false);
	    		if ((parentBranch.getParent() instanceof GuidoPoweredbyTreeBranch)){
	    			parentBranch = (GuidoPoweredbyTreeBranch)parentBranch.getParent();
	    		} else {
	    			break;
	    		}
	    	} while (parentBranch!=null);
    	}
    }

    /**
     * Priority: a child Downloading or Uploading is copied up. An Error parent stays Error when
     * the child succeeds. A child Error is copied up. A Success or Base child causes a rescan of
     * all the parent's children; for example, parent Error with child Success gives Error.
     */
    private static IconOverlay getOverlayToApply(GuidoPoweredbyTreeBranch parentTreeBranch, GuidoPoweredbyTreeBranch childTreeBranch){
    	IconOverlay parent = parentTreeBranch.getStatus();
    	IconOverlay child = childTreeBranch.getStatus();

    	if ((child == IconOverlay.Downloading) || (child == IconOverlay.Uploading))
    		return child;

    	if ((parent == IconOverlay.Error) && (child == IconOverlay.Success))
    		return parent;

    	if (child == IconOverlay.Error)
    		return IconOverlay.Error;

    	if ( (child == IconOverlay.Success) || (child == IconOverlay.Base))
    			return getOverlayIconWhenStatusSuccessOrBase(parentTreeBranch);

    	return IconOverlay.Base;
    }

    // Implemented to find if the status of the children.  The parent is set to
    // Base if all children are Base indicating that the parent is gray icon
    private static synchronized IconOverlay getOverlayIconWhenStatusSuccessOrBase(GuidoPoweredbyTreeBranch parentTreeBranch){
		// Every child must be of this class or the cast throws. The scan stops at the first
		// Downloading, Uploading, Error or qualifying Base child, so the earliest such child
		// decides the result: children [Error, Downloading] give Error.
		Boolean errorNodeFound = false;
		Boolean baseNodeFound = false;
		Boolean downloadNodeFound = false;
		Boolean uploadNodeFound = false;
		int noChildNodes = 0;
    	for (int x = 0; x < parentTreeBranch.getChildCount(); x++){
    		GuidoPoweredbyTreeBranch node =(GuidoPoweredbyTreeBranch)parentTreeBranch.getChildAt(x);
    		if (node.getStatus().name() == IconOverlay.Downloading.name()){
    			downloadNodeFound = true;
    			break;
    		}
    		else if (node.getStatus().name() == IconOverlay.Uploading.name()){
    			uploadNodeFound = true;
    			break;
    			}
    		else if (node.getStatus().name() == IconOverlay.Error.name()){
    			errorNodeFound = true;
    			break;
    		}
    		else if (node.getStatus().name() == IconOverlay.Base.name()){
    			//A Base node with children, or a childless Earth Resource or Geologic Unit, keeps the parent Base.
    			if ((node.getChildCount() > 0) || (node.getChildCount() == 0 && (node.getType().equals("dsgeology:EarthResource") || node.getType().equals("dsgeology:GeologicUnit")))){
    				baseNodeFound = true;
    				break;
    			}
    			//Other childless Base nodes are counted; if all children are such, the parent stays Base.
    			else if (node.getChildCount() == 0){
    				noChildNodes++;
    			}
    		}
    	}

    	if (downloadNodeFound)
    		return IconOverlay.Downloading;
    	else if (uploadNodeFound)
    		return IconOverlay.Uploading;
    	else if (errorNodeFound)
    		return IconOverlay.Error;
    	else if (!baseNodeFound && (noChildNodes != parentTreeBranch.getChildCount())){
     		return IconOverlay.Success;
    	}
    	else
    		return IconOverlay.Base;
    }

    public IconOverlay getStatus(){
    	return status;
    }

    public void setIsDirty(boolean isDirty){
    	dirty = isDirty;
    }

    public boolean getIsDirty(){
    	return dirty;
    }
    public void setAttributeName(String attributeName){
        this.attributeName = attributeName;
    }

    public String getAttributeName(){
        return attributeName;
    }

    public void setAttributeValue(String attributeValue){
        this.attributeValue = attributeValue;
    }

    public String getAttributeValue(){
        return attributeValue;
    }

    public void setModifiedDate(String modifiedDate){
        this.modifiedDate = modifiedDate;
    }

    public String getModifiedDate(){
        return modifiedDate;
    }

	public void setParameterName(String parameterName)
	{
		this.parameterName = parameterName;
	}

	public String getParameterName()
	{
		return parameterName;
	}

    public void setParameterValue(String parameterValue){
        this.parameterValue = parameterValue;
    }

    public String getParameterValue(){
        return parameterValue;
    }

    public void unregisterStatus(){
        if (type.equals("dsgeology:GeologicUnit") || type.equals("dsgeology:EarthResource") ||
        		type.equals("StaticStructure") || type.equals("Terrain") || type.equals("PointSampleSet")){
        	ClientManager.getSharedInstance().unRegisterStatusItem("PoweredbyStatus_" + getCurrentValue(), this);
        } else if (type.equals("BoreholeCollection")){
        	ClientManager.getSharedInstance().unRegisterStatusItem("poweredby selected site", GuidoPoweredbyTreeBranch.this);
        	ClientManager.getSharedInstance().unRegisterStatusItem("PoweredbyStatus_" + getCurrentValue() + "_" + site , GuidoPoweredbyTreeBranch.this);
        	ClientManager.getSharedInstance().unRegisterStatusItem("Num_" + getCurrentValue() + "_" + site , GuidoPoweredbyTreeBranch.this);
        }
    }

	/**
	 * Count messages relabel the node, status messages change the overlay, and other keys are
	 * ignored.
	 */
	public void updateStatus(String key, String value) {
    	if (key.startsWith("Num_")){
    		numBoreholesUpdate(value);
    	} else if (key.startsWith("PoweredbyStatus_")) {
    		poweredbyStatusUpdate(value);
    	}
	}

	/**
	 * Relabels the node with translated text containing the count and passes the count on under
	 * the poweredbyboreholecount key. If translation throws, the label is left unchanged and only
	 * a debug message is logged.
	 */
	public void numBoreholesUpdate(String value){
		try {
			setGuidoLabel(ClientManager.getMLT().getMessageTranslation("PoweredByBoreholesNode", value).get());
			ClientManager.getSharedInstance().updateStatus("poweredbyboreholecount", value);
		} catch(Exception ignoreNoResponse) {
			Messager.debug(this, ignoreNoResponse.toString());
		}
	}

	public void poweredbyStatusUpdate(String value) {
		// Cleared first so a message from an earlier error never stays attached to a new status.
		errorMessage = null;
    	if (value.toLowerCase().equals("downloading")) {
    		setStatus(IconOverlay.Downloading);
    	} else if (value.toLowerCase().equals("uploading")) {
    		setStatus(IconOverlay.Uploading);
    	} else if (value.toLowerCase().startsWith("error")) {
    		setStatus(IconOverlay.Error);
    		// Only "error|text" carries a message: for "error|404" the character at index 5 is '|'
    		// and errorMessage becomes "404". Bare "error" or "error|" leaves it null.
    		if(value.length() > 6 && value.charAt(5) == '|') {
    			errorMessage = value.substring(6);
    		}
    	} else if (value.toLowerCase().equals("success")) {
    		// Only Earth Resource and Geologic Unit nodes show a success overlay; other types
    		// return to Base when done.
    		if (type.equals("dsgeology:GeologicUnit") || type.equals("dsgeology:EarthResource")){
    			setStatus(IconOverlay.Success);
    		}else{
            	setStatus(IconOverlay.Base);
    		}
    	} else {
        	// Any unrecognised value resets the overlay to Base.
        	setStatus(IconOverlay.Base);
    	}
	}

	public void clearStatus(String key) {
		// HACK: Borehole Collection totals are never cleared just replaced
		if(!key.startsWith("Num_")) {
			// Resetting to Base also recomputes the ancestors.
			setStatus(IconOverlay.Base);
		}
	}

	/**
	 * Accepts an optional leading '-' followed by digits; an empty string or a lone "-" also
	 * returns true because no character fails the check.
	 */
	private boolean isInteger(String number) {
		boolean isInt = true;
		for(int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if(i==0 && c == '-') {
				// first item, if -, then continue
				continue;
			} else if(!Character.isDigit(c)) {
				isInt = false;
				break;
			}
		}
		return isInt;
	}

    /**
     * Returns translated text for the current overlay, or null when no message key applies or
     * translation throws.
     */
    private String getToolTipTextForStatus() {

    	String result = null;
    	String error = null;

    	if (status == IconOverlay.Downloading){
    		result = "POWEREDBY_DOWNLOADING_TOOLTIP";
    	} else if (status == IconOverlay.Uploading) {
    		result = "POWEREDBY_UPLOADING_TOOLTIP";
    	} else if (status == IconOverlay.Success) {
    		result = "POWEREDBY_SUCCESSFUL_DOWNLOAD_TOOLTIP";
    	} else if (status == IconOverlay.Error) {
    		// For types outside these two groups the key stays null and the error is not shown.
    		if (type.equals("dsgeology:GeologicUnit") || type.equals("dsgeology:EarthResource")) {
    			result = "POWEREDBY_ERROR_DOWNLOADING_TOOLTIP";
    		} else if (type.equals("StaticStructure") || type.equals("Terrain") ||
    				type.equals("BoreholeCollection") || type.equals("PointSampleSet")) {
   				result = "POWEREDBY_ERROR_UPLOADING_TOOLTIP";
    		}
    		error = errorMessage;
    	} else if (type.equals("dsgeology:EarthResource") || type.equals("dsgeology:GeologicUnit")){
    		if (dirty){
    			result = "POWEREDBY_NOT_AVAILABLE_DOWNLOAD_TOOLTIP";
    		} else{
    			result = "POWEREDBY_AVAILABLE_DOWNLOAD_TOOLTIP";
    		}
    	}

    	if (result != null) {
    		try {
    			// A non-numeric error message replaces the text outright. A numeric one such as
    			// "404" is appended, as a translated status code, after the translated error text.
    			if (error != null && !isInteger(error)) {
    				result = error;
    			} else {
	    			result = ClientManager.getMLT().getMessageTranslation(result).get();
	    			if (error != null) {
	    				result += " " + ClientManager.getMLT().getMessageTranslation("POWEREDBY_ERROR_STATUS_CODE_TOOLTIP", error).get();
	    			}
    			}
    		} catch (Exception e) {
    			result = null;
    		}
    	}

    	return result;
    }
}
