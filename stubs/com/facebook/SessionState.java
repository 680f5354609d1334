// Stand-in for the Facebook SDK's session states (Facebook's service is not rebuilt here).
package com.facebook;

/**
 * Lacks the Facebook SDK's OPENING state.
 */
public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
