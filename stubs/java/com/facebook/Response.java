/*
 * Stand-in for the Facebook SDK's Response: the outcome of a Request, with its error if any.
 */
package com.facebook;

public class Response {

    private final FacebookException mError;

    Response(FacebookException error) {
        mError = error;
    }

    public FacebookException getError() {
        return mError;
    }
}
