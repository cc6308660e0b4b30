/*
 * Jackson bean wrapping an array of items; when the input has none, the array stays null and is
 * left out of the output.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Data {
	private Item[] items;

	public Item[] getItems() { return items; }
	public void setItems(Item[] items) { this.items = items; }
}
