/*
 * Raised when received data breaks the protocol's expected format.
 */
package com.lannovan.net;

class SSIPProtocolException extends SSIPException {
	SSIPProtocolException(String msg) {
		super(msg);
	}
}
