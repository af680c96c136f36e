/*
 * Shows the web page named by the URL extra under the TITLE extra, with caching turned off and
 * JavaScript and DOM storage turned on.
 */
package content;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivex.drawpath.R;

import drawpath.Layout;

public class WebViewActivity extends Layout {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		TitleText.setText(getIntent().getStringExtra("TITLE"));
		setTopBacground(R.color.menu_color);
		String url = getIntent().getStringExtra("URL");

		WebView wv = (WebView)findViewById(R.id.webView);
		WebSettings wvSettings = wv.getSettings();

		wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		// Setting a plain WebViewClient keeps followed links loading inside this view rather than
		// passing them to another app.
		wv.setWebViewClient(new WebViewClient());

		wv.loadUrl(url);
	}
}
