/*
 * Turns an incoming deep-link URI into a navigation target and hands off to Splash. On each
 * resume, NavigateTargetPage reads the intent's URI. A host of verify_email or access_code, with
 * non-empty email and access_code query parameters, goes straight to the matching email handler.
 * Otherwise the path segments are parsed. Each target method stores a new NotificationItem in the
 * shared Statics.ClickedNotificationItem, then starts Splash and finishes, so later screens read
 * the target from that static field rather than from the intent.
 */
package drawpath;

import DataModel.NotificationItem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.StringTokenizer;

/*
 * 
 * Receive The URI of the application, parse it and navigate to
 * the correct place in the app
 * 
 * Scheme : ".....app schema ?/abcdef/token"
 * token -> "match", "history", "profile", "chat", "community"
 * 
 * depending on the type token, create a NotificationItem and navigate to the Splash Activity
 */

public class ParseDeepLink extends Activity {

	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Navigation runs on every resume, and each branch below finishes this activity.
		NavigateTargetPage();
	}
	
	
	
	
	private void NavigateTargetPage() {
		
		Intent intent = getIntent();
		// With no URI there is nothing to parse, so the user lands on Splash with no new target.
		if (intent == null || intent.getData() == null){
			navigateToHome();
			return;
		}
		
		// The path is read first so the parser further down can use it when neither host link
		// applies.
		String DeepLink_Path = intent.getData().getPath();
		String DeepLink_Data = "";
		String DeepLink_Type = "";
		
		if (intent.getData() != null){
			
			String LinkType = intent.getData().getHost(); // reference the host
			
			if (LinkType != null){
				
				
				// getQueryParameter throws on a non-hierarchical URI; when that happens both
				// values stay empty strings and the path parser still runs.
				try {
					DeepLink_Data = intent.getData().getQueryParameter("email"); 
					DeepLink_Type = intent.getData().getQueryParameter("access_code"); 
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
				Statics.log("DEEP_LINK","intent.getData() : " + intent.getData().toString());
				Statics.log("DEEP_LINK","email : "+DeepLink_Data+" accesscode : "+DeepLink_Type+" type : ");
				
				// may be its an email verification link
				if (LinkType.equals("verify_email")) {
					// Both parameters must be present and non-empty; otherwise control falls
					// through to the path parser.
					if (DeepLink_Data != null && DeepLink_Type != null  && !DeepLink_Data.equals("") && !DeepLink_Type.equals("")) {
						navigateToMoreInfo(DeepLink_Data, DeepLink_Type);
						return;
					}
				}
				
				// may be its access code link
				else if (LinkType.equals("access_code")) {
					if (DeepLink_Data != null && DeepLink_Type != null  && !DeepLink_Data.equals("") && !DeepLink_Type.equals("")) {
						navigateToAccess(DeepLink_Data, DeepLink_Type);
						return;
					}
				}
				
			} 
			
		}
		
		
		// not correct data we should check the uri data and open the correct page		
		if (DeepLink_Path != null && !DeepLink_Path.trim().equals("")) {
			
			try {
				// example path: "/x/x/{chat|community|match|history|profile}/X"
				StringTokenizer stk = new StringTokenizer(DeepLink_Path, "/");
				if (stk.hasMoreTokens()) {
					// The first two segments are skipped; a path with fewer than three segments
					// goes home.
					stk.nextToken().trim(); // ignore
				} else {
					navigateToHome();
					return;
				}
				if (stk.hasMoreTokens()) {
					stk.nextToken().trim(); // ignore
				} else {
					navigateToHome();
					return;
				}
				if (stk.hasMoreTokens()) {
					String type = stk.nextToken().trim();
					// Matching is by lowercase substring in this order, so a segment like
					// "chatCommunity" opens chat; chat and community need no id segment.
					if (type.toLowerCase().contains("chat")) {
						navigateToChat();
					} else if (type.toLowerCase().contains("community")) {
						navigateToCommunity();
					} else {
						// if you reach this point -> its a match_id
						String match_id = "";
						// Every other type needs a fourth segment as its id; a missing or blank
						// one sends the user home.
						if (stk.hasMoreTokens()) {
							match_id = stk.nextToken().trim();
						}

						// if match_id is empty -> its invalid, otherwise its
						// valid, so we could check the type and decide on
						// navigating
						boolean navigate = match_id != null
								&& !match_id.equals("");

						if (navigate) {
							
							// match is tested before history, so "matchhistory" opens the match
							// target; an unknown type with an id goes home.
							if (type.toLowerCase().contains("match")) {
								navigateToMatch(match_id);
							} else if (type.toLowerCase().contains("history")) {
								String round = "";
								if (stk.hasMoreTokens()) {
									round = stk.nextToken().trim();
								}
								navigateToHistory(match_id, round);
							} else if (type.toLowerCase().contains("profile")){
								navigateToProfile(match_id);
							} else {
								navigateToHome();
							}

						} else {
							navigateToHome();
						}

					}
				} else {
					navigateToHome();
				}
			} catch (Exception e) {
				// Any exception while parsing falls back to the home entry.
				navigateToHome();
			}

		} else {
			// An empty path with no usable host link closes this activity without starting Splash.
			finish();
		}

	}
	
	private void navigateToAccess(String email, String accesscode) {
		
		NotificationItem deepLink = new NotificationItem();
		Statics.ClickedNotificationItem = deepLink ;
		Statics.ClickedNotificationItem.EventType = "emailAccess";
		Statics.ClickedNotificationItem.Email = email;
		Statics.ClickedNotificationItem.AccessCode = accesscode;
		
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}
	
	private void navigateToMoreInfo(String email, String accesscode) {
		
		NotificationItem deepLink = new NotificationItem();
		Statics.ClickedNotificationItem = deepLink ;
		Statics.ClickedNotificationItem.EventType = "emailVerification";
		Statics.ClickedNotificationItem.Email = email;
		Statics.ClickedNotificationItem.AccessCode = accesscode;
		
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}

	private void navigateToChat() {
		Statics.ClickedNotificationItem = new NotificationItem();
		Statics.ClickedNotificationItem.EventType = "chat";
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}

	private void navigateToCommunity() {
		Statics.ClickedNotificationItem = new NotificationItem();
		Statics.ClickedNotificationItem.EventType = "community";
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}
	
	private void navigateToProfile(String user_id){
		NotificationItem deepLink = new NotificationItem();
		Statics.ClickedNotificationItem = deepLink ;
		Statics.ClickedNotificationItem.EventType = "profile";
		Statics.ClickedNotificationItem.UserId = user_id;
		
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts Splash without touching Statics.ClickedNotificationItem, so any target already stored
	 * stays in effect.
	 */
	private void navigateToHome() {

		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}

	private void navigateToMatch(String match_id) {
		NotificationItem deepLink = new NotificationItem();
		Statics.ClickedNotificationItem = deepLink ;
		Statics.ClickedNotificationItem.MatchId = match_id;
		Statics.ClickedNotificationItem.EventType = "match";
		
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}
	
	
	private void navigateToHistory(String match_id, String round) {
		NotificationItem deepLink = new NotificationItem();
		Statics.ClickedNotificationItem = deepLink ;
		// Round comes from the optional fifth segment and may be an empty string.
		Statics.ClickedNotificationItem.MatchId = match_id;
		Statics.ClickedNotificationItem.EventType = "history";
		Statics.ClickedNotificationItem.Round = round;
		
		Intent intent = new Intent(ParseDeepLink.this, Splash.class);
		startActivity(intent);
		finish();
	}

	
	

}
