/*
 * Stands between a WebView and another WebViewClient so a PageEventListener sees the URLs and
 * requests the page loads. Both listener and delegate are public and may change or be cleared at
 * any time; each callback reads them when it runs. When the render process dies, the delegate
 * callback and the teardown are posted through the listener instead of running at once.
 */
package p.haeg.ads;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

/**
 * Each callback runs the base WebViewClient, then the delegate if set; where the base would forward to
 * an older overload, only the delegate runs when set. Where tracked, the listener
 * sees the URL before either of them.
 */
public class WebViewClientWrapper extends WebViewClient {

	/**
	 * Null means nothing is tracked; when set, it receives trackUrl, trackUri, post and
	 * onWebViewDestroyed calls.
	 */
	@Nullable
	public PageEventListener listener;

	/**
	 * When null, each callback gives only the base WebViewClient behavior.
	 */
	@Nullable
	public WebViewClient delegate;

	public WebViewClientWrapper(@Nullable WebViewClient delegate) {
		this.delegate = delegate;
	}

	/**
	 * After this, callbacks run only the base behavior and nothing is tracked or posted.
	 */
	public void clear() {
		delegate = null;
		listener = null;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		if (delegate != null) {
			delegate.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
		if (delegate != null) {
			delegate.onFormResubmission(view, dontResend, resend);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		super.onLoadResource(view, url);
		if (delegate != null) {
			delegate.onLoadResource(view, url);
		}
	}

	@Override
	public void onPageCommitVisible(WebView view, String url) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		super.onPageCommitVisible(view, url);
		if (delegate != null) {
			delegate.onPageCommitVisible(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		super.onPageFinished(view, url);
		if (delegate != null) {
			delegate.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		super.onPageStarted(view, url, favicon);
		if (delegate != null) {
			delegate.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
		if (request != null && listener != null) {
			// Only the host is tracked here, since this request carries no full URL.
			listener.trackUrl(request.getHost());
		}
		super.onReceivedClientCertRequest(view, request);
		if (delegate != null) {
			delegate.onReceivedClientCertRequest(view, request);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (request != null && listener != null) {
			listener.trackUri(request.getUrl());
		}
		// With a delegate the base is not called, so any forwarding to the older overload is left
		// to the delegate.
		if (delegate != null) {
			delegate.onReceivedError(view, request, error);
		} else {
			super.onReceivedError(view, request, error);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (delegate != null) {
			delegate.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
		if (delegate != null) {
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	}

	@Override
	public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		if (request != null && listener != null) {
			listener.trackUri(request.getUrl());
		}
		super.onReceivedHttpError(view, request, errorResponse);
		if (delegate != null) {
			delegate.onReceivedHttpError(view, request, errorResponse);
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
		if (delegate != null) {
			delegate.onReceivedLoginRequest(view, realm, account, args);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
		if (delegate != null) {
			delegate.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		// Returning true tells WebView the crash is handled, so the app is not killed; this holds
		// even when no listener is set.
		super.onRenderProcessGone(view, detail);
		if (listener != null) {
			// Without a listener nothing is posted, so the delegate is never told and the view is
			// not destroyed.
			listener.post(new Callback(() -> {
				if (delegate != null) {
					delegate.onRenderProcessGone(view, detail);
				}
				if (listener != null) {
					listener.onWebViewDestroyed();
				}
				if (view != null) {
					// Both clients are detached before destroy so no further callbacks reach them.
					view.setWebViewClient(null);
					view.setWebChromeClient(null);
					view.destroy();
				}
				return true;
			}));
		}
		return true;
	}

	@Override
	public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
		super.onSafeBrowsingHit(view, request, threatType, callback);
		if (delegate != null) {
			delegate.onSafeBrowsingHit(view, request, threatType, callback);
		}
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
		if (delegate != null) {
			delegate.onScaleChanged(view, oldScale, newScale);
		}
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		super.onTooManyRedirects(view, cancelMsg, continueMsg);
		if (delegate != null) {
			delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
		if (delegate != null) {
			delegate.onUnhandledKeyEvent(view, event);
		}
	}

	@Override
	public @Nullable WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if (request != null && listener != null) {
			listener.trackUri(request.getUrl());
		}
		// When a delegate exists its answer, even null, is returned in place of the base answer.
		if (delegate != null) {
			// With a delegate the base method is never called here.
			return delegate.shouldInterceptRequest(view, request);
		}
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public @Nullable WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		// The base result is computed but dropped whenever a delegate exists.
		WebResourceResponse response = super.shouldInterceptRequest(view, url);
		if (delegate != null) {
			return delegate.shouldInterceptRequest(view, url);
		}
		return response;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// As with URL loading, the base answer counts only when no delegate is set.
		boolean result = super.shouldOverrideKeyEvent(view, event);
		if (delegate != null) {
			return delegate.shouldOverrideKeyEvent(view, event);
		}
		return result;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (listener != null) {
			listener.trackUrl(url);
		}
		// The URL is tracked even when the delegate later decides to override the load.
		boolean result = super.shouldOverrideUrlLoading(view, url);
		if (delegate != null) {
			return delegate.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (request != null && listener != null) {
			listener.trackUri(request.getUrl());
		}
		if (delegate != null) {
			return delegate.shouldOverrideUrlLoading(view, request);
		}
		return super.shouldOverrideUrlLoading(view, request);
	}

	/**
	 * Returns null when no delegate was given or after clear().
	 */
	public WebViewClient getDelegate() {
		return delegate;
	}

}
