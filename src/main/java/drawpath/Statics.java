/*
 * Holds app-wide static state and helpers for the game client: screen metrics and pixel sizes
 * derived from them, the signed-in player's view models, lookup tables, ad and billing handles,
 * and cached network info. initialize(Context) fills the lookup maps and the debug flag, while
 * InitializeDrawpath(Activity) sets Density, which DpToPx and PxToDp need before they give usable
 * numbers. Image helpers build a URL and pass it to loadImage, which binds Glide to the activity
 * held in LayoutOnTop and does nothing while that is unset or destroyed. Many helpers read
 * MyProfileViewModel for the current player, and getNetworkClass keeps a one-minute cached query
 * fragment that GetPrinerelParameters appends.
 */
package drawpath;

import Api.DPWSApi;

import DataModel.DPCountryItem;
import DataModel.DPPlayerInfo;
import DataModel.Message;
import DataModel.NotificationItem;
import DataModel.VideoWatchSpinKey;

import RenviTia.DPMatchesViewModel;
import RenviTia.DPMyAnnouncementsViewModel;
import RenviTia.DPMyChatsViewModel;
import RenviTia.DPProfileViewModel;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelPreferences;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.listener.PrineRelVirtualCurrencyListener;

import ads.AdManager;
import ads.AmrAdView;
import ads.DPInterstitialAd;
import ads.DPNativeAd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.bumptech.glide.Glide;
import com.ixvivex.drawpath.R;

import content.About;
import content.DPConfig;
import content.Friends.FriendsViewController;
import content.Friends.InviteFriendsViewController;
import content.GameHistory;
import content.HeadToHeadController;
import content.LeaderboardViewController;
import content.Me.MyChatSessionViewController;
import content.MyChats;
import content.MyMatches;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import content.SpinViewController;
import content.WatchVieoViewController;
import content.WebViewActivity;
import content.challenge.ChallengeGameViewController;
import content.challenge.ChallengeWatchScreen;
import content.challenge.LobbyViewController;
import content.challenge.RankingsViewController;
import content.community.Community;
import content.community.CommunityFilterViewController;
import content.community.CommunityListCriteria;
import content.community.CommunityProfileViewController;
import content.community.DPMyCommunitySearchViewController;
import content.community.FollowersViewController;
import content.community.FollowingsViewController;
import content.gift.SendGiftViewController;
import content.login.JoinTheCommunityViewController;
import content.login.LoginExistingUserViewController;
import content.login.LoginWithAccessCode;
import content.login.LoginWithEmailViewController;
import content.login.VerificationEmailViewController;
import content.newgame.RandomGameViewController;
import content.onboarding.OnboardingGameViewController;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import content.onboarding.OnboardingViewController2;
import content.onboarding.OnboardingViewController3;
import content.settings.CountrySelectorViewController;
import content.settings.CropImageViewController;
import content.settings.MoreInfoViewController;
import content.settings.SelectAvatarViewController;
import content.settings.SettingsPrivacyViewController;
import content.settings.SettingsProfileViewController;
import content.settings.SettingsThemeViewController;
import content.settings.SettingsViewController;

