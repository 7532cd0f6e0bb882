/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. This device has no Google account, so no connection
 * fails; the type is here for OnConnectionFailedListener.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
