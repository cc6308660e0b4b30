/*
 * Runs a supplier or a consumer synchronously on the Swing event thread, blocking the caller until
 * it finishes. The constructor used decides whether create or process does anything, and failures
 * go to an optional handler.
 */
package com.lannovan.util;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

public class ProxyEDT<E> {
	private Supplier<E> supplier;			// create and return a new object on the EDT
	private Consumer<E> consumer;			// process a value on the EDT
	private Consumer<Exception> handler;	// handle any exception
	
	public ProxyEDT(Consumer<E> consumer) {
		this.consumer = consumer;
	}
	
	public ProxyEDT(Supplier<E> supplier) {
		this.supplier = supplier;
	}
	
	public ProxyEDT setExceptionHandler(Consumer<Exception> handler) {
		this.handler = handler;
		return this;
	}
	
	public E create() {
		if (supplier == null)
			return null;
		
		try {
			@SuppressWarnings("unchecked")
			E[] e = (E[]) new Object[1];
			SwingUtilities.invokeAndWait( () -> { e[0] = supplier.get(); } );
			return e[0];
		} catch (InvocationTargetException | InterruptedException ex) {
			if (handler != null)
				handler.accept(ex);
		}

		return null;
	}
	
	public E get() {
		return create();
	}
	
	/**
	 * Returns true only when the consumer ran without an exception reaching here.
	 */
	public boolean process(E t) {
		if (consumer == null)
			return false;
		
		try {
			SwingUtilities.invokeAndWait( () -> { consumer.accept(t); } );
			return true;
		} catch (InvocationTargetException | InterruptedException ex) {
			if (handler != null)
				handler.accept(ex);
		}
		
		return false;
	}
}
