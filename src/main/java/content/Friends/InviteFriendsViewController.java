/*
 * Lets a user pick invitable Facebook friends and send them game requests. onCreate filters out
 * three kinds of user: guests go to a join screen, unregistered users go to login, and email users
 * whose profile shows no linked Facebook account get a popup pointing to settings. Everyone else
 * either goes through a Facebook login first or goes straight to loadPage. loadPage wires the
 * search bar, list adapter, row toggling and request dialog, then loadMyFriends fills FbFriends
 * from the Graph API, and setList or changeAdapter render it. Toggled rows collect Facebook ids in
 * selectedFriends, which the invite button joins into one recipient string.
 */
package content.Friends;

import Api.DPWSApi;

import DataModel.FacebookFriend;
import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.ixvivex.drawpath.R;

import content.login.JoinTheCommunityViewController;
import content.login.LoginUtility;
import content.settings.SettingsProfileViewController;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.List;

import observer.DPSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendsViewController extends Layout {

	private ListView listView;
	private Button inviteButton;
	private CallbackManager callbackManager;
	private GameRequestDialog requestDialog ; 
	private EditText searchBar;
	/**
	 * Facebook ids of the rows currently toggled on; loadMyFriends replaces it with an empty list
	 * each time it runs.
	 */
	private ArrayList selectedFriends;
	private ListBaseAdapter adapter ;
	/**
	 * Unfiltered friends from the last successful Graph response; the search filter reads it but
	 * never changes it.
	 */
	private ArrayList FbFriends = new ArrayList();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the callback manager, which is how the login and game-request
		// callbacks registered on it get to run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		showLoader(true);

		TitleText.setText(getString(R.string.title_activity_friends_invite));
		this.setTopBacground(R.color.friends_title_bg);

		callbackManager = CallbackManager.Factory.create();

		if (DPUser.getInstance().LoginType.equals("guest")){

			Intent int1 = new Intent(this, JoinTheCommunityViewController.class);
			int1.putExtra("FROM","INVITE");
			startActivity(int1);
			this.finish();
			return;
		}

		if (!DPUser.getInstance().IsRegistered()){
			this.login();
			this.finish();
			return;
		}

		if (DPUser.getInstance().IsRegisteredWithEmail()) {

			// The popup path is taken only when the profile is loaded and explicitly not linked; a
			// null profile falls through to the token check.
			if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null && !Statics.MyProfileViewModel.mDPPlayerInfo.IsFacebookBinded) {

				final ViewTreeObserver observer= TitleText.getViewTreeObserver();
				if (observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// The listener removes itself on its first call, so the popup is shown
							// once and only after the title has been laid out.
							TitleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							Message message = new Message();
							message.Type =3;
							message.Header = getString(R.string.alert_header_bind_facebook);
							message.Text = getString(R.string.alert_desc_bind_facebook);
							message.Button1Text = getString(R.string.alert_button_gotoSettings);


							MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MessageUtility.getInstance().ClosePopupMessagePane();
									Intent int1 = new Intent(InviteFriendsViewController.this, SettingsProfileViewController.class);
									int1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(int1);
									finish();

								}
							});

						}
					});

				}

				// On this path loadPage never runs, so the screen stays on its loader until the
				// user leaves through the popup.
				return;
			}
		}

		// An empty stored token starts a Facebook login, and that login's success handler stores
		// the token and then calls loadPage.
		if(DPUser.getInstance().AccessToken.equals("")){
			this.forceToGetAccessToken();
		}
		else{
			this.loadPage();
		}
	}

	private void loadPage() {

		this.setTop();

        this.showLoader(true);

		inviteButton = (Button) this.findViewById(R.id.inviteBtn);
		inviteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickRequestButton();

			}
		});

		// Rows use view type 2 for the single header (its item is null) and type 3 for a
		// FacebookFriend; holders ride in the view tag so recycled views skip inflation.
		adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
			@Override
			public View onListGetView(int position, View convertView, ViewGroup parent) {

				int type = adapter.getItemViewType(position);
				Object listItem = adapter.getItem(position);
				if (convertView == null) {

					switch (type) {
						case 2:
							convertView = getLayoutInflater().inflate(R.layout.row_invite_title, null);
							FriendsHolder.InviteHeaderHolder holder = new FriendsHolder.InviteHeaderHolder(convertView);
							convertView.setTag(holder);
							break;

						case 3:
							convertView = getLayoutInflater().inflate(R.layout.row_invite_item, null);
							FriendsHolder.FBInviteFriendsItemHolder holder2 = new FriendsHolder.FBInviteFriendsItemHolder(convertView);
							convertView.setTag(holder2);
							break;

					}
				}

				// Binding runs on every call, including for recycled views, so a reused row always
				// shows the current friend and its selection flag.
				switch (type) {
					case 2:
						FriendsHolder.InviteHeaderHolder holder = (FriendsHolder.InviteHeaderHolder) convertView.getTag();
						holder.setData(getResources());
						break;

					case 3:
						FriendsHolder.FBInviteFriendsItemHolder holder2 = (FriendsHolder.FBInviteFriendsItemHolder) convertView.getTag();
						holder2.setData((FacebookFriend) listItem, getResources());
						break;


				}

				return convertView;
			}
		});

		// The Graph request is asynchronous, so its callback attaches the adapter to listView
		// after this method has assigned listView below.
		loadMyFriends();

		listView = (ListView) this.findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Object listItem = adapter.getItem(position);
				// The header row has a null item and fails this check, so tapping it does nothing.
				if (listItem instanceof FacebookFriend) {
					FacebookFriend friend = (FacebookFriend) listItem;
					friend.IS_SELECTED = !friend.IS_SELECTED;
					// The item is written back and its id is added or removed, so the adapter flag
					// and selectedFriends stay in step.
					adapter.setItem(position, friend);
					if (friend.IS_SELECTED)
						selectedFriends.add(friend.FACEBOOK_ID);
					else
						selectedFriends.remove(friend.FACEBOOK_ID);

				}

			}
		});


		requestDialog = new GameRequestDialog(InviteFriendsViewController.this);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				String y = result.getRequestId() ;

				ArrayList ids = new ArrayList();
				// Recipients may be null; the backend is then told about an empty list.
				List<String> recipes = result.getRequestRecipients();

				if(recipes != null && recipes.size() > 0)
				{
					for(int i = 0 ; i < recipes.size() ; i++)
						ids.add(recipes.get(i));
				}

				DPWSApi.getInstance(getApplicationContext()).inviteSent(ids);

				Statics.log("DPFACEBOOK", y+" id "+ids.size()+" sent");
				if (ids.size() > 0)
					Statics.log("DPFACEBOOK", "FB id : "+ids.get(0));
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

				// A failed request dialog triggers a fresh Facebook login, which reloads the page
				// on success.
				forceToGetAccessToken();
			}
		});

		DPSubscription.getInstance().addObserver("DPLoggedInNotification",this);
	}


	private void showLoader(final boolean isShow){

		// Posting to the UI thread lets network callbacks toggle the loader.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading(isShow);

			}
		});

	}

	private void onClickRequestButton()


	{
		// With nothing selected the dialog is never opened.
		if (selectedFriends == null || selectedFriends.size()==0){
			return;

		}
		String ids = "";
		for (int i =0;i<selectedFriends.size();i++){

			ids+=selectedFriends.get(i)+",";

		}

		// Strips the trailing comma, e.g. ids "11","22" build "11,22," which becomes "11,22".
		ids = ids.substring(0,ids.length()-1);

		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(getString(R.string.facebook_invite_text))
				.setTo(ids).build();

		requestDialog.show(content);

	}



	private void changeAdapter(String prefix)
	{
		// Matching is a case-insensitive substring test, e.g. typing "AN" matches "Joanna".
		String pre = prefix.toLowerCase() ;
		ArrayList temp = new ArrayList();
		boolean headerexist = false ;
		for(FacebookFriend f : (ArrayList<FacebookFriend>)FbFriends)
		{
			if(f.NAME.toLowerCase().contains(pre))
			{
				if(headerexist == false)
				{
					headerexist = true ;
					// The 0 placeholder is skipped by the loop below, which adds only
					// FacebookFriend entries, so filtered results show no header row.
					temp.add(0);
				}

				temp.add(f);
			}
		}

		adapter.removeAll();
		for(int i = 0 ; i < temp.size(); i++)
		{
			Object o = temp.get(i) ;
			if(o instanceof FacebookFriend)
				adapter.addItem((FacebookFriend)o , 3);
		}
	}
	private void setTop()
	{
		searchBar = (EditText)this.findViewById(R.id.editText1);
		searchBar.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				String searchstr = searchBar.getText().toString() ;
				// Clearing the search box restores the full list with its header.
				if(searchstr.length() > 0)
					changeAdapter(searchstr);
				else
					setList();
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
		});
	}

	public void loadMyFriends(){

		// Resetting here drops selections made before a reload.
		selectedFriends=new ArrayList();
		Bundle parameters = new Bundle();
		// Asks for up to 5000 invitable friends in one response; paging beyond that is not
		// followed.
		parameters.putInt("limit", 5000);

		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/invitable_friends",
				parameters,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {

						try{

							if (response.getError() == null){

								// FbFriends is replaced only on a response without an error, so a
								// failed reload keeps the earlier list.
								FbFriends = new ArrayList();

								JSONArray array= (JSONArray)response.getJSONObject().get("data");

								if (array!=null){


									for (int loop=0;loop<array.length();loop++){
										JSONObject json = array.getJSONObject(loop);
										FacebookFriend friend = new FacebookFriend (json);
										FbFriends.add(friend);

									}

								}

								// With no friends the popup closes the activity when tapped
								// instead of showing an empty list.
								if (FbFriends.size()==0){


									Message message = new Message();
									message.Type =4;
									message.Header = getString(R.string.title_activity_friends);
									message.Text = getString(R.string.no_friends_found);

									MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											MessageUtility.getInstance().ClosePopupMessagePane();
											finish();
										}
									});

								}else{

									// The adapter is attached and the invite button enabled only
									// once data exists.
									setList();
									listView.setAdapter(adapter);
									inviteButton.setEnabled(true);

								}

							}else{

								Statics.log("DPFACEBOOK", response.getError().toString());

								// A Graph error is treated as an expired token and sends the user
								// through login again.
								forceToGetAccessToken();


							}

						}catch (Exception ex){

							// Parsing failures are only printed, so the loader stays visible and
							// the list stays empty.
							ex.printStackTrace();

						}

					}


				});

		request.executeAsync();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    private void setList()
    {

		// Rebuilds from scratch: one header row followed by every friend, then hides the loader.
		adapter.removeAll();

		//设置HEAD
		adapter.addItem(null, 2);
		//设置正式内容
		for(FacebookFriend f : (ArrayList<FacebookFriend>)FbFriends)
			adapter.addItem(f, 3);

		Statics.log("DPFACEBOOK", FbFriends.size()+" sent");
		showLoader(false);
	}

	void forceToGetAccessToken(){


		// Login starts before the callback is registered; this works because results arrive later
		// through onActivityResult and the callback manager.
		LoginManager.getInstance().logInWithReadPermissions(this, LoginUtility.getInstance(this).PermissionList);

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				Statics.log("FACEBOOK", "Login manager on success");

			// Only a non-empty token is stored, persisted with the user info, and used to rebuild
			// the page.
			if (accessToken!=null && ! accessToken.getToken().isEmpty()){

				DPUser.getInstance().AccessToken = accessToken.getToken();
				DPPreferences.getInstance(InviteFriendsViewController.this).StoreUserInfo(DPUser.getInstance());
				loadPage();
			}



			}

			@Override
			public void onCancel() {

				Statics.log("FACEBOOK", "canceled");
			}

			@Override
			public void onError(FacebookException error) {

				Statics.log("FACEBOOK", error.toString());

			}
		});

	}


	@Override
	public void update(final String action, final Object... params) {
		super.update(action, params);

		// Posting to the handler runs the reload off the notifier's call stack; any action other
		// than the login notification is ignored here.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(action.equals("DPLoggedInNotification"))
					loadMyFriends();
			}
		});

	}


}
