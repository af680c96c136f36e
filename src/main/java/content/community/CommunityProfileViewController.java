/*
 * Shows one player's profile as a single ListView whose rows are told apart by integer view-type
 * codes stored in a ListBaseAdapter. onCreate loads the profile, then tabRequest loads the data
 * for the current tab (playerType 1 statistics, 2 rankings, 3 opponents, 4 games, 5 challenges),
 * and the first response builds the adapter once through initAdapter. Later tab switches and page
 * loads go through refreshPlayers, which rewrites every row after the fixed header in place. It
 * does this through addOrChange, using the shared cursor fields pos, length and addedItemCount,
 * and then trims any leftover rows. Follow, unfollow and own-profile changes arrive through update
 * from DPSubscription and are handled on the handler.
 */
package content.community;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.CountryStatsItem;
import DataModel.DPChallengeStats;
import DataModel.DPFollowing;
import DataModel.DPMatchHeader;
import DataModel.DPMyChallenge;
import DataModel.DPOpponent;
import DataModel.DPPlayerInfo;
import DataModel.DPRankings;
import DataModel.DPRankingsItem;
import DataModel.DPStats;
import DataModel.LongestColorItem;
import DataModel.LongestPathItem;
import DataModel.Message;
import DataModel.VariantStatsItem;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.ixvivex.drawpath.R;

import content.GameHistory;
import content.HeadToHeadController;
import content.Me.MyChatSessionViewController;
import content.MyMatchesHolder.ChallengeEndItem;
import content.MyMatchesHolder.ChallengeHolder;
import content.challenge.ChallengeGameViewController;
import content.challenge.RankingsViewController;
import content.community.CommunityProfileHolder.Buttons;
import content.community.CommunityProfileHolder.Form;
import content.community.CommunityProfileHolder.Games;
import content.community.CommunityProfileHolder.GamesTabs;
import content.community.CommunityProfileHolder.MyProfile;
import content.community.CommunityProfileHolder.Opponent;
import content.community.CommunityProfileHolder.Profile;
import content.community.CommunityProfileHolder.Rankings;
import content.community.CommunityProfileHolder.RankingsHeader;
import content.community.CommunityProfileHolder.RankingsHeaderGlobal;
import content.community.CommunityProfileHolder.RankingsSubHeader;
import content.community.CommunityProfileHolder.Stats;
import content.community.CommunityProfileHolder.StatsChallengeMaxRankings;
import content.community.CommunityProfileHolder.StatsChallengeZeroRankings;
import content.community.CommunityProfileHolder.StatsCountry;
import content.community.CommunityProfileHolder.StatsLongestColor;
import content.community.CommunityProfileHolder.StatsPathLength;
import content.community.CommunityProfileHolder.StatsSolo64;
import content.community.CommunityProfileHolder.StatsSoloMax;
import content.community.CommunityProfileHolder.StatsSoloTime;
import content.community.CommunityProfileHolder.StatsSoloZero;
import content.community.CommunityProfileHolder.StatsTitle;
import content.community.CommunityProfileHolder.StatsTotalBalance;
import content.community.CommunityProfileHolder.StatsVariant;
import content.community.CommunityProfileHolder.Tabs;
import content.newgame.RandomGameViewController;
import content.settings.SelectAvatarViewController;
import content.settings.SettingsViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

/**
 * Profile screen activity. It also serves as the DPSubscription observer, since update is
 * overridden here and `this` is registered in onCreate and subscribeToFollowingsSocket.
 */
public class CommunityProfileViewController extends Layout {

    /**
     * Player passed in by the caller under the "PLAYER" extra. Only its Id is used for requests;
     * the full data shown on screen comes from playerInfo.
     */
    private DPPlayerInfo PLAYER;
    /**
     * True when the shown player's Id equals the signed-in player's Id in
     * Statics.MyProfileViewModel. This picks the own-profile header row (type 1 instead of 0) and
     * keeps the games tab visible on private profiles.
     */
    private boolean isItMe;
    /**
     * Selected tab, starting on statistics: 1 statistics, 2 rankings, 3 opponents, 4 games, 5
     * challenges. tabRequest, refreshPlayers, isMoreDataAvailable and the tab click handlers all
     * branch on it.
     */
    private int playerType = 1;
    /**
     * Statistics response, set on the first tabRequest. fillAdapterBottom and the statistics
     * branch of refreshPlayers read it; it stays null if that request fails.
     */
    private DPStats statsData;
    /**
     * Rankings for the current month. Once loaded, it is reused when the rankings tab is opened
     * again, so no new request is made.
     */
    private DPRankings rankingsData;
    private DPPlayerInfo playerInfo;
    /**
     * Page currently requested or shown for the active tab. It is reset to 0 or restored from the
     * per-tab copies below on every tab switch, and loadMoreDAta advances it.
     */
    private int page = 0;
    /**
     * Last page stored for the opponents tab, recorded in tabRequest so that returning to the tab
     * restores paging without a new request.
     */
    private int pageOpp = 0;
    private int pageGames = 0;
    private int pageChallenges = 0;
    /**
     * Accumulated opponent rows across pages. Null means the tab was never loaded, and that is
     * what triggers the first request.
     */
    private ArrayList opponentsList;
    private ArrayList gamesList;
    private ArrayList challengeList;
    private DPChallengeStats challengeStatsItem;
    /**
     * Set when getChallengeStats starts and never cleared. It makes sure the challenge statistics
     * are requested only once per screen, even though the type 26 row can be inflated many times.
     */
    private boolean challengeStatsWaitingRequest = false;
    private ListView listView1;
    private View footerView;
    private PopupWindow popupWindowReport;
    private ListBaseAdapter adapter;
    /**
     * True while any tab request is in flight. Every tab click handler returns early while it is
     * set, so playerType and page cannot change under a running request.
     */
    private boolean isRequesting = false;
    /**
     * Guards initAdapter so the adapter, its listeners and the scroll listener are created only
     * once. tabRequest calls initAdapter on several paths.
     */
    private boolean adpterInitialized = false;
    /**
     * Whether a form row (type 6) was inserted by fillAdapterTop. It shifts the first tab-content
     * row from index 3 to 4.
     */
    private boolean isFormAdded;
    /**
     * Set once the solo-game rows are in the list, so addSoloStats does not append them a second
     * time.
     */
    private boolean soloStatsAdded = false;
    /**
     * Makes the delayed switch to the games tab in tabRequest happen at most once.
     */
    private boolean initialTabSet = false;
    /**
     * Set when the challenge statistics request starts. refreshPlayers adds solo rows only after
     * that, so they land below the challenge section.
     */
    private boolean challengeRequestDone = false;
    /**
     * Adapter item count taken at the start of refreshPlayers. addOrChange compares against it to
     * decide between overwriting an existing row and appending a new one.
     */
    private int length;
    /**
     * Index of the first row below the fixed header (profile, optional form, buttons, tabs).
     * Recomputed at the start of every refreshPlayers.
     */
    private int pos = 4;
    /**
     * Number of tab rows written so far in the current refreshPlayers pass. pos + addedItemCount
     * is the next index addOrChange writes to.
     */
    private int addedItemCount;

