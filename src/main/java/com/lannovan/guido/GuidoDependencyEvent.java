package com.lannovan.guido;

/**
 * Event fired to the dependents of a Guido object when its state changes.
 */
public class GuidoDependencyEvent extends GuidoEvent {
	/**
	 * Source and id are passed to GuidoEvent unchanged.
	 */
	public GuidoDependencyEvent(Object source, int id) {
		super(source, id);
	}
}
