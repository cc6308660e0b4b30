/*
 * Jackson XML binding for a <response> element that holds a LoginInfo info child and a
 * displayversion attribute. Helper methods turn info into strings and maps for callers. Setting
 * displayversion also pushes the value to the GeoCefBrowserServices singleton.
 * getRoleAndProjectList fills securityCtxtProjList as a side effect, so
 * getSecurityCtxtAndProjectList returns an empty map until that method has run, and the map keeps
 * its entries across calls.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

import java.util.HashMap;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFLoginExResponse extends GeoCEFResponseParent {
    /**
     * Maps the text before the first dot of each security context name to the full name. Only
     * getRoleAndProjectList fills it.
     */
    private HashMap<String, String> securityCtxtProjList = new HashMap<>();
    private LoginInfo info;
    @JacksonXmlProperty(isAttribute = true)
    private String displayversion;

    public LoginInfo getInfo() {
        return info;
    }

    public void setInfo(LoginInfo info) {
        this.info = info;
    }

    public String getDisplayversion() {
        return displayversion;
    }

    public void setDisplayversion(String displayversion) {
        this.displayversion = displayversion;
        // Jackson fills the attribute through this setter, so parsing a reply also updates the
        // singleton. The two-argument constructor assigns the field directly and leaves the
        // singleton unchanged.
        GeoCefBrowserServices.getInstance().setServerVersion(displayversion);
    }

    public GeoCEFLoginExResponse(LoginInfo info, String displayversion) {
        this.info = info;
        this.displayversion = displayversion;
    }

    public GeoCEFLoginExResponse() {
    }

    /**
     * Has no null check, so it throws a NullPointerException when the reply had no info element.
     */
    public String getServicesInfo(){
        return this.getInfo().getServices_info();
    }

    public String getDORuleList(){
        if (this.info !=null) {
            AddInfo add = this.getInfo().getAdditionalinfo();
            if (add != null) return add.getDORuleList();
        }
        return null;
    }

    public String getTenantName(){
        return (this.info ==null)?null:this.info.getTenant();
    }

    /**
     * Returns the name of the first security context whose isdefault is "true" in any letter case.
     * Contexts with a null isdefault are skipped, and the result is null when info is missing or
     * no context matches.
     */
    public String getContext(){
        String userContext = null;

        if (this.info !=null) {

            List<SecContext> objlist = this.info.getSecuritycontextList();
            for (SecContext seccontext : objlist) {
                String isdefault = seccontext.getIsdefault();
                if (isdefault !=null){
                    if (isdefault.equalsIgnoreCase("true")){
                        userContext = seccontext.getName();
                        break;
                    }
                }
            }
        }
        return userContext;
    }

    public HashMap<String, String> getRoleAndProjectList () {
        HashMap<String, String> roleProjList = new HashMap<String, String>();
        String roleName = "";
        String projName = "";
        
        if (this.info != null) {
                
            List<SecContext> objlist = this.info.getSecuritycontextList();
            List<Role> roleList = this.info.getRoledisplaynamelist();
        
            // Each non-null context name needs at least three dot-separated parts, or substring or
            // the [2] index throws. For "r.x.p" the role is "r" (the text before the first dot)
            // and the project is "p" (the third part). A later context with the same role
            // overwrites the earlier entry in both maps.
            for (SecContext seccontext : objlist) {
                if (seccontext != null) {
                    roleName = seccontext.getName();
                    roleName = roleName.substring(0, roleName.indexOf("."));
                    projName = seccontext.getName().split("\\.")[2]; // A project name for that role
                    roleProjList.put(roleName, projName);
                    securityCtxtProjList.put(roleName, seccontext.getName()); }
            }
            
            // Appends each role's display name, so "p" becomes "p . Designer". replace leaves the
            // map unchanged for a role that no context produced.
            for (Role role : roleList) {
                String roleNameStr = role.getRolename();
                String projVal = roleProjList.get(roleNameStr) + " . " + role.getDisplayname();
                roleProjList.replace(roleNameStr, projVal);
            }
        }
        
        return roleProjList;
    }
    
    /**
     * Returns Security Context and project list
     */
    @SuppressWarnings("javadoc")
	public HashMap<String, String> getSecurityCtxtAndProjectList (){
    	return this.securityCtxtProjList;
    }
    
    /* getting the display name of all the project that comes for that role */
    public HashMap<String, String> getProjectDisplayNameList() {
    	HashMap<String, String> projName = new HashMap<String, String>();
    	
    	if(this.info != null) {
            List<Project> projectDisplayname = this.info.getProjectdisplayname();
            // A missing project list gives the same empty map as a missing info.
            if (projectDisplayname == null) {
                return projName;
            }
            else {
            	for (Project project : projectDisplayname) {
            		// A repeated project name keeps the last display name seen.
            		projName.put(project.getProjectname(), project.getDisplayname());
            	}
            }
        }
    	
    	return projName;
    }

    /** The business-type mapping list of the login reply; empty when the reply has none. */
    public String getbustypeMappingList() {
        return (this.info == null || this.info.getBustypemappinglist() == null) ? "" : this.info.getBustypemappinglist();
    }
}
