/*
 * Holds the ticket details found in a JSON dataelements object: a ticket URL, a parameter name and
 * the ticket value, written in that order. Keys other than these three go into an ordered
 * extra-properties map. They are written back as top-level keys of the same object.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "ticketURL", "ticketparamname", "ticket" })
@SuppressWarnings("unused")
class Dataelements {

	@JsonProperty("ticketURL")
	private String ticketURL;
	@JsonProperty("ticketparamname")
	private String ticketparamname;
	@JsonProperty("ticket")
	private String ticket;
	// This map is filled only through setAdditionalProperty. Because getAdditionalProperties
	// returns the live map, any changes a caller makes show up on the next write.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

	@JsonProperty("ticketURL")
	public String getTicketURL() {
		return ticketURL;
	}

	@JsonProperty("ticketURL")
	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}

	@JsonProperty("ticketparamname")
	public String getTicketparamname() {
		return ticketparamname;
	}

	@JsonProperty("ticketparamname")
	public void setTicketparamname(String ticketparamname) {
		this.ticketparamname = ticketparamname;
	}

	@JsonProperty("ticket")
	public String getTicket() {
		return ticket;
	}

	@JsonProperty("ticket")
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	// A repeated key replaces the earlier value, so only the last value is kept.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
}
