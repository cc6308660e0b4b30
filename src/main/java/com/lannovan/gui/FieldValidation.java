package com.lannovan.gui;

import com.lannovan.guido.GuidoWidget;

/**
 * Checks that a field holds a number and keeps it, as a double and as the trimmed text, until
 * the next reset.
 */
public class FieldValidation
{
	private double value;
	private String text;

	public void resetValidator()
	{
		value = 0;
		text = null;
	}

	public boolean isInputDouble(GuidoWidget field)
	{
		// A null value is read as empty, which fails to parse.
		String input = field.getCurrentValue() == null ? "" : field.getCurrentValue().trim();
		try
		{
			value = Double.parseDouble(input);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		// parseDouble accepts "NaN" and "Infinity", so they are refused here. A refused number
		// still replaces the value that getDouble returns.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return false;
		text = input;
		return true;
	}

	public double getDouble()
	{
		return value;
	}

	public String getString()
	{
		return text;
	}
}
