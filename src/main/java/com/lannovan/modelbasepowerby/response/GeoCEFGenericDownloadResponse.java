/*
 * Maps an XML "response" document onto one object: root attributes become raw string fields,
 * "reason" elements under an "info" wrapper become a list, "cadobject" elements under
 * "cadobjectlist" become a list, and a "table" element becomes a GeoCEFTable. Jackson can fill it
 * through the no-argument constructor and the annotated fields, or callers can fill it with the
 * full constructor. After parsing, getReason exposes only the first reason, and GetDirNameForCadId
 * scans the cadobject list to map a phid to its dirname. No value is parsed or checked here.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFTable;

import java.util.List;

/**
 * XML reply with root "response"; scalar fields are root attributes and unknown content is
 * ignored.
 */
@JacksonXmlRootElement(localName="response")
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGenericDownloadResponse extends GeoCEFResponseParent {
    /**
     * Each root attribute stays a raw string and is null when the attribute is absent, so callers
     * comparing values such as result or mode must handle null and do their own parsing.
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
    private String mode;
    
    @JacksonXmlProperty(isAttribute = true)
    private String result;
    
    @JacksonXmlProperty(isAttribute = true)
    private String synchronous;
    
    @JacksonXmlProperty(isAttribute = true)
    private String transactionid;
    
    @JacksonXmlProperty(isAttribute = true)
    private String ver;

    @JacksonXmlProperty(isAttribute = true)
    private String warnonfileoverwrite;

    @JacksonXmlProperty(isAttribute = true)
    private String workingdirectory;

   /**
    * Reads the "reason" elements inside an "info" wrapper.
    */
   @JacksonXmlElementWrapper (localName="info")
   @JacksonXmlProperty(localName="reason")
    private List<String> reason;
   
    /**
     * Returns only the first reason. A null list gives null; an empty list throws
     * IndexOutOfBoundsException.
     */
    public String getReason() {
        if (reason != null){
            return reason.get(0);
        }
        return null;

    }

    /**
     * The setter stores the whole list as given, with no copy, while getReason reads back only its
     * first entry.
     */
    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    /**
     * GetDirNameForCadId reads this list; a reply with no cadobjectlist leaves it null, which that
     * method treats as no match and answers with "".
     */
    @JacksonXmlElementWrapper (localName="cadobjectlist")
    @JacksonXmlProperty(localName="cadobject")
    private List<GeoCEFCadobject> cadobject;
    
    /**
     * Package-private, with no accessor here; it is set only by the full constructor or by
     * deserialization.
     */
    @JacksonXmlProperty(localName="table")
    GeoCEFTable table; 
    
    public String getVer(){
        return ver;
    }

    public void setVer(String ver){
        this.ver = ver;
    }

    public String getCsever(){
        return csever;
    }

    public void setCsever(String csever){
        this.csever =csever;
    }

    public String getCse(){
        return cse;
    }
    
    public void setCse(String cse){
        this.cse=cse;
    }
    
    public String getCname(){
        return cname;
    }
    
    public void setCname(String cname){
        this.cname=cname;
    }
    
    public String getIid(){
        return iid;
    }
    
    public void setIid(String iid){
        this.iid=iid;
    }
    
    public String getResult(){
        return result;
    }
    
    public void setResult(String result){
        this.result=result;
    }
    
    public String getTransactionid(){
        return transactionid;
    }

    public void setTransactionid(String transactionid){
        this.transactionid=transactionid;
    }
    
    public String getMode(){
        return mode;
    }

    public void setMode(String mode){
        this.mode=mode;
    }

    public String getSynchronous(){
        return synchronous;
    }
    
    public void setSynchronous(String synchronous){
        this.synchronous=synchronous;
    }

    public String getWarnonfileoverwrite(){
        return warnonfileoverwrite;
    }
    
    public void setWarnonfileoverwrite(String warnonfileoverwrite){
        this.warnonfileoverwrite=warnonfileoverwrite;
    }

    public String getWorkingdirectory(){
        return workingdirectory;
    }
    
    public void setWorkingdirectory(String workingdirectory){
        this.workingdirectory=workingdirectory;
    }

    public List<GeoCEFCadobject> getCadobject(){
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject){
        this.cadobject=cadobject;
    }

    /**
     * Sets every field except reason, so getReason returns null until setReason is called.
     */
    public GeoCEFGenericDownloadResponse(String cname, String cse, String csever, String iid,
            String mode,String result,String synchronous,String transactionid,String ver,
            String warnonfileoverwrite,String workingdirectory,
            List<GeoCEFCadobject> cadobject, GeoCEFTable table){
        this.cname=cname;
        this.cse =cse;
        this.csever=csever;
        this.iid=iid;
        this.mode=mode;
        this.result=result;
        this.synchronous =synchronous;
        this.transactionid=transactionid;
        this.ver= ver;
        this.warnonfileoverwrite=warnonfileoverwrite;
        this.workingdirectory =workingdirectory;
        this.cadobject=cadobject;
        this.table =table;
    }

    /**
     * All fields start null here; deserialization then fills only those present in the XML.
     */
    public GeoCEFGenericDownloadResponse() {        
    }
     
    /**
     * Same lookup as in the answer class: the last case-insensitive phid match wins, "" when none
     * match or the list is null.
     */
    public String GetDirNameForCadId(String cadid){
        // Example: given entries (phid "A1", dirname "d1") and (phid "a1", dirname "d2"), a call
        // with "a1" matches both, the second overwrites the first, and the result is "d2".
        String dirName = "";         
        if (cadobject != null && !cadobject.isEmpty()){
            for (GeoCEFCadobject cadobj : cadobject){                
                // A null cadid never matches, because equalsIgnoreCase(null) is false, so the
                // method returns "" for it; only a null phid in an entry throws.
                if (cadobj.getPhid().equalsIgnoreCase(cadid)){                    
                    dirName= cadobj.getDirname();                    
                }
            }
        }
        return dirName;
    }
}
