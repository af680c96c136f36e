/*
 * Keeps one shared WebSocket connection to the game server, sends each client request as a small
 * JSON command, and turns each server message into observer events for the rest of the app.
 * Reachability checks run on connectivity broadcasts, and foreground or background events feed
 * into updateReachability, which decides whether the socket is opened or closed. When the socket
 * opens, onOpen sends a login2 command. socketResponse parses the login reply and broadcasts
 * DPLoggedInNotification; this class also observes that event and then resends stored purchases,
 * ad views, rewards and the last unsent command. Replies are routed by their "reply" and "name"
 * fields, and several branches change the shared profile in Statics.MyProfileViewModel as well as
 * notifying observers.
 */
package Api;

import DataModel.DPAccount;
import DataModel.DPAnnouncements;
import DataModel.DPAutomatch;
import DataModel.DPAvatarItem;
import DataModel.DPBlock;
import DataModel.DPChallenge;
import DataModel.DPChallengeLobby;
import DataModel.DPChallengeOver;
import DataModel.DPChallengeRanking;
import DataModel.DPChallengeReplay;
import DataModel.DPChallengeRun;
import DataModel.DPChatMessage;
import DataModel.DPChatSessionMessages;
import DataModel.DPChatSessions;
import DataModel.DPDrawpathCommand;
import DataModel.DPFollowing;
import DataModel.DPFriends;
import DataModel.DPGameOverEvent;
import DataModel.DPGiftRecievers;
import DataModel.DPInvitation;
import DataModel.DPJoinChallenge;
import DataModel.DPLoginInfo;
import DataModel.DPMatchData;
import DataModel.DPMatchHeader;
import DataModel.DPMatchHistory;
import DataModel.DPMatchTransaction;
import DataModel.DPMatches;
import DataModel.DPMyPlayerInfo;
import DataModel.DPNextMoveEvent;
import DataModel.DPNextTurnEvent;
import DataModel.DPPlayerGameInfo;
import DataModel.DPSpinItem;
import DataModel.Message;

import prinerel.sdk.base.PrineRel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;

import content.MyChats;
import content.PurchaseCoinsViewController;
import content.login.LoginUtility;

import drawpath.ApplicationStart;
import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.MessageUtility;
import drawpath.Statics;

import game.GameImageUtils;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import javax.net.ssl.SSLSocketFactory;

import observer.DPObserver;
import observer.DPSubscription;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

public class DPWSApi implements DPObserver {

    /**
     * Guards creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    private static DPWSApi instance;
    /**
     * Shared static context used for resources, preferences and system services. getInstance
     * prefers the application context, so this does not hold on to a single screen.
     */
    private static Context context;
    private final int[] timerDelays = {2000,4000,8000,16000,30000};
    /**
     * Cancelled and purged by CloseWebSocket whenever the socket is closed on purpose.
     */
    private Timer retryTimer;
    /**
     * Reset to 0 by ConnectWebSocket when its forceClose argument is true.
     */
    private int tryCount = 0;
    /**
     * Written from the background thread in checkReachability and read by updateReachability and
     * by the foreground handler in update. Its value is also copied to Statics.IsReachable.
     */
    public boolean isReachable;
    /**
     * Set to true by ConnectWebSocket and to false by CloseWebSocket.
     */
    private boolean shouldRetry;
    /**
     * True while a connect attempt is in flight, so overlapping ConnectWebSocket calls return
     * early. Cleared in onOpen, onClose and onError, or when an already open socket is found.
     */
    private boolean connecting;
    /**
     * Cleared by CloseWebSocket together with shouldRetry.
     */
    private boolean retryScheduled;
    /**
     * Replaced by a new client on each connect attempt. Both send helpers check isOpen on it
     * before writing.
     */
    private WebSocketClient mWebSocketClient;
    private final String url = Statics.SERVER != null ? "wss://" + Statics.SERVER.substring(0, Statics.SERVER.lastIndexOf(':') + 1) + (Integer.parseInt(Statics.SERVER.substring(Statics.SERVER.lastIndexOf(':') + 1)) + 1) + "/endpoint" : "wss://game-api.example/endpoint"; // wss <=> ws over TLS/SSL connection
    /**
     * Changed only when the SystemBackgroundChecker event reports a different state. The socket is
     * kept open only while this is true.
     */
    public boolean isOnForeGround = false;
    /**
     * Holds the last parsed login reply and is sent along with the profile in
     * DPMyProfileNotification.
     */
    private DPLoginInfo loginInfo;

    /**
     * Re-runs the reachability check on system connectivity changes. It is registered in the
     * constructor only when a context exists.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions, such as those from an intent with no action, are printed and ignored, so
            // a bad broadcast does not crash the receiver.
            try {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    checkReachability();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resolves the server host on a new thread, because Android does not allow network lookups on
     * the main thread. It then combines the result with the device's network state and applies it
     * through updateReachability on that same thread.
     */
    public void checkReachability() {
        //This should always running on background thread
        new Thread() {
            public void run() {
                Statics.log("CONNECTIVITY_ACTION", "isInternetAvailable() called");
                boolean reachable = false;
                try
                {
                    // Looks up only the host part of Statics.SERVER; for example,
                    // example.host:8080 resolves example.host. A lookup that throws leaves
                    // reachable false.
                    InetAddress ipAddr = InetAddress.getByName(Statics.SERVER != null ? Statics.SERVER.substring(0, Statics.SERVER.lastIndexOf(':')) : "www.google.com");
                    if(!ipAddr.equals(""))
                        reachable = true;
                }
                catch (Exception e)
                {
                }
                Statics.log("CONNECTIVITY_ACTION", "isInternetAvailable() response");
                // Requires both a resolved host and an active or connecting network. The result is
                // also mirrored into Statics.IsReachable for the rest of the app.
                DPWSApi.this.isReachable =  reachable && isNetworkAvailable();
                Statics.IsReachable = DPWSApi.this.isReachable;
                // Runs on the background thread. ConnectWebSocket is synchronized, so this thread
                // and main-thread callers can both enter it.
                DPWSApi.this.updateReachability();
            }
        }.start();
    }

    /**
     * Single decision point for the socket. It is opened only when the server is reachable, the
     * app is in the foreground and the user is registered, and it is closed otherwise. Called from
     * checkReachability, Init, the foreground handler in update, and both send helpers when the
     * socket is not open.
     */
    private void updateReachability() {
        if(isReachable && isOnForeGround && DPUser.getInstance().IsRegistered())
            this.ConnectWebSocket(true);
        else
            CloseWebSocket();
        if(isReachable && isOnForeGround){
            // This class observes this event too: update reacts to it by closing the no-network
            // message pane.
            sendBroadcast("DPNetworkChangedToReachable");
        }

    }

