// Stand-in for InetSoft Style Report's PageLayout, written from this project's callers; not the vendor's code.
package inetsoft.report;

public class PageLayout {
	/** 1 portrait, 0 landscape. */
	Integer orientation = 1;

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	/** A shape drawn on the page; the project only names the type. */
	public interface Shape {
	}
}