    /**
     * Reads the player, wires item clicks, and starts the profile request. The list is filled only
     * after that request and the first tab request succeed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent iin = getIntent();
        PLAYER = iin.getParcelableExtra("PLAYER");
        // Without a player extra there is nothing to show, so the activity closes before any view
        // is created.
        if (PLAYER == null) {
            finish();
            return;
        }
        // Remembers which profile is on top, by a copy of Id and Name.
        // handleMyProfileChangedNotification and the follow button compare against this.
        Statics.LastProfilePlayer = new DPPlayerInfo();
        Statics.LastProfilePlayer.Id = PLAYER.Id;
        Statics.LastProfilePlayer.Name = PLAYER.Name;

        setContentView(R.layout.layout_community_profile);
        listView1 = (ListView) findViewById(R.id.listView1);
        // Only game, ongoing-challenge and ended-challenge rows react to taps. Every other view
        // type falls through without action.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = adapter.getItemViewType(position);
                Object item = adapter.getItem(position);
                // Type 5 rows hold a DPMatchHeader, which is passed to the history screen under
                // "MATCH".
                if (type == 5) {
                    sendEvent(R.string.event_history_screen_opened_via_games_tab_on_profile_screen);
                    DPMatchHeader matchHeader = (DPMatchHeader) item;
                    Intent matchIntent = new Intent(CommunityProfileViewController.this, GameHistory.class);
                    matchIntent.putExtra("MATCH", matchHeader);
                    matchIntent.putExtra("HTTP", "");
                    startActivity(matchIntent);
                } else if (type == 32) {
                    DPMyChallenge selectedChallenge = (DPMyChallenge) item;
                    if (selectedChallenge.Challenge.GameStatus.equals("inplay")) {
                        sendEvent(getString(R.string.event_challenge_game_screen_opened_from_profile, selectedChallenge.Challenge.GameType, selectedChallenge.Challenge.RoomType));
                        Intent intent = new Intent(CommunityProfileViewController.this, ChallengeGameViewController.class);
                        intent.putExtra("GAME_TYPE", selectedChallenge.Challenge.GameType);
                        intent.putExtra("ROOM_TYPE", selectedChallenge.Challenge.RoomType);
                        intent.putExtra("CHALLENGE_ID", selectedChallenge.Challenge.Id);
                        intent.putExtra("FROM_MATCHES", "");
                        startActivity(intent);
                    } else {
                        goToRankings(selectedChallenge);
                    }
                } else if (type == 33) {
                    DPMyChallenge selectedChallenge = (DPMyChallenge) item;
                    goToRankings(selectedChallenge);
                }
            }
        });
        // Each part of this check is null-guarded. If the signed-in profile is not loaded yet, the
        // screen is treated as another player's profile.
        isItMe = Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && PLAYER.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
        // Loading-more footer. It is attached only while isMoreDataAvailable reports more pages,
        // and its presence is what lets scrolling trigger loadMoreDAta.
        footerView = getLayoutInflater().inflate(R.layout.row_loading_more, null);
        DPHTTPApi.getInstance().getPlayerProfile(PLAYER.Id, new HTTPApiListener() {
            @Override
            public void success(Object result) {
                playerInfo = (DPPlayerInfo) result;
                // For the own profile, fields held only on the local model (ad timestamp, theme,
                // bonus and banner times) are copied onto the fresh response before it replaces
                // the shared model. Without this copy, those values would be lost.
                if (isItMe) {
                    playerInfo.AdTimeStamp = Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp;
                    playerInfo.Theme = Statics.MyProfileViewModel.mDPPlayerInfo.Theme;
                    playerInfo.DailyBonusClaimedAt = Statics.MyProfileViewModel.mDPPlayerInfo.DailyBonusClaimedAt;
                    playerInfo.LastBannerViewAt = Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt;
                    Statics.MyProfileViewModel.mDPPlayerInfo = playerInfo;
                    // Only the own profile listens for model changes, which keep row 0 in step
                    // with edits made on other screens.
                    DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", CommunityProfileViewController.this);

                } else {
                    // For other players, the remembered id and name are updated to the server's
                    // copy.
                    Statics.LastProfilePlayer.Id = playerInfo.Id;
                    Statics.LastProfilePlayer.Name = playerInfo.Name;
                }

                // playerInfo must be set before tabRequest. initAdapter and every row binding read
                // it.
                subscribeToFollowingsSocket();
                tabRequest();
            }

            @Override
            public void failure(String error) {
                // On failure the spinner is hidden and no list is built. The screen then stays
                // empty.
                getHandler().post(new Runnable() {
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        });


    }

    /**
     * Opens the rankings screen for the challenge attached to the tapped row, after logging an
     * event with its game and room type.
     */
    private void goToRankings(DPMyChallenge selectedChallenge) {
        sendEvent(getString(R.string.event_challenge_rankings_screen_opened_from_profile, selectedChallenge.Challenge.GameType, selectedChallenge.Challenge.RoomType));
        Intent rankingsIntent = new Intent(this, RankingsViewController.class);
        rankingsIntent.putExtra("CHALLENGE", selectedChallenge.Challenge);
        startActivity(rankingsIntent);
    }

    /**
     * Request code 8 is used both by the match-invitation screen and the head-to-head screen
     * started from this list. The sliding confirmation appears only when the result code is also
     * 8.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Statics.log("PROFILE", requestCode + "  " + resultCode);
        if (requestCode == 8 && resultCode == 8) {
            Message msg = new Message();
            msg.Type = 1;
            msg.Color = 1;
            msg.Text = getString(R.string.notifications_invitation_sent);
            MessageUtility.getInstance().ShowSlidingMessage(msg);
        }
    }

    /**
     * Fetches data for the current playerType and page. Only this method sets isRequesting, and
     * each path clears it again. Responses either append to the per-tab list or replace the
     * single-object data, and then refresh the list.
     */
    private void tabRequest() {
        isRequesting = true;
        showLoading(true);
        // Rankings are not paged. They are always requested for the current month's ID.
        if (playerType == 2) {
            DPHTTPApi.getInstance().getRankings(PLAYER.Id, DPHelper.getThisMonth(getResources()).ID, new HTTPApiListener() {
                @Override
                public void success(Object result) {
                    showLoading(false);
                    rankingsData = (DPRankings) result;
                    refreshPlayers();
                    isRequesting = false;
                }

                @Override
                public void failure(String error) {
                    getHandler().post(new Runnable() {
                        public void run() {
                            showLoading(false);
                            initAdapter();
                            isRequesting = false;
                        }
                    });
                }
            });
        } else {
            // Opponents, games, challenges and statistics share one endpoint, selected by
            // playerType and paged by page.
            DPHTTPApi.getInstance().getPlayers(PLAYER.Id, playerType, page, new HTTPApiListener() {
                @Override
                public void success(Object result) {
                    showLoading(false);
                    // Opponent pages are appended, so after loading page 1 the list holds pages 0
                    // and 1 in order.
                    if (playerType == 3) {
                        // The page just loaded is stored per tab so that switching back restores
                        // it. For example, after two scroll loads pageOpp becomes 2.
                        pageOpp = page;
                        if (opponentsList == null) {
                            opponentsList = (ArrayList) result;

                        } else {
                            for (DPOpponent opp : (ArrayList<DPOpponent>) result) {
                                opponentsList.add(opp);
                            }
                        }
                        refreshPlayers();
                    } else if (playerType == 4) {
                        pageGames = page;
                        // A no-op once the adapter exists. It only matters if the games tab is
                        // somehow reached before statistics built the adapter.
                        initAdapter();
                        if (gamesList == null) {
                            gamesList = (ArrayList) result;

                            refreshPlayers();

                        } else {
                            for (DPMatchHeader match : (ArrayList<DPMatchHeader>) result) {
                                gamesList.add(match);
                            }
                            refreshPlayers();
                        }
                    } else if (playerType == 5) {
                        pageChallenges = page;
                        initAdapter();
                        if (challengeList == null) {
                            challengeList = (ArrayList) result;
                            refreshPlayers();
                        } else {
                            for (DPMyChallenge challenge : (ArrayList<DPMyChallenge>) result) {
                                challengeList.add(challenge);
                            }
                            refreshPlayers();
                        }
                    } else if (playerType == 1) {
                        // The statistics response is the one that first creates the adapter. That
                        // builds the header rows and the statistics rows in one go.
                        statsData = (DPStats) result;
                        initAdapter();

                        // After half a second, giving the list time to lay out its rows, this
                        // opens the games tab if the caller passed a "TAB" extra other than 1. It
                        // runs only once, because of initialTabSet.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int tabNo = getIntent().getIntExtra("TAB", 1);
                                if (initialTabSet || tabNo == 1)
                                    return;
                                initialTabSet = true;
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    // Type 36 is the row holding the tab buttons. Clicking its
                                    // games button runs the same path as a user tap.
                                    if (adapter.getItemViewType(i) == 36) { //Tabs
                                        View tabsView = getViewByPosition(i, listView1);
                                        Tabs holder = (Tabs) tabsView.getTag();
                                        holder.gamesBtn.performClick();
                                        break;
                                    }
                                }

                            }
                        }, 500);

                    }
                    isRequesting = false;
                }

