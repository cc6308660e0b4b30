package com.lannovan.guido;

/**
 * Event fired when a Guido object is asked to validate itself.
 */
public class GuidoValidationEvent extends GuidoEvent {
	public GuidoValidationEvent(Object source, int id) {
		super(source, id);
	}
}
