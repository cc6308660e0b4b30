/*
 * Holds the parts of a routed request (application and process names, parameters, ids, destination
 * and project id) behind package-level getters.
 */
package com.lannovan.guido;

public class BaseMessageRouterHandler {
    private String applicationName;
    private String processName;
    private String parameters[];
    private String ids[];
    private String destination;
    private String projectID;
    private String splitChar;
    String connect, signout;

    {
        // split reads this as a regular expression in which the pipe means "or", so it splits on a
        // colon or a hash, not on a pipe.
        splitChar = ":|#";
        connect = "connect";
        signout = "signout";
    }


    /**
     * applicationName must be set, or toLowerCase throws NullPointerException; getProcessName has
     * the same precondition.
     */
    String getApplicatioName() {
        return applicationName.toLowerCase();
    }

    String getProcessName() {
        return processName.toLowerCase();
    }

    String[] getParameters() {
        return parameters;
    }

    String[] getIds() {
        return ids;
    }

    String getDestination() {
        return destination;
    }

    String getProjectID() {
        return projectID;
    }

    Boolean parseTheRequest(String request) {

        request.split(splitChar);
        return true;
    }
}
