/*
 * Shows the players that a given player follows, loads them page by page from the HTTP API, and
 * lets the user follow or unfollow each one. onCreate reads the PLAYER extra, starts the first
 * request, subscribes to follow and unfollow notifications and builds an adapter whose row view
 * type decides both the layout and the behaviour of each row. Each page that arrives is added to
 * followersList and then to the adapter by addItemsToListview, which marks each player as followed
 * or not, inserts ads between rows and adds a trailing load-more row. Drawing that load-more row
 * calls loadMoreData, which moves to the next page and requests it. A follow or unfollow tap
 * stores the row index in position, and the later socket notification updates only that row.
 */
package content.community;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPFollowing;
import DataModel.DPPlayerInfo;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

public class FollowingsViewController extends Layout {
    private ListView listView;
    /**
     * Stays null until the first page arrives; request's success callback uses that null to tell
     * the first page from later ones. It then holds every loaded player, and its size drives
     * isMoreDataAvailable.
     */
    private ArrayList followersList;
    /**
     * Zero-based index of the last page requested; it goes up before a load-more request and back
     * down if that request fails.
     */
    int page=0;
    public DPPlayerInfo PLAYER;
    private ListBaseAdapter adapter;
    /**
     * Adapter index of the row whose follow or unfollow button was tapped last; the notification
     * handlers look only at this row.
     */
    private int position=0;
    /**
     * True while a load-more request is pending, so redrawing the load-more row does not start a
     * second request.
     */
    private boolean isLoading = false;
    /**
     * Expected number of players per page, used to decide whether another page may exist.
     */
    int PAGE_SIZE = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follows);
        // If the extra is missing this stays null, and request then returns without loading
        // anything.
        PLAYER = getIntent().getParcelableExtra("PLAYER");
        request();
        TitleText.setText(getString(R.string.title_activity_followings));
        listView = (ListView)findViewById(R.id.listView1);
        subscribeToFollowingsSocket();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only player rows open a profile; taps on ad and load-more rows do nothing.
                Object object=adapter.getItem(position);
                if(object instanceof DPPlayerInfo){
                    Intent intent = new Intent(FollowingsViewController.this, CommunityProfileViewController.class);
                    intent.putExtra("PLAYER",(DPPlayerInfo)object);
                    startActivity(intent);
                }
            }
        });
        // view types: 0 not followed, 1 followed, 2 load more, 3 ad
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(final int pos, View convertView, ViewGroup parent) {
                final Object item = adapter.getItem(pos);
                int type = adapter.getItemViewType(pos);
                // New views are inflated only for types 0 to 2; ad rows get their view from
                // Statics.addAdItemToListView below.
                if (convertView == null) {
                    switch (type) {
                        case 0:
                            convertView = getLayoutInflater().inflate(R.layout.row_follow_item, null);
                            convertView.setTag(new FollowHolder.Follow(convertView));
                            break;
                        case 1:
                            convertView = getLayoutInflater().inflate(R.layout.row_following_item, null);
                            convertView.setTag(new FollowHolder.Following(convertView));
                            break;
                        case 2:
                            convertView = getLayoutInflater().inflate(R.layout.row_loading_more, null);
                            break;
                    }
                }
                switch (type) {
                    case 0:
                        // A recycled view may carry the holder of another row type; binding is
                        // then skipped rather than casting the wrong holder.
                        if (!(convertView.getTag() instanceof FollowHolder.Follow))
                            break;
                        FollowHolder.Follow tag1 = (FollowHolder.Follow) convertView.getTag();
                        tag1.setData((DPPlayerInfo)item);
                        tag1.followBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only follow shows the loading indicator;
                                // showFollowOkNotification hides it again.
                                showLoading(true);
                                // Remembers this row so the follow notification can switch it to
                                // the followed layout.
                                position=pos;
                                // Copies the tapped player's Id and Name into the shared
                                // Statics.LastProfilePlayer before the socket call.
                                setStaticProfile((DPPlayerInfo)item);
                                DPWSApi.getInstance(getApplicationContext()).follow(((DPPlayerInfo)item).Id);
                            }
                        });

                        break;
                    case 1:
                        if (!(convertView.getTag() instanceof FollowHolder.Following))
                            break;
                        FollowHolder.Following followTag = (FollowHolder.Following) convertView.getTag();
                        followTag.setData((DPPlayerInfo)item);
                        followTag.followingBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                position=pos;
                                setStaticProfile((DPPlayerInfo)item);
                                DPWSApi.getInstance(getApplicationContext()).unfollow(((DPPlayerInfo)item).Id);
                            }
                        });
                        break;
                    case 2:
                        // Drawing the load-more row is what fetches the next page; isLoading stops
                        // repeat requests while one is pending.
                        if(!isLoading)
                            loadMoreData();
                        break;
                    case 3:
                        // The returned view replaces convertView, so a recycled view may be
                        // swapped for the ad's own view.
                        convertView= Statics.addAdItemToListView((DPNativeAd) item, convertView, parent, getLayoutInflater());
                        break;
                }
                return convertView;
            }
        });
    }
    /**
     * Overwrites fields of the shared Statics.LastProfilePlayer object in place instead of
     * replacing it.
     */
    private void setStaticProfile(DPPlayerInfo info){
        DPPlayerInfo player=Statics.LastProfilePlayer;
        player.Id=info.Id;
        player.Name=info.Name;
    }
    private void request(){
        if(PLAYER==null)
            return;
        showLoading(true);
        DPHTTPApi.getInstance().getPlayers(PLAYER.Id, 6, page, new HTTPApiListener() {
            @Override
            public void success(Object response) {
                // Drops the trailing load-more row first so that it stays last after the new rows
                // are added.
                if(adapter.getItemViewType(adapter.getCount()-1)== 2)
                    adapter.removeItem(adapter.getCount()-1);
                isLoading=false;
                // First page: the response list itself becomes followersList and initList attaches
                // the adapter.
                if(followersList==null)
                {
                    followersList=(ArrayList)response;
                    initList();
                }else{
                    // Later pages go both into followersList, for the page count, and into the
                    // adapter.
                    ArrayList list_=(ArrayList)response;
                    for (Object o : list_) {
                        followersList.add(o);
                    }

                    addItemsToListview(list_);
                }
            }

            @Override
            public void failure(String error) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failed load-more rolls page back; the load-more row is still in
                        // the adapter, so drawing it again asks for the same page.
                        if(isLoading)
                            page--;
                        isLoading=false;
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                });
            }
        });
    }
    private void addItemsToListview(ArrayList list){
        // Hides the indicator that request showed.
        showLoading(false);
        int counter=0;
        for (Object o:list){
            DPPlayerInfo alwaysFollowingList=(DPPlayerInfo)o;
            if(Statics.MyProfileViewModel.amIFollowingPlayer(alwaysFollowingList))
                adapter.addItem(alwaysFollowingList, 1);
            else
                adapter.addItem(alwaysFollowingList, 0);
            counter++;
            // counter counts the player rows added in this call, so a 20-player page gets ads
            // after players 3, 10 and 20; the count starts again for each page.
            if(Statics.showAds() && (counter==3 || counter%10==0)) {
                adapter.addItem(MPUManager.getInstance().getMPU(this, "YOUR_PRINEREL_ZONE_ID", 2, new PrineRelViewListener() {
                    @Override
                    public void onReady(String placementId, int adLoadedFrom, View view) {
                        // Redraws the list once the ad has loaded or failed so that its row shows
                        // the result.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(String placementId) {

                    }

                    @Override
                    public void onFail(int errorType) {
                        adapter.notifyDataSetChanged();
                    }
                }), 3);
            }
        }

        // Added after the players and ads so it is always the last row.
        if(isMoreDataAvailable())
            adapter.addItem(null, 2);
    }
    private boolean isMoreDataAvailable()
    {
        // Example: page 0 with 20 players gives 20 >= 20, so a load-more row is added; page 1 with
        // 35 players in total gives 35 < 40, so none is. An empty list never counts as having
        // more.
        if(followersList!=null && followersList.size()!=0 && followersList.size()>=PAGE_SIZE*(page+1))
        {
            return true;
        }
        return false;
    }
    private void initList(){
        // Rows are added before the adapter is attached to the list view.
        addItemsToListview(followersList);
        listView.setAdapter(adapter);
    }
    private void loadMoreData(){
        // page goes up before the request; the failure callback lowers it again.
        page++;
        isLoading=true;
        request();
    }
    // follow/unfollow notifications
    void subscribeToFollowingsSocket(){
        DPSubscription.getInstance().addObserver("DPFollowNotification", this);
        // These keys must match the strings compared in update character for character, or the
        // notification is ignored.
        DPSubscription.getInstance().addObserver("DPUnfollowNotification ", this);
    }
    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);
        // The work is posted to the handler so that adapter changes run on that handler's thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPFollowNotification")) {
                        showFollowOkNotification((DPFollowing) data[0]);
                    }
                    else if(action.equals("DPUnfollowNotification ")){
                        showUnfollowOkNotification((DPFollowing)data[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void showFollowOkNotification(DPFollowing response){
        if(adapter!=null){
            // Only the last tapped row is checked; a notification for another player leaves the
            // rows unchanged but still redraws the list and hides the indicator.
            Object item=adapter.getItem(position);
            if(item instanceof DPPlayerInfo)
            {
                DPPlayerInfo name=(DPPlayerInfo)item;
                if(name.Id.equals(response.Id))
                {
                    // View type 1 switches the row to the following layout with the unfollow
                    // button.
                    adapter.setItem(position, name, 1);
                    Statics.log("FOLLOW","ADAPTER CHANGED-Follow "+name.Name);
                }
            }

            adapter.notifyDataSetChanged();
        }
        showLoading(false);
    }
    private void showUnfollowOkNotification(DPFollowing response){
        if(adapter!=null){
            Object item=adapter.getItem(position);
            if(item instanceof DPPlayerInfo)
            {
                DPPlayerInfo name=(DPPlayerInfo)item;
                if(name.Id.equals(response.Id))
                {
                    // View type 0 switches the row back to the follow layout.
                    adapter.setItem(position,name, 0);
                    Statics.log("FOLLOW","ADAPTER CHANGED-Unfollow "+name.Name);
                }
            }
            adapter.notifyDataSetChanged();
        }
        showLoading(false);
    }
}
