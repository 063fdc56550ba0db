// Stand-in for com.google.android.gms.common.api.Api (play-services-base, left out of the build):
// names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
