/*
 * Mutable holder for one double, settable from a primitive or a Double.
 */
package com.lannovan.guido;

class Doub {
	double value;

	public Doub(double d) {
		this.value = d;
	}

	void setValue(double d) {
		this.value = d;
	}

	void setValue(Double d) {
		this.value = d.doubleValue();
	}

	double doubleValue() {
		return this.value;
	}

	float floatValue() {
		return (float)this.value;
	}
}
