/*
 * Keeps the game's local state in one private SharedPreferences file named "Preferences", mostly
 * as JSON text under fixed keys. One shared instance, built by getInstance from the first Context
 * it is given, owns that file and a single Editor, and every write goes through the set overloads,
 * each of which applies immediately. User login data moves between storage and the DPUser
 * singleton, saved matches and high scores are kept per game mode, and pending purchases, banner
 * views, coin rewards and video views are JSON objects that are read, changed and written back
 * whole. A missing string key reads back as empty JSON object text, which the readers either treat
 * as nothing stored or parse into an empty object.
 */
package drawpath;

import DataModel.DPMatchData;
import DataModel.DPSolo64HighScore;
import DataModel.DPSoloMaxHighScore;
import DataModel.DPSoloTimeHighScore;
import DataModel.DPSoloZeroHighScore;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DPPreferences {
    /**
     * Text of an empty JSON object, "{}". getString returns it for a missing key, so the list
     * readers can always parse what they get, and the single-value readers compare against it to
     * detect that nothing is stored.
     */
    public final static String EMPTY_STRING = new JSONObject().toString();
    /**
     * Held weakly and dereferenced only in the constructor, so the Context passed to the first
     * getInstance call must still be alive at that moment.
     */
    private static WeakReference context;
    private final String KEY_DP_USER = "KEY_DP_USER";
    private final String KEY_DP_MATCH_DATA_MAX = "KEY_DP_MATCH_DATA_MAX";
    private final String KEY_DP_MATCH_DATA_ZERO = "KEY_DP_MATCH_DATA_ZERO";
    private final String KEY_DP_MATCH_DATA_64 = "KEY_DP_MATCH_DATA_64";
    private final String KEY_DP_MATCH_DATA_TIME = "KEY_DP_MATCH_DATA_TIME";
    public static DPPreferences instance;
    private SharedPreferences preferences;
    /**
     * One editor is reused for all writes; each set call puts one value and calls apply, so later
     * reads see the value at once while the disk write runs in the background.
     */
    private SharedPreferences.Editor editor;
    public final String KEY_PROPERTY_REG_ID = "KEY_PROPERTY_REG_ID";
    public final String KEY_PROPERTY_APP_VERSION = "KEY_PROPERTY_APP_VERSION";

    public static DPPreferences getInstance(Context ctx) {
        // Only the first call stores ctx and builds the instance; later calls return the same
        // instance and ignore their argument.
        if (instance == null) {
            DPPreferences.context = new WeakReference(ctx);
            instance = new DPPreferences();
        }
        return instance;
    }

    private DPPreferences() {
        preferences = ((Context) context.get()).getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    // region get/set

    public String getString(String key) {
        // A missing key yields EMPTY_STRING instead of null, which every JSON reader below depends
        // on.
        return preferences.getString(key, EMPTY_STRING);
    }

    public long getLong(String key) {
        // A missing key reads as 0, so callers cannot tell a stored 0 from an absent value.
        return preferences.getLong(key, 0);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void set(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public void set(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void set(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    // endregion

    //  User

    public void setEmailLogin(DPUser user) {
        try {
            // Storing EMPTY_STRING makes getEmailLoginParams report that no email login is saved.
            if (user == null)
                set("KEY_REGISTRATION_EMAIL", EMPTY_STRING);
            else {
                // The text is built with single quotes, which the JSON parser accepts, and
                // toString then writes it in standard double-quoted form. If a value contains a
                // single quote, parsing throws, the exception is printed and nothing is stored.
                String strJson = String.format("{'email':'%s','access_code':'%s','state':%d}",
                        user.RegisterEmail, user.AccessCode, user.RegistrationState);

                JSONObject userObj = new JSONObject(strJson);

                set("KEY_REGISTRATION_EMAIL", userObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored email registration into the DPUser singleton and returns true only when the
     * stored state is 2. The singleton's fields are set even when the result is false, and missing
     * keys become empty strings or 0.
     */
    public boolean getEmailLoginParams() {
        try {
            String strJson = getString("KEY_REGISTRATION_EMAIL");
            if (strJson == null || strJson.equals("") || strJson.equals(EMPTY_STRING))
                return false;
            else {
                JSONObject userObj = new JSONObject(strJson);
                DPUser.getInstance().RegisterEmail = userObj.has("email") ? userObj.getString("email") : "";
                DPUser.getInstance().AccessCode = userObj.has("access_code") ? userObj.getString("access_code") : "";
                DPUser.getInstance().RegistrationState = userObj.has("state") ? userObj.getInt("state") : 0;
                if (DPUser.getInstance().RegistrationState == 2)
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the user's login type, ids, token, email credentials and three local settings into
     * one JSON object under KEY_DP_USER; RestoreUserInfo reads the same keys back.
     */
    public void StoreUserInfo(DPUser user) {
        try {
            if (user == null)
                set(KEY_DP_USER, EMPTY_STRING);
            else {
                // login is written quoted as text, while older stored values may hold it as a
                // number. The restore path handles both forms.
                String strJson = String.format("{'login':'%s','userId':'%s','accessToken':'%s','fbId':'%s','email':'%s','access_code':'%s','mute':%b,'disablevibrate':%b,'fbImageQuality':%d}",
                        user.LoginType, user.UserId, user.AccessToken, user.FbId, user.RegisterEmail,
                        user.AccessCode, user.Settings.MuteGame, user.Settings.DisableVibrate, user.Settings.FacebookImageQuality);

                JSONObject userObj = new JSONObject(strJson);

                set(KEY_DP_USER, userObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the old numeric login codes to the string form: 1 to "fb", 2 to "email", 3 to
     * "googlep", 4 to "guest", and 0 or any other number to an empty string.
     */
    private String getNewLoginType(int login) {
        String type = "";

        switch (login) {
            case 0:
                type = "";
                break;
            case 1:
                type = "fb";
                break;
            case 2:
                type = "email";
                break;
            case 3:
                type = "googlep";
                break;
            case 4:
                type = "guest";
                break;
        }

        return type;
    }

    /**
     * Fills the DPUser singleton from KEY_DP_USER and returns the resulting login type, which is
     * empty when nothing is stored.
     */
    public String RestoreUserInfo() {
        String strJson = getString(KEY_DP_USER);

        if (strJson == null || strJson.equals("") || strJson.equals(EMPTY_STRING)) {
            DPUser.getInstance().LoginType = "";
            DPUser.getInstance().UserId = "";
            DPUser.getInstance().AccessToken = "";
            DPUser.getInstance().FbId = "";
            // With nothing stored, these two lines assign the email and access code to themselves,
            // so they keep what the singleton already holds, while the other fields reset and
            // image quality falls back to 50.
            DPUser.getInstance().RegisterEmail = DPUser.getInstance().RegisterEmail;
            DPUser.getInstance().AccessCode = DPUser.getInstance().AccessCode;
            DPUser.getInstance().Settings.DisableVibrate = false;
            DPUser.getInstance().Settings.MuteGame = false;
            DPUser.getInstance().Settings.FacebookImageQuality = 50;
        } else {
            try {
                JSONObject userObj = new JSONObject(strJson);

                // login 0-4, new string logintype
                // 0: none, 1: fb, 2: email, 3: googleplay : 4: guest else -> none
                try {
                    String login = userObj.has("login") ? userObj.getString("login") : "";

                    // Only the exact codes "0" to "4" are converted; for example "2" becomes
                    // "email", while text that is already in the new form, such as "fb", is kept
                    // as it is.
                    if (login.equals("0") || login.equals("1") || login.equals("2") || login.equals("3") || login.equals("4")) {
                        try {
                            login = getNewLoginType(Integer.parseInt(login));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    DPUser.getInstance().LoginType = login;
                } catch (Exception e) {
                    // Used when reading login as text throws: the value is read as a number, or 0
                    // if the key is missing, and mapped the same way.
                    int login = userObj.has("login") ? userObj.getInt("login") : 0;
                    String loginType = getNewLoginType(login);

                    DPUser.getInstance().LoginType = loginType;
                }

                // If any of these reads throws, the outer catch leaves the fields assigned before
                // the failure in place and the rest unchanged.
                DPUser.getInstance().UserId = userObj.has("userId") ? userObj.getString("userId") : "";
                DPUser.getInstance().AccessToken = userObj.has("accessToken") ? userObj.getString("accessToken") : "";
                DPUser.getInstance().FbId = userObj.has("fbId") ? userObj.getString("fbId") : "";
                DPUser.getInstance().RegisterEmail = userObj.has("email") ? userObj.getString("email") : "";
                DPUser.getInstance().AccessCode = userObj.has("access_code") ? userObj.getString("access_code") : "";
                DPUser.getInstance().Settings.DisableVibrate = userObj.has("disablevibrate") ? userObj.getBoolean("disablevibrate") : false;
                DPUser.getInstance().Settings.MuteGame = userObj.has("mute") ? userObj.getBoolean("mute") : false;
                DPUser.getInstance().Settings.FacebookImageQuality = userObj.has("fbImageQuality") ? userObj.getInt("fbImageQuality") : 50;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return DPUser.getInstance().LoginType;
    }

    /**
     * Removes every key in this preferences file, including the user data, saved games, scores and
     * all pending lists.
     */
    public void clearAllData() {
        editor.clear();
        editor.apply();
    }

    public void StoreGameState(DPMatchData model, int mode) {
        // Mode 0 selects the max key, 1 the zero key and 3 the 64 key; any other value, including
        // 2, falls through to the time key. GetSavedGameState uses the same mapping.
        String key = "";
        if (mode == 0)
            key = KEY_DP_MATCH_DATA_MAX;
        else if (mode == 1)
            key = KEY_DP_MATCH_DATA_ZERO;
        else if (mode == 3)
            key = KEY_DP_MATCH_DATA_64;
        else
            key = KEY_DP_MATCH_DATA_TIME;

        try {
            // A null model stores EMPTY_STRING, which GetSavedGameState then reports as no saved
            // game by returning null.
            if (model == null) {
                set(key, EMPTY_STRING);
            } else {
                String json = model.toJSONString();

                set(key, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPMatchData GetSavedGameState(int mode) {
        String key = "";
        if (mode == 0)
            key = KEY_DP_MATCH_DATA_MAX;
        else if (mode == 1)
            key = KEY_DP_MATCH_DATA_ZERO;
        else if (mode == 3)
            key = KEY_DP_MATCH_DATA_64;
        else
            key = KEY_DP_MATCH_DATA_TIME;

        String json = getString(key);

        // Returns null both when nothing is stored and, below, when the stored text fails to
        // parse.
        if (json == null || json.equals("") || json.equals(EMPTY_STRING)) return null;

        try {
            JSONObject jsonObj = new JSONObject(json);
            DPMatchData data = new DPMatchData(jsonObj);

            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Saves the max-mode scores, and each changed flag is stored as 1 or 0. A flag is 1 if the new
     * score marks it, or if the stored one was set and setChanged is false. For example, an old
     * BestMatchScoreChanged of true with a new value of false stays 1 when setChanged is false and
     * becomes 0 when it is true.
     */
    public void SaveSoloMaxHighScores(DPSoloMaxHighScore scores, boolean setChanged) {
        try {
            // The stored flags must be read before the write below, because the merge needs them.
            DPSoloMaxHighScore olds = GetSoloMaxHighScores();
            String strJson = String.format("{'bestMatchScore':%d,'bestPathScore':%d,'longestPath':%d," +
                            "'bestMatchScoreChanged':%d,'bestPathScoreChanged':%d,'longestPathChanged':%d}",
                    scores.BestMatchScore, scores.BestPathScore, scores.LongestPath,
                    (scores.BestMatchScoreChanged || (olds.BestMatchScoreChanged && !setChanged)) ? 1 : 0,
                    (scores.BestPathScoreChanged || (olds.BestPathScoreChanged && !setChanged)) ? 1 : 0,
                    (scores.LongestPathChanged || (olds.LongestPathChanged && !setChanged)) ? 1 : 0);

            JSONObject scoreObj = new JSONObject(strJson);

            set("KEY_DP_SOLO_SCORES", scoreObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPSoloMaxHighScore GetSoloMaxHighScores() {

        DPSoloMaxHighScore model = new DPSoloMaxHighScore();
        String json = getString("KEY_DP_SOLO_SCORES");
        if (json == null || json.equals("") || json.equals(EMPTY_STRING)) return model;

        try {
            JSONObject jsonObj = new JSONObject(json);
            model.BestMatchScore = jsonObj.optInt("bestMatchScore", 0);
            // BestPathScore is read as a long, while LongestPath goes through getInt. If getInt
            // throws, the flags after it keep the values the new model already has.
            model.BestPathScore = jsonObj.optLong("bestPathScore", 0);
            model.LongestPath = jsonObj.has("longestPath") ? jsonObj.getInt("longestPath") : 0;
            model.BestMatchScoreChanged = jsonObj.optInt("bestMatchScoreChanged", 0) == 1;
            model.BestPathScoreChanged = jsonObj.optInt("bestPathScoreChanged", 0) == 1;
            model.LongestPathChanged = jsonObj.optInt("longestPathChanged", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Saves the zero-mode minimum score, merging the changed flag with the stored one in the same
     * way as SaveSoloMaxHighScores.
     */
    public void SaveSoloZeroHighScores(DPSoloZeroHighScore scores, boolean setChanged) {
        try {
            DPSoloZeroHighScore olds = GetSoloZeroHighScores();
            String strJson = String.format("{'minMatchScore':%d,'minMatchScoreChanged':%d}",
                    scores.MinimumMatchScore,
                    (scores.MinimumMatchScoreChanged || (olds.MinimumMatchScoreChanged && !setChanged)) ? 1 : 0);

            JSONObject scoreObj = new JSONObject(strJson);

            set("KEY_DP_SOLO_ZERO_SCORES", scoreObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPSoloZeroHighScore GetSoloZeroHighScores() {

        DPSoloZeroHighScore model = new DPSoloZeroHighScore();
        String json = getString("KEY_DP_SOLO_ZERO_SCORES");
        if (json == null || json.equals("") || json.equals(EMPTY_STRING)) return model;

        try {
            JSONObject jsonObj = new JSONObject(json);
            // The value -1 is used only when the key is absent from a non-empty stored object;
            // when nothing is stored at all, the model returns with its own defaults.
            model.MinimumMatchScore = jsonObj.optLong("minMatchScore", -1);
            model.MinimumMatchScoreChanged = jsonObj.optLong("minMatchScoreChanged", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Saves the time-mode scores with the same keys and flag merging as the max mode, but under
     * its own key.
     */
    public void SaveSoloTimeHighScores(DPSoloTimeHighScore scores, boolean setChanged) {
        try {
            DPSoloTimeHighScore olds = GetSoloTimeHighScores();
            String strJson = String.format("{'bestMatchScore':%d,'bestPathScore':%d,'longestPath':%d," +
                            "'bestMatchScoreChanged':%d,'bestPathScoreChanged':%d,'longestPathChanged':%d}",
                    scores.BestMatchScore, scores.BestPathScore, scores.LongestPath,
                    (scores.BestMatchScoreChanged || (olds.BestMatchScoreChanged && !setChanged)) ? 1 : 0,
                    (scores.BestPathScoreChanged || (olds.BestPathScoreChanged && !setChanged)) ? 1 : 0,
                    (scores.LongestPathChanged || (olds.LongestPathChanged && !setChanged)) ? 1 : 0);

            JSONObject scoreObj = new JSONObject(strJson);

            set("KEY_DP_SOLO_TIME_SCORES", scoreObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPSoloTimeHighScore GetSoloTimeHighScores() {

        DPSoloTimeHighScore model = new DPSoloTimeHighScore();
        String json = getString("KEY_DP_SOLO_TIME_SCORES");
        if (json == null || json.equals("") || json.equals(EMPTY_STRING)) return model;

        try {
            JSONObject jsonObj = new JSONObject(json);
            model.BestMatchScore = jsonObj.optInt("bestMatchScore", 0);
            // Unlike the max-mode reader, bestPathScore is read here as an int.
            model.BestPathScore = jsonObj.optInt("bestPathScore", 0);
            model.LongestPath = jsonObj.optInt("longestPath", 0);
            model.BestMatchScoreChanged = jsonObj.optInt("bestMatchScoreChanged", 0) == 1;
            model.BestPathScoreChanged = jsonObj.optInt("bestPathScoreChanged", 0) == 1;
            model.LongestPathChanged = jsonObj.optInt("longestPathChanged", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Saves the 64-mode minimum moves and longest path, merging each changed flag with the stored
     * one: it stays 1 if either the new or the stored value is set, unless setChanged is true.
     */
    public void SaveSolo64HighScores(DPSolo64HighScore scores, boolean setChanged) {
        try {
            DPSolo64HighScore olds = GetSolo64HighScores();
            String strJson = String.format("{'minMove':%d,'longestPath':%d," +
                            "'minMoveChanged':%d,'longestPathChanged':%d}",
                    scores.MinimumMove, scores.LongestPath,
                    (scores.MinimumMoveChanged || (olds.MinimumMoveChanged && !setChanged)) ? 1 : 0,
                    (scores.LongestPathChanged || (olds.LongestPathChanged && !setChanged)) ? 1 : 0);

            JSONObject scoreObj = new JSONObject(strJson);

            set("KEY_DP_SOLO_64_SCORES", scoreObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DPSolo64HighScore GetSolo64HighScores() {

        DPSolo64HighScore model = new DPSolo64HighScore();
        String json = getString("KEY_DP_SOLO_64_SCORES");
        if (json == null || json.equals("") || json.equals(EMPTY_STRING)) return model;

        try {
            JSONObject jsonObj = new JSONObject(json);
            // A stored object that lacks minMove reads as -1, and the longest path defaults to 0.
            model.MinimumMove = jsonObj.optInt("minMove", -1);
            model.LongestPath = jsonObj.optInt("longestPath", 0);
            model.LongestPathChanged = jsonObj.optInt("longestPathChanged", 0) == 1;
            model.MinimumMoveChanged = jsonObj.optInt("minMoveChanged", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * For each of the four modes this reads the stored scores, calls ClearChanged on the copy and
     * saves it with setChanged true. Passing true stops the stored flags from being carried
     * forward, so the saved flags come only from the copy after ClearChanged.
     */
    public void soloHighScoresSent() {
        DPSoloMaxHighScore snapshot = GetSoloMaxHighScores();
        snapshot.ClearChanged();
        SaveSoloMaxHighScores(snapshot, true);

        DPSoloTimeHighScore snapshot2 = GetSoloTimeHighScores();
        snapshot2.ClearChanged();
        SaveSoloTimeHighScores(snapshot2, true);

        DPSoloZeroHighScore snapshot3 = GetSoloZeroHighScores();
        snapshot3.ClearChanged();
        SaveSoloZeroHighScores(snapshot3, true);

        DPSolo64HighScore snapshot4 = GetSolo64HighScores();
        snapshot4.ClearChanged();
        SaveSolo64HighScores(snapshot4, true);
    }

    /**
     * Adds one pending purchase to the JSON object under KEY_PURCHASE_LIST. The key is the
     * transaction id and the value joins the other fields with "*". Storing an existing
     * transaction id again replaces its entry.
     */
    public void StorePurchase(String transactionId, String date, String timezone, String itemId,
                              String itemName, String currency, String amount, String storeName) {
        try {
            String strJson = getString("KEY_PURCHASE_LIST");
            // When nothing has been stored yet this parses EMPTY_STRING, so the first purchase
            // starts from an empty object.
            JSONObject json = new JSONObject(strJson);
            json.put(transactionId, date + "*" + timezone + "*" + itemId + "*" + itemName + "*" + currency
                    + "*" + amount + "*" + storeName);

            set("KEY_PURCHASE_LIST", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one entry and writes the list back; removing a key that is not present stores the
     * list unchanged.
     */
    public void RemovePurchase(String key) {
        try {
            String strJson = getString("KEY_PURCHASE_LIST");
            JSONObject json = new JSONObject(strJson);
            json.remove(key);

            set("KEY_PURCHASE_LIST", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty object when nothing is pending, and null only when the stored text cannot
     * be parsed.
     */
    public JSONObject GetWaitingPurchases() {
        try {
            String strJson = getString("KEY_PURCHASE_LIST");
            JSONObject json = new JSONObject(strJson);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same read, remove and write-back pattern as RemovePurchase, applied to the banner view list.
     */
    public void RemoveBannerView(String name) {
        try {
            String strJson = getString("KEY_BANNER_VIEW_LIST");
            JSONObject json = new JSONObject(strJson);
            json.remove(name);

            set("KEY_BANNER_VIEW_LIST", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject GetWaitingBannerViews() {
        try {
            String strJson = getString("KEY_BANNER_VIEW_LIST");
            JSONObject json = new JSONObject(strJson);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Records a pending coin reward keyed by transaction id with its amount as text; a repeated id
     * replaces the earlier amount.
     */
    public void StoreCoinReward(String transactionId, String amount) {
        try {
            String strJson = getString("KEY_TAPJOY_REWARDS");
            JSONObject json = new JSONObject(strJson);
            json.put(transactionId, amount);

            set("KEY_TAPJOY_REWARDS", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RemoveCoinReward(String key) {
        try {
            String strJson = getString("KEY_TAPJOY_REWARDS");
            JSONObject json = new JSONObject(strJson);
            json.remove(key);

            set("KEY_TAPJOY_REWARDS", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty object when no reward is pending, and null only if the stored text fails to parse.
     */
    public JSONObject GetWaitingCoinReward() {
        try {
            String strJson = getString("KEY_TAPJOY_REWARDS");
            JSONObject json = new JSONObject(strJson);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Stores the cache path together with an expiry time of the current time plus 3,600,000 ms,
     * which is one hour; any other keys already in this object are kept.
     */
    public void SetProfileImageCache(String cachePath) {
        try {
            String strJson = getString("KEY_PROFILE_IMAGE_CACHE");
            JSONObject json = new JSONObject(strJson);
            json.put("path", cachePath);
            json.put("expire", System.currentTimeMillis() + 60 * 60 * 1000);

            set("KEY_PROFILE_IMAGE_CACHE", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RemoveImageCacheKey() {
        try {
            String strJson = getString("KEY_PROFILE_IMAGE_CACHE");
            JSONObject json = new JSONObject(strJson);
            json.put("path", "");
            // Clears the path and sets the expiry one second in the past, so any comparison of
            // expire against the current time finds it already expired.
            json.put("expire", System.currentTimeMillis() - 1000);

            set("KEY_PROFILE_IMAGE_CACHE", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StoreSpinVideoView(String adType, String adUnitId, String networkName, long viewType) {
        try {
            String strJson = getString("KEY_SPIN_VIDEO_VIEW_LIST");
            JSONObject json = new JSONObject(strJson);
            // The key is adType and adUnitId joined with "*", and the value appends networkName
            // and viewType. For example, "rv", "u1", "n" and 2 give the key "rv*u1" and the value
            // "rv*u1*n*2", and a repeat with the same type and unit overwrites that entry.
            json.put(adType + "*" + adUnitId, adType + "*" + adUnitId + "*" + networkName + "*" + viewType);

            set("KEY_SPIN_VIDEO_VIEW_LIST", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RemoveSpinVideoView(String key) {
        try {
            String strJson = getString("KEY_SPIN_VIDEO_VIEW_LIST");
            JSONObject json = new JSONObject(strJson);
            json.remove(key);

            set("KEY_SPIN_VIDEO_VIEW_LIST", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject GetSpinVideoView() {
        try {
            String strJson = getString("KEY_SPIN_VIDEO_VIEW_LIST");
            JSONObject json = new JSONObject(strJson);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up one entry by its "type*unit" key. A missing key makes getString throw, which is
     * caught, so the method returns an empty string.
     */
    public String GetSpinVideoView(String requestId) {
        String result = "";

        try {
            JSONObject videoData = new JSONObject(getString("KEY_SPIN_VIDEO_VIEW_LIST"));
            result = videoData.getString(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String GetSelectedMediation() {
        // The built-in default name is returned when reading fails or the key was never set,
        // because an unset key reads back as EMPTY_STRING.
        String result = "prinerel";
        try {
            result = getString("SELECTED_MEDIATION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null || result.equals(EMPTY_STRING))
            result = "prinerel";
        return result;
    }


    public void SetSelectedMediation(String selectedMediation) {
        // A null selection is ignored, so the previously stored value is kept.
        if (selectedMediation == null)
            return;

        try {
            set("SELECTED_MEDIATION", selectedMediation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
