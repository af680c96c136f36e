// Stand-in for Google Play services' GoogleApiClient (not served here). There is no Google
// account on this host, so connecting to an API that needs one (Play Games) fails with
// SIGN_IN_REQUIRED; a client of other APIs (the sign-in API) connects. Results are posted on the
// main looper.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;

    private GoogleApiClient(Builder builder) {
        apis = builder.apis;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Api api : apis) {
                    if (api.needsSignIn) {
                        for (OnConnectionFailedListener listener : failedListeners)
                            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                        return;
                    }
                }
                for (ConnectionCallbacks callbacks : connectionCallbacks)
                    callbacks.onConnected(null);
            }
        });
    }

    /** The stand-in holds no connection to close. */
    public void disconnect() {
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        /**
         * Unlike Play services, which connects an auto-managed client with the activity's
         * lifecycle, this stub ignores the activity and only adds the listener, so connect must
         * still be called.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addApi(Api api, Object options) {
            apis.add(api);
            return this;
        }

        /**
         * The scope is dropped here, unlike Play services, which requests it when connecting.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * Building with no API is allowed here, whereas Play services refuses it.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
