// Stand-in for the Google Play billing helper's result (the billing service is not rebuilt here).
package org.cocos2dx.plugin.util;

public class IabResult {
    private final int response;
    private final String message;

    /**
     * Package-private here; public in the real helper.
     */
    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
