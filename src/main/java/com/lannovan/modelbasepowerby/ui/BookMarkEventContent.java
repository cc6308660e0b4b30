/*
 * A JSON payload that pairs an event string with a list of ContentBk entries. Jackson writes
 * "event" before "content" and leaves out any null field, so an instance with no content list
 * serializes with "event" alone. The no-argument constructor and the setters let Jackson fill it
 * when reading JSON, and the two-argument constructor lets callers build it directly.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "event",
    "content"
})
class BookMarkEventContent {
	
	@JsonProperty("event")
    private String event;
	
	@JsonProperty("content")
    private List<ContentBk> content = null;

	public BookMarkEventContent()
	{
		
	}
	
	public BookMarkEventContent(String event,List<ContentBk> content)
	{
		this.event = event;
		this.content = content;
	}
	
	@JsonProperty("event")
	public String getEvent() {
		return event;
	}

	
	@JsonProperty("event")
	public void setEvent(String event) {
		this.event = event;
	}

	
	@JsonProperty("content")
	public List<ContentBk> getContent() {
		return content;
	}

	
	@JsonProperty("content")
	public void setContent(List<ContentBk> content) {
		this.content = content;
	}

	
}
