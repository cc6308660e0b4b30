/*
 * Accumulates the product of every value given to addValue, starting from 1.0, for the library's
 * Formula interface; getResult returns it as a Double and reset() restores 1.0.
 */
package com.lannovan.report;

import inetsoft.report.filter.Formula;

import java.io.Serializable;

/**
 * Formula that multiplies all added values together.
 *
 */

public class XProductFormula implements Formula, Serializable
{
    private double product = 1.0;

    public XProductFormula()
    {
    }

    public void addValue(Object obj) {
	// Non-Number values are parsed from toString(), so 2 then "3.5" gives 7.0; an unparsable
	// string throws NumberFormatException.
	product *= (obj instanceof Number) ?
	    ((Number) obj).doubleValue() : Double.valueOf(obj.toString()).doubleValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }

    public Object getResult() {
	return new Double(product);
    }

    public void reset() {
	product = 1.0;
    }
}
