/*
 * Layout settings for one column of the cache audit table: its index, name, and current, maximum
 * and minimum widths, bound to and from JSON by Jackson.
 */
package com.lannovan.modelbasepowerby.ui;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CacheAuditTableColumnAttributes {
	private int columnIndex;
	private String columnName;
	/**
	 * The widths are stored as given; a property absent from the JSON leaves the int at 0, and
	 * NON_NULL never drops these ints on output since primitives cannot be null.
	 */
	private int width;
	private int maxWidth;
	private int minWidth;

	public int getColumnIndex() { return columnIndex; }
	public void setColumnIndex(int columnIndex) { this.columnIndex = columnIndex; }
	public String getColumnName() { return columnName; }
	public void setColumnName(String columnName) { this.columnName = columnName; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getMaxWidth() { return maxWidth; }
	public void setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; }
	public int getMinWidth() { return minWidth; }
	public void setMinWidth(int minWidth) { this.minWidth = minWidth; }
	 /**
	  * The no-argument constructor lets Jackson create the object before calling the setters.
	  */
	 public CacheAuditTableColumnAttributes() {
	 }
	 /**
	  * Copies all five values as given, with no reordering or clamping of the widths.
	  */
	 public CacheAuditTableColumnAttributes(int columnIndex, String columnName, int width, int maxWidth, int minWidth) {
	 	this.columnIndex = columnIndex;
	 	this.columnName = columnName;
	 	this.width = width;
	 	this.maxWidth = maxWidth;
	 	this.minWidth = minWidth;
	 }
}
