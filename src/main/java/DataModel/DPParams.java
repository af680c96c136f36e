/*
 * Holds game configuration from the server, with a fallback value for each setting whose key is
 * missing. It covers page sizes, login and invite rewards, banner and spin rewards, daily bonuses,
 * the challenge limit, the interstitial ad period and experience ranges. The JSON constructor
 * parses inside one try, so a JSONException from a wrong-typed value or a missing array ends
 * parsing and leaves later fields at their initializer or type defaults. The no-argument
 * constructor supplies its own partial defaults. writeToParcel and the Parcel constructor must
 * list fields in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPParams implements Parcelable {
    public String Version;
    public int ChatPageSize;
    public int CommunityPageSize;
    public int ProfilePageSize;
    public int FbInviteAcceptedReward;
    public int FbInviteReward;
    public int FbToMobileReward;
    public DPBannerReward[] BannerRewards;
    public DPSpinItem[] SpinRewards;
    /**
     * These initializers also serve as fallbacks in the JSON constructor, which assigns a field's
     * current value back to it when its reward key is absent.
     */
    public int FacebookLogin = 5000;
    public int EmailLogin = 2000;
    public int GoogleLogin = 5000;
    public boolean DisableGoogleLogin;
    public HashMap<String, int[]> XpRanges;
    public int ChallengeLimit;
    public int AdInterstitialPeriod;
    /**
     * OpeningCoinReward is neither parsed nor parceled, so every instance keeps 1000.
     */
    public int OpeningCoinReward = 1000;
    public int DailySpinBonus;
    public int DailyCoinBonus;
    public DPBannerViewSpinReward BannerViewSpinReward;

    public DPParams(JSONObject object) {
        try {
            // The fallbacks are 25 for chat, 50 for community and 20 for profile pages.
            this.ChatPageSize = object.has("chat_page_size") ? object.getInt("chat_page_size") : 25;
            this.CommunityPageSize = object.has("community_page_size") ? object.getInt("community_page_size") : 50;
            this.ProfilePageSize = object.has("profile_page_size") ? object.getInt("profile_page_size") : 20;
            // This falls back to the field's current value, which is 0 here because these two
            // fields have no initializer. The values 5000 and 500 are set only by the no-argument
            // constructor.
            this.FbInviteAcceptedReward = object.has("fb_invite_accepted_reward") ? object.getInt("fb_invite_accepted_reward") : FbInviteAcceptedReward;
            this.FbInviteReward = object.has("fb_invite_reward") ? object.getInt("fb_invite_reward") : FbInviteReward;
            this.FbToMobileReward = object.has("fb_to_mobile_reward") ? object.getInt("fb_to_mobile_reward") : 0;
            this.Version = object.has("version") ? object.getString("version") : "";
            // optInt also returns 5 when the value cannot be read as a number.
            this.AdInterstitialPeriod = object.optInt("ad_interstitial_period", 5);

            this.FacebookLogin = object.has("fb_login_reward") ? object.getInt("fb_login_reward") : FacebookLogin;
            this.EmailLogin = object.has("email_login_reward") ? object.getInt("email_login_reward") : EmailLogin;
            this.GoogleLogin = object.has("google_login_reward") ? object.getInt("google_login_reward") : GoogleLogin;
            // Only an integer 1 enables the flag; 0 or an absent key gives false. A non-numeric
            // value makes getInt throw, which ends parsing.
            this.DisableGoogleLogin = object.has("disable_google_login") && object.getInt("disable_google_login") == 1 ? true : false;
            this.ChallengeLimit = object.has("challenge_limit") ? object.getInt("challenge_limit") : 3;
            // Once parsing reaches this line, BannerViewSpinReward is non-null whether or not the
            // key exists.
            this.BannerViewSpinReward = object.has("banner_view_spin_rewards")
                    ? new DPBannerViewSpinReward(object.getJSONObject("banner_view_spin_rewards"))
                    : new DPBannerViewSpinReward();

            // Without "daily_bonus" both values stay 0. With it, a missing "spin" gives 1 and a
            // missing "coin" gives 0.
            JSONObject dailyBonus = object.optJSONObject("daily_bonus");
            if(dailyBonus != null) {
                this.DailySpinBonus = dailyBonus.optInt("spin", 1);
                this.DailyCoinBonus = dailyBonus.optInt("coin", 0);
            }
            if(object.has("banner_view_rewards")){
                JSONArray rewards = object.getJSONArray("banner_view_rewards");
                // An empty array leaves BannerRewards null, the same as a missing key.
                if (rewards.length() > 0) {
                    this.BannerRewards = new DPBannerReward[rewards.length()];
                    for (int i = 0; i < rewards.length(); i++) {
                        BannerRewards[i] = new DPBannerReward(rewards.getJSONObject(i));
                    }
                }
            }

            if(object.has("spin_rewards")){
                JSONArray rewards = object.getJSONArray("spin_rewards");
                if (rewards.length() > 0) {
                    this.SpinRewards = new DPSpinItem[rewards.length()];
                    for (int i = 0; i < rewards.length(); i++) {
                        DPSpinItem item = new DPSpinItem(rewards.getJSONObject(i));
                        // Rank is 1-based in array order, so the third entry gets Rank 3.
                        item.Rank = i + 1;
                        SpinRewards[i] = item;
                    }
                }
            }

            // The map is created before the key check, so when parsing reaches this line it is
            // never null.
            this.XpRanges = new HashMap();
            if(object.has("xp_ranges")) {
                JSONObject xpRanges = object.getJSONObject("xp_ranges");
                JSONArray bArr = xpRanges.getJSONArray("b");
                int[] bVals = new int[2];
                // At most two values are copied. "b": [10] gives {10, 0} and "b": [1, 2, 3] gives
                // {1, 2}. A missing "s", "m" or "l" array throws and leaves the map with only the
                // entries added so far.
                for (int i = 0; i < bArr.length() && i < 2; i++) {
                    bVals[i] = bArr.getInt(i);
                }
                this.XpRanges.put("b", bVals);

                JSONArray sArr = xpRanges.getJSONArray("s");
                int[] sVals = new int[2];
                for (int i = 0; i < sArr.length() && i < 2; i++) {
                    sVals[i] = sArr.getInt(i);
                }
                this.XpRanges.put("s", sVals);

                JSONArray mArr = xpRanges.getJSONArray("m");
                int[] mVals = new int[2];
                for (int i = 0; i < mArr.length() && i < 2; i++) {
                    mVals[i] = mArr.getInt(i);
                }
                this.XpRanges.put("m", mVals);

                JSONArray lArr = xpRanges.getJSONArray("l");
                int[] lVals = new int[2];
                for (int i = 0; i < lArr.length() && i < 2; i++) {
                    lVals[i] = lArr.getInt(i);
                }
                this.XpRanges.put("l", lVals);
            }
            else {
                // Fallback ranges used when "xp_ranges" is absent: "b" is {0, 25} and the other
                // three are {0, -1}.
                this.XpRanges.put("b", new int[]{0, 25});
                this.XpRanges.put("s", new int[]{0, -1});
                this.XpRanges.put("m", new int[]{0, -1});
                this.XpRanges.put("l", new int[]{0, -1});
            }
        }
        catch(JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fields not set here keep their initializers or 0. XpRanges stays null, and the page sizes
     * and challenge limit stay 0.
     */
    public DPParams() {
        this.AdInterstitialPeriod = 5;
        this.FbInviteAcceptedReward = 5000;
        this.FbInviteReward = 500;
        this.BannerViewSpinReward = new DPBannerViewSpinReward();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Version);
        dest.writeInt(this.ChatPageSize);
        dest.writeInt(this.CommunityPageSize);
        dest.writeInt(this.ProfilePageSize);
        dest.writeInt(this.FbInviteAcceptedReward);
        dest.writeInt(this.FbInviteReward);
        dest.writeInt(this.FbToMobileReward);
        dest.writeInt(this.FacebookLogin);
        dest.writeInt(this.EmailLogin);
        dest.writeInt(this.GoogleLogin);
        dest.writeInt(this.DisableGoogleLogin ? 1 : 0);
        dest.writeParcelableArray(this.BannerRewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelableArray(this.SpinRewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(this.ChallengeLimit);
        dest.writeInt(this.DailySpinBonus);
        dest.writeInt(this.DailyCoinBonus);
        dest.writeParcelable(this.BannerViewSpinReward, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(this.AdInterstitialPeriod);
        // The map goes last and is matched by readHashMap at the end of the Parcel constructor.
        dest.writeMap(this.XpRanges);
    }

    public DPParams(Parcel parcel) {
        this.Version = parcel.readString();
        this.ChatPageSize = parcel.readInt();
        this.CommunityPageSize = parcel.readInt();
        this.ProfilePageSize = parcel.readInt();
        this.FbInviteAcceptedReward = parcel.readInt();
        this.FbInviteReward = parcel.readInt();
        this.FbToMobileReward = parcel.readInt();
        this.FacebookLogin = parcel.readInt();
        this.EmailLogin = parcel.readInt();
        this.GoogleLogin = parcel.readInt();
        this.DisableGoogleLogin = parcel.readInt() == 1 ? true : false;
        // Both reward arrays are read with the DPParams class loader and then copied into their
        // typed arrays, keeping null when none was written.
        Parcelable[] banners = parcel.readParcelableArray(DPParams.class.getClassLoader());
        this.BannerRewards = banners == null ? null : Arrays.copyOf(banners, banners.length, DPBannerReward[].class);
        Parcelable[] spins = parcel.readParcelableArray(DPParams.class.getClassLoader());
        this.SpinRewards = spins == null ? null : Arrays.copyOf(spins, spins.length, DPSpinItem[].class);
        this.ChallengeLimit = parcel.readInt();
        this.DailySpinBonus = parcel.readInt();
        this.DailyCoinBonus = parcel.readInt();
        this.BannerViewSpinReward = parcel.readParcelable(DPParams.class.getClassLoader());
        this.AdInterstitialPeriod = parcel.readInt();
        // readHashMap returns an untyped map whose values come back as int[].
        this.XpRanges = parcel.readHashMap(DPParams.class.getClassLoader());
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPParams createFromParcel(Parcel in) {
            return new DPParams(in);
        }

        public DPParams[] newArray(int size) {
            return new DPParams[size];
        }
    };

}
