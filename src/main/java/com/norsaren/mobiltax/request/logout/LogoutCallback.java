package com.norsaren.mobiltax.request.logout;

/**
 * Notified by LogoutRequester after a logout response or a network error.
 */
public interface LogoutCallback {
    void onComplete();
}
