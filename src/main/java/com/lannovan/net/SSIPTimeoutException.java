/*
 * Exception with the fixed message "Timeout", a kind of SSIPException.
 */
package com.lannovan.net;

public class SSIPTimeoutException extends SSIPException {
	SSIPTimeoutException() {
		super("Timeout");
	}
}
