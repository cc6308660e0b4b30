/*
 * Holds the collabspaces array as raw JSON nodes and derives from it a flat list of labelled
 * strings. setCredentialsList must run after collabspaces is set, since nothing fills that list
 * during deserialization.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCollabSpaceResponse {
	private List<JsonNode> collabspaces;

	public List<JsonNode> getCollabspaces() { return collabspaces; }
	public void setCollabspaces(List<JsonNode> collabspaces) { this.collabspaces = collabspaces; }
	 private List<String> credentialsList = new ArrayList<>();
	 public List<String> getCredentialsList() { return credentialsList; }
	 /** Fills the credentials list ("space title . role label") from the collaborative spaces. */
	 public void setCredentialsList() {
	 	// The list is replaced rather than appended to, so a second call does not duplicate
	 	// entries. For example, a space titled A with roles R1 and R2 yields "A . R1" and "A .
	 	// R2".
	 	credentialsList = new ArrayList<>();
	 	if (collabspaces != null)
	 		for (JsonNode space : collabspaces)
	 			for (JsonNode couple : space.path("couples"))
	 				credentialsList.add(space.path("title").asText() + " . " + couple.path("role").path("nls").asText());
	 }
}
