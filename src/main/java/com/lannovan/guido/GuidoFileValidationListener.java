package com.lannovan.guido;

import java.io.File;

/**
 * Validates a widget's value as a file name for its access mode: "read" needs a readable file;
 * "write" needs a writable location, and an existing file only when overwriting is allowed.
 */
public class GuidoFileValidationListener extends GuidoValidationListenerAdapter {
	private GuidoWidget widget;
	private String mode;
	private boolean overwrite;

	public GuidoFileValidationListener(GuidoWidget widget, String mode) {
		// Overwriting is allowed by default.
		this(widget, mode, true);
	}

	public GuidoFileValidationListener(GuidoWidget widget, String mode, boolean overwrite) {
		this.widget = widget;
		this.mode = mode;
		this.overwrite = overwrite;
	}

	public void guidoValidationEvent(GuidoValidationEvent e) {
		String value = widget.getCurrentValue();
		// A null or blank value passes; only a non-empty value is checked.
		if (value == null || value.trim().length() == 0) return;
		File file = new File(value.trim());
		boolean ok = true;
		// Modes other than "read" and "write" (case-insensitive) accept every value.
		if ("read".equalsIgnoreCase(mode)) {
			ok = file.isFile() && file.canRead();
		} else if ("write".equalsIgnoreCase(mode)) {
			if (file.exists()) {
				ok = overwrite && file.canWrite();
			} else {
				File dir = file.getAbsoluteFile().getParentFile();
				ok = dir != null && dir.isDirectory() && dir.canWrite();
			}
		}
		// Only marks failure; a passing value does not set validated back to true.
		if (!ok) widget.setValidated(false);
	}
}