                // A failed request still builds the adapter and refreshes, so the header and tabs
                // appear. The tab content simply stays empty.
                @Override
                public void failure(String error) {
                    getHandler().post(new Runnable() {
                        public void run() {
                            showLoading(false);
                            initAdapter();
                            refreshPlayers();
                            isRequesting = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the on-screen view for an adapter position, or a fresh view from the adapter if that
     * row is scrolled out. For example, with first visible 2 and five children, positions 2 to 6
     * map to children 0 to 4, and position 8 gets a new view. A fresh view still works for
     * performClick, because getView attaches the click listeners.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Runs when a duel header row (type 26) is first inflated. Both flags are set before the
     * request, so a second inflation cannot start it again.
     */
    private void getChallengeStats() {
        challengeStatsWaitingRequest = true;
        challengeRequestDone = true;
        DPHTTPApi.getInstance().getChallengeStats(PLAYER.Id, new HTTPApiListener() {
            @Override
            public void success(Object result) {
                challengeStatsItem = (DPChallengeStats) result;
                addChallenges();
                addSoloStats();
            }

            @Override
            public void failure(String error) {
                addSoloStats();
            }
        });
    }

    /**
     * Appends the challenge section to the end of the list, but only if the statistics tab is
     * still active when the response arrives. The first subheader uses type 8 (the header layout
     * without top spacing) and later ones use type 7.
     */
    private void addChallenges() {
        // This reads statsData.ChallengeLongestColor, so it relies on statistics having been
        // loaded. The duel header row that triggers this request is only added along with
        // statistics.
        if (challengeStatsItem != null && playerType == 1) {
            adapter.addItem(getString(R.string.challenge_game), 27);
            boolean hasTitleStyle = false;
            if (statsData.ChallengeLongestColor != null) {
                adapter.addItem(getString(R.string.stats_header_color), 8);
                adapter.addItem(statsData.ChallengeLongestColor, 10);
                hasTitleStyle = true;
            }
            if (challengeStatsItem.MaxArray != null) {
                adapter.addItem(getString(R.string.max_game_ranking), hasTitleStyle ? 7 : 8);
                adapter.addItem(challengeStatsItem, 29);
            }

            addAdvert("39070");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the solo section once, and only while the statistics tab is active. A -1 score means
     * the mode has no score, and that mode's rows are skipped.
     */
    private void addSoloStats() {
        if (soloStatsAdded || playerType != 1)
            return;
        soloStatsAdded = true;
        if (playerInfo.hasSoloStats()) {
            adapter.addItem(getString(R.string.solo_game_header), 28);
            boolean hasTitleStyle = false;
            // The Max block is shown if any of its three scores is set. For example,
            // BestMatchScore -1, BestPathScore 120 and LongestPath -1 still add the header and the
            // type 22 row.
            if (playerInfo.SoloMaxHighScores.BestMatchScore != -1 || playerInfo.SoloMaxHighScores.BestPathScore != -1 || playerInfo.SoloMaxHighScores.LongestPath != -1) {
                adapter.addItem(getString(R.string.max), 8);
                adapter.addItem(playerInfo, 22);
                hasTitleStyle = true;
            }
            if (playerInfo.SoloTimeHighScores.BestMatchScore != -1 || playerInfo.SoloTimeHighScores.BestPathScore != -1 || playerInfo.SoloTimeHighScores.LongestPath != -1) {
                adapter.addItem(getString(R.string.solo_time), hasTitleStyle ? 7 : 8);
                adapter.addItem(playerInfo, 23);
                hasTitleStyle = true;
            }
            if (playerInfo.Solo64HighScores.MinimumMove != -1 || playerInfo.Solo64HighScores.LongestPath != -1) {
                adapter.addItem(getString(R.string.solo_64), hasTitleStyle ? 7 : 8);
                adapter.addItem(playerInfo, 25);
            }
        }
    }

    /**
     * Reacts to changes of the shared own-profile model. Row 0 is replaced only when the profile
     * on top is the signed-in player's own.
     */
    private void handleMyProfileChangedNotification() {
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.LastProfilePlayer.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
            playerInfo = Statics.MyProfileViewModel.mDPPlayerInfo;
            adapter.setItem(0, playerInfo);
        }
    }

    /**
     * Follow and unfollow results arrive through update, which adjusts the follower count shown in
     * the header.
     */
    private void subscribeToFollowingsSocket() {
        //Subscribe to the follow and unfollow events
        DPSubscription.getInstance().addObserver("DPFollowNotification", CommunityProfileViewController.this);
        DPSubscription.getInstance().addObserver("DPUnfollowNotification ", CommunityProfileViewController.this);
    }

    /**
     * Redraws the list and adds one follower when the followed id is this profile. Following
     * oneself is excluded by the id comparison.
     */
    private void showFollowOkNotification(DPFollowing following) {
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if (following.Id.equals(playerInfo.Id))
            if (!playerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                playerInfo.FollowedByCount += 1;
    }

    /**
     * Mirror of showFollowOkNotification: the follower count drops by one under the same
     * conditions.
     */
    private void showUnfollowOkNotification(DPFollowing following) {
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if (following.Id.equals(playerInfo.Id))
            if (!playerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                playerInfo.FollowedByCount -= 1;
    }

    /**
     * Creates the adapter and its row factory, fills the header and statistics rows, and attaches
     * the scroll-based paging. The adpterInitialized flag makes later calls return at once.
     */
    private void initAdapter() {
        if (adpterInitialized) {
            return;
        }

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(final int position, View convertView, ViewGroup parent) {
                // The view type chosen when the item was added decides both the layout inflated
                // and how the item object is cast when binding.
                final int type = adapter.getItemViewType(position);
                View v = convertView;
                final Object item = adapter.getItem(position);

                // Rows are inflated only when no recycled view is passed in. A recycled view comes
                // back for the same view type, so its tag already holds the matching holder class.
                // Type 21 (adverts) is not inflated here; the binding step builds it.
                if (v == null) {
                    switch (type) {
                        case 0:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile, null);
                            v.setTag(new Profile(v));
                            break;
                        case 1:
                            v = getLayoutInflater().inflate(R.layout.row_community_my_profile, null);
                            v.setTag(new MyProfile(v));
                            break;
                        case 2:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_buttons, null);
                            v.setTag(new Buttons(v));
                            break;
                        case 3:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_stats, null);
                            v.setTag(new Stats(v));
                            break;
                        case 4:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_opponents, null);
                            v.setTag(new Opponent(v));
                            break;
                        case 5:
                            v = getLayoutInflater().inflate(R.layout.row_my_matches_ended, null);
                            v.setTag(new Games(v));
                            break;
                        case 6:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_form, null);
                            v.setTag(new Form(v));
                            break;
                        case 7:
                            v = getLayoutInflater().inflate(R.layout.row_stats_header, null);
                            v.setTag(new StatsTitle(v));
                            break;
                        case 8:
                            v = getLayoutInflater().inflate(R.layout.row_stats_header_wo_space, null);
                            v.setTag(new StatsTitle(v));
                            break;
                        case 9:
                            v = getLayoutInflater().inflate(R.layout.row_stats_total_balance, null);
                            v.setTag(new StatsTotalBalance(v));
                            break;
                        case 10:
                            v = getLayoutInflater().inflate(R.layout.row_stats_longest_color, null);
                            v.setTag(new StatsLongestColor(v));
                            break;
                        case 11:
                            v = getLayoutInflater().inflate(R.layout.row_stats__path_length, null);
                            v.setTag(new StatsPathLength(v));
                            break;
                        case 12:
                            v = getLayoutInflater().inflate(R.layout.row_stats_variant_header, null);
                            v.setTag(new StatsTitle(v));
                            break;
                        case 13:
                            v = getLayoutInflater().inflate(R.layout.row_stats_variant, null);
                            v.setTag(new StatsVariant(v));
                            break;
                        case 14:
                            v = getLayoutInflater().inflate(R.layout.row_stats_country, null);
                            v.setTag(new StatsCountry(v));
                            break;
                        case 15:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_country_header, null);
                            v.setTag(new RankingsHeader(v));
                            break;
                        case 16:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_subheader, null);
                            v.setTag(new RankingsSubHeader(v));
                            break;
                        case 17:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_global_header, null);
                            v.setTag(new RankingsHeaderGlobal(v));
                            break;
                        case 18:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_item_neutral, null);
                            v.setTag(new Rankings(v));
                            break;
                        case 19:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_item_down, null);
                            v.setTag(new Rankings(v));
                            break;
                        case 20:
                            v = getLayoutInflater().inflate(R.layout.row_rankings_item_up, null);
                            v.setTag(new Rankings(v));
                            break;
                        case 22:
                            v = getLayoutInflater().inflate(R.layout.row_stats_solo_game, null);
                            v.setTag(new StatsSoloMax(v));
                            break;
                        case 23:
                            v = getLayoutInflater().inflate(R.layout.row_stats_solo_game, null);
                            v.setTag(new StatsSoloTime(v));
                            break;
                        case 24:
                            v = getLayoutInflater().inflate(R.layout.row_stats_solo_game, null);
                            v.setTag(new StatsSoloZero(v));
                            break;
                        case 25:
                            v = getLayoutInflater().inflate(R.layout.row_stats_solo_game, null);
                            v.setTag(new StatsSolo64(v));
                            break;
                        case 28:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_title_background, null);
                            v.setTag(new StatsTitle(v));
                            break;

