/*
 * Builds the about screen on top of the shared Layout base: it sets the title and top colour,
 * shows a fixed version label, and wires two buttons. Each button logs an analytics event through
 * sendEvent and then opens WebViewActivity, passing the page address and a screen title as intent
 * extras. The two handlers differ only in event, title and address, and only the privacy address
 * gets a changing query value.
 */
package content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;

public class About extends Layout {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_about);
        this.TitleText.setText(getString(R.string.about));
        setTopBacground(R.color.menu_color);
        Button button = (Button) findViewById(R.id.privacyBtn);
        Button button2 = (Button) findViewById(R.id.termsBtn);
        ((TextView) findViewById(R.id.version)).setText("v.unspecified");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                About.this.sendEvent(R.string.event_privacy_policy_opened);
                Intent intent = new Intent(About.this, WebViewActivity.class);
                StringBuilder sb = new StringBuilder();
                sb.append("https://www.company.example/dpv2/PrivacyPolicies/dp/privacy_policy.html?v=");
                // The current time in milliseconds is appended as the v parameter, so the request
                // URL differs on every click and a cache keyed on the full URL cannot return a
                // copy from an earlier visit.
                sb.append(System.currentTimeMillis());
                // An existing WebViewActivity in the task is brought forward with the activities
                // above it closed, instead of another copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "URL" and "TITLE" keys must match the names the receiving activity reads.
                intent.putExtra("URL", sb.toString());
                intent.putExtra("TITLE", About.this.getString(R.string.privacy));
                About.this.startActivity(intent);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                About.this.sendEvent(R.string.event_terms_and_conditions_opened);
                Intent intent = new Intent(About.this, WebViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Unlike the privacy page, this address is fixed, so a cached copy may be shown.
                intent.putExtra("URL", "https://www.company.example/dpv2/PrivacyPolicies/dp/terms_and_contitions.html");
                intent.putExtra("TITLE", About.this.getString(R.string.terms_and_conditions));
                About.this.startActivity(intent);
            }
        });
    }
}