    /**
     * Subscribes to app events before any socket exists, so the first login and foreground changes
     * are seen. Connectivity broadcasts are received only if getInstance has already set the
     * static context.
     */
    public DPWSApi() {
        DPSubscription.getInstance().addObserver("SystemBackgroundChecker", this);
        DPSubscription.getInstance().addObserver("DPLoggedInNotification",this);
        DPSubscription.getInstance().addObserver("DPFCMRegistered",this);
        DPSubscription.getInstance().addObserver("DPNetworkChangedToReachable", this);
        if(context != null) {
            context.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * True while the active network is connected or connecting. It uses the static context, so it
     * must not run before getInstance sets that context.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Creates the singleton on first use. The context argument is used only when
     * ApplicationStart.APP_CONTEXT is still null, and later calls ignore it.
     */
    public static DPWSApi getInstance(Context context1) {
        // Checked before the lock is taken, so once the instance exists, calls return it without
        // locking.
        if (instance == null) {
            synchronized(lock) {
                // The constructor reads the static context, so it is assigned before the instance
                // is created.
                context = ApplicationStart.APP_CONTEXT; // Always use single application context
                if(context == null)
                    context = context1;

                instance = new DPWSApi();
            }
        }
        return instance;
    }

    /**
     * Applies the current reachability and foreground state. isReachable stays false until a
     * checkReachability run has finished.
     */
    public void Init() {
        updateReachability();
    }

    /**
     * Closes the connection on purpose: it clears the retry flags, cancels any retry timer and
     * closes an open client. It also marks the matches view model as not loaded.
     */
    public void CloseWebSocket() {

        if(Statics.MyMatchesViewModel != null)
            Statics.MyMatchesViewModel.Loaded = false;

        this.shouldRetry = false;
        this.retryScheduled = false;
        if(retryTimer != null){
            retryTimer.cancel();
            retryTimer.purge();
        }

        // A client that exists but is not open is left alone. close returns before the close
        // handshake ends, and the client's onClose later clears connecting.
        if(mWebSocketClient != null && mWebSocketClient.isOpen()){
            Statics.log("DpWsApi","mWebSocketClient.CloseWebSocket()");
            mWebSocketClient.close();
        }
    }

    /**
     * Lets callers check the connection before they send.
     */
    public boolean isWebSocketOpen(){
        return mWebSocketClient != null && mWebSocketClient.isOpen();
    }

    /**
     * Starts a new connection unless one is in progress or already open. forceClose only resets
     * tryCount to 0; it does not close an existing client. Login is sent from the new client's
     * onOpen, and its reply arrives in socketResponse.
     */
    synchronized public void ConnectWebSocket(boolean forceClose) {

        // Returns early while an attempt is in flight. The flag is cleared by onOpen, onClose or
        // onError of the client built below.
        if (connecting)
            return;
        connecting = true;

        if(forceClose)
            tryCount = 0;
        shouldRetry = true;

        // An open socket is reused. connecting must be reset here, or every later call would
        // return at the first check.
        if(mWebSocketClient != null && mWebSocketClient.isOpen()){

            connecting = false;
            return;
        }

        Statics.log("DPWSAPI","mWebSocketClient.connect()");

        try {
            // A new client with its own callbacks is built for each attempt. The callbacks run on
            // the client's own thread, not the Android main thread.
            mWebSocketClient = new WebSocketClient(new URI(url)) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    sendBroadcast("SystemWSOpenNotification");
                    connecting = false;
                    Statics.log("DPWSAPI", "Opened");
                    if (DPUser.getInstance().IsRegisteredWithFacebook()) {
                        loginWithFbId(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                    } else if (DPUser.getInstance().IsRegisteredWithEmail()) {
                        loginWithEmail(DPUser.getInstance().RegisterEmail, DPUser.getInstance().AccessCode);
                    }else if (DPUser.getInstance().IsRegisteredWithGoogle()) {
                        loginWithGoogle(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                    } else if (DPUser.getInstance().IsRegisteredAsGuest()) {
                        loginAsGuest(DPUser.getInstance().FbId, DPUser.getInstance().AccessCode);
                    }
                }

                @Override
                public void onMessage(final String s) {
                    Statics.log("DPWSAPI_RECEIVED",s);
                    // Each incoming text frame is parsed and dispatched by socketResponse.
                    DPWSApi.this.socketResponse(s);
                }

                @Override
                public void onClose(int i, String s, boolean b) {
                    Log.e("DPWSAPI", "websocket onClose" + s);
                    connecting = false;
                }

                @Override
                public void onError(Exception e) {
                    Log.e("DPWSAPI", "websocket onError"+e.getMessage());
                    connecting = false;
                }
            };

            // Uses the platform's default TLS socket factory for the wss endpoint.
            mWebSocketClient.setSocketFactory(SSLSocketFactory.getDefault());
            // Returns before the handshake; the outcome arrives later in onOpen or onError.
            mWebSocketClient.connect();

        } catch (Exception ex) {
            // A bad URI or a failure to start is only printed, and connecting is not cleared on
            // this path.
            ex.printStackTrace();
        }


    }

    /**
     * Parses one server message and routes it. "reply" names the command being answered, "name"
     * names the payload or a pushed event, and "error" carries the server's error code; each
     * missing field reads as an empty string. The branches form one else-if chain tested from top
     * to bottom, so a reply-based branch wins over a later name-based one. For example, reply play
     * with name game_over is handled in the play branch, and the standalone game_over branch only
     * sees pushes without that reply.
     */
    private void socketResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String responseString = "";
            String errorString = "";
            String name="";

            if (responseObject.has("name"))
                name = responseObject.getString("name");

            if (responseObject.has("error"))
                errorString = responseObject.getString("error");

            if (responseObject.has("reply"))
                responseString = responseObject.getString("reply");

            // A disconnect from the server closes the socket on purpose, which also stops retries,
            // before observers are told.
            if (name.equals("disconnect")) {
                CloseWebSocket();
                sendBroadcast("DPDisconnectCommandNotification");
            } else if (responseString.equals("login")) {
                // An unknown account stores a null user and then reloads the login type from
                // preferences.
                if (errorString.equals("not_found")) {
                    DPPreferences.getInstance(DPWSApi.context).StoreUserInfo(null);
                    DPUser.getInstance().LoginType = DPPreferences.getInstance(DPWSApi.context).RestoreUserInfo();
                } else if (name.equals("login_info")) {
                    // Copies the session data from the login reply into DPUser and passes the user
                    // id to PrineRel. It then broadcasts DPLoggedInNotification, which this class
                    // also observes in order to replay pending work.
                    loginInfo = new DPLoginInfo((JSONObject) responseObject.get("data"));
                    DPUser.getInstance().UserId = loginInfo.UserId;
                    DPUser.getInstance().SessionKey = loginInfo.SessionKey;
                    PrineRel.getInstance().setUserId(DPUser.getInstance().UserId);
                    sendBroadcast("DPLoggedInNotification",loginInfo);
                }
            } else if (responseString.equals("add_fb_login")) {

                // An empty error means the account was bound.
                if (errorString.equals("")) {
                    sendBroadcast("DPFbBindNotification");
                }
                else {
                    // Holds a string resource id chosen from the error code. Unknown codes fall
                    // back to R.string.error_occurred.
                    int drawableId;
                    if (errorString.equals("has_another_fb_account"))
                        drawableId = R.string.facebookbind_has_another_fb_account;
                    else if (errorString.equals("invalid_fb_profile"))
                        drawableId = R.string.facebookbind_invalid_fb_profile;
                    else if (errorString.equals("account_exist"))
                        drawableId = R.string.facebookbind_account_exist;
                    else if (errorString.equals("already_binded"))
                        drawableId = R.string.facebookbind_already_binded;
                    else
                        drawableId = R.string.error_occurred;

                    // Logs out of the Facebook login session after a failed bind. The mapped text
                    // is then shown and the same resource id is broadcast.
                    LoginManager.getInstance().logOut();

                    Message message = new Message();
                    message.Text = context.getString(drawableId);
                    message.Color = 0;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                    sendBroadcast("DPFbBindErrorNotification", drawableId);
                }
            } else if (responseString.equals("login2")) {
                // login2 is the command that every login method in this class sends. Unlike login,
                // a not_found error here also broadcasts DPLoggedInErrorNotification.
                if (errorString.equals("not_found")) {
                    DPPreferences.getInstance(DPWSApi.context).StoreUserInfo(null);
                    DPUser.getInstance().LoginType = DPPreferences.getInstance(DPWSApi.context).RestoreUserInfo();
                    sendBroadcast("DPLoggedInErrorNotification");
                } else if (name.equals("login_info")) {
                    loginInfo = new DPLoginInfo((JSONObject) responseObject.get("data"));
                    DPUser.getInstance().UserId = loginInfo.UserId;
                    DPUser.getInstance().SessionKey = loginInfo.SessionKey;

                    // The user is stored before the login type is restored, so the restore reads
                    // what was just written.
                    DPPreferences.getInstance(DPWSApi.context).StoreUserInfo(DPUser.getInstance());
                    DPUser.getInstance().LoginType = DPPreferences.getInstance(DPWSApi.context).RestoreUserInfo();
                    PrineRel.getInstance().setUserId(DPUser.getInstance().UserId);
                    sendBroadcast("DPLoggedInNotification",loginInfo);
                }
            }  else if (responseString.equals("my_profile")) {
                // The profile is broadcast together with loginInfo, which is still null if no
                // login reply has been parsed yet.
                if (errorString.equals("") && name.equals("my_profile")) {
                    DPMyPlayerInfo profile = new DPMyPlayerInfo((JSONObject) responseObject.get("data"));
                    sendBroadcast("DPMyProfileNotification",profile, loginInfo);
                }
            } else if (responseString.equals("automatch")) {
                // An automatch result can hold several matched and unmatched entries. Each entry
                // fires its own events in this order: match or pending request, then coin
                // transaction, then player game info.
                if (errorString.equals("")) {
                    if (name.equals("automatch_result")) {
                        JSONObject data = (JSONObject) responseObject.get("data");
                        if (data.has("matched")) {
                            JSONArray matched = (JSONArray) data.get("matched");
                            for (int i = 0; i < matched.length(); i++) {
                                JSONObject matchObject = (JSONObject) matched.get(i);
                                if (matchObject.has("match"))
                                    sendBroadcast("DPAutomatchMatchedNotification",new DPMatchHeader(matchObject.getJSONObject("match")));
                                if (matchObject.has("coin_txn"))
                                    sendBroadcast("DPMatchTransactionNotification", new DPMatchTransaction(matchObject.getJSONObject("coin_txn")));
                                if (matchObject.has("player_game_info"))
                                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(matchObject.getJSONObject("player_game_info")));
                            }
                        }
                        if (data.has("unmatched")) {
                            JSONArray unmatched = (JSONArray) data.get("unmatched");
                            for (int i = 0; i < unmatched.length(); i++) {
                                JSONObject unmatchedObject = (JSONObject) unmatched.get(i);
                                if (unmatchedObject.has("automatch"))
                                    sendBroadcast("DPAutomatchNotification",new DPAutomatch(unmatchedObject.getJSONObject("automatch")));

                                if (unmatchedObject.has("coin_txn"))
                                    sendBroadcast("DPMatchTransactionNotification", new DPMatchTransaction(unmatchedObject.getJSONObject("coin_txn")));

                                if (unmatchedObject.has("player_game_info"))
                                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(unmatchedObject.getJSONObject("player_game_info")));
                            }
                        }
                    }
                } else if (errorString.equals("pending_automatch_request")) {
                    // Only these two error codes reach observers; any other automatch error is
                    // dropped.
                    sendBroadcast("DPAutomatchErrorNotification","pending_automatch_request");
                } else if (errorString.equals("insufficient_balance")) {
                    sendBroadcast("DPAutomatchErrorNotification","insufficient_balance");
                }
            } else if (responseString.equals("quickmatch")) {
                // Parsed the same way as automatch, but matched and pending entries use the
                // Quickmatch event names. Errors still go out as DPAutomatchErrorNotification.
                if (errorString.equals("")) {
                    if (name.equals("automatch_result")) {
                        JSONObject data = (JSONObject) responseObject.get("data");
                        if (data.has("matched")) {
                            JSONArray matched = (JSONArray) data.get("matched");
                            for (int i = 0; i < matched.length(); i++) {
                                JSONObject matchObject = (JSONObject) matched.get(i);
                                if (matchObject.has("match"))
                                    sendBroadcast("DPQuickmatchMatchedNotification",new DPMatchHeader(matchObject.getJSONObject("match")));

                                if (matchObject.has("coin_txn"))
                                    sendBroadcast("DPMatchTransactionNotification",new DPMatchTransaction(matchObject.getJSONObject("coin_txn")));

                                if (matchObject.has("player_game_info"))
                                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(matchObject.getJSONObject("player_game_info")));
                            }
                        }
                        if (data.has("unmatched")) {
                            JSONArray unmatched = (JSONArray) data.get("unmatched");
                            for (int i = 0; i < unmatched.length(); i++) {
                                JSONObject unmatchedObject = (JSONObject) unmatched.get(i);
                                if (unmatchedObject.has("automatch"))
                                    sendBroadcast("DPQuickmatchNotification",new DPAutomatch(unmatchedObject.getJSONObject("automatch")));

                                if (unmatchedObject.has("coin_txn"))
                                    sendBroadcast("DPMatchTransactionNotification",new DPMatchTransaction(unmatchedObject.getJSONObject("coin_txn")));

                                if (unmatchedObject.has("player_game_info"))
                                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(unmatchedObject.getJSONObject("player_game_info")));
                            }
                        }
                    }
                } else if (errorString.equals("pending_automatch_request")) {
                    sendBroadcast("DPAutomatchErrorNotification","pending_automatch_request");
                } else if (errorString.equals("insufficient_balance")) {
                    sendBroadcast("DPAutomatchErrorNotification","insufficient_balance");
                }
            } else if (responseString.equals("invite")) {
                // Any error is turned into a localized text through the chained conditions, with a
                // generic text for unknown codes. The raw code is passed as the second parameter.
                if (!errorString.equals("")) {
                    sendBroadcast("DPInvitationSentErrorNotification",
                            errorString.equals("cannot_invite_self") ? context.getResources().getString(R.string.cannot_invite_self) :
                                    errorString.equals("pending_invitation_found") ? context.getResources().getString(R.string.pending_invitation_found) :
                                            errorString.equals("recipient_not_found") ? context.getResources().getString(R.string.recipient_not_found) :
                                                    errorString.equals("recipient_pending_invitation_limit") ? context.getResources().getString(R.string.recipient_pending_invitation_limit) :
                                                            errorString.equals("blocked") ? context.getResources().getString(R.string.recipient_block) :
                                                                    errorString.equals("recipient_out_of_range") ? context.getResources().getString(R.string.recipient_out_of_range) :
                                                                            errorString.equals("active_match_found") ? context.getResources().getString(R.string.active_match) :
                                                                                    errorString.equals("guest_cannot_invite") ? context.getResources().getString(R.string.guest_cannot_invite) :
                                                                                            context.getResources().getString(R.string.error_occurred),
                            errorString);

                } else if (name.equals("invite_response")) {
                    // player_game_info is read without a has check. A reply without it throws
                    // after the earlier events were sent, and the outer catch drops the rest.
                    JSONObject data = (JSONObject) responseObject.get("data");
                    sendBroadcast("DPInvitationSentNotification",new DPInvitation(data.getJSONObject("invitation")));
                    if (data.has("coin_txn"))
                        sendBroadcast("DPMatchTransactionNotification", new DPMatchTransaction(data.getJSONObject("coin_txn")));

                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(data.getJSONObject("player_game_info")));

                } else if (name.equals("accept_response")) {
                    // An invite reply named accept_response carries a match instead of an
                    // invitation and is handled like an accept reply.
                    JSONObject data = (JSONObject) responseObject.get("data");
                    sendBroadcast("DPInvitationAcceptedByMeNotification",new DPMatchHeader(data.getJSONObject("match")));
                    if (data.has("coin_txn"))
                        sendBroadcast("DPMatchTransactionNotification", new DPMatchTransaction(data.getJSONObject("coin_txn")));
                    sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(data.getJSONObject("player_game_info")));
                }
            } else if (responseString.equals("accept")) {
                if (errorString.equals("")) {
                    if (name.equals("accept_response")) {
                        // When data is absent it is null, so the next line throws and the outer
                        // catch drops the message.
                        JSONObject data = responseObject.has("data")?(JSONObject) responseObject.get("data"):null;
                        sendBroadcast("DPInvitationAcceptedByMeNotification",new DPMatchHeader(data.getJSONObject("match")));
                        if (data.has("coin_txn"))
                            sendBroadcast("DPMatchTransactionNotification", new DPMatchTransaction(data.getJSONObject("coin_txn")));
                        sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(data.getJSONObject("player_game_info")));
                    }
                } else if (errorString.equals("not_found") || errorString.equals("not_authentic_recipient")) {
                    sendBroadcast("DPInvitationAcceptedByMeErrorNotification",errorString);
                }
            } else if (responseString.equals("decline")) {
                if (errorString.equals("")) {
                    if (name.equals("decline_response")) {
                        // The decline reply carries its data as a plain string, which is passed on
                        // unchanged.
                        sendBroadcast("DPInvitationDeclinedByMeNotification", responseObject.getString("data"));
                    }
                } else if (errorString.equals("not_found") || errorString.equals("not_authentic_recipient")) {
                    sendBroadcast("DPInvitationDeclinedByMeErrorNotification",errorString);
                }
            } else if (responseString.equals("load_my_games")) {
                // Load replies are broadcast only when there is no error and the payload name
                // matches the expected one.
                if (errorString.equals("") && name.equals("my_games")) {
                    sendBroadcast("DPMyMatchesNotification",new DPMatches((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("load_match_data")) {
                if (errorString.equals("") && name.equals("match_data")) {
                    sendBroadcast("DPMatchDataNotification",new DPMatchData((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("load_match_history")) {
                if (errorString.equals("") && name.equals("match_history")) {
                    sendBroadcast("DPMatchHistoryNotification",new DPMatchHistory((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("play")) {
                // Answers to a play command carry the resulting move, turn change or game over.
                // Errors other than the four listed codes are ignored.
                if (errorString.equals("")) {
                    if (name.equals("next_move")) {
                        sendBroadcast("DPNextMoveNotification",new DPNextMoveEvent((JSONObject) responseObject.get("data")));
                    } else if (name.equals("next_turn")) {
                        sendBroadcast("DPNextTurnNotification",new DPNextTurnEvent((JSONObject) responseObject.get("data")));
                    } else if (name.equals("game_over")) {
                        DPGameOverEvent event = new DPGameOverEvent((JSONObject) responseObject.get("data"));
                        sendBroadcast("DPGameOverNotification", event);
                        // After a game over, the game info of the side whose player id matches the
                        // local profile is sent on. Nothing is sent when the profile or P1GameInfo
                        // is missing, or when neither side matches.
                        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && event.P1GameInfo != null){
                            if(event.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                                sendBroadcast("DPPlayerGameInfoNotification",event.P1GameInfo);
                            else if(event.Match.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                                sendBroadcast("DPPlayerGameInfoNotification",event.P2GameInfo);
                        }
                    }
                } else if (errorString.equals("not_authentic_participant") || errorString.equals("invalid_state") || errorString.equals("invalid_score") || errorString.equals("invalid_path")) {
                    sendBroadcast("DPPLayErrorNotification",errorString);
                }
            } else if (responseString.equals("challenge_play")) {
                if (errorString.equals(""))
                {
                    if (name.equals("challenge_next_move")) {
                        sendBroadcast("DPChallengeNextMoveNotification",new DPNextMoveEvent((JSONObject) responseObject.get("data")));
                    }
                    else
                    {
                        // Data for a finished challenge run is parsed as a move event as well.
                        if (name.equals("challenge_run_over")) {
                            sendBroadcast("DPChallengeRunOver", new DPNextMoveEvent((JSONObject) responseObject.get("data")));
                        }
                    }
                }
            } else if (name.equals("challenge_over")) {
                if (errorString.equals(""))
                {
                    JSONObject dataObject = (JSONObject)responseObject.optJSONObject("data");
                    DPChallengeOver dpChallengeOver = new DPChallengeOver(dataObject);
                    sendBroadcast("DPChallengeOver",dpChallengeOver);

                    // Applies the result to the local profile. The first winner entry with the
                    // local id adds its prize to Balance and counts a win, and every finished
                    // challenge adds one to ChallengeCount. Experience is clamped at zero: 30 XP
                    // with a DeltaXP of -50 gives -20, which is stored as 0.
                    if(Statics.MyProfileViewModel.mDPPlayerInfo != null){
                        for ( DPChallengeRun winner:dpChallengeOver.Winners) {
                            if(winner.ChPlayerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)){
                                Statics.MyProfileViewModel.mDPPlayerInfo.Balance += winner.Prize;
                                Statics.MyProfileViewModel.mDPPlayerInfo.ChallengeWonCount++;
                                break;
                            }
                        }
                        Statics.MyProfileViewModel.mDPPlayerInfo.ChallengeCount++;
                        Statics.MyProfileViewModel.mDPPlayerInfo.Experience += dpChallengeOver.DeltaXP;
                        if(Statics.MyProfileViewModel.mDPPlayerInfo.Experience < 0)
                            Statics.MyProfileViewModel.mDPPlayerInfo.Experience=0;
                        sendBroadcast("DPMyProfileViewModelChangedNotification");
                        // Called after the counters above have been updated and the change
                        // broadcast.
                        Statics.UnlockAchievement(context);
                    }
                }
            }  else if (name.equals("challenge_player_played")) {
                if (errorString.equals(""))
                {
                    sendBroadcast("DPChallengePlayerPlayed",new DPChallengeRun((JSONObject) responseObject.get("data")));
                }
            } else if (name.equals("challenge_player_joined")) {
                if (errorString.equals(""))
                {
                    JSONObject data = (JSONObject) responseObject.get("data");
                    DPChallengeRun challengeRun = new DPChallengeRun(data);
                    // The joined event carries the challenge id as a separate parameter from the
                    // parsed run.
                    sendBroadcast("DPChallengePlayerJoined",data.getString("challenge_id"),challengeRun);
                }
            } else if (name.equals("challenge_ends_at")) {
                if (errorString.equals(""))
                {
                    JSONObject data = (JSONObject) responseObject.get("data");
                    // Missing fields fall back to an empty challenge id and an ends_at of 0.
                    sendBroadcast("DPChallengeEndsAt",data.optString("challenge_id"), data.optLong("ends_at",0));
                }
            } else if (responseString.equals("subscribe")) {
                // A cannot_subscribe error passes its data object along. Any other error sends the
                // event with no parameters.
                if (!errorString.equals("")) {
                    if (errorString.equals("cannot_subscribe")) {
                        sendBroadcast("DPChallengeSubscribeError", (JSONObject) responseObject.get("data"));
                    }else{
                        sendBroadcast("DPChallengeSubscribeError");
                    }

                } else if (name.equals("subscribe")) {
                    sendBroadcast("DPChallengeReplayData",new DPChallengeReplay((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("can_subscribe")) {
                // Handled the same way as subscribe, except that success sends a bare
                // DPChallengeCanSubscribe.
                if (!errorString.equals("")) {
                    if (errorString.equals("cannot_subscribe")) {
                        sendBroadcast("DPChallengeSubscribeError", (JSONObject) responseObject.get("data"));
                    }else{
                        sendBroadcast("DPChallengeSubscribeError");
                    }

                } else if (name.equals("can_subscribe")) {
                    sendBroadcast("DPChallengeCanSubscribe");
                }
            } else if (name.equals("ch_watch_next_move")) {
                sendBroadcast("DPChallengeWatchNextMoveNotification",new DPNextMoveEvent((JSONObject) responseObject.get("data")));
            } else if (name.equals("ch_watch_run_over")) {
                // Data for a watched run that has ended is a move event flagged with
                // ChallengeRunOver before it is broadcast.
                DPNextMoveEvent next = new DPNextMoveEvent((JSONObject) responseObject.get("data"));
                next.ChallengeRunOver = true;
                sendBroadcast("DPChallengeWatchRunOver",next);
            } else if (responseString.equals("announcements")) {
                if (errorString.equals("")) {
                    // Announcements arrive as a JSON array rather than an object.
                    sendBroadcast("DPAnnouncements",new DPAnnouncements((JSONArray) responseObject.get("data")));
                }
            } else if (responseString.equals("mark_announcement_acted")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPMarkAnnouncement");
                }
            } else if (responseString.equals("get_chat_sessions")) {
                if (errorString.equals(""))
                    sendBroadcast("DPChatSessionsNotification",new DPChatSessions((JSONArray) responseObject.get("data")));

            } else if (responseString.equals("get_chat_session_msgs")) {
                if (errorString.equals("") && name.equals("chat_session_msgs"))
                    sendBroadcast("DPChatSessionMessagesNotification",new DPChatSessionMessages((JSONArray) responseObject.get("data")));
            }
            else if (responseString.equals("get_chat_session_info")) {
                if (errorString.equals(""))
                {
                    if (name.equals("chat_session_info"))
                    {
                        sendBroadcast("DPChatSessionInfoNotification",(JSONObject) responseObject.get("data"));
                    }
                }
            }
            else if (responseString.equals("delete_chat_session")) {
                if (errorString.equals(""))
                {
                    sendBroadcast("DPChatMessageDeleteNotification",responseObject.getString("data"));
                }
            }
            else if (responseString.equals("send_chat_msg")) {
                // Only cannot_send_chat_msg is reported, with its data read as an int. Other send
                // errors are ignored.
                if (!errorString.equals(""))
                {
                    if (errorString.equals("cannot_send_chat_msg"))
                        sendBroadcast("DPChatMessageCantSendNotification",responseObject.getInt("data"));
                }
                else
                {
                    if (name.equals("chat_msg_sent"))
                        sendBroadcast("DPChatMessageSentNotification",new DPChatMessage((JSONObject) responseObject.get("data")));
                }
            }
            else if (name.equals("chat_msg_received"))
            {
                // A chat message pushed by the server, rather than a reply to a command sent from
                // here.
                sendBroadcast("DPChatMessageReceivedNotification",new DPChatMessage((JSONObject) responseObject.get("data")));
            }
            else if (responseString.equals("set_last_read_chat_msg_id"))
            {
                sendBroadcast("DPChatMessageSetReadNotification",responseObject.getString("data"));
            }
            else if (name.equals("automatch_matched"))
            {
                // A pushed match header is sent under the same event name as a matched automatch
                // reply, so observers handle both alike.
                sendBroadcast("DPAutomatchMatchedNotification",new DPMatchHeader((JSONObject) responseObject.get("data")));
            }
            else if (name.equals("invitation_received"))
            {
                sendBroadcast("DPInvitationReceivedNotification",new DPInvitation((JSONObject) responseObject.get("data")));
            }
            else if (name.equals("invitation_declined"))
            {
                // Pushed when the opponent declines. If data is missing, data is null, the next
                // line throws and the outer catch drops the message.
                JSONObject data = responseObject.has("data")?(JSONObject) responseObject.get("data"):null;
                sendBroadcast("DPInvitationDeclinedByOpponentNotification",new DPInvitation(data.getString("invitation_id")));
                if (data.has("coin_txn"))
                    sendBroadcast("DPMatchTransactionNotification",new DPMatchTransaction(data.getJSONObject("coin_txn")));
                sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(data.getJSONObject("player_game_info")));
            }
            else if (name.equals("invitation_accepted"))
            {
                sendBroadcast("DPInvitationAcceptedByOpponentNotification",new DPMatchHeader((JSONObject) responseObject.get("data")));
            }
            else if (name.equals("next_move")) {
                // Moves, turns and game overs pushed without a play reply are handled the same way
                // as in the play branch.
                sendBroadcast("DPNextMoveNotification",new DPNextMoveEvent((JSONObject) responseObject.get("data")));
            } else if (name.equals("next_turn")) {
                sendBroadcast("DPNextTurnNotification",new DPNextTurnEvent((JSONObject) responseObject.get("data")));
            } else if (name.equals("game_over")) {
                DPGameOverEvent event = new DPGameOverEvent((JSONObject) responseObject.get("data"));
                sendBroadcast("DPGameOverNotification", event);
                if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && event.P1GameInfo != null){
                    if(event.Match.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                        sendBroadcast("DPPlayerGameInfoNotification",event.P1GameInfo);
                    else if(event.Match.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                        sendBroadcast("DPPlayerGameInfoNotification",event.P2GameInfo);
                }
            }
            else if (name.equals("received_invitation_timeout"))
            {
                sendBroadcast("DPInvitationReceivedTimeout",responseObject.getString("data"));
            }
            else if (name.equals("quickmatch_request_timeout"))
            {
                // Here data arrives as a JSON string, so it is parsed a second time. Its variant,
                // 0 when absent, is added back to the local Balance before the timeout event is
                // sent.
                JSONObject data = new JSONObject(responseObject.getString("data"));
                String id = data.getString("request_id");
                long variant = data.optLong("variant",0);
                Statics.MyProfileViewModel.mDPPlayerInfo.Balance += variant;
                sendBroadcast("DPQuickmatchRequestTimeout",id);
            }
            else if (name.equals("sent_invitation_timeout"))
            {
                JSONObject data = (JSONObject) responseObject.get("data");
                // Like the other invitation pushes, a coin transaction is sent only when present,
                // while player_game_info is required.
                sendBroadcast("DPInvitationSentTimeout",data.getString("invitation_id"));
                if (data.has("coin_txn"))
                    sendBroadcast("DPMatchTransactionNotification",new DPMatchTransaction(data.getJSONObject("coin_txn")));
                sendBroadcast("DPPlayerGameInfoNotification",new DPPlayerGameInfo(data.getJSONObject("player_game_info")));
            } else if (responseString.equals("follow")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPFollowNotification",new DPFollowing((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("unfollow")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPUnfollowNotification ",new DPFollowing((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("block")) {
                // Errors are shown directly as a sliding message instead of an event;
                // chat_session_not_found gets its own text.
                if (!errorString.equals("")) {
                    Message message = new Message();
                    message.Text = context.getString( errorString.equals("chat_session_not_found") ? R.string.chat_error_blocked_not_available : R.string.error_occurred);
                    message.Color = 0;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                } else if (name.equals("blocked")) {
                    sendBroadcast("DPBlockUserNotification",new DPBlock((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("unblock")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPUnblockUserNotification",new DPBlock((JSONObject) responseObject.get("data")));
                }
            } else if (responseString.equals("report")) {
                // Report results become localized texts, and unknown error codes use the general
                // report error text.
                if (errorString.equals("")) {
                    sendBroadcast("DPReportSuccessNotification",context.getString(R.string.report_success));
                } else {
                    if (errorString.equals("already_reported"))
                        sendBroadcast("DPReportErrorNotification",context.getString(R.string.report_error_already_reported));
                    else if (errorString.equals("cannot_report_self"))
                        sendBroadcast("DPReportErrorNotification",context.getString(R.string.report_error_cannot_report_self));
                    else if (errorString.equals("invalid_report_type"))
                        sendBroadcast("DPReportErrorNotification",context.getString(R.string.report_error_invalid_report_type));
                    else if (errorString.equals("report_is_not_set"))
                        sendBroadcast("DPReportErrorNotification",context.getString(R.string.report_error_is_not_set));
                    else
                        sendBroadcast("DPReportErrorNotification",context.getString(R.string.report_error_general));
                }
            } else if (responseString.equals("delete_chat_session")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPChatMessageDeleteNotification",responseObject.getString("data"));
                }
            } else if (responseString.equals("my_friends")) {
                if (errorString.equals("")) {
                    if (name.equals("friends_for_match_invitation"))
                        sendBroadcast("DPMyFriendsForMatchNotification",new DPFriends((JSONObject) responseObject.get("data")));
                }
            } else if (name.equals("opponent_is_playing")) {
                // The pushed data object carries the id of the match the opponent is playing in.
                sendBroadcast("DPOpponentIsPlaying",((JSONObject) responseObject.get("data")).getString("match_id") );
            } else if (responseString.equals("register_gcm")) {
                if (errorString.equals("")) {
                    // Only a data value of ok confirms registration and broadcasts
                    // DPFCMRegistered.
                    String result = responseObject.has("data") ? responseObject.getString("data") : "";

                    if (result.equals("ok"))
                        sendBroadcast("DPFCMRegistered");
                }
            }else if (responseString.equals("purchase")) {
                // Purchase errors other than existing_txn are ignored.
                if (!errorString.equals("")) {

                    // On existing_txn only the first stored waiting purchase is reported and
                    // removed, because the loop breaks after one key. Its first '*' field is sent
                    // as the product id.
                    if (errorString.equals("existing_txn")){
                        JSONObject object = DPPreferences.getInstance(DPWSApi.context).GetWaitingPurchases();
                        if(object != null) {
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String[] infos = ((String) object.get(key)).split("\\*");
                                sendBroadcast("DPPurchaseExistingTxn",key,infos[0]);
                                DPPreferences.getInstance(DPWSApi.context).RemovePurchase(key);
                                break;
                            }
                        }
                    }

                } else {
                    // Success replies without a balance field are ignored.
                    JSONObject data = responseObject.getJSONObject("data");
                    if(data.has("balance")){
                        String corrId = data.getString("corr_id");
                        String productId = "";
                        String iPrice = "";
                        String iCur = "";
                        String iapId = "";
                        String iDatas = "";
                        String iSign = "";
                        boolean isSpinsPurchase = false;
                        long coins = 0;
                        int spins = 0;

                        // Any change in balance or spins counts as a completed purchase, and the
                        // gain is computed from it. Local 1000 coins and 3 spins with a reply of
                        // 1500 and 3 gives coins 500 and spins 0. If nothing changed, no message
                        // is shown and no purchase is logged.
                        if(Statics.MyProfileViewModel.mDPPlayerInfo.Balance != data.getLong("balance") || Statics.MyProfileViewModel.mDPPlayerInfo.Spin != data.getInt("spins") ){
                            coins = data.getLong("balance") - Statics.MyProfileViewModel.mDPPlayerInfo.Balance;
                            spins = data.getInt("spins") - Statics.MyProfileViewModel.mDPPlayerInfo.Spin;
                            isSpinsPurchase = true;
                        }

                        // The server values then overwrite the local profile. An ads value that is
                        // missing or equal to undefined stores 0.
                        Statics.MyProfileViewModel.mDPPlayerInfo.Balance = data.getLong("balance");
                        Statics.MyProfileViewModel.mDPPlayerInfo.Spin = data.getInt("spins");
                        Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp = data.optString("ads","undefined").equals("undefined") ? 0 : data.optLong("ads");

                        // waiting purchase entry: productId*?*currency*price*iapId*purchaseData*signature
                        try {
                            // Finds the stored entry whose key equals the reply's corr_id and
                            // splits it on '*'. With no match, the product, price and signature
                            // fields stay empty, and the removal below still runs.
                            JSONObject object = DPPreferences.getInstance(DPWSApi.context).GetWaitingPurchases();
                            String[] infos = null;
                            if (object != null) {
                                Iterator<String> keys = object.keys();
                                while (keys.hasNext()){
                                    String key = keys.next();
                                    if(key.equals(corrId)) {
                                        infos = ((String) object.get(key)).split("\\*");
                                        break;
                                    }
                                }
                            }

                            if (infos != null) {
                                productId= infos[0];
                                iCur = infos[2];
                                iPrice = infos[3];
                                iapId = infos[4];
                                iDatas = infos[5];
                                iSign = infos[6];
                            }

                            // The entry is removed after it is read, so a later login does not
                            // resend this purchase from update.
                            DPPreferences.getInstance(DPWSApi.context).RemovePurchase(corrId);
                        }
                        catch (Exception err){
                            err.printStackTrace();
                        }

                        if(isSpinsPurchase){

                            try {
                                Message message = new Message();

                                // Growth in both spins and coins uses the combined text. Otherwise
                                // the spins text is used with the spin gain or, when spins did not
                                // grow, with the coin gain.
                                if(spins > 0 && coins > 0)
                                    message.Text = context.getString(R.string.notifications_purchase_complete_coins_spins,
                                            DPHelper.formatBalance(coins),
                                            DPHelper.formatBalance(spins));
                                else if(spins > 0)
                                    message.Text = context.getString(R.string.notifications_purchase_complete_spins,
                                            DPHelper.formatBalance(spins));
                                else
                                    message.Text = context.getString(R.string.notifications_purchase_complete_spins,
                                            DPHelper.formatBalance(coins));

                                message.Color = 1;
                                message.Type = 2;
                                MessageUtility.getInstance().ShowSlidingMessage(message);
                            }catch (Exception err){
                                err.printStackTrace();
                            }

                            try {

                                // The stored price string is scaled in two ways: 4990000 gives
                                // 4.99 for logPurchase and 499 for the business event. An empty
                                // price from an unmatched entry makes parsing throw, which skips
                                // only this analytics block.
                                double doublePrice = Double.parseDouble(iPrice) / 1000000;
                                AppEventsLogger logger = AppEventsLogger.newLogger(ApplicationStart.APP_CONTEXT);
                                logger.logPurchase(BigDecimal.valueOf(doublePrice),Currency.getInstance(iCur));
                                GameAnalyticsManager.TrackDesignEventForCategory("IAP", productId, "complete");
                                GameAnalyticsManager.TrackBusinessEventWithCurrency(iCur, Integer.parseInt(iPrice) / 10000, "coinPack", productId, "shop");
                            }catch(Exception err){
                                err.printStackTrace();
                            }

                            try {

                                float floatPrice = Float.parseFloat(iPrice) / 1000000;
                                // Passes the stored purchase data, signature, unscaled price and
                                // currency to PrineRel. A failure skips only this block.
                                PrineRel.getInstance().trackIAP(iDatas, iSign, Double.parseDouble(iPrice), iCur, new String[] {"ShowScreen"}, false);
                                StringBuilder sb = new StringBuilder();
                                sb.append("IAP Id : iapIdPurchase skudetails :").append(iapId).append(" purchaseData : ").append(iDatas).append(" signature : ").append(iSign).append(" price : ").append(floatPrice).append(" currency : ").append(iCur);
                            }catch (Exception err){
                                err.printStackTrace();
                            }
                        }

                        try {
                            // Runs for every success reply with a balance. Statics.consumeOrder
                            // receives the product id, which is empty when no stored entry
                            // matched.
                            sendBroadcast("DPMyProfileViewModelChangedNotification");
                            sendBroadcast("DPPurchaseApproved",corrId,productId);
                            Statics.consumeOrder(productId);
                            sendBroadcast("DPSpinCountChanged");
                        }catch(Exception err){
                            err.printStackTrace();
                        }
                    }
                }
            } else if (responseString.equals("view_banner")) {
                 // rate_limit still stores the next allowed reward time and drops the pending
                 // banner view. That time is now plus timeout seconds in milliseconds, so timeout
                 // 60 gives now + 60000.
                 if (errorString.equals("rate_limit")) {
                     JSONObject data = (JSONObject) responseObject.get("data");
                     DPPreferences.getInstance(DPWSApi.context).set("KEY_AD_REWARDED_TIME", System.currentTimeMillis() + (Long.parseLong(data.getString("timeout")) * (long)1000));
                     DPPreferences.getInstance(DPWSApi.context).RemoveBannerView(data.getString("corr_id"));
                     Message message = new Message();
                     message.Text = context.getString(R.string.reward_ad_error);
                     message.Color = 0;
                     message.Type = 2;
                     MessageUtility.getInstance().ShowSlidingMessage(message);

                 } else if (errorString.equals("retry")) {
                 } else {
                     // Any other error code except retry, and also success, rewards the difference
                     // between the reply's balance and the local one. That difference is computed
                     // before the local balance is overwritten. A retry error keeps the pending
                     // view stored so it is replayed after the next login.
                     JSONObject data = (JSONObject) responseObject.get("data");

                     long coins = data.getLong("balance") - Statics.MyProfileViewModel.mDPPlayerInfo.Balance;
                     Message message = new Message();
                     message.Text = String.format(context.getString(R.string.you_earned_coins), "" + coins);
                     message.Color = 1;
                     message.Type = 2;
                     MessageUtility.getInstance().ShowSlidingMessage(message);

                     DPPreferences.getInstance(DPWSApi.context).set("KEY_AD_REWARDED_TIME", System.currentTimeMillis() + (Long.parseLong(data.getString("timeout")) * (long)1000));
                     DPPreferences.getInstance(DPWSApi.context).RemoveBannerView(data.getString("corr_id"));

                     Statics.MyProfileViewModel.mDPPlayerInfo.Balance = data.getLong("balance");

                     sendBroadcast("DPMyProfileViewModelChangedNotification");
                 }
            } else if (responseString.equals("view_banner2")) {
                if (errorString.equals("")) {
                    long reward = 0;
                    JSONObject data = (JSONObject) responseObject.get("data");

                    // Stored spin video views are keyed as type*id. An id of undefined is replaced
                    // with a single space before the key is built.
                    String type = data.optString("type");
                    String id = data.optString("id");

                    if(id == null || id.equals("undefined"))
                        id = " ";

                    String viewInfo = DPPreferences.getInstance(DPWSApi.context).GetSpinVideoView(type + "*" + id);

                    // The reward is the fourth '*' field of the stored view, so a value with
                    // fields a*b*c*5 gives 5. Without a stored view the reward stays 0, but the
                    // message is still shown.
                    if(viewInfo != null && viewInfo.length() > 0){
                        String[] infos = (viewInfo).split("\\*");
                        if(infos != null && infos.length > 3)
                            reward = Long.parseLong(infos[3]);
                    }

                    // For type other, the last banner view time is recorded in seconds, shifted by
                    // the login's DeltaTimeStamp.
                    if(type.equals("other"))
                        Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt = (System.currentTimeMillis() / 1000) - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;

                    Statics.MyProfileViewModel.mDPPlayerInfo.Spin += reward;

                    DPPreferences.getInstance(DPWSApi.context).RemoveSpinVideoView(type + "*" + id);

                    sendBroadcast("DPSpinCountChanged");

                    Message message = new Message();
                    // Rewards of 0 or 1 use the singular text; 2 or more use the plural text.
                    message.Text = String.format(context.getString(reward < 2 ? R.string.you_earned_spin : R.string.you_earned_spins), "" + reward);
                    message.Color = 1;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                }
            } else if (responseString.equals("reward_tj_offer")) {
                // A retry error keeps the stored coin reward so it is replayed after the next
                // login. Any other reply shows the amount, drops the stored entry and takes the
                // balance from the server.
                if (errorString.equals("retry")) {
                } else {
                    JSONObject data = (JSONObject) responseObject.get("data");

                    long coins = data.getInt("amount");
                    Message message = new Message();
                    message.Text = String.format(context.getString(R.string.you_earned_coins), "" + coins);
                    message.Color = 1;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);

                    DPPreferences.getInstance(DPWSApi.context).RemoveCoinReward(data.getString("corr_id"));

                    Statics.MyProfileViewModel.mDPPlayerInfo.Balance = data.getLong("balance");
                    sendBroadcast("DPMyProfileViewModelChangedNotification");
                }
            } else if (responseString.equals("fb_invite")) {

                // Only invite_limit_reached and no_valid_invite show a message; other errors are
                // silent.
                if (!errorString.equals(""))
                {
                    Message message = new Message();

                    message.Color = 0;
                    message.Type = 2;

                    if (errorString.equals("invite_limit_reached")){
                        message.Text = context.getString(R.string.fb_invite_limit_reached);
                        MessageUtility.getInstance().ShowSlidingMessage(message);
                    }else if (errorString.equals("no_valid_invite")){
                        message.Text = context.getString(R.string.fb_no_valid_invite);
                        MessageUtility.getInstance().ShowSlidingMessage(message);
                    }


                }
                else
                {
                    if (name.equals("fb_invite_reward")) {
                        JSONObject data = (JSONObject) responseObject.get("data");


                        Message message = new Message();
                        message.Text = String.format(context.getString(R.string.you_earned_coins), "" + data.getLong("amount"));
                        message.Color = 1;
                        message.Type = 2;
                        MessageUtility.getInstance().ShowSlidingMessage(message);

                        Statics.MyProfileViewModel.mDPPlayerInfo.Balance = data.getLong("balance");
                        sendBroadcast("DPMyProfileViewModelChangedNotification");
                    }
                }
            } else if (responseString.equals("set_pn_snooze")) {
                if (errorString.equals("") && name.equals("pn_snooze"))
                    sendBroadcast("DPSettingsSnoozed", responseObject.getLong("data"));
            } else if (responseString.equals("set_invitation_limits")) {
                if (errorString.equals("invalid_value"))
                {
                    sendBroadcast("DPSettingsChangeError", context.getString(R.string.invalid_value));
                }
                else
                {
                    if (errorString.equals("") && name.equals("invitation_limits"))
                    {
                        JSONObject data = (JSONObject) responseObject.get("data");
                        // min and max default to 0 when missing from the reply.
                        int min = data.has("min") ?data.getInt("min") :0 ;
                        int max = data.has("max") ?data.getInt("max") :0;

                        sendBroadcast("DPSettingsInvitationLimitsChanged", min, max);
                    }
                }
            } else if (responseString.equals("set_private_status")) {
                // Private and hidden status replies carry the new value as a boolean.
                if (errorString.equals("") && name.equals("private_status"))
                    sendBroadcast("DPSettingsPrivateStatusChanged", responseObject.getBoolean("data"));
            } else if (responseString.equals("set_hidden_status")) {
                if (errorString.equals("") && name.equals("hidden_status"))
                    sendBroadcast("DPSettingsHiddenStatusChanged", responseObject.getBoolean("data"));
            } else if (responseString.equals("set_chat_config")) {
                if (errorString.equals(""))
                {
                    if (name.equals("chat_config"))
                        sendBroadcast("DPSettingsChatConfigChanged", responseObject.getInt("data"));
                }
                else
                {
                    if (errorString.equals("invalid_value"))
                    {
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.invalid_value));
                    }
                }
            } else if (responseString.equals("update_profile")) {
                // Profile update errors map to localized texts, with a general text for unknown
                // codes.
                if (errorString.equals(""))
                {
                    if (name.equals("profile_update")) {
                        JSONObject data = (JSONObject) responseObject.get("data");
                        sendBroadcast("DPSettingsProfileChanged", new DPAccount(data));
                    }

                } else {
                    if (errorString.equals("username_too_long")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profile_username_too_long));
                    }
                    else if (errorString.equals("unknown_gender")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profile_unknown_gender));
                    }
                    else if (errorString.equals("unknown_country")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profile_unknown_country));
                    }
                    else if (errorString.equals("about_too_long")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profile_about_too_long));
                    }
                    else if (errorString.equals("username_invalid_chars")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profile_username_invalid_chars));
                    }
                    else if (errorString.equals("username_empty")){
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profil_error_username_empty));
                    }
                    else{
                        sendBroadcast("DPSettingsChangeError", context.getString(R.string.settings_profil_error_general));
                    }

                }
            } else if (responseString.equals("update_solo_stats2")) {
                if (errorString.equals("")) {

                    // Only a data value of ok marks the stored solo high scores as sent.
                    boolean result = responseObject.has("data") ? responseObject.getString("data").equals("ok") :false;

                    if (result)
                    {
                        DPPreferences.getInstance(context).soloHighScoresSent();
                    }
                }
            } else if (responseString.equals("my_challenges")) {
                if (errorString.equals(""))
                {

                    if (name.equals("my_challenges")) {
                    }
                    else if (errorString.equals("my_challenge_error"))
                    {
                        sendBroadcast("DPMyChallenge", context.getString(R.string.error_occurred));
                    }
                }
            } else if (responseString.equals("challenge_lobby")) {
                if (errorString.equals("") && name.equals("room_stats"))
                {
                    // Lobby, ranking and run data are broadcast only when there is no error and
                    // the payload name matches.
                    JSONObject data = (JSONObject) responseObject.get("data");
                    sendBroadcast("DPChallengeLobby",new DPChallengeLobby(data));
                }
            } else if (responseString.equals("join_challenge")) {
                if (errorString.equals(""))
                {
                    if (name.equals("join_challenge_result"))
                        sendBroadcast("DPJoinChallenge",new DPJoinChallenge((JSONObject) responseObject.get("data")));
                }
                else
                {
                    // insufficient_balance shows a popup whose buy button opens the coin purchase
                    // screen from the top layout. Every other error becomes a sliding message.
                    Message msg = new Message();
                    if (errorString.equals("insufficient_balance"))
                    {
                        msg.Type = 3;
                        msg.Button1Text = context.getString(R.string.alert_button_buy);
                        msg.Text = context.getString(R.string.alert_desc_add_coins);
                        msg.Header = context.getString(R.string.alert_header_add_coins) ;
                        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup click does nothing when no top layout is available.
                                if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null) {
                                    Intent intent = new Intent(Statics.LayoutOnTop.get(),
                                            PurchaseCoinsViewController.class);
                                    Statics.LayoutOnTop.get().startActivity(intent);
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                }
                            }
                        });
                    }
                    else if (errorString.equals("invalid_max_variant"))
                    {
                        msg.Text = context.getString(R.string.challenge_join_error_invalid_max_variant);
                    }
                    else if (errorString.equals("above_xp_range"))
                    {
                        msg.Text = context.getString(R.string.challenge_join_error_above_xp_range) ;
                    }
                    else if (errorString.equals("below_xp_range"))
                    {
                        msg.Text = context.getString(R.string.challenge_join_error_below_xp_range) ;
                    }
                    else
                    {
                        msg.Text = context.getString(R.string.error_occurred);
                    }

                    // The popup path has already set its own Type and shown itself. The other
                    // paths get their style and are shown here.
                    if (!errorString.equals("insufficient_balance"))
                    {
                        msg.Color = 0;
                        msg.Type = 1;
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    }

                }
            } else if (responseString.equals("load_challenge_ranking")) {
                if (errorString.equals("") && name.equals("challenge_ranking"))
                {
                    JSONObject data = (JSONObject) responseObject.get("data");
                    sendBroadcast("DPLoadChallengeRankings",new DPChallengeRanking(data));
                }
            } else if (responseString.equals("load_challenge_run_data")) {
                if (errorString.equals("") && name.equals("challenge_run_data"))
                {
                    JSONObject data = (JSONObject) responseObject.get("data");
                    // Run data is broadcast as two parameters, the run and its challenge.
                    sendBroadcast("DPLoadChallengeRunData",new DPChallengeRun(data.getJSONObject("challenge_run")), new DPChallenge(data.getJSONObject("challenge") ) );
                }
            } else if (responseString.equals("load_challenge_replay_data")) {
                if (errorString.equals(""))
                {
                    if (name.equals("challenge_replay_data"))
                        sendBroadcast("DPChallengeReplayData",new DPChallengeReplay((JSONObject) responseObject.get("data")));
                }
                else
                {
                    // Any replay load error becomes a generic error text.
                    sendBroadcast("DPChallengeError", context.getString(R.string.error_occurred)) ;
                }
            } else if (responseString.equals("get_gift_receivers")) {
                if (errorString.equals(""))
                {
                    if (name.equals("gift_receivers")) {
                        JSONObject object = (JSONObject) responseObject.get("data");
                        JSONArray list = object.getJSONArray("receivers");
                        // An empty receivers list is broadcast as null rather than as an empty
                        // list.
                        ArrayList<DPGiftRecievers> recievers = null;
                        if(list != null && list.length() > 0) {
                            recievers = new ArrayList<DPGiftRecievers>();
                            for (int i = 0; i < list.length(); i++) {
                                recievers.add(new DPGiftRecievers((JSONObject) list.get(i)));
                            }
                        }
                        sendBroadcast("DPGiftRecieversNotification",recievers);
                    }
                }
                else
                {
                    // Any gift receivers error is reported without details.
                    sendBroadcast("DPGiftError");
                }
            } else if (responseString.equals("send_gift")) {
                if (errorString.equals("")) {
                    long amount = responseObject.getJSONObject("data").getLong("amount");

                    // The gained amount is shown and added to the local balance only when it is
                    // positive.
                    if (amount > 0) {
                        Message message = new Message();
                        message.Text = String.format(context.getString(R.string.send_gift_gained), DPHelper.formatNumberWithThousandsSeparator(amount));
                        message.Color = 1;
                        message.Type = 1;
                        MessageUtility.getInstance().ShowSlidingMessage(message);
                    }

                    if (amount > 0) {
                        Statics.MyProfileViewModel.mDPPlayerInfo.Balance += amount;
                        sendBroadcast("DPMyProfileViewModelChangedNotification");
                    }
                } else {
                    sendBroadcast("DPGiftError");
                }
            } else if (responseString.equals("set_theme")) {
                if (errorString.equals("") && name.equals("theme")) {
                    int theme = responseObject.getInt("data");
                    sendBroadcast("DPSettingsThemeChanged", theme);
                    if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) {
                        Statics.MyProfileViewModel.mDPPlayerInfo.Theme = theme;
                        // refreshStars needs the caches that getInstance builds before any game.
                        GameImageUtils.getInstance(context);
                        GameImageUtils.refreshStars(context);
                    }

                    Message message = new Message();
                    message.Text = context.getString(R.string.settings_theme_updated);
                    message.Color = 1;
                    message.Type = 2;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                }
            } else if (responseString.equals("spin")) {
                if (errorString.equals("") && name.equals("spin")) {
                   DPSpinItem item = new DPSpinItem(responseObject.getJSONObject("data"));
                   sendBroadcast("DPSpinNotification",item);
                }
            } else if (responseString.equals("claim_gift")) {
                if (errorString.equals("")) {
                    // DPGiftClaimNotification goes out before the amount is read. A positive
                    // amount is then added to the local balance.
                    sendBroadcast("DPGiftClaimNotification");
                    long amount = responseObject.getJSONObject("data").getLong("amount");

                    if (amount > 0) {
                        Statics.MyProfileViewModel.mDPPlayerInfo.Balance += amount;
                        sendBroadcast("DPMyProfileViewModelChangedNotification");
                    }
                }
            } else if (responseString.equals("reject_gift")) {
                // nothing to handle for this reply
            } else if (responseString.equals("guest_can_transform")) {
                if (errorString.equals("")) {
                    sendBroadcast("DPGuestCanTransform");
                } else {
                    sendBroadcast("DPGuestCanTransformError", errorString);
                }

            } else if (responseString.equals("claim_daily_bonus")) {
                if (errorString.equals("")) {
                    if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null)
                    {
                        // The spin bonus comes from the loaded config, or is 1 when no config is
                        // loaded. It is added locally; the reply supplies no count.
                        int amount = Statics.ConfigParams.Configs != null ? Statics.ConfigParams.Configs.DailySpinBonus : 1;
                        Statics.MyProfileViewModel.mDPPlayerInfo.Spin += amount;

                        sendBroadcast("DPSpinCountChanged");
                        sendBroadcast("DPDailyClaimBonus", amount);
                    }
                }
            } else if (responseString.equals("transform_guest_fb")) {
                if (errorString.equals("")) {
                    // On success, the Facebook profile held by LoginUtility becomes the stored
                    // credentials with login type fb. The socket is then closed, and a new
                    // connection is requested with tryCount reset.
                    JSONObject meData = LoginUtility.getInstance(ApplicationStart.APP_CONTEXT).FacebookResponseMe;
                    DPUser.getInstance().LoginType = "fb";
                    DPUser.getInstance().FbId = meData.getString("id");
                    DPUser.getInstance().AccessToken = meData.getString("token");

                    DPPreferences.getInstance(ApplicationStart.APP_CONTEXT).StoreUserInfo(DPUser.getInstance());

                    sendBroadcast("DPGuestTransformedToFacebook");
                    getInstance(ApplicationStart.APP_CONTEXT).CloseWebSocket();
                    getInstance(ApplicationStart.APP_CONTEXT).ConnectWebSocket(true);
                } else {
                    sendBroadcast("DPGuestTransformedToFacebookError",errorString);
                }
            } else if (responseString.equals("transform_guest_googlep")) {
                if (errorString.equals("")) {
                    // Same steps as the Facebook transform, using the Google profile and login
                    // type googlep.
                    JSONObject meData = LoginUtility.getInstance(ApplicationStart.APP_CONTEXT).GoogleRegisterMe;
                    DPUser.getInstance().LoginType = "googlep";
                    DPUser.getInstance().FbId = meData.getString("id");
                    DPUser.getInstance().AccessToken = meData.getString("token");

                    DPPreferences.getInstance(ApplicationStart.APP_CONTEXT).StoreUserInfo(DPUser.getInstance());

                    sendBroadcast("DPGuestTransformedToGoogle");
                    getInstance(ApplicationStart.APP_CONTEXT).CloseWebSocket();
                    getInstance(ApplicationStart.APP_CONTEXT).ConnectWebSocket(true);
                } else {
                    sendBroadcast("DPGuestTransformedToGoogleError",errorString);
                }
            }  else if (name.equals("gift_received")) {

                // A pushed gift is only shown as a message. Tapping the message opens the chat
                // list.
                JSONObject data = (JSONObject) responseObject.get("data");

                Message message = new Message();
                message.Text = String.format(context.getString(R.string.gift_popup_1_text), data.getString("sender_name"), DPHelper.formatNumberWithThousandsSeparator(data.getInt("amount")));
                message.Color = 1;
                message.Type = 2;
                message.ClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyChats.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("NOTIF", "");
                        context.startActivity(intent);
                    }
                };
                MessageUtility.getInstance().ShowSlidingMessage(message);

            } else if (responseString.equals("set_avatar")) {
                if (errorString.equals("")) {
                    if (name.equals("avatar_updated"))
                    {
                        JSONObject data = (JSONObject) responseObject.get("data");
                        sendBroadcast("DPAvatarChangedNotification",new DPAvatarItem(data));
                    }
                } else {
                    sendBroadcast("DPAvatarError");
                }
            }


        } catch (Exception e) {
            // Any parse or cast failure ends the handling of this message. Events already sent for
            // it stay sent.
            e.printStackTrace();
        }
    }

    /**
     * Sends a prebuilt command. If the socket is not open, the command is kept as
     * Statics.UnsentCommand, replacing any earlier one, and reachability is re-evaluated, which
     * may start a connection.
     */
    private boolean sendCommand(String command) {
        if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
            mWebSocketClient.send(command);
            Statics.log("DPWSAPI_SENT",command);
            return true;
        }
        else
        {
            Statics.log("DPWSAPI","Socket Disconnected sendCommandWithName could not run : " + command);
            Statics.UnsentCommand = command;
            updateReachability();
            return false;
        }
    }

    private boolean sendCommandWithName(String name,String data) {

        if(data == null)
            data = "";
        // Wraps data as {"name":...,"data":{...}}. data must already be comma-separated JSON
        // members without braces, and null becomes an empty object. For example, follow with
        // "user_id":"42" gives {"name":"follow","data":{"user_id":"42"}}.
        String command = String.format("{\"name\":\"%s\",\"data\":{%s}}", name,data);

        if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
            mWebSocketClient.send(command);
            Statics.log("DPWSAPI_SENT",command);
            return true;
        } else {
            // Nothing is stored on this path, so the command is lost unless the caller used
            // sendAndRetryOnLoginCommandWithName.
            Statics.log("DPWSAPI","Socket Disconnected sendCommandWithName could not run : " + name);

            updateReachability();

            return false;
        }
    }

    /**
     * Keeps a failed command in Statics.UnsentCommand, and update sends it again after the next
     * DPLoggedInNotification. Only one command is kept, so a later failure replaces an earlier
     * one.
     */
    private boolean sendAndRetryOnLoginCommandWithName(String name,String data) {

        if(data == null)
            data = "";
        String command = String.format("{\"name\":\"%s\",\"data\":{%s}}", name,data);

        if(sendCommandWithName(name, data))
            return true;
        else
            Statics.UnsentCommand = command;

        return false;
    }

    public void loginWithFbId(String fbId,String accessCode) {
        // Sends login2 with method fb; the reply is handled in the login2 branch of
        // socketResponse.
        sendCommandWithName("login2",String.format("\"method\":\"%s\",\"credential1\":\"%s\",\"credential2\":\"%s\",\"platform\":\"android\",\"version\":\"%s\"", "fb",fbId,accessCode, "unspecified"));
    }

    public void loginWithGoogle(String fbId,String accessCode) {
        sendCommandWithName("login2",String.format("\"method\":\"%s\",\"credential1\":\"%s\",\"credential2\":\"%s\",\"platform\":\"android\",\"version\":\"%s\"", "googlep",fbId,accessCode, "unspecified"));
    }

    public void loginWithEmail(String email,String password) {
        sendCommandWithName("login2",String.format("\"method\":\"%s\",\"credential1\":\"%s\",\"credential2\":\"%s\",\"platform\":\"android\",\"version\":\"%s\"", "email",email,password, "unspecified"));
    }

    public void getMyProfile() {
        sendCommandWithName("my_profile",null);
    }

    public void automatch(long coinValue) {
        // Sent only for registered users. Locale.US makes %d print ASCII digits whatever the
        // device locale is.
        if (DPUser.getInstance().IsRegistered())
            sendCommandWithName("automatch",String.format(Locale.US, "\"variant\":%d", coinValue));
    }
    public void quickmatch(long coinValue) {
        if (DPUser.getInstance().IsRegistered())
            sendCommandWithName("quickmatch",String.format(Locale.US, "\"variant\":%d", coinValue));
    }

    public void getMyMatches() {
        if (DPUser.getInstance().IsRegistered())
            sendCommandWithName("load_my_games",null);
    }

    public boolean getMatchData(String matchId) {
        // Returns whether the command was written to an open socket, not whether the server
        // answered.
        return sendCommandWithName("load_match_data",String.format("\"match_id\":\"%s\"", matchId));
    }

    public void disconnectFromMatch(String matchId) {
        sendCommandWithName("disconnect_from_match",String.format("\"match_id\":\"%s\"", matchId));
    }

    public void getMatchHistory(String matchId) {
        sendCommandWithName("load_match_history",String.format("\"match_id\":\"%s\"", matchId));
    }

    public void getChatSessionsBeforeTimestamp(long timestamp) {
        sendCommandWithName("get_chat_sessions",String.format(Locale.US, "\"before_timestamp\":%d", timestamp));
    }

    public void getChatSessionsBeforeTimestamp() {
        // With no timestamp, the data object is empty.
        sendCommandWithName("get_chat_sessions",null);
    }

    public void getChatSessionInfo(String participantId) {
        sendCommandWithName("get_chat_session_info",String.format("\"participant_id\":\"%s\"", participantId));
    }

    public void play(String matchId, DPDrawpathCommand command) {
        // The JSON from GetPlayJsonString is inserted unquoted as the data of the nested cmd
        // object.
        sendCommandWithName("play",String.format("\"match_id\":\"%s\",\"cmd\":{\"name\":\"draw_path\",\"data\":%s}", matchId, command.GetPlayJsonString()));
    }

    public void invite(String playerId,long  coinValue) {
        // Uses the retry-on-login path, so an invite made while disconnected is resent after the
        // next login.
        sendAndRetryOnLoginCommandWithName("invite", String.format(Locale.US, "\"player_id\":\"%s\",\"variant\":%d", playerId, coinValue));
    }

    public void accept(String invitationId) {
        sendCommandWithName("accept",String.format("\"invitation_id\":\"%s\"", invitationId));
    }

    public void decline(String invitationId) {
        sendCommandWithName("decline",String.format("\"invitation_id\":\"%s\"", invitationId));
    }

    public void getChatSessionMessages(String participantId) {
        sendCommandWithName("get_chat_session_msgs",String.format("\"participant_id\":\"%s\"", participantId));
    }

    public void getChatSessionMessages(String participantId ,String lastMessage) {
        sendCommandWithName("get_chat_session_msgs",String.format("\"participant_id\":\"%s\",\"before_msg_id\":\"%s\"", participantId, lastMessage));
    }


    public void sendChatMessage(String participantId ,String body,long corrId) {
        // Escapes the body by letting JSONObject serialize {"body":...} and then cutting off the
        // outer braces. For example, he said "hi" becomes "body":"he said \"hi\"". If that step
        // throws, the raw body is inserted as it is.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("body",body);
            body = jsonObject.toString();
            body = body.substring(1,body.length()-1);
        }catch(Exception err){err.printStackTrace();}

        sendCommandWithName("send_chat_msg",String.format(Locale.US, "\"participant_id\":\"%s\",%s,\"corr_id\":%d", participantId, body,corrId));
    }

    public void setLastReadChatMessageId(String participantId,String msgId) {
        sendCommandWithName("set_last_read_msg_id",String.format("\"participant_id\":\"%s\",\"msg_id\":\"%s\"", participantId, msgId));
    }

    public void getMyFriends(ArrayList<String> fbIds)
    {
        // The ids are sent as a JSON array value.
        JSONArray array = new JSONArray(fbIds);
        sendCommandWithName("my_friends", "\"fb_ids\":" + array.toString());
    }

    public void inviteSent(ArrayList<String> fbIds) {
        JSONArray array = new JSONArray(fbIds);
        sendAndRetryOnLoginCommandWithName("fb_invite", "\"fb_ids\":" + array.toString());
    }

    public void follow(String userId) {
        sendCommandWithName("follow",String.format("\"user_id\":\"%s\"", userId));
    }

    public void unfollow(String userId) {
        sendCommandWithName("unfollow",String.format("\"user_id\":\"%s\"", userId));
    }

    public void report(String reportedId,int type) {
        sendCommandWithName("report",String.format(Locale.US, "\"reported_id\":\"%s\",\"type\":%d", reportedId,type));
    }

    public void getAnnouncements() {
        sendCommandWithName("announcements", "");
    }

    public void markAnnouncement(String id) {
        sendCommandWithName("mark_announcement_acted",String.format("\"id\":\"%s\"", id));
    }

    public void blockUser(String userId) {
        sendCommandWithName("block",String.format("\"user_id\":\"%s\"", userId));
    }

    public void unblockUser(String userId) {
        sendCommandWithName("unblock",String.format("\"user_id\":\"%s\"", userId));
    }

    public void deleteChats(String participantId) {
        sendCommandWithName("delete_chat_session",String.format("\"participant_id\":\"%s\"", participantId));
    }

    public void registerFcm(String regId) {
        sendCommandWithName("register_gcm",String.format("\"reg_id\":\"%s\"", regId));
    }

    public void purchase(String id,String productId,String receipt) {
        // update also resends this after each login for every waiting purchase, using the stored
        // product id and the second stored field.
        sendCommandWithName("purchase",String.format("\"corr_id\":\"%s\",\"product_id\":\"%s\",\"store\":\"android\",\"receipt\":\"%s\"", id,productId,receipt));
    }

    public void viewBanner(String token) {
        // update also resends this after login for each waiting banner view key.
        sendCommandWithName("view_banner",String.format("\"corr_id\":\"%s\"", token));
    }

    public void viewBanner2(String token,String spinZone,String bannerCode) {
        // The three values match the three '*' fields of a stored spin video view, which update
        // replays after login.
        sendCommandWithName("view_banner2",String.format("\"type\":\"%s\",\"id\":\"%s\",\"banner_code\":\"%s\"", token,spinZone,bannerCode));
    }

    public void coinReward(String token,int spin) {
        // spin is sent as the amount field; update replays stored coin rewards through this
        // method.
        sendCommandWithName("reward_tj_offer",String.format(Locale.US, "\"corr_id\":\"%s\",\"amount\":%d", token,spin));
    }

    public void setSnooze(int minutes) {
        sendCommandWithName("set_pn_snooze",String.format(Locale.US, "\"value\":%d", minutes));
    }

    public void setInvitationLimits(int min,int max) {
        sendCommandWithName("set_invitation_limits",String.format(Locale.US, "\"min\":%d,\"max\":%d", min,max));
    }

    public void setHiddenStatus(boolean value) {
        // %b writes true or false, both valid JSON literals.
        sendCommandWithName("set_hidden_status",String.format("\"value\":%b", value));
    }

    public void setPrivateStatus(boolean value) {
        sendCommandWithName("set_private_status",String.format("\"value\":%b", value));
    }

    public void setChatConfig(int value) {
        sendCommandWithName("set_chat_config",String.format(Locale.US, "\"value\":%d", value));
    }

    public void updateProfile(String userName,String gender,String country,String about) {
        // values are quoted and escaped so user text cannot break the JSON
        sendCommandWithName("update_profile",String.format("\"username\":%s,\"gender\":%s,\"country\":%s,\"about\":%s", JSONObject.quote(userName), JSONObject.quote(gender), JSONObject.quote(country), JSONObject.quote(about)));
    }

    public void addFbProfile(int gender, String id, JSONObject userData ){
        Statics.log("FACEBOOK","geldi");
        // The profile JSON is sent as a string value by escaping its double quotes, so {"a":1}
        // becomes "{\"a\":1}". gender is sent as type and id as access_token.
        sendAndRetryOnLoginCommandWithName("add_fb_login", String.format(Locale.US, "\"type\":%d,\"access_token\":\"%s\",\"fb_profile\":\"%s\"", gender, id, userData.toString().replace("\"","\\\"")));
    }

    public void sendSoloHighScores(String args) {
        // args must already be JSON members without surrounding braces.
        sendCommandWithName("update_solo_stats2",args);
    }

    public void challengePlay(String challengeId,DPDrawpathCommand command) {
        sendCommandWithName("challenge_play",String.format("\"challenge_id\":\"%s\",\"cmd\":{\"name\":\"draw_path\",\"data\":%s}", challengeId, command.GetPlayJsonString()));
    }

    public void joinChallenge(String gameType, String roomType) {
        sendCommandWithName("join_challenge",String.format("\"game_type\":\"%s\",\"room_type\":\"%s\"", gameType, roomType));
    }

    public void getLoadChallengeRanking(String challengeId) {
        sendAndRetryOnLoginCommandWithName("load_challenge_ranking",String.format("\"challenge_id\":\"%s\"", challengeId));
    }

    public void getLoadChallengeRunData(String id) {
        sendCommandWithName("load_challenge_run_data",String.format("\"challenge_id\":\"%s\"", id));
    }

    public void disconnectFromChallenge(String challengeId) {
        sendCommandWithName("disconnect_from_challenge",String.format("\"challenge_id\":\"%s\"", challengeId));
    }

    public void subscribeChallengeReplay(String challengeId,String runnerId) {
        sendCommandWithName("subscribe",String.format("\"challenge_id\":\"%s\",\"runner_id\":\"%s\"", challengeId, runnerId));
    }

    public void endSubscriptionChallengeReplay(String challengeId,String runnerId) {
        sendCommandWithName("end_subscription",String.format("\"challenge_id\":\"%s\",\"runner_id\":\"%s\"", challengeId, runnerId));
    }

    public void canSubscribeChallengeReplay(String challengeId,String runnerId) {
        sendCommandWithName("can_subscribe",String.format("\"challenge_id\":\"%s\",\"runner_id\":\"%s\"", challengeId, runnerId));
    }

    public void getGiftReciever(String id) {
        sendCommandWithName("get_gift_receivers",String.format("\"id\":\"%s\"", id));
    }

    public void sendGift(String id,ArrayList<String> list) {
        JSONArray array = new JSONArray(list);
        sendCommandWithName("send_gift",String.format("\"id\":\"%s\",\"receivers\":%s", id, array.toString()));
    }

    public void claimGift(String id) {
        sendCommandWithName("claim_gift",String.format("\"id\":\"%s\"", id));
    }

    public void rejectGift(String id) {
        sendCommandWithName("reject_gift",String.format("\"id\":\"%s\"", id));
    }

    public void loginAsGuest(String fbId,String accessCode) {
        // Guest login reuses login2 with the guest method and the stored guest credentials.
        sendCommandWithName("login2",String.format("\"method\":\"%s\",\"credential1\":\"%s\",\"credential2\":\"%s\",\"platform\":\"android\",\"version\":\"%s\"", "guest",fbId,accessCode, "unspecified"));
    }

    public void flagGuestUnreferenced() {
        sendCommandWithName("flag_guest_unreferenced", "");
    }

    public void guestCanTransform(String type, String credential) {
        sendAndRetryOnLoginCommandWithName("guest_can_transform",String.format("\"type\":\"%s\",\"credential\":\"%s\"", type, credential));
    }

    public void guestTransformToFb(String access_token,String facebookId,String profile) {
        try {
            // profile must already be a JSON value, because it is inserted unquoted.
            sendAndRetryOnLoginCommandWithName("transform_guest_fb", String.format("\"access_token\":\"%s\",\"fb_id\":\"%s\",\"profile\":%s", access_token, facebookId, profile));
        }catch (Exception err){err.printStackTrace();}
    }

    public void guestTransformToGoogle(String access_token,JSONObject profile) {
        try {
            // The Google id and country are read from the profile with optString, and the whole
            // profile is sent as well.
            sendAndRetryOnLoginCommandWithName("transform_guest_googlep", String.format("\"access_token\":\"%s\",\"google_id\":\"%s\",\"country\":\"%s\",\"profile\":%s", access_token, profile.optString("id"),profile.optString("country"), profile.toString()));
        }catch (Exception err){err.printStackTrace();}
    }

    public void updateTheme(int themeValue) {
        sendCommandWithName("set_theme",String.format(Locale.US, "\"value\":%d", themeValue));
    }

    public boolean getSpin() {
        // Returns whether the spin command was written to an open socket.
        return sendCommandWithName("spin","");
    }


    public void claimDailyBonus() {sendCommandWithName("claim_daily_bonus","");}

    public void setAvatar(String assetName) {
        sendCommandWithName("set_avatar",String.format("\"name\":\"%s\"", assetName));
    }

    private void sendBroadcast(String message,Object... params){
        // Every event goes through the shared DPSubscription, which also delivers it back to this
        // class for the names it subscribed to.
        DPSubscription.getInstance().notifyObservers(message,params);
    }

    @Override
    public void update(String senderEventName, Object... params) {
        try {
            if (senderEventName.equals("SystemBackgroundChecker")) {
                String status = (String)params[0];
                Statics.log("Status", "BackgroundCheckerReceiver : " + status);

                // Any status other than foreground, including null, counts as background.
                boolean isForeground = status != null && status.equals("foreground");

                // Only a real change re-evaluates the socket, so repeated status reports do not
                // reconnect or close it.
                if(isForeground != isOnForeGround){
                    isOnForeGround = isForeground;
                    updateReachability();

                    if (isOnForeGround && !isReachable) {
                        Statics.showNetworkMessage();
                    }
                }

                // Background checking is stopped whenever a non-foreground status arrives.
                if(!isForeground)
                    ((ApplicationStart) context.getApplicationContext()).stopBackgroundChecker();
            }else if(senderEventName.equals("DPLoggedInNotification")){

                // Registers the push token only when it is longer than five characters.
                if(Statics.RegId != null && Statics.RegId.length() > 5)
                    registerFcm(Statics.RegId);

                //send purchased events to be verified.
                JSONObject object  = DPPreferences.getInstance(DPWSApi.context).GetWaitingPurchases();
                if(object != null){
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        // Each waiting purchase is resent with its first field as the product id
                        // and its second as the receipt. Entries stay stored until a purchase
                        // reply removes them.
                        String[] infos = ((String)object.get(key)).split("\\*");
                        String id = infos[0];

                        getInstance(DPWSApi.context).purchase(key,id,infos[1]);
                    }
                }

                //send pending banner views.
                JSONObject banners= DPPreferences.getInstance(DPWSApi.context).GetWaitingBannerViews();
                if(banners != null) {
                    Iterator<String> keys = banners.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Waiting banner views are keyed by corr_id, and each key is resent.
                        viewBanner(key);
                    }
                }

                JSONObject spinVideoViews= DPPreferences.getInstance(DPWSApi.context).GetSpinVideoView();
                if(spinVideoViews != null){
                    Iterator<String> keys = spinVideoViews.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();

                        String spinZoneData = spinVideoViews.getString(key);

                        String[] dataArray = spinZoneData.split("\\*");

                        // Stored spin video views hold type*id*bannerCode and are resent field by
                        // field. An entry with fewer than three fields throws and ends the rest of
                        // this handler.
                        viewBanner2(dataArray[0],dataArray[1],dataArray[2]);
                    }
                }

                //send coin rewards to update coins
                JSONObject coinRewards = DPPreferences.getInstance(DPWSApi.context).GetWaitingCoinReward();
                if(coinRewards != null){
                    Iterator<String> keys = coinRewards.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();

                        String amount = (String) coinRewards.get(key);
                        // Coin reward amounts are stored as strings and parsed to int before they
                        // are resent.
                        coinReward(key,Integer.parseInt(amount));
                    }
                }

                if(Statics.UnsentCommand != null && !Statics.UnsentCommand.equals("")){
                    // The last failed command is resent once logged in, and it is cleared only if
                    // that send succeeded.
                    if(sendCommand(Statics.UnsentCommand))
                        Statics.UnsentCommand = "";
                }

                if (DPUser.getInstance().IsNewUser) {
                    DPPreferences.getInstance(context).set("KEY_ONBOARD_REDIRECTED", 1);
                }

                long time = DPPreferences.getInstance(context).getLong("KEY_TIME_ELAPSED");
                Statics.log("TIME", "" + time);
                // On Wi-Fi, KEY_TIME_ELAPSED is reset to now when it is unset or older than
                // 86400000 ms (24 hours). Off Wi-Fi it is left unchanged.
                if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
                {
                    if (time == 0 ||  Calendar.getInstance().getTime().getTime() - time > 86400000) {
                        DPPreferences.getInstance(context).set("KEY_TIME_ELAPSED", Calendar.getInstance().getTime().getTime());
                        Statics.log("TIME", "cache cleared " + Calendar.getInstance().getTime().getTime());
                    }
                }

            } else if (senderEventName.equals("DPNetworkChangedToReachable")) {
                // Reachability has come back, so the no-network pane is closed.
                MessageUtility.getInstance().CloseNoNetworkMessagePane();
            }
        }catch(Exception err){
            err.printStackTrace();
        }
    }

}
