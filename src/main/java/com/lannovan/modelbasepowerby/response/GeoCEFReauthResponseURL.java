/*
 * Binds a single x3ds_reauth_url value; the field and accessors keep the underscored spelling, so
 * Jackson matches that key directly.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFReauthResponseURL {
	private String x3ds_reauth_url;

	public String getX3ds_reauth_url() { return x3ds_reauth_url; }
	public void setX3ds_reauth_url(String x3ds_reauth_url) { this.x3ds_reauth_url = x3ds_reauth_url; }
}
