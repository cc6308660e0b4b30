/*
 * Declares a single method returning a channel name for each implementing class.
 */
package com.lannovan.guido;

public interface ChannelIdentifier {
	String getChannelName();
}
