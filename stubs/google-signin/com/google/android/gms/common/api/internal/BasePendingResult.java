/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. The pending result the stand-in hands out: once its
 * result is set, the callback gets it on the main thread (posted, as Play services delivers it).
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class BasePendingResult<R extends Result> extends PendingResult<R> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private R result;
    private ResultCallback<? super R> callback;

    public final synchronized boolean isReady() {
        return result != null;
    }

    public final synchronized void setResult(R result) {
        // A second result is dropped here, where Play services throws IllegalStateException.
        if (this.result == null) {
            this.result = result;
            deliver();
        }
    }

    @Override
    public final synchronized void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        deliver();
    }

    private void deliver() {
        final ResultCallback<? super R> cb = callback;
        final R r = result;
        if (cb != null && r != null) {
            callback = null;
            mainHandler.post(() -> cb.onResult(r));
        }
    }
}
