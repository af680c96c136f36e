/*
 * Callback that receives a parsed ad with its URL, or a failure.
 */
package alberen.sdk.performanceads;

interface PerformanceAdRequestListner {

	void adRequestSuccess(PerformanceAd ad, String url);

	void adRequestFail();
}
