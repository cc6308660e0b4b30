/*
 * XML binding for a command root element that carries cname, cse, iid, ver, csever and synchronous
 * as attributes. Its cadobjectlist wrapper holds cadobject children, which become GeoCEFCadobject
 * entries. Unknown attributes and elements at the root are skipped. Besides the plain accessors,
 * GetDirNameForCadId searches the parsed list and returns the dirname of an entry whose phid
 * equals a given cadid.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

@JacksonXmlRootElement(localName="command")
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGenericDownloadOverwriteResponseAnswer extends GeoCEFResponseParent{
    
    @JacksonXmlProperty(isAttribute = true)
    private String cname;
    
    @JacksonXmlProperty(isAttribute = true)
    private String cse;
        
    @JacksonXmlProperty(isAttribute = true)
    private String iid;
    
    @JacksonXmlProperty(isAttribute = true)
    private String ver;
        
       /**
     * Cadserver version 
     */
    @JacksonXmlProperty(isAttribute = true)
    private String csever;
        
    /**
     * Kept as the raw attribute string; nothing here parses it as a boolean.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String synchronous;
   
    /**
     * A wrapped list: the cadobject elements must sit inside cadobjectlist. When the wrapper is
     * absent, the field stays null.
     */
    @JacksonXmlElementWrapper (localName="cadobjectlist")
    @JacksonXmlProperty(localName="cadobject")
    private List<GeoCEFCadobject> cadobject;
    
    public String getVer(){
        return ver;
    }

    public void setVer(String ver){
        this.ver = ver;
    }

    public String getCsever(){
        return csever;
    }
    
    /**
     * Cadserver version 
     * @param csever 
     */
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
    
    public String getSynchronous(){
        return synchronous;
    }

    public void setSynchronous(String synchronous){
        this.synchronous=synchronous;
    }
    
    public List<GeoCEFCadobject> getCadobject(){
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject){
        this.cadobject=cadobject;
    }

    /**
     * The argument order is cname, cse, iid, ver, csever, synchronous, cadobject, with ver before
     * csever, so positional callers must keep that order. The list is stored by reference.
     */
    public GeoCEFGenericDownloadOverwriteResponseAnswer(String cname, String cse, String iid, String ver, String csever,
            String synchronous,List<GeoCEFCadobject> cadobject){
        this.cname=cname;
        this.cse = cse;
        this.iid=iid;
        this.ver= ver;
        this.csever=csever;
        this.synchronous=synchronous;
        this.cadobject=cadobject;
    }

    public GeoCEFGenericDownloadOverwriteResponseAnswer() {
        
    }
    
     /**
      * Returns the dirname of the last cadobject whose phid matches cadid, ignoring case; returns
      * "" when none match or the list was never set. Throws NullPointerException if an entry has a
      * null phid.
      */
     public String GetDirNameForCadId(String cadid){
        String dirName = "";         
        // An empty or null list skips the loop and leaves dirName as "".
        if (cadobject != null && !cadobject.isEmpty()){
            for (GeoCEFCadobject cadobj : cadobject){                
                // A null cadid never matches, because equalsIgnoreCase(null) is false, so it
                // yields "". The loop has no break: with phids A1 and a1 and dirnames x and y,
                // cadid A1 matches both and y is returned. A matching entry whose dirname is null
                // returns null, not "".
                if (cadobj.getPhid().equalsIgnoreCase(cadid)){                    
                    dirName= cadobj.getDirname();                    
                }
            }
        }
        return dirName;
    }
    
    
}
