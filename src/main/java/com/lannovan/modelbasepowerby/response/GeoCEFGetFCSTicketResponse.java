/*
 * Jackson JSON binding for a reply with three string properties, ticket, actionurl and jobticket,
 * written in that order and left out when null. Any JSON property that matches none of the three
 * goes through the any-setter into an insertion-ordered map, and the any-getter writes it back
 * out, so an unknown key survives a read followed by a write.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ticket",
        "actionurl",
        "jobticket"
})
public class GeoCEFGetFCSTicketResponse implements Serializable {
    @JsonProperty("ticket")
    private String ticket;

    @JsonProperty("actionurl")
    private String actionurl;

    @JsonProperty("jobticket")
    private String jobticket;
    // Final and created here, so it is never null. A repeated unknown name overwrites its earlier
    // value, and getAdditionalProperties hands out this same map, so changes a caller makes to it
    // show up in the next serialization.
    @JsonIgnore
    private final Map<String, Object> additionalProperties = new LinkedHashMap<>();
    
    private final static long serialVersionUID = -3130465571582098596L;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GeoCEFGetFCSTicketResponse() {
    }

    // additionalProperties starts empty here as well, since it is set by its field initializer.
    public GeoCEFGetFCSTicketResponse(String ticket, String actionurl,String jobticket ) {
        super();
        this.ticket = ticket;
        this.actionurl = actionurl;
        this.jobticket = jobticket;
    }

    @JsonProperty("ticket")
    public String getTicket() {
        return ticket;
    }

    @JsonProperty("ticket")
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @JsonProperty("actionurl")
    public String getActionurl() {
        return actionurl;
    }

    @JsonProperty("actionurl")
    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    @JsonProperty("jobticket")
    public String getJobticket() {
        return jobticket;
    }

    @JsonProperty("jobticket")
    public void setJobticket(String jobticket) {
        this.jobticket = jobticket;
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
