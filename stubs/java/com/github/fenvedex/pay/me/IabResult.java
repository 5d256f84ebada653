// Stand-in for the pay.me helper's result: a store response code.
package com.github.fenvedex.pay.me;

public class IabResult {
    private final Response response;

    IabResult(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == Response.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
