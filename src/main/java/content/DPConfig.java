/*
 * Keeps the app's server-supplied parameters, starting from a default DPParams and replacing it
 * when a fetch succeeds. The constructor fetches right away, and refreshConfig fetches again only
 * after a 15-minute gap. Each request sends the config version stored in preferences, and each
 * success writes the version of the current Configs back.
 */
package content;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPParams;

import android.content.Context;

import drawpath.DPPreferences;

import java.lang.ref.WeakReference;

public class DPConfig {

    /**
     * Held weakly so this object does not keep the Context alive.
     */
    private WeakReference<Context> contextRef;
    private long lastRefreshed;
    public DPParams Configs;

    public DPConfig(Context mContext) {
        contextRef = new WeakReference<>(mContext);
        Configs = new DPParams();
        handleLoggedInNotification();
    }

    public void refreshConfig() {
        // 15 * 60 * 1000 = 900000 ms, so a call made 10 minutes after the last fetch began does
        // nothing.
        if (this.lastRefreshed <= System.currentTimeMillis() - 15 * 60 * 1000) {
            handleLoggedInNotification();
        }
    }

    private void handleLoggedInNotification() {
        // Stamped before the request, so a pending or failed fetch still blocks retries for the
        // full interval.
        this.lastRefreshed = System.currentTimeMillis();
        DPHTTPApi.getInstance().getParams(DPPreferences.getInstance(this.contextRef.get()).getString("KEY_CONFIG_VERSION"), new HTTPApiListener() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    Configs = (DPParams) result;
                }
                // Runs even when result is null, storing the version of the previous or default
                // Configs.
                DPPreferences.getInstance(contextRef.get()).set("KEY_CONFIG_VERSION", Configs.Version);
            }

            @Override
            public void failure(String error) {

            }
        });
    }
}
