/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
