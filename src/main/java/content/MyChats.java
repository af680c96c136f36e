/*
 * Runs an inbox screen with two tabs, chat sessions and announcements, that share one ListView and
 * one adapter whose rows carry a view type: 0 chat session, 2 announcement, 3 native ad, 4
 * load-more, 5 trailing empty row. Data lives in shared view models reached through Statics. The
 * activity asks them to load, and each tab is rebuilt from their cached lists when a change
 * notification reaches update. Older chat pages are requested when the load-more row is drawn, and
 * two flags hold off repeat requests until the next chat change notification. Gift announcements
 * go through an accept/reject popup, then a duel-invite popup once the claim notification arrives,
 * and both read the shared params field.
 */
package content;

import Api.DPWSApi;

import DataModel.DPAnnouncement;
import DataModel.DPChatSession;
import DataModel.DPGiftActionParams;
import DataModel.DPLinkActionParams;
import DataModel.DPPlayerInfo;
import DataModel.DPSettingsActionParams;
import DataModel.Message;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvivex.drawpath.R;

import content.Me.MyChatSessionViewController;
import content.community.CommunityProfileViewController;
import content.login.JoinTheCommunityViewController;
import content.newgame.RandomGameViewController;
import content.settings.SettingsViewController;

import drawpath.DPHelper;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import observer.DPSubscription;

public class MyChats extends Layout {
    /**
     * Counts previous-page requests and is multiplied by 25 to pick the row to scroll to after a
     * page is merged in, so after two requests the list jumps to adapter position 50, a position
     * that counts ad rows too.
     */
    private int loadingTimes = 0;
    /**
     * Set by loadPreviousSessions and cleared after the next chat rebuild; while true,
     * reloadMyChatSessions restores the scroll position.
     */
    private boolean isPreviousPageBeingFetched = false;
    /**
     * Blocks a new page request each time the load-more row is redrawn, until a chat change
     * notification clears it.
     */
    private boolean isLoading = false;
    //View Objects
    private LinearLayout chat_round;
    private SwipeRefreshLayout swipeLayout;
    private ListView listView1;
    private ListBaseAdapter adapter;
    private ViewGroup notification_tab;
    private LinearLayout chat_tab;
    private TextView unread_msj_count;
    private TextView unread_notificaiton_count;

    //Private States
    private int typeChat = 0, typeAnnouncements = 1;
    /**
     * Selects which tab the change notifications in update rebuild, and whether pull-to-refresh
     * reloads anything.
     */
    private int type = typeChat;

    /**
     * Rebuilds the list from the cached chatList without a network request, and re-enables
     * pull-to-refresh, which only the chat tab uses.
     */
    private void openChat() {
        chat_tab.setSelected(true);
        chat_round.setSelected(true);
        notification_tab.setSelected(false);
        type = typeChat;
        swipeLayout.setEnabled(true);
        reloadMyChatSessions();

    }

    /**
     * Swipe is disabled because onRefresh reloads sessions only; the announcement badge count on
     * the profile view model is zeroed each time this runs, including when update redraws the tab.
     */
    private void openNotifications() {
        swipeLayout.setEnabled(false);
        notification_tab.setSelected(true);
        chat_tab.setSelected(false);
        chat_round.setSelected(false);
        type = typeAnnouncements;
        Statics.MyProfileViewModel.announcementCount = 0;
        reloadMyAnnouncements();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chats);

        showTab();
        topTitle.setVisibility(View.GONE);

        notification_tab = findViewById(R.id.lyt_notification_tab);
        chat_tab = findViewById(R.id.lyt_chat_tab);
        unread_msj_count = findViewById(R.id.chat_count);
        unread_notificaiton_count = findViewById(R.id.notification_count);
        chat_round = findViewById(R.id.lyt_chat);
        swipeLayout = findViewById(R.id.swipe_container);
        if (type == typeAnnouncements) {
            swipeLayout.setEnabled(false);
        }
        listView1 = findViewById(R.id.listView1);

