// Stand-in for the in-app billing helper's result: a store response code, 0 for success.
package com.ixvonia.ixvonia;

public class IabResult {
    private final int response;

    /**
     * Takes no message, unlike the real result.
     */
    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
