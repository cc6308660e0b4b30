/*
 * Package-private Jackson JSON binding for an object with three string properties, ticketURL,
 * ticketparamname and ticket. They are written in that order and skipped when null. Keys other
 * than these three are captured by setAdditionalProperty and emitted again by
 * getAdditionalProperties, so an unmodelled key survives a read-then-write round trip. The setters
 * store values as given and check nothing.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "ticketURL",
    "ticketparamname",
    "ticket"
})
class Dataelements {

    @JsonProperty("ticketURL")
    private String ticketURL;
    @JsonProperty("ticketparamname")
    private String ticketparamname;
    @JsonProperty("ticket")
    private String ticket;
    // Never null: it is created here and only added to. A repeated unknown key replaces the
    // earlier value, because put overwrites. The live map is returned, so changes made through
    // getAdditionalProperties show up on the next serialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     * 
     * @return
     *     The ticketURL
     */
    @JsonProperty("ticketURL")
    public String getTicketURL() {
        return ticketURL;
    }

    /**
     * 
     * @param ticketURL
     *     The ticketURL
     */
    @JsonProperty("ticketURL")
    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    /**
     * 
     * @return
     *     The ticketparamname
     */
    @JsonProperty("ticketparamname")
    public String getTicketparamname() {
        return ticketparamname;
    }

    /**
     * 
     * @param ticketparamname
     *     The ticketparamname
     */
    @JsonProperty("ticketparamname")
    public void setTicketparamname(String ticketparamname) {
        this.ticketparamname = ticketparamname;
    }

    /**
     * 
     * @return
     *     The ticket
     */
    @JsonProperty("ticket")
    public String getTicket() {
        return ticket;
    }

    /**
     * 
     * @param ticket
     *     The ticket
     */
    @JsonProperty("ticket")
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