        //Builds each row according to its view type
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {
                int rowType = adapter.getItemViewType(position);
                Object obj = adapter.getItem(position);

                View row = convertView;
                // A row is inflated only when there is no recycled view. Chat and announcement
                // rows keep their holder in the tag, load-more and empty rows need no holder, and
                // ad rows (type 3) get their view from Statics.addAdItemToListView below.
                if (row == null) {
                    switch (rowType) {
                        case 0:
                            row = getLayoutInflater().inflate(R.layout.row_chat_session, null);
                            MyChatsHolder holder = new MyChatsHolder(row);
                            row.setTag(holder);
                            break;
                        case 2:
                            row = getLayoutInflater().inflate(R.layout.row_notification, null);

                            MyChatsHolder.NotificationHolder hh = new MyChatsHolder.NotificationHolder(row);
                            row.setTag(hh);
                            break;
                        case 4:
                            row = getLayoutInflater().inflate(R.layout.row_loading_more, null);
                            break;
                        case 5:
                            row = getLayoutInflater().inflate(R.layout.row_empty, null);
                            break;
                    }

                }
                switch (rowType) {
                    case 0:
                        MyChatsHolder holder = (MyChatsHolder) row.getTag();
                        // The null check skips binding when the row has no holder in its tag.
                        if (holder != null) {
                            DPChatSession session = (DPChatSession) obj;
                            holder.setData(session, getResources());

                            // Both branches set a background, because a recycled row would
                            // otherwise keep the unread highlight of the session it showed before;
                            // resource 0 clears it.
                            if (session.IsUnreadMessage) {
                                holder.layout.setBackgroundResource(R.color.chat_unread_bg);
                                holder.avatar.setBackgroundResource(R.drawable.chat_profile_rounded_bg);
                            } else {
                                holder.layout.setBackgroundResource(0);
                                holder.avatar.setBackgroundResource(0);
                            }
                        }
                        break;
                    case 3:
                        DPNativeAd mpu = ((DPNativeAd) adapter.getItem((int) position));
                        row = Statics.addAdItemToListView(mpu, row, parent, getLayoutInflater());
                        break;
                    case 2:
                        MyChatsHolder.NotificationHolder hh = (MyChatsHolder.NotificationHolder) row.getTag();
                        if (hh != null) {
                            final DPAnnouncement ann = (DPAnnouncement) obj;
                            hh.setData(ann, getResources());

                            // Unacted announcements are shaded with chat_bg and acted ones are
                            // white, so tapping an announcement changes its look on the next
                            // rebuild.
                            if (ann.IsActed == false) {
                                hh.layout.setBackgroundResource(R.color.chat_bg);
                            } else {
                                hh.layout.setBackgroundResource(R.color.white);
                            }
                            // Only announcement type 6 shows the fbFriends view; every other type
                            // hides it so recycled rows do not keep it.
                            if (ann.AnnouncementType == 6)
                                hh.fbFriends.setVisibility(View.VISIBLE);
                            else
                                hh.fbFriends.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        // Drawing the load-more row is what requests the next page; without this
                        // guard every redraw while a page is loading would send another request.
                        if (isLoading == true) {
                            break;
                        }
                        loadPreviousSessions();

                        break;
                }
                return row;
            }
        });
        //Here we set up a simple onclick listener for each row
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the item's class, so ad rows and the load-more and empty rows,
                // whose items are ads or null, do nothing on click.
                Object obj = adapter.getItem(position);

                if (obj instanceof DPChatSession) {
                    sendEvent(R.string.event_chat_session_started_via_inbox_screen);
                    DPChatSession session = (DPChatSession) adapter.getItem(position);
                    Intent i = new Intent(MyChats.this, MyChatSessionViewController.class);
                    i.putExtra("P", session.Participant);
                    startActivity(i);
                } else if (obj instanceof DPAnnouncement) {
                    final DPAnnouncement ann = (DPAnnouncement) adapter.getItem(position);
                    // An empty action makes the announcement inert: it is not marked acted and
                    // nothing opens.
                    if (ann.Action.equals(""))
                        return;
                    if (ann.ActionParams != null) {
                        // Player-info params mark the announcement acted before the action is
                        // checked, so it is marked even when the action is neither profile nor
                        // rematch.
                        if (ann.ActionParams instanceof DPPlayerInfo) {
                            Statics.MyNotificationsViewModel.setAnnouncementAsActed(ann.Id);
                            if (ann.Action.equals("profile")) {
                                goToProfile((DPPlayerInfo) ann.ActionParams);

                            } else if (ann.Action.equals("rematch")) {
                                Intent intent = new Intent(MyChats.this, RandomGameViewController.class);
                                intent.putExtra("PLAYER", ann.ActionParams);
                                startActivity(intent);
                            }
                        } else if (ann.ActionParams instanceof DPGiftActionParams) {
                            if (ann.Action.equals("gift")) {
                                // Stored in the field because the popup callbacks and
                                // showGiftPopup2 read it later. A gift that was already acted on
                                // just opens the sender's profile; otherwise the announcement
                                // stays unacted until a popup button is pressed.
                                params = (DPGiftActionParams) ann.ActionParams;
                                if (ann.IsActed)
                                    goToProfile(params.Sender);
                                else
                                    showGiftPopup1(ann.Id);
                            }
                        } else if (ann.ActionParams instanceof DPSettingsActionParams) {
                            if (ann.Action.equals("settings")) {
                                Statics.MyNotificationsViewModel.setAnnouncementAsActed(ann.Id);

                                Intent settings = new Intent(view.getContext(), SettingsViewController.class);
                                settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // A theme settings action adds the THEME extra with an empty
                                // value; any other settings type opens settings without it.
                                if (((DPSettingsActionParams) ann.ActionParams).Type.equals("theme"))
                                    settings.putExtra("THEME", "");
                                startActivity(settings);
                            }
                        } else if (ann.ActionParams instanceof DPLinkActionParams) {
                            if (ann.Action.equals("link")) {
                                Statics.MyNotificationsViewModel.setAnnouncementAsActed(ann.Id);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((DPLinkActionParams) ann.ActionParams).Link));
                                startActivity(browserIntent);
                            }
                        }

                    } else {
                        // With no params, the announcement is marked acted before the action is
                        // matched, so an unrecognised action is still marked but opens nothing.
                        Statics.MyNotificationsViewModel.setAnnouncementAsActed(ann.Id);

                        if (ann.Action.equals("new_game")) {
                            Intent intent = new Intent(MyChats.this, RandomGameViewController.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (ann.Action.equals("store")) {
                            Intent intent = new Intent(view.getContext(), PurchaseCoinsViewController.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (ann.Action.equals("leaderboard")) {
                            Intent intent = new Intent(view.getContext(), LeaderboardViewController.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else if (ann.Action.equals("guest")) {
                            Intent intent = new Intent(MyChats.this, JoinTheCommunityViewController.class);
                            intent.putExtra("FROM", "FEATURE");
                            startActivity(intent);
                        } else if (ann.Action.equals("video")) {
                            goToVideo();
                        } else if (ann.Action.equals("spin")) {
                            Intent intent = new Intent(view.getContext(), SpinViewController.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        notification_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        chat_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        // Announcement changes reach this activity through update (Layout registers it).
        loadSessions();
        Statics.MyNotificationsViewModel.loadAnnouncements();

        // Shows the badge from the cached count at once, before any reload finishes.
        setUnreadChatCount(Statics.MyChatsViewModel.unreadSessionCount);

        // Opens on announcements when launched with a NOTIF extra, or when there are no unread
        // chats but some unacted announcements. Only type and swipe are set here; tab selection
        // and rows follow when that tab's change notification arrives.
        if (getIntent().hasExtra("NOTIF") || (Statics.MyChatsViewModel.unreadSessionCount == 0 && Statics.MyNotificationsViewModel.getunactedAnnouncementCount() > 0)) {
            type = typeAnnouncements;
            swipeLayout.setEnabled(false);

        } else {
            type = typeChat;

        }

        // Until a notification rebuilds the list, it holds only the trailing empty row.
        adapter.addItem(null, 5);
        listView1.setAdapter(adapter);

        // Refresh reloads sessions only on the chat tab; the spinner is stopped in
        // handleMyChatsViewModelChangedNotification.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type == typeChat)
                    loadSessions();
            }
        });
    }

    /**
     * Needs params to be set first, as the gift click handler does. Button tags "1" and "2" mean
     * accept and reject. Either one marks the announcement acted, and the popup is closed after
     * any button.
     */
    private void showGiftPopup1(String id) {
        Message message = new Message();
        message.Type = 3;
        message.Button2Text = getString(R.string.reject);
        message.Button1Text = getString(R.string.accept);
        // Fills the popup text with the sender's name and the amount formatted with thousands
        // separators.
        message.Text = getString(R.string.gift_popup_1_text, params.Sender.Name, DPHelper.formatNumberWithThousandsSeparator(params.Amount));
        message.Header = getString(R.string.gift_popup_1_header);
        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnPressed = ((String) v.getTag());
                if (btnPressed.equals("2")) {
                    sendEvent(R.string.event_gift_rejected_from_annoucements);
                    DPWSApi.getInstance(MyChats.this).rejectGift(params.BatchId);
                    Statics.MyNotificationsViewModel.setAnnouncementAsActed(id);
                } else if (btnPressed.equals("1")) {
                    sendEvent(R.string.event_gift_claimed_from_annoucements);
                    // Subscribes before claimGift is called, so the claim notification reaches
                    // update, which calls showGiftPopup2 to hide the loader and offer a duel.
                    DPSubscription.getInstance().addObserver("DPGiftClaimNotification", MyChats.this);
                    DPWSApi.getInstance(MyChats.this).claimGift(params.BatchId);
                    Statics.MyNotificationsViewModel.setAnnouncementAsActed(id);
                    // Only a claim is waited for; showGiftPopup2 is the place that hides it again.
                    showLoading(true);
                }
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }

    /**
     * Gift params shared between the click handler and both gift popups; it is overwritten by each
     * gift announcement that is tapped.
     */
    DPGiftActionParams params;

    /**
     * Returns without hiding the loader when params or its sender is missing. Otherwise it shows a
     * type 28 popup about the sender, and button "1" starts a random game against that sender.
     */
    private void showGiftPopup2() {
        if (params == null || params.Sender == null)
            return;
        showLoading(false);
        Message message = new Message();
        message.Type = 28;
        message.Item = params.Sender;
        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnPressed = ((String) v.getTag());
                if (btnPressed.equals("1")) {
                    sendEvent(R.string.event_gift_duel_invite_sent);
                    Intent intent = new Intent(MyChats.this, RandomGameViewController.class);
                    intent.putExtra("PLAYER", params.Sender);
                    startActivity(intent);
                }
                MessageUtility.getInstance().ClosePopupMessagePane();

            }
        });
    }

    private void goToProfile(DPPlayerInfo player) {
        Intent intent = new Intent(this, CommunityProfileViewController.class);
        intent.putExtra("PLAYER", player);
        startActivity(intent);
    }

    /**
     * Rebuilds from scratch: every cached announcement becomes a type 2 row, followed by the
     * trailing empty row.
     */
    private void reloadMyAnnouncements() {
        adapter.removeAll();
        for (DPAnnouncement an : Statics.MyNotificationsViewModel.announcementsList) {
            adapter.addItem(an, 2);
        }
        adapter.addItem(null, 5);
    }

    private void reloadMyChatSessions() {
        if (adapter.getItemViewType(adapter.getCount() - 1) == 4) {
            adapter.removeItem(adapter.getCount() - 1);
        }

        adapter.removeAll();

        for (int i = 0; i < Statics.MyChatsViewModel.chatList.size(); i++) {
            if (Statics.showAds()) {
                // An ad slot goes before session index 2 and before each later multiple of 10.
                // With 25 sessions, ads precede sessions 2, 10 and 20, giving 25 + 3 rows plus the
                // load-more and empty rows.
                if (i == 2 || (i > 0 && i % 10 == 0)) {
                    // The one-element array lets the listener refer to the ad object that getMPU
                    // returns after the listener is built; the null check in onFail skips removal
                    // while it is still unassigned.
                    final Object[] mpu = new Object[1];
                    mpu[0] = MPUManager.getInstance().getMPU(this, "39069", 2, new PrineRelViewListener() {
                        @Override
                        public void onReady(String tag, int id, View view) {
                            // Redraws the list so the ad row shows its loaded view.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onClick(String tag) {

                        }

                        @Override
                        public void onFail(int id) {
                            // Removes the row that holds this ad.
                            for (int j = 0; j < adapter.getCount(); j++) {
                                // Matches by identity, so only the row holding this exact ad
                                // object is removed.
                                if (mpu[0] != null && adapter.getItem(j) == mpu[0]) {
                                    adapter.removeItem(j);
                                    break;
                                }
                            }
                        }
                    });
                    // The ad row is added right away, before it is ready; onReady and onFail later
                    // redraw it or drop it.
                    adapter.addItem(mpu[0], 3);
                }
            }
            DPChatSession session = Statics.MyChatsViewModel.chatList.get(i);

            adapter.addItem(session, 0);
        }
        // The load-more row exists only while the view model reports more pages, so paging stops
        // on its own at the last page.
        if (Statics.MyChatsViewModel.isMorePagesAvailable) {
            adapter.addItem(null, 4);
        }
        adapter.addItem(null, 5);
        if (isPreviousPageBeingFetched == true) {
            try {
                // Any exception from the selection is swallowed, so a bad position never
                // interrupts the rebuild.
                listView1.setSelection(loadingTimes * 25);

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void update(final String action, final Object... args) {
        super.update(action, args);
        // Each notification's work is posted to the activity's handler so list and view changes
        // run on its looper, and exceptions are printed instead of thrown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (action) {
                        case "DPMyChatsViewModelChangedNotification":
                            // The chat badge is refreshed on every chat change, whichever tab is
                            // showing.
                            setUnreadChatCount(Statics.MyChatsViewModel.unreadSessionCount);
                            if (type == typeChat)
                                handleMyChatsViewModelChangedNotification();
                            else {
                                // Off the chat tab the list is left alone, but the paging flags
                                // are still cleared so a later page request is not blocked.
                                isLoading = false;
                                isPreviousPageBeingFetched = false;
                            }
                            break;
                        case "DPMyAnnouncementsViewModelChangedNotification":
                            // Announcement changes rebuild the list only while that tab is
                            // showing.
                            if (type == typeAnnouncements)
                                openNotifications();
                            break;
                        case "DPGiftClaimNotification":
                            showGiftPopup2();
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Page requests happen only on the chat tab. loadingTimes is raised before the request so the
     * rebuild that follows scrolls to the new offset.
     */
    private void loadPreviousSessions() {
        if (type == typeChat) {
            isLoading = true;
            loadingTimes++;
            isPreviousPageBeingFetched = true;
            Statics.MyChatsViewModel.loadPreviousSessions();
        }
    }

    private void handleMyChatsViewModelChangedNotification() {
        isLoading = false;
        // openChat runs before the flag is cleared, so reloadMyChatSessions still sees
        // isPreviousPageBeingFetched as true and restores the scroll position; swapping these
        // lines would drop that scroll.
        openChat();
        isPreviousPageBeingFetched = false;
        if (swipeLayout != null) {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    private void loadSessions() {
        // Skips the load when the shared chat view model has not been created.
        if (Statics.MyChatsViewModel != null) {
            Statics.MyChatsViewModel.loadSessions();
        }
    }

    private void setUnreadChatCount(int count) {
        // A count above zero is shown as text; zero or less hides the badge.
        if (count > 0) {
            unread_msj_count.setText(count + "");
            unread_msj_count.setVisibility(View.VISIBLE);
        } else
            unread_msj_count.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView1 = null;
        if (adapter != null) {
            // Each native ad in the list is destroyed before the adapter is emptied, because
            // removing rows alone does not release the ad objects.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof DPNativeAd) {
                    ((DPNativeAd) adapter.getItem(i)).destroy();
                }
            }
            adapter.removeAll();
        }
    }
}
