/*
 * Base for controllers that show an ad in a web view, placed inside a container inflated from a
 * layout resource. Callers run fillContent, which makes the subclass create the web view, hands it
 * to an optional cache listener, then has the subclass fill it from the load result. Pause, resume
 * and destroy track a paused flag and forward to the web view once one exists.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aas.R;
import prinerel.sdk.aasads.external.AASViewabilityVendor;
import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Set;

public abstract class AASWebViewController {

    @NonNull
    protected final Context mContext;

    @NonNull
    protected final ConstraintLayout mDefaultAdContainer;

    /**
     * Starts true, so destroy before any resume does not pause the web view.
     */
    protected boolean mIsPaused = true;

    @Nullable
    protected AASBaseWebView mWebView;

    @Nullable
    protected BaseWebViewListener mBaseWebViewListener;

    public AASWebViewController(@NonNull Context context) {
        mContext = context;
        // Inflated with no parent, so the container stays detached until a caller adds the view
        // from getAdContainer to a hierarchy.
        mDefaultAdContainer = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.webview_container_layout, null, false);
    }

    public final void fillContent(@NonNull AASAdLoadResult loadResult, @Nullable Set<AASViewabilityVendor> vendors, @Nullable WebViewCacheListener cacheListener) {
        // createWebView must run first, because the cache listener receives mWebView, which would
        // otherwise still be null or left from an earlier fill.
        createWebView();
        if (cacheListener != null) {
            cacheListener.onReady(mWebView);
        }
        doFillContent(loadResult);
    }

    protected abstract void createWebView();

    protected abstract void doFillContent(@NonNull AASAdLoadResult loadResult);

    protected abstract void updateCountDown(int countDownSecs);

    protected abstract void showSkipButton(AASAdLoadResult loadResult);

    protected abstract void showCloseButton(AASAdLoadResult loadResult);

    protected abstract void onSkip();

    /**
     * Does nothing here; subclasses that can run scripts override it.
     */
    public void loadJavascript(@NonNull String javascript) {}

    protected void pause(boolean isDestroyed) {
        mIsPaused = true;
        if (mWebView != null) {
            AASUtil.onPause(mWebView, isDestroyed);
        }
    }

    protected void resume() {
        mIsPaused = false;
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Pauses with isDestroyed true only when the controller is currently resumed; an already
     * paused controller is left as it is.
     */
    protected void destroy() {
        if (mIsPaused == false) {
            pause(true);
        }
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    public void setAASWebViewListener(@Nullable BaseWebViewListener baseWebViewListener) {
        mBaseWebViewListener = baseWebViewListener;
    }

    @NonNull
    public View getAdContainer() {
        return mDefaultAdContainer;
    }

    protected abstract ViewGroup.LayoutParams getLayoutParams();

    protected abstract void onShow();

    protected abstract void setDimensions(int width, int height);

    public BaseWebViewListener getBaseWebViewListener() {
        return mBaseWebViewListener;
    }

    public interface WebViewCacheListener {
        void onReady(AASBaseWebView webView);
    }

}
