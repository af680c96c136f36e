/*
 * Bridges PrineRel to the Adjust SDK. setAdjustUserId copies Adjust's device id into PrineRel's
 * stored preferences, and setRevenue reports one banner impression's revenue to Adjust when the
 * configuration enables revenue sharing.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAnalyticsManager;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelPreferences;
import prinerel.sdk.interfaces.PrineRelAdjustInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.OnAdidReadListener;

/**
 * Connects PrineRel to the Adjust v5 SDK for user id sync and ad revenue.
 */
public class PrineRelAdjustv5Adapter implements PrineRelAdjustInterface {

	private String mAdjustId;

	@Override
	public void setAdjustUserId() {
		Log.w("ADJUST", "v5 adapter setAdjustUserId");
		if (!PrineRel.getInstance().isInitStarted()) {
			PrineRelLog.w("PrineRel must be init with configuration before using");
			return;
		}
		// The id arrives asynchronously. It is stored, and an analytics update flagged, only when
		// it differs from the stored id, so repeated reads of the same id trigger nothing.
		Adjust.getAdid(new OnAdidReadListener() {
			@Override
			public void onAdidRead(String adid) {
				mAdjustId = adid;
				if (mAdjustId == null) {
					Log.w("PRINEREL_LOG", "Adjust user id is null");
					return;
				}
				String adjustUserId = PrineRelPreferences.getInstance().getAdjustUserId();
				if (mAdjustId.equals(adjustUserId))
					return;
				PrineRelPreferences.getInstance().setAdjustUserId(mAdjustId);
				PrineRelAnalyticsManager.getInstance().setIsUpdateRequestRequired();
			}
		});
	}

	@Override
	public void setRevenue(PrineRelBannerResponseItem mBannerResponseItem) {

		if (!PrineRel.getInstance().getConfiguration().isAdjustRevenueShareEnabled())
			return;

		if (mBannerResponseItem == null) {
			return;
		}

		try {

			AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("prinerel_sdk");
			// PureWeight is divided by 100 and then by 1000, so a PureWeight of 250 reports 0.0025
			// USD for this single impression.
			double revenue = mBannerResponseItem.PureWeight * 1.0D / 100 / 1000;
			adjustAdRevenue.setRevenue(revenue, "USD");
			adjustAdRevenue.setAdRevenueNetwork(mBannerResponseItem.Network);
			adjustAdRevenue.setAdRevenueUnit(mBannerResponseItem.ZoneId);
			adjustAdRevenue.setAdRevenuePlacement(mBannerResponseItem.AdSpaceId);
			adjustAdRevenue.setAdImpressionsCount(1);
			Adjust.trackAdRevenue(adjustAdRevenue);
			PrineRelLog.i("Adjust revenue sent - zone : " + mBannerResponseItem.ZoneId + " - revenue : " + revenue);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAdapterVersion() {
		return "5.0.1.a49";
	}

	@Override
	public String getSDKVersion() {
		return "-";
	}
}
