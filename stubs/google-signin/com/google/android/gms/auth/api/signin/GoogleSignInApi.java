/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. What Auth.GoogleSignInApi offers; see Auth for what
 * it does here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Unlike the real interface, getSignInIntent is not offered.
 */
public interface GoogleSignInApi {

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
