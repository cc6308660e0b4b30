// Stand-in for JIDE licence manager (com.jidesoft.utils.Lm), written from this project's callers; not the vendor's code.
package com.jidesoft.utils;

import java.awt.Component;

/** The stand-in modules need no licence; this one accepts no key, grants nothing and marks nothing licensed. */
public class Lm {
	public static void verifyLicense(String company, String product, String key) {
		// no key is checked or stored: nothing becomes licensed
	}

	/** The component a licence message would be shown over; no message is shown, so it is not kept. */
	public static void setParent(Component c) {
	}
}