import game.EndOfGame;
import game.GameViewController;
import game.SoloGameViewController;
import game.WatchScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Statics {
    /**
     * Created on first use by getAdInterstitial and reused after that; the other ad fields are
     * public and assigned outside this class.
     */
    private static DPInterstitialAd AD_INTERSTITIAL;
    public static DPInterstitialAd AD_REWARDED;
    public static DPInterstitialAd AD_OFFERWALL;
    public static DPInterstitialAd AD_EVTEREL_OFFERWALL;

    /**
     * Raw display size copied from DisplayMetrics by InitializeDrawpath; both stay 0 until that
     * runs.
     */
    public static long ScreenWidthInPx = 0;
    public static long ScreenHeightInPx = 0;
    public static int BonusTopPaddingInPx=0;
    public static int BonusPaddingInPx=0;

    /**
     * Width of one grid cell in pixels, chosen from ScreenCategory in InitializeDrawpath (36, 40,
     * 60 or 90 dp before scaling).
     */
    public static int ColumnWidthInPx=0;
    public static int BrickTouchMarginInPx=0;
    public static int[] TotalWonArr = new int[]{0, 2, 4, 7, 12, 22, 42, 62, 82, 102};
    /**
     * Holds the same ten amounts, in the same ascending order, that initialize() uses as keys of
     * VariantCoinTypeMap.
     */
    public static int[] CoinArr =  new int[]{100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
    public static int BigRoundIndicatorInPx = 0;
    public static int SmallRoundIndicatorInPx = 0;
    public static int MediumRoundIndicatorInPx = 0;

    /**
     * Pixels per dp from DisplayMetrics; 0 means InitializeDrawpath has not run yet, and that
     * method uses a positive value as its "already initialized" test.
     */
    public static float Density = 0;
    /**
     * 1 to 5, set by InitializeDrawpath from the screen size in dp; 0 until then.
     * LoadPurchaseItemImage and getRectSize choose asset folders and rectangle tables from it.
     */
    public static int ScreenCategory = 0;

    /**
     * Filled by initialize() as a LinkedHashMap, so iterating it gives the coin amounts in
     * ascending order.
     */
    public static Map<Integer, Integer> VariantCoinTypeMap;
    /**
     * The activity currently on top, held weakly so this static field does not keep a finished
     * activity from being collected; loadImage and showNetworkMessage read it and both bail out
     * when it is null or empty.
     */
    public static WeakReference<Layout> LayoutOnTop;
    /**
     * Three lazily built tables of onboarding rectangles, one per screen size group; getRectSize
     * fills the one it needs on first call.
     */
    public static HashMap OnboardinRect;
    public static HashMap OnboardinRectLarge;
    public static HashMap OnboardinRectSmall;
    public static boolean AnimationStarted;
    public static boolean AskChallengeVideoWatchSpinKey = false;

    public static boolean IS_AGENTS_STARTED = false;
    public static boolean IS_DEBUG = false;
    public static DPProfileViewModel MyProfileViewModel;
    public static DPMyChatsViewModel MyChatsViewModel;
    public static DPMatchesViewModel MyMatchesViewModel;
    public static DPMyAnnouncementsViewModel MyNotificationsViewModel;
    public static CommunityListCriteria CommunityCriteria;
    public static NotificationItem ClickedNotificationItem;
    public static ArrayList FacebookFriends;
    public static DPPlayerInfo LastProfilePlayer;
    public static String UnsentCommand = "";
    public static boolean UpdateNeeded;
    public static String RegId;

    // -Ddrawpath.server=host:port points the app at another server (the stand-in on this machine).
    public static final String SERVER = System.getProperty("drawpath.server");
    public static String HOST = SERVER != null ? "https://" + SERVER + "/" : "https://api.game-backend.example/";

    /**
     * Country list loaded lazily by LoadCountries and searched by GetCountry; stays empty until a
     * lookup is made.
     */
    public static ArrayList Countries = new ArrayList();

    // IN APP BILLING
    public static Map shoppingMap;
    /**
     * Used by consumeOrder only while it is non-null and reports isReady().
     */
    public static BillingClient mBillingClient;

    public static boolean DoNotCallOfferwall = false;

    // CLAIMBONUS
    public static int ShowClaimBonus = 0;

    public static boolean GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE;

    /**
     * Cached result of getNetworkClass and the time it was built, in epoch milliseconds; the cache
     * is reused for one minute.
     */
    public static String NETWORK_INFO;
    public static long NETWORK_INFO_LAST_REFRESHED;

    /**
     * Theme returned by getTheme when no player profile is loaded.
     */
    public static int DefaultBrickType = 2;

    public static long AppTakenToBackgroundAt;
    public static VideoWatchSpinKey ChallengeVideoWatchSpinKey;

    public static HashMap<String, String> RankingsHashMap;
    public static HashMap<String, Long> ChallengeRoomCoins;
    public static DPConfig ConfigParams;


    /**
     * Must run before RankingsHashMap, ChallengeRoomCoins, VariantCoinTypeMap, shoppingMap or
     * CommunityCriteria are read, since they start out null; calling it again replaces each map
     * with a fresh one.
     */
    public static void initialize(Context ctx){
        // Amounts of 1000 or less map to 1, 5000 to 100000 map to 2, and 500000 or more map to 3.
        VariantCoinTypeMap = new LinkedHashMap();
        VariantCoinTypeMap.put(100, 1);
        VariantCoinTypeMap.put(200, 1);
        VariantCoinTypeMap.put(500, 1);
        VariantCoinTypeMap.put(1000, 1);
        VariantCoinTypeMap.put(5000, 2);
        VariantCoinTypeMap.put(10000, 2);
        VariantCoinTypeMap.put(50000, 2);
        VariantCoinTypeMap.put(100000, 2);
        VariantCoinTypeMap.put(500000, 3);
        VariantCoinTypeMap.put(1000000, 3);
        // IN APP BILLING
        shoppingMap = new LinkedHashMap();
        CommunityCriteria = new CommunityListCriteria();


        // Keys are ranking field names and values are localized labels, so the strings follow the
        // device language at the time initialize() runs.
        RankingsHashMap = new HashMap();

        RankingsHashMap.put("xp", ctx.getString(R.string.game_end_xp));
        RankingsHashMap.put("match_xp", ctx.getString(R.string.leaderboard_experience));
        RankingsHashMap.put("challenge_xp", ctx.getString(R.string.leaderboard_challenge_experience));
        RankingsHashMap.put("total_won", ctx.getString(R.string.leaderboard_won_count));
        RankingsHashMap.put("coins_net", ctx.getString(R.string.leaderboard_total_coin));
        RankingsHashMap.put("coins_won", ctx.getString(R.string.leaderboard_won_coin));
        RankingsHashMap.put("path_length", ctx.getString(R.string.leaderboard_path_length));
        RankingsHashMap.put("path_score", ctx.getString(R.string.leaderboard_path_score));
        RankingsHashMap.put("match_score", ctx.getString(R.string.leaderboard_game_score));


        // Maps each of four room keys to a coin amount; the values are longs so they can be
        // compared directly with coin balances.
        ChallengeRoomCoins = new HashMap();
        ChallengeRoomCoins.put("l", 100000L);
        ChallengeRoomCoins.put("m", 10000L);
        ChallengeRoomCoins.put("s", 1000L);
        ChallengeRoomCoins.put("b", 100L);


        // True only when the installed build has the debuggable flag set in its application info.
        IS_DEBUG = ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    /**
     * Reads profile.jpg from the app-private "imageDir" folder; a missing file raises
     * FileNotFoundException, which is caught, so the method returns null instead of throwing.
     * decodeStream may also return null when the bytes are not an image.
     */
    public static Bitmap getProfileBitmap(){
        try {
            ContextWrapper cw = new ContextWrapper(ApplicationStart.APP_CONTEXT);
            File file = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath = new File(file, "profile.jpg");
            // try-with-resources closes the stream even when decoding fails.
            try (FileInputStream in = new FileInputStream(mypath)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the path whether or not the file exists; getDir creates the folder if it is absent.
     */
    public static File getProfileBitmapFile(){
        try {
            ContextWrapper cw = new ContextWrapper(ApplicationStart.APP_CONTEXT);
            File file = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath = new File(file, "profile.jpg");
            return mypath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteProfileBitmapFile(){
        File file = getProfileBitmapFile();
        if(file != null)
        {
            // The boolean result is ignored, so deleting a file that does not exist is silently
            // accepted.
            file.delete();
        }
    }

    /**
     * Lazily creates one shared interstitial; every later call returns the same object.
     */
    public static DPInterstitialAd getAdInterstitial(){
        if(AD_INTERSTITIAL==null) {
            AD_INTERSTITIAL = AdManager.getInstance().createInterstitialAd("YOUR_PRINEREL_ZONE_ID", null, "interstitial");
        }
        return AD_INTERSTITIAL;
    }

    /**
     * Returns "" when image quality is 0, so callers get an empty URL rather than a placeholder.
     * Otherwise the size is first converted to pixels and divided by 100/quality using integer
     * division. Example: size 50 dp at Density 3 gives 150 px; with quality 50 the divisor is 2,
     * giving 75 px, which selects category 1.
     */
    private static String GetAvatarUrl(String urlIn, long size){
        if (DPUser.getInstance().Settings.FacebookImageQuality == 0)
        {
            return "";
        }

        long sizeInPx = DpToPx(size);
        sizeInPx = sizeInPx / (100/DPUser.getInstance().Settings.FacebookImageQuality);
        int category = 1;
        // URLs containing "/4/" carry a size bucket in the path: above 80 and up to 160 px gives
        // 2, 161 to 320 gives 3, above 320 gives 4, and 80 or less stays 1. String.replace swaps
        // every "/4/" in the URL.
        if(urlIn != null && urlIn.contains("/4/"))
        {
            if (sizeInPx > 80 && sizeInPx < 161)
            {
                category = 2;
            }
            else if (sizeInPx > 160 && sizeInPx < 321)
            {
                category = 3;
            }
            else if (sizeInPx > 320)
            {
                category = 4;
            }
            return  urlIn.replace("/4/", "/" + category + "/");
        }
        else{
            // Other URLs get explicit width and height query parameters; null, empty, or the
            // literal text "undefined" or "null" fall through to the default avatar image.
            if(urlIn != null && !urlIn.equals("") && !urlIn.equals("undefined") && !urlIn.equals("null")) {
                return urlIn + "?width=" + sizeInPx + "&height=" + sizeInPx;
            }
            else  {
                return String.format(Locale.US, "http://avatars.game-cdn.example/%d/profile_empty1.jpg", 1);
            }
        }
    }

    /**
     * When usr_id belongs to the signed-in player and a local profile.jpg decodes, that bitmap is
     * shown at once and no network load happens; otherwise the URL is sized by GetAvatarUrl and
     * loaded with the empty-profile placeholder.
     */
    public static void LoadRoundedAvatarImage(String urlIn, long size, ImageView imView, String usr_id)
    {
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(usr_id))
        {
            Bitmap bitmap = Statics.getProfileBitmap();
            if(bitmap!=null) {
                imView.setImageBitmap(bitmap);
                return;
            }
        }
        loadImage(GetAvatarUrl(urlIn,size), imView, R.drawable.profile_empty);
    }

    /**
     * Follows the same steps as LoadRoundedAvatarImage: the local profile bitmap for the signed-in
     * player, otherwise a sized URL through loadImage.
     */
    public static void LoadNormalAvatarImage(String urlIn, long size, ImageView imView, String usr_id)
    {
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(usr_id))
        {
            Bitmap bitmap = Statics.getProfileBitmap();
            if(bitmap!=null) {
                imView.setImageBitmap(bitmap);
                return;
            }
        }
        loadImage(GetAvatarUrl(urlIn,size), imView, R.drawable.profile_empty);
    }

    /**
     * Builds base/category/key.png, where the folder is 1 for ScreenCategory 0 or 1, 2 for
     * category 2 and 3 for everything from 3 up; for example base "x" and key "c1" on category 4
     * give "x/3/c1.png".
     */
    public static void LoadPurchaseItemImage(String urlIn, ImageView imView, String shoppingKey)
    {
        if (ScreenCategory < 3)
        {
            urlIn = urlIn + "/" + ((ScreenCategory == 2) ? 2 : 1) + "/" + shoppingKey + ".png";
        }
        else{
            urlIn = urlIn + "/" + 3 + "/" + shoppingKey + ".png";
        }
        log("PURCHASE", urlIn);
        loadImage(urlIn, imView, R.drawable.shop_coin_1);
    }

    /**
     * With quality 0 it returns without calling loadImage, so the view keeps whatever it showed
     * before. Otherwise the size bucket is computed as in GetAvatarUrl, but "/4/" is replaced
     * without first checking that it is present, which leaves other URLs unchanged; a null urlIn
     * throws NullPointerException.
     */
    public static void LoadAvatarImage(String urlIn, ImageView imView, int size)
    {
        if (DPUser.getInstance().Settings.FacebookImageQuality == 0)
        {
            return;
        }
        int sizeInPx = DpToPx(size);
        sizeInPx = sizeInPx / (100/DPUser.getInstance().Settings.FacebookImageQuality);
        int category = 1;
        if (sizeInPx > 80  && sizeInPx < 161)
        {
            category = 2;
        }
        else if (sizeInPx > 160 && sizeInPx < 321)
        {
            category = 3;
        }
        else if (sizeInPx > 320)
        {
            category = 4;
        }

        urlIn = urlIn.replace("/4/","/"+category+"/");

        log("AVATAR", urlIn);
        loadImage(urlIn, imView, R.drawable.profile_empty);
    }

    /**
     * A resId of 0 or less means no placeholder. The top layout is cast to FragmentActivity so
     * Glide ties the request to that activity's lifecycle.
     */
    public static void loadImage( String urlIn, ImageView imView, int resId)
    {
        if(LayoutOnTop == null)
        {
            return;
        }
        // The destroyed check uses Activity.isDestroyed, which exists only from API 17
        // (JELLY_BEAN_MR1), so older devices skip it.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if(LayoutOnTop.get() == null || ((Layout)LayoutOnTop.get()).isDestroyed())
            {
                return;
            }
        }
        if(resId > 0) {
            Glide.with(((FragmentActivity) LayoutOnTop.get()))
                    .load(urlIn)
                    .placeholder(resId)
                    .into(imView);
        }
        else
        {
            Glide.with(((FragmentActivity) LayoutOnTop.get()))
                    .load(urlIn)
                    .into(imView);
        }
    }

    /**
     * Returns true when Density is already set and nothing is recomputed; the first call measures
     * the display, fills the pixel fields, and returns false. Density has to be assigned before
     * the DpToPx and PxToDp calls that follow, because both scale by it.
     */
    public static boolean InitializeDrawpath(Activity a)
    {
        if(Density > 0)
        {
            return true;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = a.getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        Statics.Density = metrics.density;
        Statics.ScreenWidthInPx = metrics.widthPixels;
        Statics.ScreenHeightInPx = metrics.heightPixels;

        Statics.BonusPaddingInPx = DpToPx(4);
        Statics.BonusTopPaddingInPx = DpToPx(3);

        // Width in dp decides categories 3 to 5; only narrower screens fall back to height to tell
        // category 2 from 1. Example: 1080 px wide at density 3 is 360 dp, so category 3 and a 40
        // dp cell, which becomes 120 px.
        if(Statics.PxToDp(metrics.widthPixels) >= 800)
        {
            Statics.ScreenCategory = 5;
        }
        else if(Statics.PxToDp(metrics.widthPixels) >= 480)
        {
            Statics.ScreenCategory = 4;
        }
        else if(Statics.PxToDp(metrics.widthPixels) >= 330)
        {
            Statics.ScreenCategory = 3;
        }
        else if(Statics.PxToDp(metrics.heightPixels) >= 500)
        {
            Statics.ScreenCategory = 2;
        }
        else
        {
            Statics.ScreenCategory = 1;
        }

        double dpSizeOfGridCell = 36;
        if(Statics.ScreenCategory == 5)
        {
            dpSizeOfGridCell = 90;
        }
        else if(Statics.ScreenCategory == 4)
        {
            dpSizeOfGridCell = 60;
        }
        else if(Statics.ScreenCategory == 3 || Statics.ScreenCategory == 2)
        {
            dpSizeOfGridCell = 40;
        }

        Statics.ColumnWidthInPx = DpToPx(dpSizeOfGridCell);

        Statics.BrickTouchMarginInPx = DpToPx(4);
        Statics.BigRoundIndicatorInPx = DpToPx(15);
        Statics.SmallRoundIndicatorInPx = DpToPx(10);
        Statics.MediumRoundIndicatorInPx = DpToPx(12);

        // Called with the application context so the sound helper does not hold onto this
        // activity.
        SoundUtils.getInstance(a.getApplicationContext());

        if(!IS_AGENTS_STARTED)
        {
            IS_AGENTS_STARTED = true;
        }

        return false;
    }

    /**
     * On success a random UUID key is stored in preferences together with the rounded amount
     * before the same key and amount are sent to the server, so the local record and the request
     * share one identifier. Failures go only to the listener's base onError.
     */
    public static void spendCurrency(final Activity activity) {

        PrineRel.getInstance().spendVirtualCurrency(new PrineRelVirtualCurrencyListener() {
            @Override
            public void onSuccess(String name, String currencyId, double spentVirtualCurrencyAmount) {
                String key = UUID.randomUUID().toString();
                DPPreferences.getInstance(activity.getApplicationContext()).StoreCoinReward(key, "" + Math.round(spentVirtualCurrencyAmount));
                DPWSApi.getInstance(activity.getApplicationContext()).coinReward(key, (int) spentVirtualCurrencyAmount);

            }


            @Override
            public void onError(String name, String errMsg) {
                super.onError(name, errMsg);
            }
        });
    }

    /**
     * Returns the integer versionCode of the installed package; a missing package becomes an
     * unchecked RuntimeException rather than a checked one.
     */
    public static int GetAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void log(Object obj, String str)
    {
        // A null message is treated as empty text.
        if(str == null)
        {
            str = "";
        }
        String tag = "";
        if(obj instanceof Activity)
        {
            tag = ((Activity) obj).getLocalClassName();
        }
        else if(obj instanceof Context)
        {
            tag = ((Context) obj).getClass().toString();
        }
        else if(obj instanceof String)
        {
            tag = (String) obj;
        }
        int maxLogSize = 4000;
        for (int i = 0; i <= str.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > str.length() ? str.length() : end;
            String resp = str.substring(start, end);
        }
    }

    /**
     * Maps a screen's fully qualified class name to the path reported to analytics; a name that
     * matches none of the branches is returned unchanged, and a null screenName throws
     * NullPointerException at the first equals call.
     */
    public static String getAnalyticsScreenName(String screenName, boolean isSearch)
    {
        if(screenName.equals(MyMatches.class.getName())) {
            screenName = "/My_Games";
        }
        else if(screenName.equals(GameViewController.class.getName())) {
            screenName = "/Match";
        }
        else if(screenName.equals(Community.class.getName())) {
            // The same Community class reports as "/Search" or "/Community" depending on isSearch.
            if(isSearch)
            {
                screenName = "/Search";
            }
            else
            {
                screenName = "/Community";
            }
        }
        else if(screenName.equals(CommunityProfileViewController.class.getName())) {
            screenName = "/Profile";
        }
        else if(screenName.equals(MyChats.class.getName())) {
            screenName = "/Inbox";
        }
        else if(screenName.equals(MyChatSessionViewController.class.getName())) {
            screenName = "/Chat";
        }
        else if(screenName.equals(RandomGameViewController.class.getName())) {
            screenName = "/Random_Match";
        }
        else if(screenName.equals(MyMenuViewController.class.getName())) {
            screenName = "/Menu";
        }
        else if(screenName.equals(GameHistory.class.getName())) {
            screenName = "/History";
        }
        else if(screenName.equals(EndOfGame.class.getName())) {
            screenName = "/Game_Ended";
        }
        else if(screenName.equals(FriendsViewController.class.getName())) {
            screenName = "/Friends";
        }
        else if(screenName.equals(SoloGameViewController.class.getName())) {
            screenName = "/Solo_Game";
        }
        else if(screenName.equals(CommunityFilterViewController.class.getName())) {
            screenName = "/Filter";
        }
        else if(screenName.equals(PurchaseCoinsViewController.class.getName())) {
            screenName = "/Shop";
        }
        else if(screenName.equals(About.class.getName())) {
            screenName = "/About";
        }
        else if(screenName.equals(WebViewActivity.class.getName())) {
            screenName = "/Web_View";
        }
        else if(screenName.equals(WatchScreen.class.getName())) {
            screenName = "/Watch";
        }
        else if(screenName.equals(DPMyCommunitySearchViewController.class.getName())) {
            screenName = "/Search_By_Name";
        }
        else if(screenName.equals(LeaderboardViewController.class.getName())) {
            screenName = "/LeaderBoard";
        }
        else if(screenName.equals(InviteFriendsViewController.class.getName())) {
            screenName = "/Invite_Friends";
        }
        else if(screenName.equals(SettingsViewController.class.getName())) {
            screenName = "/Settings";
        }
        else if(screenName.equals(SettingsPrivacyViewController.class.getName())) {
            screenName = "/Privacy_Settings";
        }
        else if(screenName.equals(SettingsProfileViewController.class.getName())) {
            screenName = "/Profile_Settings";
        }
        else if(screenName.equals(CountrySelectorViewController.class.getName())) {
            screenName = "/Country_Selector";
        }
        else if(screenName.equals(FollowingsViewController.class.getName())) {
            screenName = "/Followings";
        }
        else if(screenName.equals(FollowersViewController.class.getName())) {
            screenName = "/Followers";
        }
        else if(screenName.equals(HeadToHeadController.class.getName())) {
            screenName = "/HeadToHead";
        }
        else if(screenName.equals(LobbyViewController.class.getName())) {
            screenName = "/Challenge_Lobby";
        }
        else if(screenName.equals(ChallengeWatchScreen.class.getName())) {
            screenName = "/Challenge_Replay";
        }
        else if(screenName.equals(ChallengeGameViewController.class.getName())) {
            screenName = "/Challenge_Game";
        }
        else if(screenName.equals(RankingsViewController.class.getName())) {
            screenName = "/Challenge_Rankings";

        }
        else if(screenName.equals(OnboardingLoginViewController.class.getName())) {
            screenName = "/Onboarding_Won_Screen";
        }
        else if(screenName.equals(OnboardingGameViewController.class.getName())) {
            screenName = "/Onboarding_Game";
        }
        else if(screenName.equals(OnboardingViewController.class.getName())) {
            screenName = "/Onboarding_Screen_1";
        }
        else if(screenName.equals(OnboardingViewController2.class.getName())) {
            screenName = "/Onboarding_Screen_2";
        }
        else if(screenName.equals(OnboardingViewController3.class.getName())) {
            screenName = "/Onboarding_Screen_3";
        }
        else if(screenName.equals(OnboardingLoginViewController.class.getName())) {
            screenName = "/Onboarding_Last_Screen";
        }
        else if(screenName.equals(JoinTheCommunityViewController.class.getName())) {
            screenName = "/Login";
        }
        else if(screenName.equals(SelectAvatarViewController.class.getName())) {
            screenName = "/Select_Avatar";
        }
        else if(screenName.equals(MoreInfoViewController.class.getName())) {
            screenName = "/Login_More_Info";
        }
        else if(screenName.equals(LoginWithAccessCode.class.getName())) {
            screenName = "/Login_With_Access_Code";
        }
        else if(screenName.equals(LoginExistingUserViewController.class.getName())) {
            screenName = "/Login_Existing_User";
        }
        else if(screenName.equals(LoginWithEmailViewController.class.getName())) {
            screenName = "/Login_With_Email";
        }
        else if(screenName.equals(VerificationEmailViewController.class.getName())) {
            screenName = "/Verify_Email";
        }
        else if(screenName.equals(CropImageViewController.class.getName())) {
            screenName = "/Crop_Image";
        }
        else if(screenName.equals(SendGiftViewController.class.getName())) {
            screenName = "/Send_Gift";
        }
        else if(screenName.equals(SettingsThemeViewController.class.getName())) {
            screenName = "/Settings_Theme";
        }
        else if(screenName.equals(SpinViewController.class.getName())) {
            screenName = "/Spin";
        }
        else if(screenName.equals(WatchVieoViewController.class.getName())) {
            screenName = "/Watch_Video";
        }
        Statics.log("ANALYTICS_", screenName);
        return screenName;
    }

    /**
     * Reads the whole asset, decodes it as UTF-8 and parses it as one JSON object; any read or
     * parse failure prints the stack trace and returns null.
     */
    public static JSONObject loadJSONFromAsset(Activity activity, String fileName) {
        String json = null;
        try {

            InputStream is = activity.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

            return new JSONObject(json);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Loads only while the list is empty, so later calls reuse the first result. A Turkish default
     * locale selects the Turkish file, any other language the English one.
     */
    public static void LoadCountries(Activity activity)
    {
        if(Statics.Countries == null || Statics.Countries.size() <= 0) {
            Locale l = Locale.getDefault();
            String language = l.getLanguage();
            String fileName = "countries/countryList_en.json";
            if(language != null && language.toLowerCase().equals("tr"))
            {
                fileName = "countries/countryList_tr.json";
            }
            JSONObject jObj = loadJSONFromAsset(activity, fileName);
            if (jObj != null) {
                try {
                    if(jObj.getJSONArray("list") != null)
                    {
                        // Each element of the "list" array becomes one DPCountryItem. If an
                        // element fails to parse, the loop stops there and the items already added
                        // remain.
                        for (int i = 0; i < jObj.getJSONArray("list").length(); i++) {
                            JSONObject jCountryObj = jObj.getJSONArray("list").getJSONObject(i);
                            DPCountryItem item = new DPCountryItem(jCountryObj);
                            Statics.Countries.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the country list if needed, then scans it linearly for an exact Code match. A null or
     * empty code, or no match, returns a new item with code "0" and the localized "not specified"
     * name.
     */
    public static DPCountryItem GetCountry(Activity activity, String country_code)
    {
        LoadCountries(activity);
        if(Statics.Countries == null || country_code == null || country_code.equals(""))
        {
            return new DPCountryItem("0", activity.getResources().getString(R.string.settings_not_specified));
        }
        for(int i=0; i< Statics.Countries.size(); i++) {
            if(country_code.equals(((DPCountryItem)Statics.Countries.get(i)).Code))
            {
                return ((DPCountryItem)Statics.Countries.get(i));
            }
        }
        return new DPCountryItem("0", activity.getResources().getString(R.string.settings_not_specified));
    }

    /**
     * Truncates toward zero: 4 dp at Density 2.625 is 10.5 and returns 10. Returns 0 for any input
     * while Density is still 0.
     */
    public static int DpToPx(double dp)
    {
        return (int) (dp * Density);
    }
    /**
     * Divides by Density, so calling it before InitializeDrawpath divides by zero and gives an
     * infinite or NaN float result.
     */
    public static double PxToDp(float px)
    {
        return (px / Density);
    }

    /**
     * Read by showAds and showNetworkMessage; nothing in this class assigns it.
     */
    public static boolean IsReachable;
    public static long lastVersionControlCalled = 0;

    /**
     * Times are in seconds, with the player's DeltaTimeStamp subtracted when known. A negative
     * AdTimeStamp is replaced by now plus 1000, which holds ads back for the next 1000 seconds: at
     * total_time 50000 it becomes 51000 and showAds stays false until total_time passes 51000. Ads
     * also require IsReachable.
     */
    public static boolean showAds()
    {
        if(Statics.MyProfileViewModel.mDPPlayerInfo != null) {
            long total_time = System.currentTimeMillis() / 1000;
            if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null  && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0)
            {
                total_time -= Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
            }
            if(Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp < 0) {
                Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp = total_time + 1000;
            }
            return (IsReachable && Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp < total_time);
        }
        else
        {
            return IsReachable;
        }
    }

    public static void showNetworkMessage()
    {
        // Only the MyMatches screen shows this prompt; any other top screen returns immediately.
        if(LayoutOnTop == null || LayoutOnTop.get() == null || !(((Layout)LayoutOnTop.get()).getClass().getName().equals(MyMatches.class.getName()))) {
            return;
        }
        ((Layout)LayoutOnTop.get()).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the one-second delay so a connection that comes back in the
                // meantime produces no popup, and none appears while the app is in the background.
                if(!IsReachable && DPWSApi.getInstance((Context) Statics.LayoutOnTop.get()).isOnForeGround) {
                    Message msg = new Message();
                    msg.Type = 26;
                    msg.Header = ((Layout) LayoutOnTop.get()).getString(R.string.no_network);
                    msg.Text = ((Layout) LayoutOnTop.get()).getString(R.string.no_network_text);
                    msg.Button1Text = ((Layout) LayoutOnTop.get()).getString(R.string.practice_offline);
                    msg.CancelWhenOtherExists = true;
                    // The button reopens MyMatches with the OPEN_SOLO extra, which offers offline
                    // solo play.
                    MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent((Context) LayoutOnTop.get(), MyMatches.class);
                            intent.putExtra("OPEN_SOLO", "");
                            ((Layout) LayoutOnTop.get()).startActivity(intent);
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Starts from the table rectangle for key in dp as {left, top, right, bottom}, then moves it
     * onto the first view found under R.id.topmost whose string form contains view. The new
     * top-left is the view's window position in dp relative to topmost, shifted up and left by 5,
     * and width and height are kept.
     */
    public static int[] findNewRecInstead(Activity act, String view, String key){

        // rekt is the array stored in the cached table, so the changes below also change what
        // later getRectSize calls return for this key.
        int[] rekt = getRectSize(key);
        try {
            int[] location = new int[2];
            act.findViewById(R.id.topmost).getLocationInWindow(location);
            int y_offset = location[1];
            View view2 =  findViewPosition(act.findViewById(R.id.topmost),view);
            if(view2 != null) {
                view2.getLocationInWindow(location);
                // Example: table rect {0, 130, 480, 210} has w 480 and h 80; a view at window x
                // 300, y 600 with topmost at y 75 and Density 3 gives left 100 - 5 = 95 and top
                // 175 - 5 = 170, so {95, 170, 575, 250}.
                int w = rekt[2] - rekt[0];
                int h = rekt[3] - rekt[1];
                rekt[0] = (int) Statics.PxToDp(location[0]) - 5;
                rekt[1] = (int) Statics.PxToDp(location[1] - y_offset) - 5;
                rekt[2] = rekt[0] + w;
                rekt[3] = rekt[1] + h;
                StringBuilder test = new StringBuilder().append("x : ").append(rekt[0]).append(" y : ").append(rekt[1]).append(" topOffset : ").append(y_offset);
            }
        }
        catch (Exception ex){

        }
        // Any exception, including a missing topmost view or an unknown key, leaves rekt as it
        // was, so the table value or null is returned.
        return rekt;
    }

    /**
     * Depth-first search in child order. Only leaves are compared by name directly; a group counts
     * when one of its descendants matches. The first argument must be a ViewGroup or the cast
     * throws ClassCastException.
     */
    private static View findViewPosition(View v, String view_name){
        ViewGroup root = (ViewGroup)v;
        View subchild = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if(child instanceof ViewGroup){
                subchild = findViewPosition(child, view_name);
                if(subchild != null && subchild.toString().contains(view_name)){
                    return subchild;
                }
            }
            else if(child.toString().contains(view_name)){
                return child;
            }
        }
        return null;
    }

    /**
     * Builds the table for the current size group on first use: categories 4 and 5 use the large
     * table, 3 the normal one, and 0 to 2 the small one. Each value is {left, top, right, bottom}
     * in dp; ChallengeGame1 is all zeros. An unknown key returns null.
     */
    public static int[] getRectSize(String key)
    {
        if(Statics.ScreenCategory >= 4 && OnboardinRectLarge == null)
        {
            OnboardinRectLarge = new HashMap();
            OnboardinRectLarge.put("Lobby", new int[]{0, 130, 800, 210});
            OnboardinRectLarge.put("Matches1", new int[]{250, 170, 350, 270});
            OnboardinRectLarge.put("Matches2", new int[]{340, 170, 550, 270});
            OnboardinRectLarge.put("ChallengeGame1", new int[4]);
            OnboardinRectLarge.put("ChallengeGame2", new int[]{0, 88, 180, 130});
            OnboardinRectLarge.put("ChallengeGame3", new int[]{300, 130, 460, 165});
            OnboardinRectLarge.put("NewGame", new int[]{270, 288, 350, 388});
            OnboardinRectLarge.put("RandomGame", new int[]{10, 130, 340, 230});
        }
        else if(Statics.ScreenCategory > 2 && OnboardinRect == null)
        {
            OnboardinRect = new HashMap();
            OnboardinRect.put("Lobby", new int[]{0, 130, 480, 210});
            OnboardinRect.put("Matches1", new int[]{30, 170, 120, 270});
            OnboardinRect.put("Matches2", new int[]{135, 170, 345, 270});
            OnboardinRect.put("ChallengeGame1", new int[4]);
            OnboardinRect.put("ChallengeGame2", new int[]{0, 88, 180, 130});
            OnboardinRect.put("ChallengeGame3", new int[]{140, 130, 220, 165});
            OnboardinRect.put("NewGame", new int[]{60, 288, 140, 388});
            OnboardinRect.put("RandomGame", new int[]{10, 130, 340, 230});
        }
        else if (Statics.ScreenCategory <= 2 && OnboardinRectSmall == null)
        {
            OnboardinRectSmall = new HashMap();
            OnboardinRectSmall.put("Lobby", new int[]{0, 130, 480, 210});
            OnboardinRectSmall.put("Matches1", new int[]{10, 170, 100, 270});
            OnboardinRectSmall.put("Matches2", new int[]{120, 170, 350, 270});
            OnboardinRectSmall.put("ChallengeGame1", new int[4]);
            OnboardinRectSmall.put("ChallengeGame2", new int[]{0, 90, 160, 130});
            OnboardinRectSmall.put("ChallengeGame3", new int[]{120, 60, 200, 90});
            OnboardinRectSmall.put("NewGame", new int[]{45, 288, 115, 388});
            OnboardinRectSmall.put("RandomGame", new int[]{10, 130, 340, 230});
        }

        // The same three-way test as above picks the table, so the lookup always hits a table that
        // the branches above have already built.
        return (int[])(Statics.ScreenCategory >= 4 ? OnboardinRectLarge :  Statics.ScreenCategory <= 2 ? OnboardinRectSmall : OnboardinRect).get(key);
    }

    /**
     * Requires a loaded player and account; an empty Age counts as 0, while non-numeric text
     * throws NumberFormatException.
     */
    public static int getAge()
    {
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mAccount != null)
        {
            String age = Statics.MyProfileViewModel.mDPPlayerInfo.Age;
            age = age.equals("") ? "0" : age;
            return  Integer.parseInt(age);
        }
        return 0;
    }

    public static int getTheme()
    {
        if(MyProfileViewModel != null && MyProfileViewModel.mDPPlayerInfo != null)
        {
            return MyProfileViewModel.mDPPlayerInfo.Theme;
        }
        return DefaultBrickType;
    }

    // WATCH MODE MESSAGE
    public static String GetChallengeLiveWatchMessage(Context ctx, String movePersonCount, String watcherCount, int observingPlayerTurnAmount, int observedPlayerTurnAmount, int currentTurn)
    {
        String message;
        if(observingPlayerTurnAmount < Integer.parseInt(watcherCount))
        {
            message = ctx.getString(R.string.challenge_watch_not_enough_moves_for_observing, watcherCount);
        }
        else if(observedPlayerTurnAmount < Integer.parseInt(movePersonCount))
        {
            message = ctx.getString(R.string.challenge_watch_not_enough_moves_for_observed, movePersonCount);
        }
        else if(observedPlayerTurnAmount == currentTurn)
        {
            message = ctx.getString(R.string.challenge_watch_not_watch_ended_turn);
        }
        else
        {
            message = ctx.getString(R.string.challenge_watch_err_text, movePersonCount, watcherCount);
        }
        return message;
    }

    /**
     * getBytes() uses the platform default charset, so non-ASCII input hashes by that encoding.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // add padding for leading zeros
            BigInteger bi = new BigInteger(1, messageDigest);
            String retValue = bi.toString(16);
            while (retValue.length() < 32) {
                retValue = "0" + retValue;
            }

            return retValue;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Makes sure the preferences singleton exists before its GUID is read, creating it when
     * getInstance returns null or throws.
     */
    public static String GetPrinerelParameters(String zoneid, Context ctx) {
        try {
            if (PrineRelPreferences.getInstance() == null) {
                PrineRelPreferences.newInstance(ctx);
            }
        } catch (Exception ex) {
            PrineRelPreferences.newInstance(ctx);
        }
        try {
            // Builds a query string that begins with "?k=" and continues with "&name=value" pairs;
            // the width is in raw pixels, and only the device model is URL-encoded. Any exception
            // in this block returns null instead of a partial string.
            String parameters = "";
            parameters += "?k=" + zoneid;
            parameters += "&uId=" + PrineRelPreferences.getInstance().getGUID();
            parameters += "&w=" +ctx.getResources().getDisplayMetrics().widthPixels;
            int channel = 3;
            parameters += "&channel=" + channel;
            parameters += "&device_model=" + URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8");
            parameters += "&os_version=" + android.os.Build.VERSION.SDK_INT;
            parameters += "&gsm_op=" + PrineRelUtil.networkOperatorName(ctx);
            parameters += "&version=" + PrineRelUtil.appVersion(ctx, false);
            // getNetworkClass already starts each pair with "&", so its text is appended as is.
            parameters += Statics.getNetworkClass(ctx);

            // Player statistics are sent only when both player info and account exist; otherwise
            // every counter is sent as 0 and country and gender are left out.
            if(Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mAccount != null) {
                parameters += "&country=" + Statics.MyProfileViewModel.mAccount.Country;
                parameters += "&gender=" + Statics.MyProfileViewModel.mAccount.Gender;
                parameters += "&totalWon=" + Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon;
                parameters += "&totalLost=" + Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost;
                parameters += "&followedByCount=" + Statics.MyProfileViewModel.mDPPlayerInfo.FollowedByCount;
                parameters += "&followedCount=" + Statics.MyProfileViewModel.mDPPlayerInfo.FollowedCount;
                parameters += "&opponentCount=" + Statics.MyProfileViewModel.mDPPlayerInfo.OpponentsCount;
                parameters += "&maxVariant=" + Statics.MyProfileViewModel.mDPPlayerInfo.MaxVariant;
                parameters += "&balance=" + Statics.MyProfileViewModel.mDPPlayerInfo.Balance;
                parameters += "&xp=" + Statics.MyProfileViewModel.mDPPlayerInfo.Experience;
                parameters += "&matchCount=" + (Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost + Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);
                parameters += "&isGuest=" + (DPUser.getInstance().IsRegisteredAsGuest() ? "1" : "0");
                // hideAds is the inverse of showAds: "0" when ads may show, "1" when they are held
                // back.
                parameters += "&hideAds=" + (Statics.showAds() ? "0" : "1");
            }
            else
            {
                parameters += "&totalWon=0";
                parameters += "&totalLost="+0;
                parameters += "&followedByCount="+0;
                parameters += "&followedCount="+0;
                parameters += "&opponentCount="+0;
                parameters += "&maxVariant="+0;
                parameters += "&balance="+0;
                parameters += "&xp=" + 0;
                parameters += "&matchCount=" + (0);
                parameters += "&isGuest=" + 0;
                parameters += "&hideAds=" + (Statics.showAds() ? "0" : "1");
            }

            return parameters;
        } catch (Exception ie) {
            ie.printStackTrace();
            return null;
        }
    }

    /**
     * Reuses pFrc when the list hands one back, otherwise inflates the ad row and keeps its
     * AmrAdView holder in the tag.
     */
    public static View addAdItemToListView(DPNativeAd mCurrentAd, View pFrc, ViewGroup pParent, LayoutInflater pInflator)
    {
        DPNativeAd adapterAd;
        View convertView = null;
        if (pFrc == null) {
            LayoutInflater inflater =  LayoutInflater.from(pParent.getContext());
            convertView = inflater.inflate(R.layout.row_amr_ad, pParent, false);
            convertView.setTag(new AmrAdView(convertView));
        } else {
            convertView = pFrc;
        }
        View nativeAdView = ((AmrAdView) convertView.getTag()).getData();
        adapterAd = mCurrentAd;
        // Reattach the ad view unless this row already shows it
        if (nativeAdView == null || !nativeAdView.equals(adapterAd.getView()) || nativeAdView.getParent() == null) {
            ((AmrAdView) convertView.getTag()).setData(adapterAd.getView());
        }
        return convertView;
    }

    /**
     * Returns the cached text while it is non-empty and under one minute old. Otherwise the
     * timestamp is reset before querying, so the new result, even "&connected=problem", is reused
     * for the next minute. Example: built at 100000 ms, it is reused until just before 160000 ms.
     */
    public static String getNetworkClass(Context context) {
        if (NETWORK_INFO != null && NETWORK_INFO.length() > 0 && NETWORK_INFO_LAST_REFRESHED > System.currentTimeMillis() - (1/*min*/ * 60 * 1000)) {
            return NETWORK_INFO;
        } else {
            NETWORK_INFO = "";
            NETWORK_INFO_LAST_REFRESHED = System.currentTimeMillis();
        }
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);


            // With no active network this is null, the getType call throws, and the catch records
            // "&connected=problem" in place of both parts.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Anything other than Wi-Fi is reported as gsm.
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
            {
                NETWORK_INFO += "&connected=wifi";
            }
            else
            {
                NETWORK_INFO += "&connected=gsm";
            }

            // Groups the radio type into 2G, 3G or 4G; any type not listed, including newer ones,
            // reports "unknown".
            switch (mTelephonyManager.getNetworkType()) {

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    NETWORK_INFO += "&network=2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    NETWORK_INFO += "&network=3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    NETWORK_INFO += "&network=4G";
                    break;
                default:
                    NETWORK_INFO += "&network=unknown";
            }
        }
        catch (Exception ex)
        {
            NETWORK_INFO = "&connected=problem";
        }
        return NETWORK_INFO;
    }

    /**
     * Does nothing unless a billing client exists and is ready. It then queries in-app purchase
     * history and consumes only the first record whose first SKU equals lastPurchaseKey, stopping
     * at that record.
     */
    public static void consumeOrder(final String lastPurchaseKey) {
        if (Statics.mBillingClient != null && Statics.mBillingClient.isReady()) {

            Statics.mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {

                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                    new StringBuilder("responseCode : ").append(billingResult.getResponseCode());
                    // A non-OK response ends the callback without consuming anything.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                        return;
                    for (PurchaseHistoryRecord purchase : list) {
                        if (purchase.getSkus().size() > 0 && purchase.getSkus().get(0).equals(lastPurchaseKey))
                        {
                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            ConsumeResponseListener listener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                }
                            };
                            Statics.mBillingClient.consumeAsync(consumeParams, listener);
                            break;
                        }
                    }
                }
            });
        }
    }

    public static void UnlockAchievement(Context context)
    {
    }
}
