// Stand-in for InetSoft Style Report's CompositeElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

/** Element kind the project only names in its formatters; this engine never creates one. */
public interface CompositeElement {
}
