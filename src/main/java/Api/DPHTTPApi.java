/*
 * Builds request paths for a game server's REST endpoints, sends each through a Request (or
 * RequestPostUpload for files), and turns the JSON reply into DataModel objects handed to an
 * HTTPApiListener. Every public method follows the same pattern: assemble a path or parameter
 * string, often adding the signed-in user's UserId and SessionKey from the DPUser singleton, then
 * in the response callback check for an "error" field, parse, and call success or failure. Parse
 * exceptions are caught and reported through failure with the exception message. Player tab
 * requests share getTypeParam for the path suffix and parseTabResponse for decoding, whichever of
 * the two endpoints served them.
 */
package Api;

import DataModel.DPAvatarItem;
import DataModel.DPChallengeLobby;
import DataModel.DPChallengeRanking;
import DataModel.DPChallengeReplay;
import DataModel.DPChallengeStats;
import DataModel.DPEmail;
import DataModel.DPGameOverEvent;
import DataModel.DPHeadToHead;
import DataModel.DPLeaderboardItem;
import DataModel.DPMatchHeader;
import DataModel.DPMatchHistory;
import DataModel.DPMyChallenge;
import DataModel.DPOpponent;
import DataModel.DPParams;
import DataModel.DPPlayerInfo;
import DataModel.DPRankings;
import DataModel.DPStats;

import android.content.Context;

import content.community.CommunityListCriteria;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Statics;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the shared instance; per-call state lives only in the anonymous listeners,
 * which capture the caller's HTTPApiListener.
 */
public class DPHTTPApi {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static DPHTTPApi instance = null;
	
	public static DPHTTPApi getInstance() {
		if(instance == null) {
			instance = new DPHTTPApi();
		}
		return instance;
	}
	
	// User tab types: 1 stats, 2 rankings, 3 opponents, 4 matches, 5 challenges, 6 following, 7 followers
	
	public void getPlayers(String playerId, final int type, int page, final HTTPApiListener listener) {
		// Stats (type 1) always come from the public players/ endpoint, but any other tab for the
		// signed-in user is routed to the me/ endpoint instead, so a request for your own
		// opponents becomes getMyTabs(3, page, listener).
		if(type != 1 && playerId.equals(DPUser.getInstance().UserId)) {
			getMyTabs(type, page, listener);
		}
		else {
			// Example: playerId "42", type 4, page 2 gives "players/42/matches?page=2"; an unknown
			// type adds no suffix and requests the bare player path.
			String url = "players/" + playerId + getTypeParam(type) + "?page=" + page;
			// An empty UserId means nobody is signed in, so the viewer identity and session key
			// are only appended for a signed-in user.
			if(!DPUser.getInstance().UserId.equals("")) {
				url += "&user_id=" + DPUser.getInstance().UserId + "&sk=" + DPUser.getInstance().SessionKey;
			}
			(new Request(null, new RequestListener() {
				
				@Override
				public void onResponse(JSONObject json) {
					parseTabResponse(json, type, listener);
				}
				
				@Override
				public void onError(String error) {
					listener.failure(error);
				}
			})).get(url);
		}
	}

