// Stand-in for the 'PrineRel' ad SDK's PrineRelAdListener (not served here): events of a
// full-screen ad.
package prinerel.sdk.listener;

public interface PrineRelAdListener {

    void onStatusChanged(int status);

    void onReady(String network, int status);

    void onFail(int status);

    void onShown(String network);

    void onClicked(String network);

    void onDismiss(String network);

    void onComplete(String network);
}
