// Stand-in for InetSoft Style Report's FormElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class FormElement extends ReportElement {
	private final FormLens form;

	FormElement(FormLens form, int alignment, Font font) {
		super(alignment, font);
		this.form = form;
	}

	public FormLens getForm() {
		return form;
	}
}
