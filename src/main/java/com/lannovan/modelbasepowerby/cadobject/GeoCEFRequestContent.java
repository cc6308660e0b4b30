package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * GeoCEFRequestContent Class
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFRequestContent {
    /**
     * status.
     */
    @SuppressWarnings("unused")
    private boolean status;
    /**
     * context.
     */
    private String context;
    /**
     * language.
     */
    private String lang;
    /**
     * PHID.
     */
    @SuppressWarnings("unused")
    private String phid;
    /**
     * source.
     */
    @SuppressWarnings("unused")
    private String source;
    
    /**
     * Two-level array of path strings; the constructor stores the caller's array reference as
     * passed, so later changes by the caller are visible here.
     */
    @SuppressWarnings("unused")
    private String[][] cadidPaths;
    /**
     * version.
     */
    @SuppressWarnings("unused")
    private String version;
    /**
     * list to return structure tag along with the values.
     */
    @SuppressWarnings("unused")
    private List<GeoCEFRequestStructuresWrapper> structures;
    /**
     * list to return result tag along with the values.
     */
    private List<GeoCEFRequestObjResult> results;
    /**
     * data.
     */
    @SuppressWarnings("unused")
    private Data data;
    
    /**
     * Identifiers of items to save; null when absent from the request, and then left out of
     * serialized output by the NON_NULL rule.
     */
    private List<String> phidsToBeSaved;
   
    /**
     * Identifiers read by the lifecycle branch of the request processor, which iterates this list
     * without a null check, so a lifecycle request without it fails there.
     */
    private List<String> phidsToBeDownloaded;
    
    /**
     * Identifiers for derived output; like the other lists it is stored by reference, not copied.
     */
    private List<String> phidsForDerivedOutput;
    
    public List<String> getPhidsForDerivedOutput() {
		return phidsForDerivedOutput;
	}

	public void setPhidsForDerivedOutput(List<String> phidsForDerivedOutput) {
		this.phidsForDerivedOutput = phidsForDerivedOutput;
	}

	public List<String> getPhidsToBeDownloaded() {
		return phidsToBeDownloaded;
	}

	public void setPhidsToBeDownloaded(List<String> phidsToBeDownloaded) {
		this.phidsToBeDownloaded = phidsToBeDownloaded;
	}

	public List<String> getPhidsToBeSaved() {
		return phidsToBeSaved;
	}

	public void setPhidsToBeSaved(List<String> phidsToBeSaved) {
		this.phidsToBeSaved = phidsToBeSaved;
	}

	/**
     * change.
     */
    private Change change;
    
    /**
     * Content.
     */
    private Content content;
    
    /**
     * @return the phid
     */
    public String getPhid() {
        return phid;
    }

    /**
     * @param value the value to set
     */
    public void setPhid(final String value) {
        phid = value;
    }

    /**
     * @return the status
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * @param value the value to set
     */
    public void setStatus(final boolean value) {
        status = value;
    }

    /**
     * @return the context
     */
    public String getContext() {
        return context;
    }

    /**
     * @param value the value to set
     */
    public void setContext(final String value) {
        context = value;
    }
    
    /**
     * @return the lang.
     */
    public String getLang() {
        return lang;
    }

    /**
     * @param value lang to set.
     */
    public void setLang(final String value) {
        lang = value;
    }

    /**
     * @return the cadidPaths.
     */
    public String[][] getCadidPaths() {
        return cadidPaths;
    }

    /**
     * @param value cadidPaths to set.
     */
    public void setCadidPaths(final String[][] value) {
        cadidPaths = value;
    }

    
    /**
     * @return the version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param value version to set.
     */
    public void setVersion(final String value) {
        version = value;
    }

    /**
     * @return the results.
     */
    public List<GeoCEFRequestObjResult> getResults() {
        return results;
    }

    /**
     * @param value results to set.
     */
    public void setResults(final List<GeoCEFRequestObjResult> value) {
        results = value;
    }

    /**
     * @return the data.
     */
    public Data getData() {
        return data;
    }
    
    
    public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
     * @param value data to set.
     */
    public void setData(final Data value) {
        data = value;
    }

   
    /**
     * @return the change.
     */
    public Change getChange() {
		return change;
	}

    /**
     * @param value change to set.
     */
    public void setChange(Change value) {
		change = value;
	}
    
    
    /**
     * @return the content.
     */
    public Content getContent() {
  		return content;
  	}

      /**
       * @param value content to set.
       */
    
    public void setContent(Content value) {
  		content = value;
  	}

    
    /**
     * Delegates to the content object; returns null when content has not been set.
     */
    public String getFolderID() {
    	return content == null ? null : content.getFolderID();
    }

   
    /**
     * Writes through to the content object; content must be set first or this throws
     * NullPointerException.
     */
    public void setFolderID(String value) {
    	content.setFolderID(value);
    }

    
    /**
     * Like getFolderID, returns null when content has not been set.
     */
    public String getFolderLabel() {
    	return content == null ? null : content.getFolderLabel();
    }

   
    /**
     * Same precondition as setFolderID: content must be non-null.
     */
    public void setFolderLabel(String value) {
    	content.setFolderLabel(value);
    }

    /**
     * Delegates to change; returns null for a request without a change object.
     */
    public String getChangeID() {
    	return change == null ? null : change.getId();
    }
    
    
    public List<GeoCEFRequestStructuresWrapper> getStructures() {
		return structures;
	}
	public void setStructures(List<GeoCEFRequestStructuresWrapper> structures) {
		this.structures = structures;
	}

    /**
     * null constructor for GeoCEFRequestContent class.
     */
    public GeoCEFRequestContent() {
    }
    
    
    
    
    /**
     * public constructor for GeoCEFRequestContent class.
     * @param status status.
     * @param context internal context.
     * @param lang user language.
     * @param phid PHID.
     * @param source source.
     * @param geoCEFRequestCadid cadid paths.
     * @param version version of CEF.
     * @param structures structures.
     * @param results result obj.
     * @param data data obj.
     * @param phidsToBeSaved phids to be saved.
     * @param phidsToBeDownloaded phids to be downloaded.
     * @param phidsForDerivedOutput phids for derived output.
     * @param change change obj.
     * @param content content obj.
     */
	 public GeoCEFRequestContent(final boolean status,
				final String context, final String lang,final String phid, 
				final String source,final String[][] geoCEFRequestCadid, final String version,final List<GeoCEFRequestStructuresWrapper> structures,
				final List<GeoCEFRequestObjResult> results, final Data data,final List<String> phidsToBeSaved,final List<String> phidsToBeDownloaded,final List<String> phidsForDerivedOutput,
				final Change change, final Content content) {
			
			this.status = status;
			this.context = context;
			this.lang = lang;
			this.phid = phid;
			this.source = source;
			// The parameter name differs from the field, but it fills cadidPaths.
			this.cadidPaths = geoCEFRequestCadid;
			this.version = version;
			this.structures=structures;
			this.results = results;
			this.data = data;
			this.phidsToBeSaved = phidsToBeSaved;
			this.phidsToBeDownloaded = phidsToBeDownloaded;
			this.phidsForDerivedOutput = phidsForDerivedOutput;
			this.change = change;
			this.content = content;
		
		}
}
