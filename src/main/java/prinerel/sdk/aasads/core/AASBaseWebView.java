/*
 * A WebView for ad content, built on the application context, that blocks file and content access
 * and answers every JavaScript dialog itself without showing it. Third-party cookie acceptance is
 * set from the configuration each time the view is attached to a window. destroy takes effect only
 * once per instance. It either tears down at once or, when a subclass sets delayDestroy, detaches
 * the view immediately and defers the real WebView destroy by one second on the main thread.
 */
package prinerel.sdk.aasads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class AASBaseWebView extends WebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean mIsDestroyed;
    protected boolean delayDestroy = false;

    public AASBaseWebView(Context context) {
        // The view is created on the application context rather than on the Context passed in,
        // such as an Activity.
        super(context.getApplicationContext());
        restrictDeviceContentAccess();
        setDisableJSChromeClient(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        manageThirdPartyCookies(this);
    }

    /**
     * The flag is set before any teardown, so repeat calls return at once. The view is detached
     * and emptied before destruction whether that destruction is immediate or delayed.
     */
    @Override
    public void destroy() {
        // if already destroyed, return
        if (mIsDestroyed) {
            return;
        }

        // set status to destroyed
        mIsDestroyed = true;

        // remove it from its parent
        AASUtil.removeFromParent(this);

        // remove all views in its children
        this.removeAllViews();

        // destroy
        if (delayDestroy)
            handler.postDelayed(this::delayedDestroy, 1000);
        else {
            super.destroy();
        }

    }

    /**
     * Calls WebView.destroy directly, because calling the overridden destroy again would stop at
     * the mIsDestroyed guard.
     */
    private void delayedDestroy() {
        super.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void enableJavascriptCaching() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        // Resources load from the cache when valid, otherwise from the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void restrictDeviceContentAccess() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * A finishing view stops its current load and is given an empty URL before being paused. A
     * view that is not finishing is only paused.
     */
    public static void onPause(@NonNull WebView webview, boolean isFinishing) {
        if (isFinishing) {
            webview.stopLoading();
            webview.loadUrl("");
        }

        webview.onPause();
    }

    public void setDisableJSChromeClient(@NonNull WebView webview) {
        // Each handler confirms the dialog and returns true, so no dialog is shown and the page
        // carries on as if the user accepted. A prompt is confirmed without a value.
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                result.confirm();
                return true;
            }
        });
    }

    public void manageThirdPartyCookies(@NonNull WebView webView) {
        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep their default
        // cookie behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, AASConfigurationManager.getInstance().showPersonalizedAds());
        }
    }
}
