/*
 * A Jackson bean for one member with an int type code and three string properties, bound from keys
 * named like its fields.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCRSInfoMember {
	/**
	 * A primitive int, so a missing key leaves 0, and NON_NULL never omits it on output, unlike
	 * the three strings.
	 */
	private int crsType;
	private String crsAuthority;
	private String crsCode;
	private String crsName;

	public int getCrsType() { return crsType; }
	public void setCrsType(int crsType) { this.crsType = crsType; }
	public String getCrsAuthority() { return crsAuthority; }
	public void setCrsAuthority(String crsAuthority) { this.crsAuthority = crsAuthority; }
	public String getCrsCode() { return crsCode; }
	public void setCrsCode(String crsCode) { this.crsCode = crsCode; }
	public String getCrsName() { return crsName; }
	public void setCrsName(String crsName) { this.crsName = crsName; }
}
