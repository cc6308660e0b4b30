// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.util.List;

/** A table row that may hold child rows and be expanded to show them. */
public interface Row {
	List<? extends Row> getChildren();
	boolean isExpanded();
	void setExpanded(boolean expanded);
}
