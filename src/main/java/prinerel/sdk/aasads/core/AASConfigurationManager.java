/*
 * Process-wide holder of the AASConfiguration, created lazily under a lock on the first
 * getInstance call. setConfiguration must run before the three settings getters, because they
 * dereference the configuration and its settings. showPersonalizedAds returns true whatever the
 * configuration, and AASBaseWebView uses it to decide third-party cookie acceptance.
 */
package prinerel.sdk.aasads.core;

public class AASConfigurationManager {
    private static AASConfigurationManager instance = null;
    private static final Object lock = new Object();

    private AASConfiguration mConfiguration;
    protected static AASConfigurationManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AASConfigurationManager();
                }
            }
        }

        return instance;
    }

    protected void setConfiguration(AASConfiguration configuration) {
        this.mConfiguration = configuration;
    }

    protected String getIdfa() {
        return this.mConfiguration.getSettings().getIdfa();
    }

    public String getApplicationId() {
        return this.mConfiguration.getSettings().getAppId();
    }

    public String getPrinerelUserId() {
        return this.mConfiguration.getSettings().getExternalUserId();
    }

    public boolean showPersonalizedAds() {
        return true;
    }
}
