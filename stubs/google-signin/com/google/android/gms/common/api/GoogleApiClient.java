/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. Connecting always succeeds (posted to the main
 * thread, as it comes from Play services); an auto-managed client starts connecting when it is built.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        /**
         * Unlike Play services, the activity's start and stop are not followed here, so the client
         * never disconnects.
         */
        public Builder enableAutoManage(FragmentActivity fragmentActivity,
                                        OnConnectionFailedListener unresolvedConnectionFailedListener) {
            // no connection fails here, so the listener is never called
            autoManageActivity = fragmentActivity;
            return this;
        }

        /**
         * Ignores both arguments; Play services adds the API to the client.
         */
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    GoogleApiClient() {
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(() -> {
            List<ConnectionCallbacks> toCall;
            synchronized (this) {
                connecting = false;
                connected = true;
                toCall = new ArrayList<>(callbacks);
            }
            for (ConnectionCallbacks cb : toCall) {
                cb.onConnected(null);
            }
        });
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** As in Play services: a client that is already connected calls the new callback at once (posted). */
    public synchronized void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
        if (connected) {
            mainHandler.post(() -> listener.onConnected(null));
        }
    }
}
