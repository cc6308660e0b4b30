/*
 * Base of a handler chain: each handler forwards its arguments to the next one set, and the last
 * handler's arguments become the result every earlier handler returns.
 */
package com.lannovan.modelbasepowerby.handler;

public abstract class GeoCEFHandler {

    private Object[] hResult;

    private GeoCEFHandler nextHandler;

    public void setNextHandler(GeoCEFHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    public void handleRequest(Object... args) {
        if (nextHandler != null) {
            nextHandler.handleRequest(args);
            hResult = nextHandler.getHandlerResult();
        } else {
            hResult = args;
        }
    }

    public Object[] getHandlerResult() {
        return this.hResult;
    }
}
