/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. There is no Google account on this device: a silent
 * sign-in is not done at once and then finishes (posted to the main thread) not signed in, status SIGN_IN_REQUIRED
 * (4), no account; a sign-in result read from an Intent is not signed in either; sign-out succeeds (status 0,
 * posted).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class Auth {

    private static final int SIGN_IN_REQUIRED = 4;
    private static final int INTERNAL_ERROR = 8;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            final GoogleSignInResult notSignedIn = new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED));
            final BasePendingResult<GoogleSignInResult> pending = finishLater(notSignedIn);
            return new OptionalPendingResult<GoogleSignInResult>() {
                @Override
                public boolean isDone() {
                    return pending.isReady();
                }

                @Override
                public GoogleSignInResult get() {
                    pending.setResult(notSignedIn);
                    return notSignedIn;
                }

                @Override
                public void setResultCallback(ResultCallback<? super GoogleSignInResult> callback) {
                    pending.setResultCallback(callback);
                }
            };
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(null, new Status(data == null ? INTERNAL_ERROR : SIGN_IN_REQUIRED));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return finishLater(new Status(0));
        }
    };

    private Auth() {
    }

    private static <R extends Result> BasePendingResult<R> finishLater(R result) {
        BasePendingResult<R> pending = new BasePendingResult<>();
        new Handler(Looper.getMainLooper()).post(() -> pending.setResult(result));
        return pending;
    }
}