	/**
	 * The time filter is passed straight through as the "time" query value and the whole reply is
	 * wrapped in DPRankings without an error check.
	 */
	public void getRankings(String playerId, String type, final HTTPApiListener listener) {
		String url = "players/" + playerId + "/rankings?time=" + type;
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				DPRankings ret = new DPRankings(json);
				listener.success(ret);
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url);
	}

	/**
	 * Reports a server-side "error" string as a failure before any parsing is attempted.
	 */
	public void getChallengeRankings(String id, final HTTPApiListener listener) {
		String url = "challenges/" + id + "/ranking";
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// optString yields an empty string when the key is absent, so an empty result
					// means no error.
					String error = json.optString("error");
					if(!error.equals("")) {
						listener.failure(error);
						return;
					}
					DPChallengeRanking ret = new DPChallengeRanking(json);
					listener.success(ret);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url);
	}

	/**
	 * An empty JSON object is delivered as success(null), letting callers tell "no challenge
	 * stats" apart from a request failure.
	 */
	public void getChallengeStats(String playerId, final HTTPApiListener listener) {
		String url = "players/" + playerId + "/challenge_stats";
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				if(json.length() == 0) {
					listener.success(null);
				}
				else {
					listener.success(new DPChallengeStats(json));
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url);
	}

	/**
	 * The replay for one run is addressed by challenge id plus token; the reply goes directly into
	 * DPChallengeReplay.
	 */
	public void getChallengeRuns(String id, String token, final HTTPApiListener listener) {
		String url = "challenges/" + id + "/runs/" + token;
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				DPChallengeReplay ret = new DPChallengeReplay(json);
				listener.success(ret);
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url);
	}

	/**
	 * The country filter, time and player id are concatenated unencoded; page is appended
	 * separately at the get call.
	 */
	public void leaderboards(String type, String filter, String time, String playerId, int page, final HTTPApiListener listener) {
		String url = "leaderboards?type=" + type + "&country=" + filter + "&time=" + time + "&player_id=" + playerId;
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// Entries are read from the "A" array; a reply without it throws and is
					// reported through failure.
					JSONArray p = json.getJSONArray("A");
					ArrayList<DPLeaderboardItem> temp = new ArrayList<DPLeaderboardItem>();
					for (int i=0; i<p.length(); i++) {
						temp.add(new DPLeaderboardItem(p.getJSONObject(i)));
					}
					listener.success(temp);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}				
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url + "&page=" + page);		
	}

	/**
	 * Uses the private me/ path, which requires the session key; page is only sent when positive,
	 * so page 0 asks for the server's default page.
	 */
	public void getMyTabs(final int type, int page, final HTTPApiListener listener) {
		// Example: UserId "7", type 6, page 0 requests "me/7/following?sk=<key>"; page 3 would add
		// "&page=3".
		String url = "me/" + DPUser.getInstance().UserId + getTypeParam(type);
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				parseTabResponse(json, type, listener);
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(
				url + "?sk=" + DPUser.getInstance().SessionKey + (page > 0 ? "&page=" + page : ""));
	}
	
	/**
	 * Maps the tab numbers listed above to path suffixes; the same numbers drive the branch chosen
	 * in parseTabResponse.
	 */
	private String getTypeParam(int type) {
        switch (type) {
            case 1:
            	return "/stats";
            case 2:
            	return "/rankings";
            case 3:
            	return "/opponents";
            case 4:
            	return "/matches";
            case 5:
            	return "/challenges";
            case 6:
            	return "/following";
            case 7:
            	return "/followers";
        }
        // Any number outside 1 to 7 falls through to an empty suffix.
        return "";
	}
	
	/**
	 * Shared by getPlayers and getMyTabs so both endpoints decode a tab the same way; the result
	 * type delivered to success depends on the tab number.
	 */
	private void parseTabResponse(JSONObject json, int type, final HTTPApiListener listener) {
		try {
			JSONArray a = null;
			// The "A" array is optional here because the stats tab is read from the top-level
			// object; for list tabs a missing "A" leaves a null and the loop throws, which the
			// catch reports as failure.
			if(json.has("A")) {
				a = json.getJSONArray("A");
			}
			Object res = null;
			// Opponents tab (3) yields a list of DPOpponent.
			if(type == 3) {
				ArrayList<DPOpponent> temp = new ArrayList<DPOpponent>();
				for (int i=0; i<a.length(); i++) {
					temp.add(new DPOpponent(a.getJSONObject(i)));
				}
				res = temp;
			}
			else if(type == 4) {
				ArrayList<DPMatchHeader> temp = new ArrayList<DPMatchHeader>();
				for (int i=0; i<a.length(); i++) {
					temp.add(new DPMatchHeader(a.getJSONObject(i)));				}
				res = temp;
			}
			else if(type == 5) {
				// The challenges tab (5) reads "player_challenges" instead of "A"; if that key is
				// absent the loop throws and the catch turns it into a failure.
				JSONArray c = null;
				if(json.has("player_challenges")) {
					c = json.getJSONArray("player_challenges");
				}
				ArrayList<DPMyChallenge> temp = new ArrayList<DPMyChallenge>();
				for (int i=0; i<c.length(); i++) {
					temp.add(new DPMyChallenge(c.getJSONObject(i)));	
				}
				res = temp;
			}
			else if(type == 1) {
				res = new DPStats(json);
			}
			else {
				// Every remaining tab number, including rankings (2), following (6) and followers
				// (7), is decoded as a list of DPPlayerInfo.
				ArrayList<DPPlayerInfo> temp = new ArrayList<DPPlayerInfo>();
				for (int i=0; i<a.length(); i++) {
					temp.add(new DPPlayerInfo(a.getJSONObject(i)));
				}
				res = temp;
			}
			// res is one of an ArrayList or a DPStats, so listeners must cast according to the
			// type they requested.
			listener.success(res);
		}
		catch (Exception e) {
			e.printStackTrace();
			listener.failure(e.getMessage());
		}
	}
	
	/**
	 * The criteria object supplies the query string; a non-null friends list is appended as a JSON
	 * array literal, so ["a","b"] becomes &friends=["a","b"].
	 */
	public void getCommunityWithFriends(CommunityListCriteria criteria, ArrayList<String> friends, final HTTPApiListener listener) {
		(new Request(null, "community2", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONArray p = json.getJSONArray("A");
					ArrayList<DPPlayerInfo> temp = new ArrayList<DPPlayerInfo>();
					for (int i=0; i<p.length(); i++) {
						temp.add(new DPPlayerInfo(p.getJSONObject(i)));
					}
					listener.success(temp);
				}
				catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get(
				criteria.GetCommunityParamters() +
				(friends == null ? "" : "&friends=" + new JSONArray(friends).toString()) + 
				"" );
	}
	
	/**
	 * Page and opponent are always sent; the viewer identity is added only when signed in, as in
	 * getPlayers.
	 */
	public void getHeadToHead(String playerId, int page, String opponentId, final HTTPApiListener listener) {
		String url = "players/" + playerId + "/head_to_head?page=" + page + "&opponent_id="
				+ opponentId;
		
		if(!DPUser.getInstance().UserId.equals("")) {
			url += "&viewer_id=" + DPUser.getInstance().UserId + "&sk=" + DPUser.getInstance().SessionKey;
		}
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				DPHeadToHead h2h = new DPHeadToHead(json);
				listener.success(h2h);
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get(url);
	}
	
	/**
	 * Delivers the count as an Integer; a missing "data" object or any exception yields failure
	 * with an empty message.
	 */
	public void getTotalUsers(final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONObject data = json.optJSONObject("data");
					if(data != null) {
					// optInt returns 0 when "total_users" is absent, so a reply with data but no
					// count reports zero users.
					listener.success(data.optInt("total_users"));
					}
					else {
						listener.failure("");
					}
				} catch (Exception e) {
					listener.failure("");
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("total_users");
	}
	
    /**
     * Your own profile goes through the authenticated me/ path; anyone else's through the public
     * players/ path; both decode into DPPlayerInfo.
     */
    public void getPlayerProfile(String id, final HTTPApiListener listener) {
    	String path = (id.equals(DPUser.getInstance().UserId) ? 
    			"me/" + DPUser.getInstance().UserId + "?sk=" + DPUser.getInstance().SessionKey : 
    			"players/" + id);
    	
        (new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					DPPlayerInfo p = new DPPlayerInfo(json);
					listener.success(p);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);				
			}
		})).get(path);
    }
    
	/**
	 * Returns a freshly built DPUser rather than updating the singleton, leaving it to the caller
	 * to adopt the result.
	 */
	public void registerUserWithAccessToken(final String oauth, String type, String deviceId, final JSONObject guser, final HTTPApiListener listener) {
		String param = "";
		// If encoding throws, param stays empty and the request is still sent without parameters.
		try {
			String prof = guser.toString();
			// The profile JSON is serialised and URL-encoded along with the token and device id; a
			// null deviceId is sent as an empty value.
			param = String.format("access_token=%s&method=%s&platform=android&device_id=%s&profile=%s",
									URLEncoder.encode(oauth,"UTF-8"), type, URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8"), URLEncoder.encode(prof, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		(new Request(null, "register/", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String error = "";
					if(json.has("error")) {
						error = json.getString("error");
					}
					
					// Success requires either no "error" key or an empty error string.
					if(error == null || error.equals("")) {
						// FbId comes from the supplied profile's "id", and IsNewUser is set only
						// when "data" reads exactly "new".
						DPUser user = new DPUser();
						user.FbId = guser.getString("id");
						user.AccessToken = oauth;
						user.IsNewUser = (json.has("data") ? json.getString("data").equals("new") : false);
						listener.success(user);
					}
					else {
						listener.failure(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get(param);
	}
	
	/**
	 * Unlike registerUserWithAccessToken, the outcome is written into the DPUser singleton and
	 * that same object is returned.
	 */
	public void guestRegister(String uuid, String deviceId, String id, String name, String language, String locale, final HTTPApiListener listener) {
		String param = "";
		try {
			// The language argument is sent as "country" and every value is URL-encoded; a failure
			// while encoding leaves param empty.
			param = String.format("token=%s&platform=android&device_id=%s&id=%s&name=%s&country=%s&locale=%s",
									URLEncoder.encode(uuid,"UTF-8"), URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8"), URLEncoder.encode(id, "UTF-8"), 
									URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(language, "UTF-8"), URLEncoder.encode(locale, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		(new Request(null, "guest_register/", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					// the response carries the access code, so only its outcome is logged
					Statics.log("GUEST_REGISTER", json.has("error") ? "error" : "ok");
						
					String error = "";
					if(json.has("error")) {
						error = json.getString("error");
					}

					// A reply without an error but also without "data" is reported as failure with
					// an empty message.
					if(error == null || error.equals("")) {
						JSONObject data = json.optJSONObject("data");
						if(data != null) {
							// Marks the singleton as a new user unconditionally and stores the
							// server-issued id and access code on it.
							DPUser.getInstance().FbId = data.getString("id");
							DPUser.getInstance().AccessCode = data.getString("access_code");
							DPUser.getInstance().IsNewUser = true;
							listener.success(DPUser.getInstance());
						}
						else {
							listener.failure(error);
						}
					}
					else {
						listener.failure(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get(param);
	}
	
	/**
	 * Falls back to the raw value if encoding throws, so callers always receive a string to
	 * concatenate.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
	
	/**
	 * A successful reply is wrapped in DPEmail; any "error" key, even with an empty value, is
	 * reported as failure.
	 */
	public void checkEmailAddress(String email, final HTTPApiListener listener) {
		
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success(new DPEmail(json));
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("check_email/?email=" + encode(email));
	}
	
	/**
	 * Sends the device's language and country joined by an underscore, for example "en_US", along
	 * with the encoded email and name.
	 */
	public void preregisterUser(String email, String name, final HTTPApiListener listener) {
		
		(new Request(null, "pre_register/", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success(new DPEmail(json));
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get("email=" + encode(email)	+	"&name=" + encode(name) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}
	
	/**
	 * Verification is signalled only by the absence of "error"; success carries no payload.
	 */
	public void checkEmailVerified(String email, final HTTPApiListener listener) {
		
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success(null);
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("check_verify/?email=" + encode(email));
	}
	
	/**
	 * Uploads the image file under the form field "avatar" with user_id and sk as extra fields;
	 * success passes the raw reply JSON.
	 */
	public void updateAvatar(String id, String sk, File image, final HTTPApiListener listener) {
		// Only the user id is logged; the session key is left out.
		Statics.log("AVATAR", id + " ");
		
		(new RequestPostUpload("update_avatar/", "avatar", image, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success(json);
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).execute("user_id", id, "sk", sk);
	}
	
	/**
	 * Like sendAccessCode, this posts the email with the device's language_country tag and reports
	 * only success or the server's error.
	 */
	public void resendVerificationEmail(String email, final HTTPApiListener listener) {
		
		(new Request(null, "resend_email/", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success(null);
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get("email=" + encode(email) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}
	
	/**
	 * Sends an empty parameter string; success delivers whatever value "id" holds, and a missing
	 * "id" throws and becomes a failure.
	 */
	public void preGuestRegister(final HTTPApiListener listener) {
		
		(new Request(null, "pre_guest_register", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						// json.get returns the raw JSON value, so the listener may receive a
						// String or a Number depending on the reply.
						listener.success(json.get("id"));
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get("");
	}
	
	/**
	 * Success is reported with the fixed string "ok" because the reply carries nothing the caller
	 * needs.
	 */
	public void sendAccessCode(String email, final HTTPApiListener listener) {
		
		(new Request(null, "send_access_code/", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					if(json.has("error")) {						
						listener.failure(json.getString("error"));
					}
					else {
						listener.success("ok");
					}
				} catch(Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		}, true)).get("email=" + encode(email) + "&language=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
	}
	
	/**
	 * The search term is encoded in place; myUserId and page are appended as they are.
	 */
	public void searchCommunity(String name, String myUserId, int page, final HTTPApiListener listener) {
		try {
			// If encoding fails, the raw name is used unchanged.
			name = URLEncoder.encode(name,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Statics.log("DPHTTPApi", name);
			
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String error = "";
					if(json.has("error")) {
						error = json.getString("error");
					}
						
					if(error == null || error.equals("")) {
						JSONArray A = json.getJSONArray("A");
						
						ArrayList<DPPlayerInfo> response = new ArrayList<DPPlayerInfo>();
						for(int i = 0 ; i < A.length() ; i++) {
							response.add(new DPPlayerInfo(A.getJSONObject(i)));
						}
							
						listener.success(response);
					}
					else {
						listener.failure(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("search?q=" + name + "&player_id=" + myUserId + "&page=" + page);
	}

	/**
	 * Queries the version endpoint for the android platform and passes the whole reply through
	 * without interpreting it.
	 */
	public void checkVersion(final Context context, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					listener.success(json);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("v?p=android&v=unspecified");
	}
	
	/**
	 * Returns the raw product catalogue JSON; interpreting it is left to the caller.
	 */
	public void getInAppBillingItems(final Context context, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					listener.success(json);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("iap_products3");
	}

	/**
	 * Each entry of "A" becomes a DPMatchHeader, the same type the matches tab produces.
	 */
	public void getHotGames(final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					ArrayList<DPMatchHeader> matches = new ArrayList<DPMatchHeader>();
					JSONArray a = json.getJSONArray("A");
					for(int i=0; i < a.length(); i++) {
						DPMatchHeader match = new DPMatchHeader(a.getJSONObject(i));
						matches.add(match);
					}
					
					listener.success(matches);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("hot_matches");
	}
	
	/**
	 * The full match record is fetched by id and decoded into DPMatchHistory.
	 */
	public void getHistory(String matchId, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					DPMatchHistory history = new DPMatchHistory(json);
					listener.success(history);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("matches/" + matchId);
	}	

	/**
	 * Requests the "parameters" path without a match id; an empty object is delivered as
	 * success(null).
	 */
	public void getParams(String matchId, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					DPParams params = null;
					if(json.length() != 0) {
						params = new DPParams(json); 
					}
					listener.success(params);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("parameters");
	}
	
	/**
	 * A finished match's report is decoded into DPGameOverEvent, so callers can reuse game-over
	 * handling.
	 */
	public void getMatchReport(String matchId, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					DPGameOverEvent report = new DPGameOverEvent(json);					
					listener.success(report);
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("matches/" + matchId + "/report");
	}

	/**
	 * Decodes the lobby for one challenge into DPChallengeLobby; any parse exception becomes a
	 * failure.
	 */
	public void getChallengeLobby(String challengeId, final HTTPApiListener listener) {
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					listener.success(new DPChallengeLobby(json));		
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}

			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("challenge_lobby/" + challengeId);
	}
	
	/**
	 * Never calls the listener; its only effect is storing the server-assigned device id in
	 * preferences after a successful reply.
	 */
	public void registerDevice(final Context context, final HTTPApiListener listener) {		
		// Nothing is sent once the user counts as registered, or when no usable push registration
		// id is available.
		if(DPUser.getInstance().IsRegistered()) {
			return;
		}
		String regId = Statics.RegId;
		
		// A null id or one shorter than five characters is treated as absent.
		if(regId == null || regId.length() < 5) {
			return;
		}
		
		// A stored device id is used only if it is longer than five characters; otherwise the
		// request registers as a new device.
		String deviceId = DPPreferences.getInstance(context).getString("KEY_PROPERTY_SERVER_DEVICE_ID");
		// The hash covers the same fields as the query: with stored device id "abcdef1" and regId
		// R it is md5("abcdef1:" + R + ":" + the fixed suffix); with a short or missing device id
		// the prefix is dropped.
		String hash = Statics.md5(((deviceId == null || deviceId.length() <= 5) ? "" : (deviceId + ":")) + regId + ":" + "HASH_SALT_PLACEHOLDER");
		if(hash == null) {
			return;
		}
		
		String param = "";
		try {
			// Example: device id "abcdef1" gives "device_id=abcdef1&gcm_id=R&hash=H"; without a
			// usable device id only "gcm_id=R&hash=H" is sent.
			param = String.format("%sgcm_id=%s&hash=%s", ((deviceId == null || deviceId.length() <= 5) ? "" : ("device_id=" + deviceId + "&")), regId, hash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		(new Request(null, "register_device", new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					String error = "";
					if(json.has("error")) {
						error = json.getString("error");
					}
					
					if(error == null || error.equals("")) {
						// The returned "device" value is cast to String; a non-string value throws
						// and is only printed, leaving the stored id as it was.
						DPPreferences.getInstance(context).set("KEY_PROPERTY_SERVER_DEVICE_ID", (String)json.opt("device"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Network errors are ignored, so a failed registration is simply retried the next time
			// this is called.
			@Override
			public void onError(String error) {
			}
		}, true)).get(param);
	}
		
	/**
	 * Avatars are read from "data", not "A", and each entry becomes a DPAvatarItem.
	 */
	public void getAvatars(final HTTPApiListener listener) {		
		(new Request(null, new RequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				try {
					JSONArray a = json.getJSONArray("data");
					ArrayList<DPAvatarItem> avatars = new ArrayList<DPAvatarItem>();
					for(int i = 0 ; i < a.length() ; i++) {
						DPAvatarItem avatar = new DPAvatarItem(a.getJSONObject(i));
						avatars.add(avatar);
					}
					listener.success(avatars);					
				} catch (Exception e) {
					e.printStackTrace();
					listener.failure(e.getMessage());
				}
			}
			
			@Override
			public void onError(String error) {
				listener.failure(error);
			}
		})).get("avatars");
	}
}
