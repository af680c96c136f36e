// Stand-in for the 'PrineRel' ad SDK's PrineRelViewListener (not served here): events of a banner
// or native ad view.
package prinerel.sdk.listener;

import android.view.View;

public interface PrineRelViewListener {

    void onReady(String network, int status, View view);

    void onFail(int status);

    void onClick(String network);
}
