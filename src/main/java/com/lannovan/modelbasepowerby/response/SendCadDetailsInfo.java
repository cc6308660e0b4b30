/*
 * Wraps a list of CAD objects for XML reading and writing, with each list item bound to
 * GeoCEFCadobject.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@  JsonIgnoreProperties(ignoreUnknown = true)

class SendCadDetailsInfo {
		
	// The list is written as a cadobjectlist wrapper element holding one cadobject child per
	// entry. An empty list gives an empty wrapper, while NON_NULL drops a null list entirely.
	@JacksonXmlElementWrapper(useWrapping = true,localName="cadobjectlist")
	
		@JacksonXmlProperty(localName="cadobject")
		private List<GeoCEFCadobject> cadobject;

		public SendCadDetailsInfo(List<GeoCEFCadobject> cadobject) {
			super();
			this.cadobject = cadobject;
		}

		public List<GeoCEFCadobject> getCadobject() {
			return cadobject;
		}

		public void setCadobject(List<GeoCEFCadobject> cadobject) {
			this.cadobject = cadobject;
		}

		public SendCadDetailsInfo() {
			super();
		}
		
		

}
