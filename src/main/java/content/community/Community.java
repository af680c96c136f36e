/*
 * Shows players from a community search as a paged list or two-column grid, driven by the shared
 * Statics.CommunityCriteria object. onCreate sets the criteria type from the intent, builds the
 * adapter and calls requestCommunity. For type 2, requestCommunity first gathers friend ids
 * through a Graph request and caches them in Statics.FacebookFriends. Each response goes to
 * setData, which skips the user's own profile and repeated ids and, in list mode, inserts ad rows.
 * On page 0, setData also binds the grid and a scroll listener that loads the next page near the
 * end. Swipe-to-refresh and the view toggle reset the paging fields before asking again.
 */
package content.community;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPPlayerInfo;
import DataModel.FacebookFriend;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.etsy.android.grid.StaggeredGridView;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.ixvivex.drawpath.R;

import content.Friends.InviteFriendsViewController;

import drawpath.DPHelper;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Community extends Layout
{
    /**
     * View-type codes passed to addItem and compared with getItemViewType when rows are bound and
     * clicked.
     */
    private final int ITEM_PLAYER = 1;
    private final int ITEM_AD = 2;

    private ListBaseAdapter adapter;
    /**
     * Ids of players already added, used to drop repeats across pages; cleared on every reset and
     * whenever it grows past 512 entries.
     */
    private HashSet IDS = new HashSet();
    /**
     * Criteria type read from the intent extra, or -1 when the extra is absent.
     */
    private int communityCriteriaType;
    /**
     * Set before a reset request; the next setData empties the adapter first, and the scroll
     * listener ignores events while it is true.
     */
    private boolean isRefreshing;

    private TextView textHeaderInvite;
    private TextView textUserCount;
    private ViewGroup inviteButton;
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community);

        if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null) { finish(); return; }

        textHeaderInvite = (TextView)findViewById(R.id.textView2);
        textUserCount = (TextView)findViewById(R.id.textView3);

        String s = getString(R.string.invite_friends_bar, DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FbInviteAcceptedReward));
        textHeaderInvite.setText(Html.fromHtml(s));

        inviteButton = (ViewGroup)findViewById(R.id.inviteBtn);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Community.this, InviteFriendsViewController.class);
                startActivity(intent);
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page, the count and the loading flag makes the next response
                // replace the list instead of appending to it.
                Statics.CommunityCriteria.PageIndex = 0;
                previousTotal = 0;
                loading = false;
                isRefreshing = true;
                IDS.clear();
                requestCommunity();
            }
        });

        Intent intent = getIntent();
        communityCriteriaType = intent.getIntExtra("COMMUNITY_CRITERIA_TYPE", -1);

        // Types 3 and 4 title the screen with the name in CommunityCriteria.PlayerInfo; a missing
        // extra forces type 0.
        if (communityCriteriaType != -1)
        {
            Statics.CommunityCriteria.Type = communityCriteriaType;

            if (Statics.CommunityCriteria.Type == 3 || Statics.CommunityCriteria.Type == 4)
                TitleText.setText(Statics.CommunityCriteria.PlayerInfo.Name);
            else
                TitleText.setText(getString(R.string.title_activity_community));
        }
        else
        {
            Statics.CommunityCriteria.Type = 0;
            TitleText.setText(getString(R.string.title_activity_community));
        }

        showTab();
        showCommunitySearch();
        showCommunityFilter();

        setViewImageReseource();

        // Tapping flips grid and list mode and reloads from page 0, because setData applies the
        // column count only on page 0.
        communityView.setVisibility(View.VISIBLE);
        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Statics.CommunityCriteria.IsGrid = !Statics.CommunityCriteria.IsGrid;
                setViewImageReseource();
                previousTotal = 0;
                loading = false;
                isRefreshing = true;

                IDS.clear();
                Statics.CommunityCriteria.PageIndex = 0;
                requestCommunity();
            }
        });

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {

                int type = adapter.getItemViewType(position);
                Object obj = adapter.getItem(position);

                // Ad rows are never reused: their view is always rebuilt by
                // Statics.addAdItemToListView. Player rows are inflated only when no view is
                // offered.
                if (convertView == null || type == ITEM_AD)
                {
                    if (type == ITEM_PLAYER)
                    {
                        convertView = getLayoutInflater().inflate(R.layout.row_community, null);
                        CommunityHolder holder = new CommunityHolder(convertView);
                        convertView.setTag(holder);
                    }
                }

                switch (type) {
                    case ITEM_PLAYER:

                        final DPPlayerInfo playerInfo = (DPPlayerInfo)obj;
                        final CommunityHolder holder = (CommunityHolder)convertView.getTag();
                        holder.setData(playerInfo, getResources(), Statics.CommunityCriteria.IsGrid);

                        if (!Statics.CommunityCriteria.IsGrid)
                        {
                            // List-mode images are capped at 43/64 of the screen width, computed
                            // in long and then truncated; a 1080 px screen gives 46440 / 64 = 725
                            // px.
                            holder.avatar.setMaxHeight((int)(Statics.ScreenWidthInPx * 43L / 64L));
                            holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        break;

                    case ITEM_AD:

                        DPNativeAd ad = (DPNativeAd)adapter.getItem(position);
                        convertView = Statics.addAdItemToListView(ad, convertView, parent, getLayoutInflater());
                        break;
                }

                return convertView;
            }
        });

        Statics.CommunityCriteria.PageIndex = 0;
        previousTotal = 0;
        requestCommunity();
    }

    /**
     * Refreshes the total user count shown in the header. The label is set on the handler and
     * skipped once onDestroy has set it to null.
     */
    private void getTotalUsers()
    {
        DPHTTPApi.getInstance().getTotalUsers(new HTTPApiListener() {
            @Override
            public void success(final Object r) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (textUserCount != null) {
                            String s = getString(R.string.community_user_count, DPHelper.formatNumberWithThousandsSeparator((Integer)r));
                            textUserCount.setText(Html.fromHtml(s));
                        }
                    }
                });
            }

            @Override
            public void failure(String m) { }
        });
    }

    private void setViewImageReseource()
    {
        // The icon shows the mode a tap will switch to: grid mode shows the list icon.
        int resource = Statics.CommunityCriteria.IsGrid ? R.drawable.ic_comm_list : R.drawable.ic_comm_grid;
        communityView.setImageResource(resource);
    }

    /**
     * Called for every page. Setting loading keeps the scroll listener from asking again until the
     * item count grows past previousTotal.
     */
    private void requestCommunity()
    {
        getTotalUsers();

        // On a failed request the failure callback sets loading back to false so scrolling can
        // retry.
        loading = true;

        // Only type 2 sends friend ids. A cached friend list is reused; otherwise it is fetched
        // once and stored before the request.
        if (Statics.CommunityCriteria.Type == 2)
        {
            if (Statics.FacebookFriends != null)
            {
                requestCommunityWithFriends(Statics.FacebookFriends);
            }
            else
            {
                // Get facebook friends.
                getFacebookFriendsFirstThenRequest();
            }
        }
        else
        {
            requestCommunityWithFriends(null);
        }
    }

    /**
     * Replaces Statics.FacebookFriends with the ids of the user's friends from the Graph response,
     * then requests the page. The list is left empty when the array is null. A response error or
     * bad JSON shows an error message instead of requesting.
     */
    private void getFacebookFriendsFirstThenRequest()
    {
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback()
                {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response)
                    {
                        try
                        {
                            if(response.getError() == null)
                            {
                                Statics.FacebookFriends = new ArrayList<String>();

                                if (jsonArray != null)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        FacebookFriend ff = new FacebookFriend(item);

                                        Statics.FacebookFriends.add(ff.FACEBOOK_ID);
                                    }
                                }

                                requestCommunityWithFriends(Statics.FacebookFriends);
                            }
                            else
                            {
                                // Show message.
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorMessage(getString(R.string.error_occurred));
                                    }
                                });
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();

                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorMessage(getString(R.string.error_occurred));
                                }
                            });
                        }
                    }
                }
        );

        Bundle parameters = new Bundle();
        // Asks the Graph API for up to 5000 friends in one response.
        parameters.putString("limit", "5000");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * friends is null for every type except 2. An empty page reaches setData only to end a refresh,
     * so the item count does not grow past previousTotal, loading stays true and no further page
     * is asked for.
     */
    private void requestCommunityWithFriends(ArrayList friends)
    {
        DPHTTPApi.getInstance().getCommunityWithFriends(Statics.CommunityCriteria, friends, new HTTPApiListener() {
            @Override
            public void success(Object r) {

                ArrayList results = (ArrayList)r;

                // An empty page is dropped unless a refresh is pending, so that setData can still
                // clear the old list.
                if (results.size() > 0 || isRefreshing)
                {
                    setData(results);
                }
            }

            @Override
            public void failure(String m) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (swipeLayout != null && swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                });
            }
        });
    }

    /**
     * The next page is requested once at most this many items lie beyond the visible ones. For
     * example, 20 items, 6 visible and the first visible at 12 gives 20 - 6 = 14 <= 12 + 2, so a
     * request is made.
     */
    private int visibleThreshold = 2;
    /**
     * Item count at the last completed page. Ad rows count too, since they are adapter items.
     */
    private int previousTotal = 0;
    private boolean loading    = false;

    private void setData(ArrayList results)
    {
        // Responses arriving before onCreate has built the adapter are ignored.
        if (adapter == null) return;

        // The old rows are removed only when the new data arrives, so they stay on screen during
        // the request.
        if (isRefreshing)
        {
            adapter.removeAll();
            isRefreshing = false;
        }

        for (int i = 0; i < results.size(); i++)
        {
            DPPlayerInfo playerInfo = (DPPlayerInfo)results.get(i);

            // Skip my own profile.
            if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && Statics.MyProfileViewModel.mDPPlayerInfo.Id.equals(playerInfo.Id))
            {
                continue;
            }

            // Past 512 ids the set is emptied, so a player seen before that point is accepted
            // again.
            if (IDS.size() > 512)
            {
                IDS.clear();
            }

            if (IDS.contains(playerInfo.Id))
            {
                continue;
            }

            IDS.add(playerInfo.Id);
            adapter.addItem(playerInfo, ITEM_PLAYER);

            // In list mode, ads follow results at indexes 2, 6, 10 and so on; for example, i = 10
            // gives (10 - 2) % 4 == 0. The index counts raw results, and a skipped player also
            // skips its ad because of the continue statements above.
            if (Statics.showAds() && !Statics.CommunityCriteria.IsGrid && (i == 2 || (i > 2 && (i - 2) % 4 == 0)))
            {
                // Both ready and failed callbacks redraw the list so the ad row can show its final
                // state.
                adapter.addItem(MPUManager.getInstance().getMPU(this, "44294", 2, new PrineRelViewListener() {
                    @Override
                    public void onReady(String s, int i, View view) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int i) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(String s) {

                    }
                }), ITEM_AD);
            }
        }

        // Stops the pull-to-refresh spinner once data is shown.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        // Only the first page binds the grid; later pages append to the same adapter, which is
        // already attached.
        if (Statics.CommunityCriteria.PageIndex == 0)
        {
            StaggeredGridView gridView = (StaggeredGridView)findViewById(R.id.gridView);
            gridView.setColumnCount(Statics.CommunityCriteria.IsGrid ? 2 : 1);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Ad rows do not respond to clicks; player rows open their profile.
                    if (adapter.getItemViewType(position) == ITEM_PLAYER)
                    {
                        GameAnalyticsManager.TrackDesignEventForCategory("Video", "Profile", "view");
                        DPPlayerInfo playerInfo = (DPPlayerInfo)adapter.getItem(position);
                        Intent intent = new Intent(Community.this, CommunityProfileViewController.class);
                        intent.putExtra("PLAYER", playerInfo);
                        startActivity(intent);
                    }
                }
            });

            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (isRefreshing) return;

                    if (loading) {
                        // A page counts as loaded once the item count rises. The page index
                        // advances here, not when the request is sent. For example, previousTotal
                        // 0 and a first page of 20 rows gives loading false, previousTotal 20 and
                        // PageIndex 1; the check below may then fetch page 1.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            Statics.CommunityCriteria.PageIndex++;
                        }
                    }
                    if (!loading
                            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                        requestCommunity();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy ();

        // Nulling the views lets late callbacks, which check these fields for null, skip UI
        // updates after the screen is gone.
        textUserCount = null;
        textHeaderInvite = null;
        inviteButton = null;
        swipeLayout = null;

        if (adapter != null)
        {
            // Each native ad is destroyed before the adapter drops its references.
            for (int i = 0; i < adapter.getCount(); i++)
            {
                if (adapter.getItem(i) instanceof DPNativeAd)
                {
                    DPNativeAd ad = (DPNativeAd)adapter.getItem(i);
                    ad.destroy();
                }
            }

            adapter.removeAll();
        }
    }
}
