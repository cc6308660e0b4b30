package com.lannovan.guido;

import com.lannovan.datatype.BooleanType;
import com.lannovan.datatype.ColourType;
import com.lannovan.datatype.DMSAngleType;
import com.lannovan.datatype.DataType;
import com.lannovan.datatype.DateTimeType;
import com.lannovan.datatype.DateType;
import com.lannovan.datatype.DecAngleType;
import com.lannovan.datatype.DoubleType;
import com.lannovan.datatype.DurationType;
import com.lannovan.datatype.FloatType;
import com.lannovan.datatype.FontType;
import com.lannovan.datatype.IntegerType;
import com.lannovan.datatype.RangeType;
import com.lannovan.datatype.RealExpType;
import com.lannovan.datatype.ShortType;
import com.lannovan.datatype.StrFieldType;
import com.lannovan.datatype.StringType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks a widget's value against its format (a DataType), bounds and null rule, then runs the
 * widget's validation callbacks; the result is stored in the widget. As an ActionListener it
 * validates the widget's current value when the widget fires an action.
 */
public class GuidoValidation implements ActionListener {
	/** Format names; the index is the format number (8 dec_angle, 9 dms_angle, 12 duration, 15 boolean). */
	private static final String[] FORMATS = { "string", "integer", "short", "float", "double", "date", "time",
		"datetime", "dec_angle", "dms_angle", "real_exp", "range", "duration", "colour", "font", "boolean", "str_field" };

	/**
	 * Case values as getCase returns them and as the Tcl getCase method reports them.
	 */
	public static final int MIXED_CASE = 0, UPPER_CASE = 1, LOWER_CASE = 2;

	GuidoWidget widget;
	private int format = 0;
	private DataType dataType = new StringType();
	private boolean nullAllowed = true;
	private String lowBound = null;
	private String highBound = null;
	private int caseType = MIXED_CASE;

	public GuidoValidation(GuidoWidget widget) {
		this.widget = widget;
	}

	/** The number of a format name; an unknown name throws IllegalArgumentException. */
	public static int getFormatNumber(String name) {
		// The match ignores case, so "Integer" and "INTEGER" both give 1.
		for (int i = 0; i < FORMATS.length; i++) {
			if (FORMATS[i].equalsIgnoreCase(name)) return i;
		}
		throw new IllegalArgumentException("Unknown format " + name);
	}

	/**
	 * The case numbers must stay in step with the FORMATS indexes. 0 and any unknown number give
	 * StringType.
	 */
	private static DataType createDataType(int format) {
		switch (format) {
		case 1: return new IntegerType();
		case 2: return new ShortType();
		case 3: return new FloatType();
		case 4: return new DoubleType();
		case 5: return new DateType();
		case 6: return new com.lannovan.datatype.TimeType();
		case 7: return new DateTimeType();
		case 8: return new DecAngleType();
		case 9: return new DMSAngleType();
		case 10: return new RealExpType();
		case 11: return new RangeType();
		case 12: return new DurationType();
		case 13: return new ColourType();
		case 14: return new FontType();
		case 15: return new BooleanType();
		case 16: return new StrFieldType();
		default: return new StringType();
		}
	}

	/**
	 * An unknown name throws before either field changes, so the old format stays.
	 */
	public void setFormat(String name) {
		format = getFormatNumber(name);
		dataType = createDataType(format);
	}

	public int getFormat() { return format; }

	/**
	 * format is only ever set from getFormatNumber, so the index is always in range.
	 */
	public String getFormatName() { return FORMATS[format]; }

	public DataType getDataType() { return dataType; }

	public void setNullAllowed(boolean flag) { nullAllowed = flag; }

	public boolean isNullAllowed() { return nullAllowed; }

	public void setLowBound(String bound) { lowBound = bound; }

	public String getLowBound() { return lowBound; }

	public void setHighBound(String bound) { highBound = bound; }

	public String getHighBound() { return highBound; }

	public void setUpperCase() { caseType = UPPER_CASE; }

	public void setLowerCase() { caseType = LOWER_CASE; }

	public void setMixedCase() { caseType = MIXED_CASE; }

	public int getCase() { return caseType; }

	/** True when the value fits the format, bounds and null rule; the widget's callbacks are not run. */
	public boolean check(String value) {
		// A null, empty or all-blank value passes only when null is allowed. It is never parsed.
		if (value == null || value.trim().length() == 0) return nullAllowed;
		try {
			// Parsing uses the trimmed text. The bounds are converted again on each call and are
			// inclusive. For integer with bounds "1" and "10", "10" passes and "11" fails. A parse
			// or bound conversion failure makes the value invalid.
			Object v = dataType.parse(value.trim());
			if (lowBound != null && dataType.compare(v, dataType.convertBound(lowBound)) < 0) return false;
			if (highBound != null && dataType.compare(v, dataType.convertBound(highBound)) > 0) return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	/** Checks the value, then runs the widget's validation callbacks; stores and returns the result. */
	public boolean validate(String value) {
		// With no widget, this is a plain check: nothing is stored and no callbacks run.
		boolean valid = check(value);
		if (widget == null) return valid;
		widget.setValidated(valid);
		// Callbacks run only for a valid value. The result is read back from the widget, so a
		// callback can set it to false.
		if (valid) widget.fireGuidoValidationEvent();
		return widget.isValidated();
	}

	public void actionPerformed(ActionEvent e) {
		if (widget != null) validate(widget.getCurrentValue());
	}
}
