package com.lannovan.modelbasepowerby.handler;

/**
 * Abstract class GeoCEFHandler , works as a handler in chain of responsibility pattern.
 */
public abstract class GeoCEFHandler {

    //Storing the result of each action into an array, so that it can be consumed by the next action
    private Object[] result = new Object[]{};
    /**
     * Null for the last handler in the chain.
     */
    private GeoCEFHandler nextHandler;

    /**
     * Sets the  next handler.
     *
     * @param nextHandler handler to run after this one
     */
    public void setNextHandler(GeoCEFHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    /**
     * Executes the handleRequest method of next handler
     *
     * @param args arguments passed along the chain
     */
    public void handleRequest(Object... args) {
        // Without a next handler, the result is simply the arguments this handler received.
        result = args;
        
        //if nexthandler is not null execute and capture its result
        if (this.nextHandler != null) {
            //Execute the next handler handleRequest method
            nextHandler.handleRequest(args);
            // After the call, the result is the one left by the last handler of the chain.
            result = nextHandler.getResult();
        }

    }
    
    /**
     * Returns result
     * @return result of this handler, or of the rest of the chain
     */
    public Object[] getResult() {
        return result;
    }
    
    
}
