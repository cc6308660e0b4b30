/*
 * A Jackson bean with four plain members plus three XML-wrapped lists of security contexts, roles
 * and projects. The lists start empty, so a reply that lacks a wrapper leaves an empty list rather
 * than null. NON_NULL does not drop these empty lists when the bean is written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginInfo {
	private String services_info;
	private String tenant;
	/**
	 * A nested element bound into an AddInfo object; null when absent.
	 */
	private AddInfo additionalinfo;
	private String bustypemappinglist;

	public String getServices_info() { return services_info; }
	public void setServices_info(String services_info) { this.services_info = services_info; }
	public String getTenant() { return tenant; }
	public void setTenant(String tenant) { this.tenant = tenant; }
	public AddInfo getAdditionalinfo() { return additionalinfo; }
	public void setAdditionalinfo(AddInfo additionalinfo) { this.additionalinfo = additionalinfo; }
	public String getBustypemappinglist() { return bustypemappinglist; }
	public void setBustypemappinglist(String bustypemappinglist) { this.bustypemappinglist = bustypemappinglist; }
	 /**
	  * Items are read from securitycontext elements inside one securitycontextlist wrapper; the
	  * Java name securitycontextList differs from both.
	  */
	 @JacksonXmlElementWrapper(localName = "securitycontextlist")
	 @JacksonXmlProperty(localName = "securitycontext")
	 private List<SecContext> securitycontextList = new ArrayList<>();
	 /**
	  * Here the field shares its name with the wrapper, roledisplaynamelist, but each item is a
	  * role element.
	  */
	 @JacksonXmlElementWrapper(localName = "roledisplaynamelist")
	 @JacksonXmlProperty(localName = "role")
	 private List<Role> roledisplaynamelist = new ArrayList<>();
	 /**
	  * The field is named projectdisplayname without "list", while the wrapper is
	  * projectdisplaynamelist and each item is a project element.
	  */
	 @JacksonXmlElementWrapper(localName = "projectdisplaynamelist")
	 @JacksonXmlProperty(localName = "project")
	 private List<Project> projectdisplayname = new ArrayList<>();
	 public List<SecContext> getSecuritycontextList() { return securitycontextList; }
	 public void setSecuritycontextList(List<SecContext> securitycontextList) { this.securitycontextList = securitycontextList; }
	 public List<Role> getRoledisplaynamelist() { return roledisplaynamelist; }
	 public void setRoledisplaynamelist(List<Role> roledisplaynamelist) { this.roledisplaynamelist = roledisplaynamelist; }
	 public List<Project> getProjectdisplayname() { return projectdisplayname; }
	 public void setProjectdisplayname(List<Project> projectdisplayname) { this.projectdisplayname = projectdisplayname; }
}