                        // This row type is added only by the statistics rows, as the duel header.
                        case 26:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_title_background, null);
                            v.setTag(new StatsTitle(v));
                            // the duel header row starts loading the challenge stats once
                            if (!challengeStatsWaitingRequest && challengeStatsItem == null)
                                getChallengeStats();
                            break;
                        case 27:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_title_background, null);
                            v.setTag(new StatsTitle(v));
                            break;

                        case 29:
                            v = getLayoutInflater().inflate(R.layout.row_stats_challenge_game_ranking_view, null);
                            v.setTag(new StatsChallengeMaxRankings(v));
                            break;
                        case 30:
                            v = getLayoutInflater().inflate(R.layout.row_stats_total_xp, null);
                            v.setTag(new StatsTotalBalance(v));
                            break;
                        case 31:
                            v = getLayoutInflater().inflate(R.layout.row_stats_challenge_game_ranking_view, null);
                            v.setTag(new StatsChallengeZeroRankings(v));
                            break;
                        case 32:
                            v = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_my_turn, null);
                            v.setTag(new ChallengeHolder(v));
                            break;
                        case 33:
                            v = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_ended, null);
                            v.setTag(new ChallengeEndItem(v));
                            break;

                        case 35:
                            v = getLayoutInflater().inflate(R.layout.row_profile_games_tab, null);
                            v.setTag(new GamesTabs(v));
                            break;

                        case 36:
                            v = getLayoutInflater().inflate(R.layout.row_community_profile_tabs, null);
                            v.setTag(new Tabs(v));
                            break;
                    }
                }

                // The binding runs on every getView call, including recycled views, so click
                // listeners are attached again each time with the current item and playerInfo.
                switch (type) {
                    case 0:
                        final Profile holder = (Profile) v.getTag();
                        holder.setData((DPPlayerInfo) item, getResources());
                        // The follow button toggles, based on whether the shared own-profile model
                        // already follows this player. The result comes back later through update.
                        holder.followBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Statics.LastProfilePlayer.Id = playerInfo.Id;
                                Statics.LastProfilePlayer.Name = playerInfo.Name;
                                if (Statics.MyProfileViewModel.amIFollowingPlayer(playerInfo)) {
                                    sendEvent(R.string.event_user_unfollowed);
                                    DPWSApi.getInstance(CommunityProfileViewController.this).unfollow(playerInfo.Id);
                                } else {
                                    sendEvent(R.string.event_user_followed);
                                    DPWSApi.getInstance(CommunityProfileViewController.this).follow(playerInfo.Id);
                                }
                            }
                        });

                        holder.report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_user_reported);
                                GameAnalyticsManager.TrackDesignEventForCategory("Profile", "Report", "complete");
                                holder.moreLayout.setVisibility(View.GONE);
                                showReportPopup();
                            }
                        });
                        // Private profiles hide the block that holds the following and followers
                        // links, so those listeners are only attached when it is visible.
                        if (playerInfo.IsPrivate) {

                            holder.hiddenLytWhenProfilePrivate.setVisibility(View.GONE);
                        } else {
                            holder.hiddenLytWhenProfilePrivate.setVisibility(View.VISIBLE);
                            holder.following.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEvent(R.string.event_following_screen_opened);
                                    Intent intent = new Intent(CommunityProfileViewController.this, FollowingsViewController.class);
                                    intent.putExtra("PLAYER", playerInfo);
                                    holder.moreLayout.setVisibility(View.GONE);
                                    startActivity(intent);
                                }
                            });
                            holder.followers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEvent(R.string.event_followers_screen_opened);
                                    Intent followersIntent = new Intent(CommunityProfileViewController.this, FollowersViewController.class);
                                    followersIntent.putExtra("PLAYER", playerInfo);
                                    holder.moreLayout.setVisibility(View.GONE);
                                    startActivity(followersIntent);
                                }
                            });
                        }

                        break;
                    case 1:
                        MyProfile holder2 = (MyProfile) v.getTag();
                        holder2.setData((DPPlayerInfo) item, getResources());
                        holder2.settingsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_settings_opened_from_profile_screen);
                                Intent intent = new Intent(CommunityProfileViewController.this, SettingsViewController.class);
                                startActivity(intent);
                            }
                        });
                        holder2.imageUploadBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_change_avatar_opened_from_profile_screen);
                                Intent intent = new Intent(CommunityProfileViewController.this, SelectAvatarViewController.class);
                                intent.putExtra("FROM", "edit");
                                startActivity(intent);
                            }
                        });
                        holder2.followersBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_followers_screen_opened);
                                Intent followersIntent = new Intent(CommunityProfileViewController.this, FollowersViewController.class);
                                followersIntent.putExtra("PLAYER", playerInfo);
                                startActivity(followersIntent);
                            }
                        });
                        holder2.followingsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_following_screen_opened);
                                Intent followingsIntent = new Intent(CommunityProfileViewController.this, FollowingsViewController.class);
                                followingsIntent.putExtra("PLAYER", playerInfo);
                                startActivity(followingsIntent);
                            }
                        });
                        break;
                    // Action buttons row. Both play and chat send unregistered users to login
                    // first.
                    case 2:
                        Buttons holder1 = (Buttons) v.getTag();
                        holder1.setData((DPPlayerInfo) item);
                        holder1.playBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!DPUser.getInstance().IsRegistered()) {
                                    login();
                                    return;
                                }
                                sendEvent(R.string.event_match_invitation_screen_opened_from_profile_screen);
                                Intent intent = new Intent(CommunityProfileViewController.this, RandomGameViewController.class);
                                intent.putExtra("PLAYER", playerInfo);
                                intent.putExtra("PROFILE", "");
                                // Started with request code 8, so a successful invitation shows
                                // the confirmation in onActivityResult.
                                startActivityForResult(intent, 8);
                            }
                        });
                        holder1.chatBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!DPUser.getInstance().IsRegistered()) {
                                    login();
                                    return;
                                }
                                sendEvent(R.string.event_chat_session_started_via_profile_screen);
                                Intent intent = new Intent(CommunityProfileViewController.this, MyChatSessionViewController.class);
                                intent.putExtra("P", playerInfo);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Duel statistics. Each best-score cell opens the matching game history,
                    // unless the id is "undefined", which means there is no match to open.
                    case 3:
                        Stats holder3 = (Stats) v.getTag();


                        holder3.setData(playerInfo);
                        ((ViewGroup) holder3.profileBestMatch.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playerInfo.BestMatchScoreId.equals("undefined"))
                                    return;
                                sendEvent(R.string.event_best_match_score_button_clicked_from_profile);
                                Intent mset = new Intent(CommunityProfileViewController.this, GameHistory.class);
                                mset.putExtra("MATCH_ID", playerInfo.BestMatchScoreId);
                                mset.putExtra("BMS", "");
                                startActivity(mset);
                            }
                        });
                        ((ViewGroup) holder3.profileBestPathScore.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playerInfo.BestPathScoreId.equals("undefined"))
                                    return;
                                sendEvent(R.string.event_best_path_score_button_clicked_from_profile);
                                Intent mset = new Intent(CommunityProfileViewController.this, GameHistory.class);
                                mset.putExtra("MATCH_ID", playerInfo.BestPathScoreId);
                                mset.putExtra("BP", "");
                                mset.putExtra("PLAYER", playerInfo);
                                startActivity(mset);
                            }
                        });
                        ((ViewGroup) holder3.profileBestPathLength.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playerInfo.BestPathLengthId.equals("undefined"))
                                    return;
                                sendEvent(R.string.event_longest_path_button_clicked_from_profile);
                                Intent mset = new Intent(CommunityProfileViewController.this, GameHistory.class);
                                mset.putExtra("MATCH_ID", playerInfo.BestPathLengthId);
                                mset.putExtra("BPL", "");
                                mset.putExtra("PLAYER", playerInfo);
                                startActivity(mset);
                            }
                        });


                        break;
                    case 4:
                        // Each opponent row opens a head-to-head view for this player and that
                        // opponent, also with request code 8.
                        final DPOpponent opponent = (DPOpponent) item;
                        Opponent holder4 = (Opponent) v.getTag();
                        holder4.setData(playerInfo, opponent, CommunityProfileViewController.this);
                        ((Opponent) v.getTag()).playBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEvent(R.string.event_h2h_screen_opened);
                                Intent intent = new Intent(v.getContext(), HeadToHeadController.class);
                                intent.putExtra("PLAYER_ID", playerInfo.Id);
                                intent.putExtra("OPP_ID", opponent.Opponent.Id);
                                startActivityForResult(intent, 8);
                            }
                        });
                        break;
                    // Games rows are bound with this player's id so the holder can render the
                    // match from this player's side.
                    case 5:
                        Games holder5 = (Games) v.getTag();
                        DPMatchHeader match = (DPMatchHeader) item;
                        holder5.setData(match, getResources(), playerInfo.Id);

                        break;
                    case 6:
                        Form holder6 = (Form) v.getTag();
                        holder6.setData((String) item, getResources());
                        break;
                    // All plain title rows carry a String item and share the StatsTitle holder.
                    // Only their layouts differ.
                    case 7:
                    case 8:
                    case 12:
                    case 26:
                    case 27:
                    case 28:
                        StatsTitle holder7 = (StatsTitle) v.getTag();
                        holder7.setData((String) item);
                        break;
                    case 9:
                        StatsTotalBalance holder8 = (StatsTotalBalance) v.getTag();
                        holder8.setData((DPStats) item);
                        break;
                    case 10:
                        StatsLongestColor holder9 = (StatsLongestColor) v.getTag();
                        holder9.setData((LongestColorItem[]) item);
                        break;
                    case 11:
                        StatsPathLength holder10 = (StatsPathLength) v.getTag();
                        holder10.setData((LongestPathItem[]) item);
                        break;
                    case 13:
                        StatsVariant holder11 = (StatsVariant) v.getTag();
                        holder11.setData((VariantStatsItem) item);
                        break;
                    case 14:
                        StatsCountry holder12 = (StatsCountry) v.getTag();
                        holder12.setData((CountryStatsItem) item);
                        break;
                    case 15:
                        RankingsHeader rHolder1 = (RankingsHeader) v.getTag();
                        rHolder1.setData(Statics.GetCountry(CommunityProfileViewController.this, playerInfo.Country), (String) item);
                        break;
                    case 17:
                        RankingsHeaderGlobal rHolder2 = (RankingsHeaderGlobal) v.getTag();
                        rHolder2.setData((String) item);
                        break;
                    case 16:
                        RankingsSubHeader rHolder3 = (RankingsSubHeader) v.getTag();
                        rHolder3.setData((String) item);
                        break;
                    case 18:
                    case 19:
                    case 20:
                        Rankings rHolder = (Rankings) v.getTag();
                        rHolder.setData((DPRankingsItem) item);
                        break;
                    // Advert rows hold the object returned by MPUManager. The helper returns the
                    // view to use, replacing whatever was recycled.
                    case 21:
                        DPNativeAd nativeAd = (DPNativeAd) adapter.getItem(position);
                        v = Statics.addAdItemToListView(nativeAd, v, parent, getLayoutInflater());
                        break;
                    case 22:
                        StatsSoloMax holder13 = (StatsSoloMax) v.getTag();
                        holder13.setData((DPPlayerInfo) item);
                        break;
                    case 23:
                        StatsSoloTime holder14 = (StatsSoloTime) v.getTag();
                        holder14.setData((DPPlayerInfo) item);
                        break;
                    case 24:
                        StatsSoloZero holder15 = (StatsSoloZero) v.getTag();
                        holder15.setData((DPPlayerInfo) item);
                        break;
                    case 25:
                        StatsSolo64 holder16 = (StatsSolo64) v.getTag();
                        holder16.setData((DPPlayerInfo) item);
                        break;

                    case 29:
                        StatsChallengeMaxRankings holder17 = (StatsChallengeMaxRankings) v.getTag();
                        holder17.setData((DPChallengeStats) item, getResources());
                        break;

                    case 30:
                        StatsTotalBalance holder18 = (StatsTotalBalance) v.getTag();
                        holder18.setData(playerInfo);
                        break;

                    case 31:
                        StatsChallengeZeroRankings holder19 = (StatsChallengeZeroRankings) v.getTag();
                        holder19.setData((DPChallengeStats) item, getResources());
                        break;
                    case 32:
                        ChallengeHolder holder20 = (ChallengeHolder) v.getTag();
                        holder20.setData((DPMyChallenge) item);
                        break;
                    case 33:
                        ChallengeEndItem holder21 = (ChallengeEndItem) v.getTag();
                        holder21.setData((DPMyChallenge) item);
                        break;

                    // Games sub-tab row. Its item is the boxed playerType stored by refreshPlayers
                    // (4 or 5), which marks the selected sub-tab.
                    case 35:

                        GamesTabs holder22 = (GamesTabs) v.getTag();
                        final GamesTabs finalHolder = holder22;
                        holder22.setData((int) item);
                        holder22.duelTab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignored while a request runs, so page and playerType cannot
                                // change mid-request.
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_games_tab_opened_from_profile_screen);
                                playerType = 4;
                                // The first visit loads page 0; later visits restore the last
                                // loaded page and rebuild from the cached list.
                                if (gamesList == null) {
                                    page = 0;
                                    tabRequest();
                                } else {
                                    page = pageGames;
                                    refreshPlayers();
                                }
                                refreshGameTabs(finalHolder, v);
                            }
                        });
                        holder22.challengeTab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_challenges_tab_opened_from_profile_screen);
                                // Challenges tab. It mirrors the games sub-tab, but uses
                                // challengeList and pageChallenges.
                                playerType = 5;
                                if (challengeList == null) {
                                    page = 0;
                                    tabRequest();
                                } else {
                                    page = pageChallenges;
                                    refreshPlayers();
                                }
                                refreshGameTabs(finalHolder, v);


                            }
                        });

                        break;
                    case 36:

                        // Main tab row. setData gets the opponent and game counts. Every button
                        // resets the selection and notifies the adapter through refreshTabs.
                        final Tabs holder24 = (Tabs) v.getTag();
                        holder24.setData(playerInfo.OpponentsCount, playerInfo.GameCount);
                        // On another player's private profile, the games tab is hidden.
                        if (playerInfo.IsPrivate && !isItMe) {
                            holder24.gamesBtn.setVisibility(View.GONE);
                        }
                        holder24.statsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_statistics_tab_opened_from_profile_screen);
                                // Statistics and rankings always reset page to 0, because neither
                                // is paged.
                                playerType = 1;
                                page = 0;
                                if (statsData == null) {
                                    tabRequest();
                                } else {
                                    refreshPlayers();
                                }
                                refreshTabs(holder24, v);


                            }
                        });
                        holder24.opponentsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_opponents_tab_opened_from_profile_screen);
                                playerType = 3;
                                if (opponentsList == null) {
                                    // The first opening of the opponents tab goes through
                                    // tabChangingFirstTime, which also drops any footer left by
                                    // another tab.
                                    tabChangingFirstTime();
                                } else {
                                    page = pageOpp;
                                    refreshPlayers();
                                }
                                refreshTabs(holder24, v);
                            }
                        });
                        holder24.rankingsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_rankings_tab_opened_from_profile_screen);
                                playerType = 2;
                                page = 0;
                                if (rankingsData == null) {
                                    tabRequest();
                                } else {
                                    refreshPlayers();
                                }
                                refreshTabs(holder24, v);
                            }
                        });
                        holder24.gamesBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isRequesting)
                                    return;
                                sendEvent(R.string.event_games_tab_opened_from_profile_screen);
                                playerType = 4;
                                if (gamesList == null) {
                                    page = 0;
                                     tabRequest();
                                } else {
                                    page = pageGames;
                                    refreshPlayers();
                                }
                                refreshTabs(holder24, v);
                            }
                        });
                        break;
                }
                return v;
            }
        });

        // The header rows must go in before the statistics rows; pos in refreshPlayers assumes the
        // header occupies the first three or four indexes.
        fillAdapterTop();
        fillAdapterBottom();


        listView1.setAdapter(adapter);
        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Computed on every scroll event and acted on only when scrolling stops, so one fling
            // triggers at most one page load.
            boolean loadMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (loadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadMoreDAta();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the footer is attached and the last visible row reaches the row before
                // the end. For example, with 25 rows including the footer, first visible 18 and 6
                // visible: 18 + 6 = 24 ≥ 24, so it is true.
                loadMore = listView1.getFooterViewsCount() > 0 && visibleItemCount > 0 && ((firstVisibleItem + visibleItemCount >= totalItemCount - 1));
            }
        });
        adpterInitialized = true;

    }

    /**
     * Advances the page and fetches it. Removing the footer first turns off the scroll trigger
     * (loadMore needs a footer) until refreshPlayers decides whether to add it back.
     */
    private void loadMoreDAta() {
        page++;
        if (listView1.getFooterViewsCount() > 0) {
            try{
                listView1.removeFooterView(footerView);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            tabRequest();
        }
    }

    /**
     * Logs the screen-opened event on every start, including returns from screens opened here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sendEvent(R.string.event_profile_screen_opened);
    }

    /**
     * Drops the loading footer if attached. Exceptions from the list are printed and ignored, so
     * callers can run it at any point.
     */
    private void removeFooter() {
        if (listView1 != null && listView1.getFooterViewsCount() > 0) {
            try{
                listView1.removeFooterView(footerView);
            }catch (Exception ex){
                ex.printStackTrace();
            }


        }
    }

    /**
     * Clears all four main tab selections, marks the tapped one, and redraws. The redraw lets row
     * 36 rebind with the new state.
     */
    private void refreshTabs(Tabs holder, View v) {
        disableTabs(holder);
        v.setSelected(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only moves the selection between the two game sub-tabs. The list contents were already
     * refreshed by the click handler.
     */
    private void refreshGameTabs(GamesTabs holder, View v) {
        holder.challengeTab.setSelected(false);
        holder.duelTab.setSelected(false);
        v.setSelected(true);
    }

    private void disableTabs(Tabs holder) {
        holder.opponentsBtn.setSelected(false);
        holder.rankingsBtn.setSelected(false);
        holder.statsBtn.setSelected(false);
        holder.gamesBtn.setSelected(false);
    }

    /**
     * Adds the fixed header: the profile row (type 1 for own, 0 for others), the optional form
     * row, the buttons row and the tab row. That makes 4 rows with a form and 3 without, which is
     * what pos in refreshPlayers expects.
     */
    private void fillAdapterTop() {
        if (playerInfo == null)
            return;
        adapter.addItem(playerInfo, isItMe ? 1 : 0);
        // An empty form string counts as no form. In that case isFormAdded stays false and the
        // content starts at index 3.
        if (playerInfo.Form != null && playerInfo.Form.length() > 0) {
            adapter.addItem(playerInfo.Form, 6);
            isFormAdded = true;
        }
        adapter.addItem(playerInfo, 2);
        adapter.addItem(playerInfo, 36);

    }

    /**
     * First switch to the opponents tab: starts at page 0 without a footer and requests data.
     */
    private void tabChangingFirstTime() {
        page = 0;
        removeFooter();
        tabRequest();

    }

    /**
     * Rebuilds all rows below the header for the current tab without clearing the adapter. Rows
     * are written from index pos onward through addOrChange, which overwrites existing rows and
     * appends past the old end. Rows left over from a longer previous tab are then removed.
     * Finally, the footer is attached if more pages may exist.
     */
    private void refreshPlayers() {
        pos = isFormAdded ? 4 : 3;
        if (adapter == null)
            return;
        // The footer is taken off before the rows change, and added back at the end only if
        // isMoreDataAvailable allows it.
        removeFooter();

        // Snapshot of the current count. addOrChange uses it to tell overwritable rows from new
        // ones, and the trim below uses it to know how many stale rows remain.
        length = adapter.getCount();

        if (playerType == 2) {//Rankings
            // The count check makes sure the header rows exist, so writing from pos never leaves a
            // gap.
            if (rankingsData != null && adapter.getCount() >= pos) {
                addedItemCount = 0;
                if (rankingsData.Country != null && rankingsData.Country.length > 0) {
                    // Country section: a header with the formatted country count, a month
                    // subheader, and then one row per ranking.
                    addOrChange(DPHelper.formatNumberWithThousandsSeparator(rankingsData.CountryCount), 15);
                    addOrChange(DPHelper.getThisMonth(getResources()).NAME, 16);
                    for (int i = 0, l = rankingsData.Country.length; i < l; i++) {
                        DPRankingsItem item = rankingsData.Country[i];
                        if (item == null)
                            continue;
                        // Picks the row layout from the monthly versus all-time rank. For example,
                        // Monthly 30 and AllTime 12 gives type 19 (the "down" layout), Monthly 5
                        // and AllTime 12 gives type 20 ("up"), and Monthly 0 or an equal rank
                        // gives type 18 ("neutral").
                        if (item.Monthly > 0 && item.Monthly > item.AllTime) {
                            addOrChange(item, 19);
                        } else if (item.Monthly > 0 && item.Monthly < item.AllTime) {
                            addOrChange(item, 20);

                        } else {
                            addOrChange(item, 18);
                        }
                    }
                }

                addAdvert("39160");
                // The global section follows the same pattern as the country section, after an
                // advert row.
                if (rankingsData.Global != null && rankingsData.Global.length > 0) {
                    addOrChange(DPHelper.formatNumberWithThousandsSeparator(rankingsData.GlobalCount), 17);
                    addOrChange(DPHelper.getThisMonth(getResources()).NAME, 16);
                    for (int i = 0; i < rankingsData.Global.length; i++) {
                        DPRankingsItem item = rankingsData.Global[i];

                        if (item == null)
                            continue;
                        if (item.Monthly > 0 && item.Monthly > item.AllTime) {
                            addOrChange(item, 19);
                        } else if (item.Monthly > 0 && item.Monthly < item.AllTime) {
                            addOrChange(item, 20);

                        } else {
                            addOrChange(item, 18);
                        }
                    }
                }
            }

            // Removes the stale tail by deleting at the same index repeatedly. For example, length
            // 30, pos 4 and 10 rows written delete index 14 sixteen times, leaving 14 rows.
            if (length > pos + addedItemCount) {
                for (int i = length - 1; i >= pos + addedItemCount; i--) {
                    adapter.removeItem(pos + addedItemCount);
                }
            }

        } else if (playerType == 3) {//Opponents

            if (opponentsList != null && adapter.getCount() >= pos) {
                addedItemCount = 0;
                for (int i = 0, l = opponentsList.size(); i < l; i++) {
                    if (Statics.showAds()) {
                        // With ads on, an advert comes before opponent 1 and then every fourth one
                        // (5, 9, 13 and so on). For example, 6 opponents get adverts before
                        // indexes 1 and 5.
                        if (i == 1 || (i > 1 && (i - 1) % 4 == 0)) {
                            addAdvert("39155");
                        }
                    }
                    addOrChange(opponentsList.get(i), 4);
                }
            }
            if (length > pos + addedItemCount) {
                for (int i = length - 1; i >= pos + addedItemCount; i--) {
                    adapter.removeItem(pos + addedItemCount);
                }
            }

        } else if (playerType == 4) {//Games

            if (gamesList != null && adapter.getCount() >= pos) {
                addedItemCount = 0;

                // The games and challenges tabs start with the sub-tab row, which holds the
                // current playerType so the right sub-tab is shown as selected.
                addOrChange(playerType, 35);
                for (int i = 0, l = gamesList.size(); i < l; i++) {
                    // The positional advert variant inserts before game index 3 and every multiple
                    // of 10. See addAdvert(int, String, int).
                    addAdvert(i, "39156", 2);
                    addOrChange(gamesList.get(i), 5);
                }
            }
            if (length > pos + addedItemCount) {
                for (int i = length - 1; i >= pos + addedItemCount; i--) {
                    adapter.removeItem(pos + addedItemCount);
                }
            }
        } else if (playerType == 5) {//Challenges

            if (challengeList != null && adapter.getCount() >= pos) {
                addedItemCount = 0;

                addOrChange(playerType, 35);
                for (int i = 0, l = challengeList.size(); i < l; i++) {
                    addAdvert(i, "43751", 2);
                    // Ended challenges use the ended-row type 33. Every other status uses type 32,
                    // which tapping opens as a game or as rankings.
                    if (((DPMyChallenge) challengeList.get(i)).Challenge.GameStatus.equals("ended")) {
                        addOrChange(challengeList.get(i), 33);
                    } else {
                        addOrChange(challengeList.get(i), 32);
                    }
                }
            }
            if (length > pos + addedItemCount) {
                for (int i = length - 1; i >= pos + addedItemCount; i--) {
                    adapter.removeItem(pos + addedItemCount);
                }
            }
        } else if (playerType == 1) { //Statistics
            // Statistics rows are rewritten in the same order fillAdapterBottom first appended
            // them, so each position keeps the same kind of row.
            addedItemCount = 0;
            if (statsData != null && adapter.getCount() >= pos) {
                addOrChange(getString(R.string.stats_header_balance), 7);
                addOrChange(statsData, 9);
                addOrChange(getString(R.string.stats_header_xp), 7);
                addOrChange(statsData, 30);
                addAdvert("39070");

                addOrChange(getString(R.string.duel_header), 26);
                addOrChange(playerInfo, 3);

                if (statsData.LongestColor != null) {
                    addOrChange(getString(R.string.stats_header_color), 7);
                    addOrChange(statsData.LongestColor, 10);
                }
                if (statsData.LongestPath != null) {
                    addOrChange(getString(R.string.stats_header_length), 7);
                    addOrChange(statsData.LongestPath, 11);
                }
                if (statsData.VariantStats != null) {
                    addOrChange(getString(R.string.stats_header_prize_amount), 12);
                    for (int i = 0; i < statsData.VariantStats.length; i++) {
                        addOrChange(statsData.VariantStats[i], 13);
                    }
                }
                if (statsData.CountryStats != null && statsData.CountryStats.length > 0) {
                    addOrChange(getString(R.string.stats_header_country), 7);
                    for (int i = 0; i < statsData.CountryStats.length; i++) {
                        addOrChange(statsData.CountryStats[i], 14);
                    }
                }
                addAdvert("39070");
            }

            // The challenge section is rewritten only after getChallengeStats succeeded. Before
            // that, addChallenges appends it when the response arrives.
            if (challengeStatsItem != null) {
                addOrChange(getString(R.string.challenge_game), 27);
                boolean hasTitleStyle = false;
                if (statsData.ChallengeLongestColor != null) {
                    addOrChange(getString(R.string.stats_header_color), 7);
                    addOrChange(statsData.ChallengeLongestColor, 10);
                    hasTitleStyle = true;
                }
                if (challengeStatsItem.MaxArray != null) {
                    addOrChange(getString(R.string.max_game_ranking), hasTitleStyle ? 7 : 8);
                    addOrChange(challengeStatsItem, 29);
                    hasTitleStyle = true;
                }

                if (challengeStatsItem.ZeroArray != null) {
                    addOrChange(getString(R.string.zero_game_ranking), hasTitleStyle ? 7 : 8);
                    addOrChange(challengeStatsItem, 31);
                }

                addAdvert("39070");
            }

            // Solo rows are rewritten only after the challenge request started, and soloStatsAdded
            // is set here. This stops addSoloStats from appending a second copy when that request
            // finishes.
            if (playerInfo.hasSoloStats() && challengeRequestDone) {
                soloStatsAdded = true;
                addOrChange(getString(R.string.solo_game_header), 28);
                boolean hasTitleStyle = false;
                if (playerInfo.SoloMaxHighScores.BestMatchScore != -1 || playerInfo.SoloMaxHighScores.BestPathScore != -1 || playerInfo.SoloMaxHighScores.LongestPath != -1) {
                    addOrChange(getString(R.string.max), 8);
                    addOrChange(playerInfo, 22);
                    hasTitleStyle = true;
                }
                if (playerInfo.SoloTimeHighScores.BestMatchScore != -1 || playerInfo.SoloTimeHighScores.BestPathScore != -1 || playerInfo.SoloTimeHighScores.LongestPath != -1) {
                    addOrChange(getString(R.string.solo_time), hasTitleStyle ? 7 : 8);
                    addOrChange(playerInfo, 23);
                    hasTitleStyle = true;
                }
                if (playerInfo.Solo64HighScores.MinimumMove != -1 || playerInfo.Solo64HighScores.LongestPath != -1) {
                    addOrChange(getString(R.string.solo_64), hasTitleStyle ? 7 : 8);
                    addOrChange(playerInfo, 25);
                    hasTitleStyle = true;
                }
                // The Zero block is written only here, not in addSoloStats, and only when a
                // minimum match score is set.
                if (playerInfo.SoloZeroHighScores.MinimumMatchScore != -1) {
                    addOrChange(getString(R.string.zero), hasTitleStyle ? 7 : 8);

                    addOrChange(playerInfo, 24);
                }
            }
            if (length > pos + addedItemCount) {
                for (int i = length - 1; i >= pos + addedItemCount; i--) {
                    adapter.removeItem(pos + addedItemCount);
                }
            }
        }
        Statics.log("LIST", "" + listView1.getCount());
        Statics.log("LIST Adapter", "" + listView1.getAdapter().getCount());

        // The footer goes back only when the loaded count matches a full set of pages. See
        // isMoreDataAvailable.
        if (isMoreDataAvailable())
            listView1.addFooterView(footerView);


    }

    /**
     * When ads are enabled, adds an advert row of type 21 at the cursor position. The ready and
     * fail callbacks redraw the list so the row picks up the loaded view or its fallback.
     */
    private void addAdvert(String unitId) {
        if (Statics.showAds()) {
            Object ad = MPUManager.getInstance().getMPU(this, unitId, 2, new PrineRelViewListener() {
                @Override
                public void onReady(String adSpaceId, int failoverLevel, View view) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onClick(String adspaceId) {
                }

                @Override
                public void onFail(int reason) {
                    adapter.notifyDataSetChanged();
                }
            });
            addOrChange(ad, 21);
        }
    }

    /**
     * Adds an advert before list index i only when i is 3 or a positive multiple of 10. For
     * example, 25 games get adverts before indexes 3, 10 and 20. The adverts take extra rows, so
     * later games shift down.
     */
    private void addAdvert(int i, String unitId, int controlType) {
        if (Statics.showAds()) {
            if (i == 3 || (i > 0 && i % 10 == 0)) {
                Object ad = MPUManager.getInstance().getMPU(this, unitId, controlType, new PrineRelViewListener() {
                    @Override
                    public void onReady(String adSpaceId, int failoverLevel, View view) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(String adspaceId) {
                    }

                    @Override
                    public void onFail(int reason) {
                    }
                });
                addOrChange(ad, 21);
            }
        }
    }

    /**
     * Writes at index pos + addedItemCount, replacing the row there if it existed before this pass
     * and appending otherwise. For example, with pos 4 and length 12, the fifth write
     * (addedItemCount 5) replaces index 9, and the ninth write (addedItemCount 8) appends at index
     * 12.
     */
    private void addOrChange(Object item, int type) {
        if (pos + addedItemCount >= length) {
            adapter.addItem(item, type);
        } else {
            adapter.setItem(pos + addedItemCount, item, type);
        }
        addedItemCount++;
    }

    /**
     * Assumes 20 rows per page. For example, page 1 expects 40 rows: 40 loaded games means more
     * may follow, and 37 means the end was reached. For opponents, any count of at least 40 counts
     * as more. Statistics and rankings never page.
     */
    private boolean isMoreDataAvailable() {
        int count = (page + 1) * 20;
        Statics.log("COUNT", "" + count);
        if (playerType == 3) {
            return !(opponentsList == null || opponentsList.size() <= 0 || opponentsList.size() < count);
        } else if (playerType == 4) {
            return !(gamesList == null || gamesList.size() <= 0 || gamesList.size() != count);
        } else if (playerType == 5) {
            return !(challengeList == null || challengeList.size() <= 0 || challengeList.size() != count);
        } else {
            return false;
        }
    }

    /**
     * Appends the initial statistics rows once, during initAdapter. This gives the layout that
     * refreshPlayers later rewrites in place. It includes the duel header, whose first inflation
     * starts the challenge statistics request.
     */
    private void fillAdapterBottom() {
        if (playerType == 1 && statsData != null) {
            adapter.addItem(getString(R.string.stats_header_balance), 7);
            adapter.addItem(statsData, 9);

            adapter.addItem(getString(R.string.stats_header_xp), 7);
            adapter.addItem(statsData, 30);

            addAdvert("39070");

            adapter.addItem(getString(R.string.duel_header), 26);
            adapter.addItem(playerInfo, 3);
            if (statsData.LongestColor != null) {
                adapter.addItem(getString(R.string.stats_header_color), 7);
                adapter.addItem(statsData.LongestColor, 10);
            }
            if (statsData.LongestPath != null) {
                adapter.addItem(getString(R.string.stats_header_length), 7);
                adapter.addItem(statsData.LongestPath, 11);
            }

            if (statsData.VariantStats != null) {
                adapter.addItem(getString(R.string.stats_header_prize_amount), 12);
                for (int i = 0; i < statsData.VariantStats.length; i++) {
                    adapter.addItem(statsData.VariantStats[i], 13);
                }
            }
            if (statsData.CountryStats != null) {
                adapter.addItem(getString(R.string.stats_header_country), 7);
                for (int i = 0; i < statsData.CountryStats.length; i++) {
                    // Resolves each country code to a display name on the shared statistics
                    // objects. Later rewrites of these rows reuse the same objects and keep the
                    // name.
                    statsData.CountryStats[i].Country = Statics.GetCountry(this, statsData.CountryStats[i].Code).Name;
                    adapter.addItem(statsData.CountryStats[i], 14);
                }
            }
            addAdvert("39070");
        }
    }

    //region Report Functions
    private void showReportPopup() {

        // initialize a pop up window type
        View inflatedView = getLayoutInflater().inflate(R.layout.layout_popup_report, null);

        // dismiss a previously shown popup
        try {
            // Only one report popup exists at a time: an older one is dismissed before the new one
            // is created.
            if (popupWindowReport != null)
                popupWindowReport.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Full-screen and focusable, so it takes input until closed.
        popupWindowReport = new PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        final RadioButton rb1 = (RadioButton) inflatedView.findViewById(R.id.radioButton);
        final RadioButton rb2 = (RadioButton) inflatedView.findViewById(R.id.radioButton2);
        ImageButton closeBtn = (ImageButton) inflatedView.findViewById(R.id.close_img_btn);
        Button sendBtn = (Button) inflatedView.findViewById(R.id.sendReportBtn);


        // show the popup in the center of the screen
        popupWindowReport.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the report with reason 0 when the first radio button is checked, and 1
                // otherwise, then closes the popup.
                DPWSApi.getInstance(CommunityProfileViewController.this).report(playerInfo.Id, rb1.isChecked() ? 0 : 1);
                closePopup();

            }
        });

    }

    /**
     * Dismisses the report popup through the handler. Any error from dismissing is printed and not
     * rethrown.
     */
    private void closePopup() {
        if (popupWindowReport != null) {
            getHandler().post(new Runnable() {
                public void run() {
                    try {
                        popupWindowReport.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
//endregion

    @Override
    public void update(final String action, final Object... data) {
        // The base class handles the notification first. This screen's reaction is then posted to
        // the handler, so the list and popup changes run there.
        super.update(action, data);
        getHandler().post(new Runnable() {
            public void run() {
                // Any exception, including a wrong payload type in data[0], is printed and
                // dropped. One bad notification therefore does not stop later ones.
                try {

                    if (action.equals("DPFollowNotification")) {

                        showFollowOkNotification((DPFollowing) data[0]);

                    } else if (action.equals("DPUnfollowNotification ")) {
                        showUnfollowOkNotification((DPFollowing) data[0]);

                    } else if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        handleMyProfileChangedNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Releases every native advert still in the list, empties the adapter, and clears the cached
     * page lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The loop reads by index and does not remove during it, so every advert is reached
            // before removeAll.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof DPNativeAd)
                    ((DPNativeAd) adapter.getItem(i)).destroy();
            }
            adapter.removeAll();
        }
        if (challengeList != null)
            challengeList.clear();
        if (opponentsList != null)
            opponentsList.clear();
        if (gamesList != null)
            gamesList.clear();

    }
}
