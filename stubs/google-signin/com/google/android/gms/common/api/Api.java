/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth with GoogleApiClient): the real SDK is not
 * served and talks to Google Play services and Google's servers. An API a GoogleApiClient is built with (e.g.
 * Auth.GOOGLE_SIGN_IN_API).
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
