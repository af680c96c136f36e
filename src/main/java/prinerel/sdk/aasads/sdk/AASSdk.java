/*
 * Holds the SDK's process-wide entry point. Callers assemble an immutable AASSettings through its
 * Builder and pass it to the singleton's initialize. That call either rejects the settings,
 * forwards them to an existing AASConfiguration, or builds and initialises a new configuration on
 * the remote loader's executor. The configuration field is the shared state: updateSettings,
 * isInitialised and getContext read it, and they do nothing or return defaults while it is null. A
 * failed initialisation destroys and clears the configuration, so a later initialize starts over.
 */
package prinerel.sdk.aasads.sdk;

import prinerel.sdk.aasads.core.AASConfiguration;
import prinerel.sdk.aasads.core.AASRemoteLoader;

import android.content.Context;
import android.util.Log;

public class AASSdk {

    /**
     * Immutable snapshot of the values a caller supplied; it can only be built from a Builder,
     * whose context it clears after copying.
     */
    public static class AASSettings {

        private final Context context;
        private final String appId;
        private final String idfa;
        private final String consent;
        private final String country;
        private final String state;
        private final String subjectToCCPA;
        private final String subjectToGDPR;
        private final String externalUserId;

        public Context getContext() {
            return context;
        }

        public String getAppId() {
            return appId;
        }

        public String getConsent() {
            return consent;
        }

        public String getSubjectToGDPR() {
            return subjectToGDPR;
        }

        public String getSubjectToCCPA() {
            return subjectToCCPA;
        }

        public String getCountry() {
            return country;
        }

        public String getIdfa() {
            return idfa;
        }

        public String getState() {
            return state;
        }

        public String getExternalUserId() {
            // Returns an empty string instead of null, so callers can use the id without a null
            // check.
            return externalUserId == null ? "" : externalUserId;
        }

        public AASSettings(Builder builder) {
            this.context = builder.context;
            this.appId = builder.appId;
            this.idfa = builder.idfa;
            this.consent = builder.consent;
            this.country = builder.country;
            this.state = builder.state;
            this.subjectToCCPA = builder.subjectToCCPA;
            this.subjectToGDPR = builder.subjectToGDPR;
            this.externalUserId = builder.externalUserId;
            // Clearing the builder's context means the builder no longer holds the Context.
            // Building again from the same builder copies a null context, so the second settings
            // object fails isReady.
            builder.destroy();
        }

        public boolean isReady() {
            // Requires a context and an app id of at least two characters: "ab" passes, while
            // null, "" or "a" fail and make initialize log a warning and do nothing.
            return context != null && appId != null && appId.length() > 1;
        }

        /**
         * Collects values through chained setters; nothing is validated until isReady is checked
         * on the built settings.
         */
        public static class Builder {

            private String appId;
            private String consent;
            private Context context;
            private String country;
            private String externalUserId;
            private String idfa;
            private String state;
            private String subjectToCCPA;
            private String subjectToGDPR;

            public Builder setContext(Context context) {
                this.context = context;
                return this;
            }

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder setConsent(String consent) {
                this.consent = consent;
                return this;
            }

            public Builder setSubjectToGDPR(String subjectToGDPR) {
                this.subjectToGDPR = subjectToGDPR;
                return this;
            }

            public Builder setSubjectToCCPA(String subjectToCCPA) {
                this.subjectToCCPA = subjectToCCPA;
                return this;
            }

            public Builder setCountry(String country) {
                this.country = country;
                return this;
            }

            public Builder setIdfa(String idfa) {
                this.idfa = idfa;
                return this;
            }

            public Builder setState(String state) {
                this.state = state;
                return this;
            }

            public Builder setExternalUserId(String externalUserId) {
                this.externalUserId = externalUserId;
                return this;
            }

            public AASSettings Build() {
                return new AASSettings(this);
            }

            public void destroy() {
                this.context = null;
            }
        }
    }


    // region Singleton

    private static final Object lock = new Object();
    private static AASSdk instance;

    private volatile AASConfiguration configuration;

    /**
     * Creates the single instance on first use, re-checking inside the lock so that two threads
     * racing here build only one.
     */
    public static AASSdk getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AASSdk();
                }
            }
        }
        return instance;
    }

    // endregion

    public void initialize(final AASSettings settings, final AASSdkListener listener) {

        // Invalid settings are only logged. The listener is not called in that case, nor when
        // settings are forwarded to an existing configuration; it is used only on the creation
        // path.
        if(settings == null || !settings.isReady()) {
            Log.w("AASLOG", "Check initialization parameters, application id or context is null ..!");
        } else if (configuration != null) {
            configuration.updateSettings(settings);
        } else {

            // The configuration is built and initialised off the calling thread. It stays null
            // until run executes, so a second initialize before then also takes this branch; run
            // then updates the configuration already created instead of creating another.
            AASRemoteLoader.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The shared lock serialises runs queued by overlapping initialize calls, so
                    // only the first creates a configuration and later ones just update it.
                    synchronized (lock) {
                        if (configuration != null) {
                            configuration.updateSettings(settings);
                            return;
                        }
                        configuration = new AASConfiguration(settings);
                    }
                    // Runs outside the lock; settings updates arriving meanwhile reach the same
                    // configuration through the now non-null field.
                    configuration.initialize(new AASSdkListener() {
                        @Override
                        public void onInitialized() {
                            if (listener != null)
                                listener.onInitialized();
                        }

                        @Override
                        public void onFail() {
                            // Destroying and clearing the configuration lets the next initialize
                            // call take the creation branch again instead of updating a failed
                            // instance.
                            configuration.destroy();
                            configuration = null;
                            if (listener != null)
                                listener.onFail();
                        }
                    });
                }
            });
        }
    }


    /**
     * Before a configuration exists, new settings are discarded rather than kept for later.
     */
    public void updateSettings(AASSettings settings) {
        if(configuration != null) {
            configuration.updateSettings(settings);
        }
    }

    public boolean isInitialised() {
        // False both before the configuration exists and while it exists but has not finished
        // initialising.
        return configuration != null && configuration.isInitialised();
    }

    public String getVersion() {
        return "1.2.1";
    }

    public Context getContext() {
        return configuration != null ? configuration.getContext() : null;
    }

    /**
     * Used only on the creation path of initialize; onFail is delivered after the failed
     * configuration has been destroyed and cleared.
     */
    public interface AASSdkListener {
        void onInitialized();
        void onFail();
    }
}
