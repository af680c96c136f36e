/*
 * Shows the hints page in a web view inside the shared Layout screen. The page is picked by device
 * language (Turkish, or English for any other language), gets an optional anchor from the "SCROLL"
 * extra, and is loaded with caching turned off.
 */
package content;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivex.drawpath.R;

import drawpath.Layout;

import java.util.Locale;

public class HintsViewController extends Layout {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_hints);
		
		super.TitleText.setText(this.getString(R.string.hints));
		
		String url ="";

		// optional anchor to scroll the page to
		String s = getIntent().hasExtra("SCROLL") ? ("#"+getIntent().getStringExtra("SCROLL")):"";
		
		// The language code is lowercase, such as "tr". For example, "tr" with SCROLL "draw" loads
		// the Turkish page with "#draw" appended. A missing extra adds nothing.
		String locale = Locale.getDefault().getLanguage(); 
		if (locale != null && locale.toLowerCase().equals("tr"))
			url = "http://game.example/faq/faq_tr.html"+s;
		else
			url = "http://game.example/faq/faq_en.html"+s;
		
		WebView web = (WebView) this.findViewById(R.id.webView);


		WebSettings ws = web.getSettings();
		// No-cache mode fetches the page fresh on every open rather than showing a stored copy.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to an
		// external browser.
		web.setWebViewClient(new WebViewClient());
		web.setBackgroundColor(Color.TRANSPARENT);
		web.loadUrl(url);
	}

}
