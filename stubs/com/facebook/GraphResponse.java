// Stand-in for the Facebook SDK's Graph response: the error, if the request failed.
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    public GraphResponse(FacebookException error) {
        this.error = error;
    }

    /**
     * The SDK returns a FacebookRequestError here instead.
     */
    public FacebookException getError() {
        return error;
    }
}
