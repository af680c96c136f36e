/*
 * Serves ADMATIC banners through the Lanrador library and takes part in bidding. bid waits for the
 * ADMATIC network adapter to finish initialising, requests an ad id, then requests the cached bid
 * for that id, keeping both. loadBanner later builds a sized view and loads it with the id kept by
 * bid, so a bid must complete first. View callbacks are mapped to the base class's ready, fail and
 * click events, and getBannerAdView hands the loaded view back.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.S2SBidItem;

import android.app.Activity;
import android.util.Size;
import android.view.View;

import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Listeners.AdRequestFirstListener;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Models.Response.AdResponseFirst;
import com.lanrador.mobile.Lanrador;
import com.lanrador.mobile.Utils.AdFormat;
import com.lanrador.mobile.Views.BannerViewDelegate;
import com.lanrador.mobile.Views.MediationBannerView;

import java.lang.ref.WeakReference;

/**
 * Banner adapter for ADMATIC through Lanrador. A bid fetches an id, and loading uses that id.
 */
public class PrineRelAdmaticBannerAdapter extends PrineRelBannerInterface implements PrineRelBiddingInterface {

	private MediationBannerView bannerView;
	private AdResponseFirst viewId;
	private AdResponseCache bidResponse;

	@Override
	public boolean loadBanner(final WeakReference<Activity> activity) {

		// A missing activity or response item is reported as a failure at once.
		if (activity == null || activity.get() == null || mBannerResponseItem == null) {
			onAmrFail(mBannerResponseItem, "Banner activity is null!");
			return false;
		}

		if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").isInitAdNetworkCompletedSuccessfully) {
			// Until the network's init has succeeded, the load is parked on an init listener and
			// false is returned. Once init completes the load is retried, and onAmrRequested is
			// reported only if that retry starts a load.
			PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").setInitListener(new PrineRelInitializationListener() {
				@Override
				public void onInitialized() {
					if (loadBanner(activity))
						onAmrRequested(mBannerResponseItem);
				}

				@Override
				public void onError(String error) {
					onAmrFail(mBannerResponseItem, "onError: " + error);
				}
			});
			return false;
		} else {
			// create banner
			MediationBannerView bannerView = getBannerView();
			// viewId is the first response kept by bid, so its id ties this load to the bid that
			// priced it.
			bannerView.setID(viewId.getId());
			bannerView.loadAd();

			return true;
		}
	}

	private MediationBannerView getBannerView() {

		// ZoneSize 250 gives a 300x250 view and 50 gives a 320x50 view, destroying any previous
		// view first; other sizes keep the existing view.
		if (mBannerResponseItem.ZoneSize == 250) {
			destroyBanner();
			bannerView = new MediationBannerView(PrineRel.getInstance().getContext(), 300, 250);
		} else if (mBannerResponseItem.ZoneSize == 50) {
			destroyBanner();
			bannerView = new MediationBannerView(PrineRel.getInstance().getContext(), 320, 50);
		}

		// Maps Lanrador callbacks to the AMR ready, fail and click events.
		bannerView.setDelegate(new BannerViewDelegate() {
			@Override
			public void didReceiveAdWithAdSize(Size size) {
				onAmrReady();
			}

			@Override
			public void didFailToReceiveAdWith(String reason) {
				onAmrFail(mBannerResponseItem, reason);
			}

			@Override
			public void bannerViewWillLeaveApplication() {
			}

			@Override
			public void didClickAd() {
				onAmrClick();
			}
		});

		return bannerView;
	}

	@Override
	protected View getBannerAdView(WeakReference<Activity> activity) {
		// Counts an impression every time the view is handed out.
		onAdNetworkImpression();
		return this.bannerView;
	}

	@Override
	protected void destroyBanner() {
		if (null != bannerView)
			bannerView.destroy();
	}

	@Override
	public void bid(final PrineRelBiddingListener biddingListener) {
		// As in loadBanner, a bid made before init completes is retried from the init listener, or
		// failed with the init error.
		if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").isInitAdNetworkCompletedSuccessfully) {
			PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").setInitListener(new PrineRelInitializationListener() {
				@Override
				public void onInitialized() {
					bid(biddingListener);
				}

				@Override
				public void onError(String error) {
					biddingListener.onFail("bid init failed : " + error);
				}
			});
			return;
		} else {
			if (null == bannerView) {
				if (mBannerResponseItem.ZoneSize == 250) {
					bannerView = new MediationBannerView(PrineRel.getInstance().getContext(), 320, 250);
				} else if (mBannerResponseItem.ZoneSize == 50) {
					bannerView = new MediationBannerView(PrineRel.getInstance().getContext(), 320, 50);
				}
			}

			// ZoneSize 50 requests 320x50 and any other size requests 300x250. The first response
			// supplies the id, and the second call fetches the cached bid for that id; only then
			// is the bidder told the price.
			Lanrador.instance.getBids(mBannerResponseItem.ZoneSize == 50 ? 320 : 300, mBannerResponseItem.ZoneSize == 50 ? 50 : 250, 0, AdFormat.BANNER, 500, new AdRequestFirstListener() {
				@Override
				public void onSuccess(AdResponseFirst adResponseFirst) {
					viewId = adResponseFirst;

					Lanrador.instance.getBid(adResponseFirst.getId(), new AdRequestCacheListener() {
						@Override
						public void onSuccess(AdResponseCache adResponseCache) {
							bidResponse = adResponseCache;
							if (null != bidResponse) {
								biddingListener.onSuccess(getBiddingPrice());
							} else {
								biddingListener.onFail("bid failed");
							}
						}

						@Override
						public void onError(Exception e) {
							biddingListener.onFail("bid failed (get bid): " + e.getMessage());
						}
					});
				}

				@Override
				public void onError(Exception e) {
					biddingListener.onFail("bid failed (get bids): " + e.getMessage());
				}
			});
		}
	}

	@Override
	public double getBiddingPrice() {
		// Scales the network price by the item's BidScore, or by 100 when there is no item, so a
		// price of 1.5 with BidScore 80 yields 120. Without a bid response the price is 0.
		return bidResponse != null ? bidResponse.getPrice() * (mBannerResponseItem == null ? 100 : mBannerResponseItem.BidScore) : 0;
	}

	/**
	 * Server-to-server bidding and win, loss and billing notices are not used by this adapter;
	 * these members return null or do nothing.
	 */
	@Override
	public S2SBidItem getS2SNetworkData() {
		return null;
	}

	@Override
	public void setS2SNetworksData(S2SBidItem s2SBidItem) {
	}

	@Override
	public void setBiddingPrice(double price) {
	}

	@Override
	public void setBiddingLoadToken(String token) {
	}

	@Override
	public String getBiddingLoadToken() {
		return null;
	}

	@Override
	public void sendWinNotice(double paidPrice) {
	}

	@Override
	public void sendLossNotice(double paidPrice, int reason) {
	}

	@Override
	public void sendBillingNotice(double paidPrice) {
	}
}
