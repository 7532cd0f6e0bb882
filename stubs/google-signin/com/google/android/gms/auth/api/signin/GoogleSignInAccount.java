/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. There is no Google account on this device, so none
 * is ever made.
 */
package com.google.android.gms.auth.api.signin;

/**
 * The real class also has getters such as getEmail; none exist here.
 */
public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }
}
