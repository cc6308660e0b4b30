/*
 * Holds one GeoCEFTable as the property table for Jackson, leaving it out when null; instances are
 * built empty for deserialization or with the table passed in.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFOutput {

	@JacksonXmlElementWrapper(useWrapping = false)
	private GeoCEFTable table;
	
	public GeoCEFTable getTable() {
		return table;
	}

	public void setTable(GeoCEFTable table) {
		this.table = table;
	}
	
	public GeoCEFOutput(){
		
	}
	
	public GeoCEFOutput(GeoCEFTable table){
		this.table=table;
	}

	
}
