package com.lannovan.modelbasepowerby.handler;

/**
 * Builds a one way linked list of handlers, and requests enter at the first one added.
 */
public class GeoCEFHandlerChain {

    private GeoCEFHandler firstHandler;
    private GeoCEFHandler currentHandler;

    /**
     * Adds a handler in the chain
     *
     * @param handler handler to append
     * @return this chain
     */
    public GeoCEFHandlerChain addHandler(GeoCEFHandler handler) {

        if (firstHandler == null) {
            //if first, just add it
            firstHandler = handler;
            currentHandler = firstHandler;
        } else {
            //set previous handler next handler
            currentHandler.setNextHandler(handler);
            // currentHandler always points at the tail, so each addition is linked after the
            // previous one.
            currentHandler = handler;
        }

        return this;
    }

    /**
     * Handles the request by passing the args to the first handler in the chain
     *
     * @param args arguments passed to the first handler
     */
    public void handleRequest(Object... args) {
        // Throws a NullPointerException if no handler was added.
        firstHandler.handleRequest(args);
    }

}
