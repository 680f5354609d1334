// Stand-in for the Facebook SDK's exception (Facebook's service is not rebuilt here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
