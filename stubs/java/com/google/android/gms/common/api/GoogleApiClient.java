// Stand-in for the Google Play services API client (a sign-in/indexing service, not rebuilt here): logs
// what it is given.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    private final List<Object> apis;

    GoogleApiClient(List<Object> apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.i("GoogleApiClient", "connect " + apis);
    }

    public void disconnect() {
        Log.i("GoogleApiClient", "disconnect " + apis);
    }

    public static final class Builder {
        private final List<Object> apis = new ArrayList<Object>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
