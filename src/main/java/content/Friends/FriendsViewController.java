/*
 * Shows the player's friends in one searchable list: Facebook friends under one header row, then
 * followed players who are not already Facebook friends under a second header. onCreate builds the
 * adapter and calls loadMyFriends. loadMyFriends fetches Facebook friend ids through the Graph
 * API, or skips that step when there is no stored access token, and asks DPWSApi for the matching
 * players. The answer arrives in update as DPMyFriendsForMatchNotification, and
 * handleMyFriendsNotification fills FbFriends and Following and attaches the adapter. Typing
 * rebuilds the adapter from those two lists, and tapping a player opens an invitation screen whose
 * result can show a confirmation.
 */
package content.Friends;

import Api.DPWSApi;

import DataModel.DPFriends;
import DataModel.DPPlayerInfo;
import DataModel.FacebookFriend;
import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.ixvivex.drawpath.R;

import content.newgame.RandomGameViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendsViewController extends Layout {
    private EditText searchBar;
    private ListView listView;
    private ListBaseAdapter adapter;

    /**
     * Unfiltered lists for the two sections, refilled only by handleMyFriendsNotification and read
     * by setList and changeAdapter.
     */
    private ArrayList FbFriends = new ArrayList();
    private ArrayList Following = new ArrayList();

    private ViewGroup inviteButton;
    private TextView textHeaderInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friends);

        setTop();
        TitleText.setText(getString(R.string.title_activity_friends));
        setTopBacground(R.color.friends_title_bg);

        textHeaderInvite = (TextView) findViewById(R.id.textView2);
        // The HTML header is built from a string resource that takes the configured invite reward,
        // formatted with thousands separators.
        textHeaderInvite.setText(Html.fromHtml(getString(R.string.invite_friends_bar,DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FbInviteAcceptedReward))));

        inviteButton = (ViewGroup) findViewById(R.id.inviteBtn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(FriendsViewController.this, InviteFriendsViewController.class);
                startActivity(i);
            }
        });

        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(final int position, View convertView, ViewGroup parent) {
                // The type given to addItem chooses the layout to inflate and whether the row
                // carries player data; header rows are added with a null item.
                int row_type = adapter.getItemViewType(position);
                Object item = adapter.getItem(position);

                // row types: 0 = facebook title, 1 = following title, 3 = friend row
                if (convertView == null) {
                    switch (row_type) {
                        case 0:
                            convertView = getLayoutInflater().inflate(R.layout.row_fb_friends_title, null);
                            break;
                        case 1:
                            convertView = getLayoutInflater().inflate(R.layout.row_friends_title, null);
                            break;
                        case 3:
                            convertView = getLayoutInflater().inflate(R.layout.row_community_search_people, null);
							FriendsHolder.FriendsItemHolder holder = new FriendsHolder.FriendsItemHolder(convertView);
                            convertView.setTag(holder);
                            break;
                    }
                }

                // Runs for new and recycled views alike, so a reused player row is rebound to the
                // player at this position.
                if (row_type == 3) {
					FriendsHolder.FriendsItemHolder holder = (FriendsHolder.FriendsItemHolder) convertView.getTag();
                    holder.setData((DPPlayerInfo) item, getResources());
                }

                return convertView;
            }
        });

        // myFriends is still null on a fresh creation, so the request starts here; the list view
        // gets its adapter only when the answer arrives.
        if (myFriends == null)
            loadMyFriends();

        listView = (ListView)findViewById(R.id.listView1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view,int position, long id) {
                Object item = adapter.getItem(position);
                // Header rows hold a null item, so only player rows open the invitation screen.
                if (item instanceof DPPlayerInfo) {
                    sendEvent(R.string.event_match_invitation_screen_opened_from_friends_screen);

                    Intent i = new Intent(FriendsViewController.this, RandomGameViewController.class);
                    i.putExtra("PLAYER", (DPPlayerInfo) item);
                    i.putExtra("PROFILE", "");
                    // Request code 8 is matched in onActivityResult, where a result code of 8
                    // shows the invitation-sent message.
                    startActivityForResult(i, 8);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 8; any other result from the invitation screen, a cancel included,
        // shows nothing.
        if (requestCode == 8 && resultCode == 8) {
            Message message = new Message();
            message.Type = 1;
            message.Color = 1;
            message.Text = getString(R.string.notifications_invitation_sent);
            MessageUtility.getInstance().ShowSlidingMessage(message);
        }
    }

    /**
     * Names are compared in lowercase by substring. A section header goes in just before that
     * section's first match, so a section with no matches gets no header. Headers are stored as
     * the boxed row types 0 and 1 and are told apart from players with instanceof. For example,
     * the search "an" over Facebook friends Ann and Bob and the followed player Dana gives header
     * 0, Ann, header 1, Dana.
     */
    private void changeAdapter(String searchTxt) {

        searchTxt = searchTxt.toLowerCase();

        ArrayList filteredList = new ArrayList();
        boolean titleAdded = false;
        for (Object friend : FbFriends) {
            String fbFriendName = ((DPPlayerInfo)friend).Name.toLowerCase();
            if (fbFriendName.contains(searchTxt)) {
                if (!titleAdded) {
                    filteredList.add(0);
                    titleAdded = true;
                }
                filteredList.add(friend);
            }
        }

        titleAdded = false;
        for (Object follow : Following) {
            String profileName = ((DPPlayerInfo)follow).Name.toLowerCase();
            if (profileName.contains(searchTxt)) {
                if (!titleAdded) {
                    filteredList.add(1);
                    titleAdded = true;
                }
                filteredList.add(follow);
            }
        }

        // Only the adapter is rebuilt and the source lists stay untouched, so clearing the search
        // can restore the full list.
        adapter.removeAll();
        for (int i = 0; i < filteredList.size(); i++) {
            Object item = filteredList.get(i);
            if (item instanceof DPPlayerInfo) {
                adapter.addItem(item, 3);
            } else {
                // These are the Integer markers added above, unboxed to header row type 0 or 1.
                int type = (int) item;
                adapter.addItem(null,type);
            }
        }
    }

    private void setTop() {
        searchBar = (EditText) findViewById(R.id.editText1);
        searchBar.addTextChangedListener(new TextWatcher() { @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text filters the list, and an empty box restores the full list
                // through setList.
                String searchTxt = searchBar.getText().toString();
                if (searchTxt.length() > 0) {
                    changeAdapter(searchTxt);
                } else
                    setList();
            }
        });
    }

    //region -----------------------------  Request My Friends
    private  DPFriends myFriends;
    /**
     * Start time in milliseconds of the pending Graph request, or 0 when none is pending; it
     * throttles repeated calls.
     */
    private long requestStartedAt = 0;
    /**
     * Without a stored access token, the server is asked for friends with an empty Facebook id
     * list. Otherwise the Facebook ids are fetched first and then passed on. In both cases the
     * DPMyFriendsForMatchNotification observer is registered before the server call.
     */
    public void loadMyFriends() {
        if (DPUser.getInstance().AccessToken.equals("")) {
            DPSubscription.getInstance().addObserver("DPMyFriendsForMatchNotification",FriendsViewController.this);
            DPWSApi.getInstance(this.getApplicationContext()).getMyFriends(new ArrayList<String>());
            return;
        }

        // if a request was started less than 2 seconds ago, return
        if (requestStartedAt > System.currentTimeMillis() - 2000L)
            return;

        requestStartedAt = System.currentTimeMillis();

        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        // Cleared on completion, so a finished request no longer blocks the next
                        // call.
                        requestStartedAt = 0;
                        try {
                            if (response.getError() == null) {
                                // The list is replaced, not appended to, so only ids from this
                                // response are sent; a null array sends an empty list.
                                Statics.FacebookFriends = new ArrayList();
                                if (array != null) {
                                    for (int j = 0; j < array.length(); j++) {
                                        FacebookFriend friend = new FacebookFriend(array.getJSONObject(j));
                                        Statics.FacebookFriends.add(friend.FACEBOOK_ID);
                                    }
                                }

                                DPSubscription.getInstance().addObserver("DPMyFriendsForMatchNotification",FriendsViewController.this);
                                DPWSApi.getInstance(getApplicationContext()).getMyFriends(Statics.FacebookFriends);

                            } else {
                                // On a Graph error the screen waits for a login, and update calls
                                // loadMyFriends again when DPLoggedInNotification arrives.
                                DPSubscription.getInstance().addObserver("DPLoggedInNotification", FriendsViewController.this);
                                forceToLogin();
                            }

                        } catch (JSONException e) {
                            // A malformed entry stops the loop before any server request is made,
                            // so the list stays unfilled.
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("limit", "5000");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Following keeps only followed players whose Id matches no Facebook friend, so a player who
     * is both appears once, in the Facebook section. Each follower is checked against the whole
     * Facebook list.
     */
    private void handleMyFriendsNotification(DPFriends object)
    {
        myFriends = object;

        FbFriends.clear();
        Following.clear();

        if (myFriends.FacebookFriends != null)
            for (DPPlayerInfo item : myFriends.FacebookFriends)
                FbFriends.add(item);

        if (myFriends.Followings != null) {
            for (DPPlayerInfo follower : myFriends.Followings) {
                boolean found = false;
                if (myFriends.FacebookFriends != null) {
                    for (DPPlayerInfo fbFriends : myFriends.FacebookFriends) {
                        if (follower.Id.equals(fbFriends.Id)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) Following.add(follower);
            }
        }

        // The popup appears only when both lists are null; lists that are empty but not null give
        // an empty list with no headers.
        if (myFriends.FacebookFriends == null && myFriends.Followings == null)
        {
            Message message = new Message();
            message.Type = 4;
            message.Header = getString(R.string.title_activity_friends);
            message.Text = getString(R.string.no_friends_found);
            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }else
        {
            setList();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the full list, adding a section's header only when that section has at least one
     * player.
     */
    private void setList(){
        adapter.removeAll();

        if (FbFriends.size() > 0) {
            adapter.addItem(null,0);
            for (Object item : FbFriends) {
                adapter.addItem(item, 3);
            }
        }

        if (Following.size() > 0) {
            adapter.addItem(null,1);
            for (Object item : Following){
                adapter.addItem(item, 3);
            }
        }

    }


    //endregion

    //region -----------------------------  Login
    void forceToLogin()
    {
        login();
    }
    //endregion


    @Override
    public void update(final String action, final Object... data) {
        // Handling is posted through getHandler instead of running on the caller's thread; action
        // and data are final so the Runnable can capture them.
        super.update(action, data);
        getHandler().post(new Runnable(){
            @Override
            public void run() {
                if (action.equals("DPMyFriendsForMatchNotification"))
                    handleMyFriendsNotification((DPFriends)data[0]);
                else if (action.equals("DPLoggedInNotification")) {
                    loadMyFriends();
                }
            }
        });
    }

}
