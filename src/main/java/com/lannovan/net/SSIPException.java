/*
 * Base checked exception for failures raised by this protocol's code.
 */
package com.lannovan.net;

class SSIPException extends Exception {
	SSIPException(String msg) {
		super(msg);
	}
}
