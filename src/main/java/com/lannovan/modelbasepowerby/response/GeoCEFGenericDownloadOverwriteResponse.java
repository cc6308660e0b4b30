/*
 * XML binding for a response root element with eight string attributes (cname, cse, csever, iid,
 * result, transactionid, ver, cancelcheckout) and repeated info child elements. The nesting runs
 * response, then info, then filelist, then one filedetails per filelist, mapped to Info, FileList
 * and FileDetails. Unknown content is skipped at the root and in filedetails, but Info and
 * FileList have no such setting. The eight-argument constructor fills only the attributes and
 * leaves infoList null.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

@JacksonXmlRootElement(localName="response")
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGenericDownloadOverwriteResponse extends GeoCEFResponseParent {

    /**
     * Every attribute field is a String. Values arrive as the raw attribute text, and numeric or
     * flag-like values are not parsed.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String cname;
    
    @JacksonXmlProperty(isAttribute = true)
    private String cse;

    /**
     * Cadserver version
     */
    @JacksonXmlProperty(isAttribute = true)
    private String csever;

    @JacksonXmlProperty(isAttribute = true)
    private String iid;

    @JacksonXmlProperty(isAttribute = true)
    private String result;

    @JacksonXmlProperty(isAttribute = true)
    private String transactionid;

    @JacksonXmlProperty(isAttribute = true)
    private String ver;
    
    @JacksonXmlProperty(isAttribute = true)
    private String cancelcheckout;
    
    /**
     * Because useWrapping is false, the info elements are direct children of response with no
     * enclosing list element. If no info element appears at all, the field stays null rather than
     * empty.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "info")
    private List<Info> infoList;  
    
    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Cadserver version
     */
    public String getCsever() {
        return csever;
    }

    /**
     * Cadserver version
     */
    public void setCsever(String csever) {
        this.csever = csever;
    }

    public String getCse() {
        return cse;
    }

    public void setCse(String cse) {
        this.cse = cse;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }
    
    public String getCancelCheckout() {
        return cancelcheckout;
    }

    public void setCancelCheckout(String cancelcheckout) {
        this.cancelcheckout = cancelcheckout;
    }

    /**
     * These lower-case accessor names still give Jackson the property name result, which matches
     * the field, so the attribute binding is unaffected.
     */
    public String getresult() {
        return result;
    }

    public void setresult(String result) {
        this.result = result;
    }

    public List<GeoCEFGenericDownloadOverwriteResponse.Info> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }

    /**
     *
     * @param csever Cadserver version
     */
    public GeoCEFGenericDownloadOverwriteResponse(String cname, String cse, String csever, String iid, String result, String transactionid, 
           String ver,String cancelcheckout) {
        // Arguments are stored as given, in the same order as the fields are declared. infoList is
        // not a parameter and stays null until setInfoList is called.
        this.cname = cname;
        this.cse = cse;
        this.csever = csever;
        this.iid = iid;
        this.result = result;
        this.transactionid = transactionid;
        this.ver = ver;
        this.cancelcheckout=cancelcheckout;
    }
    
    /**
     * Maps one info element, whose repeated filelist children are read unwrapped into fileList.
     * Without ignoreUnknown, any other child or attribute inside info makes deserialization fail
     * under default mapper settings.
     */
    public static class Info {

        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "filelist")
        private List<FileList> fileList;

        public List<FileList> getfileList() {
            return fileList;
        }

        public void setfileList(List<FileList> fileList) {
            this.fileList = fileList;
        }
    }
    
    /**
     * Maps one filelist element, which holds a single filedetails child stored as one object
     * rather than a list.
     */
    public static class FileList {

        @JacksonXmlProperty(localName = "filedetails")
        private FileDetails fileDetails;

        public FileDetails getfileDetails() {
            return fileDetails;
        }

        public void setfileDetails(FileDetails fileDetails) {
            this.fileDetails = fileDetails;
        }
    }
    
    /**
     * Every field is an attribute of filedetails, read as raw text. ignoreUnknown lets extra
     * attributes pass. The root-element name only matters when a FileDetails is written or read on
     * its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JacksonXmlRootElement(localName = "filedetails")
    public static class FileDetails {

        @JacksonXmlProperty(isAttribute = true)
        private String phid;

        @JacksonXmlProperty(isAttribute = true)
        private String mxtype;

        @JacksonXmlProperty(isAttribute = true)
        private String filename;

        @JacksonXmlProperty(isAttribute = true)
        private String cadid;
        
        @JacksonXmlProperty(isAttribute = true)
        private String selected;
        
         @JacksonXmlProperty(isAttribute = true)
        private String lid;
        
        @JacksonXmlProperty(isAttribute = true)
        private String busid;
        
        @JacksonXmlProperty(isAttribute = true)
        private String workingsetdir;

        public String getSelected() {
        return selected;
    }

        public void setSelected(String selected) {
        this.selected = selected;
    }

         public String getLid() {
        return lid;
    }

        public void setLid(String lid) {
        this.lid = lid;
    }
        public String getBusid() {
        return busid;
    }

        public void setBusid(String busid) {
        this.busid = busid;
    }
        public String getMxtype() {
            return mxtype;
        }

        public void setMxtype(String value) {
            this.mxtype = value;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String value) {
            this.filename = value;
        }

        public String getCadid() {
            return cadid;
        }

        public void setCadid(String value) {
            this.cadid = value;
        }

        /**
         * Jackson pairs these accessors with the field through the shared name phid. Renaming only
         * one side makes them separate properties.
         */
        public String getphid() {
            return phid;
        }

        public void setphid(String value) {
            this.phid = value;
        }
        
         public String getworkingsetdir() {
            return workingsetdir;
        }

        public void setworkingsetdir(String value) {
            this.workingsetdir = value;
        }
    }    

    /**
     * Used by Jackson, which creates the instance empty and then fills the attributes and infoList
     * through the fields and setters.
     */
    public GeoCEFGenericDownloadOverwriteResponse(){
    }


    
      
}
